/*
 * Opens the text stored at a gallery item's position through AdUtils.startAdBrowser when the item
 * is clicked.
 */
package app.gallery;

import android.text.TextUtils;
import android.view.View;

import app.callback.AdUtils;

public class TextClickListener implements View.OnClickListener {
    public final GalleryAdapter owner;
    public final int position;

    public TextClickListener(GalleryAdapter outer, int position) {
        this.owner = outer;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when texts is null, empty, or has an empty string at this position.
        if (this.owner.texts != null && this.owner.texts.size() > 0 && !TextUtils.isEmpty(this.owner.texts.get(this.position))) {
            AdUtils.startAdBrowser(this.owner.texts.get(this.position), null, "");
        }
    }
}
