/*
 * Robolectric tests that drive the status tabs of MainActivity over real files on the emulated
 * external storage. setUp writes three status files with staggered modification times, registers
 * StorageDocuments to serve them, and stores a tree URI pointing at them under "folder_uri". The
 * helpers open the tabs through the bottom navigation, find a child tab fragment, wait for its
 * grid to fill and tap a row by touch events. Tests that go further build Slider from the intent
 * the tap started and click its share, delete, save and rate controls, then check started intents,
 * dialogs, preferences and files.
 */
package app.ads.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import app.ads.nativeview.StatusSaverFragmentSaved;
import app.ads.nativeview.StatusSaverVideoFragment;
import app.dialogs.HelpDialogFragment;
import timemachine.timeunknown.settingpast.status_saver_kotlin.Await;
import timemachine.timeunknown.settingpast.status_saver_kotlin.HOMEFragment;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.NewExoVideoPlayerActivity;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.AppPreferences;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper;

/** From SDK 26 the status tabs read the status folder the user picked as a storage tree. */
@RunWith(RobolectricTestRunner.class)
public class StatusTabsTest {
    /**
     * Robolectric's application, shared by the permission shadow, the preferences, package manager
     * setup and string lookups.
     */
    private Application app;
    /**
     * The folder the picked tree points at; setUp creates it and writes old.jpg, clip.mp4 and
     * new.jpg into it.
     */
    private File statuses;
    /**
     * The folder the saved tab reads and the save action copies into; setUp does not create it, so
     * tests that need it call mkdirs themselves.
     */
    private File saved;
    /**
     * Set by each openTabs call; openSlider and the video test read started intents from it, so
     * openTabs must run before them.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front so the app's file reads and copies are not
        // stopped by permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File storage = Environment.getExternalStorageDirectory();
        statuses = new File(storage, "WhatsApp/Media/.Statuses");
        saved = new File(storage, Environment.DIRECTORY_DCIM + "/statusSaver");
        // The folder must exist before status writes into it, since FileOutputStream cannot create
        // missing parent folders.
        statuses.mkdirs();
        String authority = "com.android.externalstorage.documents";
        // StorageDocuments answers for the external storage documents authority, so the tree URI
        // stored next resolves to files under statuses.
        Robolectric.setupContentProvider(StorageDocuments.class, authority);
        // The document id "primary:WhatsApp/Media/.Statuses" is what StorageDocuments.file maps
        // back to the statuses folder.
        PrefsWrapper.with(app).save("folder_uri",
                DocumentsContract.buildTreeDocumentUri(authority, "primary:WhatsApp/Media/.Statuses").toString());
        // Ages of 30, 20 and 10 seconds give old.jpg < clip.mp4 < new.jpg by time, so newest first
        // among images is new.jpg then old.jpg.
        long now = System.currentTimeMillis();
        status("old.jpg", now - 30000);
        status("clip.mp4", now - 20000);
        status("new.jpg", now - 10000);
    }

    /**
     * Writes the name as the content so each file is non-empty, then sets the time; setting it
     * after the write keeps the write from overwriting it.
     */
    private File status(String name, long modified) throws Exception {
        File file = new File(statuses, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        file.setLastModified(modified);
        return file;
    }

    /** The status tabs as a person opens them: MainActivity's bottom navigation. */
    private MainTabsFragment openTabs() {
        // Builds and resumes a new MainActivity on each call, so a second call lists the files as
        // they are on disk at that moment.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_status);
        // Idling the main looper lets the fragment transaction started by the selection commit
        // before the container is read.
        ShadowLooper.idleMainLooper();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof MainTabsFragment);
        return (MainTabsFragment) shown;
    }

    /**
     * Returns the first child fragment of the given type; with none it throws AssertionError, so a
     * missing tab fails the test with the type named.
     */
    private static <T extends Fragment> T tab(MainTabsFragment tabs, Class<T> type) {
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /**
     * Waits until both the adapter count and the laid-out child count match, since tap reads rows
     * by child position and needs them laid out.
     */
    private static RecyclerView grid(Fragment tab, int count) throws Exception {
        RecyclerView grid = tab.requireView().findViewById(R.id.statusRcV);
        Await.until(() -> grid.getAdapter().getItemCount() == count && grid.getChildCount() == count);
        return grid;
    }

    private static List<String> names(List<File> files) {
        List<String> out = new ArrayList<>();
        for (File file : files) {
            out.add(file.getName());
        }
        return out;
    }

    /**
     * Sends a down and, 50 ms later, an up at the row's centre, so the click goes through the
     * grid's touch handling; a row at left 0 and width 200 is hit at x 100.
     */
    private void tap(RecyclerView grid, int position) {
        View row = grid.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens Slider by tapping the given row of the Images tab. */
    private Slider openSlider(int position) throws Exception {
        // The Images tab holds two rows here: new.jpg at position 0 and old.jpg at position 1.
        RecyclerView images = grid(tab(openTabs(), StatusSaverFragment.class), 2);
        tap(images, position);
        // The recorded intent is consumed here and reused to build Slider with the same extras.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Slider.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Slider.class, started).setup().get();
    }

    @Test
    public void theBottomNavigationSwitchesTheShownScreen() {
        openTabs();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_home);
        // Choosing home replaces the status tabs in the same container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HOMEFragment);
    }

    @Test
    public void eachTabListsItsFilesNewestFirst() throws Exception {
        // Moving new.jpg into the saved folder as kept.jpg and recreating new.jpg keeps three
        // statuses while the saved tab gets a file the statuses lack.
        saved.mkdirs();
        new File(statuses, "new.jpg").renameTo(new File(saved, "kept.jpg"));
        status("new.jpg", System.currentTimeMillis() - 10000);
        MainTabsFragment tabs = openTabs();
        // Three tabs: images, videos and saved.
        assertEquals(3, tabs.tabLayout.getTabCount());

        grid(tab(tabs, StatusSaverFragment.class), 2);
        // clip.mp4 is left out of the images tab and the two images come newest first.
        assertEquals(List.of("new.jpg", "old.jpg"), names(StatusSaverFragment.Companion.getStatusFiles()));
        grid(tab(tabs, StatusSaverVideoFragment.class), 1);
        assertEquals(List.of("clip.mp4"), names(StatusSaverVideoFragment.Companion.getMediaFiles()));
        grid(tab(tabs, StatusSaverFragmentSaved.class), 1);
        assertEquals(List.of("kept.jpg"), names(StatusSaverFragmentSaved.Companion.getMediaFiles()));
    }

    @Test
    public void theSavedTabListsItsFilesWhenThePickedStatusFolderIsGone() throws Exception {
        saved.mkdirs();
        new File(statuses, "new.jpg").renameTo(new File(saved, "kept.jpg"));
        // The files go first because File.delete does not remove a folder that still has entries.
        for (File file : statuses.listFiles()) {
            file.delete();
        }
        statuses.delete();
        grid(tab(openTabs(), StatusSaverFragmentSaved.class), 1);
        assertEquals(List.of("kept.jpg"), names(StatusSaverFragmentSaved.Companion.getMediaFiles()));
    }

    @Test
    public void anEmptyTabShowsItsHelp() throws Exception {
        // Only the files are removed; the folder stays, so the tree exists but has no children.
        for (File file : statuses.listFiles()) {
            file.delete();
        }
        StatusSaverFragment images = tab(openTabs(), StatusSaverFragment.class);
        View empty = images.requireView().findViewById(R.id.no_status_found_ll);
        Await.until(() -> empty.getVisibility() == View.VISIBLE);
        empty.performClick();
        // Running pending transactions attaches the help dialog fragment before it is looked up by
        // tag.
        images.getChildFragmentManager().executePendingTransactions();
        HelpDialogFragment help = (HelpDialogFragment) images.getChildFragmentManager().findFragmentByTag("HelpDialogFragment");
        assertTrue(help.getDialog().isShowing());
    }

    @Test
    public void anImageThatCannotBeCopiedIsSkippedAndTheOthersShow() throws Exception {
        // A directory named like an image, which StorageDocuments reports with the directory MIME
        // type and which cannot be copied as a file.
        new File(statuses, "broken.jpg").mkdir();
        grid(tab(openTabs(), StatusSaverFragment.class), 2);
        assertEquals(List.of("new.jpg", "old.jpg"), names(StatusSaverFragment.Companion.getStatusFiles()));
    }

    @Test
    public void aRejectedFolderPickInAnyTabKeepsTheSavedFolder() {
        MainTabsFragment tabs = openTabs();
        // The tree URI stored in setUp.
        String valid = PrefsWrapper.with(app).getString("folder_uri", null);
        // A Download tree is a different folder from the statuses; each tab receives it with
        // RESULT_OK and request code 12123 and must leave folder_uri as it was.
        Intent pick = new Intent().setData(
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Download"));
        for (Class<? extends Fragment> type
                : List.of(StatusSaverFragment.class, StatusSaverVideoFragment.class, StatusSaverFragmentSaved.class)) {
            tab(tabs, type).onActivityResult(12123, Activity.RESULT_OK, pick);
            // The tab's name is the failure message, so a failure shows which tab changed the
            // preference.
            assertEquals(type.getSimpleName(), valid, PrefsWrapper.with(app).getString("folder_uri", null));
        }
    }

    @Test
    public void aTapOpensSliderAtThatFile() throws Exception {
        // Position 1 is old.jpg, the older of the two images.
        Slider slider = openSlider(1);
        ViewPager pager = slider.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        // Entry 1 of the adapter's URI list is the tapped file, matching the pager's current item.
        assertTrue(((String) slider.adapter.uris.get(1)).endsWith("old.jpg"));
    }

    /**
     * Unwraps a chooser intent to the one it carries in EXTRA_INTENT and returns any other intent
     * as it is, so the checks hold either way.
     */
    private static Intent sent(Intent started) {
        return Intent.ACTION_CHOOSER.equals(started.getAction())
                ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    @Test
    public void shareAndRepostSendTheFileThroughTheFileProvider() throws Exception {
        Slider slider = openSlider(0);
        slider.findViewById(R.id.share_ll).performClick();
        Intent share = sent(shadowOf(slider).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI whose authority is the app's package name, not a file path.
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName(), uri.getAuthority());
        assertTrue(uri.getPath().endsWith("new.jpg"));

        slider.findViewById(R.id.repost_ll).performClick();
        Intent repost = sent(shadowOf(slider).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, repost.getAction());
        // Repost targets the messaging app's package and carries the same URI as share.
        assertEquals("com.whatsapp", repost.getPackage());
        assertEquals(uri, repost.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAfterConfirmingRemovesTheFileAndItsPage() throws Exception {
        Slider slider = openSlider(0);
        slider.findViewById(R.id.delete_ll).performClick();
        // The newest dialog is the delete confirmation, whose negative button reads the platform's
        // cancel text.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(android.R.string.cancel),
                DialogActionExtKt.getActionButton(confirm, WhichButton.NEGATIVE).getText().toString());
        DialogActionExtKt.getActionButton(confirm, WhichButton.POSITIVE).performClick();
        // From SDK 26 the pages are the tab's cached copies of the tree's documents.
        File shown = slider.getCacheDir();
        // The page files live in the cache folder; the deleted file's copy must disappear and the
        // pager must drop to one page while old.jpg's copy stays.
        Await.until(() -> !new File(shown, "new.jpg").exists());
        Await.until(() -> ((ViewPager) slider.findViewById(R.id.pager)).getAdapter().getCount() == 1);
        assertTrue(new File(shown, "old.jpg").exists());
    }

    /** The storage documents provider behind the picked tree: "primary:<path>" is a file under external storage. */
    public static final class StorageDocuments extends ContentProvider {
        /**
         * Drops the id up to and including the first ':' and resolves the rest under external
         * storage, so "primary:WhatsApp/Media/.Statuses/new.jpg" maps to that file; an id with no
         * ':' is used whole, as indexOf gives -1 and the cut starts at 0.
         */
        private static File file(Uri uri) {
            String id = DocumentsContract.getDocumentId(uri);
            return new File(Environment.getExternalStorageDirectory(), id.substring(id.indexOf(':') + 1));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * A children URI lists the folder's entries, giving each the id parent + "/" + name so
         * file() maps it back; any other URI yields one row for an existing document and none
         * otherwise.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String id = DocumentsContract.getDocumentId(uri);
            boolean children = uri.getPath().endsWith("/children");
            File dir = file(uri);
            File[] files = children ? dir.listFiles() : dir.exists() ? new File[] {dir} : new File[0];
            // The cursor's columns are the caller's projection; values added for columns outside
            // it are ignored by MatrixCursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : files) {
                // Names with no known type get application/octet-stream; folders allow creating
                // children and files allow write and delete.
                String mime = f.isDirectory() ? Document.MIME_TYPE_DIR : URLConnection.guessContentTypeFromName(f.getName());
                cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, children ? id + "/" + f.getName() : id)
                        .add(Document.COLUMN_DISPLAY_NAME, f.getName())
                        .add(Document.COLUMN_MIME_TYPE, mime == null ? "application/octet-stream" : mime)
                        .add(Document.COLUMN_LAST_MODIFIED, f.lastModified())
                        .add(Document.COLUMN_SIZE, f.length())
                        .add(Document.COLUMN_FLAGS, f.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE
                                : Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode string is parsed to open flags, so reads and writes through a document URI
            // go straight to the mapped file.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        /**
         * Reports no rows removed and leaves the file untouched.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void saveCopiesTheFileToTheSavedFolderAndTheSavedTabListsIt() throws Exception {
        Slider slider = openSlider(0);
        // Saving from page 0 copies new.jpg into the saved folder.
        slider.findViewById(R.id.download_ll).performClick();
        assertTrue(new File(saved, "new.jpg").exists());

        // A fresh activity makes the saved tab list the folder after the copy.
        MainTabsFragment tabs = openTabs();
        grid(tab(tabs, StatusSaverFragmentSaved.class), 1);
        assertEquals(List.of("new.jpg"), names(StatusSaverFragmentSaved.Companion.getMediaFiles()));
    }

    @Test
    public void aVideoPageOpensThePlayerOnThatFile() throws Exception {
        // The expected path is clip.mp4 in the app's cache folder, the copy the video tab plays
        // from.
        String clip = new File(app.getCacheDir(), "clip.mp4").getPath();
        // Registering a frame for that path at time -1 gives the video tab a bitmap for the
        // thumbnail of that file.
        ShadowMediaMetadataRetriever.addFrame(clip, -1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        RecyclerView videos = grid(tab(openTabs(), StatusSaverVideoFragment.class), 1);
        tap(videos, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        Slider slider = Robolectric.buildActivity(Slider.class, started).setup().get();
        ViewPager pager = slider.findViewById(R.id.pager);
        pager.getChildAt(0).findViewById(R.id.image).performClick();

        // The player is started through the application context, so its intent is recorded on the
        // application shadow.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(NewExoVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip, play.getStringExtra("path"));
    }

    /** Saves twice from 8 saves on (the 10th asks for a rating) and gives the rating. */
    private Slider rateOnTheTenthSave(float stars) throws Exception {
        Slider slider = openSlider(0);
        // Starting from 8, the first save below makes 9 with no rating dialog and the second makes
        // 10, which shows it.
        AppPreferences.INSTANCE.setFileSaveCounter(8);
        slider.findViewById(R.id.download_ll).performClick();
        // The latest dialog after the ninth save must not be a MaterialDialog, so no rating was
        // asked.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        slider.findViewById(R.id.download_ll).performClick();
        MaterialDialog rating = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(rating);
        RatingBar bar = rating.findViewById(R.id.normal_ratingbar);
        bar.setRating(stars);
        // Calling the listener directly with fromUser true acts as the user's choice, after which
        // the rate button must be visible.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
        Button rate = rating.findViewById(R.id.rate_button);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        return slider;
    }

    @Test
    public void everyTenthSaveAsksForARatingAndALowOneOpensTheFeedbackMail() throws Exception {
        // Two stars counts as a low rating, which leads to a message/rfc822 send addressed first
        // to the app's email string.
        Slider slider = rateOnTheTenthSave(2f);
        Intent mail = shadowOf(slider).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(slider.getString(R.string.email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void aTopRatingWithoutAStoreAppOpensTheStoreWebPage() throws Exception {
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With activity checks on, starting an intent no registered activity resolves fails, so
        // only the browser added above can take the https store link.
        shadowOf(app).checkActivities(true);

        Slider slider = rateOnTheTenthSave(5f);
        Intent store = shadowOf(slider).getNextStartedActivity();
        // The web store link carries the app's own package as its id.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
    }
}
