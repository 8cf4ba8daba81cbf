package timemachine.timeunknown.settingpast.status_saver_kotlin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The home page: the entry points to the app's screens and a native ad slot.
 */
public class HOMEFragment extends Fragment {
    public FrameLayout nativeAdContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        nativeAdContainer = view.findViewById(R.id.native_ad_container);
        return view;
    }
}
