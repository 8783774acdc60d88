package com.fenlevo.web.uif.util;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * UI component that constructs a list that allow users to select hours and minutes.
 * The value of hour is from 0 to 23 by default, and the value of minute is from 00 to 59.
 * Allows users to specify the minimum and maximum hours.
 * <p>The construction process is carried out by two modes:
 * <p>1. Use static method.
 * <p>2. Use object.
 */
public class HourMinInput
    extends PageComponent
{
    /**
     * Appended to the field name to form the hour list or field name, so "open" yields "openHour";
     * the extract methods read the same names back, so renaming one side breaks the round trip.
     */
    private static String HOUR = "Hour";
    private static String MINUTE = "Minute";
    /**
     * <b>[OBJECT_MODE]</b>
     * The minimum value of hours.
     */
    protected int m_minHours = 0;
    /**
     * <b>[OBJECT_MODE]</b>
     * The maximum value of hours.
     */
    protected int m_maxHours = 23;
    
    /**
     * <b>[OBJECT_MODE]</b>
     * The constructor.
     *
     * @param context information associated with current request
     */
    public HourMinInput(RequestContext context){
        // The constructor registers the dialog pickers script file and turns off the component's
        // JavaScript object, since this component renders only through the static and
        // getTimeInterval methods.
        super(context);
        setUseJSObject(false);
        addRequiredJavaScriptFile(JavaScriptFileID.DIALOG_PICKERS);
    }
    
    /**
     * Does not use this method.
     * <p>This is just an interface.
     *
     * @return empty string
     */
    public String getJavaScriptInitCode()
    {
        return "";
    }
    
    /**
     * Does not use this method.
     * <p>This is just an interface.
     *
     * @return empty string
     */
    @Override
    public String getHtmlDisplay()
    {
        return "";
    }
    
    /**
     * <b>[STATIC_MODE]</b>
     * Constructs a list of hour and minute with the unspecified selected hour and minute,
     * then it converts the minute parameter value to hour:minute form, and select it as selected hour and minute.
     * <p>example: minute parameter value = 150 -> hour:minute = 2:30.
     * <p>The minimum hour: 0.
     * <p>The maximum hour: 23.
     * <p>JavaScript handler is used when any of the hour and minute is selected.
     *
     * @param fieldName first part of the name of hour and minute list. for example, <code>openHour</code> and <code>openMinute</code> are the names of hour and minute list respectively with the <code>fieldName = open</code>
     * @param minOffset number of minutes from midnight, to be converted to hour and minutes to select the actual hour and minute
     * @param onChange JavaScript handler that is automatically executed when item is selected.
     * @return a String of html that contains two lists, select hour and minutes 
     */
    public static String getHourMinInput(String fieldName, int minOffset, String onChange) {
        // A zero or negative offset leaves both at 0 and so selects 0:00; for example, 150 gives
        // 150 / 60 = 2 hours and 150 % 60 = 30 minutes.
        int hrs = 0;    
        int mins = 0;
        if (minOffset > 0) {
            hrs = minOffset / 60;
            mins = minOffset % 60;
        }
        // The hour range is fixed at 0 to 23 here, so an offset of 1440 or more selects an hour
        // that is not in the list.
        return getHourMinInput(fieldName, hrs, mins, 0, 23, onChange);    
    }
    
    /**
     * <b>[STATIC_MODE]</b>
     * Constructs a list of hour and minute with the parameters selected hour and minute.
     * <p>The minimum hour: 0.
     * <p>The maximum hour: 23.
     * <p>JavaScript handler is used when any of the hour and minute is selected.
     *
     * @param fieldName first part of the name of hour and minute list. for example, <code>openHour</code> and <code>openMinute</code> are the names of hour and minute list respectively with the <code>fieldName = open</code>
     * @param selectedHr the value of selected hour
     * @param selectedMin the value of selected minute
     * @param onChange JavaScript handler that is automatically executed when item is selected.
     * @return a String of html that contains two lists, select hour and minutes 
     */
    public static String getHourMinInput(String fieldName, int selectedHr, int selectedMin, String onChange) {
        return getHourMinInput(fieldName, selectedHr, selectedMin, 0, 23, onChange);    
    }
    
    /**
     * <b>[STATIC_MODE]</b>
     * Constructs a list of hour and minute with the parameters selected hour and minute.
     * <p>The minimum hour: minHr.
     * <p>The maximum hour: maxHr.
     * <p>JavaScript handler is used when any of the hour and minute is selected. That is "onFormChange(this)".
     *
     * @param fieldName first part of the name of hour and minute list. for example, <code>openHour</code> and <code>openMinute</code> are the names of hour and minute list respectively with the <code>fieldName = open</code>
     * @param selectedHr the value of selected hour
     * @param selectedMin the value of selected minute
     * @param minHr the minimum hour
     * @param maxHr the maximum hour
     * @param defaultOnChange if this parameter is true, JavaScript handler <i>onFormChange(this);</i> is used.
     * @return a String of html that contains two lists, select hour and minutes 
     */
    public static String getHourMinInput(String fieldName, int selectedHr, int selectedMin, int minHr, int maxHr, boolean defaultOnChange) {
        // When false, a null handler is passed, which makes the lists render without any onChange
        // script.
        if (defaultOnChange)
            return getHourMinInput(fieldName, selectedHr, selectedMin, minHr, maxHr, "onFormChange(this);");
        else
            return getHourMinInput(fieldName, selectedHr, selectedMin, minHr, maxHr, (String)null);    
    }
    
    /**
     * <b>[STATIC_MODE]</b>
     * Constructs a list of hour and minute with the parameters selected hour and minute.
     * <p>The minimum hour: minHr.
     * <p>The maximum hour: maxHr.
     * <p>JavaScript handler is used when any of the hour and minuate is selected.
     *
     * @param fieldName first part of the name of hour and minute list. for example, <code>openHour</code> and <code>openMinute</code> are the names of hour and minute list respectively with the <code>fieldName = open</code>
     * @param selectedHr the value of selected hour
     * @param selectedMin the value of selected minute
     * @param minHr the minimum hour
     * @param maxHr the maximum hour
     * @param onChange JavaScript handler that is automatically executed when item is selected.
     * @return a String of html that contains two lists, select hour and minutes 
     */
    public static String getHourMinInput(String fieldName, int selectedHr, int selectedMin, int minHr, int maxHr, String onChange){
        // An empty aria label means no aria-label is rendered on either list.
        return getHourMinInput(fieldName, selectedHr, selectedMin, minHr, maxHr, onChange, "");
    }

    /**
     * <b>[STATIC_MODE]</b>
     * Constructs a list of hour and minute with the parameters selected hour and minute.
     * <p>The minimum hour: minHr.
     * <p>The maximum hour: maxHr.
     * <p>JavaScript handler is used when any of the hour and minuate is selected.
     *
     * @param fieldName first part of the name of hour and minute list. for example, <code>openHour</code> and <code>openMinute</code> are the names of hour and minute list respectively with the <code>fieldName = open</code>
     * @param selectedHr the value of selected hour
     * @param selectedMin the value of selected minute
     * @param minHr the minimum hour
     * @param maxHr the maximum hour
     * @param onChange JavaScript handler that is automatically executed when item is selected.
     * @param ariaLabel  Accessibility aria-label to be added to the hour and minute dropdowns (empty for none), the hours and minutes labels are appended to it respectively.
     * @return a String of html that contains two lists, select hour and minutes 
     */
    public static String getHourMinInput(String fieldName, int selectedHr, int selectedMin, int minHr, int maxHr, String onChange, String ariaLabel){
        StringBuffer sb = new StringBuffer(1024);
        // The hours and minutes labels are appended only when a label is given, so an empty or
        // null ariaLabel yields an empty value for both lists.
        String ariaLabelHourVal = StringUtil.isEmpty(ariaLabel) ? "" : ariaLabel + " " + PageModel.hoursLabel;
        String ariaLabelMinVal = StringUtil.isEmpty(ariaLabel) ? "" : ariaLabel + " " + PageModel.minutesLabel;
        // The two branches differ only in whether onChange is passed, so any change to the other
        // arguments has to be made in both.
        if (onChange == null){
            sb.append(HtmlUtil.makeSelectInput(fieldName + HOUR, "", new String[]{Integer.toString(selectedHr)}, null, getHourOptions(minHr, maxHr), null, false, false, true, false, null, null, true, ariaLabelHourVal, null));
            // A space and newline separate the hour and minute lists in the returned HTML.
            sb.append(" \n");
            sb.append(HtmlUtil.makeSelectInput(fieldName + MINUTE, "", new String[]{Integer.toString(selectedMin)}, null, getMinOptions(), null, false, false, true, false, null, null, true, ariaLabelMinVal, null));
        }else{
            sb.append(HtmlUtil.makeSelectInput(fieldName + HOUR, "", new String[]{Integer.toString(selectedHr)}, onChange, getHourOptions(minHr, maxHr), null, false, false, true, false, null, null, true, ariaLabelHourVal, null));
            sb.append(" \n");
            sb.append(HtmlUtil.makeSelectInput(fieldName + MINUTE, "", new String[]{Integer.toString(selectedMin)}, onChange, getMinOptions(), null, false, false, true, false, null, null, true, ariaLabelMinVal, null));
        }

        return sb.toString();
    }
    
    /**
     * <b>[STATIC_MODE]</b>
     * Constructs a list of hour and minute with the parameters selected hour and minute.
     * <p>The minimum hour: minHr.
     * <p>The maximum hour: maxHr.
     * <p>JavaScript handler is used when any of the hour and minuate is selected.
     *
     * @param fieldName first part of the name of hour and minute list. for example, <code>openHour</code> and <code>openMinute</code> are the names of hour and minute list respectively with the <code>fieldName = open</code>
     * @param selectedHr the value of selected hour
     * @param selectedMin the value of selected minute
     * @param minHr the minimum hour
     * @param maxHr the maximum hour
     * @param onChange JavaScript handler that is automatically executed when item is selected.
     * @param isMultiple If this parameter is true, a "*" option with the value -1 is added at the top of both lists.
     * @return a String of html that contains two lists, select hour and minutes 
     */
    public static String getHourMinInput(String fieldName, int selectedHr, int selectedMin, int minHr, int maxHr, String onChange, boolean isMultiple){
        StringBuffer sb = new StringBuffer(1024);
        // These casts hold because getOptionsInRange always returns an ArrayList; the fresh lists
        // can be changed here without affecting other calls.
        ArrayList hourList = (ArrayList)getHourOptions(minHr, maxHr);
        ArrayList minuteList = (ArrayList)getMinOptions();
        if (isMultiple) {
            // The same pair object is put at the head of both lists, so selectedHr or selectedMin
            // of -1 selects the "*" entry.
            StringsPair sp = new StringsPair("-1", "*");
            hourList.add(0, sp);
            minuteList.add(0, sp);
        }
        
        if (onChange == null){
            sb.append(HtmlUtil.makeSelectInput(fieldName + HOUR, Integer.toString(selectedHr), hourList));
            sb.append(" \n");
            sb.append(HtmlUtil.makeSelectInput(fieldName + MINUTE, Integer.toString(selectedMin), minuteList));
        }else{
            sb.append(HtmlUtil.makeSelectInput(fieldName + HOUR, Integer.toString(selectedHr), onChange, hourList));
            sb.append(" \n");
            sb.append(HtmlUtil.makeSelectInput(fieldName + MINUTE, Integer.toString(selectedMin), onChange, minuteList));
        }

        return sb.toString();
    }

    /**
     * <b>[STATIC_MODE]</b>
     * Constructs a readonly list of hour and minute with the unspecified selected hour and minute,
     * then it converts the minute parameter value to hour:minute form, and select it as selected hour and minute.
     * <p>example: minute parameter value = 150 -> hour:minute = 2:30; 
     *
     * @param fieldName first part of the name of hour and minute list. for example, <code>openHour</code> and <code>openMinute</code> are the names of hour and minute list respectively with the <code>fieldName = open</code>
     * @param minOffset number of minutes from midnight, to be converted to hour and minutes to select the actual hour and minute
     * @return a String of html that contains two lists, select hour and minutes 
     */
    public static String getReadOnlyHourMinInput(String fieldName, int minOffset) {
        // Same conversion as the editable version: 150 gives 2 and 30, and a zero or negative
        // offset gives 0 and 0.
        int hrs = 0;    
        int mins = 0;
        if (minOffset > 0) {
            hrs = minOffset / 60;
            mins = minOffset % 60;
        }
        return getReadOnlyHourMinInput(fieldName, hrs, mins);    
    }

    /**
     * <b>[STATIC_MODE]</b>
     * Constructs a readonly list of hour and minute with the parameters selected hour and minute.
     *
     * @param fieldName first part of the name of hour and minute list. for example, <code>openHour</code> and <code>openMinute</code> are the names of hour and minute list respectively with the <code>fieldName = open</code>
     * @param hr the value of selected hour
     * @param min the value of selected minute
     * @return a String of html that contains two lists, select hour and minutes 
     */
    public static String getReadOnlyHourMinInput(String fieldName, int hr, int min){
        StringBuffer sb = new StringBuffer(1024);
        sb.append(HtmlUtil.makeTextReadOnlyInput(fieldName + HOUR, 1, Integer.toString(hr)));
        sb.append(" \n");
        // Minutes show unpadded here, so 5 is shown as "5" and not "05" as in the select lists.
        sb.append(HtmlUtil.makeTextReadOnlyInput(fieldName + MINUTE, 1, Integer.toString(min)));

        return sb.toString();
    }

    /**
     * <b>[STATIC_MODE]</b>
     * Extracts the hour and minute parameter value of a specified fieldName from request,
     * and returns it as a number of minutes.
     *
     * @param request <code>HttpServletRequest</code> object that contains the request the client made of the web server
     * @param fieldName first part of the name of hour and minute list. for example, <code>open</code> is the field name to extract
     * @return number of minutes to represent the selected hour and minute
     */
    public static int extractHourMinInputAsMinutes(HttpServletRequest request, String fieldName) {   	
        int[] time = extractHourMinInput(request, fieldName);
        int hour = time[0];
        int min = time[1];

        // Missing fields count as 0, so an empty request gives 0 minutes; the values are not
        // checked against any range, so for example 2 and 30 give 150.
        return hour * 60 + min;
    }

    /**
     * <b>[STATIC_MODE]</b>
     * An array of two elements in which 
     * <p>First element is used to store the value of hour;
     * <br>Second element is used to store the value of minute. 
     * <p>returns an array of two integers to represent the selected hour and minute.
     *
     * @param request <code>HttpServletRequest</code> object that contains the request the client made of the web server
     * @param fieldName first part of the name of hour and minute list. for example, <code>open</code> is the field name to extract
     * @return an array of two integers to represent the selected hour and minute.
     */
    public static int[] extractHourMinInput(HttpServletRequest request, String fieldName){
        // Both elements start at 0 and stay 0 when the parameter is missing or empty.
        int[] result = new int[2];
        String hourStr = getParameter(request, fieldName + HOUR);
        String minStr = getParameter(request, fieldName + MINUTE);
        // Integer.parseInt throws NumberFormatException on any non-numeric value; this method does
        // not catch it.
        if(!StringUtil.isEmpty(hourStr))
            result[0] = Integer.parseInt(hourStr);
        if(!StringUtil.isEmpty(minStr))
            result[1] = Integer.parseInt(minStr);
        return result;
    }

    /**
     * Constructs a time interval picker with the unspecified selected hour and minute,
     * then it converts the minute parameter value to hour:minute form, and select it as selected hour and minute.
     * <p>The minimum hour: the current minimum hours of this object.
     * <p>The maximum hour: the current maximum hours of this object.
     *
     * @param fieldName first part of the name of hour and minute field. for example, <code>openHour</code> and <code>openMinute</code> are the names of hour and minute field respectively with the <code>fieldName = open</code>
     * @param minOffset number of minutes from midnight, to be converted to hour and minutes to select the actual hour and minute
     * @param useLabel Defines if the label (Hours or Minutes) should be displayed
     * @return a String of html that contains a time interval picker
     */
    public String getTimeInterval(String fieldName, int minOffset, boolean useLabel) {
        int hrs = 0;    
        int mins = 0;
        if (minOffset > 0) {
            hrs = minOffset / 60;
            mins = minOffset % 60;
        }
        // The hour range comes from the object's current bounds, which the last getTimeInterval
        // call may have changed.
        return getTimeInterval(fieldName, Integer.toString(hrs), Integer.toString(mins), m_minHours, m_maxHours, useLabel);    
    }

    /**
     * Constructs a time interval picker with the parameters selected hour and minute.
     * <p>The minimum hour: the current minimum hours of this object.
     * <p>The maximum hour: the current maximum hours of this object.
     *
     * @param fieldName first part of the name of hour and minute field. for example, <code>openHour</code> and <code>openMinute</code> are the names of hour and minute field respectively with the <code>fieldName = open</code>
     * @param selectedHr the value of selected hour
     * @param selectedMin the value of selected minute
     * @param useLabel Defines if the label (Hours or Minutes) should be displayed
     * @return a String of html that contains a time interval picker
     */
    public String getTimeInterval(String fieldName, int selectedHr, int selectedMin, boolean useLabel) {
        return getTimeInterval(fieldName, Integer.toString(selectedHr), Integer.toString(selectedMin), m_minHours, m_maxHours, useLabel);
    }
    
    /**
     * <b>[OBJECT_MODE]</b>
     * Constructs a time interval picker with the parameters selected hour and minute.
     * <p>The minimum hour: minHr.
     * <p>The maximum hour: maxHr.
     *
     * @param fieldName first part of the name of hour and minute field. for example, <code>openHour</code> and <code>openMinute</code> are the names of hour and minute field respectively with the <code>fieldName = open</code>
     * @param selectedHr the value of selected hour
     * @param selectedMin the value of selected minute
     * @param minHr the minimum hour
     * @param maxHr the maximum hour
     * @param useLabel Defines if the label (Hours or Minutes) should be displayed
     * @return a String of html that contains a time interval picker
     */
    public String getTimeInterval(String fieldName, String selectedHr, String selectedMin, int minHr, int maxHr, boolean useLabel){
        // Storing the range here lets extractTimeIntervalAsMinutes check the submitted hour
        // against the same bounds that were rendered, on this same object.
        m_minHours = minHr;
        m_maxHours = maxHr;
        // MessageFormat treats doubled single quotes as a literal quote, so "open" becomes
        // spinValue('openHour', 1).
        String upTemplate = "spinValue(''{0}'', 1)";
        String downTemplate = "spinValue(''{0}'', -1)";
        
        Object[] args = { fieldName + HOUR };
        String hourEntry = makeTimeIntervalEntryCode(
                fieldName+HOUR,
                selectedHr,
                "validateHoursPkr(this)",
                MessageFormat.format(upTemplate, args),
                MessageFormat.format(downTemplate, args),
                "checkForSpin(event);",
                Integer.toString(minHr),
                Integer.toString(maxHr)
            );

        // The extra arguments '0' and 2 are passed to the spin and key handlers of the minute
        // field only; the minute bounds 0 and 59 are fixed.
        upTemplate = "spinValue(''{0}'', 1, '0', 2)";
        downTemplate = "spinValue(''{0}'', -1, '0', 2)";
        args = new Object[]{ fieldName + MINUTE };
        String minEntry = makeTimeIntervalEntryCode(
                fieldName+MINUTE,
                selectedMin,
                "validateMinutesPkr(this)",
                MessageFormat.format(upTemplate, args),
                MessageFormat.format(downTemplate, args),
                "checkForSpin(event, '0', 2);",
                "0",
                "59"
            );

        StringBuffer sb = new StringBuffer(1024);
        sb.append("<div id=\"timeIntervalPicker\">\n")
          .append("<table id=\"timeIntervalPicker_table_id\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n")
          .append("<tr>\n");
        sb.append(hourEntry);

        if (useLabel) {
            sb.append("<td class=\"inputText\">\n")
              .append(i18n(m_common_bundle, "HOURS"))
              .append("</td>\n");
        } else {
            // Without labels, an empty padded cell keeps a gap between the hour and minute fields.
            sb.append("<td style=\"padding-left:5px;\"></td>\n");
        }

        sb.append(minEntry);

        if (useLabel) {
            sb.append("<td class=\"inputText\">\n")
              .append(i18n(m_common_bundle, "MINUTES"))
              .append("\n</td>\n");
        }

        sb.append("</tr></table></div>\n");
        return sb.toString();
    }
    
    /**
     * <b>[OBJECT_MODE]</b>
     * Extracts the hour and minute parameter value of a specified fieldName from the request context of this object,
     * and returns it as a number of minutes.
     *
     * @param fieldName first part of the name of hour and minute field. for example, <code>open</code> is the field name to extract
     * @return number of minutes to represent the selected hour and minute; -1 if the hour is below the minimum,
     *         -2 if the hour is above the maximum, -3 if the minute is above 59
     */
    public int extractTimeIntervalAsMinutes(String fieldName) {   	
        int[] time = extractTimeInterval(fieldName);
        int hour = time[0];
        int min = time[1];

        // The checks run in order, so an hour that is out of range returns -1 or -2 even when the
        // minute is also invalid; negative minutes are not rejected.
        if (hour < m_minHours) {
        	return -1;
        }

        if (hour > m_maxHours) {
            return -2;
        }

        if (min > 59) {
        	return -3;
        }

        // For example, 2 and 30 give 150; the codes -1, -2 and -3 never clash with a valid result,
        // which is always zero or more.
        return hour * 60 + min;
    }

    /**
     * <b>[OBJECT_MODE]</b>
     * An array of two elements in which 
     * <p>First element is used to store the value of hour;
     * <br>Second element is used to store the value of minute. 
     * <p>returns an array of two integers to represent the selected hour and minute.
     *
     * @param fieldName first part of the name of hour and minute field. for example, <code>open</code> is the field name to extract
     * @return an array of two integers to represent the selected hour and minute.
     */
    public int[] extractTimeInterval(String fieldName){
        int[] result = new int[2];
        // The values are read through the request context, not a raw servlet request as in
        // extractHourMinInput; non-numeric input throws NumberFormatException.
        String hourStr = m_context.getParameter(fieldName + HOUR);
        String minStr = m_context.getParameter(fieldName + MINUTE);
        if(StringUtil.isEmpty(hourStr) == false)
            result[0] = Integer.parseInt(hourStr);
        if(StringUtil.isEmpty(minStr) == false)
            result[1] = Integer.parseInt(minStr);
        return result;
    }

    /**
     * Constructs a collection of <code>StringsPair</code> objects to represent the key and value of hour option.
     * <p>
     * In each <code>StringsPair</code> object, the key and the value are same integers with the minHr to maxHr.
     *
     * @param minHr the minimum hour
     * @param maxHr the maximum hour
     * @return a collection of <code>StringsPair</code> objects to represent the key and value
     */
    private static Collection getHourOptions(int minHr, int maxHr) {
        return getOptionsInRange(minHr, maxHr, false);
    }

    /**
     * Constructs a collection of <code>StringsPair</code> objects to represent the key and value of minute option.
     * <p>
     * In each <code>StringsPair</code> object, the key is an integer from 0 to 59 and the value is the same
     * integer written with two digits.
     *
     * @return a collection of <code>StringsPair</code> objects to represent the key and value
     */
    private static Collection getMinOptions() {
        return getOptionsInRange(0, 59, true);
    }

    /**
     * Constructs a collection of <code>StringsPair</code> objects to represent the key and value of hour or minute option.
     * <p>
     * In each <code>StringsPair</code> object, the key and the value are same integers with the min to max.
     * <p>
     * If the isMinute parameter is set to true, a "0" is put in front of the value
     * if it contains just one digit.
     *
     * @param min the minimum hour or minute
     * @param max the maximum hour or minute
     * @param isMinute True, if it is minute range.
     * @return a collection of <code>StringsPair</code> objects to represent the key and value
     */
    private static Collection getOptionsInRange(int min, int max, boolean isMinute) {
        // An inverted range is reduced to the single value min, so the list is never empty.
        if (max < min) {
            max = min;
        }
        ArrayList optionArrayList = new ArrayList(max - min + 1);

        for (int i = min; i <= max; i++){
        	
            String keyNValue = Integer.toString(i);
            String keyName = Integer.toString(i);
            // Only the display text gets the leading zero; the key stays unpadded so it matches
            // Integer.toString of the selected minute.
            if(isMinute && keyNValue.length() == 1){
                /** 0 in front of the value of key [such as 2 to 02] */
                keyName = "0" + keyNValue;
            }
            StringsPair sp = new StringsPair(keyNValue, keyName);
            optionArrayList.add(sp);
        }
        return optionArrayList;
    }

    private String makeTimeIntervalEntryCode(String name, String value, String onChange, String onUp, String onDown, String onKeyUp, String minValue, String maxValue) {
        StringBuffer sb = new StringBuffer(512);
        sb.append("<td>\n")
          .append("<input name=\"")
          .append(name)
          .append("\" id=\"")
          .append(name)
          .append("\" type=\"text\"")
          .append(" class=\"inputText\" size=\"2\" maxlength=\"2\" value=\"")
          .append(value).append("\"");
        sb.append(" style=\"width:23px; text-align:right;\"");

        sb.append(" onFocus=\"if (this.value.length!=0) this.select()\"");
        sb.append(" onKeyPress=\"return isNumericKeyPress(event);\"");

        if (! StringUtil.isEmpty(onKeyUp)) {
            sb.append(" onKeyUp=\"")
              .append(onKeyUp)
              .append("\"");
        }

        if (! StringUtil.isEmpty(onChange)) {
            // onFormChange(this) always runs before the given handler, and a semicolon is appended
            // after the handler.
            sb.append(" onChange=\"")
              .append("onFormChange(this);")
              .append(onChange)
              .append(";")
              .append("\"");
        }

        // The minValue and maxValue attributes are non-standard; they are written out so that the
        // page's script can read the range from the element.
        if (! StringUtil.isEmpty(minValue)) {
            sb.append(" minValue=\"")
              .append(minValue)
              .append("\"");
        }

        if (! StringUtil.isEmpty(maxValue)) {
            sb.append(" maxValue=\"")
              .append(maxValue)
              .append("\"");
        }

        // {0} is the image, {1} the click handler and {2} the direction; the resulting id ends in
        // a literal "+".
        String arrowImageTemplate = "<img src=\"{0}\" id=\"" + name + "_img_id_{2}+\" width=\"14\" height=\"9\" border=\"0\" onClick=\"{1}\">";
        Object[] upArgs = { ImageFileID.HALF_UP_BLUE, onUp, "up" };
        Object[] downArgs = { ImageFileID.HALF_DOWN_BLUE, onDown, "down" };

        sb.append(">\n")
          .append("</td>\n")
          .append("<td>\n")
          .append("<table id=\"" + name + "_table_id\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">")
          .append("<tr><td>\n")
          .append(MessageFormat.format(arrowImageTemplate, upArgs))
          .append("</td></tr><tr><td>\n")
          .append(MessageFormat.format(arrowImageTemplate, downArgs))
          .append("</td></tr></table>\n")
          .append("</td>\n");

        return sb.toString();
    }
}
