/*
 * Data access for start-time preference rows that belong to a schedule preference;
 * AdvancedSchedulePreferenceDAO creates it as its child DAO and passes in its own Jdmo. It
 * supplies its field info and value-object factory to DAOBase. It overrides deleteObjects so that
 * rows are removed by their parent schedule preference ID rather than by their own IDs.
 */
package com.obritix.ejb.bbm.schedulepref.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedulepref.model.AdvancedStartTimePreference;
import com.obritix.ejb.bbm.schedulepref.model.AdvancedStartTimePreferenceFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Collection;

public class AdvancedStartTimePreferenceDAO extends DAOBase
{
   private static FieldInfo m_fieldInfo = new AdvancedStartTimePreferenceFieldInfo();

   // return the field information for this object 
   // (for this table, not sub-tables)
   @Override
   protected FieldInfo getFieldInfo()
   {
      return m_fieldInfo;
   }

   //ctors
   public AdvancedStartTimePreferenceDAO()
   {
      super();
   }

   public AdvancedStartTimePreferenceDAO(Jdmo dmo)
   {
      super(dmo);
   }

   @Override
   protected ValueObjectBase createValueObject()
   {
      return new AdvancedStartTimePreference();
   }
   
   // deletes the start time preferences belonging to the given schedule preference IDs
   @Override
   public void deleteObjects(Collection colIDs) 
         throws BbmRemoveException
   {
      try
      {
         StringBuffer strSQL = new StringBuffer(30);
         // The table name comes from the field info, so the statement follows whatever table that
         // describes.
         strSQL.append("delete ").append(getFieldInfo().getTableName());
         strSQL.append(" where SCHEDULEPREFERENCEID in ");
         // createInClause turns colIDs into the IN list. Since these are parent IDs, one statement
         // removes every start-time row of each listed schedule preference.
         strSQL.append(m_dmo.createInClause(colIDs));
         m_dmo.executeCommand(new String(strSQL));
      }
      catch(Exception e)
      {
         // Any failure, whether in building the list or in running the command, reaches the caller
         // as BbmRemoveException.
         throw new BbmRemoveException(e);
      }
   }
}
