// Stand-in for a tag manager message whose fields are unknown here: it keeps every field it reads as raw wire data and writes it back unchanged.
package com.google.tagmanager.b.a;

import java.io.IOException;
import java.util.ArrayList;

public abstract class RawMessage<T extends RawMessage<T>> extends c {

  @Override
  public void a(b output) throws IOException {
    j.a(s, output);
  }

  @Override
  public int b() {
    t = j.a(s);
    return t;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T c(a_2 input) throws IOException {
    while (true) {
      int tag = input.a();
      if (tag == 0) {
        return (T) this;
      }
      if (s == null) {
        s = new ArrayList<>();
      }
      if (!j.a(s, input, tag)) {
        return (T) this;
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && (s == null ? ((RawMessage<?>) o).s == null : s.equals(((RawMessage<?>) o).s));
  }

  @Override
  public int hashCode() {
    return s == null ? 0 : s.hashCode();
  }
}
