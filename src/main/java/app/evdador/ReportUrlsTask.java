/*
 * After its delay, sends each url through trackUrl in its own background task with the same report
 * type and source, and ignores the results.
 */
package app.evdador;

import ad.cache.MadsHelper;
import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import app.callback.AdUtils;

import java.util.List;

public final class ReportUrlsTask extends BackgroundTask.DelayedTask {

	public final List urls;
	public final ReportType reportType;
	public final String source;
	public ReportUrlsTask(final List _urls ,final ReportType _reportType, final String _source) {
		this.urls = _urls;
		this.reportType = _reportType;
		this.source = _source;
	}

	@Override
	public void onDelayed() {
		// Read when the delay ends, not when the task is built, and shared by every url.
		final String userAgent = AdUtils.getWebUserAgent();

		for (final String url : (List<String>)this.urls) {
			TaskExecutor.getInstance().execute(new BackgroundTask("Report.Urls") {
				@Override
				public void doWork() {
					MadsHelper.trackUrl(url, userAgent, ReportUrlsTask.this.reportType,ReportUrlsTask.this.source);
				}

			}, 2);

		}

	}

}
