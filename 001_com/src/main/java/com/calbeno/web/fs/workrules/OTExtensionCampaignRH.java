/*
 * OT extension handler that swaps in the models with isByOrg cleared. It builds a fresh list model
 * per request from the request parameters and gets the form model through getInstance.
 */
package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.system.RequestContext;

public class OTExtensionCampaignRH extends OTExtensionRH
{
  
  @Override
  protected OTExtensionListPM getListPageModel(RequestContext context)
  {
    OTExtensionCampaignListPM pm = new OTExtensionCampaignListPM(context);
    pm.extractParameters(context.getRequest());
    return pm;
  }
  
  @Override
  protected OTExtensionFormPM getFormPageModel(RequestContext context)
  {
    return OTExtensionCampaignFormPM.getInstance(context);
  }

}
