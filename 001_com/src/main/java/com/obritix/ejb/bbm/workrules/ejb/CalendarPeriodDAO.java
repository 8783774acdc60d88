/*
 * Binds CalendarPeriod value objects to DAOBase. The base class gets its column layout from one
 * static CalendarPeriodFieldInfo that all instances share, and it gets new row objects from
 * createValueObject. The Jdmo constructor passes a data-access handle on to the base.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriod;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriodFieldInfo;

public class CalendarPeriodDAO extends DAOBase<CalendarPeriod>
{
   private static FieldInfo m_fieldInfo = new CalendarPeriodFieldInfo();

   @Override
   protected FieldInfo getFieldInfo()
   {
      return m_fieldInfo;
   }

   public CalendarPeriodDAO() {
   }

   public CalendarPeriodDAO(Jdmo dmo)
   {
      super(dmo);
   }

   @Override
   protected CalendarPeriod createValueObject()
   {
      return new CalendarPeriod();
   }
}
