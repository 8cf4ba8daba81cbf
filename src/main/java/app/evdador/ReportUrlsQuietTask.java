/*
 * After its delay, tracks each url in its own background task, using the web user agent read once
 * at that moment. Each result from trackUrl is dropped, so a failure is neither retried nor
 * reported.
 */
package app.evdador;

import ad.cache.MadsHelper;
import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import app.callback.AdUtils;

import java.util.List;

public final class ReportUrlsQuietTask extends BackgroundTask.DelayedTask {

	public final List urls;
	public final ReportType reportType;
	public final String source;
	public ReportUrlsQuietTask(final List _urls ,final ReportType _reportType, final String _source) {
		this.urls = _urls;
		this.reportType = _reportType;
		this.source = _source;
	}

	@Override
	public void onDelayed() {
		final String userAgent = AdUtils.getWebUserAgent();

		for (final String url : (List<String>)this.urls) {
			TaskExecutor.getInstance().execute(new BackgroundTask("Report.Urls") {
				@Override
				public void doWork() {
					// The returned result is not used.
					MadsHelper.trackUrl(url, userAgent, ReportUrlsQuietTask.this.reportType,ReportUrlsQuietTask.this.source);
				}

			}, 2);

		}

	}

}
