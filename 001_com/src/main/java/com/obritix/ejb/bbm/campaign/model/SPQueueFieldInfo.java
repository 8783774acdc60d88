/*
 * Describes the 31 columns of the SPQUEUE table, one index constant per column, for SPQueue, which
 * keeps one shared instance and passes these indices to its getters and setters. The skills,
 * DEQueueID, DEMediaID and the unskilled-ASA patience flag live as plain fields on SPQueue and
 * have no index here. A static block fills one FieldInfoEntry per index, and the overrides give
 * the array, the table name and SID as the identity column.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class SPQueueFieldInfo extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	public static final int SPQUEUE_ID                      =  0;
	public static final int SPQUEUE_SPID                    =  1;
	public static final int SPQUEUE_QUEUEID                 =  2;
	public static final int SPQUEUE_MEDIAID                 =  3;
	public static final int SPQUEUE_SERVICELEVELGOALTYPE    =  4;
	public static final int SPQUEUE_PATIENCE                =  5;
	public static final int SPQUEUE_MAXABANDONSPERCENT      =  6;
	public static final int SPQUEUE_SLANSWERWAITINGTIME     =  7;
	public static final int SPQUEUE_STARTINGBACKLOG         =  8;
	public static final int SPQUEUE_ACTUALORWORKINGHOUR     =  9;
	public static final int SPQUEUE_DELETEONDATE            = 10;
	public static final int SPQUEUE_OVERLOADTHRESHOLD1      = 11;
	public static final int SPQUEUE_OVERLOADTHRESHOLD2      = 12;
	public static final int SPQUEUE_ISQUALITYGOALPERCENTAGE = 13;
	public static final int SPQUEUE_QUALITYGOALREQUIREMENT  = 14;
	public static final int SPQUEUE_MINIMUMQUALITYSCORE     = 15;
	public static final int SPQUEUE_CREATED                 = 16;
	public static final int SPQUEUE_CREATEDBY               = 17;
	public static final int SPQUEUE_MODIFIED                = 18;
	public static final int SPQUEUE_MODIFIEDBY              = 19;
	/**
	 * The identity column returned by getIDFieldIndex; SPQueue.getDEID reads the separate ID
	 * column at index 0.
	 */
	public static final int SPQUEUE_SID                     = 20;
	public static final int SPQUEUE_CONNECTGOAL             = 21;
	/**
	 * SPQueue's constructor writes INTERIM_BACKLOG_DISABLED_VALUE (-9999) here, and
	 * isInterimBacklogSet counts the column as set only when it is non-null and differs from that
	 * value, so 12.5 counts as set and -9999 does not.
	 */
	public static final int SPQUEUE_INTERIMBACKLOG          = 22;
	public static final int SPQUEUE_INTERIMBACKLOGDATE      = 23;
	/**
	 * SPQueue's constructor sets this to 5 on every new instance.
	 */
	public static final int SPQUEUE_QUEUEPRIORITYGROUP      = 24;
	public static final int SPQUEUE_QPGTHRESHOLD            = 25;
	public static final int SPQUEUE_FTETHRESHOLDUNDER       = 26;
	/**
	 * The FTE threshold indices are not in line order: the pairs are 26/28 for under and 27/29 for
	 * over, so go by the numbers. The column names for the two flags drop the IS prefix that the
	 * constants carry.
	 */
	public static final int SPQUEUE_ISFTETHRESHOLDUNDERPERCENT       = 28;
	public static final int SPQUEUE_FTETHRESHOLDOVER        = 27;
	public static final int SPQUEUE_ISFTETHRESHOLDOVERPERCENT        = 29;
	/**
	 * SPQueue defines LEAST_TIME_INTERVAL constants 0 to 3 for this column; setLeastTimeInterval
	 * stores any int without checking that range.
	 */
	public static final int SPQUEUE_LEASTTIMEINTERVAL       = 30;

	/**
	 * One more than the highest index, 30; because the indices are not in line order, check the
	 * largest number rather than the last line when adding a column.
	 */
	public static final int NUMOFFIELDS                     = 31;

	private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[NUMOFFIELDS];
	private static String m_strTableName = "SPQUEUE";

	/**
	 * Each slot from 0 to 30 is assigned exactly once here, whatever the order of the lines; a
	 * slot left out would stay null in the array handed to the base class.
	 */
	static
	{
		m_arrFieldInfo[SPQUEUE_ID]                      = new FieldInfoEntry("ID", 13);
		m_arrFieldInfo[SPQUEUE_SID]                     = new FieldInfoEntry("SID", 13);
		m_arrFieldInfo[SPQUEUE_SPID]                    = new FieldInfoEntry("SPID", 13);
		m_arrFieldInfo[SPQUEUE_QUEUEID]                 = new FieldInfoEntry("QUEUEID", 13);
		m_arrFieldInfo[SPQUEUE_MEDIAID]                 = new FieldInfoEntry("MEDIAID", 13);
		m_arrFieldInfo[SPQUEUE_SERVICELEVELGOALTYPE]    = new FieldInfoEntry("SERVICELEVELGOALTYPE", 0);
		m_arrFieldInfo[SPQUEUE_PATIENCE]                = new FieldInfoEntry("PATIENCE", 2);
		m_arrFieldInfo[SPQUEUE_MAXABANDONSPERCENT]      = new FieldInfoEntry("MAXABANDONSPERCENT", 4);
		m_arrFieldInfo[SPQUEUE_SLANSWERWAITINGTIME]     = new FieldInfoEntry("SLANSWERWAITINGTIME", 2);
		m_arrFieldInfo[SPQUEUE_STARTINGBACKLOG]         = new FieldInfoEntry("STARTINGBACKLOG", 4);
		m_arrFieldInfo[SPQUEUE_ACTUALORWORKINGHOUR]     = new FieldInfoEntry("ACTUALORWORKINGHOUR", 0);
		m_arrFieldInfo[SPQUEUE_DELETEONDATE]            = new FieldInfoEntry("DELETEONDATE", 7);
		m_arrFieldInfo[SPQUEUE_OVERLOADTHRESHOLD1]      = new FieldInfoEntry("OVERLOADTHRESHOLD1", 2);
		m_arrFieldInfo[SPQUEUE_OVERLOADTHRESHOLD2]      = new FieldInfoEntry("OVERLOADTHRESHOLD2", 2);
		m_arrFieldInfo[SPQUEUE_ISQUALITYGOALPERCENTAGE] = new FieldInfoEntry("ISQUALITYGOALPERCENTAGE", 0);
		m_arrFieldInfo[SPQUEUE_QUALITYGOALREQUIREMENT]  = new FieldInfoEntry("QUALITYGOALREQUIREMENT", 2);
		m_arrFieldInfo[SPQUEUE_MINIMUMQUALITYSCORE]     = new FieldInfoEntry("MINIMUMQUALITYSCORE", 2);
		m_arrFieldInfo[SPQUEUE_CONNECTGOAL]             = new FieldInfoEntry("CONNECTGOAL", 2);
		m_arrFieldInfo[SPQUEUE_CREATED]                 = new FieldInfoEntry("CREATED", 7);
		m_arrFieldInfo[SPQUEUE_CREATEDBY]               = new FieldInfoEntry("CREATEDBY", 6);
		m_arrFieldInfo[SPQUEUE_MODIFIED]                = new FieldInfoEntry("MODIFIED", 7);
		m_arrFieldInfo[SPQUEUE_MODIFIEDBY]              = new FieldInfoEntry("MODIFIEDBY", 6);

		m_arrFieldInfo[SPQUEUE_INTERIMBACKLOG]          = new FieldInfoEntry("INTERIMBACKLOG", 4);
		m_arrFieldInfo[SPQUEUE_INTERIMBACKLOGDATE]      = new FieldInfoEntry("INTERIMBACKLOGDATE", 7);
		m_arrFieldInfo[SPQUEUE_QUEUEPRIORITYGROUP]      = new FieldInfoEntry("QUEUEPRIORITYGROUP", 2);
		m_arrFieldInfo[SPQUEUE_QPGTHRESHOLD]            = new FieldInfoEntry("QPGTHRESHOLD", 2);

		m_arrFieldInfo[SPQUEUE_FTETHRESHOLDUNDER]            = new FieldInfoEntry("FTETHRESHOLDUNDER", 2);
		m_arrFieldInfo[SPQUEUE_ISFTETHRESHOLDUNDERPERCENT]   = new FieldInfoEntry("FTETHRESHOLDUNDERPERCENT", 0);
		m_arrFieldInfo[SPQUEUE_FTETHRESHOLDOVER]            = new FieldInfoEntry("FTETHRESHOLDOVER", 2);
		m_arrFieldInfo[SPQUEUE_ISFTETHRESHOLDOVERPERCENT]   = new FieldInfoEntry("FTETHRESHOLDOVERPERCENT", 0);

		m_arrFieldInfo[SPQUEUE_LEASTTIMEINTERVAL]       = new FieldInfoEntry("LEASTTIMEINTERVAL", 2);
	}

	@Override
	public com.obritix.ejb.bbm.vo.FieldInfoEntry[] getFieldInfo()
	{
		return m_arrFieldInfo;
	}

	@Override
	public String getTableName() { return m_strTableName; }

	/**
	 * Points at SPQUEUE_SID rather than SPQUEUE_ID, so the identity column follows that constant
	 * if it is renumbered.
	 */
	@Override
	public int getIDFieldIndex() { return SPQUEUE_SID; }


	public SPQueueFieldInfo()
	{
		super();
	}
}
