package com.obritix.web.core.user.profile;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.core.profile.model.UserProfile;
import com.obritix.ejb.core.profile.model.UserProfileInterface;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.manager.UserManager;

/**
 * The profiles (preferences) of users for the web core pages. The signed-in user's profile is the
 * one his session keeps (see {@link UserManager}); another user's profile is read from the stored
 * profile as its values are loaded.
 */
public class UserProfileManager
{
	/**
	 * Only static methods, so no instances.
	 */
	private UserProfileManager()
	{
	}

	/**
	 * @return the profile of the signed-in user
	 */
	public static UserProfile getUserProfile(RequestContext context)
	{
		return (UserProfile) getUserManager(context).getUserProfile(context);
	}

	/**
	 * @return the profile of the user: the session's profile when he is the signed-in user
	 */
	public static UserProfile getUserProfile(RequestContext context, ID userID)
	{
		User user = context.getUser();
		// With no signed-in user or no user ID, the profile is built from the stored one.
		if (user != null && user.getID() != null && user.getID().equals(userID))
		{
			UserProfileInterface profile = getUserManager(context).getUserProfile(context);
			// A session profile of another type is not used; a new UserProfile for the ID is made
			// instead.
			if (profile instanceof UserProfile)
			{
				return (UserProfile) profile;
			}
		}
		return new UserProfile(userID);
	}

	/**
	 * Keeps the profile as the signed-in user's profile; its modified values become his persistent
	 * properties.
	 */
	public static void setUserProfile(RequestContext context, UserProfile profile)
	{
		getUserManager(context).setUserProfile(context, profile);
	}

	private static UserManager getUserManager(RequestContext context)
	{
		return context.getSystemManagerFactory().getUserManager();
	}
}
