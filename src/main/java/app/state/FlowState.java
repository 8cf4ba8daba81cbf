package app.state;

/** Counters the auto-resume check mixes; primary stays even and secondary odd on the normal path. */
public class FlowState {
    public static int primary = 0;
    public static int secondary = 1;
}
