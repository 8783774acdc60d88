package com.obritix.ejb.rm.util;

import com.obritix.common.datatypes.ID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This utility class takes a structure comprised of two types of objects, one of them having a reference to the
 * other, and builds the relationship between them.
 * The relationship corresponds to parent and children, with the parent having a one to many with children.
 */
public class BuildParentChild
{
	/**
	 * Cannot be instantiated.
	 */
	private BuildParentChild()
	{
	}

	/**
	 * This utility method builds the relationship between two types of objects one being the parent of the other.
	 * After calling this method and assuming that the {@link ParentChildOperations} interface was correctly implemented,
	 * each of the objects in the parents collection will have a collection of children.
	 * 
	 * @param parents collection of objects that will be given the children collection
	 * @param childObjects objects that are to be added to their parents collection of children.
	 * Please note that a reference to each of the child objects is kept in a parent's collection of children so the child
	 * objects in this collection should not be modified after the relationship is built, to avoid mutating the hierarchy
	 * @param parentChildOps {@link ParentChildOperations} implementation that is used to get the necessary IDs and to
	 * set the children collection on each parent
	 */
	public static <P, C> void build(Collection<P> parents, Collection<C> childObjects,
		ParentChildOperations<P, C> parentChildOps)
	{
		/*
		 * first map each of the parents to the child objects
		 */
		Map<ID, List<C>> parentIdToChildren = new HashMap<ID, List<C>>();
		List<C> childList;
		ID parentID;
		for (P parent : parents)
		{
			parentID = parentChildOps.getID(parent);
			// Sizes each child list by the average children per parent; this divides by zero when
			// parents is empty, so callers must pass at least one parent.
			childList = new ArrayList<C>(childObjects.size() / parents.size());
			// The list is handed to the parent before it is filled, so the children added in the
			// second loop show up through the parent.
			parentChildOps.setChildren(parent, childList);
			// Parents sharing an ID all keep their own list, but only the last one put here
			// receives children.
			parentIdToChildren.put(parentID, childList);
		}

		/*
		 * now collect each of the children in their parent's group of children
		 */
		for (C child : childObjects)
		{
			parentID = parentChildOps.getParentID(child);
			childList = parentIdToChildren.get(parentID);
			// Children whose parent ID matches no parent are silently dropped.
			if (childList != null)
			{
				childList.add(child);
			}
		}
	}
}
