/*
 * Offers every StartTime value as a drop-down option keyed by its integer value, with a label from
 * WorkRulesUtil that depends on whether the time is within a shift.
 */
package com.calbeno.web.fs.widgets;

import com.obritix.ejb.bbm.workrules.model.ShiftPattern.StartTime;
import com.obritix.web.core.pagecomponent.DropDownSelectionPC;
import com.calbeno.web.fs.workrules.WorkRulesUtil;
import com.fenlevo.web.uif.system.RequestContext;

public class StartTimeDDPC extends DropDownSelectionPC<StartTime>
{
    private static final long serialVersionUID = 1L;

    public StartTimeDDPC(RequestContext context, String name,
                         boolean isWithinShift, boolean isObjectDeleted)
    {
    	this(context, name, isWithinShift, isObjectDeleted, null);
    }

    public StartTimeDDPC(RequestContext context, String name,
            boolean isWithinShift, boolean isObjectDeleted, StartTime selectedStartTime)
    {
        super(context, name);
        
        // Without a preset choice, StartOrEndOfShift is the preselected option.
        if (selectedStartTime == null) {
        	selectedStartTime = StartTime.StartOrEndOfShift;
        }

        for (StartTime st : StartTime.values())
        {
            addOption(String.valueOf(st.getIntVal()),
                    WorkRulesUtil.getStartTimeText(getLocalizer(), st, isWithinShift),
                    st, st.equals(selectedStartTime));
        }

		// For a deleted object the choice is still shown, but the control is disabled.
		if (isObjectDeleted)
			setEnabled(false);
    }
}
