/*
 * Builds a radio-button group that maps each option's unique ID to an object of type T and tracks
 * which ID is selected. Options are added first; getHtmlDisplay then writes the inputs, and
 * getJavaScriptInitCode creates the client object using the same derived element names. On a post,
 * extractParameters reads back the chosen ID and an edited flag, and getSelected turns the ID into
 * its object. In multi-edit mode an asterisk marks the group until an edit is reported.
 */
package com.calbeno.web.fs.widgets;

import com.obritix.common.util.StringUtil;
import com.obritix.web.bbm.keys.BbmJavaScriptFileID;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class RadioSelectionGroupPC<T> extends PageComponent {

	private boolean isMultiEdit = false;

	private ArrayList<RadioEntry> radioEntries = new ArrayList<RadioEntry>();
	/**
	 * Object for each option ID; getSelected looks selectedKey up here, so an ID with no option
	 * yields null.
	 */
	private Map<String, T> selections = new HashMap<String, T>();
	private String selectedKey;
	private boolean isEdited = false;

	private class RadioEntry {

		String uniqueID;
		String labelText;
		String extraHtml;
		String onClickJS;

		public RadioEntry(String uniqueID, String labelText, String extraHtml,
				String onClickJS) {

			this.uniqueID = uniqueID;
			this.labelText = labelText;
			this.extraHtml = extraHtml;
			this.onClickJS = onClickJS;
		}
	}

	public RadioSelectionGroupPC(RequestContext context, String name) {

		super(context);
		setName(name);

		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		addRequiredJavaScriptFile(FsJavaScriptFileID.MODULE_RADIO_SELECTION_GROUP);
		addRequiredJavaScriptFile(BbmJavaScriptFileID.MODULE_EDITABLE);
		addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_DEFAULT);
	}

	public void addRadioOption(String uniqueID, String labelText,
			String extraHtml, T object, boolean isSelected, String onClickJS) {

		// A repeated ID replaces the stored object but still adds a second radio entry.
		selections.put(uniqueID, object);

		if (onClickJS == null) {

			onClickJS = "";
		}

		// When several options are flagged selected, the last one added wins.
		if (isSelected) {

			selectedKey = uniqueID;
		}

		radioEntries.add(new RadioEntry(uniqueID, labelText, extraHtml,
				onClickJS));
	}

	@Override
	public String getHtmlDisplay() {

		StringBuffer html = new StringBuffer();

		if (isMultiEdit && !isEdited) {

			html.append("<span id='").append(getMultiEditIndicatorID())
					.append("' class='multiEditIndicator' style='padding-right: 2px;'>*</span>");
		}

		// wrapper around all radio options
		html.append("<span id='").append(getName())
				.append("__wrapper'><div>");

		String inputName = getHTMLInputName();
		int counter = 0;

		for (RadioEntry re : radioEntries) {

			// Input IDs number the options from 0 in insertion order, e.g. group 'g' gives
			// 'g__input__option_0'; all inputs share one name, so the browser posts only the
			// checked value.
			String inputID = inputName + "__option_" + counter++;

			html.append("<input class='vAlignMiddle' ")
					.append(re.uniqueID.equals(selectedKey) ? "checked " : "")
					.append("type='radio' id='").append(inputID)
					.append("' name='").append(inputName).append("' value='")
					.append(re.uniqueID).append("' onClick=\"")
					.append(HtmlUtil.escapeAttributeValue("onFormChange(this);"))
					.append(HtmlUtil.escapeAttributeValue(re.onClickJS))
					.append("\">");
			html.append("<label class='vAlignMiddle' for='").append(inputID)
					.append("'>").append(re.labelText).append("</label>");
			html.append(re.extraHtml);
			html.append("</input><br>\n");
		}

		// Written as false on every render; extractParameters sets isEdited only from the value
		// posted back in this field.
		html.append("<input type='hidden' id='" + getEditedID()
				+ "' name='" + getEditedName()
				+ "' value='false'></input>");

		// end wrapper div
		html.append("</div></span>");

		return html.toString();
	}

	public String getJavaScriptInitCode() {

		// The names passed here come from the same helpers as getHtmlDisplay, so the two must
		// change together.
		return "\n//RadioSelectionGroup\n" + getName()
				+ " = new RadioSelectionGroupPC('" + getName() + "', '"
				+ getHTMLInputName() + "', '" + getEditedID() + "', '"
				+ getMultiEditIndicatorID() + "');\n" + getName() + ".bind();\n";
	}

	@Override
	public boolean extractParameters(HttpServletRequest request) {

		if (!isAutoExtractParamEnabled()) {

			return true;
		}

		String editedStr = getParameter(request, getEditedName());

		// A missing edited field leaves isEdited unchanged.
		if (editedStr != null) {

			isEdited = "true".equalsIgnoreCase(editedStr);
		}

		String key = getParameter(request, getHTMLInputName());

		// An absent or empty choice keeps the previous selection, such as one preset by
		// addRadioOption.
		if (!StringUtil.isEmpty(key)) {

			this.selectedKey = key;
		}

		// Always reports success; the posted ID is not checked against the options.
		return true;
	}

	public T getSelected() {

		return selections.get(selectedKey);
	}

	public void setSelectedID(String id) {

		selectedKey = id;
	}

	public String getSelectedID() {

		return selectedKey;
	}

	private String getMultiEditIndicatorID() {

		return getName() + "__me";
	}

	private String getEditedName() {

		return getName() + "__edited";
	}

	private String getEditedID() {

		return getName() + "__edited_id";
	}

	private String getHTMLInputName() {

		return getName() + "__input";
	}

	public boolean isEdited() {

		return isEdited;
	}

	public boolean isMultiEdit() {

		return isMultiEdit;
	}

	public void setMultiEdit(boolean multiEdit) {

		isMultiEdit = multiEdit;
	}
}
