package com.calbeno.web.core.swing.model;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Represents a path on a tree. Path items must implement hashCode() and equals().
 * 
 * @param <T> Type of item in the path.
 */
public class Path<T> implements Iterable<T> {

	/**
	 * Data representing the path. This stores all parent items. It does not
	 * store children.
	 */
	private Stack<Node<T>> m_pathData;

	/**
	 * Initializes a path.
	 */
	public Path() {
		m_pathData = new Stack<Node<T>>();
	}

	/**
	 * Users of the Path object are able to construct a Path of the form
	 * {'G1'}
	 * {'Teller', 'General'}
	 * {'14', 'Teller', 'General'}
	 * etc
	 * however, we have to also keep track of nodes in a Node class if children
	 * are added or removed. Constructing the path of the form
	 * {Node('G1')}
	 * {Node('Teller'), Node('General')}
	 * {Node('14'), Node('Teller'), Node('General')}
	 * etc
	 */

	/**
	 * Initializes a path as a shallow copy of another Path instance.
	 * 
	 * @param source
	 *            Source from which to copy.
	 */
	public Path(Path<T> source) {
		// Stack.clone copies the stack but not the Node objects, so both paths share nodes and any
		// children tracked on them. The cast is unchecked because clone returns Object.
		m_pathData = (Stack<Node<T>>) source.m_pathData.clone();
	}

	/**
	 * Pushes a node onto the path.
	 * 
	 * @param item
	 *            Item to push.
	 */
	public void push(T item) {
		//wrap the data with our own node class when it is placed onto our stack
		m_pathData.push(new Node<T>(item));
	}

	/**
	 * Pushes a node onto the path.
	 * 
	 * @param node
	 *            Node to push.
	 */
	void pushNode(Node<T> node) {
		// Keeps the caller's Node instance rather than wrapping the data, so children already
		// tracked on that node stay shared.
		m_pathData.push(node);
	}

	/**
	 * Pops the last node from the path.
	 * 
	 * @return Data component of popped item.
	 */
	public T pop() {
		// An empty path throws EmptyStackException here, and the same applies to peek and
		// getChildren.
		return m_pathData.pop().getData();
	}

	/**
	 * Peeks the last node on the path.
	 * 
	 * @return Data component of last item.
	 */
	public T peek() {
		return m_pathData.peek().getData();
	}

	/**
	 * Retrieves the data of the parent of the last pushed item.
	 * 
	 * @return Data of parent item, or null if this path doesn't have a parent
	 *         item.
	 */
	public T getParentItem() {
		if (m_pathData.size() > 1) {
			// The top of the stack is the last index, so size - 2 is the item pushed just before
			// it.
			return m_pathData.get(m_pathData.size() - 2).getData();
		}
		return null;
	}

	/**
	 * Provides a view of this path's children.
	 * 
	 * @return View of this path's children.
	 */
	List<Node<T>> getChildren() {
		// These are the children of the most recently pushed node, returned as that node's
		// read-only view.
		return m_pathData.peek().getChildren();
	}

	/**
	 * Size of this path.
	 * 
	 * @return Size of this path.
	 */
	public int size() {
		return m_pathData.size();
	}

	/**
	 * Returns true iff this path is empty.
	 * 
	 * @return True iff this path is empty.
	 */
	public boolean isEmpty() {
		return m_pathData.isEmpty();
	}

	/**
	 * Given a target path, returns true iff this path has that path as a
	 * prefix.
	 * 
	 * @param targetPath
	 *            Path expected to be a prefix.
	 * @return True iff the specified path is a prefix of this path.
	 */
	public boolean containsPath(Path<T> targetPath) {
		// Iteration runs in push order, starting at stack index 0. For example, {A,B,C} contains
		// {A,B}, but {A} does not contain {A,B}. An empty target is always a prefix.
		Iterator<T> i = iterator();
		for (T targetItem : targetPath) {
			if (i.hasNext()) {
				T item = i.next();
				// Items are compared with equals(), so a null item in this path throws
				// NullPointerException.
				if (!item.equals(targetItem)) {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Path)) {
			return false;
		}

		Path<T> other = (Path<T>) o;
		// Equal sizes plus a prefix match means the two paths are equal item by item, in the same
		// order that hashCode combines them.
		return size() == other.size() && containsPath(other);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int hashCode() {
		int result = 17;
		for (T item : this) {
			// The hash depends on order. Items hashing to 1 then 2 give (17*37+1)*37+2 = 23312.
			// Large values wrap around silently in int arithmetic.
			result = 37 * result + item.hashCode();
		}
		return result;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("Path[");
		for (T item : this) {
			builder.append(item);
			builder.append(", ");
		}
		// An empty path appended nothing, so there is no trailing separator to strip and the
		// result is "Path[]".
		if (!isEmpty()) {
			builder.setLength(builder.length() - 2); // remove last comma
		}
		builder.append("]");
		return builder.toString();
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public Iterator<T> iterator() {
		// This iterates the live stack, and a push or pop during iteration makes the underlying
		// Vector iterator throw ConcurrentModificationException.
		return new PathIterator<T>(this);
	}

	/**
	 * Iterator for a Path object.
	 * 
	 * @param <T>
	 *            Type of item stored in the path.
	 */
	private static class PathIterator<T> implements Iterator<T> {

		/**
		 * Iterator over which this iterator delegates.
		 */
		private final Iterator<Node<T>> m_sourceIterator;

		/**
		 * Initializes the iterator.
		 * 
		 * @param path
		 *            Path over which we are iterating.
		 */
		private PathIterator(Path<T> path) {
			m_sourceIterator = path.m_pathData.iterator();
		}

		/**
		 * @inheritDoc
		 */
		@Override
		public boolean hasNext() {
			return m_sourceIterator.hasNext();
		}

		/**
		 * @inheritDoc
		 */
		@Override
		public T next() {
			return m_sourceIterator.next().getData();
		}

		/**
		 * @inheritDoc
		 */
		@Override
		public void remove() {
			// A path changes only through push and pop, never through its iterator.
			throw new UnsupportedOperationException();
		}
	}
}
