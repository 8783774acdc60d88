package com.obritix.ejb.rm.setup.settings.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.setup.settings.model.RequestPolicyText;
import com.obritix.ejb.rm.setup.settings.model.RequestPolicyTextFieldInfo;
import com.obritix.ejb.rm.util.RmUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class RequestPolicyTextDAO extends DAOBase {

    private static FieldInfo m_fieldInfo = new RequestPolicyTextFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    private static Category m_cat = Log.initCategory(RequestPolicyTextDAO.class.getName());

    /**
     * This is the maximum number of characters stored in one policy text
     * fragment.
     */
    private static final int MAX_TEXTSIZE = 1023;

    /** The name of the table in the database used by this Data Access Object. */
    private static final String TABLE_NAME = "REQUESTPOLICYTEXT";

    protected Category getCategory() {
        return m_cat;
    }

    public RequestPolicyTextDAO() {
        super();
    }

    /**
     * Creates the DAO on the given Jdmo.
     * 
     * @param dmo
     */
    public RequestPolicyTextDAO(Jdmo dmo) {
        super(dmo);
    }

    /**
     * Creates the value object of this DAO.
     */
    @Override
    protected ValueObjectBase createValueObject() {
        return new RequestPolicyText();
    }

    /**
     * Fetches the policy text for the organization and the request type passed,
     * joining its fragments in order. Returns null if no text is stored.
     */
    public String getRequestPolicy(ID pOrganizationId, String requestType) throws Exception {
        StringBuffer policyTextChunks = new StringBuffer("");
        boolean isPolicyNull = true;
        StringBuffer lStmt = new StringBuffer(512);
        lStmt.append(" SELECT FRAGMENTNUM, POLICYTEXT ");
        lStmt.append(" FROM  REQUESTPOLICYTEXT ");
        lStmt.append(" WHERE ORGANIZATIONID = ? ");
        lStmt.append(" AND REQUESTTYPE = ? ");
        // Ordering by FRAGMENTNUM restores the original text order when the fragments are
        // appended.
        lStmt.append(" ORDER BY FRAGMENTNUM");

        JdmoQuery jQuery = m_dmo.createQuery(lStmt.toString(), JdmoQuery.TYPE_PREPARED);
        jQuery.setParID(1, pOrganizationId);
        jQuery.setParString(2, requestType);
        JdmoRowset rs =
            m_dmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY,
                               ResultSet.CONCUR_READ_ONLY);
        while (rs.next()) {
            String textStr = rs.getString("POLICYTEXT");
            // Fragments whose POLICYTEXT is null are skipped; if every fragment is null or no row
            // exists, the method returns null rather than "".
            if (textStr != null) {
                policyTextChunks.append(textStr);
                isPolicyNull = false;
            }
        }
        return isPolicyNull ? null : policyTextChunks.toString();
    }

    /**
     * Inserts the policy text for the organization and request type, split
     * into fragments, as new rows of the <code>TABLE_NAME</code> table.
     */
    public void createRequestPolicy(ID pOrganizationId, String requestType, 
                                    String policyText) throws Exception {
        String[] policyTextChunks = getPolicyTextArray(policyText);
        createRequestPolicy(pOrganizationId, requestType, policyTextChunks);
    }

    private void createRequestPolicy(ID pOrganizationId, String requestType, 
                                     String[] policyText) throws Exception {
        // One map is reused for every row. The batch insert must read the values at the time it is
        // called, since every key is overwritten on the next pass.
        HashMap lColumnValHashMap = new HashMap();
        for (int i = 0; i < policyText.length; ++i) {
            lColumnValHashMap.put("ORGANIZATIONID", pOrganizationId);
            lColumnValHashMap.put("REQUESTTYPE", requestType);
            lColumnValHashMap.put("FRAGMENTNUM", Integer.valueOf(i));
            String policyTextStr = policyText[i];
            lColumnValHashMap.put("POLICYTEXT", policyTextStr);

            m_dmo.addBatchInsert("REQUESTPOLICYTEXT", lColumnValHashMap);
        }
        // All fragments go in one batch, so a failure shows up here at execute time rather than
        // per row.
        m_dmo.executeBatch();
    }

    /**
     * This updates the policy for the collection of organizations with the
     * policy text provided in <code>policyText</code>.
     */
    public void updateRequestPolicy(Collection orgIdList, String requestType, 
                                    String policyText) throws Exception {

        ArrayList deleteRequestTypes = new ArrayList(1);
        deleteRequestTypes.add(requestType);
        // Existing rows for this request type are deleted first; otherwise new fragments would mix
        // with old ones under the same FRAGMENTNUM.
        deleteRequestPolicy(orgIdList, deleteRequestTypes);


        // The text is split once and the same fragments are written for every organization.
        String[] policyTextChunks = getPolicyTextArray(policyText);
        for (Iterator itr = orgIdList.iterator(); itr.hasNext(); ) {
            ID pOrganizationId = (ID)itr.next();
            createRequestPolicy(pOrganizationId, requestType, policyTextChunks);
        }
    }

    /**
     * Deletes the policy text of the organizations, restricted to the given
     * request types if they are not null.
     */
    public void deleteRequestPolicy(Collection orgIdList, 
                                    Collection requestTypeProp) throws Exception {
        StringBuffer strQuery = new StringBuffer(128);
        strQuery.append(" DELETE ");
        strQuery.append(" FROM REQUESTPOLICYTEXT ");
        strQuery.append(" WHERE ORGANIZATIONID IN ");
        strQuery.append(m_dmo.createInClause(orgIdList));
        // With a null requestTypeProp, every policy text of the listed organizations is deleted.
        if (requestTypeProp != null) {
            strQuery.append(" AND REQUESTTYPE IN ");
            strQuery.append(RmUtil.createInClause(requestTypeProp));
        }
        m_dmo.executeCommand(strQuery.toString());
    }

    /**
     * divide the policy text fragment into a String array and return the final
     * string array.
     */
    private static String[] getPolicyTextArray(String policyText) {
        String[] policyTextChunks = null;
        // Null text is stored as one empty fragment, so after a round trip getRequestPolicy
        // returns "" rather than null.
        if (policyText == null)
            policyText = "";
        int lStrLength = policyText.length();
        if (MAX_TEXTSIZE < lStrLength) {
            // The fragment count is rounded up. For example, 2500 chars gives 2500/1023 = 2 with
            // remainder 454, so 3 fragments: [0,1023), [1023,2046), [2046,2500).
            int lNoOfFragments = lStrLength / MAX_TEXTSIZE;
            if (lStrLength % MAX_TEXTSIZE > 0)
                lNoOfFragments++;
            policyTextChunks = new String[lNoOfFragments];

            for (int i = 0; i < lNoOfFragments; ++i) {
                // lEndIndex is inclusive, which is why the substring end below is lEndIndex + 1.
                int lEndIndex = i * MAX_TEXTSIZE + MAX_TEXTSIZE - 1;
                if (lStrLength > lEndIndex) {
                    policyTextChunks[i] = 
                            policyText.substring((i * MAX_TEXTSIZE), lEndIndex + 1);
                } else {
                    policyTextChunks[i] = 
                            policyText.substring((i * MAX_TEXTSIZE), lStrLength);
                }
            }
        } else {
            // Text of up to 1023 chars, including exactly 1023, stays in a single fragment.
            policyTextChunks = new String[1];
            policyTextChunks[0] = policyText;
        }
        return policyTextChunks;
    }
}
