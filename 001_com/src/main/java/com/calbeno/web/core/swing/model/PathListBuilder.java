package com.calbeno.web.core.swing.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Visitor that can be used to recursively collect a list of paths.
 * Simply keep track of all paths passed into this visitor.
 * After having this visitor visited a tree,
 * the collected paths are in pre-order.
 * Pre-order means a path parent precedes any of the parents descendants.
 * Pre-order is the most logical order when creating a flat list from a tree
 * 
 * @param <T> Type of item stored in nodes.
 */
public class PathListBuilder<T> implements IVisitor<T> {

    /**
     * List of all collected paths.
     */
	private final List<Path<T>> m_pathList = new ArrayList<Path<T>>();

    /**
     * @inheritDoc
     */
	@Override
	public TraversalStatus visit(T currentElement, Path<T> path) {
		// The path is stored as passed and no copy is made here.
		m_pathList.add(path);
		// This visitor never skips children or stops the traversal, so every reachable node is
		// collected.
		return TraversalStatus.ContinueTraversal;
	}
	
	/**
	 * Gets a list of all of the collected paths.
	 * @return A list of the paths of all of the visited nodes.
	 */
	public List<Path<T>> getPathList() {
		// This returns the live list, so callers see later visits and can also modify it.
		return m_pathList;
	} 
}
