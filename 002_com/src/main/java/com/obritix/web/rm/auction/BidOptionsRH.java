/*
 * Adds three sort actions to the base bid-options handler and passes every other action to it.
 * Each sort action builds a BidOptionsPM from the request parameters, registers it as the page
 * model and records the sort type. getPageModel is overridden so that the base handler's
 * preference actions also get a model filled from the request and registered on the context.
 */
package com.obritix.web.rm.auction;

import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class BidOptionsRH extends BaseBidOptionsRH {

	public void processCustomRequest(RequestContext context)
			throws WebException {
		if(isAction(context, "sortByStart")) {
			processSortBy(context, "sortByStart");
		} else if(isAction(context, "sortByEnd")) {
			processSortBy(context, "sortByEnd");
		} else if(isAction(context, "sortByLength")) {
			processSortBy(context, "sortByLength");
		} else{
			super.processCustomRequest(context);
		}		
		
	}
	
	/**
	 * The sort type stored on the model is the action name itself, for example "sortByEnd".
	 */
	private static void processSortBy(RequestContext context, String sortType) {
		BidOptionsPM model = new BidOptionsPM(context);
		model.extractParameters(context.getRequest());
        context.setPageModel(model);
		model.setSortType(sortType);
	}
	
	/**
	 * Unlike the base version, request parameters are extracted and the model is set on the
	 * context before it is returned.
	 */
	public WorkpanePageModel getPageModel(RequestContext context) {
		BidOptionsPM model = new BidOptionsPM(context);
		model.extractParameters(context.getRequest());
        context.setPageModel(model);
        return model;		
	}
}
