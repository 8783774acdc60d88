/*
 * Adds strategic forecast weights to the forecast profile view: a toolbar label showing the
 * current volume and AHT weights, and a button that opens SFWeightsDialog. The constructor keeps
 * the data provider and builds a listener that writes the weights chosen in the dialog into the
 * model and refreshes the main pane. The weight label rebuilds its text on each repaint, so
 * setEnabled, modelInitialized and intervalChanged repaint it after the superclass has done its
 * work. Toolbar controls only exist once addCustomToolbarControls has run, which is why the
 * overrides check them for null.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.sfweightsdialog;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.view.ViewUtils;
import com.calbeno.web.fs.swing.optimization.forecasting.view.AddHistoricalWeekAction;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentation;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ForecastProfileEditModelChangeEvent;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ForecastProfileTableModelAdapter;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ForecastProfileView;
import com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector.IHistoricalWeekEventListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * ForecastProfileView with Strategic Forecast Weights functionality.
 * 
 */
public class ForecastProfileWithStrategicForecastView extends ForecastProfileView {
	
	/**
	 * Asked for the tactical and strategic forecasts on each button click, not once up front.
	 */
	private final IStrategicForecastDataProvider m_strategicForecastDataProvider;	
	private final IStrategicForecastWeightsDialogListener m_strategicForecastWeightsDialogListener;

	private JButton m_setSFWeightsButton;
	private JLabel m_strategicDynaLbl;

	public ForecastProfileWithStrategicForecastView(FormManager formManager, ForecastProfileTableModelAdapter model,
			AddHistoricalWeekAction addAction, IHistoricalWeekEventListener historicalWeekListener,
			IStrategicForecastDataProvider strategicForecastDataProvider) {

		super(formManager, model, addAction, historicalWeekListener);

		this.m_strategicForecastDataProvider = strategicForecastDataProvider;

		// One listener instance is handed to every dialog opened; its callback sends the chosen
		// weights to saveSFWeightsToProfiles.
		this.m_strategicForecastWeightsDialogListener = new IStrategicForecastWeightsDialogListener() {

			@Override
			public void strategicForecastWeightChanged(final int newVolumeWeight, final int newAHTWeight) {
				saveSFWeightsToProfiles(newVolumeWeight, newAHTWeight);
			}

		};

	}

	@Override
	protected void addCustomToolbarControls() {
		// displays the weightings applied to strategic data
		StringBuffer weightsLabel = new StringBuffer();
		// Static caption placed before the dynamic weight label.
		weightsLabel.append(m_formManager.getLocalizer().i18n(
				"com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "STRATEGIC_FORECAST_WEIGHT_LABEL"));
		JLabel strategicWtLbl = new JLabel(weightsLabel.toString());
		strategicWtLbl.setFont(ViewUtils.getTableColumnHeaderFont());
		m_toolbar.addLabel(strategicWtLbl, true);
		
		// The text is built inside repaint, so any repaint picks up the model's current weights;
		// the label has no text until repaint is first called.
		m_strategicDynaLbl = new JLabel() {
			/**
			 * Needs updating so that when users profiles are modified 
			 * the label is changed
			 */
			@Override
			public void repaint() {
				
				super.repaint();
				StringBuffer dynamicString = new StringBuffer();
				
				dynamicString.append(m_formManager.getLocalizer().i18n(
						"com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "VOLUME_LABEL")+": ");
				// A weight of -1 is shown as "*", any other value as a percent; for volume 40 and
				// AHT -1 the text reads "<VOLUME_LABEL>: 40%  <AHT_LABEL>: *".
				dynamicString.append(m_model.getStrategicCVWeight()==-1?"*":m_model.getStrategicCVWeight()+"%");
				dynamicString.append("  " +m_formManager.getLocalizer().i18n(
						"com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "AHT_LABEL")+": " );
				dynamicString.append(m_model.getStrategicAHTWeight()==-1?"*":m_model.getStrategicAHTWeight()+"%");
				
				setText(dynamicString.toString());
			}
		};
		
		m_strategicDynaLbl.setFont(ViewUtils.getTableBodyFont());
		m_toolbar.addLabel(m_strategicDynaLbl, true);
		
		// The enabled state of this button is not set here but in setEnabled.
		m_setSFWeightsButton = m_toolbar.addCommand("set SF weights",
						m_formManager.getLocalizer().i18n(
								"com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
								"MODIFY_STRATEGIC_FORECAST_WEIGHT"), 1);
		m_setSFWeightsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// The dialog gets the selected interval, both forecasts and the model's
					// current weights as its starting values; either provider call may throw
					// BbmException.
					SFWeightsDialog dialog = new SFWeightsDialog(
							m_formManager, 
							m_model.getSelectedTimeInterval(), 
							m_strategicForecastDataProvider.getTacticalForecast(),   
							m_strategicForecastDataProvider.getStrategicForecast(),
							m_model.getStrategicCVWeight(),
							m_model.getStrategicAHTWeight(),
							m_strategicForecastWeightsDialogListener);
					dialog.setVisible(true);
				} catch (BbmException ex) {
					ex.printStackTrace();
				}
				
				
			}
		});
	
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		
		// Null until addCustomToolbarControls has created it.
		if (m_strategicDynaLbl != null) {
			m_strategicDynaLbl.repaint();
		}
		
		//weights can only be changed when SF is enabled and the model is editable
		if (m_setSFWeightsButton != null) {
			m_setSFWeightsButton.setEnabled(m_model.isSFEnabled() && !m_model.isReadOnly());
		}
	}
	
	@Override
	public void modelInitialized(List<CompositeProfileEntryRepresentation> entries) {
		super.modelInitialized(entries);
		
		if (m_strategicDynaLbl != null) {
			m_strategicDynaLbl.repaint();
		}
		
		// The main pane is refreshed only after the superclass has taken in the new entries.
		refreshMainPane();
	}

	@Override
	public void intervalChanged(final ForecastProfileEditModelChangeEvent event) {
		
		super.intervalChanged(event);
		
		if (m_strategicDynaLbl != null) {
			m_strategicDynaLbl.repaint();
		}
		
	}
	
	/**
	 * Saves the Strategic Forecast weight selected to all the exceptional and non exceptional profiles
	 * 
	 * @param cvWeight the Strategic Forecast volume weight selected
	 * @param ahtWeight the Strategic Forecast AHT weight selected 
	 */
	private void saveSFWeightsToProfiles(final int cvWeight, final int ahtWeight) {

		// Both weights are set before the single refresh, so the pane is redrawn once with both
		// new values.
		m_model.setStrategicCVWeight(cvWeight);
		m_model.setStrategicAHTWeight(ahtWeight);

		refreshMainPane();
	}

	
	
}
