/*
 * Unit tests of Jdmo's query text, parameter binding, dialect helpers and mapping of SQLException
 * to its own exceptions. The tests use only query text, static helpers and a PreparedStatement
 * mocked with Mockito.
 */
package com.obritix.common.jdmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.obritix.common.datatypes.ID;

import java.sql.PreparedStatement;

import org.junit.Test;

public class JdmoQueryTest
{
	@Test
	public void storedProcedureCallTakesAsManyParametersAsTheHighestIndex() throws Exception
	{
		JdmoQuery query = new Jdmo("none", "jdbc:none", null, null).createQuery("BP_NEXTKEY", JdmoQuery.TYPE_PROCEDURE);
		query.setParString(1, "SHIFT");
		query.regParInt(2);
		query.setParInt(3, 5);
		// A procedure query becomes the JDBC call escape, with one ? for each index up to the
		// highest one set, here 3. Input parameters and registered output parameters both count.
		assertEquals("{call BP_NEXTKEY(?,?,?)}", query.getStatementText());
	}

	@Test
	public void preparedSqlStaysAsGiven() throws Exception
	{
		JdmoQuery query = new Jdmo("none", "jdbc:none", null, null).createQuery("SELECT 1 FROM T WHERE ID = ?", JdmoQuery.TYPE_PREPARED);
		query.setParInt(1, 7);
		// Prepared SQL is not rewritten, and its ? markers stay as written.
		assertEquals("SELECT 1 FROM T WHERE ID = ?", query.getStatementText());
	}

	@Test
	public void idsAreBoundByTheirKind() throws Exception
	{
		PreparedStatement ps = mock(PreparedStatement.class);
		Jdmo.bindParameter(ps, 1, new ID(7));
		Jdmo.bindParameter(ps, 2, new ID(7L));
		Jdmo.bindParameter(ps, 3, ID.fromString("6F9619FF-8B86-D011-B42D-00C04FC964FF"));
		// The binding follows the kind of ID: an int ID uses setInt, a long ID uses setLong, and
		// the string-form ID uses setString with its text.
		verify(ps).setInt(1, 7);
		verify(ps).setLong(2, 7L);
		verify(ps).setString(3, "6F9619FF-8B86-D011-B42D-00C04FC964FF");
	}

	@Test
	public void dialectHelpersWriteSqlServersForms() throws Exception
	{
		Jdmo sqlServer = new Jdmo("none", "jdbc:sqlserver://db", null, null);
		// With a sqlserver JDBC URL, a top-N query puts TOP n right after SELECT, and minute
		// arithmetic becomes DATEADD.
		assertEquals("SELECT TOP 5 A FROM T WHERE B = 1 ORDER BY A", sqlServer.getSelectTopNRows("A", "T", "B = 1", "A", 5, false));
		assertEquals("DATEADD(minute, M, T)", sqlServer.dateAddMinutes("M", "T"));
	}

	@Test
	public void unknownQueryTypeIsRefused()
	{
		try {
			new Jdmo("none", "jdbc:none", null, null).createQuery("SELECT 1", 9);
			// This line is reached only if createQuery accepts the type 9.
			fail("query type 9 accepted");
		} catch (JdmoException e) {
			// expected
		}
	}

	@Test
	public void duplicateKeyAndMultiUserErrorsGetTheirOwnExceptions()
	{
		java.sql.SQLException dup = new java.sql.SQLException("Violation of PRIMARY KEY", "23000", 2627);
		// The exception's SQL state and vendor code mark it as a primary-key violation, which maps
		// to JdmoDuplicateKeyException.
		assertEquals(JdmoDuplicateKeyException.class, Jdmo.toJdmoException("INSERT", dup).getClass());

		java.sql.SQLException changed = new java.sql.SQLException("SP_MULTIUSER_CHANGED|SHIFTASSIGNMENT|jdoe", "S0001", 50000);
		JdmoException e = Jdmo.toJdmoException("exec", changed);
		assertEquals(SPMultiUserChangedException.class, e.getClass());
		// The message is split on pipes, and its last field becomes the update user.
		assertEquals("jdoe", ((SPMultiUserChangedException) e).getUpdateUser());

		java.sql.SQLException down = new java.sql.SQLException("connection reset", "08S01", 0);
		// SQL state 08S01 falls in the standard connection-exception class, so the result reports
		// a connectivity failure.
		assertEquals(true, Jdmo.toJdmoException("SELECT", down).isConnectivityException());
	}
}
