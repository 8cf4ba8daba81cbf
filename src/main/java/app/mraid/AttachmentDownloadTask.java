/*
 * Downloads a file linked from a web page into a folder chosen by its MIME type. doWork only
 * records the URL's current download state. The download itself starts from onError, and only
 * while that state is still -1. The name comes from a Content-Disposition value with the exact
 * expected prefix, or else from the URL path, or else a random UUID plus the MIME type's
 * extension.
 */
package app.mraid;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import ad.util.AppContext;
import app.ads.core.BackgroundTask;
import app.ads.request.DownloadManager;
import app.applist2.AdDownloadHelper;
import app.download3.DownloadFileUtils;
import app.parcel.StorageConfig;
import app.parcel.StringPairParcel;
import app.task.FileDownloadItem;

import java.util.UUID;

public class AttachmentDownloadTask extends BackgroundTask {

	public final MraidOwner owner;
	public final String url;
	public final String contentDisposition;
	public final String mimeType;
	public final long contentLength;

	/**
	 * Holds the value of AdDownloadHelper.getDownloadState for url; it starts at -1.
	 */
	public int downloadId = -1;

	public AttachmentDownloadTask(final MraidOwner owner, final String url,
			final String contentDisposition, final String mimeType,
			final long contentLength) {
		this.owner = owner;
		this.url = url;
		this.contentDisposition = contentDisposition;
		this.mimeType = mimeType;
		this.contentLength = contentLength;
	}

	@Override
	public void doWork() {
		downloadId = AdDownloadHelper.getDownloadState(url);
	}

	@Override
	public void onError(final Exception e) {
		if (downloadId != -1) {
			return;//if already started, don't start it again
		}

		String fileName = DownloadFileUtils.getFileName(Uri.parse(url)
				.getPath());
		if (!TextUtils.isEmpty(contentDisposition)) {
			// Matching is exact and case-sensitive, so "attachment; filename=" with a space keeps
			// the URL-derived name. Example: attachment;filename="report.pdf" yields "report.pdf"
			// here, and report.pdf once the quotes are stripped.
			String cntFileName = "attachment;filename=";
			int idx = contentDisposition.lastIndexOf(cntFileName);
			if (idx >= 0) {
				fileName = contentDisposition.substring(idx
						+ cntFileName.length());
				if (fileName != null) {
					// A lone quote has first and last index 0, and substring(1, 0) would throw, so
					// it is left as it is.
					if (!TextUtils.equals("\"", fileName)) {
						int indexofQuotation = fileName.indexOf('"');
						int lastIndexofQuotation = fileName.lastIndexOf('"');
						// strip surrounding quotes
						if (indexofQuotation == 0
								&& lastIndexofQuotation == fileName
										.length() - 1) {
							fileName = fileName.substring(1,
									fileName.length() - 1);
						}
					}
				}
			}
		}

		// Keeps only the text after the last / or \, so ../x/a.pdf becomes a.pdf and the file
		// stays inside the chosen folder.
		fileName = lastPathSegment(fileName);

		if (TextUtils.isEmpty(fileName)) {
			String extension = MimeTypeMap.getSingleton()
					.getExtensionFromMimeType(mimeType);
			fileName = UUID.randomUUID() + "." + extension;
		}

		String path = MraidOwner.getMimeFolder(mimeType);
		Context context = AppContext.context;
		String dir = MraidOwner.getBaseDir(this.owner) + "/FDWeb/" + path;
		if (!TextUtils.isEmpty(url)) {
			StorageConfig info = new StorageConfig();
			info.extras.put("id", AdDownloadHelper.buildTaskId(url));
			info.extras.put("name", fileName);
			info.extras.put("file_size", contentLength);
			FileDownloadItem item = new FileDownloadItem(info);
			StringPairParcel source = new StringPairParcel("apk_download_url", url);
			DownloadManager.getInstance().startDownload(context, item, source, dir);
		}
	}

	private static String lastPathSegment(final String name) {
		if (name == null) {
			return null;
		}
		String segment = name.substring(Math.max(name.lastIndexOf('/'),
				name.lastIndexOf('\\')) + 1);
		// A bare . or .. becomes empty, which makes the caller fall back to a UUID name.
		if (".".equals(segment) || "..".equals(segment)) {
			return "";
		}
		return segment;
	}
}
