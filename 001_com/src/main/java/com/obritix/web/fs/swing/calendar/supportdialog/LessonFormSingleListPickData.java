/*
 * Defines the column layout of one lesson row in a single-list pick table, keyed by an employee
 * ID; only the name column is filled at construction.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.form.FormSingleListPickData;

public class LessonFormSingleListPickData extends FormSingleListPickData
{
	/**
	 * Column indexes run from 0 to 14. NUM_COLS must stay one above the highest index, since both
	 * this row and the model are sized with it.
	 */
	public static final int COL_NAME			    = 0;
	public static final int COL_TRAING_ASSIGNMENT	= 1;
	public static final int COL_TIME_TO_SCHEDULE	= 2;
	public static final int COL_MAX_BREAK_LENGTH    = 3;
	public static final int COL_NEED_ATTENTION		= 4;
	public static final int COL_PRIORITY	   		= 5;
	public static final int COL_STATUS	   			= 6;
	public static final int COL_STATUS_DATE	   	 	= 7;
	public static final int COL_AVAILABLE_DATE	  	= 8;
	public static final int COL_DUE_DATE	   		= 9;
	public static final int COL_TOTAL_LENGTH		= 10;
	public static final int COL_SCHEDULED			= 11;
    public static final int COL_SCHEDULED_THIS_PERIOD 	= 12;
    public static final int COL_TIME_REMAINGING 	= 13;
    public static final int COL_ASSIGNMENT_TYPE     = 14;

    public static final int NUM_COLS 				= 15;

	public LessonFormSingleListPickData( ID employeeID, String name )
	{
		super( employeeID, NUM_COLS, COL_NAME );
		// Other columns stay unset until the caller fills them through setColumnData.
		setColumnData( COL_NAME, name );
	}
}
