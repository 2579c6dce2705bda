package stubserver;

public class CustomerRoutes {
    public static void register() {}
}
