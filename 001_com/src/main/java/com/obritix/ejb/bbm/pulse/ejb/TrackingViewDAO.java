/*
 * Persists and reads TrackingView records through DAOBase. The chart definition is saved before a
 * create, and the chart is retrieved on every read path. Listing returns either a user's own views
 * plus every global view, or the non-global views owned by other users. checkSameName runs a
 * prepared query on USERTRACEVIEW to tell whether another view already uses the same name.
 */
package com.obritix.ejb.bbm.pulse.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.pulse.model.TrackingViewFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

class TrackingViewDAO extends DAOBase {
    private static FieldInfo m_fieldInfo = new TrackingViewFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public TrackingViewDAO() {
    }

    public TrackingViewDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ValueObjectBase createValueObject() {
        return new TrackingView();
    }

    public ID createTrackingView(TrackingView objValue) throws BbmCreateException {
        objValue.saveChartDef();
        return createObject(objValue);
    }

    @SuppressWarnings("unchecked")
    public Collection getTrackingViews(ID userID) throws BbmFinderException {
        // A null user returns an empty list without querying.
        if (userID == null) {
            return Collections.emptyList();
        }
        StringBuffer strWhere = new StringBuffer(30);

        strWhere.append("A.BPUSERID = ").append(userID);
        // Because of the OR, the result also holds every global view, whoever owns it.
        strWhere.append(" or A.ISGLOBALVIEW =1");
        Collection col = this.getObjects(new String(strWhere));


        for (Iterator it = col.iterator(); it.hasNext();) {
            TrackingView tv = (TrackingView) it.next();
            // Each view's chart is restored before the collection is returned.
            tv.retrieveChart();
        }
        return col;

    }


    @SuppressWarnings("unchecked")
    public Collection getInvisibleTrackingViews(ID userID) throws BbmFinderException {
        if (userID == null) {
            return Collections.emptyList();
        }
        StringBuffer strWhere = new StringBuffer(30);
        // Selects views owned by someone else that are also not global, the complement of the
        // user's visible set among other users' views.
        strWhere.append("A.BPUSERID <> ").append(userID);
        strWhere.append(" and A.ISGLOBALVIEW =0");
        Collection col = this.getObjects(new String(strWhere));

        for (Iterator it = col.iterator(); it.hasNext();) {
            TrackingView tv = (TrackingView) it.next();
            tv.retrieveChart();
        }
        return col;


    }

    public TrackingView getTrackingViewByID(ID id) throws BbmFinderException {
        if (id == null) {
            return null;
        }
        TrackingView tv = (TrackingView) this.getObjectByID(id);
        tv.retrieveChart();
        return tv;
    }

    public boolean checkSameName(TrackingView tv) throws JdmoException {
        String name = tv.getViewName();
        // A view without a name never clashes, and no query runs.
        if (name == null) return false;
        ID userID = tv.getUserID();
        String pStmt = "select ID from USERTRACEVIEW where NAME=?";
        JdmoQuery jQuery = null;
        // A global view is checked against all views by name; a private view only against the same
        // user's views and global views.
        if (!tv.isGlobal()) {
            pStmt = "select ID from USERTRACEVIEW where NAME=? and (BPUSERID=? or ISGLOBALVIEW=1)";
            // Both branches are prepared queries; a private view binds the user as
            // well as the name.
            jQuery = m_dmo.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
            // Parameter 2 is the user; parameter 1, the name, is bound after the branches for both
            // queries.
            jQuery.setParID(2, userID);
        } else {
            jQuery = m_dmo.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
        }
        jQuery.setParString(1, name);
        JdmoRowset rs = m_dmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        // Every matching row is checked; a match on the view's own ID is skipped, and any other
        // row using the name is a clash.
        while (rs.next()) {
            // A view without an ID, not yet stored, treats any matching row as a clash.
            if (tv.getID() != null) {
                ID tvID = rs.getID(1);
                if (tvID.equals(tv.getID())) continue;
            }
            return true;
        }
        return false;
    }
}
