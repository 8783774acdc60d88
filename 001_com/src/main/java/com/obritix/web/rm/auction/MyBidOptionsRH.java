/*
 * Handles requests for the employee's own bid options page by building a MyBidOptionsPM from the
 * request parameters and registering it on the context. Three sort actions build the same model
 * and then set its sort type.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.logging.Category;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class MyBidOptionsRH extends BaseBidOptionsRH
{
  private static final Category LOG = Log.initCategory(MyBidOptionsRH.class.getName());
  
  /**
   * Implementation: add custom actions
   */

  public void processCustomRequest(RequestContext context) throws WebException
  {
    // Any action other than these three names is ignored here and sets no page model.
    if (isAction(context, "sortByStart"))
    {
      processSortBy(context, "sortByStart");
    }
    else if (isAction(context, "sortByEnd"))
    {
      processSortBy(context, "sortByEnd");
    }
    else if (isAction(context, "sortByLength"))
    {
      processSortBy(context, "sortByLength");
    }
  }
  
  private static void processSortBy(RequestContext context, String sortType)
  {
    // The model is built and registered exactly as in getPageModel, and the sort type is applied
    // only after parameters are extracted.
    MyBidOptionsPM model = new MyBidOptionsPM(context);
    model.extractParameters(context.getRequest());
    context.setPageModel(model);
    model.setSortType(sortType);
  }
  
  /****************************
   * Must Define ...
   ****************************/

  public WorkpanePageModel getPageModel(RequestContext context)
  {
    MyBidOptionsPM model = new MyBidOptionsPM(context);
    model.extractParameters(context.getRequest());
    context.setPageModel(model);
    return model;
  }
}
