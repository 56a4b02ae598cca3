// Stand-in for the tag manager's value message under the name a_2.a_3: it keeps every field it reads as raw wire data and writes it back unchanged.
package com.google.analytics.b.a.a;

import com.google.tagmanager.b.a.j;

import java.io.IOException;
import java.util.ArrayList;

public interface a_2 {

  public final class a_3 extends com.google.tagmanager.b.a.c {
    public static final a_3[] a = new a_3[0];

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
    public a_3 c(com.google.tagmanager.b.a.a_2 input) throws IOException {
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
      return o instanceof a_3 && (s == null ? ((a_3) o).s == null : s.equals(((a_3) o).s));
    }

    @Override
    public int hashCode() {
      return s == null ? 0 : s.hashCode();
    }
  }
}
