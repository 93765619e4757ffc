/*
 * Pairs each protobuf scalar type with the wire encoding it uses and the boxed Java class of its
 * values, as shared static adapter instances. Boolean and integer kinds use VARINT, 32-bit fixed
 * kinds and FLOAT use FIXED32, 64-bit fixed kinds and DOUBLE use FIXED64, and STRING and BYTES use
 * LENGTH_DELIMITED.
 */
package paysdk.wire.adapter;

import com.renreren.paysdk.wire.FieldEncoding;

import okio.ByteString;

public abstract class ProtoAdapter<E> {
   public static final ProtoAdapter<Boolean> BOOL;
   public static final ProtoAdapter<Integer> INT32;
   public static final ProtoAdapter<Integer> UINT32;
   public static final ProtoAdapter<Integer> SINT32;
   public static final ProtoAdapter<Integer> FIXED32;
   public static final ProtoAdapter<Integer> SFIXED32;
   public static final ProtoAdapter<Long> INT64;
   public static final ProtoAdapter<Long> UINT64;
   public static final ProtoAdapter<Long> SINT64;
   public static final ProtoAdapter<Long> FIXED64;
   public static final ProtoAdapter<Long> SFIXED64;
   public static final ProtoAdapter<Float> FLOAT;
   public static final ProtoAdapter<Double> DOUBLE;
   public static final ProtoAdapter<String> STRING;
   public static final ProtoAdapter<ByteString> BYTES;
   /**
    * Fixed per instance at construction. INT32, UINT32 and SINT32 all carry VARINT and
    * Integer.class, so only object identity tells them apart.
    */
   public final FieldEncoding encoding;
   public final Class<?> javaType;

   public ProtoAdapter(FieldEncoding encoding, Class<?> clazz) {
      this.encoding = encoding;
      this.javaType = clazz;
   }

   static {
      // Each adapter is an empty anonymous subclass because the class is abstract and cannot be
      // instantiated directly.
      BOOL = new ProtoAdapter<Boolean>(FieldEncoding.VARINT, Boolean.class) {
      };
      INT32 = new ProtoAdapter<Integer>(FieldEncoding.VARINT, Integer.class) {
      };
      UINT32 = new ProtoAdapter<Integer>(FieldEncoding.VARINT, Integer.class) {
      };
      SINT32 = new ProtoAdapter<Integer>(FieldEncoding.VARINT, Integer.class) {
      };
      FIXED32 = new ProtoAdapter<Integer>(FieldEncoding.FIXED32, Integer.class) {
      };
      // SFIXED32 is the same object as FIXED32, so an identity check cannot tell the two apart;
      // SFIXED64 and FIXED64 are likewise one object.
      SFIXED32 = FIXED32;
      INT64 = new ProtoAdapter<Long>(FieldEncoding.VARINT, Long.class) {
      };
      UINT64 = new ProtoAdapter<Long>(FieldEncoding.VARINT, Long.class) {
      };
      SINT64 = new ProtoAdapter<Long>(FieldEncoding.VARINT, Long.class) {
      };
      FIXED64 = new ProtoAdapter<Long>(FieldEncoding.FIXED64, Long.class) {
      };
      SFIXED64 = FIXED64;
      FLOAT = new ProtoAdapter<Float>(FieldEncoding.FIXED32, Float.class) {
      };
      DOUBLE = new ProtoAdapter<Double>(FieldEncoding.FIXED64, Double.class) {
      };
      STRING = new ProtoAdapter<String>(FieldEncoding.LENGTH_DELIMITED, String.class) {
      };
      BYTES = new ProtoAdapter<ByteString>(FieldEncoding.LENGTH_DELIMITED, ByteString.class) {
      };
   }
}
