/*
 * Base scroll pane for the text calendar views: subclasses supply the table model and the table,
 * and initTable builds both and places the table in the viewport. refresh rebuilds the table under
 * a fixed instance name and queues a repaint, while updateSchedule passes a date range to the
 * current table's model.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public abstract class AbstractTextualEventTableScrollPane extends JScrollPane {
    protected TextEventTable m_eventTable = null;

    protected abstract TextEventTableModel createEventTableModel();

    protected abstract TextEventTable createEventTable(TextEventTableModel textualEventTableModel, String instanceName);

    protected void initTable(String instanceName) {
        setBorder(BorderFactory.createEmptyBorder());
        TextEventTableModel textualEventTableModel = createEventTableModel();
        // The model is created first because the table factory receives it.
        m_eventTable = createEventTable(textualEventTableModel, instanceName);

        setViewportView(m_eventTable);
    }

    public TextEventTable getEventTable() {
        return m_eventTable;
    }

    public void refresh() {
        initTable("AbstractTable");
        // The repaint is queued on the event thread so it runs after the new viewport content is
        // set.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                repaint();
            }
        });
    }

    public void updateSchedule(Date startDate, Date endDate) {
        // Needs initTable to have run; until then m_eventTable is null.
        m_eventTable.getTextEventTableModel().updateSchedule(startDate, endDate);
    }

    public abstract void setViewMode(int viewMode);
}
