package com.obritix.web.core.swing.form;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class that encapsulates information necessary to describe a date range.
 */
public class DateRangeValuePair
{
    private Date m_start;
    private Date m_end;
    /**
     * The formatter is shared by this pair; the string methods change its pattern, so a later
     * toString uses the last pattern applied.
     */
    private SimpleDateFormat m_formatter;
    
    /**
     * mgr must not be null; the formatter is built from the manager's time zone.
     */
    public DateRangeValuePair(FormManager mgr, Date start, Date end)
    {
        m_start = start;
        m_end = end;
        m_formatter = mgr.getLocalizer().getDateInputFormatter(mgr.getTimeZone());
    }
    
    public Date getStartDate()
    {
        return m_start;
    }

    public Date getEndDate()
    {
        return m_end;
    }

    public void setStartDate(Date start)
    {
        m_start = start;
    }

    public void setEndDate(Date end)
    {
        m_end = end;
    }
    
    public String getStartDateString(String pattern) 
    {
    	m_formatter.applyPattern(pattern);
    	// A null date formats as an empty string.
    	return m_start != null ? m_formatter.format(m_start) : "";
    }

    public String getEndDateString(String pattern) 
    {
    	m_formatter.applyPattern(pattern);
    	return m_end != null ? m_formatter.format(m_end) : "";
    }
    
    
    public String toString()
    {
    	return  (m_start != null ? m_formatter.format(m_start) : "") 
              + " - "
              + (m_end != null ? m_formatter.format(m_end) : "");
    }

    /**
     * Test to see whether two DateRangeValuePair objects are equal.
     * 
     * @param obj Object compared to this DateRangeValuePair
     * @return 'True' if the two objects contain the same date range, and
     * 'False' otherwise.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof DateRangeValuePair)) {
            return false;
        }
        Date start = ((DateRangeValuePair)obj).getStartDate();
        Date end = ((DateRangeValuePair)obj).getEndDate();
        if (m_start != null) {
            if (!m_start.equals(start)) {
                return false;
            }
        } else if (start != null) {
            return false;
        }
        if (m_end != null) {
            if (!m_end.equals(end)) {
                return false;
            }
        } else if (end != null) {
            return false;
        }
        return true;
    }

    /**
     * Returns a hash code of this DateRangeValuePair object.
     * @return The hash code of this DateRangeValuePair.
     */
    public int hashCode() {
        // This hash combines the same fields that equals compares, so equal pairs always hash
        // alike.
        int result = 17;
        result = 31 * result + (m_start == null ? 0 : m_start.hashCode());
        result = 31 * result + (m_end == null ? 0 : m_end.hashCode());
        return result;
    }
}
