// Stand-in for the Bukkit API, not the real one: YAML is handed on to org.bspfsystems.yamlconfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public abstract class FileConfiguration {

    final org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml =
            new org.bspfsystems.yamlconfiguration.file.YamlConfiguration();

    public String getString(String path) {
        return yaml.getString(path);
    }

    public String getString(String path, String def) {
        return yaml.getString(path, def);
    }

    public List<String> getStringList(String path) {
        return yaml.getStringList(path);
    }

    public void set(String path, Object value) {
        yaml.set(path, value);
    }

    public boolean contains(String path) {
        return yaml.contains(path);
    }

    public Set<String> getKeys(boolean deep) {
        return yaml.getKeys(deep);
    }

    public void save(File file) throws IOException {
        yaml.save(file);
    }
}
