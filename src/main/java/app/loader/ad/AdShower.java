/*
 * Single-method contract for an object that can display an ad.
 */
package app.loader.ad;

public interface AdShower {
    void show();
}
