/*
 * Keeps the selected chain of nested time intervals for a HierarchicalTimeIntervalModel and moves
 * it by zooming one level deeper or shallower or by stepping to the previous or next interval.
 * Every move builds a candidate path and passes it to selectPath. selectPath applies the path only
 * if the model's interval tree contains it, then notifies listeners and refreshes the enabled
 * state of the four Swing actions. Two caches depend on the selected path: the zoom path down to
 * the first leaf, and a partial interval tree expanded only along the selection.
 */
package com.calbeno.web.core.swing.view.navigator;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ImageFactory;
import com.calbeno.web.core.swing.applet.ListenerSet;
import com.calbeno.web.core.swing.model.HierarchicalTimeIntervalLevelsOfDetail;
import com.calbeno.web.core.swing.model.HierarchicalTimeIntervalModel;
import com.calbeno.web.core.swing.model.Node;
import com.calbeno.web.core.swing.model.Path;
import com.calbeno.web.core.swing.model.Tree;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * A navigation model implementing zoom and navigate actions and logic for an HierarchicalTimeIntervalModel.
 *
 */
public class HierarchicalTimeIntervalNavigationModel
{
  private final HierarchicalTimeIntervalModel m_model;
  /**
   * Stack of intervals from the top-level interval down to the selected one: peek gives the
   * selection, size gives the zoom depth, and it starts at depth 1.
   */
  private Path<TimeIntervalAtTime> m_path = new Path<TimeIntervalAtTime>();
  /**
   * Cached path from the selection down to its first leaf, which sets how deep zoomIn can go; null
   * until first needed.
   */
  private Path<TimeIntervalAtTime> m_zoomPath = null;
  private final Set<ITimeIntervalNavigationListener> m_listeners = new ListenerSet<ITimeIntervalNavigationListener>();
  /**
   * Lazily built tree expanded only along m_path; selectPath resets it to null so getIntervalTree
   * rebuilds it for the new selection.
   */
  private Tree<TimeIntervalAtTime> m_intervalTree = null;

  private final Action m_zoomInAction;
  private final Action m_zoomOutAction;
  private final Action m_navigatePreviousAction;
  private final Action m_navigateNextAction;

  public HierarchicalTimeIntervalNavigationModel(final FormManager formManager,
                                                 HierarchicalTimeIntervalModel model)
  {
    m_model = model;
    m_path.push(model.getTopLevelInterval());

    m_zoomInAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        zoomIn();
      }
    };
    m_zoomInAction.putValue(Action.SHORT_DESCRIPTION, formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "ZOOM_IN"));
    m_zoomInAction.putValue(Action.SMALL_ICON, ImageFactory.getIcon("uif/images/buttons/ZoomIn_wBorder.gif"));
    // At this point the path holds only the top-level interval, so zoom in is enabled only when
    // the tree has at least one deeper level.
    m_zoomInAction.setEnabled(getZoomPath().size() > m_path.size());
    m_zoomOutAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        zoomOut();
      }
    };
    m_zoomOutAction.putValue(Action.SHORT_DESCRIPTION, formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "ZOOM_OUT"));
    m_zoomOutAction.putValue(Action.SMALL_ICON, ImageFactory.getIcon("uif/images/buttons/ZoomOut_wBorder.gif"));
    // Starts disabled, because the initial path has a single element.
    m_zoomOutAction.setEnabled(m_path.size() > 1);
    m_navigatePreviousAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        selectPreviousInterval();
      }
    };
    m_navigatePreviousAction.putValue(Action.SHORT_DESCRIPTION, formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "NAVIGATE_PREVIOUS"));
    m_navigatePreviousAction.putValue(Action.SMALL_ICON, ImageFactory.getIcon("uif/images/buttons/leftButton.gif"));
    m_navigatePreviousAction.setEnabled(getZoomPath().size() > m_path.size());
    m_navigateNextAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e)
      {
        selectNextInterval();
      }
    };
    m_navigateNextAction.putValue(Action.SHORT_DESCRIPTION, formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "NAVIGATE_NEXT"));
    m_navigateNextAction.putValue(Action.SMALL_ICON, ImageFactory.getIcon("uif/images/buttons/rightButton.gif"));
    m_navigateNextAction.setEnabled(getZoomPath().size() > m_path.size());
  }

  public HierarchicalTimeIntervalModel getIntervalModel()
  {
    return m_model;
  }

  public TimeIntervalAtTime getSelectedInterval()
  {
    return m_path.peek();
  }

  public Path<TimeIntervalAtTime> getRootPath()
  {
    return getIntervalTree().getRootPath();
  }

  public Path<TimeIntervalAtTime> getSelectedPath()
  {
    // Returns a copy, so callers can change the selection only through selectPath.
    return new Path<TimeIntervalAtTime>(m_path);
  }


  public Bookmark getBookmark()
  {
    return new Bookmark(getSelectedPath());
  }

  public void selectPath(Path<TimeIntervalAtTime> path)
  {
    // Each element is rebuilt with the time context of the first interval at the matching level of
    // detail, so the i-th node takes its context from the i-th level. A path longer than the
    // number of levels makes detailIterator.next() throw NoSuchElementException.
    Path<TimeIntervalAtTime> newPath = new Path<TimeIntervalAtTime>();
    Iterator<List<TimeInterval>> detailIterator = m_model.getLevelsOfDetail().iterator();
    for (TimeIntervalAtTime node : path)
    {
      TimeInterval duration = detailIterator.next().iterator().next();
      newPath.push(new TimeIntervalAtTime(node, duration.getTimeContext()));
    }

    // Paths that the model's tree does not contain are dropped with no event and no action update.
    if (m_model.getIntervalTree().containsPath(newPath))
    {
      m_intervalTree = null;
      m_path = newPath;
      // Listeners run before the actions below are updated, so a listener that reads action states
      // during the event still sees the old values.
      notifyListeners(new TimeIntervalNavigationEvent(this, newPath));
      getZoomInAction().setEnabled(m_path.size() < getZoomPath().size());
      getZoomOutAction().setEnabled(m_path.size() > 1);
      // Both checks query the model from the new m_path, so reaching the first or last interval
      // disables the matching button.
      getNavigatePreviousAction().setEnabled(hasPreviousInterval());
      getNavigateNextAction().setEnabled(hasNextInterval());
    }
  }

  public void selectBookmark(Bookmark bookmark)
  {
    // Replays the stored path, so a bookmark whose path is no longer in the model's tree changes
    // nothing.
    selectPath(bookmark.getPath());
  }

  public void zoomIn()
  {
    // Example: with a selection of depth 2 and a zoom path of depth 4, the copy is popped twice to
    // depth 3 and selected; with a zoom path of depth 2, nothing happens.
    int newZoomLevel = m_path.size() + 1;
    Path<TimeIntervalAtTime> newPath = getZoomPath();
    if (newPath.size() >= newZoomLevel)
    {
      while (newPath.size() > newZoomLevel)
        newPath.pop();
      selectPath(newPath);
    }
  }

  public void zoomOut()
  {
    int currentZoom = m_path.size();
    if (currentZoom > 1)
    {
      // Example: a selection of depth 3 becomes its parent at depth 2; at depth 1 the top-level
      // interval stays selected.
      Path<TimeIntervalAtTime> newPath = new Path<TimeIntervalAtTime>(m_path);
      newPath.pop();
      selectPath(newPath);
    }
  }

  public void selectPreviousInterval()
  {
    // The model returns null when there is no earlier interval, and the selection then stays as it
    // is.
    Path<TimeIntervalAtTime> previousPath = m_model.getPathToPreviousInterval(m_path);
    if (previousPath != null)
    {
      selectPath(previousPath);
    }
  }

  private boolean hasPreviousInterval()
  {
    return m_model.getPathToPreviousInterval(m_path) != null;
  }

  public void selectNextInterval()
  {
    Path<TimeIntervalAtTime> nextPath = m_model.getPathToNextInterval(m_path);
    if (nextPath != null)
    {
      selectPath(nextPath);
    }
  }

  private boolean hasNextInterval()
  {
    return m_model.getPathToNextInterval(m_path) != null;
  }

  public Action getZoomInAction()
  {
    return m_zoomInAction;
  }

  public Action getZoomOutAction()
  {
    return m_zoomOutAction;
  }

  public Action getNavigatePreviousAction()
  {
    return m_navigatePreviousAction;
  }

  public Action getNavigateNextAction()
  {
    return m_navigateNextAction;
  }

  private Path<TimeIntervalAtTime> getZoomPath()
  {
    // Recomputed only when missing or when the cached path no longer contains the selection, so
    // moving up or down within one branch reuses it.
    if ((m_zoomPath == null) ||
        !m_zoomPath.containsPath(m_path))
    {
      m_zoomPath = m_model.getIntervalTree().findPathToFirstLeaf(m_path);
    }
    // Returns a copy because zoomIn pops elements off the result.
    return new Path<TimeIntervalAtTime>(m_zoomPath);
  }

  public Tree<TimeIntervalAtTime> getIntervalTree()
  {
    if (m_intervalTree == null)
    {
      HierarchicalTimeIntervalLevelsOfDetail levelsOfDetail = m_model.getLevelsOfDetailModel();
      // The first element of m_path is consumed as the interval under the root; the remaining
      // elements steer the recursion one level at a time through this shared iterator.
      Iterator<TimeIntervalAtTime> pathIterator = m_path.iterator();
      Node<TimeIntervalAtTime> root = new Node<TimeIntervalAtTime>(m_model.getTopLevelInterval());

      doGetIntervalTree(root, pathIterator.next(), levelsOfDetail, pathIterator, 1);
      m_intervalTree = new Tree<TimeIntervalAtTime>(root);
    }
    return m_intervalTree;
  }

  private void doGetIntervalTree(Node<TimeIntervalAtTime> currentParent,
                                 TimeIntervalAtTime currentInterval,
                                 HierarchicalTimeIntervalLevelsOfDetail levelsOfDetail,
                                 Iterator<TimeIntervalAtTime> pathIterator,
                                 int nestingLevel)
  {
    // The next path element is taken before any children exist, and only when the next nesting
    // level is within the levels of detail; otherwise expansion stops at this level.
    TimeIntervalAtTime nextRecursion = null;
    if (pathIterator.hasNext() &&
        !levelsOfDetail.isLevelOutsideOfRange(nestingLevel + 1))
    {
      nextRecursion = pathIterator.next();
    }

    // For a consistent level, the first interval at that level is used as a fixed step from the
    // parent's day-aligned start time up to the parent's end time.
    if (levelsOfDetail.isLevelOfDetailConsistent(nestingLevel))
    {
      TimeInterval currentDetailLevel = levelsOfDetail.getIntervalsAtLevel(nestingLevel)
        .iterator()
        .next();
      // it is consistent so we can just step through the interval based on this detail
      for (Date currentTime = currentDetailLevel.getStartTime(currentInterval.getStartTime(),TimeInterval.DayStartPolicy.UseDayBoundary);
           currentTime.before(currentInterval.getEndTime());
           currentTime = currentDetailLevel.getNextTime(currentTime))
      {
        Node<TimeIntervalAtTime> newChild = new Node<TimeIntervalAtTime>(new TimeIntervalAtTime(
          currentTime,
          currentDetailLevel));
        // A child equal to its parent is skipped, so a level that reproduces the parent interval
        // adds no duplicate node.
        if (!currentParent.getData().equals(newChild.getData()))
        {
          currentParent.addChild(newChild);
          // Only the child that starts where the next path element starts is expanded; every other
          // child stays a leaf.
          if (nextRecursion != null &&
              currentTime.equals(nextRecursion.getStartTime()))
          {
            doGetIntervalTree(newChild,
                              nextRecursion,
                              levelsOfDetail,
                              pathIterator,
                              nestingLevel + 1);
          }
        }
      }
    } else
    {
      // move through successive levels of detail
      List<TimeInterval> currentDetailLevels = levelsOfDetail.getIntervalsAtLevel(nestingLevel);
      // Each interval in the level's list yields exactly one child, in list order. The cursor
      // moves to each child's end time, so the next child begins where the previous one ended.
      Date timeCursor = currentInterval.getStartTime();
      for(TimeInterval currentDetailLevel: currentDetailLevels)
      {
        // get next interval for the detail
        Date currentTime = currentInterval
                            .getDuration()
                            .getIntervalSubdivisions(timeCursor,
                                                     currentDetailLevel,
                                                     TimeInterval.DayStartPolicy.UseDayBoundary)
                            .iterator()
                            .next();
        TimeIntervalAtTime nextInterval = new TimeIntervalAtTime(currentTime, currentDetailLevel);
        Node<TimeIntervalAtTime> newChild = new Node<TimeIntervalAtTime>(nextInterval);
        // increment time
        timeCursor = nextInterval.getEndTime();
        if (!currentParent.getData().equals(newChild.getData()))
        {
          currentParent.addChild(newChild);
          if (nextRecursion != null &&
              currentTime.equals(nextRecursion.getStartTime()))
          {
            doGetIntervalTree(newChild,
                              nextRecursion,
                              levelsOfDetail,
                              pathIterator,
                              nestingLevel + 1);
          }
        }
      }
    }
  }

  public void addTimeIntervalNavigationListener(ITimeIntervalNavigationListener listener)
  {
    // Listeners already registered are skipped, so each listener gets one event per selection.
    if (!m_listeners.contains(listener))
      m_listeners.add(listener);
  }

  public void removeTimeIntervalNavigationListener(ITimeIntervalNavigationListener listener)
  {
    m_listeners.remove(listener);
  }

  private void notifyListeners(TimeIntervalNavigationEvent timeIntervalEvent)
  {
    // Listeners run synchronously inside selectPath.
    for (ITimeIntervalNavigationListener listener : m_listeners)
    {
      listener.timeIntervalPathSelected(timeIntervalEvent);
    }
  }
  public TimeIntervalAtTime getParentInterval(TimeIntervalAtTime interval){
  	return this.m_model.getParentInterval(interval);
  }

 
  /**
   * Snapshot of a selection that selectBookmark can restore later; only getBookmark creates one,
   * and it passes a copy of the selected path.
   */
  public static class Bookmark
  {
    private final Path<TimeIntervalAtTime> m_path;

    private Bookmark(Path<TimeIntervalAtTime> path)
    {
      m_path = path;
    }

    public Path<TimeIntervalAtTime> getPath()
    {
      return m_path;
    }

    @Override
    public String toString()
    {
      return "Bookmark[" + m_path + "]";
    }
  }
}
