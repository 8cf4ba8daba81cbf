/*
 * Collects the urls stored for a placement into the list given to the constructor, filling in the
 * effect type, and later sends that list through a ReportUrlTask on the TaskExecutor. The list is
 * both input and output: doWork appends to it, so it must be mutable, and onDelayed sends it as it
 * stands.
 */
package app.evdador;

import android.content.Context;

import ad.record.AdRecord;
import ad.record.AdRecordStore;
import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import app.callback.AdUtils;

import java.util.List;

public final class EffectReportTask extends BackgroundTask.DelayedTask {
	
	public final List urls;
	public final Context context;
	public final String placementId;
	public final int effectType;
	
	public EffectReportTask(Context context, String placementId, List urls, int effectType) {
		super();

		this.context = context;
		this.placementId = placementId;
		this.urls = urls;
		this.effectType = effectType;
	}
	
	@Override
	public void doWork() {
		AdRecordStore store = AdRecordStore.getInstance(context);
		
		AdRecord toReport = store.find(placementId);
		// A missing record, or one with no urls, leaves the list unchanged.
		if (toReport == null || toReport.urls.isEmpty()) return;
		
		for (String url: toReport.urls) {
			// Each {EFFECT_TYPE} becomes the decimal effect type; with an effectType of 3,
			// "t={EFFECT_TYPE}" becomes "t=3".
			urls.add(url.replace("{EFFECT_TYPE}", String.valueOf(effectType)));
		}
	}

	@Override
	public void onDelayed() {
		// Any exception is dropped, and the report is skipped.
		try {
			final List urls = this.urls;
			final String userAgent = AdUtils.getWebUserAgent();
			// An empty callback; the ReportUrlTask gets no custom handling of results.
			final EventDispatcher.Callback callback = new EventDispatcher.Callback () {};
			final EventDispatcher dispatcher = EventDispatcher.instance;
			
			TaskExecutor.getInstance().execute(new ReportUrlTask("ReportUrl", urls, userAgent, callback), 2);
		} catch (Exception oops) {
			// ignore
		}
	}


}
