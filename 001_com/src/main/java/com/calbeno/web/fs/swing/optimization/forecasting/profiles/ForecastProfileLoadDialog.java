/*
 * Provides a dialog that lists saved forecast profiles, shows the weeks and strategic weights of
 * the selected one, and lets the user load it onto the current time selection or delete it.
 * createView builds the UI and queues loadData, which fetches every manually saved profile into
 * allForecastProfiles; filterList then copies that master list into the table model, applying the
 * owner and monthly-history filters. Changing the selected row refreshes the profile-weeks table,
 * the strategic-weight table and the Load/Delete button state. The Load command turns the selected
 * ForecastProfile into a Profile and passes it to the handler, and the Delete command removes it
 * from the server, the master list and the table model.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.profiles;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.ejb.bbm.forecast.ProfileComponentUtil;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.web.core.swing.applet.DialogBase;
import com.calbeno.web.core.swing.view.table.TableUtil;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxy;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxyFactory;
import com.fenlevo.ejb.core.security.model.User;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;

@SuppressWarnings("serial")
public final class ForecastProfileLoadDialog extends DialogBase {

	/**
	 * Receives the built Profile in applyForecastProfile along with the time-interval selection
	 * provider.
	 */
	private final IForecastProfileHandler handler;
	private final Queue queue;
	private final TimeContext spTimeContext;
	/**
	 * Captured once in the constructor from the provider; profiles without a start date are
	 * anchored to this week, and later changes to the selection do not update it.
	 */
	private final TimeIntervalAtTime spWeekInterval;

	/**
	 * Unfiltered master list filled by loadData; filterList always works on a copy of it, so the
	 * filters never remove entries from it.
	 */
	private List<ForecastProfile> allForecastProfiles = new ArrayList<>();
	/**
	 * Holds only the filtered subset, so row indexes from forecastProfileSelectionModel refer to
	 * this model and not to allForecastProfiles.
	 */
	private ForecastProfileNameDescTableModel forecastProfileModel;
	private ForecastProfileComponentTableModel forecastProfileComponentModel;
	private ListSelectionModel forecastProfileSelectionModel;
	private CheckBoxFE myProfilesRadioOption;
	private StrategicWeightTableModel strategicWeightTableModel;
	/**
	 * When false, filterList hides every profile that has a monthly component.
	 */
	private final boolean isMonthlyCampaign;

	private final ITimeIntervalSelectionProvider m_timeIntervalSelectionProvider; 

	/**
	 * The names serve both as action command keys in setupButtonStrip and as the ids that
	 * updateToolbarButtonState passes to setToolbarCommandState.
	 */
	private enum ToolbarButtonIdentifiers {
		Load, Delete, Cancel
	}
	
	public ForecastProfileLoadDialog(FormManager formManager,
			IForecastProfileHandler handler, ITimeIntervalSelectionProvider timeIntervalSelectionProvider, Queue queue, TimeContext spTimeContext, boolean isMonthlyCampaign)
					throws HeadlessException {
		super(formManager);
		m_timeIntervalSelectionProvider = timeIntervalSelectionProvider; 
		this.isMonthlyCampaign = isMonthlyCampaign;
		setTitle(formManager
				.getLocalizer()
				.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
						"LOAD_PROFILE"));
		this.handler = handler;
		this.queue = queue;
		this.spTimeContext = spTimeContext;
		// Computed here rather than on use, so the dialog keeps working against the week that held
		// the selection when it was opened.
		this.spWeekInterval = timeIntervalSelectionProvider.getWeekContainingSelectedInterval();
		this.m_hasTitle = true;
		this.m_hasButtonStrip = true;
	}

	/**
	 * Applies loaded profile to the current selection (setting it as the
	 * current profile). Processes any UI user feedback for errors on apply
	 * 
	 * @param forecastProfile the profile to apply
	 */
	private void applyForecastProfile(ForecastProfile forecastProfile) {
		try {
			Profile profile;
			// A profile without a stored start date is placed on spWeekInterval; one with a start
			// date uses the constructor that takes no interval; updateProfileWeeksModel makes the
			// same choice for its preview.
			if (forecastProfile.getStartDate() == null) {
				profile = new Profile(forecastProfile, spWeekInterval, queue, spTimeContext);
			} else {
				profile = new Profile(forecastProfile, queue, spTimeContext);
			}

			handler.applyProfile(m_timeIntervalSelectionProvider, profile);
		} catch (Exception e) {
			m_formManager.printStackTraceToConsole(e);
			m_formManager
					.showError(m_formManager
							.getLocalizer()
							.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
									"AN_ERROR_OCCURED"));
		}
	}

	@SuppressWarnings("hiding")
	@Override
	protected void createView() {
		// Queued with invokeLater rather than run directly; loadData uses forecastProfileModel and
		// myProfilesRadioOption, which are assigned further down in this method.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		});
		Localizer l = m_formManager.getLocalizer();
		JPanel dataPanel = new JPanel();
		dataPanel.setBackground(ColorFactory.BODY_COLOR);
		dataPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.X_AXIS));

		JPanel profileSelectionPanel = new JPanel();
		profileSelectionPanel.setLayout(new BorderLayout());
		dataPanel.add(profileSelectionPanel);

		dataPanel.add(Box.createRigidArea(new Dimension(10, 0)));

		JPanel detailsPanel = new JPanel();
		detailsPanel.setLayout(new BorderLayout());

		JPanel profileWeeksPanel = new JPanel();
		profileWeeksPanel.setLayout(new BorderLayout());
		detailsPanel.add(profileWeeksPanel, BorderLayout.NORTH);

		JPanel strategicWeightPanel = new JPanel(new BorderLayout());
		strategicWeightPanel.setBackground(ColorFactory.BODY_COLOR);
		detailsPanel.add(strategicWeightPanel, BorderLayout.CENTER);

		dataPanel.add(detailsPanel);

		// create filter radio buttons
		myProfilesRadioOption = FormElementFactory.createRadioButton(
				"myProfiles",
				l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
						"MY_PROFILES"));
		myProfilesRadioOption.setBackground(ColorFactory.BODY_COLOR);
		myProfilesRadioOption.setAction(new AbstractAction(
				l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
						"MY_PROFILES")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				filterList(true);
			}
		});

		CheckBoxFE allProfilesRadioOption = FormElementFactory.createRadioButton(
				"allProfiles",
				l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
						"ALL_PROFILES"));
		allProfilesRadioOption.setBackground(ColorFactory.BODY_COLOR);
		allProfilesRadioOption.setAction(new AbstractAction(
				l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
						"ALL_PROFILES")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				filterList(false);
			}
		});
		// With profile security on, the user cannot switch to all profiles and stays on the
		// owner-filtered list; if the security query fails it returns false and the option stays
		// enabled.
		allProfilesRadioOption.setEnabled(!isProfileSecurityEnabled());

		// set up adjacent radio buttons with a group
		myProfilesRadioOption.setSelected(true);
		// The button group keeps the two options exclusive, so exactly one filter mode is active
		// once myProfiles is preselected.
		ButtonGroup bg = new ButtonGroup();
		bg.add(myProfilesRadioOption);
		bg.add(allProfilesRadioOption);

		// combine them in a panel
		JPanel buttonGroupPanel = new JPanel();
		buttonGroupPanel.setLayout(new BoxLayout(buttonGroupPanel,
				BoxLayout.X_AXIS));
		buttonGroupPanel.setBackground(ColorFactory.BODY_COLOR);
		buttonGroupPanel.add(myProfilesRadioOption);
		buttonGroupPanel.add(allProfilesRadioOption);

		// create "show label"
		JLabel profileFilterLabel = FormElementFactory
				.createLabel(
						"filterSelectionLabel",
						l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
								"SHOW_LABEL"));
		profileFilterLabel.setBackground(ColorFactory.BODY_COLOR);
		profileFilterLabel.setLabelFor(buttonGroupPanel);

		JPanel profileFilterPanel = new JPanel();
		profileFilterPanel.setLayout(new BoxLayout(profileFilterPanel,
				BoxLayout.X_AXIS));
		profileFilterPanel.setBackground(ColorFactory.BODY_COLOR);

		// add them to the filter panel, others can add in other conditions...
		profileFilterPanel.add(profileFilterLabel);
		profileFilterPanel.add(buttonGroupPanel);

		profileSelectionPanel.add(profileFilterPanel, BorderLayout.NORTH);

		// create table
		forecastProfileModel = new ForecastProfileNameDescTableModel(l,
				allForecastProfiles);

		// Built on the model before any data arrives; allForecastProfiles is still empty here and
		// is filled later by loadData.
		final Table forecastProfileTable = new Table(m_formManager,
				forecastProfileModel, new DefaultTableColumnModel(),
				0, Table.SetParentSize.No,
				Table.SetMaxWidth.No, Table.CalculateOnChange.No, Table.HideColumnHeader.No,
				Table.EnableCellSelection.No, Table.ShowVerticalLine.No,
				Table.ShowHorizontalLine.No, Table.GetRendererEditorFromModel.No);

		// Stored in a field because getSelectedForecastProfile, updateToolbarButtonState and
		// filterList all read the selection through it.
		forecastProfileSelectionModel = forecastProfileTable
				.getSelectionModel();

		JScrollPane profileTableSP = new JScrollPane(forecastProfileTable);
		forecastProfileTable.getTableHeader().setResizingAllowed(true);

		profileSelectionPanel.add(profileTableSP, BorderLayout.CENTER);

		// filter list since the default radio button apparently doesn't call
		// filter
		filterList(myProfilesRadioOption.isSelected());

		forecastProfileModel.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				forecastProfileTable.repaint();
			}
		});
		// Single selection guarantees that getMinSelectionIndex in getSelectedForecastProfile
		// names the one chosen row.
		forecastProfileTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The listener is added after the initial filterList call, so only later selection changes
		// refresh the weeks, buttons and weights.
		forecastProfileTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent e) {
						updateProfileWeeksModel();
						updateToolbarButtonState();
						updateStrategicWeightTable();
					}
				});

		JLabel profileWeeksLabel = FormElementFactory
				.createLabel(
						"profileWeeksLabel",
						l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
								"PROFILE_WEEKS_LABEL"));
		profileWeeksLabel.setBackground(ColorFactory.BODY_COLOR);
		profileWeeksPanel.add(profileWeeksLabel, BorderLayout.NORTH);

		// Anchored on the start-of-week date found behind the start of spWeekInterval and given
		// the current selected interval plus an empty set.
		forecastProfileComponentModel = new ForecastProfileComponentTableModel(
				l, m_formManager.getTimeZone(), spTimeContext,
				ProfileComponentUtil.findNearestStartOfWeekDateBehindSelectedDate(spWeekInterval.getStartTime(), spTimeContext),
				m_timeIntervalSelectionProvider.getSelectedInterval(), new HashSet<>());
		final Table forecastProfileComponentTable = new Table(m_formManager,forecastProfileComponentModel, 
					new DefaultTableColumnModel(), 0,
					Table.SetParentSize.Yes, Table.SetMaxWidth.No,
					Table.CalculateOnChange.No, Table.HideColumnHeader.No, Table.EnableCellSelection.No,
					Table.ShowVerticalLine.Yes, Table.ShowHorizontalLine.Yes,
					Table.GetRendererEditorFromModel.No);
		forecastProfileComponentModel.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				forecastProfileComponentTable.repaint();
			}
		});
		// Row, column and cell selection are all switched off because this table is a read-only
		// preview of the selected profile.
		forecastProfileComponentTable.setRowSelectionAllowed(false);
		forecastProfileComponentTable.setColumnSelectionAllowed(false);
		forecastProfileComponentTable.setCellSelectionEnabled(false);
		
		TableUtil.packColumns(forecastProfileComponentTable, 2);
		JScrollPane profileComponentSP = new JScrollPane(forecastProfileComponentTable);
		profileWeeksPanel.add(profileComponentSP, BorderLayout.CENTER);

		// component for strategic weights
		JLabel strategicForecastWeightLabel = FormElementFactory.createLabel("strategicWeightLabel",l.i18n(
						"com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle","STRATEGIC_FORECAST_WEIGHT_LABEL"));
		strategicForecastWeightLabel.setBackground(ColorFactory.BODY_COLOR);
		strategicWeightPanel.add(strategicForecastWeightLabel, BorderLayout.NORTH);
		// createStrategicWeightTable assigns strategicWeightTableModel, so the following update
		// call is the first that passes its null check.
		strategicWeightPanel.add(createStrategicWeightTable(), BorderLayout.CENTER);
		// No profile is selected yet, so this sets both weights to 0.
		updateStrategicWeightTable();
		// Minimum, preferred and maximum are all set to the same 350 by 120 size, so the layout
		// cannot stretch or shrink this panel.
		strategicWeightPanel.setMinimumSize(new Dimension(350, 120));
		strategicWeightPanel.setPreferredSize(new Dimension(350, 120));
		strategicWeightPanel.setMaximumSize(new Dimension(350, 120));
		
		m_contentPage.setContent(dataPanel);
		m_contentPage.revalidate();
	}

	/**
	 * Creates an instance of a view component for showing the strategic
	 * weights.
	 * 
	 * @return The view component.
	 */
	private Component createStrategicWeightTable() {
		// Assigned to a field so updateStrategicWeightTable can push new weights into it on each
		// selection change.
		strategicWeightTableModel = new StrategicWeightTableModel(
				m_formManager.getLocalizer());
		Table strategicForecastWeightTable = new Table(
				m_formManager, strategicWeightTableModel, null, 0, Table.SetParentSize.Yes, Table.SetMaxWidth.No,
				Table.CalculateOnChange.No, Table.HideColumnHeader.No, Table.EnableCellSelection.No,Table.ShowVerticalLine.Yes, Table.ShowHorizontalLine.Yes,
				Table.GetRendererEditorFromModel.No);

		strategicForecastWeightTable.setRowSelectionAllowed(false);
		strategicForecastWeightTable.setColumnSelectionAllowed(false);
		strategicForecastWeightTable.setCellSelectionEnabled(false);
		
		TableUtil.packColumns(strategicForecastWeightTable, 2);
		
		return new JScrollPane(strategicForecastWeightTable);
	}

	/**
	 * Updates the data on the table that displays the strategic weights.
	 */
	private void updateStrategicWeightTable() {
		// Guards calls that arrive before createStrategicWeightTable has created the model.
		if (strategicWeightTableModel == null) {
			return;
		}

		ForecastProfile fp = getSelectedForecastProfile();
		if (fp == null) {
			strategicWeightTableModel.setAhtWeight(0);
			strategicWeightTableModel.setVolumeWeight(0);
		} else {
			// Stored weights are divided by 100, so a stored 40 becomes 0.4f, the value handed to
			// formatPercentage in the model.
			strategicWeightTableModel.setAhtWeight(fp.getStrategicAverageHandlingTimeWeight() / 100f);
			strategicWeightTableModel.setVolumeWeight(fp.getStrategicCallVolumeWeight() / 100f);
		}

	}

	/**
	 * Shows the profile entries of the selected forecast profile, or none if
	 * nothing is selected.
	 */
	private void updateProfileWeeksModel() {
		ForecastProfile fp = getSelectedForecastProfile();
		if (fp != null) {
			Profile profile;
			if (fp.getStartDate() == null) {
				profile = new Profile(fp, spWeekInterval, queue, spTimeContext);
			} else {
				profile = new Profile(fp, queue, spTimeContext);
			}
			
			// Replaces the whole entry list on each selection change; when the selection is empty,
			// an empty list clears the preview.
			forecastProfileComponentModel.setProfileEntries(profile.getProfileEntries());
		} else {
			forecastProfileComponentModel.setProfileEntries(new ArrayList<>());
		}

	}

	/**
	 * Detects whether a profile item is selected and otherwise disables some
	 * toolbar buttons
	 */
	private void updateToolbarButtonState() {
		// Guards calls made before createView has assigned the selection model or before the
		// content page exists.
		if (forecastProfileSelectionModel == null || m_contentPage == null)
			return;
		boolean hasSelection = forecastProfileSelectionModel
				.getMinSelectionIndex() != -1;
		// Passes 1 when a row is selected and 2 otherwise, applied identically to Load and Delete;
		// Cancel is not changed here.
		int isEnabled = hasSelection ? 1
				: 2;
		m_contentPage.setToolbarCommandState(
				ToolbarButtonIdentifiers.Load.name(), isEnabled);
		m_contentPage.setToolbarCommandState(
				ToolbarButtonIdentifiers.Delete.name(), isEnabled);
	}

	/**
	 * Rebuilds the table model from a fresh copy of allForecastProfiles, so switching radio
	 * options back and forth restores profiles removed by the other filter.
	 */
	private void filterList(boolean filterByOwner) {
		Collection<ForecastProfile> listToFilter = new ArrayList<>(
				this.allForecastProfiles);
		String userName = null;
		// If filtering by owner and no user is available, userName stays null, and every profile
		// with a non-null creator is dropped.
		if (filterByOwner) {
			User u = m_formManager.getUser();
			if (u != null) {
				userName = u.getUserName();
			}
		}

		// first filter by ones that we own, then filter by profile type
		Iterator<ForecastProfile> iter = listToFilter.iterator();
		while (iter.hasNext()) {
			ForecastProfile fp = iter.next();
			// The continue skips the monthly check for a profile already removed, since the
			// iterator must not remove the same element twice.
			if (filterByOwner && !fp.getCreatedBy().equals(userName)) {
				iter.remove();
				continue;
			}
			// For a non-monthly campaign, one monthly component is enough to hide the whole
			// profile.
			if (!isMonthlyCampaign && doesProfileContainMonthlyHistory(fp)) { 
				iter.remove();
			}
		}

		forecastProfileModel.setForecastProfiles(listToFilter);
		forecastProfileSelectionModel.setSelectionInterval(-1, -1);
	}

	/**
	 * Returns true as soon as any component is monthly; a null or empty component list counts as
	 * no monthly history.
	 */
	static boolean doesProfileContainMonthlyHistory(ForecastProfile fp) {
		if (fp.getProfileComponents() == null || fp.getProfileComponents().size() == 0) {
			return false;
		}
		
		for (ProfileComponent pc : fp.getProfileComponents()) {
			if (pc.isMonthly()) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Does nothing when no row is selected; on a server error the local list and model are left
	 * unchanged, so the row stays visible.
	 */
	private void deleteForecastProfile() {
		ForecastProfile fp = getSelectedForecastProfile();
		if (fp != null) {
			ForecastingServerProxy proxy = ForecastingServerProxyFactory.create(MediaType.UNKNOWN, m_formManager);
			try {
				proxy.deleteForecastProfile(fp.getID());
				// Removed from both the master list and the filtered model, so a later filterList
				// call does not bring the deleted profile back.
				allForecastProfiles.remove(fp);
				forecastProfileModel.removeForecastProfile(fp);
				forecastProfileModel.fireTableDataChanged();
			} catch (BbmException e) {
				m_formManager.printStackTraceToConsole(e);
				m_formManager
						.showError(m_formManager
								.getLocalizer()
								.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
										"AN_ERROR_OCCURED"));
			}
		}
	}

	/**
	 * Asks the server each time it is called; on failure it shows the error and falls back to
	 * false.
	 */
	private boolean isProfileSecurityEnabled() {
		ForecastingServerProxy proxy = ForecastingServerProxyFactory.create(MediaType.UNKNOWN, m_formManager);
		boolean retVal = false;
		try {
			 retVal = proxy.isProfileSecurityEnabled();
		} catch (BbmException e) {
			m_formManager.printStackTraceToConsole(e);
			m_formManager
					.showError(m_formManager
							.getLocalizer()
							.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
									"AN_ERROR_OCCURED"));
		}
		return retVal;
	}

	/**
	 * Appends the server's manually saved profiles to the master list, then re-applies the current
	 * filter so the table shows only what the selected radio option allows.
	 */
	private void loadData() {
		ForecastingServerProxy proxy = ForecastingServerProxyFactory.create(
				MediaType.UNKNOWN, m_formManager);
		try {
			allForecastProfiles.addAll(proxy
					.getManuallySavedForecastProfiles());
			// Sets the full list first, but filterList on the next line immediately replaces it
			// with the filtered copy.
			forecastProfileModel.setForecastProfiles(allForecastProfiles);
			filterList(myProfilesRadioOption.isSelected());
		} catch (BbmException e) {
			m_formManager.printStackTraceToConsole(e);
			m_formManager
					.showError(m_formManager
							.getLocalizer()
							.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
									"AN_ERROR_OCCURED"));
		}
	}

	@Override
	protected void setupButtonStrip() {
		// Registers the Load, Delete and Cancel commands under their enum names, which are the ids
		// updateToolbarButtonState looks up later.
		final Localizer l = m_formManager.getLocalizer();
		m_contentPage
				.addToolbarCommand(
						new AbstractAction(
								l.i18n("com.obritix.web.core.l10n.CoreAppletBundle",
										"LOAD_BUTTON_TEXT")) {
							{
								putValue(
										Action.ACTION_COMMAND_KEY,
										ToolbarButtonIdentifiers.Load.name());
							}

							@Override
							public void actionPerformed(ActionEvent e) {
								// Builds a one-week interval starting at the selection's start,
								// used only to test whether the selection spans more than a week.
								TimeIntervalFactory timeIntervalFactory = new TimeIntervalFactory(m_timeIntervalSelectionProvider.getSelectedInterval()
										.getTimeContext());
								TimeIntervalAtTime weekInterval = new TimeIntervalAtTime(
										m_timeIntervalSelectionProvider.getSelectedInterval().getStartTime(),
										timeIntervalFactory.getOneWeek());
								// The question is asked only for a selection longer than a week,
								// for example two weeks, and loading goes ahead only when
								// askQuestion returns 0; a selection of one week or less loads
								// without asking.
								if (!m_timeIntervalSelectionProvider.getSelectedInterval()
										.isLongerThan(weekInterval)
										|| 0 == m_formManager
												.askQuestion(l.i18n(
														"com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
														"FORECAST_PROFILE_LOAD_CONFIRM_MULTI_WEEK"))) {
									ForecastProfile fp = getSelectedForecastProfile();
									if (fp != null) {
										applyForecastProfile(fp);
										// The dialog closes only when a profile was selected and
										// applied, even if applying reported an error.
										dispose();
									}
								}
							}
						}, 2,
						ToolbarButtonIdentifiers.Load.name());

		m_contentPage
				.addToolbarCommand(
						new AbstractAction(
								l.i18n("com.obritix.web.core.l10n.CoreAppletBundle",
										"DELETE_BUTTON_TEXT")) {
							{
								putValue(
										Action.ACTION_COMMAND_KEY,
										ToolbarButtonIdentifiers.Delete.name());
							}

							@Override
							public void actionPerformed(ActionEvent e) {
								// Deletion runs only when the confirmation returns 0; any other
								// answer leaves the profile in place.
								if (0 == m_formManager
										.askQuestion(l.i18n(
												"com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
												"DELETE_CONFIRMATION"))) {

									deleteForecastProfile();
								}
							}
						}, 2,
						ToolbarButtonIdentifiers.Delete.name());

		m_contentPage
				.addToolbarCommand(
						new AbstractAction(
								l.i18n("com.obritix.web.core.l10n.CoreAppletBundle",
										"CANCEL_BUTTON_TEXT")) {
							{
								putValue(
										Action.ACTION_COMMAND_KEY,
										ToolbarButtonIdentifiers.Cancel.name());
							}

							@Override
							public void actionPerformed(ActionEvent e) {
								dispose();
							}
						}, 1,
						ToolbarButtonIdentifiers.Cancel.name());

		// Sets the initial Load/Delete state for the empty selection, provided the selection model
		// already exists.
		updateToolbarButtonState();
	}

	/**
	 * Retrieves the selected forecast profile, if any
	 * 
	 * @return the selected forecast profile, or null if none selected
	 */
	private ForecastProfile getSelectedForecastProfile() {
		// Returns -1 when nothing is selected; otherwise the index is a row in the filtered model
		// and is looked up there.
		int index = forecastProfileSelectionModel.getMinSelectionIndex();
		if (index == -1)
			return null;
		else
			return forecastProfileModel.getForecastProfileByRowNum(index);
	}

	@Override
	protected void setupTitle() {
		m_contentPage
				.setTitle(m_formManager
						.getLocalizer()
						.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
								"LOAD_PROFILE"));
	}

	/**
	 * Fixed 2x2 table: column 0 shows the localized row labels and column 1 the formatted weight,
	 * with row 0 for volume and row 1 for AHT.
	 */
	private static class StrategicWeightTableModel extends
			AbstractCrosstabTableModel {
		private float volumeWeight;
		private float ahtWeight;
		/**
		 * Fixed length 2, matching m_columnCount, so getColumnName only accepts columns 0 and 1.
		 */
		private String[] colHeaders = new String[2];
		private String[] rowHeaders = new String[2];
		private Localizer localizer;

		public StrategicWeightTableModel(Localizer l) {
			m_rowCount = 2;
			m_columnCount = 2;
			this.colHeaders[0] = l
					.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
							"NAME");
			this.colHeaders[1] = l
					.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
							"WEIGHT");

			this.rowHeaders[0] = l
					.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
							"VOLUME_LABEL");
			this.rowHeaders[1] = l
					.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
							"AHT_LABEL");
			this.localizer = l;
		}

		@Override
		public String getColumnName(int column) {
			return this.colHeaders[column];
		}

		/**
		 * Each setter fires its own data change, so updateStrategicWeightTable, which sets both
		 * weights, triggers two refreshes.
		 */
		public void setVolumeWeight(float volumeWeight) {
			this.volumeWeight = volumeWeight;
			fireTableDataChanged();
		}

		public void setAhtWeight(float ahtWeight) {
			this.ahtWeight = ahtWeight;
			fireTableDataChanged();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return this.rowHeaders[rowIndex];
			}

			// Row 0 reads volumeWeight and any other row reads ahtWeight; a weight of 0.4f is
			// passed to formatPercentage with 0 as its second argument.
			float value = rowIndex == 0 ? this.volumeWeight : this.ahtWeight;
			return this.localizer.formatPercentage(value, 0);
		}
	}
}
