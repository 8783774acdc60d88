package com.obritix.web.am.timerecords;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Model of the popup that creates or edits one time interval of an employee's day: the
 * employee (the selected ID at the current index), the interval's start and end (from the
 * date-time picker), its duration in hours and minutes, activity, paid flag and notes.
 */
public class DayDetailsTimeIntervalModel extends PopupWindowPM
{
    public static final String MODEL_KEY = "DayDetailsTimeIntervalModel";

    private String actionType;
    /**
     * The array starts empty rather than null.
     */
    private ID[] selectedIDs = new ID[0];
    private int curIndex = 0;
    private ID orgId;
    private ID recordID;
    private ID intervalID;
    private String timeZone = null;
    private int startYear, startMonth, startDay, startHour, startMinute;
    private int editHour, editMinute;
    private ID activityCategory;
    private ID activity;
    private boolean isPaid;
    private String notes;
    private List dateList = new ArrayList();

    private DatePickerPC m_dateTimePickerPC;

    /**
     * The date-time picker is a child component, so it takes part in rendering and in parameter
     * extraction; its two posted dates are the start and the end of the interval.
     */
    public DayDetailsTimeIntervalModel(RequestContext context)
    {
        super(context);
        addRequiredJavaScriptFile(JavaScriptFileID.DIALOG_PICKERS);
        m_dateTimePickerPC = new DatePickerPC(context, "display");
        m_dateTimePickerPC.setIsTimeEnabled(true);
        addChildComponent(m_dateTimePickerPC);
    }

    /**
     * Reads the interval's fields from the request; fields that are not posted keep their values.
     */
    public boolean extractParameters(HttpServletRequest request)
    {
        // The superclass extracts first, so the picker child has read its posted dates before
        // getDates below.
        boolean success = super.extractParameters(request);
        // Presence is tested on the raw request here, so a posted empty value still replaces the
        // action type; the ID fields below ignore empty values and keep the old ID.
        if (request.getParameter("actionType") != null)
            setActionType(getParameter(request, "actionType"));
        if (request.getParameter("selectedIDs") != null)
            setSelectedIDs(getParameter(request, "selectedIDs"));
        // Each int keeps its previous value when it is missing or not numeric.
        curIndex = getInt(request, "curIndex", curIndex);
        if (!StringUtil.isEmpty(getParameter(request, "recordID")))
            recordID = new ID(getParameter(request, "recordID"));
        if (!StringUtil.isEmpty(getParameter(request, "intervalID")))
            intervalID = new ID(getParameter(request, "intervalID"));
        if (!StringUtil.isEmpty(getParameter(request, "timeZone")))
            timeZone = getParameter(request, "timeZone");
        startYear = getInt(request, "startYear", startYear);
        startMonth = getInt(request, "startMonth", startMonth);
        startDay = getInt(request, "startDay", startDay);
        startHour = getInt(request, "startHour", startHour);
        startMinute = getInt(request, "startMinute", startMinute);
        editHour = getInt(request, "editHour", editHour);
        editMinute = getInt(request, "editMinute", editMinute);
        if (!StringUtil.isEmpty(getParameter(request, "activityCategory")))
            activityCategory = new ID(getParameter(request, "activityCategory"));
        if (!StringUtil.isEmpty(getParameter(request, "activity")))
            activity = new ID(getParameter(request, "activity"));
        // This is read on every request, so the flag turns false whenever the request does not
        // post it as "true".
        setIsPaid(getParameter(request, "isPaid"));
        if (request.getParameter("notes") != null)
            notes = getParameter(request, "notes");

        // the picker reads its dates in the employee's time zone
        if (timeZone != null)
            m_dateTimePickerPC.setTimeZone(TimeZone.getTimeZone(timeZone));
        // Dates are read after the zone is set, and the list is replaced on every extraction.
        dateList = m_dateTimePickerPC.getDates();
        return success;
    }

    /** A missing or non-numeric value keeps the current one. */
    private static int getInt(HttpServletRequest request, String name, int current)
    {
        try
        {
            String value = getParameter(request, name);
            // A missing parameter keeps the current value.
            return (value == null) ? current : Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return current;
        }
    }

    public String getActionType()
    { return actionType; }
    public void setActionType(String actionType)
    { this.actionType = actionType; }

    public void setSelectedIDs(String ids)
    { selectedIDs = StringUtil.parseIDString(ids, ","); }
    public ID[] getSelectedIDs()
    { return selectedIDs; }

    public int getCurIndex()
    { return curIndex; }
    public void setCurIndex(int curIndex)
    { this.curIndex = curIndex; }

    public ID getOrgId()
    { return orgId; }
    public void setOrgId(ID orgId)
    { this.orgId = orgId; }

    public ID getRecordID()
    { return recordID; }
    public void setRecordID(ID recordID)
    { this.recordID = recordID; }

    public ID getIntervalID()
    { return intervalID; }
    public void setIntervalID(ID intervalID)
    { this.intervalID = intervalID; }

    public String getTimeZone()
    { return timeZone; }
    public void setTimeZone(String timeZone)
    { this.timeZone = timeZone; }

    public int getStartYear()
    { return startYear; }
    public int getStartMonth()
    { return startMonth; }
    public int getStartDay()
    { return startDay; }
    public int getStartHour()
    { return startHour; }
    public int getStartMinute()
    { return startMinute; }

    public int getEditHour()
    { return editHour; }
    public void setEditHour(int editHour)
    { this.editHour = editHour; }
    public int getEditMinute()
    { return editMinute; }
    public void setEditMinute(int editMinute)
    { this.editMinute = editMinute; }

    public ID getActivityCategory()
    { return activityCategory; }
    public void setActivityCategory(ID activityCategory)
    { this.activityCategory = activityCategory; }

    public ID getActivity()
    { return activity; }
    public void setActivity(ID activity)
    { this.activity = activity; }

    /** The paid flag as a checkbox posts it: "true" when checked, nothing otherwise. */
    public void setIsPaid(String isPaid)
    { this.isPaid = "true".equals(isPaid); }
    public boolean getIsPaid()
    { return isPaid; }

    public String getNotes()
    { return notes; }
    public void setNotes(String notes)
    { this.notes = notes; }

    /** The start (index 0) and the end (index 1) of the interval. */
    public List getDateList()
    { return dateList; }
    public void setDateList(List dateList)
    { this.dateList = dateList; }

    public String toString()
    {
        // Notes, selected IDs and the time zone are left out of this text.
        return MODEL_KEY + "[actionType=" + actionType + ", recordID=" + recordID + ", intervalID=" + intervalID
            + ", dates=" + dateList + ", duration=" + editHour + ":" + editMinute + ", activity=" + activity
            + ", paid=" + isPaid + "]";
    }
}
