// Stand-in for the protobuf-nano runtime under the names the SDK sources use: Extension, a field number with its type.
package com.google.tagmanager.b.a;

public class d<T> {
  final int fieldNumber;
  final a_2<T> type;

  private d(int fieldNumber, a_2<T> type) {
    this.fieldNumber = fieldNumber;
    this.type = type;
  }

  public static <T> d<T> a(int fieldNumber, a_2<T> type) {
    return new d<T>(fieldNumber, type);
  }

  public abstract static class a_2<T> {
  }
}
