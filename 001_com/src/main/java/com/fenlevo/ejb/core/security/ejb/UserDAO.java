package com.fenlevo.ejb.core.security.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.fenlevo.ejb.core.security.model.AccessRight;
import com.fenlevo.ejb.core.security.model.SuperUserFacade;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.ejb.core.security.model.UserFacade;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes the users (BPUSER) and their access rights (AUTHACCESSRIGHT: a role on a scope,
 * the scope given by SCOPEID and SCOPETYPE). The user of ID User.SUPER_USERID is read as a
 * SuperUserFacade.
 */
public class UserDAO
{
	static final String USER_TABLE = "BPUSER";
	static final String ACCESSRIGHT_TABLE = "AUTHACCESSRIGHT";

	/**
	 * readUsers reads these columns by index, 1 to 7, so their order here must match it.
	 */
	private static final String USER_SELECT =
		"SELECT ID, USERNAME, EMPLOYEEID, STATUS, VERSION, LOGINFAILURECOUNT, LASTLOGINTIME FROM " + USER_TABLE;

	/**
	 * readUsers reads these columns by index: 1 ID, 2 BPUSERID, 3 AUTHROLEID, 4 SCOPEID, 5
	 * SCOPETYPE.
	 */
	private static final String ACCESSRIGHT_SELECT =
		"SELECT ID, BPUSERID, AUTHROLEID, SCOPEID, SCOPETYPE FROM " + ACCESSRIGHT_TABLE;

	private UserDAO()
	{
	}

	/**
	 * Returns the user of that ID, or null when there is none.
	 */
	public static User getUserByID(Jdmo jdmo, ID userID, boolean whatIf) throws JdmoException
	{
		// The query has no ORDER BY, so when several rows match, the first one returned wins.
		return first(readUsers(jdmo, " WHERE ID=?", new Object[] { userID }, whatIf));
	}

	/**
	 * Returns the user of that name, or null when there is none.
	 */
	public static User getUserByName(Jdmo jdmo, String userName, boolean whatIf) throws JdmoException
	{
		return first(readUsers(jdmo, " WHERE USERNAME=?", new Object[] { userName }, whatIf));
	}

	/**
	 * Returns the user of the employee, or null when the employee has no user.
	 */
	public static User getUserByEmployeeID(Jdmo jdmo, ID employeeID, boolean whatIf) throws JdmoException
	{
		return first(readUsers(jdmo, " WHERE EMPLOYEEID=?", new Object[] { employeeID }, whatIf));
	}

	/**
	 * Returns the users of the IDs that exist. Key: user ID, Value: User.
	 */
	public static HashMap getUsersByIDs(Jdmo jdmo, Collection userIDs, boolean whatIf) throws JdmoException
	{
		HashMap result = new HashMap();
		// An empty collection would give "IN ()", which SQL does not accept, so it is answered
		// here.
		if (userIDs == null || userIDs.isEmpty()) {
			return result;
		}
		// There is one placeholder per ID: three IDs give " WHERE ID IN (?,?,?)".
		Object[] params = userIDs.toArray();
		for (Iterator it = readUsers(jdmo, " WHERE ID IN " + placeholders(params.length), params, whatIf).iterator();
			it.hasNext();) {
			User user = (User) it.next();
			result.put(user.getID(), user);
		}
		return result;
	}

	/**
	 * Returns the names of the users of the IDs that exist. Key: user ID, Value: user name.
	 */
	public static HashMap getUserNamesByUserIDs(Jdmo jdmo, Collection userIDs) throws JdmoException
	{
		HashMap result = new HashMap();
		if (userIDs == null || userIDs.isEmpty()) {
			return result;
		}
		Object[] params = userIDs.toArray();
		JdmoRowset rs = select(jdmo, "SELECT ID, USERNAME FROM " + USER_TABLE + " WHERE ID IN "
			+ placeholders(params.length), params);
		try {
			while (rs.next()) {
				result.put(rs.getID(1), rs.getString(2));
			}
		} finally {
			rs.close();
		}
		return result;
	}

	/**
	 * Returns the users that hold the role by an access right on one of the scope objects (IDs) of
	 * the scope type.
	 */
	public static Collection getUsersHavingRoleDirectlyOnScope(Jdmo jdmo, ID roleID, Collection scopeIDs,
		short scopeType, boolean whatIf) throws JdmoException
	{
		// An empty collection would give "SCOPEID IN ()", which SQL does not accept.
		if (scopeIDs == null || scopeIDs.isEmpty()) {
			return new ArrayList();
		}
		// The parameters follow the placeholders' order: role, scope type, then the scope IDs. Two
		// scopes give [role, type, s1, s2].
		Object[] params = new Object[scopeIDs.size() + 2];
		params[0] = roleID;
		// This is boxed as a Short so that select binds it with setParShort.
		params[1] = Short.valueOf(scopeType);
		int i = 2;
		for (Iterator it = scopeIDs.iterator(); it.hasNext();) {
			params[i++] = it.next();
		}
		return readUsers(jdmo, " WHERE ID IN (SELECT BPUSERID FROM " + ACCESSRIGHT_TABLE
			+ " WHERE AUTHROLEID=? AND SCOPETYPE=? AND SCOPEID IN " + placeholders(scopeIDs.size()) + ")", params,
			whatIf);
	}

	/**
	 * Inserts the user, with its access rights, and returns the new user's ID. The user starts at
	 * version 0 without failed logins.
	 */
	public static ID createUser(Jdmo jdmo, User user) throws JdmoException
	{
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("USERNAME", user.getUserName());
		row.put("EMPLOYEEID", user.getEmployeeID());
		row.put("STATUS", Short.valueOf(user.getStatus()));
		row.put("VERSION", Integer.valueOf(0));
		row.put("LOGINFAILURECOUNT", Short.valueOf((short) 0));
		// addBatchInsert hands back the new user's ID before the batch runs, so the access rights
		// can refer to it.
		ID userID = jdmo.addBatchInsert(USER_TABLE, row);
		addAccessRights(jdmo, userID, user.getAccessRights());
		// The user row and its access rights are written in one batch.
		jdmo.executeBatch();
		return userID;
	}

	/**
	 * Updates the user's name, employee and status, and raises its version by one.
	 */
	public static void updateUser(Jdmo jdmo, User user) throws JdmoException
	{
		// Access rights are not touched here; the version still goes up by one.
		jdmo.executePCommand("UPDATE " + USER_TABLE + " SET USERNAME=?, EMPLOYEEID=?, STATUS=?, VERSION=VERSION+1"
			+ " WHERE ID=?", new Object[] { user.getUserName(), user.getEmployeeID(),
			Short.valueOf(user.getStatus()), user.getID() });
	}

	/**
	 * Replaces the user's access rights by the given ones and raises the user's version by one.
	 */
	public static void replaceAccessRights(Jdmo jdmo, ID userID, Collection accessRights) throws JdmoException
	{
		// The delete runs at once, but the new rows are only queued until executeBatch. With null
		// or empty accessRights the user is left with no rights.
		jdmo.executePCommand("DELETE FROM " + ACCESSRIGHT_TABLE + " WHERE BPUSERID=?", new Object[] { userID });
		addAccessRights(jdmo, userID, accessRights);
		jdmo.executeBatch();
		jdmo.executePCommand("UPDATE " + USER_TABLE + " SET VERSION=VERSION+1 WHERE ID=?", new Object[] { userID });
	}

	/**
	 * Adds the access rights to the user's access rights.
	 */
	public static void insertAccessRights(Jdmo jdmo, ID userID, Collection accessRights) throws JdmoException
	{
		// No check is made here against the rights the user already has.
		addAccessRights(jdmo, userID, accessRights);
		jdmo.executeBatch();
		jdmo.executePCommand("UPDATE " + USER_TABLE + " SET VERSION=VERSION+1 WHERE ID=?", new Object[] { userID });
	}

	/**
	 * Counts a failed login of the user of that name.
	 */
	public static void addLoginFailure(Jdmo jdmo, String userName) throws JdmoException
	{
		// When no user has that name, no row matches and nothing changes.
		jdmo.executePCommand("UPDATE " + USER_TABLE + " SET LOGINFAILURECOUNT=LOGINFAILURECOUNT+1 WHERE USERNAME=?",
			new Object[] { userName });
	}

	/**
	 * Records a login of the user of that name at the time; his failed logins are counted from none
	 * again.
	 */
	public static void setLoginSuccess(Jdmo jdmo, String userName, Timestamp loginTime) throws JdmoException
	{
		jdmo.executePCommand("UPDATE " + USER_TABLE + " SET LOGINFAILURECOUNT=0, LASTLOGINTIME=? WHERE USERNAME=?",
			new Object[] { loginTime, userName });
	}

	private static void addAccessRights(Jdmo jdmo, ID userID, Collection accessRights) throws JdmoException
	{
		// Null means there are no rights to add.
		if (accessRights == null) {
			return;
		}
		for (Iterator it = accessRights.iterator(); it.hasNext();) {
			AccessRight ar = (AccessRight) it.next();
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("BPUSERID", userID);
			row.put("AUTHROLEID", ar.getRoleID());
			ScopeID scopeID = ar.getScopeID();
			// A right without a scope is stored with SCOPEID and SCOPETYPE both null.
			row.put("SCOPEID", scopeID == null ? null : scopeID.getID());
			row.put("SCOPETYPE", scopeID == null ? null : Short.valueOf(scopeID.getType()));
			jdmo.addBatchInsert(ACCESSRIGHT_TABLE, row);
		}
	}

	private static User first(Collection users)
	{
		return users.isEmpty() ? null : (User) users.iterator().next();
	}

	/**
	 * For n = 3 this gives "(?,?,?)"; n = 0 gives "()".
	 */
	private static String placeholders(int n)
	{
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < n; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.append(")").toString();
	}

	private static JdmoRowset select(Jdmo jdmo, String sql, Object[] params) throws JdmoException
	{
		JdmoQuery query = jdmo.createQuery(sql, JdmoQuery.TYPE_PREPARED);
		for (int i = 0; i < params.length; i++) {
			Object value = params[i];
			// Parameters are bound by type: an ID, a Short, and anything else as its toString()
			// text. Null is bound as a null string.
			if (value instanceof ID) {
				query.setParID(i + 1, (ID) value);
			} else if (value instanceof Short) {
				query.setParShort(i + 1, ((Short) value).shortValue());
			} else {
				query.setParString(i + 1, value == null ? null : value.toString());
			}
		}
		return jdmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Reads the users the where clause selects, each with its access rights.
	 */
	private static Collection readUsers(Jdmo jdmo, String where, Object[] params, boolean whatIf)
		throws JdmoException
	{
		// All user rows are read and the rowset is closed before the access-right query opens a
		// second one.
		List<Object[]> rows = new ArrayList<Object[]>();
		JdmoRowset rs = select(jdmo, USER_SELECT + where, params);
		try {
			while (rs.next()) {
				rows.add(new Object[] { rs.getID(1), rs.getString(2), rs.getID(3), Short.valueOf(rs.getShort(4)),
					Integer.valueOf(rs.getInt(5)), Short.valueOf(rs.getShort(6)), rs.getTimestamp(7) });
			}
		} finally {
			rs.close();
		}
		if (rows.isEmpty()) {
			return new ArrayList();
		}

		// Every user gets an empty set first. A user without rights then keeps an empty set, and
		// rights.get below finds a set for each BPUSERID selected.
		Map<ID, Set> rights = new HashMap<ID, Set>();
		Object[] userIDs = new Object[rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			userIDs[i] = rows.get(i)[0];
			rights.put((ID) userIDs[i], new HashSet());
		}
		rs = select(jdmo, ACCESSRIGHT_SELECT + " WHERE BPUSERID IN " + placeholders(userIDs.length), userIDs);
		try {
			while (rs.next()) {
				ID scopeID = rs.getID(4);
				// This is read even when SCOPEID is null; in that case it is not used.
				short scopeType = rs.getShort(5);
				rights.get(rs.getID(2)).add(new AccessRight(rs.getID(1), rs.getID(3),
					scopeID == null ? null : new ScopeID(scopeID, scopeType)));
			}
		} finally {
			rs.close();
		}

		Collection result = new ArrayList(rows.size());
		for (Object[] row : rows) {
			ID id = (ID) row[0];
			String name = (String) row[1];
			short status = ((Short) row[3]).shortValue();
			short failures = ((Short) row[5]).shortValue();
			Timestamp lastLogin = (Timestamp) row[6];
			// The super user becomes a SuperUserFacade without ID, employee, version or access
			// rights.
			if (User.SUPER_USERID.equals(id)) {
				result.add(new SuperUserFacade(name, whatIf, status, failures, lastLogin));
			} else {
				int version = ((Integer) row[4]).intValue();
				// The version read is passed for both version arguments.
				result.add(new UserFacade(id, (ID) row[2], name, status, version, version, rights.get(id), whatIf,
					failures, lastLogin));
			}
		}
		return result;
	}
}
