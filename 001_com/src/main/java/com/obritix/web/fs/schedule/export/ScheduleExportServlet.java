/*
 * Exports published or current schedule data as a text download, or shows an HTML form for
 * choosing employees, a date range and an export type. doGet resets the per-request instance
 * fields, parses parameters into them, and dispatches to one of three export paths or to the
 * scheduler-warnings dump. Each path fetches events as a collection parallel to the requested
 * work-resource IDs, passes it through filterEvents, buckets events by day with
 * findEventsOccuringOnDate, and writes rows through the print helpers. The helpers read
 * viewTimeZone, timeFormat, campaignName and the filter fields set by doGet, so they only work
 * inside a doGet call; doGet is synchronized for that reason.
 */
package com.obritix.web.fs.schedule.export;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.common.util.DateTimeDisplay;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.ejb.bbm.campaign.model.SchedulingWarning;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.util.NetworkUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ScheduleExportServlet is a servlet for exporting scheduling information.
 * <br>The base package of the schedule export servlet is "com.obritix.web.fs.schedule.export" 
 * and it consists of the following classes:
 * <br><ul><li>com.obritix.web.fs.schedule.export.ScheduleExportServlet - main servlet class
 * <li>com.obritix.web.fs.schedule.export.EventStartTimeComparator - event start time comparator used
 * for sorting lists of {@link com.obritix.ejb.bbm.activity.model.Event} objects
 * </ul>
 */

public class ScheduleExportServlet extends HttpServlet {

	/**
	 * Content type set before writing the form page; export responses are configured by
	 * NetworkUtil instead.
	 */
	private static final String CONTENT_TYPE_HTML = "text/html";
	/**
	 * File name offered to the browser for every export download, whatever the export type.
	 */
	private static final String DEFAULT_EXPORT_FILE = "ScheduleExport.txt";

	/**
	 * The manager references and formatters below are static, so every instance shares them; they
	 * are filled once in init and are never reassigned per request.
	 */
	private static WorkResourceManager m_WorkResourceManager = null;
	private static ScheduleAccessManager m_ScheduleManager = null;
	private static ActivityManager m_ActivityManager = null;
	private static CampaignManager m_campaignManager = null;
	/**
	 * Template formatter for the "from" and "to" parameters; doGet clones it per request because
	 * it then changes the clone's time zone.
	 */
	private static SimpleDateFormat m_dateFormat;
	private static EventStartTimeComparator m_comparator;

	/** Servlet initialization.
	* 
	* @param config the servlet configuration
	* @throws javax.servlet.ServletException if thrown by the super class
	*/
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		// Locks on the class because the targets are static fields shared by all instances. If a
		// BPException is thrown, the stack trace is printed and the remaining managers stay null,
		// so later requests that use them will fail.
		synchronized (ScheduleExportServlet.class) {
			try {
				m_WorkResourceManager = BbmManagerFactory.getWorkResourceManager();
				m_ScheduleManager = WfmManagerFactory.getScheduleAccessManager();
				m_ActivityManager = WfmManagerFactory.getActivityManager();
                m_campaignManager = WfmManagerFactory.getCampaignManager();

				m_dateFormat = new SimpleDateFormat("MM/dd/yyyy");
				m_comparator = new EventStartTimeComparator();
			} catch (BPException e) {
				e.printStackTrace(System.err);
			}
		}
	}

	/**
	 * Per-request state shared with the print helpers. doGet resets all of these except
	 * isExportAbsenceType before each export, so no value carries over from an earlier request.
	 */
	private boolean isExportFromWebCalendar = false;
	private TimeZone viewTimeZone = null;
	private String localeString = null;
	private String timeFormat = null;
	private String campaignName = null;
	/**
	 * Only read in printStartEndTimesOnDay; when true, a shift fully covered by one time off is
	 * printed with the time-off activity instead of "Off".
	 */
	private boolean isExportAbsenceType = false;
	/**
	 * Shift and activity filters from the "sfilter" and "afilter" parameters; both stay null when
	 * the parameters are absent, and filterEvents then returns events unfiltered.
	 */
	private Collection m_filterShiftIDs = null; 
	private Collection m_filterActivityIDs = null;
	
	/** 
	 * The main servlet entry point.
	 * 
	 * @param request servlet request
	 * @param response servlet response
	*/

	public synchronized void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// The writer is obtained before the content type is set. Both HTML branches set the type
		// afterwards.
		PrintWriter out = response.getWriter();
		String actionStr = request.getParameter("action");


		// A missing action and "main" both render the selection form.
		if (actionStr == null) {
			response.setContentType(CONTENT_TYPE_HTML);
			printMainPage(out);

		} else if (actionStr.equals("main")) {
			response.setContentType(CONTENT_TYPE_HTML);
			printMainPage(out);

		} else if (actionStr.equals("export")||actionStr.equals("webexport")) {
			// Marks the response as a download before any export text is written.
			NetworkUtil.initResponseForDownload(response, DEFAULT_EXPORT_FILE);
			try {
				Locale locale = Locale.getDefault();
				String exportType = request.getParameter("exporttype");
				// Cloned so that setting the view time zone below does not change the shared
				// static formatter.
				SimpleDateFormat dateFormat = (SimpleDateFormat)m_dateFormat.clone();
				isExportFromWebCalendar = false;
				viewTimeZone = null;
				localeString = null;
				timeFormat = null;
				campaignName = null;
				m_filterShiftIDs = null;
				m_filterActivityIDs = null;

				if (actionStr.equals("webexport")) {
					isExportFromWebCalendar = true;
					// A "webexport" request must carry "exporttype", since it is compared before
					// any check; the warnings export returns early and ignores dates and
					// employees.
					if(exportType.equalsIgnoreCase("warnings")){
						exportScheduleWarnings(request,out,locale);
						return;
					}else{
						// Used by getCalendar, printDate and printSingleEvent, so every day
						// boundary and printed time of a web export is in this zone.
						viewTimeZone = TimeZone.getTimeZone(request.getParameter("viewtimezone"));
                        localeString = request.getParameter("locale");
                        timeFormat = request.getParameter("format");
                        String sID = request.getParameter("campaignId");
                        // The campaign name appears only in the activity-assignment rows of
                        // exportSchedule.
                        if(sID!=null){
                            ID campaignID = new ID(sID);
                            Campaign campaign = m_campaignManager.getCampaignByID(campaignID);
                            campaignName=campaign.getName();
                        }
						dateFormat.setTimeZone(viewTimeZone);
                        if(localeString!=null){
                            // The locale string needs at least language and country, for example
                            // "en_US" becomes language "en" and country "US". A third token
                            // becomes the variant. A string such as "en" makes the second
                            // nextToken throw, which the catch below turns into a 500 response.
                            StringTokenizer st = new StringTokenizer(localeString, "_");
                            String language = st.nextToken();
                            String country = st.nextToken();
                            String variant  = (st.hasMoreElements() ? st.nextToken() : null);
                            if(variant== null){
                                locale = new Locale(language,country);
                            }else{
                               locale = new Locale(language,country,variant); 
                            }
                        }
					}
				}
				// Both dates are parsed in the view zone for web exports and in the server default
				// zone otherwise.
				Date from = dateFormat.parse(request.getParameter("from"));
				Date to = dateFormat.parse(request.getParameter("to"));
				// lastDay keeps the inclusive end for the two non-web exports, which stretch it to
				// 23:59 themselves; only exportSchedule uses the exclusive "to".
				Date lastDay = to;
                // the to date is inclusive, so move it to the following day
                to =  TimeZoneUtil.addDay(to);

				// "employees" is required; when it is absent, employees is null and the loop
				// throws, giving a 500. The order of this list fixes the order of every
				// per-resource event collection below.
				String[] employees = request.getParameterValues("employees");
				ArrayList workResourceIDs = new ArrayList();
				for (int i=0;i<employees.length;i++) {
					workResourceIDs.add(new ID(employees[i]));
				}
				
				String [] filter = request.getParameterValues("sfilter");
				if(filter != null && filter.length > 0){
					m_filterShiftIDs = new ArrayList();
					for (int i=0; i<filter.length; i++) {
						m_filterShiftIDs.add(new ID(filter[i]));
					}
				}
				
				filter = request.getParameterValues("afilter");
				if(filter != null && filter.length > 0){
					m_filterActivityIDs = new ArrayList();
					for (int i=0; i<filter.length; i++) {
						m_filterActivityIDs.add(new ID(filter[i]));
					}
				}
				
				// The web path checks only for "activityassn" inside exportSchedule; the form path
				// treats any value other than "activityassn" as start/end times. Both form exports
				// use a comma delimiter.
				if (isExportFromWebCalendar) {
					exportSchedule(out, workResourceIDs, from, to, exportType,locale);
				} else if (exportType.equalsIgnoreCase("activityassn")) {
					exportActivityAssignments(out, workResourceIDs, from, lastDay, locale, ',');
				} else {
					exportStartEndTimes(out, workResourceIDs, from, lastDay, locale, ',');
				}

			} catch (java.io.IOException e) {
				// The IOException is rethrown after the error status is sent, so the container
				// also sees the failure. Other exceptions are wrapped in ServletException.
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				throw e;

			} catch (Exception e) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				throw new ServletException(e);
			}
		}
	}
	
	/**
	 * Dumps scheduler warnings for the scheduling period in "spId". Warnings are grouped by type
	 * index, and each group prints a dashed header with its type text, followed by one line per
	 * warning.
	 */
	private void exportScheduleWarnings(HttpServletRequest request,PrintWriter out,Locale locale) throws IOException{
		 try{
		     String sID = request.getParameter("spId");
             // Without "spId" only the trailing blank line is written.
             if(sID != null){
                 ID spID = new ID(sID);
                 
                 boolean isAnalyze = false;
                 String sAnalyze = request.getParameter("isAnalyze");
                 if(sAnalyze != null && sAnalyze.equals("true")){
                     isAnalyze = true;
                 }
                 
                 // The "isAnalyze" flag selects which state is read: "A" when the parameter is
                 // exactly "true", otherwise "S".
                 SchedulingState schedulingState =
                 	m_campaignManager.getSchedulingState(spID,isAnalyze?"A":"S");
                 if(schedulingState != null){
                     Collection warnings = schedulingState.getWarnings();
                     if(warnings != null && !warnings.isEmpty()){
                         // Groups are kept in a HashMap, so groups print in hash order of the type
                         // index, not in numeric order. Within a group, warnings keep the order
                         // the scheduling state returned them.
                         HashMap warningMap = new HashMap(20);
                         SchedulingWarning warning = null;
                         Integer typeIndex = null;
                         Collection warningsPerType = null;
                         
                         Iterator i = warnings.iterator();
                         while(i.hasNext()){
                             warning = (SchedulingWarning)i.next();
                             typeIndex = new Integer(warning.getTypeIndex());
                             warningsPerType = (Collection)warningMap.get(typeIndex);
                             if(warningsPerType == null){
                                 warningsPerType = new ArrayList();
                                 warningMap.put(typeIndex,warningsPerType);
                             }
                             warningsPerType.add(warning);
                         }
                         out.println("Scheduler Issues");
                         Map.Entry entry = null;
                         Iterator i1 = warningMap.entrySet().iterator();
                         while(i1.hasNext()){
                             entry = (Map.Entry)i1.next();
                             warnings = (Collection)entry.getValue();
                             // The group's first warning supplies the header text. Every warning
                             // in the group shares the same type index.
                             warning = (SchedulingWarning)warnings.iterator().next();
                             out.println("------------------------------------------------");
                             out.println(warning.getTypeString());
                             out.println("------------------------------------------------");
                             Iterator iWarning = warnings.iterator();
                             while(iWarning.hasNext()){
                                 warning = (SchedulingWarning)iWarning.next();
                                 out.println(warning.getWarning());
                             }
                         }
                     }
                 }
             }
             out.println();
		 }catch(Exception ex){
		     // Any failure becomes an IOException carrying only the message, so the original
		     // exception type and stack trace are lost.
		     throw new IOException(ex.getMessage());
		 }
	}

	/**
	 * Rejects POST requests.
	 * 
	 * @param request servlet request
	 * @param response servlet response
	 */

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		//Post is not allowed
		response.sendError(HttpServletResponse.SC_FORBIDDEN);
	}

	/** Print the first servlet page with a list of employees to export schedules for. */

	private void printMainPage(PrintWriter out) {
		try {
			// Lists employees under the root organization. The form submits back to this servlet
			// with action "export", which takes the comma-delimited, non-web export paths.
			Collection listEmployees = m_WorkResourceManager.getEmployees(Organization.ROOT_ORG_ID_OBJ, null, 1L);
			out.println("<html>");
			out.println("<head><title>Blue Pumpkin Schedule Export Service</title>");
			out.println("<meta http-equiv='expires' content='0'>");
			out.println("<meta http-equiv='pragma' content='no-cache'>");
			out.println("</head>");
			out.println("<body>");
			out.println("<h2>Export Schedules</h2>");
			if (!listEmployees.isEmpty()) {
				out.println("<form method='GET'>");
				out.println("<input type='hidden' name='action' value='export'>");
				out.println("<p>Select employees to export schedules for:<BR>");
				out.println("<select size=\"8\" name=\"employees\" multiple>");
				Iterator it = listEmployees.iterator();
				while (it.hasNext()) {
					Employee employee = (Employee)it.next();
					// Both the option value and the visible name go through escapeHtml, because
					// they are written inside a quoted attribute and element text.
					out.print("<option value='" + escapeHtml(String.valueOf(employee.getID())) + "'>");
					out.print(escapeHtml(String.valueOf(employee.getEmployeeName(Locale.getDefault()))));
					out.println("</option>");
				}
				out.println("</select>");

				out.println("<p>Select dates (MM/DD/YYYY): ");
				out.println("from: <input type=\"text\" size=\"8\" value=\"07/01/2002\" name=\"from\">");
				out.println("to: <input type=\"text\" size=\"8\" value=\"07/07/2002\" name=\"to\">");
				out.println("<BR>Export:");
				out.println("<table>");

				out.println("<tr><td>");
				out.println("<input type=\"radio\" value=\"startendtimes\" name=\"exporttype\">");
				out.println("employee start/end times");
				out.println("</td></tr><tr><td>");
				// Activity assignments is the checked default. The other radio value reaches
				// exportStartEndTimes because doGet treats any other type that way.
				out.println("<input type=\"radio\" value=\"activityassn\" checked name=\"exporttype\">");
				out.println("employee activity assignments");
				out.println("</td></tr>");
				out.println("</table>");

				out.println("<p><input type=\"submit\" value=\"Submit\"></p>");
				out.println("</form>");
			} else {

				out.println("There are no employees in the database ");
				out.println("whose schedules can be exported.");
			}

			out.println("</body></html>");
		} catch (Exception e) {
			// A failure is shown inside the page with its stack trace, after whatever HTML was
			// already written.
			out.print("<B><pre>");
			out.println("Failure: " + e.getMessage());
			e.printStackTrace(out);
			out.println("<BR></pre></B>");

		}
	}

	/** Escapes text for output inside HTML content or quoted attributes. */
	private static String escapeHtml(String text) {
		// The ampersand is replaced first, so entities added by the later replacements are not
		// escaped again; for example "a<b" becomes "a&lt;b", while an input of "&lt;" becomes
		// "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Writes one block per day: a quoted date line, then one row per employee with the quoted
	 * name, the delimiter and that day's assignments. Days run from dtFrom through dtTo inclusive.
	 */
	private void exportActivityAssignments(PrintWriter out, Collection workResourceIDs,
		Date dtFrom, Date dtTo, Locale locale, char delimiter) throws IOException {
		try {

			// viewTimeZone is null on this path, so the calendar and the 23:59 end are in the
			// server default zone.
			Calendar cal = getCalendar();
			cal.setTime(dtTo);
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			dtTo = cal.getTime();

			Collection listEvents = m_ScheduleManager.getPublishedEventsForWorkResources(workResourceIDs, dtFrom, dtTo);
			listEvents = filterEvents(workResourceIDs,listEvents);
			HashMap mapActivities = getActivityIDsForEvents(listEvents);
			HashMap mapNames = m_WorkResourceManager.getEmployeeNamesByIDs(workResourceIDs);

			printHeaderActivityAssignments(out, locale, delimiter);

			cal.setTime(dtFrom);
			// Runs while the current midnight is not after the 23:59 end. For day 1 to day 3, days
			// 1, 2 and 3 print, and day 4 at midnight stops the loop.
			while ((cal.getTime().after(dtTo) ? false : true) ) {
				Date day = cal.getTime();
				printDate(out, day, locale);
				out.println();				
				Iterator it = workResourceIDs.iterator();
				Iterator itEvents = listEvents.iterator();
				// Names and event collections are walked in lockstep, relying on both having the
				// order of workResourceIDs. The loop stops at whichever runs out first.
				while (it.hasNext() && itEvents.hasNext()) {
					ID workResourceID = (ID)it.next();
					Collection listWrkEvents = (Collection)itEvents.next();
					// Each requested ID is expected to have a name entry; a missing one makes
					// getDisplayName throw, and the whole export fails as an IOException.
					EmployeeName name = (EmployeeName)mapNames.get(workResourceID);
					out.print('"');
					out.print(name.getDisplayName(locale));
					out.print('"');
					out.print(delimiter);
					Collection listEventsOnDay = findEventsOccuringOnDate(day, listWrkEvents);
					printActivityAssignmentsOnDay(out, day, listEventsOnDay, locale, mapActivities, null);
					out.println();
				}
				cal.add(Calendar.DATE,1);
			}

		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Writes one row per employee, with the quoted name followed by one delimited cell per day
	 * holding that day's shift start and end. The header printed first uses the same day loop, so
	 * the columns line up.
	 */
	private void exportStartEndTimes(PrintWriter out, Collection workResourceIDs,
		Date dtFrom, Date dtTo, Locale locale, char delimiter) throws IOException {
		try {

			Calendar cal = getCalendar();
			cal.setTime(dtTo);
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			dtTo = cal.getTime();

			// Only published events of type 128 are fetched.
			Collection listEvents = m_ScheduleManager.getPublishedEventsForWorkResourcesByType(128, workResourceIDs, dtFrom, dtTo);
			listEvents = filterEvents(workResourceIDs,listEvents);

			HashMap mapNames = m_WorkResourceManager.getEmployeeNamesByIDs(workResourceIDs);

			printHeaderStartEndTimes(out, locale, delimiter, dtFrom, dtTo);

			Iterator it = workResourceIDs.iterator();
			Iterator itEvents = listEvents.iterator();
			while (it.hasNext() && itEvents.hasNext()) {
				ID workResourceID = (ID)it.next();
				Collection listWrkEvents = (Collection)itEvents.next();
				EmployeeName name = (EmployeeName)mapNames.get(workResourceID);
				out.print('"');
				out.print(name.getDisplayName(locale));
				out.print('"');

				cal.setTime(dtFrom);
				while ((cal.getTime().after(dtTo) ? false : true) ) {
					Date day = cal.getTime();
					Collection listEventsOnDay = findEventsOccuringOnDate(day, listWrkEvents);
					out.print(delimiter);
					// A null activity map makes printSingleEvent print times only, with no
					// activity name.
					printStartEndTimesOnDay(out, day, listEventsOnDay, locale, null,null);
					cal.add(Calendar.DATE,1);
				}
				out.println();
			}

		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	private void printHeaderActivityAssignments(PrintWriter out, Locale locale, char delimiter) {
		out.print("Name");
		out.print(delimiter);
		out.print("Shift Assignment");
		out.print(delimiter);
		out.print("Shift Activity or Event");
		out.println();
	}

	/**
	 * Prints "Name" and one quoted date per day from dtFrom while not after dtTo, matching the row
	 * loop in exportStartEndTimes.
	 */
	private void printHeaderStartEndTimes(PrintWriter out, Locale locale, char delimiter, Date dtFrom, Date dtTo) {
		out.print("Name");
		Calendar cal = getCalendar();
		cal.setTime(dtFrom);
		while ((cal.getTime().after(dtTo) ? false : true) ) {
			out.print(delimiter);
			printDate(out, cal.getTime(), locale);
			cal.add(Calendar.DATE,1);
		}
		out.println();
	}


	private void printDate(PrintWriter out, Date dt, Locale locale) {
		// Formatted in viewTimeZone, which is null for non-web exports, and quoted so that commas
		// in the date do not split columns.
		String strDay = DateTimeDisplay.getString(dt,viewTimeZone,"SIMPLE_MEDIUMDATE_FORMAT",locale);
		out.print('"');
		out.print(strDay);
		out.print('"');
	}

	/**
	 * Returns the events whose start time falls on or after the start of the day's calendar and
	 * before its end, so only the start time counts. An overnight event is listed only under the
	 * day it starts. A null input gives a new empty list.
	 */
	private Collection findEventsOccuringOnDate(Date dtDate, Collection listEvents) {

		if (listEvents == null) {
			return new ArrayList();
		}

		Calendar cal = getCalendar();
		cal.setTime(dtDate);
		Date dtDayStart = TimeZoneUtil.getMinOfCalendar(cal).getTime();
		Date dtDayEnd = TimeZoneUtil.getMaxOfCalendar(cal).getTime();

		// A new ArrayList is returned on every call, so callers may add to it and sort it without
		// touching the source collection.
		ArrayList listEventsOnDate = new ArrayList();
		Iterator it = listEvents.iterator();
		while (it.hasNext()) {
			Event event = (Event)it.next();
			if (event.getStartTime().before(dtDayEnd) && !event.getStartTime().before(dtDayStart)) {
				listEventsOnDate.add(event);
			}
		}
		return listEventsOnDate;
	}

	/**
	 * Prints "Off" when the day has no shift assignment, then still prints the other events. When
	 * several shift assignments share the day, the last one in iteration order wins.
	 */
	private void printActivityAssignmentsOnDay(PrintWriter out, Date day, Collection listEventsOnDay, Locale locale, HashMap mapActivities, Collection listOtherEvents) {

		ShiftAssignment shiftAssignment = null;

		// Replaced with a new list because printActivityAssignment adds shift children to it and
		// sorts it as an ArrayList.
		if(listOtherEvents == null || listOtherEvents.isEmpty()){
			listOtherEvents = new ArrayList();
		}

		Iterator it = listEventsOnDay.iterator();
		while (it.hasNext()) {
			Event event = (Event)it.next();
			if (event.getEventType()==Event.EVENT_TYPE_SHIFT_ASSIGNMENT) { //TODO: what if more than one shift on this day?
				shiftAssignment = (ShiftAssignment)event;
			}
		}
		if (shiftAssignment == null) {
			out.print("Off");
		}


		printActivityAssignment(out, day, shiftAssignment, locale, mapActivities, listOtherEvents);

	}

	/**
	 * Prints the first shift assignment of the day as "start-end" with a tab, or "Off". Time offs
	 * on that day can blank the shift or move its start later; the end is never changed.
	 */
	private void printStartEndTimesOnDay(PrintWriter out, Date day, Collection listEventsOnDay, Locale locale, HashMap mapActivities,Collection listTimeOffsOnDay) {

		ShiftAssignment shiftAssignment = null;
		Date dtShiftStart = null;
		Date dtShiftEnd = null;
		Event timeOff = null;
		
		Iterator it = listEventsOnDay.iterator();
		while (it.hasNext()) {
			Event event = (Event)it.next();
			if (event.getEventType() != Event.EVENT_TYPE_SHIFT_ASSIGNMENT) {
				continue;
			}
			shiftAssignment = (ShiftAssignment)event;
			dtShiftStart = shiftAssignment.getStartTime();
			dtShiftEnd = shiftAssignment.getEndTime();
			
			boolean isShiftCoverdByTimeOffFully = false;
			
			// A shift counts as fully covered only when exactly one time off overlaps it, starts
			// no later than the shift and ends no earlier. If two time offs together cover it, the
			// trimming path below handles them instead.
			if(listTimeOffsOnDay != null && !listTimeOffsOnDay.isEmpty()){
			    Collection timeOffOverLapShifts = findTimeOffs(dtShiftStart, dtShiftEnd, listTimeOffsOnDay);
			    if(timeOffOverLapShifts.size() == 1){
			        timeOff = (Event)timeOffOverLapShifts.iterator().next();
			        if(!(timeOff.getStartTime().after(shiftAssignment.getStartTime()) ||
                        timeOff.getEndTime().before(shiftAssignment.getEndTime()))){
			            isShiftCoverdByTimeOffFully = true;
			            if(isExportAbsenceType){
			                printSingleEvent(out,day,timeOff.getActivityID(),dtShiftStart, dtShiftEnd, locale,mapActivities);
			                return;
			            }else{
			                // Without the absence-type option, a fully covered shift prints as
			                // "Off".
			                shiftAssignment = null;
			            }
			        }
			    }
			    if(!isShiftCoverdByTimeOffFully){
			        // move the shift start past time offs that contiguously cover its beginning
			        Date previousTimeOffEnd = null;
			        Iterator i = timeOffOverLapShifts.iterator();
			        while(i.hasNext()){
					    timeOff = (Event)i.next();
					    if(timeOff.getStartTime().after(dtShiftStart)){
					        break;
					    }
			            if(timeOff.getEndTime().before(dtShiftStart)){
			                break;
			            }
			            if(previousTimeOffEnd != null){
			                if(!previousTimeOffEnd.equals(timeOff.getStartTime())){
			                    break;
			                }
			            }
			            dtShiftStart = timeOff.getEndTime();
			            previousTimeOffEnd = timeOff.getEndTime();
			        }
			    }
			}
			// Only the first shift assignment is considered; later ones on the same day are
			// ignored.
			break;
		}

		if (shiftAssignment == null) {
			out.print("Off");
		}else{
			printSingleEvent(out,day,shiftAssignment.getActivityID(),dtShiftStart, dtShiftEnd, locale,mapActivities);
		}
	
	}
	
	/**
	 * Keeps events that strictly overlap [start, end) and preserves input order. A time off ending
	 * exactly at the shift start, or starting exactly at its end, is excluded.
	 */
	private Collection findTimeOffs(Date start,Date end,Collection listTimeOffsOnDay){
	    ArrayList list = new ArrayList(listTimeOffsOnDay.size());
		Event event = null;
		Iterator i = listTimeOffsOnDay.iterator();
		while(i.hasNext()){
			event = (Event)i.next();
		    if(event.getStartTime().before(end) && event.getEndTime().after(start)){
				list.add(event);
		    }
		}
		return list;
	}

	private void printSingleEvent(PrintWriter out, Date day, ID eventActivityID, Date dtEventStart, Date dtEventEnd, Locale locale, HashMap mapActivities) {

		// With an activity map, the activity name comes first, or "Unknown" when the ID is not in
		// the map, followed by a space.
		if (mapActivities != null) {
			Activity activity = (Activity)mapActivities.get(eventActivityID);
			String strActivity = "Unknown";
			if (activity != null) {
				strActivity = activity.getName();
			} 
			out.print(strActivity);
			out.print(' ');
		}

		// Both times null means name only; printActivityAssignment uses this for an absent
		// overtime segment, which then prints the shift activity name with no tab after it.
		if (dtEventStart == null && dtEventEnd == null) {
			return;
		}

		Calendar cal = getCalendar();
		cal.setTime(day);
		TimeZoneUtil.getMinOfCalendar(cal).getTime();
		TimeZoneUtil.getMaxOfCalendar(cal).getTime();

		// A "format" parameter from the request overrides the regional time format. Each pair is
		// followed by a tab.
		out.print(DateTimeDisplay.getString(dtEventStart,viewTimeZone,timeFormat==null?"REGIONAL_TIME_FORMAT":timeFormat,locale));
		out.print('-');
		out.print(DateTimeDisplay.getString(dtEventEnd,viewTimeZone,timeFormat==null?"REGIONAL_TIME_FORMAT":timeFormat,locale));
		out.print('\t');
	}

	/**
	 * Takes the per-resource collection of event collections and gathers activity IDs from each
	 * event, its children, and a shift's before and after overtime activities. It loads them with
	 * one findActivities call and returns a map from activity ID to Activity. Null or empty
	 * per-resource entries are skipped.
	 */
	private HashMap getActivityIDsForEvents(Collection listEvents) throws Exception {

		HashSet setActivityIDs = new HashSet();

		ShiftAssignment shift = null;
	
		if (listEvents != null && !listEvents.isEmpty()) {
			Iterator it = listEvents.iterator();
			while (it.hasNext()) {
				Collection listWrkEvents = (Collection)it.next();
				if (listWrkEvents == null || listWrkEvents.isEmpty()) {
					continue;
				}
				Iterator it2 = listWrkEvents.iterator();
				while (it2.hasNext()) {
					Event event = (Event)it2.next();
					setActivityIDs.add(event.getActivityID());
					Iterator itAct = event.getChildren().iterator();
					while(itAct.hasNext()){
						Event child = (Event)itAct.next();
						setActivityIDs.add(child.getActivityID());
					}
					if (event.getEventType()==Event.EVENT_TYPE_SHIFT_ASSIGNMENT) {
						shift = (ShiftAssignment)event;
						if(shift.getOTExtensionBeforeActivityID()!= null){
							setActivityIDs.add(shift.getOTExtensionBeforeActivityID());
						}
						if(shift.getOTExtensionAfterActivityID()!=null){
							setActivityIDs.add(shift.getOTExtensionAfterActivityID());
						}
					}
				}
			}
		}
		Collection listActivities = m_ActivityManager.findActivities(setActivityIDs);
		HashMap mapActivities = new HashMap();
		Iterator it = listActivities.iterator();
		while (it.hasNext()) {
			Activity activity = (Activity)it.next();
			mapActivities.put(activity.getID(), activity);
		}
		return mapActivities;
	}

	/**
	 * Tab-separated export for web requests, where dtTo is exclusive. Start/end mode prints one
	 * row per employee with a cell per day; activity mode prints a date line per day, then one row
	 * per employee.
	 */
	private void exportSchedule(PrintWriter out, Collection workResourceIDs,
		Date dtFrom, Date dtTo, String exportType, Locale locale) throws IOException {
		try {
			boolean isStartEndOnly = !exportType.equalsIgnoreCase("activityassn");
			out.print("Name\t");
			if(isStartEndOnly){
			    Calendar calendar = Calendar.getInstance(viewTimeZone);
			    Date date = dtFrom;
			    // Steps one day at a time in the view zone until reaching the exclusive end. For
			    // day 1 to day 3, doGet moved the end to day 4, so three date columns print.
			    while(date.before(dtTo)){
					calendar.setTime(date);
					printDate(out, calendar.getTime(), locale);
					out.print("\t");
					calendar.add(Calendar.DATE,1);
					date = calendar.getTime();
				}
				out.println();
			}else{
			    out.println("Scheduling Period\t Before Overtime\t After Overtime\t Shift Assignment\t Shift Event");
			}
			Collection listEvents = m_ScheduleManager.getEventsForWorkResourcesByType(128, workResourceIDs, dtFrom, dtTo);
			listEvents = filterEvents(workResourceIDs,listEvents);
			Collection listTimeOffEvents = null;
			// The time-off event type depends on the mode; both results go through the same
			// filters as the shift events.
			if(isStartEndOnly){
			    listTimeOffEvents = m_ScheduleManager.getEventsForWorkResourcesByType(512, workResourceIDs, dtFrom, dtTo);
			}else{
			    listTimeOffEvents = m_ScheduleManager.getEventsForWorkResourcesByType(1600, workResourceIDs, dtFrom, dtTo);
			}
			listTimeOffEvents = filterEvents(workResourceIDs,listTimeOffEvents);
			HashMap mapActivities = getActivityIDsForEvents(listEvents);
			// Activities from time offs are merged in, so time-off names resolve in
			// printSingleEvent.
			mapActivities.putAll(getActivityIDsForEvents(listTimeOffEvents));
			HashMap mapNames = m_WorkResourceManager.getWorkResourceNamesByIDs(workResourceIDs);

			
			Iterator it = workResourceIDs.iterator();
			Iterator itEvents = listEvents.iterator();
			Iterator itTimeOffs = listTimeOffEvents.iterator();
			ID workResourceID;
			Collection listWrkEvents = null;
			Collection listTimeOffs = null;
			Collection listEventsOnDay = null;
			Collection listTimeOffsOnDay = null;
			EmployeeName name;
			Calendar cal = getCalendar();
			if(isStartEndOnly){
			    while (it.hasNext() && itEvents.hasNext()) {
    				workResourceID = (ID)it.next();
    				listWrkEvents = (Collection)itEvents.next();
    				// The time-off collection is advanced without a hasNext check, assuming it has
    				// one entry per work resource, like the shift events.
    				listTimeOffs = (Collection)itTimeOffs.next();
    				
    				// Sorts in natural order. The cast requires each per-resource collection to be
    				// an ArrayList; filterEvents passes the fetched collections through unchanged
    				// when no filter is set.
    				if(listWrkEvents != null){Collections.sort((ArrayList)listWrkEvents);}
    				if(listTimeOffs != null){Collections.sort((ArrayList)listTimeOffs);}
    				
    				name = (EmployeeName)mapNames.get(workResourceID);
    				out.print('"');
    				out.print(name.getDisplayName(locale));
    				out.print('"');

    				out.print("\t");
    				cal.setTime(dtFrom);
    				while (cal.getTime().before(dtTo)) {
    					Date day = cal.getTime();
    					listEventsOnDay = findEventsOccuringOnDate(day, listWrkEvents);
    					listTimeOffsOnDay = findEventsOccuringOnDate(day, listTimeOffs);
    					
    					if(isStartEndOnly){
    						printStartEndTimesOnDay(out, day, listEventsOnDay, locale, mapActivities,listTimeOffsOnDay);
    					}else{
    						printActivityAssignmentsOnDay(out, day, listEventsOnDay, locale, mapActivities,listTimeOffsOnDay);
    					}
    					
    					out.print('\t');
    					cal.add(Calendar.DATE,1);
    				}
    				out.println();
    			}
			}else{
			    cal.setTime(dtFrom);
			    while (cal.getTime().before(dtTo)) {
			        Date day = cal.getTime();
					printDate(out, day, locale);
					out.println();
					// Iterators are rebuilt every day because each day block walks all work
					// resources again.
					it = workResourceIDs.iterator();
					itEvents = listEvents.iterator();
					itTimeOffs = listTimeOffEvents.iterator();
			        while (it.hasNext() && itEvents.hasNext()) {
    				    workResourceID = (ID)it.next();
    				    listWrkEvents = (Collection)itEvents.next();
    				    listTimeOffs = (Collection)itTimeOffs.next();
    				    
    				    if(listWrkEvents != null){Collections.sort((ArrayList)listWrkEvents);}
    				    if(listTimeOffs != null){Collections.sort((ArrayList)listTimeOffs);}
    				    
    				    name = (EmployeeName)mapNames.get(workResourceID);
    				    out.print('"');
    				    out.print(name.getDisplayName(locale));
    				    out.print('"');

    				    out.print("\t");
    				    if(campaignName != null){
						    out.print('"');
						    out.print(campaignName);
						    out.print("\" ");
						}
                        // Every row repeats the whole period from dtFrom to dtTo. Here dtTo is the
                        // exclusive end set by doGet.
                        printDate(out, dtFrom, locale);
                        out.print(" to ");
                        printDate(out, dtTo, locale);
                        out.print("\t");						
        				listEventsOnDay = findEventsOccuringOnDate(day, listWrkEvents);
        				listTimeOffsOnDay = findEventsOccuringOnDate(day, listTimeOffs);
        				printActivityAssignmentsOnDay(out, day, listEventsOnDay, locale, mapActivities,listTimeOffsOnDay);
        				out.println();
    			    }
                    cal.add(Calendar.DATE,1);
			    }
				out.println();
			}
			
		} catch (Exception ex) {
			throw new IOException(ex.getMessage());	
		}
	}

	/**
	 * Writes the shift as several segments: the before-overtime activity, the after-overtime
	 * activity, then the full shift, followed by child and other events sorted with the shared
	 * comparator. The line ends with a newline even when nothing else was printed.
	 */
	private void printActivityAssignment(PrintWriter out, Date day, ShiftAssignment shiftAssignment, Locale locale, HashMap mapActivities, Collection listOtherEvents) {

		if(shiftAssignment != null){

			int ot = shiftAssignment.getExtensionBefore();
			Date eventStart = null;
			Date eventEnd = null;
			ID eventActivityID = shiftAssignment.getActivityID();
			Calendar calendar = getCalendar();

			// The extension is in minutes from the shift start. For a start of 08:00 and an
			// extension of 30, the segment is 08:00-08:30 under the before-overtime activity. With
			// no extension, only the shift activity name prints.
			if(ot > 0){
				calendar.setTime(shiftAssignment.getStartTime());
				calendar.add(Calendar.MINUTE,ot);
				eventStart = shiftAssignment.getStartTime();
				eventEnd = calendar.getTime();
				eventActivityID = shiftAssignment.getOTExtensionBeforeActivityID();
			} 

			printSingleEvent(out, day, eventActivityID, eventStart, eventEnd, locale, mapActivities);

			ot = shiftAssignment.getExtensionAfter();
			eventStart = null;
			eventEnd = null;
			eventActivityID = shiftAssignment.getActivityID();
			calendar = getCalendar();
            if(ot > 0){
				calendar.setTime(shiftAssignment.getEndTime());
				// The after-overtime segment is measured back from the shift end; an end of 17:00
				// with an extension of 45 gives 16:15-17:00.
				calendar.add(Calendar.MINUTE,-ot);
				eventStart = calendar.getTime();
				eventEnd = shiftAssignment.getEndTime();
				eventActivityID = shiftAssignment.getOTExtensionAfterActivityID();
			} 	
			printSingleEvent(out, day, eventActivityID, eventStart, eventEnd, locale, mapActivities);

			printSingleEvent(out, day, shiftAssignment.getActivityID(), shiftAssignment.getStartTime(), shiftAssignment.getEndTime(), locale, mapActivities);

			Collection shiftEvents = shiftAssignment.getChildren();
			if(shiftEvents != null && !shiftEvents.isEmpty()){
				// Children are merged with the day's time offs so that both print in one
				// start-ordered sequence. This changes the caller's list, which is a fresh list
				// for each day.
				listOtherEvents.addAll(shiftEvents);
			}
		}	

		if(!listOtherEvents.isEmpty()){
			Collections.sort((ArrayList)listOtherEvents,m_comparator);
		}

		Event event = null;
		Iterator i = listOtherEvents.iterator();
		while(i.hasNext()){
			event = (Event)i.next();
			printSingleEvent(out, day, event.getActivityID(), event.getStartTime(), event.getEndTime(), locale, mapActivities);
		}

		out.println();
	}

	/**
	 * filter events given the work resource ids and events from DB.
	 * 
	 * @param workresourceIDs the workres ids
	 * @param eventsFromDB the events from DB
	 * @return filtered events
	 */
	private Collection filterEvents(Collection workresourceIDs,Collection eventsFromDB){
		// Walks IDs and event collections in lockstep, calling next on the events without a
		// hasNext check, so eventsFromDB needs at least one entry per ID. Null entries become
		// empty lists in the map only.
		Iterator ikey = workresourceIDs.iterator();
		Iterator ivalue = eventsFromDB.iterator();
		HashMap eventMap = new HashMap(workresourceIDs.size());
		Collection events = null;
		while(ikey.hasNext()){
			events = (Collection)ivalue.next();
			if( events == null){
				events = new ArrayList();
			}
			eventMap.put(ikey.next(),events);
		}
		// With no filters, the original collection is returned, so null per-resource entries reach
		// the callers unchanged.
		if(m_filterShiftIDs == null && m_filterActivityIDs == null){
			return eventsFromDB;
		}
		Map filtered = ShiftsUtil.filterEvents(eventMap,m_filterShiftIDs,m_filterActivityIDs);
		// Rebuilt in workresourceIDs order so that callers can keep iterating names and events in
		// lockstep.
		ArrayList ordered = new ArrayList(workresourceIDs.size());
		Iterator iid = workresourceIDs.iterator();
		while(iid.hasNext()){
			ordered.add(filtered.get(iid.next()));
		}
		return ordered;
	}
	
	/**
	 * Uses the view zone for web exports; non-web exports leave viewTimeZone null and get the
	 * server's default zone.
	 */
	private Calendar getCalendar(){
		if(viewTimeZone == null){
			return Calendar.getInstance();
		}
		return Calendar.getInstance(viewTimeZone);
	}
    
}
