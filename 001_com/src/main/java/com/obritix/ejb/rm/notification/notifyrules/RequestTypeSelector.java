/*
 * Lists the request types a notification rule may select, keeping only those whose license is
 * installed. Both getSelectorOptions and getRequestTypeMap walk RequestType in declaration order
 * and call checkLicense on each type's license key. The first returns localized ID/label pairs for
 * a selector. The second returns a static map from option value to request-type string.
 */
package com.obritix.ejb.rm.notification.notifyrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.notifyrules.rulecheckers.SelectorOptions;
import com.obritix.ejb.bbm.xmlrules.XmlRule;
import com.obritix.ejb.core.CoreManagerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RequestTypeSelector implements SelectorOptions {

	private static final Category m_cat = Log.initCategory(RequestTypeSelector.class.getName());
	/**
	 * Set on the first getSelectorOptions call through ensureLocalizer and reused afterwards.
	 */
	private Localizer localizer;
	//	Built lazily by getRequestTypeMap().
	private static Map<Integer, String> REQUESTTYPE_VALIDVALUES_MAP = null;
	/* Declaration order is the display order */
	private enum RequestType {
		TIME_OFF		(0,"TIME_OFF","time-off", "TOM"),
		SHIFT_SWAP		(1,"SHIFT_SWAP","shift-swap", "SS"),
		SHIFT_BID		(2,"SHIFT_BID","shift-bid", "SB"), 
		CUSTOM_SHIFT	(3,"CUSTOM_SHIFT","cust-shift", "TOM"), //cust-shift requires TOM too
		FLEX_TIME		(4,"FLEX_TIME","flex-time", "AdvancedRM")
		;
		
		/**
		 * Becomes the ID in each option pair and the key in the request-type map, so the five
		 * values 0 to 4 must stay unique.
		 */
		private final int optionValue;
		private final String bundleKey;
		private final String requestType;
		private final String licenseRequired;
		RequestType(int value, String key, String requestType, String licenseRequired) {
			this.optionValue = value;
			this.bundleKey = key;
			this.requestType = requestType;
			this.licenseRequired = licenseRequired;
		}
		
		public int getOptionValue() { return optionValue; }
		public String getOptionName(Localizer localizer) { 
			return localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", bundleKey); }
		public String getRequestType() { return requestType;}
		public String getLicenseRequired() {return licenseRequired;}
	}


	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.notifyrules.rulecheckers.SelectorOptions#getSelectorOptions(java.lang.String, com.obritix.ejb.bbm.xmlrules.XmlRule)
	 */
	public Collection getSelectorOptions(String selectorName, XmlRule rule) throws Exception {
		
		// Lowercasing makes the selector match case-insensitive; a null selectorName throws here.
		selectorName = selectorName.toLowerCase();
		ensureLocalizer();
		ArrayList<IDStringPair> options = new ArrayList<IDStringPair>();

		//valid options for selector rulerequesttype
		if ("rulerequesttype".equals(selectorName)) {
			// With only the "TOM" license installed, this yields TIME_OFF (0) and CUSTOM_SHIFT
			// (3), in that order.
			for(RequestType aType : RequestType.values()){
				if(checkLicense(aType.getLicenseRequired())){
					options.add(new IDStringPair(new ID(aType.getOptionValue()), aType.getOptionName(localizer)));
				}
			}
		}
		// Any selector name other than "rulerequesttype" yields an empty list, never null.
		return options;
	}
	
	/**
	 * A failing license lookup is logged and counted as not licensed, so that type is left out
	 * instead of the exception reaching the caller.
	 */
	private static boolean checkLicense(String licenseKey) {
		boolean installed = false;
		
		try {
			installed = CoreManagerFactory.getLicenseManager().isLicensed(licenseKey);
		}catch (Exception ex) {
			m_cat.error(ex);
		}
		return installed;
	}
	
	/**
	 * Licenses are checked only when the map is first built; later calls return the same map
	 * instance even if the installed licenses have changed since.
	 */
	public static Map<Integer, String> getRequestTypeMap(){
		/* This map contains validValues for rule creation and run time checking based on what licenses are installed.
		 */
		if(REQUESTTYPE_VALIDVALUES_MAP == null){
			//Built once, on first use
			REQUESTTYPE_VALIDVALUES_MAP = new HashMap<Integer, String>();
			for(RequestType aType : RequestType.values()){		
				if(checkLicense(aType.getLicenseRequired())){
					// The value is the hyphenated request-type string, for example 2 maps to
					// "shift-bid".
					REQUESTTYPE_VALIDVALUES_MAP.put(new Integer(aType.getOptionValue()), aType.getRequestType());	
				}
			}

		}
		return REQUESTTYPE_VALIDVALUES_MAP;
	}
	
	/**
	 * Fetches the default localizer only when none is held yet.
	 */
	private void ensureLocalizer() {
		if (localizer == null) {
			localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
		}
	}


}
