/*
 * Reads and writes the FTE figures of one SP row through plain Jdmo calls and is marked
 * deprecated. Both static methods create their own Jdmo and clean it up in finally, so they need
 * no instance and share no connection state. The instance methods only supply SPFieldInfo and new
 * SP objects.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.SP;
import com.obritix.ejb.bbm.campaign.model.SPFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.sql.ResultSet;

@Deprecated
public class SPDAO
{
   private static FieldInfo m_fieldInfo = new SPFieldInfo();
   /**
    * Column 1 of the select in getSPByID is ID; the FTE columns are then read by positions 2 to 6,
    * in select order.
    */
   private final static int COL_INDEX_ID = 1;

   protected FieldInfo getFieldInfo()
   {
      return m_fieldInfo;
   }

   protected ValueObjectBase createValueObject()
   {
      return new SP();
   }

   /** update the FTE figures of the given SchedulingPeriod row
    */
   public static void updateRealSP(SP sp) throws BbmUpdateException
   {
      Jdmo jdmo = new Jdmo();

      try {
         // A null SP, or an SP without an ID, returns without writing, and the finally still
         // cleans up the Jdmo.
         if (sp == null || sp.getID() == null) return;
         // Writes all five FTE values in one statement, matching the row by its ID column rather
         // than by SID.
         String strQuery = "update SP set FTESHIFTS = "+sp.getFteShifts()+", FTEWORKHOURS = "+sp.getFteWorkHours()+", FTEPAIDHOURS = "+sp.getFtePaidHours()
                         +", FTEPHONEHOURS = "+sp.getFtePhoneHours()+", FTEWAGE = "+sp.getFteWage()+" where ID = '"+sp.getId().toString()+"'";
         jdmo.executeCommand(strQuery);
      }
      catch (JdmoException ex) {
         throw new BbmUpdateException(ex);
      }
      finally {
         jdmo.cleanUp();
      }
   }

   public static SP getSPByID(ID id) throws BbmFinderException, BbmObjectNotFoundException
   {
      Jdmo jdmo=new Jdmo();

      SP sp = null;
      try {
         StringBuffer pStmt = new StringBuffer("select ID, FTESHIFTS, FTEWORKHOURS, FTEPAIDHOURS,");
         pStmt.append(" FTEPHONEHOURS, FTEWAGE from SP where SID=?");

         // The lookup goes by SID through a prepared parameter, bound as a string.
         JdmoQuery jq1 = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
         jq1.setParString(1, id.toString());
         JdmoRowset rs = jdmo.createRowset(jq1, ResultSet.TYPE_FORWARD_ONLY,
                                                ResultSet.CONCUR_READ_ONLY);
         // Only the first matching row is read; when there is no row, sp stays null.
         if (rs.next()) {
            sp=new SP();
            sp.setId(rs.getID(COL_INDEX_ID));
            sp.setFteShifts(rs.getInt(2));
            sp.setFteWorkHours(rs.getInt(3));
            sp.setFtePaidHours(rs.getInt(4));
            sp.setFtePhoneHours(rs.getInt(5));
            sp.setFteWage(rs.getInt(6));
         }
         // A missing row raises BbmObjectNotFoundException carrying the requested ID.
         if (sp == null ) {
            throw new BbmObjectNotFoundException(id.toString());
         }
      }
      catch (Exception e) {throw new BbmFinderException(e);}
      finally {
         jdmo.cleanUp();
      }
      return sp;
   }



}
