/*
 * Callback interface that receives one File at a time and may throw IOException.
 */
package app.cache;

import java.io.File;
import java.io.IOException;

public interface FileVisitor {
    void visit(File file) throws IOException;
}
