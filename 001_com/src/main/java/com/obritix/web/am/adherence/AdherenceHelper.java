package com.obritix.web.am.adherence;

import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.timerecord.model.TimeTrackingEvent;
import com.obritix.ejb.bpx.balance.ejb.BalanceManager;
import com.obritix.ejb.bpx.balance.ejb.UltraQualityProvider;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.profile.model.UserProfile;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.core.user.profile.UserProfileManager;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class AdherenceHelper
{
	/**
	 * Builds the labels for the actual rows of the adherence timeline. The first value always has
	 * a label; the second stays null unless DesktopMonitoring is licensed.
	 */
	public static Pair getActualDisplayNames(RequestContext context)
	{
		Pair namePair = new Pair();
		String actualPrimaryStr = context.getLocalizer().i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "ACTUAL");
		String actualSecondaryStr = null;
		
		// Any failure in the license or config lookups is swallowed, so the labels already set at
		// that point are returned: at worst the generic localized ACTUAL text and a null second
		// label.
		try
		{		
			LicenseManager licManager = CoreManagerFactory.getLicenseManager();
			if (licManager.isLicensed("DesktopMonitoring") || licManager.isLicensed("ACDMonitoring") ) {
				// A configured value overrides the localized default; an empty one falls back to
				// the bundle text just below.
				actualPrimaryStr = BbmManagerFactory.getDBConfigManager().getValue("obritix/am/adherence/primary");
				if ( StringUtil.isEmpty(actualPrimaryStr))
					actualPrimaryStr = context.getLocalizer().i18n("com.obritix.web.am.l10n.AmWebBundle", "ADHERENCE_TIMELINE_PRIMARY");
			}
			if ( licManager.isLicensed("DesktopMonitoring")){
				// The secondary label exists only for desktop monitoring, so ACD-only licensing
				// yields a pair with a null second value.
				actualSecondaryStr = BbmManagerFactory.getDBConfigManager().getValue("obritix/am/adherence/secondary");
				if ( StringUtil.isEmpty(actualSecondaryStr))
					actualSecondaryStr = context.getLocalizer().i18n("com.obritix.web.am.l10n.AmWebBundle", "ADHERENCE_TIMELINE_SECONDARY");
			}
		}catch(Exception ex){
		}
		
		namePair.setFirst(actualPrimaryStr);
		namePair.setSecond(actualSecondaryStr);
		return namePair;
	}
	
	
	/**
	 * Expects each map value to be an ArrayList of TimeTrackingEvent. Returns null, not an empty
	 * map, when there are no events at all, so callers must check for null.
	 */
	public static HashMap getActivityMap(RequestContext context, HashMap trackingEventMap) throws Exception
	{
		// get the TimeTrackingEvents for the dates to display
		Collection mapValues = trackingEventMap.values();
		HashMap activityMap = null;

		// get a collection of all Activity IDs referenced in the tracking events
		ArrayList activityList = new ArrayList();

		Iterator it = mapValues.iterator();
		while(it.hasNext()){
			// for each date...
			ArrayList eventList = (ArrayList)it.next();
			// for each event...
			for(int i = 0; i < eventList.size(); i++){
				TimeTrackingEvent event = (TimeTrackingEvent)eventList.get(i);

				// Deduplicates IDs so the lookup below asks for each activity once. contains on a
				// list is linear, which grows quadratically with many distinct activities.
				if (!activityList.contains(event.getActivityID())){
					// Activity ID not in list yet, so just add it.
					activityList.add(event.getActivityID());
				}
			}
		}

		// Lookup all Activities referenced by the tracking events
		if (activityList != null && activityList.size() > 0){
			// create map of Activities
			activityMap = new HashMap(activityList.size());
			Collection activities = ActivityModelHandler.getActivitiesByIDs(context, activityList);

			// add each Activity to the map
			it = activities.iterator();
			while(it.hasNext()){
				Activity activity = (Activity)it.next();
				// Keyed by activity ID, so events can look up their activity through
				// getActivityID.
				activityMap.put(activity.getID(),activity);
			}
		}
		return activityMap;
	}
	
	//Returns true unless the user has turned off showing unavailable records in the adherence timeline
	public static boolean showUnavailable(RequestContext context){
		UserProfile userProfile = UserProfileManager.getUserProfile(context);
		// A missing property defaults to "false", so records are hidden unless the user turned
		// this on. Any stored value other than "false" (any case) counts as true.
		String show = userProfile.loadProperty("UserShowUnavailable","false");

		if ("false".equalsIgnoreCase(show))
			return false;
		else
			return true;
	}
	
	//Returns the balance manager
	static BalanceManager getQMManager() throws Exception
	{
		return new UltraQualityProvider();
	}


}
