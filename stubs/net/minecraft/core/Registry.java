// Stand-in for Minecraft 1.21.1: a registry of ids to values, filled once while the loader posts its
// RegisterEvent. A missing id answers the default value, when the registry has one.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    private final T defaultValue;

    public Registry(ResourceKey<? extends Registry<T>> key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        // Only a repeated id throws; a value registered twice just moves its key, and nothing
        // freezes the registry, whereas the game's registry refuses both.
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key);
        ((Registry<Object>) registry).byId.put(id, value);
        ((Registry<Object>) registry).byValue.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) { return byId.getOrDefault(id, defaultValue); }
    public ResourceLocation getKey(T value) { return byValue.get(value); }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Set<ResourceLocation> keySet() { return byId.keySet(); }
}
