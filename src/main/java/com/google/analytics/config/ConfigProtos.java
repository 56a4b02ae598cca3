/*
 * Mutable message classes for a configuration tree: a ResourceList holds Resources, and a Resource
 * can hold a Binding and a Block. A Binding pairs a Table with one Macro and a Block pairs a Table
 * with a Macro array; a Table holds Rules and Macros, a Rule holds six Macro lists, and a Macro
 * holds Attributes, while Rules, Macros and Attributes can also carry a ValueProtos.Value. Each
 * class follows one pattern: a() writes the fields that are not at their defaults in field-number
 * order, b() computes the matching size under the same conditions and stores it in t, and
 * mergeFrom() consumes switch values from the input until it gets 0 or j.a returns false. Nested
 * messages are written with output.b, sized with b.d and read by passing a fresh instance to
 * input.a, so the three methods recurse down the tree together. Classes nested in an interface are
 * implicitly public and static, so each one is created directly, as in new ConfigProtos.Rule().
 */
package com.google.analytics.config;

import com.google.tagmanager.b.a.j;

import java.io.IOException;
import java.util.ArrayList;

// CHECKSTYLE:OFF

/**
 * Message types describing configuration resources.
 */
public interface ConfigProtos {

  /**
   * A configuration resource with a kind, a name, a category, a label, a binding and a block.
   */
  public final class Resource extends com.google.tagmanager.b.a.c {

    /**
     * The allowed values of {@code kind}. Any other value read from the input becomes {@link #ONE}.
     */
    public interface Type {
      /**
       * a() and b() skip kind entirely when it holds this value, so ONE is both the value written
       * as nothing and the value a reader keeps when kind is absent from the input.
       */
      public static final int ONE = 1;

      /**
       * The only other value mergeFrom keeps; after case 8 runs, kind holds either ONE or TWO.
       */
      public static final int TWO = 2;
    }

    /** The kind of this resource, {@link Type#ONE} by default. */
    public int kind = Type.ONE;

    /**
     * The name of this resource.
     */
    public String name = "";

    /**
     * The category of this resource.
     */
    public String category = "";

    /**
     * The label of this resource.
     */
    public String label = "";

    /**
     * The binding of this resource.
     */
    public Binding binding = null;

    /**
     * The block of this resource.
     */
    public Block block = null;

    /**
     * Clears the data to default values and returns the data for convenience.
     */
    public final Resource clear() {
      // Every field goes back to its declared initial value, so a cleared Resource and a new one
      // compare equal under equals(); the instance is returned so calls can be chained.
      kind = Type.ONE;
      name = "";
      category = "";
      label = "";
      binding = null;
      block = null;
      // s returns to null rather than to an empty list, matching a new instance; equals() treats a
      // null s and an empty list as different.
      s = null;
      // t goes back to -1; the next call to b() overwrites it with a freshly computed total.
      t = -1;
      return this;
    }

    /**
     * Shared zero-length array used as the initial value of ResourceList.resources; mergeFrom
     * never writes into an existing array but allocates a larger one, so this shared instance is
     * not modified by parsing.
     */
    public static final Resource[] EMPTY = new Resource[0];

    /**
     * Writes fields in ascending field number and only when they differ from their defaults: kind
     * when not ONE, each string when not empty, and each nested message through output.b when
     * non-null. A new Resource therefore writes nothing of its own, and j.a(s, output) always runs
     * last.
     */
    @Override
    public void a(com.google.tagmanager.b.a.b output) throws IOException {
      if (kind != Type.ONE) {
        output.a(1, kind);
      }
      if (!name.equals("")) {
        output.a(2, name);
      }
      if (!category.equals("")) {
        output.a(3, category);
      }
      if (!label.equals("")) {
        output.a(4, label);
      }
      if (binding != null) {
        output.b(6, binding);
      }
      if (block != null) {
        output.b(7, block);
      }
      j.a(s, output);
    }

    /**
     * Mirrors a() condition for condition, using b.g for kind, b.b for strings and b.d for nested
     * messages under the same field numbers, so any change to what a() writes needs the same
     * change here. For a new Resource every test is false and the total is just j.a(s); the result
     * is stored in t before it is returned.
     */
    @Override
    public int b() {
      int size = 0;
      if (kind != Type.ONE) {
        size += com.google.tagmanager.b.a.b.g(1, kind);
      }
      if (!name.equals("")) {
        size += com.google.tagmanager.b.a.b.b(2, name);
      }
      if (!category.equals("")) {
        size += com.google.tagmanager.b.a.b.b(3, category);
      }
      if (!label.equals("")) {
        size += com.google.tagmanager.b.a.b.b(4, label);
      }
      if (binding != null) {
        size += com.google.tagmanager.b.a.b.d(6, binding);
      }
      if (block != null) {
        size += com.google.tagmanager.b.a.b.d(7, block);
      }
      size += j.a(s);
      t = size;
      return size;
    }

    /**
     * The override the base type calls for reading; it forwards to mergeFrom, so all parsing rules
     * live there.
     */
    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return mergeFrom(input);
    }

    /**
     * Reads into this instance without clearing it first, so fields absent from the input keep
     * their current values and a string seen twice keeps the last one read. The loop has no other
     * exit than the two returns below or an exception thrown by the input.
     */
    public Resource mergeFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          // Every switch value not listed below reaches here, and s is created on first need so
          // that j.a has a list to work with. A false result from j.a ends parsing and returns
          // what has been read so far.
          default:
            if (s == null) {
              s = new ArrayList<>();
            }
            if (!j.a(s, input, tag)) {
              return this;
            }
            break;
          // A switch value of 0 is the normal end of the input for this message.
          case 0:
            return this;
          case 8: {
            // The value from input.g() is filtered: 1 or 2 is stored as it is, and anything else,
            // such as 0 or 5, is stored as ONE.
            int temp = input.g();
            switch (temp) {
              case Type.ONE:
              case Type.TWO:
                kind = temp;
                break;
              default:
                kind = Type.ONE;
                break;
            }
            break;
          }
          case 18: {
            name = input.k();
            break;
          }
          case 26: {
            category = input.k();
            break;
          }
          case 34: {
            label = input.k();
            break;
          }
          case 50: {
            // A fresh Binding is created each time this case appears, so an earlier binding,
            // whether parsed or set by a caller, is replaced rather than merged with the new data.
            binding = new Binding();
            input.a(binding);
            break;
          }
          case 58: {
            // Same replacement rule as binding: only the last block read is kept.
            block = new Block();
            input.a(block);
            break;
          }
        }
      }
    }

    /**
     * Because it starts from a new instance, every field the input does not supply keeps its
     * declared initial value.
     */
    public static Resource parseFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return new Resource().mergeFrom(input);
    }

    /**
     * Byte-array variant: passes a fresh Resource and the bytes to g.a and returns the result,
     * declaring f rather than IOException.
     */
    public static Resource parseFrom(byte[] input) throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new Resource(), input);
    }

    /**
     * Compares kind and then every reference field, including s, in declaration order; each
     * reference is null-checked first, so a null on one side matches only a null on the other
     * side.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Resource)) {
        return false;
      }
      Resource other = (Resource) o;
      if (kind != other.kind) {
        return false;
      }
      if (name == null) {
        if (other.name != null) {
          return false;
        }
      } else if (!name.equals(other.name)) {
        return false;
      }
      if (category == null) {
        if (other.category != null) {
          return false;
        }
      } else if (!category.equals(other.category)) {
        return false;
      }
      if (label == null) {
        if (other.label != null) {
          return false;
        }
      } else if (!label.equals(other.label)) {
        return false;
      }
      if (binding == null) {
        if (other.binding != null) {
          return false;
        }
      } else if (!binding.equals(other.binding)) {
        return false;
      }
      if (block == null) {
        if (other.block != null) {
          return false;
        }
      } else if (!block.equals(other.block)) {
        return false;
      }
      // s takes part in equality, so two Resources with identical fields still differ if one holds
      // an empty list in s and the other holds null.
      if (s == null) {
        if (other.s != null) {
          return false;
        }
      } else if (!s.equals(other.s)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Applies the 17 and 31 scheme to the same fields equals() compares, counting null as 0, so
      // equal instances get equal hashes. The first step gives 17 * 31 + 1 = 528 for kind ONE and
      // 529 for kind TWO; later multiplications can overflow and wrap, which Java int arithmetic
      // allows.
      int result = 17;
      result = 31 * result + kind;
      result = 31 * result + (name == null ? 0 : name.hashCode());
      result = 31 * result + (category == null ? 0 : category.hashCode());
      result = 31 * result + (label == null ? 0 : label.hashCode());
      result = 31 * result + (binding == null ? 0 : binding.hashCode());
      result = 31 * result + (block == null ? 0 : block.hashCode());
      result = 31 * result + (s == null ? 0 : s.hashCode());
      return result;
    }
  }

  /**
   * A table paired with a macro.
   */
  public final class Binding extends com.google.tagmanager.b.a.c {

    /**
     * The table of this binding.
     */
    public Table table = null;

    /**
     * The macro of this binding.
     */
    public Macro macro = null;

    /**
     * Clears the data to default values and returns the data for convenience.
     */
    public final Binding clear() {
      // Both nested messages become null, so a() on a cleared Binding writes nothing but what
      // j.a(s, output) writes.
      table = null;
      macro = null;
      s = null;
      t = -1;
      return this;
    }

    /**
     * Shared zero-length Binding array, following the same pattern as the other message classes.
     */
    public static final Binding[] EMPTY = new Binding[0];

    /**
     * table is written under field number 1 and macro under field number 3, each only when
     * non-null.
     */
    @Override
    public void a(com.google.tagmanager.b.a.b output) throws IOException {
      if (table != null) {
        output.b(1, table);
      }
      if (macro != null) {
        output.b(3, macro);
      }
      j.a(s, output);
    }

    /**
     * Uses the same two conditions and field numbers as a(), so the total in t matches what a()
     * writes.
     */
    @Override
    public int b() {
      int size = 0;
      if (table != null) {
        size += com.google.tagmanager.b.a.b.d(1, table);
      }
      if (macro != null) {
        size += com.google.tagmanager.b.a.b.d(3, macro);
      }
      size += j.a(s);
      t = size;
      return size;
    }

    /**
     * Forwards to mergeFrom, which holds all of the reading rules.
     */
    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return mergeFrom(input);
    }

    /**
     * case 10 fills table and case 26 fills macro; each creates a fresh instance before reading,
     * so when the same case appears more than once only the last nested message survives.
     */
    public Binding mergeFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          default:
            if (s == null) {
              s = new ArrayList<>();
            }
            if (!j.a(s, input, tag)) {
              return this;
            }
            break;
          case 0:
            return this;
          case 10: {
            table = new Table();
            input.a(table);
            break;
          }
          case 26: {
            macro = new Macro();
            input.a(macro);
            break;
          }
        }
      }
    }

    /**
     * Starts from a new Binding, so a nested message missing from the input stays null.
     */
    public static Binding parseFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return new Binding().mergeFrom(input);
    }

    public static Binding parseFrom(byte[] input) throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new Binding(), input);
    }

    /**
     * table, macro and s are each compared with a null check first, so two Bindings with all three
     * null are equal.
     */
    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Binding)) {
        return false;
      }
      Binding other = (Binding) o;
      if (table == null) {
        if (other.table != null) {
          return false;
        }
      } else if (!table.equals(other.table)) {
        return false;
      }
      if (macro == null) {
        if (other.macro != null) {
          return false;
        }
      } else if (!macro.equals(other.macro)) {
        return false;
      }
      if (s == null) {
        if (other.s != null) {
          return false;
        }
      } else if (!s.equals(other.s)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // For a Binding whose table, macro and s are all null, the steps give 17 * 31 = 527, 527 *
      // 31 = 16337 and 16337 * 31 = 506447.
      int result = 17;
      result = 31 * result + (table == null ? 0 : table.hashCode());
      result = 31 * result + (macro == null ? 0 : macro.hashCode());
      result = 31 * result + (s == null ? 0 : s.hashCode());
      return result;
    }

    /**
     * Extension field with number 47497405 for this message.
     */
    public static final com.google.tagmanager.b.a.d<Binding> PARSER =
            com.google.tagmanager.b.a.d.a(47497405,
                     new com.google.tagmanager.b.a.d.a_2<Binding>() { });

  }

  /**
   * A table with a list of macros.
   */
  public final class Block extends com.google.tagmanager.b.a.c {

    /**
     * The table for this block.
     */
    public Table table = null;

    /**
     * The macros for this block.
     */
    public Macro[] macros = Macro.EMPTY;

    /**
     * Clears the data to default values and returns the data for convenience.
     */
    public final Block clear() {
      // macros returns to the shared Macro.EMPTY and not to null; a() and b() skip a null array
      // too, but hashCode() and equals() treat null and empty differently.
      table = null;
      macros = Macro.EMPTY;
      s = null;
      t = -1;
      return this;
    }

    public static final Block[] EMPTY = new Block[0];

    @Override
    public void a(com.google.tagmanager.b.a.b output) throws IOException {
      // table is written first under field number 1, then each Macro in macros is written as its
      // own entry under field number 2, in array order.
      if (table != null) {
        output.b(1, table);
      }
      if (macros != null) {
        for (Macro element : macros) {
          output.b(2, element);
        }
      }
      j.a(s, output);
    }

    /**
     * Adds one b.d term per array element, mirroring the loop in a(), so a Block with three macros
     * adds three field-2 terms.
     */
    @Override
    public int b() {
      int size = 0;
      if (table != null) {
        size += com.google.tagmanager.b.a.b.d(1, table);
      }
      if (macros != null) {
        for (Macro element : macros) {
          size += com.google.tagmanager.b.a.b.d(2, element);
        }
      }
      size += j.a(s);
      t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return mergeFrom(input);
    }

    /**
     * Reads into this instance without clearing it: table is replaced on each case 10, while each
     * case 18 appends to macros.
     */
    public Block mergeFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          default:
            if (s == null) {
              s = new ArrayList<>();
            }
            if (!j.a(s, input, tag)) {
              return this;
            }
            break;
          case 0:
            return this;
          case 10: {
            table = new Table();
            input.a(table);
            break;
          }
          // Grows macros by the number j.b returns and reads that many elements in one pass. For
          // example, with 2 existing macros and j.b returning 3, the new array has length 5 and
          // indices 0 and 1 are copied over. The loop then fills indices 2 and 3, each followed by
          // input.a(), and index 4 is filled after the loop.
          case 18: {
            int arrayLength = j.b(input, 18);
            // Appending starts at the current length, which is 0 for a new or cleared Block
            // because Macro.EMPTY has length 0.
            int i = macros == null ? 0 : macros.length;
            Macro[] newArray = new Macro[i + arrayLength];
            if (macros != null) {
              System.arraycopy(macros, 0, newArray, 0, i);
            }
            macros = newArray;
            // The call to input.a() after each element, except the last, is the same zero-argument
            // call the outer loop uses to get its switch value; its result is not checked here.
            while (i < macros.length - 1) {
              macros[i] = new Macro();
              input.a(macros[i]);
              input.a();
              i++;
            }
            // The last element is read without the extra input.a() call, so the next switch value
            // is left for the outer loop's own call.
            macros[i] = new Macro();
            input.a(macros[i]);
            break;
          }
        }
      }
    }

    public static Block parseFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return new Block().mergeFrom(input);
    }

    public static Block parseFrom(byte[] input) throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new Block(), input);
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Block)) {
        return false;
      }
      Block other = (Block) o;
      if (table == null) {
        if (other.table != null) {
          return false;
        }
      } else if (!table.equals(other.table)) {
        return false;
      }
      // Arrays.equals checks lengths and then compares elements pairwise with Macro.equals, so
      // order matters and a null array equals only another null array.
      if (!java.util.Arrays.equals(macros, other.macros)) {
        return false;
      }
      if (s == null) {
        if (other.s != null) {
          return false;
        }
      } else if (!s.equals(other.s)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 17;
      result = 31 * result + (table == null ? 0 : table.hashCode());
      // A null array multiplies result by 31, while an empty array leaves result unchanged because
      // its loop never runs, so null and empty macros hash differently, just as equals() tells
      // them apart.
      if (macros == null) {
        result = 31 * result;
      } else {
        for (Macro element : macros) {
          result = 31 * result + (element == null ? 0 : element.hashCode());
        }
      }
      result = 31 * result + (s == null ? 0 : s.hashCode());
      return result;
    }
  }

  /**
   * A table of rules and macros.
   */
  public final class Table extends com.google.tagmanager.b.a.c {

    /**
     * The list of rules for this table.
     */
    public Rule[] rules = Rule.EMPTY;

    /**
     * The list of macros for this table.
     */
    public Macro[] macros = Macro.EMPTY;

    /**
     * Clears the data to default values and returns the data for convenience.
     */
    public final Table clear() {
      // Both arrays return to their shared empty instances, so a cleared Table has no rules or
      // macros and a() writes only what j.a(s, output) writes.
      rules = Rule.EMPTY;
      macros = Macro.EMPTY;
      s = null;
      t = -1;
      return this;
    }

    public static final Table[] EMPTY = new Table[0];

    @Override
    public void a(com.google.tagmanager.b.a.b output) throws IOException {
      // Every Rule is written under field number 1 before any Macro is written under field number
      // 2, each element as its own entry, in array order.
      if (rules != null) {
        for (Rule element : rules) {
          output.b(1, element);
        }
      }
      if (macros != null) {
        for (Macro element : macros) {
          output.b(2, element);
        }
      }
      j.a(s, output);
    }

    /**
     * Sums one b.d term per rule and per macro under the same numbers a() uses, then stores the
     * total in t.
     */
    @Override
    public int b() {
      int size = 0;
      if (rules != null) {
        for (Rule element : rules) {
          size += com.google.tagmanager.b.a.b.d(1, element);
        }
      }
      if (macros != null) {
        for (Macro element : macros) {
          size += com.google.tagmanager.b.a.b.d(2, element);
        }
      }
      size += j.a(s);
      t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return mergeFrom(input);
    }

    /**
     * Each list case appends to its own array and leaves the other array untouched, so rules and
     * macros can arrive interleaved in any order.
     */
    public Table mergeFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          default:
            if (s == null) {
              s = new ArrayList<>();
            }
            if (!j.a(s, input, tag)) {
              return this;
            }
            break;
          case 0:
            return this;
          case 10: {
            // Same append pattern as Block's macros case. Edge case: with rules empty and j.b
            // returning 1, the new array has length 1 and the loop test 0 < 0 fails, so the single
            // element at index 0 is read after the loop with no extra input.a() call.
            int arrayLength = j.b(input, 10);
            int i = rules == null ? 0 : rules.length;
            Rule[] newArray = new Rule[i + arrayLength];
            if (rules != null) {
              System.arraycopy(rules, 0, newArray, 0, i);
            }
            rules = newArray;
            while (i < rules.length - 1) {
              rules[i] = new Rule();
              input.a(rules[i]);
              input.a();
              i++;
            }
            rules[i] = new Rule();
            input.a(rules[i]);
            break;
          }
          case 18: {
            // Mirrors the rules case above, growing macros by the count from j.b and reading every
            // element except the last inside the loop.
            int arrayLength = j.b(input, 18);
            int i = macros == null ? 0 : macros.length;
            Macro[] newArray = new Macro[i + arrayLength];
            if (macros != null) {
              System.arraycopy(macros, 0, newArray, 0, i);
            }
            macros = newArray;
            while (i < macros.length - 1) {
              macros[i] = new Macro();
              input.a(macros[i]);
              input.a();
              i++;
            }
            macros[i] = new Macro();
            input.a(macros[i]);
            break;
          }
        }
      }
    }

    /**
     * Starts from a new Table, so both arrays start empty and grow only through the cases above.
     */
    public static Table parseFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return new Table().mergeFrom(input);
    }

    public static Table parseFrom(byte[] input) throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new Table(), input);
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Table)) {
        return false;
      }
      Table other = (Table) o;
      // Both arrays are compared pairwise and in order, so the same rules in a different order
      // make the Tables unequal.
      if (!java.util.Arrays.equals(rules, other.rules)) {
        return false;
      }
      if (!java.util.Arrays.equals(macros, other.macros)) {
        return false;
      }
      if (s == null) {
        if (other.s != null) {
          return false;
        }
      } else if (!s.equals(other.s)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Folds in each element of rules and then each element of macros, with null elements
      // counting as 0; a null array instead multiplies result once by 31.
      int result = 17;
      if (rules == null) {
        result = 31 * result;
      } else {
        for (Rule element : rules) {
          result = 31 * result + (element == null ? 0 : element.hashCode());
        }
      }
      if (macros == null) {
        result = 31 * result;
      } else {
        for (Macro element : macros) {
          result = 31 * result + (element == null ? 0 : element.hashCode());
        }
      }
      result = 31 * result + (s == null ? 0 : s.hashCode());
      return result;
    }
  }

  /**
   * A rule of a table: six lists of macros and a value.
   */
  public final class Rule extends com.google.tagmanager.b.a.c {

    /**
     * The positive macros of this rule.
     */
    public Macro[] positiveMacros = Macro.EMPTY;

    /**
     * The negative macros of this rule.
     */
    public Macro[] negativeMacros = Macro.EMPTY;

    /**
     * The tags this rule adds.
     */
    public Macro[] addTags = Macro.EMPTY;

    /**
     * The tags this rule removes.
     */
    public Macro[] removeTags = Macro.EMPTY;

    /**
     * The setup tags of this rule.
     */
    public Macro[] setupTags = Macro.EMPTY;

    /**
     * The teardown tags of this rule.
     */
    public Macro[] teardownTags = Macro.EMPTY;

    /**
     * The value of this rule.
     */
    public com.google.analytics.value.proto.types.ValueProtos.Value value = null;

    /**
     * Clears the data to default values and returns the data for convenience.
     */
    public final Rule clear() {
      // All six lists return to the shared Macro.EMPTY and value to null, matching a new Rule.
      positiveMacros = Macro.EMPTY;
      negativeMacros = Macro.EMPTY;
      addTags = Macro.EMPTY;
      removeTags = Macro.EMPTY;
      setupTags = Macro.EMPTY;
      teardownTags = Macro.EMPTY;
      value = null;
      s = null;
      t = -1;
      return this;
    }

    public static final Rule[] EMPTY = new Rule[0];

    /**
     * Writes the six lists one after another under field numbers 1 to 6, each Macro as its own
     * entry, then value under 7 when non-null; empty arrays add nothing.
     */
    @Override
    public void a(com.google.tagmanager.b.a.b output) throws IOException {
      if (positiveMacros != null) {
        for (Macro element : positiveMacros) {
          output.b(1, element);
        }
      }
      if (negativeMacros != null) {
        for (Macro element : negativeMacros) {
          output.b(2, element);
        }
      }
      if (addTags != null) {
        for (Macro element : addTags) {
          output.b(3, element);
        }
      }
      if (removeTags != null) {
        for (Macro element : removeTags) {
          output.b(4, element);
        }
      }
      if (setupTags != null) {
        for (Macro element : setupTags) {
          output.b(5, element);
        }
      }
      if (teardownTags != null) {
        for (Macro element : teardownTags) {
          output.b(6, element);
        }
      }
      if (value != null) {
        output.b(7, value);
      }
      j.a(s, output);
    }

    /**
     * Same six loops and value check as a() under the same field numbers, so sizes stay in step
     * with the output; the total goes into t.
     */
    @Override
    public int b() {
      int size = 0;
      if (positiveMacros != null) {
        for (Macro element : positiveMacros) {
          size += com.google.tagmanager.b.a.b.d(1, element);
        }
      }
      if (negativeMacros != null) {
        for (Macro element : negativeMacros) {
          size += com.google.tagmanager.b.a.b.d(2, element);
        }
      }
      if (addTags != null) {
        for (Macro element : addTags) {
          size += com.google.tagmanager.b.a.b.d(3, element);
        }
      }
      if (removeTags != null) {
        for (Macro element : removeTags) {
          size += com.google.tagmanager.b.a.b.d(4, element);
        }
      }
      if (setupTags != null) {
        for (Macro element : setupTags) {
          size += com.google.tagmanager.b.a.b.d(5, element);
        }
      }
      if (teardownTags != null) {
        for (Macro element : teardownTags) {
          size += com.google.tagmanager.b.a.b.d(6, element);
        }
      }
      if (value != null) {
        size += com.google.tagmanager.b.a.b.d(7, value);
      }
      size += j.a(s);
      t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return mergeFrom(input);
    }

    /**
     * Each list case appends to its own array with the pattern shown in Block's macros case. If
     * one list's elements arrive in two separate runs, such as case 10, then 18, then 10 again,
     * the second run is appended after the first, so positiveMacros ends up holding both runs in
     * order of arrival.
     */
    public Rule mergeFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          default:
            if (s == null) {
              s = new ArrayList<>();
            }
            if (!j.a(s, input, tag)) {
              return this;
            }
            break;
          case 0:
            return this;
          case 10: {
            // The count passed to j.b and the case label are the same constant in each list case;
            // a new list case must keep them matched.
            int arrayLength = j.b(input, 10);
            int i = positiveMacros == null ? 0 : positiveMacros.length;
            Macro[] newArray = new Macro[i + arrayLength];
            if (positiveMacros != null) {
              System.arraycopy(positiveMacros, 0, newArray, 0, i);
            }
            positiveMacros = newArray;
            while (i < positiveMacros.length - 1) {
              positiveMacros[i] = new Macro();
              input.a(positiveMacros[i]);
              input.a();
              i++;
            }
            positiveMacros[i] = new Macro();
            input.a(positiveMacros[i]);
            break;
          }
          case 18: {
            int arrayLength = j.b(input, 18);
            int i = negativeMacros == null ? 0 : negativeMacros.length;
            Macro[] newArray = new Macro[i + arrayLength];
            if (negativeMacros != null) {
              System.arraycopy(negativeMacros, 0, newArray, 0, i);
            }
            negativeMacros = newArray;
            while (i < negativeMacros.length - 1) {
              negativeMacros[i] = new Macro();
              input.a(negativeMacros[i]);
              input.a();
              i++;
            }
            negativeMacros[i] = new Macro();
            input.a(negativeMacros[i]);
            break;
          }
          case 26: {
            int arrayLength = j.b(input, 26);
            int i = addTags == null ? 0 : addTags.length;
            Macro[] newArray = new Macro[i + arrayLength];
            if (addTags != null) {
              System.arraycopy(addTags, 0, newArray, 0, i);
            }
            addTags = newArray;
            while (i < addTags.length - 1) {
              addTags[i] = new Macro();
              input.a(addTags[i]);
              input.a();
              i++;
            }
            addTags[i] = new Macro();
            input.a(addTags[i]);
            break;
          }
          case 34: {
            int arrayLength = j.b(input, 34);
            int i = removeTags == null ? 0 : removeTags.length;
            Macro[] newArray = new Macro[i + arrayLength];
            if (removeTags != null) {
              System.arraycopy(removeTags, 0, newArray, 0, i);
            }
            removeTags = newArray;
            while (i < removeTags.length - 1) {
              removeTags[i] = new Macro();
              input.a(removeTags[i]);
              input.a();
              i++;
            }
            removeTags[i] = new Macro();
            input.a(removeTags[i]);
            break;
          }
          case 42: {
            int arrayLength = j.b(input, 42);
            int i = setupTags == null ? 0 : setupTags.length;
            Macro[] newArray = new Macro[i + arrayLength];
            if (setupTags != null) {
              System.arraycopy(setupTags, 0, newArray, 0, i);
            }
            setupTags = newArray;
            while (i < setupTags.length - 1) {
              setupTags[i] = new Macro();
              input.a(setupTags[i]);
              input.a();
              i++;
            }
            setupTags[i] = new Macro();
            input.a(setupTags[i]);
            break;
          }
          case 50: {
            int arrayLength = j.b(input, 50);
            int i = teardownTags == null ? 0 : teardownTags.length;
            Macro[] newArray = new Macro[i + arrayLength];
            if (teardownTags != null) {
              System.arraycopy(teardownTags, 0, newArray, 0, i);
            }
            teardownTags = newArray;
            while (i < teardownTags.length - 1) {
              teardownTags[i] = new Macro();
              input.a(teardownTags[i]);
              input.a();
              i++;
            }
            teardownTags[i] = new Macro();
            input.a(teardownTags[i]);
            break;
          }
          // value is replaced by a new instance on each occurrence, so only the last value read is
          // kept.
          case 58: {
            value = new com.google.analytics.value.proto.types.ValueProtos.Value();
            input.a(value);
            break;
          }
        }
      }
    }

    /**
     * Starts from a new Rule, so lists missing from the input stay empty and value stays null.
     */
    public static Rule parseFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return new Rule().mergeFrom(input);
    }

    public static Rule parseFrom(byte[] input) throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new Rule(), input);
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Rule)) {
        return false;
      }
      Rule other = (Rule) o;
      // The six lists are checked first, in field order, then value and s; each list comparison is
      // order-sensitive and element-wise.
      if (!java.util.Arrays.equals(positiveMacros, other.positiveMacros)) {
        return false;
      }
      if (!java.util.Arrays.equals(negativeMacros, other.negativeMacros)) {
        return false;
      }
      if (!java.util.Arrays.equals(addTags, other.addTags)) {
        return false;
      }
      if (!java.util.Arrays.equals(removeTags, other.removeTags)) {
        return false;
      }
      if (!java.util.Arrays.equals(setupTags, other.setupTags)) {
        return false;
      }
      if (!java.util.Arrays.equals(teardownTags, other.teardownTags)) {
        return false;
      }
      if (value == null) {
        if (other.value != null) {
          return false;
        }
      } else if (!value.equals(other.value)) {
        return false;
      }
      if (s == null) {
        if (other.s != null) {
          return false;
        }
      } else if (!s.equals(other.s)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Each of the six lists contributes its elements in order, or a single multiplication by 31
      // when the array is null; value and s follow, with null counting as 0.
      int result = 17;
      if (positiveMacros == null) {
        result = 31 * result;
      } else {
        for (Macro element : positiveMacros) {
          result = 31 * result + (element == null ? 0 : element.hashCode());
        }
      }
      if (negativeMacros == null) {
        result = 31 * result;
      } else {
        for (Macro element : negativeMacros) {
          result = 31 * result + (element == null ? 0 : element.hashCode());
        }
      }
      if (addTags == null) {
        result = 31 * result;
      } else {
        for (Macro element : addTags) {
          result = 31 * result + (element == null ? 0 : element.hashCode());
        }
      }
      if (removeTags == null) {
        result = 31 * result;
      } else {
        for (Macro element : removeTags) {
          result = 31 * result + (element == null ? 0 : element.hashCode());
        }
      }
      if (setupTags == null) {
        result = 31 * result;
      } else {
        for (Macro element : setupTags) {
          result = 31 * result + (element == null ? 0 : element.hashCode());
        }
      }
      if (teardownTags == null) {
        result = 31 * result;
      } else {
        for (Macro element : teardownTags) {
          result = 31 * result + (element == null ? 0 : element.hashCode());
        }
      }
      result = 31 * result + (value == null ? 0 : value.hashCode());
      result = 31 * result + (s == null ? 0 : s.hashCode());
      return result;
    }
  }

  /**
   * The data structure representing a macro entity
   */
  public final class Macro extends com.google.tagmanager.b.a.c {

    /**
     * The list of attributes on this macro
     */
    public Attribute[] attributes = Attribute.EMPTY;

    /**
     * The value of the macro
     */
    public com.google.analytics.value.proto.types.ValueProtos.Value value = null;

    /**
     * The name of the macro
     */
    public String name = "";

    /**
     * Clears the data to default values and returns the data for convenience.
     */
    public final Macro clear() {
      // Resets the three fields and s to match a new Macro, so a cleared Macro writes only what
      // j.a(s, output) writes.
      attributes = Attribute.EMPTY;
      value = null;
      name = "";
      s = null;
      t = -1;
      return this;
    }

    public static final Macro[] EMPTY = new Macro[0];

    @Override
    public void a(com.google.tagmanager.b.a.b output) throws IOException {
      // Attributes go first, each under field number 1, then value under 2, then name under 3 only
      // when it is not empty.
      if (attributes != null) {
        for (Attribute element : attributes) {
          output.b(1, element);
        }
      }
      if (value != null) {
        output.b(2, value);
      }
      if (!name.equals("")) {
        output.a(3, name);
      }
      j.a(s, output);
    }

    /**
     * Keeps the same three conditions as a(), using b.d for each attribute and for value and b.b
     * for name.
     */
    @Override
    public int b() {
      int size = 0;
      if (attributes != null) {
        for (Attribute element : attributes) {
          size += com.google.tagmanager.b.a.b.d(1, element);
        }
      }
      if (value != null) {
        size += com.google.tagmanager.b.a.b.d(2, value);
      }
      if (!name.equals("")) {
        size += com.google.tagmanager.b.a.b.b(3, name);
      }
      size += j.a(s);
      t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return mergeFrom(input);
    }

    /**
     * attributes grows by appending with each case 10, while value is replaced with a fresh
     * instance and name is overwritten, so for these two the last occurrence wins.
     */
    public Macro mergeFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          default:
            if (s == null) {
              s = new ArrayList<>();
            }
            if (!j.a(s, input, tag)) {
              return this;
            }
            break;
          case 0:
            return this;
          case 10: {
            // Same append pattern as the other list cases: existing attributes are copied into a
            // larger array and all new elements except the last are followed by an input.a() call.
            int arrayLength = j.b(input, 10);
            int i = attributes == null ? 0 : attributes.length;
            Attribute[] newArray = new Attribute[i + arrayLength];
            if (attributes != null) {
              System.arraycopy(attributes, 0, newArray, 0, i);
            }
            attributes = newArray;
            while (i < attributes.length - 1) {
              attributes[i] = new Attribute();
              input.a(attributes[i]);
              input.a();
              i++;
            }
            attributes[i] = new Attribute();
            input.a(attributes[i]);
            break;
          }
          case 18: {
            value = new com.google.analytics.value.proto.types.ValueProtos.Value();
            input.a(value);
            break;
          }
          case 26: {
            name = input.k();
            break;
          }
        }
      }
    }

    /**
     * Starts from a new Macro, so name stays at its declared initial value when the input has no
     * case 26.
     */
    public static Macro parseFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return new Macro().mergeFrom(input);
    }

    public static Macro parseFrom(byte[] input) throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new Macro(), input);
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Macro)) {
        return false;
      }
      Macro other = (Macro) o;
      // Attributes are compared pairwise and in order; value, name and s are null-checked before
      // equals is called on them.
      if (!java.util.Arrays.equals(attributes, other.attributes)) {
        return false;
      }
      if (value == null) {
        if (other.value != null) {
          return false;
        }
      } else if (!value.equals(other.value)) {
        return false;
      }
      if (name == null) {
        if (other.name != null) {
          return false;
        }
      } else if (!name.equals(other.name)) {
        return false;
      }
      if (s == null) {
        if (other.s != null) {
          return false;
        }
      } else if (!s.equals(other.s)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Attributes are folded in one by one, then value, name and s, with null counting as 0.
      int result = 17;
      if (attributes == null) {
        result = 31 * result;
      } else {
        for (Attribute element : attributes) {
          result = 31 * result + (element == null ? 0 : element.hashCode());
        }
      }
      result = 31 * result + (value == null ? 0 : value.hashCode());
      result = 31 * result + (name == null ? 0 : name.hashCode());
      result = 31 * result + (s == null ? 0 : s.hashCode());
      return result;
    }
  }

  /**
   * The data structure representing an attribute entity
   */
  public final class Attribute extends com.google.tagmanager.b.a.c {

    /**
     * The key of the attribute.
     */
    public String key = "";

    /**
     * The value of the attribute.
     */
    public com.google.analytics.value.proto.types.ValueProtos.Value value = null;

    /**
     * Clears the data to default values and returns the data for convenience.
     */
    public final Attribute clear() {
      // Resets key, value and s, so a cleared Attribute equals a new one.
      key = "";
      value = null;
      s = null;
      t = -1;
      return this;
    }

    public static final Attribute[] EMPTY = new Attribute[0];

    @Override
    public void a(com.google.tagmanager.b.a.b output) throws IOException {
      // key is written under field number 1 only when not empty, and value under field number 2
      // only when non-null.
      if (!key.equals("")) {
        output.a(1, key);
      }
      if (value != null) {
        output.b(2, value);
      }
      j.a(s, output);
    }

    /**
     * Uses the same two conditions as a(), with b.b for key and b.d for value, and stores the
     * total in t.
     */
    @Override
    public int b() {
      int size = 0;
      if (!key.equals("")) {
        size += com.google.tagmanager.b.a.b.b(1, key);
      }
      if (value != null) {
        size += com.google.tagmanager.b.a.b.d(2, value);
      }
      size += j.a(s);
      t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return mergeFrom(input);
    }

    /**
     * case 10 overwrites key and case 18 replaces value with a freshly read instance; any other
     * nonzero switch value goes through j.a.
     */
    public Attribute mergeFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          default:
            if (s == null) {
              s = new ArrayList<>();
            }
            if (!j.a(s, input, tag)) {
              return this;
            }
            break;
          case 0:
            return this;
          case 10: {
            key = input.k();
            break;
          }
          case 18: {
            value = new com.google.analytics.value.proto.types.ValueProtos.Value();
            input.a(value);
            break;
          }
        }
      }
    }

    /**
     * Starts from a new Attribute, so a key missing from the input keeps its declared initial
     * value.
     */
    public static Attribute parseFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return new Attribute().mergeFrom(input);
    }

    public static Attribute parseFrom(byte[] input) throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new Attribute(), input);
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Attribute)) {
        return false;
      }
      // key, value and s are compared in turn, each with a null check, so an Attribute with a null
      // key equals only another with a null key.
      Attribute other = (Attribute) o;
      if (key == null) {
        if (other.key != null) {
          return false;
        }
      } else if (!key.equals(other.key)) {
        return false;
      }
      if (value == null) {
        if (other.value != null) {
          return false;
        }
      } else if (!value.equals(other.value)) {
        return false;
      }
      if (s == null) {
        if (other.s != null) {
          return false;
        }
      } else if (!s.equals(other.s)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // For an Attribute whose key, value and s are all null, the steps give 17 * 31 = 527, 527 *
      // 31 = 16337 and 16337 * 31 = 506447.
      int result = 17;
      result = 31 * result + (key == null ? 0 : key.hashCode());
      result = 31 * result + (value == null ? 0 : value.hashCode());
      result = 31 * result + (s == null ? 0 : s.hashCode());
      return result;
    }
  }

  /**
   * The data structure representing a list of resources.
   */
  public final class ResourceList extends com.google.tagmanager.b.a.c {

    /**
     * The ordered list of resources.
     */
    public Resource[] resources = Resource.EMPTY;

    /**
     * Clears the data to default values and returns the data for convenience.
     */
    public final ResourceList clear() {
      // resources returns to the shared Resource.EMPTY, so a cleared list has length 0 and writes
      // only what j.a(s, output) writes.
      resources = Resource.EMPTY;
      s = null;
      t = -1;
      return this;
    }

    public static final ResourceList[] EMPTY = new ResourceList[0];

    @Override
    public void a(com.google.tagmanager.b.a.b output) throws IOException {
      // Each Resource is written in array order as its own entry under field number 1, so the
      // order of resources is kept on output.
      if (resources != null) {
        for (Resource element : resources) {
          output.b(1, element);
        }
      }
      j.a(s, output);
    }

    /**
     * Adds one b.d term per Resource, matching the loop in a(), then adds j.a(s) and stores the
     * total in t.
     */
    @Override
    public int b() {
      int size = 0;
      if (resources != null) {
        for (Resource element : resources) {
          size += com.google.tagmanager.b.a.b.d(1, element);
        }
      }
      size += j.a(s);
      t = size;
      return size;
    }

    @Override
    public com.google.tagmanager.b.a.g c(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return mergeFrom(input);
    }

    /**
     * Each case 10 appends Resources after those already present, so calling mergeFrom twice on
     * the same instance concatenates both inputs' lists in order.
     */
    public ResourceList mergeFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          default:
            if (s == null) {
              s = new ArrayList<>();
            }
            if (!j.a(s, input, tag)) {
              return this;
            }
            break;
          case 0:
            return this;
          case 10: {
            // For example, with 4 existing resources and j.b returning 2, the new array has length
            // 6, indices 0 to 3 are copied, index 4 is read inside the loop and followed by
            // input.a(), and index 5 is read after the loop.
            int arrayLength = j.b(input, 10);
            int i = resources == null ? 0 : resources.length;
            Resource[] newArray = new Resource[i + arrayLength];
            if (resources != null) {
              System.arraycopy(resources, 0, newArray, 0, i);
            }
            resources = newArray;
            while (i < resources.length - 1) {
              resources[i] = new Resource();
              input.a(resources[i]);
              input.a();
              i++;
            }
            resources[i] = new Resource();
            input.a(resources[i]);
            break;
          }
        }
      }
    }

    /**
     * Starts from a new ResourceList, so the result holds only the Resources read from this input.
     */
    public static ResourceList parseFrom(com.google.tagmanager.b.a.a_2 input) throws IOException {
      return new ResourceList().mergeFrom(input);
    }

    public static ResourceList parseFrom(byte[] input) throws com.google.tagmanager.b.a.f {
      return com.google.tagmanager.b.a.g.a(new ResourceList(), input);
    }

    @Override
    public final boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof ResourceList)) {
        return false;
      }
      ResourceList other = (ResourceList) o;
      // Lists are equal only when they have the same length and each Resource matches the one at
      // the same index.
      if (!java.util.Arrays.equals(resources, other.resources)) {
        return false;
      }
      if (s == null) {
        if (other.s != null) {
          return false;
        }
      } else if (!s.equals(other.s)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Each Resource hash is folded in order, so reordering the list changes the result; a null
      // array multiplies result once by 31 instead.
      int result = 17;
      if (resources == null) {
        result = 31 * result;
      } else {
        for (Resource element : resources) {
          result = 31 * result + (element == null ? 0 : element.hashCode());
        }
      }
      result = 31 * result + (s == null ? 0 : s.hashCode());
      return result;
    }
  }
}
// CHECKSTYLE:ON
