package san.f;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import base.ads.active.ProActiveStats;
import app.ads.core.ActivityTracker;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;
import app.crypto.LockOnly;
import app.crypto.WordMixer;
import ads.download.CpiItem;
import app.install.DownloadedAppRegistry;
import app.download.model.MediaType;
import app.parcel.AdTask;
import ad.record.AdRecord;
import ad.record.AdRecordStore;
import app.resource.AdResource;
import ads.stats.Navigator;
import app.store.AdStore;
import ad.util.AppContext;
import ad.util.ArithState;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class OutProActiveImproveActivity extends Activity {
    public static int guardCounter;
    public static int guardIndex = 1;
    public static int[] keyTable = {};
    public CpiItem installedApp;
    public String packageName;

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        public static int clickCounter;
        public static int clickIndex = 1;
        public static char[] charKey = {};

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            int step = guardIndex + 19;
            guardCounter = step % 128;
            boolean open;
            if (R.id.app_improve_install_text != vid && R.id.app_improve_icon != vid
                    && R.id.app_name_text != vid) {
                int index = guardIndex;
                int next = index + 17;
                guardCounter = next % 128;
                if (next % 2 != 0) {
                    int trap = 34 / 0;
                }
                if (R.id.app_improve_desc_text != vid) {
                    open = false;
                } else {
                    index += 41;
                    guardCounter = index % 128;
                    open = true;
                }
            } else {
                open = true;
            }
            int check = guardIndex + 87;
            guardCounter = check % 128;
            if (check % 2 != 0) {
                throw null;
            }
            if (open) {
                StringBuilder builder = new StringBuilder();
                long threadTime = SystemClock.currentThreadTimeMillis();
                int length = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 22;
                int offset = TextUtils.indexOf("", "", 0);
                char key = (char) Color.red(0);
                String prefix;
                // Decodes the log message prefix from charKey
                synchronized (LockOnly.lock) {
                    char[] chars = new char[length];
                    LockOnly.count = 0;
                    while (LockOnly.count < length) {
                        int pos = LockOnly.count;
                        chars[pos] = (char) (int) (charKey[offset + pos] ^ pos * 1346122352622190196L ^ key);
                        LockOnly.count = pos + 1;
                    }
                    prefix = new String(chars);
                }
                MathUtils.logWithExtra(builder.append(prefix.intern()),
                        getInstalledApp(OutProActiveImproveActivity.this).name, "OutProActiveImproveActivity");
                OutProActiveImproveActivity activity = OutProActiveImproveActivity.this;
                int limit = guardIndex + 125;
                guardCounter = limit % 128;
                int index = guardIndex;
                int next = index + 65;
                guardCounter = next % 128;
                String buttonType;
                if (next % 2 != 0) {
                    int trap = 47 / 0;
                }
                if (vid != R.id.app_improve_install_text) {
                    buttonType = "non_button";
                } else {
                    int j = index + 25;
                    guardCounter = j % 128;
                    if (j % 2 != 0) {
                        int trap = 19 / 0;
                    }
                    guardCounter = (index + 83) % 128;
                    buttonType = "button";
                }
                index += 55;
                int counter = guardCounter = index % 128;
                int after = counter + 101;
                guardIndex = after % 128;
                boolean trapAfterClick = after % 2 == 0;
                activity.onActionClick(buttonType);
                if (trapAfterClick) {
                    int trap = 8 / 0;
                }
                guardIndex = (guardCounter + 7) % 128;
            } else {
                if (R.id.app_install_close == vid) {
                    int j = clickIndex + 29;
                    clickCounter = j % 128;
                    AdUtils.logDebug("OutProActiveImproveActivity", "close out activity");
                    requestClose(OutProActiveImproveActivity.this);
                    CpiItem item = getInstalledApp(OutProActiveImproveActivity.this);
                    AdDownloadHelper.statsProActiveClose("out_activity", item.packageName);
                    if (j % 2 != 0) {
                        int trap = 4 / 0;
                    }
                }
            }
            int j = clickCounter + 3;
            clickIndex = j % 128;
        }
    };

    public static void reportStartResult(Context ctx, CpiItem item, boolean success) {
        AdRecord record = AdRecordStore.getInstance(ctx).findRecordByPackage(item.packageName);
        String str = item.packageName;
        String apk = "";
        String apk2;
        if (record != null) {
            int fg = guardIndex + 111;
            guardCounter = fg % 128;
            apk2 = record.apkPath;
        } else {
            apk2 = "";
        }
        if (!success) {
            apk = "foreground_start_activity_fail";
        } else {
            int fg = guardCounter + 103;
            guardIndex = fg % 128;
            if (fg % 2 == 0) {
                throw null;
            }
        }
        ProActiveStats.reportShow(str, apk2, success, apk);
        int fg2 = guardIndex + 97;
        guardCounter = fg2 % 128;
    }

    public final void onActionClick(String btnText) {
        int fg = guardCounter + 67;
        guardIndex = fg % 128;
        AdDownloadHelper.statsProActiveClick("out_activity", this.packageName, btnText);
        Context ctx = AppContext.context;
        boolean success = ProActiveStats.launchApp(ctx, this.packageName);
        reportStartResult(ctx, this.installedApp, success);
        if (fg % 2 == 0) {
            int trap = 34 / 0;
        }
        if (success) {
            ArithState.onLaunchSuccess();
        }
        CpiItem item = this.installedApp;
        if (item == null) {
            fg = guardIndex + 39;
            guardCounter = fg % 128;
        } else {
            try {
                KeyguardManager km = (KeyguardManager) AppContext.context.getSystemService("keyguard");
                if (km != null) {
                    fg = guardCounter + 17;
                    guardIndex = fg % 128;
                    if (km.inKeyguardRestrictedInputMode()) {
                        item.putExtra("lock_screen", Boolean.TRUE);
                    }
                }
                item.putExtra("is_background", ActivityTracker.getInstance().isBackground());
            } catch (Exception e) {
                // the extras are optional
            }
        }
        String result;
        if (!success) {
            fg = guardCounter + 59;
            guardIndex = fg % 128;
            result = "open_error";
        } else {
            result = decodeText(new int[]{}, (ViewConfiguration.getJumpTapTimeout() >> 16) + 18).intern();
        }
        Navigator.reportResult(this.installedApp, result);
        closeActivity();
        fg = guardIndex + 41;
        guardCounter = fg % 128;
    }

    public final void initViews() {
        int first = guardCounter + 1;
        guardIndex = first % 128;
        ImageView iconImg = (ImageView) findViewById(R.id.app_improve_icon);
        TextView nameText = (TextView) findViewById(R.id.app_name_text);
        TextView installBtn = (TextView) findViewById(R.id.app_improve_install_text);
        TextView descText = (TextView) findViewById(R.id.app_improve_desc_text);
        ImageView closeBtn = (ImageView) findViewById(R.id.app_install_close);
        Drawable icon = DownloadedAppRegistry.getAppIcon(this, this.installedApp);
        if (icon != null) {
            int index = guardIndex;
            first = index + 97;
            guardCounter = first % 128;
            if (iconImg != null) {
                first = index + 11;
                guardCounter = first % 128;
                iconImg.setImageDrawable(icon);
                first = guardIndex + 105;
                guardCounter = first % 128;
            }
        }
        nameText.setText(this.installedApp.name);
        descText.setText(decodeText(new int[]{}, 38 - View.MeasureSpec.getSize(0)).intern());
        installBtn.setText("OPEN");
        installBtn.setOnClickListener(this.clickListener);
        iconImg.setOnClickListener(this.clickListener);
        nameText.setOnClickListener(this.clickListener);
        descText.setOnClickListener(this.clickListener);
        closeBtn.setOnClickListener(this.clickListener);
        first = guardCounter + 111;
        guardIndex = first % 128;
    }

    @Override
    public void onCreate(Bundle bundle) {
        int sdk = Build.VERSION.SDK_INT;
        int first = guardCounter + 91;
        guardIndex = first % 128;
        boolean even = first % 2 == 0;
        super.onCreate(bundle);
        if (even ? sdk > 126 : sdk > 28) {
            try {
                ((NotificationManager) getSystemService("notification")).cancel(100001);
            } catch (Exception e) {
                // nothing to cancel
            }
        }
        try {
            this.packageName = getIntent().getStringExtra("active_pkgName");
            int i = guardCounter + 11;
            guardIndex = i % 128;
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("mDownloadedApp parse exception = "), "OutProActiveImproveActivity");
        }
        boolean ready;
        if (TextUtils.isEmpty(this.packageName)) {
            int i = guardIndex + 33;
            guardCounter = i % 128;
            closeActivity();
            AdUtils.logDebug("OutProActiveImproveActivity", "Activity finish for mPkgName is null");
            ready = false;
        } else {
            CpiItem item = null;
            try {
                List<AdTask> tasks = AdStore.getInstance().getTasks(MediaType.APP);
                int i = guardIndex + 61;
                guardCounter = i % 128;
                ArrayList<AdTask> taskList = (ArrayList<AdTask>) tasks;
                if (taskList.size() != 0) {
                    Iterator<AdTask> iterator = taskList.iterator();
                    i = guardIndex + 17;
                    guardCounter = i % 128;
                    while (iterator.hasNext()) {
                        AdTask task = iterator.next();
                        String taskPackage = AdDownloadHelper.getTaskPackageName(task);
                        if (this.packageName.equals(taskPackage)) {
                            item = AdUtils.buildCpiItem(AdResource.of(task.payload));
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                item = null;
            }
            this.installedApp = item;
            if (item != null) {
                ready = true;
            } else {
                closeActivity();
                AdUtils.logDebug("OutProActiveImproveActivity", "Activity finish for mInstalledApp is null");
                ready = false;
            }
        }
        if (!ready) {
            int i = guardCounter + 57;
            guardIndex = i % 128;
            return;
        }
        setContentView(R.layout.activity_promotion_az_out_improve);
        int show = guardIndex + 55;
        guardCounter = show % 128;
        try {
            initWindowStyle();
            initViews();
            AdDownloadHelper.statsProActiveShow("out_activity", this.packageName, show % 2 == 0, null);
        } catch (Exception e) {
            AdDownloadHelper.statsProActiveShow("out_activity", this.packageName, false, e.getMessage());
        }
        int last = guardCounter + 77;
        guardIndex = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
    }

    public static void requestClose(OutProActiveImproveActivity activity) {
        int i = guardIndex + 73;
        guardCounter = i % 128;
        activity.closeActivity();
        if (i % 2 != 0) {
            int trap = 83 / 0;
        }
    }

    public static CpiItem getInstalledApp(OutProActiveImproveActivity activity) {
        int i = guardIndex + 1;
        int counter = i % 128;
        guardCounter = counter;
        CpiItem installedApp = activity.installedApp;
        if (i % 2 != 0) {
            int trap = 82 / 0;
        }
        counter += 89;
        guardIndex = counter % 128;
        return installedApp;
    }

    public static String decodeText(int[] data, int len) {
        // Block decoding: 16 rounds over two words per block, keys reversed around each block
        synchronized (WordMixer.lock) {
            char[] buf = new char[4];
            char[] outBuf = new char[data.length << 1];
            int[] keys = (int[]) keyTable.clone();
            WordMixer.index = 0;
            while (true) {
                int pos = WordMixer.index;
                if (pos >= data.length) {
                    return new String(outBuf, 0, len);
                }
                buf[0] = (char) (data[pos] >> 16);
                buf[1] = (char) data[pos];
                pos++;
                buf[2] = (char) (data[pos] >> 16);
                buf[3] = (char) data[pos];
                WordMixer.left = (buf[0] << 16) + buf[1];
                WordMixer.right = (buf[2] << 16) + buf[3];
                WordMixer.reverse(keys);
                for (int round = 0; round < 16; round++) {
                    WordMixer.left ^= keys[round];
                    WordMixer.right = WordMixer.mixWord(WordMixer.left) ^ WordMixer.right;
                    int swap = WordMixer.left;
                    WordMixer.left = WordMixer.right;
                    WordMixer.right = swap;
                }
                int swap = WordMixer.left;
                WordMixer.left = WordMixer.right;
                WordMixer.right = swap ^ keys[16];
                WordMixer.left ^= keys[17];
                int word0 = WordMixer.left;
                buf[0] = (char) (word0 >>> 16);
                buf[1] = (char) word0;
                int word1 = WordMixer.right;
                buf[2] = (char) (word1 >>> 16);
                buf[3] = (char) word1;
                WordMixer.reverse(keys);
                int current = WordMixer.index;
                int outPos = current << 1;
                outBuf[outPos] = buf[0];
                outBuf[outPos + 1] = buf[1];
                outBuf[outPos + 2] = buf[2];
                outBuf[outPos + 3] = buf[3];
                WordMixer.index = current + 2;
            }
        }
    }

    public final void closeActivity() {
        int fg = guardIndex + 27;
        guardCounter = fg % 128;
        finish();
        int fg2 = guardIndex + 67;
        guardCounter = fg2 % 128;
        if (fg2 % 2 != 0) {
            throw null;
        }
    }

    public final void initWindowStyle() {
        int first = guardCounter + 21;
        guardIndex = first % 128;
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = 48;
            params.width = AdDownloadHelper.getScreenWidth(this) - AdDownloadHelper.dpToPx(18);
            getWindow().setLayout(-1, -2);
            getWindow().setAttributes(params);
            getWindow().setFlags(32, 32);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("initStyle exception = "), "OutProActiveImproveActivity");
            return;
        }
        int i = guardIndex + 67;
        guardCounter = i % 128;
    }
}
