/*
 * Lets a user split Comparable elements into an available list on the left and a chosen list on
 * the right. Each list's model is a sorted set, so the elements show in their natural order and an
 * element that compares equal to one already present is not added twice. The four buttons and a
 * double click on either list all move elements through the two models. The form manager is only
 * kept for subclasses. Callers fill both sides with the add methods and read the result with
 * destinationElements().
 */
package com.calbeno.web.core.swing.ui.duallist;

import com.obritix.web.core.swing.form.FormManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

/**
 * Two lists side by side: the elements still available (source) and those chosen
 * (destination). Buttons between them, or a double click, move the selected elements from one
 * side to the other. Both lists keep their elements sorted (the elements must be Comparable).
 */
public class DualListBox extends JPanel
{
    private static final long serialVersionUID = 1L;

    protected final FormManager m_formManager;
    /**
     * Each model is shared with the list built below it; the buttons change the models and the
     * lists redraw from their change events.
     */
    private final SortedListModel m_sourceModel = new SortedListModel();
    private final SortedListModel m_destinationModel = new SortedListModel();
    private final JList<Object> m_sourceList = new JList<Object>(m_sourceModel);
    private final JList<Object> m_destinationList = new JList<Object>(m_destinationModel);

    public DualListBox(FormManager formManager, int visibleRowCount)
    {
        super(new GridBagLayout());
        m_formManager = formManager;
        m_sourceList.setVisibleRowCount(visibleRowCount);
        m_destinationList.setVisibleRowCount(visibleRowCount);

        JButton add = new JButton(">");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                moveSelected(m_sourceList, m_sourceModel, m_destinationModel);
            }
        });
        JButton addAll = new JButton(">>");
        addAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // The source is copied to an array before it is cleared, so clearing it does not
                // empty what was just added.
                m_destinationModel.addAll(m_sourceModel.m_elements.toArray());
                m_sourceModel.clear();
            }
        });
        JButton remove = new JButton("<");
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                moveSelected(m_destinationList, m_destinationModel, m_sourceModel);
            }
        });
        JButton removeAll = new JButton("<<");
        removeAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                m_sourceModel.addAll(m_destinationModel.m_elements.toArray());
                m_destinationModel.clear();
            }
        });
        m_sourceList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                // Only a double click moves the elements; a single click just changes the
                // selection.
                if (e.getClickCount() == 2) {
                    moveSelected(m_sourceList, m_sourceModel, m_destinationModel);
                }
            }
        });
        m_destinationList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2) {
                    moveSelected(m_destinationList, m_destinationModel, m_sourceModel);
                }
            }
        });

        JPanel buttons = new JPanel(new GridLayout(4, 1, 0, 4));
        buttons.add(add);
        buttons.add(addAll);
        buttons.add(remove);
        buttons.add(removeAll);
        // The north slot keeps the buttons at their natural height at the top instead of
        // stretching them to the panel's height.
        JPanel buttonHolder = new JPanel(new BorderLayout());
        buttonHolder.add(buttons, BorderLayout.NORTH);

        // Both lists get weight 1 and fill their cells, while the button column gets weight 0, so
        // extra width is split evenly between the two lists.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        c.insets = new Insets(4, 4, 4, 4);
        add(new JScrollPane(m_sourceList), c);
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        add(buttonHolder, c);
        c.weightx = 1;
        c.fill = GridBagConstraints.BOTH;
        add(new JScrollPane(m_destinationList), c);
    }

    /**
     * Adds the selected elements to the target before removing them from the source. The selection
     * is then cleared, because the remaining indices would point at other elements once the list
     * is re-sorted.
     */
    private void moveSelected(JList<Object> from, SortedListModel fromModel, SortedListModel toModel)
    {
        List<Object> selected = from.getSelectedValuesList();
        toModel.addAll(selected.toArray());
        for (Object element : selected) {
            fromModel.remove(element);
        }
        from.clearSelection();
    }

    public void setSourceCellRenderer(ListCellRenderer<Object> renderer)
    {
        m_sourceList.setCellRenderer(renderer);
    }

    public void setDestinationCellRenderer(ListCellRenderer<Object> renderer)
    {
        m_destinationList.setCellRenderer(renderer);
    }

    public void addSourceElements(Object[] elements)
    {
        m_sourceModel.addAll(elements);
    }

    public void addDestinationElements(Object[] elements)
    {
        m_destinationModel.addAll(elements);
    }

    /** The chosen elements, in their sort order. */
    public SortedSet<Object> destinationElements()
    {
        // Returns a copy, so a caller that changes it can not alter the model without firing an
        // event.
        return new TreeSet<Object>(m_destinationModel.m_elements);
    }

    /** List model over a sorted set. */
    private static class SortedListModel extends AbstractListModel<Object>
    {
        private static final long serialVersionUID = 1L;
        /**
         * The TreeSet sorts by compareTo, so adding an element that is not Comparable throws
         * ClassCastException.
         */
        final SortedSet<Object> m_elements = new TreeSet<Object>();

        public int getSize()
        {
            return m_elements.size();
        }

        public Object getElementAt(int index)
        {
            // Builds an array on every call, so drawing n rows costs about n squared steps; for
            // example, in the set {a, b, c} index 1 yields b.
            return m_elements.toArray()[index];
        }

        void addAll(Object[] elements)
        {
            m_elements.addAll(Arrays.asList(elements));
            // One change event covers the whole list, because new elements can land anywhere in
            // the sort order; Math.max keeps the end index at 0 when the list is empty.
            fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
        }

        void remove(Object element)
        {
            if (m_elements.remove(element)) {
                fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
            }
        }

        void clear()
        {
            // The size is read before clear() because afterwards it is 0, and the removed range
            // 0..size-1 must cover every former row.
            int size = getSize();
            m_elements.clear();
            if (size > 0) {
                fireIntervalRemoved(this, 0, size - 1);
            }
        }
    }
}
