/*
 * Writes one string as the whole body in charset, with no form data and no progress reports;
 * describe() returns the same string.
 */
package com.dalveren.shpssdk.upload.multipart;

import com.dalveren.shpssdk.download.task.ProgressListener;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.io.IOException;

public class StringFormWriter extends FormPartWriter {
  private String content;

  public StringFormWriter(String content) {
    // The charset is decoded by HexXorCodec, and formData is null for every instance of this
    // writer.
    super(null, HexXorCodec.decrypt("2022305A4F", "uvvwwwvuv"));
    this.content = content;
  }

  public StringFormWriter(String content, String charset) {
    super(null, charset);
    this.content = content;
  }

  @Override
  public void writeBody() throws IOException {
    // Null content writes nothing; setContent can change the text up until writeBody runs.
    if (content != null) {
      out.write(content.getBytes(charset));
    }
  }

  public void setContent(String content) {
    this.content = content;
  }

  @Override
  public void write(ProgressListener listener) throws IOException {
    writeBody();
  }

  public String getContent() {
    return content;
  }

  @Override
  public String describe() {
    return content;
  }
}
