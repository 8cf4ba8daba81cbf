/*
 * Shows status images and videos in a swipeable full-screen pager and lets the user share, delete,
 * repost or save the shown item. onCreate applies the saved theme and loads a banner ad. It then
 * picks a file list from one of three fragment companions according to the Media_Type extra and
 * hands that list to a VideoPagerAdapter, starting on the page given by the position extra. The
 * list sits in a Ref.ObjectRef holder that is passed to each of the four action listeners, so they
 * all read it through one shared object. saveFile picks saveVideo or saveImage by file type; both
 * write into DCIM/statusSaver, either by direct file copy or through MediaStore, and any failure
 * ends in a toast.
 */
package timemachine.timeunknown.settingpast.status_saver_kotlin.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.ads.core.BannerAd;
import app.ads.core.BannerSize;
import app.ads.core.InterstitialAd;
import ad.loader.AdLoader;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads2.AdUtils;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import app.slider.gallery.VideoPagerAdapter;
import app.ads.nativeview.StatusSaverFragmentSaved;
import app.ads.nativeview.StatusSaverVideoFragment;
import app.ads.listeners.StatusSaverFragment;
import app.handlers.BannerAdListener2;
import app.handlers.DeleteClickListener;
import app.handlers.DownloadClickListener;
import app.handlers.NoOpAdListener;
import app.handlers.RepostClickListener;
import app.handlers.ShareClickListener;

import timemachine.timeunknown.settingpast.status_saver_kotlin.helper.DepthTransformation;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.AppPreferences;

/**
 * Keeps the ad objects and the pager adapter in fields so lifecycle methods such as onDestroy can
 * reach them after onCreate returns.
 */
public final class Slider extends AppCompatActivity {

    public final String placementId;

    /**
     * Placement passed to the BannerAd that onCreate builds and loads.
     */
    public final String bannerPlacementId;
    /**
     * Bound in onCreate to the R.id.adView view and null until then.
     */
    public FrameLayout adContainer;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Read only in onDestroy, which skips the destroy call while it is null.
     */
    public InterstitialAd interstitialAd;
    /**
     * Chooses the source list in onCreate: 0 reads StatusSaverFragment's status files, 1
     * StatusSaverVideoFragment's media files and 2 StatusSaverFragmentSaved's media files; a
     * non-empty type 2 list also hides the download button.
     */
    public int mediaType;
    public VideoPagerAdapter adapter;
    public static final int DEFAULT_VALUE = 0;

    public Slider() {
        this.placementId = "YOUR_PLACEMENT_ID";
        this.bannerPlacementId = "YOUR_BANNER_PLACEMENT_ID";
    }

    @Override
    public void onBackPressed() {
        // If finish throws, the trace is printed and finish is called once more; that second call
        // has no catch, so a repeated failure propagates.
        try {
            finish();
        } catch (Exception e2) {
            e2.printStackTrace();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // super runs first, then the interstitial is destroyed if one was set.
        super.onDestroy();
        AdLoader interstitial = this.interstitialAd;
        if (interstitial != null) {
            Intrinsics.checkNotNull(interstitial);
            interstitial.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super has filled it drops everything saved by this activity
        // and its views. A recreated instance therefore gets an empty saved state, and onCreate
        // rebuilds the screen from the intent and the fragment lists.
        outState.clear();
    }

    /**
     * Copies the video at the path fileUri into DCIM/statusSaver and shows a long "saved" toast.
     * From API 26 it copies the file directly; below that it creates a MediaStore video row and
     * streams the bytes into it. Any IOException propagates to the caller before the toast is
     * shown.
     */
    public final void saveVideo(String fileUri) throws IOException {
        int sdkInt = Build.VERSION.SDK_INT;
        // Only the last path segment is kept, e.g. /a/b/clip.mp4 gives clip.mp4, so the saved copy
        // keeps the source name.
        String fileName = new File(fileUri).getName();
        if (sdkInt >= 26) {
            File target = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/statusSaver/" + fileName);
            // With overwrite true, copyTo replaces a same-named file and creates any missing
            // parent directories; 8192 is the copy buffer size.
            FilesKt.copyTo(new File(fileUri), target, true, 8192);
        } else {
            // MediaStore's date_added and date_modified are in seconds, hence the division: 12,345
            // ms becomes 12.
            long timestamp = System.currentTimeMillis() / 1000;
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", fileName);
            contentValues.put("mime_type", "video/mp4");
            contentValues.put("date_modified", Long.valueOf(timestamp));
            contentValues.put("date_added", Long.valueOf(timestamp));
            if (sdkInt >= 29) {
                // An is_pending value of 1 hides the row from other apps until the flag is reset
                // to 0 after the bytes are written.
                contentValues.put("is_pending", Integer.valueOf(1));
            }
            String location;
            String column;
            // On API 29 and later the row is placed by a path relative to shared storage.
            // Otherwise the full absolute file path goes into the _data column, which is why the
            // folder is created first in that branch.
            if (sdkInt >= 29) {
                // datetaken is in milliseconds, unlike the two date columns above, so the raw
                // clock value is stored.
                contentValues.put("datetaken", Long.valueOf(System.currentTimeMillis()));
                location = Environment.DIRECTORY_DCIM + "/statusSaver";
                column = "relative_path";
            } else {
                try {
                    File directory = new File(Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/statusSaver");
                    // mkdir creates only the statusSaver level and its result is not checked; an
                    // exception here is only logged, and the insert below still runs.
                    if (!directory.exists()) {
                        directory.mkdir();
                    }
                } catch (Exception e2) {
                    AdUtils.reportLog(e2.toString());
                }
                location = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/statusSaver/" + fileName;
                column = "_data";
            }
            contentValues.put(column, location);
            // insert returns the new row's uri; a null uri skips the whole write.
            Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (uri != null) {
                // The descriptor, output stream and input stream are each closed by closeFinally
                // in their own finally block, innermost first. A close failure is attached to an
                // earlier error rather than replacing it, and that earlier error is rethrown.
                ParcelFileDescriptor descriptor = getApplicationContext().getContentResolver().openFileDescriptor(uri, "w");
                Throwable descriptorError = null;
                try {
                    if (descriptor != null) {
                        FileOutputStream outputStream = new FileOutputStream(descriptor.getFileDescriptor());
                        Throwable outputError = null;
                        try {
                            FileInputStream inputStream = new FileInputStream(new File(fileUri));
                            Throwable inputError = null;
                            try {
                                // Copy the video into the new media entry
                                byte[] buffer = new byte[8192];
                                while (true) {
                                    int read = inputStream.read(buffer);
                                    // read returns -1 at end of file, which ends the loop; a 0
                                    // return is treated the same.
                                    if (read <= 0) {
                                        break;
                                    }
                                    outputStream.write(buffer, 0, read);
                                }
                            } catch (Throwable t) {
                                inputError = t;
                                throw t;
                            } finally {
                                CloseableKt.closeFinally(inputStream, inputError);
                            }
                        } catch (Throwable t) {
                            outputError = t;
                            throw t;
                        } finally {
                            CloseableKt.closeFinally(outputStream, outputError);
                        }
                    }
                    if (sdkInt >= 29) {
                        // Publish the entry once it is fully written
                        contentValues.clear();
                        contentValues.put("is_pending", Integer.valueOf(0));
                        getContentResolver().update(uri, contentValues, null, null);
                    }
                } catch (Throwable t) {
                    descriptorError = t;
                    throw t;
                } finally {
                    CloseableKt.closeFinally(descriptor, descriptorError);
                }
            }
        }
        Context applicationContext = getApplicationContext();
        Toast.makeText(applicationContext, timemachine.timeunknown.settingpast.status_saver_kotlin.R.string.saved, 1).show();
    }

    /**
     * Saves an image into DCIM/statusSaver in the same two ways as saveVideo, but it first decodes
     * the file into a Bitmap. An unreadable file makes decodeFile return null, and checkNotNull
     * then throws on every API level before anything is copied. Below API 26 the bitmap is
     * re-encoded as JPEG at quality 100 into a new MediaStore image row, so the stored bytes can
     * differ from the source file.
     */
    public final void saveImage(String fileUri) throws IOException {
        int sdkInt = Build.VERSION.SDK_INT;
        Bitmap decodeFile = BitmapFactory.decodeFile(fileUri);
        Intrinsics.checkNotNull(decodeFile);
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        String fileName = new File(fileUri).getName();
        long timestamp = System.currentTimeMillis() / 1000;
        if (sdkInt >= 26) {
            File target = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/statusSaver/" + fileName);
            FilesKt.copyTo(new File(fileUri), target, true, 8192);
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_display_name", fileName);
            contentValues.put("mime_type", "image/jpeg");
            contentValues.put("date_modified", Long.valueOf(timestamp));
            contentValues.put("date_added", Long.valueOf(timestamp));
            try {
                // Here the folder is created for both older branches, while saveVideo creates it
                // only for the _data case.
                File directory = new File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM + "/statusSaver");
                if (!directory.exists()) {
                    directory.mkdir();
                }
            } catch (Exception e2) {
                // A failure to create the folder is reported as a crash, and the insert still
                // runs.
                AdUtils.reportCrash(e2);
            }
            String location;
            String column;
            if (sdkInt >= 29) {
                contentValues.put("datetaken", Long.valueOf(System.currentTimeMillis()));
                location = Environment.DIRECTORY_DCIM + "/statusSaver";
                column = "relative_path";
            } else {
                location = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/statusSaver/" + fileName;
                column = "_data";
            }
            contentValues.put(column, location);
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (uri != null) {
                // openOutputStream can return null, in which case nothing is written; compress
                // writes the whole encoded image before close is called.
                OutputStream fileOutputStream = getContentResolver().openOutputStream(uri);
                if (fileOutputStream != null) {
                    decodeFile.compress(compressFormat, 100, fileOutputStream);
                    fileOutputStream.close();
                }
            }
        }
        Context applicationContext = getApplicationContext();
        Toast.makeText(applicationContext, timemachine.timeunknown.settingpast.status_saver_kotlin.R.string.saved, 1).show();
    }

    /**
     * Saves one file according to its type and turns any exception into a toast plus a crash
     * report instead of throwing. Because the method is synchronized, two calls on the same
     * activity run one after the other. The toast wording blames a partly downloaded status; for
     * example, a video whose copy throws gets the video message.
     */
    public final synchronized void saveFile(String filePath) {
        Exception error;
        String message;
        if (AdUtils.isVideoFile(new File(filePath))) {
            message = "Your video status is not completely downloaded. Watch it once again.";
            try {
                saveVideo(filePath);
                return;
            } catch (Exception e2) {
                error = e2;
            }
        } else {
            message = "Your image status is not completely downloaded. Watch it once again.";
            try {
                saveImage(filePath);
                return;
            } catch (Exception e2) {
                error = e2;
            }
        }
        // Reached only after a caught exception, since each successful save returns early.
        AdUtils.showToastOrDefault(this, message, 0, 2);
        AdUtils.reportCrash(error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences.INSTANCE.init(this);
        // The theme choice is read from the Themes.Pref file in private mode; a missing isDark key
        // means the light theme.
        SharedPreferences sharedPreferences = getSharedPreferences("Themes.Pref", 0);
        Window window;
        Context applicationContext;
        int statusBarColor;
        if (sharedPreferences.getBoolean("isDark", false)) {
            Log.i("logTag", "theme applied : dark");
            // setTheme runs before setContentView so the inflated views take the chosen style.
            setTheme(timemachine.timeunknown.settingpast.status_saver_kotlin.R.style.DarkTheme);
            window = getWindow();
            applicationContext = getApplicationContext();
            statusBarColor = timemachine.timeunknown.settingpast.status_saver_kotlin.R.color.grey950;
        } else {
            Log.i("logTag", "theme applied : light");
            setTheme(timemachine.timeunknown.settingpast.status_saver_kotlin.R.style.AppTheme);
            window = getWindow();
            applicationContext = getApplicationContext();
            statusBarColor = timemachine.timeunknown.settingpast.status_saver_kotlin.R.color.colorDarkAccentDark;
        }
        // Both branches end here, so the status bar color is set once from whichever color
        // resource was chosen.
        window.setStatusBarColor(applicationContext.getColor(statusBarColor));
        setContentView(timemachine.timeunknown.settingpast.status_saver_kotlin.R.layout.viewpager);
        LinearLayout linearLayout = (LinearLayout) findViewById(timemachine.timeunknown.settingpast.status_saver_kotlin.R.id.fourdots);
        View findViewById = findViewById(timemachine.timeunknown.settingpast.status_saver_kotlin.R.id.adView);
        this.adContainer = (FrameLayout) findViewById;
        // Load the banner ad
        BannerSize bannerSize = BannerSize.BANNER_SIZE;
        // Size, listener and delegate are all set before startLoad, so the load uses the chosen
        // size and its callbacks reach BannerAdListener2, with NoOpAdListener as the delegate.
        BannerAd bannerAd = new BannerAd(this, this.bannerPlacementId);
        bannerAd.adOptions = bannerSize;
        bannerAd.listener = new BannerAdListener2(this, bannerAd);
        bannerAd.delegateCallback = new NoOpAdListener();
        bannerAd.startLoad();
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // invoke() calls findViewById, so it must not run before setContentView. Its value is first
        // read after the layout is set.
        final class ShareLayoutLoader extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return (LinearLayout) Slider.this.findViewById(timemachine.timeunknown.settingpast.status_saver_kotlin.R.id.share_ll);
            }

            public ShareLayoutLoader() {
                super(0);
            }
        }
        // Each Lazy runs its loader at most once, on the first getValue, and later reads return
        // the cached view.
        Lazy shareLazy = LazyKt.lazy(new ShareLayoutLoader());
        final class DeleteLayoutLoader extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return (LinearLayout) Slider.this.findViewById(timemachine.timeunknown.settingpast.status_saver_kotlin.R.id.delete_ll);
            }

            public DeleteLayoutLoader() {
                super(0);
            }
        }
        Lazy deleteLazy = LazyKt.lazy(new DeleteLayoutLoader());
        final class RepostLayoutLoader extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return (LinearLayout) Slider.this.findViewById(timemachine.timeunknown.settingpast.status_saver_kotlin.R.id.repost_ll);
            }

            public RepostLayoutLoader() {
                super(0);
            }
        }
        Lazy repostLazy = LazyKt.lazy(new RepostLayoutLoader());
        final class DownloadLayoutLoader extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                return (LinearLayout) Slider.this.findViewById(timemachine.timeunknown.settingpast.status_saver_kotlin.R.id.download_ll);
            }

            public DownloadLayoutLoader() {
                super(0);
            }
        }
        Lazy downloadLazy = LazyKt.lazy(new DownloadLayoutLoader());
        // position picks the starting page; a missing extra gives 0, the first item.
        int intExtra = getIntent().getIntExtra("position", 0);
        this.mediaType = getIntent().getIntExtra("Media_Type", 0);
        // This list does not choose the paths. It is only passed to the adapter as a separate
        // argument and is null if the extra is absent.
        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("fileUris");
        // The holder gives the four listeners below one shared reference to the path list.
        Ref.ObjectRef filePaths = new Ref.ObjectRef<>();
        filePaths.element = new ArrayList<>();
        int type = this.mediaType;
        // Paths come from the static file list of the fragment matching mediaType, not from the
        // "fileUris" extra. Types 0, 1 and 2 map to the three fragments. Any other type, or an
        // empty list, leaves filePaths.element as the empty list set above, and only the empty case
        // calls finish().
        loadPaths:
        {
            ArrayList<String> paths;
            if (type == 0) {
                StatusSaverFragment.Companion instance = StatusSaverFragment.Companion;
                if (instance.getStatusFiles().size() != 0) {
                    // Each File's path goes into a new list, so later adds or removes on the
                    // fragment's list do not change the pager's list.
                    paths = new ArrayList<>();
                    for (File file : instance.getStatusFiles()) {
                        paths.add(file.getPath());
                    }
                    filePaths.element = paths;
                    break loadPaths;
                }
            } else if (type == 1) {
                StatusSaverVideoFragment.Companion instance = StatusSaverVideoFragment.Companion;
                if (instance.getMediaFiles().size() != 0) {
                    paths = new ArrayList<>();
                    for (File file : instance.getMediaFiles()) {
                        paths.add(file.getPath());
                    }
                    filePaths.element = paths;
                    break loadPaths;
                }
            } else {
                if (type != 2) {
                    break loadPaths;
                }
                StatusSaverFragmentSaved.Companion instance = StatusSaverFragmentSaved.Companion;
                if (instance.getMediaFiles().size() != 0) {
                    paths = new ArrayList<>();
                    for (File file : instance.getMediaFiles()) {
                        paths.add(file.getPath());
                    }
                    filePaths.element = paths;
                    break loadPaths;
                }
            }
            // Nothing to show for this media type
            try {
                // finish only schedules the close and onCreate keeps running, so the pager and
                // listeners below are still built over the empty list.
                finish();
            } catch (Exception e2) {
                AdUtils.reportLog("S71 " + e2);
            }
        }
        AdUtils.reportLog("Slider");
        DepthTransformation depthTransformation = new DepthTransformation();
        ViewPager viewPager = (ViewPager) findViewById(timemachine.timeunknown.settingpast.status_saver_kotlin.R.id.pager);
        // true asks the pager for reverse drawing order; DepthTransformation is applied to each
        // page as it scrolls.
        viewPager.setPageTransformer(true, depthTransformation);
        Context applicationContext3 = getApplicationContext();
        ArrayList arrayList2 = (ArrayList) filePaths.element;
        Window window3 = getWindow();
        VideoPagerAdapter videoPagerAdapter = new VideoPagerAdapter(applicationContext3, arrayList2, stringArrayListExtra, window3, linearLayout);
        this.adapter = videoPagerAdapter;
        viewPager.setAdapter(videoPagerAdapter);
        // This runs after setAdapter, because the pager has no pages to select before an adapter
        // is set; an index past the end is clamped to the last page.
        viewPager.setCurrentItem(intExtra);
        // For saved items (type 2) the download action gets visibility 8, View.GONE, which also
        // removes it from layout; both lookups resolve the same download_ll id. An empty list
        // skips this.
        if (((ArrayList) filePaths.element).size() != 0 && this.mediaType == 2) {
            ((LinearLayout) ((Lazy) downloadLazy).getValue()).setVisibility(8);
            ((LinearLayout) findViewById(timemachine.timeunknown.settingpast.status_saver_kotlin.R.id.download_ll)).setVisibility(8);
            linearLayout.setHorizontalGravity(4);
        }
        ((LinearLayout) ((Lazy) shareLazy).getValue()).setOnClickListener(new ShareClickListener(this, filePaths, viewPager));
        ((LinearLayout) ((Lazy) deleteLazy).getValue()).setOnClickListener(new DeleteClickListener(this, viewPager, filePaths));
        ((LinearLayout) ((Lazy) repostLazy).getValue()).setOnClickListener(new RepostClickListener(this, filePaths, viewPager));
        ((LinearLayout) ((Lazy) downloadLazy).getValue()).setOnClickListener(new DownloadClickListener(this, filePaths, viewPager));
    }
}
