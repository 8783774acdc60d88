/*
 * Value object for one branch that can be linked into a tree. buildBranchTree takes branches keyed
 * by ID, attaches each to the entry found under its parent ID through setParent and
 * addChildBranch, and returns a branch left without a parent as the root. The parent and child
 * links are plain fields, set only by those calls and not loaded with the branch. Equality goes by
 * ID, and scope IDs are built on first request and then cached.
 */
package com.calbeno.ejb.rfs.reports.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.ScopeableVO;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectSimpleRoot;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;

public class RfsBranch extends ValueObjectSimpleRoot implements ScopeableVO {

	private static final long			serialVersionUID		= -2133879139894758915L;

	public static final short			SCOPE_TYPE				= 2;

	private static FieldInfo m_fieldInfo = new RfsBranchFieldInfo();
	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	// cached parent object
	private RfsBranch					m_branchParent			= null;
	// helper member for building org trees
	private HashSet<RfsBranch>	m_setChildBranches	= null;
	private ScopeID						m_ScopeID;
	private ScopeID						m_ParentScopeID;

	@XmlElement
	public String getBranchId() {
		return getFormattedFieldValue(2);
	}
	
	public String getBranchLabel(){
		return getFormattedFieldValue(4);
	}

	/**
	 * Matches either another branch or a bare ID by comparing IDs. If either side has no ID the
	 * result is false, so a branch without an ID is not equal even to itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RfsBranch) {
			RfsBranch vo = (RfsBranch) obj;
			ID id = vo.getID();
			if (getID() != null && id != null) {
				return id.equals(getID());
			} else {
				return false;
			}
		} else if (obj instanceof ID) {
			ID id = (ID) obj;
			if (getID() != null && id != null) {
				return id.equals(getID());
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public RfsBranch getParent() {
		return m_branchParent;
	}

	public void setParent(RfsBranch branch) {
		m_branchParent = branch;
	}

	public void addChildBranch(RfsBranch branch) {
		if (m_setChildBranches == null)
			m_setChildBranches = new HashSet<RfsBranch>(1);
		m_setChildBranches.add(branch);
	}

	public HashSet<RfsBranch> getChildBranches() {
		return m_setChildBranches;
	}

	/**
	 * Returns null for a null or empty map. When several branches have no parent, which one is
	 * returned depends on HashMap iteration order.
	 */
	public static RfsBranch buildBranchTree(HashMap<ID, RfsBranch> mapOrgs) {
		if (mapOrgs == null || mapOrgs.size() < 1)
			return null;
		Iterator<Map.Entry<ID,RfsBranch>> it = mapOrgs.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<ID,RfsBranch> mapEntry = it.next();
			RfsBranch org = mapEntry.getValue();
			if (org == null)
				continue;
			// A branch whose parent ID is not a key in the map stays unlinked, so it counts as a
			// root candidate.
			RfsBranch orgParent = mapOrgs.get(org.getParentID());
			if (orgParent == null)
				continue;
			org.setParent(orgParent);
			orgParent.addChildBranch(org);
		}

		// find root branch
		Iterator<RfsBranch> itRoot = mapOrgs.values().iterator();
		while (itRoot.hasNext()) {
			RfsBranch org = itRoot.next();
			if (org.getParent() == null) {
				return org;
			}
		}
		return null;
	}

	/**
	 * Branches that share an ID collapse to the last one seen, so earlier duplicates are never
	 * linked into the tree.
	 */
	public static RfsBranch buildBranchTree(Collection<RfsBranch> colOrgs) {
		if (colOrgs == null || colOrgs.size() < 1)
			return null;
		HashMap<ID, RfsBranch> mapOrgs = new HashMap<ID, RfsBranch>(colOrgs.size());
		Iterator<RfsBranch> it = colOrgs.iterator();
		while (it.hasNext()) {
			RfsBranch item = it.next();
			mapOrgs.put(item.getID(), item);
		}
		return buildBranchTree(mapOrgs);
	}

	public String getIcon() { return ""; }

	public String getName() {
		return getFormattedFieldValue(4);
	}
	
	/**
	 * While getID is null, nothing is cached and null is returned. The ScopeID is built with scope
	 * type 2 on the first call after an ID exists, and is reused after that.
	 */
	public ScopeID getScopeID() {
		if (m_ScopeID == null && getID() != null)
			m_ScopeID = new ScopeID(getID(), SCOPE_TYPE);
		return m_ScopeID;
	}

	/**
	 * Same lazy caching as getScopeID, but keyed on the parent ID, so a branch with no parent ID
	 * gets null.
	 */
	public ScopeID getParentScopeID() {
		if (m_ParentScopeID == null && getParentID() != null)
			m_ParentScopeID = new ScopeID(getParentID(), SCOPE_TYPE);

		return m_ParentScopeID;
	}

}
