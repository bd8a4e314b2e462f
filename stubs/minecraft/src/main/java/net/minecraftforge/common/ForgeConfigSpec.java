// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: typed config values kept in a simple TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraftforge.fml.config.IConfigSpec;

/**
 * Values read before {@link #load} give their defaults; set() and save() need a loaded file. The
 * file holds "key = value" lines under [section] headers with "#" comments; load() corrects wrong
 * types to the default and clamps ranged values, then writes the file back, as Forge does.
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    /** Host hook: reads the file (if it exists), corrects the values and writes it back. */
    public synchronized void load(Path path) throws IOException {
        Map<String, String> raw = new HashMap<>();
        if (Files.exists(path)) {
            String section = "";
            for (String line : Files.readAllLines(path)) {
                line = stripComment(line).trim();
                if (line.startsWith("[") && line.endsWith("]")) section = line.substring(1, line.length() - 1).trim() + ".";
                else if (line.contains("=")) {
                    int eq = line.indexOf('=');
                    raw.put(section + unquote(line.substring(0, eq).trim()), unquote(line.substring(eq + 1).trim()));
                }
            }
        }
        for (ConfigValue<?> v : values) v.read(raw.get(v.path));
        file = path;
        save();
    }

    /** Writes every value, with its comment and range, to the loaded file. */
    public synchronized void save() {
        if (file == null) throw new IllegalStateException("Cannot save config value without assigned Config object present");
        Map<String, StringBuilder> sections = new LinkedHashMap<>();
        sections.put("", new StringBuilder());
        for (ConfigValue<?> v : values) {
            int dot = v.path.lastIndexOf('.');
            String section = dot < 0 ? "" : v.path.substring(0, dot);
            String indent = section.isEmpty() ? "" : "\t";
            StringBuilder out = sections.computeIfAbsent(section, s -> new StringBuilder());
            if (v.comment != null)
                for (String c : v.comment.split("\n")) out.append(indent).append('#').append(c).append('\n');
            if (v.min != null) out.append(indent).append("#Range: ").append(v.min).append(" ~ ").append(v.max).append('\n');
            out.append(indent).append(v.path.substring(dot + 1)).append(" = ").append(v.get()).append("\n\n");
        }
        StringBuilder text = new StringBuilder();
        sections.forEach((name, body) -> {
            if (!name.isEmpty()) text.append('[').append(name).append("]\n");
            text.append(body);
        });
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String stripComment(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') quoted = !quoted;
            else if (c == '#' && !quoted) return line.substring(0, i);
        }
        return line;
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder comment(String text) {
            comment = text;
            return this;
        }

        public Builder push(String name) {
            path.addAll(List.of(name.split("\\.")));
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop the root config section");
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(), name, def, null, null, s -> s.equals("true") ? Boolean.TRUE : s.equals("false") ? Boolean.FALSE : null);
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(), name, def, min, max, Integer::valueOf);
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(), name, def, min, max, Double::valueOf);
        }

        private <T extends Comparable<T>, V extends ConfigValue<T>> V add(V v, String name, T def, T min, T max, Function<String, T> parse) {
            ConfigValue<T> c = v;
            List<String> full = new ArrayList<>(path);
            full.add(name);
            c.path = String.join(".", full);
            c.comment = comment;
            c.def = def;
            c.min = min;
            c.max = max;
            c.parse = parse;
            comment = null;
            values.add(c);
            return v;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T extends Comparable<T>> implements Supplier<T> {
        private ForgeConfigSpec spec;
        private String path;
        private String comment;
        private T def, min, max, value;
        private Function<String, T> parse;

        /**
         * Forge's get throws if the spec is not built yet; this stub has no such check, so a value
         * read before build() just gives its default.
         */
        @Override
        public T get() {
            T v = value;
            return v != null ? v : def;
        }

        public void set(T v) {
            if (spec == null || spec.file == null) throw new IllegalStateException("Cannot set config value without assigned Config object present");
            value = v;
        }

        public void save() {
            if (spec == null) throw new IllegalStateException("Cannot save config value before spec is built");
            spec.save();
        }

        private void read(String text) {
            T v = null;
            try {
                if (text != null) v = parse.apply(text);
            } catch (NumberFormatException ignored) {
            }
            if (v == null) v = def;
            else if (min != null && v.compareTo(min) < 0) v = min;
            else if (max != null && v.compareTo(max) > 0) v = max;
            value = v;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }

    public static class DoubleValue extends ConfigValue<Double> {
    }
}
