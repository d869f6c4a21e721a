// Stand-in for NeoForge 1.21.1: a config specification. Values live in the loaded config under
// "section.key"; until a config is loaded, reading a value is an error.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final Config spec, values;
    private Config loaded;

    private ModConfigSpec(Config spec, Config values) {
        this.spec = spec;
        this.values = values;
    }

    public boolean isLoaded() { return loaded != null; }

    /** The value specs (comment, translation key, range, default) by path. */
    public UnmodifiableConfig getSpec() { return spec.unmodifiable(); }

    /** The config values by path. */
    public UnmodifiableConfig getValues() { return values.unmodifiable(); }

    /**
     * Copies the loaded values into the tracker's in-memory store, and with nothing loaded it does
     * nothing; NeoForge writes them to the config file and throws when nothing is loaded.
     */
    public void save() { ConfigTracker.INSTANCE.save(this); }

    @Override public void acceptConfig(Config config) {
        if (config != null) {
            for (String path : paths(spec, "")) {
                ValueSpec vs = spec.get(path);
                if (!vs.test(config.get(path))) config.set(path, vs.getDefault());
            }
        }
        loaded = config;
    }

    private static List<String> paths(UnmodifiableConfig c, String prefix) {
        List<String> out = new ArrayList<>();
        c.valueMap().forEach((k, v) -> {
            if (v instanceof UnmodifiableConfig sub) out.addAll(paths(sub, prefix + k + "."));
            else out.add(prefix + k);
        });
        return out;
    }

    /** Keeps sections and values in the order they were defined. */
    private static Config ordered() { return Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport()); }

    public static class Builder {
        private final Config spec = ordered(), values = ordered();
        private final List<String> current = new ArrayList<>();
        private String translation;
        private final List<ConfigValue<?>> made = new ArrayList<>();

        public Builder push(String section) { current.add(section); return this; }
        public Builder pop() { current.remove(current.size() - 1); return this; }
        /**
         * The comment is dropped here; NeoForge keeps it with the next value's spec and writes it
         * to the file.
         */
        public Builder comment(String text) { return this; }
        public Builder translation(String key) { translation = key; return this; }

        public IntValue defineInRange(String key, int def, int min, int max) {
            return define(key, new ValueSpec(def, new Range<>(Integer.class, min, max)), IntValue::new);
        }

        public DoubleValue defineInRange(String key, double def, double min, double max) {
            return define(key, new ValueSpec(def, new Range<>(Double.class, min, max)), DoubleValue::new);
        }

        public BooleanValue define(String key, boolean def) {
            return define(key, new ValueSpec(def, null), BooleanValue::new);
        }

        private <V extends ConfigValue<?>> V define(String key, ValueSpec vs, java.util.function.BiFunction<Builder, String, V> make) {
            String path = String.join(".", current) + (current.isEmpty() ? "" : ".") + key;
            vs.translation = translation;
            translation = null;
            spec.set(path, vs);
            V v = make.apply(this, path);
            values.set(path, v);
            made.add(v);
            return v;
        }

        public ModConfigSpec build() {
            ModConfigSpec s = new ModConfigSpec(spec, values);
            for (ConfigValue<?> v : made) v.owner = s;
            return s;
        }
    }

    public static class ValueSpec {
        private final Object def;
        private final Range<?> range;
        private String translation;

        ValueSpec(Object def, Range<?> range) {
            this.def = def;
            this.range = range;
        }

        public Object getDefault() { return def; }
        public Range<?> getRange() { return range; }
        public String getTranslationKey() { return translation; }
        public Class<?> getClazz() { return def.getClass(); }

        public boolean test(Object value) {
            return value != null && def.getClass().isInstance(value) && (range == null || range.test(value));
        }
    }

    public static class Range<V extends Comparable<? super V>> {
        private final Class<V> clazz;
        private final V min, max;

        Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        public Class<V> getClazz() { return clazz; }
        public V getMin() { return min; }
        public V getMax() { return max; }

        public boolean test(Object value) {
            return clazz.isInstance(value) && min.compareTo(clazz.cast(value)) <= 0 && max.compareTo(clazz.cast(value)) >= 0;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        ModConfigSpec owner;

        ConfigValue(Builder builder, String path) { this.path = path; }

        public List<String> getPath() { return List.of(path.split("\\.")); }

        /**
         * Reads the loaded config on every call; NeoForge caches the value until the config
         * reloads.
         */
        @Override public T get() {
            if (owner == null || owner.loaded == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return owner.loaded.get(path);
        }

        public void set(T value) {
            if (owner == null || owner.loaded == null) throw new IllegalStateException("Cannot set config value before config is loaded.");
            owner.loaded.set(path, value);
        }

        public T getDefault() { return (T) ((ValueSpec) owner.spec.get(path)).getDefault(); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder b, String path) { super(b, path); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder b, String path) { super(b, path); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder b, String path) { super(b, path); }
    }
}
