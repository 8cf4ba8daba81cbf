package ads.fullscreen;

/**
 * Shared holder of the full-screen body that was shown last, for the activity that hosts it.
 */
public class FullScreenFactory {
    public static FullScreenFactory instance;

    public BaseFullScreen current;
}
