package com.calbeno.web.fs.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.campaign.selection.CampaignSchedulingPeriodSelectionUtil;
import com.obritix.web.bbm.campaign.sp.SchedulingPeriodUtil;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagemodel.SettingPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import javax.servlet.http.HttpServletRequest;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

/**
 * The page where a new scheduling period of a campaign is created: its start date, its length in
 * weeks (a monthly campaign's periods last a month) and how it is filled: empty, copied from the
 * weeks before it, copied from a chosen period, or from weeks chosen one by one (in the customize
 * weeks popup); the employee and project data may be copied with it.
 */
public class CampaignCreateSPPM extends SettingPM
{
	private static final long serialVersionUID = 1L;

	private static final Category log = Log.initCategory(CampaignCreateSPPM.class.getName());

	public static final String FORM_ACTION = "campaigns_settings_campaign";

	public static final String CAMPAIGN_ID_FN = "campaignID";
	public static final String START_DATE_FN = "campaignspstartdate";
	public static final String NUMBER_OF_WEEKS_FN = "campaignnumberofweeks";
	public static final String DAY_BOUNDARY_FN = "dayboundaryinminutes";
	public static final String INIT_OPTIONS_FN = "campaigninitoptions";
	public static final String PREV_PERIOD_FN = INIT_OPTIONS_FN + "campaigncreateprevperiod";
	public static final String COPY_EMPLOYEE_DATA_FN = "CampaignCreateSPPM_createEmployeeDataFN";
	public static final String COPY_PROJECT_DATA_FN = "CampaignCreateSPPM_createProjectDataFN";
	public static final String SELECTED_HOO_ID_FN = "selectedHooID";

	/** The ways a new period is filled, in the order of {@link #getSelection()}. */
	public static final String OPTION_CREATE_EMPTY = "createempty";
	public static final String OPTION_COPY_PREVIOUS_WEEKS = "createfromprevious";
	public static final String OPTION_COPY_SELECTED_PERIOD = "createfromselected";
	public static final String OPTION_CUSTOMIZE_WEEKS = "customizeweeks";
	/**
	 * The index in this array is what getSelection returns and what the form posts back by value;
	 * reordering changes what each number means.
	 */
	private static final String[] OPTIONS = { OPTION_CREATE_EMPTY, OPTION_COPY_PREVIOUS_WEEKS, OPTION_COPY_SELECTED_PERIOD,
		OPTION_CUSTOMIZE_WEEKS };

	private static final long MINUTE = 60000L;

	protected ResourceBundle m_bundle;
	private FormTwoColumnPC m_formPC;

	private ID m_campaignID;
	private Campaign m_campaign;
	private LocalDate m_startDate;
	private int m_numberOfWeeks = 1;
	private Integer m_dayBoundary;
	/**
	 * 0, so a new period is created empty until another option is posted.
	 */
	private int m_selection = 0;
	private boolean m_isCopyEmployeeData = false;
	private boolean m_isCopyProjectData = false;
	private String m_prevPeriodID;
	private String m_selectedHooIDs = "";

	public CampaignCreateSPPM(RequestContext context)
	{
		super(context);
		m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
		addRequiredJavaScriptFile(FsJavaScriptFileID.CAMPAIGN_SP_CREATE_UTIL);
		setFormAction(FORM_ACTION);
		m_formPC = new FormTwoColumnPC(context, true);
		addChildComponent(m_formPC);
	}

	/**
	 * Reads the campaign (the campaignID field, else the campaign of the selected ID) and the
	 * fields of the new period; a field not posted keeps its value.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		String campaignID = getParameter(request, CAMPAIGN_ID_FN);
		// The selected ID is consulted only when no campaignID field was posted.
		if (StringUtil.isEmpty(campaignID) && getSelectedID() != null && getSelectedID().indexOf("c:") >= 0)
		{
			campaignID = CampaignSchedulingPeriodSelectionUtil.extractIDs(getSelectedID(), "c:");
		}
		if (!StringUtil.isEmpty(campaignID))
		{
			// Only the first ID of the list is used.
			ID id = StringUtil.parseIDStringToCollection(campaignID).iterator().next();
			// A different campaign drops the cached one so getCampaign loads it again; the same ID
			// keeps the cache.
			if (!id.equals(m_campaignID))
			{
				m_campaignID = id;
				m_campaign = null;
			}
		}
		String startDate = getParameter(request, START_DATE_FN);
		if (!StringUtil.isEmpty(startDate))
		{
			try
			{
				// Parsed in GMT and kept as a GMT day, so initForm, which formats in GMT too,
				// shows the same day back.
				Date date = m_localizer.getDateInputFormatter(TimeZoneUtil.GMT_TIMEZONE).parse(startDate.trim());
				m_startDate = new LocalDate(date, TimeZoneUtil.GMT_TIMEZONE);
			}
			catch (ParseException ex)
			{
				handleExtractParamException("CampaignCreateSPPM.extractParameters", START_DATE_FN, startDate, ex);
				isOK = false;
			}
		}
		String weeks = getParameter(request, NUMBER_OF_WEEKS_FN);
		if (!StringUtil.isEmpty(weeks))
		{
			try
			{
				// No range check here; getSchedulingPeriod uses at least one week.
				m_numberOfWeeks = Integer.parseInt(weeks.trim());
			}
			catch (NumberFormatException ex)
			{
				handleExtractParamException("CampaignCreateSPPM.extractParameters", NUMBER_OF_WEEKS_FN, weeks, ex);
				isOK = false;
			}
		}
		String dayBoundary = getParameter(request, DAY_BOUNDARY_FN);
		if (!StringUtil.isEmpty(dayBoundary))
		{
			try
			{
				// Kept as an Integer so null means "not posted", and the campaign's boundary is
				// used then.
				m_dayBoundary = Integer.valueOf(dayBoundary.trim());
			}
			catch (NumberFormatException ex)
			{
				handleExtractParamException("CampaignCreateSPPM.extractParameters", DAY_BOUNDARY_FN, dayBoundary, ex);
				isOK = false;
			}
		}
		String option = getParameter(request, INIT_OPTIONS_FN);
		// An unknown option value leaves the selection as it was.
		if (option != null)
		{
			for (int i = 0; i < OPTIONS.length; i++)
			{
				if (OPTIONS[i].equals(option))
				{
					m_selection = i;
				}
			}
		}
		String copyEmployeeData = getParameter(request, COPY_EMPLOYEE_DATA_FN);
		if (copyEmployeeData != null)
		{
			// Only "true", in any case, gives true; any other posted text gives false.
			m_isCopyEmployeeData = Boolean.valueOf(copyEmployeeData).booleanValue();
		}
		String copyProjectData = getParameter(request, COPY_PROJECT_DATA_FN);
		if (copyProjectData != null)
		{
			m_isCopyProjectData = Boolean.valueOf(copyProjectData).booleanValue();
		}
		String prevPeriod = getParameter(request, PREV_PERIOD_FN);
		if (prevPeriod != null)
		{
			m_prevPeriodID = prevPeriod;
		}
		String hooIDs = getParameter(request, SELECTED_HOO_ID_FN);
		if (hooIDs != null)
		{
			m_selectedHooIDs = hooIDs;
		}
		return isOK;
	}

	/**
	 * @return the campaign of the new period, or null when none is chosen or it can not be read
	 */
	protected Campaign getCampaign()
	{
		// A failed load leaves m_campaign null, so the next call tries again.
		if (m_campaign == null && m_campaignID != null)
		{
			try
			{
				m_campaign = CampaignModelHandler.getCampaign(m_context, m_campaignID);
			}
			catch (Exception ex)
			{
				handleUnableToLoadDataError(log, ex);
			}
		}
		return m_campaign;
	}

	public boolean isMonthlyCampaign()
	{
		Campaign campaign = getCampaign();
		return campaign != null && SchedulingPeriodUtil.isMonthlyCampaign(campaign);
	}

	/**
	 * @return the first day of the campaign's weeks, as a Calendar.DAY_OF_WEEK value (Sunday when
	 *         there is no campaign)
	 */
	public int getWeekStartDay()
	{
		Campaign campaign = getCampaign();
		return (campaign == null) ? Calendar.SUNDAY : SchedulingPeriodUtil.getWeekStartDay(campaign.getWeekStart());
	}

	/**
	 * @return how the period is filled: 0 empty, 1 copied from the weeks before it, 2 copied from
	 *         the chosen period, 3 from the weeks chosen one by one
	 */
	public int getSelection()
	{
		return m_selection;
	}

	public boolean getIsCopyEmployeeData()
	{
		return m_isCopyEmployeeData;
	}

	public boolean getIsCopyProjectData()
	{
		return m_isCopyProjectData;
	}

	/**
	 * @return the minutes after midnight the period's days start at: those posted, else the
	 *         campaign's day boundary
	 */
	protected int getDayBoundary()
	{
		if (m_dayBoundary != null)
		{
			return m_dayBoundary.intValue();
		}
		Campaign campaign = getCampaign();
		return (campaign == null) ? 0 : campaign.getDayBoundaryOffset();
	}

	/**
	 * @return the new period of the campaign: from the start date (at the day boundary) for the
	 *         number of weeks, or a month for a monthly campaign; the end is that of its last day
	 */
	public SchedulingPeriod getSchedulingPeriod()
	{
		SchedulingPeriod sp = new SchedulingPeriod();
		sp.setCampaignID(m_campaignID);
		if (m_startDate == null)
		{
			// Without a start date only the campaign ID is set.
			return sp;
		}
		// Only year, month and day are taken, so the time of day comes from the day boundary
		// alone.
		LocalDate start = new LocalDate(m_startDate.get(Calendar.YEAR), m_startDate.get(Calendar.MONTH) + 1,
			m_startDate.get(Calendar.DAY_OF_MONTH));
		// A boundary of 360 makes the period start at 06:00 local time.
		start.add(Calendar.MINUTE, getDayBoundary());
		LocalDate end = new LocalDate(start);
		if (isMonthlyCampaign())
		{
			// A monthly campaign ignores the number of weeks.
			end.add(Calendar.MONTH, 1);
		}
		else
		{
			// Zero or negative weeks give 7 days; 3 weeks give 21 days, ending at the day boundary
			// of the day after the last.
			end.add(Calendar.DAY_OF_YEAR, 7 * Math.max(1, m_numberOfWeeks));
		}
		sp.setStartTimeLocal(start);
		sp.setEndTimeLocal(end);
		Campaign campaign = getCampaign();
		// Without a campaign only the local times are set; the GMT times stay unset.
		if (campaign != null)
		{
			sp.setStartTime(TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(start, campaign.getTimeZone()));
			sp.setEndTime(TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(end, campaign.getTimeZone()));
		}
		return sp;
	}

	// ----------------------------------------------------------------- display

	protected void initializeModel()
	{
		// The form is built once per page model; later calls keep it.
		if (m_isInitialized)
		{
			return;
		}
		super.initializeModel();
		initForm();
	}

	protected void initToolbar()
	{
		m_toolbar.addValidateSubmitTextButton("SP_CREATE_ACTION", i18n(m_bundle, "SP_CREATE"), isAuthorizedToConfigure());
		m_toolbar.addSubmitTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_CANCEL"));
	}

	protected boolean isAuthorizedToConfigure()
	{
		// Either right is enough.
		return m_context.getUser().isAuthorized("FS.CREATECAMPAIGN") || m_context.getUser().isAuthorized("FS.CONFIGURECAMPAIGN");
	}

	/**
	 * The fields of the new period.
	 */
	protected void initForm()
	{
		String startDate = (m_startDate == null) ? ""
			: m_localizer.getDateInputFormatter(TimeZoneUtil.GMT_TIMEZONE).format(m_startDate.getTime());
		m_formPC.addRow(i18n(m_bundle, "CAMPAIGN_SP_START_DATE"), HtmlUtil.makeTextInput(START_DATE_FN, startDate));
		// Monthly campaigns show no week count; it would have no effect on their period.
		if (!isMonthlyCampaign())
		{
			m_formPC.addRow(i18n(m_bundle, "CAMPAIGN_SP_NUMBER_OF_WEEKS"),
				HtmlUtil.makeTextInput(NUMBER_OF_WEEKS_FN, 3, 3, String.valueOf(m_numberOfWeeks)));
		}
		StringBuilder options = new StringBuilder();
		for (int i = 0; i < OPTIONS.length; i++)
		{
			options.append(HtmlUtil.makeRadioInput(INIT_OPTIONS_FN, OPTIONS[i], m_selection == i, false, null))
				.append(escapeHtmlText(i18n(m_bundle, "CAMPAIGN_SP_INIT_" + OPTIONS[i].toUpperCase()))).append("<br>");
		}
		m_formPC.addRow(i18n(m_bundle, "CAMPAIGN_SP_INIT_OPTIONS"), options.toString());
		m_formPC.addRow(i18n(m_bundle, "CAMPAIGN_SP_PREV_PERIOD"),
			HtmlUtil.makeSelectInput(PREV_PERIOD_FN, m_prevPeriodID, getPreviousPeriodOptions()));
		m_formPC.addRow(i18n(m_bundle, "CAMPAIGN_SP_COPY_EMPLOYEE_DATA"), makeCheckBox(COPY_EMPLOYEE_DATA_FN, m_isCopyEmployeeData));
		m_formPC.addRow(i18n(m_bundle, "CAMPAIGN_SP_COPY_PROJECT_DATA"), makeCheckBox(COPY_PROJECT_DATA_FN, m_isCopyProjectData));
		// These hidden fields post the campaign, day boundary and chosen weeks back, so they
		// survive each request.
		addGenericHTML(HtmlUtil.makeHiddenInput(CAMPAIGN_ID_FN, (m_campaignID == null) ? "" : m_campaignID.toString()));
		// Once posted, this value wins over the campaign's own boundary in getDayBoundary.
		addGenericHTML(HtmlUtil.makeHiddenInput(DAY_BOUNDARY_FN, getDayBoundary()));
		addGenericHTML(HtmlUtil.makeHiddenInput(SELECTED_HOO_ID_FN, m_selectedHooIDs));
	}

	/**
	 * A check box whose state is posted in a hidden field of the name ("true" or "false").
	 */
	private String makeCheckBox(String name, boolean isChecked)
	{
		// Browsers post nothing for an unchecked box, so the box copies its state into a hidden
		// field of the name, and that field is what extractParameters reads.
		return HtmlUtil.makeChkBoxInput("bChk_" + name, "true", "this.form.elements['" + name + "'].value = this.checked;",
			isChecked, !isAuthorizedToConfigure()) + HtmlUtil.makeHiddenInput(name, isChecked);
	}

	/**
	 * @return the periods of the campaign the new one may be copied from, latest first
	 */
	private Collection<StringsPair> getPreviousPeriodOptions()
	{
		List<StringsPair> options = new ArrayList<StringsPair>();
		Campaign campaign = getCampaign();
		if (campaign == null)
		{
			return options;
		}
		try
		{
			List<SchedulingPeriod> sps = new ArrayList<SchedulingPeriod>(
				CampaignModelHandler.getSchedulingPeriods(m_context, m_campaignID, null, null));
			// Walks the handler's list backwards, giving the reversed order.
			for (int i = sps.size() - 1; i >= 0; i--)
			{
				SchedulingPeriod sp = sps.get(i);
				options.add(new StringsPair(sp.getID().toString(),
					SchedulingPeriodUtil.getSPDisplay(sp, m_localizer, campaign.getTimeZone())));
			}
		}
		catch (Exception ex)
		{
			// On failure the options gathered so far are returned.
			handleUnableToLoadDataError(log, ex);
		}
		return options;
	}
}
