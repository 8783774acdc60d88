/*
 * Schedule version of the My Time model: its constructor loads schedule events for the one-day
 * window that begins at the model's start date, and getInstance keeps one instance per request
 * context in scope 3.
 */
package com.obritix.web.am.timecollection;

import com.obritix.ejb.core.profile.model.UserProfile;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Calendar;

public class MyTimeScheduleModel extends MyTimeModel {

    /**
     * Flag passed to the schedule query; setUnavailPref sets it from the UserShowUnavailable
     * profile property.
     */
    private boolean m_unavailPref;

    public MyTimeScheduleModel(RequestContext context) throws Exception {
        super(context, SCHEDULE_MODEL);

        addJSVariable("pageListUsesBodyOffset", "false");
        addJSVariableAsString("SELECTED", "SELECTED");

        try {
            // get schedule and create MyTimeEvent
            Calendar aCalendar = getStartDateCalendar();
            Calendar aEndCal = getCalendar();
            aEndCal.setTime(aCalendar.getTime());
            // The end is exactly one day after the start; for example, a start at 09:00 gives
            // 09:00 the next day.
            aEndCal.add(Calendar.DATE, 1);

            // With no employee ID no events are loaded, and any failure is swallowed, leaving
            // myTimeEvent as it was.
            if (empId != null) {
                myTimeEvent = MyTimeModelHandler.getScheduleEventsForDays(empId, aCalendar, aEndCal, m_unavailPref);
            }
        } catch (Exception e) {
        }
    }

    public static MyTimeScheduleModel getInstance(RequestContext context) throws Exception {

        MyTimeScheduleModel model = (MyTimeScheduleModel) context.getAttribute(3, "MyTimeModel");

        if (model == null) {
            model = new MyTimeScheduleModel(context);
            context.setAttribute(3, "MyTimeModel", model);
        }

        return model;

    }

    @Override
    public boolean getNeedNotes() {
        return false;
    }

    public String getFormAction() {
        return "showschedule";
    }

    protected void setUnavailPref(UserProfile aProfile) {
        String show = aProfile.loadProperty("UserShowUnavailable", "false");
          // A missing property reads as "false", and the comparison ignores case, so only "false"
          // gives false and any other value, even empty, gives true.
          m_unavailPref = !("false".equalsIgnoreCase(show));
    }

}
