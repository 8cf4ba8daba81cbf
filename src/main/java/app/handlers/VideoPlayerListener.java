package app.handlers;

import android.util.Log;

import b.f.a.b.c2;
import b.f.a.b.d1;
import b.f.a.b.e1;
import b.f.a.b.m1;
import b.f.a.b.o1;
import b.f.a.b.o2.v0;
import b.f.a.b.p1;
import b.f.a.b.q1;
import b.f.a.b.r0;

import java.util.List;

/**
 * Every callback except s forwards its arguments, with this, to a static helper and adds nothing.
 * Most callbacks forward to q1.
 */
public final class VideoPlayerListener implements o1.e_2 {
    @Override
    public void A(o1.b_2 event) {
        q1.a(this, event);
    }

    @Override
    public void C(List list) {
        q1.b(this, list);
    }

    @Override
    public void I(c2 timeline, int reason) {
        q1.w(this, timeline, reason);
    }

    @Override
    public void J(float value) {
        q1.z(this, value);
    }

    @Override
    public void P(int value) {
        q1.m(this, value);
    }

    @Override
    public void Q(boolean flag, int value) {
        q1.k(this, flag, value);
    }

    @Override
    public void S(v0 groups, b.f.a.b.q2.l_2 selections) {
        q1.x(this, groups, selections);
    }

    @Override
    public void U(e1 data) {
        q1.i(this, data);
    }

    @Override
    public void X(boolean flag) {
        q1.s(this, flag);
    }

    @Override
    public void Y(int first, int second) {
        q1.v(this, first, second);
    }

    @Override
    public void Z(m1 parameters) {
        q1.l(this, parameters);
    }

    @Override
    public void a(boolean flag) {
        q1.t(this, flag);
    }

    @Override
    public void a0(b.f.a.b.m2.a metadata) {
        q1.j(this, metadata);
    }

    @Override
    public void b(b.f.a.b.u2.c0 size) {
        q1.y(this, size);
    }

    @Override
    public void c(o1.f_2 oldPosition, o1.f_2 newPosition, int reason) {
        q1.p(this, oldPosition, newPosition, reason);
    }

    @Override
    public void d(int value) {
        q1.n(this, value);
    }

    @Override
    public void d0(o1 player, o1.d_2 events) {
        q1.e(this, player, events);
    }

    /**
     * Keep each forwarding target as written: e, g, i, q and y go to p1, and m goes to u2.y, not
     * q1.
     */
    @Override
    public void e(boolean flag, int value) {
        b.f.a.b.p1.m(this, flag, value);
    }

    @Override
    public void g(boolean flag) {
        b.f.a.b.p1.e(this, flag);
    }

    @Override
    public void i(int value) {
        b.f.a.b.p1.n(this, value);
    }

    @Override
    public void i0(b.f.a.b.i2.a info) {
        q1.c(this, info);
    }

    @Override
    public void j0(int value, boolean flag) {
        q1.d(this, value, flag);
    }

    @Override
    public void l0(boolean flag) {
        q1.g(this, flag);
    }

    /**
     * The four arguments are passed through unchanged in the same order.
     */
    @Override
    public void m(int first, int second, int third, float ratio) {
        b.f.a.b.u2.y.a(this, first, second, third, ratio);
    }

    @Override
    public void n(List list) {
        q1.u(this, list);
    }

    @Override
    public void q(c2 timeline, Object obj, int reason) {
        b.f.a.b.p1.u(this, timeline, obj, reason);
    }

    @Override
    public void r(int value) {
        q1.r(this, value);
    }

    /**
     * The only callback with its own behaviour: it logs the error's message under the
     * "VideoActivity" tag and calls no helper.
     */
    @Override
    public void s(r0 error) {
        Log.e("VideoActivity", "onPlayerError - " + error.getMessage());
    }

    @Override
    public void v(boolean flag) {
        q1.f(this, flag);
    }

    @Override
    public void x() {
        q1.q(this);
    }

    @Override
    public void y() {
        b.f.a.b.p1.q(this);
    }

    @Override
    public void z(d1 mediaItem, int reason) {
        q1.h(this, mediaItem, reason);
    }
}
