/*
 * Supplies the English message texts for the EJB layer by filling one static map from string keys
 * to texts and handing that map to the inherited initLookup whenever an instance is built. The
 * static initializer runs once, when the JVM initializes the class, so the map is complete before
 * any constructor can read it. Most values are patterns with numbered placeholders such as {0},
 * written in java.text.MessageFormat syntax; the rest are fixed labels with no placeholders. The
 * class defines no lookup or formatting method itself, so resolving a key and applying arguments
 * is left to inherited code.
 */
package com.obritix.ejb.bbm.l10n;

import com.obritix.common.l10n.CommonLogBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Beyond its constructor the class has no behavior; every text lives in the static map. To add a
 * message, add one more put call to the static block with a key that is not already used, because
 * HashMap.put on an existing key replaces the earlier text.
 */
public class BbmEjbLogBundle extends CommonLogBundle {

	/**
	 * Java serialization compares this identifier when deserializing. Keeping it fixed at 1L means
	 * edits to the class do not change the identifier by themselves.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * One map shared by all instances and declared with raw types, so the compiler does not check
	 * that keys and values are Strings; every put in this class uses a String key and a String
	 * value. It is written only by the static block below and read only by the constructor.
	 */
	private static Map lookup = new HashMap();
	static {

		// One placeholder. Formatting with the argument X yields "Item License is not for
		// specified Item: X". Under MessageFormat, if no argument is supplied for index 0, the
		// literal text {0} stays in the output.
		lookup.put("EXCEPTION_INVALID_ITEM_LICENSE_MF","Item License is not for specified Item: {0}");
		
		// These four generic failure texts have no placeholders, so under MessageFormat any
		// arguments passed with them are ignored and the text comes out unchanged.
		lookup.put("UPDATE_FAILED", "Unable to update object(s).");

		lookup.put("CREATE_FAILED", "Unable to create object(s).");

		lookup.put("DELETE_FAILED", "Unable to delete object(s).");

		lookup.put("FIND_FAILED", "Unable to find object(s).");
		
		// The placeholder can sit anywhere in the text, including inside parentheses, and is
		// replaced in place by the formatted argument.
		lookup.put("TIME_RECORD_OVERLAP","Some time records ({0}) are overlapped.");
		
		lookup.put("DATA_NOT_AVAILABLE","{0} is not available.");
		
		// Under MessageFormat a Number argument with no format type is formatted by the locale's
		// NumberFormat. So a Long id of 12345 shows as "12,345" in an English locale, while the
		// String "12345" shows unchanged.
		lookup.put("OBJECT_NOT_FOUND","Failed to save object information, since it has not been found. Use Object id {0} for more details.");
		
		// Each user and role text below takes at most one argument, in {0}. The texts without a
		// placeholder ignore any arguments.
		lookup.put("USER_NOT_FOUND","No such user {0}.");
		lookup.put("USER_WITH_EMPLOYEEID_NOT_FOUND","No user with employee ID {0} found.");
		lookup.put("ROLE_NOT_FOUND","No role with ID {0} found");
		lookup.put("DEFAULT_ROLE_NOT_FOUND","No default role found");
		lookup.put("CANNOT_DELETE_DEFAULT_ROLE","Cannot delete the default role");
		lookup.put("CANNOT_DELETE_USER","Deleting user with ID {0} is not allowed");
		lookup.put("NOT_AUTHENTICATED","No user is authenticated");
		lookup.put("EJB_CREATE_FAILURE","Failure to create EJB {0}");
		// The plain and "2" variants pair up. The plain texts take no argument; the "2" texts put
		// the object name from {0} between double quotes.
		lookup.put("CREATE_DUPLICATE_KEY","Failure to create object(s), because an object with the given key already exists");
		// The backslash escapes are Java string escapes that produce ordinary double-quote
		// characters. MessageFormat treats these as plain text, so the argument "Emp1" appears as
		// "Emp1", including the quotes.
		lookup.put("CREATE_DUPLICATE_KEY2","Failure to create an object \"{0}\", because another object with the same key already exists");
		lookup.put("UPDATE_DUPLICATE_KEY","Failure to update object(s), because an object with the given key already exists");
		lookup.put("UPDATE_DUPLICATE_KEY2","Failure to update an object \"{0}\", because another object with the same key already exists");
		lookup.put("INVALID_PRIVILEGE_SIGNATURE","Invalid signature found for privilege {0}; database contains corrupted state");
		// These four texts share one sentence shape. They differ only in whether scope is added or
		// removed and whether that scope is organizational or campaign. Each takes the role in
		// {0}.
		lookup.put("ROLE_SCOPE_TYPE_CHANGE","The role {0} has been changed to remove organizational scope. Existing access rights were updated accordingly.");
		lookup.put("ROLE_SCOPE_TYPE_CHANGE2","The role {0} has been changed to add organizational scope. Existing access rights were updated accordingly.");
		lookup.put("ROLE_SCOPE_TYPE_CHANGE3","The role {0} has been changed to add campaign scope. Existing access rights were updated accordingly.");
		lookup.put("ROLE_SCOPE_TYPE_CHANGE4","The role {0} has been changed to remove campaign scope. Existing access rights were updated accordingly.");
		
		// The employee-assignment validation texts from here through the _SAME_TIME entries have
		// no placeholders. Their wording depends only on the key chosen.
		lookup.put("ORGANIZATION_REQUIRED","Please specify organization assignment when creating a new employee.");
		lookup.put("PAYPOLICY_INCONSISTENT","Pay policy is invalid given the employee's organization assignment.");
		lookup.put("JOBTITLE_INCONSISTENT","Job title is invalid given the employee's organization assignment.");
		lookup.put("MANAGER_INCONSISTENT","Manager is invalid given the employee's organization assignment.");
		lookup.put("ORG_ALREADY_ASSIGNED","The employee has already been assigned to the organization.");
		lookup.put("MANAGER_ALREADY_ASSIGNED","The employee already has the given manager.");
		lookup.put("JOBTITLE_ALREADY_ASSIGNED","The employee already has the given job title.");
		lookup.put("WAGE_ALREADY_ASSIGNED","The employee already has the given wage.");
		lookup.put("PAYPOLICY_ALREADY_ASSIGNED","The employee already has the given pay policy.");
		// The five _OUTSIDE texts differ only in the kind of assignment named: organization,
		// manager, job title, wage or pay policy.
		lookup.put("ORG_OUTSIDE","Cannot save employee information, since organization start time is either before start date or after end date of employment.");
		lookup.put("MANAGER_OUTSIDE","Cannot save employee information, since manager start time is either before start date or after end date of employment.");
		lookup.put("JOBTITLE_OUTSIDE","Cannot save employee information, since job title start time is either before start date or after end date of employment.");
		lookup.put("WAGE_OUTSIDE","Cannot save employee information, since wage start time is either before start date or after end date of employment.");
		lookup.put("PAYPOLICY_OUTSIDE","Cannot save employee information, since pay policy start time is either before start date or after end date of employment.");
		lookup.put("PAYPOLICY_SAME_TIME","Cannot save employee information. Pay policy assignment should be effective at the same time as that of organization.");
		lookup.put("JOBTITLE_SAME_TIME","Cannot save employee information. Job title assignment should be effective at the same time as that of organization.");
		lookup.put("MANAGER_SAME_TIME","Cannot save employee information. Manager assignment should be effective at the same time as that of organization.");
		lookup.put("STARTIME_AFTER_ENDTIME","Cannot set employee start date on or after the end date.");
		lookup.put("ENDTIME_BEFORE_STARTTIME","Cannot set employee end date on or before the start date.");
		// The termination and data-source texts each take a single argument in {0}: the employee
		// for the first two and the data source for the third.
		lookup.put("TERMINATE_BEFORE_START","Cannot terminate employee {0} at or before the start date.");
		lookup.put("ALREADY_TERMINATED","Cannot save employee information. Employee {0} has already been terminated.");
		lookup.put("DATASOURCE_OUT_OF_SCOPE","Cannot save employee information. Data Source {0} is out of scope.");

		// Each label key here has a matching key with _DESC appended that holds a one-sentence
		// description. The two sets line up one to one.
		lookup.put("PPT_WEEKLY","Weekly");
		lookup.put("PPT_BIWEEKLY","Bi-weekly");
		lookup.put("PPT_SEMIMONTHLY","Semi-monthly");
		lookup.put("PPT_MONTHLY","Monthly");
		lookup.put("PPT_WEEKLY_DESC","Paycheck issued per week.");
		lookup.put("PPT_BIWEEKLY_DESC","Paycheck issued per two weeks.");
		lookup.put("PPT_SEMIMONTHLY_DESC","Paycheck issued semi-monthly.");
		lookup.put("PPT_MONTHLY_DESC","Paycheck issued per month.");

		// Short labels with no placeholders. They can be shown as they are without any arguments.
		lookup.put("UT_CURR","Currency");
		lookup.put("UT_TIME","Time");

		lookup.put("RM_RDW","Round-down");
		lookup.put("RM_RUP","Round-up");
		lookup.put("RM_RNE","Round-nearest");

		// The date format type makes MessageFormat format arguments 1 and 2 with a DateFormat in
		// long style, so those arguments must be a java.util.Date or a Number of milliseconds.
		// Otherwise formatting throws IllegalArgumentException. Argument 0 is formatted by its
		// type with no style.
		lookup.put("PRM_CALCULATION_ERROR","During PayrollSummary Calculation has Exception for Employee {0} from {1, date, long} to {2, date, long}.");
		// {1} receives the ID. A Number argument gets locale grouping, so 1000 shows as "1,000" in
		// an English locale.
		lookup.put("PRM_PREPARE_ERROR","During PayrollSummary Preparation process, there is Exception thrown for Employee {0}. The PayPeriodType ID is {1}.");
		lookup.put("SECURE_FIELD_ERROR","Users do not allow to access field {0}.");

		lookup.put("PLM_PERIOD_LOCKED","PayPeriod has been locked by Payroll Manager.");

		// Three arguments, in order: the timestamp, then the two IDs. Each is formatted according
		// to its runtime type.
		lookup.put("TM_DUPLICATE_ENTRY","Duplicate TimeRecordEntry is attempted to be created/upated, the timestamp is {0}; RAWTIMEENTRY ID is {1} and TIMERECORD ID is {2}.");

		lookup.put("PPM_DUPLICATE_PAYPOLICY","Duplicate PayPolicy is attempted to be created/updated, the PayPolicy name is {0}.");

		lookup.put("PPTM_DUPLICATE_PAYPERIODTYPE","Duplicate PayPeriodType is attempted to be created/updated, the PayPeriodType name is {0}.");

		lookup.put("ETM_DUPLICATE_EARNINGTYPE","Duplicate EarningType is attempted to be created/updated, the EarningType name is {0}.");

		// Three IDs in order: employee {0}, then {1}, then {2}. Swapping the argument order swaps
		// which ID appears after which label.
		lookup.put("PSAM_DUPLICATE_PSA","Duplicate PayrollSummaryAdj is attempted to be created/updated, the Employee ID is {0}; the PayPeriod ID is {1}; the EarningType ID is {2}.");

		// The short date style gives the locale's most compact date form. As with the long style,
		// the argument must be a Date or a Number of milliseconds.
		lookup.put("PSAM_INVALIDTR_ALERT","PayrollSummary has invalid TimeRecord on {0,date,short}; please fix it.");
		
		// {1} and {2} are separated by a comma and a space, so a name split into two parts can
		// fill both slots. Three arguments in all.
		lookup.put("DUPLICATE_AGENTID","Please enter another agent ID. The agent ID {0} has already been assigned to employee {1}, {2}.");

		// The overlap and transition texts that follow take either a range in {0} to {1} or a
		// single point in {0}.
		lookup.put("WORKRESOURCEASSIGNMENT_OVERLAP", "Work resource assignment overlaps from {0} to {1}.");

		lookup.put("PAYPOLICYASSIGNMENT_OVERLAP", "Pay policy assignment overlaps from {0} to {1}.");

		lookup.put("ORGANIZATION_TRANSITION", "Organization assignment is changed at {0} in the given time period.");

		lookup.put("PAYPOLICY_TRANSITION", "Pay policy assignment is changed at {0} in the given time period.");

		lookup.put("ORGANIZATION_START_IN_MIDDLE", "Employee is hired in the middle of time period (from {0} to {1}).");

		lookup.put("ORGANIZATION_END_IN_MIDDLE", "Employee is terminated in the middle of time period (from {0} to {1}).");

		// Both placeholders receive schema versions. A Number argument would pick up grouping
		// separators, so passing a String keeps the version text exactly as given.
		lookup.put("WRONG_MAJOR_SCHEMA", "The current database schema is version {0}; this release of the Cedarline Platform requires version {1}.  Please migrate your database to the correct version before continuing.");

		// The license texts are fixed, except LICENSE_SOON_EXPIRE, which takes the remaining day
		// count in {0}.
		lookup.put("LICENSE_EXPIRED", "Your license has expired, please contact the System Administrator.");

		lookup.put("SOME_LICENSE_EXPIRED", "One or more of your licenses has expired.  Some features will not be available.");

		lookup.put("LICENSE_SOON_EXPIRE", "Your license will expire in {0} days.");

		lookup.put("LICENSE_INVALID", "Your license is invalid, please contact the System Administrator.");

		lookup.put("POST_MIGRATION_NEEDED", "Post Migration of the database was not completed.  Please migrate your database completely before continuing.");

		// Five arguments. The rule name goes in quotes in {0}, and each end of the range takes two
		// consecutive arguments, {1} {2} and {3} {4}, joined by a space.
		lookup.put("PAY_RULE_CONFLICT","The Rule \"{0}\" is generating an exception from {1} {2} to {3} {4}.");

		// Plain lowercase words with no placeholders. They form whole phrases when substituted as
		// arguments into other patterns in this map.
		lookup.put("HOURS","hours");
		lookup.put("DAYS","days");
		lookup.put("WEEKDAYS","weekdays");
		lookup.put("WEEKENDS","weekends");
		lookup.put("PARTIALS","partial weekends");
		lookup.put("SHIFTS","shifts");
		lookup.put("UNDERSTAFFED","under scheduled");
		lookup.put("OVERSTAFFED","over scheduled");

		// Seven arguments. For example, ("A", "under scheduled", 4, "hours", "R", "d1", "d2")
		// formats to: Employee A is under scheduled by 4 hours for the Rule "R" from d1 to d2.
		lookup.put("ASSIGNMENT_RULE_CONFLICT","Employee {0} is {1} by {2} {3} for the Rule \"{4}\" from {5} to {6}.");

		// The remaining entries up to the campaign texts are fixed, with no placeholders.
		lookup.put("DUPLICATE_EXTERNAL_IDENT", "The external identifier is already assigned to different data source. Please select another external identifier.");

		lookup.put("OBJECT_NAME_EMPLOYEE", "employee");

		lookup.put("UNKNOWN_WORKRESOURCE_NAME","Unknown");

		// Under MessageFormat a doubled single quote prints one apostrophe, so queue''s comes out
		// as queue's. A lone single quote would instead start a quoted section in which braces are
		// not placeholders.
		lookup.put("CAMPAIGN_QUEUE_ASSIGNMENT_INVALID", "Failed to assign queue {0} to campaign {1} from {2} to {3}; because the queue''s organization is not associated with the campaign in the specified time period");

		lookup.put("CAMPAIGN_QUEUE_ASSIGNMENT_OCCUPIED", "Failed to assign queue {0} to campaign {1} from {2} to {3}; because the queue is already assigned to other campaigns as: {4}.");

		// Four arguments, {0} through {3}, as in the queue texts above. The doubled quote again
		// prints a single apostrophe in employee's.
		lookup.put("CAMPAIGN_EMPLOYEE_ASSIGNMENT_INVALID", "Failed to assign employee {0} to campaign {1} from {2} to {3}; because the employee''s organization is not associated with the campaign in the same time period");

		// Unlike its neighbors, this text reports success with a warning, and its trailing space
		// is kept in the output.
		lookup.put("CAMPAIGN_EMPLOYEE_ASSIGNMENT_OCCUPIED", "Assigned employee {0} to campaign {1} from {2} to {3}; note that conflicts may occur because the employee has been already assigned to other campaigns in the same time period ");

		lookup.put("CAMPAIGN_EFFECTIVITY_NO_EXPIRATION_DATE", "(no expiration date)");

		// Three arguments. ("X", "a", "b") formats to "X from a to b".
		lookup.put("CAMPAIGN_EFFECTIVITY", "{0} from {1} to {2}");

		// The schedule-conflict texts below use up to seven arguments. The position in braces
		// always selects the argument index, not the order of appearance.
		lookup.put("SCHEDULE_CONFLICT_EXCEPTION", "The operation failed because it would create one or more schedule constraint violations");

		lookup.put("SCHEDULE_CONFLICT_SHIFT_OVERLAP", "Employee {0} cannot attend both a shift assignment starting {1} and ending {2} and another shift assignment starting {3} and ending {4}");

		lookup.put("SCHEDULE_CONFLICT_SHIFT_EVENT_OVERLAP", "Employee {0} cannot have a shift event overlap another shift event in a shift assignment starting {1} and ending {2}");

		// Six arguments: employee {0}, the shift's start and end in {1} and {2}, the other item's
		// name in {3}, and its start and end in {4} and {5}.
		lookup.put("SCHEDULE_CONFLICT_SHIFT_OVERLAP_EVENT", "Employee {0} cannot attend both a shift assignment starting {1} and ending {2} and {3} starting {4} and ending {5}");

		lookup.put("SCHEDULE_CONFLICT_MULTIPLE_SHIFTS_ON_SINGLE_DAY", "Employee {0} cannot attend multiple shift assignments that start on a single day {1} in the organization");

		// Seven arguments, {0} through {6}: two named items, each followed by its own start and
		// end.
		lookup.put("SCHEDULE_CONFLICT_EVENT_OVERLAP", "Employees {0} cannot attend both {1} starting {2} and ending {3} and {4} starting {5} and ending {6}");

		// The recurring-overlap texts take the employee list in {0}. The shift and calendar-event
		// variants add a start and end in {1} and {2}.
		lookup.put("SCHEDULE_CONFLICT_RECURRING_OVERLAP", "Employee(s) {0} cannot attend different recurring events at the same time");

		lookup.put("SCHEDULE_CONFLICT_RECURRING_OVERLAP_SHIFT", "Employee(s) {0} cannot attend the recurring event and the shift assignment starting {1} and ending {2} at the same time");

		lookup.put("SCHEDULE_CONFLICT_RECURRING_OVERLAP_EVENT", "Employee(s) {0} cannot attend the recurring event and calendar event starting {1} and ending {2} at the same time");

		// Fixed text, except SCHEDULE_UNKNOWN_EVENT_TYPE, which appends the unknown type in {0}.
		lookup.put("SCHEDULE_UNSUPPORTED_EVENT_TEMPLATE","An unsupported calendar event template type has been encountered");

		lookup.put("SCHEDULE_PUBLISHING_EXCEPTION", "An error occured in the process of publishing or un-publishing of the schedule(s)");

		lookup.put("SCHEDULE_UNKNOWN_EVENT_TYPE", "An unknown calendar event type has been encountered {0}");

		// Resolution texts with no placeholders. They describe a single removal action each.
		lookup.put("SCHEDULE_RESOLUTION_REMOVE_CALENDAREVENT","Remove the new or updated calendar event assignment from the schedule");

		lookup.put("SCHEDULE_RESOLUTION_REMOVE_RECURRINGINSTANCE", "Remove one recurring event instance from the schedule");

		lookup.put("SCHEDULE_RESOLUTION_REMOVE_SHIFT", "Remove the offending shift assignment from the schedule");

		// Five arguments, with the duration in {4}. A Number 90 shows as "90", but 1500 shows as
		// "1,500" in an English locale because of NumberFormat grouping.
		lookup.put("SCHEDULE_CREATED_EVENT", "Created {0} with ID {1} and attendee(s) {2}; starting {3} with duration {4} minutes");

		lookup.put("SCHEDULE_UPDATED_EVENT", "Updated {0} with ID {1} for attendee(s) {2}; starting on {3} with duration {4} minutes");

		lookup.put("SCHEDULE_DELETED_EVENTS", "Deleted the following events from the schedule:");

		lookup.put("SCHEDULE_DELETED_EVENT", "{0} with ID {1} and attendee(s) {2}; starting {3} with duration {4} minutes");

		// The cleared-schedule pair takes the employee list and the start and end in {0}, {1} and
		// {2}. The second text limits its wording to unlocked shift assignments.
		lookup.put("SCHEDULE_CLEARED_SCHEDULE", "Cleared the schedule for the following employee(s): {0}; starting on {1} and ending on {2}");

		lookup.put("SCHEDULE_CLEARED_SCHEDULE_UNLOCKED_ONLY", "Cleared the unlocked shift assignments for the following employee(s): {0}; starting on {1} and ending on {2}");

		// The event-template texts take four arguments: type name, ID, attendees and duration in
		// minutes.
		lookup.put("SCHEDULE_CREATED_EVENT_TEMPLATE", "Created {0} event template with ID {1} and attendee(s) {2}; duration {3} minutes");

		lookup.put("SCHEDULE_UPDATED_EVENT_TEMPLATE", "Updated {0} event template with ID {1} and attendee(s) {2}; duration {3} minutes");

		lookup.put("SCHEDULE_DELETED_EVENT_TEMPLATE", "Deleted a {0} event template with ID {1} and attendee(s) {2}; duration {3} minutes");

		// Both texts take the template ID, the attendees and a day, in {0}, {1} and {2}.
		lookup.put("SCHEDULE_CREATED_RECURRING_EXCEPTION", "Created an exception to the recurring event template with ID {0} with attendee(s) {1} on {2}");

		lookup.put("SCHEDULE_DELETED_RECURRING_INSTANCE", "Deleted an a recurring event instance from a template with ID {0} with attendee(s) {1} on {2}");

		// The lock, publish, unpublish and revert texts all take the same three arguments:
		// employees in {0}, start in {1} and end in {2}.
		lookup.put("SCHEDULE_LOCKED_EVENTS", "Events have been locked for the following employee(s): {0} starting on {1} and ending on {2}");

		lookup.put("SCHEDULE_UNLOCKED_EVENTS", "Events have been unlocked for the following employee(s): {0} starting on {1} and ending on {2}");

		lookup.put("SCHEDULE_PUBLISHED_SCHEDULE", "The schedule has been published for the following employee(s): {0} starting on {1} and ending on {2}");

		lookup.put("SCHEDULE_UPDATED_PUBLISHED_SCHEDULE", "Published schedule has been updated for following employee(s): {0} starting on {1} and ending on {2}");

		lookup.put("SCHEDULE_UNPUBLISHED_SCHEDULE", "The schedule has been un-published for the following employee(s): {0} starting on {1} and ending on {2}");

		lookup.put("SCHEDULE_REVERTED_SCHEDULE", "The schedule for the following employee(s): {0} has been reverted to published state starting on {1} and ending on {2}");
		
		// The event-type labels are keyed by a numeric suffix. Only the six suffixes listed here
		// have entries, so a key built with any other number has no text in this map.
		lookup.put("SCHEDULE_EVENT_TYPE_1", "imported event");

		lookup.put("SCHEDULE_EVENT_TYPE_128", "shift assignment");

		lookup.put("SCHEDULE_EVENT_TYPE_256", "shift event assignment");

		lookup.put("SCHEDULE_EVENT_TYPE_64", "calendar event assignment");

		lookup.put("SCHEDULE_EVENT_TYPE_512", "time off event");

		lookup.put("SCHEDULE_EVENT_TYPE_1024", "unavailability event");

		// The template-type labels exist only for suffixes 2, 3 and 4.
		lookup.put("SCHEDULE_EVENT_TEMPLATE_TYPE_2", "floating");

		lookup.put("SCHEDULE_EVENT_TEMPLATE_TYPE_3", "recurring");

		lookup.put("SCHEDULE_EVENT_TEMPLATE_TYPE_4", "recurring floating");

		// The validation and class-creation texts are fixed, except SCHEDULE_NOT_A_CLASS_TEMPLATE,
		// which takes the template ID in {0}.
		lookup.put("SCHEDULE_EVENT_INVALID", "Operation failed because one or more of the properties of this event do not have valid values");

		lookup.put("SCHEDULE_EVENT_TEMPLATE_INVALID", "Operation failed because one or more of the properties of this event template do not have valid values");
		
		lookup.put("SCHEDULE_NOTIFICATION_UNKNOWN_ACTIVITY", "Unknown activity (ID {0})");

		lookup.put("SCHEDULE_CANNOT_CREATE_CLASS", "Failed to create a class because one or more of the constraints of the class template has been violated!");

		lookup.put("SCHEDULE_NOT_A_CLASS_TEMPLATE", "Failure to create a class session because template ID {0} is not a class template");

		// {0} holds the whole list of published events as one argument. MessageFormat does not
		// join multiple arguments into a list.
		lookup.put("SCHEDULE_PUBLISHED_EVENT", "The following events have been published: {0}");

		// The notification texts below take at most two arguments. Where a name is quoted, the
		// Java escapes produce literal double quotes around the argument.
		lookup.put("NOTIFICATION_INVALID_MSG_MF", "An invalid message has been received by the notification subsystem: {0}");

		lookup.put("NOTIFICATION_EMAIL_DELIVERY_FAILURE", "Failed to deliver email to {0} due to an exception");

		lookup.put("NOTIFICATION_UNSUPPORTED_TARGET_TYPE", "Unsupported target type: {0}");

		lookup.put("NOTIFICATION_MISSING_TRANSFORMER", "Failure to obtain the XML transformer for notification rule \"{0}\" and media \"{1}\"");

		lookup.put("NOTIFICATION_MISSING_EMAIL_CONFIG", "Missing or invalid configuration for outgoing mail (SMTP) host. Use \"General Settings\" to configure");

		lookup.put("NOTIFICATION_NO_DELIVERY_CONFIG_FOR_RULE", "There is no delivery configuration for notification rule instance {0}");

		lookup.put("NOTIFICATION_NO_EMAIL_FOR_PERSON", "Person \"{0}\" does not have an email contact information. Use \"Employees->Profiles\" page to configure");

		lookup.put("NOTIFICATION_DISABLED_RULE", "The rule \"{0}\" will not be checked because it has been disabled");

		lookup.put("NOTIFICATION_NO_SUCH_RULE", "The rule with ID {0} does not exist");

		// Two arguments: the rule template in {0} and the media in {1}.
		lookup.put("NOTIFICATION_NO_DELIVERY_MEDIA_TEMPLATE", "The delivery media template for rule template {0} and meida {1} is not defined.");

		lookup.put("NOTIFICATION_BACWEB_SERVER_FAILURE", "Connection with Backweb server is lost");

		// {1} is the error code. A numeric code of four or more digits gets a grouping separator
		// unless it is passed as a String.
		lookup.put("NOTIFICATION_POPUP_DELIVERY_FAILURE", "Failed to deliver Desktop Messaging alert to {0}. Error code: {1}.");

		lookup.put("NOTIFICATION_POPUP_PUBLISH_FAILURE", "Failed to publish Desktop Messaging alert with subject {0} to {1}.");
		
		lookup.put("NOTIFICATION_BW_GET_DELIVERY_TEMPLATE_FAILED","Failed to get Desktop messagaing delivery template object with ID = {0}");
		
		lookup.put("NOTIFICATION_BW_NO_SUBSCRIPTION_MADE_TO_NOTIFICATION","None of the targets specified is registered for notifications: {0} ");
		
		// Both length texts put the maximum length in {0} and the subject in {1}.
		lookup.put("NOTIFICATION_BW_SUBJECT_TOO_LONG","The following message subject ecxeeded the maximum length of {0} and will be truncated: {1}");
		
		lookup.put("NOTIFICATION_BW_MESSAGE_TOO_LONG","A message text with following subject ecxeeded the maximum length of {0} and will be truncated: {1}");

		// The what-if texts are fixed, except the _USER variant, which names the user in {0}.
		lookup.put("WHATIF_WAIT_SYNC", "Another user is synchronizing whatif and production database. Please try to entry whatif mode later.");
		
		lookup.put("WHATIF_WAIT_SYNC_USER", "User {0} is synchronizing whatif and production database. Please try to entry whatif mode later.");
		
		lookup.put("WHATIF_NEED_SYNC", "Whatif database is in inconsistent state. Please select synchronize before enter whatif mode.");
		
		lookup.put("WHATIF_WAIT_LOGOUT", "There are other users working in what if mode. Please ask them to logout before synchronize with production database.");
		
		// The doubled quote prints one apostrophe, so the output reads it's started by another
		// user, followed by the name from {0}.
		lookup.put("WHATIF_CANNOT_CANCEL", "Cannot cancel the synchronization, because it''s started by another user {0}.");
	
		// Fixed texts with no placeholders, up to the scheduler-lock messages.
		lookup.put("TIMESERIES_DUMP_FAIL","During the dump for TimeSeries, some queues failed to complete dump. Please retry.");
		
		lookup.put("QUEUE_FILTER_COMBINED", "Combined");
		
		lookup.put("MEDIA_ALL","All Media");
		
		// The six lock texts share four arguments: campaign name in quotes in {0}, user in {1},
		// and range start and end in {2} and {3}.
		lookup.put("SLOCK_ADD_EMPLOYEE", "Cannot add employee assignments to campaign \"{0}\", because another user {1} is running scheduler on the campaign from {2} to {3}.");
		
		lookup.put("SLOCK_MODIFY_EMPLOYEE", "Cannot edit employee assignments to campaign \"{0}\", because another user {1} is running scheduler on the campaign from {2} to {3}.");
				
		lookup.put("SLOCK_DELETE_EMPLOYEE", "Cannot delete employee assignments from campaign \"{0}\", because another user {1} is running scheduler on the campaign from {2} to {3}.");

		lookup.put("SLOCK_ADD_TEMPLATE", "Cannot add template assignments to campaign \"{0}\", because another user {1} is running scheduler on the campaign from {2} to {3}.");
		
		lookup.put("SLOCK_MODIFY_TEMPLATE", "Cannot edit template assignments to campaign \"{0}\", because another user {1} is running scheduler on the campaign from {2} to {3}.");
				
		lookup.put("SLOCK_DELETE_TEMPLATE", "Cannot delete template assignments to campaign \"{0}\", because another user {1} is running scheduler on the campaign from {2} to {3}.");
		
		// Category labels for conflict groups, none with placeholders. The set continues through
		// the unknown-category label.
		lookup.put("FS_CAL_CONFLICTSGROUP_WORKRULES", "Assignment rules"); 
		
		lookup.put("FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTSTARTTIME", "Shift start time"); 
		
        lookup.put("FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTDURATION", "Shift duration"); 
        
        lookup.put("FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTSPACING", "Shift event spacing"); 
        
        lookup.put("FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTSTARTTIME", "Shift event start time"); 
        
        lookup.put("FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTDURATION", "Shift event duration"); 
        
        lookup.put("FS_CAL_CONFLICTSGROUP_SHIFTS_SHIFTEVENTINVALID", "Shift event invalid"); 
        
        lookup.put("FS_CAL_CONFLICTSGROUP_WORKPATTERN_CONSISTENTSTART", "Work pattern consistent start times"); 
        
        lookup.put("FS_CAL_CONFLICTSGROUP_WORKPATTERN_CONSISTENTSHIFTEVENT", "Work pattern consistent shift events"); 
      
        lookup.put("FS_CAL_CONFLICTSGROUP_WORKPATTERN_OCCURANCE", "Work pattern occurrence"); 
        
        lookup.put("FS_CAL_CONFLICTSGROUP_MINMAXHOURS", "Min/max hours"); 
        
        lookup.put("FS_CAL_CONFLICTSGROUP_CAMPAIGNHOO", "Campaign hours"); 
        
        lookup.put("FS_CAL_CONFLICTSGROUP_ORGHOO", "Organization hours"); 
        
        lookup.put("FS_CAL_CONFLICTSGROUP_MEETING_ATTENDANCE", "Calendar event attendance"); 
        
        // Angle brackets are ordinary characters in MessageFormat, where only braces and single
        // quotes are special. The label prints exactly as written.
        lookup.put("FS_CAL_CONFLICTSGROUP_UNKNOWN", "<<Unknown category>>"); 
       
		// The XML rule texts take at most two arguments. In the attribute-value text, the value
		// goes in {0} and the parameter in {1}.
		lookup.put("XMLRULES_UNEXPECTED", "Unexpected error while processing XML rule");
		
		lookup.put("XMLRULES_UNEXPECTED_TAG", "Unexpected tag: \"{0}\"");
		
		lookup.put("XMLRULES_UNEXPECTED_TYPE", "Unexpected type: \"{0}\""); 
		
		lookup.put("XMLRULES_MISSING_ATTR", "Missing required attribute: \"{0}\"");
		
		lookup.put("XMLRULES_DATATYPE_MISMATCH", "The data type on the template parameter must match the data type of the corresponding rule parameter");
		
		lookup.put("XMLRULES_UNEXPECTED_PARAM_TYPE", "Unexpected parameter type: {0}");
		
		lookup.put("XMLRULES_UNEXPECTED_CLASS", "Unexpected class found: {0}");
		
		// {0} names what is missing. The rest of the sentence is fixed.
		lookup.put("XMLRULES_NUM_PARAMS_MISMATCH", "Number of parameters in the rule does not match that specified by the rule template, missing {0}");
		
		lookup.put("XMLRULES_MISSING_PARAM", "Missing parameter \"{0}\"");
		
		lookup.put("XMLRULES_MISSING_PARAM_VALUE", "Missing or invalid value for parameter \"{0}\"");
		
		lookup.put("XMLRULES_INVALID_PARAM_ATTRIBUTE_VALUE", "Invalid attribute value \"{0}\" for parameter \"{1}\"");
		
		// Both texts take the employee identifier in {0}.
		lookup.put("TOCALC_USING_DEFAULT_LAST_SHIFT_FOR_EMP", "Unable to find last shift for employee {0}. Using default last shift.");
		
		lookup.put("TOCALC_CANNOT_FIND_ORG_FOR_EMPID", "Cannot determine organization id for employee id {0}.");
		
		// The pattern is only a placeholder, so a String argument passes through unchanged. A
		// Number or Date argument is still formatted by its locale formatter.
		lookup.put("UNLOCALIZED_MESSAGE", "{0}");
		
		// The hook texts take at most one argument, in {0}, naming the hook type, class or
		// message.
		lookup.put("DUPLICATE_TVNAME", "Cannot save TrackingView with the same name in the scope");
		
		lookup.put("DAOHOOK_INVALID_HOOK_TYPE", "Invalid Hook Type {0}. Please correct the Hook type to the supported hook types");
		
		lookup.put("DAOHOOK_INVALID_HOOK_CLASS", "Invalid hook class {0}");
		
		lookup.put("DAOHOOK_ERROR_CREATING_HOOK_INSTANCE", "Error creating hook instance for class {0}.");
		
		lookup.put("DAOHOOK_ERROR_CREATING_GCR_MANAGER", "Error creating GCR Manager");
		
		lookup.put("DAOHOOK_ERROR_PUBLISHING_HOOK_MESSAGE_TO_JMS", "Error publishing message to JMS");
		
		lookup.put("DAOHOOK_INVALID_MESSAGE_TYPE", "Invalid message type received in OnMessage in JMS message {0}");
		
		lookup.put("DAOHOOK_ERROR_PROCESSING_JMS_MESSAGE", "Error processing JMS message {0}");
		
		lookup.put("DAOHOOK_ERROR_INVOKING_JMS_MESSAGE", "Error invoking method on message {0}");

		// Fixed texts about account lockout. Neither takes arguments.
		lookup.put("AUTO_UNLOCK_TIME_UNAVAILABLE", "Security policy lockout duration could not be obtained.");
		
		lookup.put("SEND_EMAIL_FAILED", "Sending email to user regarding the user account getting locked was unsuccessful.");
		
		// The copy and delete plugin texts take the type in {0}.
		lookup.put("UNABLE_TO_LOAD_COPY_PLUGIN", "Unable to load copy plugin for type: {0}.");
		lookup.put("UNABLE_TO_LOAD_DELETE_PLUGIN", "Unable to load delete plugin for type: {0}.");
		
		lookup.put("DELETE_PLUGIN_NOT_FOUND", "Unable to find delete plugin for type: {0}.");
		
		// Each doubled quote prints one quote mark, and the placeholder between them is still
		// substituted. The String argument "42" formats to "ID '42'".
		lookup.put("UNABLE_TO_LOAD_QUALITY_ASSOCIATION","Unable to load Quality associated for employee with ID ''{0}''.");
		
		lookup.put("QUALITY_URL_TEMPLATE_NOT_CONFIGURATED", "Quality URL template is not configured.");
		
		lookup.put("SPEECH_ANALYTICS_UNABLE_TO_LOAD_URL", "Unable to load Speech Analytics' URL.");

		// Fixed text with no placeholders.
		lookup.put("DATA_SOURCE_UPDATE_ERROR", "Could not update Data Source information");
		
		// Plain labels with no placeholders. They read as choices in a list.
		lookup.put("DEADLINEGOAL_ALERTRULE_ASSIGNED_TICKETS","Assigned WIT Items");
		
		lookup.put("DEADLINEGOAL_ALERTRULE_PUBLISHED_SCHEDULES","Published Schedules");
		
		lookup.put("DEADLINEGOAL_ALERTRULE_ALL_TICKETS","All WIT Tickets");
		
		lookup.put("DEADLINEGOAL_ALERTRULE_ALL_OF_THE_ABOVE","All of the above");
		
		// Two arguments: the value found in {0} and the expected time of day in {1}.
		lookup.put("UNEXPECTED_TIME_SERIES_DATETIME", "Unexpected datetime value while loading record. Value {0} is expected to have a time of day of {1}.");
			
		// The + joins two string literals, which the compiler folds into one constant.
		// Placeholders {0} through {6} take seven arguments in the listed order.
		lookup.put("FOCUSED_KPI_DRILL_TO_QM_CALLS_PARAMS", "Params pass to QM (/DAS101/FocusDrillAPIWebService.asmx): "
				+ "numberOfCalls: {0}, userID: {1}, agentID: {2}, startDate: {3}, endDate: {4}, ascending: {5}, formula: {6}");
		
		// The \r\n escapes put a carriage return and line feed before the returned text in {0}, so
		// that text starts on its own line.
		lookup.put("FOCUSED_KPI_DRILL_TO_QM_CALLS_QDI", "QDI returns from QM (/DAS101/FocusDrillAPIWebService.asmx):\r\n{0}");
			
		// The line break comes before the parameter list. The entity type goes in {0} and the
		// employee ID in {1}.
		lookup.put("QM_GSM_WEBSERVICE_BRIDGE_CALL_PARAMS", "Params pass to QM (/GSM/WebServices/WCF/DBAccessService/DbAccess.svc):\r\n"
				+ " EntityType: {0}, External Employee ID: {1}");
			
		// The fixed text in parentheses is followed directly by {1}, with no space between them.
		lookup.put("QM_GSM_WEBSERVICE_BRIDGE_CALL_RETURN", "QM returns values (/GSM/WebServices/WCF/DBAccessService/DbAccess.svc):\r\n"
				+ "ArrayOfEntity.getTypeDesc: {0}, ArrayOfEntity.length: (number of entities){1}");
		
		// Both handler texts take one argument: a list of IDs in the first, and the received
		// type's name in the second.
		lookup.put("TIME_SERIES_HANDLER_FINISHED_PROCESSING_SPQUEUES", "TimeSeriesHandlerMDB.onMessage finished processing SPQueueIDs: {0}");
		
		lookup.put("TIME_SERIES_HANDLER_EXPECTED_TIME_SERIES_MSG", "TimeSeriesHandlerMDB.onMessage expected a TimeSeriesMessage, received a {0}.");
		
		// Six arguments, {0} through {5}: the caller's name, the SPQueue ID, and four data sets in
		// the listed order.
		lookup.put("FTE_REQUIREMENTS_WILL_BE_CALCULATED_FOR_SPQUEUE", "{0} is about to calculate FTE Requirements for the following data: SPQueue ID: {1}, forecastData: {2}, "
				+ "service goals data: {3}, shrinkage values: {4}, modeling factors: {5}");
		
		lookup.put("FTE_REQUIREMENTS_WILL_BE_CALCULATED_FOR_SPQUEUE", "{0} is about to calculate FTE Requirements for the following data: SPQueue ID: {1}, forecastData: {2}, "
				+ "service goals data: {3}, shrinkage values: {4}, modeling factors: {5}");
	}
	
	/**
	 * Because the JVM initializes the class before the first instance is created, the static block
	 * has already filled the map when this runs. Every instance passes the same static map to the
	 * inherited initLookup.
	 */
	public BbmEjbLogBundle() {
		// The map object itself is passed; no copy is made in this class.
		initLookup(lookup);
	}
}
