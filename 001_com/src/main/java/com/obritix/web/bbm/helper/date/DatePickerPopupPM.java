package com.obritix.web.bbm.helper.date;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * The popup where a single date is picked. The opener registers it with
 * {@link #addPopupArg(PageComponent, String, String, String)}: the picked date is written into the
 * opener's date field (milliseconds), then the opener is submitted with the close action.
 */
public class DatePickerPopupPM
{
	public static final String REQUEST_HANDLER = "date_picker_pu";

	/** The parameter naming the opener's field that receives the picked date. */
	public static final String DATE_FIELD_NAME_FN = "dateFieldName";

	/** The parameter naming the page action the opener is submitted with when a date was picked. */
	public static final String CLOSE_ACTION_FN = "closeAction";

	/**
	 * Registers the date picker popup that the page action opens; the popup gets the current value
	 * of the date field.
	 * @param popupAction the page action that opens the popup
	 * @param closeAction the page action the opener is submitted with when a date was picked
	 * @param dateFieldName the opener's field that receives the picked date
	 */
	public static void addPopupArg(PageComponent pc, String popupAction, String closeAction, String dateFieldName)
	{
		// The names go into the query string as they are, so they must not contain '&' or '='. The
		// date field's name also tells the popup which field's value to take.
		pc.addPopupArgs(popupAction, REQUEST_HANDLER, DATE_FIELD_NAME_FN + "=" + dateFieldName + "&" + CLOSE_ACTION_FN + "="
			+ closeAction, dateFieldName, "250,250,ctr,ctr", false, 0);
	}
}
