/*
 * Displays the help_dialog layout as a dialog fragment. onCreateView inflates the layout into the
 * supplied group. onViewCreated then wires the ohk button to dismiss the dialog.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class HelpDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup group, final Bundle bundle) {
        return inflater.inflate(R.layout.help_dialog, group);
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        final Button button = view.findViewById(R.id.ohk);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing through getDialog closes the dialog that hosts this fragment.
                getDialog().dismiss();
            }
        });
    }
}
