/*
 * Checks that createIndentedOrgNameList puts each parent before its children, sorts siblings by
 * name, and indents each level by one more DD_OPTION_INDENT.
 */
package com.obritix.web.bbm.organization.tree;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.fenlevo.web.uif.util.HtmlUtil;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class OrganizationTreeHelperTest
{
	/**
	 * A null parentID makes the organization a root.
	 */
	private static Organization org(int id, Integer parentID, String name)
	{
		Organization org = new Organization();
		org.setID(new ID(id));
		org.setParentID(parentID == null ? null : new ID(parentID.intValue()));
		org.setName(name);
		return org;
	}

	@Test
	public void indentedListFollowsTheTreeWithSiblingsByName()
	{
		// The input is out of order: Company(1) is the root, East(2) and West(3) are its children,
		// Desk(4) sits under West, and Orphan(5) points to 99, which is not in the list.
		List<StringsPair> list = OrganizationTreeHelper.createIndentedOrgNameList(Arrays.asList(
				org(3, 1, "West"), org(1, null, "Company"), org(4, 3, "Desk"), org(2, 1, "East"),
				org(5, 99, "Orphan")), null);

		String indent = HtmlUtil.DD_OPTION_INDENT;
		assertEquals(5, list.size());
		assertEquals("1", list.get(0).getKey());
		assertEquals("Company", list.get(0).getValue());
		assertEquals(indent + "East", list.get(1).getValue());
		assertEquals(indent + "West", list.get(2).getValue());
		// Desk is two levels down, so it carries two indents.
		assertEquals(indent + indent + "Desk", list.get(3).getValue());
		// a parent outside the list puts the organization at the top level
		assertEquals("Orphan", list.get(4).getValue());
	}
}
