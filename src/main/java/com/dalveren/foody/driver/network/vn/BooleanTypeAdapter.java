/*
 * Gson adapter that reads a Boolean from a JSON boolean, string, number or null, and writes it
 * back as a plain JSON boolean or null.
 */
package com.dalveren.foody.driver.network.vn;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

class BooleanTypeAdapter extends TypeAdapter<Boolean> {

  @Override
  public Boolean read(JsonReader reader) throws IOException {
    JsonToken peek = reader.peek();
    switch (peek) {
      case BOOLEAN:
        return reader.nextBoolean();
      case NULL:
        reader.nextNull();
        return null;
      case STRING:
        // Boolean.parseBoolean gives true only for "true" in any letter case, so "1" or "yes" read
        // as false.
        return Boolean.parseBoolean(reader.nextString());
      case NUMBER:
        // Any nonzero integer, such as 2 or -1, reads as true.
        return reader.nextInt() != 0;
      default:
        throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
    }
  }

  @Override
  public void write(JsonWriter writer, Boolean b) throws IOException {
    if (b == null) {
      writer.nullValue();
    } else {
      writer.value(b);
    }
  }
}
