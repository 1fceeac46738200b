package de.lorvolin.muehlefree.zman.ai;

import de.lorvolin.muehlefree.zman.config.Language;

/**
 * represents the interface to fetch localized messages.
 */
public class Messages {
	/**
	 * Only the static accessor is used, so no instances are made.
	 */
	private Messages() {}
	/**
	 * Returns the text message by a property key.
	 * @param key the key to search with
	 * @return the fetched string
	 */
	public static String getString(String key) {
		// Lookup is left entirely to Language.
		return Language.getString(key);
	}
}
