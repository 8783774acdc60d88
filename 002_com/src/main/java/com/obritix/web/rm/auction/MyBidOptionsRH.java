/*
 * Request handler for the employee's own bid options page. Each of the three sort actions builds a
 * fresh MyBidOptionsPM from the request parameters, sets it as the context's page model and
 * records the sort type. Other custom actions go to the base handler. Page model requests build
 * the same kind of model without a sort type.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.logging.Category;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class MyBidOptionsRH extends BaseBidOptionsRH {
	 private static final Category LOG = Log.initCategory(MyBidOptionsRH.class.getName());
	
    public MyBidOptionsRH() {
    }
    
    @Override
    public void processCustomRequest(RequestContext context)
            throws WebException {
        // Each action name is passed through unchanged as the sort type.
        if (isAction(context, "sortByStart")) {
            processSortBy(context, "sortByStart");
        }
        else if (isAction(context, "sortByEnd")) {
            processSortBy(context, "sortByEnd");
        }
        else if (isAction(context, "sortByLength")) {
            processSortBy(context, "sortByLength");
        }
        else {
            super.processCustomRequest(context);
        }
    }
    
    private static void processSortBy(RequestContext context, String sortType) {
        MyBidOptionsPM model = new MyBidOptionsPM(context);
        model.extractParameters(context.getRequest());
        context.setPageModel(model);
        // The sort type is applied after the model is set on the context; both calls act on the
        // same instance.
        model.setSortType(sortType);
    }
    
    @Override
    public WorkpanePageModel getPageModel(RequestContext context) {
        // A new model is built for every request, so no state carries over from earlier requests
        // except what the request parameters supply.
        MyBidOptionsPM model = new MyBidOptionsPM(context);
        model.extractParameters(context.getRequest());
        context.setPageModel(model);
        return model;
    }
}
