package timemachine.timeunknown.settingpast.status_saver_kotlin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import java.util.Collections;
import app.ads3.InstanceIdCallback;
import timemachine.timeunknown.settingpast.status_saver_kotlin.network.ApiClient;
import timemachine.timeunknown.settingpast.status_saver_kotlin.notification.SocialNotificationActivity;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper;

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
        view.findViewById(R.id.deleted_messages).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), SocialNotificationActivity.class)));
        view.findViewById(R.id.direct_chat_button).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), DirectMessage.class)));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        registerPushToken();
    }

    /** Posts the push token to the backend unless it is the one saved; InstanceIdCallback saves it. */
    private void registerPushToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null && !token.equals(PrefsWrapper.with(getActivity()).getString("KEY_FIREBASE_TOKEN", ""))) {
            ApiClient.getApi(getActivity()).registerInstance(Collections.singletonMap("token", token))
                    .enqueue(new InstanceIdCallback(this, token, FirebaseAnalytics.getInstance(getActivity())));
        }
    }
}
