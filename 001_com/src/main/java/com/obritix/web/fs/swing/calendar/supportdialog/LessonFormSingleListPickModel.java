/*
 * Table model over lesson rows that sizes itself with LessonFormSingleListPickData.NUM_COLS and
 * gives each of those column indexes a fixed English header.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.FormSingleListPickModel;

import java.util.ResourceBundle;

/**
 * Description: Data model
 * 
 */
public class LessonFormSingleListPickModel extends FormSingleListPickModel
{
	protected String m_selectionColumnTitleKey;
    protected Localizer m_localizer;
    /**
     * Resource bundle fetched from the localizer once, at construction.
     */
    protected ResourceBundle m_bundle;

	public LessonFormSingleListPickModel( LessonFormSingleListPickData[] data, Localizer localizer, String selectionColumnTitleKey )
	{
		// The localizer must be non-null, because its bundle is looked up right after the
		// superclass is set up.
		super( data, LessonFormSingleListPickData.NUM_COLS );
        m_localizer = localizer;
        m_bundle = m_localizer.getBundle( "com.obritix.web.core.l10n.CoreWebBundle" );
	}

	/**
	 * Method getColumnName
	 * 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName( int column )
	{
		// Headers are fixed strings chosen by column index, not looked up in m_bundle. COL_NAME
		// shows as Employee, and any index outside 0 to 14 gets the placeholder "error header".
		switch ( column )
		{
			case LessonFormSingleListPickData.COL_NAME:
				return "Employee";
			case LessonFormSingleListPickData.COL_TRAING_ASSIGNMENT:
				return "Training Assignment";
			case LessonFormSingleListPickData.COL_TIME_TO_SCHEDULE:
				return "Time to Schedule (this period)";
			case LessonFormSingleListPickData.COL_NEED_ATTENTION:
				return "Needs Attention";
			case LessonFormSingleListPickData.COL_PRIORITY:
				return "Priority";
			case LessonFormSingleListPickData.COL_MAX_BREAK_LENGTH:
                return "Maximum Break Length";
			case LessonFormSingleListPickData.COL_STATUS:
				return "Status";
			case LessonFormSingleListPickData.COL_STATUS_DATE:
				return "Status Date";
			case LessonFormSingleListPickData.COL_AVAILABLE_DATE:
				return "Available Date";
			case LessonFormSingleListPickData.COL_DUE_DATE:
				return "Due Date";
			case LessonFormSingleListPickData.COL_TOTAL_LENGTH:
				return "Total Length";
			case LessonFormSingleListPickData.COL_SCHEDULED:
				return "Already Scheduled";
			// This column and COL_TIME_TO_SCHEDULE have headers that differ only by a letter, so
			// the index decides which value a column shows.
			case LessonFormSingleListPickData.COL_SCHEDULED_THIS_PERIOD:
				return "Time to Scheduled (this period)";
			case LessonFormSingleListPickData.COL_TIME_REMAINGING:
				return "Time Remaining To Schedule";
			case LessonFormSingleListPickData.COL_ASSIGNMENT_TYPE:
				return "Assignment Type";
			default:
				return "error header";
		}
	}
}
