package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.web.bbm.swing.people.EmployeeFormListPickData;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormSingleListPick;
import com.obritix.web.core.swing.form.FormUtils;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.supportdialog.ClassViewerDialog;
import com.obritix.web.fs.swing.calendar.ui.popupmenu.SmartPopupMenu;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.Scrollable;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class CalendarEventDialog extends CommandDialog implements ActionListener {
    private CalendarEventFormModel m_formGroupModel;
    private FormGroup m_groupOverLapRule;
    private FormGroup m_groupMainForRegular;
    
    private boolean m_isRecurring;
    private boolean m_isFloating;
    private boolean m_isCreateOrEditClassSession;
    
    private EmployeeFormListModelWithReadOnly m_employeeListPickModel;
    private FormSingleListPick m_employeeListPick;

    private CommandFactorySupport m_commandFactorySupport;

	private ID m_classTemplateID=null;

	private JPopupMenu m_rightClickPopup;
    private JMenuItem m_attending;
    private JMenuItem m_notAttending;
    private JMenuItem m_selectAll;
    private JMenuItem m_selectNone;
    private final Collection<ID> m_markAsNotAttendingList=new ArrayList<ID>();

    private Date m_calendarEndDate=null;
    
    private String m_calendarDuration="";
    
    private Pair<IntegerComboItem, IntegerComboItem> convertToIntegerComboItemPair(Pair<Integer, Integer> integerPair){
        // With no stored pair, both items get the current start time rounded down to 15 minutes.
        // Rounding twice gives the same value, so both items are equal.
        if(integerPair==null){
            int currentIn15Minutes=getTimeIn15Minutes(m_currentStartTime);
            return new Pair<IntegerComboItem, IntegerComboItem>(new IntegerComboItem(getTimeIn15Minutes(currentIn15Minutes), ""),
                    new IntegerComboItem(currentIn15Minutes, ""));
        }else{
            Pair<IntegerComboItem, IntegerComboItem> pair = new Pair<IntegerComboItem, IntegerComboItem>(
                    new IntegerComboItem(integerPair.getFirst().intValue(), ""), 
                    new IntegerComboItem(integerPair.getSecond().intValue(), ""));
            return pair;
        }
    }
    
    private int getTimeIn15Minutes(int minutes){
        // Rounds down to the previous quarter hour, so 67 becomes 60 and 60 stays 60. Negative
        // input rounds toward zero, so -7 becomes 0.
        return minutes - minutes%15;
    }

	private void doViewSessions() {
		// This shows the sessions of the class identified by m_classTemplateID, which starts as
		// null.
		ClassViewerDialog.viewOneClassSessions(m_commandFactorySupport, m_commandFactorySupport.getUndoSupport(), m_classTemplateID);
	}

    protected void setupPopupMenus() {
        m_rightClickPopup = new SmartPopupMenu();
        m_rightClickPopup.removeAll();
        m_attending = new JMenuItem(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_MENU_MARK_ATTENDING"));
        m_attending.addActionListener(this);
        // The attending items are always created and their enabled state is always updated. They
        // are only added to the menu for one-off events that are neither floating nor class
        // sessions.
        if(isShowMultiAttendingMenu()){
        	m_rightClickPopup.add(m_attending);
        }
        m_notAttending = new JMenuItem(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_MENU_MARK_NOT_ATTENDING"));
        m_notAttending.addActionListener(this);
        if(isShowMultiAttendingMenu()){
        	m_rightClickPopup.add(m_notAttending);
        	m_rightClickPopup.addSeparator();
        }
        
        m_selectAll = new JMenuItem(m_formManager.getLocalizer().i18n(m_fsBundle, "SELECT_ALL"));
        m_selectAll.addActionListener(this);
        m_rightClickPopup.add(m_selectAll);
        
        m_selectNone = new JMenuItem(m_formManager.getLocalizer().i18n(m_fsBundle, "SELECT_NONE"));
        m_selectNone.addActionListener(this);
        m_rightClickPopup.add(m_selectNone);
    }
    
    protected void maybePopupMenu(MouseEvent e) {
        // Both mouse press and mouse release call this method, because which event counts as the
        // popup trigger depends on the platform.
        if (e.isPopupTrigger()) {
            JTable table = m_employeeListPick.getTable();
            table.columnAtPoint(e.getPoint());
            table.rowAtPoint(e.getPoint());
            int[] selectedRows = table.getSelectedRows();
            // With no rows selected, no menu is shown. The event is still consumed.
            if(selectedRows.length==0){
            	e.consume();
            	return;
            }
            List empIDsInSelection=getEmployeeIDsInSelection(selectedRows);
            int numAttendeeInSelectedList=empIDsInSelection.size();
            // All rows count as selected only when every selected row is already in the selected
            // list.
            boolean isAllSelected=selectedRows.length==numAttendeeInSelectedList;
            boolean isAllUnSelected=numAttendeeInSelectedList ==0;
            // An empty ID list would make this true. That case never reaches the attending checks,
            // because the all-unselected branch handles it first.
            boolean isAllNotAttending=m_markAsNotAttendingList.containsAll(empIDsInSelection);
            List cloneList=new ArrayList(m_markAsNotAttendingList);
            cloneList.removeAll(empIDsInSelection);
            // This is true when none of the selected IDs are in the not-attending list, since
            // removing them left the list size unchanged.
            boolean isAllAttending=m_markAsNotAttendingList.size()-cloneList.size()==0;
            
            if(isAllUnSelected){
            	m_selectAll.setEnabled(true);
            	m_selectNone.setEnabled(false);
            	m_attending.setEnabled(false);
                m_notAttending.setEnabled(false);
            }else{
            	if(isAllSelected){
            		m_selectAll.setEnabled(false);
                	m_selectNone.setEnabled(true);
            	}else{
            		m_selectAll.setEnabled(true);
                	m_selectNone.setEnabled(true);
            	}
            	if(isAllNotAttending){
            		m_attending.setEnabled(true);
                    m_notAttending.setEnabled(false);
            	}else if(isAllAttending){
            		m_attending.setEnabled(false);
                    m_notAttending.setEnabled(true);
            	}else{
            		m_attending.setEnabled(true);
                    m_notAttending.setEnabled(true);
            	}
            }
            m_rightClickPopup.show(e.getComponent(), e.getX(), e.getY());
        }
        // The event is consumed whether or not it triggered the menu.
        e.consume();
    }
    
    private boolean isShowMultiAttendingMenu(){
    	if(m_isRecurring || m_isFloating || m_isCreateOrEditClassSession){
    		return false;
    	}
    	return true;
    }
    
    private List getEmployeeIDsInSelection(int[] selectedRows){
    	List empIDs=new ArrayList();
    	EmployeeFormListPickData rowData=null;
    	for (int ix=0;ix<selectedRows.length;ix++){
    		rowData=(EmployeeFormListPickData)m_employeeListPickModel.getRowData(selectedRows[ix]);
    		if(rowData.isInSelectedList()){
    			empIDs.add(rowData.getRowID());
    		}
    	}
    	return empIDs;
    }
	
    protected class CalendarEventDialogMouseLisener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            maybePopupMenu(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybePopupMenu(e);
        }

    }
    
    
    private void updateDuration(){
		// The millisecond difference is converted to minutes, with any fraction dropped. For
		// example, 5,400,000 ms gives 90. Both m_calendarEndDate and m_currentStartDate must be
		// non-null.
		m_currentDuration=(int)((m_calendarEndDate.getTime()-m_currentStartDate.getTime())/(1000*60));
		m_calendarDuration=TempUtils.getDurationString(m_currentDuration);
		// The variable duration field and the duration field are each notified so that both
		// redisplay.
		m_groupMainForRegular.modelChanged("duration variable", m_formGroupModel);
		m_groupMainForRegular.modelChanged("duration", m_formGroupModel);
	}
	
	private void resetMinsToCountOptionsList(){
		// The options are rebuilt only for time off with a positive duration. They run from 0 to
		// the duration in steps of 1.
		if(isTimeOff()&&m_currentDuration>0){
			m_groupOverLapRule.resetOptionList("minutes to count", 
	                FormUtils.getDurationOptions(0, m_currentDuration, 1, m_formManager.getLocalizer()));
		}
	}
    
    public class MyScrollableTextArea extends JTextArea implements Scrollable{
		public MyScrollableTextArea(int maxLength) {
			super();
			// A negative maxLength leaves the text unlimited.
			if(maxLength>=0){
				AbstractDocument doc = (AbstractDocument) getDocument();
				doc.setDocumentFilter(new FixedSizeFilter(maxLength)); 
			}
		}
		
		public MyScrollableTextArea(){
			super();
		}
		
		public Dimension getPreferredScrollableViewportSize() {
			// The width follows the preferred width, and the visible height is fixed at 50 pixels.
			Dimension scrollSize=new Dimension(getPreferredSize().width, 50);
			return scrollSize;
		}

		 /**
	     * Return true if a viewport should always force the width of this
	     * Scrollable to match the width of the viewport.  For example a normal
	     * text view that supported line wrapping would return true here, since it
	     * would be undesirable for wrapped lines to disappear beyond the right
	     * edge of the viewport.  Note that returning true for a Scrollable
	     * whose ancestor is a JScrollPane effectively disables horizontal
	     * scrolling.  
	     * <p>
	     * Scrolling containers, like JViewport, will use this method each time
	     * they are validated. 
	     *
	     * @return True if a viewport should force the Scrollables width to match its own.
	     */
		public boolean getScrollableTracksViewportWidth() {
			// Returning true keeps the text at the viewport width, so horizontal scrolling is
			// disabled.
			return true;
		}
		
	}
    
    class FixedSizeFilter extends DocumentFilter{
    	int m_maxSize;
    	public FixedSizeFilter(int maxSize){
    		m_maxSize=maxSize;
    	}
    	
        public void insertString(DocumentFilter.FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
            // Plain inserts go through replace with a zero length, so typing and pasting face the
            // same limit.
            replace(fb, offset, 0, str, attr); 
        }
        public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String str, AttributeSet attrs) throws BadLocationException {
            // This is the document length after the edit. For example, with 95 characters,
            // replacing 2 of them with 10 gives 95 - 2 + 10 = 103.
            int newLength = fb.getDocument().getLength() -length + str.length();
            if (newLength <= m_maxSize) {
                fb.replace(offset, length, str, attrs);
            } else {
            	showError(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_COMMENT_LENGTH_LIMIT"));
            	// keep only as much of the new text as still fits
            	int allowed = m_maxSize - (fb.getDocument().getLength() - length);
            	// The clamp to 0 keeps the substring call valid when the document is already over
            	// the limit. The replaced range is then still removed and nothing is added.
            	fb.replace(offset, length, str.substring(0, Math.max(0, Math.min(allowed, str.length()))), attrs);
            }
        }  
    }
    
    protected void showError(String error)
	{
		m_formManager.showError(error, m_formManager.getLocalizer().i18n(m_fsBundle, "MESSAGE_BOX_TITLE_ALERT"));
	}

    protected void initUtilityPane() {
        getUtilityPane().setIsPrintEnabled(false);
        getUtilityPane().setIsHelpEnabled(false);
    }
    
    private JButton addRecurringButton = null;
    private JButton addSelectAllButton= null;
    private JButton addSelectNoneButton= null;
    
    @Override
    protected void initToolbar(PageComponent page) {
    	addRecurringButton = page.addToolbarCommand("RECURRING", m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_CMD_ADD_RECURRENCE"), 1);
    	addSelectAllButton= page.addToolbarCommand("SELECT_ALL", m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_CMD_SELECT_ALL"), 1);
		addSelectNoneButton= page.addToolbarCommand("SELECT_NONE", m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_CMD_SELECT_NONE"), 1);
    	
    	// The dialog's own commands are added before those added by the superclass.
    	super.initToolbar(page);
    }
    
    /*
	 * Moves a date picked in the picker to the last second before the next
	 * day boundary (the campaign's day boundary offset applied), in the
	 * current time zone. Returns null when the date, campaign or time zone is missing.
	 */
	private Date adjustFloatingEndDateFromPickerToMatchDayBoundary(Date dateFromPicker){
		if(dateFromPicker==null || m_cache.getCampaign()==null || m_cache.getCurrentTimeZone()==null){
			return null;
		}
		ZonedDateTime zdt = ZonedDateTime.ofInstant(dateFromPicker.toInstant(), 
                m_cache.getCurrentTimeZone().toZoneId());
		//plus one day and add offset minutes and then less 1 second
		zdt = zdt.plusDays(1).plusMinutes(m_cache.getCampaign().getDayBoundaryOffset()).minusSeconds(1);
        return Date.from(zdt.toInstant());
	}
    
    /*
     * Removes the campaign's day boundary offset from a floating end date so it
     * can be shown in the picker. Returns null when the date, campaign or time zone is missing.
     */
    private Date adjustFloatingEndDateForPickerDisplay(Date floatingEndDate){
    	if(floatingEndDate==null|| m_cache.getCampaign()==null || m_cache.getCurrentTimeZone()==null){
			return null;
		}
		ZonedDateTime zdt = ZonedDateTime.ofInstant(floatingEndDate.toInstant(), 
                m_cache.getCurrentTimeZone().toZoneId());
		// Only the offset minutes are taken away. The added day and the removed second are left in
		// place.
		zdt = zdt.minusMinutes(m_cache.getCampaign().getDayBoundaryOffset());
        return Date.from(zdt.toInstant());
    }
    
}
