/*
 * Base for writers that send a request body to a DataOutputStream supplied through setOutput,
 * which must happen before any write. Subclasses implement writeBody, write and describe, and
 * share the charset, the form data and the URL-encoding helper.
 */
package com.dalveren.shpssdk.upload.multipart;

import com.dalveren.shpssdk.network.form.FormData;
import com.dalveren.shpssdk.download.task.ProgressListener;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class FormPartWriter {

  public DataOutputStream out;
  public String charset;
  public static final String UNSET_VALUE = null;
  public FormData formData;
  public static final String LONG_TAG = HexXorCodec.decrypt("15181B59151A1A181A18591E0302055A1B1002", "vwvwvuwuu");
  public static final String SHORT_TAG = HexXorCodec.decrypt("585A", "uwvuuvvww");

  public FormPartWriter(FormData formData, String charset) {
    // A null charset falls back to a string decoded by HexXorCodec.
    if(charset == null) {
      charset = HexXorCodec.decrypt("2021305A4F", "uuvwwwwuv");
    }
    this.charset = charset;
    this.formData = formData;
  }

  /**
   * writeBytes keeps only the low byte of each char of the decoded closing string. The stream is
   * then flushed and closed, so nothing can be written after this.
   */
  public void finish() throws IOException {
    out.writeBytes(HexXorCodec.decrypt("7A7F5A58161A1A591518181A1A1B5B1F03020758191001585A7A7C", "wuwuuuwwv"));
    out.flush();
    out.close();
  }

  public abstract void writeBody() throws IOException ;
  public abstract void write(ProgressListener listener) throws IOException;

  public abstract String describe();

  /** Writes the body, reporting progress to listener. */
  public void setProgressListener(ProgressListener listener) throws IOException {
    write(listener);
  }

  public void setOutput(DataOutputStream out) {
    this.out = out;
  }

  /**
   * If the encoding name is unsupported, prints the stack trace and returns null, so callers can
   * get null back.
   */
  public String urlEncode(String value) {
    try {
      return URLEncoder.encode(value, HexXorCodec.decrypt("202333584E", "uwuuvvvvu"));
    } catch (UnsupportedEncodingException uee) {
      uee.printStackTrace();
    }

    return null;
  }
}
