/*
 * Builds and parses the comma-separated composite IDs that tag tree rows, such as "s:42,c:7" for
 * scheduling period 42 of campaign 7, and stores such a pair as a user property.
 */
package com.obritix.web.bbm.campaign.selection;

import com.obritix.common.datatypes.ID;
import com.fenlevo.web.uif.system.RequestContext;

public class CampaignSchedulingPeriodSelectionUtil {

	private static final String SELECTED_CAMPAIGN_SP_ID = "SELECTED_CAMPAIGN_SP_ID";

	private static final String PREFIX_DELIM = ":";

	public static final String CAMPAIGN_ID_PREFIX = "c" + PREFIX_DELIM;
	public static final String SP_ID_PREFIX = "s" + PREFIX_DELIM;

	/**
	 * Can extract c or s
	 */
	public static String extractIDs(String compositeIDString, String prefix) {
		// Returns the text after the first colon of every comma part containing the prefix
		// anywhere, comma-joined; "s:42,c:7" with "c:" gives "7", and no matching part gives an
		// empty string.
		if (compositeIDString == null) {
			return null;
		}
		final StringBuffer ret = new StringBuffer();
		final String ids[] = compositeIDString.split(",");
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].indexOf(prefix) > -1) {
				if (ret.length() > 0) {
					ret.append(",");
				}
				ret.append(ids[i].split(":")[1]);
			}
		}
		return ret.toString();
	}

	public static String buildCompositeIDString(ID spID, ID campaignID) {
		String retVal = "";
		// The period part comes first; a null ID drops its part and its comma, so two nulls give
		// an empty string.
		if (spID != null) {
			retVal = retVal + SP_ID_PREFIX + spID.toString();
		}
		if (campaignID != null) {
			if (retVal.length() > 0) {
				retVal = retVal + ",";
			}
			retVal = retVal + CAMPAIGN_ID_PREFIX + campaignID.toString();
		}
		return retVal;
	}
	
	public static void setSelectedAutoCachedCampaignSPID(RequestContext context, ID campaignID, ID spID){
		// The helper takes the period ID first, the reverse of this method's arguments.
		context.setUserProperty(SELECTED_CAMPAIGN_SP_ID, CampaignSchedulingPeriodSelectionUtil.buildCompositeIDString(spID, campaignID));	
	}

}
