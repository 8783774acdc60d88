/*
 * Gathers the value of every public static ID field of Activity by reflection and loads them all
 * in one IN query through ActivityDAO. Each loaded activity's category and organization are
 * checked while its ID is removed from the set.
 */
package com.obritix.ejb.bbm.activity.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The system activities the code names by Activity's ID constants (RTAAManagerEJB.loadActivities
 * always loads Activity.ACTIVITY_NONE) are rows of the set-up schema, read with the query of
 * ActivityDAO.findActivities.
 */
public class ActivityDAOBuiltInActivitiesTest
{
	@Test
	public void everyActivityConstantIsASystemDefinedActivityOfTheRoot() throws Exception
	{
		Set<ID> missing = new HashSet<ID>();
		for (Field field : Activity.class.getDeclaredFields()) {
			// Only public static fields of type ID count, and field.get(null) can read them
			// because they are static.
			if (Modifier.isStatic(field.getModifiers()) && Modifier.isPublic(field.getModifiers()) && field.getType() == ID.class) {
				missing.add((ID) field.get(null));
			}
		}
		Jdmo jdmo = new Jdmo(false);
		try {
			for (Activity activity : new ActivityDAO(jdmo).getObjects("A.ID in " + jdmo.createInClause(missing))) {
				missing.remove(activity.getId());
				assertEquals(ActivityCategory.SYSTEM_DEFINED, activity.getActivityCategoryId());
				assertEquals(Organization.ROOT_ORG_ID_OBJ, activity.getOrganizationId());
			}
		} finally {
			jdmo.cleanUp();
		}
		// Whatever is left had no row; comparing with an empty set makes the failure list those
		// IDs.
		assertEquals(Collections.emptySet(), missing);
	}
}
