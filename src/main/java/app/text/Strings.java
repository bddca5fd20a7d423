/*
 * Static one-line helpers for string building, map filling and function calls, so that callers can
 * do these in a single expression. Each method returns a new String, StringBuilder or list and
 * keeps no state between calls. Null arguments to the concatenating methods become the text
 * "null", as Java string conversion does.
 */
package app.text;

import android.support.v4.app.Fragment;

import com.google.protobuf.CodedOutputStream;

import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.AnkoContext;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Strings {
    /**
     * Adds three offsets to the byte count that protobuf's varint encoding needs for base; for
     * example, base 300 takes 2 bytes, so offsets 1, 0 and 0 give 3.
     */
    public static int computeVarintSize(int base, int delta1, int delta2, int delta3) {
        return CodedOutputStream.computeRawVarint32Size(base) + delta1 + delta2 + delta3;
    }

    /**
     * A null str is converted to "null", so it counts as 4 characters instead of throwing.
     */
    public static int lengthPlus(String str, int delta) {
        return String.valueOf(str).length() + delta;
    }

    /**
     * Wraps the context taken from the Anko tree, using the int data, and hands the result to fn.
     */
    public static Object invokeWithContext(AnkoInternals m, AnkoContext tree, int data, Function1 fn) {
        return fn.invoke(m.wrapContextIfNeeded(m.getContext(tree), data));
    }

    /**
     * The char at idx is boxed to a Character for fn; an idx out of range throws before fn runs.
     */
    public static Object invokeWithChar(CharSequence str, int idx, Function1 fn) {
        return fn.invoke(str.charAt(idx));
    }

    /**
     * size only presizes the builder; the result grows past it if the parts are longer.
     */
    public static String concatWithCapacity(int size, String h, String m, String t) {
        return new StringBuilder(size).append(h).append(m).append(t).toString();
    }

    /**
     * The fragment is joined through its toString, or as "null" when it is null.
     */
    public static String concatWithFragment(String prefix, Fragment frag, String suffix) {
        return prefix + frag + suffix;
    }

    public static String concat(String left, String right) {
        return left + right;
    }

    public static String concat3(String prefix, String mid, String suffix) {
        return prefix + mid + suffix;
    }

    /**
     * The builder starts empty, so only idx 0 is valid; any other idx throws
     * StringIndexOutOfBoundsException.
     */
    public static StringBuilder insertAt(int idx, String str) {
        return new StringBuilder().insert(idx, str);
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder buildWith(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /**
     * put replaces any list already stored under key, and the returned list is the one now stored,
     * so adding to it changes the map's entry.
     */
    public static ArrayList putNewListLinked(LinkedHashMap map, Object key) {
        ArrayList list = new ArrayList<>();
        map.put(key, list);
        return list;
    }

    public static ArrayList putNewList(Map map, Object key) {
        ArrayList list = new ArrayList<>();
        map.put(key, list);
        return list;
    }

    public static String concatWithInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatWithIntAndSuffix(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }
}
