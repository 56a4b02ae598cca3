// Stand-in for the tag manager's ValueProtos.Value message: it keeps every field it reads as raw wire data and writes it back unchanged.
package com.google.analytics.value.proto.types;

import com.google.tagmanager.b.a.RawMessage;

public interface ValueProtos {

  public final class Value extends RawMessage<Value> {
  }
}
