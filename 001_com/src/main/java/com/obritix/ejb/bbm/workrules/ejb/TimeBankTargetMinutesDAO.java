/*
 * Gives the inherited data-access code the time bank target minutes table description and a new
 * TimeBankTargetMinutes value object on request. TimeBankDAO creates it as child DAO type 0 and
 * passes its own Jdmo.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workrules.model.TimeBankTargetMinutes;
import com.obritix.ejb.bbm.workrules.model.TimeBankTargetMinutesFieldInfo;

/** DESCRIPTION: DAO which queries the database about TimeBankTargetMinutes
 *
 *
 */

public class TimeBankTargetMinutesDAO extends DAOBase {
	
    /**
     * Static, so every instance shares this one table description.
     */
    private static FieldInfo m_fieldInfo = new TimeBankTargetMinutesFieldInfo();
    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public TimeBankTargetMinutesDAO() {
    }
    
    public TimeBankTargetMinutesDAO(Jdmo jdmo) {
        super(jdmo);
    }
    
    protected ValueObjectBase createValueObject() {
        return new TimeBankTargetMinutes();
    }
    
}
