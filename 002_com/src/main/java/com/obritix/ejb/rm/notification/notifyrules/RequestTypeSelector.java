/*
 * Supplies the options for a rule selector named "rulerequesttype", matched without regard to
 * case, as ID and localized-name pairs, and also a static map from option value to request-type
 * string. Both walk the nested enum and drop any entry whose license key is set but not licensed.
 * A null or empty key counts as licensed, and a license check that throws is logged and counted as
 * unlicensed. The map is built on the first call and cached in a static field, so the license
 * state at that moment fixes its contents.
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

public class RequestTypeSelector implements SelectorOptions
{
	private static final Category m_cat = Log.initCategory(RequestTypeSelector.class.getName());
	
	private Localizer localizer;
	
	// singleton object
	private static Map<Integer, String> REQUESTTYPE_VALIDVALUES_MAP = null;
	
	@Override
	@SuppressWarnings({"unchecked"})
	public Collection getSelectorOptions(String selectorName, XmlRule rule) throws Exception 
	{
		// Lowercasing makes the match case-insensitive; a null selector name throws here.
		selectorName = selectorName.toLowerCase();
		this.ensureLocalizer();
		
		ArrayList<IDStringPair> options = new ArrayList<IDStringPair>();
		// Any other selector name yields an empty list rather than null.
		if("rulerequesttype".equals(selectorName))
		{
			for(RequestType aType : RequestType.values())
				if(checkLicense(aType.getLicenseRequired()))
					options.add(new IDStringPair(new ID(aType.getOptionValue()), aType.getOptionName(this.localizer)));
		}
		
		return options;
	}
	
	private static boolean checkLicense(String licenseKey)
	{
		if (licenseKey == null || licenseKey.isEmpty())
			return true;
		try
		{
			return CoreManagerFactory.getLicenseManager().isLicensed(licenseKey);
		}
		catch(Exception ex)
		{
			m_cat.error(ex);
			return false;
		}
	}
	
	/**
	 * After the first call the cached map is returned as is. For example, with TOM licensed and
	 * neither SS nor SB licensed, the keys are 0, 3 and 4, mapping to time-off, cust-shift and
	 * flex-time.
	 */
	public static Map<Integer, String> getRequestTypeMap()
	{
		if(REQUESTTYPE_VALIDVALUES_MAP == null)
		{
			REQUESTTYPE_VALIDVALUES_MAP = new HashMap<Integer, String>();
			for (RequestType aType : RequestType.values())
				if (checkLicense(aType.getLicenseRequired()))
					REQUESTTYPE_VALIDVALUES_MAP.put(new Integer(aType.getOptionValue()), aType.getRequestType());
		}
		return REQUESTTYPE_VALIDVALUES_MAP;
	}

	/**
	 * The localizer is fetched once per instance and reused by later calls.
	 */
	private void ensureLocalizer()
	{		
		if(this.localizer == null)
			localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
	}
	
	/**
	 * Each constant holds its option value, the bundle key for its display name in RmEjbBundle,
	 * the request-type string stored in the static map, and its license key. TIME_OFF and
	 * CUSTOM_SHIFT share the TOM key, and FLEX_TIME's empty key means it is always offered.
	 */
	private enum RequestType
	{
		TIME_OFF(0, "TIME_OFF", "time-off", "TOM"),
		SHIFT_SWAP(1, "SHIFT_SWAP", "shift-swap", "SS"),
		SHIFT_BID(2, "SHIFT_BID", "shift-bid", "SB"),
		CUSTOM_SHIFT(3, "CUSTOM_SHIFT", "cust-shift", "TOM"),
		FLEX_TIME(4, "FLEX_TIME", "flex-time", "");

		private final int optionValue;
		private final String bundleKey;
		private final String requestType;
		private final String licenseRequired;
		
		RequestType(int value, String key, String requestType, String licenseRequired)
		{
			optionValue = value;
			bundleKey = key;
			this.requestType = requestType;
			this.licenseRequired = licenseRequired;
		}
		
		public int getOptionValue()
		{
			return optionValue;
		}

		public String getOptionName(Localizer localizer)
		{
			return localizer.i18n("com.obritix.ejb.rm.l10n.RmEjbBundle", bundleKey);
		}
		
		public String getRequestType()
		{	
			return requestType;
		}
		
		String getLicenseRequired()
		{
			return licenseRequired;
		}
	}    
}
