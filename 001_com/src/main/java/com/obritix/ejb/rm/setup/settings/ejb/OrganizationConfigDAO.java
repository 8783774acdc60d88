package com.obritix.ejb.rm.setup.settings.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.setup.settings.model.OrganizationConfig;
import com.obritix.ejb.rm.setup.settings.model.OrganizationConfigFieldInfo;
import com.obritix.ejb.rm.util.RmUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Properties live in ORGANIZATIONCONFIG as one row per organization and property name. The four
 * policy properties instead live in the request policy text table and go through
 * RequestPolicyTextDAO.
 */
public class OrganizationConfigDAO extends DAOBase {

    /*
      Organization config. Uses Organization Hierarchy.
    */
    private static FieldInfo m_fieldInfo = new OrganizationConfigFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    private static Category m_cat = Log.initCategory(OrganizationConfigDAO.class.getName());
    private static final String TABLE_NAME = "ORGANIZATIONCONFIG";
    /**
     * Shared by all instances and filled again by every constructor. Repeating the same four puts
     * leaves the map unchanged.
     */
    private static final HashMap PROP_NAME_TO_POLICY_TYPE = new HashMap(7);

    protected Category getCategory() {
        return m_cat;
    }

    public OrganizationConfigDAO() {
        super();
        //--- initialize property name to request policy type map
        PROP_NAME_TO_POLICY_TYPE.put("obritix/rm/settings/timeoff/policy", "time-off");
        PROP_NAME_TO_POLICY_TYPE.put("obritix/rm/shiftbiding/timeoff/policy", "shift-swap");
        PROP_NAME_TO_POLICY_TYPE.put("obritix/rm/settings/shiftswap/policy", "shift-bid");
        PROP_NAME_TO_POLICY_TYPE.put("obritix/rm/settings/flextime/policy", "flex-time");
    }
    public OrganizationConfigDAO(Jdmo dmo) {
        super( dmo );
        //--- initialize property name to request policy type map
        PROP_NAME_TO_POLICY_TYPE.put("obritix/rm/settings/timeoff/policy", "time-off");
        PROP_NAME_TO_POLICY_TYPE.put("obritix/rm/shiftbiding/timeoff/policy", "shift-swap");
        PROP_NAME_TO_POLICY_TYPE.put("obritix/rm/settings/shiftswap/policy", "shift-bid");
        PROP_NAME_TO_POLICY_TYPE.put("obritix/rm/settings/flextime/policy", "flex-time");
    }

    @Override
    protected ValueObjectBase createValueObject(){
        return new OrganizationConfig();
    }

    /**
     * Return a list of property names and values for the specified organization.
     * This includes properties from ancestor organizations (but not children).
     * Only keys set in <b>pPropertyMap</b> will be populated.
     * If an ancestor exists, then the ancestorName for this property will be set.
     * May throw exceptions if not found.
     */
    public Map getPropertyList(ID orgId, Map pPropertyMap, boolean shallow) throws Exception {
        return getPropertyList(orgId, pPropertyMap, new HashMap(), new HashMap(), shallow);
    }

    /**
     * Return a list of property names and values for the specified organization.
     * This includes properties from ancestor organizations (but not children).
     * Only keys set in <b>pPropertyMap</b> will be populated.
     * If an ancestor exists, then that ancestor's name for this property will be set.
     * May throw exceptions if not found.
     */
    public Map getPropertyList(ID orgId, Map pPropertyMap, Map pAncestorMap, boolean shallow) throws Exception {
        return getPropertyList(orgId, pPropertyMap, pAncestorMap, new HashMap(), shallow);
    }

    /**
     * Walks from orgId up through its ancestors, filling pPropertyMap for each wanted key from the
     * first organization that has a value. Lookup stops once every key is found or the hierarchy
     * runs out. Keys found on an ancestor also get that ancestor's name in pAncestorMap and its ID
     * in pAncestorIDsMap. Keys never found keep their incoming value in pPropertyMap.
     */
    public Map getPropertyList(ID orgId, Map pPropertyMap, Map pAncestorMap, Map<String, ID> pAncestorIDsMap, boolean shallow) throws Exception {
        RequestPolicyTextDAO lRequestPolicyTextDAO = null;
        try {
            // policy properties are read separately from the other properties
            HashSet wantedPropList = new HashSet(pPropertyMap.keySet());
            HashSet wantedPolicyList = new HashSet();
            String key = null;
            if (wantedPropList.remove("obritix/rm/settings/timeoff/policy")) {
                key = "obritix/rm/settings/timeoff/policy";
                wantedPolicyList.add(key);
            }
            if (wantedPropList.remove("obritix/rm/shiftbiding/timeoff/policy")) {
                key = "obritix/rm/shiftbiding/timeoff/policy";
                wantedPolicyList.add(key);
            }
            if (wantedPropList.remove("obritix/rm/settings/shiftswap/policy")) {
                key = "obritix/rm/settings/shiftswap/policy";
                wantedPolicyList.add(key);
            }
            if (wantedPropList.remove("obritix/rm/settings/flextime/policy")) {
                key = "obritix/rm/settings/flextime/policy";
                wantedPolicyList.add(key);
            }

            StringBuffer strQuery = new StringBuffer(512);
            strQuery.append(" SELECT PROPERTYNAME, PROPERTYVALUE ");
            strQuery.append(" FROM ").append(TABLE_NAME);
            strQuery.append(" WHERE ORGANIZATIONID = ?");
            strQuery.append(" AND PROPERTYNAME IN ");

            // Each pass truncates back to this length and appends a fresh IN list, so the query
            // shrinks as properties are found.
            int resetLength = strQuery.length();
            Collection lParentOrgIDList = null;
            if (shallow) {
                ArrayList al = new ArrayList(1);
                al.add(orgId);
                lParentOrgIDList = al;
            } else {
                //search hierarchy of orgs - start at immediate parent then go up list
                lParentOrgIDList = getParentOrganizationsCollection(orgId, m_dmo);
                // This list, which includes orgId, is never used. The iteration below covers only
                // the parents and falls back on the reset that follows.
                ArrayList al = new ArrayList(lParentOrgIDList.size()+1);
                al.add(orgId);
                al.addAll(lParentOrgIDList);
            }
            Iterator lParentOrgIdIterator = lParentOrgIDList.iterator();

            ID tmpId = null;
            int i = 0;
            while ((!wantedPropList.isEmpty() || ! wantedPolicyList.isEmpty())
                && lParentOrgIdIterator.hasNext() ) {
                tmpId = (ID) lParentOrgIdIterator.next();
                // we start with the requested org
                if (i == 0 && !tmpId.equals(orgId)) {
                     // if it isn't the requested org, reset iterator
                    lParentOrgIdIterator = lParentOrgIDList.iterator();
                    tmpId = orgId;
                }
                if (!wantedPropList.isEmpty()) {
                    strQuery.setLength(resetLength);
                    //get properties from table
                    strQuery.append(RmUtil.createInClause(wantedPropList));
                    JdmoQuery jQuery1 = m_dmo.createQuery(strQuery.toString(), JdmoQuery.TYPE_PREPARED);
                    jQuery1.setParID(1, tmpId);
                    JdmoRowset rs = m_dmo.createRowset( jQuery1, ResultSet.TYPE_FORWARD_ONLY,
                            ResultSet.CONCUR_READ_ONLY );

                    while (rs.next()) {
                        String prop = rs.getString("PROPERTYNAME");
                        String valu = rs.getString("PROPERTYVALUE");
                        // A found value overwrites whatever the caller put in for this key.
                        pPropertyMap.put(prop, valu);
                        //save the ancestor's name
                        if (!tmpId.equals(orgId)) {
                            pAncestorMap.put(prop, getOrgName(tmpId));
                            pAncestorIDsMap.put(prop, tmpId);
                        }
                        wantedPropList.remove(prop);
                    }
                    rs.close();
                }
                if (!wantedPolicyList.isEmpty()) {
                    Iterator policyKeys = wantedPolicyList.iterator();
                    if (lRequestPolicyTextDAO == null) {
                        lRequestPolicyTextDAO = new RequestPolicyTextDAO();
                    }
                    while (policyKeys.hasNext()) {
                        String propName = (String)policyKeys.next();
                        String policyType = getPolicyType(propName);
                        // A null result means this organization has no policy of this type, so the
                        // search continues with the next ancestor.
                        String policy = lRequestPolicyTextDAO.getRequestPolicy(tmpId, policyType);
                        if (policy != null) {
                            pPropertyMap.put(propName, policy);
                            if (!tmpId.equals(orgId)) {
                                //save the ancestor's name
                                pAncestorMap.put(propName, getOrgName(tmpId));
                                pAncestorIDsMap.put(propName, tmpId);
                            }
                            wantedPolicyList.remove(propName);
                            // The iterator is replaced after removing from the set, which avoids a
                            // ConcurrentModificationException on the next call to next().
                            policyKeys = wantedPolicyList.iterator();
                        }
                    }
                }
                //if shallow, don't look at the parent hierarchy
                if (shallow) {
                    break;
                }
                i++;
            } //end while
            //if shallow, we don't want ancestor org settings
            if (!shallow && (! orgId.equals(Organization.YOUR_COMPANY_ID_OBJ))) {
                //properties not set in the org hierarchy are attributed to the top-level company
                String yourCompanyName = getOrgName(Organization.YOUR_COMPANY_ID_OBJ);
                if (!wantedPropList.isEmpty()) {
                    Iterator it = wantedPropList.iterator();
                    while (it.hasNext()) {
                        String propName = (String)it.next();
                        pAncestorMap.put(propName, yourCompanyName);
                        pAncestorIDsMap.put(propName, Organization.YOUR_COMPANY_ID_OBJ);
                    }
                }
                if (!wantedPolicyList.isEmpty()) {
                    Iterator it = wantedPolicyList.iterator();
                    while (it.hasNext()) {
                        String propName = (String)it.next();
                        pAncestorMap.put(propName, yourCompanyName);
                        pAncestorIDsMap.put(propName, Organization.YOUR_COMPANY_ID_OBJ);
                    }
                }
            }
            return pPropertyMap;
        } finally {
            if (lRequestPolicyTextDAO != null) {
                lRequestPolicyTextDAO.cleanUp();
            }
        }
    }

    /**
     * Set a list of property names and values for the specified organization.
     */
    public void setPropertyList(ID orgId, Map pPropertyMap, boolean shallow) throws Exception {

        if (m_cat.isDebugEnabled()) {
            m_cat.debug("setPropertyList: " + pPropertyMap);
        }

        Iterator propItr = pPropertyMap.keySet().iterator();

        //check to see if a match for this prop already exists
        String propName = null;
        Object oldValue = null;
        Object newValue = null;
        Map pPropertyMapCopy = new HashMap(pPropertyMap); // initialize copy of map
        // This is a fresh identity object. Any value still == test after the shallow read means
        // orgId itself has no stored row for that property. The == comparison cannot match a real
        // value, because real values are Strings.
        Object test = new byte[0]; // marker for values not found, for the comparison below

        /*
         * Look for changes by executing a select on the property, get value
         * back as 'old value'. Comparing 'old value' to 'new value' is only way
         * to track whether or not it has changed (as the map only has the new
         * value).
         */

        while (propItr.hasNext()) { // set up to do a copy of map
                propName = (String) propItr.next();
                pPropertyMapCopy.put(propName, test);
        }
        /*
         * Now we get the current values to compare against.
         */
        getPropertyList(orgId, pPropertyMapCopy, true);

        HashMap pPropertyMapCreate = new HashMap(31); // initialize new items map
        HashMap pPropertyMapUpdate = new HashMap(31); // initialize changed items map

        propItr = pPropertyMap.keySet().iterator(); // reset iterator

        while (propItr.hasNext()) {
            propName = (String) propItr.next();
            oldValue = pPropertyMapCopy.get(propName);
            newValue = pPropertyMap.get(propName);

            // Sorting rule: if there is no stored row and the new value is non-empty, the property
            // is inserted. Everything else is updated, including empty or null new values. An
            // update that finds no row only gets logged.
            if ((oldValue != null) && (newValue != null)) {
                if (((oldValue == test)) && !newValue.equals(oldValue)
                        && !newValue.equals("")) {//its a new value
                    pPropertyMapCreate.put(propName, newValue);
                } else { // old value is legit
                    pPropertyMapUpdate.put(propName, newValue);
                }
            } else {
                pPropertyMapUpdate.put(propName, newValue);
            }
        }
        if (!pPropertyMapCreate.isEmpty()) {
            // Inserts run before updates. createPropertyList touches only orgId, while
            // updatePropertyList may also overwrite the same properties on child organizations.
            createPropertyList(orgId, pPropertyMapCreate);
        }
        if (!pPropertyMapUpdate.isEmpty()) {
            updatePropertyList(orgId, pPropertyMapUpdate, shallow);
        }
    }

    /**
     * Create a list of property names and values for the specified org ID
     */

    private void createPropertyList(ID orgId, Map pPropertyMap)
            throws Exception {

        if (m_cat.isDebugEnabled())
            m_cat.debug("createPropertyList: " + pPropertyMap);
        String propName = null;
        String propValue = null;
        HashMap lColumnValHashMap = null;
        boolean executeBatch = false;
        RequestPolicyTextDAO lRequestPolicyTextDAO = null;
        try {
            Iterator propItr = pPropertyMap.keySet().iterator();
            while (propItr.hasNext()) {
                propName = (String) propItr.next();
                propValue = (String) pPropertyMap.get(propName);

                String policyType = getPolicyType(propName);
                if (policyType != null) { //--- policy saved to different table
                    if (lRequestPolicyTextDAO == null) {
                        lRequestPolicyTextDAO = new RequestPolicyTextDAO();
                    }
                    lRequestPolicyTextDAO.createRequestPolicy(orgId,
                            policyType, propValue);
                    continue;
                }

                // One map is reused for every row. addBatchInsert must therefore capture the
                // values when it is called, or every queued row would end up with the last
                // property.
                if (lColumnValHashMap == null) {
                    lColumnValHashMap = new HashMap(7);
                }

                lColumnValHashMap.put("ORGANIZATIONID", orgId);
                lColumnValHashMap.put("PROPERTYNAME", propName);
                lColumnValHashMap.put("PROPERTYVALUE", propValue);
                m_dmo.addBatchInsert(TABLE_NAME, lColumnValHashMap);
                executeBatch = true;
            }
            if (executeBatch) {
                // The batch runs only if at least one non-policy row was queued. Policy rows have
                // already been written one at a time.
                m_dmo.executeBatch();
            }
        } finally {
            if (lRequestPolicyTextDAO != null) {
                lRequestPolicyTextDAO.cleanUp();
            }
        }
    }

    /**
     * Update a list of property names and values for the specified org and,
     * unless shallow, its child orgs. An exception is thrown if the update
     * fails; no matching rows are only logged.
     */
    private void updatePropertyList(ID orgId, Map pPropertyMap, boolean shallow)
            throws Exception {

        RequestPolicyTextDAO lRequestPolicyTextDAO = null;

        if (m_cat.isDebugEnabled()) {
            m_cat.debug("updatePropertyList: " + pPropertyMap);
        }
        try {
    		Collection lChildOrgIDList = null;
    
    		if (shallow) {
    			lChildOrgIDList = new ArrayList(1);
    		} else {
    			lChildOrgIDList = DAOUtil.getChildOrganizations(orgId, m_dmo);
    		}
    		// orgId is added after the children, so it is always part of the IN list. In the
    		// shallow case it is the only entry.
    		lChildOrgIDList.add(orgId);
    
    		StringBuilder strQuery = new StringBuilder(512);
    		strQuery.append(" UPDATE ");
    		strQuery.append(TABLE_NAME).append(" SET PROPERTYVALUE = ? ");
    		strQuery.append(" WHERE PROPERTYNAME = ? ");
    		strQuery.append(" AND ORGANIZATIONID IN ");
    		strQuery.append(m_dmo.createInClause(lChildOrgIDList));
    
    		String query = strQuery.toString();
    
    		/*
    		 * This update statement updates a property for all child orgs and it
    		 * includes the specified org.
    		 */
    
    		String propName = null;
    		String propValue = null;
    		int results = 0;
    
    		// Parameter order matches the placeholders: index 0 is PROPERTYVALUE and index 1 is
    		// PROPERTYNAME. The same array is reused for every property.
    		Object[] params = new Object[2];
    
    		Iterator propItr = pPropertyMap.keySet().iterator();
    		while (propItr.hasNext()) {
    			propName = (String) propItr.next();
    			propValue = (String) pPropertyMap.get(propName);
    			String policyType = getPolicyType(propName);
    			if (policyType != null) {  //--- policy update
    				if (lRequestPolicyTextDAO == null) {
    					lRequestPolicyTextDAO = new RequestPolicyTextDAO();
    				}
    				lRequestPolicyTextDAO.updateRequestPolicy(lChildOrgIDList,
    						policyType, propValue);
    				continue;
    			}
    
    			params[1] = propName;
    
    			if (propValue == null) {
    				// A null value is sent as a typed null parameter rather than a bare null. The
    				// type code 12 is the JDBC VARCHAR type.
    				params[0] = new JdmoParam(null, 12);
    			} else {
    				params[0] = propValue;
    			}
    
    			results = m_dmo.executePCommand(query, params);
                // A zero count is not treated as a failure, since the property may have no row on
                // any of these organizations. Only a negative count throws.
                if (results == 0) {
    				m_cat.error("SQL Execute returned " + results + ": property="
    						+ propName + ": value=" + propValue);
                } else if (results < 0){
    				throw new BbmUpdateException("SQL Execute returned " + results + ": property="
    						+ propName + ": value=" + propValue);
    			}
            }
        } finally {
            if (lRequestPolicyTextDAO != null) {
                lRequestPolicyTextDAO.cleanUp();
            }
        }
    }

    /**
     * Removes every stored property and policy from all descendants of orgId. It does not touch
     * orgId itself, because orgId is not added to the list. A null orgId does nothing.
     */
    public void deleteAllPropertiesFromChildren(ID orgId) throws Exception {
        if (orgId == null) {
            return;
        }
        RequestPolicyTextDAO reqPolicyDAO = null;
        try {
            Collection lChildOrgIDList = DAOUtil.getChildOrganizations(orgId, m_dmo);

            StringBuilder strQuery = new StringBuilder(512);
            strQuery.append(" DELETE ");
            strQuery.append(" FROM ");
            strQuery.append(TABLE_NAME);
            strQuery.append(" WHERE ORGANIZATIONID IN ");
            strQuery.append(m_dmo.createInClause(lChildOrgIDList));
            m_dmo.executeCommand(strQuery.toString());
            reqPolicyDAO = new RequestPolicyTextDAO();
            // A null type list is passed here, which is meant to cover every policy type for these
            // organizations.
            reqPolicyDAO.deleteRequestPolicy(lChildOrgIDList, null);
        } finally {
            if (reqPolicyDAO != null) {
                reqPolicyDAO.cleanUp();
            }
        }
    }

    /**
     * If the property name requires policy text handling get the corresponding
     * PolicyType otherwise return null.
     *
     * @param       propName property name
     * @return      request policy type
     */
    private static String getPolicyType(String propName) {
        return (String)PROP_NAME_TO_POLICY_TYPE.get(propName);
    }

   /**
     * Retrieve an organization's name.
     * @param orgID  the org ID.
     * @return The org name.
     * @throws Exception if an error occurs.
     */
    private String getOrgName(ID orgID) throws Exception {
        // The name comes from the organization cache, not from a query through this DAO's
        // connection.
        return CacheUtilBBM.getOrganizationByID(orgID).getName();
    }

    /**
     *
     * <b>Description:</b><br>
     * Retrieves Organization IDs in the hierarchy of the specified organization
     * in ascending order, first organization in the collection is the organization's
     *  immediate parent.
     *
     * @param  idOrg The organization whose hierarchy is being searched.
     * @return Collection   of organization IDs.
     * @throws BbmFinderException if exception occurs.
     */
    private Collection getParentOrganizationsCollection(ID idOrg, Jdmo aDmo)
        throws BbmFinderException {

        try {
            JdmoQuery query = aDmo.createQuery("BP_GETPARENTORG", JdmoQuery.TYPE_PROCEDURE_ROWS);
            query.setParID(1, idOrg);
            JdmoRowset rs = aDmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            ArrayList arList = new ArrayList();
            while (rs.next()) {
                arList.add(rs.getID("ID"));
            }
            // Not reached if rs.next() or getID throws, so on an error the rowset is left open.
            rs.close();
            return arList;
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Deletes the named properties from every organization in orgIds and from all their
     * descendants. A null or empty property set returns before any query runs.
     */
    public void deletePropertyList(Collection<ID> orgIds,  Set<String> pPropertySet) throws Exception {
        if (pPropertySet == null || pPropertySet.isEmpty()) {
            return;
        }
        RequestPolicyTextDAO reqPolicyDAO = null;
        try {
            Collection<ID> lChildOrgIDList = DAOUtil.getChildOrganizationsCollection(orgIds, m_dmo);
            // This assumes the returned collection can be modified. The listed organizations are
            // added after their children, so they are deleted as well.
            lChildOrgIDList.addAll(orgIds);
            ArrayList<String> policyTypeList = new ArrayList<String>();
            ArrayList<String> propNameList = new ArrayList<String>();
            String policyType = null;
            Iterator<String> propItr = pPropertySet.iterator();
            while (propItr.hasNext()) {
                String propName = propItr.next();
                policyType = getPolicyType(propName);
                if (policyType != null) {
                    policyTypeList.add(policyType);
                     continue;
                }
                propNameList.add(propName);
            }
            if (!propNameList.isEmpty()) {
                StringBuilder strQuery = new StringBuilder(512);
                strQuery.append(" DELETE ");
                strQuery.append(" FROM ");
                strQuery.append(TABLE_NAME);
                strQuery.append(" WHERE ORGANIZATIONID IN ");
                strQuery.append(m_dmo.createInClause(lChildOrgIDList));
                strQuery.append(" AND PROPERTYNAME IN ");
                strQuery.append(RmUtil.createInClause(propNameList));
                m_dmo.executeCommand(strQuery.toString());
            }
            if (!policyTypeList.isEmpty()) {
                reqPolicyDAO = new RequestPolicyTextDAO();
                reqPolicyDAO.deleteRequestPolicy(lChildOrgIDList, policyTypeList);
            }
        } finally {
            if (reqPolicyDAO != null) {
                reqPolicyDAO.cleanUp();
            }
        }
    }
}
