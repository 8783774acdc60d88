/*
 * Static helper between the time record web pages and the time record manager service. Each method
 * reads fields from a page model, builds TimeRecord, TimeRecordEntry or TimeInterval objects in
 * the model's time zone, and hands them to one lazily fetched manager that all calls share. The
 * temp methods only edit records held in memory and never call the manager. The create, update,
 * approve and remove methods forward to the manager. Durations are whole minutes.
 */
package com.obritix.web.am.timerecords;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.am.AmEJBCreateException;
import com.obritix.ejb.am.AmManagerFactory;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.base.AmRawEndShiftException;
import com.obritix.ejb.am.base.AmTimeRecordEndShiftException;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmTimePeriodOverlapException;
import com.obritix.ejb.bbm.base.BbmTimeRecordException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.timerecord.ejb.TimeRecordManager;
import com.obritix.ejb.bbm.timerecord.model.TimeInterval;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;
import com.obritix.web.am.Log;
import com.obritix.web.bbm.helper.AccessRightHelper;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeRecordModelHandler extends ModelHandler {

	private static Category cat = Log.initCategory(TimeRecordModelHandler.class.getName());
	private static TimeRecordManager timeRecordManager;	

	/**
	 * Fetches the manager only while the cache is empty. If creation fails, the error is logged
	 * and null is returned, and the next call tries again because the cache stays null.
	 */
	private static TimeRecordManager getTimeRecordManager(){
		if (timeRecordManager == null) {
			try {
				timeRecordManager = WfmManagerFactory.getTimeRecordManager();
			} catch (BbmEJBCreateException cex) {
				cat.l7dError("UNABLE_TO_LOAD_DATA", cex);
			}
		}

		return timeRecordManager;
	}
	
	/**
	 * Builds the record with populateTimeRecordFromModel and makes the current user its remarker.
	 * It approves the record up front when the user holds AM.APPROVETIMERECORDS for this employee.
	 */
	public static void createTimeRecord(AddTimeRecordModel trModel, RequestContext context) throws BbmCreateException, BbmTimeRecordException, Exception {

		ArrayList empID = new ArrayList();
   		empID.add(trModel.getEmpId());
   		TimeRecord aRecord = populateTimeRecordFromModel(trModel);
   		aRecord.setType(8);
   		aRecord.setRemarkEmployeeID(context.getUser().getID());
		try {
			// Only a first authorization code of 0 sets approval. Any exception from the check is
			// logged, and the record is still created, unapproved.
			if (AccessRightHelper.getAuthorizationCode(context, context.getUser(), "AM.APPROVETIMERECORDS", empID)[0] == 0 ) {
   				aRecord.setApprove(true);
   			}
   		}catch (Exception ex) {
			cat.l7dError(ex.getLocalizedMessage(), ex);
   		}
   		getTimeRecordManager().createTimeRecord(aRecord);
	}

	
	public static void approveTimeRecord(ID aRecordID , boolean getApprove, long version, String approverName) throws BbmUpdateException, BbmTimeRecordException, RemoteException{
		getTimeRecordManager().approveTimeRecord(aRecordID, approverName, getApprove,version);
	}
	
	/**
	 * Approves all of the employee's records from midnight of the selected date to the next
	 * midnight, in the viewing time zone.
	 */
	public static void approveTimeRecords(TimeRecordModel trModel, RequestContext context) throws BbmUpdateException, BbmTimeRecordException, RemoteException{
		Calendar aStartCal = Calendar.getInstance(context.getViewingTimeZone());
		// selMonth goes straight into Calendar.set, so it must be zero-based (0 = January).
		aStartCal.set(trModel.getSelYear(), trModel.getSelMonth(), trModel.getSelDay(), 0, 0, 0);
		aStartCal.set(Calendar.MILLISECOND, 0);
		Calendar anEndCal = Calendar.getInstance(context.getViewingTimeZone());
		// getInstance starts at the current time, so copying the start instant is what puts the
		// end on midnight. add(DAY_OF_MONTH, 1) rolls over months, e.g. 31 January gives 1
		// February.
		anEndCal.setTime(aStartCal.getTime()); //use the time set above!
		anEndCal.add(Calendar.DAY_OF_MONTH, 1);
		getTimeRecordManager().approveTimeRecord(new ID(trModel.getEmpId()), context.getUser().getUserName(), new LocalDate(aStartCal), new LocalDate(anEndCal), true);
	}
	
	public static void deleteTimeRecord(ID recordId) throws BbmRemoveException, RemoteException{
		getTimeRecordManager().removeTimeRecord(recordId);
	}
	
	/**
	 * Window runs from midnight of the given day to midnight of day+1.
	 */
	public static Pair getTimeRecordForEmployeePerDay(ID empId, int year, int month, int day) throws BbmFinderException, RemoteException{
		Pair aColl = null;
		try {
			aColl = getTimeRecordManager().findTimeRecord(empId, new LocalDate(year, month, day, 0,0), new LocalDate(year, month, day+1, 0,0));
		}catch (BbmTimePeriodOverlapException ex) {
			// An overlap exception still carries the found records as a Pair. That Pair is
			// returned instead of failing.
			aColl = (Pair)ex.getContent();
		}
		return aColl;
	}

	public static Pair getAggreagatedTimeRecordForEmployeePerDay(ID empId, int year, int month, int day) throws BbmFinderException, BbmTimeRecordException, RemoteException{
		Pair aColl = null;
		try {
			aColl = getTimeRecordManager().findAggregatedTimeRecord(empId, new LocalDate(year, month, day, 0,0), new LocalDate(year, month, day+1, 0,0));
		}catch (BbmTimePeriodOverlapException ex) {
			aColl = (Pair)ex.getContent();
		}
		return aColl;
	}


	public static TimeRecord getTimeRecordById(ID recordId)throws BbmObjectNotFoundException, BbmFinderException, RemoteException{
		TimeRecord aRecord = null;

		aRecord = getTimeRecordManager().getTimeRecordByID(recordId);

		return aRecord;
	}


	
	//Temporary method to generate a fake time record
	public static TimeRecord createTempRecord(AddTimeRecordModel model, RequestContext context) throws Exception {

		// Sample day: 08:00 for 240 minutes, 12:00 for 60, 13:00 for 240, then a zero-length
		// unpaid closing entry at 17:00.
		TimeRecord aRecord = new TimeRecord(new ID(model.getEmpId()));
		Calendar aCal = Calendar.getInstance(TimeZone.getTimeZone(model.getTimeZone()));
		aCal.set(model.getStartYear(), model.getStartMonth() , model.getStartDay(),0,0,0);

		int[] hour = {8,12,13,17};


		int[] duration = {240,60,240};


		for (int i = 0; i<3; i++){

			aCal.set(Calendar.HOUR_OF_DAY, hour[i]);

			TimeRecordEntry ne = new TimeRecordEntry(new ID(model.getEmpId()),aCal.getTime(),duration[i],1,true,"");

			aRecord.addEntry(ne);
		}
		aCal.set(Calendar.HOUR_OF_DAY, hour[3]);
		// -4001 is the same ID that populateTimeRecordFromModel gives its closing entry.
		aRecord.addEntry(new TimeRecordEntry(new ID(-4001),aCal.getTime(), 0,1,false,""));
		return aRecord;
	}



	/**
	 * inser a new Time Record Entry into the Time Record
	 */
	public static TimeRecord insertTempEntry(AddTimeRecordModel trModel,TimeRecord aRecord, RequestContext context) throws BbmTimeRecordException{
		// Position 0 inserts 15 minutes before the first date. Any other position inserts halfway
		// between dateList[position] and dateList[position+1], so the list needs an element after
		// position.
		int position = trModel.getPosition();
		Calendar aCal = Calendar.getInstance(TimeZone.getTimeZone(trModel.getTimeZone())) ;
		if (position ==0 ) {
			aCal.setTime((Date)trModel.getDateList().get(0));
			aCal.add(Calendar.MINUTE, -15);
		}else {
			aCal.setTime((Date)trModel.getDateList().get(position));
			Calendar aNextCal = Calendar.getInstance(TimeZone.getTimeZone(trModel.getTimeZone())) ;
			aNextCal.setTime((Date)trModel.getDateList().get(position+1));
			// Gap in whole minutes, halved by integer division: 10:00 and 10:45 give 22, so the
			// entry starts at 10:22. A gap under 2 minutes gives 0, and the entry keeps the start
			// of dateList[position].
			int diff = (int)((aNextCal.getTime().getTime()-aCal.getTime().getTime())/(60*1000))/2;
			if (diff>=1){
				aCal.add(Calendar.MINUTE, diff);
			}
		}
		// Placeholder entry: ID 1, zero duration, paid, no comment, inserted at index position.
		TimeRecordEntry ne = new TimeRecordEntry(new ID(1),aCal.getTime(),0,1,true,"");
		
		aRecord.addEntry(ne, position);
		return aRecord;
	}

	public static TimeRecordEntry createTempEntry(EditTimeRecordModel model) throws BbmTimeRecordException{
		Calendar aCal = Calendar.getInstance(TimeZone.getTimeZone(model.getTimeZone()));
		if (model.getCurDate()!=null){
			aCal.setTime(model.getCurDate());
		}
 		return new TimeRecordEntry(new ID(0),aCal.getTime(),0,1,true,"");
	}

	/**
	 * Called when updating the Time Record Entry.
	 * Note: It will issue new comparation in comparing with the hidden milisecond value
	 */

	public static TimeRecordEntry regenerateTempEntry(RequestContext context, EditTimeRecordModel model){
		TimeZone aTZ = TimeZone.getTimeZone(model.getTimeZone());
		
		Calendar aCalendar = Calendar.getInstance( aTZ ) ;
		// Seconds are restored from the hidden fields only when the submitted time lies within 60
		// seconds of the hidden millisecond value. An unchanged time therefore keeps its stored
		// seconds.
		aCalendar.setTime(model.getExtractedDate());
		
		// We must round the seconds/milliseconds values in order to compare with hidden value properly
		aCalendar.set(Calendar.MILLISECOND, 0);
		// Example: hidden 10:05:37.000 and submitted 10:05:00 give diff 37, so the seconds become
		// 37. Submitted 10:07:00 gives 83 and is left as is.
		long diff = Math.abs((model.getHiddenMillisecond()-aCalendar.getTime().getTime())/1000);
		if (diff<60) {
			//need to round the second
			aCalendar.set(Calendar.SECOND, model.getHiddenSecond());
		}
			
		int aDuration = model.getDurationHour()*60+model.getDurationMinute();

        TimeRecordEntry anEntry = new TimeRecordEntry(model.getActivityList(),
        		aCalendar.getTime(),
        		aDuration,
        		1,
        		model.getIsPaid(),
        		model.getComment());
        
        anEntry.setRemarkerID(context.getUser().getID());
        return anEntry;
	}

	/**
	 * Remove a entry from the Time Record for a position
	 */

	public static TimeRecord deleteTempEntry(AddTimeRecordModel trModel) throws BbmTimeRecordException{
		TimeRecord aRecord = trModel.getTimeRecord();

		TimeRecord tempRecord1 ;
		TimeRecord tempRecord ;
		int position = trModel.getPosition();
		tempRecord1= new TimeRecord(new ID(trModel.getEmpId()));
		TimeRecordEntry tempEntry = null;
		// Copies every entry except index position-1, so position counts from 1 here.
		for (int i = 0; i< aRecord.getChildren().size(); i++){
			tempEntry = (TimeRecordEntry)((ArrayList)aRecord.getChildren()).get(i);
			if (i+1!=position){
				tempRecord1.addEntry(tempEntry);
			}
		}
		
		tempRecord = new TimeRecord(new ID(trModel.getEmpId()));
		TimeRecordEntry tempEntry1 = null;
		// Each entry but the last gets as its duration the minutes until the next entry's start;
		// the last keeps its own. Example: 08:00, 12:00, 13:00, 17:00 with position 2 drops 12:00,
		// and 08:00 gets 300.
		for (int j = 0; j< tempRecord1.getChildren().size(); j++){
			tempEntry = (TimeRecordEntry)((ArrayList)tempRecord1.getChildren()).get(j);

			int duration;
			if (j<(tempRecord1.getChildren().size()-1)) {
				tempEntry1 = (TimeRecordEntry)((ArrayList)tempRecord1.getChildren()).get(j+1);

				duration = (int)(tempEntry1.getStartTime().getTime()- tempEntry.getStartTime().getTime())/(60*1000);
				tempEntry.setDuration(duration);
			}
			tempRecord.addEntry(tempEntry);
		}
		return tempRecord;
	}

	/**
	 * Generate a new Time Record from the entries of the model,
	 * closed by an end shift entry
	 */

	public static TimeRecord populateTimeRecordFromModel (AddTimeRecordModel trModel){

		// Builds one entry per activity row plus a closing entry. Row i starts at dateList[i+1],
		// so dateList[0] is unused and the list needs rows+2 elements.
		TimeRecord aRecord = new TimeRecord(new ID(trModel.getEmpId()));

		ArrayList dateList = new ArrayList();
		int duration = 0;
		boolean isPaid = false;
		ID activityID = null;
		// Example: 2 rows give recordSize 3, with entries at dateList[1] and dateList[2] and the
		// closing -4001 entry at dateList[3].
		int recordSize = trModel.getActivityCategory().length+1;
		for (int i=0; i<recordSize; i++){
			TimeRecordEntry te = null;
			if (i<recordSize-1){
				duration = trModel.getDurationHour()[i]*60+trModel.getDurationMinute()[i];
				isPaid = trModel.getIsPaid()[i];
				activityID = new ID(trModel.getActivityList()[i]);
				te = new TimeRecordEntry(activityID,(Date)trModel.getDateList().get(i+1),duration, 1,isPaid,trModel.getComment()[i]);
		
			}
			else if (i == recordSize -1){ // the last one
				te = new TimeRecordEntry(new ID(-4001),(Date)trModel.getDateList().get(i+1),0,1,false, "");
			}
			aRecord.setDescription(trModel.getRemarks());
			aRecord.addEntry(te);
		}

		return aRecord;
	}



/**
 * Update/Modify an existing Time Record Entry to the time record
 */

	public static TimeRecord updateTimeRecordEntry(RequestContext context, EditTimeRecordModel model) throws BbmTimeRecordException, BbmUpdateException, RemoteException {
		TimeRecord aRecord = null;
        // The entry is rebuilt by regenerateTempEntry and sent with its position and the model's
        // version.
        aRecord = getTimeRecordManager().updateTimeRecordEntry(model.getRecordID(), model.getPosition(),regenerateTempEntry(context, model), model.getVersion());
		return aRecord;

	}

/**
 * Update an existing Time Record
 */
	public static void updateTimeRecord(TimeRecord aRecord) throws BbmUpdateException, BbmTimeRecordException, RemoteException{
        getTimeRecordManager().updateTimeRecordOnly(aRecord);
	}
	
	
	/**
	 * Unlike updateTimeRecordEntry, only milliseconds are cleared here. The submitted seconds are
	 * kept and no hidden-value comparison is made.
	 */
	public static TimeRecord createTimeRecordEntry(RequestContext context, EditTimeRecordModel model) throws BbmTimeRecordException, BbmUpdateException, BbmCreateException, RemoteException {
		TimeRecord aRecord = null;
		TimeZone aTZ = TimeZone.getTimeZone(model.getTimeZone());
		Calendar aCalendar = Calendar.getInstance(aTZ);
		aCalendar.setTime(model.getExtractedDate());
		//zero out milliseconds
		aCalendar.set(Calendar.MILLISECOND, 0);

        Date aStartDate = aCalendar.getTime();
        int aDuration = model.getDurationHour()*60+model.getDurationMinute();

        TimeRecordEntry anEntry = new TimeRecordEntry(new ID(model.getActivityList()),
        		aStartDate,
        		aDuration,
        		1,
        		model.getIsPaid(),
        		model.getComment());
        anEntry.setRemarkerID(context.getUser().getID());
        aRecord = getTimeRecordManager().createTimeRecordEntry(new ID(model.getRecordID()), model.getPosition(), anEntry, model.getVersion());
        return aRecord;
	}

	public static void removeTimeRecordEntry(ID recordID, ID remarkerID, int position, boolean direction,long version) throws BbmRemoveException, BbmTimeRecordException, RemoteException {
        getTimeRecordManager().removeTimeRecordEntry(recordID, remarkerID, position, direction,version);
	}

/**
 * Add an End Shift for a Time Record
 */

	public static TimeRecord createEndShift(EditTimeRecordModel model, ID remarkerID) throws AmException, AmRawEndShiftException, AmTimeRecordEndShiftException, RemoteException {
		TimeRecord aRecord = null;
		Calendar aCalendar = Calendar.getInstance(TimeZone.getTimeZone(model.getTimeZone()));
		aCalendar.setTime(model.getExtractedDate());
		
        Date aEndDate = aCalendar.getTime();

		try {
        	AmManagerFactory.getTimeCollectorManager().manualEndShift(model.getRecordID(), model.getEmpId(), remarkerID, aEndDate, "");

		}catch (AmEJBCreateException ex) {
			cat.l7dError("UNABLE_TO_LOAD_DATA", ex);
			// A failure to create the collector manager is logged and rethrown as a
			// RemoteException with the original as cause.
			throw new RemoteException(ex.getMessage(), ex);
		}

        // aRecord is never assigned, so null is returned.
        return aRecord;
	}

	//Add a new Time Interval to a Time Record
	public static void createTimeInterval(DayDetailsTimeIntervalModel model, RequestContext context) throws BbmCreateException, BbmTimeRecordException, RemoteException {
		// The record belongs to the employee at selectedIDs[curIndex] and carries the one interval
		// as its child.
		TimeRecord aRecord = new TimeRecord(model.getSelectedIDs()[model.getCurIndex()]);
		TimeInterval interval = generateTimeInterval(model, context);
		aRecord.addChild(interval);
		aRecord.setRemarkEmployeeID(context.getUser().getID());
		try {
			ArrayList empID = new ArrayList();
			empID.add(model.getSelectedIDs()[model.getCurIndex()]);

			// Same approval check as createTimeRecord, but only BbmException is caught here.
			if (AccessRightHelper.getAuthorizationCode(context, context.getUser(), "AM.APPROVETIMERECORDS", empID)[0] == 0 ) {
				aRecord.setApprove(true);
			}
		}catch (BbmException ex) {
			cat.l7dError(ex.getLocalizedMessage(), ex);
		}
		getTimeRecordManager().createTimeInterval(aRecord);
	}



	private static TimeInterval generateTimeInterval(DayDetailsTimeIntervalModel model, RequestContext context){
		int duration = model.getEditHour()*60+model.getEditMinute();
		// The interval spans dateList[0] to dateList[1]. Its duration comes from the edit fields,
		// not from those two times.
		TimeInterval timeInterval = new TimeInterval(model.getActivity(),(Date)model.getDateList().get(0),(Date)model.getDateList().get(1), duration, 1, model.getIsPaid(), model.getNotes());
		timeInterval.setID(model.getIntervalID());
		timeInterval.setRemarkerID(context.getUser().getID());
		return timeInterval;
	}

	public static void updateTimeInterval(DayDetailsTimeIntervalModel model, RequestContext context) throws BbmUpdateException, BbmTimeRecordException, RemoteException {
		getTimeRecordManager().updateTimeInterval(model.getRecordID(), generateTimeInterval(model, context));
	}
	

}
