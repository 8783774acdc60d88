package com.fenlevo.web.uif.user.preferences;

import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.ResourceBundle;

/**
 * A form of the user's preferences of one part of the program: a row per preference, holding the
 * value the user saved (a property of the user named by the preference's key).
 */
public abstract class UserPrefPC extends FormTwoColumnPC
{
	/** The bundle of the preferences' labels. */
	protected ResourceBundle m_bundle;
	/** The user whose preferences are shown. */
	protected User m_user;
	/** The script the inputs run when changed: it marks the page as changed. */
	protected String onChangeJS = "onFormChange(this);";

	public UserPrefPC(RequestContext context)
	{
		super(context);
		m_bundle = m_localizer.getBundle(UIF_BUNDLE);
		m_user = context.getUser();
	}

	/**
	 * @return the keys of the preferences the form shows (the page saves their posted values)
	 */
	public abstract Collection getUserPrefKey();

	/**
	 * Reads the saved values the form shows.
	 */
	protected abstract void initSupportData() throws Exception;

	/**
	 * Adds the rows of the form.
	 */
	protected abstract void initContent() throws Exception;

	/**
	 * Reads the values and builds the rows, once, before display; a failure is reported on the
	 * page.
	 */
	public void initForDisplay()
	{
		// Returns early once initialized, so the rows are not added a second time.
		if (m_isInitializedForDisplay)
		{
			return;
		}
		try
		{
			initSupportData();
			// The support data is read first because the rows show it.
			initContent();
		}
		catch (Exception ex)
		{
			// A failure is reported and display goes on with whatever rows were added before it.
			handleUnableToLoadDataError(log, ex);
		}
		// Runs even after a failure, so the form is still marked as initialized.
		super.initForDisplay();
	}

	/**
	 * @return whether the user holds the privilege
	 */
	protected boolean isAuthorized(String privilege)
	{
		// Without a signed-in user every privilege is refused.
		return m_user != null && m_user.isAuthorized(privilege);
	}

	/**
	 * @return the saved value of the preference, or null
	 */
	public String getPreference(String key)
	{
		return m_context.getUserProperty(key);
	}

	/**
	 * @return the saved value of the preference as a boolean, or the default when none is saved
	 */
	public boolean getBooleanPreference(String key, boolean defaultValue)
	{
		String value = getPreference(key);
		// Only a missing or empty value gives the default. Any other text reads true only when it
		// is "true" in any case after trimming, so "yes" gives false, and so does a value of only
		// spaces.
		return (value == null || value.length() == 0) ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
	}

	/**
	 * Adds a row labeled with the text of the key in the preferences' bundle.
	 */
	protected void addRowWithLabelKey(String labelKey, String input)
	{
		addRow(i18n(m_bundle, labelKey), input);
	}
}
