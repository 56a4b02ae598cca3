/*
 * Defines message classes that keep their fields as public members and move them to and from a
 * tagged binary form. Each message class pairs a writer a(output), which emits fields in ascending
 * field number and often skips those at their defaults, with a size method b(), which sums the
 * same fields and caches the total in the inherited t. Its reader a(input) loops over tags,
 * overwrites single fields, appends to repeated ones and hands unmatched tags, with the inherited
 * list s, to j.a. A reset a(), equals and hashCode cover every field plus s, and the static
 * b(input) and a(byte[]) parse into a new instance. The classes nest: m holds l and g, l holds e,
 * e holds d, g holds f, c, j and a_2, and b_2 holds g.
 */
package com.google.analytics.a.b;

import java.util.ArrayList;

/**
 * Serves only as a namespace: it declares no methods of its own, and each member is either a
 * nested constant interface or a final message class extending com.google.tagmanager.b.a.c.
 */
public interface b {

  /**
   * Two int constants, 1 and 2, the same two values that b_2's reader keeps for its field d.
   */
  public static interface h {
    static final int a = 1;
    static final int b = 2;
  }
  
  /**
   * Seven int constants, a to g, numbered 1 to 7 in declared order.
   */
  public static interface i {
    static final int a = 1;
    static final int b = 2;
    static final int c = 3;
    static final int d = 4;
    static final int e = 5;
    static final int f = 6;
    static final int g = 7;
  }

  /**
   * Holds four repeated int fields (numbers 1, 2, 3 and 5) and three single int fields (4, 6 and
   * 7), all written as tag-plus-value entries with wire type 0, and is the value type of the
   * descriptor b_3.
   */
  public static final class k extends com.google.tagmanager.b.a.c {
    // Extension descriptor registered under field number 101.
    public static final com.google.tagmanager.b.a.d<k> b_3 = 
      com.google.tagmanager.b.a.d.a(101, 
          new com.google.tagmanager.b.a.d.a_2<k>() { });

    /**
     * Field 1; every element is written as its own tagged entry, and reading appends to whatever
     * the array already holds.
     */
    public int[] c;

    public int[] d_3;

    public int[] e;

    /**
     * Field 4; the writer leaves out 0, its default, so after a round trip into a fresh k an
     * explicit 0 and an unset value look the same.
     */
    public int f;

    public int[] g_2;

    public int h;

    public int i;

    /**
     * A zero-length k[] built once; it has no slots, so one instance can stand for any empty k
     * array without anything in it changing.
     */
    public static final k[] a = new k[0];

    /**
     * Starts every repeated field at j.p and every scalar at 0, the same field values that a()
     * later restores.
     */
    public k() {
      this.c = com.google.tagmanager.b.a.j.p;
      this.d_3 = com.google.tagmanager.b.a.j.p;
      this.e = com.google.tagmanager.b.a.j.p;
      this.f = 0;
      this.g_2 = com.google.tagmanager.b.a.j.p;
      this.h = 0;
      this.i = 0;
    }

    /**
     * Resets in place and returns this so calls can be chained; besides the constructor's values
     * it also sets the inherited s to null and t to -1, dropping any size that b() cached in t.
     */
    public final k a() {
      c = com.google.tagmanager.b.a.j.p;
      d_3 = com.google.tagmanager.b.a.j.p;
      e = com.google.tagmanager.b.a.j.p;
      f = 0;
      g_2 = com.google.tagmanager.b.a.j.p;
      h = 0;
      this.i = 0;
      s = null;
      t = -1;
      return this;
    }

    /**
     * Arrays are compared with Arrays.equals, so a null array matches only another null one; s
     * takes part too, so two instances with equal fields differ when only one has met an unmatched
     * tag, even if its s list is empty.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof k)) return false;
      k other2 = (k) o;
      boolean result = true;
      result = java.util.Arrays.equals(c, other2.c);
      result = result && java.util.Arrays.equals(d_3, other2.d_3);
      result = result && java.util.Arrays.equals(e, other2.e);
      result = result && (f == other2.f);
      result = result && java.util.Arrays.equals(g_2, other2.g_2);
      result = result && (h == other2.h);
      result = result && (this.i == other2.i);
      result = result && ((s == null) ? (other2.s == null) : s.equals(other2.s));
      return result;
    }

    @Override
    public int hashCode() {
      // Starts at 17 and multiplies by 31 before adding each value; with c = {2}, every other
      // array empty, every scalar 0 and s null, the result is 17*31+2 = 529, then 16399, 508369,
      // 15759439 and finally 488542609.
      int hashCode = 17;
      // A null array only multiplies by 31, while an empty array leaves the value unchanged, so
      // null and empty hash differently, just as equals tells them apart.
      if (c == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < c.length; i++) {
          hashCode = hashCode * 31 + c[i];
        }
      }
      if (d_3 == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < d_3.length; i++) {
          hashCode = hashCode * 31 + d_3[i];
        }
      }
      if (e == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < e.length; i++) {
          hashCode = hashCode * 31 + e[i];
        }
      }
      // Scalars are added directly; f = 0 still multiplies by 31, so its position in the sequence
      // always shifts the later terms.
      hashCode = hashCode * 31 + f;
      if (g_2 == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < g_2.length; i++) {
          hashCode = hashCode * 31 + g_2[i];
        }
      }
      hashCode = hashCode * 31 + h;
      // The loops above declare a local i, which shadows the field of the same name, so the field
      // has to be reached as this.i.
      hashCode = hashCode * 31 + this.i;
      // s contributes its own hashCode, or 0 when null, matching the null check in equals.
      hashCode = hashCode * 31 + (s == null ? 0 : s.hashCode());
      return hashCode;
    }

    /**
     * Writes fields 1 to 7 in order, each array element as a separate output.a(number, value)
     * call; null arrays and the scalars f, h and i at 0 are left out, so reading into a fresh k
     * restores those zeros.
     */
    @Override
    public void a(com.google.tagmanager.b.a.b output) throws java.io.IOException {
      if (c != null) {
        for (int i = 0; i < c.length; i++) {
          output.a(1, c[i]);
        }
      }
      if (d_3 != null) {
        for (int i = 0; i < d_3.length; i++) {
          output.a(2, d_3[i]);
        }
      }
      if (e != null) {
        for (int i = 0; i < e.length; i++) {
          output.a(3, e[i]);
        }
      }
      if (f != 0) {
        output.a(4, f);
      }
      if (g_2 != null) {
        for (int i = 0; i < g_2.length; i++) {
          output.a(5, g_2[i]);
        }
      }
      if (h != 0) {
        output.a(6, h);
      }
      if (this.i != 0) {
        output.a(7, this.i);
      }
      // Runs after every declared field, handing the inherited s to j.a along with the output.
      com.google.tagmanager.b.a.j.a(this.s, output);
    }

    /**
     * Each tag here is at most 56, below 128, so in the base-128 varint form it takes one byte;
     * that is why each repeated element adds exactly one byte beside its b.g data size.
     */
    @Override
    public int b() {
      int size = 0;
      if (c != null && c.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.c.length; i++) {
          // For c = {5, 7} this part contributes b.g(5) + b.g(7), and the line after adding the
          // length charges 2 more bytes for the two tags.
          dataSize += com.google.tagmanager.b.a.b.g(this.c[i]);
        }
        size += dataSize;
        size += 1 * this.c.length;
      }
      if (d_3 != null && d_3.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.d_3.length; i++) {
          dataSize += com.google.tagmanager.b.a.b.g(this.d_3[i]);
        }
        size += dataSize;
        size += 1 * this.d_3.length;
      }
      if (e != null && e.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.e.length; i++) {
          dataSize += com.google.tagmanager.b.a.b.g(this.e[i]);
        }
        size += dataSize;
        size += 1 * this.e.length;
      }
      // Single fields use the two-argument b.g(number, value) and are skipped on the same zero
      // test the writer uses, so the sum matches what a(output) emits.
      if (f != 0) {
        size += com.google.tagmanager.b.a.b.g(4, f);
      }
      if (g_2 != null && g_2.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.g_2.length; i++) {
          dataSize += com.google.tagmanager.b.a.b.g(this.g_2[i]);
        }
        size += dataSize;
        size += 1 * this.g_2.length;
      }
      if (h != 0) {
        size += com.google.tagmanager.b.a.b.g(6, h);
      }
      if (this.i != 0) {
        size += com.google.tagmanager.b.a.b.g(7, this.i);
      }
      size += com.google.tagmanager.b.a.j.a(this.s);
      // The total is kept in the inherited t as well as returned; a() resets t to -1.
      this.t = size;
      return size;
    }

    /**
     * Meets the base type's declared return type, com.google.tagmanager.b.a.g, by forwarding to
     * the typed reader a(input).
     */
    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws java.io.IOException {
      return a(input);
    }

    /**
     * Reads tags from input.a() until it gets 0 or j.a(s, input, tag) returns false; each case
     * value is the field number times eight plus a wire-type code, so field 4 written by a(output)
     * is read at 4*8 + 0 = 32.
     */
    public k a(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          case 8: 
            // The count from j.b(input, 8) sets how many slots are added after the existing ones:
            // with two old values and a count of 3 the new array has 5 slots, the old values stay
            // at 0 and 1, and slots 2 to 4 are filled from input.
            int arrayLength = com.google.tagmanager.b.a.j.b(input, 8);
            int i = c.length;
            int[] newArray = new int[i + arrayLength];
            System.arraycopy(c, 0, newArray, 0, i);
            c = newArray;
            // Between elements input.a() consumes the next element's tag; after the last element
            // no tag is read here, because the while loop's own input.a() reads whatever follows.
            for (; i < c.length - 1; i++) {
                c[i] = input.g();
                input.a();
            }
            c[i] = input.g();
            break;
          case 16: 
            int arrayLength2 = com.google.tagmanager.b.a.j.b(input, 16);
            int i2 = d_3.length;
            int[] newArray2 = new int[i2 + arrayLength2];
            System.arraycopy(d_3, 0, newArray2, 0, i2);
            d_3 = newArray2;
            for (; i2 < d_3.length - 1; i2++) {
                d_3[i2] = input.g();
                input.a();
            }
            d_3[i2] = input.g();
            break;
          case 24: 
            int arrayLength3 = com.google.tagmanager.b.a.j.b(input, 24);
            int i3 = e.length;
            int[] newArray3 = new int[i3 + arrayLength3];
            System.arraycopy(e, 0, newArray3, 0, i3);
            e = newArray3;
            for (; i3 < e.length - 1; i3++) {
                e[i3] = input.g();
                input.a();
            }
            e[i3] = input.g();
            break;
          // A single field: a repeated occurrence overwrites, so the last value in the input wins.
          case 32: 
            f = input.g();
            break;
          case 40: 
            int arrayLength5 = com.google.tagmanager.b.a.j.b(input, 40);
            int i5 = g_2.length;
            int[] newArray5 = new int[i5 + arrayLength5];
            System.arraycopy(g_2, 0, newArray5, 0, i5);
            g_2 = newArray5;
            for (; i5 < g_2.length - 1; i5++) {
                g_2[i5] = input.g();
                input.a();
            }
            g_2[i5] = input.g();
            break;
          case 48: 
            h = input.g();
            break;
          case 56: 
            // The local int i declared in case 8 is in scope across the whole switch block, so the
            // field must be named this.i here.
            this.i = input.g();
            break;
          // s is created only on the first tag no case matches; when j.a returns false the reader
          // returns this at once without reading further.
          default: 
            if (this.s == null) {
              this.s = new ArrayList<>();
            }
            if (!com.google.tagmanager.b.a.j.a(this.s, input, tag)) {
                return this;
            }
            break;
        }
      }
    }

    /**
     * Parses into a new k, so unlike calling a(input) on an existing instance nothing is appended
     * to arrays left over from earlier reads.
     */
    public static k b(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      return new k().a(input);
    }

    /**
     * Parses a complete byte array by passing a new k and the bytes to
     * com.google.tagmanager.b.a.g.a, declared to throw com.google.tagmanager.b.a.f.
     */
    public static k a(byte[] input)
        throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new k(), input);
    }
  }

  /**
   * Ten repeated int fields numbered 1 to 10 in declared order, read at tags 8, 16, up to 80;
   * there are no single fields, so only null arrays are left out of the output.
   */
  public static final class j extends com.google.tagmanager.b.a.c {

    public int[] b_3;

    public int[] c;

    public int[] d;

    public int[] e;

    public int[] f;

    public int[] g_2;

    public int[] h;

    public int[] i;

    public int[] j_2;

    public int[] k;

    /**
     * A zero-length j[], used by g's constructor and reset as the default for its field i.
     */
    public static final j[] a = new j[0];

    /**
     * Every one of the ten arrays starts at j.p.
     */
    public j() {
      this.b_3 = com.google.tagmanager.b.a.j.p;
      this.c = com.google.tagmanager.b.a.j.p;
      this.d = com.google.tagmanager.b.a.j.p;
      this.e = com.google.tagmanager.b.a.j.p;
      this.f = com.google.tagmanager.b.a.j.p;
      this.g_2 = com.google.tagmanager.b.a.j.p;
      this.h = com.google.tagmanager.b.a.j.p;
      this.i = com.google.tagmanager.b.a.j.p;
      this.j_2 = com.google.tagmanager.b.a.j.p;
      this.k = com.google.tagmanager.b.a.j.p;
    }

    /**
     * Puts all ten arrays back to j.p, then sets s to null and t to -1 so any size cached by b()
     * no longer applies.
     */
    public final j a() {
      b_3 = com.google.tagmanager.b.a.j.p;
      c = com.google.tagmanager.b.a.j.p;
      d = com.google.tagmanager.b.a.j.p;
      e = com.google.tagmanager.b.a.j.p;
      f = com.google.tagmanager.b.a.j.p;
      g_2 = com.google.tagmanager.b.a.j.p;
      h = com.google.tagmanager.b.a.j.p;
      this.i = com.google.tagmanager.b.a.j.p;
      j_2 = com.google.tagmanager.b.a.j.p;
      k = com.google.tagmanager.b.a.j.p;
      s = null;
      t = -1;
      return this;
    }

    /**
     * Compares the ten arrays in declared order; once result is false the && guards skip the
     * remaining Arrays.equals calls.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof j)) return false;
      j other3 = (j) o;
      boolean result = true;
      result = java.util.Arrays.equals(b_3, other3.b_3);
      result = result && java.util.Arrays.equals(c, other3.c);
      result = result && java.util.Arrays.equals(d, other3.d);
      result = result && java.util.Arrays.equals(e, other3.e);
      result = result && java.util.Arrays.equals(f, other3.f);
      result = result && java.util.Arrays.equals(g_2, other3.g_2);
      result = result && java.util.Arrays.equals(h, other3.h);
      result = result && java.util.Arrays.equals(this.i, other3.i);
      result = result && java.util.Arrays.equals(j_2, other3.j_2);
      result = result && java.util.Arrays.equals(k, other3.k);
      result = result && ((s == null) ? (other3.s == null) : s.equals(other3.s));
      return result;
    }

    @Override
    public int hashCode() {
      // Elements are folded straight in with no length marker, so b_3 = {1}, c = {2} and b_3 = {},
      // c = {1, 2} both give 17*31+1 = 528, then 528*31+2 = 16370; equals still tells them apart.
      int hashCode = 17;
      if (b_3 == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < b_3.length; i++) {
          hashCode = hashCode * 31 + b_3[i];
        }
      }
      if (c == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < c.length; i++) {
          hashCode = hashCode * 31 + c[i];
        }
      }
      if (d == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < d.length; i++) {
          hashCode = hashCode * 31 + d[i];
        }
      }
      if (e == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < e.length; i++) {
          hashCode = hashCode * 31 + e[i];
        }
      }
      if (f == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < f.length; i++) {
          hashCode = hashCode * 31 + f[i];
        }
      }
      if (g_2 == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < g_2.length; i++) {
          hashCode = hashCode * 31 + g_2[i];
        }
      }
      if (h == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < h.length; i++) {
          hashCode = hashCode * 31 + h[i];
        }
      }
      if (this.i == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < this.i.length; i++) {
          hashCode = hashCode * 31 + this.i[i];
        }
      }
      if (j_2 == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < j_2.length; i++) {
          hashCode = hashCode * 31 + j_2[i];
        }
      }
      if (k == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < k.length; i++) {
          hashCode = hashCode * 31 + k[i];
        }
      }
      hashCode = hashCode * 31 + (s == null ? 0 : s.hashCode());
      return hashCode;
    }

    /**
     * Writes fields 1 to 10 in order; an empty array writes nothing, just like a null one.
     */
    @Override
    public void a(com.google.tagmanager.b.a.b output) throws java.io.IOException {
      if (b_3 != null) {
        for (int i = 0; i < b_3.length; i++) {
          output.a(1, b_3[i]);
        }
      }
      if (c != null) {
        for (int i = 0; i < c.length; i++) {
          output.a(2, c[i]);
        }
      }
      if (d != null) {
        for (int i = 0; i < d.length; i++) {
          output.a(3, d[i]);
        }
      }
      if (e != null) {
        for (int i = 0; i < e.length; i++) {
          output.a(4, e[i]);
        }
      }
      if (f != null) {
        for (int i = 0; i < f.length; i++) {
          output.a(5, f[i]);
        }
      }
      if (g_2 != null) {
        for (int i = 0; i < g_2.length; i++) {
          output.a(6, g_2[i]);
        }
      }
      if (h != null) {
        for (int i = 0; i < h.length; i++) {
          output.a(7, h[i]);
        }
      }
      if (this.i != null) {
        for (int i = 0; i < this.i.length; i++) {
          output.a(8, this.i[i]);
        }
      }
      if (j_2 != null) {
        for (int i = 0; i < j_2.length; i++) {
          output.a(9, j_2[i]);
        }
      }
      if (k != null) {
        for (int i = 0; i < k.length; i++) {
          output.a(10, k[i]);
        }
      }
      com.google.tagmanager.b.a.j.a(this.s, output);
    }

    /**
     * All ten tags, 8 through 80, are below 128, so each element is charged one tag byte next to
     * its b.g data size.
     */
    @Override
    public int b() {
      int size = 0;
      if (b_3 != null && b_3.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.b_3.length; i++) {
          dataSize += com.google.tagmanager.b.a.b.g(this.b_3[i]);
        }
        size += dataSize;
        size += 1 * this.b_3.length;
      }
      if (c != null && c.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.c.length; i++) {
          dataSize += com.google.tagmanager.b.a.b.g(this.c[i]);
        }
        size += dataSize;
        size += 1 * this.c.length;
      }
      if (d != null && d.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.d.length; i++) {
          dataSize += com.google.tagmanager.b.a.b.g(this.d[i]);
        }
        size += dataSize;
        size += 1 * this.d.length;
      }
      if (e != null && e.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.e.length; i++) {
          dataSize += com.google.tagmanager.b.a.b.g(this.e[i]);
        }
        size += dataSize;
        size += 1 * this.e.length;
      }
      if (f != null && f.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.f.length; i++) {
          dataSize += com.google.tagmanager.b.a.b.g(this.f[i]);
        }
        size += dataSize;
        size += 1 * this.f.length;
      }
      if (g_2 != null && g_2.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.g_2.length; i++) {
          dataSize += com.google.tagmanager.b.a.b.g(this.g_2[i]);
        }
        size += dataSize;
        size += 1 * this.g_2.length;
      }
      if (h != null && h.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.h.length; i++) {
          dataSize += com.google.tagmanager.b.a.b.g(this.h[i]);
        }
        size += dataSize;
        size += 1 * this.h.length;
      }
      if (this.i != null && this.i.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.i.length; i++) {
          dataSize += com.google.tagmanager.b.a.b.g(this.i[i]);
        }
        size += dataSize;
        size += 1 * this.i.length;
      }
      if (j_2 != null && j_2.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.j_2.length; i++) {
          dataSize += com.google.tagmanager.b.a.b.g(this.j_2[i]);
        }
        size += dataSize;
        size += 1 * this.j_2.length;
      }
      if (k != null && k.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.k.length; i++) {
          dataSize += com.google.tagmanager.b.a.b.g(this.k[i]);
        }
        size += dataSize;
        size += 1 * this.k.length;
      }
      // The size of whatever s holds is added through j.a(s), matching the j.a(s, output) call at
      // the end of the writer.
      size += com.google.tagmanager.b.a.j.a(this.s);
      this.t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws java.io.IOException {
      return a(input);
    }

    /**
     * Each case from 8 to 80 is field n times eight and grows its array the same way: copy the old
     * elements, then read arrayLength new ones.
     */
    public j a(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          // Reading into an instance that already holds values appends, so parsing the same bytes
          // twice into one j doubles every array.
          case 8: 
            int arrayLength = com.google.tagmanager.b.a.j.b(input, 8);
            int i = b_3.length;
            int[] newArray = new int[i + arrayLength];
            System.arraycopy(b_3, 0, newArray, 0, i);
            b_3 = newArray;
            for (; i < b_3.length - 1; i++) {
                b_3[i] = input.g();
                input.a();
            }
            b_3[i] = input.g();
            break;
          case 16: 
            int arrayLength2 = com.google.tagmanager.b.a.j.b(input, 16);
            int i2 = c.length;
            int[] newArray2 = new int[i2 + arrayLength2];
            System.arraycopy(c, 0, newArray2, 0, i2);
            c = newArray2;
            for (; i2 < c.length - 1; i2++) {
                c[i2] = input.g();
                input.a();
            }
            c[i2] = input.g();
            break;
          case 24: 
            int arrayLength3 = com.google.tagmanager.b.a.j.b(input, 24);
            int i3 = d.length;
            int[] newArray3 = new int[i3 + arrayLength3];
            System.arraycopy(d, 0, newArray3, 0, i3);
            d = newArray3;
            for (; i3 < d.length - 1; i3++) {
                d[i3] = input.g();
                input.a();
            }
            d[i3] = input.g();
            break;
          case 32: 
            int arrayLength4 = com.google.tagmanager.b.a.j.b(input, 32);
            int i4 = e.length;
            int[] newArray4 = new int[i4 + arrayLength4];
            System.arraycopy(e, 0, newArray4, 0, i4);
            e = newArray4;
            for (; i4 < e.length - 1; i4++) {
                e[i4] = input.g();
                input.a();
            }
            e[i4] = input.g();
            break;
          case 40: 
            int arrayLength5 = com.google.tagmanager.b.a.j.b(input, 40);
            int i5 = f.length;
            int[] newArray5 = new int[i5 + arrayLength5];
            System.arraycopy(f, 0, newArray5, 0, i5);
            f = newArray5;
            for (; i5 < f.length - 1; i5++) {
                f[i5] = input.g();
                input.a();
            }
            f[i5] = input.g();
            break;
          case 48: 
            int arrayLength6 = com.google.tagmanager.b.a.j.b(input, 48);
            int i6 = g_2.length;
            int[] newArray6 = new int[i6 + arrayLength6];
            System.arraycopy(g_2, 0, newArray6, 0, i6);
            g_2 = newArray6;
            for (; i6 < g_2.length - 1; i6++) {
                g_2[i6] = input.g();
                input.a();
            }
            g_2[i6] = input.g();
            break;
          case 56: 
            int arrayLength7 = com.google.tagmanager.b.a.j.b(input, 56);
            int i7 = h.length;
            int[] newArray7 = new int[i7 + arrayLength7];
            System.arraycopy(h, 0, newArray7, 0, i7);
            h = newArray7;
            for (; i7 < h.length - 1; i7++) {
                h[i7] = input.g();
                input.a();
            }
            h[i7] = input.g();
            break;
          case 64: 
            // The counter is named i8 because case 8 already declared a local i in this switch
            // block, which is also why the field is reached as this.i.
            int arrayLength8 = com.google.tagmanager.b.a.j.b(input, 64);
            int i8 = this.i.length;
            int[] newArray8 = new int[i8 + arrayLength8];
            System.arraycopy(this.i, 0, newArray8, 0, i8);
            this.i = newArray8;
            for (; i8 < this.i.length - 1; i8++) {
                this.i[i8] = input.g();
                input.a();
            }
            this.i[i8] = input.g();
            break;
          case 72: 
            int arrayLength9 = com.google.tagmanager.b.a.j.b(input, 72);
            int i9 = j_2.length;
            int[] newArray9 = new int[i9 + arrayLength9];
            System.arraycopy(j_2, 0, newArray9, 0, i9);
            j_2 = newArray9;
            for (; i9 < j_2.length - 1; i9++) {
                j_2[i9] = input.g();
                input.a();
            }
            j_2[i9] = input.g();
            break;
          case 80: 
            int arrayLength10 = com.google.tagmanager.b.a.j.b(input, 80);
            int i10 = k.length;
            int[] newArray10 = new int[i10 + arrayLength10];
            System.arraycopy(k, 0, newArray10, 0, i10);
            k = newArray10;
            for (; i10 < k.length - 1; i10++) {
                k[i10] = input.g();
                input.a();
            }
            k[i10] = input.g();
            break;
          // An unmatched tag creates s if needed, and a false result from j.a ends parsing with
          // the fields read so far.
          default: 
            if (this.s == null) {
              this.s = new ArrayList<>();
            }
            if (!com.google.tagmanager.b.a.j.a(this.s, input, tag)) {
                return this;
            }
            break;
        }
      }
    }

    /**
     * Parses into a fresh j, so the arrays start empty and hold only the values from input.
     */
    public static j b(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      return new j().a(input);
    }

    /**
     * Builds a new j and passes it with the bytes to com.google.tagmanager.b.a.g.a.
     */
    public static j a(byte[] input)
        throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new j(), input);
    }
  }

  /**
   * The largest message: repeated strings at fields 1, 16 and 19, repeated messages at fields 2 to
   * 7, strings at 9, 10, 12 and 13, a nested a_2 at 14, a float at 15, an int at 17 and a boolean
   * at 18.
   */
  public static final class g extends com.google.tagmanager.b.a.c {
    /**
     * Field 19, although declared first; its tag is 154 = 19*8 + 2, and the writer puts it last.
     */
    public String[] b_3;

    /**
     * Field 1, a repeated string read at tag 10.
     */
    public String[] c_3;

    /**
     * Field 2, an array of a_3 messages from another package, each written through output.b.
     */
    public com.google.analytics.b.a.a.a_2.a_3[] d;

    public f[] e;

    /**
     * Fields 4, 5 and 6 (f_3, g_2 and h) all hold c messages, so only the field number tells them
     * apart in the output.
     */
    public c[] f_3;

    public c[] g_2;

    public c[] h;

    /**
     * Field 7, an array of j messages, read at tag 58.
     */
    public j[] i;

    public String j_2;

    public String k;

    /**
     * Field 12 defaults to "0" rather than "", and the writer and size code compare against "0",
     * so setting it to "" causes it to be written.
     */
    public String l;

    public String m;

    /**
     * Field 14; null means absent and is not written.
     */
    public a_2 n;

    /**
     * Field 15, a float read at tag 125 = 15*8 + 5, wire type 5 being the fixed 32-bit form.
     */
    public float o;

    /**
     * Field 18; only true is written, so false is its absent state.
     */
    public boolean p;

    /**
     * Field 16, a repeated string whose tag 130 exceeds 127.
     */
    public String[] q;

    /**
     * Field 17, skipped by the writer when 0.
     */
    public int r;

    public static final g[] a = new g[0];

    /**
     * String arrays start at j.u and message arrays at each element class's shared zero-length a
     * array; l alone starts at "0".
     */
    public g() {
      this.b_3 = com.google.tagmanager.b.a.j.u;
      this.c_3 = com.google.tagmanager.b.a.j.u;
      this.d = com.google.analytics.b.a.a.a_2.a_3.a;
      this.e = f.a;
      this.f_3 = c.a;
      this.g_2 = c.a;
      this.h = c.a;
      this.i = j.a;
      this.j_2 = "";
      this.k = "";
      this.l = "0";
      this.m = "";
      this.n = null;
      this.o = 0F;
      this.p = false;
      this.q = com.google.tagmanager.b.a.j.u;
      this.r = 0;
    }

    /**
     * Restores the constructor's values, including l = "0" and n = null, then clears s and sets t
     * to -1.
     */
    public final g a() {
      b_3 = com.google.tagmanager.b.a.j.u;
      c_3 = com.google.tagmanager.b.a.j.u;
      d = com.google.analytics.b.a.a.a_2.a_3.a;
      e = f.a;
      f_3 = c.a;
      g_2 = c.a;
      h = c.a;
      this.i = j.a;
      j_2 = "";
      k = "";
      l = "0";
      m = "";
      n = null;
      o = 0F;
      p = false;
      q = com.google.tagmanager.b.a.j.u;
      r = 0;
      s = null;
      t = -1;
      return this;
    }

    /**
     * Arrays.equals on the message and string arrays calls each element's own equals, so nested
     * messages compare by content, not identity.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof g)) return false;
      g other4 = (g) o;
      boolean result = true;
      result = java.util.Arrays.equals(b_3, other4.b_3);
      result = result && java.util.Arrays.equals(c_3, other4.c_3);
      result = result && java.util.Arrays.equals(d, other4.d);
      result = result && java.util.Arrays.equals(e, other4.e);
      result = result && java.util.Arrays.equals(f_3, other4.f_3);
      result = result && java.util.Arrays.equals(g_2, other4.g_2);
      result = result && java.util.Arrays.equals(h, other4.h);
      result = result && java.util.Arrays.equals(this.i, other4.i);
      result = result && ((j_2 == null) ? other4.j_2 == null : j_2.equals(other4.j_2));
      result = result && ((k == null) ? other4.k == null : k.equals(other4.k));
      result = result && ((l == null) ? other4.l == null : l.equals(other4.l));
      result = result && ((m == null) ? other4.m == null : m.equals(other4.m));
      result = result && ((n == null) ? other4.n == null : n.equals(other4.n));
      result = result && (this.o == other4.o);
      result = result && (p == other4.p);
      result = result && java.util.Arrays.equals(q, other4.q);
      result = result && (r == other4.r);
      result = result && ((s == null) ? (other4.s == null) : s.equals(other4.s));
      return result;
    }

    @Override
    public int hashCode() {
      // Object arrays add each element's hashCode, 0 for a null slot; p adds 1 for true and 2 for
      // false, and o adds Float.floatToIntBits(o).
      int hashCode = 17;
      if (b_3 == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < b_3.length; i++) {
          hashCode = hashCode * 31 + (b_3[i] == null ? 0 : b_3[i].hashCode());
        }
      }
      if (c_3 == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < c_3.length; i++) {
          hashCode = hashCode * 31 + (c_3[i] == null ? 0 : c_3[i].hashCode());
        }
      }
      if (d == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < d.length; i++) {
          hashCode = hashCode * 31 + (d[i] == null ? 0 : d[i].hashCode());
        }
      }
      if (e == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < e.length; i++) {
          hashCode = hashCode * 31 + (e[i] == null ? 0 : e[i].hashCode());
        }
      }
      if (f_3 == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < f_3.length; i++) {
          hashCode = hashCode * 31 + (f_3[i] == null ? 0 : f_3[i].hashCode());
        }
      }
      if (g_2 == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < g_2.length; i++) {
          hashCode = hashCode * 31 + (g_2[i] == null ? 0 : g_2[i].hashCode());
        }
      }
      if (h == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < h.length; i++) {
          hashCode = hashCode * 31 + (h[i] == null ? 0 : h[i].hashCode());
        }
      }
      if (this.i == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < this.i.length; i++) {
          hashCode = hashCode * 31 + (this.i[i] == null ? 0 : this.i[i].hashCode());
        }
      }
      hashCode = hashCode * 31 + (j_2 == null ? 0 : j_2.hashCode());
      hashCode = hashCode * 31 + (k == null ? 0 : k.hashCode());
      hashCode = hashCode * 31 + (l == null ? 0 : l.hashCode());
      hashCode = hashCode * 31 + (m == null ? 0 : m.hashCode());
      hashCode = hashCode * 31 + (n == null ? 0 : n.hashCode());
      hashCode = hashCode * 31 + Float.floatToIntBits(o);
      hashCode = hashCode * 31 + (p ? 1 : 2);
      if (q == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < q.length; i++) {
          hashCode = hashCode * 31 + (q[i] == null ? 0 : q[i].hashCode());
        }
      }
      hashCode = hashCode * 31 + r;
      hashCode = hashCode * 31 + (s == null ? 0 : s.hashCode());
      return hashCode;
    }

    /**
     * Fields go out in ascending number, repeated strings through output.a and messages through
     * output.b; j_2, k and m are skipped when empty, l when "0", o when 0F, r when 0 and p when
     * false.
     */
    @Override
    public void a(com.google.tagmanager.b.a.b output) throws java.io.IOException {
      if (c_3 != null) {
        for (int i = 0; i < c_3.length; i++) {
          output.a(1, c_3[i]);
        }
      }
      if (d != null) {
        for (int i = 0; i < d.length; i++) {
          output.b(2, d[i]);
        }
      }
      if (e != null) {
        for (int i = 0; i < e.length; i++) {
          output.b(3, e[i]);
        }
      }
      if (f_3 != null) {
        for (int i = 0; i < f_3.length; i++) {
          output.b(4, f_3[i]);
        }
      }
      if (g_2 != null) {
        for (int i = 0; i < g_2.length; i++) {
          output.b(5, g_2[i]);
        }
      }
      if (h != null) {
        for (int i = 0; i < h.length; i++) {
          output.b(6, h[i]);
        }
      }
      if (this.i != null) {
        for (int i = 0; i < this.i.length; i++) {
          output.b(7, this.i[i]);
        }
      }
      // Calling equals on the field rather than on the literal means these checks need j_2, k, l
      // and m to be non-null, as the constructor and a() leave them.
      if (!j_2.equals("")) {
        output.a(9, j_2);
      }
      if (!k.equals("")) {
        output.a(10, k);
      }
      if (!l.equals("0")) {
        output.a(12, l);
      }
      if (!m.equals("")) {
        output.a(13, m);
      }
      if (n != null) {
        output.b(14, n);
      }
      if (o != 0F) {
        output.a(15, o);
      }
      if (q != null) {
        for (int i = 0; i < q.length; i++) {
          output.a(16, q[i]);
        }
      }
      if (r != 0) {
        output.a(17, r);
      }
      if (p) {
        output.a(18, p);
      }
      // b_3 comes last because its field number, 19, is the highest.
      if (b_3 != null) {
        for (int i = 0; i < b_3.length; i++) {
          output.a(19, b_3[i]);
        }
      }
      com.google.tagmanager.b.a.j.a(this.s, output);
    }

    // Repeated strings count one tag byte per element for field 1, two for fields 16 and 19.
    @Override
    public int b() {
      int size = 0;
      if (c_3 != null && c_3.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.c_3.length; i++) {
          String element = this.c_3[i];
          dataSize += com.google.tagmanager.b.a.b.b(element);
        }
        size += dataSize;
        size += 1 * this.c_3.length;
      }
      // Message elements are sized one at a time with b.d(number, element), which takes the field
      // number, instead of a summed data size plus a fixed per-element tag count.
      if (d != null) {
        for (int i = 0; i < d.length; i++) {
          com.google.analytics.b.a.a.a_2.a_3 element = this.d[i];
          size += com.google.tagmanager.b.a.b.d(2, element);
        }
      }
      if (e != null) {
        for (int i = 0; i < e.length; i++) {
          f element = this.e[i];
          size += com.google.tagmanager.b.a.b.d(3, element);
        }
      }
      if (f_3 != null) {
        for (int i = 0; i < f_3.length; i++) {
          c element = this.f_3[i];
          size += com.google.tagmanager.b.a.b.d(4, element);
        }
      }
      if (g_2 != null) {
        for (int i = 0; i < g_2.length; i++) {
          c element = this.g_2[i];
          size += com.google.tagmanager.b.a.b.d(5, element);
        }
      }
      if (h != null) {
        for (int i = 0; i < h.length; i++) {
          c element = this.h[i];
          size += com.google.tagmanager.b.a.b.d(6, element);
        }
      }
      if (this.i != null) {
        for (int i = 0; i < this.i.length; i++) {
          j element = this.i[i];
          size += com.google.tagmanager.b.a.b.d(7, element);
        }
      }
      // Each string field is counted under the same condition the writer uses, so the total equals
      // the bytes a(output) produces.
      if (!j_2.equals("")) {
        size += com.google.tagmanager.b.a.b.b(9, j_2);
      }
      if (!k.equals("")) {
        size += com.google.tagmanager.b.a.b.b(10, k);
      }
      if (!l.equals("0")) {
        size += com.google.tagmanager.b.a.b.b(12, l);
      }
      if (!m.equals("")) {
        size += com.google.tagmanager.b.a.b.b(13, m);
      }
      if (n != null) {
        size += com.google.tagmanager.b.a.b.d(14, n);
      }
      if (o != 0F) {
        size += com.google.tagmanager.b.a.b.b(15, o);
      }
      if (q != null && q.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.q.length; i++) {
          String element = this.q[i];
          dataSize += com.google.tagmanager.b.a.b.b(element);
        }
        size += dataSize;
        // The tag 130 = 16*8 + 2 is above 127, so in base-128 varint form it needs two bytes; the
        // same holds for b_3's tag 154.
        size += 2 * this.q.length;
      }
      if (r != 0) {
        size += com.google.tagmanager.b.a.b.g(17, r);
      }
      if (p) {
        size += com.google.tagmanager.b.a.b.b(18, p);
      }
      if (b_3 != null && b_3.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.b_3.length; i++) {
          String element = this.b_3[i];
          dataSize += com.google.tagmanager.b.a.b.b(element);
        }
        size += dataSize;
        size += 2 * this.b_3.length;
      }
      size += com.google.tagmanager.b.a.j.a(this.s);
      this.t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws java.io.IOException {
      return a(input);
    }

    /**
     * Length-delimited fields use wire type 2, so their cases are field*8 + 2: 10 to 58 for fields
     * 1 to 7, and 74, 82, 98, 106 and 114 for fields 9, 10, 12, 13 and 14.
     */
    public g a(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          case 10: 
            // Strings are appended like ints in k: the array grows by the count from j.b, and the
            // last element is read without a following input.a().
            int arrayLength = com.google.tagmanager.b.a.j.b(input, 10);
            int i = c_3.length;
            String[] newArray = new String[i + arrayLength];
            System.arraycopy(c_3, 0, newArray, 0, i);
            c_3 = newArray;
            for (; i < c_3.length - 1; i++) {
                c_3[i] = input.k();
                input.a();
            }
            c_3[i] = input.k();
            break;
          case 18: 
            int arrayLength2 = com.google.tagmanager.b.a.j.b(input, 18);
            // A null d counts as length 0 and skips the copy, so the field ends up holding just
            // the newly read elements.
            int i2 = d == null ? 0 : d.length;
            com.google.analytics.b.a.a.a_2.a_3[] newArray2 = new com.google.analytics.b.a.a.a_2.a_3[i2 + arrayLength2];
            if (d != null) {
              System.arraycopy(d, 0, newArray2, 0, i2);
            }
            d = newArray2;
            for (; i2 < d.length - 1; i2++) {
                // Each slot gets a new a_3 that input.a(...) fills, so no element is shared with
                // another slot or with a default.
                d[i2] = new com.google.analytics.b.a.a.a_2.a_3();
                input.a(d[i2]);
                input.a();
            }
            d[i2] = new com.google.analytics.b.a.a.a_2.a_3();
            input.a(d[i2]);
            break;
          case 26: 
            int arrayLength3 = com.google.tagmanager.b.a.j.b(input, 26);
            int i3 = e == null ? 0 : e.length;
            f[] newArray3 = new f[i3 + arrayLength3];
            if (e != null) {
              System.arraycopy(e, 0, newArray3, 0, i3);
            }
            e = newArray3;
            for (; i3 < e.length - 1; i3++) {
                e[i3] = new f();
                input.a(e[i3]);
                input.a();
            }
            e[i3] = new f();
            input.a(e[i3]);
            break;
          case 34: 
            int arrayLength4 = com.google.tagmanager.b.a.j.b(input, 34);
            int i4 = f_3 == null ? 0 : f_3.length;
            c[] newArray4 = new c[i4 + arrayLength4];
            if (f_3 != null) {
              System.arraycopy(f_3, 0, newArray4, 0, i4);
            }
            f_3 = newArray4;
            for (; i4 < f_3.length - 1; i4++) {
                f_3[i4] = new c();
                input.a(f_3[i4]);
                input.a();
            }
            f_3[i4] = new c();
            input.a(f_3[i4]);
            break;
          case 42: 
            int arrayLength5 = com.google.tagmanager.b.a.j.b(input, 42);
            int i5 = g_2 == null ? 0 : g_2.length;
            c[] newArray5 = new c[i5 + arrayLength5];
            if (g_2 != null) {
              System.arraycopy(g_2, 0, newArray5, 0, i5);
            }
            g_2 = newArray5;
            for (; i5 < g_2.length - 1; i5++) {
                g_2[i5] = new c();
                input.a(g_2[i5]);
                input.a();
            }
            g_2[i5] = new c();
            input.a(g_2[i5]);
            break;
          case 50: 
            int arrayLength6 = com.google.tagmanager.b.a.j.b(input, 50);
            int i6 = h == null ? 0 : h.length;
            c[] newArray6 = new c[i6 + arrayLength6];
            if (h != null) {
              System.arraycopy(h, 0, newArray6, 0, i6);
            }
            h = newArray6;
            for (; i6 < h.length - 1; i6++) {
                h[i6] = new c();
                input.a(h[i6]);
                input.a();
            }
            h[i6] = new c();
            input.a(h[i6]);
            break;
          case 58: 
            int arrayLength7 = com.google.tagmanager.b.a.j.b(input, 58);
            int i7 = this.i == null ? 0 : this.i.length;
            j[] newArray7 = new j[i7 + arrayLength7];
            if (this.i != null) {
              System.arraycopy(this.i, 0, newArray7, 0, i7);
            }
            this.i = newArray7;
            for (; i7 < this.i.length - 1; i7++) {
                this.i[i7] = new j();
                input.a(this.i[i7]);
                input.a();
            }
            this.i[i7] = new j();
            input.a(this.i[i7]);
            break;
          case 74: 
            j_2 = input.k();
            break;
          case 82: 
            k = input.k();
            break;
          case 98: 
            l = input.k();
            break;
          case 106: 
            m = input.k();
            break;
          // A new a_2 is built each time, so a second occurrence of field 14 replaces the first
          // rather than merging into it.
          case 114: 
            n = new a_2();
            input.a(n);
            break;
          // o is read with input.d(), matching the float form of field 15.
          case 125: 
            o = input.d();
            break;
          // Tag 130 = 16*8 + 2 appends to q exactly as case 10 appends to c_3.
          case 130: 
            int arrayLength10 = com.google.tagmanager.b.a.j.b(input, 130);
            int i10 = q.length;
            String[] newArray10 = new String[i10 + arrayLength10];
            System.arraycopy(q, 0, newArray10, 0, i10);
            q = newArray10;
            for (; i10 < q.length - 1; i10++) {
                q[i10] = input.k();
                input.a();
            }
            q[i10] = input.k();
            break;
          // Tags 136 and 144 are fields 17 and 18 with wire type 0; r is read with input.g() and p
          // with input.j().
          case 136: 
            r = input.g();
            break;
          case 144: 
            p = input.j();
            break;
          // Tag 154 = 19*8 + 2 appends to b_3, the field the writer sends last.
          case 154: 
            int arrayLength11 = com.google.tagmanager.b.a.j.b(input, 154);
            int i11 = b_3.length;
            String[] newArray11 = new String[i11 + arrayLength11];
            System.arraycopy(b_3, 0, newArray11, 0, i11);
            b_3 = newArray11;
            for (; i11 < b_3.length - 1; i11++) {
                b_3[i11] = input.k();
                input.a();
            }
            b_3[i11] = input.k();
            break;
          default: 
            if (this.s == null) {
              this.s = new ArrayList<>();
            }
            if (!com.google.tagmanager.b.a.j.a(this.s, input, tag)) {
                return this;
            }
            break;
        }
      }
    }

    /**
     * Parses into a fresh g, so all arrays and the nested n start from their defaults.
     */
    public static g b(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      return new g().a(input);
    }

    /**
     * Builds a new g and passes it with the bytes to com.google.tagmanager.b.a.g.a.
     */
    public static g a(byte[] input)
        throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new g(), input);
    }

    private static final String u = "0";
  }

  /**
   * Holds an optional g at field 1, a string c at field 3, an int d at field 4 limited to 1 or 2,
   * and a string e at field 5.
   */
  public static final class b_2 extends com.google.tagmanager.b.a.c {
    public g b_3;

    public String c;

    /**
     * Defaults to 1, not 0; a() restores 1 as well.
     */
    public int d;

    public String e;

    public static final b_2[] a = new b_2[0];

    public b_2() {
      this.b_3 = null;
      this.c = "";
      this.d = 1;
      this.e = "";
    }

    public final b_2 a() {
      b_3 = null;
      c = "";
      d = 1;
      e = "";
      s = null;
      t = -1;
      return this;
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof b_2)) return false;
      b_2 other5 = (b_2) o;
      boolean result = true;
      // b_3 is a single nested g, compared with g's own equals, or matched only against null when
      // null.
      result = ((b_3 == null) ? other5.b_3 == null : b_3.equals(other5.b_3));
      result = result && ((c == null) ? other5.c == null : c.equals(other5.c));
      result = result && (d == other5.d);
      result = result && ((e == null) ? other5.e == null : e.equals(other5.e));
      result = result && ((s == null) ? (other5.s == null) : s.equals(other5.s));
      return result;
    }

    @Override
    public int hashCode() {
      // With every field at its constructor value and s null, this gives ((17*31 + 0)*31 +
      // "".hashCode())*31 + 1, and so on through e and s.
      int hashCode = 17;
      hashCode = hashCode * 31 + (b_3 == null ? 0 : b_3.hashCode());
      hashCode = hashCode * 31 + (c == null ? 0 : c.hashCode());
      hashCode = hashCode * 31 + d;
      hashCode = hashCode * 31 + (e == null ? 0 : e.hashCode());
      hashCode = hashCode * 31 + (s == null ? 0 : s.hashCode());
      return hashCode;
    }

    /**
     * c and d are written on every call with no default check, while b_3 is skipped when null and
     * e when empty.
     */
    @Override
    public void a(com.google.tagmanager.b.a.b output) throws java.io.IOException {
      if (b_3 != null) {
        output.b(1, b_3);
      }
      output.a(3, c);
      output.a(4, d);
      if (!e.equals("")) {
        output.a(5, e);
      }
      com.google.tagmanager.b.a.j.a(this.s, output);
    }

    /**
     * Fields 3 and 4 are counted unconditionally because the writer always emits them; a fresh b_2
     * still has a non-zero size.
     */
    @Override
    public int b() {
      int size = 0;
      if (b_3 != null) {
        size += com.google.tagmanager.b.a.b.d(1, b_3);
      }
      size += com.google.tagmanager.b.a.b.b(3, c);
      size += com.google.tagmanager.b.a.b.g(4, d);
      if (!e.equals("")) {
        size += com.google.tagmanager.b.a.b.b(5, e);
      }
      size += com.google.tagmanager.b.a.j.a(this.s);
      this.t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws java.io.IOException {
      return a(input);
    }

    public b_2 a(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          // Field 1 is parsed into a new g each time, so a later occurrence replaces an earlier
          // one.
          case 10: 
            b_3 = new g();
            input.a(b_3);
            break;
          case 26: 
            c = input.k();
            break;
          case 32: 
            // Values other than 1 and 2 fall back to the default 1.
            int temp = input.g();
            // For example, 0 or 3 becomes 1, while 2 is kept as read.
            if (temp != 1 && temp != 2) {
              d = 1;
            } else {
              d = temp;
            }
            break;
          case 42: 
            e = input.k();
            break;
          default: 
            if (this.s == null) {
              this.s = new ArrayList<>();
            } 
            if (!com.google.tagmanager.b.a.j.a(this.s, input, tag)) {
                return this;
            }
            break;
        }
      }
    }

    /**
     * Parses into a new b_2, so d starts at 1 if field 4 never appears.
     */
    public static b_2 b(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      return new b_2().a(input);
    }

    public static b_2 a(byte[] input)
        throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new b_2(), input);
    }
  }

  /**
   * Two int fields, numbers 1 and 2, both written on every call, even when zero.
   */
  public static final class f extends com.google.tagmanager.b.a.c {
    public int b_3;

    public int c;

    public static final f[] a = new f[0];

    public f() {
      this.b_3 = 0;
      this.c = 0;
    }

    public final f a() {
      b_3 = 0;
      c = 0;
      s = null;
      t = -1;
      return this;
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof f)) return false;
      f other6 = (f) o;
      boolean result = true;
      result = (b_3 == other6.b_3);
      result = result && (c == other6.c);
      result = result && ((s == null) ? (other6.s == null) : s.equals(other6.s));
      return result;
    }

    @Override
    public int hashCode() {
      // With b_3 = 2, c = 3 and s null this gives 17*31+2 = 529, then 529*31+3 = 16402, then
      // 16402*31 = 508462.
      int hashCode = 17;
      hashCode = hashCode * 31 + b_3;
      hashCode = hashCode * 31 + c;
      hashCode = hashCode * 31 + (s == null ? 0 : s.hashCode());
      return hashCode;
    }

    /**
     * No default check: even a fresh f produces two tagged entries, one for each field.
     */
    @Override
    public void a(com.google.tagmanager.b.a.b output) throws java.io.IOException {
      output.a(1, b_3);
      output.a(2, c);
      com.google.tagmanager.b.a.j.a(this.s, output);
    }

    /**
     * Both fields are counted without conditions, matching the writer.
     */
    @Override
    public int b() {
      int size = 0;
      size += com.google.tagmanager.b.a.b.g(1, b_3);
      size += com.google.tagmanager.b.a.b.g(2, c);
      size += com.google.tagmanager.b.a.j.a(this.s);
      this.t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws java.io.IOException {
      return a(input);
    }

    /**
     * Tags 8 and 16 are fields 1 and 2 with wire type 0; a repeated tag overwrites the earlier
     * value.
     */
    public f a(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          case 8: 
            b_3 = input.g();
            break;
          case 16: 
            c = input.g();
            break;
          default: 
            if (this.s == null) {
              this.s = new ArrayList<>();
            }
            if (!com.google.tagmanager.b.a.j.a(this.s, input, tag)) {
                return this;
            }
            break;
        }
      }
    }

    /**
     * Parses into a new f, so a field absent from input stays 0.
     */
    public static f b(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      return new f().a(input);
    }

    public static f a(byte[] input)
        throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new f(), input);
    }
  }

  /**
   * A repeated int b_3 at field 3, ints c at 2 and d at 4, and booleans f at 1 and e at 6.
   */
  public static final class c extends com.google.tagmanager.b.a.c {
    public int[] b_3;

    public int c;

    public int d;

    public boolean e;

    public boolean f;

    public static final c[] a = new c[0];

    /**
     * Starts b_3 at j.p, both ints at 0 and both booleans at false.
     */
    public c() {
      this.b_3 = com.google.tagmanager.b.a.j.p;
      this.c = 0;
      this.d = 0;
      this.e = false;
      this.f = false;
    }

    public final c a() {
      b_3 = com.google.tagmanager.b.a.j.p;
      c = 0;
      d = 0;
      e = false;
      f = false;
      s = null;
      t = -1;
      return this;
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof c)) return false;
      c other7 = (c) o;
      boolean result = true;
      result = java.util.Arrays.equals(b_3, other7.b_3);
      result = result && (c == other7.c);
      result = result && (d == other7.d);
      result = result && (e == other7.e);
      result = result && (f == other7.f);
      result = result && ((s == null) ? (other7.s == null) : s.equals(other7.s));
      return result;
    }

    @Override
    public int hashCode() {
      int hashCode = 17;
      if (b_3 == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < b_3.length; i++) {
          hashCode = hashCode * 31 + b_3[i];
        }
      }
      hashCode = hashCode * 31 + c;
      hashCode = hashCode * 31 + d;
      // Booleans add 1 for true and 2 for false, so false still changes the hash instead of adding
      // 0.
      hashCode = hashCode * 31 + (e ? 1 : 2);
      hashCode = hashCode * 31 + (f ? 1 : 2);
      hashCode = hashCode * 31 + (s == null ? 0 : s.hashCode());
      return hashCode;
    }

    /**
     * Fields go out by number, so f (field 1) comes before c; c is always written, d only when
     * non-zero and each boolean only when true.
     */
    @Override
    public void a(com.google.tagmanager.b.a.b output) throws java.io.IOException {
      if (f) {
        output.a(1, f);
      }
      output.a(2, c);
      if (b_3 != null) {
        for (int i = 0; i < b_3.length; i++) {
          output.a(3, b_3[i]);
        }
      }
      if (d != 0) {
        output.a(4, d);
      }
      if (e) {
        output.a(6, e);
      }
      com.google.tagmanager.b.a.j.a(this.s, output);
    }

    /**
     * b_3's tag 24 = 3*8 is below 128, so each element is charged one tag byte next to its b.g
     * data size.
     */
    @Override
    public int b() {
      int size = 0;
      if (f) {
        size += com.google.tagmanager.b.a.b.b(1, f);
      }
      size += com.google.tagmanager.b.a.b.g(2, c);
      if (b_3 != null && b_3.length > 0) {
        int dataSize = 0;
        for (int i = 0; i < this.b_3.length; i++) {
          dataSize += com.google.tagmanager.b.a.b.g(this.b_3[i]);
        }
        size += dataSize;
        size += 1 * this.b_3.length;
      }
      if (d != 0) {
        size += com.google.tagmanager.b.a.b.g(4, d);
      }
      if (e) {
        size += com.google.tagmanager.b.a.b.b(6, e);
      }
      size += com.google.tagmanager.b.a.j.a(this.s);
      this.t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws java.io.IOException {
      return a(input);
    }

    /**
     * f at tag 8 and e at tag 48 are read with input.j(); tag 24 appends to b_3 in the same
     * grow-and-copy way as k's reader.
     */
    public c a(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          case 8: 
            f = input.j();
            break;
          case 16: 
            c = input.g();
            break;
          case 24: 
            int arrayLength = com.google.tagmanager.b.a.j.b(input, 24);
            int i = b_3.length;
            int[] newArray = new int[i + arrayLength];
            System.arraycopy(b_3, 0, newArray, 0, i);
            b_3 = newArray;
            for (; i < b_3.length - 1; i++) {
                b_3[i] = input.g();
                input.a();
            }
            b_3[i] = input.g();
            break;
          case 32: 
            d = input.g();
            break;
          case 48: 
            e = input.j();
            break;
          default: 
            if (this.s == null) {
              this.s = new ArrayList<>();
            }
            if (!com.google.tagmanager.b.a.j.a(this.s, input, tag)) {
                return this;
            }
            break;
        }
      }
    }

    /**
     * Parses into a new c, so b_3 holds only elements read from input.
     */
    public static c b(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      return new c().a(input);
    }

    public static c a(byte[] input)
        throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new c(), input);
    }
  }

  /**
   * Three ints: b_3 at field 1, limited to 1, 2 or 3 and defaulting to 1, and c and d at fields 2
   * and 3, defaulting to 0.
   */
  public static final class a_2 extends com.google.tagmanager.b.a.c {
    public int b_3;

    public int c;

    public int d;

    public static final a_2[] a = new a_2[0];

    /**
     * b_3 starts at 1, the value the reader also falls back to.
     */
    public a_2() {
      this.b_3 = 1;
      this.c = 0;
      this.d = 0;
    }

    public final a_2 a() {
      b_3 = 1;
      c = 0;
      d = 0;
      s = null;
      t = -1;
      return this;
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof a_2)) return false;
      a_2 other8 = (a_2) o;
      boolean result = true;
      result = (b_3 == other8.b_3);
      result = result && (c == other8.c);
      result = result && (d == other8.d);
      result = result && ((s == null) ? (other8.s == null) : s.equals(other8.s));
      return result;
    }

    @Override
    public int hashCode() {
      int hashCode = 17;
      hashCode = hashCode * 31 + b_3;
      hashCode = hashCode * 31 + c;
      hashCode = hashCode * 31 + d;
      hashCode = hashCode * 31 + (s == null ? 0 : s.hashCode());
      return hashCode;
    }

    /**
     * b_3 is skipped when it equals its default 1, not 0: b_3 = 2 is written, b_3 = 1 is not.
     */
    @Override
    public void a(com.google.tagmanager.b.a.b output) throws java.io.IOException {
      if (b_3 != 1) {
        output.a(1, b_3);
      }
      if (c != 0) {
        output.a(2, c);
      }
      if (d != 0) {
        output.a(3, d);
      }
      com.google.tagmanager.b.a.j.a(this.s, output);
    }

    /**
     * Uses the same default tests as the writer, so b_3 = 1 adds nothing to the size.
     */
    @Override
    public int b() {
      int size = 0;
      if (b_3 != 1) {
        size += com.google.tagmanager.b.a.b.g(1, b_3);
      }
      if (c != 0) {
        size += com.google.tagmanager.b.a.b.g(2, c);
      }
      if (d != 0) {
        size += com.google.tagmanager.b.a.b.g(3, d);
      }
      size += com.google.tagmanager.b.a.j.a(this.s);
      this.t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws java.io.IOException {
      return a(input);
    }

    public a_2 a(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          case 8: 
            // Values outside 1..3 fall back to the default 1.
            int temp = input.g();
            // For example, 4 or 0 becomes 1, while 3 is kept as read.
            if (temp != 1 && temp != 2 && temp != 3) {
              b_3 = 1;
            } else {
              b_3 = temp;
            }
            break;
          case 16: 
            c = input.g();
            break;
          case 24: 
            d = input.g();
            break;
          default: 
            if (this.s == null) {
              this.s = new ArrayList<>();
            }
            if (!com.google.tagmanager.b.a.j.a(this.s, input, tag)) {
                return this;
            }
            break;
        }
      }
    }

    /**
     * Parses into a new a_2, so b_3 is 1 unless field 1 supplies another accepted value.
     */
    public static a_2 b(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      return new a_2().a(input);
    }

    public static a_2 a(byte[] input)
        throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new a_2(), input);
    }

    /**
     * Constants 1, 2 and 3, the same three values the reader above keeps for b_3.
     */
    public interface a_3 {
      static final int a = 1;
      static final int b = 2;
      static final int c = 3;
    }
  }

  /**
   * Holds a string b_3 at field 1, a nested a_3 from another package at field 2 and a nested e at
   * field 3, each left out of the output when at its default.
   */
  public static final class l extends com.google.tagmanager.b.a.c {
    public String b_3;

    public com.google.analytics.b.a.a.a_2.a_3 c;

    public e d;

    public static final l[] a = new l[0];

    public l() {
      this.b_3 = "";
      this.c = null;
      this.d = null;
    }

    public final l a() {
      b_3 = "";
      c = null;
      d = null;
      s = null;
      t = -1;
      return this;
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof l)) return false;
      l other9 = (l) o;
      boolean result = true;
      result = ((b_3 == null) ? other9.b_3 == null : b_3.equals(other9.b_3));
      result = result && ((c == null) ? other9.c == null : c.equals(other9.c));
      result = result && ((d == null) ? other9.d == null : d.equals(other9.d));
      result = result && ((s == null) ? (other9.s == null) : s.equals(other9.s));
      return result;
    }

    @Override
    public int hashCode() {
      int hashCode = 17;
      hashCode = hashCode * 31 + (b_3 == null ? 0 : b_3.hashCode());
      hashCode = hashCode * 31 + (c == null ? 0 : c.hashCode());
      hashCode = hashCode * 31 + (d == null ? 0 : d.hashCode());
      hashCode = hashCode * 31 + (s == null ? 0 : s.hashCode());
      return hashCode;
    }

    /**
     * b_3 is skipped when empty, and c and d when null; a present message goes out through
     * output.b.
     */
    @Override
    public void a(com.google.tagmanager.b.a.b output) throws java.io.IOException {
      if (!b_3.equals("")) {
        output.a(1, b_3);
      }
      if (c != null) {
        output.b(2, c);
      }
      if (d != null) {
        output.b(3, d);
      }
      com.google.tagmanager.b.a.j.a(this.s, output);
    }

    /**
     * Counts the same three fields under the writer's conditions, each message through b.d(number,
     * message).
     */
    @Override
    public int b() {
      int size = 0;
      if (!b_3.equals("")) {
        size += com.google.tagmanager.b.a.b.b(1, b_3);
      }
      if (c != null) {
        size += com.google.tagmanager.b.a.b.d(2, c);
      }
      if (d != null) {
        size += com.google.tagmanager.b.a.b.d(3, d);
      }
      size += com.google.tagmanager.b.a.j.a(this.s);
      this.t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws java.io.IOException {
      return a(input);
    }

    /**
     * Tags 10, 18 and 26 are fields 1 to 3 with wire type 2; each nested message is rebuilt from
     * scratch on every occurrence, so the last one wins.
     */
    public l a(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          case 10: 
            b_3 = input.k();
            break;
          case 18: 
            c = new com.google.analytics.b.a.a.a_2.a_3();
            input.a(c);
            break;
          case 26: 
            d = new e();
            input.a(d);
            break;
          default: 
            if (this.s == null) {
              this.s = new ArrayList<>();
            }
            if (!com.google.tagmanager.b.a.j.a(this.s, input, tag)) {
                return this;
            }
            break;
        }
      }
    }

    /**
     * Parses into a new l, so c and d stay null unless their tags appear.
     */
    public static l b(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      return new l().a(input);
    }

    public static l a(byte[] input)
        throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new l(), input);
    }
  }

  /**
   * Three repeated message fields: a_3 arrays at fields 1 and 2 and a d array at field 3.
   */
  public static final class e extends com.google.tagmanager.b.a.c {
    public com.google.analytics.b.a.a.a_2.a_3[] b_3;

    public com.google.analytics.b.a.a.a_2.a_3[] c;

    public d[] d_3;

    public static final e[] a = new e[0];

    /**
     * Each array starts at the shared zero-length a array of its element class.
     */
    public e() {
      this.b_3 = com.google.analytics.b.a.a.a_2.a_3.a;
      this.c = com.google.analytics.b.a.a.a_2.a_3.a;
      this.d_3 = d.a;
    }

    public final e a() {
      b_3 = com.google.analytics.b.a.a.a_2.a_3.a;
      c = com.google.analytics.b.a.a.a_2.a_3.a;
      d_3 = d.a;
      s = null;
      t = -1;
      return this;
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof e)) return false;
      e other10 = (e) o;
      boolean result = true;
      result = java.util.Arrays.equals(b_3, other10.b_3);
      result = result && java.util.Arrays.equals(c, other10.c);
      result = result && java.util.Arrays.equals(d_3, other10.d_3);
      result = result && ((s == null) ? (other10.s == null) : s.equals(other10.s));
      return result;
    }

    @Override
    public int hashCode() {
      // Every element adds its own hashCode, or 0 for a null slot, in field order.
      int hashCode = 17;
      if (b_3 == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < b_3.length; i++) {
          hashCode = hashCode * 31 + (b_3[i] == null ? 0 : b_3[i].hashCode());
        }
      }
      if (c == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < c.length; i++) {
          hashCode = hashCode * 31 + (c[i] == null ? 0 : c[i].hashCode());
        }
      }
      if (d_3 == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < d_3.length; i++) {
          hashCode = hashCode * 31 + (d_3[i] == null ? 0 : d_3[i].hashCode());
        }
      }
      hashCode = hashCode * 31 + (s == null ? 0 : s.hashCode());
      return hashCode;
    }

    /**
     * Every element of each array goes out as its own tagged entry through output.b, in field
     * order 1, 2, 3.
     */
    @Override
    public void a(com.google.tagmanager.b.a.b output) throws java.io.IOException {
      if (b_3 != null) {
        for (int i = 0; i < b_3.length; i++) {
          output.b(1, b_3[i]);
        }
      }
      if (c != null) {
        for (int i = 0; i < c.length; i++) {
          output.b(2, c[i]);
        }
      }
      if (d_3 != null) {
        for (int i = 0; i < d_3.length; i++) {
          output.b(3, d_3[i]);
        }
      }
      com.google.tagmanager.b.a.j.a(this.s, output);
    }

    /**
     * Each element's size comes from b.d with its field number and is summed into size.
     */
    @Override
    public int b() {
      int size = 0;
      if (b_3 != null) {
        for (int i = 0; i < b_3.length; i++) {
          com.google.analytics.b.a.a.a_2.a_3 element = this.b_3[i];
          size += com.google.tagmanager.b.a.b.d(1, element);
        }
      }
      if (c != null) {
        for (int i = 0; i < c.length; i++) {
          com.google.analytics.b.a.a.a_2.a_3 element = this.c[i];
          size += com.google.tagmanager.b.a.b.d(2, element);
        }
      }
      if (d_3 != null) {
        for (int i = 0; i < d_3.length; i++) {
          d element = this.d_3[i];
          size += com.google.tagmanager.b.a.b.d(3, element);
        }
      }
      size += com.google.tagmanager.b.a.j.a(this.s);
      this.t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws java.io.IOException {
      return a(input);
    }

    /**
     * All three cases append new elements to the existing array, treating a null array as length
     * 0.
     */
    public e a(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          case 10: 
            int arrayLength = com.google.tagmanager.b.a.j.b(input, 10);
            int i = b_3 == null ? 0 : b_3.length;
            com.google.analytics.b.a.a.a_2.a_3[] newArray = new com.google.analytics.b.a.a.a_2.a_3[i + arrayLength];
            if (b_3 != null) {
              System.arraycopy(b_3, 0, newArray, 0, i);
            }
            b_3 = newArray;
            for (; i < b_3.length - 1; i++) {
                b_3[i] = new com.google.analytics.b.a.a.a_2.a_3();
                input.a(b_3[i]);
                input.a();
            }
            b_3[i] = new com.google.analytics.b.a.a.a_2.a_3();
            input.a(b_3[i]);
            break;
          case 18: 
            int arrayLength2 = com.google.tagmanager.b.a.j.b(input, 18);
            int i2 = c == null ? 0 : c.length;
            com.google.analytics.b.a.a.a_2.a_3[] newArray2 = new com.google.analytics.b.a.a.a_2.a_3[i2 + arrayLength2];
            if (c != null) {
              System.arraycopy(c, 0, newArray2, 0, i2);
            }
            c = newArray2;
            for (; i2 < c.length - 1; i2++) {
                c[i2] = new com.google.analytics.b.a.a.a_2.a_3();
                input.a(c[i2]);
                input.a();
            }
            c[i2] = new com.google.analytics.b.a.a.a_2.a_3();
            input.a(c[i2]);
            break;
          case 26: 
            int arrayLength3 = com.google.tagmanager.b.a.j.b(input, 26);
            int i3 = d_3 == null ? 0 : d_3.length;
            d[] newArray3 = new d[i3 + arrayLength3];
            if (d_3 != null) {
              System.arraycopy(d_3, 0, newArray3, 0, i3);
            }
            d_3 = newArray3;
            for (; i3 < d_3.length - 1; i3++) {
                d_3[i3] = new d();
                input.a(d_3[i3]);
                input.a();
            }
            d_3[i3] = new d();
            input.a(d_3[i3]);
            break;
          default: 
            if (this.s == null) {
              this.s = new ArrayList<>();
            }
            if (!com.google.tagmanager.b.a.j.a(this.s, input, tag)) {
                return this;
            }
            break;
        }
      }
    }

    /**
     * Parses into a new e, so the arrays start empty.
     */
    public static e b(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      return new e().a(input);
    }

    public static e a(byte[] input)
        throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new e(), input);
    }
  }

  /**
   * A string at field 1, longs at fields 2, 3 and 5, and a boolean at field 4.
   */
  public static final class d extends com.google.tagmanager.b.a.c {
    public String b_3;

    public long c;

    /**
     * Defaults to 2147483647, the value of Integer.MAX_VALUE held as a long; the writer leaves out
     * only that value, so 0 here is written.
     */
    public long d;

    public boolean e;

    public long f;

    public static final d[] a = new d[0];

    public d() {
      this.b_3 = "";
      this.c = 0L;
      this.d = 2147483647L;
      this.e = false;
      this.f = 0L;
    }

    public final d a() {
      b_3 = "";
      c = 0L;
      d = 2147483647L;
      e = false;
      f = 0L;
      s = null;
      t = -1;
      return this;
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof d)) return false;
      d other11 = (d) o;
      boolean result = true;
      result = ((b_3 == null) ? other11.b_3 == null : b_3.equals(other11.b_3));
      result = result && (c == other11.c);
      result = result && (d == other11.d);
      result = result && (e == other11.e);
      result = result && (f == other11.f);
      result = result && ((s == null) ? (other11.s == null) : s.equals(other11.s));
      return result;
    }

    @Override
    public int hashCode() {
      int hashCode = 17;
      hashCode = hashCode * 31 + (b_3 == null ? 0 : b_3.hashCode());
      // Each long folds its high 32 bits into its low ones with c ^ (c >>> 32), as Long.hashCode
      // does; for c = 2^32 + 5 the int result is 5 ^ 1 = 4.
      hashCode = hashCode * 31 + (int) (c ^ (c >>> 32));
      hashCode = hashCode * 31 + (int) (d ^ (d >>> 32));
      hashCode = hashCode * 31 + (e ? 1 : 2);
      hashCode = hashCode * 31 + (int) (f ^ (f >>> 32));
      hashCode = hashCode * 31 + (s == null ? 0 : s.hashCode());
      return hashCode;
    }

    /**
     * Longs go out through output.b(number, value); b_3 is skipped when empty, c and f when 0L, d
     * at 2147483647L and e when false.
     */
    @Override
    public void a(com.google.tagmanager.b.a.b output) throws java.io.IOException {
      if (!b_3.equals("")) {
        output.a(1, b_3);
      }
      if (c != 0L) {
        output.b(2, c);
      }
      if (d != 2147483647L) {
        output.b(3, d);
      }
      if (e) {
        output.a(4, e);
      }
      if (f != 0L) {
        output.b(5, f);
      }
      com.google.tagmanager.b.a.j.a(this.s, output);
    }

    /**
     * Longs are sized with b.g(number, value) using the long overload, under the same conditions
     * as the writer.
     */
    @Override
    public int b() {
      int size = 0;
      if (!b_3.equals("")) {
        size += com.google.tagmanager.b.a.b.b(1, b_3);
      }
      if (c != 0L) {
        size += com.google.tagmanager.b.a.b.g(2, c);
      }
      if (d != 2147483647L) {
        size += com.google.tagmanager.b.a.b.g(3, d);
      }
      if (e) {
        size += com.google.tagmanager.b.a.b.b(4, e);
      }
      if (f != 0L) {
        size += com.google.tagmanager.b.a.b.g(5, f);
      }
      size += com.google.tagmanager.b.a.j.a(this.s);
      this.t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws java.io.IOException {
      return a(input);
    }

    /**
     * Tags 16, 24 and 40 are fields 2, 3 and 5 read with input.f() into longs; tag 32 reads the
     * boolean e with input.j().
     */
    public d a(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          case 10: 
            b_3 = input.k();
            break;
          case 16: 
            c = input.f();
            break;
          case 24: 
            d = input.f();
            break;
          case 32: 
            e = input.j();
            break;
          case 40: 
            f = input.f();
            break;
          default: 
            if (this.s == null) {
              this.s = new ArrayList<>();
            }
            if (!com.google.tagmanager.b.a.j.a(this.s, input, tag)) {
                return this;
            }
            break;
        }
      }
    }

    /**
     * Parses into a new d, so d starts at 2147483647L unless field 3 supplies a value.
     */
    public static d b(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      return new d().a(input);
    }

    public static d a(byte[] input)
        throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new d(), input);
    }
  }

  /**
   * An array of l messages at field 1, an optional g at field 2 and a string d at field 3.
   */
  public static final class m extends com.google.tagmanager.b.a.c {
    public l[] b_3;

    public g c;

    public String d;

    public static final m[] a = new m[0];

    /**
     * b_3 starts at l.a, the shared zero-length array, c at null and d at "".
     */
    public m() {
      this.b_3 = l.a;
      this.c = null;
      this.d = "";
    }

    public final m a() {
      b_3 = l.a;
      c = null;
      d = "";
      s = null;
      t = -1;
      return this;
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) return true;
      if (!(o instanceof m)) return false;
      m other12 = (m) o;
      boolean result = true;
      result = java.util.Arrays.equals(b_3, other12.b_3);
      result = result && ((c == null) ? other12.c == null : c.equals(other12.c));
      result = result && ((d == null) ? other12.d == null : d.equals(other12.d));
      result = result && ((s == null) ? (other12.s == null) : s.equals(other12.s));
      return result;
    }

    @Override
    public int hashCode() {
      int hashCode = 17;
      if (b_3 == null) {
        hashCode *= 31;
      } else {
        for (int i = 0; i < b_3.length; i++) {
          hashCode = hashCode * 31 + (b_3[i] == null ? 0 : b_3[i].hashCode());
        }
      }
      hashCode = hashCode * 31 + (c == null ? 0 : c.hashCode());
      hashCode = hashCode * 31 + (d == null ? 0 : d.hashCode());
      hashCode = hashCode * 31 + (s == null ? 0 : s.hashCode());
      return hashCode;
    }

    /**
     * Writes each l element as its own entry, then c if present, then d unless empty, followed by
     * j.a(s, output).
     */
    @Override
    public void a(com.google.tagmanager.b.a.b output) throws java.io.IOException {
      if (b_3 != null) {
        for (int i = 0; i < b_3.length; i++) {
          output.b(1, b_3[i]);
        }
      }
      if (c != null) {
        output.b(2, c);
      }
      if (!d.equals("")) {
        output.a(3, d);
      }
      com.google.tagmanager.b.a.j.a(this.s, output);
    }

    /**
     * Sums b.d(1, element) for every l, plus c and d under the writer's conditions, and caches the
     * total in t.
     */
    @Override
    public int b() {
      int size = 0;
      if (b_3 != null) {
        for (int i = 0; i < b_3.length; i++) {
          l element = this.b_3[i];
          size += com.google.tagmanager.b.a.b.d(1, element);
        }
      }
      if (c != null) {
        size += com.google.tagmanager.b.a.b.d(2, c);
      }
      if (!d.equals("")) {
        size += com.google.tagmanager.b.a.b.b(3, d);
      }
      size += com.google.tagmanager.b.a.j.a(this.s);
      this.t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws java.io.IOException {
      return a(input);
    }

    /**
     * Tag 10 appends new l messages to b_3, tag 18 replaces c with a freshly read g, and tag 26
     * overwrites d.
     */
    public m a(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          case 10: 
            int arrayLength = com.google.tagmanager.b.a.j.b(input, 10);
            int i = b_3 == null ? 0 : b_3.length;
            l[] newArray = new l[i + arrayLength];
            if (b_3 != null) {
              System.arraycopy(b_3, 0, newArray, 0, i);
            }
            b_3 = newArray;
            for (; i < b_3.length - 1; i++) {
                b_3[i] = new l();
                input.a(b_3[i]);
                input.a();
            }
            b_3[i] = new l();
            input.a(b_3[i]);
            break;
          case 18: 
            c = new g();
            input.a(c);
            break;
          case 26: 
            d = input.k();
            break;
          default: 
            if (this.s == null) {
              this.s = new ArrayList<>();
            }
            if (!com.google.tagmanager.b.a.j.a(this.s, input, tag)) {
                return this;
            }
            break;
        }
      }
    }

    /**
     * Parses into a new m, so b_3 holds only the l elements read from input.
     */
    public static m b(com.google.tagmanager.b.a.a_2 input)
        throws java.io.IOException {
      return new m().a(input);
    }

    public static m a(byte[] input)
        throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new m(), input);
    }
  }
}
