package com.fenlevo.web.uif.system.cache;

import com.obritix.ejb.core.CoreManagerFactory;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The signed-in user as his session keeps him: the {@link User} (with his rights), his name and
 * the seal the sign-in gave him, from which tokens for the back-end services are made.
 */
public class UserCacheManager
{
	/** Session attribute holding the seal the sign-in gave the user. */
	public static final String USER_SEAL_KEY = "UserSeal";

	/**
	 * This is made when the class loads. It keeps no state, so one instance serves all sessions.
	 */
	private static final UserCacheManager s_instance = new UserCacheManager();

	private UserCacheManager()
	{
	}

	public static UserCacheManager getInstance()
	{
		return s_instance;
	}

	/**
	 * @return the name of the signed-in user, or null when no one is signed in
	 */
	public String getCachedUserName(RequestContext context)
	{
		return context.getUserName();
	}

	/**
	 * @return the seal the sign-in gave the user, or null when it gave none
	 */
	public String getCachedUserSeal(RequestContext context)
	{
		// The cast requires the attribute to be a String. No session is created when there is
		// none.
		return (String) context.getAttribute(RequestContext.SESSION_SCOPE, USER_SEAL_KEY);
	}

	/**
	 * Reads the signed-in user again (e.g. after his scopes changed) and keeps the new one in his
	 * session.
	 */
	public void refreshCachedUser(RequestContext context) throws Exception
	{
		User user = context.getUser();
		if (user == null)
		{
			return;
		}
		// The user is read through the user manager of his current what-if mode.
		User fresh = CoreManagerFactory.getUserManager(context.isInWhatIfMode()).getUserByID(user.getID());
		// When no user is found, or the lookup throws, the session keeps the old user.
		if (fresh != null)
		{
			context.setAttribute(RequestContext.SESSION_SCOPE, RequestContext.USER_KEY, fresh);
		}
	}
}
