package com.obritix.web.fs.schedule.preferences;

import com.fenlevo.web.uif.system.RequestContext;

public class AdvancedSchedulePreferencePM extends SchedulePreferencePM {
	
	public AdvancedSchedulePreferencePM( RequestContext context ) {
		super( context, "VIEW_TYPE_ADVANCED" );
	}
	
	/**
	 * Return an instance of the specific class of Advanced Schedule Preferences page model.
	 */
	public static AdvancedSchedulePreferencePM getInstance( RequestContext context ) {
		AdvancedSchedulePreferencePM model = null;
		if ( context.getPageModel() instanceof AdvancedSchedulePreferencePM ) {
			model = (AdvancedSchedulePreferencePM) context.getPageModel();
		}else {
			model = new AdvancedSchedulePreferencePM( context );
			model.extractParameters( context.getRequest() );
			context.setPageModel( model );
		}
		model.populateModel(context);
		return model;
	}
	
	
	/**
	 * Populate list data. No data to populate for advanced section.
	 */
	protected void loadAndInitData() {}
}
