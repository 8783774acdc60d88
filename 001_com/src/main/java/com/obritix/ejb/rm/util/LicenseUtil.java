/*
 * Reports whether named licenses are held: it asks the LicenseManager once per license and caches
 * the answer in a volatile static field for later calls.
 */
package com.obritix.ejb.rm.util;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.core.CoreManagerFactory;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;

public class LicenseUtil {
	
	private static final Category LOGGER = Log.initCategory(LicenseUtil.class.getName());

	private static volatile Boolean hasAdvancedRMLicense;

	private static volatile Boolean hasShiftBiddingLicense;
	private static volatile Boolean hasTimeOffManagerLicense;
	private static volatile Boolean hasShiftSwapLicense;

	// hide ctor
	private LicenseUtil() {
	}

	/**
	 * Double-checked locking: the unsynchronized null test skips the lock once a value is set, and
	 * the second test inside the lock stops concurrent first callers from querying twice.
	 */
	public static boolean isAdvancedRMLicense() {
		if (hasAdvancedRMLicense == null) {
			synchronized (LicenseUtil.class) {
				if (hasAdvancedRMLicense == null) {
					hasAdvancedRMLicense = hasLicense("AdvancedRM");
				}
			}
		}
		return hasAdvancedRMLicense;
	}
	
	public static boolean isAdvancedRMLicenseForValidationByType() {
		return isAdvancedRMLicense();
	}
	
	/**
	 * Returns false regardless of any license.
	 */
	public static boolean isAdvancedRMShiftSwapCalendarInfo() {
		return false;
	}

	public static boolean hasShiftBiddingLicense() {
		if (hasShiftBiddingLicense == null) {
			synchronized (LicenseUtil.class) {
				if (hasShiftBiddingLicense == null) {
					hasShiftBiddingLicense = hasLicense("SB");
				}
			}
		}
		return hasShiftBiddingLicense;
	}
	
	public static boolean hasShiftSwapLicense() {
		if (hasShiftSwapLicense == null) {
			synchronized (LicenseUtil.class) {
				if (hasShiftSwapLicense == null) {
					hasShiftSwapLicense = hasLicense("SS");
				}
			}
		}
		return hasShiftSwapLicense;
	}

	public static boolean hasTimeOffManagerLicense() {
		if (hasTimeOffManagerLicense == null) {
			synchronized (LicenseUtil.class) {
				if (hasTimeOffManagerLicense == null) {
					hasTimeOffManagerLicense = hasLicense("TOM");
				}
			}
		}
		return hasTimeOffManagerLicense;
	}
	

	/**
	 * Any exception is logged and counted as unlicensed, and callers cache that false exactly like
	 * a real answer for the life of the class.
	 */
	private static boolean hasLicense(String licenseKey) {
		try {
			LicenseManager licManager = CoreManagerFactory.getLicenseManager();
			boolean licenseValid = licManager.isLicensed(licenseKey);
			if (!licenseValid) {
				return false;
			}
		} catch (Exception e) {
			LOGGER.l7dError("UNABLE_TO_GET_LICENSE", e);
			return false;
		}
		return true;
	}
}
