// Stand-in for the protobuf-nano runtime under the names the SDK sources use: ExtendableMessageNano, which keeps unknown fields.
package com.google.tagmanager.b.a;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class c extends g {
  protected List<ByteBuffer> s;
}
