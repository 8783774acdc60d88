package com.fenlevo.ejb.core.licensing.ejb;

import com.obritix.common.logging.Category;
import com.obritix.common.util.IOUtil;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.fenlevo.common.licensing.InvalidLicenseException;
import com.fenlevo.common.licensing.LicensedItem;
import com.fenlevo.common.licensing.Licenser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import javax.ejb.SessionBean;

/**
 * The LicenseManager session bean: answers from the installed licence, which Licenser reads and
 * checks. The licence is the XML file named by the system property LICENSE_FILE_PROPERTY; its items
 * are signed together with the registration key of the installation, given by the system property
 * REGISTRATION_KEY_PROPERTY. A licence or key that is missing or that Licenser refuses licenses nothing.
 * The licence is read on every call, so an updated licence takes effect at once.
 */
public class LicenseManagerEJB extends SessionEJBBase implements SessionBean
{
	private static final long serialVersionUID = 1L;

	/**
	 * System property naming the licence file.
	 */
	public static final String LICENSE_FILE_PROPERTY = "com.fenlevo.licensing.licenseFile";

	/**
	 * System property holding the registration key of the installation.
	 */
	public static final String REGISTRATION_KEY_PROPERTY = "com.fenlevo.licensing.registrationKey";

	private static final Category m_cat = Log.initCategory(LicenseManagerEJB.class.getName());

	public LicenseManagerEJB()
	{
		super.init(LicenseManagerEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * Returns true when the licence holds a valid (signed, not expired) item of that name.
	 */
	public boolean isLicensed(String licensedItemName)
	{
		methodStart("isLicensed", licensedItemName);
		try {
			Licenser licenser = readLicense();
			// Without a licence the answer is false, never an exception. The name must match
			// exactly.
			return licenser != null && licenser.getValidLicensedItemNameSet().contains(licensedItemName);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Returns the top items of the licence that have not expired; empty without a valid licence.
	 */
	public Collection getValidLicensedItems()
	{
		methodStart("getValidLicensedItems");
		try {
			Licenser licenser = readLicense();
			if (licenser == null) {
				// Immutable shared list: callers can not add to it.
				return Collections.EMPTY_LIST;
			}
			Collection result = new ArrayList();
			// One instant for all items, so every item is judged against the same time.
			Date now = new Date();
			for (Iterator it = licenser.getLicensedItems().iterator(); it.hasNext();) {
				LicensedItem item = (LicensedItem) it.next();
				if (!item.isExpired(now)) {
					result.add(item);
				}
			}
			return result;
		} finally {
			methodFinish();
		}
	}

	/**
	 * Reads and checks the licence; null when there is none or it is refused (logged).
	 */
	private Licenser readLicense()
	{
		// Read on every call, so a changed property or file takes effect without a restart.
		String file = System.getProperty(LICENSE_FILE_PROPERTY);
		try {
			if (file == null) {
				// Missing settings are thrown so that they take the same logged path to null as a
				// refused licence.
				throw new InvalidLicenseException("no licence file (system property " + LICENSE_FILE_PROPERTY + ")");
			}
			String registrationKey = System.getProperty(REGISTRATION_KEY_PROPERTY);
			if (registrationKey == null) {
				throw new InvalidLicenseException("no registration key (system property " + REGISTRATION_KEY_PROPERTY + ")");
			}
			String licenseXML = IOUtil.readTextFile(new File(file));
			return new Licenser(licenseXML, registrationKey);
		} catch (Exception e) {
			// Every failure, including an unreadable file, ends in null: nothing is licensed, and
			// no exception reaches the caller.
			m_cat.error("The licence is not valid, nothing is licensed", e);
			return null;
		}
	}
}
