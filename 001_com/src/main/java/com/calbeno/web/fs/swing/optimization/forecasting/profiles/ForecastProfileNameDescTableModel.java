/*
 * Presents forecast profiles as a two-column table of name and description, with column headers
 * localized from the forecasting bundle. The profiles live in an internal linked list that is
 * filled by copying from the constructor or from setForecastProfiles. Removing or replacing
 * profiles fires a table-data-changed event so attached views refresh.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.profiles;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

@SuppressWarnings("serial")
public class ForecastProfileNameDescTableModel extends AbstractCrosstabTableModel 
{
	private LinkedList<ForecastProfile> forecastProfiles;
	private Localizer localizer;
	
	public ForecastProfileNameDescTableModel(Localizer localizer, Collection<ForecastProfile> forecastProfiles)
	{
		this.forecastProfiles = new LinkedList<ForecastProfile>();
		this.localizer = localizer;
		// Copying the elements means later changes to the caller's collection do not alter the
		// rows.
		this.forecastProfiles.addAll(forecastProfiles);
	}
	
	@Override
	public String getColumnName(int column)
	{
		if(column == 0) 
			return localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "NAME");
		else if (column == 1)
			return localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "DESCRIPTION");
		else
			return super.getColumnName(column);
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int getRowCount() 
	{
		return forecastProfiles.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) 
	{
        // A row index outside the list throws IndexOutOfBoundsException.
        ForecastProfile fp = forecastProfiles.get(rowIndex);
        if(fp != null)
        {
        	if (columnIndex == 0)
        		return fp.getName();
        	else if (columnIndex == 1)
        		return fp.getDescription();
        }
        
        // Reached for a null list entry or for any column other than 0 or 1.
        return null;
    }
	
	public ForecastProfile getForecastProfileByRowNum(int rowIndex) 
	{
		return this.forecastProfiles.get(rowIndex);
    }

	public void removeForecastProfile(ForecastProfile forecastProfile)
	{
		// Removes only the first entry equal to the argument, and fires the event only when
		// something was removed.
		if (this.forecastProfiles.remove(forecastProfile))
		{
			this.fireTableDataChanged();
		}
	}
	
	public Collection<ForecastProfile> getForecastProfiles()
	{
		// Returns a read-only view backed by the live list, so later changes show through.
		return Collections.unmodifiableCollection(this.forecastProfiles);
	}
	
	public void setForecastProfiles(Collection<? extends ForecastProfile> forecastProfiles)
	{
		this.forecastProfiles.clear();
		this.forecastProfiles.addAll(forecastProfiles);
		this.fireTableDataChanged();
	}
}
