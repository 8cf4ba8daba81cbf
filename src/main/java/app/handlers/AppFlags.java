/*
 * Holds a single static boolean switch, false until some code sets it.
 */
package app.handlers;

public final class AppFlags {
    public static boolean enabled;
}
