package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.eventtable.RowHeaderViewport;
import com.obritix.web.fs.swing.calendar.calendarpanel.IEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.CommandRequestListener;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionListener;
import com.calbeno.web.fs.swing.calendar.statistics.StatisticsController;
import com.calbeno.web.fs.swing.calendar.statistics.StatisticsType;

import java.util.Collection;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.undo.UndoableEditSupport;

/**
 * Scroll pane of the group calendar's graphical table: one row per agent for the day (or week)
 * shown, with the statistics (service level) ribbons above the table, in the column header, and
 * their row header in the upper left corner.
 */
public class GroupGraphicalEventTableScrollPane extends AbstractGraphicalEventTableScrollPane<ID>
    implements IEventTableScrollPane
{
    protected GroupGraphicalEventTableModel m_groupGraphicalEventTableModel;
    protected StatisticsController          m_statisticsController;

    public GroupGraphicalEventTableScrollPane(CommandFactorySupport commandFactorySupport, UndoableEditSupport undoSupport,
                                              CommandRequestListener commandRequestListener,
                                              EventSelectionListener eventSelectionListener)
    {
        super(commandFactorySupport, undoSupport, commandRequestListener, eventSelectionListener);
        initTable();
        // Built after the table, so the statistics take the column header and the corner.
        m_statisticsController = new StatisticsController(this, m_commandFactorySupport, null);
    }

    protected AbstractGraphicalEventTableModel<ID> createEventTableModel()
    {
        // The field is set as well as returned, so the typed getters below reach the same model
        // the base class works with.
        m_groupGraphicalEventTableModel = new GroupGraphicalEventTableModel(m_commandFactorySupport, m_undoSupport);
        return m_groupGraphicalEventTableModel;
    }

    protected GraphicalEventTable createEventTable(GraphicalEventTableModel model)
    {
        return new GroupGraphicalEventTable(model, m_commandFactorySupport, m_undoSupport);
    }

    public GroupGraphicalEventTableModel getGroupGraphicalEventTableModel()
    {
        return m_groupGraphicalEventTableModel;
    }

    public StatisticsController getStatisticsController()
    {
        return m_statisticsController;
    }

    public RowHeaderViewport getServiceLevelRowHeader()
    {
        return m_statisticsController.getRowHeaderViewport();
    }

    /**
     * Shows the given agents, rebuilding every row, then refreshes the statistics.
     */
    public void refresh(Collection<ID> agentIDs)
    {
        m_groupGraphicalEventTableModel.refresh(agentIDs);
        refreshStatistics();
    }

    /**
     * Shows the given agents, keeping the rows already built for them.
     */
    public void refreshWithSameData(Collection<ID> agentIDs)
    {
        m_groupGraphicalEventTableModel.setAgentsToShow(agentIDs);
        refreshStatistics();
    }

    private void refreshStatistics()
    {
        // Either the controller or its table may not exist yet; the statistics refresh is skipped
        // then.
        if (m_statisticsController != null && m_statisticsController.getStatisticsTable() != null) {
            m_statisticsController.getStatisticsTable().refresh();
        }
        // The repaint is queued on the event thread, so it runs after the events already queued by
        // the refresh.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                repaint();
            }
        });
    }

    public void refreshServiceLevelsTable()
    {
        m_statisticsController.getStatisticsTable().refresh();
    }

    public void setAgentsToShow(Collection<ID> agentIDs)
    {
        m_groupGraphicalEventTableModel.setAgentsToShow(agentIDs);
    }

    public void setDayToShow(int dayIndex)
    {
        m_groupGraphicalEventTableModel.setDayToShow(dayIndex);
        // Scrolls after the day is set, so the first open hour is the new day's.
        scrollToFirstOpenHour();
    }

    public int getDayToShow()
    {
        return m_groupGraphicalEventTableModel.getDayToShow();
    }

    /**
     * Changes the zoom of the table; the columns are resized for the new width per interval.
     */
    public void setViewMode(int viewMode)
    {
        // The same mode is a no-op, which spares a revalidate and repaint.
        if (m_groupGraphicalEventTableModel.getViewMode() == viewMode)
            return;
        m_groupGraphicalEventTableModel.setViewMode(viewMode);
        revalidate();
        repaint();
    }

    /**
     * The group table shows one day at a time, so the clicked day is the day shown.
     */
    public int getClickedDayIndex()
    {
        return getDayToShow();
    }

    public boolean isStatisticRowVisible(StatisticsType dataType, ID mediaType)
    {
        return m_statisticsController.getStatisticsTableModel().isStatisticRowVisible(dataType, mediaType);
    }

    /**
     * Shows the statistics rows marked visible in the map and hides the others.
     */
    public void serviceLevelOptionsChange(Map<ServiceLevelRowID, Boolean> mapRows)
    {
        ServiceLevelsTable table = m_statisticsController.getStatisticsTable();
        m_statisticsController.getStatisticsTableModel().changeServiceLevelOptions(mapRows, table);
        // Heights are adjusted after rows are shown or hidden, and then the pane is revalidated so
        // the column header takes the new height.
        table.adjustHeightsForChartRows();
        revalidate();
        repaint();
    }

    public void setupCalculatedStatsForDayChange()
    {
        m_statisticsController.getStatisticsTableModel().setupCalculatedStatsForDayChange();
    }
}
