/*
 * Starts an embedded TomEE container with the application deployed and creates a uniquely named
 * activity category through the what-if activity manager. It copies the category with a CopyDAO
 * over the what-if datasource, then looks for the copy through both managers. Any category with
 * either name is then deleted from both databases.
 */
package com.obritix.ejb.bbm.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.Test;

import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityCategoryFilter;

/**
 * A category copy made through a what-if copy DAO reads the category from the what-if database and
 * creates the copy there, not in the main database.
 */
public class ActivityCategoryCopyPluginHostTest {

	/**
	 * The organization whose categories are created, copied and searched; find looks nowhere else.
	 */
	private static final ID ORG = new ID(-3002);

	@Test
	public void whatIfCopyStaysInTheWhatIfDatabase() throws Exception {
		// A random HTTP port lets the container start even when another server holds the default
		// port.
		Configuration configuration = new Configuration().randomHttpPort();
		try (Container container = new Container(configuration)) {
			container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));
			ActivityManager main = WfmManagerFactory.getActivityManager(false);
			ActivityManager whatIf = WfmManagerFactory.getActivityManager(true);
			// The current time in the name keeps a run from finding categories left behind by
			// earlier runs.
			String name = "ActivityCategoryCopyPluginHostTest " + System.currentTimeMillis();
			ActivityCategory category = new ActivityCategory();
			category.setName(name);
			category.setOrganizationId(ORG);
			ID id = whatIf.createActivityCategory(category);
			// The copy DAO runs on the jdbc/bpmaindb_wif datasource, so the copy must show up in
			// the what-if database only.
			Jdmo jdmo = new Jdmo("jdbc/bpmaindb_wif", false);
			try {
				new ActivityCategoryCopyPlugin().copy(id, ORG, false, new CopyDAO(jdmo), "Copy of ");
				assertNotNull(find(whatIf, "Copy of " + name));
				assertNull(find(main, "Copy of " + name));
			} finally {
				// Cleanup runs whether the assertions pass or not. It tries both names in both
				// databases, since a wrong copy may have landed in the main database.
				jdmo.cleanUp();
				for (ActivityManager manager : new ActivityManager[] { main, whatIf }) {
					for (String n : new String[] { name, "Copy of " + name }) {
						ActivityCategory found = find(manager, n);
						if (found != null) {
							manager.deleteActivityCategoryForTestOnly(found);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the first category of ORG whose name equals the given one exactly, or null when none
	 * matches.
	 */
	private static ActivityCategory find(ActivityManager manager, String name) throws Exception {
		for (Object o : manager.findOrganizationActivityCategories(ORG, new ActivityCategoryFilter())) {
			if (name.equals(((ActivityCategory) o).getName())) {
				return (ActivityCategory) o;
			}
		}
		return null;
	}
}
