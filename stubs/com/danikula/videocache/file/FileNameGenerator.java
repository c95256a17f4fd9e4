// Stand-in for com.danikula.videocache.file.FileNameGenerator of AndroidVideoCache (not served): names
// the cache file of a URL.
package com.danikula.videocache.file;

public interface FileNameGenerator {

    String generate(String url);
}
