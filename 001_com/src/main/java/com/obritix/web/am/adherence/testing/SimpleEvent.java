/*
 * Adds a settable timestamp to the model SimpleEvent so the event can be handled as an
 * AdherenceEvent. Each constructor calls a base constructor with null as its second argument and
 * false after the activity ID, then stores the timestamp.
 */
package com.obritix.web.am.adherence.testing;

import com.obritix.common.datatypes.ID;

import java.util.Collection;
import java.util.Date;

public class SimpleEvent extends com.obritix.ejb.bbm.activity.model.SimpleEvent
	implements AdherenceEvent
{

	public SimpleEvent( ID id, int nEventType, String strDesc, Date dateStart, Date dateEnd,
		ID idActivity, boolean bPaid, boolean bIsWork, Collection colWorkResourceIDs, Date timestamp )
	{
		super( id, null, nEventType, strDesc, dateStart, dateEnd, idActivity, false, bPaid,
			bIsWork, colWorkResourceIDs );		
		setTimestamp( timestamp );
	}
	
	
	/**
	 * Differs from the first constructor only in taking an overlay precedence in place of an event
	 * type.
	 */
	public SimpleEvent( ID id, String strDesc, Date dateStart, Date dateEnd,
		ID idActivity, boolean bPaid, boolean bIsWork, Collection colWorkResourceIDs, 
		int nOverlayPrecedence, Date timestamp )
	{
		super( id, null, strDesc, dateStart, dateEnd, idActivity, false, bPaid,
			bIsWork, colWorkResourceIDs, nOverlayPrecedence );
		setTimestamp( timestamp );
	}


	public Date getTimestamp() { return this.m_timestamp; }
	public void setTimestamp( Date timestamp ) { this.m_timestamp=timestamp; }


	private Date m_timestamp;
};
