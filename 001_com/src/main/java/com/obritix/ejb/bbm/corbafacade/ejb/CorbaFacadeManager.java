/*
 * Declares the remote EJB component interface that groups calls on calendar events, shifts,
 * publishing, learning assignments, activities, authorization, users, organizations, employees,
 * phantoms and time banks. Because it extends EJBObject, the container generates the object that
 * implements it and forwards each call to the bean, so every method must declare RemoteException,
 * and each one here does. Most methods also declare CorbaFacadeException. Many update and delete
 * calls add CFMultiUserException, and calendar and shift writes add
 * CFBbmScheduleConflictException. Collections, maps and hash maps are raw, so their element types
 * are fixed only by the bean and its callers.
 */
package com.obritix.ejb.bbm.corbafacade.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.ejb.bbm.corbafacade.model.CFActivity;
import com.obritix.ejb.bbm.corbafacade.model.CFActivityCategory;
import com.obritix.ejb.bbm.corbafacade.model.CFActivityCategoryFilter;
import com.obritix.ejb.bbm.corbafacade.model.CFActivityFilter;
import com.obritix.ejb.bbm.corbafacade.model.CFActivityMedia;
import com.obritix.ejb.bbm.corbafacade.model.CFBbmScheduleConflict;
import com.obritix.ejb.bbm.corbafacade.model.CFBbmScheduleConflictException;
import com.obritix.ejb.bbm.corbafacade.model.CFBbmScheduleConflictResolutions;
import com.obritix.ejb.bbm.corbafacade.model.CFCalendarEventAssignment;
import com.obritix.ejb.bbm.corbafacade.model.CFCalendarEventTemplate;
import com.obritix.ejb.bbm.corbafacade.model.CFDBConfiguration;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployee;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeSkill;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeSkillHistory;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeTimeBank;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeTimeBankAdjust;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeTimeBankAdjustCollection;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeTimeBankHistory;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeWorkPattern;
import com.obritix.ejb.bbm.corbafacade.model.CFEmployeeWorkPatternHistory;
import com.obritix.ejb.bbm.corbafacade.model.CFEventCollection;
import com.obritix.ejb.bbm.corbafacade.model.CFEventTemplateCollection;
import com.obritix.ejb.bbm.corbafacade.model.CFIDPersonNamePair;
import com.obritix.ejb.bbm.corbafacade.model.CFIDStringPair;
import com.obritix.ejb.bbm.corbafacade.model.CFLSGAgeBucketHashMap;
import com.obritix.ejb.bbm.corbafacade.model.CFLearningAssignment;
import com.obritix.ejb.bbm.corbafacade.model.CFLicensedItem;
import com.obritix.ejb.bbm.corbafacade.model.CFLsgAgeBucket;
import com.obritix.ejb.bbm.corbafacade.model.CFMultiUserException;
import com.obritix.ejb.bbm.corbafacade.model.CFOrganization;
import com.obritix.ejb.bbm.corbafacade.model.CFOrganizationHOO;
import com.obritix.ejb.bbm.corbafacade.model.CFPhantom;
import com.obritix.ejb.bbm.corbafacade.model.CFPublishingPeriod;
import com.obritix.ejb.bbm.corbafacade.model.CFRecurringEventTemplate;
import com.obritix.ejb.bbm.corbafacade.model.CFShiftAssignment;
import com.obritix.ejb.bbm.corbafacade.model.CFSystemType;
import com.obritix.ejb.bbm.corbafacade.model.CFTimeBank;
import com.obritix.ejb.bbm.corbafacade.model.CFUDFDefinition;
import com.obritix.ejb.bbm.corbafacade.model.CFUser;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.fenlevo.ejb.core.base.CoreFinderException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Clients get this interface from the bean's home object rather than building it, and EJBObject
 * adds remove, getHandle, getPrimaryKey, isIdentical and getEJBHome to the methods declared below.
 */
public interface CorbaFacadeManager extends EJBObject {
   /**
    * This and the next method declare only RemoteException, so a caller needs to handle only a
    * failed remote call, not a facade error.
    */
   public String getIdlVersion() throws RemoteException;
   public String getMarketingVersion() throws RemoteException;
   /**
    * Both locale getters take only a user name and return a String, which has the same type as the
    * languageLocale and regionalLocale parameters of getConflictMessagesWithLocaleStrings.
    */
   public String getLanguageLocaleStringForUser(String  userName) throws RemoteException, CorbaFacadeException;
   public String getRegionalLocaleStringForUser(String  userName) throws RemoteException, CorbaFacadeException;
   /**
    * Takes a raw Collection of work resource IDs and a start and end Date, the same three-argument
    * shape used by the publish, event and learning queries further down.
    */
   public CFPublishingPeriod[] getPublishedPeriods(Collection workResourceIDs, Date startDate, Date endDate) throws RemoteException, CorbaFacadeException;
   /**
    * Returns the new assignment's ID and can fail with CFBbmScheduleConflictException as well as
    * CFMultiUserException, so a caller must handle conflicts separately from general facade
    * errors.
    */
   public ID createCalendarEventAssignment(CFCalendarEventAssignment  assignment) throws RemoteException, CorbaFacadeException, CFMultiUserException,   CFBbmScheduleConflictException;
   /**
    * Takes the same arguments as createCalendarEventAssignment with a lock string in front and
    * declares the same four exceptions, so a caller can switch between the two without changing
    * its handlers.
    */
   public ID createCalendarEventAssignmentWithLock(String  lockString, CFCalendarEventAssignment  assignment) throws RemoteException, CorbaFacadeException,   CFMultiUserException, CFBbmScheduleConflictException;
   /**
    * Deletes take a raw Collection of IDs and, unlike the create and update calls, do not declare
    * CFBbmScheduleConflictException.
    */
   public void deleteCalendarEventAssignments(Collection assignmentIDs) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   public void deleteCalendarEventAssignmentsWithLock(String  lockString, Collection assignmentIDs) throws RemoteException, CorbaFacadeException,   CFMultiUserException;
   /**
    * A read by single ID that declares no CFMultiUserException, in contrast to the write calls
    * around it.
    */
   public CFCalendarEventAssignment getCalendarEventAssignmentByID(ID  assignmentID) throws RemoteException, CorbaFacadeException;
   /**
    * Returns nothing, so a caller that needs the stored state afterwards has to read it back, for
    * example with getCalendarEventAssignmentByID.
    */
   public void updateCalendarEventAssignment(CFCalendarEventAssignment  assignment) throws RemoteException, CorbaFacadeException, CFMultiUserException,   CFBbmScheduleConflictException;
   public void updateCalendarEventAssignmentWithLock(String  lockString, CFCalendarEventAssignment  assignment) throws RemoteException, CorbaFacadeException,   CFMultiUserException, CFBbmScheduleConflictException;
   /**
    * Takes a CFBbmScheduleConflictResolutions object along with the template, and still declares
    * CFBbmScheduleConflictException.
    */
   public ID createEventTemplateWithInstances(CFCalendarEventTemplate template, CFBbmScheduleConflictResolutions  resolutions) throws RemoteException, CorbaFacadeException,   CFMultiUserException, CFBbmScheduleConflictException;
   /**
    * Returns a whole CFCalendarEventAssignment rather than an ID, and takes the template ID, the
    * affected work resource IDs and one instance Date.
    */
   public CFCalendarEventAssignment createRecurringEventException(ID  templateID, Collection workResourceIDs, Date instanceDate) throws RemoteException, CorbaFacadeException,   CFMultiUserException;
   /**
    * Takes the same three arguments as createRecurringEventException but returns nothing and
    * declares the same exceptions.
    */
   public void deleteRecurringEventInstance(ID  templateID, Collection workResourceIDs, Date instanceDate) throws RemoteException, CorbaFacadeException,   CFMultiUserException;
   public CFCalendarEventTemplate getCalendarEventTemplateByID(ID  templateID) throws RemoteException, CorbaFacadeException;
   /**
    * Uses the same resource-and-date-range arguments as getPublishedPeriods but returns
    * CFRecurringEventTemplate instances.
    */
   public CFRecurringEventTemplate[] getAllRecurringEventTemplatesForPostMigration(Collection workResourceIDs, Date startDate, Date endDate) throws RemoteException,   CorbaFacadeException;
   /**
    * Mirrors createEventTemplateWithInstances, with the same template and resolutions arguments,
    * but returns nothing because the template already has an identity.
    */
   public void updateEventTemplateWithInstances(CFCalendarEventTemplate template, CFBbmScheduleConflictResolutions  resolutions) throws RemoteException,   CorbaFacadeException, CFMultiUserException, CFBbmScheduleConflictException;
   /**
    * Deletes by template ID alone and declares no conflict exception.
    */
   public void deleteEventTemplateWithInstances(ID  templateID) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   /**
    * Creating a class session takes the class ID plus an ordinary CFCalendarEventAssignment, and
    * the WithLock form below puts the lock string in front of both.
    */
   public ID createClassSession(ID  classID, CFCalendarEventAssignment  assignment) throws RemoteException, CorbaFacadeException, CFMultiUserException,   CFBbmScheduleConflictException;
   public ID createClassSessionWithLock(String  lockString, ID  classID, CFCalendarEventAssignment  assignment) throws RemoteException, CorbaFacadeException,   CFMultiUserException, CFBbmScheduleConflictException;
   /**
    * Shift creation has three forms: one assignment returning an ID, an array returning a raw
    * Collection, and a locked array form that shares the array form's exceptions.
    */
   public ID createShiftAssignment(CFShiftAssignment  assignment) throws RemoteException, CorbaFacadeException, CFMultiUserException,   CFBbmScheduleConflictException;
   public Collection createShiftAssignments(CFShiftAssignment[] assignments) throws RemoteException, CorbaFacadeException, CFMultiUserException,   CFBbmScheduleConflictException;
   public Collection createShiftAssignmentsWithLock(String  lockString, CFShiftAssignment[] assignments) throws RemoteException, CorbaFacadeException,   CFMultiUserException, CFBbmScheduleConflictException;
   /**
    * Two overloads copy shift assignments, one by source and target IDs only and one that adds a
    * source and a target Date. Both take a boolean flag, and neither declares
    * CFMultiUserException.
    */
   public void copyShiftAssignments(ID  sourceID, ID  targetID, boolean flag) throws RemoteException, CorbaFacadeException, CFBbmScheduleConflictException;
   public void copyShiftAssignments(ID  sourceID, Date sourceDate, ID  targetID, Date targetDate, boolean flag) throws RemoteException, CorbaFacadeException,   CFBbmScheduleConflictException;
   /**
    * The next three methods delete shift assignments. The third goes further than the locked form
    * by adding a date range, a context ID and a boolean flag after the ID collection.
    */
   public void deleteShiftAssignments(Collection assignmentIDs) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   public void deleteShiftAssignmentsWithLock(String  lockString, Collection assignmentIDs) throws RemoteException, CorbaFacadeException,   CFMultiUserException;
   public void deleteShiftAssignmentsWithLockString(String  lockString, Collection assignmentIDs, Date startDate, Date endDate, ID  contextID,   boolean flag) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   /**
    * Returns one CFShiftAssignment for the given ID and, being a read, declares no multi-user or
    * conflict exception.
    */
   public CFShiftAssignment getShiftAssignmentByID(ID  assignmentID) throws RemoteException, CorbaFacadeException;
   /**
    * Takes both assignment IDs and work resource IDs together with a date range and a flag, and
    * declares only RemoteException and CorbaFacadeException.
    */
   public void unlockShiftAssignmentsByIDs(Collection assignmentIDs, Collection workResourceIDs, Date startDate, Date endDate, boolean flag) throws RemoteException,   CorbaFacadeException;
   /**
    * Event reads come in single-resource and multi-resource forms. A single resource gives one
    * CFEventCollection, a Collection of resources gives an array, and the ByType variants put an
    * int event type first.
    */
   public CFEventCollection getEventsForWorkResource(ID  workResourceID, Date startDate, Date endDate) throws RemoteException, CorbaFacadeException;
   public CFEventCollection getEventsForWorkResourceByType(int eventType, ID  workResourceID, Date startDate, Date endDate) throws RemoteException, CorbaFacadeException;
   public CFEventCollection[] getEventsForWorkResources(Collection workResourceIDs, Date startDate, Date endDate) throws RemoteException, CorbaFacadeException;
   /**
    * Takes an int event type plus a collection of work resources.
    */
   public CFEventCollection[] getEventsForWorkResourcesByType(int eventType, Collection workResourceIDs, Date startDate, Date endDate) throws RemoteException,   CorbaFacadeException;
   /**
    * Returns an array of template collections for a resource collection and date range, in the
    * same shape as getEventsForWorkResources.
    */
   public CFEventTemplateCollection[] getEventTemplatesForWorkResourceIDs(Collection workResourceIDs, Date startDate, Date endDate) throws RemoteException,   CorbaFacadeException;
   /**
    * Takes template IDs instead of resource IDs and still returns CFEventCollection arrays,
    * matching the return type of the event queries above.
    */
   public CFEventCollection[] getCalendarEventAssignmentsForCalendarEventTemplate(Collection templateIDs) throws RemoteException,   CorbaFacadeException;
   /**
    * Only a single-assignment update is declared for shifts here, with no array form and no
    * lock-string form, unlike create and delete.
    */
   public void updateShiftAssignment(CFShiftAssignment  assignment) throws RemoteException, CorbaFacadeException, CFMultiUserException,   CFBbmScheduleConflictException;
   /**
    * The publish family takes work resource IDs, a start Date and an end Date, returns nothing and
    * declares no multi-user or conflict exception.
    */
   public void publishSchedule(Collection workResourceIDs, Date startDate, Date endDate) throws RemoteException, CorbaFacadeException;
   public void updatePublishedSchedule(Collection workResourceIDs, Date startDate, Date endDate) throws RemoteException, CorbaFacadeException;
   public void unPublishSchedule(Collection workResourceIDs, Date startDate, Date endDate) throws RemoteException, CorbaFacadeException;
   public void revertToPublishedSchedule(Collection workResourceIDs, Date startDate, Date endDate) throws RemoteException, CorbaFacadeException;
   /**
    * Unlike the other publish calls it returns a raw Collection, and the bean decides what the
    * elements are.
    */
   public Collection getWorkResourcesOutOfSyncWithPublishedSchedule(Collection workResourceIDs, Date startDate, Date endDate) throws RemoteException,   CorbaFacadeException;
   /**
    * Locking and unlocking take the same int event type as getEventsForWorkResourceByType,
    * followed by resources and a date range.
    */
   public void lockEvents(int eventType, Collection workResourceIDs, Date startDate, Date endDate) throws RemoteException, CorbaFacadeException;
   public void unlockEvents(int eventType, Collection workResourceIDs, Date startDate, Date endDate) throws RemoteException, CorbaFacadeException;
   /**
    * Its CFBbmScheduleConflict array is the same type as the first argument of
    * getConflictMessagesWithLocaleStrings, so its result can be passed straight in.
    */
   public CFBbmScheduleConflict[] getConflictsForCalendarEventTemplate(CFCalendarEventTemplate  template) throws RemoteException,   CorbaFacadeException;
   /**
    * Takes the conflicts plus language locale, regional locale and time zone ID strings, and
    * returns a raw Collection.
    */
   public Collection getConflictMessagesWithLocaleStrings(CFBbmScheduleConflict[] conflicts, String  languageLocale, String  regionalLocale, String  timeZoneID) throws RemoteException,   CorbaFacadeException;
   /**
    * Returns CFLearningAssignment instances for a resource collection and date range, and that
    * type is accepted back by saveLearningOrCoachingAssignment.
    */
   public CFLearningAssignment[] getLearningAndCoachingAssignmentsForWorkResource(Collection workResourceIDs, Date startDate, Date endDate) throws RemoteException,   CorbaFacadeException;
   /**
    * Both floating-event lookups take a first collection of IDs and a collection of work resource
    * IDs, and return a raw HashMap whose key and value types are not fixed by the signature.
    */
   public HashMap getFloatingEventIDsForLesson(Collection lessonIDs, Collection workResourceIDs) throws RemoteException, CorbaFacadeException;
   public HashMap getFloatingEventIDsForCoachingSession(Collection sessionIDs, Collection workResourceIDs) throws RemoteException, CorbaFacadeException;
   /**
    * A single save call takes an assignment and a resource collection, returns nothing and
    * declares no CFMultiUserException.
    */
   public void saveLearningOrCoachingAssignment(CFLearningAssignment  assignment, Collection workResourceIDs) throws RemoteException, CorbaFacadeException;
   /**
    * The three createActivity overloads add, in turn, a media list and a CFSystemType. Java picks
    * among them by the number of arguments, and each returns the new ID.
    */
   public ID createActivity(CFActivity activity) throws RemoteException, CorbaFacadeException;
   public ID createActivity(CFActivity  activity, Collection mediaList) throws RemoteException, CorbaFacadeException;
   public ID createActivity(CFActivity  activity, Collection mediaList, CFSystemType  systemType) throws RemoteException, CorbaFacadeException;
   public ID createActivityCategory(CFActivityCategory category) throws RemoteException, CorbaFacadeException;
   /**
    * Media can be created alone, returning one ID, or as a list tied to an activity ID, returning
    * a raw Collection.
    */
   public ID createActivityMedia(CFActivityMedia media) throws RemoteException, CorbaFacadeException;
   public Collection createActivityMedia(ID  activityID, Collection mediaList) throws RemoteException, CorbaFacadeException;
   public CFActivity findActivityById(ID  activityID) throws RemoteException, CorbaFacadeException;
   /**
    * Three overloads search activities by organization: one ID with a filter, a collection with a
    * boolean flag, or a collection with both a filter and the flag.
    */
   public CFActivity[] findOrganizationActivities(ID  organizationID, CFActivityFilter  filter) throws RemoteException, CorbaFacadeException;
   public CFActivity[] findOrganizationActivities(Collection organizationIDs, boolean flag) throws RemoteException, CorbaFacadeException;
   public CFActivity[] findOrganizationActivities(Collection organizationIDs, CFActivityFilter  filter, boolean flag) throws RemoteException, CorbaFacadeException;
   /**
    * These two findActivities overloads are told apart by parameter type, a Collection of IDs
    * versus a CFActivityFilter.
    */
   public CFActivity[] findActivities(Collection activityIDs) throws RemoteException, CorbaFacadeException;
   public CFActivity[] findActivities(CFActivityFilter  filter) throws RemoteException, CorbaFacadeException;
   public CFActivityCategory findActivityCategoryById(ID  categoryID) throws RemoteException, CorbaFacadeException;
   /**
    * Category search takes a collection with filter and flag, or one organization ID with a
    * filter, in the same pattern as findOrganizationActivities.
    */
   public CFActivityCategory[] findOrganizationActivityCategories(Collection organizationIDs, CFActivityCategoryFilter  filter, boolean flag) throws RemoteException,   CorbaFacadeException;
   public CFActivityCategory[] findOrganizationActivityCategories(ID  organizationID, CFActivityCategoryFilter  filter) throws RemoteException,   CorbaFacadeException;
   public CFActivityMedia[] findMediaForActivity(ID  activityID) throws RemoteException, CorbaFacadeException;
   /**
    * Returns a raw Map for many activities where findMediaForActivity returns an array for one.
    */
   public Map findMediaForActivities(Collection activityIDs) throws RemoteException, CorbaFacadeException;
   /**
    * Activity and category updates declare CFMultiUserException, but the creates above do not.
    */
   public void updateActivity(CFActivity  activity, Collection mediaList) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   public void updateActivity(CFActivity  activity) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   public void updateActivityCategory(CFActivityCategory  category) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   /**
    * Scope and authorization calls take the whole CFUser object, and each check returns a boolean
    * together with an ID for the privilege.
    */
   public void addScope(CFUser  user, int scopeType, ID  scopeID) throws RemoteException, CorbaFacadeException;
   public boolean isAuthorized(CFUser  user, ID  privilegeID) throws RemoteException, CorbaFacadeException;
   public boolean isAuthorizedForOrg(CFUser  user, ID  privilegeID, ID  organizationID) throws RemoteException, CorbaFacadeException;
   public boolean isAuthorizedForCampaign(CFUser  user, ID  privilegeID, ID  campaignID) throws RemoteException, CorbaFacadeException;
   /**
    * Adds an int field type and an object ID to the user and privilege arguments of isAuthorized.
    */
   public boolean isAuthorizedForSecureField(CFUser  user, int fieldType, ID  privilegeID, ID  objectID) throws RemoteException, CorbaFacadeException;
   public CFUser getUserByName(String  userName) throws RemoteException, CorbaFacadeException;
   /**
    * The CFUser returned by getUserByName has the type this update accepts, and the update
    * declares CFMultiUserException.
    */
   public void updateUser(CFUser  user) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   /**
    * generateToken returns a String, and validateToken takes the same user name plus a token
    * String and returns a boolean.
    */
   public String generateToken(String  userName) throws RemoteException, CorbaFacadeException;
   public boolean validateToken(String  userName, String  token) throws RemoteException, CorbaFacadeException;
   /**
    * Takes two Strings and returns a String, and declares CorbaFacadeException like the calls
    * around it.
    */
   public String getSeal(String  data, String  key) throws RemoteException, CorbaFacadeException;
   /**
    * The next three system reads take no arguments and return, in order, licensed items, a version
    * String and a CFDBConfiguration.
    */
   public CFLicensedItem[] getValidLicensedItems() throws RemoteException, CorbaFacadeException;
   public String getSuiteVersion() throws RemoteException, CorbaFacadeException;
   public CFDBConfiguration getDbConfiguration() throws RemoteException, CorbaFacadeException;
   /**
    * Organization creation returns an ID, while the two make-inherited calls take only an
    * organization ID and return nothing.
    */
   public ID createOrganization(CFOrganization organization) throws RemoteException, CorbaFacadeException;
   public void makeSubOrganizationAdvancedOptionInherited(ID  organizationID) throws RemoteException, CorbaFacadeException;
   public void makeSubOrganizationHOOInherited(ID  organizationID) throws RemoteException, CorbaFacadeException;
   /**
    * Hours of operation are created and updated as separate CFOrganizationHOO objects, apart from
    * the CFOrganization record.
    */
   public void createOrganizationHOO(CFOrganizationHOO hoursOfOperation) throws RemoteException, CorbaFacadeException;
   public void deleteOrganizations(Collection organizationIDs) throws RemoteException, CorbaFacadeException;
   public CFOrganization getOrganizationByID(ID  organizationID) throws RemoteException, CorbaFacadeException;
   public CFOrganizationHOO getOrganizationHOOByOrgID(ID  organizationID) throws RemoteException, CorbaFacadeException;
   public CFOrganization[] getOrganizationsByIDs(Collection organizationIDs) throws RemoteException, CorbaFacadeException;
   /**
    * Both children and parents lookups take a collection of organization IDs and return a raw
    * Collection.
    */
   public Collection getOrganizationsChildrenByIDs(Collection organizationIDs) throws RemoteException, CorbaFacadeException;
   public Collection getOrganizationsParentsByIDs(Collection organizationIDs) throws RemoteException, CorbaFacadeException;
   /**
    * Organization and hours-of-operation updates declare CFMultiUserException, while creation and
    * deletion here do not.
    */
   public void updateOrganization(CFOrganization  organization) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   public void updateOrganizationHOO(CFOrganizationHOO hoursOfOperation) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   /**
    * Employee creation can throw BbmCreateDuplicateKeyException, and both update forms can throw
    * BbmUpdateDuplicateKeyException, so key clashes reach the caller as checked exceptions of
    * their own.
    */
   public ID createEmployee(CFEmployee employee) throws RemoteException, CorbaFacadeException, BbmCreateDuplicateKeyException;
   /**
    * All three employee reads take a Date and a long flags value after the organization or
    * employee IDs, and return an array.
    */
   public CFEmployee[] getEmployees(ID  organizationID, Date date, long flags) throws RemoteException, CorbaFacadeException;
   public CFEmployee[] getEmployees(Collection organizationIDs, Date date, long flags) throws RemoteException, CorbaFacadeException;
   public CFEmployee[] getEmployeesFromIDs(Collection employeeIDs, Date date, long flags) throws RemoteException, CorbaFacadeException;
   public void updateEmployee(CFEmployee  employee) throws RemoteException, CorbaFacadeException, CFMultiUserException, BbmUpdateDuplicateKeyException;
   public void updateEmployees(CFEmployee[] employees) throws RemoteException, CorbaFacadeException, CFMultiUserException, BbmUpdateDuplicateKeyException;
   /**
    * Termination takes an employee ID, a Date and a reason String, and declares neither multi-user
    * nor duplicate-key exceptions.
    */
   public void terminateEmployee(ID  employeeID, Date terminationDate, String  reason) throws RemoteException, CorbaFacadeException;
   /**
    * These lookups take a collection of organization IDs. Two return person-name pairs and one
    * returns ID-string pairs.
    */
   public CFIDPersonNamePair[] getSupervisorIDNamesByOrgIDs(Collection organizationIDs) throws RemoteException, CorbaFacadeException;
   public CFIDPersonNamePair[] getTeamLeadIDNamesByOrgIDs(Collection organizationIDs) throws RemoteException, CorbaFacadeException;
   public CFIDStringPair[] getJobTitleIDNamePairsByOrgIDs(Collection organizationIDs) throws RemoteException, CorbaFacadeException;
   /**
    * Phantoms are created singly for an ID or in an array for a raw Collection, and can be deleted
    * by a list of IDs, by employee template ID or by scheduling period ID.
    */
   public ID createPhantom(CFPhantom phantom) throws RemoteException, CorbaFacadeException;
   public Collection createPhantoms(CFPhantom[] phantoms) throws RemoteException, CorbaFacadeException;
   public void deletePhantoms(Collection phantomIDs) throws RemoteException, CorbaFacadeException;
   public void deletePhantomsByEmployeeTemplateID(ID  employeeTemplateID) throws RemoteException, CorbaFacadeException;
   public void deletePhantomsBySchedulingPeriod(ID  schedulingPeriodID) throws RemoteException, CorbaFacadeException;
   public CFPhantom getPhantomByID(ID  phantomID) throws RemoteException, CorbaFacadeException;
   public CFPhantom[] getPhantoms(ID  schedulingPeriodID) throws RemoteException, CorbaFacadeException;
   public CFPhantom[] getPhantomsByIDs(Collection phantomIDs) throws RemoteException, CorbaFacadeException;
   /**
    * Returns a raw HashMap keyed in a way the signature does not state, for the given phantom IDs.
    */
   public HashMap getPhantomEmployeeNamesByIDs(Collection phantomIDs) throws RemoteException, CorbaFacadeException;
   /**
    * Phantom updates, single or array, are the only phantom calls that declare
    * CFMultiUserException.
    */
   public void updatePhantom(CFPhantom  phantom) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   public void updatePhantoms(CFPhantom[] phantoms) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   /**
    * Takes object, parent and user IDs, a short audit type and a date range, and returns nothing.
    */
   public void createTimeSeriesAudit(ID  objectID, ID  parentID, ID  userID, short auditType, Date startDate, Date endDate) throws RemoteException,   CorbaFacadeException;
   /**
    * Declares only RemoteException, like the two version getters at the top.
    */
   public Date getCurrentTime() throws RemoteException;
   /**
    * Skill, time-bank and work-pattern assignments follow one pattern. Create returns an ID and
    * can throw BbmCreateDuplicateKeyException, update can throw CFMultiUserException, and the read
    * returns a history array for employee IDs over a date range.
    */
   public ID createSkillAssignment(CFEmployeeSkill skillAssignment) throws RemoteException, CorbaFacadeException, BbmCreateDuplicateKeyException;
   public void updateSkillAssignment(CFEmployeeSkill skillAssignment) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   public CFEmployeeSkillHistory[] getSkillAssignments(Collection employeeIDs, Date startDate, Date endDate) throws RemoteException, CorbaFacadeException;
   public ID createTimeBankAssignment(CFEmployeeTimeBank timeBankAssignment) throws RemoteException, CorbaFacadeException, BbmCreateDuplicateKeyException;
   public void updateTimeBankAssignment(CFEmployeeTimeBank timeBankAssignment) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   public CFEmployeeTimeBankHistory[] getTimeBankAssignments(Collection employeeIDs, Date startDate, Date endDate) throws RemoteException, CorbaFacadeException;
   public ID createWorkPatternAssignment(CFEmployeeWorkPattern workPatternAssignment) throws RemoteException, CorbaFacadeException, BbmCreateDuplicateKeyException;
   public void updateWorkPatternAssignment(CFEmployeeWorkPattern workPatternAssignment) throws RemoteException, CorbaFacadeException, CFMultiUserException;
   public CFEmployeeWorkPatternHistory[] getWorkPatternAssignments(Collection employeeIDs, Date startDate, Date endDate) throws RemoteException, CorbaFacadeException;
   /**
    * Both policy checks return a short code rather than a boolean or an exception.
    */
   public short validateAccountPolicy(ID  userID) throws RemoteException, CorbaFacadeException;
   public short validatePasswordPolicy(ID  userID, String  password) throws RemoteException, CorbaFacadeException;
   /**
    * A login failure returns a boolean, while the success and logout notifications return nothing.
    */
   public boolean notifyLoginFailure(String  userName) throws RemoteException, CorbaFacadeException;
   public void notifyLoginSuccess(String  userName) throws RemoteException, CorbaFacadeException;
   public void notifyLogout(String  userName) throws RemoteException, CorbaFacadeException;
   public void updateTOHoursPerDayForOrgAfterLastPublishedDate(ID organizationID) throws CorbaFacadeException, RemoteException;
   /**
    * Looks up a configuration value by a String key and returns a String.
    */
   public String getBPConfigValue(String key) throws RemoteException, CorbaFacadeException;
   /**
    * Adds a changedSince Date to the usual resource and date-range arguments.
    */
   public Collection getScheduleChangedWorkResource(Collection workResourceIDs, Date startDate, Date endDate, Date changedSince) throws RemoteException,   CorbaFacadeException;
   /**
    * Time-bank CRUD on CFTimeBank, where only the update declares CFMultiUserException, and the
    * organization reads take one ID or a collection with a boolean flag.
    */
   public CFTimeBank[] getAllTimeBanks() throws CorbaFacadeException, RemoteException;
   public CFTimeBank getTimeBank(ID  timeBankID) throws CorbaFacadeException, RemoteException;
   public ID createTimeBank(CFTimeBank  timeBank) throws CorbaFacadeException, RemoteException;
   public void updateTimeBank(CFTimeBank  timeBank) throws CorbaFacadeException, CFMultiUserException, RemoteException;
   public void deleteTimeBank(ID  timeBankID) throws CorbaFacadeException, RemoteException;
   public CFTimeBank[] getTimeBanksForOrganization(ID  organizationID) throws CorbaFacadeException, RemoteException;
   public CFTimeBank[] getTimeBanksForOrganizations(Collection organizationIDs, boolean flag) throws CorbaFacadeException, RemoteException;
   /**
    * Adjustments are read as collections per employee set and date range, created one at a time
    * for an ID, and deleted by employee ID and date range.
    */
   public CFEmployeeTimeBankAdjustCollection[] getTimeBankAdjustments(Collection employeeIDs, Date startDate, Date endDate) throws CorbaFacadeException, RemoteException;
   public ID createTimeBankAdjustments(CFEmployeeTimeBankAdjust  adjustment) throws CorbaFacadeException, RemoteException;
   public void deleteTimeBankAdjustments(ID  employeeID, Date startDate, Date endDate) throws CorbaFacadeException, RemoteException;
   /**
    * Takes an employee ID, an organization ID and a date range, and returns nothing.
    */
   public void fixTimeBankAssignmentsForOrgChange(ID  employeeID, ID  organizationID, Date startDate, Date endDate) throws CorbaFacadeException, RemoteException;
   public CFUDFDefinition[] getUserDefinedFieldDefinitions(Collection definitionIDs) throws CorbaFacadeException, RemoteException;
   /**
    * Takes an action String, an object ID and a raw HashMap of details.
    */
   public void createSchedulerAuditEntry(String  action, ID  objectID, HashMap details) throws CorbaFacadeException, RemoteException;
   /**
    * Besides the usual exceptions, both age-bucket reads declare CoreEJBCreateException,
    * CoreFinderException and the checked reflection exceptions ClassNotFoundException,
    * InstantiationException and IllegalAccessException, so every caller must catch or rethrow
    * them.
    */
   public CFLsgAgeBucket[] getAgeBucketsForSPQueue(ID  queueID) throws RemoteException, CorbaFacadeException, CoreEJBCreateException,   CoreFinderException, ClassNotFoundException, InstantiationException, IllegalAccessException;
   public CFLSGAgeBucketHashMap[] getAgeBucketsForSPQueuesInSP(ID  schedulingPeriodID) throws RemoteException, CorbaFacadeException, CoreEJBCreateException,   CoreFinderException, ClassNotFoundException, InstantiationException, IllegalAccessException;
   /**
    * The only facade call that declares no CorbaFacadeException. Its failures arrive as
    * BbmCreateException or RemoteException.
    */
   public void linkWorkResourcesToSchedulingPeriod(ID  schedulingPeriodID, Collection workResourceIDs) throws BbmCreateException, RemoteException;
}
