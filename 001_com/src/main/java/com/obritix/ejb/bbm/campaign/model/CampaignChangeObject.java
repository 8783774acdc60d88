/*
 * Change value object for campaigns, whose object type list is set to the single type code 0.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.ejb.core.change.model.AbstractChangeValueObject;

public class CampaignChangeObject extends AbstractChangeValueObject
{
  private static final long serialVersionUID = 1L;
  protected void setObjTypes()
  {
    m_ObjTypes = new short[1];
    m_ObjTypes[0] = 0;
  }
}
