/*
 * Contract for producing an animation Reader; creating one may throw IOException.
 */
package app.animation.source;

import com.github.penfeizhou.animation.io.Reader;

import java.io.IOException;

public interface ReaderSource {

    Reader createReader() throws IOException;
}
