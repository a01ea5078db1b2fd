package com.norrira.downloaderlib.file;

import java.io.IOException;

/**
 * A storage destination for data.
 */
public interface FileSink {
  /**
   * Ensures that the data has been written to disk.
   */
  public void sync() throws IOException;

  /**
   * Sets the position in the file at which data will be written to the
   * specified argument.
   */
  public void seek(long position) throws IOException;

  /**
   * Writes up to length bytes from data, starting at offset, to this file.
   */
  public void write(byte[] data, int offset, int length) throws IOException;

  /**
   * Closes the file.
   */
  public void close() throws IOException;
}
