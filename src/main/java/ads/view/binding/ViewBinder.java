package ads.view.binding;

/** Marks a holder that binds one view. */
public interface ViewBinder {
}
