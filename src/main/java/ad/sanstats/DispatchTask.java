/*
 * Runnable that carries a trigger and a portal name, and when run passes them to
 * SanStatsManager.doDispatch on whatever thread executes it.
 */
package ad.sanstats;

public class DispatchTask implements Runnable {
    public final SanStatsManager manager;

    public final UploadPolicy.Trigger type;
    public final String portal;

    public DispatchTask(final SanStatsManager manager, final UploadPolicy.Trigger type, final String portal) {
        this.manager = manager;
        this.type = type;
        this.portal = portal;
    }

    @Override
    public void run() {
        manager.doDispatch(this.type, this.portal);
    }
}
