/*
 * Builds a tree of intervals on first use. Its root is the top-level interval, and each level
 * below it holds children cut from the next level of detail, starting at level 1. Lookups search
 * this cached tree depth first, using a visitor that skips subtrees that cannot hold the target.
 * Moving to a neighbouring interval is handed to the tree.
 */
package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HierarchicalTimeIntervalModel {
    /**
     * Null until getIntervalTree first runs; every later call reuses the tree built then.
     */
    private Tree<TimeIntervalAtTime> m_intervalTree = null;
    private final HierarchicalTimeIntervalLevelsOfDetail m_levelsOfDetail;
    
    public HierarchicalTimeIntervalModel (TimeIntervalAtTime outermostInterval, List<TimeInterval> roughLevelsOfDetail) {
        m_levelsOfDetail = new HierarchicalTimeIntervalLevelsOfDetail(outermostInterval, roughLevelsOfDetail);
    }
    
    public TimeIntervalAtTime getParentInterval(TimeIntervalAtTime interval) {
        Path<TimeIntervalAtTime> path = getPathToInterval(interval);
        // A target that is not found in the tree gives null rather than an exception.
        if (path == null) {
            return null;
        }
        return path.getParentItem();
    }
    
    
    public Path<TimeIntervalAtTime> getPathToInterval(final TimeIntervalAtTime targetInterval) {
        PathFinder finder = new PathFinder(targetInterval);
        getIntervalTree().traverseDepthFirst(finder);
        // Null when no node equals the target.
        return finder.getPath();
    }
    
    public Path<TimeIntervalAtTime> getPathToPreviousInterval(final Path<TimeIntervalAtTime> path) {
        return getIntervalTree().getPathToPreviousNodeAtDepth(path);
    }
    
    public Path<TimeIntervalAtTime> getPathToNextInterval(final Path<TimeIntervalAtTime> path) {
        return getIntervalTree().getPathToNextNodeAtDepth(path);
    }
    
    public Tree<TimeIntervalAtTime> getIntervalTree() {
        if (m_intervalTree == null) {
            Node<TimeIntervalAtTime> root = new Node<TimeIntervalAtTime>(m_levelsOfDetail.getTopLevelInterval());
            // Expansion starts at level 1 because the root already stands for the top interval, so
            // level 0 is not cut into children here.
            doGetIntervalTree(root, m_levelsOfDetail.getTopLevelInterval(), 1);
            m_intervalTree = new Tree<TimeIntervalAtTime>(root);
        }
        return m_intervalTree;
    }
     
    private void doGetIntervalTree(Node<TimeIntervalAtTime> currentParent, TimeIntervalAtTime currentInterval, int nestingLevel) {
        // Recursion stops once the nesting level passes the last level of detail.
        if (m_levelsOfDetail.isLevelOutsideOfRange(nestingLevel)) {
            return;
        }
        
        if (m_levelsOfDetail.isLevelOfDetailConsistent(nestingLevel)) {
            TimeInterval currentDetailLevel = m_levelsOfDetail.getIntervalsAtLevel(nestingLevel).iterator().next();
            
            // Each start time from subdividing the parent by this level's single interval becomes
            // one child, and that child is expanded with the next level.
            for (Date currentTime : currentInterval.getDuration().getIntervalSubdivisions(currentInterval.getStartTime(), currentDetailLevel, TimeInterval.DayStartPolicy.UseDayBoundary)) {
                TimeIntervalAtTime nextInterval = new TimeIntervalAtTime(currentTime, currentDetailLevel);
                Node<TimeIntervalAtTime> newChild = new Node<TimeIntervalAtTime>(nextInterval);
                // A child equal to its parent, as when a level matches the parent's own interval,
                // is dropped, and nothing is built beneath it.
                if (!currentParent.getData().equals(newChild.getData())) {
                    currentParent.addChild(newChild);
                    doGetIntervalTree(newChild, nextInterval, nestingLevel + 1);
                }
            }
        } else {
            List<TimeInterval> currentDetailLevels = m_levelsOfDetail.getIntervalsAtLevel(nestingLevel);
            // For a mixed level, such as weeks with partial weeks at the ends, the level's
            // intervals are placed one after another. Each takes the first subdivision start from
            // the cursor, and the cursor then moves to that child's end.
            Date timeCursor = currentInterval.getStartTime();
            
            for(TimeInterval currentDetailLevel : currentDetailLevels) {
                Date currentTime = currentInterval.getDuration().getIntervalSubdivisions(timeCursor, currentDetailLevel, TimeInterval.DayStartPolicy.UseDayBoundary).iterator().next();
                TimeIntervalAtTime nextInterval = new TimeIntervalAtTime(currentTime, currentDetailLevel);
                Node<TimeIntervalAtTime> newChild = new Node<TimeIntervalAtTime>(nextInterval);
                timeCursor = nextInterval.getEndTime();
                if (!currentParent.getData().equals(newChild.getData())) {
                    currentParent.addChild(newChild);
                    doGetIntervalTree(newChild, nextInterval, nestingLevel + 1);
                }
            }
        }
    }
    
    public TimeIntervalAtTime getTopLevelInterval() {
        return m_levelsOfDetail.getTopLevelInterval();
    }
    
    public List<List<TimeInterval>> getLevelsOfDetail() {
        // Only the outer list is read-only; the inner lists are still the live ones.
        return Collections.unmodifiableList(m_levelsOfDetail.getAllLevelsOfDetail());
    }
    
    public HierarchicalTimeIntervalLevelsOfDetail getLevelsOfDetailModel() {
        return m_levelsOfDetail;
    }
    
    private static class PathFinder implements IVisitor<TimeIntervalAtTime> {
        private Path<TimeIntervalAtTime> m_path = null;
        final private TimeIntervalAtTime m_intervalToFind;
        
        public PathFinder(TimeIntervalAtTime intervalToFind) {
            m_intervalToFind = intervalToFind;
        }
        
        @Override
        public TraversalStatus visit(TimeIntervalAtTime currentElement, Path<TimeIntervalAtTime> path) {
            // A node equal to the target ends the search and keeps the path to it.
            if (currentElement.equals(m_intervalToFind)) {
                m_path = path;
                return TraversalStatus.StopTraversal;
            }
            else if (currentElement.getDuration().getTimeContext().equals(m_intervalToFind.getDuration().getTimeContext()) && !currentElement.contains(m_intervalToFind)) {
                return TraversalStatus.SkipChildren;
            }
            else {
                return TraversalStatus.ContinueTraversal;
            }
        }
        
        public Path<TimeIntervalAtTime> getPath() {
            return m_path;
        }
    }
}
