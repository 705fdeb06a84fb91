/*
 * Forwards each call of the d_2 generator interface to one method of the X3.c_2 writer. It holds
 * no state beyond the two references set in the constructor. StreamJsonFactory.wrapGenerator
 * creates it around a Writer, and close and flush go straight to the delegate.
 */
package app.json;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

import u3.d_2;

/**
 * Adapts the {@link X3.c_2} stream writer to the {@link d_2} generator API.
 */
class GeneratorWrapper extends d_2 {
    private final StreamJsonFactory factory;
    private final X3.c_2 delegate;

    GeneratorWrapper(StreamJsonFactory factory, X3.c_2 delegate) {
        this.factory = factory;
        this.delegate = delegate;
        // Called once at construction, before any value can be written through this wrapper.
        this.delegate.x(true);
    }

    @Override
    public void a() {
        // Passes a fixed two-space string to the delegate's w method.
        delegate.w("  ");
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public void f(boolean v) throws IOException {
        delegate.I(v);
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public void g() throws IOException {
        delegate.j();
    }

    @Override
    public void j() throws IOException {
        delegate.k();
    }

    @Override
    public void k(String v) {
        delegate.m(v);
    }

    @Override
    public void l() throws IOException {
        delegate.o();
    }

    @Override
    public void m(double v) throws IOException {
        delegate.B(v);
    }

    @Override
    public void n(float v) throws IOException {
        delegate.C(v);
    }

    @Override
    public void o(int v) throws IOException {
        delegate.D(v);
    }

    @Override
    public void p(long v) throws IOException {
        // Int and long values both go to the delegate's D method.
        delegate.D(v);
    }

    @Override
    public void q(BigDecimal d) throws IOException {
        delegate.E(d);
    }

    @Override
    public void s(BigInteger bi) throws IOException {
        delegate.E(bi);
    }

    @Override
    public void t() throws IOException {
        delegate.c();
    }

    @Override
    public void u() throws IOException {
        delegate.f();
    }

    @Override
    public void w(String n) throws IOException {
        delegate.G(n);
    }

}
