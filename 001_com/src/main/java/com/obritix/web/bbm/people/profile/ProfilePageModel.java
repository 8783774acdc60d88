package com.obritix.web.bbm.people.profile;

import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Base of the pages of a person's profile.
 */
public abstract class ProfilePageModel extends PageModel
{
	/**
	 * The fields passed to the popup adding people to the optimization profile of a scheduling
	 * period: the selected people.
	 */
	public static final String OPT_POPUP_ARGS = "selectedID";

	/**
	 * Holds no state of its own; the request context is passed straight to the page model.
	 */
	public ProfilePageModel(RequestContext context)
	{
		super(context);
	}
}
