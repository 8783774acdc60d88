package com.fenlevo.ejb.core.security;

import com.obritix.common.base.BPError;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.fenlevo.ejb.core.security.model.Privilege;
import com.fenlevo.ejb.core.security.util.PrivilegeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The privileges of the installation: the rows of AUTHPRIVILEGE, with their scope types from
 * AUTHPRIVILEGESCOPE, that the licence covers (LicenseChecker). A privilege the licence does not
 * cover is unknown here, so no user is authorized for it. The privileges are read again once they
 * are older than PRIVILEGES_MAX_AGE_MILLIS, so a changed licence takes effect.
 */
public class PrivilegeManagerRegistryFacade
{
	/**
	 * 60000 ms, one minute.
	 */
	private static final long PRIVILEGES_MAX_AGE_MILLIS = 60000L;

	private static final String PRIVILEGE_SQL =
		"SELECT ID, NAME, LICENSECATEGORY, BPAPPLICATION, BPMODULE, PARENTID, ISSCOPEREQUIRED FROM AUTHPRIVILEGE";

	private static final String PRIVILEGESCOPE_SQL = "SELECT AUTHPRIVILEGEID, SCOPETYPE FROM AUTHPRIVILEGESCOPE";

	private static PrivilegeManagerRegistryFacade sm_Facade = null;

	/** Key: ID, Value: Privilege; the licensed privileges. */
	private Map<ID, Privilege> m_Privileges = null;

	/** Key: privilege name, Value: privilege ID. */
	private Map<String, ID> m_PrivilegeIDs = null;

	private long m_LoadTime = 0;

	private PrivilegeManagerRegistryFacade()
	{
	}

	public static synchronized PrivilegeManagerRegistryFacade getFacade()
	{
		if (sm_Facade == null) {
			sm_Facade = new PrivilegeManagerRegistryFacade();
		}
		return sm_Facade;
	}

	/**
	 * Returns the licensed privileges (Collection of Privilege).
	 */
	public Collection<Privilege> getPrivileges()
	{
		// The view wraps the map of the current load. A reload puts a new map in place, so a view
		// a caller keeps goes on showing the privileges of its own load.
		return Collections.unmodifiableCollection(getPrivilegeMap().values());
	}

	/**
	 * Returns the IDs of the licensed privileges (Collection of ID).
	 */
	public Collection<ID> getAllPrivilegeIDs()
	{
		return Collections.unmodifiableSet(getPrivilegeMap().keySet());
	}

	/**
	 * Returns the ID of the licensed privilege of that name, or null when there is none.
	 */
	public synchronized ID getPrivilegeID(String privilegeName)
	{
		// Loading and reading m_PrivilegeIDs under one lock stops another thread from replacing
		// the maps between the two steps.
		getPrivilegeMap();
		return m_PrivilegeIDs.get(privilegeName);
	}

	/**
	 * Returns the scope types of the licensed privilege, or null when there is no such privilege.
	 */
	public short[] getPrivilegeScopeType(ID privilegeID)
	{
		Privilege priv = getPrivilegeMap().get(privilegeID);
		return priv == null ? null : priv.getScopeType();
	}

	private synchronized Map<ID, Privilege> getPrivilegeMap()
	{
		long now = System.currentTimeMillis();
		// The privileges are read on first use, or once the load is over a minute old. Loaded at
		// t=0, a call at t=60000 still uses the load, and one at t=60001 reads again.
		if (m_Privileges == null || now - m_LoadTime > PRIVILEGES_MAX_AGE_MILLIS) {
			// Both maps are built before either field is set. When readLicensedPrivileges throws,
			// the previous maps and load time stay, and the next call tries again.
			Map<ID, Privilege> privileges = readLicensedPrivileges();
			Map<String, ID> ids = new HashMap<String, ID>(privileges.size());
			for (Iterator<Privilege> it = privileges.values().iterator(); it.hasNext();) {
				Privilege priv = it.next();
				// When two privileges have the same name, the ID of the one read last is kept.
				ids.put(priv.getName(), priv.getID());
			}
			m_Privileges = privileges;
			m_PrivilegeIDs = ids;
			m_LoadTime = now;
		}
		return m_Privileges;
	}

	private static Map<ID, Privilege> readLicensedPrivileges()
	{
		Set licensedItemSet = LicenseUtil.getValidLicensedItemNameSet();
		Jdmo jdmo = new Jdmo(false);
		try {
			// The scope types are gathered first, so each privilege can be built with them as its
			// row is read.
			HashMap scopeTypeMap = new HashMap();
			JdmoRowset rs = jdmo.createRowset(PRIVILEGESCOPE_SQL);
			try {
				while (rs.next()) {
					ID privID = rs.getID(1);
					ArrayList list = (ArrayList) scopeTypeMap.get(privID);
					if (list == null) {
						list = new ArrayList();
						scopeTypeMap.put(privID, list);
					}
					list.add(Short.valueOf(rs.getShort(2)));
				}
			} finally {
				rs.close();
			}

			// This keeps the order in which the rows come. The query has no ORDER BY, so that
			// order is the database's.
			Map<ID, Privilege> result = new LinkedHashMap<ID, Privilege>();
			rs = jdmo.createRowset(PRIVILEGE_SQL);
			try {
				while (rs.next()) {
					ID id = rs.getID(1);
					Privilege priv = new Privilege(id, rs.getID(6), rs.getString(2), rs.getString(3),
						rs.getString(4), rs.getString(5),
						PrivilegeUtil.convert2ShortArray((ArrayList) scopeTypeMap.get(id)),
						rs.getBoolean(7));
					if (LicenseChecker.isLicensed(priv, licensedItemSet)) {
						result.put(id, priv);
					}
				}
			} finally {
				rs.close();
			}
			return result;
		} catch (Exception e) {
			throw new BPError(e);
		} finally {
			jdmo.cleanUp();
		}
	}
}
