package com.fenlevo.web.uif.util;

import java.io.Serializable;

/**
 * <p>
 * A utility class for managing the various "Pair" classes in the code
 * that provide a mapping between key objects and corresponding string objects
 * that are used for display in a pulldown or a list.
 * </p>
 */
public class KeyDisplayPair implements Serializable {
	/**
	 * Keep this value fixed so that serialized pairs still deserialize.
	 */
	static final long serialVersionUID = -2018998002026186557L;

	Object m_key;
	Object m_display;

	/**
	 * Constructor
	 * 
	 * @param key The key object
	 * @param display The display
	 */
	public KeyDisplayPair(Object key, Object display) {
		m_key = key;
		m_display = display;
	}
	
	public String toString() {
		// Throws NullPointerException when the display object is null.
		return m_display.toString();
	}
	
	/**
	 * Get the key (simple name, value) portion
	 * @return The key
	 */
	public Object getKey() {
		return m_key;
	}

	/**
	 * Get the displayed value portion
	 * @return The displayed value
	 */
	public Object getDisplayObject() {
		return m_display;
	}


	/**
	 * Test for key equality
	 * 
	 * @param obj The object to check against
	 * @return True if this equals the test object
	 */
	public boolean equals(Object obj) {
		// Equality looks only at the key, so two pairs with the same key but different display
		// objects are equal; the display is not part of identity.
		if (!(obj instanceof KeyDisplayPair))
			return false;

		final Object key = ((KeyDisplayPair) obj).getKey();

		if (m_key == null && key == null)
			return true;

		if (m_key != null && key != null)
			return m_key.equals(key);

		return false;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Hashes the key's string form rather than the key itself, which stays consistent with
		// equals as long as keys that are equal also have equal string forms.
		return m_key == null ? 0 : m_key.toString().hashCode();
	}


	/**
	 * Get the KeyDisplayPair with the corresponding key from the list or
	 * null if no pair found.
	 * 
	 * @param key The key to look for in the list 
	 * @param list The list to look though
	 * @return The KeyDisplayPair containing key
	 */
	public static KeyDisplayPair getPairFromList(Object key, Object list[]) {
		if (key != null) {
			for (int i = 0; i < list.length; i++) {
				// Every element must be a KeyDisplayPair, or the cast throws ClassCastException; a
				// null key never matches anything.
				final Object k = ((KeyDisplayPair) list[i]).getKey();
				if (k != null && k.equals(key))
					return (KeyDisplayPair) list[i];
			}
		}

		return null;
	}

	/**
	 * Utility function to get the index of an item in a list (compared by identity).
	 * 
	 * @param kdi The item to look for
	 * @param list An Object array of KeyDisplayPair objects
	 * @return The index in list, or 0 if not found
	 */
	public static int getIndexFromList(Object kdi, Object list[]) {
		// The search compares by reference, not equals, and a miss returns 0, so a caller cannot
		// tell "not found" from "found at index 0".
		if (null != kdi) {
			for (int i = 0; i < list.length; i++)
				if (kdi == list[i])
					return i;
		}
		return 0;
	}
}
