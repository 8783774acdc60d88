/*
 * Builds localized DOM fragments that describe a scheduling request aggregate (time-off,
 * flex-time, shift swap, shift bid or custom shift) for notification messages, and gathers them
 * per recipient. getXMLLocalizedFrag appends a requestaggregate element. It writes a common
 * request block into it and then hands off to one type-specific builder. Each child element gets a
 * description attribute taken from a single bundle loaded at class initialization, and a value
 * attribute formatted with the relevant employee's Localizer and TimeZone from the caller's map.
 * getCustomizedMessagesMap finds the rule's email or popup target. For each employee, supervisor,
 * role member, additional user and special target it reuses or creates a requeststatuschange root
 * in a shared map, appends a fragment, and adds a view-request URL where allowed. The other public
 * helpers map type and status names to bundle keys or text, check view privileges and parse XML
 * strings.
 */
package com.obritix.ejb.rm.notification.util;

import com.obritix.common.datatypes.ID;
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
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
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
 * All members are static, so the class keeps no per-call state; the only shared state is the
 * bundle loaded once in the static initializer and read by every builder.
 */
public class NotificationUtil {
  //XML tags
  public static final String m_xmlAttrDescription = "description";       //attribute of a node Element
  /**
   * Element and attribute names are the tags that readers of the notification XML look for, so
   * renaming any of them changes the message format for every consumer.
   */
  public static final String m_xmlElemSwapType = "swaptype";
  /**
   * Paired with m_xmlAttrDescription on nearly every element: the description is a label from the
   * default-locale bundle, and the value is data formatted for the employee concerned.
   */
  public static final String m_xmlAttrValue = "value";                  //attribute of a node Element

  public static final String m_xmlElemEmployeeName = "employeename";
  public static final String m_xmlElemActivity = "activity";              //Activity Name
  public static final String m_xmlElemStartTime = "starttime";
  public static final String m_xmlElemEndTime = "endtime";
  public static final String m_xmlElemRequestAggregate = "requestaggregate";
  public static final String m_xmlElemRequest = "request";
  public static final String m_xmlElemSubmittedOn = "submittedon";
  public static final String m_xmlElemStatus = "status";
  public static final String m_xmlElemSwapItemType = "swapitemtype";
  public static final String m_xmlElemRequestName = "requestname";
  public static final String m_xmlElemAuctionStartTime = "auctionstarttime";
  public static final String m_xmlElemAuctionEndTime = "auctionendtime";
  public static final String m_xmlElemShiftAssignment = "shiftassignment";
  public static final String m_xmlElemTOChoice = "tochoice";
  /**
   * createAndAppendXMLLocalizedFragForCSItem writes the literals "CSTYPE", "shift", "starttime"
   * and "endtime" instead of these constants, so a tag change has to be made in both places.
   */
  public static final String m_xmlElemCSType = "CSTYPE";
  public static final String m_xmlElemDuration = "duration";
  public static final String m_xmlElemShift = "shift";
  public static final String m_xmlElemOvertime = "overtime";
  public static final String m_xmlElemOvertimeBefore = "overtimebefore";
  public static final String m_xmlElemOvertimeAfter = "overtimeafter";
  public static final String m_xmlElemExtension = "extension";
  public static final String m_xmlElemType = "type";
  public static final String xmlElemGap = "gap";
  public static final String xmlElemMakeUps = "makeups";
  public static final String xmlElemMakeUp = "makeup";
  /**
   * Name of the root element of each recipient's message document; getCustomizedMessagesMap
   * creates it, and every requestaggregate fragment for that recipient is appended beneath it.
   */
  public static final String xmlElementRequestStatusChange = "requeststatuschange";
  /**
   * Loaded in the application's default locale, not the recipient's. Every description attribute
   * is therefore in that one language, while values follow each employee's own Localizer.
   */
  private static ResourceBundle m_rmEjbResBundleInAppDefLocale = null;
  static{
    // Runs once when the class is initialized. Every later getString call on this bundle throws
    // MissingResourceException for a key the bundle lacks, which aborts the fragment being built.
    m_rmEjbResBundleInAppDefLocale = DefaultLocalizationManager.getDefaultInstance()
                                                               .getLocalizer().getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
  }

  /**
   * Builds a localized XML fragment for the given request aggregate.
   *
   * @param reqAgg The Request Aggregate for which the localized APP
   *            message is to be formed.
   * @param doc The Document object to create Elements for the fragment.
   * @param mapIDToTZLocalizer Mapping of EmployeeID -> Pair. The Pair contains
   *            TimeZone and Localizer.
   * @exception Exception to be thrown.
   */
  public static Element getXMLLocalizedFrag(Element element, RequestAggregate reqAgg,
      Document doc, Map<ID,Pair<TimeZone, Localizer>> mapIDToTZLocalizer,
      String requestStatus) throws Exception{

    // Mutates the caller's aggregate. Field 2 of the aggregated request is set before the common
    // request block is written, and the change remains on the object after this method returns.
    if(reqAgg.isFlexTimeRequest()) {
      reqAgg.getAggregatedRequest().setFieldValue(2, "flex-time");
    }

    // The document is handed to the helper only when no parent element is given;
    // getCustomizedMessagesMap always passes a parent and a null doc. The description follows the
    // type through getBundleKey, e.g. "shift-bid" becomes "SHIFT_BID" and then that key's bundle
    // text.
    Element rootElem = RequestUtil.createElemAndAppendAsChild(element, element == null ? doc : null,
                                              m_xmlElemRequestAggregate, null,
                                              m_xmlAttrDescription,
                                              m_rmEjbResBundleInAppDefLocale.getString(getBundleKey(reqAgg.
        getRequestType())));

    // The common block goes first, so submitted-on and status come before the type-specific
    // children. Its timezone comes from the aggregated request's employee, so the map must hold
    // that employee.
    createAndAppendXMLLocalizedFragForRequest(reqAgg.getAggregatedRequest(),
                                              rootElem, mapIDToTZLocalizer, requestStatus);

    // Only the first matching branch runs, and an aggregate that matches none gets only the common
    // request block. Flex-time is tested after time-off, so an aggregate for which both predicates
    // held would take the time-off branch and get no makeups element.
    if (reqAgg.isShiftSwapRequest()) {
      createAndAppendXMLLocalizedFromForSSReq((ShiftSwapRequest) reqAgg, rootElem,
                                              mapIDToTZLocalizer);
    } else if (reqAgg.isTimeOffRequest()) {
      createAndAppendXMLLocalizedFromForTOReq((TORequest) reqAgg, rootElem, mapIDToTZLocalizer);
    } else if (reqAgg.isShiftBidRequest()) {
      createAndAppendXMLLocalizedFromForSBReq((ShiftBidRequest) reqAgg, rootElem,
                                              mapIDToTZLocalizer);
    } else if (reqAgg.isCustShiftRequest()) {
      createAndAppendXMLLocalizedFromForCSReq((CustShiftReq) reqAgg, rootElem, mapIDToTZLocalizer);
    } else if (reqAgg.isFlexTimeRequest()) {
      createAndAppendXMLLocalizedFromForFlexReq((TORequest) reqAgg, rootElem, mapIDToTZLocalizer);
    }

    // Returns the new requestaggregate child, not the parent passed in; callers append the URL
    // element to this returned node.
    return rootElem;
}
/**
 * Translate server request types names to bundle keys
 * @param source a java String that represents a server request type name
 * @return a java String that represents a i18n bundle key
 */
  public static String getBundleKey(String source){
    if(source.equals("time-off"))
      return "TIME_OFF";
    else if(source.equals("flex-time"))
      return "FLEX_TIME";
    else if(source.equals("shift-swap"))
      return "SHIFT_SWAP";
    else if(source.equals("shift-bid"))
      return "SHIFT_BID";
    else if(source.equals("cust-shift"))
      return "CUSTOM_SHIFT";
    else if(source.equals("pending"))
      return "STATUS_PENDING";
    else if(source.equals("approved"))
      return "STATUS_APPROVED";
    else if(source.equals("denied"))
       return "STATUS_DENIED";
    else if(source.equals("escalated"))
        return "STATUS_ESCALATED";
    else if(source.equals("negotiation"))
        return "STATUS_NEGOTIATION";
    else if(source.equals("tentative"))
        return "STATUS_TENTATIVE";
    else if(source.equals("withdrawn"))
        return "STATUS_WITHDRAWN";
    else if(source.equals("invalid"))
        return "STATUS_INVALID";
    else if(source.equals("waitlist"))
        return "STATUS_WAITLIST";
    else if(source.equals("withdraw-request"))
        return "STATUS_WITHDRAW_REQUEST";
    else if(source.equals("withdraw-reject"))
        return "STATUS_WITHDRAW_REJECT";
    else if(source.equals("withdraw-accept"))
        return "STATUS_WITHDRAW_ACCEPT";
    else if(source.equals("withdraw-cancel"))
        return "STATUS_WITHDRAW_CANCEL";
    else if(source.equals("withdraw-negotiation"))
        return "STATUS_WITHDRAW_NEGOTIATION";
    return source;
  }

  private static void createAndAppendXMLLocalizedFromForSBReq(ShiftBidRequest sbReq,
      Element parentElem, Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) throws
      Exception {

    // The bidding employee supplies the timezone, localizer and displayed name for every value
    // this builder writes, including each shift assignment below.
    ID sbReqEmpID = sbReq.getEmployeeID();
    TimeZone empTZ = getTimeZone(sbReqEmpID, mapIDToTZLocalizer);
    Localizer userLocalizer =getLocalizer(sbReqEmpID, mapIDToTZLocalizer);
    String empName = RequestUtil.getLocalizedEmpNameByID(sbReqEmpID, userLocalizer);

    RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemEmployeeName, null,
                                           m_xmlAttrDescription,
                                           m_rmEjbResBundleInAppDefLocale.getString("EMPLOYEE"),
                                           m_xmlAttrValue, empName);
    RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemRequestName, null,
                                           m_xmlAttrDescription,
                                           m_rmEjbResBundleInAppDefLocale.getString("REQUEST_NAME"),
                                           m_xmlAttrValue, sbReq.getName());
    // Auction start and end are each formatted as the date-time in the employee's zone, a space,
    // then the zone text from formatTimeZone. Every time value in this class uses the same
    // pattern. getOptMethods().getShiftBidAuction() must return an object here.
    RequestUtil.createElemAndAppendAsChild(parentElem, null,
        m_xmlElemAuctionStartTime,
        null, m_xmlAttrDescription,
        m_rmEjbResBundleInAppDefLocale.getString("AUCTION_START"), m_xmlAttrValue,
        userLocalizer.formatDateTime(
            sbReq.getOptMethods().getShiftBidAuction().getStartTime(),
            empTZ) + " " + userLocalizer.formatTimeZone(empTZ.getID()));
    RequestUtil.createElemAndAppendAsChild(
        parentElem, null, m_xmlElemAuctionEndTime,
        null, m_xmlAttrDescription,
        m_rmEjbResBundleInAppDefLocale.getString("AUCTION_END"), m_xmlAttrValue,
        userLocalizer.formatDateTime(
            sbReq.getOptMethods().getShiftBidAuction().getEndTime(),
            empTZ) + " " + userLocalizer.formatTimeZone(empTZ.getID()));

    // Appends one shiftassignment child per assignment, after the auction times, in the
    // collection's iteration order; an empty collection adds none.
    Collection shiftAssns = sbReq.getOptMethods().getShiftAssignments();
    Iterator iter = shiftAssns.iterator();
    while (iter.hasNext()) {
      ShiftAssignment shiftAssn = (ShiftAssignment) iter.next();
      createAndAppendXMLLocalizedFromForShiftAssn(shiftAssn, sbReqEmpID, parentElem,
                                                  mapIDToTZLocalizer);
    }
  }

  /**
   * The map must contain a pair for id, because the pair is dereferenced without a check. Only a
   * null Localizer inside the pair falls back to the default localization manager's localizer.
   */
  private static Localizer getLocalizer(ID id, Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer){
    Pair<TimeZone, Localizer> pair = mapIDToTZLocalizer.get(id);
    Localizer lz = pair.getSecond();
    return lz == null? DefaultLocalizationManager.getDefaultInstance().getLocalizer() : lz;
  }

  /**
   * Same precondition as getLocalizer. A null TimeZone in the pair falls back to the JVM default
   * zone from TimeZone.getDefault(), so times may then show in the server's zone.
   */
  private static TimeZone getTimeZone(ID id, Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer){
    Pair<TimeZone, Localizer> pair = mapIDToTZLocalizer.get(id);
    TimeZone tz = pair.getFirst();
    return tz == null ? TimeZone.getDefault() : tz;
  }

  private static Element createAndAppendXMLLocalizedFromForShiftAssn(ShiftAssignment shiftAssn,
      ID empID, Element parentElem, Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) {

    // The assignment element is created before its times, so starttime and endtime become its
    // children and not siblings in the parent.
    Element shiftAssnElem = RequestUtil.createElemAndAppendAsChild(parentElem, null,
                                                         m_xmlElemShiftAssignment, null);

    // The zone and localizer come from the empID argument (the request's employee), not from
    // anything on the assignment itself.
    TimeZone empTZ =getTimeZone(empID, mapIDToTZLocalizer);
    Localizer userLocalizer =getLocalizer(empID, mapIDToTZLocalizer);


    RequestUtil.createElemAndAppendAsChild(shiftAssnElem, null,
        m_xmlElemStartTime, null, m_xmlAttrDescription,
        m_rmEjbResBundleInAppDefLocale.getString("SHIFT_START_TIME"),
        m_xmlAttrValue, userLocalizer.formatDateTime( shiftAssn.getStartTime(), empTZ)
        + " " + userLocalizer.formatTimeZone(empTZ.getID()));
    RequestUtil.createElemAndAppendAsChild(shiftAssnElem, null,
        m_xmlElemEndTime, null, m_xmlAttrDescription,
        m_rmEjbResBundleInAppDefLocale.getString("SHIFT_END_TIME"),
        m_xmlAttrValue, userLocalizer.formatDateTime(shiftAssn.getEndTime(), empTZ) + " " +
        userLocalizer.formatTimeZone(empTZ.getID()));

    // The returned element is ignored by the shift-bid builder; it is returned only so a caller
    // could add more children.
    return shiftAssnElem;
  }

  private static void createAndAppendXMLLocalizedFromForTOReq(TORequest toReq, Element parentElem,
       Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) throws Exception{

    ID toReqEmpID = toReq.getEmployeeID();
    // The name and time-off activity lookups run before anything is appended, so a lookup that
    // throws leaves the parent unchanged by this method.
    Localizer userLocalizer =getLocalizer(toReqEmpID, mapIDToTZLocalizer);
    String empName = RequestUtil.getLocalizedEmpNameByID(toReqEmpID, userLocalizer);
    String actName = RequestUtil.getActivityNameByID(toReq.getTimeOffType());

    RequestUtil.createElemAndAppendAsChild(
        parentElem, null, m_xmlElemEmployeeName,
        null, m_xmlAttrDescription,
        m_rmEjbResBundleInAppDefLocale.getString("EMPLOYEE"), m_xmlAttrValue,
        empName);
    RequestUtil.createElemAndAppendAsChild(parentElem, null,
        m_xmlElemActivity, null,
        m_xmlAttrDescription,
        m_rmEjbResBundleInAppDefLocale.getString("TIME_OFF_TYPE"), m_xmlAttrValue,
        actName);

    Collection toChoices = toReq.getRequestChoiceList();
    Iterator iter = toChoices.iterator();
    while (iter.hasNext()) {
      TOChoice toChoice = (TOChoice) iter.next();
      // The approved choice ID is compared only when the request is approved, because of
      // short-circuit evaluation. For example, in an approved request whose approved choice ID is
      // X, only the choice with ID X is marked approved; the others fall through to the waitlist
      // or plain labels.
      boolean isApproved = toReq.isApproved()
          && toReq.getApprovedChoiceID().equals(toChoice.getID());
      createAndAppendXMLLocalizedFromForTOChoice(toChoice, toReqEmpID, isApproved, parentElem, mapIDToTZLocalizer);
    }
  }

  private static void createAndAppendXMLLocalizedFromForFlexReq(TORequest toReq, Element parentElem,
       Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) throws Exception{

    // Reuses the time-off builder, so a flex fragment holds every time-off child (employee,
    // activity, choices) followed by one makeups element.
    createAndAppendXMLLocalizedFromForTOReq(toReq, parentElem, mapIDToTZLocalizer);
    Element makeUpsElem = RequestUtil.createElemAndAppendAsChild(parentElem, null, xmlElemMakeUps,null);

    ID empID = toReq.getEmployeeID();
    TimeZone empTZ = getTimeZone(empID, mapIDToTZLocalizer);
    Localizer userLocalizer = getLocalizer(empID, mapIDToTZLocalizer);

    // One Calendar in the employee's zone is shared by both branches and all makeups; each branch
    // resets it with setTime before adding minutes, so nothing carries over between calculations.
    Calendar cal = Calendar.getInstance(empTZ);

    for (FlexRequestMakeup makeup : toReq.getFlexRequestMakeupList()) {

      if (makeup.getExtBeforeActivityID() != null) {
        cal.setTime(makeup.getShiftStartTime());
        // Makeup time before the shift: start = shift start minus (gap + duration), and end =
        // start plus duration, which places it gap minutes before the shift. For example, a 09:00
        // start with gap 15 and duration 30 gives 08:15 to 08:45.
        cal.add(Calendar.MINUTE, -(makeup.getExtBeforeGap() + makeup.getExtBeforeDuration()));
        Date start = cal.getTime();
        cal.add(Calendar.MINUTE, makeup.getExtBeforeDuration());
        Date end = cal.getTime();

        createAndAppendXMLLocalizedFromForMakeUp(makeup.getExtBeforeActivityID(), start , end, makeUpsElem, empTZ, userLocalizer);
      }

      if (makeup.getExtAfterActivityID() != null) {
        // Makeup time after the shift: start = shift end plus gap, and end = start plus duration.
        // For example, a 17:00 end with gap 10 and duration 60 gives 17:10 to 18:10. A makeup with
        // both activity IDs set yields two makeup elements.
        cal.setTime(makeup.getShiftEndTime());
        cal.add(Calendar.MINUTE, makeup.getExtAfterGap());
        Date start = cal.getTime();
        cal.add(Calendar.MINUTE, makeup.getExtAfterDuration());
        Date end = cal.getTime();

        createAndAppendXMLLocalizedFromForMakeUp(makeup.getExtAfterActivityID(), start , end, makeUpsElem, empTZ, userLocalizer);
      }
    }
 }

  /**
   * Writes one makeup element labelled FLEX_MAKEUP, holding start, end and activity name. The
   * times are already computed by the caller and are only formatted here.
   */
  private static void createAndAppendXMLLocalizedFromForMakeUp(ID activityId, Date start , Date end ,
         Element parentElem, TimeZone empTZ, Localizer userLocalizer) throws BbmObjectNotFoundException, BbmEJBCreateException, BbmFinderException, RemoteException {

    // Resolves the activity name before anything is appended, so a lookup failure (the declared
    // finder and remote exceptions) adds no partial makeup element.
    String actName = RequestUtil.getActivityNameByID(activityId);

    Element makeUpElem = RequestUtil.createElemAndAppendAsChild(parentElem, null, xmlElemMakeUp, null,
        m_xmlAttrDescription,
        m_rmEjbResBundleInAppDefLocale.getString("FLEX_MAKEUP"));

    RequestUtil.createElemAndAppendAsChild(makeUpElem , null,
         m_xmlElemStartTime, null, m_xmlAttrDescription,
         m_rmEjbResBundleInAppDefLocale.getString("FLEX_MAKEUP_START_TIME"),
         m_xmlAttrValue, userLocalizer.formatDateTime(start, empTZ)
         + " " + userLocalizer.formatTimeZone(empTZ.getID()));

    RequestUtil.createElemAndAppendAsChild( makeUpElem, null,
         m_xmlElemEndTime, null, m_xmlAttrDescription,
         m_rmEjbResBundleInAppDefLocale.getString("FLEX_MAKEUP_END_TIME"),
         m_xmlAttrValue, userLocalizer.formatDateTime(end, empTZ)
         + " " + userLocalizer.formatTimeZone(empTZ.getID()));

    RequestUtil.createElemAndAppendAsChild( makeUpElem, null,
         m_xmlElemActivity, null, m_xmlAttrDescription,
         m_rmEjbResBundleInAppDefLocale.getString("FLEX_MAKEUP_ACTIVITY"),
         m_xmlAttrValue, actName);
  }

  private static void createAndAppendXMLLocalizedFromForCSReq(CustShiftReq csr,
      Element parentElem, Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) throws Exception {

    // The custom-shift request's own employee supplies the zone and localizer used for every
    // value, including the shift and extension elements added below.
    ID empID = csr.getEmployeeID();
    TimeZone empTZ = getTimeZone(empID, mapIDToTZLocalizer);
    Localizer userLocalizer = getLocalizer(empID, mapIDToTZLocalizer);
    String empName = RequestUtil.getLocalizedEmpNameByID(empID, userLocalizer);

    RequestUtil.createElemAndAppendAsChild(parentElem, null,
        m_xmlElemEmployeeName, null, m_xmlAttrDescription,
        m_rmEjbResBundleInAppDefLocale.getString("EMPLOYEE"),
        m_xmlAttrValue, empName);

      // The request subtype is turned into a bundle key by CustomShiftEJBUtil and then into text.
      // It is written with the employeename tag and the REQUEST_TYPE_LABEL description, so only
      // the description tells it apart from the employee element just above.
      String reqSubType = m_rmEjbResBundleInAppDefLocale.getString(
          CustomShiftEJBUtil.getRequestSubTypeStringKey(csr.getSubType()));
      RequestUtil.createElemAndAppendAsChild(parentElem, null,
          m_xmlElemEmployeeName, null, m_xmlAttrDescription,
          m_rmEjbResBundleInAppDefLocale.getString("REQUEST_TYPE_LABEL"),
          m_xmlAttrValue, reqSubType);

    // Request start and end are formatted with no null check, unlike the shift times in the shift
    // element, which fall back to an empty value.
    RequestUtil.createElemAndAppendAsChild(parentElem, null,
        m_xmlElemStartTime, null,
        m_xmlAttrDescription,
        m_rmEjbResBundleInAppDefLocale.getString("REQUEST_START_DATE"),
        m_xmlAttrValue,
        userLocalizer.formatDateTime(csr.getStartTime(),
        empTZ) + " " + userLocalizer.formatTimeZone(empTZ.getID()));

    RequestUtil.createElemAndAppendAsChild(parentElem, null,
        m_xmlElemEndTime, null, m_xmlAttrDescription,
        m_rmEjbResBundleInAppDefLocale.getString("REQUEST_END_DATE"),
        m_xmlAttrValue, userLocalizer.formatDateTime(csr.getEndTime(),
        empTZ) + " " + userLocalizer.formatTimeZone(empTZ.getID()));

    ID shiftID = csr.getShiftID();
    // The shift element is added only when the request names a shift. The two extension elements
    // are decided separately by hasExtBefore and hasExtAfter, so zero, one or both may follow.
    if (shiftID != null) {
      createAndAppendXMLLocalizedShiftElementForCSReq(csr, parentElem, userLocalizer, empTZ);
    }

    if (hasExtBefore(csr)) {
      createAndAppendXMLLocalizedOvertimeElementForCSReq(csr, parentElem, userLocalizer, true);
    }

    if (hasExtAfter(csr)) {
      createAndAppendXMLLocalizedOvertimeElementForCSReq(csr, parentElem, userLocalizer, false);
    }
  }


  public static void createAndAppendXMLLocalizedFragForRequestURL(Element parentElem,
  RequestAggregate reqAgg, boolean isSupervisor) throws Exception {

    // Supervisors are sent to the agents' requests screen and everyone else to their own
    // schedule's requests screen. This string starts the query part of the URL.
    String screen = isSupervisor ? "screen=AGENTS_REQUESTS" : "screen=MYSCHEDULE_REQUESTS";

    // For a supervisor and a time-off request the query is "screen=AGENTS_REQUESTS&reqID=" + the
    // aggregate ID + "&requestType=time-off", passed with the "signin" handler to NetworkUtil to
    // build the full link.
    String url =
        NetworkUtil.createURLToWebServerWithRequestHandler("signin",
        screen + "&reqID=" +
        reqAgg.getID().toString() +
        "&requestType=" + reqAgg.getRequestType());

    // Appended under the element the caller supplies; getCustomizedMessagesMap passes the
    // requestaggregate element returned by getXMLLocalizedFrag.
    RequestUtil.createElemAndAppendAsChild(
        parentElem, null, "url", null, m_xmlAttrDescription,
        m_rmEjbResBundleInAppDefLocale.getString("VIEW_REQUEST"), m_xmlAttrValue, url);
  }

  private static void createAndAppendXMLLocalizedFromForTOChoice(TOChoice toChoice, ID empID,
       boolean isApproved, Element parentElem, Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) {

    TimeZone empTZ = getTimeZone(empID, mapIDToTZLocalizer);
    Localizer userLocalizer = getLocalizer(empID, mapIDToTZLocalizer);
    String choiceDescription = null;

    // The label has a fixed precedence: approved first, then waitlisted, otherwise plain. A
    // waitlisted choice that is also the approved one is therefore labelled approved.
    if (isApproved) {
      choiceDescription = m_rmEjbResBundleInAppDefLocale.getString("APPROVED_CHOICE");
    } else if (toChoice.isWaitlist()) {
      choiceDescription = m_rmEjbResBundleInAppDefLocale.getString("WAITLISTED_CHOICE");
    } else {
      choiceDescription = m_rmEjbResBundleInAppDefLocale.getString("CHOICE");
    }
    // The value is the employee's rank for this choice as a string, e.g. rank 2 gives "2". The
    // start and end times below are nested inside this tochoice element.
    Element toChoiceElem = RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemTOChoice, null,
                                 m_xmlAttrDescription, choiceDescription,
                                 m_xmlAttrValue, String.valueOf(toChoice.getUserRank()));

    RequestUtil.createElemAndAppendAsChild(toChoiceElem, null, m_xmlElemStartTime, null,
                                 m_xmlAttrDescription,
                                 m_rmEjbResBundleInAppDefLocale.getString("START_TIME"), m_xmlAttrValue,
                                 userLocalizer.formatDateTime(toChoice.getStartDate(), empTZ) + " " +
                                 userLocalizer.formatTimeZone(empTZ.getID()));
    RequestUtil.createElemAndAppendAsChild(toChoiceElem, null, m_xmlElemEndTime, null,
                                 m_xmlAttrDescription,
                                 m_rmEjbResBundleInAppDefLocale.getString("END_TIME"), m_xmlAttrValue,
                                 userLocalizer.formatDateTime(toChoice.getEndDate(), empTZ) + " " +
                                 userLocalizer.formatTimeZone(empTZ.getID()));
  }


  /**
   * The map is taken as a raw Map and passed on to the item builder unchanged, so it must hold
   * ID-to-Pair entries like the other builders' maps.
   */
  private static void createAndAppendXMLLocalizedFromForSSReq(ShiftSwapRequest ssReq, Element parentElem,
                                                              Map empIDToTZMap) throws Exception {

      // The swap type text comes from getLocalizationSwapType, so a type other than one-way or
      // two-way gives an empty value attribute.
      RequestUtil.createElemAndAppendAsChild(parentElem, null,
                                     m_xmlElemSwapType,
                                     null, m_xmlAttrDescription,
                                     m_rmEjbResBundleInAppDefLocale.getString("SWAP_TYPE"), m_xmlAttrValue,
                                     getLocalizationSwapType(ssReq.getSwapType()));

      List ssItems = ssReq.getShiftSwapItems();
      Iterator iter = ssItems.iterator();
      while (iter.hasNext()) {
        // Each swap item is rendered with its own employee's zone and localizer, so each party's
        // shift times appear in that party's zone and not the requester's.
        ShiftSwapItem ssItem = (ShiftSwapItem) iter.next();
        createAndAppendXMLLocalizedFragForSSItem(parentElem, ssItem, empIDToTZMap);
    }
  }

  /**
   * Builds the request block shared by all types: submission time in the employee's zone, then the
   * status.
   */
  private static void createAndAppendXMLLocalizedFragForRequest(Request req, Element parentElem,
                                                                Map<ID,Pair<TimeZone, Localizer>> mapIDToTZLocalizer,
                                                                String requestStatus) {

    ID empID = req.getEmployeeID();

    TimeZone empTZ = getTimeZone(empID, mapIDToTZLocalizer);
    Localizer userLocalizer = getLocalizer(empID, mapIDToTZLocalizer);

    Element reqElem = RequestUtil.createElemAndAppendAsChild(parentElem, null, m_xmlElemRequest, null);

    RequestUtil.createElemAndAppendAsChild(reqElem, null,m_xmlElemSubmittedOn,
                                   null, m_xmlAttrDescription,
                                   m_rmEjbResBundleInAppDefLocale.getString("SUBMITTED_ON"), m_xmlAttrValue,
                                   userLocalizer.formatDateTime(req.getSubmittedOn(), empTZ) + " " +
                                   userLocalizer.formatTimeZone(empTZ.getID()));

    // The status shown comes from the requestStatus argument, not from the request. It passes
    // through getBundleKey, e.g. "approved" gives "STATUS_APPROVED" and then its bundle text.
    RequestUtil.createElemAndAppendAsChild(reqElem, null, m_xmlElemStatus,
                                     null, m_xmlAttrDescription,
                                     m_rmEjbResBundleInAppDefLocale.getString("STATUS"), m_xmlAttrValue,
                                     m_rmEjbResBundleInAppDefLocale.getString(getBundleKey(requestStatus)));
  }

  private static Element createAndAppendXMLLocalizedFragForSSItem(Element parentElem, ShiftSwapItem ssItem,
                                            Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer) throws Exception {

    ID empID = ssItem.getEmployeeID();
    TimeZone empTZ = getTimeZone(empID, mapIDToTZLocalizer);
    Localizer userLocalizer = getLocalizer(empID, mapIDToTZLocalizer);
    String empName = RequestUtil.getLocalizedEmpNameByID(empID, userLocalizer);

    // Items are appended in list order, each as its own shiftswapitem element containing employee,
    // start, end and item type.
    Element ssitemElem = RequestUtil.createElemAndAppendAsChild(parentElem, null,
                                                          "shiftswapitem", null);
    RequestUtil.createElemAndAppendAsChild(ssitemElem, null,
                                   m_xmlElemEmployeeName,
                                   null, m_xmlAttrDescription,
                                   m_rmEjbResBundleInAppDefLocale.getString("EMPLOYEE"), m_xmlAttrValue,
                                   empName);
    RequestUtil.createElemAndAppendAsChild(ssitemElem, null, m_xmlElemStartTime,
                                     null, m_xmlAttrDescription,
                                     m_rmEjbResBundleInAppDefLocale.getString("SHIFT_START"), m_xmlAttrValue,
                                     userLocalizer.formatDateTime(ssItem.getStartDate(), empTZ) + " " +
                                     userLocalizer.formatTimeZone(empTZ.getID()));
    RequestUtil.createElemAndAppendAsChild(ssitemElem, null, m_xmlElemEndTime,
                                     null, m_xmlAttrDescription,
                                     m_rmEjbResBundleInAppDefLocale.getString("SHIFT_END"), m_xmlAttrValue,
                                     userLocalizer.formatDateTime(ssItem.getEndDate(), empTZ) + " " +
                                     userLocalizer.formatTimeZone(empTZ.getID()));

    // The item's shift type is localized by getLocalizationShiftSwapType; anything other than
    // "shift" or "time-off" gives an empty value.
    RequestUtil.createElemAndAppendAsChild(ssitemElem, null,
                                           m_xmlElemSwapItemType, null, m_xmlAttrDescription,
                                   m_rmEjbResBundleInAppDefLocale.getString("SWAP_ITEM_TYPE"), m_xmlAttrValue,
                                           getLocalizationShiftSwapType(ssItem.getShiftType()));
    return ssitemElem;
  }

  /**
  * Adds the localized request fragment to the message of every target of the rule's
  * delivery (employees, their supervisors, role members, additional users and special targets).
  * @return the message map, keyed by employee ID or special target
  */
  public static HashMap getCustomizedMessagesMap(NotifyRule rule, ActionDetail actionDetail,
      WorkResourceManager wrm, RequestAggregate reqAgg, Element rootElem, DocumentBuilder parser,
      HashMap messageMap, Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer, String requestStatus,
      boolean isEmailDelivery) throws BbmFinderException, RemoteException, IOException, SAXException, CoreFinderException, Exception{
    // With no action detail or no affected employee objects, nothing is built and the caller's map
    // is returned as is.
    if(null==actionDetail || actionDetail.getObjects().isEmpty()){
      return messageMap;
    }
    // The caller's map is modified in place and also returned. Its keys are employee IDs, plus the
    // special-target string when one is set.
    HashMap mapCustomizedMsg = messageMap;
    Collection deliveries = rule.getDeliveryConfiguration();
    NotifyRuleDelivery delivery = null;
    NotifyMessageTarget target = null;
    // Takes the first delivery whose media matches the requested channel (email when
    // isEmailDelivery, popup otherwise). Later deliveries for the same media are never read.
    for (Iterator i = deliveries.iterator(); i.hasNext();) {
        delivery = (NotifyRuleDelivery) i.next();
        if (delivery.getDeliveryMediaID().equals(NotifyDeliveryMedia.
                NOTIFY_DELIVERY_MEDIA_EMAIL_ID) && isEmailDelivery) {
                target = delivery.getNotifyMessageTarget();
                //assuming that only one delivery is defined for same media - popup/email
                break;
        } else if (delivery.getDeliveryMediaID().equals(NotifyDeliveryMedia.
                NOTIFY_DELIVERY_MEDIA_POPUP_ID) && !isEmailDelivery) {
                target = delivery.getNotifyMessageTarget();
                break;
        }
     }
     // When no delivery matches the channel, no recipient gets a fragment and the map comes back
     // unchanged.
     if (null != target) {
       //possible users in the notification target
       UserManager userManager = CoreManagerFactory.getUserManager(false);

       //result is not used here
       wrm.getEmployeeNamesByIDs(actionDetail.getObjects());
           // Each affected employee gets a fragment only when the target says employees are
           // notified.
           if (target.isEmployeeNotified()) {
               for(Iterator it = actionDetail.getObjects().iterator(); it.hasNext();) {
             //for all Employees to be notified add message
             ID workResourceID = (ID) it.next();
             // An existing root for this recipient is reused, so calling this method again with
             // another aggregate adds a second requestaggregate under the same requeststatuschange
             // root.
             Element existingActionDetailForEmployee = (Element) mapCustomizedMsg.get(
                    workResourceID);
             if (existingActionDetailForEmployee == null) {

               //Not there, creating one new.
               Document doc = parser.newDocument();  //create an empty doc instance
                                                    //empty doc to create and apend 'Element'
               existingActionDetailForEmployee = doc.
               createElement(xmlElementRequestStatusChange);
               // The new root becomes the document element of a fresh document per recipient, so
               // each recipient's message is separate.
               doc.appendChild(existingActionDetailForEmployee);
             }
             // doc is null because a parent element is always supplied; the returned element is
             // the new requestaggregate child that gets the URL.
             Element thisDetail = NotificationUtil.getXMLLocalizedFrag(
             existingActionDetailForEmployee, reqAgg,
             null, mapIDToTZLocalizer, requestStatus);
             // Employees always get the link to their own requests screen; no privilege check is
             // made, unlike the supervisor and additional-user cases.
             NotificationUtil.createAndAppendXMLLocalizedFragForRequestURL(
             thisDetail, reqAgg, false);

            mapCustomizedMsg.put(workResourceID, existingActionDetailForEmployee);
          }
        }
      if (target.isManagerNotified()) {
          //get all supervisors for all the Employees
          HashMap mapEmployees = wrm.getEmployeesReportingSupervisors(actionDetail.getObjects(), null);
          //skips consecutive employees that report to the same supervisor
          boolean isNotified = false;
          ID oldSupervisorID = null;

          for(Iterator it = actionDetail.getObjects().iterator(); it.hasNext();) {

            //for all supervisors to be notified add message
            ID workResourceID = (ID) it.next();
            ID supervisorID = (ID) mapEmployees.get(workResourceID);
            // Only consecutive repeats are skipped. For employees A, B, C with supervisors S, S,
            // T, B is skipped while A and C are processed. A null supervisor resets
            // oldSupervisorID, so the next employee is never skipped.
            if(isNotified && null != oldSupervisorID && oldSupervisorID.equals(supervisorID)){
              continue;
            }
            oldSupervisorID = supervisorID;
            isNotified = true;

            // Employees with no supervisor, and employees who are their own supervisor, get no
            // supervisor fragment.
            if (null !=supervisorID && !workResourceID.equals(supervisorID)) {
              Element existingActionDetailForSupervisor = (Element) mapCustomizedMsg.get(supervisorID);
              if (null == existingActionDetailForSupervisor) {

                 Document doc = parser.newDocument(); //create an empty doc instance
                                                    //empty doc to create and apend <Element>
                 existingActionDetailForSupervisor = doc.
                 createElement(xmlElementRequestStatusChange);
                 doc.appendChild(existingActionDetailForSupervisor);
                }
                Element thisDetail = NotificationUtil.getXMLLocalizedFrag(
                existingActionDetailForSupervisor, reqAgg,
                null, mapIDToTZLocalizer, requestStatus);

                // User may not have access to some requests (even though they are supervisors) [eg. SS req].
                // In which case they will not get the URL to view the request.
                User supervisor = userManager.getUserByEmployeeID(supervisorID);
                // The supervisor-screen URL is added only when a user account exists for the
                // supervisor and isAuthorized grants the privilege for this request type; the
                // fragment itself is added either way.
                if (null != supervisor && isAuthorized(supervisor, reqAgg))
                    NotificationUtil.createAndAppendXMLLocalizedFragForRequestURL(
                          thisDetail, reqAgg, true);
                 mapCustomizedMsg.put(supervisorID, existingActionDetailForSupervisor);
              }
            }
        }

      // Collects employee IDs from role members and additional users into one set, so a person in
      // both groups gets only one fragment from this step. These steps run whatever the employee
      // and manager flags say.
      HashSet setEmployeeIDs = new HashSet();

      //specific role
      ID roleID = target.getRoleID();
      Collection listUsers = null;
      if(roleID != null){
          ArrayList scopes = new ArrayList(1);
          scopes.add(rule.getScopeID());
          // Only users holding the role directly on the rule's scope are included, with the short
          // value 2 passed through unchanged.
          listUsers = userManager.getUsersHavingRoleDirectlyOnScope(roleID, scopes, (short) 2);

          //Get all associated employeeIDs
          for(Iterator it = listUsers.iterator(); it.hasNext(); ){
            User user = (User) it.next();
            ID employeeID = user.getEmployeeID();
            // Users with no linked employee cannot be keyed in the map and are skipped.
            if(employeeID == null){
              continue;
            }
            setEmployeeIDs.add(employeeID);
          }

      }

      //additional Info - Employee
        Collection listUserIDs = target.getUserIDs();
        //Get user objects from their ids
        if (!listUserIDs.isEmpty()) {
          // Additional users named on the target are loaded by ID, and only those with a linked
          // employee are collected.
          HashMap mapUsers = userManager.getUsersByIDs(listUserIDs);
          for(Iterator it = mapUsers.values().iterator(); it.hasNext(); ){
            User user = (User) it.next();
            //Get all associated employeeIDs
            ID employeeID = user.getEmployeeID();
            if(employeeID == null){
              continue;
            }
            setEmployeeIDs.add(employeeID);
          }

        }
        if(!setEmployeeIDs.isEmpty()){
          for (Iterator it = setEmployeeIDs.iterator(); it.hasNext(); ){
            ID workResourceID = (ID) it.next();
            // An ID already handled as an employee or supervisor above has a root in the map, so
            // this step appends a further fragment to that same root.
            Element existingActionDetailForAddtionalUser = (Element) mapCustomizedMsg.get(workResourceID);
            if (null == existingActionDetailForAddtionalUser) {
              Document doc = parser.newDocument(); //create an empty doc instance
                                                           //empty doc to create and apend <Element>
              existingActionDetailForAddtionalUser = doc.createElement(xmlElementRequestStatusChange);
              doc.appendChild(existingActionDetailForAddtionalUser);
              }
              Element thisDetail = NotificationUtil.getXMLLocalizedFrag(existingActionDetailForAddtionalUser, reqAgg, null,
                                    mapIDToTZLocalizer, requestStatus);

              // User may not have access to some requests (even though they are supervisors) [eg. SS req].
              // In which case they will not get the URL to view the request.
              User additionalUser = userManager.getUserByEmployeeID(workResourceID);
              // As with supervisors, the URL goes only to users who exist and hold the view
              // privilege, and it uses the supervisor screen.
              if (null != additionalUser && isAuthorized(additionalUser, reqAgg))
                NotificationUtil.createAndAppendXMLLocalizedFragForRequestURL(
                       thisDetail, reqAgg, true);

            mapCustomizedMsg.put(workResourceID, existingActionDetailForAddtionalUser);
          }
        }

      //specialTargets
       String specialTarget = target.getSpecialTargets();
       // A non-empty special-target string is used as its own map key, and the fragment appended
       // under it has no URL element.
       if(specialTarget!=null && specialTarget.length()>0){
        Element existingActionDetailForSpecialTarget = (Element)mapCustomizedMsg.get(specialTarget);
        if (null == existingActionDetailForSpecialTarget) {
              Document doc = parser.newDocument(); //create an empty doc instance
                                                           //empty doc to create and apend <Element>
              existingActionDetailForSpecialTarget = doc.createElement(xmlElementRequestStatusChange);
              doc.appendChild(existingActionDetailForSpecialTarget);
              }
         // The returned requestaggregate element is not kept, since only the root is stored in the
         // map.
         NotificationUtil.getXMLLocalizedFrag(existingActionDetailForSpecialTarget, reqAgg, null,
                                          mapIDToTZLocalizer, requestStatus);
         mapCustomizedMsg.put(specialTarget, existingActionDetailForSpecialTarget);
     }
   }
  return mapCustomizedMsg;
}

  /* Converts the given XML string to the equivalent XML Element
  *@param stringXml the input string-based XML.
  *@return the document element of the parsed XML
  **/
  public static Element xmlToElement(String stringXml) throws IOException, SAXException {
    // Parses a whole XML string with the Xerces DOM parser; parse failures come out as
    // SAXException and read failures as IOException.
    DOMParser parser = new DOMParser();
    // external entities and DTDs are not resolved
    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    InputSource source = new InputSource( new StringReader( stringXml ) );
    parser.parse( source );
    Document doc = parser.getDocument();
    // Returns the root element of a fresh document; the caller must import or adopt it before
    // attaching it to another document.
    return doc.getDocumentElement();

  }

  private static void appendCustomizedMessageNode(Element header, Document doc) throws
      BbmFinderException, RemoteException{
    // getElementsByTagName searches all descendants, so a CUSTOMIZE_MESSAGE element anywhere under
    // header stops another one from being added. The marker is added at most once, as a direct
    // child with text "yes".
    NodeList nodeList = header.getElementsByTagName("CUSTOMIZE_MESSAGE");
    if(null==nodeList || nodeList.getLength()==0) {
      Node childNode = doc.createElement("CUSTOMIZE_MESSAGE");
      childNode.appendChild(
      doc.createTextNode("yes"));
      header.appendChild(childNode);
    }
  }


  /**
   * Accepts User and RequestAggregate and returns true or false based on whether the given user is
   * authorized to view requests of the aggregate's request type
   */
  public static boolean isAuthorized(User user, RequestAggregate reqAgg) {
    // Each request type needs its own view privilege, e.g. "shift-swap" requires
    // SS_VIEWREQUESTSFOREMPLOYEE_ID. An unrecognized type matches no clause, so the result is
    // false.
    return (reqAgg.getRequestType().equals("time-off") && user.isAuthorized(PrivilegeKeys.TOM_VIEWREQUESTSFOREMPLOYEE_ID)) ||
        (reqAgg.getRequestType().equals("flex-time") && user.isAuthorized(PrivilegeKeys.FT_VIEWREQUESTSFOREMPLOYEE_ID)) ||
        (reqAgg.getRequestType().equals("shift-swap") && user.isAuthorized(PrivilegeKeys.SS_VIEWREQUESTSFOREMPLOYEE_ID)) ||
        (reqAgg.getRequestType().equals("shift-bid") && user.isAuthorized(PrivilegeKeys.SB_VIEWSHIFTBIDSFOREMP_ID)) ||
        (reqAgg.getRequestType().equals("cust-shift") && user.isAuthorized(PrivilegeKeys.CS_VIEWREQUESTSFOREMPLOYEE_ID));
  }

 private static Element createAndAppendXMLLocalizedFragForCSItem(Element parentElem, ShiftAssignment shift,
                                            Map<ID, Pair<TimeZone, Localizer>> mapIDToTZLocalizer, ID empID,
                                            String shiftType) throws Exception {

        // Builds a shift element for a given assignment. Its CSTYPE label comes from the shiftType
        // bundle key, and its times are shown in the zone of the empID argument.
        TimeZone empTZ = getTimeZone(empID, mapIDToTZLocalizer);
        Localizer userLocalizer = getLocalizer(empID, mapIDToTZLocalizer);

        Element shiftElem = RequestUtil.createElemAndAppendAsChild(parentElem, null,
                                                       "shift", null);
        // The CSTYPE element carries only its label; its value attribute is a single space.
        RequestUtil.createElemAndAppendAsChild(shiftElem, null,"CSTYPE",
                                   null, m_xmlAttrDescription,
                                   m_rmEjbResBundleInAppDefLocale.getString(shiftType), m_xmlAttrValue,
                                   " ");
        RequestUtil.createElemAndAppendAsChild(shiftElem, null,"starttime",
                                   null, m_xmlAttrDescription,
                                   m_rmEjbResBundleInAppDefLocale.getString("SHIFT_START"), m_xmlAttrValue,
                                   userLocalizer.formatDateTime(shift.getStartTime(), empTZ) + " " +
                                   userLocalizer.formatTimeZone(empTZ.getID()));
        RequestUtil.createElemAndAppendAsChild(shiftElem, null,"endtime",
                                   null, m_xmlAttrDescription,
                                   m_rmEjbResBundleInAppDefLocale.getString("SHIFT_END"), m_xmlAttrValue,
                                   userLocalizer.formatDateTime(shift.getEndTime(), empTZ) + " " +
                                   userLocalizer.formatTimeZone(empTZ.getID()));

        return shiftElem;
 }

private static Element createAndAppendXMLLocalizedShiftElementForCSReq(CustShiftReq csr,
     Element parentElem, Localizer userLocalizer, TimeZone empTZ) throws
     Exception {

  Element shiftElem = null;

  // The outer shift element wraps CSTYPE, times, duration, shift name, activity and overtime, so
  // the inner shift-name child shares the same tag as its parent.
  shiftElem = RequestUtil.createElemAndAppendAsChild(parentElem, null,
      m_xmlElemShift, null);

  RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemCSType,
                                         null, m_xmlAttrDescription,
      m_rmEjbResBundleInAppDefLocale.getString("SHIFT"),
                                         m_xmlAttrValue, " ");

  // Missing shift start or end times produce an empty value attribute rather than a formatted
  // time.
  Date startTime = csr.getShiftStartTime();
  RequestUtil
      .createElemAndAppendAsChild(shiftElem, null, m_xmlElemStartTime,
                                  null, m_xmlAttrDescription,
                                  m_rmEjbResBundleInAppDefLocale.getString(
                                      "SHIFT_START_TIME"), m_xmlAttrValue,
                                  (startTime != null) ?
                                  userLocalizer.formatDateTime(startTime,
      empTZ) +
      " " + userLocalizer.formatTimeZone(empTZ.getID()) :
                                  "");

  Date endTime = csr.getShiftEndTime();
  RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemEndTime,
                                         null, m_xmlAttrDescription,
                                         m_rmEjbResBundleInAppDefLocale.
                                         getString(
      "SHIFT_END_TIME"), m_xmlAttrValue,
                                  (endTime != null) ?
                                  userLocalizer.formatDateTime(endTime,
      empTZ) +
      " " + userLocalizer.formatTimeZone(empTZ.getID()) : "");


  // The shift length in minutes is formatted by the employee's localizer into that localizer's
  // duration text.
  RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemDuration,
                                         null, m_xmlAttrDescription,
                                         m_rmEjbResBundleInAppDefLocale.
                                         getString("DURATION"),
                                         m_xmlAttrValue,
                                         userLocalizer.
                                         formatDurationInMins(csr.
      getShiftDurationinMinutes()));

  // get Shift name
  WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager();
  // The shift name is looked up by ID through the work rule manager; with no ID or no shift the
  // value is empty.
  ID shiftID = csr.getShiftID();
   Shift shift = null;
  if(shiftID != null)
      shift =  wrm.getShift(shiftID);

  RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemShift,
                                         null, m_xmlAttrDescription,
                                         m_rmEjbResBundleInAppDefLocale.
                                         getString("SHIFT"),
                                      m_xmlAttrValue, (shift != null) ? shift.getName() : "");

  //add activity name
  ID activityID = csr.getActivityID();
  // A missing activity ID gives an empty value attribute instead of a lookup.
  RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemActivity,
                                         null, m_xmlAttrDescription,
                                         m_rmEjbResBundleInAppDefLocale.
                                         getString("ACTIVITY"), m_xmlAttrValue,
                                         activityID != null ?
                                         RequestUtil.getActivityNameByID(
      activityID) : "");

  // The YES or NO text goes through userLocalizer.i18n with the default-locale bundle, whereas
  // descriptions use getString directly.
  RequestUtil.createElemAndAppendAsChild(shiftElem, null, m_xmlElemOvertime,
                                         null, m_xmlAttrDescription,
                                         m_rmEjbResBundleInAppDefLocale.
                                         getString("OVERTIME"),
                                         m_xmlAttrValue,
                                         csr.isOT() ?userLocalizer.i18n(
        m_rmEjbResBundleInAppDefLocale,"YES"):userLocalizer.i18n(
      m_rmEjbResBundleInAppDefLocale,"NO"));

  return shiftElem;

}

private static Element
    createAndAppendXMLLocalizedOvertimeElementForCSReq(CustShiftReq csr,
    Element parentElem, Localizer userLocalizer, boolean isBefore) throws
    Exception {

  // This is recomputed from the request rather than trusted from the caller. When it is false,
  // every data child is still written with an empty value, so the extension element always has the
  // same children.
  boolean hasExtension = (isBefore) ? hasExtBefore(csr) : hasExtAfter(csr);

  Element extensionElem = null;

  extensionElem = RequestUtil.createElemAndAppendAsChild(parentElem, null,
                                        m_xmlElemExtension, null);

  // A marker child names the direction (overtimebefore or overtimeafter) and carries only a label,
  // with a single space as its value.
  String extBeforeOrAfter = (isBefore) ? m_xmlElemOvertimeBefore :
      m_xmlElemOvertimeAfter;
  String bundleKey = (isBefore) ? "EXTENSION_BEFORE" : "EXTENSION_AFTER";

  RequestUtil.createElemAndAppendAsChild(extensionElem, null,
      extBeforeOrAfter, null, m_xmlAttrDescription,
                                   m_rmEjbResBundleInAppDefLocale.
                                   getString(bundleKey),
                                   m_xmlAttrValue, " ");

  // find extension name
  String extName = "";

  if (hasExtension == true) {
    // get object ID
    ID otExtensionID = null;
    // The extension's name comes from its shift OT extension record; a missing ID or record leaves
    // the type value empty.
    otExtensionID = (isBefore) ? csr.getExtBeforeID() : csr.getExtAfterID();

    WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager();
    ShiftOTExtension sotExt = null;
    if (otExtensionID != null)
      sotExt = wrm.getShiftOTExtensionByID(otExtensionID);
    if (sotExt != null)
      extName = sotExt.getName();
  }

  RequestUtil.createElemAndAppendAsChild(extensionElem, null, m_xmlElemType,
                  null, m_xmlAttrDescription,
                                         m_rmEjbResBundleInAppDefLocale.
                                         getString("TYPE"),
                                         m_xmlAttrValue, extName);

  String activityName = "";

  if (hasExtension == true) {
    ID extActivityID = null;
    // Picks the activity of the chosen side; a null ID leaves the activity value empty even when
    // the extension exists.
    extActivityID = (isBefore) ? csr.getExtBeforeActivityID() :
        csr.getExtAfterActivityID();

    if (extActivityID != null)
      activityName = RequestUtil.getActivityNameByID(extActivityID);
  }

  RequestUtil.createElemAndAppendAsChild(extensionElem, null,
      m_xmlElemActivity, null, m_xmlAttrDescription,
                                         m_rmEjbResBundleInAppDefLocale.
                                         getString("ACTIVITY"),
                                         m_xmlAttrValue, activityName);

  String strDuration = "";
  if (hasExtension == true) {
    // Duration and gap are minute counts formatted by the employee's localizer, e.g. 30 minutes
    // becomes that localizer's duration text.
    int extDuration = (isBefore) ? csr.getExtBeforeDuration() : csr.
        getExtAfterDuration();
    strDuration = userLocalizer.formatDurationInMins(extDuration);
  }

  RequestUtil.createElemAndAppendAsChild(extensionElem, null,
                                         m_xmlElemDuration, null,
                                         m_xmlAttrDescription,
                                         m_rmEjbResBundleInAppDefLocale.
                                         getString("DURATION"),
                                         m_xmlAttrValue, strDuration);

  String strGap = "";
  if (hasExtension == true) {
    int extGap = (isBefore) ? csr.getExtBeforeGap() : csr.getExtAfterGap();
    strGap = userLocalizer.formatDurationInMins(extGap);
  }

  RequestUtil.createElemAndAppendAsChild(extensionElem, null, xmlElemGap,
                                         null, m_xmlAttrDescription,
                                         m_rmEjbResBundleInAppDefLocale.
                                         getString("GAP"),
                                         m_xmlAttrValue, strGap);

  String strIsOT = "";
  if (hasExtension == true) {
    // The overtime flag of the chosen side becomes localized YES or NO text, or an empty value
    // when there is no extension.
    boolean isOT = (isBefore) ? csr.getExtBeforeIsOT() : csr.getExtAfterIsOT();
    strIsOT = isOT ? userLocalizer.i18n( m_rmEjbResBundleInAppDefLocale,"YES") : userLocalizer.i18n(
        m_rmEjbResBundleInAppDefLocale,"NO");
  }

  RequestUtil.createElemAndAppendAsChild(extensionElem, null,
                                         m_xmlElemOvertime, null,
                                         m_xmlAttrDescription,
                                         m_rmEjbResBundleInAppDefLocale.
                                         getString("OVERTIME"),
                                         m_xmlAttrValue, strIsOT);

  return extensionElem;
}

  /**
   * Is extension before
   * @param csr CustShiftReq
   * @return boolean
   */
private static boolean hasExtBefore(CustShiftReq csr){
    // True only when the duration is nonzero and an activity is set. For example, duration 30 with
    // no activity gives false, and a negative duration counts as nonzero.
    if((csr.getExtBeforeDuration()!=0) && (csr.getExtBeforeActivityID() != null))
      return true;

      return false;
    }

    /**
     * Is extension after
     * @param csr CustShiftReq
     * @return boolean
     */
  public static boolean hasExtAfter(CustShiftReq csr){
    // Same rule as hasExtBefore for the after side.
    if((csr.getExtAfterDuration()!=0) && (csr.getExtAfterActivityID() != null))
      return true;

    return false;
  }

 public static String getLocalizationSwapType(String swapType){

  String i18NSwapType = "";
  // swapType must be non-null. "one-way" and "two-way" map to bundle text; any other value returns
  // the empty string.
  if(swapType.equals("one-way"))
     i18NSwapType = m_rmEjbResBundleInAppDefLocale.getString("SWAPTYPE_ONEWAY");
  else if(swapType.equals("two-way"))
    i18NSwapType = m_rmEjbResBundleInAppDefLocale.getString("SWAPTYPE_TWOWAY");

  return i18NSwapType;
 }


 public static String getLocalizationShiftSwapType(String shiftSwapType){

  String i18NShiftSwapType = "";
  // shiftSwapType must be non-null. "shift" maps to SHIFTTYPE_SHIFT and "time-off" to
  // SHIFTTYPE_DAYOFF text; other values give the empty string.
  if(shiftSwapType.equals("shift"))
     i18NShiftSwapType = m_rmEjbResBundleInAppDefLocale.getString("SHIFTTYPE_SHIFT");
  else if(shiftSwapType.equals("time-off"))
    i18NShiftSwapType = m_rmEjbResBundleInAppDefLocale.getString("SHIFTTYPE_DAYOFF");

  return i18NShiftSwapType;
 }
}
