package com.obritix.web.bbm.organization.setup.skill;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.tree.OrganizationTreeHelper;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.core.setup.mediatypes.MediaTypesSetupPageModel;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.validator.IsEnteredFieldValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Defines the model for skill editing page.
 */
public class SkillEditPageModel extends OrgWorkpaneFormPageModel {
    private static final Category log = Log.initCategory(SkillEditPageModel.class.getName());

    public static final String SKILL_NAME_FN = "skillName";
    public static final String SKILL_MEDIA_TYPE_FN = "skillMediaType";
    public static final String SKILL_DESC_FN = "skillDesc";
    public static final String OWNER_ORG_FN = "organizationID";

    private Skill m_skill;
    private FormTwoColumnPC m_formPC;
    private Collection m_mediaStringPairs; //licensed media options for the drop down

    /**
     * Creates a new instance of this page model.
     * @param context
     */
    public SkillEditPageModel(RequestContext context) {
        super(context);

        // The form component is registered as a child so it takes part in the page's rendering and
        // request handling.
        m_formPC = new FormTwoColumnPC(context);
        addChildComponent(m_formPC);

        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE);
        setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);

        // A new skill starts with empty name and description, active, and the phone media type, so
        // the form renders before any stored skill is loaded.
        m_skill = new Skill();
        m_skill.setName("");
        m_skill.setDescription("");
        m_skill.setSkillActive(true);
        m_skill.setMediaID(Media.MEDIA_ID_PHONE);//initiate media type for skill
    }

    public static PageModel getInstance(RequestContext context) {
        return getInstance(context, SkillEditPageModel.class);
    }

    /**
     * Creates form model for this (enclosing) class.
     */
    protected void createFormModel() {
        try {
            //Set ID first
            initSkill();

            if (getSkillID() != null) {

                ID orgID = getSelectedIDObject();
                // The loaded skill replaces the default one entirely, so values set in the
                // constructor apply only to new skills.
                m_skill = SkillModelHandler.getSkillByStringID(m_context, getSkillID(), orgID);
            }
            // Media options are built here so the drop down can use them later without another
            // lookup; if loading fails they stay null.
            m_mediaStringPairs = getMediaStringsPair();
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
        }
    }

    private void initSkill() {
        // The skill ID is taken from the chosen entry of the IDs being acted on; a null or empty
        // array leaves the ID unchanged.
        if ((m_performActionOnIDs != null) && (m_performActionOnIDs.length > 0)) {
            m_skill.setID(m_performActionOnIDs[getEditIndex()]);
        }

        // The selected organization is applied only when the skill has none yet, so an
        // organization already set by the user or by loading is kept.
        if ((hasSelectedID()) && (m_skill.getOrganizationID() == null)) {
            ID orgID = getSelectedIDObject();

            m_skill.setOrganizationID(orgID);
        }
    }

    /**
     * For populating media dropDownList
     * @return
     * @throws Exception
     */
    private Collection getMediaStringsPair() throws Exception {
        // 1. get stringspairs of media
        Collection stringPairs =
            WorkloadModelHandler.getMediaWithIDStringsPairList(m_context, m_localizer);

        // 2. access license to filer out
        Collection licensedStringPairs = new ArrayList(stringPairs.size());
        // Each media option is kept only if it is licensed, and the resolution media is always
        // dropped from the list.
        LicenseManager licManager = CoreManagerFactory.getLicenseManager();
        Iterator it = stringPairs.iterator();
        while (it.hasNext()) {
            StringsPair stringPair = (StringsPair)it.next();
            // The pair key holds the media ID as a string, so it is turned back into an ID to
            // compare and check the license.
            ID mediaId = new ID(stringPair.getKey());
            // media resolution should not be put into this options.
            // and the rest of media should be varified if it's licensed
            if (!mediaId.equals(Media.MEDIA_ID_RESOLUTION)) {
                if (MediaTypesSetupPageModel.isLicensedForMedia(licManager, mediaId)) {
                    licensedStringPairs.add(stringPair);
                }
            }
        }

        return licensedStringPairs;
    }

    /*
     * Method which initializes form display prior to returning it.
     */
    protected void initForm() {
        try {
            setForm(m_formPC);
            m_formPC.setTitle(getFormTitle());

            m_formPC.addRow(getOrganizationLabel(), getOrganizationDropDown());
            // The name field shows 50 characters wide and accepts up to 350; the description field
            // accepts only 50.
            m_formPC.addRow(getSkillLabel(), HtmlUtil.makeTextInput(SKILL_NAME_FN, 50, 350, getSkillName(), "onFormChange(this);"));
            m_formPC.addRow(getSkillDescLabel(), HtmlUtil.makeTextInput(SKILL_DESC_FN, 50, 50, getSkillDesc(), "onFormChange(this);"));
            //finally add drop down as media type for skill
            m_formPC.addRow(getSkillMediaTypeLabel(), getMediaDropDown());
        } catch (Exception exp) {
            handleUnableToLoadDataError(log, exp);
            // Marks the page as failed so later steps can tell the form was not fully built.
            m_initFailure = true;
        }
    }

    /**
     * Method that returns drop down list of organizationLabel.
     * @return organizationLabel dropdown
     */
    public String getOrganizationDropDown()
    throws Exception {
        return HtmlUtil.makeSelectInput(OWNER_ORG_FN, getOrganizationID(), "onFormChange(this);", getOrganizationStringsPair());
    }

    /**
     * Method that gets skill's organizationLabel ID.
     * @return OrganizationID of specified skill
     */
    public String getOrganizationID() {
		// An organization ID whose text is empty counts as missing, and the page's selected ID is
		// returned instead.
		ID id = m_skill.getOrganizationID();
		if ((id != null) && (!id.toString().equals("")))
			return id.toString();
		return getSelectedID();
	}

    /**
     * Method that sets skill's organizationLabel ID.
     * @param id organizationLabel ID of specified skill
     */
    public void setOrganizationID(String id) {
        // A null or empty value leaves the current organization in place rather than clearing it.
        if (!StringUtil.isEmpty(id))
            m_skill.setOrganizationID(new ID(id));
    }

    /**
     * Method that returns list containing each organizationLabel for the
     * current user's scope.
     * @return Collection containing organizationLabel and its associated groupID
     */
    private Collection getOrganizationStringsPair()
    	throws Exception {
    	Collection collOrgs = OrganizationModelHandler.getAllOrgsInUserScope(m_context, m_context.getUser());
		Collection collStringPair = OrganizationTreeHelper.createOrgNameList(collOrgs, m_localizer);

		// The cast assumes the helper returns an ArrayList; any other collection type throws
		// ClassCastException here.
		Collections.sort((ArrayList)collStringPair);

        return collStringPair;
    }

    /**
     * For populating drop down list for media type
     * @return
     * @throws Exception
     */
    public Object getMediaDropDown() throws Exception {
        // Throws NullPointerException if the skill has no media ID, since toString is called on
        // it.
        return HtmlUtil.makeSelectInput(
            SKILL_MEDIA_TYPE_FN, getSkillMediaType().toString(), "onFormChange(this);", m_mediaStringPairs);
    }

    /*
    * Method which initializes toolbar prior to returning it.
    */
    protected void initToolbar() {
        ToolbarUtil.addValidateSaveBtn(m_toolbar, true);
        ToolbarUtil.addConfirmDoneBtn(m_toolbar, true);
        ToolbarUtil.addResetBtn(m_toolbar, true);
    }

    protected void initFieldValidators() {
        addValidator(new IsEnteredFieldValidator(this, SKILL_NAME_FN, "ORG_SKILL_LABEL", "com.obritix.web.bbm.l10n.BbmWebBundle"));
    }

    /**
     * Set the skill's name.
     * @param skillName parameter
     */
    public void setSkillName(String skillName) {
        m_skill.setName(skillName);
    }

    /**
     * Return the skill's name.
     * @return name of specified skill
     */
    public String getSkillName() {
        return m_skill.getName();
    }

    /**
     * Set the skill's media type.
     * @param mediaID parameter
     */
    public void setSkillMediaType(ID mediaID) {
        m_skill.setMediaID(mediaID);
    }

    /**
     * Return the skill's media type.
     * @return media type of specified skill
     */
    public ID getSkillMediaType() {
        return m_skill.getMediaID();
    }

    /**
     * Return the skill's media name
     * @return media name of specified skill
     */
    public String getSkillMediaTypeName() {
        String mediaName = "";
        try {
            // On failure the error is reported and an empty name is returned instead of throwing.
            mediaName = SkillModelHandler.getMedia(this.getSkillMediaType()).getName();
        } catch (Exception ex) {
            this.handleUnableToLoadDataError(log, ex);
        }

        return mediaName;
    }

    /**
     * Set the skill's description.
     * @param skillDesc parameter
     */
    public void setSkillDesc(String skillDesc) {
        m_skill.setDescription(skillDesc);
    }

    /**
     * Return the skill's description.
     * @return skill's description of specified skill
     */
    public String getSkillDesc() {
        return m_skill.getDescription();
    }

    /**
     * Return the skill.
     * @return the skill of specified skill
     */
    public Skill getSkill() {
        return m_skill;
    }

    /**
     * Method that sets skill ID.
     * @param id skill ID
     */
    public void setSkillID(ID id) {
        m_skill.setID(id);
    }

    /**
     * Method that gets skill ID.
     * @return The skill's ID
     */
    public ID getSkillID() {
        // Calling initSkill here keeps the ID in step with the current selection on every read,
        // which also affects isNew.
        initSkill();
        return m_skill.getID();
    }

    /**
     * Check if this SkillPageModel is a new one.
     * @return true if this SkillPageModel is for a new skill, false otherwise.
     */
    public boolean isNew()
    {
        return getSkillID() == null;
    }

    /**
     * Method that returns label reading "Organization:".
     * @return label reading "Organization:"
     */
    public String getOrganizationLabel() {
        return i18n(m_bbmBundle, "ORGANIZATION_NAME");
    }

    /**
     * Method which returns label reading "Skill:".
     * @return label reading "Skill:"
     */
    public String getSkillLabel() {
        return i18n(m_bbmBundle, "NAME");
    }

    /**
     * Method which returns label reading "Skill Description:".
     * @return label reading "Skill Description:"
     */
    public String getSkillDescLabel() {
        return i18n(m_bbmBundle, "ORG_SKILL_DESC_LABEL");
    }

    /**
     * Method which returns label reading "Skill Media Type:".
     * @return label reading "Skill Media Type:"
     */
    public String getSkillMediaTypeLabel() {
        return i18n(m_bbmBundle, "ORG_SKILL_MEDIA_TYPE_LABEL");
    }

    /**
     * Return the localized title for the page.
     * @return Localized string of form title
     */
    public String getFormTitle() {
        // Existing skills get a non-breaking space as the title, leaving the line blank rather
        // than collapsed.
        String titleStr = "&nbsp;";

        if (isNew()) {
            titleStr = i18n(m_bbmBundle, "ORG_SKILL_CREATING");
        }

        return titleStr;
    }

    /**
     * Return the end part of the form title.
     * @return Localized string of end part of form title
     */
    protected String getTitleEntityType() {
       return i18n(m_bbmBundle, "ORG_SKILL_CONTENT_TITLE");
    }


    /**
     * Method which gets name of entity to be created.
     * @return Name of skill entity created
     */
    protected String getEntityName() {
        return getSkillName();
    }

    /**
     * Return the form action for this page-model.
     * @return The form action
     */
    public String getFormAction() {
        return "org_skill";
    }

}
