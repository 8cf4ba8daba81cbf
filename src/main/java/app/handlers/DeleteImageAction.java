package app.handlers;

import android.os.Build;

import androidx.viewpager.widget.ViewPager;

import app.ads2.AdUtils;
import app.slider.gallery.VideoPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider;

/**
 * Deletes the file shown at the current pager position and removes it
 * from the slider's adapter.
 */
public final class DeleteImageAction extends Lambda<Object> implements Function1<Object, Object> {
    /**
     * The pager.
     */
    public final ViewPager pager;
    /**
     * The items ref.
     */
    public final Ref.ObjectRef<ArrayList<String>> itemsRef;
    /**
     * The slider.
     */
    public final Slider slider;

    /**
     * Instantiates a new Delete image action.
     *
     * @param pager    the pager
     * @param itemsRef the items ref
     * @param slider   the slider
     */
    public DeleteImageAction(ViewPager pager, Ref.ObjectRef<ArrayList<String>> itemsRef, Slider slider) {
        // Kotlin lambda arity is 1, matching the single argument that invoke takes.
        super(1);
        this.pager = pager;
        this.itemsRef = itemsRef;
        this.slider = slider;
    }

    @Override
    public Object invoke(Object o) {
        Intrinsics.checkNotNullParameter(o, "it");
        // position2 is the page shown after removal: the same index, which then holds the next
        // item, or the previous index when the last item is deleted.
        int position1 = pager.getCurrentItem();

        int position2 = pager.getCurrentItem();
        if (position1 == itemsRef.element.size() - 1) {
            position2 = position1 - 1;
        }
        // getOrNull yields null for an index outside the list, so an empty list or a stale pager
        // position deletes nothing.
        String path = CollectionsKt.getOrNull(itemsRef.element, position1);

        if (path != null) {
            Slider slider = this.slider;
            Ref.ObjectRef<ArrayList<String>> itemsRef = this.itemsRef;
            ViewPager pager = this.pager;
            File f2 = new File(path);
            // From API 30 the path is removed by a separate "rm -r" process, which also removes
            // directories recursively.
            if (Build.VERSION.SDK_INT >= 30) {
                try {
                    // Separate arguments keep a path with spaces as a single argument
                    String[] command = {"rm", "-r", path};
                    // exec does not wait for the process, and its exit status is not read, so the
                    // toast follows whether or not rm succeeded.
                    Runtime.getRuntime().exec(command);
                    String slider_deleted = slider.getString(R.string.deleted);
                    Intrinsics.checkNotNullExpressionValue(slider_deleted, "getString(R.string.deleted)");
                    AdUtils.showToastOrDefault(this.slider.getApplicationContext(), slider_deleted, 0, 2);
                } catch (IOException e) {
                    AdUtils.reportCrash(e);
                    AdUtils.reportLog("delete_error : " + e);
                }

            } else {
                try {
                    // The boolean result is ignored; exists() is checked instead to decide whether
                    // to retry.
                    f2.delete();
                    String slider_deleted = slider.getString(R.string.deleted);
                    Intrinsics.checkNotNullExpressionValue(slider_deleted, "getString(R.string.deleted)");
                    AdUtils.showToastOrDefault(this.slider.getApplicationContext(), slider_deleted, 0, 2);
                    // The first retry goes through the canonical path. The second uses
                    // Context.deleteFile, which acts only on a file of that name in the app's
                    // private files directory, so it runs only when the file lies there.
                    if (f2.exists()) {
                        f2.getCanonicalFile().delete();
                        if (f2.exists() && new File(slider.getFilesDir(), f2.getName()).getCanonicalFile().equals(f2.getCanonicalFile())) {
                            slider.deleteFile(f2.getName());
                            String slider_deleted2 = slider.getString(R.string.deleted);
                            Intrinsics.checkNotNullExpressionValue(slider_deleted2, "getString(R.string.deleted)");
                            AdUtils.showToastOrDefault(this.slider.getApplicationContext(), slider_deleted2, 0, 2);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    AdUtils.reportCrash(e);
                    AdUtils.reportLog("delete_error : " + e);
                } catch (RuntimeException e) {
                    AdUtils.reportCrash(e);
                    AdUtils.reportLog("delete_error : " + e);
                } catch (IOException e) {
                    // An IOException from getCanonicalFile is rethrown unchecked and leaves
                    // invoke; the catches above do not see it.
                    throw sneakyThrow(e);
                }
            }
            // The list entry is removed even when the file deletion failed.
            if (!itemsRef.element.isEmpty()) {
                try {
                    // A position past the end of the list closes the slider instead of removing
                    // anything.
                    if (itemsRef.element.size() <= position1) {
                        slider.finish();
                    } else {
                        itemsRef.element.remove(position1);
                        VideoPagerAdapter adapter = slider.adapter;
                        if (adapter != null) {
                            ArrayList<String> items = itemsRef.element;
                            Intrinsics.checkNotNullParameter(items, "items");
                            // The adapter gets the same list instance, so later changes to
                            // itemsRef.element reach it directly.
                            adapter.uris = items;
                            adapter.notifyDataSetChanged();
                            pager.setCurrentItem(position2, true);

                            // Deleting the only remaining item closes the slider.
                            if (itemsRef.element.size() == 0) {
                                slider.finish();
                            }
                        } else {
                            // Throws Kotlin's uninitialized-property exception, which the catch
                            // below only prints.
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String slider_deleted = "Error";
                AdUtils.showToastOrDefault(this.slider.getApplicationContext(), slider_deleted, 0, 2);
                AdUtils.reportLog("delete_error : toast_called");
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original checked exception is thrown unchanged; the
        // RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
