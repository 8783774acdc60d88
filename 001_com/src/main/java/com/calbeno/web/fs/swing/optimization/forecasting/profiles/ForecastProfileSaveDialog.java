package com.calbeno.web.fs.swing.optimization.forecasting.profiles;

import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.CheckBoxFE;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.LabelFE;
import com.obritix.web.core.swing.form.OptionListFE;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryIntervalType;
import com.calbeno.web.core.swing.applet.DialogBase;
import com.calbeno.web.core.swing.view.ViewUtils;
import com.calbeno.web.fs.swing.optimization.SpringUtilities;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxy;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxyFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfile;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntry;
import com.fenlevo.ejb.core.security.model.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Dialog for saving a Profile. The contents of the dialog allow the
 * user to specify which Start Period (SP) to save the profile to,
 * what name and description to give to the saved Profile and whether
 * it is saved as relative weeks.
 * 
 * The existing Profile names is presented as an editable combo box
 * so the user can select an existing name to override, or type in
 * a new name.
 * 
 * When the save is successful, this dialog will close.  The handler
 * this dialog is constructed with is responsible for saving the profile.
 */
@SuppressWarnings("serial")
public class ForecastProfileSaveDialog extends DialogBase
{
	private CompositeProfileProvider provider;
	private OptionListFE spWeekComboBox;
	private OptionListFE nameComboBox;
	private DefaultComboBoxModel nameListModel;
	private CheckBoxFE relativeCheckbox;
	private JTextArea description;
	private IForecastProfileHandler handler;
	private Collection<ForecastProfile> profiles;

	/**
	 * Creates the dialog.
	 *
	 * @param mgr             FormManager for this session
	 * @param provider        Source of available profile intervals
	 * @param handler         Main handler for this dialog
	 */
	public ForecastProfileSaveDialog(
			FormManager           mgr,
			CompositeProfileProvider provider,
			IForecastProfileHandler  handler) 
	{

		super(mgr);

		m_hasButtonStrip = true;
		setTitle(mgr.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SAVE_PROFILE"));
		m_hasTitle = true;

		m_hasOkButton = false;
		m_hasCancelButton = true;

		this.provider = provider;
		this.handler = handler;

		setPreferredSize(new Dimension(400, 350));
		setResizable(false);
	}

	/**
	 * View creation.
	 */
	protected void createView() {

		try {

			Localizer l = m_formManager.getLocalizer();

			LabelFE weekLabel =
				FormElementFactory.createLabel(
					"weekLabel",
					l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "WEEK_LABEL"));
			weekLabel.setVerticalAlignment(SwingConstants.TOP);
			weekLabel.setBackground(FormElementStyle.PANEL_BACKGROUND);

			LabelFE nameLabel =
				FormElementFactory.createLabel(
					"nameLabel",
					l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "NAME_LABEL"));
			nameLabel.setVerticalAlignment(SwingConstants.TOP);
			nameLabel.setBackground(FormElementStyle.PANEL_BACKGROUND);

			LabelFE descLabel =
				FormElementFactory.createLabel(
					"descLabel",
					l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "DESCRIPTION_LABEL"));
			descLabel.setBackground(FormElementStyle.PANEL_BACKGROUND);
			descLabel.setVerticalAlignment(SwingConstants.TOP);

			relativeCheckbox =
				FormElementFactory.createCheckBox(
					"saveAsRelative",
					l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SAVE_AS_RELATIVE_WEEKS"));

			description = new JTextArea(5, 10);
			// limit the description to 250 characters
			description.setDocument(new PlainDocument() {
				public void insertString (int offset, String str, AttributeSet a)
				throws BadLocationException {
					// This rejects the whole insert rather than truncating it. A paste that would
					// pass 250 characters is dropped entirely, even if part of it would fit.
					if (((getLength()+str.length()) <= 250))
						super.insertString(offset, str, a);
				}
			});
			JScrollPane descSP =
				FormElementFactory.createScrollPane("descriptionSP", description);
			descSP.setBorder(
					BorderFactory.createLineBorder(Color.decode("0x7085A8")));

			Collection<TimeIntervalAtTime> times =
					provider.getAvailableProfileIntervals();
			ArrayList<TimeIntervalAtTime> timesList =
				new ArrayList<TimeIntervalAtTime>(times);
			// Relies on TimeIntervalAtTime's natural ordering. The combo box lists start periods
			// in that order.
			Collections.sort(timesList);
			ArrayList<TimeIntervalOption> timeOptions = 
					new ArrayList<TimeIntervalOption>(timesList.size());
			TimeIntervalAtTime selectedInterval = provider.getSelectedProfileInterval();
			TimeIntervalOption selectedOption = null;
			for(TimeIntervalAtTime tiat : timesList) {
				TimeIntervalOption tio = new TimeIntervalOption(tiat);
				timeOptions.add(tio);
				// Matched with equals, so the provider's selected interval does not have to be the
				// same instance as one in the available list.
				if(tiat.equals(selectedInterval))
					selectedOption = tio;
			}

			DefaultComboBoxModel intervalModel = new DefaultComboBoxModel(timeOptions.toArray());
			// If the selected interval is not among the available ones, no explicit selection is
			// made here.
			if(selectedOption != null)
				intervalModel.setSelectedItem(selectedOption);

			spWeekComboBox =
				FormElementFactory.createOptionList(
						"week",
						intervalModel);
			// Every time the week selection changes, the relative-weeks checkbox is checked again
			// against the new week's history entries.
			spWeekComboBox.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					setIsRelativeValidForSPWeek((TimeIntervalOption)((OptionListFE)event.getSource()).getSelectedItem());
				}
			});
			// The listener does not fire for the initial selection, so the checkbox state is set
			// once here by hand.
			setIsRelativeValidForSPWeek((TimeIntervalOption)spWeekComboBox.getSelectedItem());
			
			nameListModel = new DefaultComboBoxModel(getExistingProfileNames());
			nameComboBox =
				FormElementFactory.createOptionList(
					"name", nameListModel);
			// Editable so the user can type a new name as well as pick an existing one to
			// overwrite.
			nameComboBox.setEditable(true);


			JPanel gridPanel = new JPanel();
			SpringLayout layout = new SpringLayout();
			gridPanel.setLayout(layout);
			gridPanel.add(weekLabel);
			gridPanel.add(spWeekComboBox);
			gridPanel.add(nameLabel);
			gridPanel.add(nameComboBox);
			gridPanel.add(descLabel);
			gridPanel.add(descSP);
			// Three rows of label plus field, with 5-pixel initial offsets and gaps. The six
			// components must be added in row order before this call.
			SpringUtilities.makeCompactGrid(
					gridPanel, 3, 2, 5, 5, 5, 5);

			JPanel contentPanel = new JPanel(new BorderLayout());
			contentPanel.add(gridPanel, BorderLayout.CENTER);
			contentPanel.add(relativeCheckbox, BorderLayout.SOUTH);

			m_contentPage.setContent(contentPanel);
		} catch (BbmException e) {
			// Any failure while building the view leaves the content page unset and only shows a
			// generic error.
			m_formManager.printStackTraceToConsole(e);
			m_formManager.showError(
					m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "AN_ERROR_OCCURED"));
		}
	}

	/**
	 * Gathers the names of the manually saved Forecast Profiles that were
	 * created by the current user.
	 * 
	 * @see ForecastProfile
	 * 
	 * @return an array of Forecast Profile names sorted alphabetically
	 *         for use by the nameComboBox combo box in this dialog
	 * @throws BbmException if gathering the Forecast Profiles fails
	 */
	private String[] getExistingProfileNames() throws BbmException
	{
		ForecastingServerProxy fsp =
				ForecastingServerProxyFactory.create(MediaType.UNKNOWN, m_formManager);
		// Stored in a field as a side effect, although only the names are returned.
		profiles = fsp.getManuallySavedForecastProfiles();
		List<String> retVal = new ArrayList<String>(profiles.size());
		User u = m_formManager.getUser();

		// With no current user the list is empty, so every name counts as new and no overwrite
		// confirmation is asked.
		if(u != null)
		{
			String username = u.getUserName();
			for(ForecastProfile fp : profiles)
			{
				// Only profiles created by the current user are offered. A name that matches
				// another user's profile is treated as new.
				if(fp.getCreatedBy().equals(username))
					retVal.add(fp.getName());
			}
		}
		Collections.sort(retVal);
		return retVal.toArray(new String[retVal.size()]);
	}

	/**
	 * Internal class for associating some information to the actual
	 * TimeIntervalAtTime for the combo boxes
	 */
	private class TimeIntervalOption
	{
		private TimeIntervalAtTime timeIntervalAtTime;
		private String localized;

		public TimeIntervalOption(TimeIntervalAtTime timeIntervalAtTime)
		{
			Localizer localizer = m_formManager.getLocalizer();
			TimeZone tz = m_formManager.getTimeZone();
			this.timeIntervalAtTime = timeIntervalAtTime;
			// The display string is computed once with the session's localizer and time zone and
			// is not refreshed later.
			localized = ViewUtils.getDisplayString(
					this.timeIntervalAtTime, localizer, tz);
		}
		public String toString()
		{
			return localized;
		}
		public TimeIntervalAtTime getTimeIntervalAtTime() {
			return timeIntervalAtTime;
		}
	}

/**
	 * Setup the action bar.
	 */
	protected void setupButtonStrip() 
	{
		Localizer l = m_formManager.getLocalizer();

		m_contentPage.addToolbarCommand(
			new AbstractAction(l.i18n("com.obritix.web.core.l10n.CoreAppletBundle", "SAVE_BUTTON_TEXT")) {
				public void actionPerformed(ActionEvent e) {
					boolean needToShowError = false;
					try {
						TimeIntervalOption spWeekOption =
								(TimeIntervalOption)spWeekComboBox.getSelectedItem();
						String name = null;
						if(spWeekOption != null)
						{
							Object nameItem = nameComboBox.getSelectedItem();
							if(nameItem != null){
								// A name found in the list means an existing profile would be
								// overwritten. Any answer other than the first option (Yes),
								// including closing the prompt, cancels the save.
								if(nameListModel.getIndexOf(nameItem) > -1){
									ResourceBundle bundle = l.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
									Object[] options = {l.i18n(bundle, "YES"), l.i18n(bundle, "NO")};
									if (0 != JOptionPane.showOptionDialog(
											ForecastProfileSaveDialog.this,
											l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
												"CONFIRM_SAVE_PROFILE_WITH_SAME_NAME"),
											null,
											JOptionPane.YES_NO_OPTION,
											JOptionPane.WARNING_MESSAGE,
											null,
											options,
											options[0]))
									{
									    return;
									}
								}
								// A typed value reaches the combo box as a String. toString yields
								// the text as entered.
								name = nameItem.toString();
							}
							// Catches both a null name and an empty one. A name made only of
							// spaces depends on StringUtil.isEmpty.
							if(StringUtil.isEmpty(name))
							{
								JOptionPane.showMessageDialog(
									ForecastProfileSaveDialog.this,
									l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "NAME_IS_REQUIRED"),
									null,
									JOptionPane.ERROR_MESSAGE);
								return;
							}
							TimeIntervalAtTime spWeek = spWeekOption.getTimeIntervalAtTime();
							CompositeProfile profile = 
										provider.getCompositeProfile(spWeek);
							// A set, so a history period shared by several profile entries is
							// passed to the handler only once.
							Collection<ProfileEntryHistoryPeriod> historyWeeks =
									new HashSet<ProfileEntryHistoryPeriod>();
							// A null profile or a missing week selection shows the generic error
							// and leaves the dialog open.
							if(profile == null)
							  needToShowError = true;
							else
							{
								for(CompositeProfileEntry cpe : profile.getProfileEntries()){
									historyWeeks.add(cpe.getHistoryPeriod());
								}

								// now pass the information to the dialog handler
								handler.saveForecastProfile(spWeek,
										historyWeeks,
										name, description.getText(),
										relativeCheckbox.isSelected() ?
										ProfileComponent.Type.Relative :
										ProfileComponent.Type.Absolute);
							}
						}
						else
							needToShowError = true;
						
						// The dialog closes and the success message appears only after the handler
						// has returned without throwing.
						if(!needToShowError){
							closeDialog();
							m_formManager.setPageMessage(
								m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
									"FORECAST_PROFILE_SAVED_SUCCESSFULLY", name));
						}
					} catch (BbmException e1) {
						m_formManager.printStackTraceToConsole(e1);
						// A failed save keeps the dialog open, so the user can try again.
						needToShowError = true;
					}
					if(needToShowError)
						m_formManager.showError(
							m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "AN_ERROR_OCCURED"));
				}
			}, 
			1);
	}

	/**
	 * Setup the Title.
	 */
	protected void setupTitle() {

		m_contentPage.setTitle(
			m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "SAVE_PROFILE"));
	}
	
	/**
	 * Given the option corresponding with the selected start period (SP) week
	 * of the saved Profile, this method will disable the relative week checkbox
	 * if the start period week contains any custom weeks.  Additionally, the
	 * checkbox is set to unchecked so the user does not get confused as to why the
	 * profile is saved in a non-relative manner unsolicited.
	 */
	private void setIsRelativeValidForSPWeek(TimeIntervalOption spWeekOption)
	{
		// With no week selected, or no composite profile for it, the checkbox keeps its current
		// state.
		if(spWeekOption == null)
			return;
		TimeIntervalAtTime spWeek = spWeekOption.getTimeIntervalAtTime();
		CompositeProfile profile = provider.getCompositeProfile(spWeek);
		if(profile == null)
			return;
		boolean isCustomWeekPresent = false;
		for(CompositeProfileEntry cpe : profile.getProfileEntries())
		{
			// A single custom week among the entries is enough to disallow saving as relative
			// weeks.
			if(cpe.getHistoryPeriod().getIntervalType().equals(
					ProfileEntryIntervalType.CustomWeek))
			{
				isCustomWeekPresent = true;
				break;
			}
		}
		if(isCustomWeekPresent)
		{
			relativeCheckbox.setSelected(false);
			relativeCheckbox.setEnabled(false);
		}
		else
			relativeCheckbox.setEnabled(true);
	}
}
