/*
 * After its delay, tracks each url in its own background task on the TaskExecutor. All tasks use
 * the web user agent read once at that moment, plus the same report type and source. The callback,
 * if set, is called once per url with that url's result, so three urls give three calls, possibly
 * on different threads and in any order.
 */
package app.evdador;

import ad.cache.MadsHelper;
import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import app.callback.AdUtils;

import java.util.List;

public final class ReportUrlsCallbackTask extends BackgroundTask.DelayedTask {

	public final List urls;
	public final ReportType reportType;
	public final String source;
	public final ResultCallback callback;

	public ReportUrlsCallbackTask(final List _urls ,final ReportType _reportType, final String _source, final ResultCallback _callback) {
		this.urls = _urls;
		this.reportType = _reportType;
		this.source = _source;
		this.callback = _callback;
	}

	@Override
	public void onDelayed() {
		final String userAgent = AdUtils.getWebUserAgent();

		// The raw list is cast, so any element that is not a String throws ClassCastException
		// here.
		for (final String url : (List<String>)this.urls) {
			TaskExecutor.getInstance().execute(new BackgroundTask("Report.Urls") {
				@Override
				public void doWork() {
					boolean  result =MadsHelper.trackUrl(url, userAgent, ReportUrlsCallbackTask.this.reportType,ReportUrlsCallbackTask.this.source);

					if(ReportUrlsCallbackTask.this.callback !=null){
						ReportUrlsCallbackTask.this.callback.onResult(result);
					}

				}

			}, 2);

		}

	}


}
