/*
 * Builds small read-only sets and maps, using the compact support-library ArraySet and ArrayMap
 * for up to 256 elements and hashed collections above that. Each result is wrapped in an
 * unmodifiable view, so callers cannot add or remove elements.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CollectionUtils {
    /**
     * Pairs are put in argument order, so a repeated key keeps the later value: mapOf("a", 1, "a",
     * 2) gives a map holding only a=2.
     */
    public static <K, V> Map<K, V> mapOf(K k, V v, K k2, V v2) {
        Map map = newMap(2, false);
        map.put(k, v);
        map.put(k2, v2);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Follows the same rules with six pairs; duplicate keys leave fewer than six entries.
     */
    public static <K, V> Map<K, V> mapOf(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
        Map map = newMap(6, false);
        map.put(k, v);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        map.put(k6, v6);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Duplicates collapse, so setOf(x, x, y) holds two elements.
     */
    public static <T> Set<T> setOf(T t, T t2, T t3) {
        Set set = newSet(3, false);
        set.add(t);
        set.add(t2);
        set.add(t3);
        return Collections.unmodifiableSet(set);
    }

    /**
     * Sizes 0 and 1 return an empty set and a singleton without building a collection; size 3
     * reuses the three-argument overload; sizes 2 and 4 fill sized sets by hand; any other count
     * copies the array into a set sized to it, so 300 items go into a HashSet.
     */
    public static <T> Set<T> setOf(T... items) {
        switch (items.length) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(items[0]);
            case 2:
                Set pairSet = newSet(2, false);
                pairSet.add(items[0]);
                pairSet.add(items[1]);
                return Collections.unmodifiableSet(pairSet);
            case 3:
                return setOf(items[0], items[1], items[2]);
            case 4:
                Set quadSet = newSet(4, false);
                quadSet.add(items[0]);
                quadSet.add(items[1]);
                quadSet.add(items[2]);
                quadSet.add(items[3]);
                return Collections.unmodifiableSet(quadSet);
            default:
                Set set = newSet(items.length, false);
                Collections.addAll(set, items);
                return Collections.unmodifiableSet(set);
        }
    }

    private static <T> Set<T> newSet(int size, boolean z) {
        // Counts up to 256 use the compact type. Larger counts use a HashSet with load factor 1.0,
        // which holds size items without rehashing.
        return size <= 256 ? new ArraySet(size) : new HashSet(size, 1.0f);
    }

    private static <K, V> Map<K, V> newMap(int size, boolean z) {
        // Same size split as the set factory: ArrayMap up to 256 entries, otherwise a HashMap that
        // never rehashes for size entries.
        return size <= 256 ? new ArrayMap(size) : new HashMap(size, 1.0f);
    }
}
