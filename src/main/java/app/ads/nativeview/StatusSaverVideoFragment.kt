/*
 * Shows status videos in a two-column grid that the user can refresh, and opens a slider screen
 * when an item is tapped. onResume calls launchCoroutine, which checks the storage permission and,
 * on Android O and later, a saved folder URI. It then starts loadFiles on Dispatchers.IO.
 * loadFiles builds a new file list and swaps it into the companion's shared mediaFiles and
 * mediaUris on the main thread, then hands it to the adapter. On O and later the files come from a
 * document tree the user picked, copied into the cache, while older versions list fixed .Statuses
 * directories directly. Every fourth tap also loads an interstitial ad.
 */
package app.ads.nativeview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ads.core.InterstitialAd
import app.ads.core.NativeAd
import app.ads2.AdUtils
import app.state.RefreshState
import app.util.DocumentPathResolver
import app.slider.gallery.MediaAdapter
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import timemachine.timeunknown.settingpast.status_saver_kotlin.R
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider
import timemachine.timeunknown.settingpast.status_saver_kotlin.helper.RecyclerTouchListener
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper
import timemachine.timeunknown.settingpast.status_saver_kotlin.util.CommonUtility

class StatusSaverVideoFragment : Fragment() {
    lateinit var pullToRefresh: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: MediaAdapter
    lateinit var noStatusLayout: LinearLayout
    lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Holds the context taken in onCreateView, and getActivityContext returns it. Any method that
     * runs before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var contexttt: Context
    @JvmField var nativeAd: InterstitialAd? = null

    /**
     * Selects the directory only on the pre-O path of getLatestStatusDir and getOldStatusDir. Any
     * value other than 3 turns on the installed-package check there.
     */
    var storageMode: Int = 3
    var statusFiles: ArrayList<File> = ArrayList()
    /**
     * Below Android R this resolves to the same path as oldStatusDir, so on pre-O devices the
     * "new" and "old" lookups read the same directory.
     */
    private val latestStatusDir =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) File("${Environment.getExternalStorageDirectory().absolutePath}/Android/media/com.whatsapp/WhatsApp/Media/.Statuses")
        else File("${Environment.getExternalStorageDirectory().absolutePath}/WhatsApp/Media/.Statuses")
    private val oldStatusDir =
        File("${Environment.getExternalStorageDirectory().absolutePath}/WhatsApp/Media/.Statuses")
    /**
     * Returned instead of the other .Statuses directories on pre-O devices when storageMode is not
     * 3 and the checked package is installed.
     */
    val businessStatusDir =
        File(Environment.getExternalStorageDirectory().toString() + "/WhatsApp Business/Media/.Statuses")
    /**
     * Saved media lives under DCIM/statusSaver. addSavedFiles also reads a second statusSaver
     * folder at the storage root.
     */
    val savedDir =
        File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM + "/statusSaver")

    /**
     * adIdFirst is used for the ad loaded in onCreateView, and adIdSecond for the interstitial
     * loaded on every fourth tap.
     */
    val adIdFirst = "AD_UNIT_ID_1"
    val adIdSecond = "AD_UNIT_ID_2"

    @JvmField var nativeContainer: FrameLayout? = null

    /**
     * Only a VISIBLE view is changed to GONE, so a view that is INVISIBLE stays INVISIBLE.
     * showView makes any non-visible view VISIBLE.
     */
    fun hideView(view: View) {
        if (view.visibility == View.VISIBLE) view.visibility = View.GONE
    }

    fun showView(view: View) {
        if (view.visibility != View.VISIBLE) view.visibility = View.VISIBLE
    }

    /**
     * Builds a fresh list for the current mediaType and swaps it into the shared lists. On O and
     * later it ignores direction and reads the saved tree URI. Below O, direction "new" picks
     * getLatestStatusDir and any other value picks getOldStatusDir. Any exception inside either
     * try block leaves the shared lists as they were.
     */
    suspend fun loadFiles(direction: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val uriString = PrefsWrapper.with(getActivityContext()).getString(FOLDER_URI_KEY, null)
            var files: Array<DocumentFile>? = null
            // Parsing and the non-null assertion happen outside the try block, so a failure here
            // ends the coroutine instead of being printed.
            val baseDocumentTreeUri =
                DocumentFile.fromTreeUri(getActivityContext().applicationContext, Uri.parse(uriString))!!
            // The tree is listed only when it exists, is a directory, and can be both read and
            // written. Otherwise files stays null.
            if (baseDocumentTreeUri.exists() && baseDocumentTreeUri.isDirectory
                && baseDocumentTreeUri.canRead() && baseDocumentTreeUri.canWrite()
            ) {
                files = baseDocumentTreeUri.listFiles()
            }

            try {
                val newFiles: ArrayList<File> = ArrayList()
                val fileUris: ArrayList<String> = ArrayList()
                // With files null, both new lists stay empty, and the swap below still runs. The
                // shared lists are cleared and the no-status layout is shown.
                if (files != null) {
                    when (mediaType) {
                        0 -> {
                            for (file in files) {
                                // Each matching document is copied into the cache by
                                // getFilePathFromUri, so mediaFiles holds cache copies while
                                // mediaUris holds the string from DocumentPathResolver.getFilePath.
                                // A document whose copy fails gives a null path and is skipped.
                                if (AdUtils.isImageFile(File(DocumentPathResolver.getFilePath(file, getActivityContext())))) {
                                    val path = getFilePathFromUri(file.uri) ?: continue
                                    newFiles.add(
                                        File(
                                            path
                                        ).apply { setLastModified(file.lastModified()) }
                                    )
                                    fileUris.add(
                                        DocumentPathResolver.getFilePath(
                                            file,
                                            getActivityContext()
                                        )
                                    )
                                }
                            }
                        }

                        1 -> {
                            for (file in files) {
                                if (AdUtils.isVideoFile(File(DocumentPathResolver.getFilePath(file, getActivityContext())))) {
                                    val path = getFilePathFromUri(file.uri) ?: continue
                                    newFiles.add(
                                        File(
                                            path
                                        ).apply { setLastModified(file.lastModified()) }
                                    )
                                    fileUris.add(
                                        DocumentPathResolver.getFilePath(
                                            file,
                                            getActivityContext()
                                        )
                                    )
                                }
                            }
                        }

                        // On this path saved files are collected only when the picked tree could
                        // be listed. Their mediaUris entries are not added, so the two lists can
                        // differ in length.
                        2 -> {
                            addSavedFiles(newFiles)
                        }
                    }
                    // Lists of zero or one item are already in order, so the sort is skipped.
                    if (newFiles.size > 1) {
                        Collections.sort(newFiles, VideoFileModifiedComparator())
                    }
                }
                // The shared lists are replaced only after the whole new list is built. A failure
                // earlier keeps the old contents.
                // The swap and the empty-state update run on the main thread, where the adapter
                // reads the lists and views may be touched. loadFiles itself runs on Dispatchers.IO.
                withContext(Dispatchers.Main) {
                    synchronized(Companion) {
                        mediaFiles.clear()
                        mediaFiles.addAll(newFiles)
                        mediaUris.clear()
                        mediaUris.addAll(fileUris)
                    }
                    if (mediaFiles.isEmpty()) {
                        hideView(pullToRefresh)
                        showView(noStatusLayout)
                    } else {
                        showView(pullToRefresh)
                        hideView(noStatusLayout)
                    }
                    adapter.setItems(mediaFiles)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                // A null directory listing makes the non-null assertion throw
                // NullPointerException. The catch below prints it and the lists stay unchanged.
                val list = if (direction == "new") getLatestStatusDir().listFiles()!! else getOldStatusDir().listFiles()!!

                val newFiles: ArrayList<File> = ArrayList()
                when (mediaType) {
                    0 -> {
                        for (file in list) {
                            if (AdUtils.isImageFile(file)) newFiles.add(file)
                        }

                    }

                    1 -> {
                        for (file in list) {
                            if (AdUtils.isVideoFile(file)) newFiles.add(file)
                        }
                    }

                    2 -> {
                        addSavedFiles(newFiles)
                    }
                }
                // The pre-O path sorts with a different comparator from the O-and-later path.
                if (newFiles.size > 1) Collections.sort(newFiles, VideoNewestFileComparator())
                // Only mediaFiles is replaced here. mediaUris keeps whatever an earlier load left
                // in it, which the tap handler still passes to the slider.
                withContext(Dispatchers.Main) {
                    synchronized(Companion) {
                        mediaFiles.clear()
                        mediaFiles.addAll(newFiles)
                    }
                    if (mediaFiles.isEmpty()) {
                        hideView(pullToRefresh)
                        showView(noStatusLayout)
                    } else {
                        showView(pullToRefresh)
                        hideView(noStatusLayout)
                    }
                    adapter.setItems(mediaFiles)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Appends to the caller's list rather than replacing it. Image and video files are added in
     * listing order, DCIM/statusSaver first and the root statusSaver folder second.
     */
    private fun addSavedFiles(files: ArrayList<File>) {
        if (savedDir.exists()) {
            // If this listing returns null, the non-null assertion throws. The exception reaches
            // the catch in loadFiles, which leaves the shared lists unchanged.
            val savedFiles = savedDir.listFiles()!!
            if (savedFiles.isNotEmpty()) {
                for (file in savedFiles) {
                    if (AdUtils.isImageFile(file) || AdUtils.isVideoFile(file)) {
                        files.add(file)
                    }
                }
            }
        }

        // This folder's listing is null-checked, so an unreadable folder is just skipped.
        val parentFile = File(Environment.getExternalStorageDirectory().toString() + "/statusSaver")
        if (parentFile.exists()) {
            val listFiles = parentFile.listFiles()
            if (listFiles != null) {
                for (file in listFiles) {
                    if (AdUtils.isImageFile(file) || AdUtils.isVideoFile(file)) {
                        files.add(file)
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new InterstitialAd for the given unit and preloads it. The tap handler
     * calls it with adIdSecond.
     */
    fun loadNativeAd(adUnitId: String) {
        nativeAd = InterstitialAd(getActivityContext(), adUnitId)
        // Listeners are set before preload() is called, so callbacks fired by the load are not missed.
        nativeAd!!.listener = VideoAdLoadListener(this@StatusSaverVideoFragment)
        nativeAd!!.delegateCallback = NoOpVideoAdCallback()
        nativeAd!!.preload()
    }

    /**
     * Control flows from the permission, to a saved folder URI on O and later, to launchCoroutine.
     * A saved URI that lacks ".Statuses" sends the user back to the picker, and loading starts
     * after onActivityResult accepts a folder. Without the permission, the permission prompt is
     * shown and onRequestPermissionsResult calls this method again.
     */
    fun checkStoragePermission() {
        if (hasStoragePermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!hasFolderUri()) {
                    openDirectoryPicker()
                    return
                } else {
                    val uri = PrefsWrapper.with(getActivityContext()).getString(FOLDER_URI_KEY, null)
                    // A missing URI counts as invalid, so flag is false and the picker opens.
                    val flag = uri != null && uri.contains(".Statuses")
                    if (!flag) {
                        openDirectoryPicker()
                        return
                    }
                }
            }
            launchCoroutine()
        } else {
            // The result handler does not check the request code 100, so any permission result
            // leads back here.
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100
            )
        }
    }

    /**
     * Turns the saved tree URI into a File path. Trace: the URI path "/tree/primary:A/B" drops its
     * first five characters to give "/primary:A/B". The loops then build "/storage/primary/A/B".
     * Because characters 9 to 15 are "primary", the result becomes the external storage directory
     * plus "/A/B". A path like "/tree/1234-ABCD:A" stays "/storage/1234-ABCD/A".
     */
    fun getStoragePathFromUri(): File {
        val uriString = PrefsWrapper.with(getActivityContext()).getString(FOLDER_URI_KEY, null)

        DocumentFile.fromTreeUri(getActivityContext(), Uri.parse(uriString))
        val uri = Uri.parse(uriString).path.toString()
        // Drops "/tree", the five characters before the volume id in a tree URI path.
        val pathTemp = uri.substring(5)
        var s = "/storage"
        var i = 0
        // Index where the part after the volume separator starts; 0 when no separator is found
        var start = 0
        // Copies the volume id up to the first ':' after "/storage", then adds a "/" in place of
        // the ':'.
        while (i < pathTemp.length) {
            if (pathTemp[i] == ':') {
                start = i + 1
                s += "/"
                break
            }
            s += pathTemp[i].toString()
            i++
        }
        val len = pathTemp.length

        // Appends everything after the ':'. When no ':' was found, start is 0 and the whole string
        // is appended a second time.
        var j = start
        while (j < len) {
            s += pathTemp[j].toString()
            j++
        }

        // Characters 9 to 15 hold the volume id right after "/storage/". For "primary" the result
        // becomes the external storage directory + "/WhatsApp/Media/.Statuses". Other volume ids stay as
        // "/storage/<id>/...". A result shorter than 16 characters makes substring throw.
        if (s.substring(9, 16).equals("primary", ignoreCase = true)) {
            s = Environment.getExternalStorageDirectory().path + "/" + s.substring(17)
        }
        return File(s)
    }

    /**
     * On O and later the path always comes from the saved tree URI. Below O, mediaType 2 selects
     * savedDir, and other types select a .Statuses directory based on storageMode and the package
     * check.
     */
    fun getLatestStatusDir(): File {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getStoragePathFromUri()
        } else {
            if (mediaType != 2) {
                // With the default storageMode of 3 the package check is skipped and
                // latestStatusDir is returned.
                if (storageMode != 3) {
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed. That case is reported through AdUtils.reportCrash and treated as
                    // not installed.
                    val installedWhatsAppBusiness: Boolean = try {
                        (getActivityContext() as Activity).packageManager.getPackageInfo(
                            "com.whatsapp.w4b", PackageManager.GET_ACTIVITIES
                        )
                        true
                    } catch (e: PackageManager.NameNotFoundException) {
                        AdUtils.reportCrash(e)
                        false
                    }
                    return if (installedWhatsAppBusiness) {
                        businessStatusDir
                    } else {
                        latestStatusDir
                    }
                } else {
                    return latestStatusDir
                }
            } else {
                // The result of mkdirs is not checked, so savedDir is returned whether or not it
                // could be created.
                if (!savedDir.exists()) {
                    savedDir.mkdirs()
                    return savedDir
                }
                return savedDir
            }
        }
    }

    /**
     * Mirrors getLatestStatusDir and differs only in returning oldStatusDir. On O and later both
     * methods return the same tree-based path.
     */
    fun getOldStatusDir(): File {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getStoragePathFromUri()
        } else {
            if (mediaType != 2) {
                if (storageMode != 3) {
                    val installedWhatsAppBusiness: Boolean =
                        try {
                            (getActivityContext() as Activity).packageManager.getPackageInfo(
                                "com.whatsapp.w4b", PackageManager.GET_ACTIVITIES
                            )
                            true
                        } catch (e: PackageManager.NameNotFoundException) {
                            AdUtils.reportCrash(e)
                            false
                        }
                    return if (installedWhatsAppBusiness) {
                        businessStatusDir
                    } else {
                        oldStatusDir
                    }
                } else {
                    return oldStatusDir
                }
            } else {
                if (!savedDir.exists()) {
                    savedDir.mkdirs()
                    return savedDir
                }
                return savedDir
            }
        }
    }

    /**
     * contexttt is set first because every later step, including the adapter and the layout
     * manager, goes through getActivityContext. Click and refresh listeners are attached here,
     * while loading itself starts in onResume.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_status_saver, container, false)

        contexttt = requireContext()
        adapter = MediaAdapter(getActivityContext())
        pullToRefresh = root.findViewById(R.id.pullToRefresh)
        recyclerView = root.findViewById(R.id.statusRcV)
        recyclerView.isNestedScrollingEnabled = false
        gridLayoutManager = GridLayoutManager(getActivityContext(), 2)
        // mediaType lives in the companion, so this assignment is seen by every instance and by
        // anything else that reads it.
        mediaType = 1
        AdUtils.reportLog("video")
        noStatusLayout = root.findViewById(R.id.no_status_found_ll)
        noStatusLayout.setOnClickListener(VideoHelpClickListener(this))
        CommonUtility.recordScreenView(getActivityContext(), "Status Saver Screen - Videos", this.javaClass.simpleName)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        pullToRefresh.setOnRefreshListener(VideoRefreshListener(this))
        try {
            // Locks the activity to its current orientation by mapping the display rotation to a
            // fixed orientation. For example, ROTATION_90 maps to SCREEN_ORIENTATION_LANDSCAPE. A
            // RuntimeException, including a failed cast, is reported instead of thrown.
            val context = getActivityContext() as Activity
            context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
            val rotation = context.windowManager.defaultDisplay.rotation
            if (rotation == Surface.ROTATION_0) {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else if (rotation == Surface.ROTATION_90) {
                context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else if (rotation == Surface.ROTATION_180) {
                context.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            } else if (rotation == Surface.ROTATION_270) {
                context.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
        } catch (e: RuntimeException) {
            AdUtils.reportCrash(e)
        }
        // Starts the SDK with debugMode on and the key read from the string resource mmxx.
        val nativeMonitor = app.sdk.SdkSetup.Builder()
        nativeMonitor.debugMode = true
        nativeMonitor.start(getActivityContext(), getString(R.string.mmxx))

        nativeContainer = root.findViewById<FrameLayout>(R.id.native_render_container)


        // Loads an ad with adIdFirst as soon as the view is built. NativeAdBinder receives the
        // fragment so that its callbacks can reach it.
        NativeAd(getActivityContext(), adIdFirst).also {
            it.listener = NativeAdBinder(this@StatusSaverVideoFragment)
            it.delegateCallback = EmptyAdListener()
            it.startLoad()
        }

        recyclerView.addOnItemTouchListener(
            RecyclerTouchListener(
                getActivityContext(),
                recyclerView as RecyclerView,
                object : RecyclerTouchListener.ClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        try {
                            // getOrNull ignores taps on positions outside the current list, for
                            // example during a reload.
                            if (mediaFiles.getOrNull(position) != null) {
                                val count = PrefsWrapper.with(getActivityContext()) // Retrieve current count
                                    .getInt("HomeImageClickCount", 1)

                                // The counter starts at 1 when absent. Taps reading 1, 2 and 3
                                // store 2, 3 and 4. The tap that reads 4 loads the interstitial
                                // and resets the counter to 1, so every fourth tap shows an ad.
                                if (count % 4 == 0) {
                                    loadNativeAd(adIdSecond)
                                    PrefsWrapper.with(getActivityContext()).save("HomeImageClickCount", 1) // Reset count
                                } else {
                                    PrefsWrapper.with(getActivityContext()).save("HomeImageClickCount", count + 1) // Increment count
                                }

                                val intent = Intent(getActivityContext(), Slider::class.java)
                                intent.putExtra(getString(R.string.position), position)
                                intent.putExtra("Media_Type", mediaType)
                                // Only the position, mediaType and mediaUris are passed. The
                                // slider is not given mediaFiles directly.
                                intent.putExtra("fileUris", mediaUris)
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                getActivityContext().startActivity(intent)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    override fun onItemLongClick(view: View?, position: Int) {}
                })
        )

        return root
    }

    /**
     * Nothing happens without the permission or, on O and later, without a saved folder URI. For
     * image and video types the directory from getLatestStatusDir is tried first, then the one
     * from getOldStatusDir. If neither exists, a toast is shown and the event is logged.
     */
    fun launchCoroutine() {
        if (hasStoragePermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!hasFolderUri()) return
            }

            when (mediaType) {
                0, 1 -> {
                    if (getLatestStatusDir().exists()) {
                        // GlobalScope jobs are not tied to the fragment's lifecycle. Several calls
                        // can run loads at the same time, and the last swap wins.
                        GlobalScope.launch(Dispatchers.IO) {
                            loadFiles("new")
                        }
                    } else if (getOldStatusDir().exists()) {
                        GlobalScope.launch(Dispatchers.IO) {
                            loadFiles("old")
                        }
                    } else {
                        AdUtils
                            .showToastOrDefault(
                                getActivityContext(), "Status Directory not found", 0, 2
                            )
                        AdUtils.reportLog("status_directory_not_found")
                    }
                }

                // Saved media is always loaded with direction "new", with no existence check
                // first.
                2 -> {
                    GlobalScope.launch(Dispatchers.IO) {
                        loadFiles("new")
                    }
                }
            }
        }
        return
    }

    /**
     * The dialog cannot be dismissed, so its "Reopen" button is the only way out, and it sends the
     * user back to the folder picker. The message depends on whether the device runs Android R or
     * later.
     */
    fun showReopenDialog() {
        val dialogBuilder = MaterialDialog(getActivityContext())
        dialogBuilder.view.debugMode = false
        dialogBuilder.cancelable(false)
        dialogBuilder.cornerRadius(16.0f)
        dialogBuilder.title(text = "Alert")
        dialogBuilder.message(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                R.string.directory_msg_for_latest
            } else {
                R.string.directory_msg_for_old
            }
        )
        dialogBuilder.negativeButton(text = "Reopen") {
            openDirectoryPicker()
        }
        dialogBuilder.show()
    }

    /**
     * Reloads on every resume. A valid folder pick also calls launchCoroutine in onActivityResult,
     * so returning from the picker can start two loads.
     */
    override fun onResume() {
        super.onResume()
        statusFiles.clear()
        adapter.notifyDataSetChanged()
        RefreshState.reset(null)
        launchCoroutine()
    }

    /**
     * Handles only a successful result for the folder-pick request. A decoded URI ending in ":"
     * points at a volume root, for example ".../tree/primary:", and is refused. Any other URI must
     * contain ".Statuses" before it is stored and its read and write access is persisted.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_FOLDER_FOR_WHATSAPP_STATUS_REQUEST_ID && result != null) {
            // The lambda always yields Unit, so the fallback toast after the elvis operator
            // appears only when the result carries no data URI.
            result.data?.let {
                // The URI is saved only after it passes the checks below.
                Log.i(TAG, "got uri: $it")
                if (Uri.decode(it.toString()).endsWith(":")) {
                    Toast.makeText(
                        getActivityContext(),
                        "Cannot use root folder!",
                        Toast.LENGTH_SHORT
                    ).show()
                    showReopenDialog()
                } else {
                    if (Uri.decode(it.toString()).contains(".Statuses")) {
                        PrefsWrapper.with(getActivityContext()).save(FOLDER_URI_KEY, it.toString())
                        getActivityContext().contentResolver.takePersistableUriPermission(
                            it,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                        launchCoroutine()
                    } else {
                        Toast.makeText(
                            getActivityContext(),
                            "Please select valid folder",
                            Toast.LENGTH_SHORT
                        ).show()
                        showReopenDialog()
                    }
                }
            } ?: AdUtils
                .showToastOrDefault(
                    getActivityContext(),
                    "Sorry, We will not be able to show status.",
                    0,
                    2
                )
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE. The folder pick and tree access on O and later are
     * separate gates.
     */
    fun hasStoragePermission(): Boolean {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        val res = ContextCompat.checkSelfPermission(getActivityContext(), permission)
        return res == PackageManager.PERMISSION_GRANTED
    }

    /**
     * These members are shared across all instances. loadFiles guards its list swaps by locking
     * this companion object.
     */
    companion object {
        private const val FOLDER_URI_KEY = "folder_uri"
        private const val PICK_FOLDER_FOR_WHATSAPP_STATUS_REQUEST_ID = 12123
        private const val TAG = "Status Saver Frag"

        /**
         * mediaFiles and mediaUris are filled in matching order on the O-and-later path. The
         * adapter receives mediaFiles itself, not a copy made here.
         */
        lateinit var mediaFiles: ArrayList<File>
        var mediaType: Int
        lateinit var mediaUris: ArrayList<String>

        init {
            mediaFiles = ArrayList()
            mediaType = 1
            mediaUris = ArrayList()
        }
    }

    /**
     * All context access in this class goes through this method, so all of it depends on
     * onCreateView having run.
     */
    fun getActivityContext(): Context {
        return contexttt
    }

    /**
     * Copies a document into the app cache and returns the copy's absolute path. Any exception,
     * including an empty cursor or a null input stream, is logged and turns into null. The copy is
     * named after the display name, so two documents with the same name overwrite one cache file.
     */
    fun getFilePathFromUri(uri: Uri): String? {
        return try {
            val returnCursor = getActivityContext().contentResolver.query(uri, arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.TITLE,
                OpenableColumns.SIZE,
                MediaStore.Images.Media.DATE_ADDED,
                OpenableColumns.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                OpenableColumns.DISPLAY_NAME
            ), null, null, null)

            // The return value of moveToFirst is ignored. On an empty cursor, getString throws and
            // the catch returns null.
            returnCursor?.use {
                it.moveToFirst()
                val displayName = it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                val cacheDir = getActivityContext().cacheDir
                // File(displayName).name keeps only the last path segment. A name such as ".."
                // still resolves outside cacheDir and fails the check below.
                val file = File(cacheDir, File(displayName).name)
                if (file.canonicalFile.parentFile != cacheDir.canonicalFile) {
                    throw IllegalArgumentException("Invalid file name: $displayName")
                }
                val inputStream = getActivityContext().contentResolver.openInputStream(uri)
                inputStream.use {
                    FileOutputStream(file).use { outputStream ->
                        val maxBufferSize = 1024 * 1024
                        // The buffer size is capped at 1 MiB (1024 * 1024 = 1048576 bytes) and is at least
                        // DEFAULT_BUFFER_SIZE, since reading into an empty buffer would loop forever.
                        val bufferSize = minOf(inputStream!!.available(), maxBufferSize).coerceAtLeast(DEFAULT_BUFFER_SIZE)
                        val buffer = ByteArray(bufferSize)
                        var read: Int
                        while (inputStream.read(buffer).also { read = it } != -1) {
                            outputStream.write(buffer, 0, read)
                        }
                    }
                }
                file.absolutePath
            } ?: run {
                Log.d("", "returnCursor is null")
                null
            }
        } catch (e: Exception) {
            Log.d("", "exception caught at getFilePath(): $e")
            null
        }
    }

    /**
     * Checks only that some URI is stored. checkStoragePermission also requires that it contain
     * ".Statuses".
     */
    fun hasFolderUri(): Boolean {
        return PrefsWrapper.with(getActivityContext()).getString(FOLDER_URI_KEY, null) != null
    }

    /**
     * Opens the system folder picker, starting at a fixed location under the primary volume, and
     * expects the result in onActivityResult. On Android Q and later the start URI is derived from
     * the volume's own intent, with "/root/" replaced by "/document/" and a fixed percent-encoded
     * folder path appended.
     */
    fun openDirectoryPicker() {
        val intent: Intent
        val initialUri: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val storageManager = getActivityContext().getSystemService(Context.STORAGE_SERVICE) as StorageManager
            intent = storageManager.primaryStorageVolume.createOpenDocumentTreeIntent()
            // getParcelableExtra returning null would make toString give "null", so the start URI
            // depends on the platform filling this extra.
            initialUri = intent.getParcelableExtra<Uri>(DocumentsContract.EXTRA_INITIAL_URI).toString()
                .replace(
                    "/root/",
                    "/document/",
                    false
                ) + "%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses"
        } else {
            intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            initialUri = "content://com.android.externalstorage.documents/document/primary%3AWhatsApp%2FMedia%2F.Statuses"
        }

        // The flags request persistable read and write access to the chosen tree. onActivityResult
        // then makes that access persistent with takePersistableUriPermission.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(initialUri))
        intent.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        )
        startActivityForResult(intent, PICK_FOLDER_FOR_WHATSAPP_STATUS_REQUEST_ID)
    }

    /**
     * The request code and grantResults are ignored, and the method checks the permission again
     * itself. When granted, checkStoragePermission runs the whole flow again, which on O and later
     * may open the folder picker.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (hasStoragePermission()) {
            checkStoragePermission()
        } else {
            AdUtils.showToastOrDefault(
                getActivityContext(),
                "Sorry, We will not be able to show status.",
                Toast.LENGTH_SHORT,
                2
            )
        }
    }


}
