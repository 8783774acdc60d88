/*
 * Reads and deletes TIMEBANKPLANNERDATA rows by NAME and supplies DAOBase with the field
 * description and new value object it needs for generic handling of that table. The two name
 * methods each open their own Jdmo and release it in a finally block.
 */
package com.obritix.ejb.bbm.workrules.timebanking.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workrules.timebanking.model.TimeBankPlannerData;
import com.obritix.ejb.bbm.workrules.timebanking.model.TimeBankPlannerDataFieldInfo;

import java.sql.ResultSet;

public class TimeBankPlannerDataDAO extends DAOBase {

  /**
   * One static instance is shared by every DAO of this type and returned from getFieldInfo.
   */
  private static FieldInfo m_fieldInfo = new TimeBankPlannerDataFieldInfo();

  public TimeBankPlannerDataDAO() {
    super();
  }

  public TimeBankPlannerDataDAO(Jdmo dmo) {
    super(dmo);
  }

  /**
   * Binds the name as a prepared parameter and returns the ID of the first matching row, or null
   * when none matches.
   */
  public ID getTimeBankPlannerDataIDByName(String name) throws JdmoException {
    ID timeBankPlannerDataID = null;
    Jdmo dmo = new Jdmo();
    try {
      StringBuffer pStmt = new StringBuffer("select ID from TIMEBANKPLANNERDATA where NAME=?");
      JdmoQuery jq = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
      jq.setParString(1, name);
      JdmoRowset rs = dmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      if (rs.next()) {
        timeBankPlannerDataID = rs.getID(1);
      }
    } finally {
      dmo.cleanUp();
    }

    return timeBankPlannerDataID;
  }

  public void deleteTimeBankPlannerDataByName(String name) throws BbmRemoveException
  {
    Jdmo jdmo = new Jdmo();

    // A null or empty name returns without executing any delete.
    if (StringUtil.isEmpty(name))
      return;

    try
    {
      // The name is embedded as an SQL literal by JdmoUtil.asSqlLiteral instead of a bound
      // parameter; every row with that name is deleted.
      String sqlQuery = "DELETE FROM TIMEBANKPLANNERDATA WHERE NAME = " + JdmoUtil.asSqlLiteral(name);
      jdmo.execute(sqlQuery);
    }
    catch (JdmoException ex)
    {
      // Database failures reach callers as BbmRemoveException wrapping the JdmoException.
      throw new BbmRemoveException(ex);
    }
    finally
    {
      jdmo.cleanUp();
    }
  }

  protected FieldInfo getFieldInfo() {
    return m_fieldInfo;
  }

  @Override
  protected TimeBankPlannerData createValueObject() {
    return new TimeBankPlannerData();
  }
}
