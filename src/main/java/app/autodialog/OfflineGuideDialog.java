package app.autodialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * The no-network guide: says the ad needs a network and offers to open the network settings
 * (the confirm listener) or to close (the cancel listener). Without texts of its own it shows
 * the default ones.
 */
public class OfflineGuideDialog extends AutoDialogBase {

    public String titleText;
    public String connectButtonText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.san_offline_guide_dialog, container, false);
        TextView title = view.findViewById(R.id.tv_offline_title);
        TextView connect = view.findViewById(R.id.tv_offline_connect);
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
        if (!TextUtils.isEmpty(connectButtonText)) {
            connect.setText(connectButtonText);
        }
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        view.findViewById(R.id.tv_offline_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        return view;
    }
}
