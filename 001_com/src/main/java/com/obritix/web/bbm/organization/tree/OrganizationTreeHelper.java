package com.obritix.web.bbm.organization.tree;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the (organization ID, organization name) option lists of the organization drop-downs,
 * flat or indented by the organization hierarchy.
 */
public class OrganizationTreeHelper {

	/**
	 * The organizations as (ID, name) pairs, in the order given.
	 * @return an ArrayList of StringsPair
	 */
	public static ArrayList<StringsPair> createOrgNameList(Collection<Organization> orgs, Localizer localizer) {
		ArrayList<StringsPair> list = new ArrayList<StringsPair>();
		if (orgs != null) {
			for (Organization org : orgs) {
				list.add(new StringsPair(org.getID().toString(), org.getName()));
			}
		}
		return list;
	}

	/**
	 * The organizations as (ID, name) pairs in tree order: each organization is followed by its
	 * sub-organizations, whose names are indented by one drop-down indentation per level.
	 * Organizations whose parent is not among the given ones start at the top level; siblings are
	 * ordered by name with the localizer's collation.
	 * @return an ArrayList of StringsPair
	 */
	public static ArrayList<StringsPair> createIndentedOrgNameList(Collection<Organization> orgs,
			Localizer localizer) {
		ArrayList<StringsPair> list = new ArrayList<StringsPair>();
		if (orgs == null || orgs.isEmpty()) {
			return list;
		}
		// Keyed by ID, so a repeated ID keeps the last organization, at the place where the ID
		// first appeared.
		Map<ID, Organization> byID = new LinkedHashMap<ID, Organization>();
		for (Organization org : orgs) {
			byID.put(org.getID(), org);
		}
		Map<ID, List<Organization>> children = new HashMap<ID, List<Organization>>();
		List<Organization> tops = new ArrayList<Organization>();
		for (Organization org : byID.values()) {
			ID parentID = org.getParentID();
			// An organization that is its own parent is put at the top; otherwise addLevel would
			// recurse into it without end.
			if (parentID == null || parentID.equals(org.getID()) || !byID.containsKey(parentID)) {
				tops.add(org);
			} else {
				List<Organization> siblings = children.get(parentID);
				if (siblings == null) {
					siblings = new ArrayList<Organization>();
					children.put(parentID, siblings);
				}
				siblings.add(org);
			}
		}
		Comparator<Organization> byName = createNameComparator(localizer);
		addLevel(list, tops, children, byName, "");
		return list;
	}

	private static void addLevel(List<StringsPair> list, List<Organization> level, Map<ID, List<Organization>> children,
			Comparator<Organization> byName, String indent) {
		// Sorts in place the list it is given, which is either the top list or a list held in the
		// children map.
		Collections.sort(level, byName);
		for (Organization org : level) {
			list.add(new StringsPair(org.getID().toString(), indent + org.getName()));
			List<Organization> subOrgs = children.get(org.getID());
			if (subOrgs != null) {
				// One more indentation per level, so a sub-organization two levels down gets two.
				addLevel(list, subOrgs, children, byName, indent + HtmlUtil.DD_OPTION_INDENT);
			}
		}
	}

	private static Comparator<Organization> createNameComparator(Localizer localizer) {
		// Without a localizer, names compare with String.compareTo, which is case-sensitive:
		// "Zeta" comes before "alpha".
		final Comparator names = (localizer == null) ? null : localizer.getLocalizedStringComparator();
		return new Comparator<Organization>() {
			public int compare(Organization o1, Organization o2) {
				// A missing name sorts as an empty string, so before every named sibling.
				String n1 = (o1.getName() == null) ? "" : o1.getName();
				String n2 = (o2.getName() == null) ? "" : o2.getName();
				return (names == null) ? n1.compareTo(n2) : names.compare(n1, n2);
			}
		};
	}
}
