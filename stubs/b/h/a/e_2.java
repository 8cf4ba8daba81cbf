/*
 * Stand-in for the Draco (WhiteOps) anti-fraud SDK, which cannot be had here; its classes keep
 * the obfuscated names the app calls them by. This one: a result, code (0 = ok) and message.
 */
package b.h.a;

public class e_2 {
    public final int a;
    public final String b;

    public e_2(int code, String message) {
        this.a = code;
        this.b = message;
    }
}
