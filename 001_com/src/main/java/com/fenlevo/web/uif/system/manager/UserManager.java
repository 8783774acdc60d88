package com.fenlevo.web.uif.system.manager;

import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.core.profile.model.UserProfile;
import com.obritix.ejb.core.profile.model.UserProfileInterface;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * The signed-in user's profile (his preferences) and what the web program knows of the user
 * beyond it.
 */
public class UserManager
{
	/** Session attribute holding the user's profile. */
	public static final String USER_PROFILE_KEY = "UserProfile";

	/**
	 * @return the profile of the signed-in user kept in his session; a new one, read from the
	 *         stored profile as its values are loaded, when the session has none yet
	 */
	public UserProfileInterface getUserProfile(RequestContext context)
	{
		UserProfileInterface profile = (UserProfileInterface) context.getAttribute(RequestContext.SESSION_SCOPE, USER_PROFILE_KEY);
		if (profile == null)
		{
			User user = context.getUser();
			// Without a signed-in user the profile is built with a null ID.
			profile = new UserProfile((user == null) ? null : user.getID());
			// Kept in the session so later calls in the same session return this same instance.
			context.setAttribute(RequestContext.SESSION_SCOPE, USER_PROFILE_KEY, profile);
		}
		return profile;
	}

	/**
	 * Keeps the profile as the user's profile and makes the values set as modified the user's
	 * persistent properties.
	 */
	public void setUserProfile(RequestContext context, UserProfileInterface profile)
	{
		context.setAttribute(RequestContext.SESSION_SCOPE, USER_PROFILE_KEY, profile);
		// Only a UserProfile gives its modified properties; any other implementation is stored in
		// the session but nothing is persisted.
		if (profile instanceof UserProfile)
		{
			context.setUserProperties(((UserProfile) profile).getModifiedProperties(), true, false);
		}
	}

	/**
	 * @return the ID of the time zone of the organization the user's employee is assigned to now,
	 *         or null when he has none
	 */
	public String getUserBackupTimeZone(RequestContext context, User user) throws Exception
	{
		// The user must not be null; a user without an employee has no assignments to look at.
		if (user.getEmployeeID() == null)
		{
			return null;
		}
		Date now = new Date();
		for (Iterator it = BbmManagerFactory.getWorkResourceManager(context.isInWhatIfMode())
			.getWRAssignmentsWithTimeZone(user.getEmployeeID()).iterator(); it.hasNext();)
		{
			WorkResourceAssignment assignment = (WorkResourceAssignment) it.next();
			// An assignment without a start counts as started; one starting exactly now has
			// started.
			boolean started = assignment.getStartTime() == null || !assignment.getStartTime().after(now);
			// An assignment without an end never ends; one ending exactly now has ended.
			boolean ended = assignment.getEndTime() != null && !assignment.getEndTime().after(now);
			TimeZone tz = assignment.getStartTimeZone();
			// The first current assignment that carries a time zone wins, in the order the
			// collection returns them.
			if (started && !ended && tz != null)
			{
				return tz.getID();
			}
		}
		return null;
	}
}
