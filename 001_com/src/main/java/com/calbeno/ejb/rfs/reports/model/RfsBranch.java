/*
 * Represents one branch as a field-backed value object and links a flat set of branches into a
 * parent/child tree. The ID and label come from the field layout in RfsBranchFieldInfo, and all
 * instances share that layout. Either buildBranchTree overload links each branch to the entry
 * whose ID matches its parent ID and returns a parentless branch as the root. The collection
 * overload first keys the branches by ID. The parent, the children and the two cached scope IDs
 * are kept outside the field values.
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

    private static final long serialVersionUID = -2133879139894758915L;

    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    private static FieldInfo m_fieldInfo = new RfsBranchFieldInfo();

    public RfsBranch()
    {
    }

    @XmlElement
    public String getBranchId() {
        return getFormattedFieldValue(RfsBranchFieldInfo.BRANCH_ID_NAME);
    }

    public String getBranchLabel() {
        return getFormattedFieldValue(RfsBranchFieldInfo.BRANCH_LABEL);
    }

    /**
     * Two branches are equal when both IDs are non-null and equal. A bare ID is also accepted and
     * compared with this branch's ID. Anything else, or a null ID on either side, gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RfsBranch) {
            ID id2 = ((RfsBranch)o).getID();
            ID id1 = getID();
            if (id1 == null || id2 == null)
                return false;
            return id2.equals(id1);
        } else if (o instanceof ID) {
            ID id2 = (ID)o;
            ID id1 = getID();
            if (id1 == null || id2 == null)
                return false;
            return id2.equals(id1);
        }
        return false;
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

    /**
     * Returns the live set, or null until addChildBranch has run at least once, because the set is
     * created lazily.
     */
    public HashSet<RfsBranch> getChildBranches() {
        return m_setChildBranches;
    }

    public static RfsBranch buildBranchTree(HashMap<ID,RfsBranch> mapOrgs) {
        if (mapOrgs == null || mapOrgs.size() < 1)
            return null;
        // The first pass links each branch whose parent ID is a key in the map, in both
        // directions. Null entries and branches whose parent is absent stay parentless. Example:
        // A, B (parent A) and C (parent A) give B and C the parent A and give A the children B and
        // C.
        Iterator<Map.Entry<ID,RfsBranch>> it = mapOrgs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ID,RfsBranch> mapEntry = it.next();
            RfsBranch org = mapEntry.getValue();
            if (org == null)
                continue;
            RfsBranch orgParent = mapOrgs.get(org.getParentID());
            if (orgParent == null)
                continue;
            // map the parent branch
            org.setParent(orgParent);
            // map the child branch
            orgParent.addChildBranch(org);
        }

        // the first branch without a parent is the root
        Iterator<RfsBranch> it2 = mapOrgs.values().iterator();
        // The second pass returns the first parentless branch in HashMap iteration order. With
        // several parentless branches, insertion order does not decide which one wins. If every
        // branch has a parent, the result is null.
        while (it2.hasNext()) {
            RfsBranch org = it2.next();
            if (org.getParent() == null)
                return org;
        }
        return null;
    }

    public static RfsBranch buildBranchTree(Collection<RfsBranch> colOrgs) {
        if (colOrgs == null || colOrgs.size() < 1)
            return null;
        // Branches are keyed by getID(), so two items with the same ID leave only the later one in
        // the map.
        HashMap<ID,RfsBranch> mapOrgs = new HashMap<ID,RfsBranch>(colOrgs.size());
        Iterator<RfsBranch> it = colOrgs.iterator();
        while (it.hasNext()) {
            RfsBranch item = it.next();
            mapOrgs.put(item.getID(), item);
        }
        return buildBranchTree(mapOrgs);
    }

    private RfsBranch m_branchParent = null;
    private HashSet<RfsBranch> m_setChildBranches = null;

    @Override
    public String getIcon() {
        return "";
    }

    @Override
    public String getName() {
        return getFormattedFieldValue(RfsBranchFieldInfo.BRANCH_LABEL);
    }

    private ScopeID m_ScopeID;
    @Override
    public ScopeID getScopeID() {
        // The scope ID is built once from the ID and SCOPE_TYPE, then cached. While the ID is null
        // it stays null, and later calls try again.
        if(m_ScopeID == null && getID()!=null)
        m_ScopeID = new ScopeID(getID(), SCOPE_TYPE);
        return m_ScopeID;
    }
    private ScopeID m_ParentScopeID;
    @Override
    public ScopeID getParentScopeID() {
        if(m_ParentScopeID == null && getParentID()!=null)
        m_ParentScopeID = new ScopeID(getParentID(),SCOPE_TYPE);
        return m_ParentScopeID;
    }

    public static final short SCOPE_TYPE = 2;
}
