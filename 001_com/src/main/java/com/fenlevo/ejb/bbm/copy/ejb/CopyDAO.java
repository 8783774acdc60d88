package com.fenlevo.ejb.bbm.copy.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.l10n.BbmEjbBundleKey;

import java.sql.ResultSet;

/**
 * Database access of the copy: finds free names for copies. Every table handled here names its
 * rows in a NAME column.
 */
public class CopyDAO
{
	/**
	 * The bundle of the copy prefix ("Copy of ").
	 */
	public static final String BUNDLE = "com.obritix.ejb.bbm.l10n.BbmEjbBundle";

	private Jdmo m_dmo;

	public CopyDAO()
	{
		this(new Jdmo());
	}

	public CopyDAO(Jdmo dmo)
	{
		m_dmo = dmo;
	}

	public boolean isWhatIfMode()
	{
		return m_dmo.isWhatIf();
	}

	/**
	 * Returns true when no row of the table has the name.
	 */
	public boolean isNameUnique(String sName, String sTableName) throws BbmFinderException
	{
		try {
			// Only sName is bound. sTableName becomes part of the SQL text, so it must be a plain
			// table name.
			JdmoQuery query = m_dmo.createQuery("select 1 from " + sTableName + " where NAME = ?", JdmoQuery.TYPE_PREPARED);
			query.setParString(1, sName);
			JdmoRowset rs = m_dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			try {
				return !rs.next();
			} finally {
				// Closed in finally so the rowset is released even when next() throws.
				rs.close();
			}
		} catch (JdmoException e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Returns a name for the copy that no row of the table has: the localized copy prefix and the
	 * name, then the same with " 1", " 2", ... appended.
	 */
	public String getNewNameForCopiedValueObject(String sName, String sTableName, LocaleContext lc)
		throws BbmFinderException
	{
		// With Integer.MAX_VALUE the room is never smaller than the name, so nothing is shortened.
		return getNewNameForCopiedValueObjectWithLengthLimitation(sName, sTableName, lc, Integer.MAX_VALUE);
	}

	/**
	 * Like getNewNameForCopiedValueObject, but shortens the original name so that the new name
	 * keeps within nMaxLength. When the prefix and number alone are longer, the name is not
	 * shortened and the result is longer than nMaxLength.
	 */
	public String getNewNameForCopiedValueObjectWithLengthLimitation(String sName, String sTableName,
		LocaleContext lc, int nMaxLength) throws BbmFinderException
	{
		String sPrefix = LocalizationManager.getInstance().getLocalizer(lc).i18n(BUNDLE, BbmEjbBundleKey.COPY_PREFIX);
		int nName = 0;
		// Runs one query per candidate and ends only when a free name is found.
		while (true) {
			String sSuffix = nName == 0 ? "" : " " + nName;
			String sBase = sName;
			// Example: limit 20, prefix "Copy of " (8) and name "Weekend shifts" (14). The first
			// try is "Copy of Weekend shif". With " 1" the name is cut to 10, giving "Copy of
			// Weekend sh 1".
			int nRoom = nMaxLength - sPrefix.length() - sSuffix.length();
			// A negative room means the prefix and number alone exceed the limit, and the name is
			// then kept whole.
			if (nRoom >= 0 && sBase.length() > nRoom) {
				sBase = sBase.substring(0, nRoom);
			}
			String sNewName = sPrefix + sBase + sSuffix;
			if (isNameUnique(sNewName, sTableName)) {
				return sNewName;
			}
			nName++;
		}
	}

	public void cleanUp()
	{
		m_dmo.cleanUp();
	}
}
