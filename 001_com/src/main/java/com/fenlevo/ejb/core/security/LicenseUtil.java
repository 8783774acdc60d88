package com.fenlevo.ejb.core.security;

import com.obritix.common.logging.Category;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.Log;
import com.fenlevo.common.licensing.LicensedItem;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Access to the licence for code outside the LicenseManager.
 */
public class LicenseUtil
{
	private static final Category m_cat = Log.initCategory(LicenseUtil.class.getName());

	private LicenseUtil()
	{
	}

	/**
	 * Returns the names of the valid licensed items, at any level, as the LicenseManager reads them
	 * from the licence. When the licence can not be read, nothing is licensed: the set is empty.
	 */
	public static Set getValidLicensedItemNameSet()
	{
		Set names = new HashSet();
		try {
			LicenseManager licManager = CoreManagerFactory.getLicenseManager();
			// One Date is used for the whole walk, so every item is judged against the same
			// instant.
			addValidNames(licManager.getValidLicensedItems(), new Date(), names);
		} catch (Exception e) {
			m_cat.error("Unable to read the licensed items", e);
			// A failure part-way through would leave some names in the set. Clearing it keeps the
			// rule that an unreadable licence licenses nothing.
			names.clear();
		}
		return names;
	}

	private static void addValidNames(Collection items, Date now, Set names)
	{
		for (Iterator it = items.iterator(); it.hasNext();) {
			LicensedItem item = (LicensedItem) it.next();
			// An expired item is skipped along with its whole subtree, so its children are left
			// out even when they have not expired.
			if (item.isExpired(now)) {
				continue;
			}
			names.add(item.getName());
			addValidNames(item.getChildren(), now, names);
		}
	}
}
