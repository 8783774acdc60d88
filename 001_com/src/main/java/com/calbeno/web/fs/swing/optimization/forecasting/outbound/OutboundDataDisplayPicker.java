/*
 * Binds a three-entry combo box to an OutboundDataDisplayModel in both directions: picking an
 * entry writes the model, and model changes move the selection. Two flags break the loop, since
 * each direction triggers the other's callback. Combo indices map 0 to
 * ConnectsAndRightPartyConnectsTogether, 1 to ConnectsOnly and 2 to RightPartyConnectsOnly, and
 * createComboBoxModel, setSelectedItemInCombo and translateComboSelectionToDisplay must keep that
 * order in step.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.OptionListFE;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public class OutboundDataDisplayPicker extends OptionListFE
	implements IOutboundDataDisplayListener
{	
	private static final long serialVersionUID = -8330757090098346171L;
	private final OutboundDataDisplayModel m_model;
	private boolean m_reactingToModelChange;
	private boolean m_reactingToUIChange;
	
	public OutboundDataDisplayPicker( FormManager formManager, OutboundDataDisplayModel model )
	{
		super( "displayPicker", createComboBoxModel( formManager ) );  //$NON-NLS-1$
		m_model = model;
		//set to current value of model
		m_model.addListener( this );
		// Syncing before the item listener is added means the initial selection is not written
		// back to the model.
		setSelectedValueFromModel( m_model.getDisplay() );
		//update model
		addItemListener( new ItemListener()
			{
				public void itemStateChanged( ItemEvent e )
				{
					// A change of selection also fires DESELECTED for the old entry; only the
					// SELECTED event is acted on.
					if ( e.getStateChange() == ItemEvent.SELECTED)
					{
						handleSelectedItemChanged();
					}
				}
			});
	}
	
	private static ComboBoxModel createComboBoxModel( FormManager formManager )
	{
		ResourceBundle bundle = formManager.getLocalizer().getBundle( "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle" );
		String[] valueTexts = new String[3];
		valueTexts[0] = formManager.getLocalizer().i18n( bundle, "OUTBOUND_MEDIA_DISPLAY_PICKER_BOTH" ); //$NON-NLS-1$
		valueTexts[1] = formManager.getLocalizer().i18n( bundle, "OUTBOUND_MEDIA_DISPLAY_PICKER_CONNECTS_ONLY" ); //$NON-NLS-1$
		valueTexts[2] = formManager.getLocalizer().i18n( bundle, "OUTBOUND_MEDIA_DISPLAY_PICKER_RIGHT_PARTY_CONNECTS_ONLY" ); //$NON-NLS-1$				
		return new DefaultComboBoxModel( valueTexts );
	}
	
	/**
	 * Example: the user picks index 1, the flag is set, the model becomes ConnectsOnly and calls
	 * displayChanged, which sees the flag and leaves the combo alone.
	 */
	private void handleSelectedItemChanged()
	{		
		if ( !m_reactingToModelChange )
		{
			m_reactingToUIChange = true;
			m_model.setDisplay(translateComboSelectionToDisplay() );
			m_reactingToUIChange = false;
		}
	}
	
	@Override
	public void displayChanged( OutboundDisplayChangedEvent event )
	{		
		if ( !m_reactingToUIChange ) setSelectedValueFromModel( event.getNewValue() );
	}
	
	/**
	 * The flag makes the item event fired by setSelectedIndex return early in
	 * handleSelectedItemChanged, so a model change is not written back.
	 */
	private void setSelectedValueFromModel( OutboundDataDisplay value )
	{
		m_reactingToModelChange = true;
		setSelectedItemInCombo( value );		
		m_reactingToModelChange = false;
	}
	
	private void setSelectedItemInCombo( OutboundDataDisplay display )
	{
		switch ( display )
		{
			case ConnectsAndRightPartyConnectsTogether:  setSelectedIndex( 0 ); break;
			case ConnectsOnly: setSelectedIndex( 1 ); break;
			case RightPartyConnectsOnly:setSelectedIndex( 2 ); break;			
		}
	}
	
	private OutboundDataDisplay translateComboSelectionToDisplay()
	{
		int selectedIndex = getSelectedIndex();
		switch ( selectedIndex )
		{
			case 0: return OutboundDataDisplay.ConnectsAndRightPartyConnectsTogether;
			case 1: return OutboundDataDisplay.ConnectsOnly;
			case 2: return OutboundDataDisplay.RightPartyConnectsOnly;
		}
		// Reached when no entry is selected, that is index -1.
		return OutboundDataDisplay.ConnectsAndRightPartyConnectsTogether;
	}
	
	/**
	 * Detaches the picker from the model it registered with in the constructor.
	 */
	public void dispose()
	{
		m_model.removeListener( this );
	}		
}
