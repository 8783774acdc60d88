/*
 * Session bean facade for employee schedule preferences: simple and advanced preferences,
 * preference periods and per-employee OTVTO preferences. Most business methods follow one pattern:
 * methodStart with the arguments, a new DAO for that single call, delegation to the matching DAO
 * method, handleException on the expected checked exceptions and then a rethrow, and DAO cleanUp
 * plus methodFinish in finally. Read methods call handleException with false, while most writes
 * use the one-argument form. The multi-employee update runs the bulk DAO update first and then
 * fetches or creates, and saves, each employee's OTVTO preference through this bean's own methods.
 */
package com.obritix.ejb.bbm.schedulepref.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedulepref.model.AdvancedSchedulePreference;
import com.obritix.ejb.bbm.schedulepref.model.EmployeeOTVTOPref;
import com.obritix.ejb.bbm.schedulepref.model.SimpleSchedulePreference;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.naming.Context;
import javax.naming.InitialContext;

public class SchedulePrefManagerEJB extends SessionEJBBase
{
  private static final long serialVersionUID = 1L;

  public SchedulePrefManagerEJB ()
  {
    super.init ((SchedulePrefManagerEJB.class).getName());
  }
	private static Category m_cat = Log.initCategory ((SchedulePrefManagerEJB.class).getName());

  /**
   * Stays false unless the WIF environment entry supplies a value in onEjbCreate.
   */
  private boolean m_isWhatIf = false;

  public void onEjbCreate ()
  {
  	try
    {
    	Context initialContext = new InitialContext ();
    	// A missing entry returns null and keeps the default; any lookup or cast failure is logged
    	// and swallowed, so bean creation still goes on.
    	Boolean WIF = (Boolean) initialContext.lookup ("java:comp/env/WIF");
    	if ( WIF != null ) { m_isWhatIf = WIF.booleanValue(); }
    }
    catch (Exception e) { handleException ("onEjbCreate", e, false); }
  }

  protected Category getCategory () { return m_cat; }

  public Collection getSimpleSchedulePreferences (ID idEmployee, Date dtStart, Date dtEnd)
  throws BbmFinderException
  {
    methodStart ("getSimpleSchedulePreferences", idEmployee, dtStart, dtEnd);
    // A fresh DAO is used per call, and cleanUp sits in finally so it runs whether the DAO returns
    // or throws.
    SimpleSchedulePreferenceDAO dao = new SimpleSchedulePreferenceDAO ();
    try { return dao.getSimpleSchedulePreferences (idEmployee, dtStart, dtEnd); }
    catch (BbmFinderException e) { handleException (e, false); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }

  public SimpleSchedulePreference getSimpleSchedulePreferenceByID (ID idAssignment)
  throws BbmFinderException, BbmObjectNotFoundException
  {
    methodStart ("getSimpleSchedulePreferenceByID", idAssignment);
    SimpleSchedulePreferenceDAO dao = new SimpleSchedulePreferenceDAO ();
    // Both exception types are logged the same way and rethrown unchanged to the caller.
    try { return dao.getSimpleSchedulePreferenceByID (idAssignment); }
    catch (BbmObjectNotFoundException e) { handleException (e, false); throw e; }
    catch (BbmFinderException e) {handleException (e, false); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }

  public ID createSimpleSchedulePreference (SimpleSchedulePreference objValue)
  throws BbmCreateException
  {
    methodStart ("createSimpleSchedulePreference", objValue);
    SimpleSchedulePreferenceDAO dao = new SimpleSchedulePreferenceDAO ();
    try { return dao.createSimpleSchedulePreference (objValue); }
    catch (BbmCreateException e) { handleException (e); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }

  public ID updateSimpleSchedulePreference (SimpleSchedulePreference objValue)
  throws MultiUserException, BbmUpdateException
  {
    methodStart ("updateSimpleSchedulePreference", objValue);
    SimpleSchedulePreferenceDAO dao = new SimpleSchedulePreferenceDAO ();
    try { return dao.updateSimpleSchedulePreference (objValue); }
    catch (MultiUserException e) { handleException (e); throw e; }
    catch (BbmUpdateException e) { handleException (e); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }


  public void updateSimpleSchedulePreferenceMultiEmps (Collection colEmpIDs, SimpleSchedulePreference objValue,
  		EmployeeOTVTOPref otvtopref
  )
  throws MultiUserException, BbmException
  {
    methodStart ("updateSimpleSchedulePreferenceMultiEmps", objValue, colEmpIDs);
    // A null or empty list is rejected before any DAO exists, so nothing is written.
    if ( colEmpIDs == null || colEmpIDs.isEmpty() ) throw new BbmUpdateException("No employee ID passed");
    SimpleSchedulePreferenceDAO dao = new SimpleSchedulePreferenceDAO ();
    try 
    { 
    	// The shared simple preference is written for all employees in one DAO call before the
    	// per-employee OTVTO loop starts.
    	dao.updateSimpleSchedulePreferenceMultiEmps (colEmpIDs, objValue); 
    	Iterator iterator = colEmpIDs.iterator();
      while ( iterator.hasNext() )
      {
      	ID idEmployee = (ID)iterator.next();
        EmployeeOTVTOPref empOTVTOPref = null;
      	// A finder failure here is ignored and handled the same as finding no record, so the
      	// employee gets a new preference object.
      	try { empOTVTOPref = getEmployeeOTVTOPref (idEmployee); } catch ( BbmFinderException fe ) {}
    		if ( empOTVTOPref == null  ) { empOTVTOPref = new EmployeeOTVTOPref (); }
    		// The four OTVTO fields are copied from the single template, so otvtopref must be
    		// non-null or the first getter throws a NullPointerException.
    		empOTVTOPref.setEmployeeId(idEmployee);
    		empOTVTOPref.setOtAfter ( otvtopref.getOtAfter() );
    		empOTVTOPref.setOtBefore ( otvtopref.getOtBefore() );
    		empOTVTOPref.setVtoAtBeginning ( otvtopref.getVtoAtBeginning() );
    		empOTVTOPref.setVtoAtEnd( otvtopref.getVtoAtEnd() );
    		// Goes through updateEmployeeOTVTOPref, which creates the record when its ID is null
    		// and updates it otherwise.
    		updateEmployeeOTVTOPref ( empOTVTOPref );
      }
    }
    catch (MultiUserException e) { handleException (e); throw e; }
    catch (BbmUpdateException e) { handleException (e); throw e; }
    catch (BbmException e) { handleException (e); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }


  public void deleteSimpleSchedulePreferences (Collection colIDs)
  throws BbmRemoveException
  {
    methodStart ("deleteSimpleSchedulePreference", colIDs);
    SimpleSchedulePreferenceDAO dao = new SimpleSchedulePreferenceDAO ();
    try { dao.deleteSimpleSchedulePreferences (colIDs); }
    catch (BbmRemoveException e) { handleException (e); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }

  public boolean hasSimpleSchedulePreference (ID idEmployee, Date dtStart, Date dtEnd)
  throws BbmFinderException
  {
    methodStart ("hasSimpleSchedulePreference", idEmployee, dtStart, dtEnd);
    SimpleSchedulePreferenceDAO dao = new SimpleSchedulePreferenceDAO ();
    try { return dao.hasSimpleSchedulePreference (idEmployee, dtStart, dtEnd); }
    catch (BbmFinderException e) { handleException (e, false); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }

  public Collection getAdvancedSchedulePreferences (ID idEmployee, Date dtStart, Date dtEnd)
  throws BbmFinderException
  {
    methodStart ("getAdvancedSchedulePreferences", idEmployee, dtStart, dtEnd);
    AdvancedSchedulePreferenceDAO dao = new AdvancedSchedulePreferenceDAO ();
    try { return dao.getAdvancedSchedulePreferences (idEmployee, dtStart, dtEnd); }
    catch (BbmFinderException e) { handleException (e, false); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }

  /**
   * Overload for several employees at once; the DAO builds the returned map.
   */
  public HashMap getAdvancedSchedulePreferences (Collection colEmployeeIDs, Date dtStart, Date dtEnd)
  throws BbmFinderException
  {
    methodStart ("getAdvancedSchedulePreferences", colEmployeeIDs, dtStart, dtEnd);
    AdvancedSchedulePreferenceDAO dao = new AdvancedSchedulePreferenceDAO ();
    try { return dao.getAdvancedSchedulePreferences (colEmployeeIDs, dtStart, dtEnd); }
    catch (BbmFinderException e) { handleException (e, false); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }

  public AdvancedSchedulePreference getAdvancedSchedulePreferenceByID (ID idAssignment)
  throws BbmFinderException, BbmObjectNotFoundException
  {
    methodStart ("getAdvancedSchedulePreferenceByID", idAssignment);
    AdvancedSchedulePreferenceDAO dao = new AdvancedSchedulePreferenceDAO ();
    try { return dao.getAdvancedSchedulePreferenceByID (idAssignment); }
    catch (BbmObjectNotFoundException e) { handleException (e, false); throw e; }
    catch (BbmFinderException e) { handleException (e, false); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }

  public ID createAdvancedSchedulePreference (AdvancedSchedulePreference objValue)
  throws BbmCreateException
  {
    methodStart ("createAdvancedSchedulePreference", objValue);
    AdvancedSchedulePreferenceDAO dao = new AdvancedSchedulePreferenceDAO ();
    try { return dao.createAdvancedSchedulePreference (objValue, true); }
    catch (BbmCreateException e) { handleException (e); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }

  public void updateAdvancedSchedulePreference (AdvancedSchedulePreference objValue)
  throws MultiUserException, BbmUpdateException
  {
    methodStart ("updateAdvancedSchedulePreference", objValue);
    AdvancedSchedulePreferenceDAO dao = new AdvancedSchedulePreferenceDAO ();
    try { dao.updateAdvancedSchedulePreference (objValue); }
    catch (MultiUserException e) { handleException (e); throw e; }
    catch (BbmUpdateException e) { handleException (e); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }

  public void deleteAdvancedSchedulePreferences (Collection colIDs)
  throws BbmRemoveException
  {
    methodStart ("deleteAdvancedSchedulePreferences", colIDs);
    AdvancedSchedulePreferenceDAO dao = new AdvancedSchedulePreferenceDAO ();
    try { dao.deleteAdvancedSchedulePreferences (colIDs); }
    catch (BbmRemoveException e) { handleException (e); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }

  public Collection getSchedulePrefPeriods (ID idEmployee, Date dtStart, Date dtEnd, boolean bSimple)
  throws BbmFinderException
  {
    methodStart ("getSimpleSchedulePreferenceByID", idEmployee, dtStart, dtEnd);
    SchedulePrefPeriodDAO dao = new SchedulePrefPeriodDAO ();
    // bSimple is passed through and selects simple or advanced periods (see
    // SchedulePrefPeriodDAO).
    try { return dao.getSchedulePrefPeriods (idEmployee, dtStart, dtEnd, bSimple); }
    catch (BbmFinderException e) {handleException (e, false); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }
  
  public EmployeeOTVTOPref getEmployeeOTVTOPref (ID idEmployee)
  throws BbmFinderException
  {
    methodStart ("getOTVTOSchedulePref", idEmployee);
    EmployeeOTVTOPrefDAO dao = new EmployeeOTVTOPrefDAO ();
    // The filter text is built from the ID's string form; updateSimpleSchedulePreferenceMultiEmps
    // handles a null result by creating a new object.
    try { return dao.getObjectByEmployeeId ("EMPLOYEEID=" + idEmployee); }
    catch (BbmFinderException e) { handleException (e, false); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }
  
  public ID createEmployeeOTVTOPrefObject (EmployeeOTVTOPref objValue)
	  throws BbmCreateException
	{
	  methodStart ("createEmployeeOTVTOPrefObject", objValue);
	  EmployeeOTVTOPrefDAO dao = new EmployeeOTVTOPrefDAO ();
	  try { return dao.createObject (objValue); }
	  catch (BbmCreateException e) { handleException (e, false); throw e; }
	  finally { dao.cleanUp(); methodFinish (); }
	}
  
  public void updateEmployeeOTVTOPref (EmployeeOTVTOPref objValue)
  throws MultiUserException, BbmException
  {
    methodStart ("updateEmployeeOTVTOPref", objValue);
    EmployeeOTVTOPrefDAO dao = new EmployeeOTVTOPrefDAO ();
    try 
    { 
    	// A null value does nothing and returns normally.
    	if ( objValue != null )
    	{
    		 // The ID decides between insert and update: an object with no ID is new, and one with
    		 // an ID is already stored.
    		 if ( objValue.getID() == null  ) { createEmployeeOTVTOPrefObject (objValue); }
    		 else { dao.updateObject (objValue); }
    	}
    }
    // already handled inside createEmployeeOTVTOPrefObject
    catch (BbmCreateException bcex) { throw bcex; }
    catch (MultiUserException e) { handleException (e); throw e; }
    catch (BbmUpdateException e) { handleException (e); throw e; }
    finally { dao.cleanUp(); methodFinish (); }
  }
}
