package com.obritix.ejb.am.payrollmanager.ejb;

import com.obritix.bpxCommon.common.MessageQue.EventTypes.PayRollExportField;
import com.obritix.bpxCommon.common.MessageQue.EventTypes.PayRollExportRequestMessage;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.logging.Category;
import com.obritix.common.logging.Priority;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.am.AmManagerFactory;
import com.obritix.ejb.am.Log;
import com.obritix.ejb.am.base.AmEmployeeInRequestException;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.payrollmanager.model.PayrollExportConfig;
import com.obritix.ejb.am.payrollmanager.model.PayrollStatus;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.payroll.ejb.PayrollLockManager;
import com.obritix.ejb.bbm.payroll.ejb.PayrollSummaryAdjSync;
import com.obritix.ejb.bbm.payroll.ejb.PayrollSummaryManager;
import com.obritix.ejb.bbm.payroll.ejb.PayrollSummarySync;
import com.obritix.ejb.bbm.payroll.model.PayrollSummary;
import com.obritix.ejb.bbm.timerecord.ejb.TimeRecordExportManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;

/**
 * The PayrollManager handles the post and export process.
 *
 */
public class PayrollExportManagerEJB
    extends SessionEJBBase
{
  private PayrollSummaryAdjSync     m_PayrollAdj;
  private TimeRecordExportManager   m_TimerecordExport;
  private PayrollSummarySync        m_PayrollSummary;
  private PayrollStatusManager      m_PayrollStatus;
  private PayrollLockManager        m_PayrollLockManager;
  private WorkResourceManager       m_WorkResourceManager;

  public static final String JMS_FACTORY = "com.obritix.jms.queueconnectionfactory.am";
  public static final String QUEUE = "obritix/mp";

  public PayrollExportManagerEJB()
  {
    super.init(PayrollExportManagerEJB.class.getName());
  }

  private static Category m_cat = Log.initCategory(PayrollExportManagerEJB.class.getName());

  /** {@inheritDoc} */
  protected Category getCategory()
  {
    return m_cat;
  }


  public void onEjbCreate()
  {
    try
    {
      m_PayrollAdj          = BbmManagerFactory.getPayrollSummaryAdjSync();
      m_PayrollSummary      = BbmManagerFactory.getPayrollSummarySync();
      m_TimerecordExport    = WfmManagerFactory.getTimeRecordExportManager();
      m_PayrollLockManager  = BbmManagerFactory.getPayrollLockManager();
      m_WorkResourceManager = BbmManagerFactory.getWorkResourceManager();
      m_PayrollStatus       = AmManagerFactory.getPayrollStatusManager();
    }
    catch (Exception e)
    {
      handleException("onEjbCreate", e, false);
    }
  }

  public ID postPayroll(ID reqEmpID, Collection empID, ID payPeriodID, Collection payRollExportConfig, String targetLocation) throws AmException
  {
    return this.postPayroll(reqEmpID, empID, payPeriodID, payRollExportConfig, targetLocation, true);
  }

  /**
   * Posts the payroll for the given employees in a pay period: writes summaries, locks entries,
   * records a PayrollStatus and queues a JMS request whose ID is returned.
   */
  public ID postPayroll(ID reqEmpID, Collection empIDCol, ID payPeriodID, Collection payRollExportConfig, String targetLocation, boolean checkApprove) throws AmException
  {
    methodStart("postPayroll", reqEmpID, empIDCol, payPeriodID, payRollExportConfig);
    ID reqID = null;
    try
    {
      // Any of the requested employees still found in a pending post request for this pay period
      // aborts the call; the overlapping IDs are attached to the exception.
      Set empSet = PayrollStatusDAO.getLatestRequestStatus(30, true, payPeriodID);
      if (empSet != null && !empSet.isEmpty())
      {
        // retainAll changes the returned set in place, leaving only the IDs present in both it and
        // empIDCol.
        empSet.retainAll(empIDCol);
        if (!empSet.isEmpty())
        {
          AmEmployeeInRequestException e = new AmEmployeeInRequestException("PAYROLLMANAGER_EMPEXIST_ERROR");
          e.setContent(empSet);
          throw e;
        }
      }

      PayrollSummaryManager psrizer = BbmManagerFactory.getPayrollSummaryManager();
      HashMap payrollMap = psrizer.getPayrollSummary(null, empIDCol, payPeriodID, checkApprove);

      StringBuffer empList = new StringBuffer();

      for (Iterator it=empIDCol.iterator(); it.hasNext();)
      {
        ID emp = (ID)it.next();
        Object result = payrollMap.get(emp);
// Create payroll summary from overview for every employee.
// Result can be an ArrayList of PayrollSummary or a single PayrollSummary.
        if (result != null)
        {
          if ( result instanceof ArrayList)
          {
            ArrayList payrollSummary = (ArrayList) result;
            // The first list element is the period overview; the remaining elements are daily
            // details.
            PayrollSummary overview = (PayrollSummary) payrollSummary.get(0);
            if ((overview != null) && !overview.isNotIn())
            {
              // Employees already posted still go into the message list, but no new summary is
              // created for them.
              empList.append(emp).append(",");
              if (overview.isPosted())
                continue;

              ID psID = m_PayrollSummary.createPayrollSummary(overview);
              // The overview is removed so that only daily entries are passed as details of the
              // new summary.
              payrollSummary.remove(0);
              m_PayrollSummary.createDailyPayrollSummaryDetail(payrollSummary, psID);

            }
          }
          else if(result instanceof PayrollSummary)
          {
            PayrollSummary overview = (PayrollSummary) result;
            if ((overview != null) && !overview.isNotIn())
            {
              empList.append(emp).append(",");
              if (overview.isPosted())
                continue;

              m_PayrollSummary.createPayrollSummary(overview);
            }
          }
        }
      }

      // Lock entries
      lockForPost(empIDCol, payPeriodID);

      // Drops the trailing comma; an empty list stays empty.
      if (empList.length() != 0)
        empList.deleteCharAt(empList.length()-1);

      // Adjustments were already locked inside lockForPost, so this is a second lock call on the
      // same entries.
      m_PayrollAdj.lockPayrollSummaryAdj(empIDCol, payPeriodID);

      // Create PayrollStatus
// The data source of the first config is used for the request.
      ID dsID = ((PayrollExportConfig) payRollExportConfig.iterator().next()).getPayrollProviderDataSourceID();
      // An empty payRollExportConfig throws NoSuchElementException here; it is caught below and
      // wrapped in an AmException before any status exists.
      PayrollStatus pStatus = new PayrollStatus(reqEmpID, payPeriodID, dsID, targetLocation, true, empIDCol);
      // reqID is set from here on, so later failures mark this status FAILED in the catch block.
      reqID = m_PayrollStatus.createPayrollStatus(pStatus);

      // Send the jms message
      InitialContext ctx = new InitialContext();
      QueueConnectionFactory queueConnectionFactory = (QueueConnectionFactory) ctx.lookup(JMS_FACTORY);
      QueueConnection queueConnection = queueConnectionFactory.createQueueConnection();
      QueueSession queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
      Queue queue = (Queue) ctx.lookup(QUEUE);
      QueueSender queueSender = queueSession.createSender(queue);
      ObjectMessage objectMessage = queueSession.createObjectMessage();
      // If send or anything after start throws, the close calls are skipped and the connection
      // stays open.
      queueConnection.start();

      // DataSource setup and PayRollExportField setup
      PayRollExportRequestMessage prrm = new PayRollExportRequestMessage();
      prrm.setPayPeriod(payPeriodID.toString());
      prrm.setEmployeeIdList(empList.toString());
      prrm.setIsPost(true);
      prrm.setMsgId(reqID.toString());
      PayRollExportField [] pref = new PayRollExportField[payRollExportConfig.size()];
      int i=0;
      for (Iterator it=payRollExportConfig.iterator(); it.hasNext();)
      {
        PayrollExportConfig pec = (PayrollExportConfig) it.next();
        // Every field takes the first config's data source, unlike exportPayroll, which takes each
        // config's own.
        prrm.setDatasourceId(dsID.toString());
        pref[i] = new PayRollExportField();
        pref[i].setFieldType(pec.getFieldType());
        pref[i].setSequenceNum(pec.getSequence());
        pref[i].setName(pec.getFieldName());
        pref[i].setValue(pec.getValue());
        i++;
      }
      prrm.setPayRollExportFields(pref);
      prrm.setTargetFile(targetLocation);

      objectMessage.setObject(prrm);
      queueSender.send(objectMessage);

      queueSender.close();
      queueSession.close();
      queueConnection.close();
    }
    catch (AmException e)
    {
      handleException(e);
      throw e;
    }
    catch (Exception e)
    {
      handleException(e);
      // A status row is marked FAILED only when it was created before the failure.
      if (reqID != null) {
        try
        {
          m_PayrollStatus.updateStatus(reqID, PayrollStatus.FAILED);
          m_PayrollStatus.createPayrollExportError(reqID, "com.obritix.ejb.am.l10n.AmEjbBundle",
            "PAYROLLSTATUSMANAGER_JMS_ERROR", null);
        }
        catch (Exception e1)
        {
          handleException(e1);
        }
      }

      throw new AmException(e);
    }
    finally
    {
      methodFinish();
    }

    return reqID;
  }


  public ID exportPayroll(ID reqEmpID, Collection empID, ID payPeriodID, Collection payRollExportConfig, String targetLocation) throws AmException
  {
    return this.exportPayroll(reqEmpID, empID, payPeriodID, payRollExportConfig, targetLocation, true);
  }

  /**
   * Exports without posting: summaries are created for export only and nothing is locked.
   */
  public ID exportPayroll(ID reqEmpID, Collection empID, ID payPeriodID, Collection payRollExportConfig, String targetLocation, boolean checkApprove) throws AmException
  {
    methodStart("exportPayroll", reqEmpID, empID, payPeriodID, payRollExportConfig);
    ID reqID = null;
    try
    {
      Set empSet = PayrollStatusDAO.getLatestRequestStatus(30, false, payPeriodID);
      if (empSet != null)
        empSet.retainAll(empID);
      if (empSet != null && !empSet.isEmpty())
      {
        AmEmployeeInRequestException e = new AmEmployeeInRequestException("PAYROLLMANAGER_EMPEXIST_ERROR");
        e.setContent(empSet);
        throw e;
      }

      PayrollSummaryManager psrizer = BbmManagerFactory.getPayrollSummaryManager();
      HashMap payrollMap = psrizer.getPayrollSummary(null, empID, payPeriodID, checkApprove);
      StringBuffer empList = new StringBuffer();

// Create the list of employees and add the payrollSummary if it is not "null" and "NotIn" the pay period.
      for (Iterator it=empID.iterator(); it.hasNext();)
      {
        ID emp = (ID)it.next();
        Object result = payrollMap.get(emp);
        // Unlike postPayroll, every requested employee is listed, including those with no summary
        // or marked NotIn.
        empList.append(emp).append(",");
        if (result != null)
        {
          if ( result instanceof ArrayList)
          {
            ArrayList payrollSummary = (ArrayList) result;
            PayrollSummary overview = (PayrollSummary) payrollSummary.get(0);
            if ((overview != null) && !overview.isNotIn())
            {
              m_PayrollSummary.createPayrollSummaryForExport(overview);
            }
          }
          else if(result instanceof PayrollSummary)
          {
            PayrollSummary overview = (PayrollSummary) result;
            if ((overview != null) && !overview.isNotIn())
            {
              m_PayrollSummary.createPayrollSummaryForExport(overview);
            }
          }
        }
      }

      if (empList.length() != 0)
        empList.deleteCharAt(empList.length()-1);

// Create PayrollStatus
// The data source of the first config is used for the request.
      ID dsID = ((PayrollExportConfig) payRollExportConfig.iterator().next()).getPayrollProviderDataSourceID();
      PayrollStatus pStatus = new PayrollStatus(reqEmpID, payPeriodID, dsID, targetLocation, false, empID);
      reqID = m_PayrollStatus.createPayrollStatus(pStatus);

      // Send the jms message
      InitialContext ctx = new InitialContext();
      QueueConnectionFactory queueConnectionFactory = (QueueConnectionFactory) ctx.lookup(JMS_FACTORY);
      QueueConnection queueConnection = queueConnectionFactory.createQueueConnection();
      QueueSession queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
      Queue queue = (Queue) ctx.lookup(QUEUE);
      QueueSender queueSender = queueSession.createSender(queue);
      ObjectMessage objectMessage = queueSession.createObjectMessage();
      queueConnection.start();

      // DataSource setup and PayRollExportField setup
      PayRollExportRequestMessage prrm = new PayRollExportRequestMessage();
      prrm.setPayPeriod(payPeriodID.toString());
      prrm.setEmployeeIdList(empList.toString());
      prrm.setIsPost(false);
      prrm.setMsgId(reqID.toString());
      PayRollExportField [] pref = new PayRollExportField[payRollExportConfig.size()];
      int i=0;
      for (Iterator it=payRollExportConfig.iterator(); it.hasNext();)
      {
        PayrollExportConfig pec = (PayrollExportConfig) it.next();
        // Each iteration overwrites the data source, so the last config's value is the one sent.
        prrm.setDatasourceId(pec.getPayrollProviderDataSourceID().toString());
        pref[i] = new PayRollExportField();
        pref[i].setFieldType(pec.getFieldType());
        pref[i].setSequenceNum(pec.getSequence());
        pref[i].setName(pec.getFieldName());
        pref[i].setValue(pec.getValue());
        i++;
      }

      prrm.setPayRollExportFields(pref);
      prrm.setTargetFile(targetLocation);

      objectMessage.setObject(prrm);
      queueSender.send(objectMessage);

      queueSender.close();
      queueSession.close();
      queueConnection.close();
    }
    catch (AmException e)
    {
      // Logged at INFO level only, because these are usually expected conditions such as employees
      // already in a request.
      handleException(Priority.INFO, e);
      throw e;
    }
    catch (Exception e)
    {
      handleException(e);
      if (reqID != null) {
        try
        {
          m_PayrollStatus.updateStatus(reqID, PayrollStatus.FAILED);
          m_PayrollStatus.createPayrollExportError(reqID, "com.obritix.ejb.am.l10n.AmEjbBundle",
            "PAYROLLSTATUSMANAGER_JMS_ERROR", null);
        }
        catch (Exception e1)
        {
          handleException(e1);
        }
      }
      throw new AmException(e);
    }
    finally
    {
      methodFinish();
    }

    return reqID;
  }


 /**
   * Locks for post.
   * <p>Procedure:
   * <ul compact>
   *  <li>Lock all adjustment entries for given employees in the pay period.</li>
   *  <li>Lock all time record entries for given employees in the pay period.</li>
   *  <li>Lock the pay period for given employees.</li>
   * </ul>
   *
   * @param  empIDCol collection of employees IDs.
   * @param  payPeriodID    pay period ID.
   * @exception  AmException if there is an error.
   */
  public void lockForPost(Collection empIDCol, ID payPeriodID)
    throws AmException
  {
    // Order matters: adjustments, then time records, then pay-period locks.
    methodStart("lockForPost", empIDCol, payPeriodID);
    try
    {
// Lock the entries so that they cannot be adjusted.
      m_PayrollAdj.lockPayrollSummaryAdj(empIDCol, payPeriodID);
      m_TimerecordExport.lockTimeRecord(empIDCol, payPeriodID);
      lockPayPeriod(empIDCol, payPeriodID);
    }
    catch (Exception e)
    {
      handleException(e);
      throw new AmException(e);
    }
    finally
    {
      methodFinish();
    }
  }

  /**
   * Public entry point that either locks or unlocks the pay period for each employee, selected by
   * the flag.
   */
  public void lockPayPeriod(Collection empIDCol, ID payPeriodID, boolean lock) throws AmException
  {
    // The logged method name is spelled as it appears in the code.
    methodStart("locakPayPeriod", empIDCol, payPeriodID, lock?Boolean.TRUE:Boolean.FALSE);
    try
    {
      if (lock)
        lockPayPeriod(empIDCol, payPeriodID);
      else
        unLockPayPeriod(empIDCol, payPeriodID);
    }
    catch (Exception e)
    {
      handleException(e);
      throw new AmException(e);
    }
    finally
    {
      methodFinish();
    }
  }

  private void lockPayPeriod(Collection empIDCol, ID payPeriodID) throws Exception
  {
    for (Iterator it = empIDCol.iterator(); it.hasNext();)
    {
      ID empID = (ID) it.next();
      // The lock state is checked first so that periods already locked are skipped instead of
      // locked again.
      if (!m_PayrollLockManager.isPeriodLocked(empID, payPeriodID))
        m_PayrollLockManager.lockPayPeriod(empID, payPeriodID);
    }
  }

  private void unLockPayPeriod(Collection empIDCol, ID payPeriodID) throws Exception
  {
    for (Iterator it = empIDCol.iterator(); it.hasNext();)
    {
      ID empID = (ID) it.next();
      // Only periods that are currently locked are unlocked.
      if (m_PayrollLockManager.isPeriodLocked(empID, payPeriodID))
        m_PayrollLockManager.unLockPayPeriod(empID, payPeriodID);
    }
  }
  /**
   * Unlocks locks for post.
   * <p>Procedure:
   * <ul compact>
   *  <li>Remove locked payroll summary for given employees in a pay period.</li>
   *  <li>Unlock adjustment entries in for the employees and pay period.</li>
   *  <li>Unlock time record entries in for the employees and pay period.</li>
   * </ul>
   *
   * @param  empIDCol collection of employees IDs.
   * @param  payPeriodID    pay period ID.
   * @exception  AmException if there is an error.
   */
  public void unLockForPost(Collection empIDCol, ID payPeriodID)
    throws AmException
  {
    methodStart("unLockForPost", empIDCol, payPeriodID);
    try
    {
      m_PayrollSummary.removePayrollSummary(empIDCol, payPeriodID);
      m_PayrollAdj.unLockPayrollSummaryAdj(empIDCol, payPeriodID);
      m_TimerecordExport.unLockTimeRecord(empIDCol, payPeriodID);
    }
    catch (Exception e)
    {
      handleException(e);
      throw new AmException(e);
    }
    finally
    {
      methodFinish();
    }
  }

  /**
   * Unposts a payroll for given employees in a given payperiod.
   *
   * @param  empIDCol collection of employees IDs.
   * @param  payPeriodID    pay period ID.
   * @exception  AmException if there is an error.
   */
  public void unPost(Collection empIDCol, ID payPeriodID)
    throws AmException
  {
    methodStart("unPost", empIDCol, payPeriodID);
    try
    {
      m_PayrollSummary.removePayrollSummary(empIDCol, payPeriodID);
      m_PayrollAdj.unLockPayrollSummaryAdj(empIDCol, payPeriodID);
      m_TimerecordExport.unLockTimeRecord(empIDCol, payPeriodID);
      unLockPayPeriod(empIDCol, payPeriodID);
    }
    catch (Exception e)
    {
      handleException(e);
      throw new AmException(e);
    }
    finally
    {
      methodFinish();
    }
  }

  /**
   * A callback method for processing after a payroll is exported.
   *
   * @param  requestID      PayrollStatus request ID.
   * @param  success        indicates an export process is successful or not.
   * @param  bundleFileName error bundle file name or null if no error.
   * @param  messageKey     message key for message string or null if no error.
   * @param  parameters     message parameters or null if no error.
   * @exception  AmException if there is an error.
   */
  public void postProcessForExport(ID requestID, boolean success, String bundleFileName, String messageKey, Object[] parameters)
    throws AmException
  {
    methodStart("postProcessForExport", requestID, JdmoParam.getObject(success));
    try
    {
      if (success)
      {
        PayrollExportErrorDAO.removePayrollExportErrorByStatusID(requestID);
        PayrollStatusDAO.updateStatus(requestID, PayrollStatus.COMPLETED);
      }
      else
      {
        PayrollExportErrorDAO.createPayrollExportError(requestID, bundleFileName, messageKey, parameters);
        PayrollStatusDAO.updateStatus(requestID, PayrollStatus.FAILED);
      }
    }
    catch (JdmoException e)
    {
      handleException(e);
      throw new AmException(e);
    }
    finally
    {
      methodFinish();
    }
  }

  /**
   * A callback method for processing after a payroll is posted.
   *
   * @param  requestID      PayrollStatus request ID.
   * @param  empID          collection of employees IDs.
   * @param  payPeriodID    pay period ID.
   * @param  success        indicates an export process is successful or not.
   * @param  bundleFileName error bundle file name or null if no error.
   * @param  messageKey     message key for message string or null if no error.
   * @param  parameters     message parameters or null if no error.
   * @exception  AmException if there is an error.
   */
  public void postProcessForPost(ID requestID, Collection empID, ID payPeriodID, boolean success, String bundleFileName, String messageKey, Object[] parameters)
    throws AmException
  {
    methodStart("postProcessForPost", requestID, empID, payPeriodID, JdmoParam.getObject(success));
    try
    {
      // On failure, entries are unlocked before the error is recorded; if unlocking fails, an
      // unlock error is stored instead and the provided error is discarded.
      if (!success)
      {
        try
        {
          unLockForPost(empID, payPeriodID);
        }
        catch (Exception e)
        {
          handleException(e);
          try
          {
            m_PayrollStatus.updateStatus(requestID, PayrollStatus.FAILED);
            m_PayrollStatus.createPayrollExportError(requestID, "com.obritix.ejb.am.l10n.AmEjbBundle",
              "PAYROLLSTATUSMANAGER_UNLOCK_ERROR", null);
          }
          catch (Exception e1)
          {
            handleException(e1);
          }
          throw new AmException(e);
        }
        // The error is recorded before the status is set to FAILED.
        m_PayrollStatus.createPayrollExportError(requestID, bundleFileName, messageKey, parameters);
        m_PayrollStatus.updateStatus(requestID, PayrollStatus.FAILED);
      }
      else
      {
        try
        {
          PayrollExportErrorDAO.removePayrollExportErrorByStatusID(requestID);
        }
        catch (JdmoException e)
        {
          // The status is set to FAILED before the exception is rethrown, so a failed cleanup
          // never leaves the request marked COMPLETED.
          m_PayrollStatus.updateStatus(requestID, PayrollStatus.FAILED);
          throw e;
        }
        PayrollStatusDAO.updateStatus(requestID, PayrollStatus.COMPLETED);
      }
    }
    catch (Exception e)
    {
      handleException(e);
      throw new AmException(e);
    }
    finally
    {
      methodFinish();
    }
  }

  /**
   * Returns the current status.
   *
   * @param  requestID      PayrollStatus request ID.
   * @return the current status.
   * @exception  AmException if there is an error.
   */
  public PayrollStatus pollStatus(ID requestID)
    throws AmException
  {
    methodStart("pollStatus", requestID);
    try
    {
      return PayrollStatusDAO.getStatusByID(requestID);
    }
    catch (JdmoException e)
    {
      handleException(e, false);
      throw new AmException(e);
    }
    finally
    {
      methodFinish();
    }
  }

  /**
   * Returns the current status.
   *
   * @param  number   number of requests to poll.
   * @return the current status.
   * @exception  AmException if there is an error.
   */
  public Collection pollStatus(int number)
    throws AmException
  {
    methodStart("pollStatus", NumberFactory.newInteger(number));
    try
    {
      return PayrollStatusDAO.pollStatus(number);
    }
    catch (JdmoException e)
    {
      handleException(e, false);
      throw new AmException(e);
    }
    finally
    {
      methodFinish();
    }
  }


  /**
   * Returns employees names of a PayrollStatus by ID.
   *
   * @param  requestID      PayrollStatus request ID.
   * @param  sortColumn     the column to sort the result.
   * @param  ascending      indicates the order.
   * @return a Collection of EmployeeNameViews that contains the employees.
   * @exception  AmException if there is an error.
   */
  public Collection getEmployeesByStatusID(ID requestID, int sortColumn, boolean ascending)
    throws AmException
  {
    methodStart("getEmployeesByStatusID", requestID, NumberFactory.newInteger(sortColumn), JdmoParam.getObject(ascending));
    try
    {
      // requestID is concatenated into the SQL filter text that getEmployeeNames uses.
      StringBuffer pStmt = new StringBuffer("A.ID in (select EMPLOYEEID from PAYROLLSTATUSEMPLOYEE where PAYROLLSTATUSID=");
      pStmt.append(requestID).append(")");
      // Sort columns 1 to 3 choose a name column; any other value sorts by last name.
      switch (sortColumn)
      {
        case 1: pStmt.append(" order by B.FIRSTNAME");
                break;
        case 2: pStmt.append(" order by B.PLASTNAME");
                break;
        case 3: pStmt.append(" order by B.PFIRSTNAME");
                break;
        default:
                pStmt.append(" order by B.LASTNAME");
                break;
      }
      if (ascending)
        pStmt.append(" asc");
      else
        pStmt.append(" desc");

      return m_WorkResourceManager.getEmployeeNames(pStmt.toString());
    }
    catch (Exception e)
    {
      handleException(e);
      throw new AmException(e);
    }
    finally
    {
      methodFinish();
    }
  }

}
