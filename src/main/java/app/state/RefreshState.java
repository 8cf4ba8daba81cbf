package app.state;

/**
 * What the status tabs last asked to refresh; each tab resets it when it starts a reload.
 */
public final class RefreshState {
    public static volatile Object pending;

    private RefreshState() {
    }

    public static void reset(Object value) {
        pending = value;
    }
}
