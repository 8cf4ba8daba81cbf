package ads.fullscreen2;

/**
 * An implementation of {@link CompanionCallback} with empty implementations of every callback
 * except {@link CompanionCallback#onDismiss()}.
 */
public abstract class CompanionCallbackAdapter implements CompanionCallback {
    /**
     * Overriding these four is optional. Subclasses must still implement onDismiss.
     */
    @Override
    public void onShow() {}

    @Override
    public void onClose() {}

    @Override
    public void onStateChanged(String message, boolean muted, boolean fullscreen) {}

    @Override
    public void onComplete() {}
}
