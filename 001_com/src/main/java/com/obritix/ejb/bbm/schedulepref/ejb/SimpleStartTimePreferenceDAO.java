/*
 * Persists the start-time child rows of a simple schedule preference, relying on inherited DAOBase
 * methods with a shared SimpleStartTimePreferenceFieldInfo for the row layout and
 * SimpleStartTimePreference for new value objects. SimpleSchedulePreferenceDAO creates it as its
 * child DAO on the same Jdmo.
 */
package com.obritix.ejb.bbm.schedulepref.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedulepref.model.SimpleStartTimePreference;
import com.obritix.ejb.bbm.schedulepref.model.SimpleStartTimePreferenceFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Collection;

/**
 * DAO for SimpleStartTimePreference
 */
public class SimpleStartTimePreferenceDAO extends DAOBase {

    private static FieldInfo m_fieldInfo = new SimpleStartTimePreferenceFieldInfo();

    protected FieldInfo getFieldInfo() {
      return m_fieldInfo;
    }

    public SimpleStartTimePreferenceDAO() {
      super();
    }

    public SimpleStartTimePreferenceDAO(Jdmo jdmo) {
      super(jdmo);
    }

    protected ValueObjectBase createValueObject() {
      return new SimpleStartTimePreference();
    }

    /**
     * Deletes by parent: colIDs are matched against SCHEDULEPREFERENCEID, so all start-time rows
     * of those preferences are removed; any failure becomes BbmRemoveException.
     */
    public void deleteObjects(Collection colIDs) throws BbmRemoveException {
      try {
        StringBuffer strSQL = new StringBuffer(30);
        strSQL.append("delete ").append(getFieldInfo().getTableName());
        strSQL.append(" where SCHEDULEPREFERENCEID in ");
        strSQL.append(m_dmo.createInClause(colIDs));

        m_dmo.executeCommand(new String(strSQL));
      }
      catch(Exception e) {
        throw new BbmRemoveException(e);
      }
    }
}
