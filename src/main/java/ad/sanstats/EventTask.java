/*
 * Runnable that stores one event through SanStatsManager.recordEvent, then picks an upload trigger
 * from the event's page type and asks doDispatch whether to start an upload.
 */
package ad.sanstats;

import java.util.Set;

import app.info.AppInfoLoader;
import app.info.Event;

public class EventTask implements Runnable {
    public final SanStatsManager manager;

    public final Event event;

    public EventTask(final SanStatsManager manager, final Event event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        // Recording comes first, so the event's header and storage are handled before doDispatch
        // may queue an upload.
        this.manager.recordEvent(this.event);

        //choose the dispatch trigger for this event
        UploadPolicy.Trigger type = null;
        switch (this.event.pageType) {
            case PageIn:
                final java.util.Set<String> launchers = AppInfoLoader.launcherActivities;
                // A PageIn counts as the homepage only when its page name is one of the launcher
                // activities; a null or empty launcher set makes every PageIn a PAGE_IN_EVENT.
                if (null != launchers && !launchers.isEmpty() && launchers.contains(this.event.pageName)) {
                    type = UploadPolicy.Trigger.IN_HOMEPAGE;
                }
                else {
                    type = UploadPolicy.Trigger.PAGE_IN_EVENT;
                }
                break;
            case PageOut:
                type = UploadPolicy.Trigger.PAGE_OUT_EVENT;
                break;
            default:
                type = UploadPolicy.Trigger.CUSTOM_EVENT;
                break;

        }
        // Only homepage dispatches use the homepage portal; every other trigger reports add_event.
        final String portal = UploadPolicy.Trigger.IN_HOMEPAGE == type ? "homepage" : "add_event";
        this.manager.doDispatch(type, portal);
    }
}
