// Stand-in for the protobuf-nano runtime under the names the SDK sources use: WireFormatNano, with unknown fields kept as raw tag-and-value bytes.
package com.google.tagmanager.b.a;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public final class j {
  public static final int[] p = new int[0];
  public static final String[] u = new String[0];

  private j() {
  }

  public static void a(List<ByteBuffer> fields, b output) throws IOException {
    if (fields != null) {
      for (ByteBuffer field : fields) {
        output.writeBytes(field.array());
      }
    }
  }

  public static int a(List<ByteBuffer> fields) {
    int size = 0;
    if (fields != null) {
      for (ByteBuffer field : fields) {
        size += field.remaining();
      }
    }
    return size;
  }

  public static boolean a(List<ByteBuffer> fields, a_2 input, int tag) throws IOException {
    int start = input.pos;
    if (!input.skipField(tag)) {
      return false;
    }
    int length = input.pos - start;
    byte[] field = new byte[b.varintSize(tag & 0xFFFFFFFFL) + length];
    b output = new b(field);
    output.writeVarint(tag & 0xFFFFFFFFL);
    System.arraycopy(input.buf, start, field, field.length - length, length);
    fields.add(ByteBuffer.wrap(field));
    return true;
  }

  public static int b(a_2 input, int tag) throws IOException {
    int start = input.pos;
    int count = 1;
    input.skipField(tag);
    while (input.pos < input.limit && input.a() == tag) {
      input.skipField(tag);
      count++;
    }
    input.pos = start;
    return count;
  }
}
