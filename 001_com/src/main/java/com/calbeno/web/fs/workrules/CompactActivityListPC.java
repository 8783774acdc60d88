/*
 * A compact activity list whose rows are re-sorted by the name column, ascending and locale-aware,
 * right after the base class initializes them. Because the sort runs inside init, rows come out in
 * name order whatever order the activities were passed in.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.web.bbm.activity.ActivityListPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;

import java.util.Collection;

/**
 * Compact extension of ActivityListPC.
 * Always sorts by name.
 */
public class CompactActivityListPC extends ActivityListPC
{

  private static final long serialVersionUID = 1L;

  /**
   * Constructor.
   */
  public CompactActivityListPC(RequestContext context, String compId, Collection<Activity> activities)
  {
    super(context, compId, activities);
  }

  /**
   * @see com.obritix.web.bbm.activity.ActivityListPC#isFullList()
   */
  @Override
  protected boolean isFullList()
  {
    // Reports the list as not full, so the base class treats it as compact.
    return false;
  }
 
  
  @Override
  protected void init(RequestContext context, String compId, Collection<Activity> activities)
  {
    super.init(context, compId, activities);
    // Sorts ascending on the name column with the context's localizer, after base init has filled
    // the list model.
    SortUtil.sort(this.getListModel(), this.getHeader().getColumnIndexByName(getNameColumnIdentifier()), true, m_context.getLocalizer());
  }  
  

}
