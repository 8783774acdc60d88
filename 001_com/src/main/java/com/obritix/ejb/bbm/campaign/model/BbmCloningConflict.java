/*
 * Describes one reason a campaign clone was rejected, as a conflict type code plus an optional
 * list of names, and turns it into a message localized for the JVM default locale. Instances are
 * serialized through Externalizable, which writes the type and then the names, so readExternal
 * must read them back in that same order.
 */
package com.obritix.ejb.bbm.campaign.model;

import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.Locale;

import weblogic.utils.StringUtils;

public class BbmCloningConflict implements Externalizable {
	
	/**
	 * The type codes are distinct powers of two, but getMessage compares against exact case
	 * values, so only a single constant selects a message ID.
	 */
	public static final int CONFLICT_QUEUES_IN_OTHER_CAMPAIGN = 1;
	public static final int CONFLICT_MULTIWEEK_ORGS_DONT_MATCH = 2;
	public static final int CONFLICT_MULTIWEEK_QUEUES_DONT_MATCH = 4;
	public static final int CONFLICT_MULTIWEEK_SKILLBASED_DOESNT_MATCH = 8;
	public static final int CONFLICT_SHIFT_ASSIGNMENTS_EXIST = 16;

	private int m_conflictType;
	/**
	 * Only the queues-in-other-campaign case reads this; the one-argument and no-argument
	 * constructors leave it null.
	 */
	private Collection<String> m_names;
	
	public BbmCloningConflict() {
		
	}
	
	public BbmCloningConflict(int conflictType) {
		m_conflictType = conflictType;
	}
	
	public BbmCloningConflict(int conflictType, Collection<String> names) {
		m_conflictType = conflictType;
		m_names = names;
	}
	
	public int getConflictType() {
		return m_conflictType;
	}
	
	public Collection<String> getNames() {
		return m_names;
	}
	
	public String getMessage() {
		String msgID = null;
		Object[] params = null;
		Locale locale = Locale.getDefault();
		// The default locale fills all three locale arguments, so the message does not depend on
		// any caller's locale.
		String localeContextKey = LocaleContext.createLocaleContextKey(locale,  locale,  locale);
		Localizer localizer = LocalizationManager.getInstance().getLocalizer(localeContextKey);
		
		switch (m_conflictType) {
		case CONFLICT_QUEUES_IN_OTHER_CAMPAIGN:
			msgID = "CLONE_CONFLICT_QUEUES_IN_OTHER_CAMPAIGN";
			// Joins the names with a comma and a space into the single message parameter, e.g.
			// [Q1, Q2] becomes "Q1, Q2"; m_names must be non-null for this type.
			params = new Object[]{StringUtils.join(m_names.toArray(new String[m_names.size()]), ", ")};
			break;
		case CONFLICT_MULTIWEEK_ORGS_DONT_MATCH:
			msgID = "CLONE_CONFLICT_ORGS_DONT_MATCH";
			break;
		case CONFLICT_MULTIWEEK_QUEUES_DONT_MATCH:
			msgID = "CLONE_CONFLICT_QUEUES_DONT_MATCH";
			break;
		case CONFLICT_MULTIWEEK_SKILLBASED_DOESNT_MATCH:
			msgID = "CLONE_CONFLICT_SKILLBASED_DOESNT_MATCH";
			break;
		case CONFLICT_SHIFT_ASSIGNMENTS_EXIST:
			msgID = "CLONE_CONFLICT_SHIFT_ASSIGNMENTS_EXIST";
			break;
		}
		
		return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", msgID, params);
	}
	
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		m_conflictType = in.readInt();
		m_names = (Collection<String>)in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(m_conflictType);
		out.writeObject(m_names);
	}
}
