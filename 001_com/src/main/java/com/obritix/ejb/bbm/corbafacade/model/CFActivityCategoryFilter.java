/*
 * Filter facade for activity categories: both convert overloads build an empty target of the
 * opposite type and let CFFilter.convert copy the shared filter state into it.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.activity.model.ActivityCategoryFilter;

public class CFActivityCategoryFilter extends CFFilter
{
	private static final long serialVersionUID = 1L;
	public CFActivityCategoryFilter (){
		super();
	}

	public static CFActivityCategoryFilter convert (ActivityCategoryFilter from){
		CFActivityCategoryFilter to = new CFActivityCategoryFilter ();
		// The cast requires CFFilter.convert to return an object of this type.
		to = (CFActivityCategoryFilter)CFFilter.convert(from, to);

		return to;
	}

	public static ActivityCategoryFilter convert (CFActivityCategoryFilter from){
		ActivityCategoryFilter to = new ActivityCategoryFilter ();
		to = (ActivityCategoryFilter)CFFilter.convert(from, to);

		return to;
	}

}
