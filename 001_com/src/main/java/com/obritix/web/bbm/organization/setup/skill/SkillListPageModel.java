/*
 * Builds the skill list workpane for the selected organization. It loads the skills available in
 * that organization and turns each one into a table row of name, media name, description and owner
 * organization. Its toolbar holds create, copy, edit and delete buttons plus import and export
 * popup buttons; the popups get the selected organization ID in their query string.
 * createListModel depends on loadSkills filling m_skillList first, and it updates the row
 * selection and m_selectedRowOrgID while it builds the rows.
 */
package com.obritix.web.bbm.organization.setup.skill;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneListPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class SkillListPageModel
    extends OrgWorkpaneListPageModel
{
    private static final Category log = Log.initCategory(SkillListPageModel.class.getName());

    /**
     * Filled by loadSkills; createListModel casts each element to Skill.
     */
    private Collection m_skillList;
    public static final String NAME_SORT = "NAME_SORT";
    public static final String MEDIA_TYPE_SORT = "MEDIA_TYPE_SORT";
    public static final String DESC_SORT = "DESC_SORT";
    public static final String OWNER_ORG_SORT = "OWNER_ORG_SORT";
    public static final String POPUP_UPLOAD = "POPUP_UPLOAD";
    public static final String POPUP_DOWNLOAD = "POPUP_DOWNLOAD";

    public SkillListPageModel(RequestContext context)
    {
        super(context);

        setName("skillList");
        initCopyObjType("SKILL");
    }

    public static PageModel getInstance(RequestContext context)
    {
        return getInstance(context, com.obritix.web.bbm.organization.setup.skill.SkillListPageModel.class);
    }

    private boolean loadSkills()
    {
        try
        {
            // The handler takes a collection of organizations, so the single selected organization
            // ID is wrapped in a one-element list.
            ArrayList singleOrgList = new ArrayList(1);
            singleOrgList.add(getSelectedIDObject());
            m_skillList = SkillModelHandler.getAvailableSkillsInOrg(m_context, singleOrgList);
        }
        catch(Exception e)
        {
            // The error is reported through the base class, and false tells createListModel to
            // leave the list model unset.
            handleUnableToLoadDataError(log, e);
            return false;
        }
        return true;
    }

    protected void initList()
    {
        super.initList();
        TableHeaderPC header = m_list.getHeader();
        header.setSortable(true);
        // The four columns are added in the same order in which createListModel adds cell values
        // to each row, and their keys match the sort constants above.
        header.addColumnHeaderData("NAME_SORT", i18n(m_bbmBundle, "ORG_SKILL_LABEL"));
        header.addColumnHeaderData("MEDIA_TYPE_SORT", i18n(m_bbmBundle, "ORG_SKILL_MEDIA_TYPE_LABEL"));
        header.addColumnHeaderData("DESC_SORT", i18n(m_bbmBundle, "ORG_SKILL_DESC_LABEL"));
        header.addColumnHeaderData("OWNER_ORG_SORT", i18n(m_bbmBundle, "GENERIC_TABLE_HEADER_OWNER_ORG"));
        m_list.setIsAutoSortEnabled(true);
        // Single selection matches SkillRequestHandler, which acts only on the first selected ID.
        m_list.setMultiRowSelectable(false);
    }

    /**
     * The import button depends on the configure privilege and the export button on the view
     * privilege, both checked against the selected organization.
     */
    protected void initToolbar()
    {
        String addLabel = i18n(m_bbmBundle, "ORG_SKILL_CREATE_NEW_ACTION");
        String copyLabel = i18n(m_bbmBundle, "ORG_SKILL_COPY_ACTION");
        String editLabel = i18n(m_bbmBundle, "ORG_SKILL_EDIT_ACTION");
        String delLabel = i18n(m_bbmBundle, "ORG_SKILL_DELETE_ACTION");
        useDefaultToolbar(false, addLabel, copyLabel, editLabel, delLabel);
        // The cast expects useDefaultToolbar to have created a DELETE_ACTION element of type
        // ToolbarTextButton.
        ToolbarTextButton deleteButton = (ToolbarTextButton)m_toolbar.getElement("DELETE_ACTION");
        // The confirmation text is published as a JavaScript variable, and the delete button
        // refers to it by that same name.
        addJSVariableAsString("CONFIRM_DELETE_SKILL", i18n(m_bbmBundle, "ORG_SKILL_DELETE_CONFIRM"));
        deleteButton.setConfirmMsgVar("CONFIRM_DELETE_SKILL");

        // Add popup buttons.
        m_toolbar.addPopupWindowTextButton(POPUP_UPLOAD,
                                           i18n(m_bbmBundle, "IMPORT_SKILLS"),
                                           isAuthorizedToConfigure(getSelectedIDObject()));
        m_toolbar.addPopupWindowTextButton(POPUP_DOWNLOAD,
                                           i18n(m_bbmBundle, "EXPORT_SKILLS"),
                                           isAuthorizedToView(getSelectedIDObject()));
    }

    protected void createListModel()
    {
        if(!loadSkills())
            return;
        ArrayList listModel = new ArrayList();
        Skill skill;
        for(Iterator i = m_skillList.iterator(); i.hasNext();)
        {
            skill = (Skill)i.next();
            String rowID = skill.getID().toString();
            DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);
            row_data.add(skill.getName());
            try
            {
                // The media ID is turned into a string and converted back through
                // Skill.convertStr2MediaID before the lookup; a null media gives an empty cell.
                Media media = SkillModelHandler.getMedia(Skill.convertStr2MediaID(skill.getMediaID().toString()));
                row_data.add(media == null ? "" : media.getName());
            }
            catch(Exception e)
            {
                // A failed media lookup still adds an empty cell, so the row keeps four values and
                // the loop goes on with the next skill.
                handleUnableToLoadDataError(log, e);
                row_data.add("");
            }
            row_data.add(skill.getDescription());
            ID orgID = skill.getOrganizationID();
            row_data.add(getOrganizationName(orgID));
            // isEditable and itemName are stored as node attributes beside the visible cells and
            // are derived from the skill's owner organization and name.
            row_data.getNodeAttributes().put("isEditable", isRowEditable(skill.getOrganizationID()));
            row_data.getNodeAttributes().put("itemName", skill.getName());
            listModel.add(row_data);
            // While m_selectedRowOrgID still equals UNREASONABLE_ORG_ID, a selected skill is
            // marked in the table and its owner organization is recorded. After that, later rows
            // are tested against the recorded owner ID instead.
            if(OrganizationModelHandler.UNREASONABLE_ORG_ID.equals(m_selectedRowOrgID) && isRowSelected(skill.getID()))
            {
                m_list.addSelectedRowID(rowID);
                m_selectedRowOrgID = skill.getOrganizationID();
            }
        }

        // This is reached only when loadSkills succeeded; an empty collection still sets an empty
        // list model.
        m_list.setListModel(listModel);
    }

    protected boolean isSortSupported()
    {
        return true;
    }

    /**
     * Returns the action IDs held by the base class after extractParameters; SkillRequestHandler
     * deletes the skill at index 0.
     */
    public ID[] getSelectedSkillIDs()
    {
        return m_performActionOnIDs;
    }

    protected String getTitleEntityType()
    {
        return i18n(m_bbmBundle, "ORG_SKILL_LABEL");
    }

    public String getFormAction()
    {
        return "org_skill";
    }

    /**
     * Privileges are checked against the scope ID that OrganizationScopeManagerProxy gives for the
     * organization, not against the organization ID itself.
     */
    protected boolean isAuthorizedToView(ID orgID)
    {
        return m_context.getUser().isAuthorized("CORE.VIEWSKILLS", OrganizationScopeManagerProxy.getScopeID(orgID));
    }

    protected boolean isAuthorizedToConfigure(ID orgID)
    {
        return m_context.getUser().isAuthorized("CORE.CONFIGURESKILLS", OrganizationScopeManagerProxy.getScopeID(orgID));
    }

    protected String getNotAuthorizedToViewMsg()
    {
        String notAuthorizedMsgArgs[] = {
            i18n(m_bbmBundle, "BBM_ORG_GEN_SKILLS")
        };
        // The localized skills label fills the single argument of the generic not-authorized
        // message.
        return MessageFormat.format(i18n(m_bbmBundle, "NOT_AUTHORIZED_TO_VIEW_ENTITY_IN_SELECTED_ORG"), notAuthorizedMsgArgs);
    }

    /**
     * Runs the base display setup first, then registers popup arguments under the same
     * POPUP_UPLOAD and POPUP_DOWNLOAD keys that initToolbar used for its buttons.
     */
    public void initForDisplay()
    {
        super.initForDisplay();
        String popupQueryString;
        popupQueryString = "selectedOrgID=" + getSelectedIDObject();
        // The import popup targets skills_import and the export popup targets skills_export; both
        // use the same window geometry string and pass only selectedOrgID.
        addPopupArgs(POPUP_UPLOAD,
                     "skills_import",
                     popupQueryString,
                     null,
                     "480,520,ctr,ctr",
                     true, 1);

        popupQueryString = "selectedOrgID=" + getSelectedIDObject();
        addPopupArgs(POPUP_DOWNLOAD,
                     "skills_export",
                     popupQueryString,
                     null,
                     "480,520,ctr,ctr",
                     true, 1);
    }
}
