package stubserver;

public class OtherRoutes {
    public static void register() {}
}
