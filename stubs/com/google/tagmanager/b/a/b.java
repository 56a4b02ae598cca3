// Stand-in for the protobuf-nano runtime under the names the SDK sources use: CodedOutputByteBufferNano, which writes the wire format.
package com.google.tagmanager.b.a;

import java.io.IOException;
import java.nio.charset.Charset;

public final class b {
  private static final Charset UTF_8 = Charset.forName("UTF-8");
  private final byte[] buf;
  private int pos;

  public b(byte[] buf) {
    this.buf = buf;
  }

  public void a(int field, int value) throws IOException {
    b(field, (long) value);
  }

  public void b(int field, long value) throws IOException {
    writeTag(field, 0);
    writeVarint(value);
  }

  public void a(int field, float value) throws IOException {
    writeTag(field, 5);
    int bits = Float.floatToIntBits(value);
    for (int i = 0; i < 4; i++) {
      writeByte(bits >> (8 * i));
    }
  }

  public void a(int field, boolean value) throws IOException {
    writeTag(field, 0);
    writeByte(value ? 1 : 0);
  }

  public void a(int field, String value) throws IOException {
    writeTag(field, 2);
    byte[] bytes = value.getBytes(UTF_8);
    writeVarint(bytes.length);
    writeBytes(bytes);
  }

  public void b(int field, g value) throws IOException {
    writeTag(field, 2);
    writeVarint(value.b());
    value.a(this);
  }

  void writeTag(int field, int wireType) throws IOException {
    writeVarint(((field << 3) | wireType) & 0xFFFFFFFFL);
  }

  void writeVarint(long value) throws IOException {
    while ((value & ~0x7FL) != 0) {
      writeByte((int) value & 0x7F | 0x80);
      value >>>= 7;
    }
    writeByte((int) value);
  }

  void writeBytes(byte[] bytes) throws IOException {
    for (byte x : bytes) {
      writeByte(x);
    }
  }

  /**
   * A full buffer throws a plain IOException here, whereas the library throws its
   * OutOfSpaceException, an IOException subclass, with this message.
   */
  private void writeByte(int value) throws IOException {
    if (pos == buf.length) {
      throw new IOException("CodedOutputStream was writing to a flat byte array and ran out of space.");
    }
    buf[pos++] = (byte) value;
  }

  public static int g(int value) {
    return varintSize(value);
  }

  public static int g(int field, int value) {
    return tagSize(field) + varintSize(value);
  }

  public static int g(int field, long value) {
    return tagSize(field) + varintSize(value);
  }

  public static int b(String value) {
    int size = value.getBytes(UTF_8).length;
    return varintSize(size) + size;
  }

  public static int b(int field, String value) {
    return tagSize(field) + b(value);
  }

  public static int b(int field, float value) {
    return tagSize(field) + 4;
  }

  public static int b(int field, boolean value) {
    return tagSize(field) + 1;
  }

  public static int d(int field, g value) {
    int size = value.b();
    return tagSize(field) + varintSize(size) + size;
  }

  static int tagSize(int field) {
    return varintSize((field << 3) & 0xFFFFFFFFL);
  }

  static int varintSize(long value) {
    int size = 1;
    while ((value & ~0x7FL) != 0) {
      value >>>= 7;
      size++;
    }
    return size;
  }
}
