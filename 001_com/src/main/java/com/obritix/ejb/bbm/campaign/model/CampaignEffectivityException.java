/*
 * Finder exception type for campaign effectivity that adds no state beyond its base class.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.bbm.base.BbmFinderException;

public class CampaignEffectivityException extends BbmFinderException
{
  private static final long serialVersionUID = 1L;

}
