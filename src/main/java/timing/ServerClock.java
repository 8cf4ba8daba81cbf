package timing;

/**
 * Clock that shifts the system time by an offset and never reports a time
 * earlier than the last known server time.
 */
public class ServerClock {

    public static ServerClock instance;
    public long serverTime;
    public long offset;


    public static ServerClock getInstance(){
        if (instance== null){
            synchronized (ServerClock.class){
                if(instance==null){instance = new ServerClock();}
            }
        }
        return instance;
    }

    /**
     * Returns the system time plus the offset, but at least the server time.
     * Falls back to the plain system time while no server time is set.
     *
     * @return the adjusted time.
     */
    public long getAdjustedTime() {
        long calculatedTime;
        synchronized (this){
            // A serverTime of zero or less counts as unset, so the offset is ignored and plain
            // system time is returned.
            if (serverTime <=0) return System.currentTimeMillis();
            calculatedTime = System.currentTimeMillis() + offset;

            // The server time is a floor: with offset 500 and system time 1000 the result is 1500,
            // but with serverTime 2000 it is 2000.
            if (calculatedTime < serverTime) {
                // System time appears to have an error.
                // Server time is used instead.
                calculatedTime = serverTime;
            }
        }
        return calculatedTime;
    }

}
