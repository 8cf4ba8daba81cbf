/*
 * Stand-in for the Draco (WhiteOps) anti-fraud SDK: the listener of its start-up,
 * a = failed, b = initialized.
 */
package b.h.a;

public abstract class f_2 {
    public abstract void a(e_2 info);

    public abstract void b(e_2 info);
}
