package com.obritix.ejb.bpx.balance.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.config.model.ConfigDAO;
import com.obritix.ejb.bpx.balance.model.BalanceUserRecording;
import com.obritix.ejb.bpx.balance.model.Interaction;

import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Reads and writes what the quality monitoring (recording) integration keeps for the adherence
 * screens.
 *
 * Tables (assumed): BALANCEUSERRECORDING (EMPLOYEEID, USERID), one row for each employee a user
 * has a recording running of; INTERACTION (EMPLOYEEID, STARTTIME, ENDTIME, ISRECORDED, CALLID,
 * CONTACTNAME, BALANCEAGENTID, MEDIA, RECORDEDBYWFM, PRIMARYRECORDING, ISREVIEWED, DATASOURCEID,
 * DIRECTION, INTERACTIONID, BALANCESERVERNAME), the contacts of the employees as the recording
 * system reports them. The URLs of the recording system's pages are the configuration values
 * (BPCONFIG) PLAYBACK_URL_KEY and LIVE_MONITOR_URL_KEY, java.text.MessageFormat patterns.
 */
public class BalanceDAO
{
	/**
	 * The URL of the playback of an interaction: {0} its interaction ID, {1} its call ID, {2} the
	 * recording server's name.
	 */
	public static final String PLAYBACK_URL_KEY = "system/integration/qm/playbackURL";

	/**
	 * The URL of the live monitoring of an employee: {0} the employee's ID.
	 */
	public static final String LIVE_MONITOR_URL_KEY = "system/integration/qm/liveMonitorURL";

	static final String RECORDING_TABLE = "BALANCEUSERRECORDING";
	static final String INTERACTION_TABLE = "INTERACTION";

	private Jdmo m_dmo;

	public BalanceDAO(Jdmo dmo)
	{
		m_dmo = dmo;
	}

	/**
	 * @return the Interactions of the employee that overlap start to end, by start time
	 */
	public Collection<Interaction> getInteractionsForEmployee(ID employeeID, Date start, Date end) throws JdmoException
	{
		// An interaction overlaps when it starts before end and ends after start, so one ending
		// exactly at start, or starting exactly at end, is left out.
		JdmoQuery query = m_dmo.createQuery("SELECT STARTTIME, ENDTIME, ISRECORDED, CALLID, CONTACTNAME, BALANCEAGENTID, MEDIA, "
			+ "RECORDEDBYWFM, PRIMARYRECORDING, ISREVIEWED, DATASOURCEID, DIRECTION, INTERACTIONID, BALANCESERVERNAME FROM "
			+ INTERACTION_TABLE + " WHERE EMPLOYEEID = ? AND STARTTIME < ? AND ENDTIME > ? ORDER BY STARTTIME", JdmoQuery.TYPE_PREPARED);
		query.setParID(1, employeeID);
		// Parameter 2 is the end and 3 the start, matching the order of the WHERE clause.
		query.setParTimestamp(2, TimeZoneUtil.toTimestamp(end));
		query.setParTimestamp(3, TimeZoneUtil.toTimestamp(start));
		Collection<Interaction> interactions = new ArrayList<Interaction>();
		JdmoRowset rs = m_dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		try
		{
			while (rs.next())
			{
				// Column numbers follow the SELECT list; adding or moving a column means
				// renumbering here.
				Interaction interaction = new Interaction(TimeZoneUtil.toDate(rs.getTimestamp(1)), TimeZoneUtil.toDate(rs.getTimestamp(2)),
					rs.getBoolean(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), rs.getBoolean(8),
					rs.getBoolean(9), rs.getBoolean(10), rs.getID(11), rs.getString(12), rs.getString(13), rs.getString(14));
				// EMPLOYEEID is not selected, so it is set from the argument.
				interaction.setEmpID(employeeID);
				interactions.add(interaction);
			}
		}
		finally
		{
			// Closed in finally, so the rowset is released even when building an Interaction
			// throws.
			rs.close();
		}
		return interactions;
	}

	/**
	 * Records that the user has a recording of the employee running; a recording already running
	 * stays as it is.
	 */
	public void startRecording(ID employeeID, ID userID) throws JdmoException
	{
		// Counting first keeps a second start from adding another row for the same employee and
		// user.
		JdmoQuery query = m_dmo.createQuery("SELECT COUNT(*) FROM " + RECORDING_TABLE + " WHERE EMPLOYEEID = ? AND USERID = ?",
			JdmoQuery.TYPE_PREPARED);
		query.setParID(1, employeeID);
		query.setParID(2, userID);
		JdmoRowset rs = m_dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		boolean bRunning;
		try
		{
			// An empty result counts as not running.
			bRunning = rs.next() && rs.getInt(1) > 0;
		}
		finally
		{
			rs.close();
		}
		if (!bRunning)
		{
			m_dmo.executePCommand("INSERT INTO " + RECORDING_TABLE + " (EMPLOYEEID, USERID) VALUES (?, ?)", new Object[] { employeeID, userID });
		}
	}

	public void stopRecording(ID employeeID, ID userID) throws JdmoException
	{
		// Stopping a recording that is not running deletes no rows and is not an error.
		m_dmo.executePCommand("DELETE FROM " + RECORDING_TABLE + " WHERE EMPLOYEEID = ? AND USERID = ?", new Object[] { employeeID, userID });
	}

	/**
	 * @return the BalanceUserRecordings the user has running
	 */
	public Collection<BalanceUserRecording> getBalanceUserRecording(ID userID) throws JdmoException
	{
		JdmoQuery query = m_dmo.createQuery("SELECT EMPLOYEEID FROM " + RECORDING_TABLE + " WHERE USERID = ?", JdmoQuery.TYPE_PREPARED);
		query.setParID(1, userID);
		Collection<BalanceUserRecording> recordings = new ArrayList<BalanceUserRecording>();
		JdmoRowset rs = m_dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		try
		{
			while (rs.next())
			{
				// The user ID comes from the argument, as only EMPLOYEEID is selected.
				recordings.add(new BalanceUserRecording(rs.getID(1), userID));
			}
		}
		finally
		{
			rs.close();
		}
		return recordings;
	}

	/**
	 * @return the URL of the playback of the interaction; null when PLAYBACK_URL_KEY is not set
	 */
	public String getPlaybackURL(Interaction interaction) throws JdmoException
	{
		return format(PLAYBACK_URL_KEY,
			new Object[] { text(interaction.getInteractionId()), text(interaction.getCallID()), text(interaction.getBalanceServerName()) });
	}

	/**
	 * @return the URL of the live monitoring of the employee; null when LIVE_MONITOR_URL_KEY is not
	 *         set
	 */
	public String getLiveMonitorURL(ID employeeID) throws JdmoException
	{
		return format(LIVE_MONITOR_URL_KEY, new Object[] { text(employeeID) });
	}

	private String format(String strKey, Object[] args) throws JdmoException
	{
		String strPattern = new ConfigDAO(m_dmo).GetValue(strKey);
		// A blank or missing pattern gives null rather than an exception.
		if (strPattern == null || strPattern.trim().length() == 0)
		{
			return null;
		}
		// MessageFormat treats single quotes as quoting, so a literal quote in the pattern must be
		// written twice. Example: the pattern play?i={0}&c={1} with A1 and C7 gives
		// play?i=A1&c=C7.
		return MessageFormat.format(strPattern.trim(), args);
	}

	/**
	 * The value as the text put into a URL; null as "".
	 */
	private static String text(Object value)
	{
		// Handing MessageFormat strings means it inserts them as they are, with no number or date
		// formatting; a null would otherwise appear as "null".
		return value == null ? "" : value.toString();
	}
}
