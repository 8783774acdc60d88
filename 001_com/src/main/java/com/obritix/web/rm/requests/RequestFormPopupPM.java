/*
 * Base page model for request popups that view or edit a request. The constructor loads the RM and
 * BBM resource bundles, the viewing time zone and the employee ID. It also puts a
 * RequestAggregateDummy in m_request, so the ID and version setters have an object to write to
 * before any real request exists. Request identity (ID, version, type, original ID) and the page
 * mode are written back to the page as hidden inputs through getRequiredHTML. The alerts list is
 * filled from m_valResults. When accessibility compliance mode is on, the lists get aria labels,
 * arrow navigation and hidden readable text, including a checked or unchecked state for choice
 * inputs.
 */
package com.obritix.web.rm.requests;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAggregateDummy;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlSpan;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.MultiColCollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Abstract page model for popup window edit + view
 * 
 * 
 */
public abstract class RequestFormPopupPM extends PopupWindowPM {

	/**
	 * Name of the inner alerts table used in accessibility compliance mode.
	 */
	private static final String ALERTS_INNER_TABLE = "AlertsInnerTable";

	protected static final String INDENT_STYLE = "padding-left:20px;";

	/**
	 * This and the next field names are the hidden inputs written by getRequestRequiredHTML.
	 */
	protected static final String REQUEST_ID_FN = "requestID";

	protected static final String COMMENT_FN = "comment";

	protected static final String REQUEST_VERSION_FN = "requestVersion";

	protected static final String REQUEST_TYPE_FN = "requestType";

	/**
	 * original id is same with request id for update request.
	 */
	protected static final String ORG_REQUEST_ID_FN = "orgRequestID";

	/**
	 * CSS class put on the hidden span that carries a choice's checked state.
	 */
	public static final String READABLE_STATE_INFO_ID = "readableRowStateInfo";

	/**
	 * Agent mode is the default; isManagerMode is true only for "RP_MODE_MGR".
	 */
	protected String m_pageMode = "RP_MODE_AGENT";
	protected ID m_empID;
	protected String m_formAction;

	protected String m_comment;

	protected String m_requestType;
	protected ResourceBundle m_bundle;

	protected ResourceBundle m_bbm_bundle;

	protected RequestAggregate m_request;
	protected TimeZone m_view_tz;

	// true means showing Done instead of Cancel.
	protected boolean m_isShowDoneInsteadOfCancelBtn = false;

	// this id is used for update request. null means new request.
	protected ID m_orgRequestID;

	// alerts list
	protected MultiColCollapsibleContainerPC m_alertListPC;

	// validation results
	protected Collection m_valResults = Collections.emptyList();

	public RequestFormPopupPM(RequestContext context, String formAction) {
		super(context);
		m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		m_bbm_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

		m_view_tz = m_context.getViewingTimeZone();
		m_formAction = formAction;
		m_empID = RequestUtil.getEmpIDAndAddMsgIfNotAvailable(m_context, this);

		// A placeholder so that setRequestID and setRequestVersion can store values before the
		// real request is fetched.
		m_request = new RequestAggregateDummy();

		// Exports the localized checked and unchecked words as JavaScript variables for the
		// compliance-mode pages.
		if (isAccessibilityComplianceMode()) {
			addJSVariableAsString("CHECKED", i18n(m_common_bundle, "CHECKED"));
			addJSVariableAsString("UNCHECKED",
					i18n(m_common_bundle, "UNCHECKED"));
		}
	}

	protected String getEmployeeName(ID empID, Map eNameMap) {
		// A null or empty map yields "". A missing entry yields the raw ID text; for example, an
		// ID absent from a non-empty map returns empID.toString().
		if (eNameMap == null || eNameMap.isEmpty()) {
			return "";
		}
		EmployeeName eName = (EmployeeName) eNameMap.get(empID);
		return eName != null ? m_localizer.formatName(eName) : empID.toString();
	}

	protected void addDataRow(String content, List listModel) {
		DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();
		// Each row is indented by INDENT_STYLE and followed by two line breaks.
		node.add(content + "<br><br>", INDENT_STYLE);
		listModel.add(node);
	}

	protected StringsPair createViewOption(String value, String rbKey) {
		return new StringsPair(value, i18n(m_bundle, rbKey));
	}

	/**
	 * @return formated date
	 */
	protected String formatDate(Date date) {
		return m_localizer.formatDate(date, m_view_tz, "DATE_FORMAT");
	}

	/**
	 * @return formated date and time
	 */
	protected String formatDateTime(Date date) {
		return m_localizer.formatDateTime(date, m_view_tz);
	}

	/**
	 * @return formated date and time with timenzone
	 */
	protected String formatDateTime(Date date, TimeZone tz) {
		return m_localizer.formatDateTime(date, tz);
	}

	public String getFormAction() {
		return m_formAction;
	}

	protected boolean isSaveButtonEnabled() {
		return true;
	}

	protected void initToolbar() {
		// Adds three buttons: validate/save, then Done or Cancel to close the window, then reset.
		ToolbarUtil.addValidateSaveBtn(m_toolbar, isSaveButtonEnabled());

		if (m_isShowDoneInsteadOfCancelBtn) {
			ToolbarUtil.addCloseWindowDoneBtn(m_toolbar, true);
		} else {
			ToolbarUtil.addCloseWindowCancelBtn(m_toolbar, true);
		}
		ToolbarUtil.addResetBtn(m_toolbar, true); // add reset button.
	}

	protected void initToolbar(boolean isNormal) {
		if (isNormal) {
			initToolbar();
		} else {
			// With isNormal false, the plain PopupWindowPM toolbar is used instead of the save,
			// cancel and reset set.
			super.initToolbar();
		}
	}

	public void setSavedRequestID(ID requestID) {
		// After a save, the request ID is stored, the opener refreshes when the popup closes, and
		// Done replaces Cancel.
		setRequestID(requestID);

		setIsRefreshOpenerOnClose(true);

		m_isShowDoneInsteadOfCancelBtn = true;
	}

	public void setRequestID(ID id) {
		// This also sets the original ID, so a non-null ID makes isNew false.
		m_orgRequestID = id;

		if (m_request != null) {
			m_request.setID(id);
		}
	}

	public ID getRequestID() {
		return m_request != null ? m_request.getID() : null;
	}

	public void setOrgRequestID(ID id) {
		m_orgRequestID = id;
	}

	public ID getOrgRequestID() {
		return m_orgRequestID;
	}

	public void setRequestVersion(String version) {
		if (m_request != null) {
			m_request.setObjectVersionNumber(version);
		}
	}

	public String getRequestVersion() {
		return m_request != null ? m_request.getObjectVersionNumber() : "";
	}

	public void setRequestType(String type) {
		m_requestType = type;
	}

	public String getRequestType() {
		if (m_request != null) {
			String rType = m_request.getRequestType();
			// NOTE: "all" is ignored.
			if (!StringUtil.isEmpty(rType) && !"all".equals(rType)) {
				m_requestType = rType;
			}
		}
		return m_requestType;
	}

	public void setComment(String comment) {
		m_comment = comment;
	}

	public String getComment() {
		return m_comment;
	}

	/**
	 * @return true if new request
	 */
	public boolean isNew() {
		// Depends only on m_orgRequestID, which setRequestID, setSavedRequestID and
		// setOrgRequestID all set.
		return m_orgRequestID == null;
	}

	/**
	 * @return true if agent is viewing from manager's perspective
	 */
	public boolean isManagerMode() {
		return "RP_MODE_MGR".equals(m_pageMode);
	}

	/**
	 * Sets the page mode.
	 */
	public void setPageMode(String mode) {
		m_pageMode = mode;
	}

	/**
	 * @return page mode
	 */
	public String getPageMode() {
		return m_pageMode;
	}

	/**
	 * Append the request hidden-fields to the required HTML
	 */
	public String getRequiredHTML() {
		return super.getRequiredHTML() + getRequestRequiredHTML();
	}

	/**
	 * Get the hidden-field HTML for the request
	 * 
	 * @return html hiddens for request properties
	 */
	protected String getRequestRequiredHTML() {
		String rID = "";
		// New requests post an empty request ID; existing ones post the ID's string form.
		if (!isNew() && m_request != null) {
			rID = getRequestID().toString();
		}
		return HtmlUtil.makeHiddenInput(REQUEST_ID_FN, rID)
				+ HtmlUtil.makeHiddenInput(REQUEST_VERSION_FN,
						getRequestVersion())
				+ HtmlUtil.makeHiddenInput(REQUEST_TYPE_FN, getRequestType())

				+ HtmlUtil.makeHiddenInput(ORG_REQUEST_ID_FN, getOrgRequestID())
				+ HtmlUtil.makeHiddenInput("pageMode", m_pageMode);
	}

	/**
	 * Initializes the alerts list
	 */
	protected void initAlertList() {
		// Table height and headers are always set. The list model is set only when validation
		// results exist, with one row per result holding an alert icon and its message in the
		// viewer's time zone.
		m_alertListPC = createAlertsList();
		m_alertListPC.getMultiColListPC().setHeightInPixels(150);

		TableHeaderPC header = m_alertListPC.getMultiColListPC().getHeader();
		header.addColumnHeaderData("", i18n(m_common_bundle, "ALERTS"));
		header.addColumnHeaderData("", i18n(m_common_bundle, "DESCRIPTION"));

		m_alertListPC.setIsBorderEnabled(true);
		m_alertListPC.setEnabled(true);

		if (!m_valResults.isEmpty()) {
			ArrayList listModel = new ArrayList(m_valResults.size());
			for (Iterator it = m_valResults.iterator(); it.hasNext();) {
				ValidationResult vr = (ValidationResult) it.next();
				DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();
				node.add(RequestUtil.createAlertIcon(vr, m_localizer, true,
						true));
				node.add(vr.getLocalizedMessage(m_localizer, m_view_tz));
				listModel.add(node);
			}
			m_alertListPC.getMultiColListPC().setListModel(listModel);
		}
	}

	protected MultiColListPC createNewList() {
		return null;
	}

	protected MultiColCollapsibleContainerPC createAlertsList() {
		MultiColCollapsibleContainerPC listPC = null;
		if (isAccessibilityComplianceMode()) {
			// In compliance mode the inner list always encloses cells for keyboard access, labels
			// its wrapper "Alerts", and puts hidden readable text taken from the cell's image
			// before each cell.
			MultiColListPC innerListPC = new MultiColListPC(m_context) {
				@Override
				protected boolean skipEncloseForKeyboardAccess(
						BaseNodeData nodeData) {
					return false;
				}

				@Override
				protected HtmlDiv getNewHtmlDiv() {
					HtmlDiv wrapper = super.getNewHtmlDiv();
					wrapper.setAttribute("aria-label", i18n(m_common_bundle,
							"ALERTS"));
					return wrapper;
				}

				@Override
				protected String getCellData(HtmlTableCell cell) {
					String cellData = super.getCellData(cell);
					// Prepend the image text as hidden readable text
					cellData = HtmlUtil.createHiddenReadableText(getInnerTextFromImg(cellData))
							+ cellData;
					return cellData;
				}
			};

			innerListPC.setReadableRowInfoEnabled(true);
			innerListPC.setWrapperRegion(true);
			innerListPC.disableRepeatHeader();
			innerListPC.addTableArrowNavigation();
			innerListPC.setRenderJavaScriptIfDisabled(true);
			innerListPC.setName(ALERTS_INNER_TABLE);

			// The outer container emits its own JavaScript init code followed by the inner list's.
			listPC = new MultiColCollapsibleContainerPC(m_context, innerListPC) {
				@Override
				public String getJavaScriptInitCode() {
					StringBuilder jsInitCode = new StringBuilder(
							super.getJavaScriptInitCode());
					jsInitCode.append(getMultiColListPC()
							.getJavaScriptInitCode());
					return jsInitCode.toString();
				}
			};
			// The wrapper region is left to the inner list, and the outer container renders
			// without a wrapper.
			listPC.setWrapperRegion(false);
			listPC.setUseWrapper(false);

		} else {
			listPC = new MultiColCollapsibleContainerPC(m_context);
		}
		listPC.setTitle(i18n(m_common_bundle, "ALERTS"));
		listPC.setEnabled(true);
		listPC.setIsBorderEnabled(true);

		listPC.getMultiColListPC().setTableAttribute("summary",
				i18n(m_bundle, "ALERTS_TABLE"));

		return listPC;
	}

	/**
	 * Scans only the first "<input" tag in the content. For a radio or checkbox it returns a
	 * hidden span with the localized CHECKED or UNCHECKED text; for any other content it returns
	 * "". For example, '<input type="checkbox" checked>' yields a span with classes "hidden-label
	 * readableRowStateInfo" and the CHECKED text.
	 */
	private String getHiddenChoiceStateIfPresent(String content) {
		String resultText = "";
		String inputOpenTag = "<input";
		String closeTag = ">";

		// If the input tag is present, parse for the type, check type is either
		// checkbox or radio(button),
		// and render hidden text for checked/unchecked
		if (content.contains(inputOpenTag)) {
			int inputOpenTagIdx = content.indexOf(inputOpenTag);
			// Adding 1 makes the substring include the closing ">".
			int inputCloseTagIdx = content.indexOf(closeTag, inputOpenTagIdx)
					+ 1;
			String inputTagText = content.substring(inputOpenTagIdx,
					inputCloseTagIdx);
			String typeAttr = "type=\"";
			String radioType = "radio";
			String checkboxType = "checkbox";
			String checkedAttr = "checked";
			int typeAttrIdx = inputTagText.indexOf(typeAttr);

			if (inputTagText.contains(typeAttr)) {
				// Retrieve the type
				typeAttrIdx += typeAttr.length();
				String inputType = inputTagText.substring(typeAttrIdx,
						inputTagText.indexOf('"', typeAttrIdx));

				if (radioType.equals(inputType)
						|| checkboxType.equals(inputType)) {
					// Render "checked" if the checked attribute is present,
					// else "unchecked"
					String choiceState = i18n(m_common_bundle, "UNCHECKED");
					// The state counts as checked if the text "checked" appears anywhere in the
					// tag.
					if (inputTagText.contains(checkedAttr)) {
						choiceState = i18n(m_common_bundle, "CHECKED");
					}
					HtmlSpan hiddenSpanWState = new HtmlSpan();
					hiddenSpanWState.setAttribute("class", "hidden-label " + READABLE_STATE_INFO_ID);
					hiddenSpanWState.setInnerHtml(choiceState);

					resultText = hiddenSpanWState.toString();
				}
			}
		}

		return resultText;
	}

	protected MultiColListPC createComplianceModeList(String title) {
		MultiColListPC listPC = null;
		// The variant is chosen by comparing the given title with the localized time-off choices
		// title.
		final boolean isChoiceTablePC = i18n(m_bundle, "TIMEOFF_CHOICES_GRID")
				.equals(title);

		// For timeoff choice grid, use a custom MultiColListPC that parses the
		// date and if present, the checkbox status
		if (isChoiceTablePC) {
			listPC = new MultiColListPC(m_context) {
				// getCellData stores the raw cell HTML here, and addAdditionalCellText returns it.
				// The original content therefore follows only when that call comes after
				// getCellData for the same cell.
				private String originCellData = "";

				@Override
				protected HtmlDiv getNewHtmlDiv() {
					HtmlDiv htmlDiv = super.getNewHtmlDiv();
					htmlDiv.setAttribute("aria-label", title);
					return htmlDiv;
				}

				@Override
				protected boolean skipEncloseForKeyboardAccess(
						BaseNodeData nodeData) {
					return !isKeyboardAccessible()
							|| !nodeData.isSelectable();
				}

				@Override
				protected String addAdditionalCellText(HtmlTableCell cell) {
					// Render the original cell content as well
					return originCellData;
				}

				@Override
				protected String getCellData(HtmlTableCell cell) {
					originCellData = cell.getInnerHtml().toString();
					// The visible cell becomes a non-breaking space plus hidden readable text made
					// of the date text, a newline and the choice state.
					String timeOffDate = getTimeOffDateText(originCellData)
							+ "\n" + getHiddenChoiceStateIfPresent(originCellData);

					return "&nbsp;" + HtmlUtil.createHiddenReadableText(timeOffDate);
				}

				private String getTimeOffDateText(String cellData) {
					// Assume that the date field does not have "</a>" or other
					// inputs like link, so use the "</a>" or last closing span
					// that's normally right after the date field, and remove
					// the rest of the html from the span open tag
					String text = " " + cellData;
					if (!StringUtil.isEmpty(cellData)) {
						String linkCloseTag = "</a>";
						String spanRegex = "<span(.*?)span>";
						String checkBoxIdent = "CHOICE_INPUT";

						if (cellData.indexOf(linkCloseTag) > -1) {
							int startIndex = cellData.indexOf(linkCloseTag)
									+ linkCloseTag.length();
							text = cellData.substring(startIndex);
						} else if (cellData.indexOf(checkBoxIdent) > -1) {
							// Remove the spans in input tags
							text = cellData.replaceAll(spanRegex, "");
						}
					}
					return text;
				}

				protected String getCustomCellTemplate() {
					// A focusable link template: {0} handles onKeyDown, {1} is the href fragment
					// and {2} the link body.
					return "\n<a class=\"focusableNode\" href=\"#{1}\" onClick=\"return false;\" onKeyDown=\"{0}.onKeyDown(this);\">{2}</a>";
				}
			};
		} else {
			listPC = new MultiColListPC(m_context) {
				@Override
				protected HtmlDiv getNewHtmlDiv() {
					HtmlDiv htmlDiv = super.getNewHtmlDiv();
					htmlDiv.setAttribute("aria-label", title);
					return htmlDiv;
				}

				protected boolean skipEncloseForKeyboardAccess(
						BaseNodeData nodeData) {
					// Cells are left unwrapped when the list is not keyboard accessible or the
					// node cannot be selected.
					return !isKeyboardAccessible() || !nodeData.isSelectable();
				}
			};
		}
		// Both variants get the same setup: arrow navigation, a wrapper region, no repeated
		// header, readable row info, JavaScript even while disabled, disabled rows and a border.
		listPC.addTableArrowNavigation();
		listPC.setUseWrapper(true);
		listPC.setWrapperRegion(true);
		listPC.disableRepeatHeader();
		listPC.setReadableRowInfoEnabled(true);
		listPC.setRenderJavaScriptIfDisabled(true);
		listPC.setEnabled(false);
		listPC.setIsBorderEnabled(true);
		return listPC;
	}

	/**
	 * Sets the page title and the item name of the form's content title.
	 */
	protected abstract void initContentTitle();

	/**
	 * @return the text of key in the RM bundle
	 */
	protected String i18n(String key) {
		// Shorthand that looks up the key in the RM bundle loaded by the constructor.
		return i18n(m_bundle, key);
	}
}
