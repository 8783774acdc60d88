package com.obritix.web.bbm.organization.setup.general;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.pagemodel.SettingPM;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The general settings page of an organization: the organization selected (a new one in add
 * mode) and the sections other modules plug into it ({@link BaseOrganizationExtensionPC}), each
 * showing and saving its own settings of the organization.
 */
public class OrganizationGeneralSettingPageModel extends SettingPM
{
	private static final long serialVersionUID = 1L;

	private static final Category log = Log.initCategory(OrganizationGeneralSettingPageModel.class.getName());

	private final List<BaseOrganizationExtensionPC> m_extensions = new ArrayList<BaseOrganizationExtensionPC>();
	private Organization m_organization;

	public OrganizationGeneralSettingPageModel(RequestContext context)
	{
		super(context);
	}

	/**
	 * Adds the section to the page; the section's constructor does it.
	 */
	void addExtension(BaseOrganizationExtensionPC extension)
	{
		// Guarded so a section registered twice is not loaded, built or made a child of the page
		// twice.
		if (!m_extensions.contains(extension))
		{
			m_extensions.add(extension);
			addChildComponent(extension);
		}
	}

	/**
	 * @return the sections of the page
	 */
	public List<BaseOrganizationExtensionPC> getExtensions()
	{
		// Read-only view: sections join only through addExtension.
		return Collections.unmodifiableList(m_extensions);
	}

	/**
	 * @return the organization of the page: the selected one, a new one in add mode (or when none
	 *         is selected)
	 */
	public Organization getOrganization()
	{
		if (m_organization == null)
		{
			// In add mode the selection is ignored and a null ID is passed.
			ID orgID = isAddMode() ? null : getSelectedIDObject();
			try
			{
				m_organization = OrganizationModelHandler.getOrganization(m_context, orgID);
			}
			catch (Exception ex)
			{
				// A load failure is reported, but the page goes on with an empty organization
				// below.
				handleUnableToLoadDataError(log, ex);
			}
			// After the first call the organization is never null, so sections may use it without
			// checking.
			if (m_organization == null)
			{
				m_organization = new Organization();
			}
		}
		return m_organization;
	}

	/**
	 * @return whether the user may change the settings of the organization
	 */
	public boolean isAuthorizedToConfigure()
	{
		return super.isAuthorizedToConfigure();
	}

	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		// Dropping the cached organization makes the next getOrganization load it for the
		// selection and mode just read.
		m_organization = null;
		return isOK;
	}

	/**
	 * Loads the sections' settings, then builds their forms, once.
	 */
	protected void initializeModel()
	{
		// Sections are loaded and built only on the first call.
		if (m_isInitialized)
		{
			return;
		}
		super.initializeModel();
		for (BaseOrganizationExtensionPC extension : m_extensions)
		{
			try
			{
				// Data is loaded before the form is built from it. A failing loadData skips that
				// section's initForm, and the other sections still go on.
				extension.loadData();
				extension.initForm();
			}
			catch (Exception ex)
			{
				handleUnableToLoadDataError(log, ex);
			}
		}
	}
}
