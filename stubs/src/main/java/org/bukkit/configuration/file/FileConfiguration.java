// Stand-in for Bukkit's FileConfiguration: the values read from a YAML file.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {

  private final Map<String, Object> values;

  public FileConfiguration(Map<String, Object> values) {
    this.values = values;
  }

  public String getString(String path, String def) {
    Object value = values.get(path);
    return value == null ? def : value.toString();
  }
}
