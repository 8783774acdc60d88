/*
 * Keeps stored time-off interval paid segments in step with time-off requests and their choices,
 * and serves reference-schedule, publishing-period-status and allocation lookups. Each operation
 * creates a fresh DAO and delegates to it. Any exception is wrapped in the Bbm exception that
 * matches the kind of operation, and the DAO is released in finally through the null-checked
 * cleanUp overloads. Recalculation always runs in the same order: delete the existing segments for
 * the affected choices, generate new ones with TimeOffIntervalPaidSegmentCalculator, then save
 * them and write each choice's reference schedule ID in createTimeOffIntervalPaidSegments.
 * onCreateTORequest and onUpdateTORequest both run this same delete-generate-save path for a whole
 * request.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOChoiceDAO;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestDAO;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.TimeOffIntervalPaidSegmentCalculator;
import com.obritix.ejb.rm.requests.timeoff.intervalallocation.model.TimeOffIntervalPaidSegment;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TimeOffIntervalAllocationManagerEJB extends SessionEJBBase

{
  private static final long serialVersionUID = 3308628928481776660L;

  public TimeOffIntervalAllocationManagerEJB()
  {
    super.init(TimeOffIntervalAllocationManagerEJB.class.getName());
  }

  @Override
  protected Category getCategory()
  {
    return LOG;
  }


  private static final String CLASSNAME = TimeOffIntervalAllocationManagerEJB.class.getName();
  /**
   * Shared by enterMethod, exitMethod and getCategory, so entry and exit traces and base-class
   * logging go to one category.
   */
  private static final Category LOG = Log.initCategory(CLASSNAME);



  /*-- Begin A D A P T E R   M E T H O D S --*/

  public void deleteTimeOffIntervalPaidSegmentsForTimeOffChoice(TOChoice toChoice) throws BbmRemoveException
  {
    String methodName = "deleteTimeOffIntervalPaidSegmentsForTimeOffChoice";
    enterMethod(methodName);

    // A null choice makes the delete a no-op, and the exit trace is not written on this path.
    if (toChoice == null)
      return;

    TimeOffIntervalPaidSegmentDAO dao = null;
    try
    {
      dao = new TimeOffIntervalPaidSegmentDAO();
      dao.deleteTimeOffIntervalPaidSegmentsForTimeOffChoice(toChoice.getID());
    }
    catch (Exception ex)
    {
      // Failures in DAO construction and in the delete itself are both wrapped here. cleanUp still
      // runs because it tolerates a DAO that was never created.
      throw new BbmRemoveException(ex);
    }
    finally
    {
      cleanUp(dao);
    }

    exitMethod(methodName);
  }

  public void updateTimeOffIntervalPaidSegment(TimeOffIntervalPaidSegment segment) throws BbmUpdateException
  {
    String methodName = "updateTimeOffIntervalPaidSegment";
    enterMethod(methodName);

    TimeOffIntervalPaidSegmentDAO dao = null;
    try
    {
      dao = new TimeOffIntervalPaidSegmentDAO();
      dao.updateTimeOffIntervalPaidSegment(segment);
    }
    catch (Exception ex)
    {
      throw new BbmUpdateException(ex);
    }
    finally
    {
      cleanUp(dao);
    }

    exitMethod(methodName);
  }

  public TimeOffIntervalPaidSegment getTimeOffIntervalPaidSegment(ID id) throws BbmFinderException
  {
    String methodName = "getTimeOffIntervalPaidSegment";
    enterMethod(methodName);

    TimeOffIntervalPaidSegmentDAO dao = null;
    TimeOffIntervalPaidSegment segment = null;
    try
    {
      dao = new TimeOffIntervalPaidSegmentDAO();
      // The generic lookup result is cast, so the DAO is expected to return segment objects for
      // this ID.
      segment = (TimeOffIntervalPaidSegment) dao.getObjectByID(id);
    }
    catch (Exception ex)
    {
      throw new BbmFinderException(ex);
    }
    finally
    {
      cleanUp(dao);
    }

    exitMethod(methodName);
    return segment;
  }

  public List<TimeOffIntervalPaidSegment> findTimeOffIntervalPaidSegmentsForTimeOffChoice(TOChoice toChoice) throws BbmFinderException
  {
    String methodName = "findTimeOffIntervalPaidSegmentsForTimeOffChoice";
    enterMethod(methodName);

    List<TimeOffIntervalPaidSegment> list = null;

    TimeOffIntervalPaidSegmentDAO dao = null;
    try
    {
      dao = new TimeOffIntervalPaidSegmentDAO();
      // toChoice must be non-null. A null choice fails inside the try and reaches the caller as
      // BbmFinderException, not as a NullPointerException.
      list = dao.findTimeOffIntervalPaidSegmentsForTimeOffChoice(toChoice.getID());
    }
    catch (Exception ex)
    {
      throw new BbmFinderException(ex);
    }
    finally
    {
      cleanUp(dao);
    }

    exitMethod(methodName);
    return list;
  }

  public List<TimeOffIntervalPaidSegment> findTimeOffIntervalPaidSegmentsIntersectTimeRange(TimeRange timeRange)
      throws BbmFinderException
  {
    String methodName = "findTimeOffIntervalPaidSegmentsIntersectTimeRange";
    enterMethod(methodName);

    enterMethod("findTimeOffIntervalPaidSegmentsIntersectTimeRange");
    TimeOffIntervalPaidSegmentDAO dao = null;
    List<TimeOffIntervalPaidSegment> list = null;
    try
    {
      dao = new TimeOffIntervalPaidSegmentDAO();
      list = dao.findTimeOffIntervalPaidSegmentsIntersectTimeRange(timeRange);
    }
    catch (Exception ex)
    {
      throw new BbmFinderException(ex);
    }
    finally
    {
      cleanUp(dao);
    }

    exitMethod(methodName);
    return list;
  }

  /**
   * Saves every segment in one createObjects call. Only after that, and only when at least one
   * choice has a reference schedule ID, does it write those IDs onto the choices. Both DAOs are
   * released in finally, and either may still be null there if an earlier step failed.
   */
  List<ID> createTimeOffIntervalPaidSegments(Collection<TimeOffIntervalPaidSegment> listOfSegments,
                                            Map<ID, ID> mapTOChoiceToReferenceScheduleID) throws BbmCreateException
  {
    String methodName = "createTimeOffIntervalPaidSegments";
    enterMethod(methodName);

    List<ID> listOfIDs = null;

    TimeOffIntervalPaidSegmentDAO dao = null;
    TOChoiceDAO toChoiceDAO = null;

    try
    {
      dao = new TimeOffIntervalPaidSegmentDAO();
      // The untyped createObjects result is taken as the list of new segment IDs and returned
      // unchanged to the hook callers.
      listOfIDs = (List) dao.createObjects(listOfSegments);

      // A null or empty map skips the choice update, so no TOChoiceDAO is created when no
      // reference schedule was resolved.
      if (mapTOChoiceToReferenceScheduleID != null && !mapTOChoiceToReferenceScheduleID.isEmpty()) {
        toChoiceDAO = new TOChoiceDAO();
        toChoiceDAO.updateReferenceScheduleIDs(mapTOChoiceToReferenceScheduleID);
      }

    }
    catch (Exception ex)
    {
      throw new BbmCreateException(ex);
    }
    finally
    {
      cleanUp(dao);
	  cleanUp(toChoiceDAO);
    }

    exitMethod(methodName);
    return listOfIDs;
  }

  /**
   * An update can reuse the create path because that path first deletes all of the request's
   * existing segments, so rerunning it replaces rather than duplicates them.
   */
  private List<ID> updateTimeOffIntervalPaidSegmentsForTORequest(TORequest toRequest) throws Exception
  {
    return onCreateTORequest(toRequest);
  }

  /**
   * Recalculates segments for an explicit set of choice IDs spread over several requests. Deletion
   * covers every ID before any calculation runs, and all new segments are saved together in a
   * single create call at the end.
   */
  public List<ID> updateTimeOffIntervalsForTimeOffChoices(Collection<TORequest> listRequests, List<ID> timeOffChoiceIDs) throws BbmUpdateException
  {
    String methodName = "updateTimeOffIntervalsForTimeOffChoices";
    enterMethod(methodName);

    List<TimeOffIntervalPaidSegment> listOfSegments = new ArrayList<TimeOffIntervalPaidSegment>();
    Map<ID, ID> mapTOChoiceToReferenceScheduleID = new HashMap<ID, ID>();

    try
    {
      //1.  Delete all of the Allocation Intervals for the TO Choices
      deleteTimeOffIntervalsByTimeOffChoices(timeOffChoiceIDs);

      //2.  For each TORequest, get the List of TimeOffIntervalPaidSegment for the TOChoice List and add to listOfSegments
      for (TORequest request : listRequests)
      {
        // Each request gets a fresh calculator, and its map is read right after its own
        // calculation, so the map holds only that request's results.
        TimeOffIntervalPaidSegmentCalculator calculator = new TimeOffIntervalPaidSegmentCalculator();
        List<TimeOffIntervalPaidSegment> segments = calculator.updateTimeOffIntervalPaidSegmentsChoices(request, timeOffChoiceIDs);
        listOfSegments.addAll(segments);
        Map<ID, ID> mapChoiceToRefSchedule = calculator.getMapTOChoiceReferenceScheduleID();
        // putAll merges the per-request maps. If two requests both map the same choice ID, the
        // entry from the request iterated later wins.
        mapTOChoiceToReferenceScheduleID.putAll(mapChoiceToRefSchedule);
      }

      //3.  Create all the TimeOffIntervalPaidSegment for the TOChoice List
      return createTimeOffIntervalPaidSegments(listOfSegments,mapTOChoiceToReferenceScheduleID);
    }
    catch (Exception ex)
    {
      // A failure in deletion, calculation or creation is reported to the caller only as
      // BbmUpdateException.
      throw new BbmUpdateException(ex);
    }
    finally
    {
      // Exit is traced in finally here, so it is written on failure as well as on success.
      exitMethod(methodName);
    }
  }

  public Collection<TORequest> getTORequestsFromChoiceIDs(List<ID> timeOffChoiceIDs) throws BbmFinderException
  {
    String methodName = "getTORequestsFromChoiceIDs";
    enterMethod(methodName);

    TORequestDAO toReqDao = null;
    try
    {
      toReqDao = new TORequestDAO(4259841L);
      return toReqDao.getRequestsFromChoiceIDs(timeOffChoiceIDs);
    }
    catch (Exception ex)
    {
      throw new BbmFinderException(ex);
    }
    finally
    {
      // The DAO is released only if its constructor got far enough to assign it.
      if (toReqDao != null)
      {
        toReqDao.cleanUp();
      }
      exitMethod(methodName);
    }
  }

  /**
   * Deletes the segments of exactly the given choice IDs. Used as the first step of
   * updateTimeOffIntervalsForTimeOffChoices.
   */
  private void deleteTimeOffIntervalsByTimeOffChoices(List<ID> timeOffChoiceIDs) throws BbmRemoveException
  {
    String methodName = "updateTimeOffIntervalsForTimeOffChoice";
    enterMethod(methodName);

    TimeOffIntervalPaidSegmentDAO dao = null;

    try
    {
      dao = new TimeOffIntervalPaidSegmentDAO();
      dao.deleteTimeOffIntervalsForTimeOffChoices(timeOffChoiceIDs);
    }
    catch (Exception ex)
    {
      throw new BbmRemoveException(ex);
    }
    finally
    {
      cleanUp(dao);
    }

    exitMethod(methodName);
  }

  private void deleteTimeOffIntervalPaidSegmentsForTORequest(TORequest request) throws BbmRemoveException
  {
    String methodName = "deleteTimeOffIntervalPaidSegmentsForTORequest";
    enterMethod(methodName);

    List<ID> toChoiceIDs = new ArrayList<ID>();
    // The request's choice list is read before the try, so a failure here is not wrapped in
    // BbmRemoveException. Null entries in the list are skipped.
    List<TOChoice> list = request.getRequestChoiceList();
    for (TOChoice toChoice : list)
    {
      if (toChoice == null)
        continue;

      toChoiceIDs.add(toChoice.getID());
    }

    TimeOffIntervalPaidSegmentDAO dao = null;

    try
    {
      dao = new TimeOffIntervalPaidSegmentDAO();
      // Removes the segments of every non-null choice of the request in one DAO call, even when
      // the collected ID list is empty.
      dao.deleteTimeOffIntervalsForTimeOffChoices(toChoiceIDs);
    }
    catch (Exception ex)
    {
      throw new BbmRemoveException(ex);
    }
    finally
    {
      cleanUp(dao);
    }

    exitMethod(methodName);
  }


  /*-- End A D A P T E R   M E T H O D S --*/


  /*-- Begin H O O K   M E T H O D S --*/

  public List<ID> onUpdateTORequest(TORequest toRequest) throws Exception
  {
    // Update and create share one implementation, reached through
    // updateTimeOffIntervalPaidSegmentsForTORequest.
    return updateTimeOffIntervalPaidSegmentsForTORequest(toRequest);
  }

  public List<ID> onCreateTORequest(TORequest toRequest) throws Exception
  {
    return createTimeOffIntervalPaidSegmentsForTORequest(toRequest);
  }

  /*-- End H O O K   M E T H O D S --*/



  private List<ID> createTimeOffIntervalPaidSegmentsForTORequest(TORequest toRequest) throws Exception
  {
    //1.  Delete the existing TimeOffIntervalAllocation for the TORequest
    deleteTimeOffIntervalPaidSegmentsForTORequest(toRequest);

    //2.  Generate the TimeOffIntervalPaidSegment for the TORequest
    TimeOffIntervalPaidSegmentCalculator calculator = new TimeOffIntervalPaidSegmentCalculator();
    // The reference schedule map read next comes from this same calculator instance, so it must be
    // read only after this call.
    List<TimeOffIntervalPaidSegment> list = calculator.generateTimeOffIntervalPaidSegmentsForTORequest(toRequest);

    //Get the Map of TOChoiceID -> ReferenceScheduleID from the calculator
    Map<ID,ID> mapTOChoiceToReferenceSchedule = calculator.getMapTOChoiceReferenceScheduleID();
    
    //3.  Save the TimeOffIntervalPaidSegment for the TORequest
    return createTimeOffIntervalPaidSegments(list,mapTOChoiceToReferenceSchedule);
  }

  /**
   * This method and the two after it are thin wrappers over ReferenceScheduleAssignmentsDAO. Each
   * creates its own DAO and wraps any failure as BbmFinderException.
   */
  public List<EmployeeSPTimeZone> getReferenceScheduleTimeZones(Collection<EmployeeDate> employeeDates) throws BbmFinderException
  {
    ReferenceScheduleAssignmentsDAO dao = null;
    try
    {
      dao = new ReferenceScheduleAssignmentsDAO();
      return dao.getReferenceScheduleTimeZones(employeeDates);
    }
    catch (Exception ex)
    {
      throw new BbmFinderException(ex);
    }
    finally
    {
      cleanUp(dao);
    }

  }

  public Map<EmployeeSpID, List<ShiftAssignment>> getReferenceScheduleAssignments(Collection<EmployeeSpID> employeeSpIDs) throws BbmFinderException
  {
    ReferenceScheduleAssignmentsDAO dao = null;
    try
    {
      dao = new ReferenceScheduleAssignmentsDAO();
      return dao.getReferenceScheduleAssignments(employeeSpIDs);
    }
    catch (Exception ex)
    {
      throw new BbmFinderException(ex);
    }
    finally
    {
      cleanUp(dao);
    }
  }

  public Map<EmployeeDate, ID> getReferenceScheduleSPDEID(Collection<EmployeeDate> employeeDates) throws BbmFinderException
  {
    ReferenceScheduleAssignmentsDAO dao = null;
    try
    {
      dao = new ReferenceScheduleAssignmentsDAO();
      return dao.getReferenceScheduleSPDEID(employeeDates);
    }
    catch (Exception ex)
    {
      throw new BbmFinderException(ex);
    }
    finally
    {
      cleanUp(dao);
    }
  }

  public Map<IdDateRange, Integer> getPeriodStatus(Collection<IdDateRange> periods) throws BbmFinderException
  {
    // A null or empty input returns an immutable empty map without opening a DAO, so callers must
    // not add to the result.
    if (periods == null || periods.isEmpty()) {
      return Collections.emptyMap();
    }

    PublishingPeriodStatusDAO dao = null;
    try
    {
      dao = new PublishingPeriodStatusDAO();
      return dao.getPeriodStatus(periods);
    }
    catch (Exception ex)
    {
      throw new BbmFinderException(ex);
    }
    finally
    {
      cleanUp(dao);
    }
  }

  public Map<Integer, TimeOffRequestChoiceSegment> checkAllocation(List<ID> listOfRequestsIDs) throws BbmFinderException
  {
    // Same short-circuit as getPeriodStatus. With no request IDs, the DAO is not created and an
    // immutable empty map is returned.
    if (listOfRequestsIDs == null || listOfRequestsIDs.isEmpty())
    {
      return Collections.emptyMap();
    }

    TimeoffIntervalAllocationUtilDAO dao = null;
    try
    {
      dao = new TimeoffIntervalAllocationUtilDAO();
      return dao.checkAllocation(listOfRequestsIDs);
    }
    catch (Exception ex)
    {
      throw new BbmFinderException(ex);
    }
    finally
    {
      cleanUp(dao);
    }
  }

  /**
   * organization must be non-null, because its time zone is used for the lookup. The loader is
   * initialized with a single employee/date pair that carries only the start date, then asked for
   * the reference schedules from start to end in that zone. Loader exceptions are not wrapped
   * here.
   */
  public List<ShiftAssignment> getReferenceSchedules(Organization organization, ID employeeID, Date start, Date end) throws BbmFinderException
  {
    TimeZone tz = organization.getTimeZone();
    List<EmployeeDate> employeeDates = Collections.singletonList(new EmployeeDate(employeeID, start));
    ReferenceScheduleLoader loader = new ReferenceScheduleLoader();
    loader.initialize(employeeDates);
    List<ShiftAssignment> referencedShiftEvents = (List) loader.getReferenceSchedules(employeeID, start, end, tz);
    return referencedShiftEvents;
  }

  private void enterMethod(String method)
  {
    LOG.debug(RmUtil.dumpEnterMethod(method));
  }

  private void exitMethod(String method)
  {
    LOG.debug(RmUtil.dumpExitMethod(method));
  }

  /**
   * One null-safe cleanUp overload exists per DAO type, so finally blocks can call it even when
   * the constructor failed and the variable is still null.
   */
  private static void cleanUp(TimeoffIntervalAllocationUtilDAO dao)
  {
    if (dao != null)
      dao.cleanUp();
  }

  private static void cleanUp(PublishingPeriodStatusDAO dao)
  {
    if (dao != null)
      dao.cleanUp();
  }
  private static void cleanUp(ReferenceScheduleAssignmentsDAO dao)
  {
    if (dao != null)
      dao.cleanUp();
  }

  private static void cleanUp(TimeOffIntervalPaidSegmentDAO dao)
  {
    if (dao != null)
      dao.cleanUp();
  }

  private static void cleanUp(TOChoiceDAO toChoiceDAO)
  {
    if (toChoiceDAO != null)
      toChoiceDAO.cleanUp();
  }


  /**
   * A direct static delegation with no DAO and no entry or exit trace. Any exception comes from
   * ReferenceScheduleLoader itself.
   */
  public Map<Integer, Pair<Integer, Integer>> getRefrenceSchedulesByDayOfWeek(TOChoice choice) throws BbmFinderException
  {
    return ReferenceScheduleLoader.getRefrenceSchedulesByDayOfWeek(choice);
  }
}
