// Stand-in for NeoForge's config spec: values read from a flat `key = value` TOML file once loaded.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/**
 * Parses only flat `key = value` lines, skipping blank, `#` and `[section]` lines, where NeoForge
 * reads full TOML through NightConfig; a dotted path is matched as literal key text.
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    @Override
    public void load(Path file) {
        Map<String, String> raw = new HashMap<>();
        try {
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    String l = line.strip();
                    int eq = l.indexOf('=');
                    if (l.isEmpty() || l.startsWith("#") || l.startsWith("[") || eq < 0) continue;
                    raw.put(l.substring(0, eq).strip(), l.substring(eq + 1).strip());
                }
            }
            boolean rewrite = false;
            StringBuilder out = new StringBuilder();
            for (ConfigValue<?> v : values) {
                String text = raw.get(v.path);
                rewrite |= !v.accept(text);
                for (String c : v.comment) out.append("# ").append(c).append('\n');
                out.append(v.path).append(" = ").append(v.write()).append("\n\n");
            }
            if (rewrite || !Files.exists(file)) {
                Files.createDirectories(file.toAbsolutePath().getParent());
                Files.writeString(file, out.toString(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public Builder translation(String key) {
            // Ignores the key; NeoForge keeps it to label the value on its config screen.
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = new String[0];
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        final T defaultValue;
        String[] comment = new String[0];
        private T value;
        private boolean loaded;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        @Override
        public T get() {
            if (!loaded) throw new IllegalStateException("Cannot get config value before config is loaded");
            return value;
        }

        /**
         * Only sets the field; in NeoForge set also writes into the loaded config.
         */
        public void set(T value) {
            this.value = value;
            this.loaded = true;
        }

        /** Takes the file's text; false when it was missing or invalid and the default (or a clamp) was used. */
        boolean accept(String text) {
            T parsed = text == null ? null : parse(text);
            set(parsed == null ? correct(text) : parsed);
            return parsed != null;
        }

        @SuppressWarnings("unchecked")
        T parse(String text) {
            if (defaultValue instanceof String) {
                return text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")
                        ? (T) text.substring(1, text.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\")
                        : null;
            }
            // A generic value of any type but String never parses here, so it always resets to its
            // default and marks the file for rewriting; NeoForge accepts any value matching the
            // default's class.
            return null;
        }

        T correct(String text) {
            return defaultValue;
        }

        String write() {
            T v = get();
            return v instanceof String s ? "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : String.valueOf(v);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Boolean parse(String text) {
            return text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null;
        }

        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer parse(String text) {
            try {
                int v = Integer.parseInt(text);
                return v < min || v > max ? null : v;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        @Override
        Integer correct(String text) {
            // An out-of-range number is clamped into range; anything else falls back to the default.
            try {
                return (int) Math.max(min, Math.min(max, Long.parseLong(text)));
            } catch (NumberFormatException | NullPointerException e) {
                return defaultValue;
            }
        }

        public int getAsInt() {
            return get();
        }
    }
}
