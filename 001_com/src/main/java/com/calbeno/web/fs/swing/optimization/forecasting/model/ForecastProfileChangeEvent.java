/*
 * Event carrying its source and the list of profiles that changed; getChangedProfiles returns the
 * list reference given to the constructor.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.calbeno.ejb.bbm.forecast.model.Profile;

import java.util.EventObject;
import java.util.List;

public class ForecastProfileChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private List<Profile> changedProfiles;
	
	public ForecastProfileChangeEvent(Object source, List<Profile> changedProfiles) {
		super(source);
		this.changedProfiles = changedProfiles;
	}
	
	public List<Profile> getChangedProfiles() {
		return changedProfiles;
	}
}
