/*
 * An interface with no methods or constants, so implementing it adds no behavior.
 */
package app.source;

public interface EmptyMarker {

}
