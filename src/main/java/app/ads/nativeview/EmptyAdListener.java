package app.ads.nativeview;

/**
 * Every callback is a no-op, so ad events are ignored.
 */
public final class EmptyAdListener implements b.g.c.p.e_2 {
    @Override
    public void a() {
    }

    @Override
    public void b(boolean value) {
    }

    @Override
    public void c() {
    }

    @Override
    public void d(b.g.c.a error) {
    }

    @Override
    public void e() {
    }
}
