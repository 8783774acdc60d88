/*
 * Contract for a queue model that exposes an FTE requirements cube and its load state, edit
 * permission and the media kinds in its selection. As a time series listener, it reacts to edits
 * of that data.
 */
package com.calbeno.web.fs.swing.optimization.fterequirements.model;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.calbeno.web.core.swing.model.ITimeSeriesChangeListener;
import com.calbeno.web.fs.swing.optimization.IQueueModel;

public interface IFteRequirementsQueueModel extends IQueueModel, ITimeSeriesChangeListener {

	/**
	 * May load the data on first call and may throw while doing so.
	 */
	public RequireTraceCube getFteRequirements() throws BbmTimeSeriesException;
	
	public boolean hasFteRequirementsDataLoaded();
	/***
	 * Restore FTE requirements for this model 
	 */
	public void restoreFteRequirements();

	public boolean isReadOnly();
	
	public void setReadOnly(boolean readOnly);

	public boolean isManualFteRequirementsMode();
	public boolean hasDataDuringOffHours();
	public boolean isProjectMediaContainedInSelection(); // returns true if there is a project media in the selection
	public boolean hasOnlyOneQueue();
	public boolean isImmediateMediaContainedInSelection();
}
