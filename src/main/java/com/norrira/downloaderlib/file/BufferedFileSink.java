package com.norrira.downloaderlib.file;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A {@link FileSink} that uses a simple {@link BufferedOutputStream} on top of
 * a {@link RandomAccessFile}.
 */
public class BufferedFileSink implements FileSink {
  /**
   * The random access file owns the descriptor that the buffered stream below writes through.
   */
  private final RandomAccessFile file;
  private final FileDescriptor fileDescriptor;
  private final BufferedOutputStream bufferedStream;

  BufferedFileSink(File file) throws IOException {
    this.file = new RandomAccessFile(file, "rw");
    // Kept so that sync can force the data to the device after the buffer is flushed.
    this.fileDescriptor = this.file.getFD();
    // The stream shares the file's descriptor, so it writes at the file's current position.
    this.bufferedStream =
        new BufferedOutputStream(new FileOutputStream(this.file.getFD()));
  }

  @Override
  public void sync() throws IOException {
    // Flush first: bytes still held in the buffer would not be covered by the descriptor sync.
    bufferedStream.flush();
    fileDescriptor.sync();
  }

  @Override
  public void seek(long position) throws IOException {
    // Bytes still buffered from earlier writes are flushed first, so they stay where they were
    // written.
    bufferedStream.flush();
    file.seek(position);
  }

  @Override
  public void write(byte[] bytes, int offset, int length) throws IOException {
    bufferedStream.write(bytes, offset, length);
  }

  @Override
  public void close() throws IOException {
    // Closing the buffered stream flushes it, then closes the shared descriptor.
    bufferedStream.close();
  }
}
