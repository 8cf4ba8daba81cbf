package app.autodialog;

/** Told when the user confirms an auto dialog. */
public interface ConfirmListener {
    void onConfirm();
}
