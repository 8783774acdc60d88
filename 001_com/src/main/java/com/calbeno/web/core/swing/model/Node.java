package com.calbeno.web.core.swing.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a node that can be used in a tree.
 * @param <T> Typically represents the type of node, since it is possible that one might want to divide up items by their types.
 */
public class Node<T> {
    
    /**
     * Data is fixed at construction; only the child list changes afterwards.
     */
    private final T m_data;
    private final List<Node<T>> m_children = new ArrayList<Node<T>>();
    
    /**
     * Initializes a Node.
     * @param data Data associated with this node.
     */
    public Node(T data) {
        m_data = data;
    }
    
    /**
     * Adds a child to this node.
     * @param child Child to add.
     */
    public void addChild(Node<T> child) {
        // Node does not override equals, so this check compares identity: two distinct nodes
        // holding equal data are both added.
        if (!m_children.contains(child)) {
            m_children.add(child);
        }
    }
    
    /**
     * Removes a child from this node.
     * @param child Child to remove.
     */
    public void removeChild(Node<T> child) {
        m_children.remove(child);
    }
    
    /**
     * Gets the data associated with this node.
     * @return Data associated with this node.
     */
    public T getData() {
        return m_data;
    }
    
    /**
     * Gets a list of the children of this node.
     * @return Children of this node.
     */
    public List<Node<T>> getChildren() {
        // This is a read-only view of the live list, so later addChild or removeChild calls show
        // through it.
        return Collections.unmodifiableList(m_children);
    }
    
    /**
     * Gets a string representation of this object.
     * @return A decriptive string.
     */
    @Override
    public String toString() {
        return "Node{" + m_data.toString() + ", " + m_children.size() + " children}";
    }

}
