/*
 * Backs the popup form for posting a shift to the swap board, either as a new posting or as an
 * edit of one identified by its posting ID. State is held in an in-memory ShiftSwapPosting and its
 * ShiftSwapItem, and the property accessors read and write through to them. A date-range picker
 * holds the times of a partial shift. extractParameters fills this state from the request and
 * seeds an empty range from the employee's published shift. validate then adjusts dates for new
 * whole-shift postings, or reloads the stored posting and copies the edited fields into it, before
 * a handler saves getShiftSwapPosting. Both loading and validation reject a posting whose item
 * belongs to an employee other than the current user.
 */
package com.obritix.web.rm.requests.swapboard;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.web.rm.IHavePageMessage;
import com.obritix.web.rm.requests.SwapFormPopupPM;
import com.obritix.web.rm.requests.SwapUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.validator.InLengthRangeFieldValidator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Page model for Swap On/Off Board Posting Form popup window
 *
 */
public class SwapBoardPostingFormPopupPM extends SwapFormPopupPM implements IHavePageMessage {

    /**
     * Name of the hidden field that carries the posting ID through the form, written by
     * getRequiredHTML.
     */
    private static final String POSTING_ID_FN = "postingID";
    /**
     * Request field name given to the partial-shift date-range picker.
     */
    private static final String TIMERANGE_FN = "timeRange";

    /**
     * Every accessor reads or writes through this posting; for existing postings, loadSpecificData
     * and validate replace it with the stored one.
     */
    private ShiftSwapPosting m_posting = new ShiftSwapPosting(1L);

    /**
     * Date picked for a whole-shift posting, or the item's start date once an existing posting is
     * loaded.
     */
    private Date m_shiftDate;
    private DateRangePickerPC m_dateRangePickerPC;


    /**
     * Default Const
     * @param context
     */
    public SwapBoardPostingFormPopupPM(RequestContext context) {
        super( context, "swapboard_posting_form");
        // The posting field is only initialized after the superclass constructor returns, so the
        // item is attached here, before the validator and picker are set up.
        initShiftSwapItem();

        // set up field validator
        InLengthRangeFieldValidator fv = new InLengthRangeFieldValidator(this, "comment", "SWAPBOARD_POSTING_COMMENT", "com.obritix.web.rm.l10n.RmWebBundle", 0, 200);
        // Limits the comment field to between 0 and 200 characters.
        addValidator(fv);
        initDateRangePickerPC();

      }

    @Override
    protected void initDataPickersWithOrgWeekStartDay(int weekStartDay) {
    	// Applies the organization's first day of week to the range picker.
    	m_dateRangePickerPC.setFirstDayOfWeek(weekStartDay);
    }

    private void initDateRangePickerPC() {
        // the defalt values
        m_dateRangePickerPC = new DateRangePickerPC(m_context, TIMERANGE_FN);
        // Both pickers allow times, in 15-minute steps.
        m_dateRangePickerPC.setIsTimeEnabled(true);
        m_dateRangePickerPC.getStartDatePickerPC().setTimeInterval(15);
        m_dateRangePickerPC.getEndDatePickerPC().setTimeInterval(15);

        DatePickerPC startDatePC = m_dateRangePickerPC.getStartDatePickerPC();
        DatePickerPC endDatePC = m_dateRangePickerPC.getEndDatePickerPC();
        Calendar startCal = Calendar.getInstance(m_context.getViewingTimeZone());
        startCal.setTime(new Date());
        // Rounds the current time up to the next quarter hour one minute at a time, e.g. 10:07
        // takes 8 steps to 10:15 while 10:15 stays as is; seconds and milliseconds are left
        // unchanged.
        while((startCal.get(Calendar.MINUTE)%15) != 0){ // adjust to next 15 minute interval
            startCal.add(Calendar.MINUTE, 1);
        }
        // The rounded time is both the earliest start allowed and the default start.
        startDatePC.setLowerLimit(startCal.getTime());
        m_dateRangePickerPC.getStartDatePickerPC().setDate( startCal.getTime());

        Calendar cal = Calendar.getInstance(m_context.getViewingTimeZone());
        cal.set(2079, 1, 1, 0, 0, 0); // month is 0 based (a value of 1 gives us February!?!?)
        // The end picker's upper limit is this fixed date; set does not clear milliseconds, so
        // they keep the instance's current value.
        endDatePC.setUpperLimit(cal.getTime());
        addChildComponent(m_dateRangePickerPC);
        // The default end is midnight at the start of tomorrow in viewing time, with seconds left
        // from now, e.g. 14:37:22 gives tomorrow 00:00:22.
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        endDatePC.setDate(cal.getTime());
    }

    public static PageModel getInstance( RequestContext context) throws Exception {
        // Delegates to the generic factory with this class as the model type.
        return getInstance( context, SwapBoardPostingFormPopupPM.class);
    }

    @Override
    protected void loadSpecificData() throws Exception {
        // Existing postings are reloaded by ID, and a plain exception is thrown when the item's
        // employee is not the current user; the shift date then comes from the item's start.
        if (!isNew()) {
            ID postingID = getPostingID();
            m_posting = RequestsSwapBoardMH.getPostingByID(postingID);
            if (!m_posting.getShiftSwapItem().getEmployeeID().equals( m_context.getUser().getEmployeeID())) {
                throw new Exception();
            }

            m_shiftDate = m_posting.getShiftSwapItem().getStartDate();
        }
    }

    @Override
    protected void initContentTitle() {
        // The title key depends on whether the posting is new or being updated.
        String rbKey = ( isNew() ? "SWAPBOARD_POSTING_ENTRY" : "SWAPBOARD_POSTING_UPDATE");
        String pageTitle = i18n( m_bundle, rbKey);
        m_contentTitlePC.setPageTitle( pageTitle);
    }

    @Override
    protected void addListContent(List listModel) {
        // Rows are added in a fixed order: post sentence, optional partial and pickup rows,
        // expiration, negotiation options, comment.
        addPostSentence( listModel);
        
        // if the organization allows partial swap and the item is a shift,
        // add the partial option and, if allowed, the pickup option.
        if (m_orgSetting.getAllowPartialShiftSwap() && getShiftType().equals("shift")) {
            if (isNew()) {
                addPartialOptionRow(listModel);
            }
            if (m_orgSetting.getAllowPartialShiftPickup()) {
                addPickupOptionRow(listModel, getAllowPartial());
            }
        }
        addExpireSentence(listModel);
        addNegotiationOptionRow( listModel);
        addCommentRow(listModel);
    }

    /**
     * add the "I would like to post" sentence
     * @param listModel
     */
    private void addPostSentence(List listModel) {
        // Four cases build the sentence. A new shift where partial swap is allowed gets type and
        // swap-type dropdowns without a date. Any other new item adds the shift date picker. An
        // existing partial posting shows its formatted start and end, and an existing whole
        // posting shows the type and date. Only the existing branches fill the aria title
        // arguments, from the display arguments.
        resetAriaTitleArgs();
        String sentence_template = null;
        Date date = m_shiftDate;
        Object args[] = null;

        if (isNew()) {
            // if this is partial item
            if (m_orgSetting.getAllowPartialShiftSwap() && getShiftType().equals("shift")) {
                args = new Object[]{createShiftTypeDD(), createShiftSwapTypeDD(false)};
                sentence_template = i18n(m_bundle, "SWAPBOARD_NEW_PARTIAL_POSTING_SENTENCE");
            } else {   // if not, for all shift types,
                args= new Object[]{createShiftTypeDD(),
                    getDatePickerHTML("shiftDate", date, false,i18n(m_bbm_bundle, "MY_DATE"), false),
                    createShiftSwapTypeDD(false)};
                sentence_template = i18n(m_bundle, "SWAPBOARD_POSTING_SENTENCE");
            }
        } else {
            if (getIsPartial()) {
                args = new Object[]{formatDateTime(m_posting.getShiftSwapItem().getStartDate()), formatDateTime(m_posting.getShiftSwapItem().getEndDate()), getShiftSwapTypeDisplay()};
                initAriaTitleArgs(args);
                sentence_template = i18n(m_bundle,"SWAPBOARD_PARTIAL_POSTING_SENTENCE");
            } else {
                args = new Object[]{getShiftTypeDisplay(), formatDate(date), getShiftSwapTypeDisplay()};
                initAriaTitleArgs(args);
                sentence_template = i18n(m_bundle,"SWAPBOARD_POSTING_SENTENCE");
            }
        }

        String sentence = BPMessageFormat.format(sentence_template, args);
        // The same template formatted with the aria arguments becomes the accessible title of the
        // main component.
        setMainPCAriaTitle(BPMessageFormat.format(sentence_template, getAriaTitleArgs().toArray()));
        addDataRow(sentence, listModel);
    }

    /**
     * add the expiration date sentence
     * @param listModel
     */
    private void addExpireSentence(List listModel) {
        // Set aria-label of input
        String sentence_template = i18n(m_bundle, "SWAPBOARD_POSTING_EXPIRATION_SENTENCE");
        // The aria label is the expiration sentence with an empty string in place of the date.
        String ariaLabel = BPMessageFormat.format(sentence_template, new Object[]{""});

        Date date;
        // A new posting without errors shows a fresh default expiration; after an error, or when
        // editing, the item's current expiration is shown so the entered value is kept.
        if (isNew() && !hasError())
            date = createNewOfferExpDate();
        else
            date = getShiftSwapItem().getExpirationDate();

        DatePickerPC datePicker = getDatePicker("expiration", date, true, ariaLabel, false);
        Object dateArg = datePicker.getHtmlDisplay();
        Object args[] = { dateArg };

        String sentence = BPMessageFormat.format(sentence_template, args);
        addDataRow( sentence, listModel);
    }

    /**
     * add collection of "options" checkboxes
     * @param listModel
     */
    private void addNegotiationOptionRow(List listModel) {
    	String[] args = new String[1];
        // The verticalized term for a worker is passed as the argument for both negotiation option
        // labels.
        args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "WORKERSMALL");
    	super.addNegotiationOptionRow(listModel, isNegotiable(),
        		"SWAPBOARD_POSTING_NEED_FEEDBACK_FROM_AGENT", "SWAPBOARD_POSTING_ALLOW_SUBMIT_TO_MGR", args);
    }
    /**
     * Builds two radios named isPartial, with values false and true. Each radio's click handler
     * enables its own cell and disables the other. The cell that does not match the current choice
     * is rendered disabled. The whole-shift cell holds the shift date picker, and the partial cell
     * holds the range picker.
     */
    protected void addPartialOptionRow( List listModel) {
        String label_toAgt = i18n( m_bundle, "ENTIRE_SHIFT");
        String myDateAriaLabel = i18n(m_bbm_bundle, "MY_DATE");
        String input_toAgt = HtmlChoiceInput.makeRadioInput( "isPartial", "false", label_toAgt, 
                !getIsPartial(), "disableTab('partialShiftTab');enableTab('entireShiftTab');");
        String datePickerEntireShift =  getDatePickerHTML("shiftDate", m_shiftDate, false, myDateAriaLabel, false);

        String label_toMgr = i18n( m_bundle, "PARTIAL_SHIFT");
        String input_toMgr = HtmlChoiceInput.makeRadioInput( "isPartial", "true", label_toMgr, 
                getIsPartial(), "disableTab('entireShiftTab');enableTab('partialShiftTab');");

        StringBuffer sb = new StringBuffer(100);
        sb.append("<table id=\"partialTable\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td>");
        sb.append(input_toAgt);
        sb.append("</td><td  id=\"entireShiftTab\"");
        if (getIsPartial()) {  // disabled when unchecked
            sb.append(" disabled");
        }

        sb.append(">");
        sb.append(datePickerEntireShift);
        sb.append("</td></tr><tr><td>");
        sb.append(input_toMgr);
        sb.append("</td><td  id=\"partialShiftTab\"");
        if (!getIsPartial()) {   // disabled when unchecked
            sb.append(" disabled");
        }

        sb.append(">");
        sb.append(m_dateRangePickerPC.toString());
        sb.append("</td></tr></table>");

        addDataRow( sb.toString(), listModel);
    }

    /**
     * add comment textbox
     * @param listModel
     */
    private void addCommentRow(List listModel) {
        addCommentRow( listModel, m_bundle, "SWAPBOARD_POSTING_COMMENT");
    }

    /**
     * basic validation
     * @return
     */
    @Override
    public boolean validate() {
        // The branches below replace this result, for new whole-shift items with the date
        // adjustment outcome and for existing postings with the reload outcome; only new partial
        // items keep it.
        boolean success = super.validate();
        // These are read before the posting is reloaded, so the values extracted from the request
        // survive the replacement of m_posting.
        Date expirationDate = getExpiration();
        String comment = getComment();
        boolean isNegotiable = isNegotiable();
        boolean allowPartial = getAllowPartial();


        // if the item is set up for new, or partial
        if (isNew() && !getIsPartial()) {
            // adjust
            success = SwapUtil.adjustShiftSwapItemDates( getShiftSwapItem(), m_shiftDate, m_localizer, m_view_tz, this);
        } else if (!isNew()) {   // if we are modifying the item, only when updating the offer from the existing posting.
            // Any failure here, including an ownership mismatch, is turned into the
            // UNABLE_TO_VALIDATE_POSTING page message and a false result.
            try {
                ID postingID = getPostingID();
                m_posting = RequestsSwapBoardMH.getPostingByID(postingID);
                if (!m_posting.getShiftSwapItem().getEmployeeID().equals( m_context.getUser().getEmployeeID())) {
                    throw new Exception();
                }

                m_posting.setComment( comment);
                m_posting.setExpiration( expirationDate);

                ShiftSwapItem ssItem = m_posting.getShiftSwapItem();
                ssItem.setExpirationDate(expirationDate);
                ssItem.setNegotiation(isNegotiable);
                ssItem.setAllowPartial(allowPartial);
                m_posting.updateShiftSwapItem(ssItem);
                success = true;
            } catch (Exception ex) {
                success = false;
                addPageMessage(3, "UNABLE_TO_VALIDATE_POSTING", "com.obritix.web.rm.l10n.RmWebBundle");
                log.l7dError("UNABLE_TO_VALIDATE_POSTING", ex);
            }
        }

        // The expiration check below runs only when the earlier steps succeeded.
        if (!success) {
            return success;
        }

        Date shiftStartDate = getShiftSwapItem().getStartDate();
        if (shiftStartDate != null && expirationDate != null) {
            // An expiration after the shift start is rejected, while one equal to it passes, e.g.
            // for a 09:00 start 09:15 fails and 09:00 passes; the check is skipped if either date
            // is null.
            if (expirationDate.after(shiftStartDate)) {
                success = false;
                addPageMessage( 3, "EXP_AFTER_SHIFT_IS_NOT_ALLOWED", "com.obritix.web.rm.l10n.RmWebBundle", new String[] {
                                m_localizer.formatDateTime(shiftStartDate, m_view_tz)
                });
            }
        }

       return success;
    }

    @Override
    public boolean extractParameters(HttpServletRequest request) {
        boolean success = super.extractParameters(request);

        // If the start date is empty ...
        if( m_dateRangePickerPC.getStartDatePickerPC().getDate() == null) {
            Date shiftStart = null;
            Date shiftEnd = null;
            ArrayList empList = new ArrayList();
            empList.add( m_empID);
            Date date = extractDate( "shiftDate", false);
            if( date != null) {
                // The lookup covers the chosen shift date through the end of that day.
                Date endDate = DateTimeUtil.getDayEnd( date);
                try {
                    Collection saColl = WfmManagerFactory.getScheduleAccessManager().getPublishedEventsForWorkResourcesByType(
                        128, empList, date, endDate);
                    if( !saColl.isEmpty()) {
                        // Takes the first element of the first non-empty list as the shift
                        // assignment; a lookup failure is only logged and falls through to the
                        // default range.
                        for( Iterator it = saColl.iterator(); it.hasNext(); ) {
                            ArrayList saList = (ArrayList)it.next();
                            if( !saList.isEmpty()) {
                                //  Note:  This will load the first instance of the shift assignment that they are assigned to.  There should
                                //         really only be one for a shift; the one we're after.
                                ShiftAssignment sa = (ShiftAssignment)saList.get( 0);
                                shiftStart = sa.getStartTime();
                                shiftEnd = sa.getEndTime();
                                break;
                            }
                        }
                    }
                }catch( Exception ex) {
                    log.l7dError( "EXTRACT_PARAM_FAILED", ex);
                }
            }

            // Both times must be found; otherwise the range gets the base class defaults.
            if( shiftStart != null && shiftEnd != null) {
                m_dateRangePickerPC.getStartDatePickerPC().setDate( shiftStart);
                m_dateRangePickerPC.getEndDatePickerPC().setDate( shiftEnd);
            }else {
                setDateRangePickerStartAndEnd( m_dateRangePickerPC);
            }
        }

        // For a partial item, the item's start and end come from the picker after seeding, so
        // seeded times are used when the user entered none.
        if (getIsPartial()) {
            m_posting.getShiftSwapItem().setStartDate(m_dateRangePickerPC.getStartDatePickerPC().getDate());
            m_posting.getShiftSwapItem().setEndDate(m_dateRangePickerPC.getEndDatePickerPC().getDate());
        }
        Date shiftDate = extractDate("shiftDate", false);
        setShiftDate(shiftDate);
        Date expirationDate = extractDate("expiration", true);
        setExpiration(expirationDate);

        return( success);
    }

    /**
     * A fresh item for the current employee, negotiable and of shift type "shift", replaces any
     * item on the posting.
     */
    protected void initShiftSwapItem() {
        ShiftSwapItem item = new ShiftSwapItem();
        item.setEmployeeID(m_empID);
        item.setNegotiation(true);
        item.setShiftType("shift");
        m_posting.setShiftSwapItem(item);
    }

    protected ShiftSwapItem getShiftSwapItem() {
        ShiftSwapItem item = m_posting.getShiftSwapItem();
        // Recreates the default item when the posting has none, so callers always get an item.
        if (item == null) {
            initShiftSwapItem();
            item = m_posting.getShiftSwapItem();
        }
        return item;
    }

    protected ShiftSwapPosting getShiftSwapPosting() {
        return m_posting;
    }

    @Override
    public boolean isNew() {
        // A posting is new when it is null or has no ID yet.
        return (m_posting == null || m_posting.getID() == null);
    }

    public void setPostingID(ID id) {
        m_posting.setID(id);
    }

    public ID getPostingID() {
        return m_posting.getID();
    }

    @Override
    public void setSwapType(String type) {
        m_posting.setSwapType( type);
    }

    @Override
    public String getSwapType() {
        return m_posting.getSwapType();
    }

    @Override
    public void setShiftType(String type) {
        this.getShiftSwapItem().setShiftType(type);
    }

    @Override
    public String getShiftType() {
        return getShiftSwapItem().getShiftType();
    }

    @Override
    public void setComment(String comment) {
        m_posting.setComment(comment);
    }

    @Override
    public String getComment() {
        return m_posting.getComment();
    }

    /**
     * set whether an item is negotiable
     * @param bSwitch
     */
    @Override
    public void setIsNegotiable( boolean bSwitch) {
        this.getShiftSwapItem().setNegotiation(bSwitch);
    }

    /**
     * get whether the submitted item is negotiable or not
     * @return
     */
    @Override
    public boolean isNegotiable() {
        return m_posting.getNegotiation();
    }

    public void setShiftDate(Date date) {
        m_shiftDate = date;
    }

    public Date getShiftDate() {
        return m_shiftDate;
    }

    @Override
    public void setExpiration(Date date) {
        getShiftSwapItem().setExpirationDate(date);
    }

    @Override
    public Date getExpiration() {
        return m_posting.getExpirationDate();
    }


    public void setIsPartial(boolean isPartial) {
        getShiftSwapItem().setIsPartial(isPartial);
    }

    public boolean getIsPartial() {
        return getShiftSwapItem().getIsPartial();
    }

    public void setAllowPartial(boolean allowPartial) {
        getShiftSwapItem().setAllowPartial(allowPartial);
    }

    public boolean getAllowPartial() {
        return getShiftSwapItem().getAllowPartial();
    }

    /**
     * create html of required fields
     * @return
     */
    @Override
    public String getRequiredHTML() {
        // Adds the posting ID as a hidden field named postingID next to the base required fields.
        return super.getRequiredHTML() + HtmlUtil.makeHiddenInput( POSTING_ID_FN, getPostingID());
    }

    /**
     * no request-specific required fields for this form
     * @return empty string
     */
    @Override
    protected String getRequestRequiredHTML() {
    	return "";
    }

    /**
     * Adds a page message with the wanted rb and its parameters.
     */
    public Message addPageMessage(int type, String rbKey, String bundle, String[] params) {
        // The cast hands the strings over as the whole parameter array.
        return super.addPageMessage(type, rbKey, bundle, (Object[]) params);
    }

}
