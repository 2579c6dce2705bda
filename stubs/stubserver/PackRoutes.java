package stubserver;

public class PackRoutes {
    public static void register() {}
}
