package app.autodialog;

/** Told when an auto dialog is cancelled. */
public interface CancelListener {
    void onAutoCancel();
}
