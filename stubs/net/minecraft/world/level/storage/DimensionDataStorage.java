// Stand-in for Minecraft 1.21.1: the saved data of one dimension, kept as tags in memory.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> files = new HashMap<>();

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag stored = files.get(name);
            // Registries are passed as RegistryAccess.EMPTY and the factory's data fix type goes
            // unused, whereas Minecraft passes the level's registries and updates old tags.
            data = stored != null ? factory.deserializer().apply(stored.copy(), RegistryAccess.EMPTY) : factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty entry to its stored tag. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                files.put(name, data.save(new CompoundTag(), RegistryAccess.EMPTY));
                data.setDirty(false);
            }
        });
    }

    /** Host control: saves, then forgets the loaded data, as a world reload does. */
    public void reload() {
        save();
        cache.clear();
    }
}
