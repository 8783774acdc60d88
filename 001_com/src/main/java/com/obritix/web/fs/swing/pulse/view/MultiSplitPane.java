/*
 * A panel that stacks any number of components vertically by chaining two-way vertical
 * JSplitPanes. Each split holds a component on top and, at the bottom, either a component or the
 * next split. The chain sits in a scroll pane placed at CENTER. m_components holds the stacking
 * order. Appending walks the chain to its tail, while inserting elsewhere or removing throws the
 * chain away and rebuilds it from that list.
 */
package com.obritix.web.fs.swing.pulse.view;

import com.obritix.web.fs.swing.pulse.listeners.SplitPaneChangeListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class MultiSplitPane extends JPanel 
{ 
   JSplitPane m_splitPane;
   /**
    * This is the ordered list that rebuildAll replays, so it must always match the intended
    * stacking order.
    */
   ArrayList m_components = new ArrayList();
   /**
    * Holds every split created, root first. init replaces it with an empty list.
    */
   ArrayList m_splitPanes;
   int m_preferredDividerLocation;


   public MultiSplitPane() {
      init();
   }

   public void init()
   {
      // rebuildAll calls init again, so the root split, the split list and the scroll pane are all
      // rebuilt each time.
      m_splitPanes = new ArrayList();

      m_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT) {
	    public void setDividerLocation(int i) {
	       super.setDividerLocation(i);
	    }
      };

      m_splitPane.setOneTouchExpandable(false);
      m_splitPane.setDividerSize(5);
      m_splitPane.setBorder(null);
      m_splitPane.setOpaque(false);
      m_splitPanes.add(m_splitPane);
      

      JScrollPane scrollPane = new JScrollPane();
      scrollPane.setViewportView(m_splitPane);
      setLayout(new BorderLayout());
      setBorder(null);
      // super.add is needed because add(Component) is overridden here to stack components instead.
      super.add(scrollPane, BorderLayout.CENTER);
   }

   public Component add(Component c) 
   {
      m_components.add(c);
      addComponent(c);
      // Returns the root split, not c.
      return m_splitPane;
   }

   public Component add(Component c, int index) 
   {
      m_components.add(index, c);
      // Only an insert at the last position can extend the existing chain. Any other position
      // needs a full rebuild to keep the order right.
      if (index == m_components.size() - 1) {
	 addComponent(c);
      } else {
	 super.removeAll();
	 rebuildAll();
      }
      return m_splitPane;
   }

   public void remove(int index) 
   {
      m_components.remove(index);
      super.removeAll();
      rebuildAll();
   }

   public void removeAll() 
   {
      // super.removeAll also drops the scroll pane, and the init inside rebuildAll adds a new,
      // empty one.
      super.removeAll();
      m_components = new ArrayList();
      rebuildAll();
   }

   /**
    * Notifies every contained component that is a SplitPaneChangeListener
    * of the new divider location.
    */
   
   public void fireSplitPaneDividerChange(int newLocation)
   {
      if (m_components != null) {
	 int s = m_components.size();
	 for (int i = 0; i < s; i++) {
	    if (m_components.get(i) instanceof SplitPaneChangeListener) {
	       ((SplitPaneChangeListener)m_components.get(i)).dividerLocationChanged(newLocation);
	    }
	 }
      }
   }

   private void rebuildAll() {
      init();
      // With components A, B and C, the replay builds A over (B over C).
      int s = m_components.size();
      for (int i = 0; i < s; i++) {
	 addComponent((Component)m_components.get(i));
      }
   }      

   public void addComponent(Component c) 
   {
      boolean add = true;
      JSplitPane tmpSPane = m_splitPane;
      // set to bottom component
      while (add) {
	 // Fill order: an empty top first, then an empty bottom, then down through a nested vertical
	 // split, and otherwise split the current bottom.
	 if (tmpSPane.getTopComponent() == null) {
	    tmpSPane.setTopComponent(c);
	    // The divider sits at c's current height, which is 0 if c has not been laid out yet.
	    tmpSPane.setDividerLocation(c.getHeight());
	    add = false;
	 } else if (tmpSPane.getBottomComponent() == null) {
	    tmpSPane.setBottomComponent(c);
	    // This keeps c at its own height at the bottom. For example, a panel 300 high and a
	    // component 100 high put the divider at 200.
	    tmpSPane.setDividerLocation(getHeight() - c.getHeight());
	    add = false;
	 } else if (tmpSPane.getBottomComponent() instanceof JSplitPane &&
		    ((JSplitPane) tmpSPane.getBottomComponent()).getOrientation() == JSplitPane.VERTICAL_SPLIT) {
	    // keep moving down through nested vertical splits
	    tmpSPane = (JSplitPane) tmpSPane.getBottomComponent();
	 } else {
	    // The current bottom occupant moves into a new split as its top, with c below, and the new
	    // split takes its place. For example, A|B plus C becomes A|(B|C).
	    JSplitPane newSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT) {
		  public void setDividerLocation(int i) {
		     super.setDividerLocation(i);
		  }
	    };

	    newSplitPane.setOneTouchExpandable(false);
	    newSplitPane.setDividerSize(5);
	    newSplitPane.setBorder(null);
	    // Both heights are read before reparenting so that the two dividers can restore them
	    // afterwards.
	    int locationBottom = tmpSPane.getBottomComponent().getHeight();
	    int locationTop = tmpSPane.getTopComponent().getHeight();
	    newSplitPane.setTopComponent(tmpSPane.getBottomComponent());
	    newSplitPane.setBottomComponent(c);
	    newSplitPane.setDividerLocation(locationBottom);
	    m_splitPanes.add(newSplitPane);
	    tmpSPane.setBottomComponent(newSplitPane);
	    tmpSPane.setDividerLocation(locationTop);
	    add = false;
	 }
      }
   }
}
