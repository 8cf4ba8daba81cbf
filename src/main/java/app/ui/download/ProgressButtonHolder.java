/*
 * Keeps a TextProgressButton and uses it as the enclosing instance of the inner class d_2.
 */
package app.ui.download;

import com.brivatix.widget.TextProgressButton;

public class ProgressButtonHolder extends TextProgressButton.d_2 {

    public final TextProgressButton button;

    public ProgressButtonHolder(TextProgressButton button) {
        button.super(null);
        this.button = button;
    }
}
