/*
 * Routes bid-options requests. Each of the three sort actions builds a fresh BidOptionsPM from the
 * request parameters, registers it on the context and sets its sort type. Plain page requests get
 * the same model without a sort type through getPageModel.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.logging.Category;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class BidOptionsRH extends BaseBidOptionsRH {
	private static final Category LOG=Log.initCategory(BidOptionsRH.class.getName());


	/**
	 * Actions other than the three sort names are ignored here.
	 */
	public  void processCustomRequest(RequestContext aContext) throws WebException {
		if (isAction(aContext,"sortByStart")) { //$NON-NLS-1$
			processSortBy(aContext, "sortByStart"); //$NON-NLS-1$
		} else
		if (isAction(aContext,"sortByEnd")) { //$NON-NLS-1$
			processSortBy(aContext, "sortByEnd"); //$NON-NLS-1$
		} else
		if (isAction(aContext,"sortByLength")) { //$NON-NLS-1$
			processSortBy(aContext, "sortByLength"); //$NON-NLS-1$
		}
	}
	
	/**
	 * The action name itself is passed on as the sort type, so the action names and the sort-type
	 * values must stay identical.
	 */
	private static void processSortBy(RequestContext aContext, String sortType) {
		BidOptionsPM pageModel=new BidOptionsPM(aContext);
		pageModel.extractParameters(aContext.getRequest());
		aContext.setPageModel(pageModel);
		pageModel.setSortType(sortType);
	}
	
	
	public WorkpanePageModel getPageModel(RequestContext aContext) {
		BidOptionsPM pageModel=new BidOptionsPM(aContext);
		pageModel.extractParameters(aContext.getRequest());
		aContext.setPageModel(pageModel);
		return pageModel;
	}
	
}
