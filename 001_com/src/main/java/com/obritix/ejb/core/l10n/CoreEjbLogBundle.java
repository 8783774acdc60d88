/*
 * Holds the core EJB message texts in one static map keyed by the CoreEjbLogBundleKey names,
 * filled once when the class loads. Each constructor hands the same map to the CommonLogBundle
 * base through initLookup. The placeholders {0} to {3} are filled in order from the message
 * parameters.
 */
package com.obritix.ejb.core.l10n;

import com.obritix.common.l10n.CommonLogBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the message texts of the core EJB layer, keyed by the constants of
 * CoreEjbLogBundleKey. The texts use java.text.MessageFormat syntax.
 */
public class CoreEjbLogBundle extends CommonLogBundle {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every instance; a new key needs a matching CoreEjbLogBundleKey constant.
	 */
	private static Map lookup = new HashMap();
	static {
		lookup.put("EJB_CREATE_FAILURE", "Failure to create EJB {0}");
		lookup.put("CORE_OBJECT_NOT_FOUND", "The object with key {0} was not found.");
		lookup.put("MAX_STACK_SIZE_REACHED", "The method call stack of {0} reached its maximum size of {1}; the oldest call is dropped.");
		lookup.put("CANNOT_ROLLBACK", "The transaction cannot be rolled back.");
		lookup.put("MULTIUSER_UPDATE", "The {0} was changed by another user while you were editing it.");
		lookup.put("MULTIUSER_UPDATE_BY", "The {0} was changed by user {1} while you were editing it.");
		lookup.put("MULTIUSER_DELETE", "The {0} was deleted by another user while you were editing it.");
		lookup.put("MULTIUSER_PESSIMISTIC_LOCKING", "The {0} is locked by user {1} for the period {2} to {3}.");
		lookup.put("OBJECT_NAME", "object");
	}

	public CoreEjbLogBundle() {
		initLookup(lookup);
	}
}
