/*
 * Builds and reads back a workpane form for creating or editing a queue attribute definition, or a
 * user-defined field when the request reaches the udf_def path or the UDF_DEF_FORM screen. The
 * constructor assembles a two-column form and a toolbar-backed list of drop-down values, and one
 * shared FormInputPC renders the input of every list row. loadData fetches the definition and the
 * type choices, then fills the list from stored values followed by values the user entered
 * earlier. initForm renders the name, description and type rows from that loaded state.
 * getQueueAttribute rebuilds a definition from request parameters, and removeDeletedRows deletes
 * the rows the list reports as removed.
 */
package com.obritix.web.bbm.workload.queue.selection.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeType;
import com.obritix.web.bbm.Log;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.list.DynamicMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.list.DynamicMultiColListWithToolbarPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarElement;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpaneFormPageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.config.Screen;
import com.fenlevo.web.uif.util.ContainerList;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.validator.IsEnteredFieldValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Definition state lives in queueAttribute, and the bean-style setters write into it; initForm
 * reads it, and queueAttributeTypes must be filled by loadData before initForm or the type select
 * has no options.
 */
public class QueueAttributeDefinitionFormPageModel extends WorkpaneFormPageModel implements ContainersInRowsPM
{
	/**
	 * Hidden input written by getRequiredHTML and read by getQueueAttribute; it is how a submit
	 * tells an edit apart from a create.
	 */
	private static final String QUEUE_ATTRIB_ID = "QueueAttribID";

	private static final String QUEUEATTRIB_DROPDOWN_TABLE_ID = "QueueAttributeDropDownTableID";

	/**
	 * Name given to the drop-down list component.
	 */
	public static final String QUEUEATTRIB_DROPDOWN_TABLENAME = "QUEUEATTRIB_DROPDOWN_TABLENAME";

	/**
	 * Field name shared by every drop-down value input, so the browser submits all rows as one
	 * multi-valued parameter in row order.
	 */
	public static final String QUEUEATTRIB_DROPDOWN_VALUES = "QUEUEATTRIB_DROPDOWN_VALUES";

	// logger instance
	private static final Category log = Log.initCategory(QueueAttributeDefinitionFormPageModel.class.getName());

	// user-locale-dependent messages
	protected ResourceBundle m_bbmBundle;

	/**
	 * Starts as a blank definition and is replaced in loadData only when an ID is being edited.
	 */
	private QueueAttributeDefintion queueAttribute;

	private FormTwoColumnPC m_formPC;

	/**
	 * Fixed once in the constructor; it selects the title, the form action and the module ID in
	 * getQueueAttribute.
	 */
	private boolean m_bIsInUDFMode = false; // true when editing user-defined fields

	/**
	 * Holds the form and then the list, in that row order; getContainers returns it.
	 */
	private ContainerList m_containerList;

	private DynamicMultiColListWithToolbarPC customSchemaTable;

	/**
	 * One component is reset and reused for every row, so each row's markup must be captured with
	 * getHtmlDisplay before the next reset.
	 */
	private FormInputPC m_inputPCOne = null;

	/**
	 * Pairs of type ID string and type name for the type select; loadData appends to it without
	 * clearing it first.
	 */
	private ArrayList<StringsPair> queueAttributeTypes = new ArrayList<>();

	public static final String QUEUEATTRIB_DEF_NAME_FN = "queueAttribDefName";
	public static final String QUEUEATTRIB_DEF_DESC_FN = "queueAttribDefDesc";
	public static final String QUEUEATTRIB_DEF_TYPE_FN = "queueAttribDefType";

	// hidden copy of the type value, sent on the edit page where the type select is read-only
	public static final String QUEUEATTRIB_DEF_TYPE_FN_HIDDEN = "queueAttribDefTypeHiddenInp";

	/**
	 * Client handler attached to the type select in every branch of initForm.
	 */
	private static final String JS_ON_DATA_TYPE_CHANGE_THIS_FN = "onDataTypeChange(this);";

	private QueueAttributeDefinitionModelHandler modelHandler = new QueueAttributeDefinitionModelHandler();

	private QueueAttributeDefintion definition = new QueueAttributeDefintion();

	/**
	 * Raw submitted values stored by setQUEUEATTRIB_DROPDOWN_VALUES; loadData shows them again as
	 * editable rows.
	 */
	private String[] userEnteredDropDownElements = null;

	private ArrayList<String> existingElements = new ArrayList<>(); // values already stored, so user-entered
	                                                               // duplicates of them are not added to the table

	public QueueAttributeDefinitionFormPageModel(RequestContext context) {
		super(context, 1);
		this.m_bbmBundle = this.m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		this.m_containerList = new ContainerList(this, 4);
		this.queueAttribute = new QueueAttributeDefintion();
		// The input component must exist before initializeCustomStatusMappingTable runs, because
		// the template row is rendered through it.
		this.m_inputPCOne = new FormInputPC(context);
		addChildComponent(this.m_inputPCOne);
		this.m_formPC = new FormTwoColumnPC(context);
		addChildComponent(this.m_formPC);
		this.m_containerList.add(this.m_formPC);
		this.customSchemaTable = initializeCustomStatusMappingTable(context);
		addChildComponent(this.customSchemaTable);
		this.m_containerList.add(this.customSchemaTable);
		// Computed after the children are built; the fields above do not depend on it.
		this.m_bIsInUDFMode = isInUDFMode();
		addRequiredJavaScriptFile(WfmJavaScriptFileID.QUEUE_ATTRIBUTE_HELPER);
		// Localized messages are exposed to the page script for the client-side duplicate and
		// empty-value checks.
		addJSVariableAsString("QUEUE_ATTRIBUTE_DUPLICATE_DD_VALUES", i18n(this.m_bbmBundle, "QUEUE_ATTRIBUTE_DUPLICATE_DD_VALUES"));
		addJSVariableAsString("QUEUE_ATTRIBUTE_EMPTY_DD_VALUES", i18n(this.m_bbmBundle, "QUEUE_ATTRIBUTE_EMPTY_DD_VALUES"));
	}

	public Collection getContainers() {
		return this.m_containerList;
	}

	/**
	 * Creates the list with its move-up and move-down buttons hidden. It gives the list a template
	 * row and two headers: the value column, and an empty column over the hidden ID input.
	 */
	private DynamicMultiColListWithToolbarPC initializeCustomStatusMappingTable(RequestContext context) {
		DynamicMultiColListWithToolbarPC table = new DynamicMultiColListWithToolbarPC(context);
		table.setName(QUEUEATTRIB_DROPDOWN_TABLENAME);
		table.setIsMoveUpButtonShown(false);
		table.setIsMoveDownButtonShown(false);
		table.initForDisplay();
		DynamicMultiColListPC innerTable = table.getDynamicMultiColList();
		// The template's hidden ID is "_", the marker that getQueueAttribute treats as a new
		// value.
		innerTable.setTemplateNodeData(createTemplateRowForStatusMapping("QueueAttributeDropDownTableID"));
		TableHeaderPC header = innerTable.getHeader();
		header.addColumnHeaderData("col1", i18n(this.m_bbmBundle, "QUEUE_ATTRIBUTE_DEFINITION_DISTINCT_DD"));
		header.addColumnHeaderData("", "");
		return table;
	}

	/**
	 * Incremented once for each template row built.
	 */
	private int nextCustomStatusRow = 0;

	/**
	 * Produces one row holding a blank value input and a hidden ID of "_". Because the row is
	 * built from the shared component, it resets that component first.
	 */
	private MultiColumnNodeData createTemplateRowForStatusMapping(String tabAttrID) {
		DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData("_");
		this.m_inputPCOne.reset(QUEUEATTRIB_DROPDOWN_VALUES, "", 0, false);
		this.m_inputPCOne.setInputValue("");
		this.m_inputPCOne.setAllowAllChars(false);
		this.m_inputPCOne.setOnChangeJS("onFormChange(this); validateForDuplicateDDValues(this);");
		node.add(this.m_inputPCOne.getHtmlDisplay());
		node.add(HtmlUtil.makeHiddenInput(tabAttrID + "_id", "_"));
		this.nextCustomStatusRow++;
		return node;
	}

	public static PageModel getInstance(RequestContext context) {
		return getInstance(context, QueueAttributeDefinitionFormPageModel.class);
	}

	/**
	 * Loads the definition, then the type options, then the stored rows, then the re-entered rows,
	 * and last the toolbar state. Any failure is reported and rethrown.
	 */
	protected void loadData() throws Exception {
		try {
			ID queueAttribDefID = getQueueAttributeDefinitionID();
			// A null ID means a create, so the blank definition is kept and no stored rows appear.
			if (queueAttribDefID != null) {
				this.queueAttribute = this.modelHandler.getQueueAttributeByID(this.m_context, queueAttribDefID);
			}
			Collection<QueueAttributeType> attribTypes = QueueAttributeDefinitionModelHandler.getQueueAttributeTypes(this.m_context);
			Iterator<QueueAttributeType> iter = attribTypes.iterator();
			while (iter.hasNext()) {
				QueueAttributeType type = iter.next();
				this.queueAttributeTypes.add(new StringsPair(type.getID().toString(), type.getName()));
			}
			// Must run before the user rows are added. It replaces the list model and records the
			// trimmed stored values that the filter below checks against.
			addExistingDropDownData(this.queueAttribute.getQueueAttributeDropDown());
			if (this.userEnteredDropDownElements != null) {
				ArrayList<DefaultMultiColumnNodeData> nodes = new ArrayList<>();
				for (String s : this.userEnteredDropDownElements) {
					// Blank entries and exact matches of stored values are skipped. Case counts,
					// and user values are not trimmed. With "Red" stored, a submitted "Red" is
					// dropped, while "red" and " Red" are kept.
					if (!StringUtil.isEmptyOrWhiteSpace(s) && !this.existingElements.contains(s)) {
						DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData("_");
						this.m_inputPCOne.reset(QUEUEATTRIB_DROPDOWN_VALUES, "", 0, false);
						this.m_inputPCOne.setInputValue(s);
						this.m_inputPCOne.setAllowAllChars(false);
						this.m_inputPCOne.setOnChangeJS("onFormChange(this); validateForDuplicateDDValues(this);");
						node.add(this.m_inputPCOne.getHtmlDisplay());
						node.add(HtmlUtil.makeHiddenInput("QueueAttributeDropDownTableID_id", "_"));
						nodes.add(node);
					}
				}
				// User rows are appended after the stored ones.
				this.customSchemaTable.getDynamicMultiColList().getListModel().addAll(nodes);
			}

			// if blank slate of queue attribute or not of type dropdown, disable dropdown value buttons
			if(queueAttribute.getType() == null || !QueueAttributeType.TYPE_DROPDOWN.equals(queueAttribute.getType())) {
				Collection elements = customSchemaTable.getToolbar().getElementList();
				if(elements.size() > 0) {
					Iterator it = elements.iterator();
					while(it.hasNext()) {
						Object obj = it.next();
						if(obj instanceof ToolbarElement) {
							((ToolbarElement) obj).setEnabled(false);
						}
					}
				}
			}
		} catch (Exception ex) {
			handleUnableToLoadDataError(log, ex);
			throw ex;
		}
	}

	/**
	 * Each stored value becomes a row keyed by its own ID, and the hidden ID input carries that ID
	 * so getQueueAttribute updates the existing value rather than creating one. These rows get
	 * only the duplicate check on change, not onFormChange.
	 */
	private void addExistingDropDownData(Collection<QueueAttributeDropDown> dd) {
		Iterator<QueueAttributeDropDown> it = dd.iterator();
		ArrayList tableRows = new ArrayList<>();
		while (it.hasNext()) {
			QueueAttributeDropDown row = it.next();
			DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData(row.getID());
			this.existingElements.add(row.getValue().trim());
			this.m_inputPCOne.reset("", "", 0, false);
			this.m_inputPCOne.setInputFN(QUEUEATTRIB_DROPDOWN_VALUES);
			this.m_inputPCOne.setAllowAllChars(false);
			this.m_inputPCOne.setOnChangeJS("validateForDuplicateDDValues(this);");
			this.m_inputPCOne.setInputValue(row.getValue().trim());
			node.add(this.m_inputPCOne.getHtmlDisplay());
			node.add(HtmlUtil.makeHiddenInput("QueueAttributeDropDownTableID_id", row.getID()));
			tableRows.add(node);
		}
		this.customSchemaTable.getDynamicMultiColList().setListModel(tableRows);
	}

	/**
	 * Always true, so every selected organization is accepted.
	 */
	protected boolean isValidSelectedOrg() {
		return true;
	}

	protected void initFieldValidators() {
		// The name field must be entered.
		addValidator(new IsEnteredFieldValidator(this, "queueAttribDefName", "LABEL_NAME", "com.fenlevo.web.uif.l10n.UIFWebBundle"));
	}

	/**
	 * Returns null when no IDs were chosen; otherwise returns the entry at the edit index.
	 */
	public ID getQueueAttributeDefinitionID() {
		if (this.m_performActionOnIDs == null) {
			return null;
		}
		return this.m_performActionOnIDs[getEditIndex()];
	}

	protected void initForm() {
		this.m_formPC.setTitle(getFormTitle());
		// The note is shown only in UDF mode, for a saved definition whose integer ID is in
		// SPECIAL_UDF_IDS.
		if ((this.m_bIsInUDFMode) && (this.queueAttribute.getID() != null) && (QueueAttributeDefinitionModelHandler.SPECIAL_UDF_IDS.contains(Integer.valueOf(this.queueAttribute.getID().toInt())))) {
			addPageMessage(0, "UDF_SPECIAL_FIELDS_MSG", "com.obritix.web.bbm.l10n.BbmWebBundle");
		}
		this.m_formPC.addRow(i18n(this.m_common_bundle, "LIST_HEADER_NAME"),
			HtmlUtil.makeTextInput(QUEUEATTRIB_DEF_NAME_FN, 50, 50, this.queueAttribute.getName(), "onFormChange(this);"));
		this.m_formPC.addRow(i18n(this.m_common_bundle, "LIST_HEADER_DESCRIPTION"),
			HtmlUtil.makeTextInput(QUEUEATTRIB_DEF_DESC_FN, 50, 50, this.queueAttribute.getDescription(), "onFormChange(this);"));

		String localizedQueueLabelType = i18n(this.m_bbmBundle, "QUEUE_LABEL_TYPE");
		// A new definition gets an editable select. It preselects the type when one has already
		// been set, for example by setQueueAttribDefType after a submit; otherwise nothing is
		// preselected.
		if (Objects.isNull(this.queueAttribute.getID())) {
			if (Objects.nonNull(this.queueAttribute.getType())) {
				this.m_formPC.addRow(localizedQueueLabelType,
					HtmlUtil.makeSelectInput(QUEUEATTRIB_DEF_TYPE_FN, new String[] {this.queueAttribute.getType().toString()}, JS_ON_DATA_TYPE_CHANGE_THIS_FN, this.queueAttributeTypes, false, true));
			} else {
				this.m_formPC.addRow(localizedQueueLabelType,
					HtmlUtil.makeSelectInput(QUEUEATTRIB_DEF_TYPE_FN, "", JS_ON_DATA_TYPE_CHANGE_THIS_FN, this.queueAttributeTypes));
			}
		} else {
			// existing attribute: the type select is followed by a hidden input carrying the same type value
			String dropDownTypeElementHtml = HtmlUtil.makeSelectInput(QUEUEATTRIB_DEF_TYPE_FN,
				new String[] {this.queueAttribute.getType().toString()}, JS_ON_DATA_TYPE_CHANGE_THIS_FN, this.queueAttributeTypes, false, false);
			String dropDownValueHiddenInputHtml = HtmlUtil.makeHiddenInput(QUEUEATTRIB_DEF_TYPE_FN_HIDDEN,
				this.queueAttribute.getType().toString());
			this.m_formPC.addRow(localizedQueueLabelType,
				dropDownTypeElementHtml + dropDownValueHiddenInputHtml);
		}
	}

	protected void initToolbar() {
		ToolbarUtil.addValidateSaveBtn(this.m_toolbar, true);
		ToolbarUtil.addConfirmDoneBtn(this.m_toolbar, true);
		ToolbarUtil.addResetBtn(this.m_toolbar, true);
	}

	/**
	 * UDF mode has a fixed title. Otherwise create and edit titles are formatted with the
	 * verticalized word for "QUEUE".
	 */
	public String getFormTitle() {
		if (this.m_bIsInUDFMode) {
			return this.m_localizer.i18n(this.m_bbmBundle, "UDF_DEFINITION");
		}

		Object[] args = {m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE")};
		if (isNew()) {
			return this.m_localizer.i18n(this.m_bbmBundle, "QUEUE_ATTRIBUTE_DEFINITION_CREATE", args);
		}
		return this.m_localizer.i18n(this.m_bbmBundle, "QUEUE_ATTRIBUTE_DEFINITION_EDIT", args);
	}

	protected String getTitleEntityType() {
		return getFormTitle();
	}

	protected void initContentTitle() {
		if (this.m_bIsInUDFMode) {
			this.m_contentTitlePC.setPageTitle(this.m_localizer.i18n(this.m_bbmBundle, "UDF_DEFINITION_FORM_TITLE"));
		} else {
			Object[] args = {m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE")};
			this.m_contentTitlePC.setPageTitle(this.m_localizer.i18n(this.m_bbmBundle, "QUEUE_ATTRIBUTE_DEFINITION_HEADER", args));
		}

		// A saved definition shows its name; anything else shows the localized "new" label.
		if ((this.queueAttribute != null) && (this.queueAttribute.getID() != null)) {
			this.m_contentTitlePC.setItemName(this.queueAttribute.getName());
		} else {
			this.m_contentTitlePC.setItemName(i18n(this.m_bbmBundle, "EmployeeForm.New"));
		}
	}

	protected String getEntityName() {
		return getFormTitle();
	}

	@Override
	public String getRequiredHTML() {
		StringBuffer reqHtml = new StringBuffer("");
		reqHtml.append(super.getRequiredHTML());
		// Carries the definition ID so the next submit can be matched to it.
		reqHtml.append(HtmlUtil.makeHiddenInput(QUEUE_ATTRIB_ID, this.queueAttribute.getID()));
		return reqHtml.toString();
	}

	/**
	 * The action name follows the mode fixed in the constructor.
	 */
	public String getFormAction() {
		// UDF mode uses the udf_def action
		if (this.m_bIsInUDFMode) {
			return "udf_def";
		}
		return "queue_attribute_definition";
	}

	/**
	 * Returns null after adding an error message when two drop-down values are equal ignoring case
	 * and surrounding spaces; otherwise it returns a new definition built from the request.
	 */
	public QueueAttributeDefintion getQueueAttribute(HttpServletRequest request) throws Exception {
		String[] dropDownValues = request.getParameterValues(QUEUEATTRIB_DROPDOWN_VALUES);
		HashSet ddValuesSet = new HashSet();
		QueueAttributeDefintion attrib = new QueueAttributeDefintion();
		// The ID is set only when the parameter is non-blank, so a create leaves it null.
		if (!StringUtil.isEmptyOrWhiteSpace(request.getParameter(QUEUE_ATTRIB_ID))) {
			attrib.setID(new ID(request.getParameter(QUEUE_ATTRIB_ID)));
		}
		if (!StringUtil.isEmptyOrWhiteSpace(request.getParameter(QUEUEATTRIB_DEF_NAME_FN))) {
			attrib.setName(request.getParameter(QUEUEATTRIB_DEF_NAME_FN).trim());
		}
		attrib.setDescription(request.getParameter(QUEUEATTRIB_DEF_DESC_FN).trim());
		// when the type select is not submitted (edit page), the type is read from the hidden field
		String udfType = Objects.nonNull(request.getParameter(QUEUEATTRIB_DEF_TYPE_FN)) ? request.getParameter(QUEUEATTRIB_DEF_TYPE_FN)
			: request.getParameter(QUEUEATTRIB_DEF_TYPE_FN_HIDDEN);
		// The type is taken from the select, then the hidden field, and last from the stored
		// definition, which is possible only when an ID was sent.
		if ((udfType == null) && (attrib.getID() != null)) {
			QueueAttributeDefintion databaseUDF = this.modelHandler.getQueueAttributeByID(this.m_context, attrib.getID());
			udfType = (databaseUDF != null) && (databaseUDF.getType() != null) ? databaseUDF.getType().toString() : null;
		}
		attrib.setType(new ID(udfType));
		attrib.setOrganizationId(new ID(getSelectedID()));
		// Drop-down values are gathered only when the type equals ID 3 and value parameters exist.
		if ((attrib.getType().equals(new ID(3))) && (dropDownValues != null)) {
			String[] dropDownID = request.getParameterValues("QueueAttributeDropDownTableID_id");
			ArrayList<QueueAttributeDropDown> values = new ArrayList<>();
			// Index 0 is skipped, and the value and ID arrays are matched by index. For values "",
			// "Red", "red", index 1 adds "Red" and records "red"; index 2 lowercases to "red",
			// finds it recorded, and the method returns null.
			for (int x = 1; x < dropDownValues.length; x++) {
				if (!StringUtil.isEmptyOrWhiteSpace(dropDownValues[x])) {
					if (ddValuesSet.contains(dropDownValues[x].toLowerCase().trim())) {
						addPageMessage(3, i18n(this.m_bbmBundle, "QUEUE_ATTRIBUTE_DUPLICATE_DD_VALUES"));
						return null;
					}
					QueueAttributeDropDown dd = new QueueAttributeDropDown();
					// A blank or "_" hidden ID marks a value not yet stored, so its ID stays null.
					if ((StringUtil.isEmptyOrWhiteSpace(dropDownID[x])) || (dropDownID[x].equalsIgnoreCase("_"))) {
						dd.setID(null);
					} else {
						dd.setID(new ID(dropDownID[x]));
					}
					dd.setValue(dropDownValues[x].trim());
					values.add(dd);
					ddValuesSet.add(dropDownValues[x].toLowerCase().trim());
				}
			}
			attrib.setQueueAttributeDropDown(values);
		}
		// UDF mode stores the definition under the user-defined-field module; otherwise it uses
		// the default module.
		ID modID = this.m_bIsInUDFMode ? QueueAttributeDefintion.EMP_USER_DEFFINED_FIELD_MODULE : QueueAttributeDefintion.DEFAULT_MODULE_ID;
		attrib.setModuleId(modID);
		return attrib;
	}

	/**
	 * Keeps the array as given; loadData filters it.
	 */
	public void setQUEUEATTRIB_DROPDOWN_VALUES(String[] dropDownValues) {
		this.userEnteredDropDownElements = dropDownValues;
	}

	/**
	 * Blank input is ignored, so this setter cannot clear a name.
	 */
	public void setQueueAttribDefName(String name) {
		if (StringUtil.isEmptyOrWhiteSpace(name)) {
			return;
		}
		this.queueAttribute.setName(name.trim());
	}

	public String getQueueAttribDefName() {
		return this.queueAttribute.getName();
	}

	public String getQueueAttribDefDesc() {
		return this.queueAttribute.getDescription();
	}

	/**
	 * Blank input is ignored, so a description cannot be cleared through this setter.
	 */
	public void setQueueAttribDefDesc(String desc) {
		if (StringUtil.isEmptyOrWhiteSpace(desc)) {
			return;
		}
		this.queueAttribute.setDescription(desc.trim());
	}

	/**
	 * Passes the raw string straight to an ID, with no blank check.
	 */
	public void setQueueAttribDefType(String type) {

		System.out.println("Queue Attrib Def Type " + type);
		this.queueAttribute.setType(new ID(type));
	}

	public ID getQueueAttribDefType() {
		return this.queueAttribute.getType();
	}

	/**
	 * Only prints the values and stores nothing.
	 */
	public void setQueueAttributeDropDownTableID(String[] values) {
		System.out.println("Setting Drop down values" + values);
		if (values != null) {
			for (int x = 0; x < values.length; x++) {
				System.out.println(values[x]);
			}
		}
	}

	/**
	 * The list reports deleted row IDs as one comma-separated string.
	 */
	public void removeDeletedRows(HttpServletRequest request) {
		setDeletedRows(StringUtil.parseStringToCollection(this.customSchemaTable.getDynamicMultiColList().getDeletedRowIDs(), ","));
	}

	/**
	 * Entries that fail to parse as IDs are skipped. No delete call is made when nothing is left,
	 * and a failed delete is reported rather than thrown.
	 */
	private void setDeletedRows(Collection deletedIDs) {
		ArrayList<ID> toBeDeleted = new ArrayList<>();
		ID deletedID;
		if (deletedIDs != null) {
			Iterator it = deletedIDs.iterator();
			while (it.hasNext()) {
				try {
					deletedID = new ID((String) it.next());
					toBeDeleted.add(deletedID);
				} catch (RuntimeException ignored) {}
			}
		}
		if (toBeDeleted.size() <= 0) {
			return;
		}
		try {
			this.modelHandler.deleteDropDownValues(this.m_context, toBeDeleted);
		} catch (Exception e) {
			handleUnableToUpdateInfo(log, e);
		}
	}

	private boolean isInUDFMode() {
		HttpServletRequest aRequest = this.m_context.getRequest();
		String pathInfo = aRequest.getPathInfo();
		Screen screen = this.m_context.getScreen();
		String screenName = screen == null ? "" : screen.getName();
		// UDF mode holds when the path info is "udf_def" with or without a leading slash, or when
		// the screen is named UDF_DEF_FORM.
		return ("udf_def".equals(pathInfo)) || ("/udf_def".equals(pathInfo)) || ("UDF_DEF_FORM".equals(screenName));
	}
}
