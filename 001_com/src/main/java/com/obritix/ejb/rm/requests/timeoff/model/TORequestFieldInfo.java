package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;

/**
 * The database field info for request timeoff
 * 
 */
public class TORequestFieldInfo extends FieldInfo
{
	/**
	 * Specifies the field ids
	 */
	public static final int TIMEOFFREQUEST_I_ID 				= 0;
	public static final int TIMEOFFREQUEST_I_ACTIVITYID 		= 1;
	public static final int TIMEOFFREQUEST_S_DEBITTYPE 			= 2;
    /* Holds the ID of the TOChoice that was approved */
	public static final int TIMEOFFREQUEST_I_APPROVEDCHOICEID 	= 3; 
	public static final int TIMEOFFREQUEST_N_FLEXTYPE           = 4; 	
	
	/**
	 * Must equal the number of TIMEOFFREQUEST_ field ids above (0 to 4). It sizes m_arrFieldInfo
	 * and is the count given to initFieldInfoEntries, so adding a field id means raising it.
	 */
	private static final int TIMEOFFREQUEST_NUM_OF_FIELDS = 5;
	private static String m_strTableName = "TIMEOFFREQUEST";
	
	/**
	 * Child type ids line up with the four m_childInfo entries (0 to 3). A new child type needs a
	 * new entry there.
	 */
	public static final int TO_CHOICE_CHILD_TYPE = 0;
	public static final int TO_WAITLIST_CHILD_TYPE = 1;
	public static final int TO_WITHDRAW_CHILD_TYPE = 2;
	/* used for flex time off as parent */
	public static final int TO_FLEXMAKEUP_CHILD_TYPE = 3;
	
	/**
	 *	Holds the one to many relationship info
	 */
	private static ChildInfoEntry[] m_childInfo ={
		ChildInfoEntry.oneToManyChild(),
		ChildInfoEntry.oneToManyChild(),
		ChildInfoEntry.oneToManyChild(),
		ChildInfoEntry.oneToManyChild()
	};
	
	/**
	  *	Holds field info for TORequestFieldInfo
	  */  
	  private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[TIMEOFFREQUEST_NUM_OF_FIELDS];

	  /**
	   * Initializing the data - Static initializer
	   */
	  static
	  {
		  // Runs once at class load, before any getter can return the array. It is given the
		  // field-name prefix and the field count.
		  RequestUtil.initFieldInfoEntries(m_arrFieldInfo, TORequestFieldInfo.class, "TIMEOFFREQUEST_", TIMEOFFREQUEST_NUM_OF_FIELDS);
	  }
	/**
	 * Returns the table name for this model
	 * 
	 * @return the DB table name
	 */
	public String getTableName()
	{
		return m_strTableName;
	}

	/**
	 * Returns the id of the p_ID field
	 * 
	 * @return Returns the id of the p_ID field.
	 */
	public int getIDFieldIndex()
	{
		return TIMEOFFREQUEST_I_ID;
	}
	
	/**
	 * Returns the field information
	 *
	 * @return Returns the array of field info for all the fields in the table
	 */
	public FieldInfoEntry[] getFieldInfo()
	{
		// Returns the shared static array itself, so a change by one caller is seen by every
		// instance.
		return m_arrFieldInfo;
	}
	
    /**
     * Returns the number of fields.
     */
    protected int  getNumFields()
    {
    	return TIMEOFFREQUEST_NUM_OF_FIELDS;
    }

	/**
	 * Returns the child information
	 *
	 * @return Returns the array of child info
	 */
	public ChildInfoEntry[] getChildInfo()
	{
		// Also the shared static array, as in getFieldInfo.
		return m_childInfo;
	}
}
