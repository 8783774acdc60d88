/*
 * Describes the persisted layout of a recurring event template: its table name, the position and
 * type code of each field, the ID field and its single child relation. The integer constants are
 * positions in m_arrFields, so each one must equal the index of the entry with the matching name.
 * RecurringEventTemplateBase reads and writes its fields through these constants and loads its
 * exceptions through CHILD_EXCEPTION.
 */
package com.obritix.ejb.bbm.schedule.model;

import com.obritix.ejb.bbm.vo.ChildInfoEntry;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class RecurringEventTemplateFields extends FieldInfo
{
	private static final long serialVersionUID = 1L;

	// Field indices
    public static final int _ID = 0;
    public static final int RECURRENCETYPE = 1;
    public static final int PERIODICITYINTERVAL = 2;
	public static final int DAYSTARTOFFSET = 3;
	public static final int STARTDATE = 4;
	public static final int ENDDATE = 5;
	public static final int WEEKDAYMASK = 6;
	public static final int TIMEZONE = 7;
	public static final int FLOATDAY1STARTOFFSET = 8;
	public static final int FLOATDAY1ENDOFFSET = 9;
	public static final int FLOATDAY2STARTOFFSET = 10;
	public static final int FLOATDAY2ENDOFFSET = 11;
	public static final int FLOATDAY3STARTOFFSET = 12;
	public static final int FLOATDAY3ENDOFFSET = 13;
	public static final int FLOATDAY4STARTOFFSET = 14;
	public static final int FLOATDAY4ENDOFFSET = 15;
	public static final int FLOATDAY5STARTOFFSET = 16;
	public static final int FLOATDAY5ENDOFFSET = 17;
	public static final int FLOATDAY6STARTOFFSET = 18;
	public static final int FLOATDAY6ENDOFFSET = 19;
	public static final int FLOATDAY7STARTOFFSET = 20;
	public static final int FLOATDAY7ENDOFFSET = 21;

    /**
     * Entry order defines the field positions; inserting or reordering entries shifts every later
     * position and must be mirrored in the constants above. The second argument is a type code
     * interpreted by FieldInfoEntry.
     */
    protected static FieldInfoEntry[] m_arrFields = new FieldInfoEntry[] {
    	new FieldInfoEntry("ID", 13),
    	new FieldInfoEntry("RECURRENCETYPE", 1),
    	new FieldInfoEntry("PERIODICITYINTERVAL", 2),
    	new FieldInfoEntry("DAYSTARTOFFSET", 2),
    	new FieldInfoEntry("STARTDATE", 7),
    	new FieldInfoEntry("ENDDATE", 7),
    	new FieldInfoEntry("WEEKDAYMASK", 6),
    	new FieldInfoEntry("TIMEZONE", 6),
    	new FieldInfoEntry("FLOATDAY1STARTOFFSET", 2),
    	new FieldInfoEntry("FLOATDAY1ENDOFFSET", 2),
    	new FieldInfoEntry("FLOATDAY2STARTOFFSET", 2),
    	new FieldInfoEntry("FLOATDAY2ENDOFFSET", 2),
    	new FieldInfoEntry("FLOATDAY3STARTOFFSET", 2),
    	new FieldInfoEntry("FLOATDAY3ENDOFFSET", 2),
    	new FieldInfoEntry("FLOATDAY4STARTOFFSET", 2),
    	new FieldInfoEntry("FLOATDAY4ENDOFFSET", 2),
    	new FieldInfoEntry("FLOATDAY5STARTOFFSET", 2),
    	new FieldInfoEntry("FLOATDAY5ENDOFFSET", 2),
    	new FieldInfoEntry("FLOATDAY6STARTOFFSET", 2),
    	new FieldInfoEntry("FLOATDAY6ENDOFFSET", 2),
    	new FieldInfoEntry("FLOATDAY7STARTOFFSET", 2),
    	new FieldInfoEntry("FLOATDAY7ENDOFFSET", 2)
    };

    @Override
	public String getTableName()
    {
    	return "RECURRINGEVENTTEMPLATE";
    }

    @Override
	public int getIDFieldIndex()
    {
    	// The ID field sits at position 0, matching the first entry of m_arrFields.
    	return _ID;
    }

    @Override
	public FieldInfoEntry[] getFieldInfo()
    {
    	return m_arrFields;
    }

    // Information about references to other objects
    public static final int CHILD_EXCEPTION = 0;

    private static ChildInfoEntry[] m_arrChildInfo = new ChildInfoEntry[] {
    	ChildInfoEntry.oneToManyChild()};

    @Override
	public ChildInfoEntry[] getChildInfo()
    {
    	return m_arrChildInfo;
    }

	/**
	 * Marks this metadata as notifiable, a flag whose effect is defined by FieldInfo.
	 */
	public RecurringEventTemplateFields()
	{
		super();
		setNotifiable(true);
	}
}
