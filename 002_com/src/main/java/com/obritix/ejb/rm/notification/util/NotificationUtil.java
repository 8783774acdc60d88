/*
 * Builds localized XML fragments that describe a scheduling request (time-off, flex-time, shift
 * swap, shift bid, custom shift) and gathers them into one notification message per recipient.
 * getCustomizedMessagesMap picks the rule's delivery target and works out the recipients. For each
 * recipient it calls getXMLLocalizedFrag, which appends a requestaggregate element, adds the
 * common request child, then hands off to a builder for that request type. Labels come from one
 * resource bundle in the application default locale. Dates, times and durations use the zone and
 * localizer that the ID-keyed map holds for each employee.
 */
package com.obritix.ejb.rm.notification.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.notifydelivery.model.NotifyDeliveryMedia;
import com.obritix.ejb.bbm.notifydelivery.model.NotifyMessageTarget;
import com.obritix.ejb.bbm.notifydelivery.model.NotifyRuleDelivery;
import com.obritix.ejb.bbm.notifyrules.model.ActionDetail;
import com.obritix.ejb.bbm.notifyrules.model.NotifyRule;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.Request;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReqGap;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.requests.timeoff.model.FlexReqMakeupGap;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.CustomShiftEJBUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.bbm.util.NetworkUtil;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.User;

import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import weblogic.apache.xerces.parsers.DOMParser;

/**
 * Has only static members; its only runtime state is the label bundle, loaded once when the class
 * initializes.
 */
public class NotificationUtil {
	
	// xml tags
	public static final String m_xmlAttrDescription = "description";
    public static final String m_xmlElemSwapType = "swaptype";
    public static final String m_xmlAttrValue = "value";
    public static final String m_xmlElemEmployeeName = "employeename";
    public static final String m_xmlElemRequestType ="requestType";
    public static final String m_xmlElemActivity = "activity";
    public static final String m_xmlElemStartTime = "starttime";
    public static final String m_xmlElemEndTime = "endtime";
    public static final String m_xmlElemRequestAggregate = "requestaggregate";
    public static final String m_xmlElemRequest = "request";
    public static final String m_xmlElemSubmittedOn = "submittedon";
    public static final String m_xmlElemStatus = "status";
    public static final String m_xmlElemSwapItemType = "swapitemtype";
    public static final String m_xmlElemRequestName = "requestname";
    public static final String m_xmlElemAuctionNameName = "auctionname";
    public static final String m_xmlElemAuctionStartTime = "auctionstarttime";
    public static final String m_xmlElemAuctionEndTime = "auctionendtime";
    public static final String m_xmlElemShiftAssignment = "shiftassignment";
    public static final String m_xmlElemTOChoice = "tochoice";
    
    /**
     * Unlike the other tag names this one is upper case; it tags the leading label child of each
     * custom-shift shift element, whose value is a single space.
     */
    public static final String m_xmlElemCSType = "CSTYPE";
    public static final String m_xmlElemDuration = "duration";
    public static final String m_xmlElemShift = "shift";
    public static final String m_xmlElemOvertime = "overtime";
    public static final String m_xmlElemOvertimeBefore = "overtimebefore";
    public static final String m_xmlElemOvertimeAfter = "overtimeafter";
    public static final String m_xmlElemExtensionDuring = "extensionduring";
    public static final String m_xmlElemExtension = "extension";
    public static final String m_xmlElemType = "type";
    /**
     * Used both for the single gap of a before or after extension and for each gap of an extension
     * during the shift.
     */
    public static final String xmlElemGap = "gap";
    public static final String xmlElemMakeUps = "makeups";
    public static final String xmlElemMakeUp = "makeup";
    public static final String m_xmlElemExtensionGap = "extensiongap";

    /**
     * Every recipient's description attributes come from this bundle in the application default
     * locale, not from the recipient's localizer; only the formatted values follow the employee's
     * locale and zone. It is filled by the static initializer, and if that load throws, the class
     * fails to initialize.
     */
    private static ResourceBundle m_rmEjbResBundleInAppDefLocale = null;
    /**
     * Name of the root element created in a fresh document for each recipient who has no message
     * yet; request fragments accumulate beneath it.
     */
    public final static String xmlElementRequestStatusChange = "requeststatuschange";

		static {
        m_rmEjbResBundleInAppDefLocale = null;
        m_rmEjbResBundleInAppDefLocale = DefaultLocalizationManager.getDefaultInstance().getLocalizer().getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
    }
    
		/**
		 * Appends one requestaggregate element under element and fills it, first with the shared
		 * request child and then with the type-specific children. The type branches are tested in
		 * order and only the first match runs, so a request matching none gets just the root and
		 * request children. requestStatus comes from the caller rather than the request, so the
		 * caller decides which status is shown. Returns the new requestaggregate element, to which
		 * callers attach the URL. Every employee ID the builders look up must have a pair in
		 * mapIDToTZLocalizer.
		 */
		public static Element getXMLLocalizedFrag(Element element, RequestAggregate reqAgg, Document doc,
				Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer, String requestStatus) throws Exception 
		{
			if(reqAgg.isFlexTimeRequest())
			{
				// mark the aggregated request as a flex-time request
				reqAgg.getAggregatedRequest().setFieldValue(2, "flex-time");
			}
			
			// The doc argument is passed only when no parent element is given; every call in this
			// class supplies a parent. The description is the localized request type, e.g.
			// "time-off" becomes key TIME_OFF. An unmapped type falls through as its own key, and
			// ResourceBundle.getString throws MissingResourceException if the bundle has no such
			// key.
			Element rootElem  = RequestUtil.createElemAndAppendAsChild(
				element, (element == null) ? doc : null, m_xmlElemRequestAggregate, null,
				m_xmlAttrDescription, 
				m_rmEjbResBundleInAppDefLocale.getString(getBundleKey(reqAgg.getRequestType())));
			
			// The request child is appended before the type-specific children, so it is always the
			// first child inside requestaggregate.
			createAndAppendXMLLocalizedFragForRequest(reqAgg.getAggregatedRequest(), rootElem, mapIDToTZLocalizer, requestStatus);
			
			if (reqAgg.isShiftSwapRequest()) {
				createAndAppendXMLLocalizedFromForSSReq((ShiftSwapRequest)reqAgg, rootElem, mapIDToTZLocalizer);
			} else if (reqAgg.isTimeOffRequest()) {
				createAndAppendXMLLocalizedFromForTOReq((TORequest)reqAgg, rootElem, mapIDToTZLocalizer); 
			} else if (reqAgg.isShiftBidRequest()) {
				createAndAppendXMLLocalizedFromForSBReq((ShiftBidRequest)reqAgg, rootElem, mapIDToTZLocalizer);
			}  else if (reqAgg.isCustShiftRequest()) {
				createAndAppendXMLLocalizedFromForCSReq((CustShiftReq)reqAgg, rootElem, mapIDToTZLocalizer);
			} else if (reqAgg.isFlexTimeRequest()) {			
				createAndAppendXMLLocalizedFromForFlexReq((TORequest)reqAgg, rootElem, mapIDToTZLocalizer);
			}
			return rootElem;			
		}
		
		/**
		 * Function used to replace the request type or status with its respective bundle key.
		 * @param source
		 * Function returns Bundle Key for the respective keys, or source itself if unknown 
		 */
	    public static String getBundleKey(String source) {

			// Matches are exact and case-sensitive, and a null source throws NullPointerException
			// at the first equals. The first block covers request types and the rest cover request
			// statuses, so both share one key namespace.
			if (source.equals("time-off")) {
				return "TIME_OFF";
			}
			if (source.equals("flex-time")) {
				return "FLEX_TIME";
			}
			if (source.equals("shift-swap")) {
				return "SHIFT_SWAP";
			}
			if (source.equals("shift-bid")) {
				return "SHIFT_BID";
			}
			if (source.equals("cust-shift")) {
				return "CUSTOM_SHIFT";
			}

			if (source.equals("pending")) {
				return "STATUS_PENDING";

			}
			if (source.equals("approved")) {
				return "STATUS_APPROVED";

			}
			if (source.equals("denied")) {
				return "STATUS_DENIED";
			}
			if (source.equals("escalated")) {
				return "STATUS_ESCALATED";
			}
			if (source.equals("negotiation")) {
				return "STATUS_NEGOTIATION";
			}
			if (source.equals("tentative")) {
				return "STATUS_TENTATIVE";

			}

			if (source.equals("withdrawn")) {
				return "STATUS_WITHDRAWN";

			}
			if (source.equals("invalid")) {
				return "STATUS_INVALID";

			}
			if (source.equals("waitlist")) {
				return "STATUS_WAITLIST";

			}
			if (source.equals("withdraw-request")) {
				return "STATUS_WITHDRAW_REQUEST";

			}
			if (source.equals("withdraw-reject")) {
				return "STATUS_WITHDRAW_REJECT";

			}
			if (source.equals("withdraw-accept")) {
				return "STATUS_WITHDRAW_ACCEPT";

			}
			if (source.equals("withdraw-cancel")) {
				return "STATUS_WITHDRAW_CANCEL";

			}
			if (source.equals("withdraw-negotiation")) {
				return "STATUS_WITHDRAW_NEGOTIATION";
			}

			return source;
		}
		    
		/**
		 * Shift-bid builder: appends the employee name, the request name, and the auction name
		 * with its start and end, then one shiftassignment element per assignment in the
		 * collection's iteration order. Each time value is the formatted date-time in the
		 * employee's zone, a space, then the formatted name of that zone.
		 */
		private static void createAndAppendXMLLocalizedFromForSBReq(ShiftBidRequest sbReq, Element parentElem, 
						Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) throws Exception { 

			ID sbReqEmpID = sbReq.getEmployeeID();
			TimeZone empTZ = getTimeZone(sbReqEmpID, mapIDToTZLocalizer);
			Localizer userLocalizer = getLocalizer(sbReqEmpID, mapIDToTZLocalizer);
			String empName = RequestUtil.getLocalizedEmpNameByID(sbReqEmpID, userLocalizer);		
			
			RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemEmployeeName, null,
					m_xmlAttrDescription, 
					m_rmEjbResBundleInAppDefLocale.getString("EMPLOYEE"),
					m_xmlAttrValue, empName); 
			
			RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemRequestName, null,
					m_xmlAttrDescription,
					m_rmEjbResBundleInAppDefLocale.getString("REQUEST_NAME"), 
					m_xmlAttrValue, sbReq.getName()); 
			
			RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemAuctionNameName, null,
					m_xmlAttrDescription,
					m_rmEjbResBundleInAppDefLocale.getString("AUCTION_NAME"),
					m_xmlAttrValue, sbReq.getOptMethods().getShiftBidAuction().getName()); 
			
			RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemAuctionStartTime, null,
					m_xmlAttrDescription, 
					m_rmEjbResBundleInAppDefLocale.getString("AUCTION_START"),
                    m_xmlAttrValue, userLocalizer.formatDateTime(
                    	sbReq.getOptMethods().getShiftBidAuction().getStartTime(), empTZ) 
                    + " " + userLocalizer.formatTimeZone(empTZ.getID())	); 
            
			RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemAuctionEndTime, null,
					m_xmlAttrDescription, 
					m_rmEjbResBundleInAppDefLocale.getString("AUCTION_END"),
					m_xmlAttrValue, userLocalizer.formatDateTime(
							sbReq.getOptMethods().getShiftBidAuction().getEndTime(), empTZ) 
							+ " " + userLocalizer.formatTimeZone(empTZ.getID())
            ); 
			
            // Every assignment is built for the requesting employee, so all of them share that
            // employee's zone and localizer.
            Collection shiftAssns = sbReq.getOptMethods().getShiftAssignments();
            Iterator iter =  shiftAssns.iterator();
			while (iter.hasNext()) {
				ShiftAssignment shiftAssn = (ShiftAssignment) iter.next();
				createAndAppendXMLLocalizedFromForShiftAssn(shiftAssn, sbReqEmpID, parentElem, userLocalizer, 
							mapIDToTZLocalizer);
			}		
		}	
		
		/**
		 * Returns the employee's localizer, falling back to the default localization manager's
		 * localizer when the pair's second half is null. The map must hold a pair for the ID: a
		 * missing entry leaves pair null and the next line throws NullPointerException.
		 */
		private static Localizer getLocalizer(ID id, Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) {
			Pair<TimeZone, Localizer> pair = mapIDToTZLocalizer.get(id);
			Localizer lz =  pair.getSecond();
			if (lz == null) {
				lz = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
			}
			return lz;
		}
		
		/**
		 * The same lookup for the zone, falling back to the JVM default time zone when the first
		 * half is null; the ID must likewise be present in the map.
		 */
		private static TimeZone getTimeZone(ID id, Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) {
			Pair<TimeZone, Localizer> pair = mapIDToTZLocalizer.get(id);
			TimeZone tz =  pair.getFirst();
			if (tz == null) {
				tz = TimeZone.getDefault();
			}
			return tz;
		}
		
		/**
		 * Appends a shiftassignment element with start and end children, both formatted with the
		 * zone and localizer fetched from the map by empID.
		 */
		private static Element createAndAppendXMLLocalizedFromForShiftAssn(ShiftAssignment shiftAssn, ID empID, Element parentElem, 
				Localizer localizer, Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer){ 
	        Element shiftAssnElem = RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemShiftAssignment, null);
	        TimeZone empTZ = getTimeZone(empID, mapIDToTZLocalizer);
	        Localizer userLocalizer = getLocalizer(empID, mapIDToTZLocalizer);
	        
	        RequestUtil.createElemAndAppendAsChild(shiftAssnElem, null, m_xmlElemStartTime, null, 
	        		m_xmlAttrDescription,
	        		m_rmEjbResBundleInAppDefLocale.getString("SHIFT_START_TIME"), 
	        		m_xmlAttrValue, userLocalizer.formatDateTime(
	        				shiftAssn.getStartTime(), empTZ)
	                        + " " + userLocalizer.formatTimeZone(empTZ.getID() ) ); 
	        
	        RequestUtil.createElemAndAppendAsChild(shiftAssnElem, null, m_xmlElemEndTime, null,
	        		m_xmlAttrDescription,
	        		m_rmEjbResBundleInAppDefLocale.getString("SHIFT_END_TIME"),
                    m_xmlAttrValue, userLocalizer.formatDateTime(
                    		shiftAssn.getEndTime(), empTZ)
                    + " " + userLocalizer.formatTimeZone(empTZ.getID() ) ); 
	        
	        return shiftAssnElem;
		}

		/**
		 * Time-off builder: appends the employee name and the time-off activity name, then one
		 * tochoice element per choice from getTOChoicesAdjustedForCalculatedVto, in that
		 * collection's order.
		 */
		private static void createAndAppendXMLLocalizedFromForTOReq(TORequest toReq, Element parentElem
				, Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) throws Exception { 

			ID toReqEmpID = toReq.getEmployeeID();
			Localizer userLocalizer = getLocalizer(toReqEmpID, mapIDToTZLocalizer);
			String empName = RequestUtil.getLocalizedEmpNameByID(toReqEmpID, userLocalizer);
			String actName = RequestUtil.getActivityNameByID(toReq.getTimeOffType());

			RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemEmployeeName, null, 
					m_xmlAttrDescription, 
					m_rmEjbResBundleInAppDefLocale.getString("EMPLOYEE"), 
					m_xmlAttrValue, empName); 
			
			RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemActivity, null,
					m_xmlAttrDescription,
					m_rmEjbResBundleInAppDefLocale.getString("TIME_OFF_TYPE"),
					m_xmlAttrValue, actName); 
            
            Collection<TOChoice> toChoices = toReq.getTOChoicesAdjustedForCalculatedVto();
            // A choice is labelled approved only when both the whole request and that choice are
            // approved. For example, a pending request with an approved choice is labelled
            // WAITLISTED_CHOICE if the choice is waitlisted, else CHOICE.
            boolean isRequestApproved = toReq.isApproved();
            for (TOChoice toChoice : toChoices) {
                createAndAppendXMLLocalizedFromForTOChoice(toChoice, 
                		toReqEmpID, (isRequestApproved && toChoice.isApproved()), parentElem, userLocalizer,
                        mapIDToTZLocalizer);
            }
		}
		
        /**
         * Flex-time builder: writes the whole time-off part first, then one makeups element. For
         * every flex makeup, in order, that element gets a makeup child for the extension before,
         * for each gap, and for the extension after. Times come from minute arithmetic on one
         * Calendar in the employee's zone. Each block resets the Calendar with setTime before
         * adding, so blocks do not affect each other.
         */
        private static void createAndAppendXMLLocalizedFromForFlexReq(TORequest toReq, Element parentElem, 
				Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) throws Exception {
        	
            createAndAppendXMLLocalizedFromForTOReq(toReq, parentElem, mapIDToTZLocalizer);
            
            Element makeUpsElem = RequestUtil.createElemAndAppendAsChild(parentElem, null, xmlElemMakeUps, null);        
            ID empID = toReq.getEmployeeID(); 
            TimeZone empTZ = getTimeZone(empID, mapIDToTZLocalizer);
            Localizer userLocalizer = getLocalizer(empID, mapIDToTZLocalizer);
            Calendar cal = Calendar.getInstance(empTZ);
    		for(FlexRequestMakeup makeup : toReq.getFlexRequestMakeupList()) {
    			//Create extensionBefore make up object if present
    			if(makeup.getExtBeforeActivityID() != null) {					
    				ID activityId = makeup.getExtBeforeActivityID();
    				cal.setTime(makeup.getShiftStartTime());  //get the shift's start time
    				// The before-extension ends gap minutes before the shift starts and lasts
    				// duration minutes, so start = shift start − (gap + duration). E.g. with start
    				// 09:00, gap 15 and duration 60 it runs from 07:45 to 07:45 + 60 = 08:45.
    				cal.add(Calendar.MINUTE, -(makeup.getExtBeforeGap()+makeup.getExtBeforeDuration()));    				
    				Date start = cal.getTime();
    				cal.add(Calendar.MINUTE, makeup.getExtBeforeDuration());
    				Date end = cal.getTime();
               	    createAndAppendXMLLocalizedFromForMakeUp(activityId, start, end, makeUpsElem, userLocalizer, empTZ, userLocalizer);
    			}
    			
    			//Create gap makeups if present
    			for(FlexReqMakeupGap gapMakeups : makeup.getFlexReqMakeupGaps()){
    				ID activityId = gapMakeups.getExtGapActivityID();
    				// For a gap makeup the gap is counted forward from the gap's start: gap start
    				// 12:00, gap 10 and duration 30 give 12:10 to 12:40.
    				cal.setTime(gapMakeups.getExtGapStartTime()); //get the gap's start time
    				cal.add(Calendar.MINUTE, gapMakeups.getExtGapGap());  				
    				Date start = cal.getTime();
    				cal.add(Calendar.MINUTE, gapMakeups.getExtGapDuration());
    				Date end = cal.getTime();
                	createAndAppendXMLLocalizedFromForMakeUp(activityId, start, end, makeUpsElem, userLocalizer, empTZ, userLocalizer);
    			}
    			//Create extensionAfter make up object if present
            	if(makeup.getExtAfterActivityID() != null) {
            		ID activityId = makeup.getExtAfterActivityID();
            		// The after-extension starts gap minutes after the shift ends: shift end
            		// 17:00, gap 5 and duration 45 give 17:05 to 17:50.
            		cal.setTime(makeup.getShiftEndTime()); //get the shift's end time
       				cal.add(Calendar.MINUTE, makeup.getExtAfterGap());  				
       				Date start = cal.getTime();
       				cal.add(Calendar.MINUTE, makeup.getExtAfterDuration());
       				Date end = cal.getTime();
       				createAndAppendXMLLocalizedFromForMakeUp(activityId, start, end, makeUpsElem, userLocalizer, empTZ, userLocalizer);
            	}
    		}
		
        }
        
        /**
         * Appends a makeup element with start, end and activity children. Only userLocalizer
         * formats values, and every caller passes the same localizer for both localizer
         * parameters.
         */
        private static void createAndAppendXMLLocalizedFromForMakeUp(ID activityId, Date start, Date end, Element parentElem
        		,Localizer localizer, TimeZone empTZ, Localizer userLocalizer) 
        	throws BbmObjectNotFoundException, BbmEJBCreateException, BbmFinderException, RemoteException{
            	
        		// The activity name is looked up before any element is created, so a failed lookup
        		// throws with nothing appended for this makeup.
        		String actName = RequestUtil.getActivityNameByID(activityId);                        
        		Element makeUpElem = RequestUtil.createElemAndAppendAsChild(parentElem, null, xmlElemMakeUp, null, m_xmlAttrDescription,                        				
        				m_rmEjbResBundleInAppDefLocale.getString("FLEX_MAKEUP"));
                
                RequestUtil.createElemAndAppendAsChild(makeUpElem, null, m_xmlElemStartTime, null, m_xmlAttrDescription,
                		m_rmEjbResBundleInAppDefLocale.getString("FLEX_MAKEUP_START_TIME"), m_xmlAttrValue, 
                	            userLocalizer.formatDateTime(start, empTZ) + " " 
                		                + userLocalizer.formatTimeZone(empTZ.getID()));          

                RequestUtil.createElemAndAppendAsChild(makeUpElem, null, m_xmlElemEndTime, null, m_xmlAttrDescription,
                		m_rmEjbResBundleInAppDefLocale.getString("FLEX_MAKEUP_END_TIME"), m_xmlAttrValue, 
                  	            userLocalizer.formatDateTime(end, empTZ) + " " 
                	            + userLocalizer.formatTimeZone(empTZ.getID()));
                
                RequestUtil.createElemAndAppendAsChild(makeUpElem, null, m_xmlElemActivity, null, m_xmlAttrDescription,
                		m_rmEjbResBundleInAppDefLocale.getString("FLEX_MAKEUP_ACTIVITY"), m_xmlAttrValue, actName);          
        }

        /**
         * Custom-shift builder: appends the employee, the localized request subtype, and the
         * display range start and end. It then adds optional sections: the shift when the request
         * names one, and extension elements before, during and after when present. The section
         * order is fixed: shift, before, during, after.
         */
        private static void createAndAppendXMLLocalizedFromForCSReq(CustShiftReq csr, Element parentElem,
                Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) throws Exception {

            ID empID = csr.getEmployeeID();
            TimeZone empTZ = getTimeZone(empID, mapIDToTZLocalizer);
            Localizer userLocalizer = getLocalizer(empID, mapIDToTZLocalizer);
            String empName = RequestUtil.getLocalizedEmpNameByID(empID, userLocalizer);

            RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemEmployeeName, null, m_xmlAttrDescription,
                    m_rmEjbResBundleInAppDefLocale.getString("EMPLOYEE"), m_xmlAttrValue, empName);
            // CustomShiftEJBUtil maps the subtype to a bundle key, which is then resolved in the
            // default-locale bundle.
            String reqSubType = m_rmEjbResBundleInAppDefLocale.getString(CustomShiftEJBUtil
                    .getRequestSubTypeStringKey(csr.getSubType()));
            RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemRequestType, null, m_xmlAttrDescription,
                    m_rmEjbResBundleInAppDefLocale.getString("REQUEST_TYPE_LABEL"), m_xmlAttrValue, reqSubType);

            RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemStartTime, null, m_xmlAttrDescription,
                    m_rmEjbResBundleInAppDefLocale.getString("REQUEST_START_DATE"), m_xmlAttrValue, userLocalizer
                            .formatDateTime(csr.getCSRequestDisplayRange().getStartDate(), empTZ)
                            + " " + userLocalizer.formatTimeZone(empTZ.getID()));
            RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemEndTime, null, m_xmlAttrDescription,
                    m_rmEjbResBundleInAppDefLocale.getString("REQUEST_END_DATE"), m_xmlAttrValue, userLocalizer
                            .formatDateTime(csr.getCSRequestDisplayRange().getEndDate(), empTZ) + " "
                            + userLocalizer.formatTimeZone(empTZ.getID()));
            
			ID shiftID = csr.getShiftID();

            // The shift section is written only when the request refers to a shift.
            if (shiftID != null) {				
				createAndAppendXMLLocalizedShiftElementForCSReq(csr, parentElem, empTZ, userLocalizer);
			}	
			
			// Before and after share one builder chosen by the boolean flag; during uses its own
			// builder because it lists gaps.
			if (hasExtBefore(csr)) {
				createAndAppendXMLLocalizedOvertimeElementForCSReq(csr, parentElem, userLocalizer, true);
			}
			
			if (hasExtDuring(csr)) {
				createAndAppendXMLLocalizedExtDuringElementForCSReq(csr, parentElem, empTZ, userLocalizer);
			}
			
			if (hasExtAfter(csr)) {
				createAndAppendXMLLocalizedOvertimeElementForCSReq(csr, parentElem, userLocalizer, false);
			}			
        } 
        
        // Append a link to the web page showing the request to parentElem.
        public static void createAndAppendXMLLocalizedFragForRequestURL(Element parentElem, RequestAggregate reqAgg, 
        			boolean isSupervisor) throws Exception {
            
            // Supervisors and employees land on different screens. The query also carries the
            // request ID and type, e.g. a supervisor link for a time-off request uses handler
            // "signin" and query "screen=AGENTS_REQUESTS&reqID=<id>&requestType=time-off".
            String screen = null;
            if(isSupervisor) {
                screen = "screen=AGENTS_REQUESTS";
            }
            else {
                screen = "screen=MYSCHEDULE_REQUESTS";
            }
            String url = NetworkUtil.createURLToWebServerWithRequestHandler("signin", 
            		screen + "&reqID=" + reqAgg.getID().toString() + "&requestType=" + reqAgg.getRequestType());
            RequestUtil.createElemAndAppendAsChild(parentElem, null, "url", null, 
                    m_xmlAttrDescription, 
                    m_rmEjbResBundleInAppDefLocale.getString("VIEW_REQUEST"),
                    m_xmlAttrValue, url);
        } 
		
        /**
         * Appends a tochoice element whose value is the employee's rank for the choice, as a
         * string, with start and end children. Label priority is approved first, then waitlisted,
         * then plain choice.
         */
        private static void createAndAppendXMLLocalizedFromForTOChoice(TOChoice toChoice, ID empID, boolean isApproved, 
        		Element parentElem, Localizer localizer, Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) 
        {
            TimeZone empTZ = getTimeZone(empID, mapIDToTZLocalizer);
            Localizer userLocalizer = getLocalizer(empID, mapIDToTZLocalizer);
            
			String choiceDescription = null;
			if(isApproved) {
				choiceDescription = m_rmEjbResBundleInAppDefLocale.getString("APPROVED_CHOICE"); 
			}else if(toChoice.isWaitlist()) {
				choiceDescription = m_rmEjbResBundleInAppDefLocale.getString("WAITLISTED_CHOICE");
			}else {
				choiceDescription = m_rmEjbResBundleInAppDefLocale.getString("CHOICE");
			}
			
            Element toChoiceElem = 
            	RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemTOChoice, null,
            			m_xmlAttrDescription, 
            			choiceDescription,
            			m_xmlAttrValue, String.valueOf(toChoice.getUserRank())); 
		
			RequestUtil.createElemAndAppendAsChild(toChoiceElem, null, m_xmlElemStartTime, null,
					m_xmlAttrDescription, 
					m_rmEjbResBundleInAppDefLocale.getString("START_TIME"),
					m_xmlAttrValue, userLocalizer.formatDateTime(
							toChoice.getStartDate(), empTZ) 
							+ " " + userLocalizer.formatTimeZone(empTZ.getID())
					); 
            
			RequestUtil.createElemAndAppendAsChild(toChoiceElem, null, m_xmlElemEndTime, null,
					m_xmlAttrDescription, 
					m_rmEjbResBundleInAppDefLocale.getString("END_TIME"),
                    m_xmlAttrValue, userLocalizer.formatDateTime(
                    		toChoice.getEndDate(), empTZ) 
                            + " " + userLocalizer.formatTimeZone(empTZ.getID())
                    ); 
        }
        
        /**
         * Shift-swap builder: appends the swap type, then one shiftswapitem per item in list
         * order. Each item is formatted with its own employee's zone and localizer, so the map
         * needs an entry for every swap participant, not only the requester.
         */
        private static void createAndAppendXMLLocalizedFromForSSReq(ShiftSwapRequest ssReq, Element parentElem,
					Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) throws Exception { 
			
            // An unknown swap type yields an empty value, as getLocalizationSwapType returns ""
            // for it.
            RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemSwapType, null,
            		m_xmlAttrDescription, 
            		m_rmEjbResBundleInAppDefLocale.getString("SWAP_TYPE"), 
            		m_xmlAttrValue, getLocalizationSwapType(ssReq.getSwapType()) ); 
            
			List ssItems = ssReq.getShiftSwapItems();
			Iterator iter =  ssItems.iterator();
			while (iter.hasNext()) {
				ShiftSwapItem ssItem = (ShiftSwapItem)iter.next();
				createAndAppendXMLLocalizedFragForSSItem(parentElem, ssItem, mapIDToTZLocalizer);
			}
		}
		

		/**
		 * Appends the request element shared by all types: the submission time in the employee's
		 * zone and the status label. The status passes through getBundleKey and then the bundle,
		 * e.g. "approved" becomes STATUS_APPROVED and then its localized text.
		 */
		private static void createAndAppendXMLLocalizedFragForRequest(Request req,
				Element parentElem, Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer
				, String requestStatus) {
			
			ID empID = req.getEmployeeID();
			TimeZone empTZ = getTimeZone(empID, mapIDToTZLocalizer);
			Localizer userLocalizer = getLocalizer(empID, mapIDToTZLocalizer);

            Element reqElem = RequestUtil.createElemAndAppendAsChild(parentElem, null, 
            		m_xmlElemRequest, null);
            
            RequestUtil.createElemAndAppendAsChild(reqElem, null, m_xmlElemSubmittedOn, null,
            		m_xmlAttrDescription, 
            		m_rmEjbResBundleInAppDefLocale.getString("SUBMITTED_ON"),
            		m_xmlAttrValue, userLocalizer.formatDateTime(
                    req.getSubmittedOn(), empTZ) 
                    + " " + userLocalizer.formatTimeZone(empTZ.getID())); 

            RequestUtil.createElemAndAppendAsChild(reqElem, null, m_xmlElemStatus, null,
            		m_xmlAttrDescription, 
            		m_rmEjbResBundleInAppDefLocale.getString("STATUS"),
            		m_xmlAttrValue, m_rmEjbResBundleInAppDefLocale.getString(getBundleKey(requestStatus))); 
		}


		/**
		 * Returns the new shiftswapitem element, holding employee, start, end and item type
		 * children.
		 */
		private static Element createAndAppendXMLLocalizedFragForSSItem(Element parentElem,
					ShiftSwapItem ssItem, Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer)  throws Exception { 
			ID empID = ssItem.getEmployeeID();
			TimeZone empTZ = getTimeZone(empID, mapIDToTZLocalizer);
			Localizer userLocalizer = getLocalizer(empID, mapIDToTZLocalizer);
			String empName = RequestUtil.getLocalizedEmpNameByID(empID, userLocalizer);
			
			Element ssitemElem = RequestUtil.createElemAndAppendAsChild(parentElem, null
					, "shiftswapitem", null);        
            RequestUtil.createElemAndAppendAsChild(ssitemElem, null, m_xmlElemEmployeeName, null, 
            		m_xmlAttrDescription, 
            		m_rmEjbResBundleInAppDefLocale.getString("EMPLOYEE"), 
            		m_xmlAttrValue, empName); 
            
            RequestUtil.createElemAndAppendAsChild(ssitemElem, null, m_xmlElemStartTime, 
            		null, 
            		m_xmlAttrDescription,
                    m_rmEjbResBundleInAppDefLocale.getString("SHIFT_START"),
                    m_xmlAttrValue, userLocalizer.formatDateTime(	ssItem.getStartDate(), empTZ) 
                    + " " + userLocalizer.formatTimeZone(empTZ.getID())
            ); 
            
            RequestUtil.createElemAndAppendAsChild(ssitemElem, null, m_xmlElemEndTime, null, 
            		m_xmlAttrDescription, 
					m_rmEjbResBundleInAppDefLocale.getString("SHIFT_END"), 
					m_xmlAttrValue, userLocalizer.formatDateTime(ssItem.getEndDate(), empTZ) 
					+ " " + userLocalizer.formatTimeZone(empTZ.getID())
					); 
            
            RequestUtil.createElemAndAppendAsChild(ssitemElem, null, m_xmlElemSwapItemType, 
            		null, 
            		m_xmlAttrDescription, 
					m_rmEjbResBundleInAppDefLocale.getString("SWAP_ITEM_TYPE"),
					m_xmlAttrValue, getLocalizationShiftSwapType(ssItem.getShiftType())
                       ); 
            return ssitemElem;
		}

	/**
	 * Builds or extends the message for each recipient and returns messageMap itself, changed in
	 * place. Keys are employee IDs, or the special-target string. A message already in the map
	 * gets another requestaggregate under its existing root, so calling once per request lets a
	 * recipient's message accumulate several requests. The map comes back unchanged when there are
	 * no affected objects or no delivery for the requested medium.
	 */
	public static HashMap getCustomizedMessagesMap(
		NotifyRule rule, 
		ActionDetail actionDetail,
		WorkResourceManager wrm, 
		RequestAggregate reqAgg, 
		Element rootElem, 
		DocumentBuilder parser,
		HashMap messageMap,
		Localizer localizer,
		Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer,
		String requestStatus,
		boolean isEmailDelivery) 
	throws 
		BbmFinderException, 
		RemoteException, 
		IOException,
		SAXException,
		CoreFinderException,
		Exception
	{
		if ( actionDetail == null || 
			 actionDetail.getObjects().isEmpty() ) {
			return messageMap;
		}

		HashMap mapCustomizedMsg = messageMap;

		Collection deliveries = rule.getDeliveryConfiguration();

		NotifyRuleDelivery delivery = null;
		NotifyMessageTarget target = null;
		// The first delivery whose medium matches the channel wins: email when isEmailDelivery is
		// true, popup otherwise. Any later deliveries are not looked at.
		for (Iterator i = deliveries.iterator(); i.hasNext(); ) {
			delivery = (NotifyRuleDelivery)i.next();

			if ( delivery.getDeliveryMediaID().equals(NotifyDeliveryMedia.NOTIFY_DELIVERY_MEDIA_EMAIL_ID) &&
				 isEmailDelivery ) {
				target = delivery.getNotifyMessageTarget();
				break;
			}
			
			if ( delivery.getDeliveryMediaID().equals(NotifyDeliveryMedia.NOTIFY_DELIVERY_MEDIA_POPUP_ID) &&
				 !isEmailDelivery ) {
				target = delivery.getNotifyMessageTarget();
				break;
			}
		}
		
		if ( target == null ) {
			return mapCustomizedMsg;
		}
			
		UserManager userManager = CoreManagerFactory.getUserManager(false);

		// Map employees to employee names...
		wrm.getEmployeeNamesByIDs(actionDetail.getObjects());

		// Every affected employee gets the fragment and the employee-screen link; no privilege
		// check is made for them.
		if ( target.isEmployeeNotified() ) {

			ID workResourceID = null;
			Iterator it = actionDetail.getObjects().iterator();
			while ( it.hasNext() ) {
				workResourceID = (ID)it.next();
				
				// A fresh document with a requeststatuschange root is made only for a first-time
				// recipient. The root, not the fragment, is stored, so later requests are appended
				// beside earlier ones.
				Element existingActionDetailForEmployee = (Element)mapCustomizedMsg.get(workResourceID); 
				if ( existingActionDetailForEmployee == null ) {
					Document doc = parser.newDocument();
					existingActionDetailForEmployee = doc.createElement(xmlElementRequestStatusChange);
					doc.appendChild(existingActionDetailForEmployee);
				}

				Element thisDetail = getXMLLocalizedFrag(existingActionDetailForEmployee, reqAgg, null
						, mapIDToTZLocalizer, requestStatus);				
				
				createAndAppendXMLLocalizedFragForRequestURL(thisDetail, reqAgg, false);
				mapCustomizedMsg.put(workResourceID, existingActionDetailForEmployee);
			}
		}

		if (target.isManagerNotified()) {
		
			// mapEmployees maps each worker ID to the ID of that worker's reporting supervisor.
			HashMap mapEmployees = wrm.getEmployeesReportingSupervisors(actionDetail.getObjects(), null);

			boolean isNotified = false;
			ID oldSupervisorID = null;

			ID workResourceID = null;
			Iterator it = actionDetail.getObjects().iterator();
			while ( it.hasNext() ) {
				workResourceID = (ID)it.next();
			
				ID supervisorID = (ID)mapEmployees.get(workResourceID);
				// Only back-to-back workers sharing a supervisor are collapsed. For workers A, B
				// and C with supervisors S, S and T, S is handled for A, skipped for B, and T is
				// handled for C. If S came back after T, it would be handled again and get another
				// fragment.
				if ( isNotified && oldSupervisorID != null ) {
					if ( oldSupervisorID.equals(supervisorID) ) {
						continue;
					}
				}
				
				// The last supervisor is recorded before the null and self checks; a self-supervised
				// worker records none, so it does not hide the next worker's supervisor.
				oldSupervisorID = workResourceID.equals(supervisorID) ? null : supervisorID;
				isNotified = true;
			
				// Workers with no supervisor, or who are their own supervisor, add nothing here.
				if ( supervisorID == null || 
					 workResourceID.equals(supervisorID) ) {
					continue;
				}
				
				Element existingActionDetailForSupervisor = (Element)mapCustomizedMsg.get(supervisorID); 
				if ( existingActionDetailForSupervisor == null ) {
					Document doc = parser.newDocument();
					existingActionDetailForSupervisor = doc.createElement(xmlElementRequestStatusChange);
					doc.appendChild(existingActionDetailForSupervisor);
				}
				
				Element thisDetail = getXMLLocalizedFrag(existingActionDetailForSupervisor, reqAgg, null, mapIDToTZLocalizer
						, requestStatus);	

				// The supervisor-screen link is added only for a supervisor user holding the view
				// privilege for this request type; the fragment itself is added either way.
				User supervisor = userManager.getUserByEmployeeID(supervisorID);
				if ( supervisor != null && isAuthorized(supervisor, reqAgg) ) {
					createAndAppendXMLLocalizedFragForRequestURL(thisDetail, reqAgg, true);
				}			

				mapCustomizedMsg.put(supervisorID, existingActionDetailForSupervisor);
			}
		}
	
		// Additional recipients are users holding the target's role directly on the rule's scope,
		// plus users listed by ID. The set drops duplicates between the two sources, and users
		// without an employee ID are skipped.
		HashSet setEmployeeIDs = new HashSet();

		// get any additional target users for notification...
		ID roleID = target.getRoleID();
		Collection listUsers = null;
		if ( roleID != null ) {
			// Get the users having this role directly on the rule's scope...
			ArrayList scopes = new ArrayList(1);
			scopes.add(rule.getScopeID());
			// The scope list holds only the rule's scope; the short value 2 is passed to the user
			// manager as given.
			listUsers = userManager.getUsersHavingRoleDirectlyOnScope(roleID, scopes, (short) 2);
			Iterator it = listUsers.iterator();
			while (it.hasNext()) {
				User user = (User)it.next();
				ID employeeID = user.getEmployeeID();
				if ( employeeID == null ) {
					continue;
				}
				
				setEmployeeIDs.add(employeeID);
			}

		}

		Collection listUserIDs = target.getUserIDs();
		if ( !listUserIDs.isEmpty() ) {
			// Only the returned map's values, the User objects, are read here.
			HashMap mapUsers = userManager.getUsersByIDs(listUserIDs);
			Iterator it = mapUsers.values().iterator();
			while (it.hasNext()) {
				User user = (User)it.next();
				ID employeeID = user.getEmployeeID();
				if ( employeeID == null ) {
					continue;
				}
				
				setEmployeeIDs.add(employeeID);
			}
		}

		// Additional users are treated like supervisors: they always get the fragment, and get the
		// supervisor-screen link only when authorized. An ID that was already an employee or
		// supervisor key gets one more requestaggregate under the same root. The order follows
		// HashSet iteration and is unspecified.
		if ( !setEmployeeIDs.isEmpty() ) {
			// If we have a non-empty list, set the additional users to be notified...
			ID workResourceID = null;
			Iterator it = setEmployeeIDs.iterator();
			while (it.hasNext()) {
				workResourceID = (ID) it.next();

				Element existingActionDetailForAddtionalUser = (Element) mapCustomizedMsg.get(workResourceID);
				if (existingActionDetailForAddtionalUser == null) {
					Document doc = parser.newDocument();
					existingActionDetailForAddtionalUser = doc.createElement(xmlElementRequestStatusChange);
					doc.appendChild(existingActionDetailForAddtionalUser);
				}
				
				Element thisDetail = getXMLLocalizedFrag(existingActionDetailForAddtionalUser, reqAgg, null, mapIDToTZLocalizer
						, requestStatus);				

				User additionalUser = userManager.getUserByEmployeeID(workResourceID);
				if (additionalUser != null && isAuthorized(additionalUser, reqAgg)) {
					createAndAppendXMLLocalizedFragForRequestURL(thisDetail , reqAgg, true);
				}
				mapCustomizedMsg.put(workResourceID, existingActionDetailForAddtionalUser);
			}
		}
		
		// The special-target string itself is the map key, and its message gets the fragment
		// without any link.
		String specialTarget = target.getSpecialTargets();
		// Only do this work if we have a non-null and non-empty specialTarget string...
		if ( specialTarget != null && specialTarget.length() > 0 ) {

			Element existingActionDetailForSpecialTarget = (Element)mapCustomizedMsg.get(specialTarget);
			if (existingActionDetailForSpecialTarget == null) {
				Document doc = parser.newDocument();
				existingActionDetailForSpecialTarget = doc.createElement(xmlElementRequestStatusChange);
				doc.appendChild(existingActionDetailForSpecialTarget);
			}

			getXMLLocalizedFrag(existingActionDetailForSpecialTarget, reqAgg, null, mapIDToTZLocalizer, requestStatus);
			mapCustomizedMsg.put(specialTarget, existingActionDetailForSpecialTarget);
		}
		
		return mapCustomizedMsg;
	}
	
	/**
	 * Parses the string with the DOMParser bundled in WebLogic and returns the document's root
	 * element. External general and parameter entities and external DTD loading are switched off
	 * before parsing. Malformed input throws SAXException.
	 */
	public static Element xmlToElement(String stringXml) throws IOException, SAXException {
			DOMParser parser = new DOMParser();
			// do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	            InputSource source = new InputSource(new StringReader(stringXml));
				parser.parse(source);
				Document doc = parser.getDocument();
				return doc.getDocumentElement();
			
		}
	
	/**
	 * Adds a CUSTOMIZE_MESSAGE child holding the text "yes" to header, unless header already has
	 * such a descendant, so repeated calls add it at most once. Under the DOM rules, doc must be
	 * the document that owns header, or appendChild rejects the new node.
	 */
	private static void appendCustomizedMessageNode(Element header, Document doc)
		throws BbmFinderException, 
			   RemoteException
	{
		NodeList nodeList = header.getElementsByTagName("CUSTOMIZE_MESSAGE");
		if ( nodeList != null && nodeList.getLength() != 0 ) {
			return;
		}
		
		Node childNode = doc.createElement("CUSTOMIZE_MESSAGE");
		Node valueNode = doc.createTextNode("yes");
		childNode.appendChild(valueNode);
		header.appendChild(childNode);
	}
	
    /**
     * True only when the user holds the one view privilege that matches the request type; any
     * other type returns false. E.g. a shift-bid request needs SB_VIEWSHIFTBIDSFOREMP_ID, and a
     * time-off privilege alone does not help for it.
     */
    public static boolean isAuthorized(User user, RequestAggregate reqAgg) {		
        return ((reqAgg.getRequestType().equals("time-off") 
                              && user.isAuthorized(PrivilegeKeys.TOM_VIEWREQUESTSFOREMPLOYEE_ID) )
                || (reqAgg.getRequestType().equals("flex-time") 
                	  && user.isAuthorized(PrivilegeKeys.FT_VIEWREQUESTSFOREMPLOYEE_ID) )
                || (reqAgg.getRequestType().equals("shift-swap") 
                	  && user.isAuthorized(PrivilegeKeys.SS_VIEWREQUESTSFOREMPLOYEE_ID) )
                || (reqAgg.getRequestType().equals("shift-bid")
                	  && user.isAuthorized(PrivilegeKeys.SB_VIEWSHIFTBIDSFOREMP_ID) )
                || (reqAgg.getRequestType().equals("cust-shift")
                	  && user.isAuthorized(PrivilegeKeys.CS_VIEWREQUESTSFOREMPLOYEE_ID) )
                );

    }

	/**
	 * Appends a shift element with a label child keyed by shiftType, then start and end children
	 * in the employee's zone.
	 */
	private static Element createAndAppendXMLLocalizedFragForCSItem( 
			Element parentElem, ShiftAssignment shift, Localizer localizer, 
			Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer, ID empID, String shiftType) 
		throws Exception {
		
       	TimeZone empTZ = getTimeZone(empID, mapIDToTZLocalizer);
       	Localizer userLocalizer = getLocalizer(empID, mapIDToTZLocalizer);

		Element shiftElem = RequestUtil.createElemAndAppendAsChild(
				parentElem, null, m_xmlElemShift, null);
        
		RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemCSType, null,
				m_xmlAttrDescription, m_rmEjbResBundleInAppDefLocale.getString(shiftType),
				m_xmlAttrValue, " " );
        
		RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemStartTime, null, 
				m_xmlAttrDescription,
				m_rmEjbResBundleInAppDefLocale.getString("SHIFT_START"),
				m_xmlAttrValue, userLocalizer.formatDateTime(shift.getStartTime(), empTZ)
				+ " " + userLocalizer.formatTimeZone(empTZ.getID() ) ); 
		
		RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemEndTime, null,
				m_xmlAttrDescription,
				m_rmEjbResBundleInAppDefLocale.getString("SHIFT_END"),
				m_xmlAttrValue, userLocalizer.formatDateTime(shift.getEndTime(), empTZ)
				+ " " + userLocalizer.formatTimeZone(empTZ.getID() ) ); 
		
		return shiftElem;
	}

	/**
	 * Appends a shift element for a custom-shift request with label, start, end, duration, shift
	 * name, activity name and overtime yes/no children. A missing start, end, shift or activity
	 * gives an empty value instead of failing, so the element always has these seven children.
	 */
	private static Element createAndAppendXMLLocalizedShiftElementForCSReq(CustShiftReq csr,
			Element parentElem, TimeZone empTZ, Localizer userLocalizer) throws Exception{
		Element shiftElem = null;
		
		shiftElem =	RequestUtil.createElemAndAppendAsChild(
				parentElem, null, m_xmlElemShift, null);	
					
		RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemCSType, null,
				m_xmlAttrDescription, m_rmEjbResBundleInAppDefLocale.getString("SHIFT"),
				m_xmlAttrValue, " ");	
		

		Date startTime = csr.getShiftStartTime();
		RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemStartTime, null, 
				m_xmlAttrDescription,
				m_rmEjbResBundleInAppDefLocale.getString("SHIFT_START_TIME"),
				m_xmlAttrValue, startTime != null ? userLocalizer.formatDateTime(startTime, empTZ)
				+ " " + userLocalizer.formatTimeZone(empTZ.getID() ) : ""); 		
		
		Date endTime = csr.getShiftEndTime();
		RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemEndTime, null,
				m_xmlAttrDescription,
				m_rmEjbResBundleInAppDefLocale.getString("SHIFT_END_TIME"),
				m_xmlAttrValue, endTime != null ? userLocalizer.formatDateTime(endTime, empTZ)
				+ " " + userLocalizer.formatTimeZone(empTZ.getID() ) : ""); 	

        RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemDuration, null,
                m_xmlAttrDescription, m_rmEjbResBundleInAppDefLocale.getString("DURATION"), m_xmlAttrValue,
                userLocalizer.formatDurationInMins(csr.getShiftDurationinMinutes()));
		// The shift is fetched only to show its name.
		WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager();		
		ID shiftID = csr.getShiftID();

		Shift shift = null;
		if(shiftID != null){
			shift = wrm.getShift(shiftID);
		}
		// This inner child reuses the shift tag inside the outer shift element.
		RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemShift, null,
				m_xmlAttrDescription,
				m_rmEjbResBundleInAppDefLocale.getString("SHIFT"), 
				m_xmlAttrValue, (shift != null) ? shift.getName(): "");
		
        ID activityID = csr.getActivityID();
		RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemActivity, null,
				m_xmlAttrDescription, 
				m_rmEjbResBundleInAppDefLocale.getString("ACTIVITY"),
				m_xmlAttrValue, (activityID != null) ? RequestUtil.getActivityNameByID(activityID) : "" ); 
	
		RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemOvertime,
				null, m_xmlAttrDescription, 
				m_rmEjbResBundleInAppDefLocale.getString("OVERTIME"), 
				m_xmlAttrValue, 
				(csr.isOT() ? userLocalizer.i18n(m_rmEjbResBundleInAppDefLocale, "YES") 
						: userLocalizer.i18n(m_rmEjbResBundleInAppDefLocale, "NO") ) ); 
		
		return shiftElem;
	}
	
	/**
	 * Builds an extension element for the before or after side, chosen by isBefore. It holds a
	 * marker child, then type, activity, duration, gap and overtime children. When hasExtension is
	 * false those five still appear with empty values, so the shape stays the same; callers here
	 * only call it after the matching has-check passes.
	 */
	private static Element createAndAppendXMLLocalizedOvertimeElementForCSReq(CustShiftReq csr,
			Element parentElem, Localizer userLocalizer, boolean isBefore) throws Exception{
		//Note: This method must not be used to construct extension during tags.
		
		boolean hasExtension = (isBefore ? hasExtBefore(csr) : hasExtAfter(csr));
		
		Element extensionElem = null;
		
		extensionElem =	RequestUtil.createElemAndAppendAsChild(
				parentElem, null, m_xmlElemExtension, null);	
		
		String extBeforeOrAfter = (isBefore ? m_xmlElemOvertimeBefore : m_xmlElemOvertimeAfter);
		String bundleKey = (isBefore ? "EXTENSION_BEFORE" : "EXTENSION_AFTER");
		RequestUtil.createElemAndAppendAsChild(extensionElem, null, extBeforeOrAfter, null,
				m_xmlAttrDescription, m_rmEjbResBundleInAppDefLocale.getString(bundleKey),
				m_xmlAttrValue, " ");			
		
		String extName = "";
		if(hasExtension){
			ID otExtensionID = null;
			// The extension is looked up only when its ID is non-null, and its name is shown only
			// when the lookup returns an object; otherwise the type value stays empty.
			otExtensionID = (isBefore ? csr.getExtBeforeID() : csr.getExtAfterID());			
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager();		

			ShiftOTExtension sotExt = null;
			if(otExtensionID != null){
				sotExt = wrm.getShiftOTExtensionByID(otExtensionID);
			}
			if(sotExt != null){
				extName = sotExt.getName();
			}
		}
		
		RequestUtil.createElemAndAppendAsChild(extensionElem, null, m_xmlElemType, null,
				m_xmlAttrDescription, 
				m_rmEjbResBundleInAppDefLocale.getString("TYPE"), 
				m_xmlAttrValue, extName );
		
		String activityName = "";
		if(hasExtension){
			ID extActivityID = (isBefore ? csr.getExtBeforeActivityID() : csr.getExtAfterActivityID());	
			if(extActivityID != null) 
				activityName = RequestUtil.getActivityNameByID(extActivityID);
		}
		
		RequestUtil.createElemAndAppendAsChild(extensionElem, null, m_xmlElemActivity, null,
				m_xmlAttrDescription, 
				m_rmEjbResBundleInAppDefLocale.getString("ACTIVITY"),
				m_xmlAttrValue, activityName); 
	
		String strDuration = "";
		if(hasExtension){
			// Durations are in minutes and rendered by the localizer's formatDurationInMins.
			int extDuration = (isBefore ? csr.getExtBeforeDuration() : csr.getExtAfterDuration());
			strDuration = userLocalizer.formatDurationInMins(extDuration);
		}
		RequestUtil.createElemAndAppendAsChild(extensionElem, null, m_xmlElemDuration, null,
				m_xmlAttrDescription,
				m_rmEjbResBundleInAppDefLocale.getString("DURATION"),
				m_xmlAttrValue, strDuration); 
	
		String strGap = "";
		if(hasExtension){
			int extGap =(isBefore ? csr.getExtBeforeGap() : csr.getExtAfterGap());
			strGap = userLocalizer.formatDurationInMins(extGap);
		}
		RequestUtil.createElemAndAppendAsChild(extensionElem, null, xmlElemGap, null,
				m_xmlAttrDescription,
				m_rmEjbResBundleInAppDefLocale.getString("GAP"),
				m_xmlAttrValue, strGap); 
		
		// Overtime shows the YES or NO text from the default-locale bundle, passed through the
		// user's localizer.
		String strIsOT = "";
		if(hasExtension){
			boolean isOT = (isBefore ? csr.getExtBeforeIsOT() : csr.getExtAfterIsOT());
			strIsOT = (isOT ? userLocalizer.i18n(m_rmEjbResBundleInAppDefLocale, "YES")
					        : userLocalizer.i18n(m_rmEjbResBundleInAppDefLocale, "NO"));
		}
		RequestUtil.createElemAndAppendAsChild(extensionElem, null, m_xmlElemOvertime,
				null, m_xmlAttrDescription, m_rmEjbResBundleInAppDefLocale.getString("OVERTIME"),
				m_xmlAttrValue, strIsOT); 
		
		return extensionElem;	
	}
	
	/**
	 * Builds one extension element for extensions during the shift. For every gap in child
	 * collection 0 it appends, flat under that one element, gap (start–end), type, activity,
	 * duration and extension gap children. A reader must therefore group them five at a time, in
	 * that order.
	 */
	private static Element createAndAppendXMLLocalizedExtDuringElementForCSReq(CustShiftReq csr,
			Element parentElem, TimeZone empTZ, Localizer userLocalizer) throws Exception{
		
		Element extensionElem = null;
		extensionElem =	RequestUtil.createElemAndAppendAsChild(
				parentElem, null, m_xmlElemExtension, null);	
		
		String bundleKey = "EXTENSION_DURING";
		RequestUtil.createElemAndAppendAsChild(extensionElem, null, m_xmlElemExtensionDuring, null,
				m_xmlAttrDescription, m_rmEjbResBundleInAppDefLocale.getString(bundleKey),
				m_xmlAttrValue, " ");			
		
		Collection<CustShiftReqGap> gaps = csr.getChildObjects(0);	
		for(CustShiftReqGap gap : gaps){

			String strGap = "";
			// Only the time of day is shown, formatted with the TIME_FORMAT pattern in the
			// employee's zone and joined as "start - end".
			String start = userLocalizer.formatDate(
					new LocalDate(gap.getExtGapStartTime(), empTZ), "TIME_FORMAT");
			String end =userLocalizer.formatDate(
					new LocalDate(gap.getExtGapEndTime(), empTZ), "TIME_FORMAT");
			strGap = start + " - " + end;
			
			RequestUtil.createElemAndAppendAsChild(extensionElem, null, xmlElemGap, null,
					m_xmlAttrDescription,
					m_rmEjbResBundleInAppDefLocale.getString("GAP"),
					m_xmlAttrValue, strGap); 
			
			String extName = "";
			ID otExtensionID = gap.getShiftOTGapID();			
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager();		
			
			ShiftOTExtension sotExt = null;
			if(otExtensionID != null){
				sotExt = wrm.getShiftOTExtensionByID(otExtensionID);
			}
			if(sotExt != null){
				extName = sotExt.getName();
			}
			
			RequestUtil.createElemAndAppendAsChild(extensionElem, null, m_xmlElemType, null,
					m_xmlAttrDescription, 
					m_rmEjbResBundleInAppDefLocale.getString("TYPE"), 
					m_xmlAttrValue, extName );
			
			String activityName = RequestUtil.getActivityNameByID(gap.getExtGapActivityID());
			
			RequestUtil.createElemAndAppendAsChild(extensionElem, null, m_xmlElemActivity, null,
					m_xmlAttrDescription,
					m_rmEjbResBundleInAppDefLocale.getString("ACTIVITY"),
					m_xmlAttrValue, activityName);

			RequestUtil.createElemAndAppendAsChild(extensionElem, null, m_xmlElemDuration, null,
					m_xmlAttrDescription,
					m_rmEjbResBundleInAppDefLocale.getString("DURATION"),
					m_xmlAttrValue, userLocalizer.formatDurationInMins(gap.getExtGapDuration()));
			
			
			RequestUtil.createElemAndAppendAsChild(extensionElem, null, m_xmlElemExtensionGap,
					null, m_xmlAttrDescription, m_rmEjbResBundleInAppDefLocale.getString("EXTENSION_GAP"),
					m_xmlAttrValue, userLocalizer.formatDurationInMins(gap.getExtGapGap()));			
		}
					
		return extensionElem;
	}
	
	/**
	 * True only when there is both a non-zero duration and an activity ID; a zero-minute extension
	 * with an activity counts as none.
	 */
	private static boolean hasExtBefore(CustShiftReq csr){
		if(csr.getExtBeforeDuration() != 0 && csr.getExtBeforeActivityID() != null)
			return true;		  
		return false;
	
	}
	
	/**
	 * Child collection 0 holds the during-shift gaps, the same collection the during builder
	 * iterates.
	 */
	private static boolean hasExtDuring(CustShiftReq csr){
		return !(csr.getChildObjects(0).isEmpty());
	}
	
	/**
	 * Applies the same test as hasExtBefore to the after side, and is public so other classes can
	 * call it.
	 */
	public static boolean hasExtAfter(CustShiftReq csr){		
       	if(csr.getExtAfterDuration() != 0 && csr.getExtAfterActivityID() != null)
    		return true;		  
    	return false;
    }
	
	/**
	 * Maps "one-way" and "two-way" to their labels. Any other value returns an empty string, and a
	 * null throws NullPointerException.
	 */
	public static String getLocalizationSwapType(String swapType){
		String i18NSwapType = "";
		if(swapType.equals("one-way")) {
			i18NSwapType = m_rmEjbResBundleInAppDefLocale.getString("SWAPTYPE_ONEWAY");
		}else if(swapType.equals("two-way")) {
			i18NSwapType = m_rmEjbResBundleInAppDefLocale.getString("SWAPTYPE_TWOWAY");
		}
		
		return i18NSwapType;
	}


	/**
	 * Maps an item's shift type: "shift" to SHIFTTYPE_SHIFT and "time-off" to SHIFTTYPE_DAYOFF.
	 * Any other value returns an empty string.
	 */
	public static String getLocalizationShiftSwapType(String shiftSwapType) {
		String i18NShiftSwapType = "";
		if(shiftSwapType.equals("shift")) {
			i18NShiftSwapType = m_rmEjbResBundleInAppDefLocale.getString("SHIFTTYPE_SHIFT");
		}else if(shiftSwapType.equals("time-off")){
			i18NShiftSwapType = m_rmEjbResBundleInAppDefLocale.getString("SHIFTTYPE_DAYOFF");
		}
		
		return i18NShiftSwapType;
	}
}
