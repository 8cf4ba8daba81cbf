/*
 * Shows status images found in a storage folder in a two-column grid, and loads native and
 * interstitial ads alongside them. onCreateView builds the views and ads and then calls
 * loadStatusesIfPermitted, which either requests storage permission or, on Android O and later,
 * opens the folder picker until a tree uri containing ".Statuses" is saved. onActivityResult saves
 * that uri and calls startLoading, which runs loadStatuses on the IO dispatcher; loadStatuses then
 * swaps the shared companion lists on the main thread and switches between the grid and the
 * no-status layout. onResume clears and reloads each time, and a tap on a grid item opens Slider
 * at that position.
 */
package app.ads.listeners

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.database.Cursor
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
import app.slider.gallery.MediaAdapter
import app.ads.core.InterstitialAd
import app.ads.core.NativeAd
import com.afollestad.materialdialogs.MaterialDialog
import app.sdk.SdkSetup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ads2.AdUtils
import app.state.RefreshState
import app.util.DocumentPathResolver
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import timemachine.timeunknown.settingpast.status_saver_kotlin.R
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider
import timemachine.timeunknown.settingpast.status_saver_kotlin.helper.RecyclerTouchListener
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper
import timemachine.timeunknown.settingpast.status_saver_kotlin.util.CommonUtility

/**
 * Fragment whose host context must be an Activity, because the orientation lock and the directory
 * getters cast it to one.
 */
class StatusSaverFragment : Fragment() {
    /**
     * Wraps the grid; loadStatuses hides it when no images are found and clears its spinner after
     * each load.
     */
    lateinit var pullToRefreshLayout: SwipeRefreshLayout
    /**
     * Holds the interstitial most recently created by loadNativeAd; every call replaces it.
     */
    lateinit var nativeAdLoader: InterstitialAd
    private lateinit var noStatusLayout: LinearLayout
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var statusRecyclerView: RecyclerView
    /**
     * Set at the start of onCreateView and returned by getHostContext; reading it earlier throws
     * because it is lateinit.
     */
    private lateinit var activity: Context
    private var statusFileList: ArrayList<File> = ArrayList()
    /**
     * Passed to the NativeAd created in onCreateView.
     */
    private val adPlacementIdFirst = "YOUR_NATIVE_PLACEMENT_ID"
    /**
     * Passed to loadNativeAd on every fourth grid tap.
     */
    private val adPlacementIdSecond = "YOUR_INTERSTITIAL_PLACEMENT_ID"
    /**
     * Both permissions are requested together, but hasStoragePermission checks only the write
     * permission.
     */
    private val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    lateinit var nativeAdContainer: FrameLayout
    /**
     * statusDir and statusDirOld compare this with WHATSAPP_MODE; when the two are equal they
     * return the fixed directories without a package lookup.
     */
    private var storageMode = WHATSAPP_MODE
    /**
     * Created in onCreateView and given statusFiles through setItems at the end of every load.
     */
    private lateinit var statusAdapter: MediaAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflate the status saver layout
        val view: View = inflater.inflate(R.layout.fragment_status_saver, container, false)
        // Must come first: getHostContext reads this field, and every later step of onCreateView
        // calls it.
        activity = requireContext()
        statusAdapter = MediaAdapter(getHostContext())

        //initialize global view variables
        pullToRefreshLayout = view.findViewById(R.id.pullToRefresh)
        statusRecyclerView = view.findViewById(R.id.statusRcV)
        statusRecyclerView.isNestedScrollingEnabled = false
        // Span count 2 gives two columns.
        gridLayoutManager = GridLayoutManager(getHostContext(), 2)

        // Starts visible; loadStatuses hides it again if the folder has no images.
        pullToRefreshLayout.showView()

        AdUtils.reportLog("image")
        // onResume calls reset again before each reload.
        RefreshState.reset(null)

        CommonUtility.recordScreenView(
            getHostContext(),
            "Status Saver Screen - Images",
            StatusSaverFragment::class.java.simpleName
        )

        //set no status oject click listener
        noStatusLayout = view.findViewById(R.id.no_status_found_ll)
        noStatusLayout.setOnClickListener(HelpClickListener(this))
        statusRecyclerView.layoutManager = gridLayoutManager
        statusRecyclerView.adapter = statusAdapter

        //set swipe refresh listener
        pullToRefreshLayout.setOnRefreshListener(RefreshListener(this))

        //check if fragment has required permissions
        loadStatusesIfPermitted()
        //lock the screen to its current orientation
        try {
            (getHostContext() as Activity).requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_LOCKED

            // Maps the current display rotation to the matching fixed orientation so the screen
            // stays as it is, for example ROTATION_90 becomes LANDSCAPE and ROTATION_180 becomes
            // REVERSE_PORTRAIT; any other value keeps the LOCKED request set just above.
            when ((getHostContext() as Activity).windowManager.defaultDisplay.rotation) {
                Surface.ROTATION_0 -> (getHostContext() as Activity).requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                Surface.ROTATION_90 -> (getHostContext() as Activity).requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                Surface.ROTATION_180 -> (getHostContext() as Activity).requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT

                Surface.ROTATION_270 -> (getHostContext() as Activity).requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }

        } catch (exception: RuntimeException) {

            // A ClassCastException from a non-Activity host is a RuntimeException, so it ends up
            // here and view creation continues unlocked.
            AdUtils.reportCrash(exception)

        }
        // The SDK is started on every view creation, with debug mode on and a key read from a
        // string resource.
        val settings = SdkSetup.Builder()
        settings.debugMode = true
        settings.start(getHostContext(), getString(R.string.mmxx))

        //handle native ad and its failed callback
        nativeAdContainer = view.findViewById(R.id.native_render_container)
        // The native ad uses the first placement id; NativeAdBinder receives the fragment and
        // ErrorAdListener receives the delegated callbacks.
        val ads = NativeAd(getHostContext(), adPlacementIdFirst)
        ads.listener = NativeAdBinder(this)
        ads.delegateCallback = ErrorAdListener()
        ads.startLoad()
        // Taps open Slider; long presses do nothing.
        val touch = RecyclerTouchListener(getHostContext(), statusRecyclerView,
            object : RecyclerTouchListener.ClickListener {
                override fun onItemClick(view: View, position: Int) {
                    try {

                        // getOrNull gives null for a position outside statusFiles, so a stale tap
                        // returns before the counter changes or anything opens.
                        statusFiles.getOrNull(position) ?: return
                        // The counter starts at 1. Taps read 1, 2 and 3 and store 2, 3 and 4; the
                        // fourth tap reads 4, and since 4 % 4 == 0 it preloads an interstitial and
                        // resets the counter to 1.
                        val click = PrefsWrapper.with(getHostContext())
                            .getInt("HomeImageClickCount", 1)
                        if (click % 4 == 0) {
                            loadNativeAd(adPlacementIdSecond)
                            PrefsWrapper.with(getHostContext())
                                .save("HomeImageClickCount", 1)
                        } else {
                            PrefsWrapper.with(getHostContext())
                                .save("HomeImageClickCount", click + 1)
                        }
                        val intent = Intent(getHostContext(), Slider::class.java)
                        // Slider receives the tapped index, media type 0 and the shared statusUris
                        // list under the key "fileUris".
                        intent.putExtra(getString(R.string.position), position)
                        intent.putExtra("Media_Type", 0)
                        intent.putExtra("fileUris", statusUris)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        getHostContext().startActivity(intent)

                    } catch (e: Exception) {
                        // Any failure while handling the tap is printed, and the tap is dropped.
                        e.printStackTrace()
                    }
                }

                override fun onItemLongClick(view: View, position: Int) {}
            })
        statusRecyclerView.addOnItemTouchListener(touch)


        return view
    }


    //loads statuses from the new status dir, or from the old one if the new one is missing
    fun startLoading() {
        // Does nothing without permission. On O and later it also waits for a saved folder uri,
        // which onActivityResult provides before calling this again.
        if (hasStoragePermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !hasSavedFolderUri()) {
                //do nothing
            } else {
                // On O and later both getters resolve to getStatusDirFromUri, so when that path is
                // missing the old-directory check fails as well and the toast is shown.
                if (statusDir.exists()) {
                    // The listing and any cache copies run off the main thread; loadStatuses moves
                    // back to Main itself to touch the views.
                    GlobalScope.launch(Dispatchers.IO) {
                        loadStatuses("new")
                    }
                } else {
                    if (statusDirOld.exists()) {
                        GlobalScope.launch(Dispatchers.IO) {
                            loadStatuses("old")
                        }
                    } else {
                        AdUtils.showToastOrDefault(getHostContext(), "Status Directory not found", 0, 2)
                        AdUtils.reportLog("status_directory_not_found")
                    }
                }
            }
        }
    }

    //shows an alert with a Reopen button on click of which folder picker is opened
    private fun showDirectoryDialog() {
        // The dialog cannot be cancelled, so Reopen is the only way out; the message depends on
        // whether the device runs Android R or later.
        MaterialDialog(getHostContext()).apply {
            view.debugMode = false
            cancelable(false)
            cornerRadius(16f)
            title(text = "Alert")
            message(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    R.string.directory_msg_for_latest
                } else {
                    R.string.directory_msg_for_old
                }
            )
            // Starts the picker again, whose result returns to onActivityResult; an invalid folder
            // leads back to this dialog, and this repeats until a usable folder is chosen.
            positiveButton(text = "Reopen") {
                openFolderPicker()
            }
            show()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    //prevents duplication of data in list
    override fun onResume() {
        // onResume also runs on first display, and onCreateView has already started a load by
        // then, so two loads can be in flight at once.
        super.onResume()
        // statusFileList is not the list the adapter shows; loadStatuses clears statusFiles before
        // adding, which is what keeps a reload from appending duplicates.
        statusFileList.clear()
        statusAdapter.notifyDataSetChanged()
        RefreshState.reset(null)
        startLoading()
    }


    //handles activity result of folder picker activity
    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and a cancelled picker, are ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_FOLDER_REQUEST_CODE) {
            if (data != null) {
                val outputZipFileUri: Uri? = data.data
                if (outputZipFileUri == null) {
                    AdUtils.showToastOrDefault(getHostContext(),
                        "Sorry, We will not be able to show status.", 0, 2
                    )
                } else {
                    // The uri is stored only once it passes the checks below. The persistable
                    // permission is taken only for a .Statuses folder.
                    Log.i("Status Saver Frag", "got uri: $outputZipFileUri")
                    // A decoded tree uri ending in a colon names a volume root with no folder
                    // after it, for example one ending in "primary:", so it is rejected and the
                    // dialog is shown again.
                    if (Uri.decode(outputZipFileUri.toString()).endsWith(":")) {
                        Toast.makeText(
                            getHostContext(),
                            "Cannot use root folder!",
                            Toast.LENGTH_SHORT
                        ).show()
                        showDirectoryDialog()
                    } else {
                        // Any picked path containing ".Statuses" is accepted; the uri is stored
                        // and a persistable read and write grant is taken so access survives
                        // restarts.
                        if (Uri.decode(outputZipFileUri.toString()).contains(".Statuses")) {
                            PrefsWrapper.with(getHostContext())
                                .save("folder_uri", outputZipFileUri.toString())
                            //grant persistable permission to access folder content
                            getHostContext().contentResolver.takePersistableUriPermission(
                                outputZipFileUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            )
                            // hasSavedFolderUri is now true, so startLoading proceeds to load.
                            startLoading()
                        } else {
                            Toast.makeText(
                                getHostContext(),
                                "Please select valid folder",
                                Toast.LENGTH_SHORT
                            ).show()
                            showDirectoryDialog()
                        }
                    }
                }
            }
        }
    }

    //checks if permission to write external storage is granted
    private fun hasStoragePermission(): Boolean {
        // The read permission is not checked on its own; loadStatusesIfPermitted requests both
        // permissions together whenever this returns false.
        return ContextCompat.checkSelfPermission(
            getHostContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    //returns current context of activity
    private fun getHostContext(): Context {
        // Returns the context captured in onCreateView rather than looking it up again.
        return activity
    }


    //copy the contents of file to cache folder of same file name
    private fun copyToCache(fileUri: Uri): String? {
        // Copies the content behind a document uri into cacheDir under its display name and
        // returns the copy's absolute path. It returns null when the query gives no cursor, when
        // the name resolves outside cacheDir, or on any exception. A later file with the same name
        // overwrites an earlier copy.
        var cursor: Cursor? = null
        var inputStream: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            // Only DISPLAY_NAME is read from the query result.
            val proj = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DISPLAY_NAME
            )

            cursor = getHostContext().contentResolver.query(fileUri, proj, null, null, null)

            if (cursor != null) {
                cursor.moveToFirst()
                val nameIndex: Int = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                // Taking File(...).name keeps only the last path segment, so a display name such
                // as "a/b.jpg" becomes "b.jpg".
                val fileName: String = File(cursor.getString(nameIndex)).name
                val cacheFolder = getHostContext().cacheDir
                val inputPFD = File(cacheFolder, fileName)
                // Canonicalising catches names that still escape the folder; a name of "..", for
                // example, resolves to the parent of cacheDir, fails the prefix test and returns
                // null.
                if (!inputPFD.canonicalPath.startsWith(cacheFolder.canonicalPath + File.separator)) {
                    Log.d("", "invalid file name at getFilePath(): $fileName")
                    return null
                }
                inputStream = getHostContext().contentResolver.openInputStream(fileUri)
                fos = FileOutputStream(inputPFD)

                // never use an empty buffer, reading into it would loop forever
                val buffer = ByteArray(
                    Math.max(DEFAULT_BUFFER_SIZE, Math.min(inputStream!!.available(), 1048576))
                )
                var read: Int
                // read returns -1 at end of stream, and only the count actually read is written on
                // each pass.
                while (inputStream.read(buffer).also { read = it } != -1) {
                    fos.write(buffer, 0, read)
                }

                // Close the input and output streams
                inputStream.close()
                fos.close()

                return inputPFD.absolutePath
            } else {
                Log.d("", "returnCursor is null")
            }
            return null
        } catch (e: Exception) {
            // Any failure is logged and falls through to the final return null; the finally block
            // closes whichever of the cursor and streams were opened.
            Log.d("", "exception caught at getFilePath(): $e")
        } finally {
            cursor?.close()
            inputStream?.close()
            fos?.close()
        }
        return null
    }

    //returns if there is a saved folder uri present in preferences
    private fun hasSavedFolderUri(): Boolean {
        // Any stored string counts here, whatever folder it names; the ".Statuses" check is done
        // in loadStatusesIfPermitted.
        val uri = PrefsWrapper.with(getHostContext())
            .getString("folder_uri", null)
        return uri != null
    }

    //opens the system folder picker at the statuses folder
    private fun openFolderPicker() {
        // Builds a folder-picker intent whose initial location points at the status folder on the
        // primary volume.
        var uri = ""
        val intent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val storageManager =
                (getHostContext().getSystemService(Context.STORAGE_SERVICE) as StorageManager)
            val storageVolume = storageManager.primaryStorageVolume
            intent = storageVolume.createOpenDocumentTreeIntent()
            // The volume intent's initial uri is a root uri; swapping "/root/" for "/document/"
            // and appending the URL-encoded relative path turns it into a document uri for the
            // status folder under Android/media.
            uri = intent.getParcelableExtra<Uri>(DocumentsContract.EXTRA_INITIAL_URI).toString()
                .replace(
                    "/root/",
                    "/document/"
                ) + "%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses"
        } else {
            // Below Q a plain tree-picker intent is used, with a fixed primary-volume document uri
            // as the starting point.
            intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            uri =
                "content://com.android.externalstorage.documents/document/primary%3AWhatsApp%2FMedia%2F.Statuses"
        }

        // The initial uri is only a starting location; the user can still pick any folder, which
        // is why onActivityResult validates the result.
        intent.putExtra(
            DocumentsContract.EXTRA_INITIAL_URI,
            Uri.parse(uri)
        )
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        // The result comes back to onActivityResult under PICK_FOLDER_REQUEST_CODE.
        startActivityForResult(intent, PICK_FOLDER_REQUEST_CODE)

    }

    //handles permission result and can load statuses if permitted
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // requestCode and grantResults are ignored; the permission is checked again directly, and
        // on success the flow continues to the picker or the load.
        if (hasStoragePermission()) {
            loadStatusesIfPermitted()
        } else {
            AdUtils.showToastOrDefault(getHostContext(), "Sorry, We will not be able to show status.", 0, 2)
        }
    }

    //checkes if required stoarge permission is available
    //and if grant it to laod status from status dir
    private fun loadStatusesIfPermitted() {
        // Without permission, the request's result arrives in onRequestPermissionsResult, which
        // calls this method again once permission is granted.
        if (!hasStoragePermission()) {
            requestPermissions(
                storagePermissions,
                READ_WRITE_STORAGE_REQUEST_CODE
            )
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!hasSavedFolderUri()) {
                    openFolderPicker()
                    return
                }
                val uri = PrefsWrapper.with(getHostContext())
                    .getString("folder_uri", null)
                // A saved uri that lacks ".Statuses", such as a Download folder tree, sends the
                // user back to the picker instead of loading.
                if (uri == null || !uri.contains(".Statuses")) {
                    openFolderPicker()
                    return
                }
            }
            startLoading()
        }
    }


    //shows a view if hidden
    private fun View.showView() {
        if (this.visibility != View.VISIBLE)
            this.visibility = View.VISIBLE
    }

    //hides a view if shown
    private fun View.hideView() {
        if (this.visibility == View.VISIBLE)
            // GONE rather than INVISIBLE, so the hidden view takes up no layout space.
            this.visibility = View.GONE
    }

    //builds the status directory path from the saved tree uri
    private fun getStatusDirFromUri(): File {
        // Turns the saved tree uri into a file path. For a uri whose decoded path is
        // "/tree/primary:Android/media/x/.Statuses", substring(5) leaves
        // "/primary:Android/media/x/.Statuses" and the builder produces
        // "/storage/primary/Android/media/x/.Statuses".
        val uri = PrefsWrapper.with(getHostContext())
            .getString("folder_uri", null)
        DocumentFile.fromTreeUri(getHostContext(), Uri.parse(uri))
        // Uri.path is already decoded, so encoded colons and slashes in the tree id appear here as
        // plain characters.
        val uriString = Uri.parse(uri).path.toString()
        val path: String =
            uriString.substring(5)

        val builder = StringBuilder("/storage")

        // Only the first colon becomes a slash; any colons after it are copied unchanged.
        var descentPersistent = false
        path.forEachIndexed { i, ch ->
            if (descentPersistent) {
                builder.append(ch) // copy the rest after the colon
                return@forEachIndexed
            }

            if (ch == ':') {
                descentPersistent = true
                builder.append('/')
            } else builder.append(ch)
        }
        // without a colon the whole path is appended a second time
        if (!descentPersistent) {
            builder.append(path)
        }
        // "/storage/" is nine characters, so characters 9 to 15 hold the volume name. When that
        // name is "primary", the external storage directory plus everything from index 17 on is
        // used, giving "<external>/Android/media/x/.Statuses"; a volume such as "1A2B-3C4D" keeps
        // "/storage/1A2B-3C4D/...".
        var resultPath =
            if (builder.substring(9, 16).equals("primary", ignoreCase = true)) {
                Environment.getExternalStorageDirectory().path + ("/" + builder.substring(
                    17
                ))
            } else {
                builder.toString()
            }
        return File(resultPath)
    }

    //returns status directory based on whatsapp mode selected i.e norma lor businedd
    private val statusDir: File
        get() {
            // On O and later the folder always comes from the saved uri. Below O, a matching
            // storageMode gives newStatusDir; otherwise an installed business package selects
            // businessStatusDir.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return getStatusDirFromUri()
            }
            if (storageMode == WHATSAPP_MODE) {
                return newStatusDir
            }
            var isWhatsappInstalled = false
            val pm: PackageManager = (getHostContext() as Activity).packageManager
            try {
                pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES)
                isWhatsappInstalled = true
            } catch (e: PackageManager.NameNotFoundException) {
                // A missing package is reported and the default directory is used.
                AdUtils.reportCrash(e)
            }

            return if (isWhatsappInstalled) {
                businessStatusDir
            } else {
                newStatusDir
            }
        }

    //returns the old status directory based on whatsapp mode selected i.e normal or business
    private val statusDirOld: File
        get() {
            // Follows the same rules as statusDir, but falls back to oldStatusDir.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return getStatusDirFromUri()
            }
            if (storageMode == WHATSAPP_MODE) {
                return oldStatusDir
            }
            var isWhatsappInstalled = false
            val pm: PackageManager = (getHostContext() as Activity).packageManager
            try {
                pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES)
                isWhatsappInstalled = true
            } catch (e: PackageManager.NameNotFoundException) {
                AdUtils.reportCrash(e)
            }

            return if (isWhatsappInstalled) {
                businessStatusDir
            } else {
                oldStatusDir
            }
        }

    //default status directory, under Android/media on Android 11 and later
    private val newStatusDir =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File(
                Environment.getExternalStorageDirectory()
                    .absolutePath + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses"
            )
        } else {
            File(
                Environment.getExternalStorageDirectory()
                    .absolutePath + "/WhatsApp/Media/.Statuses"
            )
        }

    //legacy status directory in the storage root
    private val oldStatusDir =
        File(Environment.getExternalStorageDirectory().absolutePath + "/WhatsApp/Media/.Statuses")

    //status directory of whatsapp business
    private val businessStatusDir =
        File(Environment.getExternalStorageDirectory().toString() + "/WhatsApp Business/Media/.Statuses")

    // directory in DCIM where statuses are saved
    private val savedStatusDir =
        File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM + "/statusSaver")


    // loads an interstitial ad for the given placement id
    private fun loadNativeAd(s: String) {
        // Only preloads the interstitial; RefreshAdListener receives the fragment and
        // NoOpAdListener receives the delegated callbacks.
        nativeAdLoader = InterstitialAd(getHostContext(), s)
        nativeAdLoader.listener = RefreshAdListener(this)
        nativeAdLoader.delegateCallback = NoOpAdListener()
        nativeAdLoader.preload()
    }

    //coroutine to loadstatus either from new status dir or old status dir
    private suspend fun loadStatuses(dir: String) {
        // The dir argument matters only below O; from O on the folder always comes from the saved
        // tree uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val uri = PrefsWrapper.with(getHostContext())
                .getString("folder_uri", null)
            // returns directory of required folder
            // from the saved uri
            val root = DocumentFile.fromTreeUri(
                getHostContext().applicationContext,
                Uri.parse(uri)
            )

            // A root that cannot be both read and written gives no files, so the load finishes
            // with an empty list and the no-status layout.
            val files = if (root!!.exists() && root.isDirectory &&
                root.canRead() &&
                root.canWrite()
            )
                root.listFiles() else null

            try {
                val list = ArrayList<File>()
                val uriList = ArrayList<String>()
                //iterate over files inside it and
                //add its path to array list
                files?.let {
                    for (doc in it) {
                        // The resolved path serves only for the image-type check; the copy itself
                        // reads through the document uri.
                        val file = File(DocumentPathResolver.getFilePath(doc!!, getHostContext()))
                        if (AdUtils.isImageFile(file)) {
                            val docUri = doc.uri
                            // Each image is copied into cacheDir so the list can hold plain File
                            // objects. An image whose copy fails is skipped.
                            val tempCopy = copyToCache(docUri) ?: continue
                            // The copy gets the original document's timestamp, so sorting by
                            // modification time reflects when the status was written rather than
                            // when it was copied.
                            list.add(File(tempCopy).apply { setLastModified(doc.lastModified()) })
                            // The resolved path of each image that was kept is recorded here, and
                            // the whole list is later handed to Slider.
                            uriList.add(DocumentPathResolver.getFilePath(doc, getHostContext()))
                        }
                    }
                    // Lists of zero or one entries skip the comparator.
                    if (list.size > 1) {
                        list.sortWith(ModifiedDescComparator())
                    }
                }
                // The lists are swapped on Main together with the views, since the adapter reads
                // them there and views may only be changed on the main thread.
                // onViewCreated and onResume each start a load: the shared lists are swapped one load at a time
                withContext(Dispatchers.Main) {
                    // Both branches lock on the companion object itself, the same object that
                    // holds the shared lists.
                    synchronized(Companion) {
                        statusFiles.clear()
                        statusFiles.addAll(list)
                        statusUris.clear()
                        statusUris.addAll(uriList)
                    }
                    // Stops the pull-to-refresh spinner whether or not anything was found.
                    pullToRefreshLayout.isRefreshing = false
                    // When the list is empty the grid is hidden and the tappable no-status layout
                    // is shown in its place.
                    if (statusFiles.isEmpty()) {
                        pullToRefreshLayout.hideView()
                        noStatusLayout.showView()
                    } else {
                        noStatusLayout.hideView()
                        pullToRefreshLayout.showView()
                    }
                    // The adapter is given the companion list itself, not a copy made here.
                    statusAdapter.setItems(statusFiles)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                val list = ArrayList<File>()
                // "new" selects statusDir and anything else selects statusDirOld; if listFiles
                // returns null the !! throws, the catch prints it, and the list on screen stays as
                // it was.
                for (file in (if (dir == "new") statusDir else statusDirOld).listFiles()!!) {
                    if (AdUtils.isImageFile(file)) {
                        list.add(file)
                    }
                }
                if (list.size > 1)
                    // Only image files were added; lists of zero or one entries are left unsorted.
                    list.sortWith(ModifiedDescFileComparator())

                withContext(Dispatchers.Main) {
                    synchronized(Companion) {
                        statusFiles.clear()
                        statusFiles.addAll(list)
                    }
                    pullToRefreshLayout.isRefreshing = false
                    if (statusFiles.isEmpty()) {
                        pullToRefreshLayout.hideView()
                        noStatusLayout.showView()
                    } else {
                        noStatusLayout.hideView()
                        pullToRefreshLayout.showView()
                    }
                    statusAdapter.setItems(statusFiles)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * The value storageMode starts with.
         */
        private const val WHATSAPP_MODE = 3
        /**
         * Matched in onActivityResult to recognise the folder picker's result.
         */
        private const val PICK_FOLDER_REQUEST_CODE = 12123
        /**
         * Passed to requestPermissions; onRequestPermissionsResult does not compare it.
         */
        private const val READ_WRITE_STORAGE_REQUEST_CODE = 100

        /**
         * Kept in the companion, so it is shared by every instance of this fragment; loadStatuses
         * replaces its contents under the companion lock, and the tap handler checks positions
         * against it.
         */
        var statusFiles: ArrayList<File> = ArrayList()
        /**
         * Filled only by the O-and-later branch of loadStatuses and sent to Slider as the
         * "fileUris" extra.
         */
        var statusUris: ArrayList<String> = ArrayList()
    }

}
