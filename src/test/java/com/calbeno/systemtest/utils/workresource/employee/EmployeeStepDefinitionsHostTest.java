package com.calbeno.systemtest.utils.workresource.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.catalina.realm.JAASRealm;
import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.Assume;
import org.junit.Test;

import com.calbeno.systemtest.constants.db.EmployeeTypeConst;
import com.calbeno.systemtest.suite.cucumber.BrowserDriver;
import com.calbeno.systemtest.utils.organization.OrganizationStepDefinitions;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;

/**
 * The system-test library's employee steps against the host, their step classes built as
 * cucumber-picocontainer builds them: two employee users made in an organization are both found by
 * checkEmployees, and the clean-up deletes their realm rows through DBUtils (jTDS's URL, which the
 * SQL Server stand-in opens on the database of jdmo.url).
 */
public class EmployeeStepDefinitionsHostTest {

	@Test
	public void twoEmployeeUsersAreFoundAndTheCleanUpDeletesTheirRealmRows() throws Exception {
		String password = System.getenv("WFM_SUPERUSER_PASSWORD");
		// Skipped, not failed, where the environment sets no superuser password.
		Assume.assumeNotNull(password);
		Properties settings = new Properties();
		// jdmo.config must name a properties file. System properties of the same jdmo.* names take
		// precedence over it.
		try (Reader in = new FileReader(System.getProperty("jdmo.config"))) {
			settings.load(in);
		}
		// From a URL like //host:port/name, group 1 is the host, which stops at ':' or '/', and
		// group 2 is the word after the next '/'.
		Matcher db = Pattern.compile("//([^/:]+)[^/]*/(\\w+)").matcher(System.getProperty("jdmo.url", settings.getProperty("jdmo.url")));
		assertTrue(db.find());
		System.setProperty("superUserPassword", password);
		System.setProperty("dbHost", db.group(1));
		System.setProperty("dbName", db.group(2));
		System.setProperty("dbUser", System.getProperty("jdmo.user", settings.getProperty("jdmo.user")));
		System.setProperty("dbPass", System.getProperty("jdmo.password", settings.getProperty("jdmo.password")));

		// in the host's JVM the steps' naming (RemoteEjbFactory: a user and password, no realm name)
		// signs them in by the host's default realm: here the program's (as META-INF/context.xml's)
		JAASRealm realm = new JAASRealm();
		realm.setAppName("wfo");
		realm.setConfigFile("wfm-jaas.config");
		realm.setUserClassNames("com.sun.security.auth.UserPrincipal");
		Configuration configuration = new Configuration().randomHttpPort().setRealm(realm);
		try (Container container = new Container(configuration)) {
			container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));
			// host points the steps at this container's randomly chosen port.
			System.setProperty("host", "localhost:" + configuration.getHttpPort());

			// The time suffix keeps the organization and user names from clashing with earlier
			// runs.
			String suffix = Long.toString(System.currentTimeMillis());
			String organization = "EmployeeStepDefinitionsHostTest " + suffix;
			List<String> users = Arrays.asList("ann" + suffix, "bob" + suffix);
			List<EmployeeData> employees = Arrays.asList(row("Ann", "Full", 20, 40, EmployeeTypeConst.FULL_TIME, users.get(0)),
					row("Bob", "Part", 10, 20, EmployeeTypeConst.PART_TIME, users.get(1)));

			SystemDataContext context = new SystemDataContext();
			EmployeeStepDefinitions steps = new EmployeeStepDefinitions(context, new EmployeeDataContext(), new BrowserDriver());
			new OrganizationStepDefinitions(context).createOrganization(organization);
			try {
				steps.createEmployees(organization, employees);
				assertEquals(2, countRealmRows(users));
				steps.checkEmployees(organization, employees);
			} finally {
				// Both clean-ups run even if an assertion fails, and context.cleanUp runs even if
				// the steps' clean-up throws.
				try {
					steps.cleanUp();
				} finally {
					context.cleanUp();
				}
			}
			// Checked after the clean-up: the realm rows of both users must be gone.
			assertEquals(0, countRealmRows(users));
		}
	}

	/** @return a table row as cucumber's table conversion makes it: its columns set by field */
	private static EmployeeData row(Object... columns) throws Exception {
		EmployeeData row = new EmployeeData();
		// This order must match the order of the values passed to row.
		String[] fields = { "firstName", "lastName", "minHours", "maxHours", "employeeType", "username" };
		for (int i = 0; i < fields.length; i++) {
			Field field = EmployeeData.class.getDeclaredField(fields[i]);
			field.setAccessible(true);
			field.set(row, columns[i]);
		}
		return row;
	}

	private static int countRealmRows(List<String> users) throws Exception {
		Jdmo jdmo = new Jdmo(false);
		try {
			// Exactly two placeholders, so users must hold at least two names and only the first
			// two are counted.
			JdmoQuery query = jdmo.createQuery("SELECT COUNT(*) FROM DBREALMUSER WHERE NAME IN (?, ?)", JdmoQuery.TYPE_PREPARED);
			query.setParString(1, users.get(0));
			query.setParString(2, users.get(1));
			JdmoRowset rs = jdmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			// COUNT(*) always returns one row.
			rs.next();
			return rs.getInt(1);
		} finally {
			jdmo.cleanUp();
		}
	}
}
