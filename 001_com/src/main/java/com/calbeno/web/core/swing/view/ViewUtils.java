/*
 * Sizes Swing table columns and turns time units, intervals and dates into localized text through
 * a Localizer. packColumn sets one column's preferred width to its widest rendered header or cell.
 * The getDisplayString overloads build text either from the interval wording formats or from date
 * patterns. Those formats and the table of patterns per unit pair are loaded lazily into static
 * fields. They are rebuilt whenever a Localizer instance other than the cached one is passed, so
 * each cache holds the results for the last Localizer used.
 */
package com.calbeno.web.core.swing.view;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.web.core.swing.util.FontFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class ViewUtils {

	private ViewUtils() {}
	
	/**
	 * Width 0 and height 1 in intercell-spacing terms: no horizontal gap and a one-pixel vertical
	 * gap between cells.
	 */
	public static final Dimension TABLE_INTERCELL_SPACING = new Dimension(0, 1);
	
	/**
	 * Row headers and body use size 10 and column headers size 11, all from the same regular font
	 * family.
	 */
	public static Font getTableRowHeaderFont() {
		return FontFactory.getRegularFont(10);
	}

	public static Font getTableColumnHeaderFont() {
		return FontFactory.getRegularFont(11);
	}

	public static Font getTableBodyFont() {
		return FontFactory.getRegularFont(10);
	}
	
    /**
     * vColIndex is a view index into the column model, and the model must be a
     * DefaultTableColumnModel or the cast throws. Example: header 40 px, widest cell 72 px, margin
     * 3 gives 72 + 6 = 78. An empty table is sized from the header alone. Only the preferred width
     * is set, so the table's resize mode still decides the shown width.
     */
    public static void packColumn(JTable table, int vColIndex, int margin) {
        DefaultTableColumnModel colModel = (DefaultTableColumnModel) table.getColumnModel();
        TableColumn col = colModel.getColumn(vColIndex);
        
        int width = 0;

        // Get width of column header
        TableCellRenderer renderer = col.getHeaderRenderer();
        // A column without its own header renderer is measured with the header's shared default,
        // the same one that paints it.
        if (renderer == null) {
            renderer = table.getTableHeader().getDefaultRenderer();
        }
        // The header is rendered unselected and unfocused at row 0, column 0, only to read its
        // preferred size.
        Component comp = renderer.getTableCellRendererComponent(table, col.getHeaderValue(), 
        		false, false, 0, 0);
        width = comp.getPreferredSize().width;

        // Get maximum width of column data
        for (int r=0; r<table.getRowCount(); r++) {
        		// The renderer is looked up for each cell, so rows drawn by different renderers
        		// are measured by the one that actually paints them.
        		renderer = table.getCellRenderer(r, vColIndex);
        		comp = renderer.getTableCellRendererComponent(table, table.getValueAt(r, vColIndex),
        				false, false, r, vColIndex);
        		width = Math.max(width, comp.getPreferredSize().width);
        }

        // Add margin
        width += 2*margin;

        // Set the width
        col.setPreferredWidth(width);
    }
    
    /**
     * Delegates with the interval's units and count, so the singular and plural choice below
     * applies.
     */
    public static String getDisplayString(TimeInterval interval, Localizer localizer) {
    		return getDisplayString(interval.getUnits(), interval.getUnitCount(), localizer);
    }    

    /**
     * Outer key is the display-context unit, inner key the unit of the value shown; filled by
     * getDateFormatsByUnits for c_localizerFordateFormatsByUnits.
     */
    private static EnumMap<TimeUnits, EnumMap<TimeUnits, String>> c_dateFormatsByUnits; 
    private static Localizer c_localizerFordateFormatsByUnits;
    /**
     * Read by getDateTimePattern; true until the first cache build sets it from the regional
     * bundle.
     */
    private static boolean c_isDateBeforeTime = true;
    static {
    		c_dateFormatsByUnits = null;
    		c_localizerFordateFormatsByUnits = null;
    }
	
    /**
     * The ten interval formats stay null until initializeFormats first runs, and are reloaded
     * together whenever the Localizer changes.
     */
    private static MessageFormat INTERVAL_SINGULAR_MINUTES = null;
    private static MessageFormat INTERVAL_PLURAL_MINUTES;
    private static MessageFormat INTERVAL_SINGULAR_HOURS;
    private static MessageFormat INTERVAL_PLURAL_HOURS;
    private static MessageFormat INTERVAL_SINGULAR_DAYS;
    private static MessageFormat INTERVAL_PLURAL_DAYS;
    private static MessageFormat INTERVAL_SINGULAR_WEEKS;
    private static MessageFormat INTERVAL_PLURAL_WEEKS;
    private static MessageFormat INTERVAL_SINGULAR_MONTHS;
    private static MessageFormat INTERVAL_PLURAL_MONTHS;

    private static Localizer c_localizerForIntervalFormats = null;
	/**
	 * Singular is used only when the count is exactly 1; 0, negative and larger counts take the
	 * plural format. Example: Hour with 3 formats INTERVAL_PLURAL_HOURS with 3 as argument {0}.
	 * Units outside the five handled cases give an empty string.
	 */
	public static String getDisplayString(TimeUnits units, int unitCount, Localizer localizer) {
		
		// Must run before the switch, since the format fields are null until the first call.
		initializeFormats(localizer);

		Integer[] arguments = new Integer[] {unitCount};
		if (unitCount == 1) {
			switch (units) {
				case Minute:
					return INTERVAL_SINGULAR_MINUTES.format(arguments);
				case Hour:
					return INTERVAL_SINGULAR_HOURS.format(arguments);
				case Day:
					return INTERVAL_SINGULAR_DAYS.format(arguments);
				case Week:
					return INTERVAL_SINGULAR_WEEKS.format(arguments);
				case Month:
					return INTERVAL_SINGULAR_MONTHS.format(arguments);
				default:
					// just fall through
			}
		} else { // plural
			switch (units) {
				case Minute:
					return INTERVAL_PLURAL_MINUTES.format(arguments);
				case Hour:
					return INTERVAL_PLURAL_HOURS.format(arguments);
				case Day:
					return INTERVAL_PLURAL_DAYS.format(arguments);
				case Week:
					return INTERVAL_PLURAL_WEEKS.format(arguments);
				case Month:
					return INTERVAL_PLURAL_MONTHS.format(arguments);
				default:
					// just fall through
			}
		}
		
		return "";
	}
	
	private static void initializeFormats(Localizer localizer) {
		// Instances are compared by identity, so an equal but distinct Localizer reloads all ten
		// formats.
		if ((c_localizerForIntervalFormats == null) || (c_localizerForIntervalFormats != localizer)) {
			c_localizerForIntervalFormats = localizer;
			
			ResourceBundle uifBundle = localizer.getBundle("com.fenlevo.web.uif.l10n.UIFWebBundle");
			INTERVAL_SINGULAR_MINUTES = new MessageFormat(c_localizerForIntervalFormats.i18n(uifBundle, "INTERVAL_SINGULAR_MINUTES"));
			INTERVAL_PLURAL_MINUTES = new MessageFormat(c_localizerForIntervalFormats.i18n(uifBundle, "INTERVAL_PLURAL_MINUTES"));
			INTERVAL_SINGULAR_HOURS = new MessageFormat(c_localizerForIntervalFormats.i18n(uifBundle, "INTERVAL_SINGULAR_HOURS"));
			INTERVAL_PLURAL_HOURS = new MessageFormat(c_localizerForIntervalFormats.i18n(uifBundle, "INTERVAL_PLURAL_HOURS"));
			INTERVAL_SINGULAR_DAYS = new MessageFormat(c_localizerForIntervalFormats.i18n(uifBundle, "INTERVAL_SINGULAR_DAYS"));
			INTERVAL_PLURAL_DAYS = new MessageFormat(c_localizerForIntervalFormats.i18n(uifBundle, "INTERVAL_PLURAL_DAYS"));
			INTERVAL_SINGULAR_WEEKS = new MessageFormat(c_localizerForIntervalFormats.i18n(uifBundle, "INTERVAL_SINGULAR_WEEKS"));
			INTERVAL_PLURAL_WEEKS = new MessageFormat(c_localizerForIntervalFormats.i18n(uifBundle, "INTERVAL_PLURAL_WEEKS"));
			INTERVAL_SINGULAR_MONTHS = new MessageFormat(c_localizerForIntervalFormats.i18n(uifBundle, "INTERVAL_SINGULAR_MONTHS"));
			INTERVAL_PLURAL_MONTHS = new MessageFormat(c_localizerForIntervalFormats.i18n(uifBundle, "INTERVAL_PLURAL_MONTHS"));
		}
	}
    
    /**
     * A count of 0 or 1 in any unit but Week shows only the start date; a one-week interval still
     * shows a range. Example: three days whose end time is the start of the fourth day: moving
     * back one minute lands on the third day, so the range names two dates inside the interval.
     * Hour and Minute ranges keep the exact end time.
     */
    public static String getDisplayString(String dateFormat, TimeIntervalAtTime interval, Localizer localizer, TimeZone timezone) {
    		// a single unit other than a week shows just the start date
    		if ((interval.getDuration().getUnitCount() <= 1) && (interval.getDuration().getUnits() != TimeUnits.Week)) {
    			return localizer.formatDate(interval.getStartTime(), timezone, dateFormat);
    		}
    		
    		// otherwise, show the range; for day-based units the end is moved back a minute
    		// so it falls on the last day inside the interval
    		Calendar endTime = Calendar.getInstance();
    		endTime.setTime(interval.getEndTime());
    		if ((interval.getDuration().getUnits() == TimeUnits.Day) || 
    				(interval.getDuration().getUnits() == TimeUnits.Week) || 
    				(interval.getDuration().getUnits() == TimeUnits.Month)) {
    			endTime.add(Calendar.MINUTE, -1);
    		}
    		// The start and end strings fill the two arguments of the range message from this
    		// bundle.
    		return localizer.i18n("com.obritix.web.core.l10n.CoreAppletBundle", 
    				"DATE_TIME_INTERVAL_SHORT", 
    				localizer.formatDate(interval.getStartTime(), timezone, dateFormat),
    				localizer.formatDate(endTime.getTime(), timezone, dateFormat));
    }
    
    /**
     * Same single-date and range rules as the overload above, but the date and time keys are both
     * passed to formatDate, and the caller supplies the bundle and key of the message that joins
     * start and end.
     */
    public static String getDisplayString(String dateFormatKey, String timeFormatKey, String combineFormatBundleName, String combineFormatKey, 
    		TimeIntervalAtTime interval, Localizer localizer, TimeZone timezone) { 
    		// a single unit other than a week shows just the start date
        if ((interval.getDuration().getUnitCount() <= 1) && (interval.getDuration().getUnits() != TimeUnits.Week)) {
            return localizer.formatDate(interval.getStartTime(), timezone, dateFormatKey);
        }

        // otherwise, show the range; for day-based units the end is moved back a minute
        // so it falls on the last day inside the interval
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(interval.getEndTime());
        if ((interval.getDuration().getUnits() == TimeUnits.Day) ||
                (interval.getDuration().getUnits() == TimeUnits.Week) ||
                (interval.getDuration().getUnits() == TimeUnits.Month)) {
            	endTime.add(Calendar.MINUTE, -1);
        }
        return localizer.i18n(combineFormatBundleName,
                combineFormatKey,
                localizer.formatDate(interval.getStartTime(), timezone, dateFormatKey, timeFormatKey),
                localizer.formatDate(endTime.getTime(), timezone, dateFormatKey, timeFormatKey));
    }
    
    /**
     * The format key follows the duration's own unit, through the single-unit mapping below.
     */
    public static String getDisplayString(TimeIntervalAtTime interval, Localizer localizer, TimeZone timezone) {
    		return getDisplayString(getDateFormat(interval.getDuration().getUnits()), interval, localizer, timezone);
    }
    
    /**
     * Example: a Week context with an Hour duration takes the day-of-week-with-time pattern from
     * the cache. A pair never filled, such as an Hour context with a Day duration, yields null as
     * the format.
     */
    public static String getDisplayString(Date time, TimeInterval displayContext, TimeInterval duration, Localizer localizer, TimeZone timezone) {
    		String format = getDateFormat(displayContext.getUnits(), duration.getUnits(), localizer);
    		return localizer.formatDate(time, timezone, format);
    }

    /**
     * Returns bundle key names rather than patterns; units other than the five listed keep
     * DATE_FORMAT.
     */
    private static String getDateFormat(TimeUnits timeGranularity) {
    		String format = "DATE_FORMAT";
    		
    		switch (timeGranularity) {
    			case Minute:
    			case Hour:
    				format = "TIME_FORMAT";
    				break;

    			case Day:
    				format = "DATE_NOYEAR_DAYINWEEKFULL_FORMAT";
    				break;
    				
    			case Week:
    				format = "DATE_NOYEAR_FORMAT";
    				break;

            case Month:
                format = "DATE_MONTH_YEAR_FORMAT";
            		break;
            
            default:
            		// just fall through
    		}

        return format;
    }
   	
    private static String getDateFormat(TimeUnits displayContext, TimeUnits valueDetail, Localizer localizer) {
    		// The outer get never returns null because every unit gets an inner map; the inner get
    		// returns null for pairs never filled.
    		return getDateFormatsByUnits(localizer).get(displayContext).get(valueDetail);
    }
    
    /**
     * TODO: right now this only takes into account the display units and not the
     * duration of the time interval itself.
     */
    private static EnumMap<TimeUnits, EnumMap<TimeUnits, String>> getDateFormatsByUnits(Localizer localizer) {
    		//
    		// Return cached version, if possible
    		//
    		if ((c_localizerFordateFormatsByUnits == null) || (c_localizerFordateFormatsByUnits != localizer)) {
    			// A fresh map is built on each rebuild, so patterns from an earlier Localizer do
    			// not stay behind.
    			c_localizerFordateFormatsByUnits = localizer;
    			c_dateFormatsByUnits = new EnumMap<TimeUnits, EnumMap<TimeUnits, String>>(TimeUnits.class);
    	    		// Each unit gets an empty inner map before any pattern is stored.
    	    		for (TimeUnits units : TimeUnits.values()) {
    	    			c_dateFormatsByUnits.put(units, new EnumMap<TimeUnits, String>(TimeUnits.class));
    	    		}
    	    		
    	        ResourceBundle regionalBundle = localizer.getBundle("com.obritix.common.l10n.RegionalFormatBundle",
    	        		localizer.getLocaleContext().getRegionalFormatLocale());
    	        // Boolean.valueOf gives true only for "true" in any letter case; any other value
    	        // makes time come before date.
    	        String dateTimeOrder = localizer.i18n(regionalBundle, "IS_DATE_BEFORE_TIME");
    	        c_isDateBeforeTime = Boolean.valueOf(dateTimeOrder);
               
            	// These must be built after c_isDateBeforeTime is set above, since
            	// getDateTimePattern reads it.
            	String dayDateHourMin = getDateTimePattern("DATE_DAYINWEEK_FORMAT", "TIME_FORMAT", localizer);
            	String dayOfWeekHourMin = getDateTimePattern("DATE_DAY_OF_WEEK_ONLY", "TIME_FORMAT", localizer);
    	        
    	        //
    	        // Initialize Month
    	        //
    	        c_dateFormatsByUnits.get(TimeUnits.Month).put(TimeUnits.Month, localizer.i18n(regionalBundle, "DATE_MONTH_YEAR_FORMAT"));
    	        // Unlike getDateFormat(TimeUnits), these entries hold patterns already fetched
    	        // from the regional bundle, not key names.
    	        c_dateFormatsByUnits.get(TimeUnits.Month).put(TimeUnits.Week, localizer.i18n(regionalBundle, "DATE_FORMAT"));
    	        c_dateFormatsByUnits.get(TimeUnits.Month).put(TimeUnits.Day, localizer.i18n(regionalBundle, "DATE_DAYINWEEK_FORMAT"));
	        		// dayDateHourMin is an already combined pattern, not a bundle key, so it is
	        		// stored as it is.
	        		c_dateFormatsByUnits.get(TimeUnits.Month).put(TimeUnits.Hour, dayDateHourMin);
	        		c_dateFormatsByUnits.get(TimeUnits.Month).put(TimeUnits.Minute, dayDateHourMin);
		        
    	        //
    	        // Initialize Week
    	        //
    	        c_dateFormatsByUnits.get(TimeUnits.Week).put(TimeUnits.Week, localizer.i18n(regionalBundle, "DATE_FORMAT"));
    	        c_dateFormatsByUnits.get(TimeUnits.Week).put(TimeUnits.Day, localizer.i18n(regionalBundle, "DATE_NOYEAR_DAYINWEEKFULL_FORMAT"));
	        		// As with the Month entries, the combined pattern is stored as it is.
	        		c_dateFormatsByUnits.get(TimeUnits.Week).put(TimeUnits.Hour, dayOfWeekHourMin);
	        		c_dateFormatsByUnits.get(TimeUnits.Week).put(TimeUnits.Minute, dayOfWeekHourMin);
		      
	        //
	        // Initialize Day
	        //
		        c_dateFormatsByUnits.get(TimeUnits.Day).put(TimeUnits.Day, localizer.i18n(regionalBundle, "DATE_NOYEAR_DAYINWEEKFULL_FORMAT"));
		        // Inside a day, hour and minute values show the time only.
		        c_dateFormatsByUnits.get(TimeUnits.Day).put(TimeUnits.Hour, localizer.i18n(regionalBundle, "TIME_FORMAT"));
		        c_dateFormatsByUnits.get(TimeUnits.Day).put(TimeUnits.Minute, localizer.i18n(regionalBundle, "TIME_FORMAT"));
		        
	        //
	        // Initialize Hour
	        //
		        c_dateFormatsByUnits.get(TimeUnits.Hour).put(TimeUnits.Hour, localizer.i18n(regionalBundle, "TIME_FORMAT"));
		        c_dateFormatsByUnits.get(TimeUnits.Hour).put(TimeUnits.Minute, localizer.i18n(regionalBundle, "TIME_FORMAT"));
		    
	        //
	        // Initialize Minute
	        //
		        c_dateFormatsByUnits.get(TimeUnits.Minute).put(TimeUnits.Minute, localizer.i18n(regionalBundle, "TIME_FORMAT"));
    		}
    		
    		//
    		// Return, now that cache is initialized
    		//
    		return c_dateFormatsByUnits;
    }
    
    /**
     * The regional bundle is fetched again with the same name and locale as in the cache build.
     * Example: date pattern D and time pattern T give "D T" when date comes first, else "T D",
     * joined by one space.
     */
    private static String getDateTimePattern(final String dateFormatKey, final String timeFormatKey, final Localizer localizer) {
           ResourceBundle regionalBundle = localizer.getBundle("com.obritix.common.l10n.RegionalFormatBundle",
                localizer.getLocaleContext().getRegionalFormatLocale());
        return (c_isDateBeforeTime)
           ? localizer.i18n(regionalBundle, dateFormatKey) + " " + localizer.i18n(regionalBundle, timeFormatKey)
           : localizer.i18n(regionalBundle, timeFormatKey) + " " + localizer.i18n(regionalBundle, dateFormatKey);
    }
}
