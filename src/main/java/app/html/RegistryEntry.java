/*
 * Holds a target name and a set of default attributes that fill the gaps in a caller's value map.
 */
package app.html;

import java.util.HashMap;
import java.util.Map;

public class RegistryEntry {
	private String targetName;
	private final Map<String, String> attributes = new HashMap<>();

	public String getTargetName() {
		return targetName;
	}

	/**
	 * Returns a new map, so the caller's map is never changed; caller values win and defaults only
	 * fill absent keys, e.g. {a=1} with defaults {a=2,b=3} gives {a=1,b=3}.
	 */
	public Map<String, String> apply(Map<String, String> values) {
		Map<String, String> result = values != null ? new HashMap<>(values) : new HashMap<>();
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			if (!result.containsKey(e.getKey())) {
				result.put(e.getKey(), e.getValue());
			}
		}
		return result;
	}
}
