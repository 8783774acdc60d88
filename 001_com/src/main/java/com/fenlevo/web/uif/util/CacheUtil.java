package com.fenlevo.web.uif.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Stores and reads per-user values either as profile user properties or as request context
 * attributes in CACHE_SCOPE.
 */
public final class CacheUtil
{
        private static int CACHE_SCOPE = RequestContext.SESSION_SCOPE;
        public static final String CACHE_MODE_PROFILE = "profile";
        public static final String CACHE_MODE_SESSION = "session";

        private static final String EMP_NAME_KEY = "EMP_NAME_KEY";
        private static final int EMP_NAME_SCOPE = RequestContext.SESSION_SCOPE;

        private static final String USER_NAME_KEY = "USER_NAME_KEY";
        private static final int USER_NAME_SCOPE = 2;

        private static final String USE_PRE_FILTER_FN = "usePreFilter";
        private static final String PRE_FILTER_KEY = "PRE_FILTER_KEY";

        public static final String SHOW_PHANTOMS_KEY = "SHOW_PHANTOMS_KEY";
        public static final String SHOW_POOLERS_KEY = "SHOW_POOLERS_KEY";

        private static final String USE_SHOW_PHANTOMS_KEY = "USE_SHOW_PHANTOMS_KEY";
        private static final String USE_SHOW_POOLERS_KEY = "USE_SHOW_POOLERS_KEY";

        private static final String PHANTOMS_SPID_KEY = "PHANTOMS_SPID_KEY";

        private static final int PRE_FILTER_SCOPE = 2;

        private CacheUtil() {}

        /**
         * This method deletes the cachedValue that is identified by 'mode' and 'key', only if the value of the caches dvalue
         * equals the parameter 'value'
         * @param context - the request context
         * @param mode - the places where the value is cached , either profile or any other value identified by cacheUtil, 
         * @param key - the unique value that determines the value to return
         * @param value - the value to determine if the cachedvalue should be deleted 
         */
        public static void deleteValueIfCached(RequestContext context, String mode, String key, String value)
        {
                // A missing value means nothing is deleted, so null never reaches the equality
                // test.
                String cachedValue = CacheUtil.getCachedValue(context, mode, key);
                if (cachedValue != null)
                {
                        if (cachedValue.equals(value))
                        {
                                CacheUtil.clearCachedValue(context, mode, key);
                        }
                }
        }

        /**
         * This method is used to remove any cached value from a request context
         * @param context - the request context
         * @param mode - one of CacheUtil.CACHE_MODE_PROFILE or CacheUtil.CACHE_MODE_SESSION , which determines
         *               where the value is removed from
         * @param key - the unique value that determines the value to return
         */
        public static void clearCachedValue(RequestContext context, String mode, String key)
        {

                // Any mode other than CACHE_MODE_PROFILE, including null, falls through to the
                // scoped attribute.
                if(CACHE_MODE_PROFILE.equals(mode))
                {
                        // Writing null through setUserProperty is how a profile value is cleared.
                        context.setUserProperty(key, null, true, true);
                }
                else
                {
                        context.removeAttribute(CACHE_SCOPE, key);
                }
        }

        /**
         * This method is used to lookup a cached value from a request context
         * @param context - the request context
         * @param mode - one of CacheUtil.CACHE_MODE_PROFILE or CacheUtil.CACHE_MODE_SESSION , which determines
         *               where the value is read from
         * @param key - the unique value that determines the value to return
         */
        public static String getCachedValue(RequestContext context, String mode, String key)
        {
                String value = null;
                // Modes are compared constant-first, so a null mode selects the attribute branch
                // instead of throwing.
                if(CACHE_MODE_PROFILE.equals(mode))
                {
                        value = context.getUserProperty(key);
                }
                else
                {
                        // The cast assumes only Strings are stored under this key; anything else
                        // raises ClassCastException.
                        value = (String)context.getAttribute(CACHE_SCOPE, key);
                }
                return value;
        }

        /**
         * This method is used to save a value to a request context.
         * @param context - the request context
         * @param mode - The context in which to save the value. One of, CacheUtil.CACHE_MODE_PROFILE, which saves the
         *               value into the user's profile , and CacheUtil.CACHE_MODE_SESSION which does not save the value
         *               for the next session.
         * @param key - the unique value that determines the value to return
         * @param value - the value to be cached
         */
        public static void setCachedValue(RequestContext context, String mode, String key, String value)
        {
                if(CACHE_MODE_PROFILE.equals(mode))
                {
                        // Goes to the profile, so the value can outlive the session, unlike the
                        // attribute branch.
                        context.setUserProperty(key, value, true, true);
                }
                else
                {
                        context.setAttribute(CACHE_SCOPE, key, value);
                }
        }

        public static void setEmployeeName(RequestContext context, String name)
        {
            context.setAttribute(EMP_NAME_SCOPE, EMP_NAME_KEY, name);
        }

        public static String getEmployeeName(RequestContext context)
        {
            return (String)context.getAttribute(EMP_NAME_SCOPE, EMP_NAME_KEY);
        }

        public static void setUserName(RequestContext context, String name)
        {
            context.setAttribute(USER_NAME_SCOPE, USER_NAME_KEY, name);
        }

        public static String getUserName(RequestContext context)
        {
            return (String)context.getAttribute(USER_NAME_SCOPE, USER_NAME_KEY);
        }

        public static void setPreFilter(RequestContext context, String preFilter)
        {
                // An empty or null filter is ignored and leaves any earlier filter in place; use
                // removePreFilter to clear it.
                if (StringUtil.isEmpty(preFilter))
                        return;

                context.setAttribute(PRE_FILTER_SCOPE, PRE_FILTER_KEY, preFilter);
        }

        public static String getPreFilter(RequestContext context)
        {
                return (String)context.getAttribute(PRE_FILTER_SCOPE, PRE_FILTER_KEY);
        }

        public static void removePreFilter(RequestContext context)
        {
                context.removeAttribute(PRE_FILTER_SCOPE, PRE_FILTER_KEY);
        }

        public static void setShowPhantoms(RequestContext context, boolean showPhantoms)
        {
            // Saved as the text "true" or "false" in the user profile.
            context.setUserProperty(SHOW_PHANTOMS_KEY, String.valueOf(showPhantoms), true);
        }

        public static boolean getShowPhantoms(RequestContext context)
        {
            String showPhantom = context.getUserProperty(SHOW_PHANTOMS_KEY);
            // A missing property reads as false, and any text other than "true" ignoring case also
            // reads as false.
            return (showPhantom == null) ? false : Boolean.valueOf(showPhantom).booleanValue();
        }

        public static void setShowPoolers(RequestContext context, boolean showPoolers)
        {
            context.setUserProperty(SHOW_POOLERS_KEY, String.valueOf(showPoolers), true);
        }

        public static boolean getShowPoolers(RequestContext context)
        {
            String attribute = context.getUserProperty(SHOW_POOLERS_KEY);
            return (attribute == null) ? false : Boolean.valueOf(attribute).booleanValue();
        }

        public static void setUseShowPhantoms(RequestContext context, boolean useShowPhantoms)
        {
            // Shares EMP_NAME_SCOPE with the employee name while using its own key.
            context.setAttribute(EMP_NAME_SCOPE, USE_SHOW_PHANTOMS_KEY, new Boolean(useShowPhantoms));
        }

        public static boolean getUseShowPhantoms(RequestContext context)
        {
            // Reads back as false when the attribute was never set.
            Boolean attribute = (Boolean)context.getAttribute(EMP_NAME_SCOPE, USE_SHOW_PHANTOMS_KEY);
            return (attribute == null) ? false : attribute.booleanValue();
        }

        public static void setUseShowPoolers(RequestContext context, boolean useShowPoolers)
        {
            context.setAttribute(EMP_NAME_SCOPE, USE_SHOW_POOLERS_KEY, new Boolean(useShowPoolers));
        }

        public static boolean getUseShowPoolers(RequestContext context)
        {
            Boolean attribute = (Boolean)context.getAttribute(EMP_NAME_SCOPE, USE_SHOW_POOLERS_KEY);
            return (attribute == null) ? false : attribute.booleanValue();
        }

        public static void setPhantomsSPID(RequestContext context, ID spid)
        {
            context.setAttribute(EMP_NAME_SCOPE, PHANTOMS_SPID_KEY, spid);
        }

        public static ID getPhantomsSPID(RequestContext context)
        {
            return (ID)context.getAttribute(EMP_NAME_SCOPE, PHANTOMS_SPID_KEY);
        }

        public static void removePreFilterIfNotInUse(RequestContext context)
        {
                // The pre-filter survives only when the request carries usePreFilter=true, which
                // is what preFilterInUse() emits into the form.
                String sUsePreFilter = context.getParameter(USE_PRE_FILTER_FN);
                if (!"true".equals(sUsePreFilter))
                {
                        removePreFilter(context);
                }
        }


        /**
         * Returns the hidden input that keeps the pre-filter alive on the next submit.
         */
        public static String preFilterInUse()
        {
                return HtmlUtil.makeHiddenInput(USE_PRE_FILTER_FN, "true");
        }

}
