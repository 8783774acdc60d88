package com.obritix.ejb.bbm.notifyrules.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * A kind of notify rule (a row of NOTIFYRULETEMPLATE). The constants name the templates whose
 * checkers tell them apart.
 */
public class NotifyRuleTemplate implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final ID NOTIFY_TEMPLATE_PULSEACTUALVSFORECAST_ID = new ID(-5001);
	public static final ID NOTIFY_TEMPLATE_PULSEACTUALVSSERVICEGOAL_ID = new ID(-5002);
	public static final ID NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ID = new ID(-5003);
	public static final ID NOTIFY_TEMPLATE_PULSEACTUALOUTOFRANGE_ORG_ID = new ID(-5004);
}
