/*
 * Carries the Group Exceptions dialog's outcome. The no-argument constructor marks a cancel and
 * leaves the other values null or false, while the full constructor stores the filter name, time
 * range, authorize flag and comment.
 */
package com.obritix.web.am.swing.adherence.dialogs;

import com.obritix.web.core.swing.commands.CommandDialogReturn;

import java.util.Date;

/**
 * A dialog return object to hold the result of the Group Exceptions dialog.
 * Call wasCanceled to check if the dialog was canceled.
 */
public class GroupExceptionsDialogReturn implements CommandDialogReturn {

    private boolean m_wasCanceled;
    
    /**
     * Null means the displayed employees and "DEFAULT_ALL" means every employee, as set by the
     * dialog.
     */
    private String m_filterName;
    
    private Date m_start;
    
    private Date m_end;
    
    private boolean m_authorized;
    /**
     * Comment text from the authorize dialog.
     */
    private String m_comment;
    
    public GroupExceptionsDialogReturn() {
        // canceled
        m_wasCanceled = true;
    }
    
    public GroupExceptionsDialogReturn(String filterName, Date start,
                                       Date end, boolean authorized, String comment) {
        m_wasCanceled = false;
        m_filterName = filterName;
        m_start = start;
        m_end = end;
        m_authorized = authorized;
        m_comment = comment;
    }
    
    public boolean wasCanceled() {
        return m_wasCanceled;
    }
    
    public String getFilterName() {
        return m_filterName;
    }

    public boolean isAuthorized() {
        return m_authorized;
    }
    
    public Date getStart() {
        return m_start;
    }
    
    public Date getEnd() {
        return m_end;
    }
    
    public String getComment() {
        return m_comment;
    }
}
