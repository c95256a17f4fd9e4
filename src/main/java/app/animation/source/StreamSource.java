/*
 * Lets subclasses supply only an InputStream; createReader is final and synchronized on the
 * instance, and calls openStream on every invocation before wrapping the result in a StreamReader.
 */
package app.animation.source;

import com.github.penfeizhou.animation.io.Reader;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamSource implements ReaderSource {
    public abstract InputStream openStream() throws IOException;

    @Override
    public synchronized final Reader createReader() throws IOException {
        return new com.github.penfeizhou.animation.io.StreamReader(openStream());
    }
}
