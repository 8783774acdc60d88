/*
 * Numbers the fields of the employee value object kept in the EMPLOYEEAM table. Indices fall into
 * consecutive bands, namely inner, time-based, person, user-defined, extended and local-date, each
 * bracketed by FIRSTFIELD and LASTFIELD constants. Only the twelve inner fields 0 through 11 get a
 * column entry in the static field array. A second static array holds one one-to-many child entry
 * for each CHILD_* constant. Both arrays and the table name are static and shared by every
 * instance, and the constructor only turns on notification.
 */
package com.obritix.ejb.bbm.workresource.model;

public final class EmployeeFieldInfo extends com.obritix.ejb.bbm.vo.FieldInfo {
	private static final long serialVersionUID = 1L;

	// Employee entity fields
    public final static int    EMPLOYEE_ID = 0;
    /**
     * Fields 0 through 11 are the only ones backed by m_arrFieldInfo, and each needs a matching
     * assignment in the static block below.
     */
    public final static int    EMPLOYEE_PERSONID = 1;
    public final static int    EMPLOYEE_BADGE = 2;
    public final static int    EMPLOYEE_EMPLOYEENUMBER = 3;
    public final static int    EMPLOYEE_STARTTIME = 4;
    public final static int    EMPLOYEE_ENDTIME = 5;
    public final static int    EMPLOYEE_ASSIGNEDPOINTS = 6;
    public final static int    EMPLOYEE_ISSUPERVISOR = 7;
    public final static int    EMPLOYEE_ISTEAMLEAD = 8;
    public final static int    EMPLOYEE_EMPLOYEETYPE = 9;
    public final static int    EMPLOYEE_PREFERREDSTART = 10;
    public final static int    EMPLOYEE_TENANT_ID = 11;

    /**
     * Sets the length of m_arrFieldInfo as one more than EMPLOYEE_INNER_LASTFIELD (11 + 1 = 12),
     * so a new inner field means raising both and shifting every later band.
     */
    private static final int   EMPLOYEE_NUMOFFIELDS   = 12;

    // Last field stored in the employee entity itself
    public final static int    EMPLOYEE_INNER_LASTFIELD   = 11;

    // Time-based fields
    public final static int    EMPLOYEE_TIMEBASED_FIRSTFIELD = 12;

    /**
     * The time-based band starts at 12, right after the inner band, and has no entry in
     * m_arrFieldInfo. Many fields here are a value followed by its effective date, e.g. pay policy
     * at 12 and 13, job title at 14 and 15.
     */
    public final static int    EMPLOYEE_PAYPOLICYID = 12;
    public final static int    EMPLOYEE_PAYPOLICYEFFECTIVEDATE = 13;
    public final static int    EMPLOYEE_JOBTITLEID = 14;
    public final static int    EMPLOYEE_JOBTITLEEFFECTIVEDATE = 15;
    public final static int    EMPLOYEE_ORGANIZATIONID = 16;
    public final static int    EMPLOYEE_ORGANIZATIONEFFECTIVEDATE = 17;
    public final static int    EMPLOYEE_SUPERVISORID = 18;
    public final static int    EMPLOYEE_SUPERVISOREFFECTIVEDATE = 19;
    public final static int    EMPLOYEE_WAGE = 20;
    public final static int    EMPLOYEE_WAGEEFFECTIVEDATE = 21;
    /**
     * The pay policy end date sits between the wage pair and the team lead pair, so position alone
     * does not tell whether a field is a value or a date.
     */
    public final static int    EMPLOYEE_PAYPOLICYENDDATE = 22;
    public final static int    EMPLOYEE_TEAMLEADID = 23;
    public final static int    EMPLOYEE_TEAMLEADEFFECTIVEDATE = 24;
    public final static int    EMPLOYEE_PROFICIENCY = 25;
    public final static int    EMPLOYEE_PROFICIENCYEFFECTIVEDATE = 26;
    public final static int    EMPLOYEE_MINMINUTES = 27;
    public final static int    EMPLOYEE_MAXMINUTES = 28;
    public final static int    EMPLOYEE_MINMAXMINUTESEFFECTIVEDATE = 29;
    public final static int    EMPLOYEE_RANK = 30;

    /**
     * The overtime and VTO limits at 31 to 34 have no effective-date fields beside them.
     */
    public final static int    EMPLOYEE_MAXOTMINSPERDAY = 31;
    public final static int    EMPLOYEE_MAXOTMINSPERWEEK = 32;
    public final static int    EMPLOYEE_MAXVTOHOURSPERDAY = 33;
    public final static int    EMPLOYEE_MAXVTOHOURSPERWEEK = 34;

    public final static int EMPLOYEE_QUALITYSCORE = 35;
    /**
     * Assignment fields run from 36 to 42. Start and end pairs for the same kinds follow from 43,
     * e.g. organization at 43 and 44 and wage at 53 and 54.
     */
    public final static int EMPLOYEE_PROFICIENCY_ASSIGNMENT = 36;
    public final static int EMPLOYEE_RANK_ASSIGNMENT = 37;
    public final static int EMPLOYEE_QUALITYSCORE_ASSIGNMENT = 38;
    public final static int EMPLOYEE_MINMAX_ASSIGNMENT = 39;
    public final static int EMPLOYEE_WAGE_ASSIGNMENT = 40;
    public final static int EMPLOYEE_ORGANIZATION_ASSIGNMENT = 41;
    public final static int EMPLOYEE_ORGANIZATION_ASSIGNMENT_HISTORY = 42;
    
    public final static int EMPLOYEE_ORGANIZATION_START = 43;
    public final static int EMPLOYEE_ORGANIZATION_END = 44;
    public final static int EMPLOYEE_PROFICIENCY_START = 45;
    public final static int EMPLOYEE_PROFICIENCY_END = 46;
    public final static int EMPLOYEE_RANK_START = 47;
    public final static int EMPLOYEE_RANK_END = 48;
    public final static int EMPLOYEE_QUALITYSCORE_START = 49;
    public final static int EMPLOYEE_QUALITYSCORE_END = 50;
    public final static int EMPLOYEE_MINMAX_START = 51;
    public final static int EMPLOYEE_MINMAX_END = 52;
    public final static int EMPLOYEE_WAGE_START = 53;
    public final static int EMPLOYEE_WAGE_END = 54;
    
    /**
     * This is both the monthly min/max assignment and the last time-based index. A new time-based
     * field therefore also moves EMPLOYEE_TIMEBASED_LASTFIELD and every band after it.
     */
    public final static int EMPLOYEE_MONTHLY_MINMAX_ASSIGNMENT = 55;

    public final static int    EMPLOYEE_TIMEBASED_LASTFIELD   = 55;
    /**
     * Derived as 55 - 12 + 1 = 44 time-based fields, and it follows when either bound changes.
     */
    public final static int    EMPLOYEE_NUM_TIMEBASEDFIELD = EMPLOYEE_TIMEBASED_LASTFIELD - EMPLOYEE_TIMEBASED_FIRSTFIELD + 1;


    // Person fields
    public final static int    EMPLOYEE_PERSON_FIRSTFIELD = 56;

    // Person entity fields
    public final static int    EMPLOYEE_FIRSTNAME = 56;
    /**
     * The person band runs from 56 through 63, eight fields starting one past the time-based last
     * field.
     */
    public final static int    EMPLOYEE_LASTNAME = 57;
    public final static int    EMPLOYEE_MIDDLEINITIAL = 58;
    public final static int    EMPLOYEE_SUFFIX = 59;
    public final static int    EMPLOYEE_SSN = 60;
    public final static int    EMPLOYEE_BIRTHDATE = 61;

    public final static int    EMPLOYEE_PFIRSTNAME = 62;
    /**
     * EMPLOYEE_PERSON_LASTFIELD repeats 63, so adding a person field means updating both
     * constants.
     */
    public final static int    EMPLOYEE_PLASTNAME = 63;
    public final static int    EMPLOYEE_PERSON_LASTFIELD = 63;

    // User-defined fields
    public final static int    EMPLOYEE_UD_FIRSTFIELD = 64;

    /**
     * The ten user-defined properties fill 64 through 73, and the UD first and last constants
     * equal the first and last of them.
     */
    public final static int    EMPLOYEE_USERPROPERTY1 = 64;
    public final static int    EMPLOYEE_USERPROPERTY2 = 65;
    public final static int    EMPLOYEE_USERPROPERTY3 = 66;
    public final static int    EMPLOYEE_USERPROPERTY4 = 67;
    public final static int    EMPLOYEE_USERPROPERTY5 = 68;
    public final static int    EMPLOYEE_USERPROPERTY6 = 69;
    public final static int    EMPLOYEE_USERPROPERTY7 = 70;
    public final static int    EMPLOYEE_USERPROPERTY8 = 71;
    public final static int    EMPLOYEE_USERPROPERTY9 = 72;
    public final static int    EMPLOYEE_USERPROPERTY10 = 73;
    public final static int    EMPLOYEE_UD_LASTFIELD = 73;

    // Extended fields
    public final static int    EMPLOYEE_EXTENDED_FIRSTFIELD = 74;

    /**
     * The extended band starts at 74, one past the user-defined band, and ends at 87.
     */
    public final static int    EMPLOYEE_ORGANIZATIONNAME = 74;
    public final static int    EMPLOYEE_JOBTITLENAME = 75;
    public final static int    EMPLOYEE_PAYPOLICYNAME = 76;
    public final static int    EMPLOYEE_SUPERVISORFIRSTNAME = 77;
    public final static int    EMPLOYEE_SUPERVISORLASTNAME = 78;
    public final static int    EMPLOYEE_NAME = 79;
    public final static int    EMPLOYEE_SUPERVISORNAME = 80;
    public final static int    EMPLOYEE_TEAMLEADFIRSTNAME = 81;
    public final static int    EMPLOYEE_TEAMLEADLASTNAME = 82;
    public final static int    EMPLOYEE_TEAMLEADNAME = 83;
    
    public final static int    EMPLOYEE_OTBEFORE = 84;
    public final static int    EMPLOYEE_OTAFTER = 85;
    public final static int    EMPLOYEE_VTOATBEGINNING = 86;
    public final static int    EMPLOYEE_VTOATEND = 87;

    public final static int    EMPLOYEE_EXTENDED_LASTFIELD = 87;

    /**
     * Derived as 87 - 74 + 1 = 14 extended fields.
     */
    public final static int    EMPLOYEE_NUM_EXTENDED_FIELDS = EMPLOYEE_EXTENDED_LASTFIELD - EMPLOYEE_EXTENDED_FIRSTFIELD + 1;


    // Fields in local date
    public final static int    EMPLOYEE_LOCALDATE_FIRSTFIELD = 88;
    /**
     * Local-date fields begin at 88, one past the extended band, and run through 103.
     */
    public final static int    EMPLOYEE_STARTTIME_LOCAL = 88;
    public final static int    EMPLOYEE_ENDTIME_LOCAL = 89;
    public final static int    EMPLOYEE_ORGANIZATION_START_LOCAL = 90;
    public final static int    EMPLOYEE_ORGANIZATION_END_LOCAL = 91;
    public final static int    EMPLOYEE_PAYPOLICY_START_LOCAL = 92;
    public final static int    EMPLOYEE_SUPERVISOR_START_LOCAL = 93;
    public final static int    EMPLOYEE_JOBTITLE_START_LOCAL = 94;
    public final static int    EMPLOYEE_WAGE_START_LOCAL = 95;
    public final static int    EMPLOYEE_WAGE_END_LOCAL = 96;
    public final static int    EMPLOYEE_RANK_START_LOCAL = 97;
    public final static int    EMPLOYEE_RANK_END_LOCAL = 98;
    public final static int    EMPLOYEE_TEAMLEAD_START_LOCAL = 99;
    public final static int    EMPLOYEE_PROFICIENCY_START_LOCAL = 100;
    public final static int    EMPLOYEE_MINMAXMINUTES_START_LOCAL = 101;
    public final static int    EMPLOYEE_QUALITYSCORE_START_LOCAL = 102;
    public final static int    EMPLOYEE_QUALITYSCORE_END_LOCAL = 103;

    public final static int    EMPLOYEE_AGGREGATION_FIELDS = 92;
    /**
     * Set to one past the last local-date index (103 + 1 = 104), so it counts every numbered field
     * across all bands, not the length of m_arrFieldInfo.
     */
    public final static int    EMPLOYEE_TOTAL_FIELDS = 104;

    /**
     * The seventeen indices 0 through 16 must line up with m_arrChildInfo, which holds exactly
     * seventeen entries. A new child kind needs both a constant and an entry at the same position.
     */
    public final static int CHILD_USERDEFINED = 0;
    public final static int CHILD_DATASOURCE = 1;
    public final static int CHILD_WRASSIGNMENT = 2;
    public final static int CHILD_PAYPOLICY = 3;
    public final static int CHILD_JOBTITLE = 4;
    public final static int CHILD_SUPERVISOR = 5;
    public final static int CHILD_WAGE = 6;
    public final static int CHILD_TIMEPROPERTY = 7;
    public final static int CHILD_TIMEOFFDEFAULT = 8;
    public final static int CHILD_TIMEOFFYEARLY = 9;
    public final static int CHILD_TEAMLEAD = 10;
    public final static int CHILD_PROFICIENCY = 11;
    public final static int CHILD_MINMAXMINUTES = 12;
    public final static int CHILD_OTVTOPREF = 13;
    public final static int CHILD_RANK = 14;
    public final static int CHILD_QUALITYSCORE = 15;
    public final static int CHILD_MONTHLYMINMAXMINUTES = 16;

    // Table name
    private static String m_strTableName = "EMPLOYEEAM";

    /**
     * Declared before the static block, so by Java's textual initialization order the array exists
     * when that block fills its slots.
     */
    private static com.obritix.ejb.bbm.vo.FieldInfoEntry    m_arrFieldInfo[] = new com.obritix.ejb.bbm.vo.FieldInfoEntry[EMPLOYEE_NUMOFFIELDS];
    /**
     * Entries are created once at class load, and getChildInfo hands out this same array, so every
     * instance sees the same objects.
     */
    private static com.obritix.ejb.bbm.vo.ChildInfoEntry       m_arrChildInfo[] = new com.obritix.ejb.bbm.vo.ChildInfoEntry[]
    {
        // one-to-many child entries, indexed by the CHILD_* constants
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild(),
        com.obritix.ejb.bbm.vo.ChildInfoEntry.oneToManyChild()
    };

    static
    {
        // Each slot pairs a column name with a type code. Assignment order here does not matter,
        // but every index from 0 through 11 must be set or its slot stays null.
        m_arrFieldInfo[EMPLOYEE_ID] =
            new com.obritix.ejb.bbm.vo.FieldInfoEntry("ID", 13);
        m_arrFieldInfo[EMPLOYEE_PERSONID] =
            new com.obritix.ejb.bbm.vo.FieldInfoEntry("PERSONID", 13);
        m_arrFieldInfo[EMPLOYEE_BADGE] =
            new com.obritix.ejb.bbm.vo.FieldInfoEntry("BADGE", 6);
        m_arrFieldInfo[EMPLOYEE_EMPLOYEENUMBER] =
            new com.obritix.ejb.bbm.vo.FieldInfoEntry("EMPLOYEENUMBER", 6);
        m_arrFieldInfo[EMPLOYEE_STARTTIME] =
             new com.obritix.ejb.bbm.vo.FieldInfoEntry("STARTTIME", 9); // DATETIME
        m_arrFieldInfo[EMPLOYEE_ENDTIME] =
            new com.obritix.ejb.bbm.vo.FieldInfoEntry("ENDTIME", 9);
        m_arrFieldInfo[EMPLOYEE_ASSIGNEDPOINTS] =
            new com.obritix.ejb.bbm.vo.FieldInfoEntry("ASSIGNEDPOINTS", 2);
        m_arrFieldInfo[EMPLOYEE_ISSUPERVISOR] =
            new com.obritix.ejb.bbm.vo.FieldInfoEntry("ISSUPERVISOR", 0);
        m_arrFieldInfo[EMPLOYEE_ISTEAMLEAD] =
            new com.obritix.ejb.bbm.vo.FieldInfoEntry("ISTEAMLEAD", 0);
        // The constant name and the column name differ: EMPLOYEE_EMPLOYEETYPE reads the
        // EMPLOYEETYPEID column.
        m_arrFieldInfo[EMPLOYEE_EMPLOYEETYPE] =
            new com.obritix.ejb.bbm.vo.FieldInfoEntry("EMPLOYEETYPEID", 13);
        m_arrFieldInfo[EMPLOYEE_PREFERREDSTART] =
            new com.obritix.ejb.bbm.vo.FieldInfoEntry("PREFERREDSTART", 2);
        m_arrFieldInfo[EMPLOYEE_TENANT_ID] =
                new com.obritix.ejb.bbm.vo.FieldInfoEntry("TENANTID", 13);
    }

    public EmployeeFieldInfo()
    {
        // turn on notification
        setNotifiable(true);

    }

    /**
     * Return the name of primary table that this VO is represented
     *
     * @return     table name
     */
    public String getTableName()
    {
        return m_strTableName;
    }

    /**
     * Return the index of the ID field in the table. The VO layer uses this to identify
     * the ID field ( primary key) of the resource.
     *
     * @return     Index of the ID field of m_arrFieldInfo
     */
    public int getIDFieldIndex()
    {
        return EMPLOYEE_ID;
    }

    /**
     * Fetch the array of FieldInfoEntry defined by this FieldInfo
     *
     *
     * @return     Array of FieldInfoEntry
     */
    public com.obritix.ejb.bbm.vo.FieldInfoEntry[] getFieldInfo()
    {
        // Returns the static array itself rather than a copy, so writing into it changes the
        // metadata seen by every instance.
        return m_arrFieldInfo;
    }

    /**
     * Fetch the array of ChildInfoEntry defined by this FieldInfo
     *
     * @return  Array of ChildInfoEntry
     */
    public com.obritix.ejb.bbm.vo.ChildInfoEntry[] getChildInfo()
    {
        return m_arrChildInfo;
    }


}
