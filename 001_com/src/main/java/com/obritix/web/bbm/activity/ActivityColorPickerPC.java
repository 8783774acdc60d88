package com.obritix.web.bbm.activity;

import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.MessageFormat;
import java.util.ResourceBundle;

class ActivityColorPickerPC extends CompositePC {

	/***************************************************************************
	 * <br>
	 * <b>Function</b>: ctor <br>
	 * 
	 * @param context
	 * @param colorFieldName
	 *            is the data field name to get the color value
	 * @param initialColor
	 * @param bbmBundle
	 **************************************************************************/
	ActivityColorPickerPC(RequestContext context, String colorFieldName, String initialColor, ResourceBundle bbmBundle) {
		super(context);
		m_colorFieldName = colorFieldName;
		m_bbmBundle = bbmBundle;
		m_initialColor = initialColor;
		setName("ActivityColorPickerPC");
		// Must run before constructColorTable, because the table reads the localized family names.
		// If the order were swapped, the rows would show null labels.
		initLocalizedStrings();
		// The whole HTML is built once, here in the constructor. getHtmlDisplay only returns the
		// buffer, so later changes to fields are not reflected.
		constructColorTable();
	}

	/**
	 * @return the html code for the control
	 */
	public String getHtmlDisplay() {
		return htmlDisplay.toString();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getHtmlDisplay();
	}

	/**
	 * @return the init code for the control
	 */
	public String getJavaScriptInitCode() {
		// The control needs no script of its own; the page model supplies the init call.
		return "";
	}

	// ------------------------------------------------
	// Private data
	// ------------------------------------------------

	private static final String COLOR_ON_CHNAGE_EVENT="top.workpaneMediator.onColorChange();";  // fire workpane's function
	
	private ResourceBundle m_bbmBundle;

	/**
	 * The initial capacity only sizes the buffer; longer output still grows it.
	 */
	private StringBuffer htmlDisplay = new StringBuffer(5000);

	private String m_colorFieldName;
	
	private String m_initialColor;
	

	// --------- table templates ------------------------------------

	private static final String m_externalTableStart = "<table id=\"externalActivityColorPickerTable\" "
														+ "cellpadding=\"0\" cellspacing=\"0\" border=\"0\"" + ">\n";

	private static final String m_externalTableRowStart = "<tr valign=\"top\">\n";

	private static final String m_externalTableRowEnd = "</tr>\n";

	private static final String m_externalTableFirstColTemplate = "<td width=\"250\" align=\"left\" class=\"legendCell\"><img src=\"" + ImageFileID.BLANK_SPACER
																	+ "\" width=\"1\" height=\"16\" border=\"0\">"
																	+ "<br> <span class=\"headerText1\"> &nbsp;&nbsp; {0}: &nbsp;&nbsp;</span>"
																	+ "<br><span class=\"hintText\">&nbsp;&nbsp;&nbsp; ({1}) &nbsp;&nbsp;</span></td>";

	private static final String m_externalTableSecondColTemplate = "<td width=\"*\" align=\"left\" valign=\"bottom\" class=\"legendCell\">{0}</td>";

	private static final String m_externalTableSpacer = "<td colspan=\"2\" class=\"legendCell\"><img src=\"" + ImageFileID.BLANK_SPACER
														+ "\" width=\"1\" height=\"16\" border=\"0\">"
														+ "</td>";

	// --------- table templates ------------------------------------

	private static final String m_internalTableStart = "<table id=\"internalActivityColorPickerTable\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\"><br>";

	private static final String m_internalTableShim = "<tr> <!-- start shim --><td width=\"1\"><img src=\"" + ImageFileID.BLANK_SPACER
														+ "\" width=\"1\" height=\"15\" border=\"0\"></td>"
														+ "<td width=\"17\"><img src=\"" + ImageFileID.BLANK_SPACER + "\" width=\"17\" height=\"1\" border=\"0\"></td>"
														+ "<td width=\"17\"><img src=\"" + ImageFileID.BLANK_SPACER + "\" width=\"17\" height=\"1\" border=\"0\"></td>"
														+ "<td width=\"117\">&nbsp;</td>"
														+ "<td width=\"5\"><img src=\"" + ImageFileID.BLANK_SPACER + "\" width=\"5\" height=\"1\" border=\"0\"></td>"
														+ "<td width=\"17\"><img src=\"" + ImageFileID.BLANK_SPACER + "\" width=\"17\" height=\"1\" border=\"0\"></td>"
														+ "<td width=\"117\"></td>"
														+ "</tr> <!-- end shim -->";

	private static final String m_internalTableRowTemplate = "<tr>"
																+ "<td nowrap background=\"" + ImageFileID.VERT_DOTTEDLINE + "\"><img src=\"" + ImageFileID.BLANK_SPACER
																+ "\" width=\"1\" height=\"1\" border=\"0\"></td>"
																+ "<td>&nbsp;</td>"
																+ "<td nowrap class=\"legendCell\"><A href=\"javascript:top.workpaneMediator.onSuggestedColorSelect({0})\"><img src=\""
																+ ImageFileID.BLANK_SPACER
																+ "\" align=\"absmiddle\" class=\"legendImg\" style=\"background-color: {1}\"></A></td>"
																+ "<td nowrap class=\"legendCell\">{2}</td>"
																+ "<td>&nbsp;</td>"
																+ "<td nowrap class=\"legendCell\"><A href=\"javascript:top.workpaneMediator.onSuggestedColorSelect({3})\"><img src=\""
																+ ImageFileID.BLANK_SPACER
																+ "\" align=\"absmiddle\" class=\"legendImg\" style=\"background-color: {4}\"></A></td>"
																+ "<td nowrap class=\"legendCell\">{5}</td>"
																+ "</tr>";

	private static final String m_internalTableRowOneColorTemplate = "<tr>"
																		+ "<td nowrap background=\"" + ImageFileID.VERT_DOTTEDLINE + "\"><img src=\"" + ImageFileID.BLANK_SPACER + "\" width=\"1\" height=\"1\" border=\"0\"></td>"
																		+ "<td></td>"
																		+ "<td nowrap class=\"legendCell\"><A href=\"javascript:top.workpaneMediator.onSuggestedColorSelect({0})\"><img src=\""
																		+ ImageFileID.BLANK_SPACER
																		+ "\" align=\"absmiddle\" class=\"legendImg\" style=\"background-color: {1}\"></A></td>"
																		+ "<td nowrap class=\"legendCell\">{2}</td>"
																		+ "<td></td>"
																		+ "<td>&nbsp;</td>"
																		+ "<td class=\"legendCell\">&nbsp;</td>"
																		+ "</tr>";

	private static final String m_tableEnd = "</table>\n";

	private static final int m_suggestedColorsNumber = 20; // number of activity families in the list

	/**
	 * Filled by initLocalizedStrings and read by index next to m_activityFamiliesColors. Both
	 * arrays must keep the same length and order, or labels and swatches drift apart.
	 */
	private String[] m_activityFamilies = new String[m_suggestedColorsNumber];

	// hex values of the suggested colors, in the same order as m_activityFamilies
	private static final String[] m_activityFamiliesColors = 
	{
			"#F7FFCF",
			"#C7EDEB",
			"#FFFF99",
			"#ABD3D0",
			"#FFEFA5",
			"#83B8B4",
			"#FFD8A5",
			"#00756A",
			"#FFBA93",
			"#CBE1FF",
			"#FFB1BD",
			"#98B7F0",
			"#C26E77",
			"#E2E2E2",
			"#8980C4",
			"#BCBCBC",
			"#C5B2EA",
			"#6D6D6D",
			"#E9E0F9",
			""
			}; 			

	/*******************************************************************
	 * <br>
	 * <b>Function</b>: constructColorTable <br>
	 * construct the suggested color table
	 ******************************************************************/
	private void constructColorTable() {
		Object[] firstColParams = new Object[2]; // array that will hold the parameters for the first column template
		Object[] secondColParams = new Object[1]; // array that will hold the parameters for the second column template
		Object[] colorTableParams = new Object[6]; // array that will hold the parameters for the color table templates

		StringBuffer intenalColorTable = new StringBuffer(4000);

		// open the screen div element
		htmlDisplay.append("<div id=\"" + this.getName() + "Wrapper\">");

		// construct the suggested color table and place it in the external table
		htmlDisplay.append(m_externalTableStart);
		htmlDisplay.append(m_externalTableRowStart); // suggested colors row
		
		firstColParams[0] = i18n(m_bbmBundle, "ACTIVITY_COLOR_SUGGESTED_LABEL");
		firstColParams[1] = i18n(m_bbmBundle, "ACTIVITY_COLOR_SUGGESTED_HINT");

		// MessageFormat treats single quotes and braces in the template as syntax. A template or
		// argument text that needs literal quotes must double them.
		htmlDisplay.append(MessageFormat.format(m_externalTableFirstColTemplate, firstColParams));

		// build the suggested colors' table
		intenalColorTable.append(m_internalTableStart);
		// The shim row fixes the widths of all seven columns, so the later rows line up to exactly
		// these widths.
		intenalColorTable.append(m_internalTableShim); // insert column control -> the specified column widths will be exactly what displays
		// Steps by two, filling one table row with a pair of colors. With 20 entries this gives 10
		// rows, and index i+1 is never past the end because the count is even.
		for (int i = 0; i < m_suggestedColorsNumber; i = i + 2) {
			// The quoted copy becomes the JavaScript string argument of onSuggestedColorSelect,
			// and the unquoted copy goes into the CSS background-color. For example, '#F7FFCF'
			// goes to the call and #F7FFCF to the style.
			colorTableParams[0] = "'" + m_activityFamiliesColors[i] + "'";
			colorTableParams[1] = m_activityFamiliesColors[i];
			colorTableParams[2] = m_activityFamilies[i];
			
			// The last entry of m_activityFamiliesColors is an empty string, so the tenth row (i =
			// 18) takes the one-color template and shows a single swatch instead of an empty one.
			if (!StringUtil.isEmpty(m_activityFamiliesColors[i+1] )) {
				colorTableParams[3] = "'" + m_activityFamiliesColors[i + 1] + "'";
				colorTableParams[4] = m_activityFamiliesColors[i + 1];
				colorTableParams[5] = m_activityFamilies[i + 1];
				intenalColorTable.append(MessageFormat.format(m_internalTableRowTemplate, colorTableParams));
			} 
			else {
				// one cell table
				intenalColorTable.append(MessageFormat.format(m_internalTableRowOneColorTemplate, colorTableParams));
			}

		}
		intenalColorTable.append(m_tableEnd);

		// insert the table above into the second column of the external table
		secondColParams[0] = intenalColorTable.toString();
		// The inner table is passed through MessageFormat as an argument, not as the pattern, so
		// its quotes and braces are inserted unchanged.
		htmlDisplay.append(MessageFormat.format(m_externalTableSecondColTemplate, secondColParams));

		htmlDisplay.append(m_externalTableRowEnd);

		// spacer
		htmlDisplay.append(m_externalTableRowStart); // spacer row
		htmlDisplay.append(m_externalTableSpacer);
		htmlDisplay.append(m_externalTableRowEnd);

		//  "other" table
		htmlDisplay.append(m_externalTableRowStart); // other i18n label and button

		firstColParams[0] = i18n(m_bbmBundle, "ACTIVITY_COLOR_OTHER_LABEL");
		firstColParams[1] = i18n(m_bbmBundle, "ACTIVITY_COLOR_OTHER_HINT");

		htmlDisplay.append(MessageFormat.format(m_externalTableFirstColTemplate, firstColParams));
		
		// construct the string for the button by calling HtmlUtil.makeColorPickerCaller() and place it in the second column of the external table
		secondColParams[0] = HtmlUtil.makeColorPickerCaller( m_colorFieldName, m_initialColor, COLOR_ON_CHNAGE_EVENT,m_localizer);

		htmlDisplay.append(MessageFormat.format(m_externalTableSecondColTemplate, secondColParams));

		htmlDisplay.append(m_externalTableRowEnd);
		
		// spacer
		htmlDisplay.append(m_externalTableSpacer);

		// end the external table and the screen div element
		htmlDisplay.append(m_tableEnd);
		htmlDisplay.append("</div>");
	}

	/*******************************************************************
	 * <br>
	 * <b>Function</b>: initLocalizedStrings <br>
	 * Puts the localized names of the activity families in an array.
	 ******************************************************************/
	private void initLocalizedStrings() {
		m_activityFamilies[0] = i18n(m_bbmBundle, "ACTIVITY_COLOR_ASSIGNED1");
		m_activityFamilies[1] = i18n(m_bbmBundle, "ACTIVITY_COLOR_MEETING1");
		m_activityFamilies[2] = i18n(m_bbmBundle, "ACTIVITY_COLOR_ASSIGNED2");
		m_activityFamilies[3] = i18n(m_bbmBundle, "ACTIVITY_COLOR_MEETING2");
		m_activityFamilies[4] = i18n(m_bbmBundle, "ACTIVITY_COLOR_ASSIGNED3");
		m_activityFamilies[5] = i18n(m_bbmBundle, "ACTIVITY_COLOR_MEETING3");
		m_activityFamilies[6] = i18n(m_bbmBundle, "ACTIVITY_COLOR_ASSIGNED4");
		m_activityFamilies[7] = i18n(m_bbmBundle, "ACTIVITY_COLOR_MEETING4");
		m_activityFamilies[8] = i18n(m_bbmBundle, "ACTIVITY_COLOR_ASSIGNED5");
		m_activityFamilies[9] = i18n(m_bbmBundle, "ACTIVITY_COLOR_VACATION");
		m_activityFamilies[10] = i18n(m_bbmBundle, "ACTIVITY_COLOR_TRAINING1");
		m_activityFamilies[11] = i18n(m_bbmBundle, "ACTIVITY_COLOR_HOLIDAY");
		m_activityFamilies[12] = i18n(m_bbmBundle, "ACTIVITY_COLOR_TRAINING2");
		m_activityFamilies[13] = i18n(m_bbmBundle, "ACTIVITY_COLOR_GENERAL_ABSENCE");
		m_activityFamilies[14] = i18n(m_bbmBundle, "ACTIVITY_COLOR_LUNCH");
		m_activityFamilies[15] = i18n(m_bbmBundle, "ACTIVITY_COLOR_SICK");
		m_activityFamilies[16] = i18n(m_bbmBundle, "ACTIVITY_COLOR_BREAK1");
		m_activityFamilies[17] = i18n(m_bbmBundle, "ACTIVITY_COLOR_MAJOR_MEDICAL");
		m_activityFamilies[18] = i18n(m_bbmBundle, "ACTIVITY_COLOR_BREAK2");
		// Left blank to match the empty last color, which renders as a single-swatch row.
		m_activityFamilies[19] = "";
	}
}
