/*
 * Holds one request group's pos ids as the listener passed to handleUnexistedIds.
 */
package app.advance;

import java.util.List;

import app.ads.task.AdListener;

public class AdvanceRequestListener implements AdListener {

    public final List posIds;

    public AdvanceRequestListener(List posIds) {
        this.posIds = posIds;
    }
}
