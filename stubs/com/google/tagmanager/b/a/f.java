// Stand-in for the protobuf-nano runtime under the names the SDK sources use: InvalidProtocolBufferNanoException.
package com.google.tagmanager.b.a;

import java.io.IOException;

public class f extends IOException {
  public f(String message) {
    super(message);
  }
}
