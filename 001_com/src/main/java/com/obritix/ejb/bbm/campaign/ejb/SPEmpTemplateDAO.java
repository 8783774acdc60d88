/*
 * Stores pairs that link a scheduling period to an employee template. It also translates both IDs
 * in each pair between the external SID values and the internal ID values of the SP and
 * EMPTEMPLATE tables. setIDs turns SIDs into internal IDs before a row is written.
 * getSPEmpTemplatesBySP filters on the internal SPID and then calls setSIDs, so callers get SIDs
 * back.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.SPEmpTemplate;
import com.obritix.ejb.bbm.campaign.model.SPEmpTemplateFieldInfo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.Collection;

/**
 * DAO to store SPID, Template ID pairs.
 */
@SuppressWarnings("serial")
public class SPEmpTemplateDAO extends DAOBase<SPEmpTemplate> {
    
    /**
     * Static, so every instance of this DAO shares one field-info object.
     */
    private static FieldInfo m_fieldInfo = new SPEmpTemplateFieldInfo();

    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    
    public SPEmpTemplateDAO() {
        super();
    }

    
    public SPEmpTemplateDAO(Jdmo jdmo) {
        super(jdmo);
    }

    @Override
    protected SPEmpTemplate createValueObject() {
        return new SPEmpTemplate();
    }

    protected boolean allowCreateWithId() {
        return true;
    }

    
    // uses the sid values to lookup the internal id and stores them.
    public void setIDs(SPEmpTemplate spET) throws BbmCreateException {
        try {
            StringBuffer stmt = new StringBuffer();
            // Cross join of SP and EMPTEMPLATE limited to one SID each, so a match yields the pair
            // of internal IDs; only the first row is read.
            stmt.append("SELECT s.ID SPID, e.ID ETID FROM SP s, EMPTEMPLATE e" + " WHERE s.SID=");
            JdmoUtil.asSqlLiteral(String.valueOf(spET.getSPID()), stmt);
            stmt.append(" and e.SID = ");
            JdmoUtil.asSqlLiteral(String.valueOf(spET.getEmpTemplateID()), stmt);
            JdmoRowset rs = m_dmo.createRowset(stmt.toString());
            // When either SID has no match, no row comes back and the object keeps its SID values
            // unchanged.
            if (rs.next()) {
                spET.setEmpTemplateID(new ID(rs.getID("ETID")));
                spET.setSPID(new ID(rs.getID("SPID")));
            }
        } catch (JdmoException ex) {
            throw new BbmCreateException(ex);
        }
    }

    // uses the internal id values to lookup the external id and store them.
    public void setSIDs(Collection<SPEmpTemplate> spETs) throws BbmFinderException {
        try {
            // Runs one query per element, overwriting the element's two IDs in place with SIDs, or
            // leaving them as they are when no row matches.
            for (SPEmpTemplate spET : spETs) {
                StringBuffer stmt = new StringBuffer();
                stmt.append("SELECT s.SID SPSID, e.SID ETSID FROM SP s, EMPTEMPLATE e" + " WHERE s.ID=");
                JdmoUtil.asSqlLiteral(String.valueOf(spET.getSPID()), stmt);
                stmt.append(" and e.ID = ");
                JdmoUtil.asSqlLiteral(String.valueOf(spET.getEmpTemplateID()), stmt);
                JdmoRowset rs = m_dmo.createRowset(stmt.toString());
                if (rs.next()) {
                    spET.setEmpTemplateID(new ID(rs.getID("ETSID")));
                    spET.setSPID(new ID(rs.getID("SPSID")));
                }
            }
        } catch (JdmoException ex) {
            throw new BbmFinderException(ex);
        }
    }

    public Collection<SPEmpTemplate> getSPEmpTemplatesBySP(ID spid) throws BbmFinderException {
        try {
            StringBuffer strWhere = new StringBuffer();
            // The subquery maps the caller's SP SID to the internal ID stored in column SPID.
            strWhere.append("A.SPID = (SELECT ID FROM SP WHERE SID = ");
            JdmoUtil.asSqlLiteral(String.valueOf(spid), strWhere);
            strWhere.append(")");

            Collection<SPEmpTemplate> objects = this.getObjects(strWhere.toString());
            // The loaded objects hold internal IDs; setSIDs rewrites them in place before they are
            // returned.
            setSIDs(objects);
            return objects;
        } catch (Exception e) {
            throw new BbmFinderException(e);
        }
    }

}
