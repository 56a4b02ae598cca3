// Stand-in for the protobuf-nano runtime under the names the SDK sources use: CodedInputByteBufferNano, which reads the wire format.
package com.google.tagmanager.b.a;

import java.io.IOException;

public final class a_2 {
  final byte[] buf;
  int pos;
  int limit;
  private int lastTag;

  a_2(byte[] buf) {
    this.buf = buf;
    this.limit = buf.length;
  }

  public int a() throws IOException {
    if (pos == limit) {
      return lastTag = 0;
    }
    lastTag = g();
    if (lastTag == 0) {
      throw new f("Protocol message contained an invalid tag (zero).");
    }
    return lastTag;
  }

  void checkLastTagWas(int tag) throws f {
    if (lastTag != tag) {
      throw new f("Protocol message end-group tag did not match expected tag.");
    }
  }

  public int g() throws IOException {
    return (int) f();
  }

  public long f() throws IOException {
    long result = 0;
    for (int shift = 0; shift < 64; shift += 7) {
      byte b = readByte();
      result |= (long) (b & 0x7F) << shift;
      if (b >= 0) {
        return result;
      }
    }
    throw new f("CodedInputStream encountered a malformed varint.");
  }

  public float d() throws IOException {
    int start = pos;
    skip(4);
    return Float.intBitsToFloat((buf[start] & 0xFF) | (buf[start + 1] & 0xFF) << 8
        | (buf[start + 2] & 0xFF) << 16 | (buf[start + 3] & 0xFF) << 24);
  }

  public boolean j() throws IOException {
    return f() != 0;
  }

  public String k() throws IOException {
    int size = g();
    int start = pos;
    skip(size);
    return new String(buf, start, size, "UTF-8");
  }

  /**
   * Unlike the protobuf-nano reader, which throws once messages nest deeper than its recursion
   * limit, this stub keeps no depth count and reads nested messages to any depth.
   */
  public void a(g msg) throws IOException {
    int size = g();
    if (size < 0 || size > limit - pos) {
      throw truncated();
    }
    int oldLimit = limit;
    limit = pos + size;
    msg.c(this);
    checkLastTagWas(0);
    limit = oldLimit;
  }

  boolean skipField(int tag) throws IOException {
    switch (tag & 7) {
      case 0:
        f();
        return true;
      case 1:
        skip(8);
        return true;
      case 2:
        skip(g());
        return true;
      case 3:
        int t;
        do {
          t = a();
        } while (t != 0 && skipField(t));
        checkLastTagWas(tag + 1);
        return true;
      case 4:
        return false;
      case 5:
        skip(4);
        return true;
      default:
        throw new f("Protocol message tag had invalid wire type.");
    }
  }

  private byte readByte() throws f {
    if (pos == limit) {
      throw truncated();
    }
    return buf[pos++];
  }

  private void skip(int size) throws f {
    if (size < 0 || size > limit - pos) {
      throw truncated();
    }
    pos += size;
  }

  private static f truncated() {
    return new f("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
  }
}
