package com.obritix.web.rm.setup.filingrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.web.core.base.ModelHandler;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Filing Rule Model Handler
 */
public class FilingRuleModelHandler extends ModelHandler {

    /**
     * @param orgID organization ID
     * @return a collection of request filing rules
     * @throws BbmFinderException
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static Collection getFilingRuleList(ID orgID) throws BbmFinderException, BbmCreateException, RemoteException
    {
        return RmManagerFactory.getInstance().getFilingRuleManager().findFilingRulesByOrgId(orgID);
    }

    /**
     * Returns list of filing rules of the specified type
     * @param orgID organization ID
     * @param requestType the request type
     * @return a collection of request filing rules
     * @throws BbmFinderException
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static Collection getFilingRuleList(ID orgID, String requestType) throws BbmFinderException, BbmCreateException, RemoteException
    {
        return RmManagerFactory.getInstance().getFilingRuleManager().findFilingRulesByOrgId(orgID, requestType);
    }

    /**
     * @param filingRuleId filing rule id
     * @return A Request Filing Rule
     * @throws BbmFinderException
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static RequestFilingRule getFilingRule(ID filingRuleId) throws BbmFinderException, BbmCreateException,
            RemoteException
    {
        return RmManagerFactory.getInstance().getFilingRuleManager().findFilingRuleById(filingRuleId);
    }

    /**
     * Get all time off types. A time off type is represented by a StringsPair object with the
     * first member as the time off activity ID as String and the second member as the
     * time off type name.
     * @param orgID organization ID
     * @return a collection of StringsPair representing available
     * time off types, or null if none were returned
     * @throws BbmFinderException
     * @throws BbmCreateException
     * @throws RemoteException
     */

    public static Collection getTimeOffTypes(ID orgID) throws BbmFinderException, BbmCreateException, RemoteException {
        Collection timeOffActivities = RmManagerFactory.getInstance().getTimeOffRequestManager().getTimeOffTypes(orgID);
        // Need to be converted to StringsPair
        return getTimeOffTypeStringPairs(timeOffActivities);
    }
    /**
     * Get all time off types based on the specified type, regular time off or flex time.
     * A time off type is represented by a StringsPair object with the
     * first member as the time off activity ID as String and the second member as the
     * time off type name.
     * @param orgID organization ID
     * @param isFlex true for flex time types, false for regular time off types
     * @return a collection of StringsPair representing available
     * time off types, or null if none were returned
     * @throws BbmFinderException
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static Collection getTimeOffTypes(ID orgID, boolean isFlex) throws BbmFinderException, BbmCreateException, RemoteException {
        // The manager receives the time off type as an int: 1 for flex time and 0 for regular time
        // off.
        int flexType = isFlex ? 1 : 0;
        Collection timeOffActivities = RmManagerFactory.getInstance().getTimeOffRequestManager().getTimeOffTypes(orgID, flexType);
        // Need to be converted to StringsPair
        return getTimeOffTypeStringPairs(timeOffActivities);
    }

    /**
     * Helper method to convert Activity object to StringsPair
     * @param timeOffActivities
     * @return timeOffTypes
     */
    protected static Collection getTimeOffTypeStringPairs(Collection timeOffActivities) {
        // Null input gives null, not an empty list. Callers such as the edit page replace null
        // with an empty list.
        if (timeOffActivities == null)
            return null;

        int l = timeOffActivities.size();
        ArrayList timeOffTypes = new ArrayList(l);
        Iterator itr = timeOffActivities.iterator();
        while (itr.hasNext()) {
            // Get each entry
            Activity activity = (Activity)itr.next();
            // StringsPair's first element is ID as String, second is time off type name
            timeOffTypes.add(new StringsPair(activity.getID().toString(), activity.getName()));
        }
        return timeOffTypes;
    }

    /**
     * @param requestFilingRule request fling rule with updated values
     * @throws BbmUpdateException
     * @throws MultiUserException
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static void updateFilingRule(RequestFilingRule requestFilingRule) throws BbmUpdateException,
            MultiUserException, BbmCreateException, RemoteException
    {
        RmManagerFactory.getInstance().getFilingRuleManager().updateFilingRule(requestFilingRule);
    }

    /**
     * @param requestFilingRuleId request filing rule id
     * @throws BbmRemoveException
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static void deleteFilingRule(ID requestFilingRuleId) throws BbmRemoveException, BbmCreateException,
            RemoteException {
        RmManagerFactory.getInstance().getFilingRuleManager().deleteFilingRule(requestFilingRuleId);
    }

    /**
     * Creates a Filing Rule for an Organization
     * @param requestFilingRule filing rule attributes
     * @return the created rule ID
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static ID createFilingRule(RequestFilingRule requestFilingRule) throws BbmCreateException, RemoteException {
        return  RmManagerFactory.getInstance().getFilingRuleManager().createFilingRule(requestFilingRule);
    }

    /**
     * @param organizationId the id of the associated organization
     * @param requestFilingRuleIDStatus map of RequestFilingRuleID(key) -> Applied(value) pairs
     * @throws BbmUpdateException
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public static void saveApplied(ID organizationId, Map requestFilingRuleIDStatus) throws BbmUpdateException,
            BbmCreateException, RemoteException {
        RmManagerFactory.getInstance().getFilingRuleManager().saveApplied(organizationId, requestFilingRuleIDStatus);
    }

    /**
     * copies and instantiates a rule with a new organization ID
     * @param requestFilingRuleId the ID of the rule to copy
     * @param organizationId the organization ID of the copied rule
     * @return the ID of the copied rule
     * @throws BbmCreateException
     * @throws BbmFinderException
     * @throws RemoteException
     */
    public ID copyRequestFilingRule(ID requestFilingRuleId, ID organizationId) throws BbmCreateException,
            BbmFinderException, RemoteException
    {
        return RmManagerFactory.getInstance().getFilingRuleManager().copyRequestFilingRule(requestFilingRuleId, organizationId);
    }

    /**
     * creates a list of available time off types for selection
     * @param localizer the request localizer
     * @return a Collection of StringsPair objects representing the time off types for selection
     */
    public static Collection getTimeOffType(Localizer localizer) {
        Collection timeOffTypeList = new ArrayList();
        ResourceBundle coreBundle = localizer.getBundle("com.fenlevo.web.uif.l10n.UIFWebBundle");
        timeOffTypeList.add(new StringsPair("all", localizer.i18n(coreBundle, "ALL")));

        timeOffTypeList.add(new StringsPair("vacation", localizer.i18n(coreBundle, "VACATION")));
        timeOffTypeList.add(new StringsPair("sickleave", localizer.i18n(coreBundle, "SICK_LEAVE")));

        return timeOffTypeList;
    }

    /**
     * @param rmBundle the bundle holding the option labels
     * @param localizer the request localizer
     * @return a Collection of StringsPair objects for the flex time "before" ("0") and "after" ("1") options
     */
    public static Collection<StringsPair> getFlexBeforeAfterList(ResourceBundle rmBundle, Localizer localizer) {

        // The keys "0" (before) and "1" (after) are the values the form submits, so their order
        // and values must stay stable.
        Collection<StringsPair> flexBeforeAfterList = new ArrayList<StringsPair>(2);
        flexBeforeAfterList.add(new StringsPair("0", localizer.i18n(rmBundle, "ORG_RM_FILING_RULE_BEFORE")));
        flexBeforeAfterList.add(new StringsPair("1", localizer.i18n(rmBundle, "ORG_RM_FILING_RULE_AFTER")));
        return flexBeforeAfterList;
    }
    /**
     * creates a list of available time interval units for selection
     *
     * @param localizer
     *            the request localizer
     * @param includeMinutes
     *            If true, Minutes will be added as a selection, in addition to Days and Hours.
     * @return a Collection of StringsPair objects representing the time interval unit types for
     *         selection
     */
    public static Collection getIntervalUnitList(Localizer localizer, boolean includeMinutes) {
        Collection aList = new ArrayList(2);
        ResourceBundle rmEjbBundle = localizer.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
        aList.add(new StringsPair("days", localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_DAYS")));
        aList.add(new StringsPair("hours", localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_HOURS")));
        if (includeMinutes) {
            aList.add(new StringsPair("minutes", localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_MINUTES")));
        }
        return aList;
    }

    /**
     * creates a list of available time interval units for selection
     *
     * @param localizer
     *            the request localizer
     * @return a Collection of StringsPair objects representing the time interval unit types for
     *         selection
     */
    public static Collection getIntervalUnitList(Localizer localizer) {
        return getIntervalUnitList(localizer, false);
    }

}
