/*
 * Empty interface with no methods, usable only as a type tag for implementing classes.
 */
package app.callback;

public interface Marker {
}
