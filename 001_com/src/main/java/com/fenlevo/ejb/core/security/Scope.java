/*
 * Short constants naming the kinds of scope, numbered from UNKNOWN_SCOPE at 0 to ACTIVITY_SCOPE at
 * 8; the interface declares nothing but these values.
 */
package com.fenlevo.ejb.core.security;

public interface Scope {

	public static final short UNKNOWN_SCOPE      = 0;
	public static final short GENERIC_SCOPE      = 1;
	public static final short ORG_SCOPE          = 2;
	public static final short CAMPAIGN_SCOPE     = 3;
	public static final short REPORT_SCOPE       = 4;
	public static final short INSTALLATION_SCOPE = 5;
	public static final short KPI_SCOPE          = 6;
	public static final short GROUP_SCOPE        = 7;
	public static final short ACTIVITY_SCOPE     = 8;

}
