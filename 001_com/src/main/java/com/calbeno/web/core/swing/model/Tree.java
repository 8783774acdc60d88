/*
 * Holds a tree of Node objects under one root and finds nodes, child data and same-depth
 * neighbours by walking it with data values as path steps. Lookups start at the root and match
 * each step against a node's data with equals, descending into the children. Moving between nodes
 * at the same depth runs a depth-first traversal with an internal visitor that gathers every path
 * of the requested size, then picks the neighbour from that list. Both traversals hand each
 * visitor a value and a new Path, and they follow the status it returns to stop, skip children or
 * go on.
 */
package com.calbeno.web.core.swing.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * A generic tree of nodes holding data of type T. Nodes are addressed by
 * paths made of the data values from the root down to the node.
 */
public class Tree<T>
{

    private Node<T> m_root;
    /**
     * Built once in the constructor, returned by getRootPath and used as the starting entry of
     * every breadth-first traversal.
     */
    private Path<T> m_rootPath;

    /**
     * The root path holds only the root, so its size is 1; depth in this class is counted as path
     * size, which puts the root at depth 1.
     */
    public Tree( Node<T> root )
    {
        m_root = root;
        m_rootPath = new Path<>();
        m_rootPath.pushNode( root );
    }

    public Node<T> getRoot()
    {
        return m_root;
    }

    public Path<T> getRootPath()
    {
        return m_rootPath;
    }

    /**
     * True only when every step of the path matches a node from the root down; an empty path is
     * never contained.
     */
    public boolean containsPath( Path<T> path )
    {
        return getNodeForPath( path ) != null;
    }

    /**
     * The first step must equal the root's data; an empty path yields null without looking at the
     * tree.
     */
    public Node<T> getNodeForPath( Path<T> path )
    {
        if ( path.size() > 0 )
        {
            Iterator<T> pathIterator = path.iterator();
            return doGetNodeForPath( m_root, pathIterator.next(),
                    pathIterator );
        }
        return null;
    }

    /**
     * Each level of recursion takes one step from the shared iterator. A node matches when its
     * data equals the current step, and it is returned when no steps remain. Otherwise the next
     * step is read once and tried against each child in order, and the first non-null result is
     * returned. For path [A, B, C], A must be the root's data, B a child's data and C a
     * grandchild's.
     */
    private Node<T> doGetNodeForPath(
            Node<T> currentNode,
            T currentPathStepValue, Iterator<T> pathIterator )
    {
        Node<T> result;
        if ( currentNode.getData().equals( currentPathStepValue ) )
        {
            if ( !pathIterator.hasNext() )
            {
                result = currentNode;
            }
            else
            {
                T nextValue = pathIterator.next();
                result = null;
                for ( Node<T> child : currentNode.getChildren() )
                {
                    Node<T> node = doGetNodeForPath( child, nextValue,
                            pathIterator );
                    if ( node != null )
                    {
                        result = node;
                        break;
                    }
                }
            }
        }
        else
        {
            result = null;
        }
        return result;
    }

    /**
     * Returns null when no node matches the path and an empty list for a leaf, so callers can tell
     * the two apart.
     */
    public List<T> getChildren( Path<T> path )
    {
        List<T> children = new ArrayList<T>();
        Node<T> node = getNodeForPath(path);
        if (node == null)
            return null;

        for ( Node<T> child : node.getChildren() )
        {
            children.add( child.getData() );
        }

        return children;
    }

    /**
     * Depth is the size of the given path. All paths of that size are gathered in depth-first
     * order and the entry before the given one is returned. If the root A has children B, C and D,
     * the previous of [A, C] is [A, B], while [A, B] or a path not in the list gives null.
     * Matching relies on Path equality through indexOf.
     */
    public Path<T> getPathToPreviousNodeAtDepth( Path<T> path )
    {
        Path<T> result;
        TreeLevelFinder<T> levelFinder =
                new TreeLevelFinder<T>( path.size() );
        traverseDepthFirst( levelFinder );
        List<Path<T>> paths = levelFinder.getPaths();
        int index = paths.indexOf( path );
        if ( index > 0 )
        {
            result = paths.get( index - 1 );
        }
        else
            result = null;
        return result;
    }

    /**
     * Mirrors the previous-node search: with [A, B], [A, C], [A, D] at depth 2, the next of [A, C]
     * is [A, D], while the last entry or an unknown path (index -1) gives null.
     */
    public Path<T> getPathToNextNodeAtDepth( Path<T> path )
    {
        Path<T> result;
        TreeLevelFinder<T> levelFinder =
                new TreeLevelFinder<T>( path.size() );
        traverseDepthFirst( levelFinder );
        List<Path<T>> paths = levelFinder.getPaths();
        int index = paths.indexOf( path );
        if ( index >= 0 && index < paths.size() - 1 )
        {
            result = paths.get( index + 1 );
        }
        else
        {
            result = null;
        }
        return result;
    }

    /**
     * Follows the first child at each level until it reaches a node with no children, appending
     * each node's data to a new Path built from the starting one. If A's first child is B and B's
     * first child is the leaf C, starting at [A] gives [A, B, C]. A leaf start gives a path equal
     * to itself, and an empty or unmatched path gives null.
     */
    public Path<T> findPathToFirstLeaf( Path<T> startingPath )
    {
        Path<T> result;
        if ( startingPath.size() > 0 )
        {
            Path<T> resultPath = new Path<T>( startingPath );
            Node<T> currentNode = getNodeForPath( startingPath );
            if ( currentNode != null )
            {
                List<Node<T>> children = currentNode.getChildren();
                while ( children.size() > 0 )
                {
                    currentNode = children.get( 0 );
                    resultPath.push( currentNode.getData() );
                    children = currentNode.getChildren();
                }
                result = resultPath;
            }
            else
            {
                result = null;
            }
        }
        else
        {
            result = null;
        }
        return result;
    }

    /**
     * A queue of paths makes nodes come out level by level from the root path; the loop ends when
     * the queue runs dry or a step reports StopTraversal.
     */
    public void traverseBreadthFirst(IVisitor<T> visitor)
    {
        Queue<Path<T>> traversalState = new LinkedList<>();
        traversalState.add(m_rootPath);

        TraversalStatus status = TraversalStatus.ContinueTraversal;
        while (!traversalState.isEmpty() && status != TraversalStatus.StopTraversal) {
            status = traverseOneStepBreadthFirst( traversalState, visitor );
        }
    }

    /**
     * Takes one path off the queue and visits it. Only ContinueTraversal enqueues the children, so
     * SkipChildren prunes that subtree but lets the traversal go on. The step reports
     * ContinueTraversal unless the visitor asked to stop.
     */
    private TraversalStatus traverseOneStepBreadthFirst(
            Queue<Path<T>> traversalState,
            IVisitor<T> visitor )
    {
        Path<T> currentPath = traversalState.poll();
        if ( currentPath != null )
        {
            TraversalStatus status = visitor.visit( currentPath.peek(),
                    new Path<>( currentPath ) );
            if ( status == TraversalStatus.StopTraversal )
            {
                return status;
            }
            else if ( status == TraversalStatus.ContinueTraversal )
            {
                for ( Node<T> child : currentPath.getChildren() )
                {
                    Path<T> newPath = new Path<>( currentPath );
                    newPath.pushNode( child );
                    traversalState.add( newPath );
                }
            }
        }
        return TraversalStatus.ContinueTraversal;
    }

    /**
     * Starts with an empty path that the recursion pushes onto and pops from as it descends, so
     * one Path instance tracks the current position.
     */
    public void traverseDepthFirst(IVisitor<T> visitor)
    {
        Path<T> path = new Path<>();
        doTraverseNodeDepthFirst(m_root, path, visitor);
    }

    private TraversalStatus doTraverseNodeDepthFirst(
            Node<T> currentNode,
            Path<T> path,
            IVisitor<T> visitor )
    {
        // Visits in pre-order: the node's data is pushed and the visitor sees it before any child.
        T currentData = currentNode.getData();
        path.push(currentData);
        // The visitor gets a new Path built from the shared one rather than the shared path
        // itself, which keeps changing as the walk goes on.
        TraversalStatus visitResult = visitor.visit( currentData,
                new Path<>(path) );

        if ( visitResult == TraversalStatus.StopTraversal )
        {
            return TraversalStatus.StopTraversal;
        }
        // Only ContinueTraversal descends; SkipChildren falls through to the pop and leaves the
        // subtree unvisited.
        if ( visitResult == TraversalStatus.ContinueTraversal )
        {
            for ( Node<T> child : currentNode.getChildren() )
            {
                TraversalStatus childStatus = doTraverseNodeDepthFirst(
                        child, path, visitor );
                if ( childStatus == TraversalStatus.StopTraversal )
                {
                    // A stop from any descendant is passed straight up and ends the walk before
                    // the remaining siblings; the shared path is not popped on this route.
                    return TraversalStatus.StopTraversal;
                }
            }
        }
        // Popping returns the path to the parent's position before the caller moves on to the next
        // sibling.
        path.pop();
        return TraversalStatus.ContinueTraversal;
    }

    /**
     * Collects every node's data in pre-order, root first: for root A with children B (which has
     * child D) and C, the list is A, B, D, C.
     */
    public List<T> getDepthFirstList()
    {
        final List<T> elements = new ArrayList<T>();
        traverseDepthFirst(
                new IVisitor<T>() {

                    @Override
                    public TraversalStatus visit( T element, Path<T> path )
                    {
                        elements.add( element );
                        return TraversalStatus.ContinueTraversal;
                    }
                }
        );
        return elements;
    }

    /**
     * Records each path whose size equals the target depth and returns SkipChildren there, since
     * nodes below can never have that size; shallower paths go on downward.
     */
    private static class TreeLevelFinder<T>
            implements IVisitor<T>
    {
        // the target depth of the visit
        private final int m_targetDepth;

        // the paths to the nodes found at the target depth
        private final List<Path<T>> m_paths;

        public TreeLevelFinder( int targetDepth )
        {
            m_targetDepth = targetDepth;
            m_paths = new ArrayList<Path<T>>();
        }

        @Override
        public TraversalStatus visit( T currentElement, Path<T> path )
        {
            if ( path.size() == m_targetDepth )
            {
                m_paths.add( path );
                return TraversalStatus.SkipChildren;
            }
            else
            {
                return TraversalStatus.ContinueTraversal;
            }
        }

        public List<Path<T>> getPaths()
        {
            return m_paths;
        }
    }
}
