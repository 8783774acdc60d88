/*
 * Gives the inherited data-access code the time bank inter period table description and a new
 * TimeBankInterPeriod value object on request. TimeBankDAO creates it as child DAO type 1 and
 * passes its own Jdmo.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workrules.model.TimeBankInterPeriod;
import com.obritix.ejb.bbm.workrules.model.TimeBankInterPeriodFieldInfo;

/** DESCRIPTION: Class which retrieves information about time bank inter period instances
 *
 *
 */

public class TimeBankInterPeriodDAO extends DAOBase {
	
    /**
     * Static, so every instance shares this one table description.
     */
    private static FieldInfo m_fieldInfo = new TimeBankInterPeriodFieldInfo();
    @Override
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public TimeBankInterPeriodDAO() {
    }
    public TimeBankInterPeriodDAO(Jdmo jdmo) {
        super(jdmo);
    }
    
    protected ValueObjectBase createValueObject() {
        return new TimeBankInterPeriod();
    }
    
}
