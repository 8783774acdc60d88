package com.obritix.ejb.bbm.notifyrules.rulecheckers;

import com.obritix.ejb.bbm.xmlrules.XmlRule;

import java.util.Collection;

/**
 * Supplies the choices of a selector field of a rule's set-up form.
 */
public interface SelectorOptions
{
	/**
	 * @return the options (IDStringPair) of the named selector, empty when it has none
	 */
	public Collection getSelectorOptions(String selectorName, XmlRule rule) throws Exception;
}
