/*
 * Holds one static reference of its own type, which is null until something assigns it.
 */
package ads.fullscreen;

public class SharedHolder {
    public static SharedHolder instance;
}
