/*
 * Static helpers for shift-bid pages: one formats an employee's start date as seniority, and
 * others build the HTML select used to pick a bid preference. All select variants go through one
 * method that lists an optional leading option, the numbers 1 to the maximum preference, and an
 * optional trailing option. The filter variant caps the numbers at 4 and adds a localised trailing
 * option with value -1.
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

public class ShiftBidUtil{
    /**
     * Gives filter options 1 to 4 between the supplied all option and the trailing option.
     */
    private static final int MAX_PREF_VALUE_FOR_FILTER = 4;
    
    private ShiftBidUtil(){}    
    /**
     * Seniority is the employee's start time, formatted in the given time zone.
     */
    public static DateWrapper getSeniority(Employee emp, TimeZone tz, Localizer localizer){
        Date date = emp.getStartTime();
        return new DateWrapper(date, localizer, tz, "DATE_FORMAT");        
    }
    
    /**
     * Produces the options allOption, 1, 2, 3, 4 and then -1 labelled with the localised OTHERS
     * text.
     */
    public static final String createBidPrefDDForFilter
        (   String fieldName, 
            String value,
            StringsPair allOption,
            Localizer localizer)
    {
        String lastOptionLbl = localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "OTHERS");
        StringsPair lastOption = new StringsPair(String.valueOf(-1), lastOptionLbl); 
        return createBidPrefDD(fieldName, value, MAX_PREF_VALUE_FOR_FILTER,allOption,lastOption,localizer);
    }

    /**
     * Without a localizer the select gets no title text.
     */
    public static final String createBidPrefDD(String fieldName, String value,int maxPrefValue){
           return createBidPrefDD(fieldName,value,maxPrefValue,null,null, null);
    }

    public static final String createBidPrefDD(String fieldName, String value,int maxPrefValue, Localizer localizer){
        return createBidPrefDD(fieldName,value,maxPrefValue,null,null, localizer);
    }
    
    public static final String createBidPrefDD( String fieldName, 
                                                String value,
                                                int maxPrefValue, 
                                                StringsPair allOption,
                                                StringsPair lastOption, 
                                                Localizer localizer)
    {
        // The single current value marks which option is selected.
        String[] values = { value };
        // Capacity covers the numbered options plus one extra option.
        List<StringsPair> options = new ArrayList<StringsPair>(maxPrefValue+1);
        if (allOption != null){
            options.add(allOption);
        }
        // With maxPrefValue 3 this adds options whose value and label are both "1", "2" and "3";
        // with 0 or less it adds none.
        for(int i = 1; i <= maxPrefValue; i++) {
            String sValue = String.valueOf(i);
            options.add(new StringsPair(sValue, sValue));
        }
        if (lastOption != null){
            options.add(lastOption);
        }
        String bidPrefTitle = "";
        String bidPrefDesc = "";
        // The description is prefixed with a space so that the title and description read as one
        // string.
        if (localizer != null){
            bidPrefTitle = localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "BID_PREF_TITLE");
            bidPrefDesc = " " + localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "BID_PREF_DESC");
        }
        
        // Each change calls onFormChange with the select element.
        return HtmlUtil.makeSelectInput(fieldName, "", values, "onFormChange(this);", options, null, false, false, true, false, null, null, true, bidPrefTitle+bidPrefDesc, null);
    }           
}
