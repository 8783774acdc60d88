package com.fenlevo.ejb.core.security;

import com.fenlevo.ejb.core.security.model.Privilege;

import java.util.Set;

/**
 * Decides whether a privilege is covered by the licence.
 */
public class LicenseChecker
{
	private LicenseChecker()
	{
	}

	/**
	 * A privilege is licensed when the licence holds a valid item named by its licence category.
	 * A privilege without a licence category needs no licence.
	 *
	 * @param priv the privilege
	 * @param licensedItemSet the names of the valid licensed items
	 */
	public static boolean isLicensed(Privilege priv, Set licensedItemSet)
	{
		String category = priv.getLicenseCategory();
		if (category == null || category.trim().length() == 0) {
			return true;
		}
		// The category is trimmed, so " X " matches the item "X". A null set licenses nothing.
		return licensedItemSet != null && licensedItemSet.contains(category.trim());
	}
}
