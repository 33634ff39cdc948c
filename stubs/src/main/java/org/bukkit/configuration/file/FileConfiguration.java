// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.util.Map;
import java.util.Objects;

/**
 * Walks dotted paths through a given map; Bukkit's abstract class loads files.
 */
public class FileConfiguration {

	private final Map<?, ?> root;

	public FileConfiguration(Map<?, ?> root) {
		this.root = root;
	}

	public Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map<?, ?> map ? map.get(key) : null;
		}
		return value;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public long getLong(String path) {
		return get(path) instanceof Number number ? number.longValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}

	public String getString(String path) {
		return Objects.toString(get(path), null);
	}

}
