/*
 * Filter facade for activities that adds no fields of its own: each convert creates a target of
 * the other type, delegates the copying to CFFilter.convert and casts the result back.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.activity.model.ActivityFilter;

public class CFActivityFilter extends CFFilter
{
	private static final long serialVersionUID = 1L;

	public CFActivityFilter (){
		super();
	}

	public static CFActivityFilter convert (ActivityFilter from){
		CFActivityFilter to = new CFActivityFilter ();
		to = (CFActivityFilter)CFFilter.convert(from, to);

		return to;
	}

	public static ActivityFilter convert (CFActivityFilter from){
		ActivityFilter to = new ActivityFilter ();
		to = (ActivityFilter)CFFilter.convert(from, to);

		return to;
	}

}
