/*
 * Drop-down for choosing a work pattern period: a week, or a month of 28 to 31 days. Each option
 * ID is the period's day count as a string. Changing the selection runs a script that records
 * WORK_PATTERN_PERIOD_CHANGED_ACTION as the page action and submits the form.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.ejb.bbm.workrules.model.ShiftPatternPeriod;
import com.obritix.web.core.pagecomponent.DropDownSelectionPC;
import com.fenlevo.web.uif.system.RequestContext;

public class WorkPatternPeriodDropDownPC extends DropDownSelectionPC<ShiftPatternPeriod>
{

    /**
     * Page action value written into the form by the change script.
     */
    public static String WORK_PATTERN_PERIOD_CHANGED_ACTION = "WORK_PATTERN_PERIOD_CHANGED_ACTION";
    
    public WorkPatternPeriodDropDownPC(RequestContext context, String name)
    {
        super(context, name);
        
        addOption("7", context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_WEEK"), ShiftPatternPeriod.Week, false);
        addOption("28", context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_28_DAY_MONTH"), ShiftPatternPeriod.TwentyEightDayMonth, false);
        addOption("29", context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_29_DAY_MONTH"), ShiftPatternPeriod.TwentyNineDayMonth, false);
        addOption("30", context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_30_DAY_MONTH"), ShiftPatternPeriod.ThirtyDayMonth, false);
        addOption("31", context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_PERIOD_31_DAY_MONTH"), ShiftPatternPeriod.ThirtyOneDayMonth, false);
        
        // Default change handling is turned off and replaced by the submit script.
        setUseDefaultOnChange(false);
        setOnChangeJS(getFormSubmitJS());
    }

    /**
     * The IDs set here must match the option IDs added in the constructor; a null period throws
     * NullPointerException at the switch.
     */
    public void setSelectedWorkPatternPeriod(ShiftPatternPeriod period)
    {
        switch (period)
        {
        case Week:
            setSelectedID("7");
            break;
        case TwentyEightDayMonth:
            setSelectedID("28");
            break;
        case TwentyNineDayMonth:
            setSelectedID("29");
            break;
        case ThirtyDayMonth:
            setSelectedID("30");
            break;
        case ThirtyOneDayMonth:
            setSelectedID("31");
            break;
        }
    }
    
    /**
     * The script calls the component's own client object by name. For a component named period, it
     * runs period.setInputValue( period.INPUT_PAGE_ACTION, 'WORK_PATTERN_PERIOD_CHANGED_ACTION'),
     * then period.setPageDirty(false), then period.submitForm().
     */
    private String getFormSubmitJS()
    {
        return  getName() + ".setInputValue( " + getName() + ".INPUT_PAGE_ACTION, '" + WORK_PATTERN_PERIOD_CHANGED_ACTION + "'); " +
                getName() + ".setPageDirty(false); " +
                getName() + ".submitForm(); ";
    }
}
