/*
 * Creates ReaderJsonParser and GeneratorWrapper objects over streams, strings and writers, and
 * shares one instance through getInstance. Every parser entry point ends in wrapParser and every
 * generator entry point ends in wrapGenerator. Each parser reads the enabled flag from this
 * factory when it is constructed.
 */
package app.json;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import u3.d_2;
import u3.f_2;

/**
 * {@link u3.c_2} implementation that reads JSON through the {@link X3.a_2} stream reader
 * and writes it through the {@link X3.c_2} stream writer.
 */
public class StreamJsonFactory extends u3.c_2 {
    /**
     * Starts false. Each parser reads it once, at construction.
     */
    private boolean enabled = false;

    /**
     * The holder class is initialized on first access, so the shared instance is built on the
     * first getInstance call without explicit locking.
     */
    public static StreamJsonFactory getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public d_2 a(OutputStream out, Charset enc) {
        return wrapGenerator(new OutputStreamWriter(out, enc));
    }

    @Override
    public f_2 b(InputStream in) {
        // Streams without an explicit charset are decoded as UTF-8, and c falls back here when
        // given a null charset.
        return wrapParser(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    @Override
    public f_2 c(InputStream in, Charset charset) {
        if (charset == null) return b(in);
        return wrapParser(new InputStreamReader(in, charset));
    }

    @Override
    public f_2 d(String content) {
        return wrapParser(new StringReader(content));
    }

    public d_2 wrapGenerator(Writer writer) {
        return new GeneratorWrapper(this, new X3.c_2(writer));
    }

    public f_2 wrapParser(Reader reader) {
        return new ReaderJsonParser(this, new X3.a_2(reader));
    }

    boolean isEnabled() {
        return enabled;
    }

    // Holds the lazily created shared instance
    static class InstanceHolder {
        static final StreamJsonFactory instance = new StreamJsonFactory();
    }

}
