/*
 * Tracks one cache key: its stored lengths and its clean and dirty files, one of each per cache
 * value. Every value index i gets a clean file named key.i and a dirty file key.i.tmp in the cache
 * directory. formatLengths turns the lengths into text.
 */
package app.cache.disk;

import config.DefaultConfig;

import java.io.File;

/** Maintains cached state for a entry. */
public final class CacheEntry {

  public final DiskCache cache;
  public final String key;

  public final long[] lengths;

  public final File[] cleanFiles;
  public final File[] dirtyFiles;

  public boolean readable;

  public DefaultConfig currentEditor;

  public CacheEntry(DiskCache cache, String key) {
    this.cache = cache;
    this.key = key;
    // All three arrays are sized by valueCount and share indexes, so index i means the same value
    // in each.
    lengths = new long[cache.valueCount];
    cleanFiles = new File[cache.valueCount];
    dirtyFiles = new File[cache.valueCount];

    // Reuse the same builder for each file name.
    StringBuilder fileBuilder = new StringBuilder(key).append('.');
    // Example: key "a" with valueCount 2 gives a.0, a.0.tmp, a.1 and a.1.tmp. Cutting the builder
    // back to "a." after each index stops the suffixes from piling up.
    int truncateTo = fileBuilder.length();
    for (int i = 0; i < cache.valueCount; i++) {
      fileBuilder.append(i);
      cleanFiles[i] = new File(cache.directory, fileBuilder.toString());
      fileBuilder.append(".tmp");
      dirtyFiles[i] = new File(cache.directory, fileBuilder.toString());
      fileBuilder.setLength(truncateTo);
    }
  }

  /** Returns the lengths, each preceded by a space. */
  public final String formatLengths() {
    // Lengths 5 and 12 give " 5 12"; with no lengths, nothing is appended.
    StringBuilder result = new StringBuilder();
    for (long size : lengths) {
      result.append(' ').append(size);
    }
    return result.toString();
  }
}
