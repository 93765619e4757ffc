/*
 * Writes form parameters as one run of URL-encoded name and value pairs, joined by decoded
 * separators and encoded in charset. The listener is ignored and finish() is never called, so the
 * output stream is left open.
 */
package com.dalveren.shpssdk.upload.multipart;

import com.dalveren.shpssdk.network.form.FormData;
import com.dalveren.shpssdk.download.task.ProgressListener;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Set;

public class ParamFormWriter extends FormPartWriter {

  public ParamFormWriter(FormData formData, String charset) {
    super(formData, charset);
  }

  /**
   * Each entry is name, separator, value and a trailing character. With params a=1 and b=2 that is
   * a,sep,1,t,b,sep,2,t, and callers drop the final t.
   */
  private void appendEntries(StringBuffer buffer) {
    Set<FormData.FormField> params = formData.getParams().keySet();
    IdentityHashMap<FormData.FormField, String> paramSets = formData.getParams();

    for (FormData.FormField p : params) {
      String name = urlEncode(p.getName());
      String value = urlEncode(paramSets.get(p));

      buffer.append(name).append(HexXorCodec.decrypt("4A", "wvvwwwuww")).append(value)
          .append(HexXorCodec.decrypt("53", "uwwuuuwvu"));
    }
  }

  @Override
  public void writeBody() throws IOException {
    // Writes nothing when there is no form data or no parameters. This also means the substring
    // below never runs on an empty buffer, where the end index would be -1.
    if (formData == null || formData.getParams() == null || formData.getParams().size() <= 0) {
      return;
    }

    StringBuffer buffer = new StringBuffer();
    appendEntries(buffer);
    out.write(buffer.substring(0, buffer.length() - 1).getBytes(charset));
  }

  @Override
  public void write(ProgressListener listener) throws IOException {
    writeBody();
  }


  @Override
  public String describe() {
    if (formData.getParams() == null || formData.getParams().size() == 0) {
      return "";
    }

    StringBuffer buffer = new StringBuffer();
    appendEntries(buffer);
    return buffer.substring(0, buffer.length() - 1);
  }
}
