// Stand-in for Bukkit's FileConfiguration: a YAML file's tree, read and written by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> root;

    /**
     * This stub throws UncheckedIOException on a missing or unreadable file, unlike Bukkit's
     * YamlConfiguration.loadConfiguration, which logs and gives an empty configuration.
     */
    public FileConfiguration(final File file) {
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            root = new Yaml().load(in);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public String getString(final String path) {
        Object value = root;
        for (final String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    public void set(final String path, final Object value) {
        final String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
        }
        section.put(keys[keys.length - 1], value);
    }

    public void save(final File file) {
        final DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, out);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
