// Stand-in for Create 6: simple key → value registries.
package com.simibubi.create.api.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface SimpleRegistry<K, V> {
    /** Several values per key, in the order added. */
    final class Multi<K, V> {
        private final Map<K, List<V>> map = new HashMap<>();

        public static <K, V> Multi<K, V> create() { return new Multi<>(); }

        public void add(K key, V value) { map.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }

        public List<V> get(K key) { return map.getOrDefault(key, List.of()); }
    }
}
