// Stand-in for Paper's YamlConfiguration (not Paper): SnakeYAML maps, where the path "a.b" is b in section a.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration {
    private final Map<String, Object> root = new LinkedHashMap<>();

    /** As in Bukkit, a file that cannot be read or parsed gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<String, Object> loaded = new Yaml().load(reader);
            if (loaded != null) {
                config.root.putAll(loaded);
            }
        } catch (IOException | YAMLException ignored) {
        }
        return config;
    }

    public void save(File file) throws IOException {
        Files.writeString(file.toPath(), new Yaml().dump(root));
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> section = root;
        for (int index = 0; index < parts.length - 1; index++) {
            section = (Map<String, Object>) section.computeIfAbsent(parts[index], key -> new LinkedHashMap<>());
        }
        section.put(parts[parts.length - 1], value);
    }

    public Object get(String path) {
        Object value = root;
        for (String part : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(part) : null;
        }
        return value;
    }

    /**
     * A number or boolean at the path gives null here, while Bukkit's getString gives the value's
     * text.
     */
    public String getString(String path) {
        return get(path) instanceof String value ? value : null;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collectKeys(root, "", deep, keys);
        return keys;
    }

    private static void collectKeys(Map<?, ?> section, String prefix, boolean deep, Set<String> keys) {
        section.forEach((key, value) -> {
            keys.add(prefix + key);
            if (deep && value instanceof Map<?, ?> child) {
                collectKeys(child, prefix + key + ".", true, keys);
            }
        });
    }
}
