/*
 * Holds a CompanionView for the view-binding layer through ViewBinder.
 */
package ads.fullscreen2;

import ads.view.binding.ViewBinder;

public class CompanionBinding implements ViewBinder {
    public final CompanionView view;

    public CompanionBinding(CompanionView view) {
        this.view = view;
    }
}
