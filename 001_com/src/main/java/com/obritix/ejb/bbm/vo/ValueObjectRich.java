package com.obritix.ejb.bbm.vo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for rich objects, which keep collections of related objects
 * grouped by a relationship key.
 * 
 * <p>Subclasses may override {@link #getJunctionFields(String, ValueObjectBase, ValueObjectBase)}
 * for associations with junction objects and {@link #getChildFields(String, ValueObjectBase)}
 * for child associations.</p>
 *
 */
public abstract class ValueObjectRich extends ValueObjectBase {

	private static final long serialVersionUID = 1L;
	
	/** Mapping for Collections of Related Objects. */
	private HashMap<String, Collection> relatedObjectData = new HashMap<String, Collection>();
	
	/**
	 * Returns an unmodifiable view of the related objects for the key,
	 * or an empty list if none are loaded.
	 */
	public Collection getRelatedObjects(String key) {
		if (areRelatedObjectsLoaded(key)) {
			// Read-only view of the live list, so a later setRelatedObjects call does not change a
			// view returned earlier.
			return Collections.<Object>unmodifiableCollection(relatedObjectData.get(key));
		} else {
			return Collections.<Object>emptyList();
		}
	}

	/**
	 * Used only to completely replace the content of this collection
	 */
	public void setRelatedObjects(String key, Collection relatedObjects) {
		ArrayList temp;
		// Copies the input, so later changes to the caller's collection do not leak in. A null
		// collection throws NullPointerException.
		temp = new ArrayList<Object>();
		temp.addAll(relatedObjects);
		relatedObjectData.put(key, temp);
	}

	/**
	 * Add new values to the collection of related objects for the key.
	 * 
	 * @param objectsToAdd The collection of objects to associate with the
	 * current object.
	 */
	public <T extends ValueObjectBase> void addRelatedObjects(String key, Collection<T> objectsToAdd) {
		ArrayList<T> temp;
		// Builds the new list from the current contents plus the additions, then replaces it
		// wholesale. Calling this on an unloaded key marks the key as loaded.
		temp = new ArrayList<T>(getRelatedObjects(key));
		temp.addAll(objectsToAdd);
		setRelatedObjects(key, temp);
	}
	
	/**
	 * Remove values from the collection of additional objects.
	 */
	public <T extends ValueObjectBase> void removeRelatedObjects(String key, Collection<T> objectsToRemove) {
		ArrayList<T> temp;
		temp = new ArrayList<T>(getRelatedObjects(key));
		// removeAll matches by equals, so it follows the element class's equality, not identity.
		temp.removeAll(objectsToRemove);
		setRelatedObjects(key, temp);
	}

	/**
	 * Returns whether related objects have been set for the key.
	 */
	public boolean areRelatedObjectsLoaded(String key) {
		// A key set to an empty collection still counts as loaded; only an absent key does not.
		return relatedObjectData.get(key) != null;
	}

	/**
	 * Get the junction fields for the related object into the junctionObject.
	 * When creating a relationship with a junction object this function is called
	 * to determine what properties (if any) should be added to the junction
	 * relationship.
	 * 
	 * @param relationshipKey The relationship key to enable the implementation to decide
	 * which fields should be included in the junction relationship.  This will match
	 * the relationship key for the related objects.
	 * @param junctionObject The junction object to set fields on.
	 * @param relatedObject The related object.  This is NOT the object that has the field being set.
	 */
	public void getJunctionFields(String relationshipKey, ValueObjectBase junctionObject, ValueObjectBase relatedObject) {
		// Default: nothing
	}
	
	/**
	 * Get the child fields for the related object.  This is for child style 
	 * objects where the child needs to have all the foreign key details for
	 * the parent.  We fetch those details from the parent (this object) and
	 * put them into the relatedObject.
	 * 
	 * @param relationshipKey The relationship key to enable the implementation to decide
	 * which fields should be included.  This will match
	 * the relationship key for the related objects.
	 * @param relatedObject The related object to set fields on.
	 */
	public void getChildFields(String relationshipKey, ValueObjectBase relatedObject) {
		// Default: nothing
	}
	
	/**
	 * Clones this object together with each of its related objects.
	 */
	public Object clone() throws CloneNotSupportedException {
		ValueObjectRich clone = (ValueObjectRich) super.clone();
		// The map is replaced, not shared. Without this, the clone and the original would share
		// the same map.
		clone.relatedObjectData = new HashMap<String, Collection>();
		for (Map.Entry<String, Collection> entry : relatedObjectData.entrySet()) {
			Collection newCol = new ArrayList(entry.getValue().size());
			for (Object o : entry.getValue()) {
				// Each related object is cloned. Every element must be a ValueObjectBase, or the
				// cast throws ClassCastException.
				newCol.add(((ValueObjectBase) o).clone());
			}
			clone.relatedObjectData.put(entry.getKey(), newCol);
		}
		return clone;
	}

}
