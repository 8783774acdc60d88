/*
 * Creates, updates and queries pulse notes through DAOBase. Reads join PULSENOTE (A) to
 * PULSENOTEQUEUE (B) and FORECASTUSAGE (C) through the overridden FROM and WHERE text.
 * getPulseNotes then adds a time-overlap test and a queue filter on B. A GROUP BY over the note
 * columns returns a note linked to several of the given queues only once.
 */
package com.obritix.ejb.bbm.pulse.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.pulse.model.PulseNote;
import com.obritix.ejb.bbm.pulse.model.PulseNoteFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

class PulseNoteDAO extends DAOBase<PulseNote> {
    private static FieldInfo m_fieldInfo = new PulseNoteFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public PulseNoteDAO() {
    }

    public PulseNoteDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected PulseNote createValueObject() {
        return new PulseNote();
    }

    @Override
	protected boolean appendFromWhereStatement(StringBuffer strSQL) {
		// The inner joins on A.ID = B.PULSENOTEID and A.FORECASTUSAGEID = C.ID give one row per
		// note and queue link, so a note with no queue row or no usage row is not found.
		strSQL.append(" FROM PULSENOTE A, ");
		strSQL.append("PULSENOTEQUEUE B, ");
		strSQL.append("FORECASTUSAGE C ");
		strSQL.append(" WHERE A.ID = B.PULSENOTEID ");
		strSQL.append(" AND A.FORECASTUSAGEID = C.ID ");
		return true;
	}

    public ID createPulseNote(PulseNote objValue) throws BbmCreateException {
        return createObject(objValue);
    }

    public void updatePulseNote(PulseNote objValue) throws BbmUpdateException, MultiUserException {
        updateObject(objValue);
    }

    @SuppressWarnings("unchecked")
	public Collection<PulseNote> getPulseNotes(Collection<ID> queueIds, Date starttime, Date endtime) throws Exception {
        // Any null argument returns an empty list without running a query.
        if (queueIds == null || starttime == null || endtime == null) {
            return Collections.emptyList();
        }
        StringBuffer strWhere = new StringBuffer(200);
        // Overlap test with inclusive bounds: the note starts at or before endtime and ends at or
        // after starttime. E.g. window 9:00 to 10:00 keeps a note from 8:30 to 9:15 and one from
        // 10:00 to 11:00.
        strWhere.append(" A.STARTTIME <=");
        strWhere.append("'" + JdmoUtil.formatDBString(new Timestamp(endtime.getTime())) + "'");
        strWhere.append(" AND A.ENDTIME >=");
        strWhere.append("'" + JdmoUtil.formatDBString(new Timestamp(starttime.getTime())) + "'");
        strWhere.append(" AND B.QUEUEID IN ");
        strWhere.append(m_dmo.createInClause(queueIds));
        // Grouping by every listed A column folds the one-row-per-queue join back into one row per
        // note.
        strWhere.append(" GROUP BY A.ID, A.CREATEDDATE, A.CREATEDBY, A.MODIFIEDDATE, ");
    	strWhere.append(" A.MODIFIEDBY, A.STARTTIME, A.ENDTIME, A.FORECASTUSAGEID, A.NOTE ");
        return getObjects(new String(strWhere));
    }
}
