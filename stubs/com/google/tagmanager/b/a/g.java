// Stand-in for the protobuf-nano runtime under the names the SDK sources use: MessageNano, the base of every message.
package com.google.tagmanager.b.a;

import java.io.IOException;

public abstract class g {
  protected int t = -1;

  public abstract void a(b output) throws IOException;

  public abstract int b();

  public abstract g c(a_2 input) throws IOException;

  public static <T extends g> T a(T msg, byte[] data) throws f {
    try {
      a_2 input = new a_2(data);
      msg.c(input);
      input.checkLastTagWas(0);
      return msg;
    } catch (f e) {
      throw e;
    } catch (IOException e) {
      throw new RuntimeException("Reading from a byte array threw an IOException", e);
    }
  }
}
