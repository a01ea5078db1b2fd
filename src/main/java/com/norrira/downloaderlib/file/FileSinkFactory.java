package com.norrira.downloaderlib.file;

import java.io.File;
import java.io.IOException;

/**
 * Creates a {@link FileSink} that writes to a {@link File}.
 */
public class FileSinkFactory {
  /**
   * Creates a {@link BufferedFileSink} for the given {@link File}.
   */
  public static FileSink create(File file)
      throws IOException {
    // Callers get the buffered sink, so written bytes reach disk only after sync, seek or close.
    return new BufferedFileSink(file);
  }
}
