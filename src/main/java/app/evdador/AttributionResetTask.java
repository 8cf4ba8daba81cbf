/*
 * A delayed background task that, once its delay passes, fills the manager's clientId from the
 * current web user agent and clears clickUploaded.
 */
package app.evdador;

import app.ads.core.BackgroundTask;
import app.callback.AdUtils;

public class AttributionResetTask extends BackgroundTask.DelayedTask {

	public final AttributionManager owner;

	public AttributionResetTask(AttributionManager owner, long delay) {
		super(delay);
		this.owner = owner;
	}

	@Override
	public void onDelayed() {
		owner.clientId = AdUtils.getWebUserAgent();
		owner.clickUploaded = false;
	}
	
}
