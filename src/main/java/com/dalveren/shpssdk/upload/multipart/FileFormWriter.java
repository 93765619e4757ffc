/*
 * Writes a form body to the output stream: all parameter parts first, then each file as a header
 * followed by its bytes, and finally finish() adds a closing string, then flushes and closes the
 * stream. setOutput must be called before writing, since every write goes straight to out. While
 * file bytes are copied, progress goes to the stored listener with a zero-based file index.
 * describe() builds a text summary of the parameters only and writes nothing.
 */
package com.dalveren.shpssdk.upload.multipart;

import com.dalveren.shpssdk.network.form.FormData;
import com.dalveren.shpssdk.network.MimeTypeMap;
import com.dalveren.shpssdk.download.task.ProgressListener;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Set;

public class FileFormWriter extends FormPartWriter {

  /**
   * Optional, and null turns off progress reports in copyFile; write() replaces it with whatever
   * listener it receives.
   */
  private ProgressListener listener = null;

  /**
   * Takes its charset from a string decoded by HexXorCodec instead of from the caller.
   */
  public FileFormWriter(FormData formData) {
    super(formData, HexXorCodec.decrypt("202133584F", "uuuuwuwuu"));
  }

  public FileFormWriter(FormData formData, String charset) {
    super(formData, charset);
  }

  public FileFormWriter(FormData formData, String charset, ProgressListener listener) {
    super(formData, charset);
    this.listener = listener;
  }

  private void notifyProgress(int fileIdx, ProgressListener listener, long sent, long total) {
    if (listener != null) {
      listener.onProgress(fileIdx, sent, total);
    }
  }

  /**
   * Walks the files in the map's key order. index counts only files actually written, so a field
   * whose file is null uses no index: with fields A (null file) and B (a file), B is reported as
   * index 0.
   */
  private void writeFileParts() throws IOException {
    Set<FormData.FormField> files = formData.getFiles().keySet();
    IdentityHashMap<FormData.FormField, File> fileSets = formData.getFiles();
    StringBuilder builder;

    int index = 0;
    for (FormData.FormField p : files) {
      builder = new StringBuilder();
      // The field name is URL-encoded for the header, but the file name below goes in as it is.
      String name = urlEncode(p.getName());
      File f = fileSets.get(p);

      if (f == null) {
        continue;
      }

      String fileName = f.getName();

      // The header is made of decoded fixed strings, the encoded field name, the file's name and a
      // MIME type looked up from that name. It ends with a blank line so the file bytes come next.
      builder.append(HexXorCodec.decrypt("787C585B161A1B59141A1B18191B5B1E0303055B1B1301787C", "uvuvuuvww"))
          .append(HexXorCodec.decrypt("341918021318025A311E050619051F021E1A194C561019041B5A111602174D5618171A104A54", "wvvvvvvwu"))
          .append(name).append(HexXorCodec.decrypt("574C56111C19101B1718124B55", "uwvwuuuuv")).append(fileName).append(HexXorCodec.decrypt("57", "uvwwwwvwu"))
          .append("\r\n")
          .append(HexXorCodec.decrypt("36191802121B0158210C06134C57", "uvvvwuuuu")).append(MimeTypeMap.getInstance().getMimeType(fileName))
          .append("\r\n\r\n");
      // The header is encoded with charset, like the string parts.
      out.write(builder.toString().getBytes(charset));
      // Each file's bytes are streamed right after its own header, before the next field is
      // handled.
      copyFile(f, index);
      ++index;
    }
  }

  /**
   * Collects every parameter part in one builder, with both name and value URL-encoded, and sends
   * them all with a single write.
   */
  private void writeStringParts() throws IOException {
    StringBuilder builder = new StringBuilder();
    Set<FormData.FormField> params = formData.getParams().keySet();
    IdentityHashMap<FormData.FormField, String> paramSets = formData.getParams();

    for (FormData.FormField p : params) {
      String name = urlEncode(p.getName());
      String value = urlEncode(paramSets.get(p));
      builder.append(HexXorCodec.decrypt("787C585A141A1B59161A1B1818195B1E0301055B1B1203787C", "uvuwwuvwu"));
      builder.append(HexXorCodec.decrypt("341819021218035A311E040719041F031E1A194D571018041A5A111603164D5718161A104A55", "wwwvwvwwu")).append(name);
      builder.append(HexXorCodec.decrypt("57", "uvvuuwwuv")).append("\r\n\r\n");
      builder.append(value);
    }
    out.write(builder.toString().getBytes(charset));
  }

  /**
   * For each parameter, appends the name as given, a decoded separator, the URL-encoded value and
   * a decoded trailing character; describe() removes the last trailer.
   */
  private void describeParts(StringBuffer builder) {
    Set<FormData.FormField> params = formData.getParams().keySet();
    IdentityHashMap<FormData.FormField, String> paramSets = formData.getParams();

    for (FormData.FormField p : params) {
      urlEncode(p.getName());
      String value = urlEncode(paramSets.get(p));
      builder.append(p.getName()).append(HexXorCodec.decrypt("4A", "wvvuwuwvv")).append(value)
          .append(HexXorCodec.decrypt("53", "uuvwvvuwu"));
    }
  }

  /**
   * Copies in 10240-byte chunks and reports progress once with 0 before reading, then again after
   * each chunk, against a total taken from f.length() at the start. A 25000-byte file whose reads
   * fill the buffer reports 0, 10240, 20480, 25000.
   */
  private void copyFile(File f, int index) throws IOException {
    DataInputStream in = new DataInputStream(new FileInputStream(f));
    long fileLength = f.length();

    try {
      long sent = 0;
      notifyProgress(index, listener, sent, fileLength);
      byte[] buf = new byte[10240];
      int read = -1;
      while ((read = in.read(buf)) != -1) {
        out.write(buf, 0, read);
        sent += read;
        notifyProgress(index, listener, sent, fileLength);
      }
    } finally {
      in.close();
    }
  }

  @Override
  public void writeBody() throws IOException {
    // When params or files are null or empty, that step is skipped, but on normal completion
    // finish() still runs, so the closing string is always written and the stream closed.
    if (formData.getParams() != null && formData.getParams().size() > 0) {
      writeStringParts();
    }

    if (formData.getFiles() != null && formData.getFiles().size() > 0) {
      writeFileParts();
    }
    finish();
  }

  @Override
  public void write(ProgressListener listener) throws IOException {
    // Stores the listener so copyFile reports to it; passing null turns reporting off.
    this.listener = listener;
    writeBody();
  }

  @Override
  public String describe() {
    StringBuffer buffer = new StringBuffer();
    describeParts(buffer);
    // With no parameters the result is empty; otherwise the final character, the last entry's
    // trailer, is cut off.
    if (buffer.length() == 0) {
      return "";
    }
    return buffer.substring(0, buffer.length() - 1);
  }
}
