/*
 * Builds ShiftPattern objects in memory for tests and creates and saves shifts. The default
 * builders give a pattern a single entry, the POSSIBLE_DAYS_OFF shift loaded from storage, with an
 * attribute record marking every period day as occurring and in group 0. Overloads pass missing
 * organization, campaign or period values on as null or Week, down to either the full
 * field-setting builder or createDefaultShiftPatternCm. Patterns returned here are not persisted;
 * WorkPatternsPersistenceUtils.save does that. createShift alone saves, and returns the saved
 * shift.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.workpatterns;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternPeriod;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.constants.db.EmployeeTypeConst;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.workadministration.workrule.shift.ShiftsFactory;
import com.calbeno.systemtest.utils.workadministration.workrule.shift.ShiftsPersistenceUtils;
import com.calbeno.test.utils.GuidUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class WorkPatternsFactory {

    public static ShiftPattern createWorkPattern(String wpName) throws Exception {
        // Only the name gets the GUID treatment from GuidUtils; the description is built from the
        // raw name, and both organization and campaign stay null.
        return createWorkPattern(null, null, GuidUtils.createGuidName(wpName), wpName.concat(" Description"));
    }

    public static ShiftPattern createWorkPattern(ID organizationId, ID campaignId, String name, String description,
                                                 int consistentTolerance, ID employeeTypeId,
                                                 ShiftPatternPeriod workPatternType,
                                                 HashMap<Shift, ShiftPatternShiftAttributes> shiftsAttributes) {
        // Copies each argument onto a new pattern as given, with no checks, so null IDs or a null
        // map pass straight through.
        ShiftPattern shiftPattern = new ShiftPattern();
        shiftPattern.setOrganizationID(organizationId);
        shiftPattern.setCampaignID(campaignId);
        shiftPattern.setName(name);
        shiftPattern.setDescription(description);
        shiftPattern.setConsistentStartsTolerance(consistentTolerance);
        shiftPattern.setEmployeeTypeID(employeeTypeId);
        shiftPattern.setPeriod(workPatternType);
        shiftPattern.setShiftPatternShiftAttributes(shiftsAttributes);

        return shiftPattern;
    }

    public static ShiftPattern createWorkPattern(ID organizationId, String name, String description,
                                                 int consistentTolerance, ID employeeTypeId,
                                                 ShiftPatternPeriod workPatternType,
                                                 HashMap<Shift, ShiftPatternShiftAttributes> shiftsAttributes) {
        return createWorkPattern(organizationId, null, name, description, consistentTolerance,
                                 employeeTypeId, workPatternType, shiftsAttributes);
    }

    public static ShiftPattern createWorkPattern(ID organizationId, ID campaignId, String name, String description) throws Exception {
        // This path fixes the period to Week, the consistent-starts tolerance to 0 and the
        // employee type to FULL_TIME, and uses the names exactly as passed.
        ShiftPatternPeriod shiftPatternPeriod = ShiftPatternPeriod.Week;
        Shift possibleTimeOffShift = ShiftsPersistenceUtils.getShift(com.calbeno.systemtest.constants.db.Shift.POSSIBLE_DAYS_OFF.getID());
        ShiftPatternShiftAttributes patternShiftAttributes = createShiftPatternShiftAttributes(shiftPatternPeriod);
        HashMap<Shift, ShiftPatternShiftAttributes> shiftsAttr = new HashMap<Shift, ShiftPatternShiftAttributes>();
        shiftsAttr.put(possibleTimeOffShift, patternShiftAttributes);
        return WorkPatternsFactory.createWorkPattern(organizationId, campaignId, name, description, 0, EmployeeTypeConst.FULL_TIME.getID(),
                ShiftPatternPeriod.Week, shiftsAttr);
    }

    public static ShiftPattern createWorkPattern(ID organizationId, String name, String description) throws Exception {
        return createWorkPattern(organizationId, null, name, description);
    }

    public static ShiftPattern createCampaignWorkPattern(ID campaignID, String name, String description) throws Exception {
        return createWorkPattern(null, campaignID, name, description);
    }

    /**
     * Marks every day of the period as occurring and maps each day to group 0. Because the
     * occurrence days form a set, repeated adds leave each day once, and the group map kept is the
     * one built on the last outer pass. Unlike the workdays util, it does not set minimum or
     * maximum consecutive days.
     */
    private static ShiftPatternShiftAttributes createShiftPatternShiftAttributes(ShiftPatternPeriod shiftPatternPeriod) {
        ShiftPatternShiftAttributes attributes = new ShiftPatternShiftAttributes();
        int[] daysInPeriod = shiftPatternPeriod.getDaysInPeriod();
        for (int aDaysInPeriod : daysInPeriod) {
            attributes.getOccurrenceDays().add(aDaysInPeriod);
            HashMap<Integer,Integer> group = new HashMap<>();
            for (int day : shiftPatternPeriod.getDaysInPeriod()) {
                attributes.getOccurrenceDays().add(day);
                group.put(day,0);

            }
            attributes.setConsistentShiftGroupMap(group);

        }
        return attributes;
    }

    public static ShiftPattern createDefaultShiftPatternCm(String name, CampaignContext campaign) throws Exception {
        // Campaign-only default: the organization is null and the period is Week.
        return createDefaultShiftPatternCm(name, ShiftPatternPeriod.Week, null, campaign);
    }

    public static ShiftPattern createDefaultShiftPattern(String name, Organization org) throws Exception {
        return createDefaultShiftPattern(name, ShiftPatternPeriod.Week, org);
    }

    public static ShiftPattern createDefaultShiftPattern(String name, ShiftPatternPeriod shiftPatternPeriod, Organization org) throws Exception {
        return createDefaultShiftPatternCm(name, shiftPatternPeriod, org, null);
    }

    public static ShiftPattern createDefaultShiftPatternCm(String name, ShiftPatternPeriod shiftPatternPeriod, Organization org, CampaignContext campaign) throws Exception {
        String guidName = GuidUtils.createGuidName(name);
        Shift possibleTimeOffShift = ShiftsPersistenceUtils.getShift(com.calbeno.systemtest.constants.db.Shift.POSSIBLE_DAYS_OFF.getID());
        // The attribute record follows the requested period, so a non-Week pattern gets its own
        // period's days.
        ShiftPatternShiftAttributes patternShiftAttributes = createShiftPatternShiftAttributes(shiftPatternPeriod);
        HashMap<Shift, ShiftPatternShiftAttributes> shiftsAttr = new HashMap<Shift, ShiftPatternShiftAttributes>();
        shiftsAttr.put(possibleTimeOffShift, patternShiftAttributes);

        ShiftPattern shiftPattern = new ShiftPattern();
        // Either owner may be absent; both are null when org and campaign are both null. Employee
        // type and tolerance are not set on this path.
        shiftPattern.setOrganizationID(org != null ? org.getID() : null);
        shiftPattern.setCampaignID(campaign != null ? campaign.getCampaignId() : null);
        shiftPattern.setName(guidName);
        shiftPattern.setDescription(guidName + " Description");
        shiftPattern.setShiftPatternShiftAttributes(shiftsAttr);
        shiftPattern.setPeriod(shiftPatternPeriod);
        return shiftPattern;
    }

    public static ShiftPattern createWorkPattern(String name, EmployeeTypeConst employeeType, Collection<Shift> shifts, Organization organization) throws Exception {
        ShiftPattern shiftPattern = createDefaultShiftPattern(name, organization);
        shiftPattern.setEmployeeTypeID(employeeType.getID());

        HashMap<Shift, ShiftPatternShiftAttributes> shiftAttributes = shiftPattern.getShiftPatternShiftAttributes();
        // A single record built for Week is shared by every shift in the collection, so editing
        // one shift's days or groups through it changes all of them.
        ShiftPatternShiftAttributes patternShiftAttributes = createShiftPatternShiftAttributes(ShiftPatternPeriod.Week);
        for (Shift shift : shifts) {
            shiftAttributes.put(shift, patternShiftAttributes);
        }

        return shiftPattern;
    }

    public static Shift createShift(String name, String description, Activity activity, Organization org) throws Exception {
        return createShift(name, description, activity, org, null);
    }

    public static Shift createCmShift(String name, String description, Activity activity, CampaignContext campaign) throws Exception {
        return createShift(name, description, activity, null, campaign);
    }

    public static Shift createShift(String name, String description, Activity activity, Organization org, CampaignContext campaign) throws Exception {
        // The GUID name goes to the shift, while the description is used as given.
        String guidName = GuidUtils.createGuidName(name);
        ID orgID = org != null ? org.getID() : null;
        ID campaignId = campaign != null ? campaign.getCampaignId() : null;
        Shift shift = ShiftsFactory.createShift(guidName, description, orgID, campaignId);
        shift.setActivityID(activity.getID());
        // The event list starts empty rather than null, and the shift returned is the one save
        // gives back, not the local object.
        shift.setShiftEvents(Collections.emptyList());
        return ShiftsPersistenceUtils.save(shift);
    }
}
