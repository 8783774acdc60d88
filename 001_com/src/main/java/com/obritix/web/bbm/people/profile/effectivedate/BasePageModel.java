package com.obritix.web.bbm.people.profile.effectivedate;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Base of the effective-date popups of a person's profile: the form container that a subclass
 * creates in {@link #createDataContainerPC()}, then the history list of the person's earlier
 * assignments. The popup edits one employee (m_empID) or, with several selected IDs, several at
 * once (m_isMultiEdit). The set button runs m_onSetJS, which hands the result to the opener.
 */
public abstract class BasePageModel extends PopupWindowPM
{
	private static final long serialVersionUID = 1L;

	public static final String SET_ACTION = "SET_ACTION";
	public static final String CANCEL_ACTION = "CANCEL_ACTION";

	protected ResourceBundle m_bundle;
	protected String m_onSetJS;
	protected String selectedID;
	protected ID m_empID;
	protected Employee m_employee;
	protected boolean m_isMultiEdit = false;
	protected boolean m_isNewPerson = true;
	protected DataContainerPC m_dataPC;
	protected MultiColListPC m_historyPC;

	private boolean m_isSetButtonEnabled = true;

	/**
	 * @param onSetJS the JavaScript the set button runs
	 */
	public BasePageModel(RequestContext context, String onSetJS)
	{
		super(context);
		m_onSetJS = onSetJS;
		m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		// Called before the subclass constructor body and its field initializers run, so
		// createDataContainerPC must not rely on subclass fields.
		m_dataPC = createDataContainerPC();
		// The data container is added before the history list, and getContainers renders them in
		// this order.
		addChildComponent(m_dataPC);
		m_historyPC = new MultiColListPC(context);
		addChildComponent(m_historyPC);
	}

	/**
	 * @return the container of the edited data; called once, from the constructor
	 */
	protected abstract DataContainerPC createDataContainerPC();

	/**
	 * Does not mark the model initialized: subclasses call it first, then load their data and set
	 * m_isInitialized themselves.
	 */
	protected void initializeModel()
	{
		// Parsing only before initialization keeps a later call from redoing it. With one ID, or
		// none that parses, the popup edits m_empID alone.
		if (selectedID != null && !m_isInitialized)
		{
			ID[] ids = StringUtil.parseIDString(selectedID);
			m_isMultiEdit = (ids != null && ids.length > 1);
			if (m_isMultiEdit)
				m_dataPC.setIsMultiEdit(true);
		}
	}

	/**
	 * The selected IDs, comma separated; a single ID is the employee whose profile is edited.
	 */
	public void setSelectedID(String selectedID)
	{
		super.setSelectedID(selectedID);
		this.selectedID = selectedID;
		// m_empID stays null for an empty selection and for several IDs, so a multi-edit popup has
		// no single employee.
		ID[] ids = StringUtil.isEmpty(selectedID) ? null : StringUtil.parseIDString(selectedID);
		m_empID = (ids != null && ids.length == 1) ? ids[0] : null;
	}

	/** The set button (running m_onSetJS) and the cancel button that closes the popup. */
	protected void initToolbar()
	{
		// The enabled flag is read here, so setSetButtonEnabled must be called before the toolbar
		// is built.
		m_toolbar.addJSTextButton(SET_ACTION, i18n(m_common_bundle, "SET"), m_isSetButtonEnabled, m_onSetJS);
		m_toolbar.addCloseWindowTextButton(CANCEL_ACTION, i18n(m_common_bundle, "CANCEL"));
	}

	public void setSetButtonEnabled(boolean isEnabled)
	{
		m_isSetButtonEnabled = isEnabled;
	}

	public void setIsNewPerson(boolean isNewPerson)
	{
		m_isNewPerson = isNewPerson;
	}

	public boolean isNewPerson()
	{
		return m_isNewPerson;
	}

	/** @return the rendered containers: the data container, then the history list */
	protected List<PageComponent> getContainers()
	{
		return getChildComponents();
	}

	/** @return the day of a stored start time */
	protected String formatDate(Date date)
	{
		// Dates are kept as GMT days, so they are formatted in GMT; a local zone could show the
		// neighbouring day.
		return (date == null) ? "" : m_localizer.formatDate(date, TimeZoneUtil.GMT_TIMEZONE, "DATE_FORMAT");
	}

	/**
	 * A stored end time is the start of the next period, so the day shown is the one before it;
	 * an open end shows nothing.
	 */
	protected String formatEndDate(Date date)
	{
		if (date == null)
			return "";
		// The day is subtracted on a GMT calendar so no local offset or daylight shift moves it. A
		// stored end on the 10th shows as the 9th.
		Calendar cal = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		return formatDate(cal.getTime());
	}
}
