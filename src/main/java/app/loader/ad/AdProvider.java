/*
 * Contract exposing an ad unit id and a release step.
 */
package app.loader.ad;

public interface AdProvider {
    String getUnitId();
    void release();
}
