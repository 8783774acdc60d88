/*
 * Carries prebuilt per-recipient XML messages for a request status notification, with one map for
 * email delivery and one for popup delivery. getAllCustomizedMessages picks a map by the
 * delivery's media. It turns each entry into a NotifyMessageInternal placed into the caller's
 * messageMap. isAllMessageCustomized reports every message as customized.
 */
package com.obritix.ejb.rm.notification.rulecheckers;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.notifydelivery.ejb.NotifyMessageMap;
import com.obritix.ejb.bbm.notifydelivery.model.NotifyDeliveryMedia;
import com.obritix.ejb.bbm.notifydelivery.model.NotifyMessageInternal;
import com.obritix.ejb.bbm.notifydelivery.model.NotifyRuleDelivery;
import com.obritix.ejb.bbm.notifyrules.model.ActionDetail;

import java.util.HashMap;
import java.util.Iterator;

import javax.xml.transform.Transformer;

import org.w3c.dom.Element;

public class IntervalBasedRequestStatusChangeActionDetail extends ActionDetail {

	/**
	 * Keys are recipient Strings or IDs, and values are XML Elements turned to text at delivery
	 * time.
	 */
	HashMap m_mapCustomizedeEmailMsg = null;
	HashMap m_mapCustomizedePopupMsg = null;
	/**
	 * Leaves both maps null, so getAllCustomizedMessages returns messageMap unchanged.
	 */
	public IntervalBasedRequestStatusChangeActionDetail(){
		super();
	}
	
	public IntervalBasedRequestStatusChangeActionDetail(HashMap mapCustomizedeEmailMsg, HashMap mapCustomizedePopupMsg){
		super();
		m_mapCustomizedeEmailMsg = mapCustomizedeEmailMsg;
		m_mapCustomizedePopupMsg = mapCustomizedePopupMsg;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		IntervalBasedRequestStatusChangeActionDetail cloned = (IntervalBasedRequestStatusChangeActionDetail)super.clone();
		// The clone shares the same map instances as the original, so changes to a map show in
		// both.
		cloned.m_mapCustomizedeEmailMsg = m_mapCustomizedeEmailMsg;
		cloned.m_mapCustomizedePopupMsg = m_mapCustomizedePopupMsg;
		return cloned;
	}
	
	/**
	 * The new instance has no message maps.
	 */
	public ActionDetail getNewInstance(){
		return new IntervalBasedRequestStatusChangeActionDetail();
	}
	public NotifyMessageMap getAllCustomizedMessages(NotifyMessageMap messageMap, 
			Transformer transformer, NotifyRuleDelivery delivery) throws Exception {
		HashMap mapForDelivery = new HashMap();

		// Any media other than email uses the popup map.
		if(delivery.getDeliveryMediaID().equals(NotifyDeliveryMedia.NOTIFY_DELIVERY_MEDIA_EMAIL_ID)) {
			mapForDelivery = m_mapCustomizedeEmailMsg;
		}
		else {
			mapForDelivery = m_mapCustomizedePopupMsg;
		}

		if (mapForDelivery != null) {
			NotifyMessageInternal msgInternal = null;
			Iterator it = mapForDelivery.keySet().iterator();
			while (it.hasNext()) {
				Object obj = it.next();

				// Any key that is not a String is cast to ID, so keys of another type throw here.
				if (obj instanceof String) {
					msgInternal = new NotifyMessageInternal(obj, 
							xmlToText((Element)mapForDelivery.get(obj)), transformer);
					// An entry already in messageMap under the same key is replaced.
					messageMap.put((String)obj, msgInternal);
				} else {
					ID workResourceID = (ID)obj;
					msgInternal = new NotifyMessageInternal(workResourceID, 
							xmlToText((Element) mapForDelivery.get(workResourceID)), transformer);
					messageMap.put(workResourceID, msgInternal);
				}
			}
		}
		return messageMap;
	}
	
	public boolean isAllMessageCustomized() {
		return true;
	}
}
