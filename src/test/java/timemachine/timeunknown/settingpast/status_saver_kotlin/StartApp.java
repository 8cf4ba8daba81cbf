package timemachine.timeunknown.settingpast.status_saver_kotlin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import server.LocalConfigServer;
import standin.MadsAdServer;
import standin.StatsServer;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Splash;

/**
 * Starts the app as a user would, under Robolectric: the launcher activity Splash, then the
 * activity it opens; prints what the screen shows and writes a PNG of it to target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(8089, 1);
        // The ad SDK's servers: config (home's native placement "1802" on the own network), ads
        // and stats, all on this machine; the SDK reads their addresses and the keys it encodes
        // the config and ad requests with from its settings entry "".
        LocalConfigServer config = LocalConfigServer.start();
        config.setLayerConfig(new JSONArray().put(new JSONObject().put("pos_id", "1802").put("load_mode", "level")
                .put("network_config", new JSONArray().put(new JSONObject().put("identity", "1802")
                        .put("name", "Mads").put("level", 1)))));
        MadsAdServer ads = MadsAdServer.start();
        StatsServer stats = StatsServer.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("cloud_config", Context.MODE_PRIVATE).edit().putString("", RequestKeys.give(new JSONObject()
                .put("config", config.configUrl()).put("ad_request", ads.adRequestUrl())
                .put("adcs_domain", stats.domain()), config, ads).toString()).commit();
        Activity activity = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName());
        for (int step = 0; step < 5; step++) {
            Activity current = activity;
            Await.until(() -> shadowOf(current).peekNextStartedActivity() != null || !(current instanceof Splash));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            activity = controller.setup().get();
            System.out.println("-> " + activity.getClass().getSimpleName());
        }
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(root, "  ");
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
        backend.stop();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        } else if (view instanceof BottomNavigationView) {
            Menu menu = ((BottomNavigationView) view).getMenu();
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < menu.size(); i++) {
                items.append(i == 0 ? "" : " | ").append(menu.getItem(i).getTitle());
            }
            System.out.println(indent + "bottom navigation: " + items);
            return;
        } else if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                items.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
            }
            System.out.println(indent + "tabs: " + items);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
