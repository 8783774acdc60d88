package com.obritix.ejb.bbm.notifydelivery.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;

/**
 * The ways a notification is delivered (rows of NOTIFYDELIVERYMEDIA).
 */
public class NotifyDeliveryMedia implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Fixed IDs that must match the rows of NOTIFYDELIVERYMEDIA.
	 */
	public static final ID NOTIFY_DELIVERY_MEDIA_EMAIL_ID = new ID(1);
	public static final ID NOTIFY_DELIVERY_MEDIA_POPUP_ID = new ID(2);
}
