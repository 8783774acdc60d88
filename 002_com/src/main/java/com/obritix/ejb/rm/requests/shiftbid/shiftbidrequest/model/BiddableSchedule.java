/*
 * Holds one biddable schedule. Scalar columns live in the ValueObjectNode field store, indexed by
 * BiddableScheduleFieldInfo; shift assignments and skill IDs are plain fields; request links are
 * child objects counted by getNumberOfBids. It also defines detail-level bit flags and sort option
 * codes. Its static arithmetic packs a week, a day of week and a sort type into one day-column
 * sort index, and unpacks it again.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.FilterableBidOption;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class BiddableSchedule
  extends ValueObjectNode implements Cloneable, FilterableBidOption

{
 private static final long serialVersionUID = 1L;
 /**
  * Each detail level is a distinct single-bit value; the constructor stores the detail level
  * exactly as passed.
  */
 public static final long DL_BASIC = 0x1L;
 public static final long DL_SHIFT_BID_REQUEST_FOR_SHIFT_BIDDER = 0x40L; // 64
 public static final long DL_BIDRANK_FOR_SHIFTBIDREQUEST = 0x200L; // 512
 public static final long DL_NUMBER_OF_SHIFTBIDREQUESTS = 0x800L; // 2048
 public static final long DL_SHIFT_ASSIGNMENTS_COLL = 0x200000L; // 2097152
 public static final long DL_EMPLOYEE = 0x100000L; // 1048576
 public static final long DL_BIDDABLESCHEDULEINSTANCES = 0x4000L; // 16384
 public static final long DL_INCLUDE_ZERO_NUM_OF_AVAIL_INSTANCES = 0x80000L; //524288


 private static final BiddableScheduleFieldInfo m_fieldInfo = new BiddableScheduleFieldInfo();
 /*Sort By option numbers*/
 public static int SORTBY_NONE = 1;
 public static final int SORTBY_PHANTOMNAME = 2;
 public static final int SORTBY_PREFERENCE = 3;

 public static final int SORTBY_NUMBER_AVAIALBLE = 4;
 public static final int SORTBY_NUMBER_SUBMITTED = 5;
 public static final int SORTBY_BIDRANK = 6;
 public static final int SORTBY_BONUSASSIGNED = 7;
 public static final int SORTBY_HOURS = 8;
 public static final int SORTBY_DESCRIPTION = 9;

 public static final int SORTBY_PREFERENCE_STATUS = 10;
 /**
  * Day columns start at 11, and isSortByCriteriaDay treats every index from 11 upward as a day
  * column.
  */
 public static final int SORTBY_SUNDAY_STARTTIME = 11;
 /**
  * These values, 0 to 2, give the sort type within a day column, not whole-column codes.
  * NUM_SORT_TYPES matches the literal 3 used in the column arithmetic.
  */
 public static final int SORTBY_STARTTIME = 0;
 public static final int SORTBY_ENDTIME = 1;
 public static final int SORTBY_LENGTH = 2;
 public static final int NUM_SORT_TYPES = 3;


 protected ID m_shiftBidderID;
 private long m_detailLevel = DL_BASIC;
 private List<ShiftAssignment> shiftAssignments;
 private List<ID> skillIds;

 public BiddableSchedule()
 {
  this(DL_BASIC);
 }

 public BiddableSchedule(long detailLevel)
 {
  m_detailLevel = detailLevel;
 }

 public void setShiftBidderID(ID shiftBidderID)
 {
  m_shiftBidderID = shiftBidderID;
 }

 public void setShiftBidAuctionID(ID shiftBidAuctionID)
 {
  setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_I_SHIFTBIDAUCTIONID, shiftBidAuctionID);
 }

 public void setNumOfAvailInstances(int availInstances)
 {
  setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_N_NUMOFAVAILINSTANCES, availInstances);
 }

 public void setOrgID(ID orgID)
 {
  setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_I_ORGANIZATIONID, orgID);
 }

 public void setIsFullPeriod(boolean isFullPeriod)
 {
  // Stored inverted because the column records single-shift use, so passing true for full period
  // writes false; getIsFullPeriod negates it back.
  setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_B_ISFORSINGLESHIFTS, !isFullPeriod);
 }


 private Collection<ShiftBidRequestBiddableSchedule> getShiftBidRequestBiddableSchedules()
 {
  return (Collection<ShiftBidRequestBiddableSchedule>)
    getChildObjects(BiddableScheduleFieldInfo.SHIFTBIDREQUESTBIDDABLESCHEDULE_CHILD_TYPE);
 }

 public int getNumberOfBids()
 {
  // Counts the child objects of the only child type that the field info declares.
  return getShiftBidRequestBiddableSchedules().size();
 }

 @Override
 protected FieldInfo getFieldInfo()
 {
  // Returns the one static field info instance shared by all schedules.
  return m_fieldInfo;
 }

 public int getBonusPoints()
 {
  return getFieldValueInt(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_N_BONUSPOINTS);
 }

 public ID getShiftBidAuctionID()
 {
  return getFieldValueID(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_I_SHIFTBIDAUCTIONID);
 }

 @Override
 public int getNumOfAvailableInstances()
 {
  return getFieldValueInt(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_N_NUMOFAVAILINSTANCES);
 }

 public String getDescription(){
	 return (String) getFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_S_DESCRIPTION);
 }
 public long getDetailLevel()
 {
  return m_detailLevel;
 }

 public ID getOrgID()
 {
  return getFieldValueID(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_I_ORGANIZATIONID);
 }

 public boolean getIsFullPeriod()
 {
  return !getFieldValueBoolean(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_B_ISFORSINGLESHIFTS);
 }



 public static boolean isSortByCriteriaDay(int sortCritiera) {
   return sortCritiera >= SORTBY_SUNDAY_STARTTIME;
 }

 public static int getDayColumnIndex(int week, int dayOfWeek, int type) {
   // Each week spans 21 columns (7 days times 3 sort types) and each type spans 7, with Calendar
   // days running from 1 (Sunday) to 7 (Saturday). For example, week 1, Monday (2), type 1 gives
   // 11 + 1 + 7 + 21 = 40.
   int colIndex = SORTBY_SUNDAY_STARTTIME + (dayOfWeek - 1) + (Calendar.SATURDAY * type) + (Calendar.SATURDAY * 3 * week);
   return colIndex;
 }

 public static int getDayOfWeek(int colIndex) {
   int type = getType(colIndex);
   int week = getWeek(colIndex);
   // Inverts getDayColumnIndex by removing the week and type offsets derived from colIndex. For
   // 40, week 1 and type 1 give -(11 + 7 + 21 - 40 - 1) = 2, which is Monday.
   int dayOfWeek = -1 *
       (SORTBY_SUNDAY_STARTTIME + (Calendar.SATURDAY * type) + (Calendar.SATURDAY * 3 * week) - colIndex - 1);
   return dayOfWeek;
 }

 public static int getWeek(int colIndex) {
   // Integer division over 21-column weeks; for example, (40 - 11) / 21 = 1.
   return (colIndex - SORTBY_SUNDAY_STARTTIME) / (Calendar.SATURDAY * 3);
 }

 public static int getType(int colIndex) {
   // For example, ((40 - 11) / 7) % 3 = 4 % 3 = 1.
   return ((colIndex - SORTBY_SUNDAY_STARTTIME) / Calendar.SATURDAY) % 3;
 }

 public void setBonusPoints(int bonusPoints)
 {
  setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_N_BONUSPOINTS, bonusPoints);
 }

 public void setDescription(String description)
 {
  setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_S_DESCRIPTION, description);
 }

 @Override
 public List<ShiftAssignment> getShiftAssignments() {
   // Never returns null: a missing list becomes an empty immutable list, and a list that was set
   // is returned as the same object.
   return shiftAssignments == null ? Collections.<ShiftAssignment>emptyList() : shiftAssignments;
 }

 public void setShiftAssignments(List<ShiftAssignment> shifts)
 {
  shiftAssignments = shifts;
 }

 @Override
 public String getTemplateName() {
	 // Reads the formatted field value, unlike getDescription, which casts the raw value.
	 return getFormattedFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_S_TEMPLATENAME);
 }

 public void setTemplateName(String templateName) {
	 setFieldValue(BiddableScheduleFieldInfo.BIDDABLESCHEDULE_S_TEMPLATENAME, templateName);
 }

 @Override
 public List<ID> getSkillIds() {
	 // Same null handling as getShiftAssignments: an empty immutable list when unset.
	 return skillIds == null ? Collections.<ID>emptyList() : skillIds;
 }

 public void setSkillIds(List<ID> skillIds) {
	 this.skillIds = skillIds;
 }
}
