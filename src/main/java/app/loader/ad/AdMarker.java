/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package app.loader.ad;

public interface AdMarker {
}
