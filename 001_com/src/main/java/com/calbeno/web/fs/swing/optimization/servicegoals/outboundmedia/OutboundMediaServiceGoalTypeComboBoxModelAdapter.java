package com.calbeno.web.fs.swing.optimization.servicegoals.outboundmedia;

import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.obritix.web.core.swing.form.FormManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Orders the values as follows: connects, right party connects.
 * 
 */
public class OutboundMediaServiceGoalTypeComboBoxModelAdapter extends AbstractListModel implements ComboBoxModel
{
	/**
	 * Keyed by localized display text, so two bundle entries that translate to the same string
	 * would collide and the later put wins.
	 */
	private Map<String, ServiceGoalsType> serviceGoalTypeMap = new HashMap<String, ServiceGoalsType>();

	private Object selectedServiceGoalType;
	/**
	 * Holds the combo items in display order; the map above has no order, so this list is the
	 * source for getElementAt and getSize.
	 */
	private ArrayList<String> displayValues = new ArrayList<String>();

	/**
	 * Creates a combo box model.
	 * 
	 */
	public OutboundMediaServiceGoalTypeComboBoxModelAdapter( FormManager mgr )
	{
		// connects
		String connectsDisplayValue = mgr.getLocalizer().i18n(
				"com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle", "CONNECTS" );
		// Each type is registered in the map and the list together; adding one without the other
		// breaks the lookup from selection to type.
		serviceGoalTypeMap.put( connectsDisplayValue, ServiceGoalsType.CONNECTS );
		displayValues.add( connectsDisplayValue );

		// right party connects
		String rpcDisplayValue = mgr.getLocalizer().i18n(
				"com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle", "RIGHT_PARTY_CONNECTS" );
		serviceGoalTypeMap.put( rpcDisplayValue, ServiceGoalsType.RIGHT_PARTY_CONNECTS );
		displayValues.add( rpcDisplayValue );

		/*
		 * Set default selected value to first item.
		 */
		setSelectedItem( displayValues.get( 0 ) );
	}

	/**
	 * 
	 * @see javax.swing.ComboBoxModel#getSelectedItem()
	 */
	@Override
	public Object getSelectedItem()
	{
		// Returns the localized display string, not a ServiceGoalsType; use
		// getSelectedServiceGoalType for the type.
		return selectedServiceGoalType;
	}

	/**
	 * Get selected ServiceGoalsType or null if none selected.
	 * 
	 * @return selected ServiceGoalsType or null if none selected.
	 */
	public ServiceGoalsType getSelectedServiceGoalType()
	{
		if ( getSelectedItem() != null )
		{
			return serviceGoalTypeMap.get( getSelectedItem() );
		}
		else
		{
			return null;
		}
	}

	/**
	 * 
	 * @see javax.swing.ComboBoxModel#setSelectedItem(java.lang.Object)
	 */
	@Override
	public void setSelectedItem( Object anItem )
	{
		// Fires only on a real change, so re-selecting the current item or setting null when
		// nothing is selected sends no event to listeners.
		if ( ( selectedServiceGoalType != null && !selectedServiceGoalType.equals( anItem ) )
				|| selectedServiceGoalType == null && anItem != null )
		{
			selectedServiceGoalType = anItem;
			// An index range of -1, -1 is the Swing convention for a change of the selection
			// rather than of the list contents.
			fireContentsChanged( this, -1, -1 );
		}
	}

	/**
	 * 
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	@Override
	public Object getElementAt( int index )
	{
		return displayValues.get( index );
	}

	/**
	 * 
	 * @see javax.swing.ListModel#getSize()
	 */
	@Override
	public int getSize()
	{
		return displayValues.size();
	}

	/**
	 * Set selected ServiceGoalsType.
	 * 
	 * @param type
	 *            selected ServiceGoalsType to set.
	 */
	public void setSelectedServiceGoalType( ServiceGoalsType type )
	{
		// When no entry matches, including a null type, the selection is left as it was, so the
		// constructor default of connects stays in place.
		for ( String displayValue : serviceGoalTypeMap.keySet() )
		{
			if ( serviceGoalTypeMap.get( displayValue ).equals( type ) )
			{
				setSelectedItem( displayValue );
				return;
			}
		}
	}
}
