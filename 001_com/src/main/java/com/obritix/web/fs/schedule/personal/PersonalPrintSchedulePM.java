/*
 * Page model for the personal print view: it hands its own form action and view type to the shared
 * personal-schedule base with no dual list, and builds no list rows from loaded data.
 */
package com.obritix.web.fs.schedule.personal;

import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.HashMap;

public class PersonalPrintSchedulePM extends PersonalSchedulePM
{
	public static final String FORM_ACTION = "myscheduleprint";

	public PersonalPrintSchedulePM(RequestContext context)
	{
		super(context, FORM_ACTION, "VIEW_TYPE_MY_PRINT", false);
	}

	public static PageModel getInstance(RequestContext context) throws Exception
	{
		return getInstance(context, PersonalPrintSchedulePM.class);
	}

	@Override
	protected void populateList(HashMap theData) {} //the print view populates no list
}
