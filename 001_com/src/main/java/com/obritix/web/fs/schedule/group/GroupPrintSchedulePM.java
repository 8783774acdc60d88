/*
 * Page model for printing the group schedule, registered under the "scheduleprint" action with
 * view type VIEW_TYPE_GROUP_PRINT. Its populateList override is empty, so no list rows are built
 * from the data.
 */
package com.obritix.web.fs.schedule.group;

import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.HashMap;

public class GroupPrintSchedulePM extends GroupSchedulePM
{
    public  static final String FORM_ACTION =   "scheduleprint";

    public GroupPrintSchedulePM(RequestContext context)
    {
        super(context, FORM_ACTION, "VIEW_TYPE_GROUP_PRINT", false);
    }
    
    public static PageModel getInstance(RequestContext context) throws Exception
    {
        return (PageModel)getInstance(context, GroupPrintSchedulePM.class);
    }

    @Override
    protected void populateList(HashMap theData) throws Exception
    {
    }    
}
