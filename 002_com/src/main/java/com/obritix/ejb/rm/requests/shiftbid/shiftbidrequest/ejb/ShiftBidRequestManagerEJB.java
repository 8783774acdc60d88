/*
 * Handles shift-bid requests by plugging shift-bid behaviour into the generic request-aggregate
 * manager. It supplies the hard validators, the DAO and the type hooks, and it extends the shared
 * search SQL with shift-bid columns, tables, filters and ordering. Creation resolves the bidder
 * and employee, loads the auction and its biddable schedules, numbers them, then runs hard
 * validation. Approval moves the schedules' shift assignments to the bidder, marks the bidder, and
 * then advances a serialized auction to its next bidder. Withdrawing an approved bid deletes the
 * created shift assignments and unpublishes or republishes the employee's schedule. The create and
 * update hooks keep unsubmitted-preference records in step with each request.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestAggregateManager;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.model.ValidatorDescriptor;
import com.obritix.ejb.rm.requests.common.validation.RequestNotExpiredOnCreateHV;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.SerializedAuctionDAO;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.SerializedAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuctionFieldInfo;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidPreference;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequestBiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequestFieldInfo;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidderFieldInfo;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.UnsubmittedShiftBidPreference;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.AgentSchedulesInSPNotChangeHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.AuctionIsValidHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.BiddableScheduleDoesNotAllowOvertimeHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.BiddableScheduleDoesNotOverlapShiftAssignmentsHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.BiddableScheduleFollowsWorkPatternHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.BiddableScheduleSingleActivityShiftAssignmentsHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.CalendarEventsValidationRuleHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.MaxBidsPerEmployeeNotExceededHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.MaxConsecutiveDaysForSBReqHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.MaxShiftBlocksPerBidNotExceededHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.MinMaxHoursPerDayHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.NoApprovedShiftBidRequestsForBidderHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.NoMultipleShiftAssignmentsForADayHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.NoShiftBidRequestDuplicateNamesHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.NoShiftsForBidderDuringSPHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.RequestBiddableSchedulesAreValidHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.ShiftBidRequestMeetDeadlineHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.ShiftBidRequestNoDuplicatePreferences;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.ShiftBidRequestNoDuplicatesHV;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.validation.ShiftBidderInGoodStandingHV;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmFilterUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftBidAuctionUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Level;
import org.apache.log4j.Priority;

public class ShiftBidRequestManagerEJB extends RequestAggregateManager {

   public ShiftBidRequestManagerEJB() {
      super.init(ShiftBidRequestManagerEJB.class.getName());
   }

   /**
    * Qualified with the table name so the same column names stay unambiguous in the joined SQL
    * built below; this one is the request side of the auction-to-request join added in
    * addToWhereClause.
    */
   private static final String COLNAME_SHIFTBIDREQUEST_SHIFTBIDAUCTIONID = ShiftBidRequestFieldInfo.m_strTableName + '.' + ShiftBidRequestFieldInfo.COLNAME_AUCTIONID;
   private static final String COLNAME_SHIFTBIDREQUEST_SHIFTBIDDERID = ShiftBidRequestFieldInfo.m_strTableName + '.' + ShiftBidRequestFieldInfo.COLNAME_SHIFTBIDDERID;
   /**
    * Uses the literal table name SHIFTBIDDER, so it matches the ", SHIFTBIDDER" that
    * addToFromClause appends; the deadline and bonus columns below are qualified the same way.
    */
   private static final String COLNAME_SHIFTBIDDER_ID = "SHIFTBIDDER.ID";
   private static final String COLNAME_SHIFTBIDDER_DEADLINE =  "SHIFTBIDDER." + ShiftBidderFieldInfo.COLNAME_DEADLINE;
   private static final String COLNAME_PREFERENCE = ShiftBidRequestFieldInfo.m_strTableName + "." + ShiftBidRequestFieldInfo.COLNAME_PREFERENCE;
   private static final String COLNAME_SHIFTBIDDER_BONUSTHISAUCTION = "SHIFTBIDDER." + ShiftBidderFieldInfo.COLNAME_BONUSTHISAUCTION;

   /**
    * These employee columns are used for sort columns 18 and 20 and for the bid-points filter;
    * addToFromClause never adds a table under the EMPAM alias, so any query using them must
    * already define that alias in its FROM clause.
    */
   public static final String TABLE_EMPLOYEEAM_ALIAS = "EMPAM";
   public static final String COLNAME_EMPLOYEEAM_ASSIGNEDPOINTS = TABLE_EMPLOYEEAM_ALIAS + ".ASSIGNEDPOINTS";
   public static final String COLNAME_EMPLOYEEAM_RANK = "EMPLOYEERANK.RANK";
   public static final String COLNAME_EMPLOYEEAM_STARTTIME = TABLE_EMPLOYEEAM_ALIAS + ".STARTTIME";

   /**
    * Auction side of the join to COLNAME_SHIFTBIDREQUEST_SHIFTBIDAUCTIONID, and the column that
    * the "bit-auctions" IN clause filters on.
    */
   public static final String COLNAME_SHIFTBIDAUCTION_ID = ShiftBidAuctionFieldInfo.m_strTableName + ".ID";

   private static final String m_className = ShiftBidRequestManagerEJB.class.getName();
   private static final Category m_cat = Log.initCategory(m_className);

   /**
    * Shared with the audit trail's shift-bid state list and handed out unchanged by
    * getPossibleStates.
    */
   public static final List m_possibleStates = RequestAuditTrail.SBR_POSSIBLE_STATES;

   /**
    * The base class's doHardValidations runs these, one descriptor per validator class. Adding or
    * dropping a hard rule for shift-bid requests means adding or dropping a descriptor here. The
    * numeric arguments are passed to ValidatorDescriptor exactly as written.
    */
   protected static final ValidatorDescriptor[] m_hardValidatorDescriptorArr = {

         new ValidatorDescriptor(
               RequestBiddableSchedulesAreValidHV.class.getName(),
               15,
               null,
               5L
               ),

         new ValidatorDescriptor(
               AuctionIsValidHV.class.getName(),
               1,
               null,
               33L
               ),

         new ValidatorDescriptor(
               RequestNotExpiredOnCreateHV.class.getName(),
               1,
               null,
               5L
               ),

         new ValidatorDescriptor(
               MaxBidsPerEmployeeNotExceededHV.class.getName(),
               1,
               null,
               1L
               ),

         new ValidatorDescriptor(
               AgentSchedulesInSPNotChangeHV.class.getName(),
               15,
               null,
               5L
               ),

         new ValidatorDescriptor(
               BiddableScheduleDoesNotOverlapShiftAssignmentsHV.class.getName(),
               15,
               null,
               5L
               ),

         new ValidatorDescriptor(
               BiddableScheduleSingleActivityShiftAssignmentsHV.class.getName(),
               15,
               null,
               5L
               ),

         new ValidatorDescriptor(
               BiddableScheduleFollowsWorkPatternHV.class.getName(),
               15,
               null,
               1L
               ),

         new ValidatorDescriptor(
               CalendarEventsValidationRuleHV.class.getName(),
               15,
               null,
               5L
               ),

         new ValidatorDescriptor(
               ShiftBidderInGoodStandingHV.class.getName(),
               15,
               null,
               9L
               ),

         new ValidatorDescriptor(
               ShiftBidRequestNoDuplicatesHV.class.getName(),
               1,
               null,
               131073L
               ),

         new ValidatorDescriptor(
               MinMaxHoursPerDayHV.class.getName(),
               15,
               null,
               37L
               ),

         new ValidatorDescriptor(
               BiddableScheduleDoesNotAllowOvertimeHV.class.getName(),
               15,
               null,
               1L
               ),

         new ValidatorDescriptor(
               NoMultipleShiftAssignmentsForADayHV.class.getName(),
               15,
               null,
               37L
               ),

         new ValidatorDescriptor(
               NoShiftsForBidderDuringSPHV.class.getName(),
               15,
               null,
               33L
               ),

         new ValidatorDescriptor(
               NoApprovedShiftBidRequestsForBidderHV.class.getName(),
               15,
               null,
               1L
               ),

         new ValidatorDescriptor(
               NoShiftBidRequestDuplicateNamesHV.class.getName(),
               5,
               null,
               1L
               ),

         new ValidatorDescriptor(
               ShiftBidRequestMeetDeadlineHV.class.getName(),
               1,
               null,
               1L
               ),

         new ValidatorDescriptor(
               MaxShiftBlocksPerBidNotExceededHV.class.getName(),
               1,
               null,
               1L
               ),

         new ValidatorDescriptor(
               MaxConsecutiveDaysForSBReqHV.class.getName(),
               15,
               null,
               1L
               ),

         new ValidatorDescriptor(
               ShiftBidRequestNoDuplicatePreferences.class.getName(),
               5,
               null,
               1L
               ),
   };

   /**
    * Zero-length rather than null, so a caller looping over the mandatory soft validators simply
    * sees none.
    */
   private static final ValidatorDescriptor[] m_softValidatorDescMandArr = new ValidatorDescriptor[0];

   @Override
   protected Category getCategory() {
      return m_cat;
   }

   /**
    * Override to return the valid states for this request type.
    */
   public List getPossibleStates() {
      return m_possibleStates;
   }

   /**
    * Each call builds a new DAO at the requested detail level; the methods in this class that
    * create their own DAOs release them with cleanUp.
    */
   protected RequestAggregateDAO getDAO(long detailLevel) {
      return new ShiftBidRequestDAO(detailLevel);
   }

   protected ValidatorDescriptor[] getHardValidatorDescriptors() {
      return m_hardValidatorDescriptorArr;
   }

   protected ValidatorDescriptor[] getSoftValidatorDescriptorsMandatory() {
      return m_softValidatorDescMandArr;
   }

   protected IRequestType getRequestManager() throws Exception {
      // Looks up the shift-bid request manager through RequestUtil with both arguments null.
      return RequestUtil.getShiftBidRequestManager(null,null);
   }

   protected String getRequestType() {
      return "shift-bid";
   }

   /**
    * Appends one or more columns to the select clause (one or more columns will be added).
    */
   public void addToSelectColumns(StringBuffer selectClause, RequestFilter requestFilter, int sortColumn ) {

      // Only sort columns 16, 17, 18, 20 and 21 add a column here, and each added column matches
      // the one addOrderByClause sorts by. For example, sortColumn 18 appends ", EMPAM.STARTTIME "
      // and then the preference column. Sort column 22 or any unlisted value appends only the
      // preference column.
      if ( sortColumn == 16 ) {
         // sort by preference
         selectClause.append( ", SHIFTBIDREQUEST.PREFERENCE " );
      }
      else if ( sortColumn == 17 ) {
         // sort by bonus used
         selectClause.append( ", SHIFTBIDREQUEST.ISBONUSUSED " );
      }
      else if ( sortColumn == 18 ) {
         // sort by employee start time
         selectClause.append( ", " + COLNAME_EMPLOYEEAM_STARTTIME + ' ' );
      } 
      else if ( sortColumn == 20 ) {
         // sort by employee assigned points
         selectClause.append( ", " + COLNAME_EMPLOYEEAM_ASSIGNEDPOINTS + ' ' );
      }
      else if ( sortColumn == 21 ) {
         // sort by bid bonus
         selectClause.append( ", SHIFTBIDDER.BONUSTHISAUCTION " );
      }     

      // preference is always selected since it is the secondary sort column
      if ( sortColumn != 16 ) {
         // Skipped for 16 because the branch above already selected the preference column, which
         // would otherwise appear twice.
         selectClause.append( ", " + COLNAME_PREFERENCE + ' ' );
      }
      
   }

   /**
    * Appends to the from clause, the DB table names NOT included in
    * getTableNameListForSelectClause().
    */
   public void addToFromClause( StringBuffer fromClause, RequestFilter reqFilter, int sortColumn  ) {

      // The request-table flag starts true, and no branch below sets it false, so the shift-bid
      // request table is added on every call. The SHIFTBIDDER flag becomes true only for sort
      // column 21 and for the bid-deadline or bid-bonus filters.
      boolean selTableForSortCol = true;
      boolean selShiftBidderTableForSortCol = false;

      // Same switch as in addToWhereClause: that method adds join conditions for exactly the
      // tables chosen here, so both must decide alike or the query gets an unjoined table or an
      // unknown alias.
      switch( sortColumn ) {
         case 16:
         case 17:
            selTableForSortCol = true;
            break;
         case 21:
            selTableForSortCol = true;
            selShiftBidderTableForSortCol = true;
            break;
         default:
            break;
      }


      // A deadline without its operator is rejected before anything is appended, so the FROM
      // clause is never left half built.
      if ( reqFilter.isKeySet( "bid-deadline" ) ) {
         if ( !reqFilter.isKeySet( RequestFilter.BID_DEADLINE_OPERATOR_KEY ) ) {
            throw new IllegalArgumentException( "RequestFilter.BID_DEADLINE_KEY cannot be set " +
                  "without specifiying RequestFilter.BID_DEADLINE_OPERATOR_KEY as well" );
         }
         selShiftBidderTableForSortCol = true;
         selTableForSortCol = true;
      }
      // The preference filter needs the request table, which the flag already guarantees.
      if ( reqFilter.isKeySet( "big-pref" ) ) {
         selTableForSortCol = true;
      }
      // The bonus filter compares a SHIFTBIDDER column, so that table is pulled in here.
      if ( reqFilter.isKeySet( "bid-bonus" ) ) {
         if ( !reqFilter.isKeySet( "bid-bonus-operator" ) ) {
            throw new IllegalArgumentException( "bid-bonus-operator" );
         }
         selShiftBidderTableForSortCol = true;
         selTableForSortCol = true;
      }
      // The points filter adds no table, since its column sits under the EMPAM alias; only its
      // operator key is checked.
      if ( reqFilter.isKeySet( "bid-points" ) ) {
         if ( !reqFilter.isKeySet( "bid-points-operator" ) ) {
            throw new IllegalArgumentException( "bid-points-operator" );
         }
      }

      // table from will contain:
      //  SHIFTBIDAUCTION SHIFTBIDREQUEST
      //  [SHIFTBIDDER]

      fromClause.append( ", " ).append( ShiftBidAuctionFieldInfo.m_strTableName );
      // StringBuffer.append returns the same buffer, so these assignments leave fromClause
      // pointing at the same buffer. For example, sort column 21 with no filters yields ",
      // <auction table>, <request table>, SHIFTBIDDER".
      fromClause = selTableForSortCol ? fromClause.append( ", " + ShiftBidRequestFieldInfo.m_strTableName ) : fromClause;
      fromClause = selShiftBidderTableForSortCol ? fromClause.append( ", SHIFTBIDDER" ) : fromClause;
   }

   /**
    * Appends clauses to the WHERE clause of the SQL statement.
    */
   public void addToWhereClause( StringBuffer whereClause, RequestFilter reqFilter, 
                                 int sortColumn ) throws RmException, RmHardValidationException {

      // The Jdmo is used only to build the IN list for the auction filter, and the finally block
      // releases it on every exit path.
      Jdmo dmo = new Jdmo();
      try {        
         // Reads the start and end of the "request_date_range" filter as strings, which go
         // straight into the date-range SQL.
         StringsPair datesPair = RmFilterUtil.getStartAndEndDates( reqFilter,
            "request_date_range" );

         // Today's date, formatted for the database, is passed to appendRequestDateRangeClauses
         // together with the filter's dates.
         Date dtNow = new Date();
         String strDtNow = JdmoUtil.formatDBString( dtNow );
         
         // Joins each request to its auction and ends with " AND ", so the date-range clauses
         // appended next must supply the condition that completes it.
         whereClause.append( " AND " ).append
               ( COLNAME_SHIFTBIDAUCTION_ID ).append( "=" ).append( COLNAME_SHIFTBIDREQUEST_SHIFTBIDAUCTIONID ).append( " AND " );
         RmUtil.appendRequestDateRangeClauses( whereClause, "", ShiftBidAuctionFieldInfo.m_strTableName,
            datesPair.getKey(), datesPair.getValue(), strDtNow );
         
         whereClause.append( " " );

         // Mirrors the flags in addToFromClause; the filters below may set them, and the join
         // conditions are appended only at the end, once every flag is final.
         boolean selTableForSortCol = true;
         boolean selShiftBidderTableForSortCol = false;

         switch( sortColumn ) {
            case 16:
            case 17:
               selTableForSortCol = true;
               break;
            case 21:
               selTableForSortCol = true;
               selShiftBidderTableForSortCol = true;
               break;
            default:
               break;
         }

         // if a list of auction ID's set, create an in clause and use with AUCTIONID IN clause:
         if ( reqFilter.isKeySet( "bit-auctions" ) ) {                  
            // The filter value must be a Collection of auction IDs. Any other type fails the cast,
            // and the generic catch below wraps that failure as an RmException.
            String auctionIdsInClauseList = dmo.createInClause(
               (Collection)reqFilter.getValueForKey( "bit-auctions" ) );
            whereClause.append( " AND " + COLNAME_SHIFTBIDAUCTION_ID + " IN " ).append(auctionIdsInClauseList );
         } 

         if ( reqFilter.isKeySet( "big-pref" ) ) {
            // The value must be an Integer. For example, a preference of 3 appends " AND <request
            // table>.PREFERENCE=3 ".
            Integer pref = (Integer)reqFilter.getValueForKey( "big-pref" );
            
            int prefInt = pref.intValue();
            selTableForSortCol = true;
            
            if (prefInt == -1) {
               // a preference of -1 requests blank values; preferences of 5 and above are matched
               whereClause.append( " AND " + COLNAME_PREFERENCE + ">= 5 ");
            } else {
               whereClause.append( " AND " + COLNAME_PREFERENCE + '=' + pref + ' '  );
            }
         }

         // Checked again here because this method can be called without addToFromClause, and an
         // operator is needed to build the comparison.
         if ( reqFilter.isKeySet( "bid-deadline" ) ) {
            if ( !reqFilter.isKeySet( RequestFilter.BID_DEADLINE_OPERATOR_KEY ) ) {
               throw new IllegalArgumentException( "RequestFilter.BID_DEADLINE_KEY cannot be set " +
                     "without specifiying RequestFilter.BID_DEADLINE_OPERATOR_KEY as well" );
            }
            selTableForSortCol = true;
            selShiftBidderTableForSortCol = true;

            // LT and GT compare against the exact instant; EQ widens the comparison to the whole
            // calendar day.
            Date bidDeadline      = (Date)reqFilter.getValueForKey( "bid-deadline" );
            String bidDeadlineOp  = (String)reqFilter.getValueForKey( RequestFilter.BID_DEADLINE_OPERATOR_KEY );

            if ( bidDeadlineOp.equals( "LT" ) ) {
               whereClause.append( " AND " + COLNAME_SHIFTBIDDER_DEADLINE + " < '" +
                  JdmoUtil.formatDBString( bidDeadline ) + '\'' );
            }
            else if ( bidDeadlineOp.equals( "GT" ) ) {
               whereClause.append( " AND " + COLNAME_SHIFTBIDDER_DEADLINE + " > '" +
                  JdmoUtil.formatDBString( bidDeadline ) + '\'' );
            }

            else if ( bidDeadlineOp.equals( "EQ" ) ) {
               // match bid deadlines falling on the same day in the manager's time zone
               ID empID = RequestUtil.getLoginUserBasic( m_sessionContext ).getEmployeeID();
               // The time zone comes from the organization of the logged-in user's employee record
               // at the deadline instant, so the day boundaries follow that user's organization.
               TimeZone mgrTZ = ValidationUtil.getOrganizationForEmployeeDuringPeriod(
                  empID, bidDeadline, bidDeadline ).getTimeZone();
               // The range runs from the start of the deadline's day to that day's end in mgrTZ,
               // so for a deadline at 15:00 any bidder deadline on that date matches, whatever its
               // time.
               Date dayBeginForBidDeadline = DateTimeUtil.makeDayRange( bidDeadline, mgrTZ ).getStartCalendar().getTime();
               Date dayEndForBidDeadline   = RequestUtil.getDateForDayEnd( bidDeadline, mgrTZ );
               whereClause.append( " AND " + COLNAME_SHIFTBIDDER_DEADLINE + " BETWEEN '" +
                     JdmoUtil.formatDBString( dayBeginForBidDeadline ) + "' AND '" +
                     JdmoUtil.formatDBString( dayEndForBidDeadline ) + '\'' );
            }
            else {
               // Any operator other than LT, GT or EQ is refused rather than silently ignored.
               throw new IllegalArgumentException( "Invalid bid deadline operator value: " +
                  bidDeadlineOp );
            }
         }

         // Bonus Used:
         if ( reqFilter.isKeySet( "bid-bonus" ) ) {
            if ( !reqFilter.isKeySet( "bid-bonus-operator" ) ) {
               throw new IllegalArgumentException(
                  "bid-bonus-operator" );
            }
            selTableForSortCol = true;
            selShiftBidderTableForSortCol = true;
            // For example, operator "GT" with value 2 appends " AND SHIFTBIDDER.BONUSTHISAUCTION
            // >  2".
            whereClause.append( " AND " +
                  getWhereClauseForFilterKeyWithIntVal( reqFilter, COLNAME_SHIFTBIDDER_BONUSTHISAUCTION,
                     "bid-bonus-operator",
                     "bid-bonus" ) );
         }

         // Points Used:
         if ( reqFilter.isKeySet( "bid-points" ) ) {
            if ( !reqFilter.isKeySet( "bid-points-operator" ) ) {
               throw new IllegalArgumentException(
                  "bid-points-operator" );
            }
            // Compares the employee's assigned points under the EMPAM alias; unlike the bonus
            // filter, it sets neither table flag.
            whereClause.append( " AND " +
                  getWhereClauseForFilterKeyWithIntVal( reqFilter, COLNAME_EMPLOYEEAM_ASSIGNEDPOINTS,
                     "bid-points-operator",
                     "bid-points" ) );
         }
         
         // This filter is keyed on the operator key; the compared value is read from "bid-rank"
         // inside the helper.
         if ( reqFilter.isKeySet( "bid-rank-operator" ) ) {
            whereClause.append( " AND " );
            whereClause.append( getWhereClauseForFilterKeyWithIntVal( reqFilter, "EMPRANK.RANK",
                     "bid-rank-operator",
                     "bid-rank" ) );
         }

         // The base query's REQ alias is joined to the request table here, after every filter has
         // had the chance to set the flag.
         if ( selTableForSortCol ) {
            // append in the join condition between REQ and SHIFTBIDREQUEST:
            whereClause.append( " AND REQ.ID = SHIFTBIDREQUEST.ID " );
         }
         // Links each request to its bidder row; it is needed whenever SHIFTBIDDER was added to
         // the FROM clause.
         if ( selShiftBidderTableForSortCol ) {
            whereClause.append( " AND SHIFTBIDDER.ID = " + COLNAME_SHIFTBIDREQUEST_SHIFTBIDDERID );
         }
         
      }
      catch ( RmHardValidationException e ) {
         // Hard-validation failures are logged at debug level only and rethrown unchanged.
         handleException( Priority.DEBUG, e );
         throw e;
      }
      catch ( RmException e ) {
         // RmExceptions are logged as errors and rethrown as is; any other exception is wrapped
         // into an RmException below.
         m_cat.error( e, e );
         handleException( e );
         throw e;
      }
      catch ( Exception e ) {
         handleException( e );
         throw RequestUtil.createRmExceptionWrapper( e, m_cat );
      }
      finally {
         if ( dmo != null ) { dmo.cleanUp(); }
      }

   }

   /**
    * Turns an operator key and a value key into "column op value". The operator must be LT, EQ or
    * GT; anything else throws through createIllegalArgumentException, and a null operator throws
    * NullPointerException at equals. The value must be an Integer, whose digits are appended
    * directly to the SQL.
    */
   private String getWhereClauseForFilterKeyWithIntVal( RequestFilter reqFilter, String columnName,
                                                        String operatorKey, String filterKey ) {
      // get the operator to compare amount against:
      String filtOperatorVal = (String)reqFilter.getValueForKey( operatorKey );
      String sqlOperator = null;
      if ( filtOperatorVal.equals( "LT" ) ) {
         sqlOperator = " < ";
      }
      else if ( filtOperatorVal.equals( "EQ" ) ) {
         sqlOperator = " = ";
      }
      else if ( filtOperatorVal.equals( "GT" ) ) {
         sqlOperator = " > ";
      }
      else {
         throw RequestUtil.createIllegalArgumentException( filtOperatorVal, m_cat );
      }

      Integer filtKeyValInt = (Integer)reqFilter.getValueForKey( filterKey );

      return columnName + " " + sqlOperator + " " + filtKeyValInt.toString();
   }

   /**
    * Starts the ORDER BY for the five shift-bid sort columns; each case uses the same column that
    * addToSelectColumns put in the select list.
    */
   public void addOrderByClause( StringBuffer orderByClause,
                                 RequestFilter requestFilter, int sortColumn,
                                 String sortDir ) {
      String orderByPhrase = " ORDER BY ";      
      boolean orderByClauseAdded = true;

      switch ( sortColumn ) {
         case 16:
            orderByClause.append( orderByPhrase )
               .append( "SHIFTBIDREQUEST.PREFERENCE" ).append( ' ' )
               .append( sortDir );
            break;
         case 17:
            orderByClause.append( orderByPhrase )
               .append( "SHIFTBIDREQUEST.ISBONUSUSED" ).append( ' ' )
               .append( sortDir );
            break;
         // The direction given is flipped with invertSortDir only for this column.
         case 18:
            // the employee start time is sorted in the inverted direction
            orderByClause.append( orderByPhrase )
               .append( COLNAME_EMPLOYEEAM_STARTTIME ).append( ' ' )
               .append( invertSortDir( sortDir ) );
            break;
         case 21:
            orderByClause.append( orderByPhrase )
               .append( "SHIFTBIDDER.BONUSTHISAUCTION" ).append( ' ' )
               .append( sortDir );
            break;
         case 20:
            orderByClause.append( orderByPhrase )
               .append( COLNAME_EMPLOYEEAM_ASSIGNEDPOINTS ).append( ' ' )
               .append( sortDir );
            break;
         // For unhandled columns this method writes no " ORDER BY " phrase, and it records that in
         // the flag.
         default:
            orderByClauseAdded = false;
            break;
      }

      // add the next sort down always order by preference as a secondary sort for everything
      // except if preference already used
      if ( ( orderByClauseAdded || sortColumn > 0 ) && sortColumn != 16 ) {
         orderByClause.append( ", " ).append( ShiftBidRequestFieldInfo.m_strTableName )
            .append( '.' ).append( ShiftBidRequestFieldInfo.COLNAME_PREFERENCE ).append( " " )
            .append( " ASC " ); // always want ascending
      }
   }

   /**
    * Filters and sorts the given request IDs, optionally sorting by bidder score.
    */
   public Pair applyFilterAndSortCriteriaForReqIDs( ID mgrEmpID, List reqIDsSorted, RequestFilter reqFilter,
                                            int sortColumn, int sortDir, boolean inclExpired,
                                            long detailLevel, boolean runSoftValids, boolean runNetStaffingSoftVal )
                                                      throws RmException, RmHardValidationException {
      String _method_ = "applyFilterAndSortCriteriaForRequests";
      methodStart( _method_, reqIDsSorted, reqFilter, new Integer( sortColumn ), new Integer( sortDir ) );

      // The same key is used to enable and to disable the thread-local cache, which pairs the two
      // calls.
      String setterID = m_className + '.' + _method_;
      boolean cacheEnabled = false;

      try {
         // The flag holds what the helper returned, and the finally block disables the cache only
         // when it is true.
         cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess( setterID );
         // Runs the generic filter and sort first; its return value is not kept, and the shift-bid
         // pass below works from the same reqIDsSorted list.
         super.applyFilterAndSortCriteriaForReqIDs( mgrEmpID, reqIDsSorted, reqFilter, sortColumn, sortDir,
                                          inclExpired, detailLevel, runSoftValids, runNetStaffingSoftVal );

         // Column 22 is the only value that sets the bidder-score flag passed to filterAndSort.
         boolean sortByBidderScore = sortColumn == 22;


         Collection<ID> filteredIds = FilterAndSortShiftBidRequests.filterAndSort(mgrEmpID,
                 reqIDsSorted, reqFilter, sortByBidderScore, sortDir);
         // Only the first element of the pair is filled; the second is always null.
         Pair filteredSortedRequestPair = new Pair(filteredIds, null);

         return filteredSortedRequestPair;
      }
      catch ( RmHardValidationException e ) {
         handleException( Priority.DEBUG, e );
         throw e;
      }
      catch ( RmException e ) {
         m_cat.error( e, e );
         handleException( e );
         throw e;
      }
      catch ( Exception e ) {
         handleException( e );
         throw RequestUtil.createRmExceptionWrapper( e, m_cat );
      }
      finally {
         if ( cacheEnabled ) {
            ThreadLocalForCacheManagerHelper.disableThreadLocalCache( setterID );
         }
         methodFinish();
      }
   }

   /**
    * Builds an HTML table listing the request's shift assignments for each day of the
    * scheduling period; returns an empty string if there are none.
    * @param sbr the shift bid request
    * @return the HTML table
    */
   public String createShiftsDataList(ShiftBidRequest sbr) throws Exception{
      // The auction is loaded only to reach its scheduling period, which sets the span of days
      // listed.
      ShiftBidAuction sba = RmManagerFactory.getInstance().getShiftBidAuctionManager().getAuctionByID(sbr.getShiftBidAuctionID(),
            4096L);
      SchedulingPeriod schedPeriod = sba.getOptMethods().getSP();
      Collection shifts = sbr.getOptMethods().getShiftAssignments();
      // The campaign time zone sets both the day boundaries and how dates are displayed;
      // userViewingTz is the same zone.
      TimeZone tmgrTZ = WfmManagerFactory.getCampaignManager().getCampaignByID(schedPeriod.getCampaignID()).getTimeZone();
      TimeZone userViewingTz = tmgrTZ; // could be different from the manager time zone
      StringBuffer result = new StringBuffer();
      Localizer localizer = RequestUtil.getLocalizerForAppDefLocale();
      Locale locale = localizer.getLocaleContext().getRegionalFormatLocale();
      // Both ends are converted to calendars in that zone with the application's regional locale,
      // and the start calendar is then advanced in place by the loop.
      CalendarRange cRange = new CalendarRange(schedPeriod.getStartTime(), schedPeriod.getEndTime(), userViewingTz, locale);
      Calendar startCal = cRange.getStartCalendar();
      Calendar endCal = cRange.getEndCalendar();
      String dayPatterm = "DATE_NOYEAR_DAYINWEEKFULL_FORMAT";
      result.append("<TABLE>");
      boolean retVal = false;
      // Advances one calendar day at a time while the end is strictly after the current day. For
      // example, a period from midnight to midnight seven days later makes seven passes, because
      // on the eighth the two calendars are equal.
      while (endCal.after(startCal)) {
         Date currentDate = startCal.getTime();
         CalendarRange dayRange = DateTimeUtil.makeDayRange(currentDate, tmgrTZ);
         // Only the request's own shift assignments that fall in this day range are listed.
         Collection selectedShiftList = RequestUtil.findShifts(dayRange, shifts);
         if(!selectedShiftList.isEmpty()) {
            Iterator it = selectedShiftList.iterator();
            while (it.hasNext()) {
               ShiftAssignment sa = (ShiftAssignment) it.next();
               Date startDate = RequestUtil.getDisplayStartTime(sa);
               Date endDate = sa.getEndTime();
               String saDisp = RequestUtil.makeShiftDatesString(dayRange, startDate, endDate, localizer, userViewingTz);
               // Each shift gets its own row: the day formatted with the named pattern, then the
               // shift's start and end text.
               result.append("<TR class=\"").append("tblRow").append("\"><TD>").append(localizer.formatDate(currentDate, tmgrTZ, dayPatterm));
               result.append("</TD><TD>").append(saDisp).append("</TD></TR>");
               retVal = true;
            }
         }
         startCal.add(Calendar.DATE, 1);
      }
      result.append("</TABLE>");
      // When no day had a shift, an empty string is returned instead of a bare "<TABLE></TABLE>".
      return retVal ? result.toString() : "";
   }

   protected void _approveRequest( RequestAggregate reqAgg,
                                   Collection<ID> choiceIDs, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB ) throws Exception {

      m_cat.debug( "Approving request: ID = " + reqAgg.getID() );

      // The HTML shift list is added to the approval comment. For example, "ok" becomes
      // "ok<BR><TABLE>…"; a null comment leaves just the table, and with no shifts an empty
      // string.
      comment = ( comment != null ? comment + "<BR>" : "" ) +
            createShiftsDataList((ShiftBidRequest)reqAgg);
      // The request is moved to the approved state before the shift assignments are moved.
      _updateRequest( reqAgg, "approved", comment, "approved", suppressPrivilegeChecking, loadedFromDB );
      ShiftBidRequest shiftBidRequest = (ShiftBidRequest)reqAgg;
      
      List<BiddableSchedule> bidSchedList  = shiftBidRequest.getOptMethods().getBiddableSchedules();
      ID bidderEmpID                       = shiftBidRequest.getEmployeeID();
      // The date range comes from the validation cache, so validation must have filled it before
      // approval.
      TimeRange dateRange                  = reqAgg.getValidationCache().getDateRange();
      ShiftBidAuction auction              = shiftBidRequest.getOptMethods().getShiftBidAuction();
      
      createSchedulesForBidder( bidSchedList, dateRange, bidderEmpID, auction );
      
      ShiftBidder bidder = shiftBidRequest.getOptMethods().getShiftBidder();
      // The new status is set on the in-memory bidder object, which is then passed with the
      // auction ID to ShiftBidAuctionUtil for validation and update.
      bidder.getSetters().setStatus(3);
      ShiftBidRequestDAO dao = new ShiftBidRequestDAO( 1L );
      try {        
         // The DAO's after-approval step runs before the bidder update, and the finally block
         // releases the DAO even if either step fails.
         dao.runAfterApprovalProcess( shiftBidRequest.getID() );
         ShiftBidAuctionUtil.validateShiftBiddersForUpdateActionAndUpdate( 
               shiftBidRequest.getShiftBidAuctionID(), java.util.Collections.singleton( bidder ), null, null);
      }
      finally {
         dao.cleanUp();
      }
   }

   /**
    * Moves the shift assignments of the biddable schedules to the bidder.
    */
   private void createSchedulesForBidder( List<BiddableSchedule> bidSchedList, TimeRange dateRange,
                                          ID bidderEmpID, ShiftBidAuction auction ) throws Exception {
      // The auction's multi-shift flag is passed to every move, so all schedules of one request
      // are moved the same way.
      boolean isMultiShiftBlocks = auction.getIsMultiShift();
      ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
      Iterator<BiddableSchedule> it = bidSchedList.iterator();
      while( it.hasNext() ) {
         BiddableSchedule sched = it.next();
         Collection<ShiftAssignment> shiftAssignments = sched.getShiftAssignments();
         // only the last schedule publishes
         boolean bPublish = !it.hasNext();           
         // For example, three schedules are moved with publish false, false and then true; an
         // empty list moves and publishes nothing.
         RequestUtil.moveShiftAssnsToEmp( shiftAssignments, bidderEmpID, bPublish, dateRange, true, sam,
               isMultiShiftBlocks, false );
      }
   }

   protected void _approveRequestPostProcess( RequestAggregate reqAgg,
         Collection<ID> choiceIDs, String comment) {
      try {
         // A failure to advance to the next bidder is only logged, so it never undoes or fails an
         // approval that has already completed.
         addNextShiftBidderIfNecessary(reqAgg);
      } catch (Exception e) {
         m_cat.error("_approveRequestPostProcess", e);
      }
   }

   /**
    * Tentative approval is not supported for shift bid requests.
    */
   protected void _approveRequestTentatively( RequestAggregate reqAgg,
                                              Collection<ID> choiceID, String comment,
                                              boolean loadedFromDB )
                                                    throws Exception {
      // Any call always throws; this request type has no tentative state.
      throw new UnsupportedOperationException(
            "Tentative approval/denial/withdrawal processing not supported for this request type:" +
            reqAgg );
   }

   protected void _denyRequest( RequestAggregate reqAgg, String comment, boolean suppressPrivilegeChecking, boolean loadedFromDB ) throws Exception {
      // Denial passes null where approval passes "approved" as the fourth argument to
      // _updateRequest.
      _updateRequest( reqAgg, "denied", comment, null, suppressPrivilegeChecking, loadedFromDB );
   }
   
   /**
    * Denial needs no follow-up, so this hook is empty.
    */
   protected void _denyRequestPostProcess( RequestAggregate reqAgg, String comment ) {}
   
   /**
    * Acts only on auctions that have a serialized-auction record, and only when this request
    * belongs to the bidder whose turn it is. For example, with current bidder B, an approved
    * request from bidder A just logs at debug level and returns.
    */
   private void addNextShiftBidderIfNecessary(RequestAggregate reqAgg) throws Exception {
      SerializedAuctionDAO aucSerDAO = null;
      try {
         ShiftBidRequest sbReq = (ShiftBidRequest)reqAgg;
         aucSerDAO = new SerializedAuctionDAO();
         ID auctionID = sbReq.getShiftBidAuctionID();
         SerializedAuction aucSer = aucSerDAO.getSerializedAuctionForAuctionID( auctionID );
         if ( aucSer == null ) {
            return;
         }
         ID reqBidderID = sbReq.getShiftBidderID();
         ID serAucCurrentBidderID = aucSer.getCurrentBidderID();
         if ( !reqBidderID.equals(serAucCurrentBidderID) ) {
            m_cat.debug( "Not adding next bidder since request does not belong to current bidder: " +
                  " reqBidderID, serAucCurrBidderID: " + reqBidderID + ',' + serAucCurrentBidderID );
            
            return;
         }
         
         // move the serialized auction on to the next bidder
         ShiftBidAuctionUtil.addNextBidderToSerAucUpdateAndNotify( aucSer, aucSerDAO, null );         
      }
      finally {
         // Releases the serialized-auction DAO on every path, including the early returns.
         if ( aucSerDAO != null ) { aucSerDAO.cleanUp(); }
      }
   } 
   
   /**
    * Tentative approval is not supported for shift bid requests.
    */
   protected RequestAggregate _undoTentativeApprovalByID(
         ID reqID, String objectVersionNumber, String comment ) throws Exception {

      // Any call always throws, matching _approveRequestTentatively.
      throw new UnsupportedOperationException(
            "Tentative approval/denial/withdrawal processing not supported for this request type:" );
   }

   // Smart scheduling is not supported.
   protected void _undoSchedule( RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO, Object[] optUndoData ) throws Exception {
      // Any call always throws.
      throw new UnsupportedOperationException();
   }
   
   protected ID getPrivIDPurge() {
      // This privilege is checked in deleteRequestsByStartDateRange before anything is deleted.
      return PrivilegeKeys.SB_PURGEREQUESTS_ID;
   }

   protected void createRequestPreProcess( RequestAggregate reqAgg, 
                                           RequestAggregateDAO reqAggDAO )
                                                 throws Exception {
   
      ShiftBidderDAO shiftBidderDAO = null;
      try {
         // The base pre-processing runs first, then the shift-bid identifiers are checked and
         // completed.
         super.createRequestPreProcess( reqAgg, reqAggDAO );
         ShiftBidRequest sbRequest = (ShiftBidRequest)reqAgg;
         // ShiftBidderID or EmployeeID, and AuctionID must be set on request:
         if ( sbRequest.getShiftBidderID() == null && sbRequest.getEmployeeID() == null ) {
            throw RequestUtil.createIllegalArgumentException( null, m_cat );
         }
         if ( sbRequest.getShiftBidAuctionID() == null ) throw
               RequestUtil.createIllegalArgumentException( null, m_cat );
         // This ShiftBidderDAO shares the request DAO's Jdmo. If no bidder exists for the employee
         // in this auction, creation fails with an RmException.
         if ( sbRequest.getShiftBidderID() == null ) {
            // use empID, auctionID to get shift bidder ID and use that
            shiftBidderDAO = new ShiftBidderDAO( reqAggDAO.getDMO(), 1L );
            ShiftBidder shiftBidder = shiftBidderDAO.getShiftBidderForEmpAndAuctionID(
               sbRequest.getEmployeeID(), sbRequest.getShiftBidAuctionID(), 1L );
            if ( shiftBidder == null ) {
               throw RequestUtil.createRmException( "SBR_CANNOT_FIND_SHIFTBIDDER",
                     sbRequest.getEmployeeID(), sbRequest.getShiftBidAuctionID(), m_cat );
            }
            sbRequest.setShiftBidderID( shiftBidder.getID() );
         }
         // The check above guarantees that at most one of these two branches runs: a missing
         // bidder ID means the employee ID is set, so at most one ShiftBidderDAO is created and
         // released.
         if ( sbRequest.getEmployeeID() == null ) {
            shiftBidderDAO = new ShiftBidderDAO( reqAggDAO.getDMO(), 1L );
            ShiftBidder shiftBidder = shiftBidderDAO.getShiftBidderByID(
                  sbRequest.getShiftBidderID(), 1L );
            sbRequest.setEmployeeID( shiftBidder.getEmployeeID() );
         }
         // Gives unnamed requests a fixed default name before the name-based duplicate check among
         // the hard validators.
         if ( sbRequest.getName() == null ) {
            sbRequest.setName("Default ShiftBidRequest Name");
         }
         // Runs last because it reads the auction and bidder through the validation cache, which
         // relies on the IDs resolved above.
         loadAssocDataForCreateReqValidation( sbRequest );
      }
      finally {
         if ( shiftBidderDAO != null ) { shiftBidderDAO.cleanUp(); }
      }
   }
   
   /**
    * Runs the create steps without any create call: it defaults, pre-processes and hard-validates
    * the request, then has the DAO set its rank. The same object is returned, with the changes
    * made along the way.
    */
   public RequestAggregate validateRequestAndComputeRank( RequestAggregate reqAgg ) 
         throws RmException, RmHardValidationException {

      String _method_ = "validateRequestBeforeCreate";
      methodStart( _method_, reqAgg );
      
      ShiftBidRequestDAO sbReqDAO = new ShiftBidRequestDAO( 1L );
      
      String setterID = m_className + '.' + _method_;
      boolean cacheEnabled = false;

      try {
         cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess( setterID );
         // A null ID makes the request look new to the pre-process and the validators.
         reqAgg.setID( null );
         assignDefaultsForReqAgg( reqAgg );
         createRequestPreProcess( reqAgg, sbReqDAO );
         // Runs every hard validator; a failure throws RmHardValidationException, which is logged
         // at debug level below.
         doHardValidations( reqAgg, 1, null, true );
         sbReqDAO.setRankForUncreatedRequest( (ShiftBidRequest)reqAgg );
         return reqAgg;
      }
      catch ( RmHardValidationException e ) {
         handleException( Priority.DEBUG, e );
         throw e;
      }
      catch ( RmException e ) {
         m_cat.error( e, e );
         handleException( e );
         throw e;
      }
      catch ( Exception e ) {
         // The ID is cleared again on unexpected failures, so callers never get back a request
         // with a half-assigned ID.
         reqAgg.setID( null );
         handleException( e );
         throw RequestUtil.createRmExceptionWrapper( e, m_cat );
      }
      finally {
         if ( cacheEnabled ) {
            ThreadLocalForCacheManagerHelper.disableThreadLocalCache( setterID );
         }
         sbReqDAO.cleanUp();
         methodFinish();
      }
   
   }
   
   /**
    * Copies the auction and bidder from the validation cache onto the request, defaults the bonus
    * and expiration, checks that the biddable schedules belong to the auction, and numbers them.
    */
   private void loadAssocDataForCreateReqValidation( ShiftBidRequest sbReq ) throws Exception {

      ShiftBidAuction sbAuction = sbReq.getValidationCacheSBR().getShiftBidAuction();
      sbReq.getSetters().setShiftBidAuction( sbAuction );
      
      // the bonus can only be used when the auction uses scoring
      if ( !sbAuction.getUsesScoring() ) {
         sbReq.setIsBonusUsed( false );
      }

      List<ShiftBidRequestBiddableSchedule> sbRbsList = sbReq.getOptMethods().getShiftBidRequestBiddableSchedules();

      // The request must name at least one biddable schedule; this is checked only when assertions
      // are enabled.
      assert sbRbsList.size() != 0 : "sbRbs.size() != 0";

      Collection<BiddableSchedule> bidSchedsFromDB = sbReq.getValidationCacheSBR().getBiddableSchedules();
      
      // Membership is checked before numbering, so an out-of-auction schedule is rejected before
      // any order is set.
      validateAllBidsInAuction( bidSchedsFromDB, sbAuction );
      assocBidSchedsToShiftBidReqBidSched( sbRbsList, bidSchedsFromDB, sbAuction );
      
      // Marks the shift-assignment collection as part of the request's detail level.
      sbReq.addDetailLevel( ShiftBidRequest.DL_SHIFT_ASSIGNMENTS_COLL );

      // default the expiration date to the auction start time when not set:
      if ( sbReq.getExpirationDate() == null ) {
         sbReq.setExpirationDate( sbAuction.getStartTime() );
      }
      
      ShiftBidder shiftBidder = sbReq.getValidationCacheSBR().getShiftBidder();
      sbReq.getSetters().setShiftBidder( shiftBidder );
      
   }
   
   /**
    * Throws a hard-validation exception at the first schedule whose auction ID differs, naming
    * that schedule's ID and the auction's name; an empty collection passes.
    */
   private void validateAllBidsInAuction( Collection<BiddableSchedule> bidSchedsFromDB,
         ShiftBidAuction sbAuction ) throws RmHardValidationException {

      ID auctionID = sbAuction.getID();
      for ( BiddableSchedule bidSchedule : bidSchedsFromDB ) {
         if ( !bidSchedule.getShiftBidAuctionID().equals( auctionID ) ) {
            throw RequestUtil.createRmHardValidationException( "SBR_BIDDABLE_SCHEDULE_NOT_IN_AUCTION",
                                                               bidSchedule.getID(), sbAuction.getName(), m_cat );
         }
      }
   }
   
   /**
    * Sets each request entry's 1-based order and links it to its loaded schedule. A full-period
    * auction has exactly one schedule. With several entries, each schedule holds exactly one
    * shift, and the order follows the sorted shifts. One entry or none takes the single-item path.
    */
   private void assocBidSchedsToShiftBidReqBidSched( List<ShiftBidRequestBiddableSchedule> sbRbsList,
      Collection bidSchedsFromDB, ShiftBidAuction sbAuction ) {

      if ( sbAuction.getIsFullPeriodSchedule() ) {
         assert bidSchedsFromDB.size() == 1 : "bidSchedsFromDB.size() == 1";
         
         setSingleBiddableScheduleItemOrder( sbRbsList, bidSchedsFromDB );
      }
      else if ( sbRbsList.size() > 1 ) {
         
         // create a map of all shift bid rbs by biddable schedule ID:
         Map<ID, ShiftBidRequestBiddableSchedule> bidSchedIDToSbRbs
               = new HashMap<ID, ShiftBidRequestBiddableSchedule>( 5 );
         // Keyed by biddable schedule ID so that each sorted shift can be traced back to its
         // request entry.
         for ( ShiftBidRequestBiddableSchedule sbRbs : sbRbsList ) {
            bidSchedIDToSbRbs.put( sbRbs.getBiddableScheduleID(), sbRbs );
         }
         
         List shiftAssnsList = new ArrayList<ShiftAssignment>( 5 );
         Map shiftAssnIDToBiddableSchedMap = new HashMap<ID, BiddableSchedule>( 5 );
         Iterator bidSchedFromDBIter = bidSchedsFromDB.iterator();
         while( bidSchedFromDBIter.hasNext() ) {
            BiddableSchedule bidSched = (BiddableSchedule)bidSchedFromDBIter.next();

            List bidSchedShifts = bidSched.getShiftAssignments();
            assert bidSchedShifts.size() == 1 : "bidSchedShifts.size() == 1";
            
            shiftAssnsList.addAll( bidSchedShifts );
            // Keyed by the schedule's single shift ID; this relies on the one-shift-per-schedule
            // rule asserted above.
            shiftAssnIDToBiddableSchedMap.put( ((ShiftAssignment)bidSchedShifts.get(0)).getID(), bidSched );
         }

         // sort the shift assignments so the order of the biddable schedules follows them:
         Collections.sort( shiftAssnsList, new ShiftBidAuctionUtil.ShiftAssignmentComparator() );
         
         // The position in the sorted shift list becomes the order. For example, if the comparator
         // puts schedule Y's shift before X's, Y gets 1 and X gets 2. Every loaded schedule must
         // appear in sbRbsList; otherwise sbrBS is null and setOrder throws NullPointerException.
         for ( int shiftAssnIdx = 0; shiftAssnIdx < shiftAssnsList.size(); shiftAssnIdx++ ) {
            ShiftAssignment shiftAssn = (ShiftAssignment)shiftAssnsList.get( shiftAssnIdx );
            BiddableSchedule bidSched = (BiddableSchedule)shiftAssnIDToBiddableSchedMap.get( shiftAssn.getID() );
            ShiftBidRequestBiddableSchedule sbrBS = bidSchedIDToSbRbs.get( bidSched.getID() );
            
            sbrBS.setOrder( shiftAssnIdx + 1 ); // use 1 as base index when setting
            
         }
         
         // Links each request entry to its loaded schedule object, looked up by ID.
         Map bidSchedMap = RequestUtil.getMapOfIDsForVOBases( bidSchedsFromDB );
         for ( int idx = 0; idx < sbRbsList.size(); idx++ ) {
            ShiftBidRequestBiddableSchedule sbrBidSched = sbRbsList.get( idx );
            sbrBidSched.setBiddableSchedule( (BiddableSchedule)bidSchedMap.get( sbrBidSched.getBiddableScheduleID() ) );
         }
         
      }
      else {
         setSingleBiddableScheduleItemOrder( sbRbsList, bidSchedsFromDB );        
      }
      
   }
   
   /**
    * Only the first request entry is touched; it gets order 1 and the first loaded schedule. An
    * empty loaded collection changes nothing, and an empty sbRbsList with loaded schedules throws
    * IndexOutOfBoundsException.
    */
   protected void setSingleBiddableScheduleItemOrder(
         List<ShiftBidRequestBiddableSchedule> sbRbsList, Collection bidSchedsFromDB ) {
      Iterator it = bidSchedsFromDB.iterator();

      if ( it.hasNext() ) {
         ShiftBidRequestBiddableSchedule sbrBS = sbRbsList.get(0);
         sbrBS.setOrder( 1 );

         sbrBS.setBiddableSchedule( (BiddableSchedule)it.next() );
      }
   }
   
   /**
    * Returns the object that update processing will continue with. That is either the given
    * request as is, or a copy reloaded with the detail validation needs, with the caller's
    * editable fields laid over it.
    */
   protected RequestAggregate updateRequestPreProcess 
         ( RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO,
           boolean loadedFromDB ) throws Exception {
   
      ShiftBidRequest sbReqFromDB = (ShiftBidRequest)reqAgg;
   
      long detailForVal = getDetailLevelForValidation();
      
      // if !loadedFromDB or get requests did not inc the detail needed for validation, now need to
      // retrieve the shift bid request so that the caches required
      // for hard and soft validation can be loaded
      if ( !loadedFromDB || ( (reqAgg.getDetailLevel() & detailForVal) != detailForVal ) ) {  
          ShiftBidRequestDAO sbReqDAO = (ShiftBidRequestDAO)reqAggDAO;
          sbReqFromDB = (ShiftBidRequest)sbReqDAO.getRequestByID( reqAgg.getID(), detailForVal );

          // set obj version number (use one passed in)
          if ( !StringUtil.isEmpty( reqAgg.getObjectVersionNumber() ) ) {
             sbReqFromDB.getAggregatedRequest().setObjectVersionNumber( reqAgg.getObjectVersionNumber() );
          }
          
          // copy the given values over; an empty status keeps the one in the db
          if ( !StringUtil.isEmpty( reqAgg.getRequestStatus() ) ) {
             sbReqFromDB.setRequestStatus( reqAgg.getRequestStatus() );
          }
          ShiftBidRequest sbReqGiven = (ShiftBidRequest)reqAgg;
          // An empty name keeps the stored name, while preference and the bonus flag are always
          // taken from the caller.
          if ( !StringUtil.isEmpty( sbReqGiven.getName() ) ) {
            sbReqFromDB.setName( sbReqGiven.getName() );
          }
          sbReqFromDB.setPreference( sbReqGiven.getPreference() );
          sbReqFromDB.setIsBonusUsed( sbReqGiven.getIsBonusUsed() );
         
          // A bonus is cleared when the auction doesn't use scoring, the same rule applied on
          // create. The check happens only on this reload path.
          if ( sbReqGiven.getIsBonusUsed() ) {
            ShiftBidAuction sbAuctionForReq = sbReqFromDB.getOptMethods().getShiftBidAuction();
            if ( !sbAuctionForReq.getUsesScoring() ) {
               sbReqFromDB.setIsBonusUsed( false );
            }
          }
      }
      return sbReqFromDB;
   }
   protected void getRequestPostProcess( Collection reqAggs, long givenDetailLevel) throws Exception {
      // Returns at once unless the given detail level has the 0x400 bit set.
      if ( (givenDetailLevel & 0x400L) == 0 ) { return; }

      Map<ID, ShiftBidRequest> requestsByID = new HashMap<ID, ShiftBidRequest>( reqAggs.size() );
      // Only requests that report needing post-processing are collected; rank and score for all of
      // them are then loaded in one DAO call, even when the map is empty.
      for ( Object request : reqAggs ) {
         ShiftBidRequest sbRequest = (ShiftBidRequest)request;
         if ( !sbRequest.isGetRequestPostProcNeeded() ) { continue; }
         requestsByID.put( sbRequest.getID(), sbRequest );
      }

      ShiftBidRequestDAO dao = new ShiftBidRequestDAO( 1L );
      try {
         dao.loadRequestRankAndScore( requestsByID );
      }
      finally {
         dao.cleanUp();
      }
   }

   /**
    * Get the ID of the approved bid request by shift bidder and auction
    */
   public ID getApprovedRequestID( ID shiftBidderID, ID auctionID ) throws Exception {
      // A new DAO per call, released in finally even when the lookup throws.
      ShiftBidRequestDAO sbrDAO = new ShiftBidRequestDAO( 1L );
      try {
         m_cat.debug( "Getting requests for agent ID = " + shiftBidderID );
         return sbrDAO.getApprovedRequestIDByShiftBidderAndAuctionID(shiftBidderID, auctionID);
      }
      finally {
         sbrDAO.cleanUp();
      }
   }

   public void withdrawApprovedBidRequest( ShiftBidRequest request, String comment ) throws Exception {
      // The bidder DAO and the schedule DAO share this Jdmo, and the finally block releases it.
      Jdmo dmo = new Jdmo( false );
      try {
         ShiftBidderDAO sbDAO= new ShiftBidderDAO ( dmo, 16L );
         BiddableScheduleMiscDAO shiftDaoMisc = new BiddableScheduleMiscDAO ( dmo);
         ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
         ShiftBidder bidder = request.getOptMethods().getShiftBidder();
         // The shift IDs created for the request are read before anything changes, so they can
         // still be found for deletion.
         List<ID> shiftAssignemntToDeleteIds = shiftDaoMisc.getShiftAssignmentIdsCreatedForRequest(request.getID());
         if (bidder != null) {
            // Bidder status 2 is written through the bidder DAO; the shift deletion and schedule
            // publishing run only when the request has a bidder.
            bidder.getSetters().setStatus(2);
            sbDAO.updateObject(bidder);
            // delete all shift assignments created for this request and unpublish or republish as needed
            withdrawUpdateBiddableShiftsAndShiftAssignments(request, sam, shiftAssignemntToDeleteIds);
         }
         // The request goes to "withdrawn" even when it has no bidder, and the after-withdrawal
         // step then runs on the same Jdmo.
         changeRequestStateByID( request.getID(), "withdrawn", request.getObjectVersionNumber(), comment);
         ShiftBidRequestDAO.runAfterWithdrawalProcess( dmo, request.getID() );
      }
      catch (Exception e ){
         // Every failure is logged at debug level and rethrown unchanged, without wrapping.
         handleException( Priority.DEBUG, e );
         throw e;
      }
      finally {
         dmo.cleanUp();
      }
   }
   
   /**
    * Deletes shift assignments created when the request was approved and associated with that request id.
    */
   private void withdrawUpdateBiddableShiftsAndShiftAssignments( 
         ShiftBidRequest request, ScheduleAccessManager sam, Collection<ID> shiftAssignmentIDs ) throws Exception {
   
      // The ranges are taken from the request's own shift assignments before the stored ones are
      // deleted.
      Collection<TimeRange> timeRangesToPublish = getTimeRangesToPublishForWithdrawal( request );
      
      sam.deleteShiftAssignments( shiftAssignmentIDs );

      // unpublish the bid period when previous schedules are not included
      if ( !request.getOptMethods().getShiftBidAuction().getIncPrevSchedEmp() && timeRangesToPublish.size() == 1 ) {            
         TimeRange timeRangeToPublish = timeRangesToPublish.iterator().next();
         sam.unPublishSchedule( java.util.Collections.singleton( request.getEmployeeID() ),
               timeRangeToPublish.getStartDate(), timeRangeToPublish.getEndDate() );
      } else if (request.getOptMethods().getShiftBidAuction().getIncPrevSchedEmp()) {
         // republish each shift's time range
         for (TimeRange timeRangeToPublish : timeRangesToPublish) {
            sam.publishSchedule( java.util.Collections.singleton( request.getEmployeeID() ),
                  timeRangeToPublish.getStartDate(), timeRangeToPublish.getEndDate() );
         }
      }

   }

   /**
    * Gives one range per shift when the auction includes previous schedules, and otherwise one
    * range from the earliest start to the latest end; with no shifts it gives an empty set.
    */
   private Collection<TimeRange> getTimeRangesToPublishForWithdrawal( ShiftBidRequest request ) {

      Collection<TimeRange> timeRangesToPublish = new HashSet<TimeRange>();
      Collection<ShiftAssignment> shiftAssignments = request.getOptMethods().getShiftAssignments();
      if ( request.getOptMethods().getShiftBidAuction().getIncPrevSchedEmp() ) {
         for ( ShiftAssignment sa : shiftAssignments ) {
            timeRangesToPublish.add( new TimeRange( sa.getStartTime(), sa.getEndTime() ) );
         }
         return timeRangesToPublish;
      }
      // else place into one range stretched from earliest start to latest end:
      Date startPub = null;
      Date endPub = null;
      for ( ShiftAssignment sa : shiftAssignments ) {
         // A running minimum of start times and maximum of end times; the first shift seeds both.
         if ( startPub == null ||
              sa.getStartTime().before( startPub ) ) {

            startPub = sa.getStartTime();
         }
         if ( endPub == null || sa.getEndTime().after( endPub ) ) {
            endPub = sa.getEndTime();
         }
      }
      // Both ends are null only when there were no shifts, in which case no range is added.
      if ( startPub != null && endPub != null ) {
         timeRangesToPublish.add( new TimeRange( startPub, endPub ) );
      }
      return timeRangesToPublish;
   }

   /**
    * Delete all requests starting in the time range for the organization.
    *
    * @param organizationId  Organization id of associated requests.
    * @param isForBranch whether the organization's branch is included
    * @param range time range in which the request start dates will be considered
    * @param subType  the request sub type
    */
   public void deleteRequestsByStartDateRange( ID organizationId, boolean isForBranch, TimeRange range, ID subType )
   throws BbmRemoveException, RmHardValidationException {

      // The purge privilege is checked for the one organization before any DAO exists; a failure
      // becomes a hard-validation exception, and nothing is deleted.
      String _method_ = "deleteRequestsByDateRange";
      methodStart( _method_, organizationId, new Boolean( isForBranch ), range, subType );

      ShiftBidRequestDAO toReqDao  = null;
      
      String setterID = m_className + '.' + _method_;
      boolean cacheEnabled = false;

      try {
         cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess( setterID );

         String userName = RequestUtil.getLoginUserName( m_sessionContext );
         ID privFailedOrgID = RequestUtil.checkPrivilegeForOrgs( userName,
               java.util.Collections.singleton( organizationId ), getPrivIDPurge() );

         if ( privFailedOrgID != null ) {
            throw createAndLogHardValForUnathToPurge( userName, privFailedOrgID, m_cat );
         }

         // Created only after the privilege check, so toReqDao can still be null in finally.
         toReqDao = new ShiftBidRequestDAO( 5L );

         toReqDao.deleteRequestsByStartDateRange( organizationId, isForBranch, range );
      }
      catch ( RmHardValidationException e ) {
         handleException( Priority.DEBUG, e );
         throw e;
      }
      catch ( BbmRemoveException e ) {
         m_cat.error( e, e );
         handleException( e );
         throw e;
      }
      catch ( Exception e ) {
         handleException( e );
         // Failures other than the two handled above are wrapped as BbmRemoveException, the type
         // this method declares.
         throw RequestUtil.createBbmRemoveExceptionWrapper( e, m_cat );
      }
      finally {
         if ( cacheEnabled ) {
            ThreadLocalForCacheManagerHelper.disableThreadLocalCache( setterID );
         }

         if ( toReqDao != null ) { toReqDao.cleanUp(); }
         
         methodFinish();
      }
   }

   /**
    * Retrieve the unsubmitted preferences of an employee in an auction.
    * @param auctionID the auction id
    * @param employeeID the employee id
    * @return a map containing preferences by schedule
    */
   public Map<ID, ShiftBidPreference> getUnsubmittedSchedulePreference(ID auctionID, ID employeeID) {
      // Each call opens its own DAO and releases it in finally, whether the call returns or
      // throws.
      UnsubmittedSchedulePreferenceDao dao = new UnsubmittedSchedulePreferenceDao();
      try {
         return dao.getUnsubmittedSchedulePreference(auctionID, employeeID);
      } finally {
         dao.cleanUp();
      }
   }

   /**
    * Updates the preferences for unsubmitted bids.
    * @param preferences the preferences to be updated
    */
   public void updateUnsubmittedSchedulePreference(Collection<UnsubmittedShiftBidPreference> preferences) {
      UnsubmittedSchedulePreferenceDao dao = new UnsubmittedSchedulePreferenceDao();
      try {
         dao.updateUnsubmittedSchedulePreference(preferences);
      } finally {
         dao.cleanUp();
      }
   }

   /**
    * Processes the unsubmitted requests for an auction and shift bidder.
    * @param auction the shift bid auction
    * @param bidderID the shift bidder id
    */
   public void createRequestsFromUnsubmittedPreferences(ShiftBidAuction auction, ID bidderID,
         int minimumBidSubmissions, boolean enforceUniquePreferences) {
      // The processor receives this manager, so it works with the requests through this class's
      // methods.
      MultiSubmitProcessor processor = new MultiSubmitProcessor(auction, bidderID, minimumBidSubmissions, enforceUniquePreferences);
      processor.process(this);
   }

   /**
    * Retrieve the number of shifts that the user can submit a bid for
    * @param auctionID the shift bid auction id
    * @param bidderID the shift bidder id
    * @return the number of shifts that the user can submit
    */
   public int getAvailableShiftsForSubmittedBids(ID auctionID, ID bidderID) {
      // Own DAO per call, released in finally.
      UnsubmittedSchedulePreferenceDao dao = new UnsubmittedSchedulePreferenceDao();
      try {
         return dao.getAvailableShiftsForSubmittedBids(auctionID, bidderID);
      } finally {
         dao.cleanUp();
      }
   }

   public Map<ID, Integer> getRequestCountsForEmployeeAuctions(ID employeeID, Collection<ID> auctionIDs) throws RmException {
      // Any failure is logged and wrapped as an RmException; the DAO is released in finally.
      ShiftBidRequestDAO dao = new ShiftBidRequestDAO( 1L );
      try {
         return dao.getRequestCountsForEmployeeAuctions(employeeID, auctionIDs);
      }
      catch (Exception e) {
         handleException( e );
         throw RequestUtil.createRmExceptionWrapper( e, m_cat );
      }
      finally {
         dao.cleanUp();
      }
   }

   /**
    * Updates the preferences for a set of shift bid requests
    * @param requests the shift bid requests.
    * @throws RmException
    * @throws RmHardValidationException  
    */
   public void updatePreferences( Collection<ShiftBidRequest> requests )
         throws RmException, RmHardValidationException {
      // The DAO is created before the empty check, and the finally block releases it even on the
      // early return.
      ShiftBidRequestDAO dao = new ShiftBidRequestDAO( 1L );
      try {
         if (requests.isEmpty()) {
            return;
         }

         // Ensure the user has modify privileges for the Employees/Organizations in the list of requests.
         User user = RequestUtil.getLoginUserBasic( m_sessionContext ); 
         Set<ID> employeeIDs = new HashSet<ID>();
         // Modify privilege is checked once per distinct employee, using the first request seen
         // for that employee, with the current status as both old and new state. For example,
         // requests for employees A, A and B cause two checks. Any failed check throws before
         // anything is written.
         for ( ShiftBidRequest request : requests ) {
            ID employeeID = request.getEmployeeID();
            if ( !employeeIDs.contains(employeeID) ) {
               ID orgID = TOCalcUtil.getCurrentOrgIDForEmployeeID(employeeID);
               String status = request.getRequestStatus();
               checkModifyPrivilege(user, request, status, status, orgID);
               employeeIDs.add(request.getEmployeeID());
            }
         }
         // All preferences are written in one DAO call, after every check has passed.
         dao.updatePreferences(requests);
      }
      catch ( RmHardValidationException ex ) {
         // Hard-validation failures are logged at debug level and rethrown; anything else is
         // wrapped as an RmException.
         handleException( Level.DEBUG, ex );
         throw ex;
      }
      catch (Exception e) {
         handleException( e );
         throw RequestUtil.createRmExceptionWrapper(e, m_cat );
      }
      finally {
         dao.cleanUp();
      }
   }

   @Override
   protected void updateRequestPostProcess(RequestAggregate reqAgg,
         RequestAggregateDAO reqAggDAO, boolean loadedFromDB, String origState) throws Exception {
      // Both the update and the create hooks bring the unsubmitted-preference record in line with
      // the saved request.
      updateUnsubmittedPreference(reqAgg, reqAggDAO);
   }
   
   @Override
   protected void createRequestPostProcess( RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO ) throws Exception {
      updateUnsubmittedPreference(reqAgg, reqAggDAO);
   }
   
   /**
    * Updates the unsubmitted preference records of the request, or deletes them if the
    * request was withdrawn.  Does nothing without an advanced RM license or when the
    * request has no ID.
    */
   private static void updateUnsubmittedPreference(RequestAggregate reqAgg, RequestAggregateDAO reqAggDAO) {
        
     
     // Uses the request DAO's Jdmo, so the preference records are written through the same
     // connection object as the request.
     if( !LicenseUtil.isAdvancedRMLicense() ) return;

      ShiftBidRequest sbReq = (ShiftBidRequest)reqAgg;
      Jdmo dmo = reqAggDAO.getDMO();
      ID requestID = sbReq.getID();
      if( requestID == null ) return;
      
      // has been withdrawn, so delete the unsubmitted preference record
      if( sbReq.isWithdrawn() ) {
        // A withdrawn request loses its unsubmitted-preference records instead of having them
        // updated.
        UnsubmittedSchedulePreferenceDao.deleteUnsubmittedPreferences( dmo, requestID );
        return;
      }
      
      // update or create unsubmitted preference record, if necessary
     UnsubmittedSchedulePreferenceDao.updateUnsubmittedPreferences( dmo, requestID );

   }

   /**
    * Delegates to groupApproveAllWithoutViolations.
    */
   public RequestAggregate approveAllShiftBidsWithoutViolations( ID reqID) throws Exception {
      // Passes the request ID straight to the base group approval.
      return super.groupApproveAllWithoutViolations( reqID );
   } 

   public boolean isUserAuthorizedToViewPersonalRequests( User user ) {
      // Checks only the view-personal-bids privilege; no organization or employee is considered.
      return user.isAuthorized( PrivilegeKeys.SB_VIEWPERSONALBIDS_ID );
   }

}
