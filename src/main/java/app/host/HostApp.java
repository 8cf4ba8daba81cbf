package app.host;

/** The host app the SDK runs in, when it is another app than this one; nothing sets it here. */
public class HostApp {

    public static String packageName;
}
