package com.obritix.ejb.bbm.workresource.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationFieldInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * DAO of the ORGANIZATION table. The organizations form a tree through their PARENTID; the
 * children and parents of organizations are worked out from the (ID, PARENTID) pairs of the
 * table.
 */
public class OrganizationDAO extends DAOBase<Organization>
{
	/**
	 * One FieldInfo instance is shared by every DAO of this class.
	 */
	private static FieldInfo m_fieldInfo = new OrganizationFieldInfo();

	public OrganizationDAO()
	{
		super();
	}

	public OrganizationDAO(Jdmo dmo)
	{
		super(dmo);
	}

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	protected Organization createValueObject()
	{
		return new Organization();
	}

	/**
	 * Keeps the predefined IDs (e.g. Organization.YOUR_COMPANY_ID) of organizations made with one.
	 */
	@Override
	protected boolean allowCreateWithId()
	{
		return true;
	}

	/**
	 * Returns the organizations with one of the names, by name.
	 */
	public HashMap<String, ID> getOrganizationIDsByNames(Collection<String> colNames) throws BbmFinderException
	{
		HashMap<String, ID> result = new HashMap<String, ID>();
		for (Organization org : getObjectsByFieldValues(OrganizationFieldInfo.ORGANIZATION_NAME, colNames))
		{
			// A name held by several organizations maps to the one read last. Names with no
			// organization get no entry.
			result.put(org.getName(), org.getID());
		}
		return result;
	}

	/**
	 * Returns the parent ID of every organization, by ID; a root maps to null.
	 */
	public Map<ID, ID> getParentMap() throws BbmFinderException
	{
		Map<ID, ID> result = new HashMap<ID, ID>();
		for (Organization org : getAllObjects())
		{
			result.put(org.getID(), org.getParentID());
		}
		return result;
	}

	/**
	 * Returns the IDs of all descendants of the given organizations (children, their children and
	 * so on), the given organizations left out unless one descends from another.
	 *
	 * @param mapParents the parent ID of each organization, by ID
	 */
	public static Collection<ID> getDescendantIDs(Map<ID, ID> mapParents, Collection<ID> colOrgIDs)
	{
		Map<ID, List<ID>> mapChildren = new HashMap<ID, List<ID>>();
		for (Map.Entry<ID, ID> entry : mapParents.entrySet())
		{
			// Roots and rows that name themselves as parent are left out, so no organization
			// becomes its own child.
			if (entry.getValue() == null || entry.getValue().equals(entry.getKey()))
			{
				continue;
			}
			List<ID> children = mapChildren.get(entry.getValue());
			if (children == null)
			{
				children = new ArrayList<ID>();
				mapChildren.put(entry.getValue(), children);
			}
			children.add(entry.getKey());
		}
		LinkedHashSet<ID> result = new LinkedHashSet<ID>();
		// Copied so that the caller's collection is left alone. It is used as a stack, so the walk
		// is depth first.
		List<ID> toVisit = new ArrayList<ID>(colOrgIDs);
		while (!toVisit.isEmpty())
		{
			// Example: with parents {B: A, C: B}, starting from [A] the walk finds B, then C,
			// giving [B, C].
			List<ID> children = mapChildren.get(toVisit.remove(toVisit.size() - 1));
			if (children == null)
			{
				continue;
			}
			for (ID idChild : children)
			{
				// add returns false for an ID already found, so each organization is expanded once
				// and a cycle of PARENTIDs still ends the walk.
				if (result.add(idChild))
				{
					toVisit.add(idChild);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the IDs of all ancestors of the given organizations (parent, its parent and so on
	 * up to the root), the given organizations left out unless one is above another.
	 *
	 * @param mapParents the parent ID of each organization, by ID
	 */
	public static Collection<ID> getAncestorIDs(Map<ID, ID> mapParents, Collection<ID> colOrgIDs)
	{
		LinkedHashSet<ID> result = new LinkedHashSet<ID>();
		for (ID idOrg : colOrgIDs)
		{
			// Example: with parents {B: A, C: B}, starting from [C, B], C yields B and then A. B
			// then stops at once because A is already taken, giving [B, A].
			ID idParent = mapParents.get(idOrg);
			// a parent already taken has had its own ancestors taken too
			while (idParent != null && !idParent.equals(idOrg) && result.add(idParent))
			{
				idOrg = idParent;
				idParent = mapParents.get(idOrg);
			}
		}
		return result;
	}
}
