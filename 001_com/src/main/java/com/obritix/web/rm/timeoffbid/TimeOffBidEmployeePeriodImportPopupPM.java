/*
 * Builds the popup page where a user uploads a delimited text file that sets each employee's
 * maximum approval period for one time-off bid. The constructor attaches two forms, a
 * column-mapping list and a toolbar as child components. initializeModel runs only once and sets
 * multipart encoding, the title, the single mapping row and the Save/Cancel buttons.
 * getHtmlDisplay renders the unit radios, file input, delimiter select and lines-to-ignore box,
 * followed by the mapping list. The request handler reads the delimiter, line count, unit type and
 * bid ID back through this model's getters, and looks up the posted column numbers by the *_FN
 * names.
 */
package com.obritix.web.rm.timeoffbid;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

public class TimeOffBidEmployeePeriodImportPopupPM extends PopupWindowPM {

	private static final long serialVersionUID = 1L;
	/**
	 * Used only by initForm's error path.
	 */
	private static Category logImportPage = Log.initCategory(TimeOffBidEmployeePeriodImportPopupPM.class.getName());
	
	/**
	 * The mapping inputs are named with these constants, and their checkboxes use the same names
	 * plus "Cb". The request handler reads each posted column number under LAST_NAME_FN,
	 * FIRST_NAME_FN and PERIOD_TIME_FN.
	 */
	public static final String FIRST_NAME_FN = "firstName";
	public static final String LAST_NAME_FN = "lastName";
	public static final String PERIOD_TIME_FN = "periodTime";
	public static final String IMPORT_UNIT_TYPE_FN = "importUnitType";
	public static final String TIME_OFF_BID_NAME_FN = "timeOffBidName";
	public static final String TIME_OFF_BID_ID_FN = "timeOffBidID";
	public static final String DELIMITER_FN = "delimiter";
	public static final String NUM_LINES_FN = "numLines";
	/**
	 * These become the radio values "1" and "0". The handler compares the parsed unit with DAYS to
	 * choose a 365/366 cap, and any other value gets a 52-week cap.
	 */
	public static final int WEEKS = 1;
	public static final int DAYS = 0;

	/**
	 * The one-argument i18n resolves keys against bRMBundle, while bBBMBundle supplies shared
	 * labels such as SAVE, CANCEL and Delimiter.
	 */
	private final ResourceBundle bRMBundle;
	private final ResourceBundle bBBMBundle;

	private final FormTwoColumnPC formPC;
	private final FormTwoColumnPC formPC1;
	private final MultiColListPC list;
	
	private String timeOffBidName;
	private String timeOffBidID;
	/**
	 * These start as empty strings so the getters return "" rather than null before anything is
	 * set. The handler treats an empty line count as zero lines to skip.
	 */
	private String valueDelimiter = "";
	private String ignoreNumLines = "";
	private String importUnitType = "";
	private String periodTime = "";
	private String lastName = "";
	private String firstName = "";
	/**
	 * Set on the first initializeModel call so that later calls neither add the toolbar buttons
	 * again nor rebuild the list.
	 */
	private boolean isInitiated = false;
	
	public TimeOffBidEmployeePeriodImportPopupPM(RequestContext context) {
		super(context);
		this.bBBMBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		this.bRMBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		this.formPC = new FormTwoColumnPC(context);
		this.addChildComponent(formPC);
		this.formPC1 = new FormTwoColumnPC(context);
		this.addChildComponent(formPC1);
		this.list = new MultiColListPC(context);
		this.addChildComponent(list);
		m_toolbar = new ToolbarPC(context);
		addChildComponent(m_toolbar);
		this.addRequiredJavaScriptFile(RmJavaScriptFileID.TIME_OFF_BID_EMPLOYEE_IMPORT_DIALOG_JS);
	}
	
	public static TimeOffBidEmployeePeriodImportPopupPM getInstance(RequestContext context) throws Exception{
		return getInstance(context, TimeOffBidEmployeePeriodImportPopupPM.class);
	}

	protected void initializeModel() {
		
		if(isInitiated) return;
		
		isInitiated = true;
		
		// Multipart encoding lets the browser post the file input's contents, which the handler
		// takes from the extracted file map under "file".
		this.setFormEncType("multipart/form-data");
		
		initTitle();
		initForm();	
		initToolbar();
	}
	
	public void initForDisplay() {
		
		// Returns before the base initialization so the mediator and jQuery scripts are not added
		// a second time.
		if(m_isInitializedForDisplay) {
			return;
		}
		
		super.initForDisplay();
		
		this.addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
		this.addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		
	}
	
	private void initTitle() {
		m_contentTitlePC.setPageTitle(i18n("TIME_OFF_EMPLOYEE_MAXIMUM_PERIOD_TO_APPROVE_IMPORT_PAGE_TITLE"));
		// timeOffBidName has to be set before initializeModel runs, otherwise the title gets a
		// null item name.
		m_contentTitlePC.setItemName(timeOffBidName);
	}
	
	protected void initForm() {
		
		try {	
			list.setRowSelectable(false);
			// The list holds exactly one row, built by getNodeData, holding all three column
			// mappings.
			List listModel = new ArrayList();

			listModel.add(getNodeData(LAST_NAME_FN, getLastNameLabel(),
									 FIRST_NAME_FN, getFirstNameLabel(),
									 PERIOD_TIME_FN, getMaxPeriodLabel()));
			
			list.setListModel(listModel);
		}
		catch (Exception ex) {
			// A failure while building the row goes to the page's load-error handling instead of
			// propagating out of initialization.
			handleUnableToLoadDataError(logImportPage, ex);
		}
	}
	
	protected void initToolbar() {
		m_toolbar.setAlignment(3);
     	// The submit action name IMPORT_ACTION is what the request handler checks before it
     	// processes the upload.
     	m_toolbar.addSubmitTextButton("IMPORT_ACTION", i18n(this.bBBMBundle,"SAVE"), true);
     	m_toolbar.addCloseWindowTextButton("DONE_ACTION", i18n(this.bBBMBundle, "CANCEL"), true);
	}

	public String getHtmlDisplay() {
		StringBuilder aBuf = new StringBuilder();
		// The bid name fills placeholder {0} of the requirement template, and MessageFormat prints
		// a null name as "null".
		Object[] arg = { this.timeOffBidName };
		String sTemplate = i18n("TIME_OFF_EMPLOYEE_MAXIMUM_PERIOD_TO_APPROVE_IMPORT_REQUIREMENT");
		String requirement = MessageFormat.format(sTemplate, arg);
		aBuf.append("<table width=\"100%\">");
		aBuf.append("<tr><td class=\"boldTextLg \" style=\"height:22px;font-weight:bold\" colspan=\"2\" >");
		aBuf.append(requirement);
		aBuf.append("</td></tr>");
		aBuf.append("<tr><td class=\"normalText \">");
		aBuf.append(i18n("IMPORT_UNITS"));
		aBuf.append("</td><td class=\"normalText \">");
		aBuf.append(getImportUnitTypeOptions());
		aBuf.append("</td></tr>");
		aBuf.append("<tr><td class=\"normalText \">");
		aBuf.append(i18n(this.bBBMBundle,"FileToImport"));
		aBuf.append("</td><td>");
		aBuf.append("<INPUT name=\"file\" type=\"file\" value=\"");
		aBuf.append(i18n(this.bBBMBundle,"Browse"));
		aBuf.append("\" size=\"25\">");
		aBuf.append("</td></tr>");
		aBuf.append("<tr><td class=\"normalText \">");
		aBuf.append(i18n(this.bBBMBundle,"Delimiter"));
		aBuf.append("</td><td>");
		aBuf.append(getDelimiterDropDown());
		aBuf.append("</td></tr>");
		aBuf.append("<tr><td class=\"normalText \">");
		aBuf.append(i18n(this.bBBMBundle,"LinesToIgnore"));
		aBuf.append("</td><td>");
		// Left empty by default, which the handler reads as skipping no leading lines.
		aBuf.append(HtmlUtil.makeTextInput(NUM_LINES_FN, 3, 8, "", "", true));
		aBuf.append("</td></tr>");
		aBuf.append("<tr><td class=\"normalText \" style=\"height:22px\" colspan=\"2\" bgcolor=\"#A5BAE7\">");
		aBuf.append(i18n(this.bBBMBundle,"CheckFields"));
		aBuf.append("</td></tr>");
	    aBuf.append("</table>");
	    aBuf.append(list.getHtmlDisplay());
		return aBuf.toString();
	}
	
	/**
	 * Builds six cells, one checkbox and one text input for each of the three fields. The text
	 * inputs default to columns 1, 2 and 3, so by default last name is read from the first value
	 * of each line, first name from the second and the period from the third. The handler
	 * subtracts one from each column number to index the parsed line.
	 */
	private DefaultMultiColumnNodeData getNodeData(String lStr, String lLabel, 
			   String cStr, String cLabel,
			   String r1Str, String r1Label)
	{
		DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData("periodRow");
		rowData.add(HtmlUtil.makeChkBoxInput(lStr+"Cb",lStr+"Cb", 
					 null, true, true)+"&nbsp;"+lLabel);
		rowData.add(HtmlUtil.makeTextInput(lStr, 1, 5, "1", null, "changeTextField('" + lStr + "');", true));
		
		rowData.add(HtmlUtil.makeChkBoxInput(cStr+"Cb",cStr+"Cb",
									          null, true, true)+"&nbsp;"+cLabel);
		
		rowData.add(HtmlUtil.makeTextInput(cStr, 1, 5, "2", null, "changeTextField('" + cStr + "');", true));
		rowData.add(HtmlUtil.makeChkBoxInput(r1Str+"Cb",r1Str+"Cb",
											  null, true, true)+"&nbsp;"+r1Label);
		rowData.add(HtmlUtil.makeTextInput(r1Str, 1, 5, "3", null, "changeTextField('" + r1Str + "');", true));
		return rowData;
	}
	
	private String getImportUnitTypeOptions(){
		
		StringBuilder sb = new StringBuilder();
		// The handler parses the chosen radio value with parseString, so this string must stay
		// numeric.
		sb.append(HtmlChoiceInput.makeRadioInput(IMPORT_UNIT_TYPE_FN, Integer.toString(WEEKS),i18n("WEEKS"),true, "onFormChange(this);")).append("&nbsp;");
		sb.append(HtmlChoiceInput.makeRadioInput(IMPORT_UNIT_TYPE_FN, Integer.toString(DAYS),i18n("DAYS"),false, "onFormChange(this);"));
		
		return sb.toString();
	}
	
	private String getDelimiterDropDown() {
		Collection<StringsPair> delimiterStringsPair = new ArrayList<StringsPair>();
		// The option values are "tab", "," and ";". The handler swaps "tab", or a missing value,
		// for a real tab character and uses the other two as they are.
		delimiterStringsPair.add(new StringsPair("tab", i18n(this.bBBMBundle, "ImportTab")));
		delimiterStringsPair.add(new StringsPair(",", i18n(this.bBBMBundle, "ImportComma")));
		delimiterStringsPair.add(new StringsPair(";", i18n(this.bBBMBundle, "ImportSemiColon")));
		return HtmlUtil.makeSelectInput(DELIMITER_FN, "", "", "onFormChange(this);", delimiterStringsPair);
	}

	
	public void setTimeOffBidName(String	timeOffBidName){
		this.timeOffBidName = timeOffBidName;
	}
	
	public String getTimeOffBidName(){
		return this.timeOffBidName;
	}	
	
	public void setTimeOffBidID(String	timeOffBidID){
		this.timeOffBidID = timeOffBidID;
	}
	
	public String getTimeOffBidID(){
		return this.timeOffBidID;
	}	
	
	/**
	 * Hidden fields carry the bid ID, under two names, and the bid name into the posted form. The
	 * handler parses the ID as an int for every imported row, so a missing or non-numeric ID fails
	 * the import.
	 */
	public String getRequiredHTML() {
		return super.getRequiredHTML() +
			   HtmlUtil.makeHiddenInput("performActionOnID",this.timeOffBidID) +
			   HtmlUtil.makeHiddenInput(TIME_OFF_BID_ID_FN,this.timeOffBidID)+
			   HtmlUtil.makeHiddenInput(TIME_OFF_BID_NAME_FN,this.timeOffBidName);
	}
	
	/**
	 * Common labels are looked up in m_common_bundle explicitly, so this overload only covers RM
	 * keys.
	 */
	public String i18n(String key) {
		return i18n(this.bRMBundle, key);
	}
	
	private String getFirstNameLabel() {
		return i18n(m_common_bundle, "FIRST_NAME");
	}
	
	private String getLastNameLabel() {
		return i18n(m_common_bundle, "LAST_NAME");
	}
	
	private String getMaxPeriodLabel(){
		return i18n("MAX_PERIOD_TO_APPROVE");
	}
	
	public String getDelimiter(){
		return this.valueDelimiter;
	}
	
	public void setDelimiter(String delimiter){
		this.valueDelimiter = delimiter;
	}
	
	public String getNumLines(){
		return this.ignoreNumLines;
	}
	
	public void setNumLines(String numLines){
		this.ignoreNumLines = numLines;
	}
	
	public String getImportUnitType(){
		return this.importUnitType;
	}
	public void setImportUnitType(String importUnitType){
		this.importUnitType = importUnitType;
	}
	
	public String getPeriodTime(){
		return this.periodTime;
	}
	
	public void setPeriodTime(String periodTime){
		this.periodTime = periodTime;
	}
	
	public String getLastName(){
		return this.lastName;
	}
	
	public void setLastName(String lastName){
		this.lastName = lastName;
	}
	
	public String getFirstName(){
		return this.firstName;
	}
	
	public void setFirstName(String firstName){
		this.firstName = firstName;
	}
}
