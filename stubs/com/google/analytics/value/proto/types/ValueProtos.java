// Stand-in for the tag manager's ValueProtos.Value message: it keeps every field it reads as raw wire data and writes it back unchanged.
package com.google.analytics.value.proto.types;

import com.google.tagmanager.b.a.j;

import java.io.IOException;
import java.util.ArrayList;

public interface ValueProtos {

  public final class Value extends com.google.tagmanager.b.a.c {

    @Override
    public void a(com.google.tagmanager.b.a.b output) throws IOException {
      j.a(s, output);
    }

    @Override
    public int b() {
      t = j.a(s);
      return t;
    }

    @Override
    public Value c(com.google.tagmanager.b.a.a_2 input) throws IOException {
      while (true) {
        int tag = input.a();
        if (tag == 0) {
          return this;
        }
        if (s == null) {
          s = new ArrayList<>();
        }
        if (!j.a(s, input, tag)) {
          return this;
        }
      }
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Value && (s == null ? ((Value) o).s == null : s.equals(((Value) o).s));
    }

    @Override
    public int hashCode() {
      return s == null ? 0 : s.hashCode();
    }
  }
}
