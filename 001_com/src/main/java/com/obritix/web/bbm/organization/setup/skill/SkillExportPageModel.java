/*
 * Builds a popup dialog where the user checks organizations in a tree and picks a delimiter, then
 * streams those organizations' skills as a delimited text download. getInstance reuses the page
 * model stored on the request and runs populateModel once, which sets the title, the delimiter
 * form with the tree, and the Export and Done buttons. Those buttons call script from
 * getCustomJavaScript that submits DOWNLOAD_ACTION or DONE_ACTION. On download, processDownload
 * checks the selection and view rights, fills the media name map, builds the text and writes it to
 * the response, then sets DOWNLOAD_SUCCESS so the request handler knows the response is already
 * written.
 */
package com.obritix.web.bbm.organization.setup.skill;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.tree.OrganizationTreePC;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.obritix.web.core.pagemodel.PopupDialogPageModel;
import com.obritix.web.core.setup.mediatypes.MediaTypesSetupModelHandler;
import com.fenlevo.ejb.core.mediatypes.model.MediaType;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletResponse;

public class SkillExportPageModel extends PopupDialogPageModel {
    
    /**
     * Page action set once the file has been written; the request handler checks it to decide
     * whether to render the export page again.
     */
    public static final String DOWNLOAD_SUCCESS = "DOWNLOAD_SUCCESS";
    /**
     * Action ID shared by both toolbar buttons; what each button does comes from its jsFunction
     * attribute instead.
     */
    public static final String POPUP_JSFUNCTION = "POPUP_JSFUNCTION";
    
    private static Category log = Log.initCategory(SkillExportPageModel.class.getName());    
    
    public static final String DELIMITER_FN = "delimiter";   
    public static final String SELECTED_ORG_ID_FN = "selectedOrgID";
    
    private FormTwoColumnPC m_formPC;
    private OrganizationTreePC m_orgTreePC;
    protected ResourceBundle m_bbmBundle;
    
    /**
     * Guards populateModel so the title, form row and toolbar buttons are added only once per
     * model, even though getInstance calls it on each request.
     */
    private boolean m_isInitiated = false;
    private boolean m_initFailure = false;

    /**
     * Defaults to the company organization; setSelectedOrgID replaces it only with a non-empty
     * value, and getRequiredHTML echoes it in a hidden field.
     */
    private ID m_selectedOrgID = Organization.YOUR_COMPANY_ID_OBJ;
    /**
     * Holds a delimiter dropdown value, "tab", "," or ";"; generateDownloadData turns "tab" into a
     * tab character and uses the others as they are.
     */
    private String m_delimiter = "tab";
    /**
     * Maps media SID to display name; prepareMapsForExport fills it just before each export and
     * generateDownloadData reads it once per skill row.
     */
    private HashMap m_MediaIdNameMap = new HashMap(9);
    
    public SkillExportPageModel(RequestContext context) {
        super(context, true);
        // The bundle is loaded first because the title, form, toolbar and script variable texts
        // all read from it.
        m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        
        m_formPC = new FormTwoColumnPC(context);
        addChildComponent(m_formPC);

        m_orgTreePC = new OrganizationTreePC(m_context);
        addChildComponent(m_orgTreePC);
        // A new toolbar is assigned to the inherited field and registered as a child so
        // initToolbar can fill it; getHtmlDisplay leaves it out because the popup frame renders
        // it.
        m_toolbar = new ToolbarPC(context);
        addChildComponent(m_toolbar);        
    }
    
    /**
     * Reuses the model already stored on the context, creating and storing one only when none
     * exists; populateModel's guard makes the repeated call a no-op after the first.
     */
    public static SkillExportPageModel getInstance(RequestContext context) {
        SkillExportPageModel model = (SkillExportPageModel)context.getPageModel();
        if (model == null) {
            model = new SkillExportPageModel(context);
            context.setPageModel(model);
        }

        //for new model, initialize
        model.populateModel();

        return model;
    }
    
    public void initForDisplay() {
        // Returns early once the display is prepared so the script file, hidden input and script
        // variable are not added twice.
        if (m_isInitializedForDisplay) {
            return;
        }
        
        super.initForDisplay();
        
        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
        //for verifying whether organization needs to limited
        addGenericHTML(HtmlUtil.makeHiddenInput(
            "isPubliclyAccessible", m_orgTreePC.isPubliclyAccessible()));

        // Defines SELECT_AN_ORG for the page script; customValidateForm in getCustomJavaScript
        // alerts with it when no organization is checked.
        addJSVariable("SELECT_AN_ORG", m_bbmBundle, "ORGANIZATION_GENERAL_SELECT_ORG_MSG");
    }
    
    public String getHtmlDisplay() {
        StringBuffer buffer = new StringBuffer();
        // The form component is appended through its string form, followed by the tree's own HTML.
        buffer.append(m_formPC);
        buffer.append(m_orgTreePC.getHtmlDisplay());
        // tool bar is in the popup menu, leave it to its popup model 
        return buffer.toString();
    }
    
    private void populateModel() {
        if (m_isInitiated) {
            return;
        }
        m_isInitiated = true;
        
        initTitle();
        initForm();
        //create toolbar buttons for parent page model
        initToolbar();
    }
    
    private void initTitle() {
        //Set up title...
        m_contentTitlePC.setPageTitle(i18n(m_bbmBundle, "EXPORT_SKILLS"));
    }
    
    protected void initForm() {
        try {
            populateSelection();
            m_orgTreePC.init();
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
        } finally {
            // regardless how many times invoked, this sets true
            m_orgTreePC.setMultiRowSelectable(true);
        }
        
        if (!m_initFailure) {
            setSubmitString(i18n(m_bbmBundle, "SHIFT_SET"));
        }
    }
    
    private void populateSelection() {
        m_formPC.setTitle(i18n(m_bbmBundle, "FileSetup"));
        m_formPC.setCssClasses("formRowDark40", "formRowLight60");
        // The delimiter is the only form row; organizations are chosen from the tree rendered
        // after the form.
        m_formPC.addRow(i18n(m_bbmBundle, "Delimiter"), getDelimiterDropDown());
    }
    
    protected void initToolbar() {
        m_toolbar.setAlignment(3);

        //Download - JS handle download
        String downloadLbl = i18n(m_bbmBundle, "Export");
        // The button does not submit by itself; its jsFunction attribute runs handleDownload,
        // which validates the form and submits DOWNLOAD_ACTION.
        ToolbarTextButton downloadButton = new ToolbarTextButton(
            m_toolbar, POPUP_JSFUNCTION, downloadLbl, true);
        downloadButton.getButtonTable().setAttribute("jsFunction", "handleDownload();");
        m_toolbar.addToolbarElement(downloadButton);
       
        //close screen
        String doneLabel = i18n(m_bbmBundle, "PEOPLE_ROLE_EDIT_DONE_ACTION");
        // Done runs handleDone, which submits DONE_ACTION so the request handler moves to the list
        // page.
        ToolbarTextButton doneTextButton = new ToolbarTextButton(
            m_toolbar, POPUP_JSFUNCTION, doneLabel, true);
        doneTextButton.getButtonTable().setAttribute("jsFunction", "handleDone();");
        m_toolbar.addToolbarElement(doneTextButton);
    }
    
    public void setDelimiter(String delimiter) {
        m_delimiter = delimiter;
    }
    
    public String getDelimiter() {
        return m_delimiter;
    }
    
    /**
     * processDownload treats a null or empty result from the tree as no selection.
     */
    public ID[] getSelectedOrgIDs() {
        return m_orgTreePC.getCheckedID();
    }
    
    /**
     * Stops with an error message, without setting DOWNLOAD_SUCCESS, when no organization is
     * checked or when the user lacks the skill view right in any checked organization's scope; the
     * first unauthorized ID ends the loop. Only after both checks pass are media names loaded and
     * the text built and written.
     */
    public void processDownload(RequestContext context) throws Exception {
        String pageAction = "EXPORT_ACTION";
        try {
            ID[] ids = getSelectedOrgIDs();
            if ((ids == null) || (ids.length == 0)) {
                addPageMessage(
                    3, "ORGANIZATION_GENERAL_SELECT_ORG_MSG", 
                    "com.obritix.web.bbm.l10n.BbmWebBundle");
                return;
            }

            for (int i = 0; i < ids.length; i++) {
                if (!isAuthorizedToView(ids[i])) {
                    this.addPageMessage(3, "NOT_AUTHORIZED_TO_VIEW_SELECTED_ORG", 
                        "com.obritix.web.bbm.l10n.BbmWebBundle");
                    return;
                }                    
            }

            // all the supported media types            
            prepareMapsForExport();
            String downloadData = generateDownloadData(context, ids);
            sendExportStringToOutputStream(context, downloadData);
            // Marks success only after the response has been written, so the handler leaves the
            // next page unset.
            setPageAction(DOWNLOAD_SUCCESS);
        } catch (Exception ex) {
            if (!pageAction.equals(DOWNLOAD_SUCCESS)) {
                log.l7dError("UNABLE_TO_SAVE_DATA", ex);
                addPageMessage(3, "UNABLE_TO_SAVE_DATA",
                    "com.obritix.web.bbm.l10n.BbmWebBundle");
            }            
        }
    }
    
    /**
     * Download headers are set from the localized default file name and charset before any text is
     * written; flushBuffer then commits the text to the client.
     */
    private void sendExportStringToOutputStream(RequestContext context, String downloadData)
        throws Exception {
        HttpServletResponse response = context.getResponse();
                
        String exportFileNameDefault = m_localizer.i18n(m_bbmBundle, "SkillsFileNameDefault");                
        String charset = m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "CHARSET");
        NetworkUtil.initResponseForDownload(context.getResponse(), exportFileNameDefault, charset);
        response.getWriter().write(downloadData);
        response.flushBuffer();
    }    
    
    /**
     * Builds one header line of four localized column titles, then one line per skill, fields
     * joined by the chosen delimiter and lines ended by CRLF. With delimiter "," a skill Sales in
     * organization East with description Inbound, whose media the map names Phone, gives
     * "Sales,Phone,Inbound,East".
     */
    public String generateDownloadData(RequestContext context, ID[] ids) throws Exception {
        try {
            StringBuffer buffer = new StringBuffer();
            
            String delimiter = m_delimiter.equals("tab") ? "\t" : m_delimiter;
            buffer.append(m_localizer.i18n(m_bbmBundle, "ORG_SKILL_NAME"))
                .append(delimiter).append(m_localizer.i18n(m_bbmBundle, "ORG_SKILL_MEDIA_TYPE_LABEL"))
                .append(delimiter).append(m_localizer.i18n(m_bbmBundle, "ORG_SKILL_DESC_LABEL"))
                .append(delimiter).append(m_localizer.i18n(m_bbmBundle, "DATASOURCE_ORGANIZATION_NAME"))
                .append("\r\n");

            // Fetches the skills of all checked organizations in one call; rows follow the order
            // of the returned collection.
            Collection skills = SkillModelHandler.getAvailableSkillsInOrg(context, Arrays.asList(ids));
            Iterator skillsIt = skills.iterator();
            while (skillsIt.hasNext()) {
                Skill skill = (Skill)skillsIt.next();
                buffer.append(skill.getName()).append(delimiter);
                // The media column is the name looked up with the skill's media ID as converted by
                // Skill.convertStr2MediaID, so it relies on prepareMapsForExport having run first.
                buffer.append(m_MediaIdNameMap.get(Skill.convertStr2MediaID(skill.getMediaID().toString())))
                    .append(delimiter);
                buffer.append(skill.getDescription()).append(delimiter);
                buffer.append(skill.getOrganizationName());
                buffer.append("\r\n");
            }
            
            return buffer.toString();
        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * Puts each media type's SID and name into the shared map; a null or empty result leaves the
     * map unchanged, and entries from earlier exports stay.
     */
    private void prepareMapsForExport() throws Exception {
        Collection allMediaTypes = MediaTypesSetupModelHandler.getAllMediaTypes();
        if (allMediaTypes != null && allMediaTypes.size() > 0) {
            Iterator it = allMediaTypes.iterator();
            while (it.hasNext()) {
                MediaType media = (MediaType) it.next();
                m_MediaIdNameMap.put(media.getSID(), media.getName());
            }
        }        
    }    
    
    /**
     * Creates and returns the delimiter drop down HTML.
     * @return String of delimiter drop down
     */
    private String getDelimiterDropDown() {
        // Keys are the values later stored by setDelimiter; only the labels are localized.
        Collection delimiterStringsPair = new ArrayList();
        delimiterStringsPair.add(new StringsPair("tab", i18n(m_bbmBundle, "ImportTab")));
        delimiterStringsPair.add(new StringsPair(",", i18n(m_bbmBundle, "ImportComma")));
        delimiterStringsPair.add(new StringsPair(";", i18n(m_bbmBundle, "ImportSemiColon")));
        
        // The dropdown gets an empty selected value and no change handler.
        return HtmlUtil.makeSelectInput(DELIMITER_FN, "", "", delimiterStringsPair);
    }

    /**
     * Method which returns action associated with this page.
     * @return the form action of this page
     */
    public String getFormAction()
    {
        return "skills_export";
    }    
    
    /**
     * Checks the CORE.VIEWSKILLS privilege against the scope of the given organization, so rights
     * are judged per selected organization.
     */
    protected boolean isAuthorizedToView(ID orgID) {
        return m_context.getUser().isAuthorized(
            "CORE.VIEWSKILLS", OrganizationScopeManagerProxy.getScopeID(orgID));
    }
    
    public String getCustomJavaScript() {
        StringBuffer sb = new StringBuffer();
        
        // handleDownload submits only when validateForm passes; customValidateForm below rejects
        // the form when the tree has no checked value.
        sb.append("function handleDownload() \n{");
        sb.append("\n    if (!validateForm(document.oFormMain))");
        sb.append("\n        return false;");
        sb.append("\n    document.oFormMain.pageAction.value = \"DOWNLOAD_ACTION\";");
        sb.append("\n    document.oFormMain.submit();");
        sb.append("\n}\n");
        
        // handleDone submits DONE_ACTION without any validation.
        sb.append("function handleDone() \n{");
        sb.append("\n    document.oFormMain.pageAction.value = \"DONE_ACTION\";");
        sb.append("\n    document.oFormMain.submit();");
        sb.append("\n}\n");
        
        //validate if org selected
        sb.append("function customValidateForm() {\n");
        sb.append("    if (! orgTree.hasInputValues()) {\n");
        sb.append("        alert(SELECT_AN_ORG);\n");
        sb.append("        return false;\n");
        sb.append("    }\n");
        sb.append("    return true;\n");
        sb.append("}\n");
        
        return sb.toString();
    }
    
    public String getRequiredHTML() {
        // Adds a hidden selectedOrgID field carrying the current selection, which defaults to the
        // company organization.
        return super.getRequiredHTML() + 
            HtmlUtil.makeHiddenInput(SELECTED_ORG_ID_FN, getSelectedOrgID());
    }
    
    /**
     * Method that returns ID of organizationLabel selected from dropDowm.
     * @return OrganizationID selected from dropDown
     */
    public ID getSelectedOrgID() {
        return m_selectedOrgID;
    }

    /**
     * Method that sets ID of organizationLabel selected from dropDown.
     * @param id The ID of organizationLabel selected from dropDown
     */
    public void setSelectedOrgID(String id) {
        if ((id != null) && (id.length() != 0)) {
            m_selectedOrgID = new ID(id);
        }
    }
    
    /**
     * Used to place impose some logic on the organizationLabel tree
     * if accessed from un-authenticated page
     * @return true if accessed from an un-authenticated page, false otherwise
     */
    public boolean isPubliclyAccessible() {
        return m_orgTreePC.isPubliclyAccessible();
    }
     
    /**
     * If accessed from a page where anonymous users are allowed, this 
     * parameter must be set to true
     * @param isInUnAuthenticatedPage
     */
    public void setIsPubliclyAccessible(boolean isInUnAuthenticatedPage) {
        // Delegates to the tree, whose flag initForDisplay writes into the isPubliclyAccessible
        // hidden field.
        m_orgTreePC.setIsPubliclyAccessible(isInUnAuthenticatedPage);
    }    
    
}
