package fileaccess;

import okio.Sink;
import okio.Source;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * File access through okio's Source and Sink. The open methods report a missing file with
 * FileNotFoundException, while exists and length declare no exception.
 */
public interface FileOperations {

    Source openInput(File src) throws FileNotFoundException;

    Sink openOutput(File dst) throws FileNotFoundException;

    Sink openAppend(File dst) throws FileNotFoundException;

    void createFile(File path) throws IOException;

    void delete(File path) throws IOException;

    void copy(File src, File dst) throws IOException;

    boolean exists(File path);

    long length(File path);

}
