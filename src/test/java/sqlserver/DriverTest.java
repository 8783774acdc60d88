package sqlserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The stand-in's driver under SQL Server's own URL, as the system-test library's DatabaseDriver asks
 * DriverManager for it, and under jTDS's, as its DBUtils does, on the program's database (jdmo.url):
 * exec runs the schema's routine. The jTDS test runs first, so that jTDS's driver is loaded before
 * DriverManager loads the stand-in's where this class runs alone, as the system-test library's does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DriverTest
{
	private final Properties settings = new Properties();

	/** The program's database (jdmo.url): host (and port), name. */
	private Matcher db;

	@Before
	public void database() throws Exception
	{
		// jdmo.config must name the settings file; without it the reader cannot be opened.
		try (Reader in = new FileReader(System.getProperty("jdmo.config"))) {
			settings.load(in);
		}
		// A jdmo.url system property wins over the file's. For "//dbhost:5432/wfm", group 1 is
		// "dbhost:5432" and group 2 is "wfm".
		db = Pattern.compile("//([^/]+)/(\\w+)").matcher(System.getProperty("jdmo.url", settings.getProperty("jdmo.url")));
		assertTrue(db.find());
	}

	@Test
	public void sqlServerUrlRunsExecOfASchemaRoutine() throws Exception
	{
		assertEquals(Arrays.asList(-3002L, -3001L), parentOrganizations("jdbc:sqlserver://" + db.group(1) + ";databaseName=" + db.group(2)));
	}

	/**
	 * The name sorts before sqlServerUrl... under NAME_ASCENDING, which makes this test run first;
	 * renaming it can change the order.
	 */
	@Test
	public void jtdsUrlOfSqlServersPortRunsExecOfASchemaRoutine() throws Exception
	{
		Class.forName("net.sourceforge.jtds.jdbc.Driver");
		String host = db.group(1).replaceFirst(":\\d+$", "");
		String url = "jdbc:jtds:sqlserver://" + host + ":1433/" + db.group(2) + ";domain=" + host + ";useNTLMv2=true;appName=DriverTest";
		assertTrue(DriverManager.getDriver(url) instanceof Driver);
		assertEquals(Arrays.asList(-3002L, -3001L), parentOrganizations(url));
	}

	private List<Long> parentOrganizations(String url) throws Exception
	{
		List<Long> ids = new ArrayList<>();
		try (Connection c = DriverManager.getConnection(url, settings.getProperty("jdmo.user"), settings.getProperty("jdmo.password"));
			ResultSet rs = c.createStatement().executeQuery("exec BP_GETPARENTORG -3002")) {
			while (rs.next()) {
				ids.add(rs.getLong(1));
			}
		}
		return ids;
	}
}
