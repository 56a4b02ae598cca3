// Stand-in for the tag manager's value message under the name a_2.a_3: it keeps every field it reads as raw wire data and writes it back unchanged.
package com.google.analytics.b.a.a;

import com.google.tagmanager.b.a.RawMessage;

public interface a_2 {

  public final class a_3 extends RawMessage<a_3> {
    public static final a_3[] a = new a_3[0];
  }
}
