/*
 * Carries one time-off notification as a serializable JMS object message: a numeric type from 0 to
 * 21, plus optional organization, date range, employee IDs, activity, pool ID and payload object.
 * The constructors fix the type and build a unique ID, and callers fill the other fields through
 * setters. sendMessage first calls lockRecords, which takes database row locks on organization or
 * employee rows depending on the type, and then posts the message to the TO notification queue.
 * Two static type lists let receivers ask whether a message needs a waitlist scan, an
 * hours-per-day update, or both, since types 2 and 5 are in both lists.
 */
package com.obritix.ejb.bbm.timeoffcalculator;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.util.CollectionUtil;
import com.obritix.common.util.JMSMessageBase;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.calbeno.ejb.wfm.ITimeOffNotifyMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;

public class TONotifyMessage extends JMSMessageBase implements ITimeOffNotifyMessage {

	private static final long serialVersionUID = 1L;

	public static final int TO_NOTIFY_REF_SCHEDULE_CHANGE = 21;

	/**
	 * Names of the notification types, indexed by notification type
	 */
	private static final String[] MSG_TYPES = new String[22];

	/**
	 * Types that need a waitlist scan. isMessageForWaitlistScan searches this list linearly, so
	 * the order of entries does not matter.
	 */
	private static int[] waitistNotification;

	/**
	 * Types that need time-off hours per day recalculated. This list also gates lockRecords, so
	 * any type added here needs a matching case in that switch, or lockRecords throws.
	 */
	private static int[] tohoursPerDayNotification;

	/**
	 * Stays -1 until a constructor or setter assigns it. toString and isEnableTraceDebugData index
	 * MSG_TYPES with it, so by then it must be in 0..21.
	 */
	private int notificationType = -1;
	private ID orgId;
	private Date startDate;
	private Date endDate;
	private Collection<ID> empIdsCol;
	private ID activityId;

	private Object object;
	private ID pTOPoolID;
	private String msgCreator = null;
	private Date creationDate;
	private String uniqID;
	private boolean isSynchronous = false;
	private boolean retryDelivery = true;
	/**
	 * Shared by all instances so that the static Random is reached by one thread at a time while
	 * IDs are built.
	 */
	private static Object lock = new Object();
	static {
		// map each notification type to its corresponding string
		MSG_TYPES[0] = "TO_NOTIFY_GENERIC_WAITLIST_MSG";
		MSG_TYPES[1] = "TO_NOTIFY_ORG_HOO_CHANGE";
		MSG_TYPES[2] = "TO_NOTIFY_EMP_ORG_CHANGE";
		MSG_TYPES[3] = "TO_NOTIFY_EMP_UNAVAIL_CHANGE";
		MSG_TYPES[4] = "TO_NOTIFY_HOLIDAY_CHANGE";
		MSG_TYPES[5] = "TO_NOTIFY_SCHED_PUBLISH";
		MSG_TYPES[6] = "TO_NOTIFY_SCHED_UNPUBLISH";
		MSG_TYPES[7] = "TO_NOTIFY_EMP_TO_DEF_HOURS_CHANGE";
		MSG_TYPES[8] = "TO_NOTIFY_TOPOOL_ALLOCATED_HRS_CHANGE";
		MSG_TYPES[9] = "TO_NOTIFY_AUTO_PROCESS_RULE_CHANGE";
		MSG_TYPES[10] = "TO_NOTIFY_VALIDATION_RULE_CHANGE";
		MSG_TYPES[11] = "TO_NOTIFY_FILING_RULE_CHANGE";
		MSG_TYPES[12] = "TO_NOTIFY_WAITLIST_SETTING_CHANGE";
		MSG_TYPES[13] = "TO_NOTIFY_TOREQUEST_UPDATE";
		MSG_TYPES[14] = "TO_NOTIFY_APPROVED_TOREQUEST_WITHDRAW";
		MSG_TYPES[15] = "TO_NOTIFY_SCHED_PUBLISH_BATCH_COMPLETE";
		MSG_TYPES[16] = "TO_NOTIFY_SCHED_PUBLISH_BATCH_PART";
		MSG_TYPES[17] = "TO_NOTIFY_SCHED_PUBLISH_TO_ONLY";
		MSG_TYPES[18] = "TO_NOTIFY_EMP_TOPOOL_CHANGE";
		MSG_TYPES[19] = "TO_NOTIFY_ORG_BLACKOUTDAY_CHANGE";
		MSG_TYPES[20] = "TO_NOTIFY_TOPOOL_FULL_SCAN";
		MSG_TYPES[TO_NOTIFY_REF_SCHEDULE_CHANGE] = "TO_NOTIFY_REF_SCHEDULE_CHANGE";

		waitistNotification = new int[] {
				2, // TO_NOTIFY_EMP_ORG_CHANGE
				15, // TO_NOTIFY_SCHED_PUBLISH_BATCH_COMPLETE
				5, // TO_NOTIFY_SCHED_PUBLISH
				8, // TO_NOTIFY_TOPOOL_ALLOCATED_HRS_CHANGE
				9, // TO_NOTIFY_AUTO_PROCESS_RULE_CHANGE
				10, // TO_NOTIFY_VALIDATION_RULE_CHANGE
				11, // TO_NOTIFY_FILING_RULE_CHANGE
				12, // TO_NOTIFY_WAITLIST_SETTING_CHANGE
				14, // TO_NOTIFY_APPROVED_TOREQUEST_WITHDRAW
				17, // TO_NOTIFY_SCHED_PUBLISH_TO_ONLY
				18, // TO_NOTIFY_EMP_TOPOOL_CHANGE
				19, // TO_NOTIFY_ORG_BLACKOUTDAY_CHANGE
				20 }; // TO_NOTIFY_TOPOOL_FULL_SCAN

		tohoursPerDayNotification = new int[] {
				16, // TO_NOTIFY_SCHED_PUBLISH_BATCH_PART
				1, // TO_NOTIFY_ORG_HOO_CHANGE
				2, // TO_NOTIFY_EMP_ORG_CHANGE
				3, // TO_NOTIFY_EMP_UNAVAIL_CHANGE
				4, // TO_NOTIFY_HOLIDAY_CHANGE
				5, // TO_NOTIFY_SCHED_PUBLISH
				6, // TO_NOTIFY_SCHED_UNPUBLISH
				7, // TO_NOTIFY_EMP_TO_DEF_HOURS_CHANGE
				13, // TO_NOTIFY_TOREQUEST_UPDATE
				TO_NOTIFY_REF_SCHEDULE_CHANGE
		};
	}

	public TONotifyMessage(int notifyType) {
		notificationType = notifyType;
		synchronized (lock) {
			// The ID joins the type, a random long and the creating thread's name; for example,
			// type 5 gives "5-<random>-<thread name>".
			uniqID=notificationType + "-" + random.nextLong() + "-" + Thread.currentThread().getName();
		}
	}

	/**
	 * Used to create per organization message
	 */
	public TONotifyMessage(ID orgId, Date st, Date end, int notifyType) {
		this(notifyType);
		this.orgId = orgId;
		this.startDate = st;
		this.endDate = end;
	}

	/**
	 * Used to create per employee message
	 */
	public TONotifyMessage(Collection<ID> empIdsCol, Date st, Date end, int notifyType) {
		this(notifyType);
		this.empIdsCol = empIdsCol;
		this.startDate = st;
		this.endDate = end;
	}

	/**
	 * Used to create activity specific message
	 */
	public TONotifyMessage(Collection<ID> empIdsCol, ID activityId, int notifyType) {
		this(notifyType);
		this.empIdsCol = empIdsCol;
		this.activityId = activityId;
	}

	public ID getTOPoolId() {
		return pTOPoolID;
	}

	public void setTOPoolId(ID pToPoolId) {
		pTOPoolID = pToPoolId;
	}

	public String getMsgCreator() {
		return msgCreator;
	}

	public void setMsgCreator(String msgCreator) {
		this.msgCreator = msgCreator;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public boolean isRetryDelivery() {
		return retryDelivery;
	}

	public void setRetryDelivery(boolean retryDelivery) {
		this.retryDelivery = retryDelivery;
	}

	public String getUniqID() {
		return uniqID;
	}

	public void setUniqID(String uniqID) {
		this.uniqID = uniqID;
	}

	public boolean isSynchronous() {
		return isSynchronous;
	}

	public void setIsSynchronous(boolean isSynchronous) {
		this.isSynchronous = isSynchronous;
	}

	@Override
	public String toString() {
		return "TONotifyMessage [\n uniqID\t=" + uniqID
				+ "\n msg creator\t=" + msgCreator
				+ "\n creationDate\t=" + creationDate
				+ "\n notifyType\t=" + notificationType + ", " + MSG_TYPES[notificationType]
				+ "\n isSynchronous\t=" + isSynchronous
				+ "\n pTOPoolID\t=" + pTOPoolID
				+ "\n orgId\t=" + orgId
				+ "\n startDate\t=" + startDate
				+ "\n endDate\t=" + endDate
				+ "\n empIdsCol\t=" + CollectionUtil.dumpCollection(empIdsCol, ",")
				+ "\n activityId\t=" + activityId
				+ "\n isRetryDelivery\t=" + retryDelivery
				+ "\n object\t=" + object
				+ "]";
	}

	public ID getActivityId() {
		return activityId;
	}

	public ID getEmployeeId() {
		if (empIdsCol != null && !empIdsCol.isEmpty()) {
			// Returns only the first element the collection's iterator yields, or null when there
			// are no IDs.
			return empIdsCol.iterator().next();
		}
		return null;
	}

	public void setEmployeeId(ID empID) {
		// Creates the list on first use. Later calls append rather than replace, so repeated calls
		// build up a list, duplicates included.
		if (empIdsCol == null) {
			empIdsCol = new ArrayList<>();
		}
		empIdsCol.add(empID);
	}

	public void setActivityId(ID activityId) {
		this.activityId = activityId;
	}

	public int getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(int notificationType) {
		this.notificationType = notificationType;
	}

	public boolean isMessageForWaitlistScan() {
		// For example, type 2 returns true here, while type 16 returns false.
		for (int i = 0; i < waitistNotification.length; i++) {
			if (notificationType == waitistNotification[i]) {
				return true;
			}
		}
		return false;
	}

	public boolean isMessageForTOHoursPerDayUpdate() {
		for (int i = 0; i < tohoursPerDayNotification.length; i++) {
			if (notificationType == tohoursPerDayNotification[i]) {
				return true;
			}
		}
		return false;
	}

	public ID getOrgId() {
		return orgId;
	}

	public void setOrgId(ID orgId) {
		this.orgId = orgId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date date) {
		startDate = date;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date date) {
		endDate = date;
	}

	public Collection<ID> getEmployeeIDs() {
		return empIdsCol;
	}

	public void setEmployeeIDs(Collection<ID> employeeIDs) {
		empIdsCol = employeeIDs;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
	/**
	 * Locks the affected records and sends this message to the TO notification queue.
	 *
	 * @throws BbmUpdateException
	 */
	public void sendMessage() throws BbmUpdateException {
		try {
			// Locking runs before any JMS setup, so a lock failure stops the send. Any exception
			// from either step comes back wrapped in BbmUpdateException.
			lockRecords();
			Context ctx = new InitialContext();
			QueueConnectionFactory queueConnectionFactory =
					(QueueConnectionFactory) ctx.lookup("com.obritix.jms.queueconnectionfactory.rm");
			QueueConnection queueConnection = queueConnectionFactory.createQueueConnection();
			// The session is not transacted and uses auto-acknowledge, so the send takes effect
			// without a commit.
			QueueSession queueSession = queueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			Queue queue = (Queue) ctx.lookup("com.obritix.jms.TONotificationQueue");
			QueueSender queueSender = queueSession.createSender(queue);
			// Start the connection
			queueConnection.start();
			// Send the message
			ObjectMessage objectMessage = queueSession.createObjectMessage();
			// The creator and time are stamped before setObject, because a JMS ObjectMessage
			// serializes the object at that call and later changes would not travel.
			setCreationDate(new Date());
			setMsgCreator(Thread.currentThread().getName());
			objectMessage.setObject(this);
			queueSender.send(objectMessage);
			queueSender.close();
			queueSession.close();
			queueConnection.close();
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		}
	}

	private int lockEmployeeIfNeeded() throws Exception {
		if (isLockingEnabled()) {
			// Locks the rows before the count is computed; when locking is disabled, the count is
			// still returned.
			lockEmployees(empIdsCol);
		}
		// With three IDs this returns 3. A null collection, an empty one, or one whose first
		// element is null returns 0.
		return (empIdsCol == null || empIdsCol.isEmpty() || empIdsCol.iterator().next() == null) ? 0 : empIdsCol.size();
	}

	private int lockOrganizationIfNeeded() throws Exception {
		if (isLockingEnabled()) {
			lockOrganizations(Collections.singleton(orgId));
		}
		// Returns 1 when an organization is set, otherwise 0, whether or not a lock was taken.
		return orgId != null ? 1 : 0;
	}

	/**
	 * @return number of employee (or organization) records to lock, or -1 if the message type needs no lock
	 * @throws BbmUpdateException
	 */
	public int lockRecords() throws BbmUpdateException {
		try {
			// Types outside the hours-per-day list, such as 20, take no lock and return -1.
			if (!isMessageForTOHoursPerDayUpdate())
				return -1;
			// Organization-wide types lock the organization row, and employee-scoped types lock
			// the rows of the employees named in empIdsCol.
			switch (notificationType) {
				case 1: // TO_NOTIFY_ORG_HOO_CHANGE
				case 4: // TO_NOTIFY_HOLIDAY_CHANGE
					return lockOrganizationIfNeeded(); //lock organization

				case 2: // TO_NOTIFY_EMP_ORG_CHANGE
				case 3: // TO_NOTIFY_EMP_UNAVAIL_CHANGE
				case 7: // TO_NOTIFY_EMP_TO_DEF_HOURS_CHANGE
				case 13: // TO_NOTIFY_TOREQUEST_UPDATE
				case 15: // TO_NOTIFY_SCHED_PUBLISH_BATCH_COMPLETE
				case 16: // TO_NOTIFY_SCHED_PUBLISH_BATCH_PART
				case 5: // TO_NOTIFY_SCHED_PUBLISH
				case 6: // TO_NOTIFY_SCHED_UNPUBLISH
				case TONotifyMessage.TO_NOTIFY_REF_SCHEDULE_CHANGE:
					return lockEmployeeIfNeeded();

				default:
					throw new BbmUpdateException("Cannot lock EMPID or ORGID; Unknown notificationType=" + notificationType + ", "
							+ MSG_TYPES[notificationType]);
			}
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		}
	}

	public void lockEmployees(Collection<ID> empIDs) throws JdmoException {
		// The self-assignment UPDATE changes no data, but it makes the database take row locks on
		// each matched row.
		excecuteLockCommand(
				" UPDATE EMPLOYEELASTPUBDATE SET ID = ID "
				+ " WHERE ID IN ", empIDs);
	}

	public void lockOrganizations(Collection<ID> orgIDs) throws JdmoException {
		excecuteLockCommand(" UPDATE ORGANIZATION SET ID = ID "
				+ " WHERE ID IN ", orgIDs);
	}

	private void excecuteLockCommand(String lockSql, Collection<ID> ids) throws JdmoException {
		Jdmo jdmo = null;
		try {
			jdmo = new Jdmo();
			// The IN clause is built from the given IDs. The finally block calls cleanUp even when
			// the command fails.
			jdmo.executeCommand(lockSql + jdmo.createInClause(ids));
		} finally {
			if (jdmo != null) {
				jdmo.cleanUp();
			}
		}
	}

	public boolean isScheduleChangeMessage() {
		// Only the batch-part, publish and unpublish types count here. The batch-complete type
		// (15) and the publish-time-off-only type (17) do not.
		switch (notificationType) {
			case 16: // TO_NOTIFY_SCHED_PUBLISH_BATCH_PART
			case 5: // TO_NOTIFY_SCHED_PUBLISH
			case 6: // TO_NOTIFY_SCHED_UNPUBLISH
				return true;
		}
		return false;
	}

	public boolean isReferenceScheduleChangeMessage() {
		return (notificationType == TONotifyMessage.TO_NOTIFY_REF_SCHEDULE_CHANGE);
	}

	public ScheduleChangeDetails getScheduleChangeDetails() {
		// Returns null when no payload is set or when the payload is some other type.
		return (object instanceof ScheduleChangeDetails) ? (ScheduleChangeDetails) object : null;
	}

	public boolean isEnableTraceDebugData() throws Exception {
		// Example: for type 4 the key is "obritix/rm/traceDebugData/TO_NOTIFY_HOLIDAY_CHANGE".
		// Only the exact value "true" enables tracing.
		String configKey = "obritix/rm/traceDebugData/" + MSG_TYPES[getNotificationType()];
		// Looks up the key again on every call, so a change to the setting takes effect on the
		// next check.
		return "true".equals(BbmManagerFactory.getDBConfigManager().getValue(configKey));
	}

	public static String getNotifyString(int messageTypeIndex) {
		// For example, index 4 gives "HOLIDAY_CHANGE".
		return MSG_TYPES[messageTypeIndex].replaceAll("TO_NOTIFY_", "");
	}

	// ------- for sync -----
	private static Random random = new Random();
	private static Boolean lockingEnabled = null;

	static boolean isLockingEnabled() throws Exception {
		// Computed on the first call and then reused, so later changes to the setting are not seen
		// while the class stays loaded.
		if (lockingEnabled == null) {
			String configKey = "obritix/rm/ENABLE_DBLOCK_FOR_ASYNC_PROCESSING";
			// Locking stays on for any database other than MS SQL. On MS SQL it is turned off only
			// when the config value is exactly "false"; a missing or other value keeps it on.
			lockingEnabled =
					new Boolean(Jdmo.isMsSqlDB() == false ||
					!"false".equals(BbmManagerFactory.getDBConfigManager().getValue(configKey)));
		}
		return lockingEnabled;
	}
}
