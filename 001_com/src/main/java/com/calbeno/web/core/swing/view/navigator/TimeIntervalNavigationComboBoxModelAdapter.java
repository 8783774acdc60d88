package com.calbeno.web.core.swing.view.navigator;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.calbeno.web.core.swing.model.Path;
import com.calbeno.web.core.swing.model.PathListBuilder;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Adapts an {@link HierarchicalTimeIntervalNavigationModel} to a combo box model.
 * 
 */
public class TimeIntervalNavigationComboBoxModelAdapter extends AbstractListModel implements ComboBoxModel {

    /** The path list used to provide the user choice of paths to select from */
    private List<Path<TimeIntervalAtTime>> m_pathList;

    /** The selected path, which is an element of the path list */
    private Object m_selectedItem;

    /**
     * Creates a new {@link TimeIntervalNavigationComboBoxModelAdapter}.
     * 
     * @param navigationModel The underlying navigation model
     */
    public TimeIntervalNavigationComboBoxModelAdapter(HierarchicalTimeIntervalNavigationModel navigationModel) {
        // The path list is built once here from a depth-first traversal, so its order is the
        // traversal order and later changes to the interval tree are not reflected.
        PathListBuilder<TimeIntervalAtTime> builder = new PathListBuilder<TimeIntervalAtTime>();
        navigationModel.getIntervalModel().getIntervalTree().traverseDepthFirst(builder);
        m_pathList = builder.getPathList();
    }

    /**
     * {@inheritDoc}
     */
    public Object getSelectedItem() {
        return m_selectedItem;
    }

    /**
     * {@inheritDoc}
     */
    public void setSelectedItem(Object anItem) {
        // Fires only when the selection actually changes, treating null as a distinct value;
        // re-selecting an equal item raises no event.
        if ((m_selectedItem != null && !m_selectedItem.equals(anItem)) ||
            (m_selectedItem == null && anItem != null)) {
            m_selectedItem = anItem;
            // Index -1 for both bounds is the Swing convention for a selection change rather than
            // a change to list contents.
            fireContentsChanged(this, -1, -1);
         }
    }

    /**
     * {@inheritDoc}
     */
    public Object getElementAt(int index) {
        return m_pathList.get(index);
    }

    /**
     * {@inheritDoc}
     */
    public int getSize() {
        return m_pathList.size();
    }
}
