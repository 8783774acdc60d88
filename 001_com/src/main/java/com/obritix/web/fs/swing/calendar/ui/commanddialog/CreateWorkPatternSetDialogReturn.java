/*
 * Holds the outcome of the work-pattern-set dialog: either a bare cancel marker, or the name,
 * description, employee IDs, local start and end dates, the two keep-window flags and a locale.
 * Each constructor fixes the cancel flag itself, and the getters return what was stored.
 */
package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;

import java.util.Collection;
import java.util.Locale;

public class CreateWorkPatternSetDialogReturn implements CommandDialogReturn
{
	protected boolean m_wasCanceled;
	
	private String m_name;
	private String m_description;
	private Collection<ID> m_employees;
	private LocalDate m_startDateLocal;
	private LocalDate m_endDateLocal;
	private boolean m_keepShiftWindows;
	private boolean m_keepShiftActivityWindows;
	private Locale m_locale;

	
	/**
	 * Cancel marker; every other field keeps its Java default, so the getters return null or
	 * false.
	 */
	public CreateWorkPatternSetDialogReturn()
	{
		m_wasCanceled = true;
	}
	
	/**
	 * Has no cancel parameter and always sets the flag false, so a canceled result can come only
	 * from the no-argument constructor.
	 */
	public CreateWorkPatternSetDialogReturn(
			String name, 
			String description, 
			Collection<ID> employees,
			LocalDate startDateLocal, 
			LocalDate endDateLocal,
			
			boolean keepShiftWindows,
			boolean keepShiftActivityWindows,
			Locale locale)
	{
		m_name = name;
		m_description = description;
		// The caller's collection is kept by reference, so later changes to it show through
		// getEmployees.
		m_employees = employees;
		m_startDateLocal = startDateLocal; 
		m_endDateLocal = endDateLocal; 
		
		m_keepShiftWindows = keepShiftWindows;
		m_keepShiftActivityWindows = keepShiftActivityWindows;
		m_locale = locale; 
		
		m_wasCanceled = false;
	}
	
	
	public boolean wasCanceled()
	{
		return m_wasCanceled;
	}
	
	

	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_description;
	}

	public Collection<ID> getEmployees()
	{
		return m_employees;
	}

	public LocalDate getStartDateLocal()
	{
		return m_startDateLocal;
	}

	public LocalDate getEndDateLocal()
	{
		return m_endDateLocal;
	}

	public boolean isKeepShiftWindows()
	{
		return m_keepShiftWindows;
	}

	public boolean isKeepShiftActivityWindows()
	{
		return m_keepShiftActivityWindows;
	}

	public Locale getLocale()
	{
		return m_locale;
	}
	
	

}
