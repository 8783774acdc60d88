/*
 * Drives UserDAO's static readers with Mockito mocks instead of a database. jdmoGiving makes every
 * createQuery return a mock query and hands out the given rowsets one per createRowset call, so
 * the user row is read first and the access-rights row second. Each test checks what the DAO built
 * from those columns: a user with one access right, the super user as a SuperUserFacade in what-if
 * mode, or null when no row matches.
 */
package com.fenlevo.ejb.core.security.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.fenlevo.ejb.core.security.model.AccessRight;
import com.fenlevo.ejb.core.security.model.SuperUserFacade;
import com.fenlevo.ejb.core.security.model.User;

import org.junit.Test;

public class UserDAOTest
{
	private static JdmoRowset userRow(ID id, String name, ID employeeID) throws Exception
	{
		JdmoRowset rs = mock(JdmoRowset.class);
		// next() answers true once and then false, so the DAO sees exactly one row.
		when(rs.next()).thenReturn(true, false);
		when(rs.getID(1)).thenReturn(id);
		when(rs.getString(2)).thenReturn(name);
		when(rs.getID(3)).thenReturn(employeeID);
		// Column 5 feeds the user version that the first test expects to be 3.
		when(rs.getInt(5)).thenReturn(3);
		return rs;
	}

	private static Jdmo jdmoGiving(JdmoRowset first, JdmoRowset... more) throws Exception
	{
		Jdmo jdmo = mock(Jdmo.class);
		when(jdmo.createQuery(anyString(), anyInt())).thenReturn(mock(JdmoQuery.class));
		// thenReturn(first, more) returns the rowsets in call order and repeats the last one for
		// any further call. The order in which the DAO opens rowsets must therefore match the
		// order passed here.
		when(jdmo.createRowset(any(JdmoQuery.class), anyInt(), anyInt())).thenReturn(first, more);
		return jdmo;
	}

	@Test
	public void readsUserWithItsAccessRights() throws Exception
	{
		JdmoRowset rights = mock(JdmoRowset.class);
		when(rights.next()).thenReturn(true, false);
		when(rights.getID(1)).thenReturn(new ID(9));
		when(rights.getID(2)).thenReturn(new ID(5));
		// Column 3 of the rights row is expected to become the role ID, and columns 4 and 5
		// together the scope ID, as the asserts below check.
		when(rights.getID(3)).thenReturn(new ID(-12002));
		when(rights.getID(4)).thenReturn(new ID(100));
		when(rights.getShort(5)).thenReturn((short) 2);

		// The rights rowset is the second argument to jdmoGiving, so the DAO is expected to read
		// it after the user row.
		User user = UserDAO.getUserByID(jdmoGiving(userRow(new ID(5), "jdoe", new ID(77)), rights), new ID(5), false);

		assertEquals("jdoe", user.getUserName());
		assertEquals(new ID(77), user.getEmployeeID());
		assertEquals(3, user.getUserVersion());
		assertEquals(1, user.getAccessRights().size());
		AccessRight ar = (AccessRight) user.getAccessRights().iterator().next();
		assertEquals(new ID(-12002), ar.getRoleID());
		assertEquals(new ScopeID(new ID(100), (short) 2), ar.getScopeID());
	}

	@Test
	public void superUserIsReadAsSuperUser() throws Exception
	{
		JdmoRowset rights = mock(JdmoRowset.class);
		when(rights.next()).thenReturn(false);

		// With the row's ID equal to User.SUPER_USERID, the DAO is expected to return a
		// SuperUserFacade, and the final true argument to show as what-if mode.
		User user = UserDAO.getUserByName(jdmoGiving(userRow(User.SUPER_USERID, "admin", null), rights), "admin", true);

		assertTrue(user instanceof SuperUserFacade);
		assertTrue(user.isSuperUser());
		assertTrue(user.inWhatIfMode());
	}

	@Test
	public void employeeWithoutUserGivesNull() throws Exception
	{
		JdmoRowset none = mock(JdmoRowset.class);
		when(none.next()).thenReturn(false);

		// Only one rowset is supplied and it is empty, so the lookup by employee is expected to
		// stop there and return null.
		assertNull(UserDAO.getUserByEmployeeID(jdmoGiving(none), new ID(77), false));
	}
}
