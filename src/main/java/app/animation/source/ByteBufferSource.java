/*
 * Turns a subclass-supplied ByteBuffer into a ReaderSource: each createReader call wraps whatever
 * readBuffer then returns in a ByteBufferReader.
 */
package app.animation.source;

import com.github.penfeizhou.animation.io.Reader;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class ByteBufferSource implements ReaderSource {
    public abstract ByteBuffer readBuffer();

    @Override
    public Reader createReader() throws IOException {
        return new com.github.penfeizhou.animation.io.ByteBufferReader(readBuffer());
    }
}
