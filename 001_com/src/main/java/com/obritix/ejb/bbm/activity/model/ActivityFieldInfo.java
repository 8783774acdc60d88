/*
 * Maps each Activity field index to a FieldInfoEntry that carries its column name and a numeric
 * code, and names the ACTIVITY table with ID as the identity field. A static block fills one
 * shared thirty-slot array once, at class load. getFieldInfo hands out that same array, and
 * getIDFieldIndex gives the slot of the identity entry within it. The public int constants are the
 * only link between a caller's field index and its entry, so each index and its slot must stay in
 * step.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

/**
 * Contains field metadata for value object {@link Activity}.
 *
 * <p>Note: Modifications to this Java source file should be done
 * by hand.
 */
public class ActivityFieldInfo extends FieldInfo
{

	private static final long serialVersionUID = 1L;
	//
    // Fields
    //
    public static final int   ACTIVITY_ID                     = 0;
    /**
     * These indices run consecutively from 0 to 29 with no gaps, and each one is a slot in
     * m_arrFieldInfo. A new field would take 30, and ACTIVITY_NUMOFFIELDS must grow to match, or
     * the static block throws ArrayIndexOutOfBoundsException at class load.
     */
    public static final int   ACTIVITY_NAME                   = 1;
    public static final int   ORGANIZATION_ID                 = 2;
    public static final int   ACTIVITYCATEGORY_ID             = 3;
    public static final int   DESCRIPTION                     = 4;
    public static final int   ISPAID                          = 5;
    public static final int   ISDELETED                       = 6;
    public static final int   ISUSEDINSHIFT                   = 7;
    public static final int   ISUSEDINSHIFTEVENT              = 8;
    public static final int   ISUSEDINCALENDAREVENT           = 9;
    public static final int   ISUNAVAILABILITY                = 10;
    public static final int   ISTIMEOFF                       = 11;
    public static final int   ISTIMEOFFWITHALLOTMENT          = 12;
    public static final int   ISREQUESTABLE		              = 13; 
    public static final int   ADHERENCETOLERANCE              = 14;
    public static final int   COLOR			                  = 15;
    public static final int   COLORCODE                       = 16;
    public static final int   EARNINGTYPEID                   = 17;
    public static final int   MAXDURATIONTHRESHOLD            = 18;
    public static final int   ISOUT                           = 19;
    public static final int   LASTMODIFIEDAT                  = 20;
    public static final int   MODIFIEDBY                      = 21;
            
    public static final int   SOURCEMEASUREID                 = 22;
    
    public static final int   ISQUEUEHOPPING                  = 23;
    public static final int	  RESOURCECONSTRAINT              = 24;
    /**
     * The TO_ prefix is not in the column names: these map to ACCRUALSCHEDULE and ACCRUALPOLICY,
     * the same column names ActivityCategoryFieldInfo uses for its own accrual fields at indices 7
     * and 8.
     */
    public static final int	  TO_ACCRUAL_SCHEDULE             = 25;
    public static final int	  TO_ACCRUAL_POLICY               = 26;
    public static final int   CELL_GROUP_SIZE			      = 27;
    public static final int   CELL_TIME			              = 28; 
    /**
     * ALLOW_REMOTE is the highest index, so an array length of 30 is exactly one past it.
     */
    public static final int   ALLOW_REMOTE					  = 29;

    //
    private static final int ACTIVITY_NUMOFFIELDS = 30;

    //
    // Private Members
    //
    private static FieldInfoEntry[] m_arrFieldInfo;
    private static String           m_strTableName = "ACTIVITY";

    //
    // Static Initialization
    //
    static
    {
        // The array is sized from ACTIVITY_NUMOFFIELDS, and any slot left unassigned here stays
        // null, so each index constant needs its own entry line.
        m_arrFieldInfo                      = new FieldInfoEntry[ACTIVITY_NUMOFFIELDS];
        // Each entry pairs a column name with a numeric code. The column name is not always the
        // constant's name: for example, CELL_GROUP_SIZE maps to CELLGROUPSIZE and ALLOW_REMOTE
        // maps to ALLOWREMOTE.
        m_arrFieldInfo[ACTIVITY_ID]         = new FieldInfoEntry("ID", 13);
        m_arrFieldInfo[ACTIVITY_NAME]       = new FieldInfoEntry("NAME", 6);
        m_arrFieldInfo[ORGANIZATION_ID]     = new FieldInfoEntry("ORGANIZATIONID", 13);
        m_arrFieldInfo[ACTIVITYCATEGORY_ID] = new FieldInfoEntry("ACTIVITYCATEGORYID", 13);        
        m_arrFieldInfo[DESCRIPTION]         = new FieldInfoEntry("DESCRIPTION", 6);
        m_arrFieldInfo[ISPAID]              = new FieldInfoEntry("ISPAID", 0);
        m_arrFieldInfo[ISDELETED]           = new FieldInfoEntry("ISDELETED", 0);
        m_arrFieldInfo[ISUSEDINSHIFT]       = new FieldInfoEntry("ISUSEDINSHIFT", 0);
        m_arrFieldInfo[ISUSEDINSHIFTEVENT]  = new FieldInfoEntry("ISUSEDINSHIFTEVENT", 0);
        m_arrFieldInfo[ISUSEDINCALENDAREVENT] = new FieldInfoEntry("ISUSEDINCALENDAREVENT", 0);
        m_arrFieldInfo[ISUNAVAILABILITY]    = new FieldInfoEntry("ISUNAVAILABILITY", 0);
        m_arrFieldInfo[ISTIMEOFF]           = new FieldInfoEntry("ISTIMEOFF", 0);
        // Same column name and code 0 as ISTIMEOFFWITHALLOTMENT in ActivityCategoryFieldInfo, but
        // at index 12 here rather than 6.
        m_arrFieldInfo[ISTIMEOFFWITHALLOTMENT]           = new FieldInfoEntry("ISTIMEOFFWITHALLOTMENT", 0);
        m_arrFieldInfo[ISREQUESTABLE]       = new FieldInfoEntry("ISREQUESTABLE", 0); 
        m_arrFieldInfo[ADHERENCETOLERANCE]  = new FieldInfoEntry("ADHERENCETOLERANCE", 2);
        m_arrFieldInfo[COLOR]			    = new FieldInfoEntry("COLOR", 6);
        m_arrFieldInfo[COLORCODE]           = new FieldInfoEntry("COLORCODE", 6);
        m_arrFieldInfo[EARNINGTYPEID]       = new FieldInfoEntry("EARNINGTYPEID", 13);
        m_arrFieldInfo[MAXDURATIONTHRESHOLD]= new FieldInfoEntry("MAXDURATIONTHRESHOLD", 2);
        m_arrFieldInfo[ISOUT]               = new FieldInfoEntry("ISOUT", 0);
        m_arrFieldInfo[LASTMODIFIEDAT]      = new FieldInfoEntry("LASTMODIFIEDAT", 9);
        m_arrFieldInfo[MODIFIEDBY]          = new FieldInfoEntry("MODIFIEDBY", 6);
        
        m_arrFieldInfo[SOURCEMEASUREID]          = new FieldInfoEntry("SOURCEMEASUREID", 13);
        
        m_arrFieldInfo[ISQUEUEHOPPING]   = new FieldInfoEntry("ISQUEUEHOPPING", 0);
        m_arrFieldInfo[RESOURCECONSTRAINT]  = new FieldInfoEntry("RESOURCECONSTRAINT", 2);

        m_arrFieldInfo[TO_ACCRUAL_SCHEDULE]  = new FieldInfoEntry("ACCRUALSCHEDULE", 2);
        m_arrFieldInfo[TO_ACCRUAL_POLICY]    = new FieldInfoEntry("ACCRUALPOLICY", 2);
        m_arrFieldInfo[CELL_GROUP_SIZE]      = new FieldInfoEntry("CELLGROUPSIZE", 2);
        m_arrFieldInfo[CELL_TIME]			 = new FieldInfoEntry("CELLTIME",2);
        m_arrFieldInfo[ALLOW_REMOTE]	     = new FieldInfoEntry("ALLOWREMOTE",0);
    }

    //
    // Methods
    //

    /**
     * Returns the table name associated with the value objects
     * to which this object relates to.
     *
     * @return The table name.
     */
    public String getTableName()
    {
        return (m_strTableName);
    }

    /**
     * Returns the index of the identity field within the array
     * returned by the {@link #getFieldInfo <code>getFieldInfo</code>}
     * method.
     *
     * @return The index of the identity column.
     * @see #getFieldInfo
     */
    public int getIDFieldIndex()
    {
        // Slot 0, whose entry names the ID column.
        return (ACTIVITY_ID);
    }

    /**
     * Returns the field meta-data for the value objects.
     *
     * @return The field meta-data.
     */
    public FieldInfoEntry[] getFieldInfo()
    {
        // Returns the shared static array itself, not a copy, so writing into it changes the
        // metadata seen by every caller and every instance.
        return (m_arrFieldInfo);
    }
}
