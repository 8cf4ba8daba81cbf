package app.install;

public class PopupCounters {
    public static int metricIndex;
    public static int metricNonce = 1;
}
