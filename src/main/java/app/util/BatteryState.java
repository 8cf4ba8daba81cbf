package app.util;

/** The battery's charge (percent) and what it is charging from. */
public class BatteryState {

    public int level;
    public boolean acCharging;
    public boolean usbCharging;
}
