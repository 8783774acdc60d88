/*
 * Keeps the PULSENOTEQUEUE link rows between pulse notes and queues. It creates single links,
 * reads every link for a set of note IDs, and deletes links for one note or for several notes.
 * Deletes hand DAOBase a SELECT that picks the IDs of the rows to remove.
 */
package com.obritix.ejb.bbm.pulse.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.pulse.model.PulseNoteQueue;
import com.obritix.ejb.bbm.pulse.model.PulseNoteQueueFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.Collection;
import java.util.Collections;

class PulseNoteQueueDAO extends DAOBase<PulseNoteQueue> {
    private static FieldInfo m_fieldInfo = new PulseNoteQueueFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public PulseNoteQueueDAO() {
    }

    public PulseNoteQueueDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected PulseNoteQueue createValueObject() {
        return new PulseNoteQueue();
    }

    public ID createPulseNoteQueue(PulseNoteQueue objValue) throws BbmCreateException {
        return createObject(objValue);
    }

    public Collection<PulseNoteQueue> getPulseNoteQueues(Collection<ID> noteIds) throws Exception {
        // A null collection returns an empty list without querying.
        if (noteIds == null) {
            return Collections.emptyList();
        }
        StringBuffer strWhere = new StringBuffer(200);
        strWhere.append(" PULSENOTEID IN ");
        // createInClause builds the IN list from the given note IDs.
        strWhere.append(m_dmo.createInClause(noteIds));
        return this.getObjects(new String(strWhere));
    }

    public void deleteByPulseNoteId(ID noteId) throws Exception {
        // A null note ID is a no-op.
        if (noteId == null) return;
        StringBuffer sql = new StringBuffer();
        // deleteObjects receives a subquery of row IDs, not a DELETE statement, so every link row
        // for this note is selected.
        sql.append(" SELECT ID FROM PULSENOTEQUEUE WHERE PULSENOTEID = " + noteId);
        deleteObjects(sql.toString());
    }

    public void deleteByPulseNoteIds(Collection<ID> noteIds) throws Exception {
        // A null collection is a no-op; otherwise every link row whose note is in the list is
        // selected for deletion.
        if (noteIds == null) return;
        StringBuffer sql = new StringBuffer();
        sql.append(" SELECT ID FROM PULSENOTEQUEUE WHERE PULSENOTEID IN ");
        sql.append(m_dmo.createInClause(noteIds));
        deleteObjects(sql.toString());
    }
}
