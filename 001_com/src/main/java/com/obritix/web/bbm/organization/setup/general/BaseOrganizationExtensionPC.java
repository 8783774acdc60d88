package com.obritix.web.bbm.organization.setup.general;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * A section of an organization's general settings page that shows and saves settings of its own
 * (e.g. a module's settings of the organization). An organization's settings may be inherited
 * from an ancestor organization; a section that inherits saves none of its own for a new
 * organization.
 */
public abstract class BaseOrganizationExtensionPC extends FormTwoColumnPC
{
	private static final long serialVersionUID = 1L;

	private final OrganizationGeneralSettingPageModel m_parentPM;

	public BaseOrganizationExtensionPC(RequestContext context, OrganizationGeneralSettingPageModel parentPM)
	{
		super(context);
		m_parentPM = parentPM;
		// The page holds the section from here on, before the subclass constructor has set its
		// fields. Adding it must not depend on them.
		parentPM.addExtension(this);
	}

	/**
	 * @return the section, under its title
	 */
	public String getHtmlDisplay()
	{
		// Set at each display, so the title follows getTitleString as it is at render time.
		setTitle(getTitleString());
		return super.getHtmlDisplay();
	}

	/**
	 * @return the settings page the section is on
	 */
	public OrganizationGeneralSettingPageModel getParentPM()
	{
		return m_parentPM;
	}

	/**
	 * @return the organization of the page
	 */
	public Organization getOrganization()
	{
		return m_parentPM.getOrganization();
	}

	/**
	 * @return whether the settings are inherited from an ancestor organization
	 */
	public boolean isInheriting()
	{
		// Inheriting means exactly that getInheritFrom is not null; setInheritFrom(null) makes the
		// section use its own settings.
		return getInheritFrom() != null;
	}

	/**
	 * @return the script the section's inputs run when changed: it marks the page changed
	 */
	protected String getInputOnChangeJS()
	{
		// The dirty flag is on the page's mediator, so a change in any section marks the whole
		// page changed.
		return m_parentPM.getPageMediatorRef() + ".setPageDirty(true);";
	}

	/**
	 * Loads the section's settings of the organization.
	 */
	public abstract void loadData() throws Exception;

	/**
	 * Builds the rows of the section.
	 */
	public abstract void initForm();

	/**
	 * Saves the section's settings for the organization just created.
	 */
	public abstract void create(ID newOrgID) throws Exception;

	/**
	 * Saves the section's settings of the organization.
	 */
	public abstract void save() throws Exception;

	/**
	 * Makes the organization's sub-organizations inherit the section's settings.
	 */
	public abstract void makeSubsInherit() throws Exception;

	/**
	 * @return the title of the section
	 */
	protected abstract String getTitleString();

	/**
	 * @return the ancestor organization the settings are inherited from, or null
	 */
	protected abstract ID getInheritFrom();

	protected abstract void setInheritFrom(ID id);

	protected abstract boolean isAuthorizedToConfigure();
}
