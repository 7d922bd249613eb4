/*
 * Keeps image files in one directory, named by uri.hashCode, and bounds their total size. get
 * returns an existing file and sets its modified time to now, which serves as the recency mark.
 * save writes to a temp file, renames it into place and then calls trim, which counts the
 * directory once and afterwards deletes the oldest-modified files until the total is under
 * maxSize.
 */
package com.leo.imageloader.cache;

import com.leo.imageutil.IoUtils;
import com.leo.imageutil.StopCondition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Downloaded images as files in a directory, one per uri, named by the uri's hash code. Once they
 * take more than the given number of bytes, the least recently used files are deleted.
 */
public final class DiskCache
{
  private static final int BUFFER_SIZE = 32 * 1024;

  private final File dir;
  private final long maxSize;
  /** Bytes the files take; -1 until counted. */
  private long size = -1;

  public DiskCache(File dir, long maxSize)
  {
    this.dir = dir;
    this.maxSize = maxSize;
  }

  /** The file of uri, or null when it is not cached. */
  public File get(String uri)
  {
    File file = getFile(uri);
    if (!file.exists())
      return null;
    // The modified time is what trim sorts by, so each hit moves the file to the end of the
    // deletion order.
    file.setLastModified(System.currentTimeMillis());
    return file;
  }

  private File getFile(String uri)
  {
    return new File(dir, String.valueOf(uri.hashCode()));
  }

  /**
   * Copies the stream into the file of uri and returns that file, or null when stopCondition
   * stopped the copy.
   */
  public File save(String uri, InputStream is, StopCondition stopCondition) throws IOException
  {
    // mkdirs runs on every save, so a removed directory is made again.
    dir.mkdirs();
    File file = getFile(uri);
    // The download goes into a temp file in the same directory, so a partial download never
    // appears under the cache name.
    File tmpFile = File.createTempFile(file.getName(), ".tmp", dir);
    boolean copied = false;
    OutputStream os = new FileOutputStream(tmpFile);
    try
    {
      copied = IoUtils.copyStream(is, os, stopCondition, BUFFER_SIZE);
    }
    finally
    {
      IoUtils.closeQuietly(os);
      // A copy that was stopped or threw leaves no temp file behind.
      if (!copied)
        tmpFile.delete();
    }
    if (!copied)
      return null;
    // length is 0 for a missing file, so the added amount is the whole new length for a new entry,
    // or the difference for a replaced one; for example, 100 KB replaced by 120 KB adds 20 KB.
    long oldLength = file.length();
    if (!tmpFile.renameTo(file))
    {
      tmpFile.delete();
      throw new IOException("Can't rename " + tmpFile + " to " + file);
    }
    trim(file.length() - oldLength);
    return file;
  }

  /** Counts the added bytes and deletes the least recently used files while there are too many. */
  private synchronized void trim(long added)
  {
    // trim is synchronized because loader threads save concurrently. The first call counts the
    // whole directory, including the file just written, so added is not counted twice.
    if (size < 0)
    {
      size = 0;
      for (File file : listFiles())
        size += file.length();
    }
    else
    {
      size += added;
    }
    if (size <= maxSize)
      return;
    File[] files = listFiles();
    Arrays.sort(files, new Comparator<File>()
    {
      @Override
      public int compare(File file1, File file2)
      {
        long modified1 = file1.lastModified();
        long modified2 = file2.lastModified();
        // Sorting puts the oldest modified file first, so the least recently used files are
        // deleted first.
        return (modified1 < modified2) ? -1 : ((modified1 == modified2) ? 0 : 1);
      }
    });
    for (int i = 0; (i < files.length) && (size > maxSize); i++)
    {
      long length = files[i].length();
      // A file that can't be deleted is skipped, and its bytes stay counted.
      if (files[i].delete())
        size -= length;
    }
  }

  private File[] listFiles()
  {
    File[] files = dir.listFiles();
    // listFiles returns null when the directory is missing or can't be read, and that is treated
    // as empty.
    return (files == null) ? new File[0] : files;
  }
}
