/*
 * Defines the column layout for a person-data value object that draws its fields from several
 * tables rather than one. Each public constant is an index into one static array of
 * FieldInfoEntry, and each entry pairs a column name with a numeric code. The static block fills
 * every slot once, when the class loads. Every instance then shares that array through
 * getFieldInfo. The ID field sits at index 50 rather than 0, and asking for a table name throws.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * A template for the PersonData value object class.
 * This template aggregates entry data from multiple tables.
 *
 */
public class PersonDataFieldInfo extends FieldInfo {

    private static final long serialVersionUID = -4661486220379089653L;


    /**
     * Indexes are array positions, not column order: slot 0 holds EMPLOYEE_NUMBER, while the
     * record's ID lives at PersonData_PERSONID (50).
     */
    public final static int PersonData_EMPLOYEE_NUMBER = 0;


    public final static int PersonData_FIRSTNAME = 1;


    public final static int PersonData_LASTNAME = 2;


    public final static int PersonData_MIDDLEINITIAL = 3;


    public final static int PersonData_SUFFIX = 4;


    public final static int PersonData_PFIRSTNAME = 5;


    public final static int PersonData_PLASTNAME = 6;


    public final static int PersonData_HomeAddress = 7;


    public final static int PersonData_BirthDate = 8;


    public final static int PersonData_ChatSessionCount = 9;


    public final static int PersonData_DataSourceIDs = 10;


    public final static int PersonData_Email = 11;


    public final static int PersonData_EmployeeType = 12;


    public final static int PersonData_EndDate = 13;


    public final static int PersonData_HomePhone = 14;


    public final static int PersonData_IsSupervisor = 15;


    public final static int PersonData_IsTeamLead = 16;


    public final static int PersonData_JobTitle = 17;


    public final static int PersonData_DailyMaxOTHours = 18;


    public final static int PersonData_WeeklyMaxOTHours = 19;


    public final static int PersonData_DailyMaxVTOHours = 20;


    public final static int PersonData_WeeklyMaxVTOHours = 21;


    public final static int PersonData_MinHours = 22;


    public final static int PersonData_MaxHours = 23;


    public final static int PersonData_CellPhone = 24;


    public final static int PersonData_Organization = 25;


    public final static int PersonData_OTBeforeShift = 26;


    public final static int PersonData_OTAfterShift = 27;


    public final static int PersonData_PopupAddress = 28;


    public final static int PersonData_PreferredStart = 29;


    public final static int PersonData_Proficiency = 30;


    public final static int PersonData_QualityScore = 31;


    public final static int PersonData_Rank = 32;


    public final static int PersonData_WeeklyScheduledHours = 33;


    public final static int PersonData_StartDate = 34;


    public final static int PersonData_SubCampaign = 35;


    public final static int PersonData_ManagerID = 36;


    public final static int PersonData_ManagerFirstName = 37;


    public final static int PersonData_ManagerLastName = 38;


    public final static int PersonData_ManagerMiddleInitial = 39;


    public final static int PersonData_SSN = 40;


    public final static int PersonData_TeamLeadID = 41;


    public final static int PersonData_TeamLeadFirstName = 42;


    public final static int PersonData_TeamLeadLastName = 43;


    public final static int PersonData_TeamLeadMiddleInitial = 44;


    public final static int PersonData_TimeBank = 45;


    public final static int PersonData_VTOAtBeginning = 46;


    public final static int PersonData_VTOAtEnd = 47;


    public final static int PersonData_Wage = 48;


    public final static int PersonData_WorkPhone = 49;


    /**
     * getIDFieldIndex returns this index, so value objects built on this template find their
     * identity at position 50.
     */
    public final static int PersonData_PERSONID = 50;


    public final static int PersonData_EMPLOYEE_DBID = 51;


    /**
     * EmployeeTypeDescription (52) and OrganizationID (53) were placed after the two ID indexes,
     * so any new field has to take index 54 and PersonData_NUMOFFIELDS has to grow with it.
     */
    public final static int PersonData_EmployeeTypeDescription = 52;


    public final static int PersonData_OrganizationID = 53;

    /**
     * Sizes the array and must equal the highest index plus one. With 54, indexes 0 to 53 are
     * valid. A constant of 54 or more would throw ArrayIndexOutOfBoundsException inside the static
     * block, and the class would then fail to load.
     */
    private final static int PersonData_NUMOFFIELDS = 54;
    /**
     * Static, so one array serves every PersonDataFieldInfo instance. It is filled once, before
     * any instance exists.
     */
    private static FieldInfoEntry[] m_arrFieldInfo;

    static {
        // Slots are assigned in an order different from their indexes, which is harmless because
        // each of the 54 indexes is written exactly once. Any slot left unassigned would stay
        // null.
        m_arrFieldInfo = new FieldInfoEntry[PersonData_NUMOFFIELDS];
        m_arrFieldInfo[PersonData_PERSONID] = new FieldInfoEntry("PERSONID", 13);
        m_arrFieldInfo[PersonData_EMPLOYEE_DBID] = new FieldInfoEntry("EMPLOYEE_DBID", 13);
        m_arrFieldInfo[PersonData_EMPLOYEE_NUMBER] = new FieldInfoEntry("EMPLOYEE_NUMBER", 6);
        m_arrFieldInfo[PersonData_FIRSTNAME] = new FieldInfoEntry("FIRSTNAME", 6);
        m_arrFieldInfo[PersonData_LASTNAME] = new FieldInfoEntry("LASTNAME", 6);
        m_arrFieldInfo[PersonData_MIDDLEINITIAL] = new FieldInfoEntry("MIDDLEINITIAL", 6);
        m_arrFieldInfo[PersonData_SUFFIX] = new FieldInfoEntry("SUFFIX", 6);
        m_arrFieldInfo[PersonData_PFIRSTNAME] = new FieldInfoEntry("PFIRSTNAME", 6);
        m_arrFieldInfo[PersonData_PLASTNAME] = new FieldInfoEntry("PLASTNAME", 6);
        m_arrFieldInfo[PersonData_HomeAddress] = new FieldInfoEntry("HomeAddress", 6);
        m_arrFieldInfo[PersonData_BirthDate] = new FieldInfoEntry("BirthDate", 7);
        m_arrFieldInfo[PersonData_ChatSessionCount] = new FieldInfoEntry("ChatSessionCount", 2);
        m_arrFieldInfo[PersonData_DataSourceIDs] = new FieldInfoEntry("DataSourceIDs", 13);
        m_arrFieldInfo[PersonData_Email] = new FieldInfoEntry("Email", 6);
        m_arrFieldInfo[PersonData_EmployeeType] = new FieldInfoEntry("EmployeeType", 13);
        // Written next to EmployeeType for readability, although its index is 52. Assignment order
        // in this block has no effect on layout.
        m_arrFieldInfo[PersonData_EmployeeTypeDescription] = new FieldInfoEntry("EmployeeTypeDescription", 6);
        m_arrFieldInfo[PersonData_EndDate] = new FieldInfoEntry("EndDate", 7);
        m_arrFieldInfo[PersonData_HomePhone] = new FieldInfoEntry("HomePhone", 6);
        m_arrFieldInfo[PersonData_IsSupervisor] = new FieldInfoEntry("IsSupervisor", 0);
        m_arrFieldInfo[PersonData_IsTeamLead] = new FieldInfoEntry("IsTeamLead", 0);
        m_arrFieldInfo[PersonData_JobTitle] = new FieldInfoEntry("JobTitle", 6);
        m_arrFieldInfo[PersonData_DailyMaxOTHours] = new FieldInfoEntry("DailyMaxOTHours", 5);
        m_arrFieldInfo[PersonData_WeeklyMaxOTHours] = new FieldInfoEntry("WeeklyMaxOTHours", 5);
        m_arrFieldInfo[PersonData_DailyMaxVTOHours] = new FieldInfoEntry("DailyMaxVTOHours", 5);
        m_arrFieldInfo[PersonData_WeeklyMaxVTOHours] = new FieldInfoEntry("WeeklyMaxVTOHours", 5);
        m_arrFieldInfo[PersonData_MinHours] = new FieldInfoEntry("MinHours", 5);
        m_arrFieldInfo[PersonData_MaxHours] = new FieldInfoEntry("MaxHours", 5);
        m_arrFieldInfo[PersonData_CellPhone] = new FieldInfoEntry("CellPhone", 6);
        m_arrFieldInfo[PersonData_Organization] = new FieldInfoEntry("Organization", 6);
        m_arrFieldInfo[PersonData_OTBeforeShift] = new FieldInfoEntry("OTBeforeShift", 2);
        m_arrFieldInfo[PersonData_OTAfterShift] = new FieldInfoEntry("OTAfterShift", 2);
        m_arrFieldInfo[PersonData_PopupAddress] = new FieldInfoEntry("PopupAddress", 6);
        m_arrFieldInfo[PersonData_PreferredStart] = new FieldInfoEntry("PreferredStart", 2);
        m_arrFieldInfo[PersonData_Proficiency] = new FieldInfoEntry("Proficiency", 2);
        m_arrFieldInfo[PersonData_QualityScore] = new FieldInfoEntry("QualityScore", 2);
        m_arrFieldInfo[PersonData_Rank] = new FieldInfoEntry("Rank", 2);
        m_arrFieldInfo[PersonData_WeeklyScheduledHours] = new FieldInfoEntry("WeeklyScheduledHours", 6);
        m_arrFieldInfo[PersonData_StartDate] = new FieldInfoEntry("StartDate", 7);
        m_arrFieldInfo[PersonData_SubCampaign] = new FieldInfoEntry("SubCampaign", 6);
        m_arrFieldInfo[PersonData_ManagerID] = new FieldInfoEntry("ManagerID", 6);
        m_arrFieldInfo[PersonData_ManagerFirstName] = new FieldInfoEntry("ManagerFirstName", 6);
        m_arrFieldInfo[PersonData_ManagerLastName] = new FieldInfoEntry("ManagerLastName", 6);
        m_arrFieldInfo[PersonData_ManagerMiddleInitial] = new FieldInfoEntry("ManagerMiddleInitial", 6);
        m_arrFieldInfo[PersonData_SSN] = new FieldInfoEntry("SSN", 6);
        m_arrFieldInfo[PersonData_TeamLeadID] = new FieldInfoEntry("TeamLeadID", 6);
        m_arrFieldInfo[PersonData_TeamLeadFirstName] = new FieldInfoEntry("TeamLeadFirstName", 6);
        m_arrFieldInfo[PersonData_TeamLeadLastName] = new FieldInfoEntry("TeamLeadLastName", 6);
        m_arrFieldInfo[PersonData_TeamLeadMiddleInitial] = new FieldInfoEntry("TeamLeadMiddleInitial", 6);
        m_arrFieldInfo[PersonData_TimeBank] = new FieldInfoEntry("TimeBank", 6);
        m_arrFieldInfo[PersonData_VTOAtBeginning] = new FieldInfoEntry("VTOAtBeginning", 2);
        m_arrFieldInfo[PersonData_VTOAtEnd] = new FieldInfoEntry("VTOAtEnd", 2);
        m_arrFieldInfo[PersonData_Wage] = new FieldInfoEntry("Wage", 5);
        m_arrFieldInfo[PersonData_WorkPhone] = new FieldInfoEntry("WorkPhone", 6);
        m_arrFieldInfo[PersonData_OrganizationID] = new FieldInfoEntry("OrganizationID", 13);
    }

    /**
     * The fields come from several tables, so there is no single table name. Any caller that needs
     * one, for example to build a query for one table, gets UnsupportedOperationException when
     * given this template.
     */
    public String getTableName() {
        throw new UnsupportedOperationException("The PersonDataFieldInfo class aggregates data from multiple tables.");
    }

    /**
     * Returns 50, not 0, so code that assumes the ID is the first field would read EMPLOYEE_NUMBER
     * instead.
     */
    public int getIDFieldIndex() {
        return PersonData_PERSONID;
    }

    /**
     * Returns the static array itself, not a copy. A caller that writes into it changes the layout
     * seen by every instance.
     */
    public FieldInfoEntry[] getFieldInfo() {
        return m_arrFieldInfo;
    }

}
