/*
 * Maps names to RegistryEntry objects, looked up case-insensitively. It decodes a name to its
 * entry's target name and transforms value maps through a named entry, with a fallback entry
 * applied afterwards.
 */
package app.html;

import java.util.HashMap;
import java.util.Map;

/**
 * 实体注册类
 *
 */
public class EntityRegistry {

	public Map entities;
	public RegistryEntry fallback;

	public EntityRegistry() {
		entities = new HashMap();
		fallback = new RegistryEntry();
	}

	/**
	 * Lowercases the name before lookup, so "AMP" finds a key stored as "amp"; keys must be stored
	 * lowercase to be found.
	 */
	public RegistryEntry getEntry(final String name) {
		return (name != null) ? (RegistryEntry) entities.get(name
				.toLowerCase()) : null;
	}

	public void clear() {
		entities.clear();
	}

	/**
	 * Returns the input unchanged, including null, when no entry matches.
	 */
	public String decode(final String entity) {
		if (containsEntry(entity)) {
			final RegistryEntry entry = getEntry(entity);

			if (entry != null) {
				return entry.getTargetName();
			}
		}

		return entity;
	}

	public Map<String, String> applyEntry(final String name, Map<String, String> values) {
		RegistryEntry entry = getEntry(name);

		if (entry != null) {
			values = entry.apply(values);
		}

		// The fallback runs whether or not a named entry matched, always after it.
		return fallback.apply(values);
	}

	public boolean containsEntry(final String entry) {
		return (entry != null) && entities.containsKey(entry
				.toLowerCase());
	}
}
