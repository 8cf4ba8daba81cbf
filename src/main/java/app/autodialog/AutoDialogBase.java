package app.autodialog;

import androidx.fragment.app.DialogFragment;

/** A dialog with a confirm and a cancel action, each handed to its listener. */
public class AutoDialogBase extends DialogFragment {

    public ConfirmListener listener;
    public CancelListener cancelListener;

    /** Tells the cancel listener and closes the dialog. */
    public void cancelDialog() {
        if (cancelListener != null) {
            cancelListener.onAutoCancel();
        }
        dismissAllowingStateLoss();
    }
}
