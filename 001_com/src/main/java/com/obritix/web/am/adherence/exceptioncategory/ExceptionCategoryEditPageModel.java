/*
 * Drives the form for creating or editing one exception category inside an organization workpane.
 * The constructor seeds a blank category and a two-column form, and createFormModel replaces the
 * blank with the stored category when an edit ID is present. initForm then renders the category's
 * name and description as text inputs. Posted values flow back through the name and description
 * setters into the same cached object, and getExceptionCategory stamps the ID and organization
 * onto it before it is saved.
 */
package com.obritix.web.am.adherence.exceptioncategory;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.am.rtaaexceptioncategory.model.RTAAExceptionCategory;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.validator.IsEnteredFieldValidator;

import java.util.ResourceBundle;

public class ExceptionCategoryEditPageModel extends OrgWorkpaneFormPageModel
{
	private static final Category log =
		Log.initCategory(ExceptionCategoryEditPageModel.class.getName());

	/**
	 * Never null: it starts as a blank category so the getters used by initForm work for a new
	 * record, and it is only replaced by a load in createFormModel.
	 */
	private RTAAExceptionCategory m_exceptionCategory;
	// cache the UI bundles.
	private ResourceBundle m_uifBundle;

	private FormTwoColumnPC m_formPC;

	public static final String MODEL_KEY = "Exceptioncategory_Edit_Page_Model";
	private final static String EXCEPTIONCATEGORY_NAME_FN   = "exceptionCategoryName";
	private final static String EXCEPTIONCATEGORY_DESCRIPTION_FN   = "exceptionCategoryDescription";
	/**
	 * Constructor
	 */
	public ExceptionCategoryEditPageModel(RequestContext context)
	{
		super(context);
		m_formPC = new FormTwoColumnPC(context);
		// Registered as a child so the page renders it; initForm later also sets it as the page's
		// form.
		addChildComponent(m_formPC);
		// set the JS Mediator
		setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
		// so we have something to work with.
		m_exceptionCategory = new RTAAExceptionCategory();
		m_uifBundle = m_localizer.getBundle("com.fenlevo.web.uif.l10n.UIFWebBundle");
	}
	/**
	 * Returns the page model instance for this request.
	 */
	public static PageModel getInstance(RequestContext context) throws Exception {
	    return getInstance(context, ExceptionCategoryEditPageModel.class);
	}
	/**
	 * Loads the exception category being edited.
	 */
	protected void createFormModel()
	{
		try{
			// Skipped for a new record, where no edit ID exists, and after an earlier error, so
			// the values already held in m_exceptionCategory are kept rather than reloaded.
			if (getExceptionCategoryID() != null && !hasError()){
				getSelectedIDObject();
				m_exceptionCategory = ExceptionCategoryModelHandler.getExceptionCategory(m_context, getExceptionCategoryID());
			}
		}catch(Exception ex){
			handleUnableToLoadDataError(log, ex);
		}
	}
	/**
	 * Builds the form rows.
	 */
	protected void initForm()
	{
		setForm(m_formPC);
		m_formPC.setTitle(getFormTitle());

		try{

			m_formPC.addRow(getOrganizationLabel(), getOrganizationName());
			
			// Both inputs call the page's onFormChange script when edited, and both pass 50 for
			// the two numeric size arguments.
			String nameUI = HtmlUtil.makeTextInput(EXCEPTIONCATEGORY_NAME_FN, 50,
					 50, getExceptionCategoryName(), "onFormChange(this);");

			String descriptionUI = HtmlUtil.makeTextInput(EXCEPTIONCATEGORY_DESCRIPTION_FN, 50,
					 50, getExceptionCategoryDescription(), "onFormChange(this);");
			m_formPC.addRow(getExceptionCategoryNameLabel(), nameUI);
			m_formPC.addRow(getExceptionDescriptionNameLabel(), descriptionUI);

		}catch(Exception ex){
			handleUnableToLoadDataError(log, ex);
			// Marks the page as failed to initialise after the load error message has been added.
			m_initFailure = true;
		}
	}
	/**
	 * Adds the save, done and reset buttons.
	 */
	protected void initToolbar()
	{
		ToolbarUtil.addValidateSaveBtn(m_toolbar, true);
		ToolbarUtil.addConfirmDoneBtn(m_toolbar, true);
		ToolbarUtil.addResetBtn(m_toolbar, true);
	}
	/**
	 * Requires a name to be entered.
	 */
	protected void initFieldValidators()
	{
		addValidator(new IsEnteredFieldValidator(this, EXCEPTIONCATEGORY_NAME_FN,
				"ORG_HOLIDAY_NAME_LABEL", "com.obritix.web.bbm.l10n.BbmWebBundle"));
	}
	public void setExceptionCategoryName(String name)
	{
		m_exceptionCategory.setName(name);
	}

	public String getExceptionCategoryName()
	{
		return m_exceptionCategory.getName();
	}
	public void setExceptionCategoryDescription(String name)
	{
		m_exceptionCategory.setDescription(name);
	}
	
	public String getExceptionCategoryDescription()
	{
		return m_exceptionCategory.getDescription();
	}
	/**
	 * Returns the ID of the item to edit
	 */
	public ID getExceptionCategoryID()
	{
		// With no action IDs this returns null, which leads getExceptionCategory to leave the ID
		// null and isNew to report true; otherwise the entry at the edit index is the record being
		// edited.
		if (m_performActionOnIDs == null)
			return null;
		else
			return m_performActionOnIDs[getEditIndex()];
	}

	public RTAAExceptionCategory getExceptionCategory()
	{
		// update the item.
		m_exceptionCategory.setID(getExceptionCategoryID());
		// The organization is only overwritten when one is selected; without a selection the
		// category keeps whatever organization ID it already holds.
		if (hasSelectedID()){
			ID orgID = getSelectedIDObject();
			m_exceptionCategory.setOrganizationID(orgID);
		}
		return m_exceptionCategory;
	}
	/**
	 * Is the item we are working on brand new?
	 */
	@Override
	public boolean isNew()
	{
		// Reflects whatever ID the cached category holds, which getExceptionCategory sets from
		// getExceptionCategoryID, so a null action-ID array means new.
		return (m_exceptionCategory.getID() == null);
	}
	/**
	 * Gets a label for the organization.
	 */
	@Override
	public String getOrganizationLabel()
	{
		return i18n(m_bbmBundle, "ORGANIZATION_NAME");
	}
	/**
	 * The name label.
	 */
	public String getExceptionCategoryNameLabel()
	{
		return i18n(m_uifBundle, "NAME");
	}
	/**
	 * The description label.
	 */
	public String getExceptionDescriptionNameLabel()
	{
		return i18n(m_uifBundle,"DESCRIPTION");
	}
	/**
	 * Get the name of the exception category's organization.
	 */
	public String getCategoryOrganizationName() throws Exception
	{
		return (OrganizationModelHandler.getOrganizationName(m_context, m_exceptionCategory.getOrganizationID()));
	}
	/**
	 * gets the form Title.
	 */
	public String getFormTitle()
	{
		// Example: with no action IDs isNew is true and the title reads "Create New Exception
		// Category"; when editing, the title is just a non-breaking space entity.
		if (isNew())
			return "Create New Exception Category";
		else
			return "&nbsp;";
	}

	protected String getTitleEntityType()
	{
		return "Exception Category";
	}

	protected String getEntityName()
	{
		return getExceptionCategoryName();
	}

	/**
	 * Gets the action used in the form tag.
	 */
	public String getFormAction()
	{
		// Same form action as the list page.
		return "org_exceptioncategory";
	}


}
