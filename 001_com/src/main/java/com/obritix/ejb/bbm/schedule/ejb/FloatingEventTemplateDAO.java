package com.obritix.ejb.bbm.schedule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplateImpl;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplateFields;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;

import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// This class extends AggEventTemplateDAO with FloatingEventTemplate objects
class FloatingEventTemplateDAO extends AggEventTemplateDAO<FloatingEventTemplate> implements ScheduleEventRetrieval<CalendarEventAssignment>, ScheduleConflictChecker<FloatingEventTemplate> {
   private static FieldInfo m_fieldInfo = new FloatingEventTemplateFields();

   // Hook for subclass to return the field info
   @Override
   protected FieldInfo getFieldInfo()
   {
      return m_fieldInfo;
   }

   public FloatingEventTemplateDAO()
   {
   }

   public FloatingEventTemplateDAO(Jdmo dmo)
   {
      super(dmo);
   }

   @Override
   protected FloatingEventTemplate createValueObject()
   {
      return new FloatingEventTemplate();
   }

   protected DAOBase createChildDAO(int iType)
   {
      // no child for this dao
      return null;
   }

   protected boolean needToLoadChildObjects()
   {
      return false;
   }

   // first call super.createObject to create the template and obtain the ID; then, for a regular event, add one CalendarEventAssignment entry, and for a class, schedule and create its sessions.
   @Override
   public ID createObject(FloatingEventTemplate objValue)
      throws BbmCreateException
   {
      FloatingEventTemplate eventTemplate = objValue;
      CalendarEventTemplateImpl aggObj = eventTemplate.getAggregatedTemplate();
      // The event type is forced to 64 on both create and update, so this DAO always stores its
      // templates with that type.
      aggObj.setEventType(64);
      try {
         eventTemplate.checkIsValid();
      } catch(InvalidObjectException e) {
         throw new BbmCreateException(e);
      }
      
      // The template must be stored first so its ID exists as the parent of the assignments
      // created below.
      ID templateID = super.createObject(eventTemplate,true);

      if(!eventTemplate.isClass())
      {
         int nStartTimeCount = eventTemplate.getStartTimeCount();
         CalendarEventAssignmentDAO daoEvent = new CalendarEventAssignmentDAO(m_dmo);
         CalendarEventAssignment event = null;

         // Use the instance start if one is set, otherwise pick a start time from the template's start times
         if(eventTemplate.getInstanceStart()!= null)
         {
            event = eventTemplate.getEventInstance(eventTemplate.getInstanceStart(), eventTemplate.getWorkResourceIDs());
         }
         else
         {
            // If a time slot is in conflict, we choose the next time slot
            for(int nStartTime = 0; nStartTime < nStartTimeCount; nStartTime++)
            {
               event = eventTemplate.getEventInstance(eventTemplate.getStartTime(nStartTime), eventTemplate.getWorkResourceIDs());
               try
               {
               	  Collection<BbmScheduleConflict> cConflicts = daoEvent.getConflictsForScheduleObject(event, true /*isNewObject*/);
               	  if(cConflicts.isEmpty())
               	  {
                     break;
                  }
               }
               catch(BbmFinderException e)
               {
                  throw new BbmCreateException(e);
               }
            }
         }
         // If the template has no start times and no instance start, event stays null here.
         daoEvent.createObject(event);
      }
      else
      {
         // Check if there's already a class with the same class name w/in the same timeframe
         try {
            checkDuplcateClassName(eventTemplate);
         } catch(BbmException e) {
            throw new BbmCreateException(e);
         }
         // Check for conflicts and remove the conflicting work resources
         Collection<BbmScheduleConflict> conflicts = eventTemplate.getConflicts();
         // Every work resource involved in any conflict is removed from the class before sessions
         // are planned, so those attendees are never scheduled.
         if(conflicts != null && !conflicts.isEmpty()) {
            BbmScheduleConflict obj = null;
            HashSet<ID> set = new HashSet<ID>();
            Iterator<BbmScheduleConflict> i = conflicts.iterator();
            while(i.hasNext()) {
               obj = i.next();
               set.addAll(obj.getWorkResourceIDs());
            }
            Iterator<ID> i1 = set.iterator();
            while(i1.hasNext())
               eventTemplate.removeWorkResourceID(i1.next());
         }
         
         Collection<CalendarEventAssignment> listSessions = getClassSessions(eventTemplate);

         CalendarEventAssignmentDAO dao = new CalendarEventAssignmentDAO(m_dmo);
         dao.createObjects(listSessions);
      }

      return templateID;
   }

   // updates floatingEventTemplate and child CalendarEventTemplate, then update the calendareventassignment if it's only a regular event, otherwise we need to delete all old entries pointing to the parentID in the calendareventassignment and create new ones
   @Override
   public void updateObject(FloatingEventTemplate objValue) throws MultiUserException, BbmUpdateException
   {
      FloatingEventTemplate eventTemplate = objValue;
      CalendarEventTemplateImpl aggObj = eventTemplate.getAggregatedTemplate();
      aggObj.setEventType(64);
      super.updateObject(eventTemplate);
      try
      {
         // The template is re-read after super.updateObject, so the class branch plans sessions
         // from the stored values.
         FloatingEventTemplate eventTemplateFromDB = getObjectByID(eventTemplate.getID());
         if(eventTemplateFromDB.isClass())
         {
            // delete the old CalendarEventAssignment objects with parentID pointing to the same id. then create new entries with the same parentID
            CalendarEventAssignmentDAO dao = new CalendarEventAssignmentDAO(m_dmo);
            // Old class sessions are deleted before the new ones are created, so sessions from
            // earlier plans never remain.
            dao.deleteObjectsWithParentID(eventTemplate.getID());
            dao.createObjects(getClassSessions(eventTemplateFromDB));
         }
         else
         {
            CalendarEventAssignmentDAO dao = new CalendarEventAssignmentDAO(m_dmo);
            Collection<CalendarEventAssignment> listOldEvents = dao.getObjectsByParentID(eventTemplate.getID());
            Date instanceStart = eventTemplate.getInstanceStart();
            for(Iterator<CalendarEventAssignment> it = listOldEvents.iterator(); it.hasNext();)
            {
               Event oldEvent = (Event)it.next();
               dao.deleteObject(oldEvent.getID());
               // Each old assignment is recreated at the new instance start when one is set;
               // otherwise the old start time is kept.
               CalendarEventAssignment newEvent = eventTemplate.getEventInstance(instanceStart!=null?instanceStart:oldEvent.getStartTime(), eventTemplate.getWorkResourceIDs());
               dao.createObject(newEvent);
            }
         }
      }
      catch(BbmException e)
      {
         throw new BbmUpdateException(e);
      }
   }

   // first delete all corresponding entries in the CalendarEventAssignment by looking for the parentIDs referencing the ids in the collection, then call super.deleteObjects
   @Override
   public void deleteObjects(Collection<? extends ID> objIDs) throws BbmRemoveException
   {
      try {
         CalendarEventAssignmentDAO dao = new CalendarEventAssignmentDAO(m_dmo);
         Collection<CalendarEventAssignment> listOldEvents = dao.getObjectsByParentIDs(objIDs);
         Set<ID> listToDelete = new HashSet<ID>();
         for(Iterator<CalendarEventAssignment> i = listOldEvents.iterator(); i.hasNext();)
         {
            listToDelete.add(((Event)i.next()).getID());
         }
         // Child assignments are deleted before the templates, so no assignment is left pointing
         // at a removed parent.
         dao.deleteObjects(listToDelete);
         super.deleteObjects(objIDs);
      } catch(BbmException e) {
         throw new BbmRemoveException(e);
      }
   }

   // overrides
   @Override
   public Collection<BbmScheduleConflict> getConflictsForNewScheduleObject(FloatingEventTemplate obj) throws BbmFinderException
   {
      return getConflictsForScheduleObject(obj, true/*isNewObject*/);
   }

   // overrides
   @Override
   public Collection<BbmScheduleConflict> getConflictsForUpdatedScheduleObject(FloatingEventTemplate obj) throws BbmFinderException
   {
      return getConflictsForScheduleObject(obj, false/*isNewObject*/);
   }

   private Collection<BbmScheduleConflict> getConflictsForScheduleObject(FloatingEventTemplate obj, boolean isNewObject) throws BbmFinderException
   {
      Collection<BbmScheduleConflict> cConflicts = new ArrayList<BbmScheduleConflict>();
      CalendarEventAssignmentDAO daoEvent = new CalendarEventAssignmentDAO(m_dmo);
      FloatingEventTemplate eventTemplate = obj;
      int nStartTimeCount = eventTemplate.getStartTimeCount();

      if(eventTemplate.getInstanceStart()==null)
      {
         Date earliestStart = eventTemplate.getEarliestPossibleStartTime();
         Date latestEnd = eventTemplate.getLatestPossibleEndTime();
         // Without a full time window, an empty collection is returned, meaning no conflicts.
         if(earliestStart == null || latestEnd == null)
            return cConflicts;

         Collection<Collection<CalendarEventAssignment>> listEvents = daoEvent.getAllAttendingEventsForWorkResources(eventTemplate.getWorkResourceIDs(), earliestStart, latestEnd);
         Collection<CalendarEventAssignment> events = ScheduleDAOUtil.getUniqueEvents(listEvents);

         ShiftAssignmentDAO daoShift = new ShiftAssignmentDAO(m_dmo);
         Collection<Collection<ShiftAssignment>> listShifts = daoShift.getEventsForWorkResources(eventTemplate.getWorkResourceIDs(), earliestStart, latestEnd);
         Collection<ShiftAssignment> shifts = ScheduleDAOUtil.getUniqueEvents(listShifts);
         if(events.isEmpty() && shifts.isEmpty())
            return cConflicts;

         Collection<CalendarEventAssignment> overlapEvents = null;
         Collection<ShiftAssignment> overlapShifts = null;
         BbmScheduleConflict conflict = null;

         for(int nStartTime = 0; nStartTime < nStartTimeCount; nStartTime++)
         {
            // Conflicts are cleared for each start time, so the result describes only the last
            // slot tried. When a slot is free, the result is empty and the instance start is set
            // to that slot as a side effect.
            cConflicts.clear();
            Date startTime = eventTemplate.getStartTime(nStartTime);
            CalendarEventAssignment event = eventTemplate.getEventInstance(startTime, eventTemplate.getWorkResourceIDs());
            try {
               daoEvent.calcAndSetEventPrecedence(event);
            } catch(Exception e) {
               throw new BbmFinderException(e);
            }
   
            // It first finds among all events to see whether there's any conflict
            overlapEvents = ScheduleDAOUtil.findOverlap(events, event.getStartTime(), event.getEndTime());
            if(overlapEvents != null && !overlapEvents.isEmpty())
            {
               conflict = daoEvent.getConflict(event, overlapEvents, isNewObject);
               if(conflict != null)
                  cConflicts.add(conflict);
            }
            // then it finds among all shifts to see whether there's any conflict
            overlapShifts = ScheduleDAOUtil.findOverlap(shifts, event.getStartTime(), event.getEndTime());
            if(overlapShifts != null && !overlapShifts.isEmpty())
            {
               conflict = daoEvent.getConflict(event, overlapShifts);
               if(conflict != null)
                  cConflicts.add(conflict);
            }
               
            if(cConflicts.isEmpty())
            {
               // if there's no conflict on this time slot, set the instanceStart to this time slot for creation of the CalendarEventAssignment object
               eventTemplate.setInstanceStart(startTime);
               break;
            }
         }
         ScheduleDAOUtil.findEmployeeNames(cConflicts);
      }
      else
      {
         CalendarEventAssignment event = null;
         event = eventTemplate.getEventInstance(eventTemplate.getInstanceStart(), eventTemplate.getWorkResourceIDs());
         // This path always checks as a new object, whatever isNewObject says.
         cConflicts = daoEvent.getConflictsForScheduleObject(event, true /*isNewObject*/);
      }

      return cConflicts;
   }

   @Override
   public Collection<Collection<CalendarEventAssignment>> getEventsForWorkResources(Collection<ID> workResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException
   {
      CalendarEventAssignmentDAO dao = new CalendarEventAssignmentDAO(m_dmo);
      return dao.getEventsForWorkResources(workResourceIDs, dtStart, dtEnd);
   }

   public Collection<Collection<CalendarEventAssignment>> getEventsForWorkResources(int eventTypeMask, Collection<ID> workResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException
   {
      CalendarEventAssignmentDAO dao = new CalendarEventAssignmentDAO(m_dmo);
      return dao.getEventsForWorkResources(eventTypeMask, workResourceIDs, dtStart, dtEnd);
   }

   
   //===============================
   // The following is an algorithm for classes.
   // The input provides information about busy times of selected participants.
   // Based on this information, all possible sessions are created
   // (one per session start time and simultaneous-session layer),
   // which are objects of package private class SessionDesign.
   // Start and end variables are Date-represented times converted into long.
   //
   // After possible sessions are created, the algorithm tries to assign attendees to sessions
   // using the following approach:
   // - for each attendee calculate the number of possible sessions he or she can attend (NA)
   // - schedule sessions with the attendees that have the lowest NA (we start from them, 
   //   since the odds are smaller for them to find a session).
   // - if MinNumberOfSessions has been achieved, try to add new attendees to already existing
   //   sessions.
   // - otherwise pick the best free session the attendee can attend and set it up
   //   with the attendees available at that time.
   //===============================
   
   // Objects of this class represent possible sessions being considered to schedule
   // a particular class. They contain a start and end time, the overlap layer (index),
   // and the list of selected attendees once the session is scheduled.
   static class SessionDesign
   {
      long start;
      long end;
      int layer; // Ranges from 0 to MaxNumberOfSimultaneousSessions-1
      int nAvail; // This is to compute how many attendees (sorted ones)
      // can attend this session before it has enough attendees
      
		int bScheduled; //indicator 1-yes, -1=forbidden; 0-no. 
      // 1-yes: See sessionList
		List<ID> sessionList;

      SessionDesign(long st, long duration, int l)
      {
			nAvail = 0;
         start=st; 
         end=st+duration; 
         layer=l; 
			bScheduled = 0;
			sessionList = null;
      }

      boolean intersects(CalendarEventAssignment ev)
      {
         long st2 = ev.getStartTime().getTime();
         long e2 = ev.getEndTime().getTime();
         // Intervals are half-open: a session ending at 10:00 does not clash with an event
         // starting at 10:00.
         return e2>start && end>st2; // touching intervals do not overlap
      }

      boolean intersects(SessionDesign sd)
      {
         return sd.end>start && end>sd.start; // touching intervals do not overlap
      }

      /**
       * This returns minutes, not quarter hours; for example, a 3,600,000 ms span gives 60.
       */
      long getDurationIn15() { return (end-start)/(60L*1000L); }

      void debugPrint(long comStart)
		{
			String s=Long.toString((start-comStart)/(60L*1000L));
			if (layer != 0)
			{
				s+='/';
				s+=layer;
			}
			if (bScheduled != 0) s=(bScheduled>0?"+":"-")+s;
			FloatingEventTemplateDAO.print15(s+'('+nAvail+')');  
		}
   }// end of SessionDesign

	private static void print15(String s)
	{
		int sz=12-s.length();
		for (int i=0; i<sz; i++) System.out.print(' ');
		System.out.print(s);
	}

	private static void debugPrintSDs(List<SessionDesign> sds)
	{
		if (sds==null || sds.size() == 0) return;
		long comStart = sds.get(0).start;
		int sz = sds.size();
		for (int i=0; i<sz; i++)sds.get(i).debugPrint(comStart);
	}
		
   static class AttendeeDesign implements Comparator
   {
      ID id;
      boolean[] avail; //true=> this attendee can attend session i
      // This value is to compute how many possible sessions this attendee can attend:
      int nAvail;
      
      AttendeeDesign(ID id, int n)
      {
         nAvail=0;
         this.id=id;
         avail = new boolean[n];
         for(int i=0; i<n; i++) avail[i]=true;
      }

      // Marks every possible session overlapping the given event as unavailable
      void markBusy(CalendarEventAssignment ev, ArrayList ds)
      {
			assert ds.size()==avail.length;
			for (int i=0; i<avail.length; i++)
			{
				if (((SessionDesign)ds.get(i)).intersects(ev))
					avail[i]=false;
			}
      }// end of markBusy

		void debugPrint()
		{
			for (int i=0; i<avail.length; i++)
			{
				FloatingEventTemplateDAO.print15(avail[i]?"ok":" ");
			}
		}
      // Orders attendees by the number of sessions they can attend
      @Override
      public int compare(Object o1, Object o2)
      {
         if(!(o1 instanceof AttendeeDesign && o2 instanceof AttendeeDesign))
            throw new ClassCastException("Cannot compare:"+o1.getClass()+" vs "+o2.getClass());
         // The result is ascending nAvail; subtraction cannot overflow because both values are
         // bounded by the session count.
         return((AttendeeDesign)o1).nAvail - ((AttendeeDesign)o2).nAvail;
      }
   }// end of AttendeeDesign
   
	private static void debugPrintMatrix(List<SessionDesign> sds, List<AttendeeDesign> sortedAttendees)
	{
		int sz = sortedAttendees.size();
		if (sz==0) return;
		print15("\nFormat:");
		System.out.print(" ['+' for assigned, '-' for forbidden] Start time(avail. attnds). Duration= ");
		System.out.println(sds.get(0).getDurationIn15());
		print15("wrkId(avail)");
		debugPrintSDs(sds);
		for (int i=0; i<sz; i++)
		{
			AttendeeDesign wrk= sortedAttendees.get(i);
			System.out.println();
			print15(wrk.id.toString()+'('+wrk.nAvail+')');
			wrk.debugPrint();
		}
		System.out.println();
	}

	private static void debugPrintHeader(FloatingEventTemplate eventTemplate)
	{
		System.out.print("*** Scheduling a class, maxSimulSessions="+eventTemplate.getMaxSimultaneousSessions());
		System.out.print(", minNSsn="+eventTemplate.getMinNumberOfSessions());
		System.out.print(", maxNSsn="+eventTemplate.getMaxNumberOfSessions());
		System.out.print(", minAttnInSsn="+eventTemplate.getMinNumberOfAttendeesInSession());
		System.out.print(", maxAttnInSsn="+eventTemplate.getMaxNumberOfAttendeesInSession());
	}

	private static void debugPrintResult(List<SessionDesign> allPossibleSessions)
	{
 	   long comStart=0L;
 	   int sz2;
 	   int sz=allPossibleSessions.size();
 	   for (int n=0; n<sz; n++)
 	   {
	      SessionDesign sd = allPossibleSessions.get(n);
 	      if (n==0) comStart = sd.start;
 	      if (sd.bScheduled==1)
 	      {
 	         System.out.print("Session scheduled at "+(sd.start-comStart)/(1000L*60L));
 	         sz2 = sd.sessionList.size();
 	         for (int i=0; i<sz2; i++) // Attendees
 	         {
 	            System.out.print(i==0?"; Attendees:":",");
 	            System.out.print(sd.sessionList.get(i));
 	         }
 	         System.out.println();
 	      }
 	   }// end debug print
	}
	// This method uses data from allPossibleSessions to calculate attendance
	// at each attendee, and store it with AttendeeDesign objects w/in the list
	private static void recalcMatrAttendance(List<SessionDesign> sds, List<AttendeeDesign> ads, boolean bDebugPrint)
	{            
      // Count # of available sessions
		int sz = sds.size();
		for (int i=0; i<sz; i++)
		{
			SessionDesign sd = sds.get(i); 
			// Scheduled and forbidden sessions keep their counts, so only open sessions are
			// recounted below.
			if (sd.bScheduled == 0) sd.nAvail=0;
		}
		
		for (int nn=0, sz1=ads.size(); nn<sz1; nn++)
		{
			AttendeeDesign atd = ads.get(nn); 
			atd.nAvail=0;
			for (int i=0; i<atd.avail.length; i++)
			{
				if (atd.avail[i])
				{
					SessionDesign sd = sds.get(i);
					if (sd.bScheduled == 0) 
					{
						sd.nAvail++;
						atd.nAvail++;
					}
				}
			}// end for... count 
		}
	   // Sort sortedAttendees by availability
	   Object[] obs = ads.toArray();
      // The comparator is taken from the first element, so an empty attendee list would fail here;
      // the caller only invokes this while attendees remain. Sorting is by ascending number of
      // still-open sessions, so the attendee with the fewest choices is scheduled first.
      Arrays.sort(obs, (AttendeeDesign)obs[0]);
      for (int i=0; i<obs.length; i++)
			ads.set(i, (AttendeeDesign)obs[i]);
		
		if (bDebugPrint) debugPrintMatrix(sds, ads);
	}

	private List<AttendeeDesign> buildMatrix(Collection<ID> attendees, Collection colOfColOfEvts, ArrayList allPossibleSessions) throws BbmCreateException
	{
		int nSlots = allPossibleSessions.size();
		List<AttendeeDesign> allAds = new ArrayList<AttendeeDesign>();
      // The iterators advance together, so the event collections must come in the same order as
      // attendees, one entry per attendee; an entry may be null when the attendee has no events.
      for(Iterator<ID> itA=attendees.iterator(), itc=colOfColOfEvts.iterator(); itA.hasNext();)
      {
         ID wrk = itA.next();
			AttendeeDesign ad = new AttendeeDesign(wrk, nSlots);
			allAds.add(ad);

			Collection colOfEvts = (Collection)itc.next();
			if (colOfEvts != null)
			    for(Iterator it = colOfEvts.iterator(); it.hasNext();)
			    {
			       Object ob = it.next();
			       if(!(ob instanceof CalendarEventAssignment))
			          throw new BbmCreateException("SCHEDULE_EVENT_INVALID");
			
			       CalendarEventAssignment ev = (CalendarEventAssignment)ob;
					ad.markBusy(ev, allPossibleSessions);
			    } // end of non null colOfEvts
      }// end for... building attendee designs
		return allAds;
	}// build matrix

	// Returns the session events scheduled for this class.
	private Collection<CalendarEventAssignment> getClassSessions(FloatingEventTemplate eventTemplate) throws BbmCreateException
	{
		boolean bDebugPrint=false;
      int maxAttendeesInSession = eventTemplate.getMaxNumberOfAttendeesInSession();
		Collection<ID> attendees=eventTemplate.getWorkResourceIDs();
		int nAttn = attendees.size();
      // This is a quick infeasibility check: for example, 3 minimum sessions of at least 5
      // attendees need 15 attendees, so 14 or fewer is rejected before any lookup.
      if(eventTemplate.getMinNumberOfSessions() * eventTemplate.getMinNumberOfAttendeesInSession() > nAttn)
      {
         throw new BbmCreateException("SCHEDULE_CANNOT_CREATE_CLASS");
      }

      // Set up allPossibleSessions and the overall time frame dtStart..dtEnd
      Date dtStart = null, dtEnd=null;
      ArrayList<SessionDesign> allPossibleSessions = new ArrayList<SessionDesign>();
      // getNextSessionTime(null) yields the first slot, and the loop stops at null. Session index
      // i therefore lines up with index i of every attendee's avail array.
      for(Date sessionTime = eventTemplate.getNextSessionTime(null); sessionTime != null; sessionTime = eventTemplate.getNextSessionTime(sessionTime)) {
         if(dtStart == null)
            dtStart = sessionTime;
         // one possible session per simultaneous-session layer
         for(int i = 0; i < eventTemplate.getMaxSimultaneousSessions(); i++)
         {
            allPossibleSessions.add(new SessionDesign(sessionTime.getTime(), eventTemplate.getDuration()*60L*1000L, i)); // add all possible sessions on this time slot
         } 
         dtEnd = sessionTime;
      }// end for... set up allPossibleSessions
      // dtEnd is extended by one duration so the busy-event query covers the whole last session,
      // not just its start.
      dtEnd = new Date(dtEnd.getTime() + (eventTemplate.getDuration()*60L*1000L));
		List<AttendeeDesign> sortedAttendees=null;
		int nSessions;
      try {
			sortedAttendees = buildMatrix(
				attendees, 
				new CalendarEventAssignmentDAO(m_dmo).getAllEventsForWorkResources(attendees, dtStart, dtEnd), 
				allPossibleSessions);
			nSessions = 0;
      } catch(BbmFinderException e) {
         throw new BbmCreateException("SCHEDULE_CANNOT_CREATE_CLASS");
      }

		while (sortedAttendees.size()>0){
			// Recalculate availability and re-sort the attendees,
			// since it changes as sessions get scheduled.
			recalcMatrAttendance(allPossibleSessions, sortedAttendees, /*bDebugPrint*/false);
					
			// Check if the first attendee in sorted attendees can be added to already existing sessions
			AttendeeDesign wrk = sortedAttendees.get(0);
			// Until MinNumberOfSessions sessions exist, a new session is always opened, even when
			// the attendee could join an existing one. After that, joining an open session is
			// tried first, and a new session is set up only if that fails.
			if (nSessions<eventTemplate.getMinNumberOfSessions() || 
					!tryToAttach(wrk, allPossibleSessions, maxAttendeesInSession))// end if
			{
				int best=-1;
				long dayStart=0L; boolean bBestIsMult=false;
				int sz=wrk.avail.length;
				for (int i=0; i<sz; i++)
				{
					SessionDesign thisSd = allPossibleSessions.get(i);
					// A gap of more than 16 minutes between session times starts a new day
					if (thisSd.layer == 0 && 
						(i==0 || (thisSd.start-allPossibleSessions.get(i-1).start > 960000)))
						dayStart=thisSd.start;
					if (wrk.avail[i] /*can attend*/ && thisSd.bScheduled==0 /*not sched yet*/)
					{
						if (best<0) 
						{
							best=i;
							bBestIsMult = sessionTimeIsMultiple(thisSd.start, dayStart, eventTemplate.getDuration());
						}
						else // decide which session is better
						{
							int bestAv = allPossibleSessions.get(best).nAvail;
							// A candidate replaces the current best if it has more available
							// attendees while the best cannot fill a session, or if it has fewer
							// but still enough to fill one. On a tie, it replaces the best only
							// when the best's start is not a multiple of the duration from
							// dayStart.
							if (	//At first: where there is less tight group
								(thisSd.nAvail>bestAv /*more choices in this*/ && bestAv<maxAttendeesInSession) ||	
								(thisSd.nAvail<bestAv && thisSd.nAvail>=maxAttendeesInSession) ||
								(thisSd.nAvail==bestAv /*prefer start times aligned to the duration*/
									&& !bBestIsMult) )
							{
								bBestIsMult = sessionTimeIsMultiple(thisSd.start, dayStart, eventTemplate.getDuration());
								best = i;
							}
						}// end if...else decision on betterness
					}//end if... is better
				}// end for...
				// If the attendee has no open session, or MaxNumberOfSessions has been reached,
				// the attendee is dropped unscheduled. This guarantees the loop ends, because
				// every iteration removes at least one attendee.
				if (best<0 ||
					nSessions>=eventTemplate.getMaxNumberOfSessions()) 
				{
					// Removing the current attendee from array with no 
					// possible session assigned is okay.
					sortedAttendees.remove(0);
					continue;
				}
				// setUpSession removes the chosen attendees from sortedAttendees. The preferred
				// count is either the midpoint of the min and max attendees per session, or the
				// attendee total divided by MinNumberOfSessions and rounded up.
				setUpSession(eventTemplate, allPossibleSessions.get(best), best, sortedAttendees, 
            	getPreferredAttNumberPerSession(eventTemplate));
				// Only sessions in the same layer that overlap this one become forbidden. Sessions
				// in other layers at the same time stay open, which allows up to
				// MaxSimultaneousSessions parallel sessions.
				markConflictingSessions(best, allPossibleSessions);
				nSessions++;
			}// end if the attendee can't be attached to existing sessions
			else sortedAttendees.remove(0);
		}// while attendees remain to be scheduled
    
		ArrayList<CalendarEventAssignment> listSessions = new ArrayList<CalendarEventAssignment>();
		int sz = allPossibleSessions.size();
		for(int n=0; n<sz; n++)
		{
			SessionDesign sd = allPossibleSessions.get(n); 
			if (sd.bScheduled==1)
				listSessions.add(eventTemplate.getEventInstance(new Date(sd.start), sd.sessionList));
		}// end for over sd-s
			
		return listSessions;
	}

   private int getPreferredAttNumberPerSession(FloatingEventTemplate classTemplate) 
   {
      if(classTemplate.getMinNumberOfSessions() == 1)
         return (classTemplate.getMinNumberOfAttendeesInSession() + classTemplate.getMaxNumberOfAttendeesInSession()) >> 1;

      // This is a ceiling division, for example 10 attendees and 3 minimum sessions give 3 with
      // remainder 1, so 4 per session.
      int attNumPerSession = classTemplate.getWorkResourceIDs().size() / classTemplate.getMinNumberOfSessions();
      if (classTemplate.getWorkResourceIDs().size() % classTemplate.getMinNumberOfSessions() > 0)
      	attNumPerSession++;
      return attNumPerSession;
   } 

	private static boolean sessionTimeIsMultiple(long start, long dayStart, int dur)
	{
		long s, step = (long)dur*60L*1000L;
		// This steps from dayStart in increments of the duration and accepts a start within 20 ms
		// of a step. For example, a 30-minute duration with dayStart 9:00 accepts 9:30 but not
		// 9:15.
		for (s=dayStart; s<start+20; s+=step)
		{
			long diff = s-start;
			if (diff<0) diff = -diff;
			if (diff<20)return true;
		}
		return false;
	}
	private static void markConflictingSessions(int ix, ArrayList sds)
	{
		SessionDesign me = (SessionDesign)sds.get(ix);
		for (int i=0, sz=sds.size(); i<sz; i++)
		if (i!=ix)
		{
			SessionDesign sd= (SessionDesign)sds.get(i);
			if (sd.bScheduled==0 && sd.layer==me.layer && me.intersects(sd))
					sd.bScheduled = -1;
		}			
	}

	// Tries to attach this attendee to an already scheduled session
	// the attendee can attend and that is not full yet
	private static boolean tryToAttach(AttendeeDesign ad, ArrayList allPossibleSessions, int max)
	{
		for (int n=0, sz=allPossibleSessions.size(); n<sz; n++)
		{
			SessionDesign sd= (SessionDesign)allPossibleSessions.get(n);
			// The first scheduled session in list order that the attendee can attend and that is
			// below max wins. No better fit is searched for.
			if (sd.bScheduled == 1 && 
				ad.avail[n] && 
				sd.sessionList.size()<max)
			{
				sd.sessionList.add(ad.id);
				return true;
			}
		}// end for ... try to attach
		return false;
	}
   
   private static void setUpSession(FloatingEventTemplate eventTemplate, SessionDesign sd, int ix, List<AttendeeDesign> sortedAttendees, int preferredAttendees)
   {
      List<ID> listAttendees = new ArrayList<ID>();
      int numAttendee = 0;
      for(int i=0; i<sortedAttendees.size() && numAttendee<preferredAttendees; i++)
      {
         AttendeeDesign wrk = sortedAttendees.get(i);
         if(wrk.avail[ix])
         {
            numAttendee++;
            listAttendees.add(wrk.id);
            // Removing shifts later elements left, so the index is stepped back to avoid skipping
            // the next attendee.
            sortedAttendees.remove(i--); // the next element shifts in, so step back to not skip it
         }
      }
      sd.bScheduled = 1;
      sd.sessionList = listAttendees;
   }

	
   public void checkDuplcateClassName(FloatingEventTemplate eventTemplate) throws BbmException
   {
   	try {
			double cClassName = 0d;
			double cSP = 0d;
			StringBuffer query = new StringBuffer(400);
			String seventTemplateWindowStart = JdmoUtil.formatDBString(eventTemplate.getWindowStartDate());
			String seventTemplateWindowEnd = JdmoUtil.formatDBString(eventTemplate.getWindowEndDate());
			ID templateID = eventTemplate.getID();
			query.append("SELECT COUNT(DISTINCT FLET.ID) AS COUNTCLASSNAME, COUNT(DISTINCT SP.ID) AS COUNTSP ");
			query.append("FROM FLOATINGEVENTTEMPLATE FLET, CALENDAREVENTTEMPLATE CLET, ");
			query.append("CALENDAREVENTTEMPLATEATTENDEE CLATD, SPWORKRESOURCE SPW, SP ");
			query.append("WHERE FLET.ID = CLET.ID ");
			// The template's own ID is excluded, so a template never counts as a duplicate of
			// itself.
			query.append("AND FLET.ID <> " + templateID.toString() + " ");
			query.append("AND CLET.ID = CLATD.CALENDAREVENTTEMPLATEID ");
			query.append("AND CLATD.WORKRESOURCEID IN (");
			query.append("SELECT WORKRESOURCEID FROM SPWORKRESOURCE WHERE SPID IN (");
			query.append("SELECT DISTINCT SP.ID FROM SP, SPWORKRESOURCE ");
			query.append("WHERE SP.FROMDATE <= '" + seventTemplateWindowStart);
			query.append("' AND SP.TODATE >= '" + seventTemplateWindowEnd);
			query.append("' AND SP.ID = SPWORKRESOURCE.SPID AND SPWORKRESOURCE.WORKRESOURCEID IN ");
			query.append(m_dmo.createInClause(eventTemplate.getWorkResourceIDs()));
			query.append(")) ");
			query.append("AND SP.ID IN (");
			query.append("SELECT DISTINCT SP.ID ");
			query.append("FROM SP, SPWORKRESOURCE ");
			query.append("WHERE SP.FROMDATE <= '" + seventTemplateWindowStart);
			query.append("' AND ");
			query.append("SP.TODATE >= '" + seventTemplateWindowEnd);
			query.append("' AND SP.ID = SPWORKRESOURCE.SPID ");
			query.append("AND SPWORKRESOURCE.WORKRESOURCEID IN ");
			query.append(m_dmo.createInClause(eventTemplate.getWorkResourceIDs()));
			query.append(") AND FLET.STARTDATE = '" + seventTemplateWindowStart);
			query.append("' AND FLET.ENDDATE <= '" + seventTemplateWindowEnd);
			query.append("' AND FLET.ISCLASS = 1 ");
			query.append("AND FLET.CLASSNAME = '");
			query.append(JdmoUtil.formatDBString(eventTemplate.getName()));
			query.append("'");
			
			JdmoRowset r = m_dmo.createRowset(query.toString());
			if(r.next()) {
				cClassName = r.getDouble("COUNTCLASSNAME");
				cSP = r.getDouble("COUNTSP");
			}
			r.close();
			// A duplicate is reported only when the matching attendees fall in exactly one SP and
			// at least one other class with this name lies in the window.
			if (cSP==1 && cClassName>0) 
				throw new BbmException("com.obritix.ejb.bbm.l10n.BbmEjbBundle", 
				"SCHEDULE_DUPL_CLASS_NAME" , new String[]{eventTemplate.getName()});
		}catch(BbmException e){
			// BbmException is re-thrown unchanged so its message key is kept; any other exception
			// is wrapped.
			throw e;
		}catch(Exception e){
			throw new BbmException(e);
		}
   }
}
