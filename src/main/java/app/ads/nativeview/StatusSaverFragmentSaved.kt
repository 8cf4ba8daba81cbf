/*
 * Lists image and video files for the current mediaType in a two-column grid and opens the tapped
 * item in the Slider activity, with a native ad on the screen and an interstitial ad on some taps.
 * onCreateView sets up the grid, pull-to-refresh, the empty-state view and the ads. onResume,
 * pull-to-refresh and a successful folder pick all call launchCorountine, which checks the storage
 * permission and, from API 26, a saved tree URI, and then starts loadStatuses on the IO
 * dispatcher. loadStatuses collects and sorts matching files, then on the main thread replaces the
 * shared companion list mediaFiles and hands it to the adapter. From API 26 the source folder is a
 * document tree the user picks through openFolderPicker and onActivityResult, stored under the
 * "folder_uri" preference; older versions read fixed paths on external storage.
 */
package app.ads.nativeview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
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
import app.sdk.SdkSetup
import app.slider.gallery.MediaAdapter
import app.state.RefreshState
import app.util.DocumentPathResolver
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import timemachine.timeunknown.settingpast.status_saver_kotlin.R
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider
import timemachine.timeunknown.settingpast.status_saver_kotlin.helper.RecyclerTouchListener
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper
import timemachine.timeunknown.settingpast.status_saver_kotlin.util.CommonUtility

class StatusSaverFragmentSaved : Fragment() {

    /**
     * Companion members are shared by every instance and outlive the fragment's view. loadStatuses
     * replaces mediaFiles while holding a lock on the companion object.
     */
    companion object {
        /**
         * Selects what loadStatuses collects: 0 for images, 1 for videos, 2 for images and videos
         * from the saved folders. onCreateView sets it back to 2.
         */
        var mediaType = 2
        var mediaFiles: ArrayList<File> = ArrayList()
        /**
         * Sent to Slider as the "fileUris" extra on every item click.
         */
        var fileUriList: ArrayList<String> = ArrayList()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_status_saver, container, false)
        // Sets the private Context field named activity, which stands in for the fragment's own
        // activity property for the rest of the class.
        activity = requireContext()
        viewHolder = MediaAdapter(activity)
        pullToRefresh = view.findViewById(R.id.pullToRefresh)
        recyclerView = view.findViewById(R.id.statusRcV)
        recyclerView.isNestedScrollingEnabled = false
        // Two columns per row.
        gridLayoutManager = GridLayoutManager(activity, 2)
        mediaType = 2
        AdUtils.reportLog("saved")
        RefreshState.reset(null)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = viewHolder
        CommonUtility.recordScreenView(activity, "Status Saver Screen - Saved", StatusSaverFragmentSaved::class.java.simpleName)
        noStatusFoundLayout = view.findViewById(R.id.no_status_found_ll)
        // The empty-state view doubles as a recovery button. From API 26 it reopens the folder
        // picker; below that it sends the user to system settings to grant access.
        noStatusFoundLayout.setOnClickListener {
            if (Build.VERSION.SDK_INT >= 26) {
                openFolderPicker()
            } else {
                try {
                    // Opens this package's details page in settings. If no activity can handle
                    // that intent, the catch falls back to the general application settings list.
                    startActivity(Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", this.context?.packageName, null)).addFlags(268435456))
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent("android.settings.APPLICATION_SETTINGS").addFlags(268435456))
                }
            }
        }
        // The spinner is stopped at once instead of when loading ends. The lists are cleared and
        // the adapter notified before launchCorountine reloads, so the grid shows empty until the
        // new list is published.
        pullToRefresh.setOnRefreshListener {
            pullToRefresh.isRefreshing = false
            loadedFiles.clear()
            mediaFiles.clear()
            viewHolder.notifyDataSetChanged()
            RefreshState.reset(null)
            launchCorountine()
        }
        try {
            val activity = this.activity as Activity
            // A fixed orientation is requested first and then replaced with one chosen from the
            // current display rotation. The cast to Activity fails with a RuntimeException when
            // the Context is not an Activity; that failure is reported and the orientation is left
            // alone.
            activity.requestedOrientation = 14
            when (activity.windowManager.defaultDisplay.rotation) {
                0 -> activity.requestedOrientation = 1
                1 -> activity.requestedOrientation = 0
                2 -> activity.requestedOrientation = 9
                3 -> activity.requestedOrientation = 8
            }
        } catch (e2: RuntimeException) {
            AdUtils.reportCrash(e2)
        }
        // The ad SDK is started in debug mode with an id from a string resource before the native
        // ad below is built.
        val sdkBuilder = SdkSetup.Builder()
        sdkBuilder.debugMode = true
        sdkBuilder.start(activity, getString(R.string.mmxx))
        nativeAdContainer = view.findViewById(R.id.native_render_container)
        val mNativeAdId = nativeAdId
        val context1 = activity
        // The native ad uses nativeAdId. SavedNativeAdBinder receives this fragment, and failures
        // go to AdFailureLogCallback.
        val builder = NativeAd(context1, mNativeAdId)
        builder.listener = SavedNativeAdBinder(this@StatusSaverFragmentSaved)
        builder.delegateCallback = AdFailureLogCallback()
        builder.startLoad()
        recyclerView.addOnItemTouchListener(RecyclerTouchListener(activity, recyclerView, object : RecyclerTouchListener.ClickListener {
            override fun onItemClick(view: View, position: Int) {
                try {
                    // Taps on positions outside mediaFiles do nothing, which covers taps that land
                    // while the list is being cleared.
                    if (mediaFiles.getOrNull(position) != null) {
                        // The tap counter is stored in preferences, so it persists across
                        // launches. It starts at 1. Each tap saves count + 1, and a tap that reads
                        // a multiple of 4 loads an interstitial and resets it to 1. Traced: the
                        // taps read 1, 2, 3, 4, so the fourth tap shows the ad, then the eighth,
                        // and so on.
                        val imageClickCount = PrefsWrapper.with(activity).getInt("HomeImageClickCount", 1)
                        if (imageClickCount % 4 == 0) {
                            loadInterstitialAd(AD_ID_INTERSTITIAL)
                            PrefsWrapper.with(activity).save("HomeImageClickCount", 1)
                        } else {
                            PrefsWrapper.with(activity).save("HomeImageClickCount", imageClickCount + 1)
                        }
                        val intent = Intent(activity, Slider::class.java)
                        intent.putExtra(getString(R.string.position), position)
                        intent.putExtra("Media_Type", mediaType)
                        intent.putExtra("fileUris", fileUriList)
                        // Assigning flags replaces any earlier flags on the intent with the single
                        // new-task flag.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity.startActivity(intent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onItemLongClick(view: View?, position: Int) {}
        }))
        return view
    }

    /**
     * These lateinit fields are set only in onCreateView. Any callback or load that reads them
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: Context
    private lateinit var viewHolder: MediaAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var pullToRefresh: SwipeRefreshLayout
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var noStatusFoundLayout: LinearLayout

    /**
     * When this is not 3, getPath and getPathOld prefer the business status folder whenever that
     * package is installed.
     */
    private var sourceType: Int = 3
    /**
     * On API 30 and up this points under Android/media. Below that it is the same path as
     * legacyMediaDirectory.
     */
    private val mediaDirectory: File = if (Build.VERSION.SDK_INT >= 30) File(Environment.getExternalStorageDirectory().absolutePath + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses") else File(Environment.getExternalStorageDirectory().absolutePath + "/WhatsApp/Media/.Statuses")
    private val legacyMediaDirectory: File = File(Environment.getExternalStorageDirectory().absolutePath + "/WhatsApp/Media/.Statuses")

    private val businessStatusDirectory = File(Environment.getExternalStorageDirectory().toString() + "/WhatsApp Business/Media/.Statuses")
    /**
     * The main saved-files folder under DCIM. The type 2 scan also reads a second "statusSaver"
     * folder at the storage root.
     */
    private val savedDirectory = File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM + "/statusSaver")
    /**
     * Cleared on resume and on pull-to-refresh.
     */
    private var loadedFiles: ArrayList<File> = ArrayList()
    private val nativeAdId = "1884"
    private val AD_ID_INTERSTITIAL = "1886"
    /**
     * Each loadInterstitialAd call replaces this with a new instance.
     */
    @JvmField var interstitialAd: InterstitialAd? = null
    @JvmField var nativeAdContainer: FrameLayout? = null

    /**
     * Writes visibility only when it actually changes. showView below does the same.
     */
    private fun hideView(view: View) {
        if (view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
        }
    }

    private fun showView(view: View) {
        if (view.visibility != View.VISIBLE) {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a fresh local list, then publishes it in one step, so a failed scan never leaves a
     * half-filled mediaFiles. The which argument only matters below API 26, where it picks getPath
     * or getPathOld. Any exception is printed, and the previous list and empty state stay as they
     * were.
     */
    suspend fun loadStatuses(which: String) {
        try {
            val mediaLists = ArrayList<File>()
            if (Build.VERSION.SDK_INT >= 26) {
                // This holds the tree URI string saved by onActivityResult.
                val intent = PrefsWrapper.with(activity).getString("folder_uri", null)
                val d = DocumentFile.fromTreeUri(requireContext().applicationContext, Uri.parse(intent))
                // An unreadable, unwritable or missing tree gives null here, which skips types 0
                // and 1 and publishes an empty list. The saved-folder scan of type 2 does not read
                // the tree, so it gets an empty array and still runs.
                val files = if (d!!.canRead() && d.canWrite() && d.exists() && d.isDirectory) d.listFiles()
                        else if (mediaType == 2) emptyArray() else null
                if (files != null) {
                    when (mediaType) {
                        0 -> for (fil in files) {
                            // The resolved path is used only to decide whether the document is an
                            // image or a video. The entry actually added is a copy made in the
                            // cache directory.
                            val mFilePath = DocumentPathResolver.getFilePath(fil!!, activity)
                            if (AdUtils.isImageFile(File(mFilePath))) {
                                // The copy takes the document's modification time, so sorting sees
                                // the original timestamp rather than the copy time.
                                mediaLists.add(File(getFilePathFromUri(fil.uri)).apply { setLastModified(fil.lastModified()) })
                            }
                        }
                        1-> for (fil in files) {
                                val mFilePath = DocumentPathResolver.getFilePath(fil!!, activity)
                                if (AdUtils.isVideoFile(File(mFilePath))) {
                                    mediaLists.add(File(getFilePathFromUri(fil.uri)).apply { setLastModified(fil.lastModified()) })
                                }
                            }

                        // Type 2 ignores the tree listing and merges two local folders. A file
                        // that exists in both folders appears twice.
                        2 -> {
                            if (savedDirectory.exists()) {
                                val files = savedDirectory.listFiles()!!
                                if (files.isNotEmpty()) {
                                    for (file in files) {
                                        if (AdUtils.isImageFile(file) || AdUtils.isVideoFile(file)) {
                                            mediaLists.add(file)
                                        }
                                    }
                                }
                            }
                            // This second folder is read whether or not the DCIM folder existed.
                            // If its listing fails, listFiles returns null and the folder is
                            // skipped.
                            val tempDirectory = Environment.getExternalStorageDirectory().toString() + "/statusSaver"
                            val savedTempDir = File(tempDirectory)
                            if (savedTempDir.exists()) {
                                val files = savedTempDir.listFiles()
                                if (files != null) {
                                    for (file in files) {
                                        if (AdUtils.isImageFile(file) || AdUtils.isVideoFile(file)) {
                                            mediaLists.add(file)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //call sort if arrayList is big
                    if (mediaLists.size > 1) {
                        // On API 26 and up the list is ordered by FileModifiedComparator; below
                        // that, NewestFileComparator is used.
                        mediaLists.sortWith(FileModifiedComparator())
                    }
                }
                // The adapter and views may only be touched on the main thread. The list is
                // swapped under the lock and passed to the adapter after the lock is released.
                withContext(Dispatchers.Main) {
                    synchronized(Companion) {
                        mediaFiles.clear()
                        mediaFiles.addAll(mediaLists)
                    }
                    viewHolder.setItems(mediaFiles)
                    // An empty result shows the empty-state view, which the user can tap to pick a
                    // folder.
                    if (mediaFiles.isEmpty()) showView(noStatusFoundLayout) else hideView(noStatusFoundLayout)
                }
            } else {
                // Below API 26, "new" reads getPath and any other value reads getPathOld. If the
                // listing fails, listFiles returns null, the loop throws, and the outer catch ends
                // the load.
                val files: Array<File> = if (which == "new") this.getPath().listFiles() else getPathOld().listFiles()
                when (mediaType) {
                    0 -> for (file in files) {
                        if (AdUtils.isImageFile(file)) {
                            mediaLists.add(file)
                        }
                    }
                    1 -> for (file in files) {
                        if (AdUtils.isVideoFile(file)) {
                            mediaLists.add(file)
                        }
                    }
                    2 -> {
                        if (savedDirectory.exists()) {
                            val files = savedDirectory.listFiles()!!
                            if (files.isNotEmpty()) {
                                for (file in files) {
                                    if (AdUtils.isImageFile(file) || AdUtils.isVideoFile(file)) {
                                        mediaLists.add(file)
                                    }
                                }
                            }
                        }
                        val tempDirectory = Environment.getExternalStorageDirectory().toString() + "/statusSaver"
                        val savedTempDir = File(tempDirectory)
                        if (savedTempDir.exists()) {
                            val files = savedTempDir.listFiles()
                            if (files != null) {
                                for (file in files) {
                                    if (AdUtils.isImageFile(file) || AdUtils.isVideoFile(file)) {
                                        mediaLists.add(file)
                                    }
                                }
                            }
                        }
                    }
                }
                //call sort if arrayList is big
                if (mediaLists.size > 1) {
                    mediaLists.sortWith(NewestFileComparator())
                }
                withContext(Dispatchers.Main) {
                    synchronized(Companion) {
                        mediaFiles.clear()
                        mediaFiles.addAll(mediaLists)
                    }
                    viewHolder.setItems(mediaFiles)
                    if (mediaFiles.isEmpty()) showView(noStatusFoundLayout) else hideView(noStatusFoundLayout)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call builds and preloads a new interstitial. SavedAdLoadListener is given this
     * fragment, and delegate callbacks go to NoOpAdCallback.
     */
    private fun loadInterstitialAd(param: String) {
        interstitialAd = InterstitialAd(activity, param)
        interstitialAd!!.listener = SavedAdLoadListener(this@StatusSaverFragmentSaved)
        interstitialAd!!.delegateCallback = NoOpAdCallback()
        interstitialAd!!.preload()
    }

    /**
     * Runs the checks in order: first the write permission (request code 100, answered in
     * onRequestPermissionsResult). Then, from API 26, a saved folder URI whose stored string ends
     * with ".Statuses". Only when both pass does it load. A missing or non-matching URI reopens
     * the picker.
     */
    private fun checkStoragePermission() {
        if (!hasStoragePermission()) {
            requestPermissions(
                    arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                    100
            )
            return
        }
        if (Build.VERSION.SDK_INT >= 26) {
        if (!this.hasFolderUri()) {
            openFolderPicker()
            return
        }
        val intent = PrefsWrapper.with(activity).getString("folder_uri", null)
        if (!(intent != null && intent.endsWith(".Statuses"))) {
            openFolderPicker()
            return
        }
        }
        launchCorountine()
    }

    private fun hasStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            activity,
            "android.permission.WRITE_EXTERNAL_STORAGE"
        ) == 0
    }

    /**
     * Copies a document's content into the cache directory, under the display name reported by the
     * content resolver, and returns the copy's absolute path. It returns null when the query gives
     * no cursor or any step throws.
     */
    private fun getFilePathFromUri(uri: Uri): String? {
        try {
            val projection = arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DISPLAY_NAME
            )

            // Query the content resolver to retrieve the display name
            val cursor = activity.contentResolver.query(uri, projection, null, null, null)
            if (cursor != null) {
                val id = cursor.use {
                    cursor.moveToFirst()

                    // Extract the file name from the cursor
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))
                }
                // FileOutputStream truncates an existing file, so a same-named document overwrites
                // the earlier copy on every load.
                val file = File(activity.cacheDir, id)
                val inputStream: InputStream? = activity.contentResolver.openInputStream(uri)
                inputStream.use {
                    FileOutputStream(file).use { outputStream ->
                        val buffer = ByteArray(Math.min(inputStream!!.available(), 1048576).coerceAtLeast(DEFAULT_BUFFER_SIZE))
                        var read: Int
                        while ((inputStream.read(buffer).also { read = it }) != -1) {
                            outputStream.write(buffer, 0, read)
                        }
                    }
                }
                return file.absolutePath
            } else {
                Log.d("", "returnCursor is null")
            }
        } catch (e: java.lang.Exception) {
            Log.d("", "exception caught at getFilePath(): $e")
        }

        return null
    }

    private fun hasFolderUri(): Boolean {
        return PrefsWrapper.with(activity).getString("folder_uri", null) != null
    }

    // Converts the saved tree URI into a /storage file path
    private fun getFolderPath(): File {
        val uriString = PrefsWrapper.with(activity).getString("folder_uri", null)
        val uri = Uri.parse(uriString)
        val documentFile = DocumentFile.fromTreeUri(activity, uri)
        val a = Uri.parse(uriString).path.toString()
        // Drops the first five characters of the URI path before splitting the volume id from the
        // relative path at the first ':'.
        val split = a.substring(5)
        val result = StringBuilder("/storage")
        var start = 0
        for (i in split.indices) {
            if (split[i] == ':') {
                start = i + 1
                result.append('/')
                break
            }
            result.append(split[i])
        }
        for (i in start until split.length) {
            result.append(split[i])
        }

        // Worked example: a tree path "/tree/primary:Android/media" becomes
        // "/storage/primary/Android/media" above. Characters 9 to 15 are then "primary", so it is
        // rewritten to the external storage directory + "/Android/media". Any other volume id keeps
        // "/storage/<id>/...". The path needs at least five leading characters and the built
        // string at least sixteen, or substring throws.
        val toCheck = result.substring(9, 16)
        var storagePath = result.toString()
        if (toCheck.equals("primary", ignoreCase = true)) {
            // Index 17 skips "/storage/" (9 characters), "primary" (7) and the following '/', so
            // after holds only the relative path.
            val after = result.substring(17)
            storagePath = "${Environment.getExternalStorageDirectory().path}/$after"
        }
        return File(storagePath)
    }

    /**
     * From API 26 the folder always comes from the saved tree URI, whatever mediaType is. Below
     * that, type 2 creates the saved folder if needed and returns it even if mkdirs fails.
     */
    private fun getPath(): File {
        if (Build.VERSION.SDK_INT >= 26) {
            return this.getFolderPath()
        }
        when (mediaType) {
            2 -> {
                if (!savedDirectory.exists()) {
                    savedDirectory.mkdirs()
                    return savedDirectory
                }
                return savedDirectory
            }
            else -> {
                if (sourceType != 3) {
                    val packageManager = (activity as Activity).packageManager!!
                    // getPackageInfo throws NameNotFoundException when the package is absent. That
                    // is reported and treated as not installed.
                    val isBusinessInstalled = try {
                        packageManager.getPackageInfo("com.whatsapp.w4b", 1)
                        true
                    } catch (e: PackageManager.NameNotFoundException) {
                        AdUtils.reportCrash(e)
                        false
                    }
                    if (isBusinessInstalled) {
                        return businessStatusDirectory
                    }
                }
                return mediaDirectory
            }
        }
    }

    /**
     * Same as getPath, except the fallback for types 0 and 1 is legacyMediaDirectory. That gives
     * launchCorountine a second location to try.
     */
    private fun getPathOld(): File {
        if (Build.VERSION.SDK_INT >= 26) {
            return this.getFolderPath()
        }
        when (mediaType) {
            2 -> {
                if (!savedDirectory.exists()) {
                    savedDirectory.mkdirs()
                    return savedDirectory
                }
                return savedDirectory
            }
            else -> {
                if (sourceType != 3) {
                    val packageManager = (activity as Activity).packageManager!!
                    val isBusinessInstalled = try {
                        packageManager.getPackageInfo("com.whatsapp.w4b", 1)
                        true
                    } catch (e: PackageManager.NameNotFoundException) {
                        AdUtils.reportCrash(e)
                        false
                    }
                    if (isBusinessInstalled) {
                        return businessStatusDirectory
                    }
                }
                return legacyMediaDirectory
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Does nothing without the write permission, or from API 26 without a saved folder URI; in
     * that case the user has to act through the empty-state view. The load runs in GlobalScope, so
     * it is not cancelled with the fragment. Each load replaces the whole list, so when loads
     * overlap, the one that finishes last wins.
     */
    private fun launchCorountine() {
        if (hasStoragePermission()) {
            if (Build.VERSION.SDK_INT >= 26) {
            if (!this.hasFolderUri()) {
                return
            }
            }
            when (mediaType) {
                // Types 0 and 1 try the current path first and then the legacy path. If neither
                // exists, a toast is shown, a log event is sent and nothing loads.
                0, 1 -> if (getPath().exists()) {
                    GlobalScope.launch(Dispatchers.IO) {
                        loadStatuses(
                            "new"
                        )
                    }
                } else if (getPathOld().exists()) {
                    GlobalScope.launch(Dispatchers.IO) {
                        loadStatuses(
                            "old"
                        )
                    }
                } else {
                    AdUtils.showToastOrDefault(
                        activity,
                        "Status Directory not found", 0, 2
                    )
                    AdUtils.reportLog("status_directory_not_found")
                }
                // Type 2 loads without an existence check, because loadStatuses checks each saved
                // folder itself.
                2 -> GlobalScope.launch(Dispatchers.IO) {
                    loadStatuses(
                        "new"
                    )
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by cancelling, so its only way out is the Reopen button,
     * which starts the picker again. The message differs from API 30 on.
     */
    private fun showFolderDialog() {
        val materialDialog = MaterialDialog(activity)
        materialDialog.view.debugMode = false
        materialDialog.cancelable(false)
        materialDialog.cornerRadius(16.0f)
        materialDialog.title(text = "Alert")
        materialDialog.message(
            if (Build.VERSION.SDK_INT >= 30) R.string.directory_msg_for_latest else R.string.directory_msg_for_old
        )
        materialDialog.positiveButton(text = "Reopen") { openFolderPicker() }
        materialDialog.show()
    }

    /**
     * Reloads on every resume, including the return from the folder picker or the permission
     * dialog. That can overlap with the load started in onActivityResult.
     */
    override fun onResume() {
        super.onResume()
        loadedFiles.clear()
        viewHolder.notifyDataSetChanged()
        RefreshState.reset(null)
        launchCorountine()
    }

    /**
     * Only the picker's result code 12123 with RESULT_OK is handled. A cancelled pick is ignored
     * without any message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 12123) {
            if (data != null) {
                val treeUri = data.data
                if (treeUri != null) {
                    // The URI is saved only once it passes the checks below.
                    Log.i("Status Saver Frag", "got uri: $treeUri")
                    // A decoded URI such as ".../tree/primary:" ends with ':' and names a whole
                    // volume, so it is rejected and the picker dialog is shown again.
                    if (Uri.decode(treeUri.toString()).endsWith(":")) {
                        Toast.makeText(activity, "Cannot use root folder!", Toast.LENGTH_SHORT).show()
                        showFolderDialog()
                        return
                    } else if (Uri.decode(treeUri.toString()).endsWith(".Statuses")) {
                        PrefsWrapper.with(activity).save("folder_uri", treeUri.toString())
                        val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        // Taking the persistable grant keeps read and write access to the tree
                        // after the app restarts, which the saved "folder_uri" depends on.
                        activity.contentResolver.takePersistableUriPermission(treeUri, takeFlags)
                        launchCorountine()
                        return
                    } else {
                        Toast.makeText(activity, "Please select valid folder", Toast.LENGTH_SHORT).show()
                        showFolderDialog()
                        return
                    }
                }
                // Reached only when the result carries an Intent with no URI.
                AdUtils.showToastOrDefault(activity, "Sorry, We will not be able to show status.", 0, 2)
            }
        }
    }

    /**
     * Starts the system folder picker for request code 12123, with an initial location as a hint.
     */
    private fun openFolderPicker() {
        val intent: Intent
        val uri: String
        if (Build.VERSION.SDK_INT >= 29) {
            val sm = activity.getSystemService("storage") as StorageManager
            val primary = sm.primaryStorageVolume
            intent = primary.createOpenDocumentTreeIntent()
            // From API 29 the primary volume's own tree intent supplies a root URI. Switching
            // "/root/" to "/document/" and appending a fixed percent-encoded folder path turns it
            // into a document URI inside that volume.
            val parse = intent.getParcelableExtra<Uri>("android.provider.extra.INITIAL_URI")
                    .toString()
            uri = parse.replace("/root/", "/document/") + "%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses"
        } else {
            intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
            uri = "content://com.android.externalstorage.documents/document/primary%3AWhatsApp%2FMedia%2F.Statuses"
        }
        // Four raw flag values are added after the initial URI is set.
        intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse(uri))
        intent.addFlags(1)
        intent.addFlags(2)
        intent.addFlags(128)
        intent.addFlags(64)
        startActivityForResult(intent, 12123)
    }

    /**
     * The arguments are ignored and the permission is checked again directly. If it was granted,
     * checkStoragePermission goes on to the folder check and the load.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (hasStoragePermission()) {
            checkStoragePermission()
        } else {
            AdUtils.showToastOrDefault(activity, "Sorry, We will not be able to show status.", 0, 2)
        }
    }
}
