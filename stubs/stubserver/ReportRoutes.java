package stubserver;

public class ReportRoutes {
    public static void register() {}
}
