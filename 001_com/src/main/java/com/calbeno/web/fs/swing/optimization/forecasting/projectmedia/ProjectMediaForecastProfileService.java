/*
 * Profile service for project media: it inherits the volume and AHT forecast handling and adds one
 * call that sends project forecasts, grouped by forecast profile, to the server.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.projectmedia;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.TraceCubeValuesConverterByTimeUnit;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileProject;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxyFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.data.VolumeAndAHTForecastService;

import java.util.Collection;
import java.util.Map;

public class ProjectMediaForecastProfileService extends VolumeAndAHTForecastService{

	public ProjectMediaForecastProfileService(FormManager manager, MediaType mediaType, TraceCubeValuesConverterByTimeUnit traceValuesConverterByTimeUnit){
		super(manager, mediaType, traceValuesConverterByTimeUnit);
	}

	/**
	 * Gets a fresh proxy from the factory for this service's media type and casts it. The media
	 * type given to the constructor must therefore map to a ProjectMediaForecastingServerProxy, or
	 * the cast throws ClassCastException; a BbmException from the save reaches the caller.
	 */
	public void saveProjectForecast(Map<ForecastProfile, Collection<ForecastProfileProject>> projectsByForecastProfile) throws BbmException{
		ProjectMediaForecastingServerProxy projectProxy = (ProjectMediaForecastingServerProxy) ForecastingServerProxyFactory.create(m_mediaType, m_formManager);
		projectProxy.saveProjectForecasts(projectsByForecastProfile);
	}
	
}
