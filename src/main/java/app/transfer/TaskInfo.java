/*
 * Snapshots a download-client task as final fields. The enum maps the client's numeric status
 * codes to states through BY_VALUE, which is filled once when the enum class loads.
 */
package app.transfer;

import java.util.HashMap;
import java.util.Map;

import app.parcel.AdTask;

/**
 * The state of a download as the download client tells it.
 */
public class TaskInfo {

    public enum State {
        WAITING(0), PROCESSING(1), USER_PAUSE(2), AUTO_PAUSE(3), ERROR(4), COMPLETED(5);

        public static final Map<Integer, State> BY_VALUE = new HashMap<>();

        static {
            for (State s : values()) {
                BY_VALUE.put(s.value, s);
            }
        }

        public final int value;

        State(int value) {
            this.value = value;
        }
    }

    public final String url;
    public final State state;
    public final long completed;
    public final long total;

    public TaskInfo(AdTask task) {
        this.url = task.url;
        // The client's status is matched by constant name, so each of its status names must also
        // be a State constant, or valueOf throws IllegalArgumentException.
        this.state = State.valueOf(task.status.name());
        this.completed = task.completeSize;
        this.total = task.content.size;
    }
}
