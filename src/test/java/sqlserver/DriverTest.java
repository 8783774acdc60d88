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

import org.junit.Test;

/**
 * The stand-in's driver under SQL Server's own URL, as the system-test library's DatabaseDriver asks
 * DriverManager for it, on the program's database (jdmo.url): exec runs the schema's routine.
 */
public class DriverTest
{
	@Test
	public void sqlServerUrlRunsExecOfASchemaRoutine() throws Exception
	{
		Properties settings = new Properties();
		try (Reader in = new FileReader(System.getProperty("jdmo.config"))) {
			settings.load(in);
		}
		Matcher db = Pattern.compile("//([^/]+)/(\\w+)").matcher(System.getProperty("jdmo.url", settings.getProperty("jdmo.url")));
		assertTrue(db.find());
		List<Long> ids = new ArrayList<>();
		try (Connection c = DriverManager.getConnection("jdbc:sqlserver://" + db.group(1) + ";databaseName=" + db.group(2),
				settings.getProperty("jdmo.user"), settings.getProperty("jdmo.password"));
			ResultSet rs = c.createStatement().executeQuery("exec BP_GETPARENTORG -3002")) {
			while (rs.next()) {
				ids.add(rs.getLong(1));
			}
		}
		assertEquals(Arrays.asList(-3002L, -3001L), ids);
	}
}
