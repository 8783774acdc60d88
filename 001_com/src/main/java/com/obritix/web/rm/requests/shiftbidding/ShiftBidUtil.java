/*
 * Static helpers for shift-bid pages: one formats an employee's seniority date, the others build
 * the HTML select for a bid preference. The three public dropdown variants all feed one private
 * builder. It assembles the numbered options, an optional leading and trailing option and optional
 * localized title text, then hands them to HtmlUtil.makeSelectInput.
 */
package com.obritix.web.rm.requests.shiftbidding;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.fenlevo.web.uif.data.wrapper.DateWrapper;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ShiftBidUtil
{
    /**
     * Highest numbered preference offered in the filter dropdown.
     */
    private static final int MAX_PREF_VALUE_FOR_FILTER = 4;

    private ShiftBidUtil()
    {
    }

    public static DateWrapper getSeniority(
            Employee emp,
            TimeZone tz,
            Localizer localizer)
    {
        // Seniority is the employee's start time, formatted as a date in the given time zone.
        Date date = emp.getStartTime();
        return new DateWrapper(date, localizer, tz, "DATE_FORMAT");
    }
    
    /**
     * Use this method to create bid preference drop down menu for
     * filtering ONLY since i18n string is created inside this method.
     */
    public static final String createBidPrefDDForFilter(
            String fieldName,
            String value,
            StringsPair allOption,
            Localizer localizer)
    {
        // The filter options become the caller's all option, then 1 to 4, then OTHERS with value
        // -1: six options in total.
        String lastOptionLbl = localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "OTHERS");
        StringsPair lastOption = new StringsPair(String.valueOf(-1), lastOptionLbl);
        return createBidPrefDD(fieldName, value, MAX_PREF_VALUE_FOR_FILTER, allOption, lastOption, localizer);
    }

    public static final String createBidPrefDD(
            String fieldName,
            String value,
            int maxPrefValue)
    {
        // No localizer is passed, so the select gets empty title text, and no all option or last
        // option is added.
        return createBidPrefDD(fieldName, value, maxPrefValue, null, null, null);
    }

    public static final String createBidPrefDD(
            String fieldName,
            String value,
            int maxPrefValue,
            Localizer localizer)
    {
        // Same as the three-argument form, but the select gets the localized preference title and
        // description.
        return createBidPrefDD(fieldName, value, maxPrefValue, null, null, localizer);
    }
    
    private static final String createBidPrefDD(
                String fieldName,
                String value,
                int maxPrefValue,
                StringsPair allOption,
                StringsPair lastOption,
                Localizer localizer)
    {
        List options = new ArrayList(maxPrefValue + 1);
        if (allOption != null)
        {
            options.add(allOption);
        }
        // Each numbered option uses the number as both value and label. With maxPrefValue 3 this
        // adds 1, 2 and 3, and with 0 or less it adds none.
        for (int i = 1; i <= maxPrefValue; i++)
        {
            String sValue = String.valueOf(i);
            options.add(new StringsPair(sValue, sValue));
        }
        if (lastOption != null)
        {
            options.add(lastOption);
        }
        String bidPrefTitle = "";
        String bidPrefDesc = "";
        if (localizer != null)
        {
            bidPrefTitle = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "BID_PREF_TITLE");
            // The leading space separates the description from the title once the two are
            // concatenated below.
            bidPrefDesc = " " + localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "BID_PREF_DESC");
        }
        return HtmlUtil.makeSelectInput(
                fieldName,
                "",
                new String[]{value},
                "onFormChange(this);",
                options,
                null,
                false,
                false,
                true,
                false,
                null,
                null,
                true,
                bidPrefTitle + bidPrefDesc,
                null);
    }
}
