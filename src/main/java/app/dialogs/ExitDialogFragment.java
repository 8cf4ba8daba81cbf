/*
 * Shows a confirmation dialog for leaving the app, with a slot for a native ad. onViewCreated
 * looks up renderContainer and then starts a native ad load, which AdRenderListener fills when the
 * ad arrives. Cancel closes the dialog. Exit first tells every registered stats provider the app
 * is quitting, then finishes the host activity.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import app.ads.core.NativeAd;
import ad.loader.AdLoader;

import androidx.fragment.app.DialogFragment;

import sdk.stats.StatsProvider;
import sdk.stats.StatsProviderRegistry;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class ExitDialogFragment extends DialogFragment {
    public FrameLayout renderContainer;

    public static final int defaultSlot = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup group, final Bundle bundle) {
        return inflater.inflate(R.layout.ads_exit_dialog, group);
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        // This must be assigned before startLoad, because AdRenderListener adds the ad view into
        // this container.
        renderContainer = view.findViewById(R.id.native_render_container);

        final Button cancel = view.findViewById(R.id.cancel);
        final Button exit = view.findViewById(R.id.exit);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app quits: each stats provider uploads what it keeps (quit_app).
                for (StatsProvider provider : StatsProviderRegistry.getInstance().providers) {
                    provider.onAppQuit();
                }
                getActivity().finish();
            }
        });

        // A new loader is created each time the view is created, so reopening the dialog starts a
        // fresh load.
        AdLoader adLoader = new NativeAd(getActivity(), "1802");

        // Both listeners are attached before startLoad, so a load that completes always has
        // somewhere to report.
        adLoader.listener = new AdRenderListener(this);
        adLoader.delegateCallback = new ExitAdListener(this);
        adLoader.startLoad();
    }
}
