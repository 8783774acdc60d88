/*
 * Writes, reads and deletes rows in PAYROLLEXPORTERROR, each row tied to a payroll status ID and
 * holding a resource bundle name, a message key, up to ten text arguments and a creation time.
 * Every method opens its own Jdmo and calls cleanUp in a finally block, so the connection work is
 * released even when a JdmoException is thrown.
 */
package com.obritix.ejb.am.payrollmanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.am.payrollmanager.model.PayrollExportError;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

class PayrollExportErrorDAO
{
  /**
   * Longest argument text kept per ARG column; a 300-character argument is stored as its first 256
   * characters.
   */
  private static final int ARGLENGTH = 256;
  public PayrollExportErrorDAO()
  {
  }

  /**
   * Runs the delete first, so earlier messages for the same status are cleared before the new row
   * is inserted; the returned ID is the one addBatchInsert gives the new row.
   */
  public static ID createPayrollExportError(ID statusID, String bundle, String key, Object[] param) throws JdmoException
  {
    ID id;
    Jdmo jdmo = new Jdmo();
    try
    {
      //remove any old messages with same statusID
      Object[] parm = new Object[1];
      parm[0] = statusID;
      String pStmt1 = "delete PAYROLLEXPORTERROR where PAYROLLSTATUSID=?";
      jdmo.executePCommand(pStmt1, parm);
      HashMap map = new HashMap();
      map.put("PAYROLLSTATUSID", statusID);
      map.put("BUNDLEFILENAME",bundle);
      map.put("MESSAGEKEY",key);
      if (param != null)
      {
        // Counts from 1 so the column keys read ARG1, ARG2 and so on; null entries are skipped, so
        // params {"a", null, "c"} set only ARG1="a" and ARG3="c".
        for ( int i = 1; i <= param.length; i++)
        {
          if (param[i-1] !=null)
          {

            String value = param[i-1].toString();
            if (value.length() > ARGLENGTH)
              value = value.substring(0,ARGLENGTH);
            map.put("ARG"+i,value);
          }
        }
      }
      // The creation time is the current moment, passed through TimeZoneUtil.toTimestamp before
      // storage.
      map.put("CREATETIME",TimeZoneUtil.toTimestamp(new Date()));
      id =jdmo.addBatchInsert("PAYROLLEXPORTERROR",map);
      jdmo.executeBatch();

    }
    finally
    {
      if (jdmo != null)
        jdmo.cleanUp();
    }
    return id;
  }

  public static void removePayrollExportError(ID errorID) throws JdmoException
  {
    Jdmo jdmo = new Jdmo();
    try
    {
      Object[] param = new Object[1];
      param[0] = errorID;
      String pStmt1 = "delete PAYROLLEXPORTERROR where ID=?";
      jdmo.executePCommand(pStmt1, param);
    }
    finally
    {
      if (jdmo != null)
        jdmo.cleanUp();
    }

  }

  public static void removePayrollExportErrorByStatusID(ID statusID) throws JdmoException
  {
    Jdmo jdmo = new Jdmo();
    try
    {
      Object[] param = new Object[1];
      param[0] = statusID;
      String pStmt1 = "delete PAYROLLEXPORTERROR where PAYROLLSTATUSID=?";
      jdmo.executePCommand(pStmt1, param);
    }
    finally
    {
      if (jdmo != null)
        jdmo.cleanUp();
    }
  }

  /**
   * Returns the errors for one status, oldest first by CREATETIME, as PayrollExportError objects;
   * with no matching rows the list is empty rather than null.
   */
  public static Collection getPayrollExportErrorForStatus(ID statusID) throws JdmoException
  {
    Jdmo jdmo = new Jdmo();
    try
    {
      String pStmt1 = "select ID, BUNDLEFILENAME, MESSAGEKEY, ARG1, ARG2, ARG3, ARG4, ARG5, ARG6, ARG7, ARG8, ARG9, ARG10, CREATETIME "+
                      "from PAYROLLEXPORTERROR where PAYROLLSTATUSID=? order by CREATETIME asc";


      JdmoQuery jQuery1 = jdmo.createQuery(pStmt1, JdmoQuery.TYPE_PREPARED);
      jQuery1.setParID(1, statusID);
      JdmoRowset rs = jdmo.createRowset(jQuery1,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
      ArrayList errorList = new ArrayList();
      PayrollExportError pee;
      while (rs.next())
      {
        pee = new PayrollExportError(rs.getID("ID"),
                                     rs.getString("BUNDLEFILENAME"),
                                     rs.getString("MESSAGEKEY"),
                                     TimeZoneUtil.toDate(rs.getTimestamp("CREATETIME")));
        // Always holds ten slots, one for each of the selected columns ARG1 to ARG10, whatever
        // number of arguments was stored.
        String [] param = new String[10];
        for (int i=1; i <= 10; i++)
        {
          param[i-1] = rs.getString("ARG"+i);
        }
        pee.setMessageArgs(param);
        errorList.add(pee);
      }
      return errorList;
    }
    finally
    {
      if (jdmo != null)
        jdmo.cleanUp();
    }


  }
}
