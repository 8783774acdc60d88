package com.obritix.ejb.core.l10n;

import com.obritix.common.l10n.CommonLogBundleKey;

/**
 * Holds the string keys used to look up localized log and exception messages in the core EJB
 * bundle. Every constant value must match an entry in CoreEjbLogBundle.
 */
public interface CoreEjbLogBundleKey extends CommonLogBundleKey
{
    /**
     * The bundle base name is taken from the class name of CoreEjbLogBundle.
     */
    final String BUNDLE_NAME = CoreEjbLogBundle.class.getName();

    /**
     * Same bundle, under the name the session bean base uses.
     */
    final String BUNDLE = BUNDLE_NAME;

    /**
     * Each value is the key under which CoreEjbLogBundle's lookup holds the text, so renaming a
     * key means renaming it in both places.
     */
    public final static String EJB_CREATE_FAILURE = "EJB_CREATE_FAILURE";
    public final static String CORE_OBJECT_NOT_FOUND = "CORE_OBJECT_NOT_FOUND";
    public final static String MAX_STACK_SIZE_REACHED = "MAX_STACK_SIZE_REACHED";
    public final static String CANNOT_ROLLBACK = "CANNOT_ROLLBACK";
    public final static String MULTIUSER_UPDATE = "MULTIUSER_UPDATE";
    /**
     * MULTIUSER_UPDATE_BY and MULTIUSER_PESSIMISTIC_LOCKING take the user as parameter {1}. The
     * other MULTIUSER texts take only the object name as {0}.
     */
    public final static String MULTIUSER_UPDATE_BY = "MULTIUSER_UPDATE_BY";
    public final static String MULTIUSER_DELETE = "MULTIUSER_DELETE";
    public final static String MULTIUSER_PESSIMISTIC_LOCKING = "MULTIUSER_PESSIMISTIC_LOCKING";
    public final static String OBJECT_NAME = "OBJECT_NAME";
}
