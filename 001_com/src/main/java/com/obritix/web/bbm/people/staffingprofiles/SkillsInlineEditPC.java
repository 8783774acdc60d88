/*
 * Builds an editable list with one row per skill, where each row has a proficiency input, a
 * priority input and a classification select. The constructor takes a map from each skill to the
 * set of assignments being edited together. If an owner ID is given, it also adds a toolbar with
 * an add button that opens a popup and a remove button. The constructor calls extractParameters,
 * which builds the rows and header once; flags make later calls do nothing. When the assignments
 * in a set disagree on a value, the cell shows "*" instead of the value. getRowHtml renders one
 * assignment as a row and emits, then empties, the validator script held in jsInitCode.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.js.JSValidatorUtil;
import com.fenlevo.web.uif.validator.InRangeFieldValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Rows are keyed by skill ID, so a skill appears at most once in the list.
 */
public class SkillsInlineEditPC extends  InsertableMultiColListPC {
	private static final long serialVersionUID = 1L;

	/**
	 * Bundle that supplies the localized column header labels.
	 */
	private ResourceBundle m_bundle;

	public static final String SELECTION_CLASSIFICATION_FN = "selectionClassification";

	/**
	 * Each value set must hold at least one assignment, because the row builder and the
	 * common-value checks read its first element.
	 */
	private HashMap<Skill, HashSet<SkillAssignment>> m_skillAssignments;
	/**
	 * Validator script gathered while building rows with isAjaxRequest true; getRowHtml writes it
	 * out and then clears it.
	 */
	private StringBuffer jsInitCode = new StringBuffer();

	private ToolbarTextButton addButton;
	private PageModel parentPageModel;

	public SkillsInlineEditPC(RequestContext context, String name, HashMap<Skill, HashSet<SkillAssignment>> skillAssignments, boolean isByOrg, ID ownerID, PageModel parentPageModel) {
		super(context);
		setName(name);
		m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		this.parentPageModel = parentPageModel;

		// The comma list names the attributes handed to the popup: ownerID, isByOrg and
		// isSelectionPopup are set on the button below, and the click script fills selectedIDs.
		addPopupArgs("POPUP_SKILL", "skill_list_popup", "", "skillAssignmentIDs,isByOrg,isSelectionPopup,ownerID,selectedIDs", "1000,600,ctr,ctr", true, 1);

		// Without an owner ID no toolbar is created, so the list offers no add or remove buttons.
		if (ownerID != null) {
			ToolbarPC toolbar = new ToolbarPC(m_context);
			toolbar.setName(getToolbarName());
			addButton = toolbar.createPopupWindowButton("POPUP_SKILL", m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_ADD"), true);
			addButton.setAttribute("ownerID", ownerID.toString());
			addButton.setAttribute("isByOrg", String.valueOf(isByOrg));
			addButton.setAttribute("isSelectionPopup", String.valueOf(true));
			// collect the IDs of all rows common to every edited owner and pass them to the popup
			addButton.setAttribute("onClick", "var idList=[]; var allRowIDs=jQuery('#" + this.getName() + "_rowIDs').val().split(','); " +
					"for (var i = 0; i < allRowIDs.length; i++) { " +
						"jQuery('[uid=' + allRowIDs[i] +'][notMultiEditCommon!=true]').each(function() { " +
								"idList[idList.length]=this.uid; " +
						"}); " +
					"} " +
					"this.selectedIDs=idList.join(','); " +
					toolbar.getName() + ".onSelect('" + "POPUP_SKILL" + "', this);");
			
			toolbar.addToolbarElement(addButton);

			ToolbarTextButton removeButton;

			// The remove button is later tied to the isDeleteable row attribute in
			// getJavaScriptInitCode.
			removeButton = new ToolbarTextButton(toolbar, "removeSkill", m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_REMOVE"), "REMOVE_ROW_BUTTON_ACTION", 3, false);
			toolbar.addToolbarElement(removeButton);
			setToolbar(toolbar);
		}

		m_skillAssignments = skillAssignments;

		setIsBorderEnabled(true);
		// Calling this here builds the rows and header right away; the isExtracted flag turns any
		// later call into an early return.
		extractParameters(m_context.getRequest());

		// Joins the skill IDs with commas, for example IDs 5 and 9 give "5,9", which is the format
		// the add button's script splits.
		if (m_skillAssignments != null && m_skillAssignments.size() > 0) {
			ArrayList<ID> idList = new ArrayList<ID>();
			for (Skill skill : m_skillAssignments.keySet()) {
				idList.add(skill.getID());
			}
			setRowIDs(StringUtil.createDelimitedString(idList, ","));
		}
	}

	@Override
	public String getJavaScriptInitCode() {
		// The extra script binds the toolbar to the list and enables removeSkill only for rows
		// that carry isDeleteable, which setRowAttributes puts on every row.
		StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());
		if (getToolbar() != null) {
			js.append("\n").append(getName()).append(".setToolbar(").append(getToolbar().getName()).append(");");
			js.append("\n").append(getName()).append(".addButtonEnableAttribute('isDeleteable', 'removeSkill');\n");
		}
		return js.toString();
	}

	@Override
	public void setName(String name) {
		// The toolbar name comes from the list name, so a rename must rename the toolbar too;
		// after that the add button just calls onSelect and no longer gathers selectedIDs.
		super.setName(name);
		ToolbarPC toolbar = getToolbar();
		if (toolbar != null) {
			toolbar.setName(getToolbarName());
			addButton.setAttribute("onClick",  toolbar.getName() + ".onSelect('" + "POPUP_SKILL" + "', this);");
		}
	}

	private String getToolbarName() {
		return getName() + "__toolbar";
	}

	private boolean isHeaderInited = false;

	/**
	 * The isHeaderInited guard stops the four column headers from being added a second time.
	 */
	private void initHeader()
	{
		if (isHeaderInited)
			return;
		isHeaderInited = true;
		TableHeaderPC header = getHeader();
		m_context.getLocalizer();
		header.addColumnHeaderData("Name", i18n(m_bundle, "FS_STAFFING_PROFILES_SKILL_NAME") );
		header.addColumnHeaderData("Proficiency", i18n(m_bundle, "FS_STAFFING_PROFILES_SKILL_PROFICIENCY") );
		header.addColumnHeaderData("Priority", i18n(m_bundle, "FS_STAFFING_PROFILES_SKILL_PRIORITY") );
		header.addColumnHeaderData("Classification", i18n(m_bundle, "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION") );
	}

	private boolean isRowsInited = false;

	/**
	 * Adds one row per map key, in the map's iteration order, numbering rows from 0; rows go
	 * straight into the superclass's list model.
	 */
	private void initRows()
	{
		if (isRowsInited)
			return;
		isRowsInited = true;
		if (m_skillAssignments == null)
			return;

		Collection<MultiColumnNodeData> rows = super.getListModel();
		ArrayList<ID> ids = new ArrayList<ID>();
		int i = 0;
		DefaultMultiColumnNodeData nodeData;
		for (Skill skill : m_skillAssignments.keySet()) {
			nodeData = getNodeData( skill, m_skillAssignments.get(skill), i++, false);
			rows.add(nodeData);

			ids.add(skill.getID());
		}
	}

	/**
	 * Rows marked notMultiEditCommon are skipped by the add button's selector, so they are not
	 * sent as selected IDs. The FN attributes repeat the input names made in getNodeData, for
	 * example list "skills" and skill 42 give "skills_42_priorityPC".
	 */
	protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, SkillAssignment assignment, Skill skill) {
		if (!assignment.isMultiEditCommon()) {
			mcnd.setNodeAttribute("notMultiEditCommon", String.valueOf(true));
		}
		mcnd.setNodeAttribute("isDeleteable", String.valueOf(true));

		mcnd.setNodeAttribute("priorityFN", getName() + "_" + skill.getID().toString() + "_priorityPC");
		mcnd.setNodeAttribute("proficiencyFN", getName() + "_" + skill.getID().toString() + "_proficiencyPC");
	}

	/**
	 * Renders a single row at index 0 for insertion, followed by the pending validator script.
	 */
	public String getRowHtml(SkillAssignment skillAssignment) {
		StringBuffer html = new StringBuffer();
		super.appendHtmlRowData(html, getNodeData(skillAssignment), 0, 0);
		html.append(HtmlUtil.jsTag(jsInitCode.toString(), false));
		jsInitCode.setLength(0);
		return html.toString();
	}

	/**
	 * The first assignment in the set stands for the whole set, but its values are shown only when
	 * every assignment in the set agrees. A name with a leading "*" marks a skill that is not
	 * common to all edited owners.
	 */
	protected DefaultMultiColumnNodeData getNodeData(Skill skill, HashSet<SkillAssignment> skillAssignments, int rowCount, boolean isAjaxRequest) {
		DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(skill.getID());

		try {

			if (!skill.isMultiEditCommon()) {
					nodeData.add("*" + skill.getName());
			}
			else nodeData.add(skill.getName());	
			
			SkillAssignment skillAssignment = skillAssignments.iterator().next();

			double proficiency;
			String strProficiency = "*";
			// For example, proficiencies 2.0 and 3.5 leave "*" in the field, while two values of
			// 2.0 are shown formatted to one decimal place for the user's locale.
			if (isProficiencyCommonValued(skillAssignments)) {
				proficiency = skillAssignment.getProficiency();
				strProficiency = m_localizer.formatNumber( proficiency, 1);
			}

			FormInputPC proficiencyPC = new FormInputPC(getRequestContext());
			proficiencyPC.reset(getName() + "_" + skill.getID().toString() + "_proficiencyPC", strProficiency, 0, true );
			proficiencyPC.setSize(8);
			proficiencyPC.setMaxLength(10); //must leave more space for decimal symbol depending on locale
			proficiencyPC.setAutoExtractParamEnabled(true);
			addChildComponent(proficiencyPC);
			// Proficiency is limited to 0.1 through 9.9, and this check runs only in the browser.
			InRangeFieldValidator proficiencyValidator = new InRangeFieldValidator(this, getName() + "_" + skill.getID().toString() + "_proficiencyPC", "FS_STAFFING_PROFILES_PROFICIENCY", "com.obritix.web.bbm.l10n.BbmWebBundle", 0.1, 9.9);
			proficiencyValidator.setValidateClientSideOnly( true );
			
			// For ajax rows the validator goes into jsInitCode for getRowHtml; otherwise it is
			// registered with the parent page model, and it is dropped when neither applies.
			if (isAjaxRequest) jsInitCode.append(JSValidatorUtil.getAddFieldValidatorJS( proficiencyValidator, m_localizer ));
			else if (parentPageModel != null) parentPageModel.addValidator(proficiencyValidator);

			nodeData.add(proficiencyPC);

			int priority;
			String strPriority = "*";
			if (isPriorityCommonValued(skillAssignments)) {
				priority = skillAssignment.getPriority();
				strPriority = Integer.toString(priority);
			}

			FormInputPC priorityPC = new FormInputPC(getRequestContext());
			priorityPC.reset(getName() + "_" + skill.getID().toString() + "_priorityPC", strPriority, 0, true );
			priorityPC.setSize(5);
			priorityPC.setMaxLength(8);
			priorityPC.setAutoExtractParamEnabled(true);
			addChildComponent(priorityPC);

			// Priority is limited to whole numbers from 1 to 99, again checked only in the
			// browser.
			InRangeFieldValidator priorityValidator = new InRangeFieldValidator(this, getName() + "_" + skill.getID().toString() + "_priorityPC", "FS_STAFFING_PROFILES_SKILL_PRIORITY", "com.obritix.web.bbm.l10n.BbmWebBundle", 1L, 99L);
			priorityValidator.setValidateClientSideOnly(true);
			if (isAjaxRequest) jsInitCode.append(JSValidatorUtil.getAddFieldValidatorJS( priorityValidator, m_localizer ));
			else if (parentPageModel != null) parentPageModel.addValidator(priorityValidator);

			nodeData.add(priorityPC);

			// differing classifications get an extra "*" entry selected
			String strClass = String.valueOf(3);
			// A fresh list is built on each call, so adding the "*" option changes only this row.
			// "3" is that option's key and becomes the selected value when the classifications
			// differ.
			ArrayList classification = getClassifications();
			if (isClassCommonValued(skillAssignments)) {
				int iClass = skillAssignment.getClassification();
				strClass = Integer.toString(iClass);
			}
			else  {
				classification.add(new StringsPair(strClass, "*"));
			}
			Integer.toString(rowCount);
			// The select is named selectionClassification_<skillID> and calls onFormChange
			// whenever its value changes.
			nodeData.add(HtmlUtil.makeSelectInput(SELECTION_CLASSIFICATION_FN + "_" + skill.getID().toString(),
					strClass,
					"onFormChange(this);",
					classification
					));

			setRowAttributes( nodeData, skillAssignment, skill );
		}
		catch(Exception e) {

		}

		return nodeData;
	}


	/**
	 * Builds a row from one assignment, looking its skill up through the skill manager in the
	 * current what-if mode. Values are shown as they are, with no "*", and the ranges are set as
	 * input limits rather than as validators.
	 */
	protected DefaultMultiColumnNodeData getNodeData(SkillAssignment skillAssignment) {
		DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(skillAssignment.getSkillID());
		try{
		ID id = skillAssignment.getSkillID();
		Skill skill = WfmManagerFactory.getSkillManager(m_context.isInWhatIfMode()).getSkillByID(id);
		nodeData.add(skill.getName());

		double proficienty = skillAssignment.getProficiency();
		FormInputPC proficiencyPC = new FormInputPC(getRequestContext());
		proficiencyPC.reset(getName() + "_" + id.toString() + "_proficiencyPC", Double.toString(proficienty), 1, true );
		proficiencyPC.setLowerLimit(0.1, true);
		proficiencyPC.setUpperLimit(9.9, true);
		proficiencyPC.setAutoExtractParamEnabled(true);
		addChildComponent( proficiencyPC );
		nodeData.add(proficiencyPC);

		int priority = skillAssignment.getPriority();
		FormInputPC priorityPC = new FormInputPC(getRequestContext());
		priorityPC.reset(getName() + "_" + id.toString() + "_priorityPC", Integer.toString(priority), 2, true );
		priorityPC.setLowerLimit(1.0, true);
		priorityPC.setUpperLimit(99.0, true);
		priorityPC.setAutoExtractParamEnabled(true);
		addChildComponent( priorityPC );

		nodeData.add(priorityPC);
		// The literal name matches SELECTION_CLASSIFICATION_FN, so rows from both builders post
		// the same field names.
		nodeData.add(HtmlUtil.makeSelectInput("selectionClassification_" + id.toString(), m_localizer.formatNumber(skillAssignment.getClassification()), null, getClassifications() ));
		setRowAttributes( nodeData, skillAssignment, skill );
		}catch(Exception e){

		}
		return nodeData;
	}

	/**
	 * Keys "0", "1" and "2" map to the primary, first reserve and second reserve labels.
	 */
	private ArrayList<StringsPair> getClassifications(){
		ArrayList<StringsPair> colls = null;
		colls = new ArrayList<StringsPair> (3);
		colls.add(new StringsPair("0", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_PRIMARY")));
		colls.add(new StringsPair("1", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_RESERVE1")));
		colls.add(new StringsPair("2", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_RESERVE2")));

		return colls;
	}

	/**
	 * Compares each proficiency to the first one by exact double equality, so 2.0 and 2.0000001
	 * count as different. An empty set makes iterator().next() throw NoSuchElementException.
	 */
	private boolean isProficiencyCommonValued(HashSet<SkillAssignment> skillAssignments) {
		boolean ret = true;
		SkillAssignment skillAssignment = skillAssignments.iterator().next();
		double proficienty = skillAssignment.getProficiency();

		for (SkillAssignment sa : skillAssignments) {
			if (sa.getProficiency() != proficienty) {
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * The int priorities are widened to double before comparing, which keeps equal integers equal.
	 */
	private boolean isPriorityCommonValued(HashSet<SkillAssignment> skillAssignments) {
		boolean ret = true;
		SkillAssignment skillAssignment = skillAssignments.iterator().next();
		double priority = skillAssignment.getPriority();

		for (SkillAssignment sa : skillAssignments) {
			if (sa.getPriority() != priority) {
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Returns false as soon as one classification differs from the first, for example 0, 0, 1
	 * gives false.
	 */
	private boolean isClassCommonValued(HashSet<SkillAssignment> skillAssignments) {
		boolean ret = true;
		SkillAssignment skillAssignment = skillAssignments.iterator().next();
		int cla = skillAssignment.getClassification();

		for (SkillAssignment sa : skillAssignments) {
			if (sa.getClassification() != cla) {
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	private boolean isExtracted = false;

	/**
	 * Runs only once per instance: the first call extracts through the superclass and then builds
	 * the rows and header, and every later call returns true straight away.
	 */
	@Override
	public boolean extractParameters(HttpServletRequest request) {
		if (isExtracted)
			return true;

		isExtracted = true;
	        boolean retVal = super.extractParameters(request);
	        initRows();
	        initHeader();
		return retVal;
	}
}
