/*
 * Popup page model that lists the skills available in an organization, next to a form for
 * proficiency, priority and classification. The setters store the popup arguments, and
 * initializeModel later uses them once: loadData fetches the organization's skills and drops those
 * already selected, then initList builds the SkillListPC and the form inside one container. In
 * selection mode the toolbar also gets add and cancel buttons. The setters must be called before
 * initializeModel, because loading reads their fields.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.container.ContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.validator.InRangeFieldValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class SkillListPopupPM extends PopupWindowPM {
	
	private static final long serialVersionUID = 1L;

	public static final String FORM_ACTION = "skill_list_popup";
	
	/** The id of this popup window */
	public static final String POPUP_ID = "POPUP_SKILL";
	
	/** The parameters which this popup accepts */
	public static final String POPUP_ARGS = "skillAssignmentIDs,isByOrg,isSelectionPopup,ownerID,selectedIDs";
	
	/**
	 * Name of the select input that holds the classification choice in the form.
	 */
	public static final String SELECTION_CLASSIFICATION_FN = "selClassification";

	private SkillListPC m_listPC;
	private FormTwoColumnPC skillAssignmentFormPC;
	private ContainerPC m_containerPC;	
	/**
	 * Stays null unless loadData fills it, and in that case initList builds neither the list nor
	 * the form.
	 */
	private Collection<Skill> skills;
	private boolean isByOrg;
	private ID ownerID;
	private TimeZone optimizationTargetTimeZone;

	// selection popup only offers adding skills
	private boolean isSelectionPopup = false;
	/**
	 * Skills whose IDs are in this set are removed from the list before display.
	 */
	private HashSet<ID> selectedIDs = new HashSet<ID>();

	/**
	 * These maps stay empty here and are passed as they are to SkillListPC.
	 */
	private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();
	private Map<ID, Campaign> campaignMap = new HashMap<ID, Campaign>();
	private Map<ID, Activity> activityMap = new HashMap<ID, Activity>();	

	/**
	 * @param context
	 *            RequestContext
	 * @return SkillListPopupPM
	 */
	public static SkillListPopupPM getInstance(RequestContext context) {
		return PopupWindowPM.getInstance(context,
				SkillListPopupPM.class);
	}

	public SkillListPopupPM(RequestContext context) {
		super(context);

		setIsIgnorePageDirty(true);

		// Initialize ContainerPC, which contains list and form
		m_containerPC = new ContainerPC (context);
		// The container is registered as a child now; the list and the form are added to it later
		// in initList.
		addChildComponent (m_containerPC);
		// Add required JS
		addRequiredJavaScriptFile(WfmJavaScriptFileID.STAFFING_PROFILE_POPUP);
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
	}

	/**
	 * Initialize utility drawer.
	 */
	protected void initUtilityPane() {
		getUtilityPane().setIsHelpEnabled(false);
	}

	protected void initializeModel() {
		// Repeat calls return at once, so the data is loaded and the components are added only
		// once.
		if (m_isInitialized) {
			return;
		}

		// prevent re-initialize in the second round request
		m_isInitialized = true;

		try {
			// load data first
			loadData();
			
			initContentTitle();
			
			// initialize skills list
			initList();
			// selection popup with "add" button
			if(isSelectionPopup){
				// Clicking the add button runs custom script that disables the button and then
				// calls StaffingProfileSelectionUtil.addSkills().
				ToolbarTextButton addButton = m_toolbar.createCloseWindowButton("addSkills",m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "FS_ADD_SKILLS"), true);
				addButton.setCustomJS(m_toolbar.getName()+".disableButton('addSkills'); StaffingProfileSelectionUtil.addSkills();");
				m_toolbar.addToolbarElement(addButton);
				m_toolbar.addCloseWindowTextButton("cancel",
					m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CANCEL"), true);
			}
				
		} catch (Exception ex) {
			// Any exception from loading or building the components is passed to
			// handleUnableToLoadDataError and stops the rest of the setup.
			handleUnableToLoadDataError(log, ex);
		}
	}	

	protected void initContentTitle() {
		m_contentTitlePC.setPageTitle((getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "FS_SKILLS")));
	}
	
	
	protected void loadData() throws Exception {		
		// Skills are loaded only when an owner ID is set and isByOrg is true.
		if (ownerID != null && isByOrg){
			Collection<Skill> tempSkillCol = WfmManagerFactory.getSkillManager(m_context.isInWhatIfMode()).getAvailableSkillsInOrg(ownerID);
			skills = new ArrayList<Skill>();
			
			for (Skill skill: tempSkillCol){
				// Each available skill is fetched again by ID, and the re-fetched object is the
				// one kept, which costs one manager call per skill.
				Skill correctSkill = WfmManagerFactory.getSkillManager(m_context.isInWhatIfMode()).getSkillByStringID(skill.getID());
				skills.add(correctSkill);
			}
		}

		// drop skills which are already selected
		if (skills != null && selectedIDs.size()>0){
			// Removal goes through the iterator so the collection can shrink during the loop
			// without a ConcurrentModificationException.
			Iterator<Skill> iter = skills.iterator();			
			while(iter.hasNext()){
				Skill skill = iter.next();
				ID id = skill.getID();
				if (selectedIDs.contains(id)){
					iter.remove();
				}
			}			
		}
		
	}
		
	protected void initList() {
		
		if(skills!=null){
			
				m_listPC = new SkillListPC(getRequestContext(), skills, optimizationTargetTimeZone, orgMap, campaignMap, activityMap);			
				addChildComponent (m_listPC);
				m_listPC.getHeader().setSortable(true);
				m_containerPC.addComponent (m_listPC);
	
				skillAssignmentFormPC = new FormTwoColumnPC (m_context);
				addChildComponent (skillAssignmentFormPC);
				skillAssignmentFormPC.setTitle ("");
	//			Proficiency field
				FormInputPC proficiencyPC = new FormInputPC (m_context);
				proficiencyPC.reset("txtProficiency", m_localizer.formatNumber(1.0, 1), 1, false);
				proficiencyPC.setAutoExtractParamEnabled(true);
				skillAssignmentFormPC.addRow (getProficiencyLabel(), proficiencyPC.getHtmlDisplay());
				// Proficiency must be between 0.1 and 9.9 but is checked only in the browser, so
				// the server accepts values outside that range.
				InRangeFieldValidator proficiencyValidator = new InRangeFieldValidator(this
							, "txtProficiency"
							, "FS_STAFFING_PROFILES_PROFICIENCY"
							, "com.obritix.web.bbm.l10n.BbmWebBundle"
							, 0.1, 9.9 );
				proficiencyValidator.setValidateClientSideOnly(true);
				addValidator(proficiencyValidator);
				//Priority field
				final FormInputPC priorityPC = new FormInputPC(m_context);
				addChildComponent(priorityPC);
				// Priority starts at 1, with limits of 1 and 99, and the field is required.
				priorityPC.reset("txtPriority",m_localizer.formatNumber(1L), 2 , false);
				priorityPC.setLowerLimit(1.0, true);
				priorityPC.setUpperLimit(99.0, true);
				priorityPC.setInputFieldDesc("FS_STAFFING_PROFILES_SKILL_PRIORITY","com.obritix.web.bbm.l10n.BbmWebBundle");
				priorityPC.setIsRequired(true);
				priorityPC.setAutoExtractParamEnabled(true);
				skillAssignmentFormPC.addRow (getPriorityLabel(), priorityPC.getHtmlDisplay());
	
				// The classification select offers the three pairs from getClassifications and
				// starts with no preset value.
				skillAssignmentFormPC.addRow (getClassificationLabel(), HtmlUtil.makeSelectInput(SELECTION_CLASSIFICATION_FN, "", null ,getClassifications()));
						
				m_containerPC.addComponent (skillAssignmentFormPC);
			
		}		
	}
	
	/**
	 * @return Returns the html representation of this page model.
	 */
	public String getHtmlDisplay() {
		// Only the container is rendered, so when no skills were loaded the output holds no list
		// and no form.
		return m_containerPC.getHtmlDisplay();
	}
	
	public void setOptimizationTargetTimeZoneID (String optimizationTargetTimeZoneID){
		// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
		optimizationTargetTimeZone = TimeZone.getTimeZone(optimizationTargetTimeZoneID);
	}
	
	public void setIsByOrg (boolean b){
		this.isByOrg = b;
	}

	public void setIsSelectionPopup(boolean isSelectionPopup) {
		this.isSelectionPopup = isSelectionPopup;
	}
	
	public void setOwnerID (String ownerID){
		this.ownerID = new ID(ownerID);
	}

	public void setSelectedIDs(String selectedIDs) {
		// Replaces the whole set each time it is called, and duplicate IDs collapse into one
		// entry.
		this.selectedIDs = new HashSet<ID>(StringUtil.parseIDStringToCollection(selectedIDs));
	}
	
	/**
	 * Returns three option pairs with keys "0", "1" and "2" for the primary, first reserve and
	 * second reserve classifications.
	 */
	private ArrayList <StringsPair> getClassifications(){
		ArrayList<StringsPair> colls = null;
		colls = new ArrayList<StringsPair>(3);
		colls.add (new StringsPair("0", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_PRIMARY")));
		colls.add (new StringsPair("1", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_RESERVE1")));
		colls.add (new StringsPair("2", m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION_RESERVE2")));
		
		return colls;
	}
	
	private String getProficiencyLabel () {
		return (m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "FS_STAFFING_PROFILES_SKILL_PROFICIENCY"));
	}
	
	
	private String getPriorityLabel () {
		return (m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "FS_STAFFING_PROFILES_SKILL_PRIORITY"));
	}
	private String getClassificationLabel () {
		return (m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "FS_STAFFING_PROFILES_SKILL_CLASSIFICATION"));
	}
	
}
