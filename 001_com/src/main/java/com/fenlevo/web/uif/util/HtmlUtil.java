package com.fenlevo.web.uif.util;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneDisplayName;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlElement;
import com.fenlevo.web.uif.jsp.HtmlLabel;
import com.fenlevo.web.uif.jsp.HtmlSelect;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.js.JSUtil;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Static utility functions for generating HTML.
 */
public final class HtmlUtil {

	/**
	 * html representation of &nbsp;
	 */
	public static final String NBSP = "&nbsp;";

	/**
	 * Starndard HTML new line tag
	 */
	public static final String NEW_LINE = "<br>";

	/**
	 * Standard indentation for dropdown options
	 */
	public static final String DD_OPTION_INDENT = " \u00a0";

	public static final String INVALID_ENTRY_CHARS = "[]<>\"&!?";

	/**
	 * Standard table tag
	 */
	public static final String TBL_OPEN_TAG = "<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">";

	/*
	 * Width of the drop down button, written into the corresponding IMG tags.
	 */
	public static final int DROP_DOWN_BUTTON_WIDTH = 14;

	// public vars
	public static final String IGNORE_CASE_SPAN_MARKER = "ignoreCaseSpanMarker";
	public static final String FORM_ENCTYPE_MULTIPART = "multipart/form-data";
	// internal vars
	private static final String JSTAG_TMPL = "<script type=\"text/javascript\" language=\"javascript1.2\" {0}>{1}</script>";
	/**
	 * Two arguments: {0} holds extra attributes on the script tag and {1} its body.
	 */
	private static final BPMessageFormat JSTAG_MF = new BPMessageFormat(JSTAG_TMPL, 2);
	/**
	 * {0} is the dropdown name and {1} its index. Both are filled by the format call in
	 * makeSelectDD that writes the select.
	 */
	private static final String REGISTER_DD_JS = "registerDropDown(\"{0}\", {1});";

	private HtmlUtil() {
	}

	// whether dropdowns are rendered as dhtml drop downs
	private static boolean useDhtmlDropdown = true;

	/**
	 * Converts the String to the same representation of the String in
	 * application/x-www-form-urlencoded MIME format
	 *
	 * @param value target to be encoded
	 * @param enc   Character encoding scheme to use
	 * @return Encoded string
	 */
	public static String encode(String value, String enc) {
		return NetworkUtil.encode(value, enc);
	}

	/**
	 * Converts a String from application/x-www-form-urlencoded MIME format to a
	 * normal format
	 *
	 * @param value Source target to be decoded
	 * @param enc   Character encoding scheme to use
	 * @return Decoded target
	 */
	public static String decode(String value, String enc) {
		return NetworkUtil.decode(value, enc);
	}

	/**
	 * Returns an empty string if the value is null; otherwise the original
	 * field value is returned.
	 *
	 * @param value Content to be converted
	 * @return empty string if value is null, otherwise value
	 */
	@Deprecated
	public static String escapeFieldValue(String value) {
		if (value == null) { return ""; }
		else { return value; }
	}

	/**
	 * Converts specified string into NBSP(Non-braking Space), if string is empty or
	 * null
	 *
	 * @param str String to be converted.
	 * @return String after conversion.
	 */
	public static String convertEmptyStringToNBSP(String str) {
		// Whitespace-only text counts as empty too, e.g. "  " becomes "&nbsp;".
		if (StringUtil.isEmptyOrWhiteSpace(str)) { return NBSP; }
		else {
			return str;
		}
	}

	/**
	 * For tabulated report
	 *
	 * A cell that contains an empty String will render/display differently from a
	 * cell that actually does not contain any content; this method reformats
	 * empty TableCell content as NBSP(Non-braking Space)
	 * @param obj TableCell that contains content
	 * @return Formatted String
	 */
	public static String formatCellData(Object obj) {
		if (obj == null) {
			return NBSP;
		}
		// A table cell is changed in place: its inner content is formatted recursively, so empty
		// content becomes NBSP, and the whole cell is returned as markup. Any other object is
		// rendered by its toString, with blank text becoming NBSP.
		if (obj instanceof HtmlTableCell) {
			HtmlTableCell cell = (HtmlTableCell)obj;
			Object cellData = cell.getInnerHtml();
			String newCellData = formatCellData(cellData);
			cell.setInnerHtml(newCellData);
			return cell.toString();
		}
		else {
			return convertEmptyStringToNBSP(obj.toString());
		}
	}

	/**
	 * Inserts a transparent gif file for use as a spacer in the report
	 * @param width   Image width
	 * @param height  Image height
	 * @return Transparent gif file
	 */
	public static String makeSpacerHtml(int width, int height) {
		StringBuffer sb = new StringBuffer(100);
		sb.append("<img src=\"").append(ImageFileID.BLANK_SPACER).append("\"").append(" alt=\"\"").append(" width=\"")
				.append(width).append("\"").append(" height=\"").append(height).append("\">");
		return sb.toString();
	}

	/**
	 * Set up HTML IMG tag to display an image
	 * @param src    Image source
	 * @return HTML tag to display image
	 */
	public static String imageTag(String src) {
		return imageTag(null, src, null, null, null, null, null, true);
	}

	/**
	 * @param src Image source
	 */
	public static String imageTag(String src, String alt) {
		return imageTag(null, src, null, null, alt, null, null, true);
	}

	public static String imageTag(String src, String alt, boolean isTabbable, boolean useAriaTooltip) {
		return imageTag(null, src, null, null, alt, null, null, true, null, isTabbable, useAriaTooltip, null);
	}

	/**
	 * @param src 	Image file ID
	 * @param align owner tag alignment
	 */
	public static String imageTag(String src, String align, String onClickJS) {
		return imageTag(null, src, null, null, null, align, onClickJS, true);
	}

	/**
	 * @param src Image source
	 * @param alt Alternate text
	 * * @param width
	 * * @param height
	 */
	public static String imageTag(String src, String width, String height, String alt) {
		return imageTag(null, src, width, height, alt, null, null, true);
	}
	
	public static String imageTag(String src, String width, String height, String alt, boolean closeTag) {
		return imageTag(null, src, width, height, alt, null, null, closeTag);
	}


	/**
	 * Set up HTML IMG tag to display an image
	 * @param id 	 Used to associate JS click/mouse events for this image
	 * * @param src
	 * * @param width
	 * * @param height
	 * @param alt   Alternate text
	 * @param align Image alignment
	 * @param onClickJS JS to invoke
	 * @param closeTag Whether to close tag
	 */
	public static String imageTag(String id, String src, String width, String height, String alt, String align,
			String onClickJS, boolean closeTag) {
		return imageTag(id, src, width, height, alt, align, onClickJS, closeTag, null);
	}

	/**
	 * Set up HTML IMG tag to display an image
	 * @param id 	 Used to associate JS click/mouse events for this image
	 * * @param src
	 * * @param width
	 * * @param height
	 * @param alt   Alternate text
	 * @param align Image alignment
	 * @param onClickJS JS to invoke
	 * @param closeTag Whether to close tag
	 * @param border border
	 */
	public static String imageTag(String id, String src, String width, String height, String alt, String align,
			String onClickJS, boolean closeTag, String border) {
		return imageTag(id, src, width, height, alt, align, onClickJS, closeTag, border,false,false,null);
	}
	
	/**
	 * @param src Image source
	 */
	public static String imageTag(String src, String alt, boolean isTabbable, String ariaDescribedBy) {
		return imageTag(null, src, null, null, alt, null, null, true, null, isTabbable, true, ariaDescribedBy);
	}
	

	/**
	 * Set up HTML IMG tag to display an image
	 * @param id 	 Used to associate JS click/mouse events for this image
	 * * @param src
	 * * @param width
	 * * @param height
	 * @param alt   Alternate text
	 * @param align Image alignment
	 * @param onClickJS JS to invoke
	 * @param closeTag Whether to close tag
	 * @param useAriaTooltip Whether an aria-label tooltip is added
	 * @param isTabbable        Whether the attribute is tabbable
	 * @param border 		 img border
     */
	public static String imageTag(String id, String src, String width, String height, String alt, String align,
			String onClickJS, boolean closeTag, String border, boolean isTabbable, boolean useAriaTooltip) {
		return imageTag(id, src, width, height, alt, align, onClickJS, closeTag, border, isTabbable ,useAriaTooltip, null);
	}
	/**
	 * Set up HTML IMG tag to display an image
	 * @param id 	 Used to associate JS click/mouse events for this image
	 * * @param src
	 * * @param width
	 * * @param height
	 * @param alt   Alternate text
	 * @param align Image alignment
	 * @param onClickJS JS to invoke
	 * @param closeTag Whether to close tag
	 * @param useAriaTooltip Whether an aria-label tooltip is added
	 * @param isTabbable        Whether the attribute is tabbable
	 * @param border 		 img border
	 * @param ariaDescribedBy id of the aria element that describes this element
     */
	public static String imageTag(String id, String src, String width, String height, String alt, String align,
			String onClickJS, boolean closeTag, String border, boolean isTabbable, boolean useAriaTooltip, String ariaDescribedBy) {
		// When alt is given, it is written escaped as both alt and title. Without it an empty alt
		// is written, which marks the image as decorative. border defaults to 0. src, id, align,
		// onClickJS and ariaDescribedBy are written as given.
		StringBuilder sb = new StringBuilder(100);
		sb.append("<img src=\"").append(src).append("\"");
		if (id != null) {
			sb.append(" id=\"").append(id).append("\"");
		}
		if (width != null) {
			sb.append(" width=\"").append(width).append("\"");
		}
		if (height != null) {
			sb.append(" height=\"").append(height).append("\"");
		}
		if (border != null) {
			sb.append(" border=\"").append(border).append("\"");
		}
		else {
			sb.append(" border=\"0\"");
		}
		if (alt != null) {
			sb.append(" alt=\"").append(escapeAttributeValue(alt)).append("\"");
		}
		if (alt != null) {
			sb.append(" title=\"").append(escapeAttributeValue(alt)).append("\"");
		}
		else {
			sb.append(" alt=\"\"");
		}
		if (align != null) {
			sb.append(" align=\"").append(align).append("\"");
		}
		if (onClickJS != null) {
			sb.append(" onClick=\"").append(onClickJS).append("\"");
		}
		if(isTabbable){
			sb.append(" class=\"tabbable\"").append(" tabindex=\"0\"");
		}
		if(useAriaTooltip){
			sb.append(" aria-label=\"").append(escapeAttributeValue(alt)).append("\"");
			sb.append(" aria-label-tooltip=\"true\"");
		}
		if (ariaDescribedBy != null) {
			sb.append(" aria-describedby=\"").append(ariaDescribedBy).append("\"");
		}
		// With closeTag false the tag is left open, so the caller can append more attributes and
		// close it.
		if (closeTag) {
			sb.append(">");
		}
		return sb.toString();
	}

	/**
	 * Make the HTML for a small, colored box. intended to be used only in
	 * HTML Table Cells
	 * @param colorCode Color as HTML colorcode
	 * @return html string for the color box
	 */
	public static String makeHtmlColorBox(String colorCode) {
		return makeHtmlColorWithBackgroundImgBox(colorCode, null);
	}
	/**
	 *
	 * @param colorCode Color as HTML colorcode
	 * @param sortString Value of the sort attribute
	 * @return html string for the color box
	 */
	public static String makeHtmlColorBox(String colorCode, String sortString) {
		return makeHtmlColorWithBackgroundImgBox(colorCode, null, sortString);
	}

	/**
	 * Make the HTML for a small, colored box. intended to be used only in
	 * HTML Table Cells
	 *
	 * @param colorCode Color as HTML colorcode
	 * @param patternUrl Pattern URL to use
	 * @return Html string for displaying a filled image.
	 */
	public static String makeHtmlColorWithBackgroundImgBox(String colorCode, String patternUrl) {
		return makeHtmlColorWithBackgroundImgBox(colorCode, patternUrl, null);
	}

	/**
	 * @param colorCode Color as HTML colorcode
	 * @param patternUrl Pattern URL to use
	 * @param sortString Value of the sort attribute
	 * @return Html string for displaying a filled image.
	 */
	public static String makeHtmlColorWithBackgroundImgBox(String colorCode, String patternUrl, String sortString) {
		return makeHtmlColorWithBackgroundImgBox(colorCode, patternUrl, sortString, null);
	}

	/**
	 * Make the HTML for a small, colored box. intended to be used only in
	 * HTML Table Cells
	 *
	 * @param colorCode Color as HTML colorcode
	 * @param patternUrl Pattern URL to use
	 * @param sortString Value of the sort attribute
	 * @param alt Alternate text
	 * @return HTML string for displaying a filled image.
	 */

	public static String makeHtmlColorWithBackgroundImgBox(String colorCode, String patternUrl, String sortString, String alt) {
		StringBuffer sb = new StringBuffer();
		// The id is taken from the code as passed, before the "#" prefix. Example: "ff0000" gives
		// id "ff0000_img_id" and background "#ff0000".
		String colorCodeID = colorCode + "_img_id";
		// A "#" anywhere in the code stops the prefix from being added.
		if (colorCode != null && colorCode.indexOf("#") == -1) {
			colorCode = "#" + colorCode;
		}
		sb.append("<img ").append(sortString == null ? "" : ("sort=\"" + sortString + "\""))
				.append("src=\"").append(ImageFileID.BLANK_SPACER).append("\" ID=\"" + colorCodeID + "\"")
				.append(" alt=\"");
		if (! StringUtil.isEmpty(alt)) {
			sb.append(escapeAttributeValue(alt));
		}
		sb.append("\" align=\"absmiddle\" class=\"legendImg\"").append(" style=\"width:16px; background-color:").append(colorCode);
		if (StringUtil.isEmpty(patternUrl)) {
			sb.append(";\">");
		}
		else {
			// The pattern image is drawn over the background color.
			sb.append(";background-image: url(").append(patternUrl).append(");\">");
		}
		return sb.toString();
	}

	/**
	 * Create HTML element SCRIPT tag to display JS script
	 *
	 * @param js       inLine JS /src to JS file
	 *                 Specifying "false" means that js argument value contains
	 *                 inLine JS
	 *                 Specifying "true" means that js argument value refers to an external
	 *                 .js file that will be imported into the page
	 * @param isFile   Whether the script is a file or inline javascript
	 * @return JS to display encoded text as HTML
	 */
	public static String jsTag(String js, boolean isFile) {
		String arg1 = "";
		String arg2 = "";
		// A file reference fills only the src attribute and leaves the body empty. Inline code
		// fills only the body, wrapped in newlines.
		if (isFile) {
			arg1 = "src=\"" + js + "\"";
		} else {
			arg2 = "\n" + js + "\n";
		}
		Object[] args = {arg1, arg2};
		return JSTAG_MF.format(args);
	}

	// Generate a SELECT INPUT form field using all available timezones within the context's localizer
	/**
	 * @param name          Field name
	 * @param selectedTimezoneID Selected option
	 * @param onChangeJS    JS function to be invoked when dropdown value changes
	 * @param localizer     Object with time zone data
	 * @return Select input
	 */
	public static String getTimeZoneDropDown(String name, String selectedTimezoneID, String onChangeJS, Localizer localizer) {
		return getTimeZoneDropDown(name, selectedTimezoneID, onChangeJS, localizer, true);
	}

	/**
	 * Generate a SELECT INPUT form field using all available timezones within the context's localizer
	 * @param name               Dropdown name
	 * @param selectedTimezoneID Selected option
	 * @param onChangeJS         JS function to be invoked when dropdown value changes
	 * @param localizer          Object with time zone data
	 * @param enabled            Whether dropdown is enabled
	 * @return Select input of timezone options
	 */
	public static String getTimeZoneDropDown(String name, String selectedTimezoneID, String onChangeJS, Localizer localizer, boolean enabled) {
		// Options keep the localizer's order, with the time zone ID as value and the display name
		// as text. The list is single-select, unsorted and without a default onChange. localizer
		// must be non-null.
		Collection timezoneDNList = localizer.getAvailableTimeZones();
		ArrayList options = new ArrayList(timezoneDNList.size());
		StringsPair option;
		Iterator it = timezoneDNList.iterator();
		while (it.hasNext()) {
			TimeZoneDisplayName tzdName = (TimeZoneDisplayName)it.next();
			option = new StringsPair(tzdName.getTimeZoneID(), tzdName.getTimeZoneName());
			options.add(option);
		}
		return makeSelectInput(name, new String[] {selectedTimezoneID}, onChangeJS, options, false, enabled);
	}

	// Create options for dayOfWeek dropDown picker. this method assumes that
	// days of the week are sorted per the conventions in the Localizer class
	/**
	 * @param isBlankOptionIncluded Whether the blank option in the dropdown should be included
	 * @param localizer Localizer to use
	 * @return Days of the week and their associated ID numbers
	 */
	private static ArrayList<StringsPair> getDayOfWeekValues(boolean isBlankOptionIncluded, Localizer localizer) {
		String weekdayNames[] = localizer.getWeekdayNames(true);
		int weekdayValues[] = localizer.getWeekdayValues();
		ArrayList<StringsPair> options = new ArrayList<StringsPair>(weekdayValues.length);
		StringsPair option;

		if (isBlankOptionIncluded) {
			// The blank option has an empty key and comes first.
			options.add(new StringsPair("", ""));
		}

		// Names are looked up by the weekday value, not by loop position, so getWeekdayNames must
		// return an array that every value from getWeekdayValues can index. The order follows
		// getWeekdayValues.
		for (int i = 0; i < weekdayValues.length; i++) {
			int weekdayValue = weekdayValues[i];
			String dayOfWeekKey = String.valueOf(weekdayValue);
			option = new StringsPair(dayOfWeekKey, weekdayNames[weekdayValue]);
			options.add(option);
		}
		return options;
	}

	/**
   	* Generates dropdown selector where a user can select a day of the week
   	* @param key Dropdown key
   	* @param selectedDay Selected day of the week
   	* @param onChangeJS Dropdown JS function
   	* @param blankOptionIncluded Whether the blank option should be included in the dropdown
   	* @param localizer Localizer to use
   	* @return Dropdown HTML
   	*/
	public static String getDayOfWeekDropDown(String key, int selectedDay, String onChangeJS,
			boolean blankOptionIncluded, Localizer localizer) {
		// The selected day is matched as its decimal string, e.g. 2 as "2". A day that matches no
		// option selects the first option, which is the blank one when it is included.
		String selectedDayStr = Integer.toString(selectedDay);
		return makeSelectInput(key, selectedDayStr, onChangeJS, getDayOfWeekValues(blankOptionIncluded, localizer));
	}

	/**
	 * Generates dropdown selector where a user can select a day of the week
	 * @param key Dropdown key
	 * @param selectedDay Selected day of the week
	 * @param onChangeJS Dropdown JS function
	 * @param blankOptionIncluded Whether the blank option should be included in the dropdown
	 * @param localizer Localizer to use
	 * @param ariaLabel Label to be used when evaluating HTML for compliance
	 * @return Dropdown HTML
	 */
	public static String getDayOfWeekDropDown(String key, int selectedDay, String onChangeJS,
			boolean blankOptionIncluded, Localizer localizer, String ariaLabel) {
		String selectedDayStr = Integer.toString(selectedDay);
		return makeSelectInput(key, selectedDayStr, onChangeJS, getDayOfWeekValues(blankOptionIncluded, localizer), false, ariaLabel);
	}

	/**
	 * Radio input button
	 *
	 * @param name    Button name
	 * @param value   Value to be stored on click
	 * @param checked Whetheer button is checked
	 * @param disabled Whether button is disabled
	 * @param onClickJS JS to be invoked on click
	 * @return button HTML
	 */
	public static String makeRadioInput(String name, String value, boolean checked, boolean disabled, String onClickJS) {
		// The default onFormChange handler is always put first.
		onClickJS = includeDefaultOnChange(onClickJS);
		StringBuffer sb = new StringBuffer();
		sb.append("<input type=\"radio\" name=\"")
				.append(name).append("\" value=\"").append(escapeAttributeValueWithNullAsEmptyString(value)).append("\" onClick=\"")
				.append(onClickJS).append("\"");
		if (checked) { sb.append(" checked"); }
		if (disabled) { sb.append(" disabled"); }
		sb.append(">");
		return sb.toString();
	}

	/**
	 * Checkbox input.
	 *
	 * @param name      Button name
	 * @param value     Value to be stored on click
	 * @param disabled  Whether button is disabled
	 * @param onClickJS JS to be invoked on click
	 * @return button HTML
	 */
	public static String makeChkBoxInput(String name, String value, String onClickJS, boolean checked, boolean disabled) {
		onClickJS = includeDefaultOnChange(onClickJS);
		StringBuffer sb = new StringBuffer();
		// The name doubles as the id, so checkboxes that share a name also share an id.
		sb.append("<input type=\"checkbox\"")
				.append(" name=\"").append(name).append("\"")
				.append(" id=\"").append(name).append("\"")
				.append(" value=\"").append(escapeAttributeValueWithNullAsEmptyString(value)).append("\"")
				.append(" onClick=\"").append(onClickJS).append("\"")
				.append(" style='width: 15px;'");
		if (checked) { sb.append(" checked"); }
		if (disabled) { sb.append(" disabled"); }
		sb.append(">");
		return sb.toString();
	}

	/**
	 * Text area input
	 *
	 * @param name        Text area name
	 * @param cols 		  iNumber of columns in text area
	 * @param rows        Number of rows in text area
	 * @param onChange    JS function to be invoked when input is changed
	 * @param isScrollable Whether text area can be scrolled
	 * @param isReadonly  Whether text area is readonly
	 * @param isDisabled  Whether text area is disabled
	 * @param value       Text area
	 * @param title       Field label
	 * @param ariaLabel   Text for the aria label
	 * @return Text HTML.
	 */
	public static String makeTextAreaInput(String name, int cols, int rows, String onChange, boolean isScrollable, boolean isReadonly, boolean isDisabled, String value, String title, String ariaLabel) {
		onChange = includeDefaultOnChange(onChange);
		// Read-only and disabled areas share the read-only class.
		String cssClass = (isReadonly || isDisabled) ? "textAreaReadOnly" : "textArea";
		StringBuffer sb = new StringBuffer(100);
		sb.append("<textarea role=\"textbox\" name=\"").append(name).append("\" ID=\"").append(name).append("\" cols=\"")
			.append(cols).append("\" rows=\"").append(rows).append("\" class=\"")
			.append(cssClass).append("\" ");
		boolean hasOnChange = (!StringUtil.isEmpty(onChange));
		if (hasOnChange) { sb.append(" onChange=\"").append(onChange).append("\""); }
		if (isReadonly) { sb.append(" readonly=\"true\" ");  }
		if (isDisabled) { sb.append(" disabled=\"true\" ");  }
		if (! StringUtil.isEmptyOrWhiteSpace(title)) { sb.append(" title=\"" + escapeAttributeValue(title) + "\" "); }
		if (! isScrollable) { sb.append(" scroll=\"noscroll\" "); }
		if(! StringUtil.isEmpty(ariaLabel))sb.append(" aria-label=\"" + escapeAttributeValue(ariaLabel) + "\"");
		// The value is escaped into the element body; null becomes empty.
		sb.append(">").append(escapeAttributeValueWithNullAsEmptyString(value)).append("</textarea>");
		return sb.toString();
	}

	/**
	 * Text area input
	 *
	 * @param name        Text area name
	 * @param cols 		  iNumber of columns in text area
	 * @param rows        Number of rows in text area
	 * @param onChange    JS function to be invoked when input is changed
	 * @param isScrollable Whether text area can be scrolled
	 * @param isReadonly  Whether text area is readonly
	 * @param isDisabled  Whether text area is disabled
	 * @param value       Text area
	 * @param title       Field label
	 * @return Text HTML.
	 */
	public static String makeTextAreaInput(String name, int cols, int rows, String onChange, boolean isScrollable, boolean isReadonly, boolean isDisabled, String value, String title) {
			return makeTextAreaInput(name,cols,rows,onChange,isScrollable,isReadonly,isDisabled,value,title,null);
	}

	/**
	 * Text area input
	 *
	 * @param name        Text area name
	 * @param cols 		  iNumber of columns in text area
	 * @param rows        Number of rows in text area
	 * @param onChange    JS function to be invoked when input is changed
	 * @param isScrollable Whether text area can be scrolled
	 * @param isReadonly  Whether text area is readonly
	 * @param isDisabled  Whether text area is disabled
	 * @param value       Text area
	 * @return html string for text area
	 */
	public static String makeTextAreaInput(String name, int cols, int rows, String onChange, boolean isScrollable, boolean isReadonly, boolean isDisabled, String value) {
		return makeTextAreaInput(name, cols, rows, onChange, isScrollable, isReadonly, isDisabled, value, null);
	}

	/**
	 * Text area input
	 *
	 * @param name        Text area name
	 * @param cols 		  iNumber of columns in text area
	 * @param rows        Number of rows in text area
	 * @param onChange    JS function to be invoked when input is changed
	 * @param isScrollable Whether text area can be scrolled
	 * @param isDisabled  Whether text area is disabled
	 * @param value       Text area
	 * @return html string for text area
	 */
	public static String makeTextAreaInput(String name, int cols, int rows, String onChange, boolean isScrollable, boolean isDisabled, String value) {
		return makeTextAreaInput(name, cols, rows, onChange, isScrollable,false, isDisabled, value);
	}

	/**
	 * Text area input
	 *
	 * @param name        Text area name
	 * @param cols 		  iNumber of columns in text area
	 * @param rows        Number of rows in text area
	 * @param onChange    JS function to be invoked when input is changed
	 * @param isScrollable Whether text area can be scrolled
	 * @param value       Text area
	 * @return html string for text area
	 */
	public static String makeTextAreaInput(String name, int cols, int rows, String onChange, boolean isScrollable, String value) {
		return makeTextAreaInput(name, cols, rows, onChange, isScrollable,false, false, value);
	}

	/**
	 * @param name      Field name
	 * @param row       Field row number
	 * @param size      iSize/length of input field
	 * @param maxlen    Maximum length of target within input field
	 * @param value     Target
	 * @return Text  HTML
	 */
	public static String makeTextInput(String name, int row, int size, int maxlen, String value) {
		// The row is appended as a suffix, e.g. name "qty" and row 3 give "qtyR3". makeHiddenInput
		// uses the same scheme.
		return makeTextInput(name + "R" + row, size, maxlen, value, null, true);
	}

	/**
	 * @param name      Dropdown name
	 * @param size      iSize/length of input field
	 * @param maxlen    Maximum length of target within input field
	 * @param value     Target
	 * @return Text HTML
	 */
	public static String makeTextInput(String name, int size, int maxlen, String value) {
		return makeTextInput(name, size, maxlen, value, null, true);
	}

	/**
	 * @param name      Field name
	 * @param size      iSize/length of input field
	 * @param maxlen    Maximum length of target within input field
	 * @param value     Target
	 * @param defaultOnChange Whether the default onChange JS is used
	 * @return Text HTML
	 */
	public static String makeTextInput(String name, int size, int maxlen, String value, boolean defaultOnChange) {
		String onChange = "onFormChange(this);";
		if (!defaultOnChange) { onChange = null; }
		return makeTextInput(name, size, maxlen, value, onChange, true);
	}

	/**
	 * @param name Field name
	 */
	public static String makeTextInput(String name, String value) {
		// Default size 25 and maximum length 50.
		return makeTextInput(name, 25, 50, value, null, true);
	}

	/**
	 * @param name      Field name
	 * @param defaultOnChange Whether the default onChange JS is used
	 * @return Inut HTML
	 */
	public static String makeTextInput(String name, String value, boolean defaultOnChange) {
		String onChange = "onFormChange(this);";
		if (!defaultOnChange) { onChange = null; }
		return makeTextInput(name, 25, 50, value, onChange, true);
	}

	/**
	 * @param name      Field name
	 * @param onChange  JS function to be invoked on modification
	 * @return Text HTML string of
	 */
	public static String makeTextInput(String name, String value, String onChange) {
		return makeTextInput(name, 25, 50, value, onChange, true);
	}

	/**
	 * @param name      Field name
	 * @param size      iSize/length of input field
	 * @param maxlen    Maximum length of target within input field
	 * @param value     Target
	 * @param onChange  JS function to be invoked on modification
	 * @return Text HTML string of
	 */
	public static String makeTextInput(String name, int size, int maxlen, String value, String onChange) {
		return makeTextInput(name, size, maxlen, value, onChange, true);
	}

	/**
	 * @param name        Field name
	 * @param size        iSize/length of input field
	 * @param maxlen      Maximum length of target within input field
	 * @param value       Target
	 * @param onChange    JS function to be invoked on modification
	 * @param isEditable  Field state
	 * @return Input field with
	 */
	public static String makeTextInput(String name, int size, int maxlen, String value, String onChange, boolean isEditable) {
		return makeTextInput(name, size, maxlen, value, onChange, null, isEditable);
	}

	public static String makeTextInput(String name, int size, int maxlen, String value, String onChange, boolean isEditable, String ariaLabel) {
		return makeTextInput(name, size, maxlen, value, onChange, null, isEditable,false,null,null,null,ariaLabel);
	}

	/**
	 * @param name        Field name
	 * @param size        iSize/length of input field
	 * @param maxlen      Maximum length of target within input field
	 * @param value       Target
	 * @param onChange    JS function to be invoked on modification
	 * @param onFocus     JS function invoked when input field is focused on
	 * @param isEditable  Field state
	 * @param allowAllCharacters Whether to allow all characters (true means do not use any filtering; false means use default filtering)
	 * @return Input field with
	 */
	public static String makeTextInput(String name, int size, int maxlen, String value, String onChange, String onFocus, boolean isEditable, boolean allowAllCharacters) {
		return makeTextInput(name, size, maxlen, value, onChange, onFocus, isEditable, allowAllCharacters, null);
	}

	public static String makeTextInput(String name, int size, int maxlen, String value, String onChange, String onFocus, boolean isEditable, boolean allowAllCharacters, String title) {
		return makeTextInput(name, size, maxlen, value, onChange, onFocus, isEditable, allowAllCharacters, title, null, null);
	}

	public static String makeTextInput(String name, int size, int maxlen, String value, String onChange, String onFocus, boolean isEditable, boolean allowAllCharacters, String title, String allowedChars, String notAllowedChars) {
		return makeTextInput(name, size, maxlen, value, onChange, onFocus, isEditable, allowAllCharacters, title, allowedChars, notAllowedChars, null);
	}

	public static String makeTextInput(String name, int size, int maxlen, String value, String onChange, String onFocus, boolean isEditable, boolean allowAllCharacters, String title, String allowedChars, String notAllowedChars, String ariaLabel) {
		// The name is used as both name and id. A read-only field gets another class plus
		// readonly.
		StringBuffer sb = new StringBuffer(128);
		sb.append("<input type=\"text\"");
		if (isEditable) {
			sb.append(" class=\"inputText\"");
		}
		else {
			sb.append(" class=\"inputTextReadOnly\"").append(" readonly ");
		}
		sb.append(" name=\"").append(name).append("\" id=\"").append(name).append("\"").append(" value=\"").append(escapeAttributeValueWithNullAsEmptyString(value)).append("\"");
		// A size or maxlen of 0 leaves that attribute out.
		if (size != 0) { sb.append(" size=\"").append(size).append("\""); }
		if (maxlen !=0) { sb.append(" maxlength=\"").append(maxlen).append("\""); }
		if (!StringUtil.isEmptyOrWhiteSpace(ariaLabel)) { sb.append(" aria-label=\"" + escapeAttributeValue(ariaLabel) + "\""); }
		if (! StringUtil.isEmptyOrWhiteSpace(title)) { sb.append(" title=\"" + escapeAttributeValue(title) + "\""); }
		// After this call onChange is never empty, so the onChange attribute below is always
		// written.
		onChange = includeDefaultOnChange(onChange);
		if (onFocus != null && onFocus.length() > 0) { sb.append(" onFocus=\"").append(onFocus).append("\""); }
		// With allowAllCharacters set, allowedChars and notAllowedChars are not written.
		if (allowAllCharacters) {
			sb.append(" isAllCharsAllowed=\"true\"");
		} else {
			if (allowedChars != null && !allowedChars.isEmpty()) {
				sb.append(" allowedChars=\"").append(escapeAttributeValue(allowedChars)).append("\" ");
			}
			if (notAllowedChars != null && !notAllowedChars.isEmpty()) {
				sb.append(" notAllowedChars=\"").append(escapeAttributeValue(notAllowedChars)).append("\" ");
			}
		}
		if (onChange != null && onChange.length() > 0) { sb.append(" onChange=\"").append(onChange).append("\">"); }
		else { sb.append(">"); }
		return sb.toString();
	}

	/**
	 * @param name        Field name
	 * @param size        iSize/length of input field
	 * @param maxlen      Maximum length of target within input field
	 * @param value       Target
	 * @param onChange    JS function to be invoked on modification
	 * @param onFocus     JS function invoked when input field is focused on
	 * @param isEditable  Field state
	 * @return Input field with
	 */

	public static String makeTextInput(String name, int size, int maxlen, String value, String onChange, String onFocus, boolean isEditable) {
		return makeTextInput(name, size, maxlen, value, onChange, onFocus, isEditable, false);
	}

	/**
	 * Read-only Text Input Field
	 *
	 * @param name  Field name
	 * @param size  iSize/length of input field
	 * @param value Target
	 */
	public static String makeTextReadOnlyInput(String name, int size, String value) {
		return makeTextReadOnlyInput(name, size, value, null);
	}

	/**
	 * Read-only Text Input Field
	 *
	 * @param name  Field name
	 * @param size  iSize/length of input field
	 * @param value Target
	 * @param title Field label
	 * @return Text HTML
	 */
	public static String makeTextReadOnlyInput(String name, int size, String value, String title) {
		StringBuffer sb = new StringBuffer(128);
		sb.append("<input type=\"text\" class=\"inputTextReadOnly\" readonly ")
				.append("name=\"").append(name).append("\" ")
				.append("id=\"").append(name).append("\" ");
		if (title != null) { sb.append("title=\"").append(escapeAttributeValue(title)).append("\" "); }
		// A size of 0 or less, or a null title, leaves that attribute out. A null value is written
		// as empty.
		if (size > 0) { sb.append("size=\"").append(size).append("\" "); }
		sb.append("value=\"").append(escapeAttributeValueWithNullAsEmptyString(value)).append("\" ")
			.append(">");
		return sb.toString();
	}

 	/**
	   * Static method makeSelectInput()
	   *
	   * @param inputName     Input field name
	   * @param selectedValue Selected input
	   * @param options       List of possible values for input fields
	   */
	public static String makeSelectInput(String sInputName, String sSelectedValue, Collection<StringsPair> options) {
		// The empty nameIndex becomes "0" in the builder. The list is single-select, enabled,
		// unsorted and gets the default onChange.
		return makeSelectInput(sInputName, "", new String[]{sSelectedValue}, null, options, null);
	}

	/**
	 * Static method makeSelectInput()
	   *
	   * @param inputName     Input field name
	   * @param selectedValue Selected input
	   * @param onChange      JS function invoked on input change
	   * @param options       List of possible values for input fields
	 */
	public static String makeSelectInput(String sInputName, String sSelectedValue, String onChange, Collection options) {
		return makeSelectInput(sInputName, "", new String[] {sSelectedValue}, onChange, options, null);
	}

	/**
	 * Static method makeSelectInput()
	   *
	   * @param inputName     Input field name
	   * @param selectedValue Selected input
	   * @param onChange      JS function invoked on input change
	   * @param options       List of possible values for input fields
	   * @param useDefaultOnChange Whether the default onChange JS is included
	 */
	public static String makeSelectInput(String sInputName, String sSelectedValue, String onChange, Collection options, boolean useDefaultOnChange) {
		return makeSelectInput(sInputName, null, new String[]{sSelectedValue}, onChange, options, null, useDefaultOnChange, false);
	}

		/**
	   * Static method makeSelectInput()
	   *
	   * @param inputName     Input field name
	   * @param nameIndex 	Used as index for to identify the dropdown
	   * @param selectedValue Selected input
	   * @param onChange      JS function invoked on input change
	   * @param options       List of possible values for input fields
	 */
	public static String makeSelectInput(String sInputName, String sNameIndex, String sSelectedValue, String onChange, Collection<StringsPair> options) {
		return makeSelectInput(sInputName, sNameIndex, new String[]{sSelectedValue}, onChange, options, null);
	}

	/**
	   * Static method makeSelectInput()
	   *
	   * @param inputName     Input field name
	   * @param selectedValue Selected inputs
	   * @param onChange      JS function invoked on value change
	   * @param options       List of possible values for input fields
	   * @param isMultiple    Whether field is a multi-selectable list
	   * @param isEnabled     Whether field is enabled
	   * @return Select input
	 */
	public static String makeSelectInput(String sInputName, String[] asSelectedValue, String onChange, Collection<StringsPair> options,
			boolean isMultiple, boolean isEnabled) {
		// Not sorted and no default onChange. The one selected value array may hold several
		// values, which turns the list into a multi-select.
		return makeSelectInput(sInputName, null, asSelectedValue, onChange, options, null, false,
				isMultiple, isEnabled);
	}
	/**
	   * Static method makeSelectInput()
	   *
	   * @param inputName     Input field name
	   * @param nameIndex 	Used as index for to identify the dropdown
	   * @param selectedValue Selected inputs
	   * @param onChange      JS function invoked on value change
	   * @param options       List of possible values for input fields
	   * @param width         Input field width
	 */
	public static String makeSelectInput(String sInputName, String sNameIndex, String[] asSelectedValue, String onChange,
			Collection<StringsPair> options, String sWidth) {
		return makeSelectInput(sInputName, sNameIndex, asSelectedValue, onChange, options,
				sWidth, false, false);
	}
	/**
     * Static method makeSelectInput()
     *
     * @param inputName     Input field name
     * @param nameIndex 	Used as index for to identify the dropdown
     * @param selectedValue Selected inputs
     * @param onChange      JS function invoked on value change
     * @param options       List of possible values for input fields
     * @param width         Input field width
     * @param isMultiple	Whether field is a multi-selectable list
   */
	public static String makeSelectInput(String sInputName, String sNameIndex, String[] asSelectedValue,
			String onChange, Collection<StringsPair> options, String sWidth, boolean useDefaultOnChange, boolean isMultiple) {
		return makeSelectInput(sInputName, sNameIndex, asSelectedValue,
				onChange, options, sWidth, useDefaultOnChange, isMultiple, true);
	}

	/**
	 * Static method makeSelectInput()
	 *
	 * @param inputName     Input field name
	 * @param nameIndex 	Used as index for to identify the dropdown
	 * @param selectedValue Selected inputs
	 * @param onChange      JS function invoked on value change
	 * @param options       List of possible values for input fields
	 * @param width         Input field width
	 * @param isEnabled	Whether dropdown is enabled
	 */
	public static String makeSelectInput(String sInputName, String sNameIndex, String[] asSelectedValue,
										 String onChange, Collection<StringsPair> options, String sWidth, boolean useDefaultOnChange, boolean isMultiple, boolean isEnabled) {
		return makeSelectInput(sInputName, sNameIndex, asSelectedValue, onChange, options, sWidth, useDefaultOnChange,
				isMultiple, isEnabled, false);
	}
	/**
	   * Static method makeSelectInput()
	   *
	   * @param inputName     Input field name
	   * @param nameIndex 	Used as index for to identify the dropdown
	   * @param selectedValue Selected inputs
	   * @param onChange      JS function invoked on value change
	   * @param options       List of possible values for input fields
	   * @param width         Input field width
	   * @param isEnabled	Whether dropdown is enabled
	   * @param isSorted	   Whether input is arranged in alphabetical orde.
	 */
	public static String makeSelectInput(String sInputName, String sNameIndex, String[] asSelectedValue,
			String onChange, Collection<StringsPair> options, String sWidth, boolean useDefaultOnChange, boolean isMultiple, boolean isEnabled, boolean isSorted) {
			return makeSelectInput(sInputName, sNameIndex, asSelectedValue,
					onChange, options, sWidth, useDefaultOnChange, isMultiple, isEnabled, isSorted,null, null);
	}

	/**
	   * Static method makeSelectInput()
	   *
	   * @param inputName     Input field name
	   * @param nameIndex 	Used as index for to identify the dropdown
	   * @param selectedValue Selected inputs
	   * @param onChange      JS function invoked on value change
	   * @param options       List of possible values for input fields
	   * @param width         Input field width
	   * @param isEnabled	  Whether dropdown is enabled
	   * @param isSorted	  Whether input is arranged in alphabetical order
	   * @param label		  Field label
	   * @param htmlSelect	  HTML for input element
	 */
	public static String makeSelectInput(String sInputName, String sNameIndex, String[] asSelectedValue,
			String onChange, Collection options, String sWidth, boolean useDefaultOnChange, boolean isMultiple, boolean isEnabled, boolean isSorted, String sLabel,
			HtmlSelect htmlSelect) {
		return makeSelectInput(sInputName, sNameIndex, asSelectedValue, onChange, options, sWidth,
				useDefaultOnChange, isMultiple, isEnabled, isSorted, sLabel, htmlSelect, true, null, null);
	}

	 /**
	   * Static method makeSelectInput()
	   *
	   * @param inputName     Input field name
	   * @param ariaLabel 	  Text to display in the aria label
	   * @param selectedValue Selected input
	   * @param options       List of possible values for text field
	 */
	public static String makeSelectInput(String sInputName, String sSelectedValue, Collection<StringsPair> options, String ariaLabel, String ariaDesc) {
		// Single-select, enabled, unsorted and tabbable, without a default onChange, with the
		// given aria label and description.
		return makeSelectInput(sInputName, "", new String[]{sSelectedValue}, null, options, null, false, false,true, false, null, null, true, ariaLabel, ariaDesc);
	}

	/**
	   * Static method makeSelectInput()
	   *
	   * @param inputName     Input field name
	   * @param selectedValue Selected input
	   * @param options       List of possible values for text field
	   * @param ariaLabel 	  Text to display in the aria label
	 */
	public static String makeSelectInput(String sInputName, String sSelectedValue, String onChange, Collection<StringsPair> options, boolean useDefaultOnChange, String ariaLabel) {
		return makeSelectInput(sInputName, "", new String[] {sSelectedValue}, onChange, options, null, useDefaultOnChange, false,true, false, null, null, true, ariaLabel, null);
	}

	/**
	   * Static method makeSelectInput()
	   *
	   * @param inputName     Input field name
	   * @param nameIndex 	  Used as index for to identify the dropdown
	   * @param selectedValue Selected input
	   * @param onChange      JS function invoked on input change
	   * @param options       List of possible values for input fields
	   * @param ariaLabel 	  Text to display in the aria label
	 */
	public static String makeSelectInput(String sInputName, String sNameIndex, String[] asSelectedValue, String onChange, Collection<StringsPair> options, String sWidth, String ariaLabel) {
			return makeSelectInput(sInputName, sNameIndex, asSelectedValue, onChange, options, sWidth, false, false, true, false,null, null, true, ariaLabel, null);
	}

	/**
	   * Static method makeSelectInput()
	   *
	   * @param inputName     Input field name
	   * @param nameIndex 	Used as index for to identify the dropdown
	   * @param selectedValue Selected inputs
	   * @param onChange      JS function invoked on value change
	   * @param options       List of possible values for input fields
	   * @param width         Input field width
	   * @param isEnabled	  Whether dropdown is enabled
	   * @param isSorted	  Whether input is arranged in alphabetical order
	   * @param label		  Field label
	   * @param htmlSelect	  HTML for input element
	   * @param isTabbable    Whether field can be tab selected
	   * @param ariaLabel	  Text to display in the aria label.
	 */
	public static String makeSelectInput(String sInputName, String sNameIndex, String[] asSelectedValue,
			String onChange, Collection options, String sWidth, boolean useDefaultOnChange, boolean isMultiple, boolean isEnabled, boolean isSorted, String sLabel,
			HtmlSelect htmlSelect, boolean isTabbable, String ariaLabel, String ariaDesc) {
		// With no options an empty list is still built, 30px wide, with no label, htmlSelect or
		// selection. The caller's width, onChange and selection are not used on this path.
		if (options == null || options.size() == 0) {
			// without options an empty "select" field is still created
			return makeSelectDD(sInputName, sNameIndex, null, "30px", new String[0], new String[0], new String[0],
					null, useDefaultOnChange, isMultiple, null, isEnabled, "", isTabbable, ariaLabel, ariaDesc);
		}
		String[] optionValues = new String[options.size()];
		String[] optionText = new String[options.size()];
		int index = 0;
		Iterator it = options.iterator();
		while (it.hasNext()) {
			// Every element must be a StringsPair. Its key becomes the option value and its value
			// the shown text.
			StringsPair aPair = (StringsPair) it.next();
			optionValues[index] = aPair.getKey();
			optionText[index++] = aPair.getValue();
		}
		// Sort values and titles
		if (isSorted) { sortStrings(optionValues, optionText); }
		return makeSelectDD(sInputName, sNameIndex, sLabel, sWidth, optionValues, optionText,
				asSelectedValue, onChange, useDefaultOnChange, isMultiple, htmlSelect, isEnabled, "", isTabbable, ariaLabel, ariaDesc);
	}

	/**
	   * Static method makeSelectInput()
	   *
	   * @param inputName     Input field name
	   * @param nameIndex 	Used as index for to identify the dropdown
	   * @param selectedValue Selected inputs
	   * @param onChange      JS function invoked on value change
	   * @param options       List of possible values for input fields
	   * @param width         Input field width
	   * @param isEnabled	Whether dropdown is enabled
	   * @param isSorted	   Whether input is arranged in alphabetical order
	   * @param label		  Field label
	   * @param htmlSelect	  HTML for input element
	   * @param buttonCss	  CSS for dropdown button
	 */
	public static String makeSelectInput(String sInputName, String sNameIndex, String[] asSelectedValue,
			String onChange, Collection options, String sWidth, boolean useDefaultOnChange, boolean isMultiple, boolean isEnabled, boolean isSorted, String sLabel,
			HtmlSelect htmlSelect, String buttonCss) {
		// The same empty path as above; buttonCss is not used on it.
		if (options == null || options.size() == 0) {
			// without options an empty "select" field is still created
			return makeSelectDD(sInputName, sNameIndex, null, "30px", new String[0], new String[0], new String[0],
					null, useDefaultOnChange, isMultiple, null, isEnabled);
		}
		String[] optionValues = new String[options.size()];
		String[] optionText = new String[options.size()];
		int index = 0;
		Iterator it = options.iterator();
		while (it.hasNext()) {
			StringsPair aPair = (StringsPair) it.next();
			optionValues[index] = aPair.getKey();
			optionText[index++] = aPair.getValue();
		}
		// Sort values and titles
		if (isSorted) { sortStrings(optionValues, optionText); }
		return makeSelectDD(sInputName, sNameIndex, sLabel, sWidth, optionValues, optionText,
				asSelectedValue, onChange, useDefaultOnChange, isMultiple, htmlSelect, isEnabled, buttonCss);
  }

	/**
	   * Static method makeSelectInput()
	   *
	   * @param inputName     Dropdown name
	   * @param sTextValues	   Keys for dropdown values
	   * @param sValues		  List of possible values for input fields
	   * @param nameIndex	  Index associated with name
	   * @param selectedText  ID of currently selected option
	   * @param title		  Label for the dropdown
	   * @param onChange	  JS function to invoke upon change of the field
	   * @param isEnabled 	  Whether dropdown field is enabled
	 */
	public static String makeSelectInput(String name, Collection sTextValues, Collection sValues, String nameIndex,
			String selectedText, String title, String onChange, boolean isEnabled) {

		// manually assemble the options that are StringsPair class, key is the value, value is the text
		ArrayList yearPairOptions = new ArrayList(sTextValues.size());

		// The text and value collections are walked in step. sValues must have at least as many
		// elements as sTextValues, and extra values are ignored. Each pair puts the value first,
		// as the option value.
		Iterator textIt = sTextValues.iterator();
		Iterator valueIt = sValues.iterator();

		while (textIt.hasNext()) {
			String curTextOption = (String) textIt.next();
			String curValueOption = (String) valueIt.next();
			StringsPair aPair = new StringsPair(curValueOption, curTextOption);
			yearPairOptions.add(aPair);
		}
		return makeSelectInput(name, yearPairOptions, nameIndex, selectedText, title, onChange, isEnabled);
	}

	/**
	 * Make a select input box
	 * @param sInputName Dropdown name
	 * @param stringPairOptions Dropdown options as key/value pairs
	 * @param nameIndex	 Index associated with name
	 * @param selectText Selected option
	 * @param title Label for the dropdown
	 * @param onChange JS function to invoke upon change of the field
	 * @param isEnabled Whether dropdown field is enabled
	 */
	public static String makeSelectInput(String sInputName, Collection stringPairOptions, String nameIndex,
			String selectText, String title, String onChange, boolean isEnabled) {
		return makeSelectInput(sInputName, stringPairOptions, nameIndex, selectText, title, onChange, isEnabled, "");
	}

	/**
	 * Make a select input box
	 * @param sInputName Dropdown name
	 * @param stringPairOptions Dropdown options as key/value pairs
	 * @param nameIndex	 Index associated with name
	 * @param selectText Selected option
	 * @param title Label for the dropdown
	 * @param onChange JS function to invoke upon change of the field
	 * @param isEnabled Whether dropdown field is enabled
	 * @param width Width of dropdown
	 */
	public static String makeSelectInput(String sInputName, Collection stringPairOptions, String nameIndex,
			String selectText, String title, String onChange, boolean isEnabled, String width) {
		HtmlSelect htmlSelect = null;
		// If creating the HtmlSelect or setting its title throws, the error is dropped. The list
		// is then built without that title, or without an HtmlSelect at all.
		try {
			htmlSelect = new HtmlSelect(sInputName);
			htmlSelect.setTitle(title);
		} catch (Exception e) {
			
		}

		// Not sorted, so options keep the given order. Single select with no default onChange.
		return makeSelectInput(sInputName, nameIndex, new String[]{selectText}, onChange, stringPairOptions, width, false,
				false, isEnabled, false, null, htmlSelect);
	}

	/**
	 * Sort Strings
	 * @param optionValues
	 * @param optionText
	 */
	private static void sortStrings(String[] optionValues, String[] optionText) {
		// An exchange sort by text, ignoring case, that swaps values in step so each value stays
		// with its text. It is quadratic in the number of options, and equal texts are not
		// swapped.
		if ((optionValues == null) || (optionText == null)) { return; }
		for (int i = 0; i < optionText.length; i++) {
			if (optionText[i] == null) { continue; }
			for (int j = i+1; j < optionText.length ; j++) {
				if (optionText[i].compareToIgnoreCase(optionText[j])>0) {
					String tmpText = optionText[i];
					optionText[i] = optionText[j];
					optionText[j] = tmpText;
					String tmpValues = optionValues[i];
					optionValues[i] = optionValues[j];
					optionValues[j] = tmpValues;
				}
			}
		}
	}


	/**
	   * Make the HTML necessary to render a dropDown menu from the arrays of text
	   * values. This function will make a dropdown that has a text input that can
	   * only display one line of text, and a button to the right of the input box
	   * If you click on the button, you will get a drop down list, much like IE's
	   * select object. Once you have made a selection, the list will collapse, and
	   * then list's selection will become the value in the input box.
	   *
	   * remember, the input box will only display one line of text and that there
	   * will most likely not be enough width to display the whole line, so when the
	   * text is too long, it will be truncated. this implies that the values in the
	   * option box arrays MUST be sufficiently unique, because the user may not be
	   * able to see the full post-truncation text in the input box.
	   *
	   * @param                    String dropDownName - the name of the menu's *
	   *                                            input box
	   * @param String optionValues[] - array of the text for the <option> tag's
	   *        VALUE attribute
	   * @param String optionText[] - array fo the text that will actually be seen
	   *        in the dorp down menu.
	   * @param String selectedValues[] - the values of the option box (from the arrays
	   *        above) that are currently selected.
	   * @return String that contains the HTML necessary for the menu to display.
	 */
	public static String makeSelectDD(String dropDownName, String nameIndex, String label, String width ,String optionValues[],
			String optionText[], String selectedValues[], String onChange, boolean useDefaultOnChange, boolean isMultiple, HtmlSelect htmlSelect, boolean isEnabled) {
		return makeSelectDD(dropDownName, nameIndex, label, width ,optionValues, optionText, selectedValues, onChange, useDefaultOnChange, isMultiple, htmlSelect, isEnabled, "");
	}

	/**
	   * Make the HTML necessary to render a dropDown menu from the arrays of text
	   * values, using the given CSS class for the drop down button.
	   *
	   * @param                    String dropDownName - the name of the menu's *
	   *                                            input box
	   * @param String optionValues[] - array of the text for the <option> tag's
	   *        VALUE attribute
	   * @param String optionText[] - array fo the text that will actually be seen
	   *        in the dorp down menu.
	   * @param String selectedValues[] - the values of the option box (from the arrays
	   *        above) that are currently selected.
	   * @return String that contains the HTML necessary for the menu to display.
	 */
	public static String makeSelectDD(String dropDownName, String nameIndex, String label, String width,String optionValues[],
			String optionText[], String selectedValues[], String onChange, boolean useDefaultOnChange, boolean isMultiple, HtmlSelect htmlSelect, boolean isEnabled, String buttonCss) {
		return makeSelectDD(dropDownName, nameIndex, label, width,optionValues, optionText, selectedValues,onChange, useDefaultOnChange, isMultiple, htmlSelect, isEnabled, buttonCss, true, null, null);
	}

	public static String makeSelectDD(String dropDownName, String nameIndex, String label, String width,String optionValues[],
			String optionText[], String selectedValues[], String onChange, boolean useDefaultOnChange, boolean isMultiple, HtmlSelect htmlSelect, boolean isEnabled, String buttonCss, HashMap attributes) {
		return makeSelectDD(dropDownName, nameIndex, label, width,optionValues, optionText, selectedValues,onChange, useDefaultOnChange, isMultiple, htmlSelect, isEnabled, buttonCss, true, null, null, attributes);
	}

	public static String makeSelectDD(String dropDownName, String nameIndex, String label, String width,String optionValues[],
		String optionText[], String selectedValues[], String onChange, boolean useDefaultOnChange, boolean isMultiple, HtmlSelect htmlSelect, boolean isEnabled, String buttonCss, boolean isTabbable, String ariaLabel, String ariaDesc) {
		return makeSelectDD(dropDownName, nameIndex, label, width,optionValues, optionText, selectedValues,onChange, useDefaultOnChange, isMultiple, htmlSelect, isEnabled, buttonCss, isTabbable, ariaLabel, ariaDesc, false);
	}

	public static String makeSelectDD(String dropDownName, String nameIndex, String label, String width,String optionValues[],
		String optionText[], String selectedValues[], String onChange, boolean useDefaultOnChange, boolean isMultiple, HtmlSelect htmlSelect, boolean isEnabled, String buttonCss, boolean isTabbable, String ariaLabel, String ariaDesc, HashMap attributes) {
		return makeSelectDD(dropDownName, nameIndex, label, width,optionValues, optionText, selectedValues,onChange, useDefaultOnChange, isMultiple, htmlSelect, isEnabled, buttonCss, isTabbable, ariaLabel, ariaDesc, false, attributes);
	}

	public static String makeSelectDD(String dropDownName, String nameIndex, String label, String width,String optionValues[],
		String optionText[], String selectedValues[], String onChange, boolean useDefaultOnChange, boolean isMultiple, HtmlSelect htmlSelect, boolean isEnabled, String buttonCss, boolean isTabbable, String ariaLabel, String ariaDesc, boolean useAriaTooltip) {
		return makeSelectDD(dropDownName, nameIndex, label, width,optionValues, optionText, selectedValues,onChange, useDefaultOnChange, isMultiple, htmlSelect, isEnabled, buttonCss, isTabbable, ariaLabel, ariaDesc, useAriaTooltip, new HashMap());
	}
	/**
     * Make the HTML necessary to render a dropDown menu from the arrays of text
	 * values. This function will make a dropdown that has a text input that can
	 * only display one line of text, and a button to the right of the input box
	 * If you click on the button, you will get a drop down list, much like IE's
	 * select object. Once you have made a selection, the list will collapse, and
	 * then list's selection will become the value in the input box.
	 *
	 * remember, the input box will only display one line of text and that there
	 * will most likely not be enough width to display the whole line, so when the
	 * text is too long, it will be truncated. this implies that the values in the
	 * option box arrays MUST be sufficiently unique, because the user may not be
	 * able to see the full post-truncation text in the input box.
	 *
	 * @param                    String dropDownName - the name of the menu's *
	 *                                            input box
	 * @param String optionValues[] - array of the text for the <option> tag's
	 *        VALUE attribute
	 * @param String optionText[] - array fo the text that will actually be seen
	 *        in the dorp down menu.
	 * @param String selectedValues[] - the values of the option box (from the arrays
	 *        above) that are currently selected.
	 * @return String that contains the HTML necessary for the menu to display.
	 */
	public static String makeSelectDD(String dropDownName, String nameIndex, String label, String width, String optionValues[],
		String optionText[], String selectedValues[], String onChange, boolean useDefaultOnChange, boolean isMultiple, HtmlSelect htmlSelect, boolean isEnabled, String buttonCss, boolean isTabbable, String ariaLabel, String ariaDesc, boolean useAriaTooltip , HashMap attributes) {
		// the max is MAX_OPTION_LENGTH, so if there are more
		// than MAX_OPTION_LENGTH options, leave it at the max, and if there are fewer
		// option than MAX_OPTION_LENGTH, shrink it accordingly
		final int MAX_OPTION_LENGTH = 11;

		// Builds a drop down inside one wrapper span from three pieces: a read-only text input
		// that shows the selection, an image that acts as the button, and a hidden native select
		// that holds the options. Preconditions: optionValues, optionText, selectedValues and
		// attributes are non-null. optionValues must be at least as long as optionText, and every
		// optionText entry must be non-null.
		StringBuffer dropDown = new StringBuffer(1024);		// the return value
		StringBuffer dropDownOptions = new StringBuffer(512);	// collect HTML for each of the option
		// so I can stick all the options
		// into the single dropdown control
		StringBuffer sb = new StringBuffer(256);	// utility string buffer

		String sSelectedValue = "";
		String sSelectedUnTrunc = ""; // since some options maybe truncated for display, pre-compute selected opt so we can use it in the title tag

		// selectID is read before the _iFrame suffix is stripped, so it keeps the suffix. Without
		// an id on htmlSelect, the label's for attribute gets "selX_iFrame" while the select
		// itself gets id "selX".
		final String selectID = (htmlSelect != null && htmlSelect.getAttribute("id") != null) ? htmlSelect.getID() : dropDownName;

		// if this select dropdown is inside a 2D matrix i.e sInputName may look like
		// selectX_v_description_iFrame then get rid of _iFrame from the dropdown name
		int iFramePos = dropDownName.indexOf("_iFrame");
		// Only a position above 0 counts, so a name that starts with "_iFrame" is left whole.
		// Example: "selectX_v_description_iFrame" becomes "selectX_v_description", and the base
		// style below then drops position:relative.
		if (iFramePos > 0) { dropDownName = dropDownName.substring(0, iFramePos); }

		if (useDefaultOnChange) {
			// This runs before the multi-select prefix is added, so the final handler order is
			// dd_onListChange, then onFormChange, then the caller's code.
			onChange = includeDefaultOnChange(onChange);
		}

		// frame work will automatically pass null or empty string
		if ((nameIndex == null) || (nameIndex.equals(""))) {
			// nameIndex goes into element ids such as "region_0" and, unquoted, into the
			// dd_onListChange call, so it must read as a script expression. "0" is the default for
			// null or empty.
			nameIndex = "0";
		}

		String sIsMultipleAttr = "";
		// More than one selected value forces a multi-select list even when the caller asked for a
		// single one. selectedValues must not be null, since its length is read here.
		if (!isMultiple && selectedValues.length > 1) {
			isMultiple = true;
		}

		if (isMultiple) {
			sIsMultipleAttr = " multiple";
			if (onChange == null) { onChange = ""; }
			// The list handler is put in front of any caller code. Example: name "region", index
			// "0", onChange "x();" and useDefaultOnChange false give "dd_onListChange('region',
			// 0);x();".
			onChange = "dd_onListChange('" + dropDownName + "', " + nameIndex + ");" + onChange;
		}

		// standard template for building Select option items
		// "<option{0}{2}>{1}</option>"
		Object[] optionArgs = {null, null, ""};
		sb.setLength(0);
		// Placeholders: {0} is the value and aria-label attributes, {1} the display text, {2} the
		// selected flag. The escaped texts are passed as arguments, which MessageFormat does not
		// parse, so their quotes and braces are not read as pattern syntax.
		String optionTemplate = sb.append("<option{0}{2}>{1}</option>").toString();

		// When no option matches selectedValues, the first option is marked selected below, so a
		// non-empty list always shows a value in the text box. Example: options A and B with
		// selection {"Z"} select A.
		boolean useDefaultSelectedOption = true;
		for (int i = 0; i < optionText.length; i++) {
			if (optionIsSelected(optionValues[i], optionText[i], selectedValues)) {
				useDefaultSelectedOption = false;
			}
		}

		int maxTextLength = 0;

		String ariaLabel4SelectOption = "";
		for (int i = 0; i < optionText.length; i++) {
			// An empty option text gets the aria-label "blank". An option with a null value gets
			// neither a value nor an aria-label attribute and is matched by its text instead.
			ariaLabel4SelectOption = "".equals(optionText[i]) ? "blank" : optionText[i];
			optionArgs[0] = (optionValues[i] != null) ? (" value=\"" + escapeAttributeValue(optionValues[i]) + "\" aria-label=\"" + escapeAttributeValue(ariaLabel4SelectOption) + "\"") : "";
			optionArgs[1] = escapeAttributeValue(optionText[i]);
			// Every matching option is selected, not just the first, and the texts are joined with
			// ", " for the text box. Example: "Red" and "Blue" both selected give "Red, Blue".
			if ( (i == 0 && useDefaultSelectedOption) || optionIsSelected(optionValues[i], optionText[i], selectedValues)) {
				optionArgs[2] = " selected";
				if (!sSelectedValue.equals("")) { sSelectedValue = sSelectedValue + ", "; }
				sSelectedValue = sSelectedValue + optionText[i];

				if (!sSelectedUnTrunc.equals("")) { sSelectedUnTrunc = sSelectedUnTrunc + ", "; }
				// The untruncated text comes only from htmlSelect. Without one it stays empty and
				// takes the displayed text after the loop.
				if (htmlSelect != null) { sSelectedUnTrunc = sSelectedUnTrunc + htmlSelect.getUnTruncatedStr(optionText[i]); }
			}
			else {
				optionArgs[2] = "";
			}
			dropDownOptions.append(MessageFormat.format(optionTemplate, optionArgs));

			// The longest option text becomes the size attribute of the text input. For "Low" and
			// "Medium" it is 6.
			if (optionText[i].length() > maxTextLength) {
				maxTextLength = optionText[i].length();
			}
		}

		if (StringUtil.isEmptyOrWhiteSpace(sSelectedUnTrunc)) { sSelectedUnTrunc = sSelectedValue; }

		// base style is for specifying absolute positioning
		String baseStyle = iFramePos > 0 ? "" : "position:relative; ";
		if (width != null) { baseStyle = baseStyle + "width:" + width + "; "; }

		final String htmlSelectTitle = (htmlSelect != null && ! StringUtil.isEmptyOrWhiteSpace(htmlSelect.getTitle())) ? htmlSelect.getTitle() : null;

		// Index map for the input and button templates: {0} name, {1} escaped selected text, {2}
		// longest option length, {3} nameIndex, {4} CSS class, {5} merged style, {6} "disabled" or
		// empty, {7} escaped label. The input is disabled when either htmlSelect or isEnabled says
		// so.
		Object[] inputFieldArgs = {dropDownName,
				escapeAttributeValue(sSelectedValue),				// 1
				new Integer(maxTextLength), // 2
				nameIndex,
				htmlSelect != null && (htmlSelect.getStyleClass() != null) ? htmlSelect.getStyleClass() : "bpDropDownText",			// 4
				mergeStyles(baseStyle, (htmlSelect == null) ? null : htmlSelect.getStyle()),	// 5
				(htmlSelect != null && htmlSelect.getDisabled()) || !isEnabled ? "disabled" : "",
				escapeAttributeValue(label),							// 7
				 };

		// create the drop down "select" control
		sb.setLength(0);

		// Ids follow name_index. For "region" and "0" the wrapper is "region_0Wrapper", the input
		// "region_0" and the button "region_0Button". The compliance script below finds the input
		// and button by these same ids.
		sb.append("<span BP_OBJ_TYPE=\"DROP_DOWN_PICKER\" id=\"{0}_{3}Wrapper\" ddName=\"{0}\" >");

		// display the optional label
		if (label != null) { sb.append("<span class=\"dropDownTitle\"><label for=\"" + selectID + "\">{7}</label></span>"); }

		sb.append("<nobr><input id=\"{0}_{3}\" type=\"text\" class=\"{4}\" style=\"");
		
		if (width != null) { sb.append("width: " + width + "px; "); }
		sb.append("vertical-align: middle; {5}\"");
		sb.append(" value=\"{1}\" readonly contenteditable=\"false\" ")
			.append(" onFocus=\"this.select();\" onKeyDown=\"return newdd_onInputKeyDown(this, event)\"")
			.append(" onKeyUp=\"return newdd_onInputKeyUp(this, event)\"");
			
		String ariaDescID = dropDownName + "_descID";
		// ariaLabel goes into the pattern text itself, not in as an argument. Its escaping turns
		// quotes into entities before MessageFormat parses the pattern.
		if (!StringUtil.isEmpty(ariaLabel)) { sb.append(" aria-label=\"").append(escapeAttributeValue(ariaLabel)).append("\""); }
		// A multi-select always gets PageModel.MULTI_DROPDOWN_DESC in front of any caller
		// description.
		if (isMultiple) { ariaDesc = PageModel.MULTI_DROPDOWN_DESC + " " + Objects.toString(ariaDesc,""); }
		String descriptionSpan = makeHiddenSpanWithId(ariaDesc , ariaDescID);
		// isDescribed holds true when there is no description. aria-describedby and the hidden
		// span are added only when it is false. The span id is the name plus "_descID", e.g.
		// "region_descID".
		boolean isDescribed = StringUtil.isEmpty(ariaDesc);
		if (! isDescribed) { sb.append(" aria-describedby=\"").append(ariaDescID).append("\""); }
		sb.append(" ddName=\"{0}\" ddIndex=\"{3}\" size=\"{2}\" {6}>");

		dropDown.append(MessageFormat.format(sb.toString(), inputFieldArgs));

		// A caller CSS class wins. Otherwise single and multi-select lists get different button
		// classes.
		final String btnCSS = StringUtil.isEmpty(buttonCss) ? (isMultiple ? "bpDropDownMSButton" : "bpDropDownButton"): buttonCss;

		sb.setLength(0);
		//if dropdown title has single quote, then escape it.
		String imgAlt = htmlSelectTitle;
		if (! StringUtil.isEmptyOrWhiteSpace(imgAlt)) {
			// The title goes into pattern text that MessageFormat parses, where a single quote
			// starts a quoted section, so its quotes are escaped for the template first. The same
			// value is the select's fallback aria-label.
			imgAlt = JSUtil.escapeSingleQuotesForTemplate(imgAlt);
		}
		// created the button using an image
		sb.append("<img id=\"{0}_{3}Button\" src=\"").append(ImageFileID.BLANK_SPACER)
			.append("\" alt=\"").append(imgAlt == null ? "" : imgAlt)
			.append("\" width=\"").append(DROP_DOWN_BUTTON_WIDTH).append("\" height=\"18\" style=\"vertical-align: middle;\" class=\"")
			.append(btnCSS).append("\" onclick=\"newdd_onButtonClick(this, event)\" ddName=\"{0}\" ddIndex=\"{3}\"></nobr>");

		dropDown.append(MessageFormat.format(sb.toString(), inputFieldArgs));
		// The description span follows the button, outside the input, and is written only when a
		// description exists.
		if(! isDescribed){  dropDown.append(descriptionSpan); }
		// create the list of options that the drop down will display
		String sMiscAttr = (!StringUtil.isEmpty(onChange)) ? (" onChange=\"" + onChange + "\" ") : "";

		if (htmlSelect != null && !StringUtil.isEmptyOrWhiteSpace(htmlSelect.getTitle())) {
			sMiscAttr = sMiscAttr + "title=\"" + htmlSelect.getTitle() + "\" ";
		}

		final String selClass = !isMultiple ? "bpDropDownList" : (htmlSelect != null && htmlSelect.getAttribute("selectClass") != null) ? htmlSelect.getAttribute("selectClass") : "bpDropDownMSList";

		// Index map for the select template: {0} name, {1} nameIndex, {2} multiple flag, {3}
		// onChange attribute, {4} list class, {5} a style that starts hidden, {6} id, {7} the
		// option markup built above.
		Object[] selectArgs = {
				dropDownName,								// 0
				nameIndex,									// 1
				sIsMultipleAttr,							// 2
				(!StringUtil.isEmpty(onChange)) ? (" onChange=\"" + onChange + "\"") : "",		// 3
				htmlSelect != null && (htmlSelect.getAttribute("selectClass") != null) ? htmlSelect.getAttribute("selectClass") : "bpDropDownList",			// 4
				mergeStyles("visibility:hidden;", (htmlSelect == null) ? null : htmlSelect.getAttribute("selectStyle")),
				htmlSelect != null && htmlSelect.getAttribute("id") != null ? htmlSelect.getID() : dropDownName,
				dropDownOptions.toString(),					// 7
		};
		sb.setLength(0);
		StringBuffer attrib = new StringBuffer(256);
		// Extra attributes come first inside the select tag, in the map's iteration order. Values
		// are escaped and keys are written as given. A null map fails here, so the overloads
		// without attributes pass an empty one.
		if (attributes.size() > 0) {
			Iterator it = attributes.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pair = (Map.Entry)it.next();
				attrib.append(" " + pair.getKey() + "=\"" + escapeAttributeValue(pair.getValue().toString()) + "\"");
			}
		}
		sb.append("<select").append(attrib).append(" name=\"{0}\" id=\"{6}\" class=\"{4}\"{2}{3} style=\"{5}\"")
			.append(" onClick=\"newdd_onListClick(this, event)\" onBlur=\"newdd_onListBlur(this, event)\" onKeyDown=\"newdd_onListKeyDown(this, event)\" ")
			.append(" index=\"{1}\"");
		// A non-tabbable list is taken out of the tab order with tabindex -1. The default leaves
		// it in.
		if(! isTabbable) { sb.append(" tabindex=\"-1\" ");}
		// aria-label prefers the caller's ariaLabel and falls back to the htmlSelect title. With
		// neither, no aria-label is written.
		if (!StringUtil.isEmptyOrWhiteSpace(ariaLabel)) { sb.append(" aria-label=\"" + escapeAttributeValue(ariaLabel) + "\" "); }
		else if (imgAlt != null) { sb.append(" aria-label=\"" + escapeAttributeValue(imgAlt) + "\" "); }
		if(useAriaTooltip) { sb.append("aria-label-tooltip=\"true\""); }
		String selectAriaDescID = "";
		// The span that holds this description is written after the select only when htmlSelect
		// also supplies a message.
		if (htmlSelect != null && ! StringUtil.isEmpty(htmlSelect.getAriaDescId())) {
			selectAriaDescID = htmlSelect.getAriaDescId();
			sb.append(" aria-describedby=\"").append(selectAriaDescID).append("\" ");
		}
		if (htmlSelect != null  && ! StringUtil.isEmpty(htmlSelect.getAriaLabelledById())) {
			sb.append(" aria-labelledby=\"").append(htmlSelect.getAriaLabelledById()).append("\" ");
		}
		// set the maxWidth attribute

		if (htmlSelect != null && htmlSelect.isMaxDisplayWidthSpecified()) { sb.append(" maxWidth=\"").append(htmlSelect.getMaxDisplayWidth()).append("\""); }
		// if there are many, but fewer than max, shinrk the number of displayed lines in the dropdown
		if (optionText.length > MAX_OPTION_LENGTH) {
			// More than 11 options show 11 rows, unless htmlSelect asks for 2 to 10. Example: 30
			// options with max display 5 give size 5; with max display 1 or 0 they give 11.
			if (htmlSelect != null && (htmlSelect.getMaxDisplayLen() < MAX_OPTION_LENGTH) && (htmlSelect.getMaxDisplayLen() > 1)) {
				sb.append(" size=\"").append(htmlSelect.getMaxDisplayLen()).append("\">");
			}
			else {
				sb.append(" size=\"").append(MAX_OPTION_LENGTH).append("\">");
			}
		}
		// when there is only 1 option, it is better to set the size to 2 so the control will render it better as a "listbox" rather than as a single row combobox
		else if (optionText.length == 1) {
			// One option shows 2 rows, so the control renders as a list box and not a one-row
			// combo box.
			sb.append(" size=\"2\">");
		}
		else {
			// One row per option, e.g. 4 options give size 4. The empty-options paths reach this
			// with zero options and write size 0.
			sb.append(" size=\"").append(optionText.length).append("\">");
		}

		sb.append("{7}\n</select>");

		if ((htmlSelect != null) && (!StringUtil.isEmpty(selectAriaDescID)) && (!StringUtil.isEmpty(htmlSelect.getAriaDescriptionMsg()))) {
			sb.append("\n" + makeHiddenSpanWithId(htmlSelect.getAriaDescriptionMsg(), selectAriaDescID));
		}

		// The {0} and {1} of REGISTER_DD_JS are filled by the format call below with the name and
		// nameIndex. For "region" and "0" the script reads registerDropDown("region", 0);.
		sb.append(jsTag(REGISTER_DD_JS, false));

		// The option markup enters as argument {7}, so it is not parsed as pattern text a second
		// time.
		dropDown.append(MessageFormat.format(sb.toString(), selectArgs));

		String selectElementId = htmlSelect != null && htmlSelect.getAttribute("id") != null ? htmlSelect.getID() : dropDownName;
		String selectElementName = dropDownName;
		// These ids must match the ones the input and button templates wrote above.
		String inputElementId = dropDownName + "_" + nameIndex;
		String inputElementButtonId = inputElementId + "Button";

		StringBuffer sbComplianceJS = new StringBuffer();

		// This script is appended after formatting, so its braces are never read as pattern
		// syntax. When IS_COMPLIANCE_MODE is true at page run time, every single-select list with
		// this name becomes a visible one-row native select with its disabled state taken from
		// isEnabled, and the text input and button are hidden. Multi-select lists are left as they
		// are.
		sbComplianceJS.append("\nif (IS_COMPLIANCE_MODE) { ");
		sbComplianceJS.append("\nvar nodes = document.getElementsByName('" + selectElementName + "');");
		sbComplianceJS.append("\nif (nodes && nodes.length > 0) {");
		sbComplianceJS.append("\nfor (var i=0; i<nodes.length; i++) {");
		sbComplianceJS.append("\nvar el = nodes[i];" );
		sbComplianceJS.append("\nif (!dd_isListMultiSelectable(el)) { ");
		sbComplianceJS.append("\nel.className='bpDropDownList508';");
		sbComplianceJS.append("\nel.multiple=false;");
		sbComplianceJS.append("\nel.size=\"1\";");
		sbComplianceJS.append("\ndocument.getElementById('"+selectElementId+"').disabled="+ (isEnabled ? "false" : "true") + ";");
		sbComplianceJS.append("\nel.style.visibility=\"inherit\";");
		sbComplianceJS.append("\ndocument.getElementById('" + inputElementId + "').style.visibility=\"hidden\";");
		sbComplianceJS.append("\ndocument.getElementById('" + inputElementId + "').style.display = \"none\"; ");
		sbComplianceJS.append("\ndocument.getElementById('" + inputElementButtonId + "').style.visibility=\"hidden\";");
		sbComplianceJS.append("\ndocument.getElementById('" + inputElementButtonId + "').style.display = \"none\";");
		sbComplianceJS.append("\n}");
		sbComplianceJS.append("\n}");
		sbComplianceJS.append("\n}");
		sbComplianceJS.append("\n}");

		dropDown.append(jsTag(sbComplianceJS.toString(), false));

		dropDown.append("</span>");

		return dropDown.toString();
	}

	/**
	 * A variant of the builder above with per-option disabled flags. It has no aria, tab or
	 * extra-attribute handling, and its text input gets a title. optionsDisabled may be null; when
	 * given, it must be at least as long as optionText.
	 */
	public static String makeSelectDD(String dropDownName, String nameIndex, String label, String width,String optionValues[],
		String optionText[], String selectedValues[], String onChange, boolean useDefaultOnChange, boolean isMultiple, HtmlSelect htmlSelect, boolean isEnabled, String buttonCss, Boolean[] optionsDisabled) {
		// the max is MAX_OPTION_LENGTH, so if there are more
		// than MAX_OPTION_LENGTH options, leave it at the max, and if there are fewer
		// option than MAX_OPTION_LENGTH, shrink it accordingly
		final int MAX_OPTION_LENGTH = 11;

		StringBuffer dropDown = new StringBuffer(1024);		// the return value
		StringBuffer dropDownOptions = new StringBuffer(512);	// collect HTML for each of the option
		// so I can stick all the options
		// into the single dropdown control
		StringBuffer sb = new StringBuffer(256);	// utility string buffer

		String sSelectedValue = "";
		String sSelectedUnTrunc = ""; // since some options maybe truncated for display, pre-compute selected opt so we can use it in the title tag

		final String selectID = (htmlSelect != null && htmlSelect.getAttribute("id") != null) ? htmlSelect.getID() : dropDownName;

		// if this select dropdown is inside a 2D matrix i.e sInputName may look like
		// selectX_v_description_iFrame then get rid of _iFrame from the dropdown name
		int iFramePos = dropDownName.indexOf("_iFrame");
		if (iFramePos > 0) { dropDownName = dropDownName.substring(0, iFramePos); }

		if (useDefaultOnChange) {
			onChange = includeDefaultOnChange(onChange);
		}

		// frame work will automatically pass null or empty string
		if ((nameIndex == null) || (nameIndex.equals(""))) {
			nameIndex = "0";
		}

		String sIsMultipleAttr = "";
		if (!isMultiple && selectedValues.length > 1) {
			isMultiple = true;
		}

		if (isMultiple) {
			sIsMultipleAttr = " multiple";
			if (onChange == null) { onChange = ""; }
			onChange = "dd_onListChange('" + dropDownName + "', " + nameIndex + ");" + onChange;
		}

		// standard template for building Select option items
		// "<option{0}{2}{3}>{1}</option>"
		Object[] optionArgs = {null, null, "", ""};
		sb.setLength(0);
		// The placeholders are as in the other builder plus {3} for the disabled flag. Options
		// here get no aria-label.
		String optionTemplate = sb.append("<option{0}{2}{3}>{1}</option>").toString();

		boolean useDefaultSelectedOption = true;
		for (int i = 0; i < optionText.length; i++) {
			if (optionIsSelected(optionValues[i], optionText[i], selectedValues)) {
				useDefaultSelectedOption = false;
			}
		}

		int maxTextLength = 0;

		for (int i = 0; i < optionText.length; i++) {
			optionArgs[0] = (optionValues[i] != null) ? (" value=\"" + escapeAttributeValue(optionValues[i]) + "\"") : "";
			optionArgs[1] = escapeAttributeValue(optionText[i]);
			if ( (i == 0 && useDefaultSelectedOption) || optionIsSelected(optionValues[i], optionText[i], selectedValues)) {
				optionArgs[2] = " selected";
				if (!sSelectedValue.equals("")) { sSelectedValue = sSelectedValue + ", "; }
				sSelectedValue = sSelectedValue + optionText[i];

				if (!sSelectedUnTrunc.equals("")) { sSelectedUnTrunc = sSelectedUnTrunc + ", "; }
				if (htmlSelect != null) { sSelectedUnTrunc = sSelectedUnTrunc + htmlSelect.getUnTruncatedStr(optionText[i]); }
			}
			else {
				optionArgs[2] = "";
			}
			// Only an explicit TRUE disables an option. A null entry leaves it enabled.
			if (optionsDisabled != null && optionsDisabled[i] != null && optionsDisabled[i].equals(true)) {
				optionArgs[3] = " disabled";
			}
			else {
				optionArgs[3] = "";
			}
			dropDownOptions.append(MessageFormat.format(optionTemplate, optionArgs));

			if (optionText[i].length() > maxTextLength) {
				maxTextLength = optionText[i].length();
			}
		}

		if (StringUtil.isEmptyOrWhiteSpace(sSelectedUnTrunc)) { sSelectedUnTrunc = sSelectedValue; }

		// base style is for specifying absolute positioning
		String baseStyle = iFramePos > 0 ? "" : "position:relative; ";
		if (width != null) { baseStyle = baseStyle + "width:" + width + "; "; }

		final String htmlSelectTitle = (htmlSelect != null && ! StringUtil.isEmptyOrWhiteSpace(htmlSelect.getTitle())) ? htmlSelect.getTitle() : null;
		// The input title is the htmlSelect title when present, else the untruncated selected
		// text, so a long truncated choice stays readable on hover.
		final String title = htmlSelectTitle != null ? htmlSelectTitle : sSelectedUnTrunc;
		Object[] inputFieldArgs = {dropDownName,
				escapeAttributeValue(sSelectedValue),				// 1
				new Integer(maxTextLength), // 2
				nameIndex,
				htmlSelect != null && (htmlSelect.getStyleClass() != null) ? htmlSelect.getStyleClass() : "bpDropDownText",			// 4
				mergeStyles(baseStyle, (htmlSelect == null) ? null : htmlSelect.getStyle()),	// 5
				(htmlSelect != null && htmlSelect.getDisabled()) || !isEnabled ? "disabled" : "",
				escapeAttributeValue(title),
				 };

		// create the drop down "select" control
		sb.setLength(0);

		// In this variant the label element shows {1}, the selected option text. The label
		// argument only decides whether the label is written.
		sb.append("<span BP_OBJ_TYPE=\"DROP_DOWN_PICKER\" id=\"{0}_{3}Wrapper\" ddName=\"{0}\" >");

		// display the optional label
		if (label != null) { sb.append("<span class=\"dropDownTitle\"><label for=\"" + selectID + "\">{1}</label></span>"); }

		sb.append("<nobr><input id=\"{0}_{3}\" type=\"text\" class=\"{4}\" style=\"");
		if (width != null) { sb.append("width: " + width + "px; "); }
		sb.append("vertical-align: middle; {5}\"");
		sb.append(" value=\"{1}\" title=\"{7}\" readonly contenteditable=\"false\" ")
			.append(" onFocus=\"this.select();\" onKeyDown=\"return newdd_onInputKeyDown(this, event)\"")
			.append(" onKeyUp=\"return newdd_onInputKeyUp(this, event)\"")
			.append(" ddName=\"{0}\" ddIndex=\"{3}\" size=\"{2}\" {6}>");

		dropDown.append(MessageFormat.format(sb.toString(), inputFieldArgs));

		final String btnCSS = StringUtil.isEmpty(buttonCss) ? (isMultiple ? "bpDropDownMSButton" : "bpDropDownButton"): buttonCss;

		sb.setLength(0);
		//if dropdown title has single quote, then escape it.
		String imgAlt = htmlSelectTitle;
		if (! StringUtil.isEmptyOrWhiteSpace(imgAlt)) {
			imgAlt = JSUtil.escapeSingleQuotesForTemplate(imgAlt);
		}
		// created the button using an image
		sb.append("<img id=\"{0}_{3}Button\" src=\"").append(ImageFileID.BLANK_SPACER)
			.append("\" alt=\"").append(imgAlt == null ? "" : imgAlt)
			.append("\" width=\"").append(DROP_DOWN_BUTTON_WIDTH).append("\" height=\"18\" style=\"vertical-align: middle;\" class=\"")
			.append(btnCSS).append("\" onclick=\"newdd_onButtonClick(this, event)\" ddName=\"{0}\" ddIndex=\"{3}\"></nobr>");

		dropDown.append(MessageFormat.format(sb.toString(), inputFieldArgs));

		// create the list of options that the drop down will display
		String sMiscAttr = (!StringUtil.isEmpty(onChange)) ? (" onChange=\"" + onChange + "\" ") : "";

		if (htmlSelect != null && !StringUtil.isEmptyOrWhiteSpace(htmlSelect.getTitle())) {
			sMiscAttr = sMiscAttr + "title=\"" + htmlSelect.getTitle() + "\" ";
		}

		final String selClass = !isMultiple ? "bpDropDownList" : (htmlSelect != null && htmlSelect.getAttribute("selectClass") != null) ? htmlSelect.getAttribute("selectClass") : "bpDropDownMSList";

		Object[] selectArgs = {
				dropDownName,								// 0
				nameIndex,									// 1
				sIsMultipleAttr,							// 2
				(!StringUtil.isEmpty(onChange)) ? (" onChange=\"" + onChange + "\"") : "",		// 3
				htmlSelect != null && (htmlSelect.getAttribute("selectClass") != null) ? htmlSelect.getAttribute("selectClass") : "bpDropDownList",			// 4
				mergeStyles("visibility:hidden;", (htmlSelect == null) ? null : htmlSelect.getAttribute("selectStyle")),
				htmlSelect != null && htmlSelect.getAttribute("id") != null ? htmlSelect.getID() : dropDownName,
				dropDownOptions.toString(),					// 7
		};
		sb.setLength(0);
		sb.append("<select name=\"{0}\" id=\"{6}\" class=\"{4}\"{2}{3} style=\"{5}\"")
			.append(" onClick=\"newdd_onListClick(this, event)\" onBlur=\"newdd_onListBlur(this, event)\" onKeyDown=\"newdd_onListKeyDown(this, event)\" ")
			.append(" index=\"{1}\"");

		// set the maxWidth attribute

		if (htmlSelect != null && htmlSelect.isMaxDisplayWidthSpecified()) { sb.append(" maxWidth=\"").append(htmlSelect.getMaxDisplayWidth()).append("\""); }
		// if there are many, but fewer than max, shinrk the number of displayed lines in the dropdown
		if (optionText.length > MAX_OPTION_LENGTH) {
			if (htmlSelect != null && (htmlSelect.getMaxDisplayLen() < MAX_OPTION_LENGTH) && (htmlSelect.getMaxDisplayLen() > 1)) {
				sb.append(" size=\"").append(htmlSelect.getMaxDisplayLen()).append("\">");
			}
			else {
				sb.append(" size=\"").append(MAX_OPTION_LENGTH).append("\">");
			}
		}
		// when there is only 1 option, it is better to set the size to 2 so the control will render it better as a "listbox" rather than as a single row combobox
		else if (optionText.length == 1) {
			sb.append(" size=\"2\">");
		}
		else {
			sb.append(" size=\"").append(optionText.length).append("\">");
		}

		sb.append("{7}\n</select>");
		// The {0} and {1} of REGISTER_DD_JS are filled from selectArgs by the next format call.
		sb.append(jsTag(REGISTER_DD_JS, false));

		dropDown.append(MessageFormat.format(sb.toString(), selectArgs));

		String selectElementId = htmlSelect != null && htmlSelect.getAttribute("id") != null ? htmlSelect.getID() : dropDownName;
		String selectElementName = dropDownName;
		String inputElementId = dropDownName + "_" + nameIndex;
		String inputElementButtonId = inputElementId + "Button";

		StringBuffer sbComplianceJS = new StringBuffer();

		sbComplianceJS.append("\nif (IS_COMPLIANCE_MODE) { ");
		sbComplianceJS.append("\nvar nodes = document.getElementsByName('" + selectElementName + "');");
		sbComplianceJS.append("\nif (nodes && nodes.length > 0) {");
		sbComplianceJS.append("\nfor (var i=0; i<nodes.length; i++) {");
		sbComplianceJS.append("\nvar el = nodes[i];" );
		sbComplianceJS.append("\nif (!dd_isListMultiSelectable(el)) { ");
		sbComplianceJS.append("\nel.className='bpDropDownList508';");
		sbComplianceJS.append("\nel.multiple=false;");
		sbComplianceJS.append("\nel.size=\"1\";");
		sbComplianceJS.append("\ndocument.getElementById('"+selectElementId+"').disabled="+ (isEnabled ? "false" : "true") + ";");
		sbComplianceJS.append("\nel.style.visibility=\"inherit\";");
		sbComplianceJS.append("\ndocument.getElementById('" + inputElementId + "').style.visibility=\"hidden\";");
		sbComplianceJS.append("\ndocument.getElementById('" + inputElementId + "').style.display = \"none\"; ");
		sbComplianceJS.append("\ndocument.getElementById('" + inputElementButtonId + "').style.visibility=\"hidden\";");
		sbComplianceJS.append("\ndocument.getElementById('" + inputElementButtonId + "').style.display = \"none\";");
		sbComplianceJS.append("\n}");
		sbComplianceJS.append("\n}");
		sbComplianceJS.append("\n}");
		sbComplianceJS.append("\n}");

		dropDown.append(jsTag(sbComplianceJS.toString(), false));

		dropDown.append("</span>");

		return dropDown.toString();
	}

	/**
	 * Hidden Input Field
	 *
	 * @param name  Field name
	 * @param row   Table row
	 * @param value Target
	 */
	public static String makeHiddenInput(String name, int row, String value) {
		StringBuffer sb = new StringBuffer();
		// Same row suffix as makeTextInput: "qty" and 3 give "qtyR3".
		sb.append(name).append("R").append(row);
		return makeHiddenInput(sb.toString(), value);
	}

	/**
	 * Hidden Input Field
	 *
	 * @param name  Field name
	 * @param value Target
	 */
	public static String makeHiddenInput(String name, boolean value) {
		return makeHiddenInput(name, String.valueOf(value));
	}

	/**
	 * Hidden Input Field
	 *
	 * @param name  Field name
	 * @param value Target
	 */
	public static String makeHiddenInput(String name, long value) {
		return makeHiddenInput(name, String.valueOf(value));
	}

	/**
	 * Hidden Input Field
	 *
	 * @param name  Field name
	 * @param value Target
	 */
	public static String makeHiddenInput(String name, Object value) {
		// A null object becomes "", not "null".
		String tmpVal = value != null ? value.toString() : "";
		return makeHiddenInput(name, tmpVal);
	}

	/**
	 * Hidden Input Field
	 *
	 * @param name  Field name
	 * @param value Target
	 */
	public static String makeHiddenInput(String name, String value) {
		// Escaping runs first. It keeps null as null, so the next line turns it into "" before it
		// is written.
		value = escapeAttributeValue(value);
		if (value == null) { value = ""; }
		StringBuffer sb = new StringBuffer();
		sb.append("<input type=\"hidden\" ")
				.append("name=\"").append(name).append("\" ")
				.append("id=\"").append(name).append("\" ")
				.append("value=\"").append(value).append("\" ")
				.append("/>");
		return sb.toString();
	}

	/**
	 * @param displayName button label
	 * @param onClick     Function invoked on button click
	 * @param id          Button name
	 * @return Table HTML string generated
	 */
	public static String makeButtonInput(String displayName, String onClick, String id) {
		return makeButtonInput(displayName, onClick, id, "regularregularbutton", "regularbuttonborder");
	}

	/**
	 * @param displayName button label
	 * @param onClick     Function invoke on button click
	 * @param id          Button name
	 * @param buttonStyle Style for the button
	 * @param tableStyle  Style for the table
	 * @return Table HTML string generated
	 */
	public static String makeButtonInput(String displayName, String onClick, String id, String buttonStyle, String tableStyle) {
		StringBuffer sb = new StringBuffer();
		sb.append("<table style=\"width:60px\" class=\"").append(tableStyle).append("\" cellspacing=\"0\" cellpadding=\"0\">")
			.append("<tr>")
			.append("<td class=\"").append(buttonStyle).append("\" ");

		if (onClick != null && onClick.length() > 0) {
			sb.append("onClick=\"").append(onClick).append("\" ");
		}
		if (id != null && id.length() > 0) {
			sb.append("id=\"").append(id).append("\"");
		}
		sb.append("><nobr>").append(displayName != null ? displayName : "").append("</nobr></td></tr></table>");
		return sb.toString();
	}

	
	/**
	 * @param onChange JS function invoked to modify content
	 * @return JS function to modify content
	 */
	public static String includeDefaultOnChange(String onChange) {
		// The result is never null or empty: null or "" becomes "onFormChange(this);". The
		// startsWith check stops the default from being added twice when a result passes through
		// again. Example: "x();" becomes "onFormChange(this);x();".
		if (onChange == null) { onChange = "onFormChange(this);"; }
		else if (!onChange.startsWith("onFormChange")) { onChange = "onFormChange(this);" + onChange; }
		return onChange;
	}

	/**
	 * @param baseStyle  Original styling
	 * @param applyStyle New styling
	 * @return string containing both the orig baseStyle and the new style
	 */
	public static String mergeStyles(String baseStyle, String applyStyle) {
		// baseStyle is returned untouched, even when null, if there is nothing to apply. Otherwise
		// baseStyle must be non-null.
		if (StringUtil.isEmptyOrWhiteSpace(applyStyle)) { return baseStyle; }
		String mergeStyle = baseStyle.trim();
		// The trailing semicolon makes sure the replace branch below always finds a ";" after an
		// existing attribute.
		if (!mergeStyle.endsWith(";")) { mergeStyle = mergeStyle + ";"; }

		// applyStyle is read as name and value pairs split on ':' and ';'. A last name without a
		// value is ignored, and a value that itself holds ':' is split as well.
		StringTokenizer st = new StringTokenizer(applyStyle, ":;");
		while (st.hasMoreTokens()) {
			String styleAttrib = st.nextToken().trim();
			if (st.hasMoreTokens()) {
				String styleValue = st.nextToken().trim();
				// An existing attribute keeps its place and takes the new value; a new one is
				// appended. Example: base "position:relative; width:100px; " with
				// "width:40px;color:red" gives "position:relative; width:40px; color:red;".
				int attribIndex = mergeStyle.indexOf(styleAttrib);
				if (attribIndex == -1) {
					mergeStyle = mergeStyle + " " + styleAttrib + ":" + styleValue + ";";
				} else {
					int fromIndex = attribIndex + styleAttrib.length();
					int endIndex = mergeStyle.indexOf(";", fromIndex);
					mergeStyle = mergeStyle.substring(0, fromIndex) + ":" + styleValue + mergeStyle.substring(endIndex);
				}
			}
		}
		return mergeStyle;
	}

	/**
	 * Return color picker calling JS
	 *
	 * @param fieldName      Name of color picker
	 * @param initColorCode  Initial color code
	 * @param onChangeEvent  Event to be envoked
	 * @param localizer      Locale object used for I18n
	 * @return Javascript code for color picker
	 */
	public static String makeColorPickerCaller(String fieldName, String initColorCode, String onChangeEvent, Localizer localizer) {
		return makeColorPickerCaller(fieldName, initColorCode, onChangeEvent, false, localizer);
	}

	/**
	 * @param fieldName      Name of color picker
	 * @param initColorCode  Initial color code
	 * @param onChangeEvent  Event to be envoked
	 * @param disabled 		 Field state
	 * @param localizer      Locale object used for I18n
	 * @return Javascript code for color picker
	 */
	public static String makeColorPickerCaller(String fieldName, String initColorCode, String onChangeEvent, boolean disabled, Localizer localizer) {
		// The hidden input named fieldName holds the color value and fires onChange. The "Show"
		// input only displays the color and drops focus at once. localizer must be non-null for
		// the alt text.
		StringBuffer sb = new StringBuffer();
		String showBoxName = fieldName + "Show";
		onChangeEvent = includeDefaultOnChange(onChangeEvent);

		// hidden input field actually 'stores' the value
		sb.append("\n<!-- colorpicker:").append(fieldName).append(" -->")
			.append("\n<input name=\"").append(fieldName).append("\" id=\"").append(fieldName).append("\" type=\"hidden\"");
		if (!StringUtil.isEmpty(onChangeEvent)) { sb.append(" onChange=\"").append(onChangeEvent).append("\""); }
		sb.append(" value=\"").append(initColorCode).append("\">");
		// the displayed input field, user never clicks in here
		sb.append("\n<input name=\"").append(showBoxName).append("\" id=\"").append(showBoxName).append("\" type=\"text\" class=\"colorshow\" readonly ")
			.append("style=\"background-color:").append(initColorCode).append("; vertical-align:bottom;\" ")
			.append("size=\"1\" maxlength=\"1\" onfocus=\"blur()\" value=\" \">");
		sb.append("\n<a id=\"").append(fieldName).append("_CP_Button\" relative=\"this\"");
		// A disabled picker gets no click handler on its link.
		if (!disabled) { sb.append(" onClick=\"popupColorPicker('").append(fieldName).append("', event)\""); }
		sb.append(" href=\"javascript:void noop()\">")
			.append("<img width=\"").append("21").append("\" id=\"").append(fieldName).append("_img_id ").append("\" height=\"").append("18").append("\" src=\"").append(ImageFileID.COLOR_PICKER)
			.append("\" alt=\"").append(localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "COLOR_PICKER"))
			.append("\" align=\"absmiddle\" border=\"0\"></a>");
		return sb.toString();
	}

	/**
	 * A single picker container with the fixed id colorPickerWrapper, hidden at the top left.
	 * Clicks inside it do not reach the page, and it can be dragged.
	 */
	public static String makeColorPicker() {
		StringBuffer sb = new StringBuffer(1024);
		sb.append("\n<!-- begin color picker -->\n");
		sb.append("<div id=\"colorPickerWrapper\" class=\"colorPicker\"")
			.append(" onClick=\"DOM2.cancelPropagation(event);\"")
			.append(" onMouseDown=\"dragStart(event, 'colorPickerWrapper')\"")
			.append(" style=\"position:absolute; top:0; left:0; visibility:hidden;\">#</div>");
		sb.append("<!-- end color picker -->\n");
		return sb.toString();
	}

	/**
	 * @param request  Http request to use for field extraction
	 * @param name     Field name
	 * @param defValue Value to return if field has no value
	 * @return int extracted from field
	 */
	public static int extractIntFromInput(HttpServletRequest request, String name, int defValue) {
		String sVal = ParameterUtil.getParameter(request, name);
		// Any parse failure returns defValue, including a missing parameter. null, "", " 5", "4.0"
		// and values outside the int range all fall back.
		try {
			return Integer.parseInt(sVal);
		} catch (Exception ex) {
		}
		return defValue;
	}

	
	/**
	 * @return true if useDhtmlDropdown is true
	 */
	public static boolean useDhtmlDropdown() { return useDhtmlDropdown; }

	/**
	 * Sets whether dropdowns are rendered as dhtml drop downs.
	 */
	public static void setUseDhtmlDropdown(boolean bUseDhtmlDropdown) { useDhtmlDropdown = bUseDhtmlDropdown; }

	/**
	 * @param optionValue  Option value from dropdown
	 * @param optionText   Option content from dropdown
	 * @param selectedValues list of selected options
	 * @return true if the option is among the selected ones, false otherwise
	 */
	private static boolean optionIsSelected(String optionValue, String optionText, String[] selectedValues) {
		// A value, when present, decides the match; only options without a value are matched by
		// their text. Matching is exact and case-sensitive. A null or empty selection matches
		// nothing.
		if (selectedValues == null || selectedValues.length == 0) {
			return false;
		} else if (optionValue != null) {
			return Arrays.asList(selectedValues).indexOf(optionValue) >= 0;
		} else {
			return Arrays.asList(selectedValues).indexOf(optionText) >= 0;
		}
	}

	/**
	 * @param value Character Sequence to be escaped
	 */
	public static String escapeHtml(String value) {
		// Uses the same mapping as attribute escaping, so quotes and backslashes are escaped as
		// well.
		return escapeAttributeValue(value);
	}

	/**
	 * Converts a character sequence to its escaped form that can be used
	 * as an attribute value in an HTML element.
	 *
	 * @param  sVal Character Sequence to be escaped
	 * @return escaped string, or null if sVal is null
	 */
	public static String escapeAttributeValue (String sVal) {
		// Null stays null. Callers that write the result straight into markup use
		// escapeAttributeValueWithNullAsEmptyString or check for null first. Example: a<"b'
		// becomes a&lt;&quot;b&#039;.
		if (sVal == null) { return null; }
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < sVal.length(); i++) {
			char c = sVal.charAt(i);
			switch(c) {
				case '<' : buf.append("&lt;"); break;
				case '>' : buf.append("&gt;");   break;
				case '&' : buf.append("&amp;"); break;
				case '"' : buf.append("&quot;");  	break;
				case '\'': buf.append("&#039;"); 	break;
				case '\\': buf.append("&#092;");	break;
				default  : buf.append(c); 		    break;
			}
		}
		return buf.toString();
	}

	/**
	 * Get Text Dispay
	 *
	 * @param value Text to display
	 * @param maxLength Maximum length of the text
	 * @return Text value to display
	 */
	public static String getTextDisplay(String value, int maxLength) {
		String dispValue = "";
		if (value != null) {
			// Only text shorter than maxLength is shown whole; text of exactly maxLength is also
			// cut and gets "...". Example: "abcdefgh" with 5 shows "abcde...", and the title keeps
			// the full text.
			if (value.length() < maxLength) {
				dispValue = value;
			} else {
				dispValue = value.substring(0, maxLength) + "...";
			}
		}
		return "<span title=\"" + escapeAttributeValue(value) + "\">" + escapeAttributeValue(dispValue) + "</span>";
	}

	/**
	 * Creates a label with the `for` attribute
	 * @param String - sLabel
	 * @param String - sID,ID if the element it is referencing
	 * @return String - html of the created label
	 */
	public static String createLabel(String sLabel, String sID) {
		return "<label for=\"" + sID + "\">" + sLabel + "</label>";
	}

	/**
	 * Creates a hidden label with the `for` attribute. Thus said element will not be visible to the screen
	 * @param String - sLabel
	 * @param String - sID,ID if the element it is referencing
	 * @return String - HTML of the created label element
	 */
	public static String createHiddenLabel(String sLabel,String sID) {
		return "<label class=\"hidden-label\" for=\"" + sID + "\">" + sLabel + "</label>";
	}

	/**
	 *
	 * @param sHiddenText - string that will be used inside a hidden label
	 * @return HTML of the hidden label
	 */
	public static String makeHiddenReadableText(String sHiddenText) {
		StringBuffer sb = new StringBuffer();
		sb.append("<label class=\"hidden-label\"> ").append(sHiddenText).append(" </label>");
		return sb.toString();
	}
	/**
	 *
	 * @param sHiddenText - string that will be used inside a hidden label
	 * @return hidden label element
	 */

	public static HtmlLabel createHiddenReadableText(String sHiddenText) {
		HtmlLabel label = new HtmlLabel(sHiddenText);
		// set the no new line in HTML, otherwise there will be a <br> after the end of the label element
		label.setIsNewLineBeforeTag(false);
		label.setStyleClass("hidden-label");
		return label;
	}

	/**
	 * If domain name is valid, return true else false
	 * @param lstValidUrl
	 * @param sUrl
	 * @return
	 */
	public static boolean isValidURL(Collection<String> lstValidUrl, String sUrl) {
		return isValidURL (lstValidUrl, sUrl, false);
	}

	/**
	 * An absolute URL passes only when its host is in lstValidUrl, compared ignoring case. A URL
	 * without a protocol passes when skipRelativeUrlCheck is set, or when it starts with ".." or a
	 * single "/". sUrl must not be null.
	 */
	public static boolean isValidURL(Collection<String> lstValidUrl, String sUrl, boolean skipRelativeUrlCheck) {
		boolean isValid = false;
		String  sDomainName = null;
		// The pattern is anchored at the start, so only a leading http, https, ftp or ftps scheme
		// counts. "javascript:" and "mailto:" go to the relative branch and fail there.
		Pattern p = Pattern.compile("^(ht|f)tp(s?)\\:\\/\\/");

		// match a url with a protocol like http , https and ftp
		Matcher m = p.matcher(sUrl);
		if( (m != null) && m.find() && (m.end() > 0)) {
		    m.reset();
			p = Pattern.compile("(\\:\\/\\/)(?:[^\\/\\\\?#]*@)?([A-Za-z0-9_\\.-]+)"); // make sure past :// we have all valid characters for a domain name
			m = p.matcher(sUrl);
			// fetch the domain name, it constitutes the second group since we are enclosing the regular expression in the parentheses. first grouop the :// part
			if ( m.find() && m.groupCount() > 1 ) {
				sDomainName = m.group(2);
			}

			// A null list rejects every absolute URL.
			if ( ( sDomainName != null ) && ( lstValidUrl != null ) ) {
				isValid = containsIgnoreCase ( lstValidUrl, sDomainName.trim() );
			}
		}
		// match a url that does not contain a protocol. this will be a relative url that starts with ../ or /
		else if ( ( m != null ) && !m.find() ) {
			// The anchored pattern already failed, so the repeated find in this branch's condition
			// fails too, and the branch acts as a plain else.
			if (skipRelativeUrlCheck) { return true; }

			m.reset();
			// Matches ".." or a "/" that is not followed by another "/" or "\". So "/home" and
			// "../x" pass, while "//host/x" and "/\host" do not.
			p = Pattern.compile("^(\\.\\.|\\/(?![\\/\\\\]))");
			m = p.matcher(sUrl);
			// if we have a relative url indicator then we are ok
			if ( m.find() ) {
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * It will get valid domain names from application context.
	 * If the passed url's domain name not exist in the above list then it will return false
	 * @param context
	 * @param sUrl
	 * @return
	 */
	public static boolean isValidURL(RequestContext context, String sUrl) {
		return isValidURL(context, sUrl, false);
	}

	public static boolean isValidURL(RequestContext context, String sUrl, boolean skipRelativeUrlCheck) {
		// With no configured domain list, null or empty, every URL is accepted, absolute ones
		// included.
		String[] arrValidDomains = (String[]) context.getAttribute(RequestContext.APPLICATION_SCOPE, "system/validDomainNames");
		if(arrValidDomains != null && arrValidDomains.length > 0) {
			if(!isValidURL(new HashSet(Arrays.asList(arrValidDomains)), sUrl, skipRelativeUrlCheck)) {
				return false;
			}
		}
		return true;
	}


	/**
	 * returns a span with the given text and id.
	 *
	 * @param text - html
	 * @param spanId - id for which the span
	 */
	public static String makeSpanWithId(String text, String spanId) {
		final StringBuffer buf = new StringBuffer();
		buf.append("<span id='").append(spanId).append("'>").append(text).append("</span>");
		return buf.toString();
	}

	/**
	 * returns a span with the given text, id, and annotation to indicate which labels are labelling the span
	 *
	 * @param text - html
	 * @param spanId - id for which the span
	 * @param labelIds - labels which label the span
	 */
	public static String makeLabelledSpanWithId(String text, String spanId, List<String> labelIds) {
		final StringBuilder buf = new StringBuilder();
		// The ids are joined with a space, as aria-labelledby takes a space-separated list.
		buf.append("<span id=").append('\'').append(spanId).append('\'').append
				(" aria-labelledby=\"").append(StringUtil.join(labelIds, " "))
				.append("\">").append(text).append("</span>");
		return buf.toString();
	}

	/**
	 * returns invisible span which can used for screen readers to indicate some info.
	 *
	 * @param text - html string
	 * @param spanId - id for which the span
	 */
	public static String makeHiddenSpanWithId(String text, String spanId) {
		final StringBuilder buf = new StringBuilder();
		buf.append("<span id=\"").append(spanId).append("\"").append(" class=\"hidden-label\">")
				.append(text).append("</span>");
		return buf.toString();
	}

	/**
	 * returns invisible span which can used for screen readers to indicate some info can be used as describedby/labelledby when span with id doesn't exist
	 *
	 * @param text - html string
	 */
	public static String makeHiddenSpan(String text) {
		final StringBuilder buf = new StringBuilder();
		buf.append("<span").append(" class=\"hidden-label\">")
				.append(text).append("</span>");
		return buf.toString();
	}


	/**
	 * @param value Character sequence to escape
	 * @return If value is non-null, returns escaped form contents; otherwise empty string
	 */
	private static String escapeAttributeValueWithNullAsEmptyString (String value) {
		if (value != null) { return escapeAttributeValue(value); }

		return "";
	}

	public static String getTabbableLabel(String text, List<String> labelIds) {
		// Null text gives null, not an empty label. aria-labelledby is written only for a
		// non-empty id list.
		if(text == null){return null;}
		final StringBuilder sb = new StringBuilder();
		sb.append("<LABEL class=\"tabbable\" style=\"display: inline-block\" tabindex=\"0\"");
		if(!CollectionUtils.isEmpty(labelIds)) {
			sb.append(" aria-labelledby=\"").append(StringUtil.join(labelIds, " ")).append("\">");
		}
		else{
			sb.append(">");
		}
		sb.append(text).append("</LABEL>");
		return sb.toString();
	}

	/**
	 *  Method to create a wrapper element with accessibility attributes
	 */

	public static HtmlElement createAriaWrapper(String elementId, String ariaLabel, String ariaDescription, String ariaRole, String elementStyle) {
		HtmlElement wrapper = new HtmlDiv();
		// The wrapper gets its id, elementId plus "Wrapper", first for the same reason.
		wrapper.setAttribute("id", elementId + "Wrapper");
		addAriaAttributesToElement(wrapper, ariaLabel, ariaDescription, ariaRole, elementStyle, null);
		return wrapper;
	}

	/*
	 * Method to add accessibility attributes(class, style, tabindex, role, aria-label, aria-labelledby) to the element
	 *
	 * If aria description is passed and the element has an id, it is wrapped by an invisible span in its 'innerHTML'
	 * and the span id is assigned to the aria-describedby attribute. The span id is elementId + "_ariaDesc".
	 * If aria label is passed, it is set to the aria-label attribute
	 */
	public static void addAriaAttributesToElement(HtmlElement element, String ariaLabel, String ariaDescription, String ariaRole,
												  String elementStyle, String ariaLabelledBy) {
		// Any existing class and tabindex are replaced with "tabbable" and 0, and role defaults to
		// "region". The description is attached only when the element already has an id. It then
		// replaces the element's inner HTML with a hidden span whose id is the element id plus
		// "_ariaDesc".
		String elementId = element.getAttribute("id");
		if(!StringUtil.isEmpty(elementStyle)) {element.setAttribute("style", elementStyle);}
		element.setAttribute("class", "tabbable");
		element.setAttribute("tabindex", "0");
		element.setAttribute("role", Optional.ofNullable(ariaRole).orElse("region"));
		if(!StringUtil.isEmpty(ariaLabel)) { element.setAttribute("aria-label", escapeAttributeValue(ariaLabel)); }
		if(!StringUtil.isEmpty(ariaDescription) && !StringUtil.isEmpty(elementId)) {
			String wrappedTitle = makeSpanWithId(HtmlUtil.createHiddenReadableText(ariaDescription).toString(), elementId + "_ariaDesc");
			element.setInnerHtml(wrappedTitle);
			element.setAttribute("aria-describedby", elementId + "_ariaDesc");
		}
		// A new labelledby id is appended after any existing ones, separated by a space. With none
		// existing, the value starts with a space.
		String m_ariaLabelledBy = Optional.ofNullable(element.getAttribute("aria-labelledby")).orElse("");
		if(!StringUtil.isEmpty(ariaLabelledBy)) {
			element.setAttribute("aria-labelledby", m_ariaLabelledBy + " " + ariaLabelledBy);
		}
	}

	/**
	 * Extract the value of an attribute from the input tag text
	 *
	 * @param tagText   tag text to extract the html tag attribute value
	 * @param attribute string to match with the tag to extract the text value
	 * @return value of the tag attribute
	 */
	public static String getTagAttributeValue(String tagText, String attribute) {
		String attributeValue = "";
		// The attribute is found by the first plain occurrence of its text, with no word boundary
		// check. The value is the text between the next two double quotes. Example: for <input
		// name="q" value="x"> and "value" the result is "x"; an absent attribute gives "".
		if (StringUtils.contains(tagText, attribute)) {
			int attrIdx = StringUtils.indexOf(tagText, attribute);
			int attrStartIdx, attrEndIdx = 0;
			attrStartIdx = StringUtils.indexOf(tagText, "\"", attrIdx) + 1;
			attrEndIdx = StringUtils.indexOf(tagText, "\"", attrStartIdx);
			attributeValue = StringUtils.substring(tagText, attrStartIdx, attrEndIdx);
		}
		return attributeValue;
	}
	public static HtmlElement createLabelWithAriaAttributes(String elementId, String ariaDescription,String elementStyle, String ariaLabelledBy) {
		HtmlElement labelEl  = new HtmlLabel();
		// The id must be set before the attributes are added, since a description is attached only
		// to an element that has an id.
		labelEl.setAttribute("id", elementId);
		addAriaAttributesToElement(labelEl, null, ariaDescription, "label", elementStyle, ariaLabelledBy);
		return labelEl;
	}

	/**
	 * @param sValue Character sequence to be checked
	 * @return true if character sequence is empty, &nbsp;, or contains span tag with class as "ignoreCaseSpanMarker".
	 */
	public static boolean isEmptyValue(String sValue) {
		// Any text containing the marker counts as empty, not only the marker span itself.
		return StringUtil.isEmpty(sValue) || NBSP.equals(sValue) || sValue.contains(IGNORE_CASE_SPAN_MARKER);
	}

	/**
	 * @param col Collection of character sequences
	 * @param key Key
	 * @return true if Key is contained in the collection, ignoring case
	 */
	static boolean containsIgnoreCase(Collection<String> col, String key) {
		// Returns false for a null or empty collection or a null key. Each element must be
		// non-null.
		if (col == null || col.isEmpty() || key == null) {
			return false;
		}
		for (String s : col) {
			if (s.equalsIgnoreCase(key)) {
				return true;
			}
		}
		return false;
	}
}
