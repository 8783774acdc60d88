package com.obritix.web.fs.swing.calendar.toolbar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ServiceLevelRowID;
import com.obritix.web.fs.swing.calendar.ui.combomodel.SortedComboModel;

import java.util.EventListener;
import java.util.Map;

/**
 * Receives the toolbar's requests; an action constant is passed to toolbarActionRequested together
 * with an extra int parameter.
 */
public interface EventTableToolbarListener extends EventListener {
    // various actions that the toolbar will request
    int ACTION_PRINT = -1;
    /**
     * Action values are negative and must stay unique; a new action takes the next unused value,
     * currently -26.
     */
    int ACTION_ZOOMOUT = -2;
    int ACTION_ZOOMIN = -3;
    int ACTION_DAYCHANGED = -4;
    int ACTION_FILTER = -5;
    int ACTION_SORT = -6;
    int ACTION_REVERSESORTORDER = -7;
    int ACTION_SCHEDULE = -8;
    int ACTION_ANALYZE = -9;
    int ACTION_PULSE = -10;
    int ACTION_RECALC = -11;
    int ACTION_FTECALC = -12;
    int ACTION_PUBLISH = -13;
    int ACTION_UNPUBLISH = -14;
    int ACTION_REVERTTOPUBLISHED = -15;
    int ACTION_LEGEND = -16;
    int ACTION_EXPORT = -17;
    int ACTION_PHANTOM_TOGGLED = -18;
    int ACTION_TIMEZONE_TOGGLED = -19;
    int ACTION_OUTSOURCER = -20;
    int ACTION_VIEWLESSONS = -21;
    int ACTION_LQF = -22;
    int ACTION_CONFIGUREEMPLOYEEHEADER = -23;
    int ACTION_EMPFILTER = -24;
    int ACTION_TOGGLECONFLICTWARNING = -25;


    void setViewMode(int viewMode);

    void setEditMode(int editMode);

    /**
     * Overload for events built from a shift and a duration; the next overload builds them from an
     * activity ID instead.
     */
    void setCreateEventType(int createEventType, Shift shift, int duration);

    void setCreateEventType(int createEventType, ID activityID);

    /**
     * Set the create shift and duration currently selected on the toolbar
     *
     * @param shift    work rule info
     * @param duration duration selected by user
     */
    void setCreateShiftAndDuration(Shift shift, int duration);

    /**
     * Set the create shift and duration from the toolbar shift drop down.
     *
     * @param comboModel    the shift drop down model
     * @param calendarCache the calendar cache
     */
    void setCreateShiftAndDuration(SortedComboModel comboModel, CalendarViewCache calendarCache);

    /**
     * Set the create activity ID currently selected on the toolbar
     *
     * @param activityID the selected activity ID
     */
    void setCreateActivityID(ID activityID);

    // event raised when an action is requested with an additional parameter
    void toolbarActionRequested(int action, int param);

    // service level option changed
    void serviceLevelOptionsChange(Map<ServiceLevelRowID, Boolean> newOptions);

}
