/*
 * Reuses the personal graph schedule page model for a multi-day graph view, binding its own form
 * action and view-type key and adding a factory for this class.
 */
package com.obritix.web.fs.schedule.group;

import com.obritix.web.fs.schedule.personal.PersonalGraphSchedulePM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class GroupMultidayGraphSchedulePM
	extends PersonalGraphSchedulePM
{
	public static final String FORM_ACTION = "schedulemultidaygraph";

	public GroupMultidayGraphSchedulePM(RequestContext context) 
	{
		super(context, FORM_ACTION, "VIEW_TYPE_MY_GRAPH", true);
	}

	public static PageModel getInstance(RequestContext context) throws Exception
	{
		// Passing this class makes the inherited factory build this subclass rather than the
		// personal graph page model.
		return getInstance(context, GroupMultidayGraphSchedulePM.class);
	}
}
