/*
 * Data access for employee OT/VTO preference rows. It supplies its field info and value-object
 * factory to DAOBase, and adds a lookup that returns one preference matching a where clause the
 * caller builds.
 */
package com.obritix.ejb.bbm.schedulepref.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedulepref.model.EmployeeOTVTOPref;
import com.obritix.ejb.bbm.schedulepref.model.EmployeeOTVTOPrefFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Collection;

public class EmployeeOTVTOPrefDAO extends DAOBase
{
   private static FieldInfo m_fieldInfo = new EmployeeOTVTOPrefFieldInfo();

   // return the field information for this object 
   // (for this table, not sub-tables)
   @Override
   protected FieldInfo getFieldInfo()
   {
      return m_fieldInfo;
   }

   //ctors
   public EmployeeOTVTOPrefDAO()
   {
      super();
   }

   public EmployeeOTVTOPrefDAO(Jdmo dmo)
   {
      super(dmo);
   }

   @Override
   protected ValueObjectBase createValueObject()
   {
      return new EmployeeOTVTOPref();
   }
 
   // returns the first matching preference, or null if none matches
   public EmployeeOTVTOPref getObjectByEmployeeId(String strWhere) 
         throws BbmFinderException
   {
      try
      {
         // strWhere goes to getObjects unchanged, so the caller must write the employee condition
         // into it; getObjectByEmployeeId adds none.
         Collection objects = super.getObjects(strWhere);
         if (objects.isEmpty() ) {
            return null;
         }
         // When several rows match, only the first the iterator yields is returned, so which one
         // wins depends on the order getObjects gives.
         return (EmployeeOTVTOPref)objects.iterator().next();
      }
      catch(BbmFinderException e)
      {
         throw e;
      }  
   }
}
