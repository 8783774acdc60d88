package com.obritix.ejb.bbm.xmlrules;

import java.io.Serializable;

/**
 * A rule as its XML set-up form describes it; handed to the SelectorOptions of the form's
 * selector fields so they may narrow their options by the rule being set up.
 */
public class XmlRule implements Serializable
{
	/**
	 * Fixed so that serialized instances stay readable; the class holds no fields.
	 */
	private static final long serialVersionUID = 1L;
}
