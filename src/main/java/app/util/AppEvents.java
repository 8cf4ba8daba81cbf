package app.util;

import app.eventbus.EventBus;

/** Events of the app that its parts publish on the event bus. */
public class AppEvents {
    public static final String TARGET_INSTALLED = "target_installed";

    /** The promoted app is installed. */
    public static void onTargetInstalled() {
        EventBus.InstanceHolder.INSTANCE.publish(TARGET_INSTALLED, null);
    }
}
