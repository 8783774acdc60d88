/*
 * Runs OrgValidationDAO against fixture rows: a parent and a child organization, two rules for
 * request type TO, the parent enabling both with a DAYS parameter of 3 on the first, and the child
 * disabling the second. createRows clears leftovers, inserts ROWS and registers a mocked work
 * resource manager home; removeRows undoes both. Each test builds its own DAO and calls cleanUp in
 * finally.
 */
package com.obritix.ejb.rm.setup.validation.ejb;

import static com.obritix.common.util.TestEJBHomes.homes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManagerEJBHome;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.setup.validation.model.ValidationRule;

/**
 * An organization's validation rule settings as OrgValidationDAO.populatePropertyMap reads them
 * (the schema's RM_IS_VALIDATION_RULE_ENABLED and RM_GET_VALIDATION_RULE_PARAMETERS): a child
 * organization inherits its parent's enabled rule (a rule with parameters) and its parameter, and its
 * own setting wins; so do the validators of its requests (findValidators, FN_GetParentOrgs) and its
 * effective rules (getEffectiveOrgValidationRules, RM_EffectiveOrgValidationRules). Settings saved for
 * the child (savePropertyList, through InsertUpdateOrganizationValidation's session table and
 * RM_MERGE_ORGANIZATION_VALIDATION) are read back as its own.
 */
public class OrgValidationDAOTest
{
	/**
	 * Inserted in order: organizations, rules, settings that name both, then a parameter on
	 * setting -98221, the parent's setting for rule -98211; its stored text '3' is read back as
	 * Integer 3.
	 */
	private static final String[] ROWS = {
		"INSERT INTO ORGANIZATION (ID, NAME, PARENTID) VALUES (-98201, 'OrgValidationDAOTest parent', NULL), (-98202, 'OrgValidationDAOTest child', -98201)",
		"INSERT INTO VALIDATIONRULE (ID, REQUESTTYPE, VALIDATOR, BUNDLEKEY) VALUES (-98211, 'TO', 'OrgValidationDAOTestA', 'VALIDATION_REQ_MIN_DURATION'),"
			+ " (-98212, 'TO', 'OrgValidationDAOTestB', 'ORGVALIDATIONDAOTEST_B')",
		"INSERT INTO ORGANIZATIONVALIDATION (ID, ORGANIZATIONID, VALIDATIONRULEID, ISENABLED) VALUES (-98221, -98201, -98211, 1),"
			+ " (-98222, -98201, -98212, 1), (-98223, -98202, -98212, 0)",
		"INSERT INTO ORGREQUESTVALIDATIONPARAM (ID, ORGANIZATIONVALIDATIONID, PARAMNAME, PARAMVALUE) VALUES (-98231, -98221, 'DAYS', '3')" };

	/**
	 * Each batch gets its own Jdmo, released in finally even when a statement fails.
	 */
	private static void execute(String... sql) throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			for (String s : sql) {
				jdmo.executeCommand(s);
			}
		} finally {
			jdmo.cleanUp();
		}
	}

	@Before
	public void createRows() throws Exception
	{
		// Clearing first keeps the fixed IDs from clashing with rows left by a run that stopped
		// before removeRows.
		removeRows();
		execute(ROWS);
		// the work resource manager names the organization a setting is inherited from
		Organization parent = new Organization();
		parent.setName("OrgValidationDAOTest parent");
		WorkResourceManager manager = mock(WorkResourceManager.class);
		// Only the parent's ID is stubbed; any other ID gets Mockito's default null.
		when(manager.getOrganizationByID(new ID(-98201))).thenReturn(parent);
		WorkResourceManagerEJBHome home = mock(WorkResourceManagerEJBHome.class);
		when(home.create()).thenReturn(manager);
		// Registering the mocked home under this name lets the code under test obtain the manager
		// from it.
		homes().put("obritix/workresourcemanager", home);
	}

	@After
	public void removeRows() throws Exception
	{
		// The home is removed so later tests do not reach this mock.
		homes().remove("obritix/workresourcemanager");
		// Parameters point at settings, so they go first, selected through the settings of both
		// organizations; settings, rules and organizations follow, the reverse of the insert
		// order.
		String settings = "(SELECT ID FROM ORGANIZATIONVALIDATION WHERE ORGANIZATIONID IN (-98201, -98202))";
		execute("DELETE FROM ORGREQUESTVALIDATIONPARAM WHERE ORGANIZATIONVALIDATIONID IN " + settings,
			"DELETE FROM ORGANIZATIONVALIDATION WHERE ORGANIZATIONID IN (-98201, -98202)",
			"DELETE FROM VALIDATIONRULE WHERE ID IN (-98211, -98212)",
			"DELETE FROM ORGANIZATION WHERE ID IN (-98201, -98202)");
	}

	@Test
	public void childInheritsTheParentsEnabledRuleAndItsOwnSettingWins() throws Exception
	{
		// Keys are rule bundle keys with null values; populatePropertyMap fills each value with a
		// ValidationRule.
		Map<String, Object> rules = new HashMap<String, Object>();
		rules.put("VALIDATION_REQ_MIN_DURATION", null);
		rules.put("ORGVALIDATIONDAOTEST_B", null);
		Map<String, String> ancestors = new HashMap<String, String>();
		OrgValidationDAO dao = new OrgValidationDAO();
		try {
			dao.populatePropertyMap(new ID(-98202), rules, ancestors, false, new ArrayList<ID>());
		} finally {
			dao.cleanUp();
		}

		// The child has no setting for rule -98211, so the parent's enabled setting and DAYS 3
		// apply and ancestors names the parent, read through the mocked manager.
		ValidationRule inherited = (ValidationRule) rules.get("VALIDATION_REQ_MIN_DURATION");
		assertEquals(1, inherited.getEnabledState());
		assertEquals(Integer.valueOf(3), inherited.getParamMap().get("DAYS"));
		assertEquals("OrgValidationDAOTest parent", ancestors.get("VALIDATION_REQ_MIN_DURATION"));
		// The child's own setting 0 for rule -98212 wins over the parent's 1, and an own setting
		// leaves no ancestor entry.
		assertEquals(0, ((ValidationRule) rules.get("ORGVALIDATIONDAOTEST_B")).getEnabledState());
		assertEquals(null, ancestors.get("ORGVALIDATIONDAOTEST_B"));
	}

	@Test
	public void savedSettingsOfTheChildAreReadBack() throws Exception
	{
		Map<String, Object> saved = new HashMap<String, Object>();
		// Rule -98211 is saved disabled with DAYS 5 and HOURS 120; rule -98212 is saved enabled
		// with no parameters.
		saved.put("VALIDATION_REQ_MIN_DURATION", rule(-98211, 0, 5));
		saved.put("ORGVALIDATIONDAOTEST_B", rule(-98212, 1, null));
		OrgValidationDAO dao = new OrgValidationDAO();
		dao.savePropertyList(new ID(-98202), saved, true, new ArrayList<ID>());

		Map<String, Object> rules = new HashMap<String, Object>();
		rules.put("VALIDATION_REQ_MIN_DURATION", null);
		rules.put("ORGVALIDATIONDAOTEST_B", null);
		Map<String, String> ancestors = new HashMap<String, String>();
		// A fresh DAO reads back what the first one saved.
		dao = new OrgValidationDAO();
		try {
			dao.populatePropertyMap(new ID(-98202), rules, ancestors, false, new ArrayList<ID>());
		} finally {
			dao.cleanUp();
		}
		ValidationRule own = (ValidationRule) rules.get("VALIDATION_REQ_MIN_DURATION");
		assertEquals(0, own.getEnabledState());
		assertEquals(Integer.valueOf(5), own.getParamMap().get("DAYS"));
		assertEquals(Integer.valueOf(120), own.getParamMap().get("HOURS"));
		assertEquals(1, ((ValidationRule) rules.get("ORGVALIDATIONDAOTEST_B")).getEnabledState());
		// Both settings are now the child's own, so nothing is reported as inherited.
		assertTrue(ancestors.isEmpty());
	}

	/**
	 * Builds a rule to save: days null gives an empty parameter map, days 5 gives DAYS 5 and HOURS
	 * 5 * 24 = 120.
	 */
	private static ValidationRule rule(int id, int enabledState, Integer days)
	{
		ValidationRule rule = new ValidationRule();
		rule.setID(new ID(id));
		rule.setEnabledState(enabledState);
		HashMap<String, Integer> params = new HashMap<String, Integer>();
		if (days != null) {
			params.put("DAYS", days);
			params.put("HOURS", days * 24);
		}
		rule.setParamMap(params);
		return rule;
	}

	@Test
	public void validatorsAndEffectiveRulesTakeTheNearestSetting() throws Exception
	{
		OrgValidationDAO dao = new OrgValidationDAO();
		try {
			// The first rule's validator is found through the parent's enabled setting; the
			// second's is left out because the child disabled it.
			assertTrue(dao.findValidators("TO", new ID(-98202), null).contains("OrgValidationDAOTestA"));
			assertTrue(!dao.findValidators("TO", new ID(-98202), null).contains("OrgValidationDAOTestB"));
			Collection<ValidationRule> rules = dao.getEffectiveOrgValidationRules(new ID(-98202), false);
			// Counts the two fixture rules met; other rules in the table are skipped, so 2 at the
			// end proves both were returned.
			int checked = 0;
			for (ValidationRule rule : rules) {
				if (rule.getID().equals(new ID(-98211))) {
					// The effective setting of rule -98211 is the parent's, carrying its DAYS
					// parameter.
					assertEquals(new ID(-98201), rule.getOrgValidation().getOrganizationID());
					assertEquals(Integer.valueOf(3), rule.getParamMap().get("DAYS"));
					checked++;
				} else if (rule.getID().equals(new ID(-98212))) {
					// Rule -98212 takes the child's own, disabled setting.
					assertEquals(new ID(-98202), rule.getOrgValidation().getOrganizationID());
					assertTrue(!rule.getOrgValidation().getEnabled());
					checked++;
				}
			}
			assertEquals(2, checked);
		} finally {
			dao.cleanUp();
		}
	}
}
