package com.calbeno.web.core.swing.model.test;

import com.calbeno.web.core.swing.model.IVisitor;
import com.calbeno.web.core.swing.model.Node;
import com.calbeno.web.core.swing.model.Path;
import com.calbeno.web.core.swing.model.TraversalStatus;
import com.calbeno.web.core.swing.model.Tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A test of a Tree data structure.
 * 
 */
public class TreeTest
{
    /**
     * Days of week (in English).
     */
    private static final String[] DAY_NAMES =
    {
    "Sunday",
    "Monday",
    "Tuesday",
    "Wednesday",
    "Thursday",
    "Friday",
    "Saturday"
    };


    /**
     * Creates a test Tree up to the granularity of the following example:
     * 
     * <pre>
     * 
     * Week
     *   Sunday
     *     Su 0:00
     *     Su 6:00
     *     Su 12:00
     *     Su 18:00
     *   Monday
     *     Mo 0:00
     *     ...
     *   Tuesday
     *   ...
     *   Saturday
     *   
     * </pre>
     * 
     * @return tree
     */
    private static Tree<String> createTestTree()
    {
        // Yields 1 root, 7 day nodes and 7 x 4 = 28 leaf nodes, 36 elements in all.
        Node<String> week = new Node<String>( "Week" );
        for ( String d : DAY_NAMES )
        {
            week.addChild( createDay( d ) );
        }
        return new Tree<String>( week );
    }


    /**
     * Helper method that creates a parent Node for hours of the day under a
     * given day of the week.
     * 
     * @return day node
     */
    private static Node<String> createDay( String day )
    {
        Node<String> n = new Node<String>( day );
        // Steps of 6 give the hours 0, 6, 12 and 18, four leaves per day.
        for ( int h = 0; h < 24; h += 6 )
        {
            // Leaf labels use the first two letters of the day name, e.g. "Wednesday" becomes "We
            // 12:00".
            n.addChild( new Node<String>( day.substring( 0, 2 ) + " " + h + ":00" ) );
        }
        return n;
    }


    /**
     * Test driver.
     */
    public static void main( String[] args )
    {
        Tree<String> week = createTestTree();

        // | Path[Week, Wednesday]
        Path<String> testPath1 = new Path<String>();
        testPath1.push( "Week" );
        testPath1.push( "Wednesday" );
        // Paths start at the root element, so "Week" must be pushed before the day name.
        System.out.println( "tree contains Path[Week, Wednesday] = " + week.containsPath( testPath1 ) );

        // | Path[Week, Fraudsday] => false
        Path<String> testPath2 = new Path<String>();
        testPath2.push( "Week" );
        testPath2.push( "Fraudsday" );
        System.out.println( "tree contains Path[Week, Fraudsday] = " + week.containsPath( testPath2 ) );

        // | Path to first leaf under Wednesday
        Path<String> path = week.findPathToFirstLeaf( testPath1 );
        System.out.println( "Path to first leaf under Wednesday = " + path );

        // | Path to first leaf under Week
        testPath1.pop();
        path = week.findPathToFirstLeaf( testPath1 );
        System.out.println( "Path to first leaf under Week = " + path );

        // Breadth-first traversal
        System.out.println( "Breadth-first traversal:" );
        // Rebuilt so the traversal runs on a fresh tree, independent of the lookups above.
        week = createTestTree();
        List<String> nodeIterator = getBreadthFirstList( week );
        for ( String s : nodeIterator )
        {
            System.out.print( s + "," );
        }
        System.out.println();

    }


    /**
     * Traverses the given n-ary tree and returns an ordered list of elements
     * stored in the tree in breadth-first order.
     * 
     * @return list
     */
    private static <T> List<T> getBreadthFirstList( final Tree<T> tree )
    {
        final List<T> elements = new ArrayList<T>();
        // Collects each element in visit order; returning ContinueTraversal for every node ensures
        // the whole tree is listed.
        IVisitor<T> visitor = new IVisitor<T>()
        {
            @Override
            public TraversalStatus visit( T k, Path<T> path )
            {
                elements.add( k );
                return TraversalStatus.ContinueTraversal; // continue for the
                                                          // duration
            }
        };
        tree.traverseBreadthFirst( visitor );
        return elements;
    }

}
