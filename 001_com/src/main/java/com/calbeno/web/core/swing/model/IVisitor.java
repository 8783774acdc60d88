/*
 * Callback for tree traversal; the status it returns steers the walk.
 */
package com.calbeno.web.core.swing.model;

public interface IVisitor<T> {

    TraversalStatus visit(T element, Path<T> path);

}
