package fileaccess;

import streams.InputSource;
import streams.OutputSink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * File access through InputSource and OutputSink. The open methods report a missing file with
 * FileNotFoundException, while exists and length declare no exception.
 */
public interface FileOperations {

    InputSource openInput(File src) throws FileNotFoundException;

    OutputSink openOutput(File dst) throws FileNotFoundException;

    OutputSink openAppend(File dst) throws FileNotFoundException;

    void createFile(File path) throws IOException;

    void delete(File path) throws IOException;

    void copy(File src, File dst) throws IOException;

    boolean exists(File path);

    long length(File path);

}
