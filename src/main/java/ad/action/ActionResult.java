/*
 * Outcome of a handler's `perform`: whether the action succeeded and whether its action tracker
 * should be reported. Instances are made only through `Builder`.
 */
package ad.action;

public class ActionResult {
    public boolean success;

    public boolean tracked;

    public ActionResult(Builder builder) {
        this.success = builder.success;
        this.tracked = builder.tracked;
    }

    public static class Builder {
        public final boolean success;

        public boolean tracked;

        public boolean reported;

        public Builder(boolean success) {
            this.success = success;
            // `tracked` starts true, so a handler must clear it to keep callers from reporting the
            // tracker.
            this.tracked = true;
        }

    }
}
