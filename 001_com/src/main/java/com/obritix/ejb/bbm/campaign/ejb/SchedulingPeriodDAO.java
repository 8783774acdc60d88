/*
 * Reads and writes scheduling period rows in the SP table and its linked tables, converting
 * between the campaign-local times callers use and the GMT times stored in fromdate and todate.
 * Each SP row has two keys: the numeric sid handed to callers and the string id (DEID) used by
 * foreign-key columns such as campaignid, parentspid and SPCALLCENTER.SPID, so most methods
 * translate one to the other before building SQL. createSchedulingPeriod inserts a parent SP plus
 * one child SP per sub campaign, each with a placeholder SPQueue, and linkOrgsToSP keeps an SP's
 * SPCALLCENTER rows in step with a requested set. CloneSP runs conflict checks, then calls
 * cloneWeek once per source week, from the last week back to the first, and feeds the DEID from
 * the first call to the later ones. Many methods work on the inherited m_dmo and call its cleanUp
 * in a finally block, while several inserts and deletes use a private Jdmo that is cleaned up the
 * same way.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.BbmCloningConflict;
import com.obritix.ejb.bbm.campaign.model.BbmCloningConflictException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignFieldInfo;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.CloneSPOptions;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriodFieldInfo;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.timeseries.util.DSTConversionUtil;
import com.obritix.ejb.bbm.util.MonthlySPUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.core.base.MultiUserException;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * This class implements the functionality of Scheduling Period component
 *
 */
public class SchedulingPeriodDAO
	extends DAOEffectivity<SchedulingPeriod> {

	// Static field to the members info
	private static FieldInfo m_fieldInfo = new SchedulingPeriodFieldInfo();

	// Constructors
	public SchedulingPeriodDAO() {
		super();
	}

	/**
	 * Hands the given Jdmo to the base class; the queries in this class that use m_dmo then run on
	 * it.
	 */
	public SchedulingPeriodDAO(Jdmo dmo) {
		super(dmo);
	}

	// Template Methods
	protected FieldInfo getFieldInfo() {
		// Returns one static SchedulingPeriodFieldInfo shared by every instance;
		// getSubSPIDsFromParentSPID uses the same object to map a SID to a DEID.
		return m_fieldInfo;
	}

	/**
	 * Template hook that gives the base class an empty SchedulingPeriod to fill.
	 */
	protected SchedulingPeriod createValueObject() {
		return new SchedulingPeriod();
	}

	/* Creates a scheduling period together with its sub scheduling periods */
	public ID createSchedulingPeriod(SchedulingPeriod schedulingPeriod)
		throws BbmCreateException {
			// The inserts and DEID generation run on this private Jdmo, while the read-backs go
			// through m_dmo; the finally block cleans up both this Jdmo and the queue DAO.
			Jdmo jdmo = new Jdmo();
			ID createdID = new ID();
			JdmoRowset rsSID = null;
			JdmoRowset rsSubCamps = null;
			// SP queue DAO for create dummy queue
			SPQueueDAO SPQueuedao = new SPQueueDAO();
			try {
				// The caller supplies campaign-local start and end times, and the fromdate and
				// todate columns hold GMT, so both are converted with the parent campaign's time
				// zone before the insert.
				TimeZone zone =
					CampaignDAO.getTimeZoneByCampaignID(
						schedulingPeriod.getCampaignID());
				Date startGMTDt =
					TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(
						schedulingPeriod.getStartTimeLocal(),
						zone);
				Date endGMTDt =
					TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(
						schedulingPeriod.getEndTimeLocal(),
						zone);
				// idStr becomes the new row's id (DEID). It is reused below as the parentspid of
				// every child row and as the DEID passed when the parent's placeholder queue is
				// created. The campaign SID is mapped to its DEID because sp.campaignid stores
				// DEIDs.
				String idStr = DAOUtil.getDEID(jdmo);

				// Map campaign SID to DEID
				ID DEIDCampaignID =
					getDEIDFromSID("CAMPAIGN", schedulingPeriod.getCampaignID());
				int nSkillBased = schedulingPeriod.getSkillBased() ? 1 : 0;

				// Name and description pass through formatDBString and are inlined. The settings
				// columns get fixed literal values here, and only the phantom limits and the two
				// boolean modes come from the value object.
				String strCreate = "INSERT INTO sp "
								+ "(id, campaignid, name, description, "
								+
								"isskillbased, fromdate, todate,is24hour,weekstart,fteshifts,fteworkhours,"
								+
								"ftepaidhours,iscrossboundaries,mintimebetweenshift,ftephonehours,ftewage,minphantoms,maxphantoms,alloweditingofar,ismanualarmode,isusingallemployees)"
								+ " VALUES "
								+ "('"
								+ idStr
								+ "','"
								+ DEIDCampaignID
								+ "','"
								+ JdmoUtil.formatDBString(schedulingPeriod.getName())
								+ "','"
								+ JdmoUtil.formatDBString(schedulingPeriod.getDescription()) 
								+ "',"
								+ nSkillBased 
								+ ",'"
								+ JdmoUtil.formatDBString(startGMTDt) 
								+ "','"
								+ JdmoUtil.formatDBString(endGMTDt)
								
								+ "', 0, 1440, 5, 480, 450, 0, 0, 420, 0, "
								+ schedulingPeriod.getMinPhantoms()
								+ ", "
								+ schedulingPeriod.getMaxPhantoms()
								+ ", 0, "
								+ JdmoUtil.formatBool(schedulingPeriod.isManualFteRequirementsMode())
								+ ", "
								+ JdmoUtil.formatBool(schedulingPeriod.isUsingAllEmployees())
								+ ")";

				jdmo.executeCommand(strCreate);
				
				// Reads back the generated sid, which is the value returned to the caller; if no
				// row matches, createdID keeps the empty ID made above.
				String stmt = "SELECT sid FROM sp WHERE id ='"
					+ idStr
					+ "'";
					
				rsSID = m_dmo.createRowset(stmt);
				if (rsSID.next()) { 
					createdID = rsSID.getID(1);
				}

				ID DESubCampID = null;
				// Sub campaigns are found by parentcampaignid equal to the parent campaign's DEID.
				// Each one gets its own child SP, so a campaign with three sub campaigns produces
				// four SP rows.
				String stmtSubCamps = "SELECT id, SID FROM campaign WHERE parentcampaignid = '" +
								DEIDCampaignID +
								"'";
				rsSubCamps = m_dmo.createRowset(stmtSubCamps);
				// insert sub SPs accrdingly!!!
				while(rsSubCamps.next())
				{
					// get sub campaign DE id
					 DESubCampID = rsSubCamps.getID(1);
					 
					 // get subCampaign SID
					 ID subCampID = rsSubCamps.getID(2);
					 
					// time zone of the sub campaign
					 zone =
					 CampaignDAO.getTimeZoneByCampaignID(
						subCampID);

					 // Each child converts the same local bounds with its own sub campaign's zone,
					 // so the stored GMT instants can differ between siblings. For example, local
					 // Monday 00:00 is stored as Sunday 22:00 GMT in a GMT+2 zone but as Monday
					 // 05:00 GMT in a GMT-5 zone.
					 startGMTDt =
					 TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(
					 	schedulingPeriod.getStartTimeLocal(),
					 	zone);
					 endGMTDt =
					 TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(
					 	schedulingPeriod.getEndTimeLocal(),
					 	zone);
					
					 // The child row gets a fresh DEID and parentspid set to the parent's idStr.
					 // Its last three columns (alloweditingofar, ismanualarmode,
					 // isusingallemployees) are written as 0 regardless of the parent's values.
					 String subidStr = DAOUtil.getDEID(jdmo);
					
					 strCreate = "INSERT INTO sp "
									 + "(id, campaignid, parentspid, name, description, "
									 +
					 "isskillbased, fromdate, todate,is24hour,weekstart,fteshifts,fteworkhours,"
									 +
					 "ftepaidhours,iscrossboundaries,mintimebetweenshift,ftephonehours,ftewage,minphantoms,maxphantoms,alloweditingofar,ismanualarmode,isusingallemployees)"
									 + " VALUES " + "('"
									 + subidStr + "','" + DESubCampID + "','" + idStr + "','"
									 + JdmoUtil.formatDBString(schedulingPeriod.getName()) + "','"
									 + JdmoUtil.formatDBString(schedulingPeriod.getDescription()) + "',"
									 + nSkillBased + ",'" + JdmoUtil.formatDBString(startGMTDt) + "','"
									 + JdmoUtil.formatDBString(endGMTDt)
									 + "', 0, 1440, 5, 480, 450, 0, 0, 420, 0, " + schedulingPeriod.getMinPhantoms() 
									 + ", " + schedulingPeriod.getMaxPhantoms() 
									 + ", 0, 0, 0)";
					
				jdmo.executeCommand(strCreate);

				// get the sub SP
					JdmoRowset rsSubSID = null;
					// The child's generated sid is needed because the placeholder SPQueue refers
					// to the SP by SID, while createSPQueueDB also receives the DEID.
					String subStmt = "SELECT sid FROM sp WHERE id ='" + subidStr + "'";
					rsSubSID = m_dmo.createRowset(subStmt);
					ID createdSubID = new ID();
					// If the read-back finds no row, createdSubID stays as an empty ID and the
					// queue is still created with it.
					if(rsSubSID.next()) 
						createdSubID = rsSubSID.getID(1);
					
					try {
						rsSubSID.close();
					}
					catch (Exception ignore) {
					}
						
					// create dummy queue for sub SP as well
					SPQueue spqSubObj = new SPQueue();
					// A queue row with null queue and media IDs is the placeholder each SP gets;
					// the child's placeholder is created inside the loop, before the parent's.
					spqSubObj.setSpID(createdSubID);

					// set queue and media to null for dummy indicator
					spqSubObj.setQueueID(null);
					spqSubObj.setMediaID(null);

					// The second argument is the child's DEID, built from the string generated for
					// the insert.
					SPQueuedao.createSPQueueDB(spqSubObj, new ID(subidStr), null,null);
				}
				
				// Organisation links are written only when the value object reports its org list
				// as loaded. The parent SP id comes from the value object, and the SP is
				// identified by the new SID.
				if(schedulingPeriod.IsOrgsLoaded())
					linkOrgsToSP( schedulingPeriod.getParentSPID(), createdID, schedulingPeriod.getOrgs());
				
				// create dummy queue for SP
				SPQueue spqObj = new SPQueue();
				// The parent's placeholder queue is created last, after all child rows and any
				// organisation links exist.
				spqObj.setSpID(createdID);

				// set queue and media to null for dummy indicator
				spqObj.setQueueID(null);
				spqObj.setMediaID(null);

				SPQueuedao.createSPQueueDB(spqObj, new ID(idStr), null,null);
				
			}
			catch (JdmoException ex) {
				// All three checked failures are rethrown as BbmCreateException with the original
				// as cause.
				throw new BbmCreateException(ex);
			}
			catch (BbmObjectNotFoundException e) {
				throw new BbmCreateException(e);
			}
			catch (BbmFinderException e) {
				throw new BbmCreateException(e);
			}
			finally {
				// Close failures are swallowed so that the Jdmo and queue DAO cleanup below still
				// runs.
				try {
					rsSID.close();
				}
				catch (Exception ignore) {
				}
				
				try {
					rsSubCamps.close();
				}
				catch (Exception ignore) {
				}
				if (jdmo != null) {
					jdmo.cleanUp();
				}
				if(SPQueuedao != null)
					SPQueuedao.cleanUp();
			}

			return createdID;
		}

	// get DEID for given SID 
	protected ID getDEIDFromSID(String TableName, ID sidValue)
		throws JdmoException {
		// TableName is concatenated into the SQL, so callers pass literal table names such as "SP"
		// or "CAMPAIGN". Returns null when no row has the given sid.
		ID DEID = null;
		String stmt = "SELECT id FROM " + TableName + " WHERE sid='" + sidValue + "'";
		JdmoRowset rs = m_dmo.createRowset(stmt);
		if (rs.next()) {
			DEID = rs.getID(1);
		}
		return DEID;
	}
	
	// get SID for given DEID 
	protected ID getSIDFromDEID(String TableName, ID idValue)
		throws JdmoException {
		// Reverse of getDEIDFromSID: looks up the sid for a DEID in the named table and returns
		// null when none matches.
		ID SID = null;
		String stmt = "SELECT sid FROM " + TableName + " WHERE id='" + idValue + "'";
		JdmoRowset rs = m_dmo.createRowset(stmt);
		if (rs.next()) {
			SID = rs.getID(1);
		}
		return SID;
	}

	/**
	 * Updates effectivity.
	 * @param colObjValues A collection of value objects to update.
	 * @exception MultiUserException 
	 * @exception BbmUpdateException A general update error.
	 */
	public void updateSchedulingPeriods(Collection<SchedulingPeriod> colObjValues)
		throws MultiUserException, BbmUpdateException {
		// Each element is written with its own batch update, and its organisation links and child
		// flags are saved before the next element is processed.
		try {
			SchedulingPeriod objValue = null; // The updated object
			HashMap<String, Object> nameValues = new HashMap<String, Object>(5); // Field values
			// prevSPSID and prevSPID remember the last SID that was mapped and its DEID, so a
			// repeated entry can reuse the pair instead of querying again.
			ID prevSPID = null;
			ID prevSPSID = null;
			// Write the object to database
			Iterator<SchedulingPeriod> i = colObjValues.iterator();
			while (i.hasNext()) {
				objValue = i.next();

				// get deid for existing object
				ID idSchedulingPeriod = objValue.getID();
				ID DEIDSchedulingPeriod;
				if (idSchedulingPeriod == prevSPSID) {
					DEIDSchedulingPeriod = prevSPID;
				}
				else {
					DEIDSchedulingPeriod = getDEIDFromSID("SP", idSchedulingPeriod);
					prevSPSID = idSchedulingPeriod;
					prevSPID = DEIDSchedulingPeriod;
				}

				// Fill in name values
				nameValues.clear();
				// ID is the SP's DEID as a SQL literal, since the SP table's id column holds
				// DEIDs.
				nameValues.put(
					"ID",
					JdmoUtil.asSqlLiteral(DEIDSchedulingPeriod.toString()));
					
				if (objValue.getParentSPID() != null ) {
					nameValues.put(
						"PARENTSPID",
						JdmoUtil.formatDBString(objValue.getParentSPID().toString()));
				}
				nameValues.put(
					"DESCRIPTION",
					objValue.getDescription());
				nameValues.put(
					"ISSKILLBASED",
					JdmoUtil.formatBool(objValue.getSkillBased()));
				nameValues.put("MINPHANTOMS", objValue.getMinPhantoms());
				nameValues.put("MAXPHANTOMS", objValue.getMaxPhantoms());
					
				nameValues.put(
						"ISUSINGALLEMPLOYEES",
						JdmoUtil.formatBool(objValue.isUsingAllEmployees()));	

					nameValues.put(
						"ISMANUALARMODE",
						JdmoUtil.formatBool(objValue.isManualFteRequirementsMode()));

				// Executing the batch right after adding the row writes each element before
				// linkOrgsToSP and the child update below run.
				m_dmo.addBatchUpdate("SP", nameValues);
				m_dmo.executeBatch();

				// save orgs if needed
				if(objValue.IsOrgsLoaded())
					linkOrgsToSP(objValue.getParentSPID(),idSchedulingPeriod, objValue.getOrgs());

				// if this is Main scheduling period then update the chiled SP
				// skill based/ non skill based
				if (objValue.getParentSPID() == null) {
				
					// For a top-level SP, only isskillbased is copied to its children, matched by
					// PARENTSPID equal to the parent's DEID; no other field is propagated.
					String strUpdateChildren =
						"Update SP set ISSKILLBASED = "
							+ JdmoUtil.formatBool(objValue.getSkillBased())
							+ " WHERE PARENTSPID = "
							+ JdmoUtil.asSqlLiteral(DEIDSchedulingPeriod.toString());
					m_dmo.executeCommand(strUpdateChildren);
				}

			}
		}
		catch (JdmoException ex) {
			throw new BbmUpdateException(ex);
		}
		catch (BbmCreateException e) {
			// A failure from linkOrgsToSP keeps its bundle, message ID and parameters, so a
			// message such as INVALID_ORG_TO_SP_LINKING with the organisation name reaches the
			// caller unchanged.
			throw new BbmUpdateException(
				e.getBundleName(),
				e.getMsgID(),
				e.getParamObject());
		}
	}

	/* Deletes scheduling periods and their sub scheduling periods. */
	public void deleteSchedulingPeriods(Collection<ID> colIDs)
		throws BbmRemoveException {
		// Deletion runs on a private Jdmo that is cleaned up in the finally block.
		Jdmo jdmo = new Jdmo();
		try {
			// The WHERE text is a subquery of DEIDs: the given SIDs plus every row whose
			// PARENTSPID is one of their DEIDs. Deleting a parent SP therefore also removes its
			// sub SPs; for SIDs {10}, with SP 10 having DEID X, it selects X and every row with
			// PARENTSPID = X.
			String where = "select ID from SP where SID in " + m_dmo.createInClause(colIDs);
			where += " OR PARENTSPID in (select ID from SP where SID in " +  m_dmo.createInClause(colIDs) +")";
			DAOUtil.deleteObjects(jdmo, "SP", where);

		}
		catch (JdmoException ex) {
			throw new BbmRemoveException(ex);
		}
		finally {
			if (jdmo != null) {
				jdmo.cleanUp();
			}
		}
	}

	/* Get scheduling period values for a given campaign.
	 * @return A collection of Value Objects
	 */
	public Collection<SchedulingPeriod> getSchedulingPeriods(
		ID idCampaign,
		Date dtStart,
		Date dtEnd,
		ID idSP,
		Collection<ID> cSP)
		throws BbmFinderException {
		// Same as the fuller overload with no organisation filter, so no spcallcenter join is
		// added.
		return getSchedulingPeriods(idCampaign, null, dtStart, dtEnd, idSP, cSP);
	}
	
	public Collection<SchedulingPeriod> getSchedulingPeriods(
		ID campaignSID,
		ID idOrg,
		Date dtStart,
		Date dtEnd,
		ID idSP,
		Collection<ID> cSP)
		throws BbmFinderException {
		List<SchedulingPeriod> aSPs = new ArrayList<SchedulingPeriod>();

		JdmoRowset r = null;
		try {
			try {
				// An idSP that is not an integer is treated as a DEID and mapped to its SID before
				// it is placed in sp.sid = ...
				if (idSP != null && !idSP.isInt())
					idSP =
						DAOUtil.mapIDToSID(idSP, new SchedulingPeriodFieldInfo());

				String query =
					"SELECT "
						+ "sp.id AS deid, "
						+ "  sp.sid, "
						+ "  sp.parentspid, "
						+ "  sp.fromdate, "
						+ "  sp.todate, "
						+ "  sp.isskillbased, "
						+ "  sp.minphantoms, "
						+ "  sp.maxphantoms, "
						+ "  sp.name, "
						+ "  sp.description, "
						+ "  sp.alloweditingofar, "
						+ "  sp.ismanualarmode, "
						+ "  sp.isusingallemployees, "
						+ "  campaign.sid as csid " 
						+ "FROM sp, campaign ";
					
					// When an organisation is given, spcallcenter is added to the FROM list here,
					// and its join and filter are appended after the WHERE clause below.
					if(idOrg != null) {
						query += ",spcallcenter ";
					}
					
					// Filters are tried in this order: a single idSP, then campaignSID (optionally
					// limited to a date window), then the cSP list. The window keeps periods that
					// strictly overlap it, so a period ending exactly at dtStart is left out.
					if (idSP != null)
						query += " WHERE campaign.id = sp.campaignid AND sp.sid = " + idSP;
					else {
						if (campaignSID != null) {
							if (dtStart != null && dtEnd != null)
								query
									+= " WHERE campaign.id = sp.campaignid AND campaign.sid = "
										+ campaignSID
										+ " and fromdate < "
										+ "'" + JdmoUtil.formatDBString(dtEnd) + "'"
										+ " and todate > "
										+ "'" + JdmoUtil.formatDBString(dtStart) + "'";
							else
								query += " WHERE campaign.id = sp.campaignid AND campaign.sid = " + campaignSID;
						}
						else
							query += " WHERE campaign.id = campaignid AND sp.sid IN " + m_dmo.createInClause(cSP);
					}

					if(idOrg != null) {
						query += " AND spcallcenter.spid = sp.id AND spcallcenter.organizationid=" + idOrg;
					}
					
					query += " ORDER BY fromdate ASC";

				r = m_dmo.createRowset(query);

				while (r.next()) {
					// The time zone is looked up for each row from that row's campaign SID, so
					// periods from different campaigns each get their own local times.
					ID idCampaign1 = r.getID("CSID");
					TimeZone tz = CampaignDAO.getTimeZoneByCampaignID(idCampaign1);

					SchedulingPeriod sp =
						getSchedulingPeriodFromRowset(r, tz);
					aSPs.add(sp);
				}
			}
			catch (JdmoException e) {
				e.printStackTrace();
				throw new BbmFinderException(e);
			}
		} finally {
			// The rowset close ignores failures, and m_dmo is cleaned up after every call, whether
			// or not it succeeded.
			try {
				r.close();
			}
			catch (Exception ignore) {
			}	
			m_dmo.cleanUp();
		}

		return aSPs;
	}

	/* Get scheduling period values for a given campaign.
	 * @return A collection of Value Objects
	 */
	public Collection<SchedulingPeriod> getSchedulingPeriods(ID campaignSID)
		throws BbmFinderException {
		// One time zone is resolved for the whole campaign before the query, and it is applied to
		// every row returned.
		TimeZone tz = CampaignDAO.getTimeZoneByCampaignID(campaignSID);

		List<SchedulingPeriod> result = new ArrayList<SchedulingPeriod>();

		JdmoRowset r = null;
		try {
			try {

				// The WHERE on c.sid drops rows that have no matching campaign, so the LEFT JOIN
				// behaves like an inner join. Rows come back ordered by GMT start.
				String query =
					"SELECT "
						+ "sp.id AS deid, "
						+ "  sp.sid, "
						+ "  sp.parentspid, "
						+ "  sp.fromdate, "
						+ "  sp.todate, "
						+ "  sp.isskillbased, "
						+ "  sp.minphantoms, "
						+ "  sp.maxphantoms, "
						+ "  sp.name, "
						+ "  sp.description, "
						+ "  sp.alloweditingofar, "
						+ "  sp.ismanualarmode, "
                        + "  sp.isusingallemployees, "
                        + "  c.sid as csid "
						+ "FROM sp sp "
						+ "LEFT JOIN campaign c   "
						+ "ON c.id = sp.campaignid "
						+ "WHERE c.sid = " + campaignSID
						+ " ORDER BY fromdate ASC";

				r = m_dmo.createRowset(query);

				while (r.next()) {

					SchedulingPeriod sp = getSchedulingPeriodFromRowset(r, tz);
					result.add(sp);
				}
			}
			catch (JdmoException e) {
				e.printStackTrace();
				throw new BbmFinderException(e);
			}
		} finally {
			try {
				r.close();
			}
			catch (Exception ignore) {
			}	
			m_dmo.cleanUp();
		}

		return result;
	}	

	/* Get scheduling period values for a given campaign.
	 * eTimeFrame: 0 = before and after dtDate, 1 = after dtDate, 2 = before dtDate
	 * @return A collection of Value Objects
	 */
	public Collection<SchedulingPeriod> getSchedulingPeriods(
		ID idCampaign,
		Date dtDate,
		int nNumberToGet,
		int eTimeFrame)
		throws BbmFinderException {
		List<SchedulingPeriod> resultSchedulingPeriods = new ArrayList<SchedulingPeriod>();
		List<ID> aIDs = new ArrayList<ID>();

		JdmoRowset r = null;
		try {
			try {
				// In mode 0 the count is split between the two directions by integer division; for
				// example, 5 becomes 2 before and 2 after, so at most 4 periods are returned.
				if (eTimeFrame == 0)
					nNumberToGet = nNumberToGet / 2;

				if (eTimeFrame == 2
					|| eTimeFrame == 0) {
					// The "before" query orders by fromdate descending, so the periods nearest to
					// dtDate are taken first.
					String query =
						"SELECT "
							+ "sp.sid, "
							+ "   sp.id AS deid, "
							+ "   parentspid, "
							+ "   sp.name, "
							+ "   sp.description, "
							+ "   sp.minphantoms, "
							+ "   sp.maxphantoms, "
							+ "   fromdate, "
							+ "   todate, "
							+ "   isskillbased, "
							+ "   sp.alloweditingofar, "
							+ "   sp.ismanualarmode, "
							+ "   sp.isusingallemployees, "
							+ "   campaign.sid AS csid " 
							+ "FROM sp,campaign "
							+ "WHERE campaign.id = campaignid"
							+ " AND campaign.sid = "
							+ idCampaign
							+ "   AND fromdate <= "
							+ "'" + JdmoUtil.formatDBString(dtDate) + "'"
							+ " ORDER BY fromdate DESC";

					r = m_dmo.createRowset(query);
					int i = 0;

					// r.next() runs before i++ < nNumberToGet, so at most nNumberToGet rows are
					// kept, and none are kept when the count is 0.
					while (r.next() && i++ < nNumberToGet) {

						SchedulingPeriod sp =
							getSchedulingPeriodFromRowset(r, null);

						// The IDs are recorded so that a period starting exactly at dtDate, which
						// matches both <= and >=, is not added twice.
						aIDs.add(sp.getID());
						resultSchedulingPeriods.add(sp);
					}
					r.close();
				}

				if (eTimeFrame == 1
					|| eTimeFrame == 0) {
					// The "after" rows are appended in ascending order after the descending
					// "before" rows, so the combined list is not sorted as a whole.
					String query =
						"SELECT "
							+ "sp.sid, "
							+ "   sp.id AS deid, "
							+ "   parentspid, "
							+ "   sp.name, "
							+ "   sp.description, "
							+ "   fromdate, "
							+ "   todate, "
							+ "   isskillbased, "
							+ "   minphantoms, "
							+ "   maxphantoms, "
							+ "   sp.alloweditingofar, "
							+ "   sp.ismanualarmode, "
							+ "   sp.isusingallemployees, "
							+ "   campaign.sid AS csid " 
							+ "FROM sp,campaign "
							+ "WHERE campaign.id = campaignid and campaign.sid = "
							+ idCampaign
							+ "   AND fromdate >= "
							+ "'" + JdmoUtil.formatDBString(dtDate) + "'"
							+ "ORDER BY fromdate ASC";

					r = m_dmo.createRowset(query);
					int i = 0;
					while (r.next() && i++ < nNumberToGet) {
						SchedulingPeriod sp =
							getSchedulingPeriodFromRowset(r, null);
						// A skipped duplicate still uses one of the nNumberToGet slots, because i
						// was already incremented in the loop condition.
						if (!aIDs.contains(sp.getID()))
							resultSchedulingPeriods.add(sp);
					}

				}

			}
			catch (JdmoException e) {
				e.printStackTrace();
				throw new BbmFinderException(e);
			}
		} finally {
			// This closes the last rowset opened; when only the "before" query ran it was already
			// closed, and the repeated close error is ignored.
			try {
				r.close();
			}
			catch (Exception ignore) {
			}	
			m_dmo.cleanUp();
		}

		return resultSchedulingPeriods;
	}

	/**
	 * Reads columns by name, so every caller's query or procedure must supply DEID, SID, CSID,
	 * PARENTSPID and the other aliases used below.
	 */
	SchedulingPeriod getSchedulingPeriodFromRowset(
		JdmoRowset rowSet,
		TimeZone tz)
		throws
			JdmoException, BbmFinderException {

		// The DEID is read as a string and parsed, whereas the sid and campaign sid are read
		// directly as IDs.
		ID deid = ID.fromString(rowSet.getString("DEID"));
		ID idSP = rowSet.getID("SID");
		ID idCampaign = rowSet.getID("CSID");
		Date dtStart = rowSet.getTimestamp("FROMDATE");
		Date dtEnd = rowSet.getTimestamp("TODATE");
		boolean bSkillBased = rowSet.getBoolean("ISSKILLBASED");
		String strName = rowSet.getString("NAME");
		String strDesc = rowSet.getString("DESCRIPTION");
		int minPhantoms = rowSet.getInt("MINPHANTOMS");
		int maxPhantoms = rowSet.getInt("MAXPHANTOMS");
			ID parentSPID = rowSet.getID("PARENTSPID");
		boolean allowEditingOfAR = rowSet.getBoolean("ALLOWEDITINGOFAR");
		boolean isManualARMode = rowSet.getBoolean("ISMANUALARMODE");
                boolean isUsingAllEmployees = rowSet.getBoolean("ISUSINGALLEMPLOYEES");

		SchedulingPeriod sp = new SchedulingPeriod();
		sp.setDEID(deid);
		sp.setID(idSP);
		sp.setStartTime(dtStart);
		sp.setEndTime(dtEnd);
		sp.setCampaignID(idCampaign);
		sp.setSkillBased(bSkillBased);
		sp.setName(strName);
		sp.setDescription(strDesc);
		sp.setMinPhantoms(minPhantoms);
		sp.setMaxPhantoms(maxPhantoms);
		sp.setParentSPID(parentSPID);
		sp.setIsEditingOfFteRequirementsAllowed(allowEditingOfAR);
		sp.setManualFteRequirementsMode(isManualARMode);
                sp.setUsingAllEmployees(isUsingAllEmployees);

		// time zone conversion
		if (tz != null) {
			sp.setStartTimeLocal(
				new LocalDate(sp.getStartTime(), tz));
			sp.setEndTimeLocal(
				new LocalDate(sp.getEndTime(), tz));
		}
		return sp;
	}

	/**
	 * Looks up a single SID through the batch method and returns null, rather than throwing, when
	 * nothing matches.
	 */
	public SchedulingPeriod getSchedulingPeriodByID(ID spSID)
			throws BbmFinderException, BbmObjectNotFoundException {
		Collection<SchedulingPeriod> sps = getSchedulingPeriodsByIDs(Collections.singleton(spSID));
		if (sps == null || sps.isEmpty())
			return null;
		return sps.iterator().next();
	}

	public Collection<SchedulingPeriod> getSchedulingPeriodsByIDs(Collection<ID> spIDs)
			throws BbmFinderException {
		// Field 1 of the loaded objects holds the campaign DEID as stored in sp.campaignid. It is
		// swapped for the campaign SID before time zones are fetched, because that lookup is keyed
		// by SID.
		Collection<SchedulingPeriod> sps = getObjectsByIDs(spIDs);
		Collection<ID> campaignDEIDs = ValueObjectUtil.getFieldObjectCol(1, sps);
		Map<ID, ID> campaignDEIDToSIDMap = DAOUtil.mapIDsToSIDs(campaignDEIDs, new CampaignFieldInfo());
		for (SchedulingPeriod sp : sps) {
			sp.setCampaignID(campaignDEIDToSIDMap.get(sp.getCampaignID()));
		}
		CampaignDAO dao = new CampaignDAO(getDMO());
		// Time zones for all campaigns are fetched in one call, then applied to each period's GMT
		// start and end to set its local times.
		Map<ID, TimeZone> tzMap = dao.getTimeZonesByCampaignIDs(ValueObjectUtil.getFieldObjectCol(1, sps));
		for (SchedulingPeriod sp: sps) {
			TimeZone tz = tzMap.get(sp.getCampaignID());
			sp.setStartTimeLocal(new LocalDate(sp.getStartTime(), tz));
			sp.setEndTimeLocal(new LocalDate(sp.getEndTime(), tz));
		}
		return sps;
	}

	public Map<SchedulingPeriod, Collection<SPQueue>> getSchedulingPeriodsForSPQueues(Collection<SPQueue> spQueues)
			throws BbmFinderException {
		// Groups the queues by their scheduling period, loading each distinct SP once.
		Map<SchedulingPeriod, Collection<SPQueue>> retVal = new HashMap<SchedulingPeriod, Collection<SPQueue>>();
		HashSet<ID> spIDs = new HashSet<ID>(ValueObjectUtil.getFieldObjectCol(1, spQueues));
		Collection<SchedulingPeriod> sps = getSchedulingPeriodsByIDs(spIDs);
		Map<ID, SchedulingPeriod> spIDMap = ValueObjectUtil.getIDObjectMap(sps);
		for (SPQueue spQueue: spQueues) {
			// If a queue's SP is not found, the lookup yields null and HashMap stores those queues
			// under a null key.
			if (!retVal.containsKey(spIDMap.get(spQueue.getSpID())))
				retVal.put(spIDMap.get(spQueue.getSpID()), new ArrayList<SPQueue>());
			retVal.get(spIDMap.get(spQueue.getSpID())).add(spQueue);
		}
		return retVal;
	}

	/* link work resources to scheduling period.
	 * @param spID The scheduling period to link to.
	 * @param wkrsIDs A collection of work resource IDs to link.
	 */
	public void linkWorkResourcesToSchedulingPeriod(ID spID,Collection<ID> wkrsIDs)
		throws BbmCreateException {
		try {
			// A null or empty list makes no database call.
			if ((wkrsIDs == null) || (wkrsIDs.isEmpty())) {
				return;
			}

			ID id = null;
			HashMap<String, Object> nameValues = new HashMap<String, Object>();
			Iterator<ID> i = wkrsIDs.iterator();
			while (i.hasNext()) {
				id = i.next();

				nameValues.clear();
				// SPID is written as given; unlinkWorkResourcesToSchedulingPeriod matches this
				// column against a DEID, so callers pass the SP's DEID here.
				nameValues.put("SPID", spID.toString());
				nameValues.put("WORKRESOURCEID", id);
				m_dmo.addBatchInsert("SPWORKRESOURCE", nameValues);

			}

			// All link rows for this SP are inserted in one batch.
			m_dmo.executeBatch();
		}
		catch (JdmoException e) {
			throw new BbmCreateException(e);
		}
	}
	
	public ID getParentSchedulingPeriodID(ID subSPID)
	throws BbmFinderException {
		JdmoRowset r = null;
		try {
			try {
				// The inner query finds the child's PARENTSPID (a DEID), and the outer query turns
				// it back into the parent's SID.
				String query =
					"SELECT SID FROM SP WHERE ID in " +
					"(SELECT PARENTSPID FROM SP WHERE SID = " + subSPID + ")";

				r = m_dmo.createRowset(query);

				// Returns the first row's SID; the result is null for a top-level SP or an unknown
				// SID.
				while (r.next()) 
					return r.getID("SID");
			}
			catch (JdmoException e) {
				throw new BbmFinderException(e);
			}
		} finally {
			try {
				r.close();
			}
			catch (Exception ignore) {
			}	
		}

		return null;
	}
	
	public Collection<SchedulingPeriod> getSchedulingPeriods(Campaign campaign) throws BbmFinderException {
		// Wraps the single campaign in a list; any failure, checked or not, comes back as
		// BbmFinderException.
		try {
			List<Campaign> campaigns = new ArrayList<Campaign>();
			campaigns.add(campaign);
			return getSchedulingPeriods(campaigns);
		}
		catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}
	
	/* Returns all the scheduling periods for the given campaigns*/
	public Collection<SchedulingPeriod> getSchedulingPeriods(Collection<Campaign> campaigns) throws BbmFinderException {
		// A null or empty input returns an empty list without querying, so no empty IN clause is
		// built.
		if (campaigns == null || campaigns.size() == 0)
			return new ArrayList<SchedulingPeriod>();
		Collection<ID> campaignIDs = new ArrayList<ID>();
		for(Campaign campaign : campaigns) {
			campaignIDs.add(campaign.getID());
		}
		return getSchedulingPeriodsByCampaignIDs(campaignIDs, campaigns);
	}

	@Deprecated
	public Collection<SchedulingPeriod> getSchedulingPeriodsByCampaignIDs(Collection<ID> campaignIDs, Collection<Campaign> campaigns) throws BbmFinderException {
		try {
			ArrayList<SchedulingPeriod> sps = new ArrayList<SchedulingPeriod>();
			
			StringBuffer sb = new StringBuffer(100);
			sb.append("SELECT sp.sid AS ID, campaign.sid AS CAMPAIGNID, sp.fromdate AS FROMDATE, sp.todate AS TODATE, ");
			sb.append("sp.ISSKILLBASED, sp.ISMANUALARMODE, sp.isusingallemployees, sp.id AS deid ");
			sb.append("FROM sp, campaign WHERE sp.campaignid = campaign.id AND campaign.sid in ");
			sb.append(m_dmo.createInClause(campaignIDs));
			JdmoRowset rs = m_dmo.createRowset(sb.toString());
			while (rs.next())
			{
				SchedulingPeriod sp = new SchedulingPeriod();
				sp.setID(rs.getID(1));
				sp.setCampaignID(rs.getID(2));
				sp.setStartTime(rs.getTimestamp(3));
				sp.setEndTime(rs.getTimestamp(4));
				sp.setSkillBased(rs.getBoolean(5));
				// The row's campaign SID is matched against the supplied Campaign objects by
				// trimmed string form.
				Campaign campaign = getCampaignByID(campaigns, sp.getCampaignID());
				if (campaign != null) {
					TimeZone tz = campaign.getTimeZone();
					sp.setStartTimeLocal(new LocalDate(sp.getStartTime(), tz));
					sp.setEndTimeLocal(new LocalDate(sp.getEndTime(), tz));
				}
				sp.setManualFteRequirementsMode(rs.getBoolean(6));
                                sp.setUsingAllEmployees(rs.getBoolean(7));
				sp.setDEID(ID.fromString(rs.getString(8)));
				sps.add(sp);
			}
			return sps;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}
	
	/* Returns all the scheduling periods for the given campaigns in a particular date range*/
	public Collection<SchedulingPeriod> getSchedulingPeriodsByCampaignIDs(Collection<ID> campaignIDs, Date minDate, Date maxDate) throws BbmFinderException {
		// Unlike the earlier date-filtered query, this window is inclusive: a period with fromdate
		// equal to maxDate or todate equal to minDate is returned.
		ArrayList<SchedulingPeriod> sps = new ArrayList<SchedulingPeriod>();
		JdmoRowset rs = null;
		try {
			// The Java zone identifier comes from TIMEZONEMAP through two LEFT JOINs on the
			// campaign's TIMEZONEID, so no per-campaign lookup is needed. A campaign without a
			// mapping yields a null identifier.
			String query = new StringBuilder()
			.append("SELECT c.sid AS c_sid, sp.sid AS sp_sid, sp.fromdate AS FROMDATE, sp.todate AS TODATE, sp.ISSKILLBASED, tzmap.javatzident, sp.ISMANUALARMODE, sp.isusingallemployees, sp.id AS sp_deid \n")
			.append("FROM campaign c \n")
			.append("INNER JOIN sp sp \n")
			.append("\tON sp.campaignid = c.id \n")
			.append("\tAND sp.fromdate <= '")
			.append(JdmoUtil.formatDBString(maxDate)).append("' \n")
			.append("\tAND sp.todate >= '")
			.append(JdmoUtil.formatDBString(minDate)).append("' \n")
			.append("LEFT JOIN TIMEZONE tz \n")
			.append("\ton tz.ID = c.TIMEZONEID \n")
			.append("LEFT JOIN TIMEZONEMAP tzmap \n")
			.append("\ton tzmap.WINTZSTDNAME = tz.STANDARDNAME \n")
			.append("WHERE c.sid IN ")
			.append(m_dmo.createInClause(campaignIDs))
			.toString();
			rs = m_dmo.createRowset(query);
			while (rs.next())
			{
				SchedulingPeriod sp = new SchedulingPeriod();
				sp.setCampaignID(rs.getID(1));
				sp.setID(rs.getID(2));
				sp.setStartTime(rs.getTimestamp(3));
				sp.setEndTime(rs.getTimestamp(4));
				sp.setSkillBased(rs.getBoolean(5));
				String timeZoneID = rs.getString(6);
				// A null identifier leaves the local times unset. TimeZone.getTimeZone returns GMT
				// for an identifier it does not recognise.
				if (timeZoneID != null) {
					TimeZone timeZone =  TimeZone.getTimeZone(timeZoneID);
					sp.setStartTimeLocal(new LocalDate(sp.getStartTime(), timeZone));
					sp.setEndTimeLocal(new LocalDate(sp.getEndTime(), timeZone));
				}
				sp.setManualFteRequirementsMode(rs.getBoolean(7));
				sp.setUsingAllEmployees(rs.getBoolean(8));
				sp.setDEID(ID.fromString(rs.getString(9)));
				sps.add(sp);
			}
		} catch (Exception e) {
			throw new BbmFinderException(e);
		} finally {
			try { rs.close(); } catch (Exception ignore) { /* this is OK */ }
			m_dmo.cleanUp();
		}
		return sps;
	}

	public Map<ID, Integer> getCampaignIDAttachedSchedulingPeriodCountMap(Collection<ID> campaignIDs)
			throws BbmFinderException {
		Map<ID, Integer> campaignIDAttachedSchedulingPeriodCountMap = new HashMap<ID, Integer>();
		String query = null;
		JdmoRowset rs = null;
		try {
			// The LEFT JOIN and the SUM over non-null sp.ID give 0 for a campaign with no periods,
			// so every input SID that exists in campaign gets an entry. SIDs missing from the
			// table get no entry.
			query = "SELECT c.sid, SUM(CASE WHEN sp.ID is not null THEN 1 ELSE 0 END) AS schedulingPeriodCount \n" +
						"FROM campaign c \n" +
						"LEFT JOIN sp sp \n" +
						"  ON sp.campaignid = c.id \n" +
						"WHERE c.sid in " + m_dmo.createInClause(campaignIDs)
						+ "GROUP BY c.sid";

			rs = m_dmo.createRowset(query);
			while (rs.next()) {
				ID campaignSID = rs.getID("sid");
				Integer schedulingPeriodCount = rs.getInt("schedulingPeriodCount");
				campaignIDAttachedSchedulingPeriodCountMap.put(campaignSID, schedulingPeriodCount);
			}
		} catch (JdmoException e) {
			throw new BbmFinderException(e);
		}
		finally {
			try { rs.close(); } catch (Exception ignore) { /* this is OK */ }
		}
		return campaignIDAttachedSchedulingPeriodCountMap;
	}
	
	@Deprecated
	private Campaign getCampaignFromCollection(Collection<Campaign> campaigns, ID campaignID) {
		for (Campaign campaign : campaigns) {
			if (campaign.getID().equals(campaignID))
				return campaign;
		}
		return null;
	}

	
	/**
	 * Compares trimmed string forms, so IDs whose text differs only by surrounding spaces, such as
	 * "12 " and "12", match.
	 */
	private Campaign getCampaignByID(Collection<Campaign> campaigns, ID campaignID) {
		Iterator<Campaign> iter = campaigns.iterator();
		while (iter.hasNext()) {
			Campaign cmp = iter.next();
			if (cmp.getID().toString().trim().equals(campaignID.toString().trim())) {
				return cmp;
			}
		}
		return null;
	}

	/**
	 * Method to link list of organizations to scheduling period
	 * @param parentSPID - Parent Scheduling period ID (sID)
	 * @param SPID - Current scheduling period ID (sID)
	 * @param colOrgIDs - List of OrgIDs
	 * @throws BbmCreateException
	 */
	public void linkOrgsToSP(ID parentSPID,ID SPID, Collection<ID> colOrgIDs) throws BbmCreateException {
		// The organisation changes run on a private Jdmo, while the lookups use m_dmo. Validation
		// happens before any row is changed, so a rejected link leaves the existing links as they
		// were.
		Jdmo jdmo = new Jdmo();
		try {
			// Check for any orgs that are already in any SP's
			// for a particular campaign, and decide if errors should be thrown.  Only
			// check this for sub-SPs since they all must match for the given campaign.		
			if (parentSPID != null) {
				// getSubSPIDs matches this value against the PARENTSPID column, which
				// createSchedulingPeriod fills with the parent's DEID. It returns the sibling SPs
				// as SIDs, which are compared with SPID.
				Collection<ID> ids = getSubSPIDs(parentSPID); // get all SPs in this campaign.
				for (ID subID : ids) {
					if (subID != null && !subID.equals(SPID)) { // do not validate against this sp.

						// get all the orgs for this sub sp and validate them against the list passed in.
						Collection<ID> orgs = getLinkedOrgsforSP(subID);
						for (ID subOrgID : orgs) {
							// The first sibling organisation that is also requested, and that has
							// a name row, aborts the call with INVALID_ORG_TO_SP_LINKING carrying
							// that name. An organisation without a name row is not reported.
							if (colOrgIDs.contains(subOrgID)) {
								// the org is already attached to another SP, so add a validation message.
								String orgName = null;
								String queryOrg = "select NAME from Organization where ID =" + subOrgID;
								JdmoRowset rowSet = m_dmo.createRowset(queryOrg);
								if(rowSet.next()){
									orgName = rowSet.getString("NAME");
								}
								if (orgName != null) {
									Object[] args = new Object[1];
									args[0] = orgName;
							
									throw new BbmCreateException(
											"com.obritix.ejb.bbm.l10n.BbmEjbBundle",
											"INVALID_ORG_TO_SP_LINKING",
											args);
								}
							}
						}
					}
				}
			}

			// get current list of linked organizations
			Collection<ID> curOrgs = getLinkedOrgsforSP(SPID);
			// find the organization set difference
			HashSet<ID> newOrgs = new HashSet<ID>();
			HashSet<ID> deleteOrgs = new HashSet<ID>();
			
			// find the delete set (organizations exist in old set but not in new set)
			for(ID id: curOrgs)
			{
				if(!colOrgIDs.contains(id))
					deleteOrgs.add(id);
			}

			// find the new set (organizations received but not in old set)
			for(ID id: colOrgIDs)
			{
				if(!curOrgs.contains(id))
					newOrgs.add(id);
			}
			
			ID spDEID;
			// The stored procedure takes the SP's DEID, so the SID is mapped here.
			spDEID = getDEIDFromSID("SP", SPID);

			if(deleteOrgs.size() > 0)
			{
				// Delete organizations
				jdmo.insertIDs("orgIdsTempTable", deleteOrgs);
				JdmoQuery jQuery = jdmo.createQuery("PTE_DELETE_ORGS_FROM_SP", JdmoQuery.TYPE_PROCEDURE);
				jQuery.setParString(1, spDEID.toString());
				jdmo.execute(jQuery);
			}

			// save the new organizations
			for(ID orgID : newOrgs)
				linkOrgToSP(SPID,orgID );
		
		}
		catch(JdmoException ex)
		{
			throw new BbmCreateException(ex);
		}
		catch(BbmFinderException ex)
		{
			throw new BbmCreateException(ex);
		}
		catch(BbmCreateException ex)
		{
			// Rethrown unchanged so the validation message and its organisation name reach the
			// caller.
			throw ex;
		}
		finally {
			if (jdmo != null) {
                jdmo.cleanUp();
            }
		}
	}

	/**
	 * Each new organisation is inserted by its own call, with a fresh DEID as the row id and the
	 * SP's DEID in SPID.
	 */
	private void linkOrgToSP(ID SPID, ID orgID) throws BbmCreateException
	{
		Jdmo jdmo = new Jdmo();
		try {
			String idStr = DAOUtil.getDEID(jdmo);

			// Map scheduling period SID to DEID
			ID spDEID;
			spDEID = getDEIDFromSID("SP", SPID);
			ID createdID = new ID(idStr);
	
			// save organization in child table as well!!
			String strCreate = "INSERT into SPCALLCENTER (ID, ORGANIZATIONID, SPID) values ('"
				+ createdID
				+ "', '"
				+ orgID
				+ "', '"
				+ spDEID + "')";
	
			jdmo.executeCommand(strCreate);
		}
		catch(JdmoException ex)
		{
			throw new BbmCreateException(ex);
		}
		finally {
			if (jdmo != null) {
                jdmo.cleanUp();
            }
		}

	}
	
	

	/* Get the organizations linked to a scheduling period.
	 * For a parent scheduling period the organizations of its sub scheduling periods are returned.
	 * @param SPID The scheduling period SID.
	 * @return A collection of organization IDs.
	 */
	public Collection<ID> getLinkedOrgsforSP(	ID SPID)
		throws BbmFinderException {

		// If the SP has children, the organisations of all its children are returned instead of
		// its own rows. An organisation linked to two children then appears twice.
		List<ID> organizatonIDs = new ArrayList<ID>();

		boolean isParentCampaign = false; 
		
		JdmoRowset r = null;
		try {
			try {

				// SPCALLCENTER.SPID and PARENTSPID hold DEIDs, so the SID is mapped first.
				ID DEID= getDEIDFromSID("SP", SPID);
					
				String queryParentSP = "SELECT ID FROM SP " + "WHERE PARENTSPID = '"
					+ DEID + "'";
				
				JdmoRowset rowSet = m_dmo.createRowset(queryParentSP);
				if (rowSet.next()) {
					isParentCampaign = true;
				}
				String query = "SELECT ORGANIZATIONID FROM SPCALLCENTER "
						+ "WHERE SPID = '" + DEID + "'";
				
				if(isParentCampaign){
					query = "SELECT ORGANIZATIONID FROM SPCALLCENTER "
						+ "WHERE SPID IN (SELECT ID FROM SP WHERE PARENTSPID = '" + DEID + "')";
				}

				r = m_dmo.createRowset(query);
				while (r.next()) {
					ID orgID = new ID(r.getString("ORGANIZATIONID"));
					organizatonIDs.add(orgID);
				}
			}
			catch (JdmoException e) {
				e.printStackTrace();
				throw new BbmFinderException(e);
			}
		} finally {
			try {
				r.close();
			}
			catch (Exception ignore) {
			}	
			m_dmo.cleanUp();
		}

        // we are finished
        return organizatonIDs;
	}

	/**
	 * Both keys are needed: SPWORKRESOURCE.SPID is compared with the quoted DEID, and
	 * SHIFTASSIGNMENT.SPID with the SID.
	 */
	public void unlinkWorkResourcesToSchedulingPeriod( ID SPID, ID SPDEID,Collection<ID> wkrsIDs) 
		throws BbmRemoveException {
		Jdmo jdmo = new Jdmo();
		try
		{
			// A null or empty list returns early, and the finally block still cleans up the Jdmo.
			if ((wkrsIDs == null) || (wkrsIDs.isEmpty())) {
				return;
			}
								
			String strQuery = "DELETE From SPWORKRESOURCE where SPID = '" + SPDEID.toString() +
					"' and WORKRESOURCEID in " + m_dmo.createInClause(wkrsIDs); 
			
			jdmo.executeCommand(strQuery);
			
			// Shift assignments are kept but detached, with SPID set to NULL, for the removed work
			// resources only.
			strQuery = "update SHIFTASSIGNMENT set SPID = NULL where SPID = " + SPID.toString() +
			" and WORKRESOURCEID in " + m_dmo.createInClause(wkrsIDs); 
			
			jdmo.executeCommand(strQuery);
		}
		catch (JdmoException ex) {
			throw new BbmRemoveException(ex);
		}
		finally {
			if (jdmo != null) {
                jdmo.cleanUp();
            }
		}
	}

	// Unlinks the shift assignments of a work resource from the scheduling periods
	// starting at or after the given date.
	public void unlinkShiftAssignmentToSP(ID workresourceId, Date orgChangeDt) throws BbmRemoveException {

		// Detaches one work resource's shift assignments from every SP starting at or after the
		// given GMT date. SHIFTASSIGNMENT.SPID holds SIDs, which is why the subquery selects SID.
		Jdmo jdmo = new Jdmo();
		try
		{
			if (workresourceId == null) {
				return;
			}

			String strQuery = "update SHIFTASSIGNMENT  " +
				"set SPID = NULL " +
				"where  WORKRESOURCEID = " + workresourceId.toInt() +
				" AND SPID IN " +
				"(SELECT SID FROM SP WHERE FROMDATE >= '" +
				JdmoUtil.formatDBString(orgChangeDt) +
				"')";

			jdmo.executeCommand(strQuery);
		}
		catch (JdmoException ex) {
			throw new BbmRemoveException(ex);
		}
		finally {
			if (jdmo != null) {
                jdmo.cleanUp();
            }
		}
	}
	
	public ID CloneSP(TimeZone tz, SchedulingPeriod newSP, Collection<CampaignHOO> spHOOs, CloneSPOptions copyFlags, boolean bIgnoreWarnings) 
	throws JdmoException, BbmCloningConflictException, BbmFinderException {
		ID idTargetSP=null;
		try
		{
		// check view correctnes -- who called us checks and handles exceptions 
		// (i.e. the BbmCloningConflictExceptions
		Date startGMTDt = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(newSP.getStartTimeLocal(), tz);
		Date endGMTDt = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(newSP.getEndTimeLocal(), tz);
		
		newSP.setStartTime(startGMTDt);
		newSP.setEndTime(endGMTDt);
		
		List<ID> copyFromSPIDs = new ArrayList<ID>();
		
		int i=0;
		// Each HOO entry names one source SP in iteration order; their count is the number of
		// weeks, and more than one switches on the multi-week checks.
		for(CampaignHOO spHOO : spHOOs) {
			copyFromSPIDs.add(i++,spHOO.getSPID());
		}
		int numWeeks = i;
		boolean bMultiWeek = (numWeeks>1);

		// assemble list of hierarchy errors
		List<BbmCloningConflict> conflicts = new ArrayList<BbmCloningConflict>();
		
		// are the source queues used by other scheduling periods overlapping the target period
		BbmCloningConflict conflict = CheckQueuesInOtherCampaignShowStopper(copyFromSPIDs, startGMTDt, endGMTDt);
		if (conflict != null)
			conflicts.add(conflict);

		// check if there are orgs in single week selection which are not here
		// in multi sel OR vis versa
		if(bMultiWeek) {
			conflict = CheckOrgsMatchShowStopper(copyFromSPIDs);
			if (conflict != null)
				conflicts.add(conflict);
			
			// check if there are queues in single week selection which are not Here
			// in multi sel OR vis versa
			conflict = CheckQueuesMatchShowStopper( copyFromSPIDs);
			if (conflict != null)
				conflicts.add(conflict);

			// check if there are mixed skill and non skill scheduling periods
			conflict = CheckAllSkillBasedSameWarning( copyFromSPIDs);
			if (conflict != null)
				conflicts.add(conflict);
		}
		
		// check if some assignments exist. We have to warn if some do!
		if(conflicts.isEmpty() && !bIgnoreWarnings) {
			// end date is moved to one minute before the week end
			conflict = CheckShiftAssignmentsExistWarning(
				copyFromSPIDs, numWeeks, startGMTDt, DSTConversionUtil.adjustWeekEndGMTDateToMinBefore(endGMTDt, tz));
			if (conflict != null)
				conflicts.add(conflict);
		}
		
		// if we found errors report them
		if(conflicts!=null && !conflicts.isEmpty()){

			BbmCloningConflictException ex = new BbmCloningConflictException(conflicts);
			
			throw ex;
		}

		// Target weeks are laid out backwards from newSP's local end. Each iteration's endLD is
		// the previous startLD, and startLD moves back 7 days. For an end E with three sources,
		// the last source fills E-7d to E, the middle one E-14d to E-7d, and the first E-21d to
		// E-14d.
		boolean first = true;
		LocalDate startLD = new LocalDate(newSP.getEndTimeLocal());
		LocalDate endLD = new LocalDate(newSP.getEndTimeLocal());
		// currentDate tracks the GMT position for monthly campaigns; it moves back together with
		// startLD there and stays at the end in weekly mode.
		Calendar currentDate = Calendar.getInstance(tz);
		currentDate.setTime(newSP.getEndTime());
		
		ArrayList<CampaignHOO> al = new ArrayList<CampaignHOO>(spHOOs);
		Campaign campaign = (new CampaignDAO (getDMO())).getCampaignByID(newSP.getCampaignID(), false);
		// clone the weeks backwards from the end of the new scheduling period
		for(ListIterator<CampaignHOO> litr = al.listIterator(al.size()); litr.hasPrevious();){
			CampaignHOO spHOO = litr.previous();

			endLD = new LocalDate(startLD);
			
			// For monthly campaigns the step is the number of days back to the configured week
			// start, so a target week can be shorter than 7 days.
			if (campaign.isMonthly()) {
				int numOfDaysToStartWeek = MonthlySPUtil.getNumOfDaysToWeekStartDate( tz, currentDate.getTime(), MonthlySPUtil.getWeekStartDay(campaign.getWeekStart()), startGMTDt); 
				
				currentDate.add(Calendar.DATE, -numOfDaysToStartWeek);
				startLD.add(Calendar.DATE, -numOfDaysToStartWeek);
			}
			else
				startLD.add(Calendar.DATE, -7);
			
			// The returned DEID matters only on the first call. From then on, newSP's DEID is
			// passed as parameter 10 of CLONESP; before it, parameter 10 is null when newSP has no
			// DEID.
			ID newSPDEID = cloneWeek(newSP.getCampaignID(), spHOO, newSP, copyFlags, tz, startLD, endLD);
					
			if(first){
				first = false;
				newSP.setDEID(newSPDEID);		
			}
			endLD = startLD;
			
		}
		// The result is the SID of the DEID taken from the first cloned week. m_dmo is cleaned up
		// whether or not cloning succeeded.
		idTargetSP=getSIDFromDEID("SP", newSP.getDEID());
	}
	finally {m_dmo.cleanUp();}
	return idTargetSP;
}

/**
 * Compares the daylight state at the two ends only. For example, a week starting in daylight time
 * and ending in standard time gives 1.
 */
private int DSTTransitionPeriod(Date startDt, Date endDt, TimeZone tz)
{
	// DST flag for the period:
	// 0:	no transition
	// 1:	period starts in daylight time and ends outside of it
	// 2:	period starts outside of daylight time and ends in it

	int DSTFlag = 0;
	if (tz.inDaylightTime(startDt) != tz.inDaylightTime(endDt))
	{
		if (tz.inDaylightTime(endDt))
			DSTFlag = 2;
		else
			DSTFlag = 1;
	}
	return DSTFlag;
}

/**
 * Steps one hour back from startDt; for example, if the zone's daylight state differs at 02:00
 * from 03:00, then 03:00 reports true.
 */
private boolean isDateBeginDSTTransition (Date startDt, TimeZone tz)
{
	// true if the daylight state changes within the hour before the given date
	Calendar cal = Calendar.getInstance(); 
	cal.setTime(startDt); 
	cal.add(Calendar.HOUR_OF_DAY, -1);
	Date nextStartDt = cal.getTime();
	if (tz.inDaylightTime(nextStartDt) != tz.inDaylightTime(startDt))
		return true;
	return false;
}

/**
 * Walks forward one hour at a time and returns the first hour-later instant whose daylight state
 * differs from the previous one. A week needs at most about 168 steps, and endDt is returned when
 * no change is found.
 */
private Date getDSTTransitionDateTime(Date startDt, Date endDt, TimeZone tz)
{
	// returns the transition date (in GMT), or the end date if there is none
	// this function is called with source transition date and target transition dates
	Date DSTGMTdt=new Date();
	DSTGMTdt=endDt;

	// Find the DST transition date
	Date nextStartDt;
	while (startDt.before(endDt) || startDt.equals(endDt))
	{
		nextStartDt = addHour(startDt, 1);
		
		if (tz.inDaylightTime(nextStartDt) != tz.inDaylightTime(startDt))
		{
			DSTGMTdt = addHour(startDt, 1);
			break;
		}
		
		startDt = nextStartDt;
	}
	return DSTGMTdt;
}

/**
 * Adds hours on a GMT calendar, so the step is exactly hours times 3,600,000 ms whatever the
 * zone's daylight rules.
 */
private Date addHour(Date aBPDate, int hours)
{
	TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");
	Calendar aCalendar = new GregorianCalendar(GMT_TIMEZONE);
	aCalendar.setTime(aBPDate);
	aCalendar.add(Calendar.HOUR_OF_DAY, hours);
	return aCalendar.getTime();
}


private ID cloneWeek(ID campaignID, CampaignHOO sourceSPHOO, SchedulingPeriod targetSP, CloneSPOptions copyFlags, TimeZone tz, 
					 LocalDate startLD /* target start LD*/, LocalDate endLD /* target end LD*/) throws JdmoException
{
	ID weekSPID=new ID();
	try{
	// The target week bounds are converted from local to GMT in tz. targetWeekStartDt is used only
	// by isDateBeginDSTTransition.
	Date targetWeekStartGMTDt = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(startLD, tz);
	Date targetWeekEndGMTDt = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(endLD, tz);
	Date targetWeekStartDt = TimeZoneUtil.toDate(startLD);

	// The source HOO times are converted to local in tz and back to GMT to give the source week
	// bounds used for the transition search.
	LocalDate sourceStartLD = new LocalDate(sourceSPHOO.getStartTime(), tz);
	LocalDate sourceEndLD = new LocalDate(sourceSPHOO.getEndTime(), tz);

	Date sourceWeekStartGMTDt = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(sourceStartLD, tz);
	Date sourceWeekEndGMTDt = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(sourceEndLD, tz);

	int nDSTFlag = 0;
	int nCopyAssignments = copyFlags.isCopyAssignments() ? 1 : 0;
	int nCopyProjectData = copyFlags.isCopyProjectData() ? 1 : 0;
	// Map scheduling period SID to DEID
	ID deSPID = new ID(getDEIDFromSID("SP", sourceSPHOO.getSPID()));

	// Counts goal-series rows for each source SP queue that has a media ID; only the first group's
	// count is read.
	String sqlQry="SELECT COUNT(*) NUMENT FROM SPQUEUEGOALSERIES WHERE SPQUEUEID IN (SELECT ID FROM SPQUEUE WHERE SPID = '"+deSPID.toString();
	sqlQry += "' AND MEDIAID IS NOT NULL) GROUP BY SPQUEUEID"; 
	
	JdmoRowset r = m_dmo.createRowset(sqlQry);
	int srcDataPointsCount = 0;
	if (r.next())
		srcDataPointsCount = r.getInt("NUMENT");
	r.close();

	// Source period DST transition, derived from the number of hourly data points
	int nSourceDSTFlag=0;

	// The test for 167 comes first. A count of 167 gives 2, 338 (2 x 169) gives 1, and 168 gives
	// 0. A count of 0, when no rows exist, also passes the 167 test and gives 2.
	if (srcDataPointsCount%167 == 0)
	{
		nSourceDSTFlag=2; // source week is one hour shorter than a week
	}
	else if (srcDataPointsCount%169 == 0)
	{
		nSourceDSTFlag=1; // source week is one hour longer than a week
	}
	
	// Target period DST transition
	int nTargetDSTFlag = DSTTransitionPeriod(targetWeekStartGMTDt, targetWeekEndGMTDt, tz);

	// combine the source and target transitions into the spread flag passed to CLONESP
	switch (nSourceDSTFlag)
	{
	// Combines the two flags. Source 0 gives 0, 2 or 5 for target 0, 1 or 2, with 3 instead of 5
	// when the target week starts right after a transition. Source 1 gives 1, or 7 when the target
	// is also 1. Source 2 gives 4, or 6 when the target is also 2.
	case 0:
		if (nTargetDSTFlag==0)
			nDSTFlag=0;	// no transition in source or target
		if (nTargetDSTFlag==1)
			nDSTFlag=2;	
		if (nTargetDSTFlag==2)
		{
			nDSTFlag=5;	
			if (isDateBeginDSTTransition(targetWeekStartDt, tz)){
				nDSTFlag=3;	// transition right at the start of the target week
			}
		}
		break;
	case 1:
		nDSTFlag=1;
		if (nTargetDSTFlag==1)	// same transition in source and target
			nDSTFlag=7;
		break;
	case 2:
		nDSTFlag=4;
		if (nTargetDSTFlag==2)	// same transition in source and target
			nDSTFlag=6;
		break;
	}//switch
	
	// start of the spread: transition in the source or target week, otherwise the target week start
	Date DSTStartGMT =  targetWeekStartGMTDt;
	// Flags 1 and 4 take the transition instant from the source week, 2 and 5 from the target
	// week, and the rest use the target week start.
	switch(nDSTFlag)
	{
	case 0:
	case 7:
	case 6:
		// DSTStartGMT is just a place holder
		DSTStartGMT = targetWeekStartGMTDt;
		break;
	case 1:
	case 4:
		// source period has a DST transition -  the spread is up to the transition
		DSTStartGMT = getDSTTransitionDateTime(sourceWeekStartGMTDt, sourceWeekEndGMTDt, tz);
		break;
	case 2:
	case 5:
		// target period has a DST transition -  the spread is up to the transition
		DSTStartGMT = getDSTTransitionDateTime(targetWeekStartGMTDt, targetWeekEndGMTDt, tz);
		break;
	case 3:
		// Start of target - i.e. a date which has a transition but it is the first day
		DSTStartGMT = targetWeekStartGMTDt; 
		break;
	}//switch

	String pStmt = "CLONESP";
	// CLONESP receives the source DEID and GMT bounds, the target name and overall bounds, and the
	// target week bounds, with the week start passed again as parameter 9. It also receives the
	// target DEID, a literal 0, the copy flags, the DST flag with its start instant and a freshly
	// generated DEID.
	JdmoQuery jQuery = m_dmo.createQuery(pStmt,JdmoQuery.TYPE_PROCEDURE_ROWS);
	
	jQuery.setParString(1, deSPID.toString());
	jQuery.setParString(2, JdmoUtil.formatDBString(sourceSPHOO.getStartTime()));
	jQuery.setParString(3, JdmoUtil.formatDBString(sourceSPHOO.getEndTime()));
	jQuery.setParString(4, targetSP.getName());
	jQuery.setParString(5, JdmoUtil.formatDBString(targetSP.getStartTime()));
	jQuery.setParString(6, JdmoUtil.formatDBString(targetSP.getEndTime()));
	jQuery.setParString(7, JdmoUtil.formatDBString (targetWeekStartGMTDt));
	jQuery.setParString(8, JdmoUtil.formatDBString (targetWeekEndGMTDt));
	jQuery.setParString(9, JdmoUtil.formatDBString (targetWeekStartGMTDt));

	ID targetSPDEID = targetSP.getDEID();
	// Parameter 10 carries the target SP's DEID when one is set, otherwise a SQL NULL of type
	// CHAR.
	if (targetSPDEID!=null && targetSPDEID.toString()!="")
		jQuery.setParString(10,targetSPDEID.toString());
	else
		jQuery.setParNull(10, Types.CHAR);
	jQuery.setParInt(11,0);
	jQuery.setParInt(12,nCopyAssignments);
	jQuery.setParInt(13,nDSTFlag);
	jQuery.setParString(14,JdmoUtil.formatDBString (DSTStartGMT));
	jQuery.setParString(15,DAOUtil.getDEID(m_dmo,false));
	jQuery.setParInt(16,nCopyProjectData);

	JdmoRowset rs = m_dmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	// The first column of the first returned row is taken as the SP DEID; with no rows, the empty
	// ID made at the top is returned.
	if (rs.next()) {
		weekSPID = rs.getID(1);
	}
	rs.close();
	}
	catch(JdmoException e){
		throw e;
	}
	
	return weekSPID;
}

private BbmCloningConflict CheckShiftAssignmentsExistWarning(List<ID> copyFromSPIDs, int numWeeks, Date dtStart,Date dtEnd) throws JdmoException{
	BbmCloningConflict conflict = null;
	conflict = null;
	
	boolean bFoundError = false;
	try	{
		boolean bSAExistsHandled = false;
		// Checks the source SPs in list order and stops at the first whose work resources have a
		// shift assignment with a non-null SPID starting within dtStart to dtEnd, both inclusive.
		for (int i=0; i<numWeeks && !bSAExistsHandled; i++)	{
		String strSQLFm = "select distinct 1 as SAEXIST ";
		strSQLFm += " from SPWORKRESOURCE spe, SHIFTASSIGNMENT sa ";
		strSQLFm += " where spe.WORKRESOURCEID = sa.WORKRESOURCEID ";
		strSQLFm += " and sa.SPID is not null";
		strSQLFm += " and spe.SPID = (select id from sp where sid = " + copyFromSPIDs.get(i);
		strSQLFm += " and sa.STARTTIME >= '" + JdmoUtil.formatDBString(dtStart);
		strSQLFm += "' and sa.STARTTIME <= '" + JdmoUtil.formatDBString(dtEnd) + "')";

		JdmoRowset r = m_dmo.createRowset(strSQLFm);
			if (r.next())
			{
				bSAExistsHandled = true;
			}
			r.close();
		}

		if (bSAExistsHandled){
			bFoundError = true;
		}
	}
	catch(JdmoException e){
		throw e;
	}
	finally
	{
		m_dmo.cleanUp();
	}
	
	// Any match yields a conflict built with code 16.
	if (bFoundError)
		conflict = new BbmCloningConflict(16);
	return conflict;
}

private BbmCloningConflict CheckAllSkillBasedSameWarning(List<ID> copyFromSPIDs) throws JdmoException {
	BbmCloningConflict conflict = null;
	conflict = null;
	
	boolean bFoundError = false;
	try	{
		String strIsSkilledSQL = "select distinct sp.ISSKILLBASED ";
		strIsSkilledSQL += "from sp ";
		// Selects the distinct ISSKILLBASED values of the source SPs; a second row means both
		// values occur, for example one skill-based and one non-skill-based source, which yields
		// code 8.
		strIsSkilledSQL += "where sp.id in (select id from sp where sid in " + m_dmo.createInClause(copyFromSPIDs) + ")";
		JdmoRowset r = m_dmo.createRowset(strIsSkilledSQL);
		if (r.next())
		{
			if (r.next())  // everything has te be same - hence if there are two distinct rows we have an error
			{
				bFoundError = true;
			}
		}
		r.close();
	}
	catch(JdmoException e){
		throw e;
	}
	finally	{
		m_dmo.cleanUp();
	}
	
	if (bFoundError)
		conflict = new BbmCloningConflict(8);
	return conflict;
}

private BbmCloningConflict CheckOrgsMatchShowStopper(List<ID> copyFromSPIDs) throws JdmoException {
	BbmCloningConflict conflict = null;
	conflict = null;
	
	boolean bFoundError = false;
	try	{
		// Compares the distinct organisation count of the second source SP (index 1) with the
		// distinct count across all sources. For example, {A,B} against a union of {A,B,C} gives 2
		// versus 3 and a conflict with code 2. The method is reached only for multi-week copies,
		// so index 1 exists.
		String strOrgSQL = "select count (distinct org.ID) as count from Organization org, SP, SPCALLCENTER spC ";
		strOrgSQL += "where spC.SPID = SP.ID and spC.ORGANIZATIONID = org.ID ";
		strOrgSQL += "and sp.id = (select id from sp where sid = " + copyFromSPIDs.get(1) + ")";
		
		String strMultiOrgSQL = "select count (distinct org.ID) as count from Organization org, SP, SPCALLCENTER spC ";
		strMultiOrgSQL += "where spC.SPID = SP.ID and spC.ORGANIZATIONID = org.ID ";
		strMultiOrgSQL += "and sp.id in (select id from sp where sid in " + m_dmo.createInClause(copyFromSPIDs) + ")";
		
		JdmoRowset r = m_dmo.createRowset(strOrgSQL);
		int count1 = 0;
		if (r.next())
			count1 = r.getInt("count");
		r.close();
	
		JdmoRowset r2 = m_dmo.createRowset(strMultiOrgSQL);
		int count2 = 0;
		if (r2.next())
			count2 = r2.getInt("count");
		r2.close();
		
		if (count1 != count2)
			bFoundError = true;
	}
	catch(JdmoException e){
		throw e;
	}
	finally	{
		m_dmo.cleanUp();
	}
	
	if (bFoundError)
		conflict = new BbmCloningConflict(2);
	return conflict;
}

private BbmCloningConflict CheckQueuesMatchShowStopper(List<ID> copyFromSPIDs) {
	BbmCloningConflict conflict = null;
	conflict = null;
	
	boolean bFoundError = false;
	try	{
		// Compares the first source SP's distinct queue count with the count across all sources;
		// COUNT(DISTINCT) skips the null queue IDs of placeholder queues. Unequal counts give code
		// 4.
		String strQueueSQL = "select count (distinct SPQUEUE.QUEUEID) as count from SPQUEUE where SPQUEUE.SPID = (select id from sp where sid = " + copyFromSPIDs.get(0) +")";

		String strMultiQueueSQL = "select count (distinct SPQUEUE.QUEUEID) as count from SPQUEUE where SPQUEUE.SPID in (select id from sp where sid in " + m_dmo.createInClause(copyFromSPIDs) + ")";
	
		JdmoRowset r = m_dmo.createRowset(strQueueSQL);
		int count1 = 0;
		if (r.next())
			count1 = r.getInt("count");
		r.close();
		
		JdmoRowset r2 = m_dmo.createRowset(strMultiQueueSQL);
		int count2 = 0;
		if (r2.next())
			count2 = r2.getInt("count");
		r2.close();

		if (count1 != count2)
			bFoundError = true;
	}
	catch(JdmoException e){
	}
	finally	{
		m_dmo.cleanUp();
	}
	
	if (bFoundError)
		conflict = new BbmCloningConflict(4);
	return conflict;
}


private BbmCloningConflict CheckQueuesInOtherCampaignShowStopper(Collection<ID> spIDs, Date startGMTDt, Date endGMTDt) throws JdmoException {
	BbmCloningConflict conflict = null;
	conflict = null;
	
	boolean bFoundError = false;
	List<String> names = new ArrayList<String>();
	try
	{
		// Returns the names of queues used by any source SP that are also attached to any SP
		// strictly overlapping the target GMT range. Source SPs that themselves overlap the range
		// count as well.
		String strQueuesSQLFm = "select distinct name from queue where id in ";
		strQueuesSQLFm += "(select queueid from spqueue where ";
		strQueuesSQLFm += " (queueid in ";
		strQueuesSQLFm += " (select queueid from spqueue where queueid is not null and spid in (select id from sp where sid in " + m_dmo.createInClause(spIDs) + ")))";
		strQueuesSQLFm += " and ";
		strQueuesSQLFm += " (spid in ";
		strQueuesSQLFm += " (select id from sp where FROMDATE < '" + JdmoUtil.formatDBString(endGMTDt) + "' AND TODATE > '" + JdmoUtil.formatDBString(startGMTDt) + "')))";
		JdmoRowset r = m_dmo.createRowset(strQueuesSQLFm);
		while (r.next())
		{
			bFoundError = true;
			String campaignName = new String(r.getString("NAME"));
			names.add(campaignName);
		}
		r.close();
	}
	catch(JdmoException e){
		throw e;
	}
	finally	{
		m_dmo.cleanUp();
	}
	
	// The queue names are carried in the conflict with code 1.
	if (bFoundError)
		conflict = new BbmCloningConflict(1, names);
	return conflict;
}

/**
   * Returns a Collection of SIDs that represent the SchedulingPeriods that are sub
   * to a given parent SchedulingPeriod
   * @param parentSPID: The SID of the Parent SchedulingPeriod
   * @return A Collection of SIDs that represent the SchedulingPeriods that are sub
   * to a given parent SchedulingPeriod
 * @throws JdmoException 
   * @throws BbmFinderException
   */
public Collection<ID> getSubSPIDsFromParentSPID(ID parentSPID) throws JdmoException, BbmFinderException
{
	// Maps the parent's SID to its DEID with the shared field info, because getSubSPIDs matches on
	// PARENTSPID, which holds DEIDs.
	return getSubSPIDs(DAOUtil.mapIDToDEID(parentSPID, m_fieldInfo));
}

/**
   * Returns a Collection of SIDs that represent the SchedulingPeriods that are sub
   * to a given parent SchedulingPeriod
   * @param parentSPID: The DEID of the Parent SchedulingPeriod
   * @return A Collection of SIDs that represent the SchedulingPeriods that are sub
   * to a given parent SchedulingPeriod
 * @throws JdmoException 
   */
private Collection<ID> getSubSPIDs(ID parentSPID) throws JdmoException {	
	// Takes a parent DEID and returns the children's SIDs; the list is empty when there are no
	// children.
	ArrayList<ID> ids = new ArrayList<ID>();
	String query =
		"SELECT "
			+ "SID "
			+ "FROM SP " 
			+ "WHERE PARENTSPID = '"
			+ parentSPID
			+ "'";

	JdmoRowset r = m_dmo.createRowset(query);

	while (r.next()) {
		ID id = new ID(r.getID("SID"));
        ids.add(id);	
     }      
        
    r.close();
	// we are finished
    return ids;
    	
}

	/**
	 * Update multiple scheduling periods.
	 * Converts the collection to use Campaign DEIDs and then calls the parent class implementation.
	 * @param schedulingPeriods is the list of Scheduling periods to update.
	 * @throws BbmException if an error occurs during the update.
	 */
	public void updateSchedulingPeriodsWithCampaignSIDs(Collection<SchedulingPeriod> schedulingPeriods) throws BbmException {
		try {
			// Field 1 holds each period's campaign SID. It is swapped for the DEID before the base
			// update and restored afterwards through the reverse map.
			Collection<ID> campaignSIDs = ValueObjectUtil.getFieldObjectCol(1, schedulingPeriods);
			Map<ID, ID> campaignIDtoDEIDMap = DAOUtil.mapIDsToDEIDs(campaignSIDs, new CampaignFieldInfo());
			Map<ID, ID> campaignDEIDtoIDMap = new HashMap<ID, ID>();
			for (SchedulingPeriod sp: schedulingPeriods) {
				campaignDEIDtoIDMap.put(campaignIDtoDEIDMap.get(sp.getCampaignID()), sp.getCampaignID());
				sp.setCampaignID(campaignIDtoDEIDMap.get(sp.getCampaignID()));
			}
			super.updateObjects(schedulingPeriods);
			for (SchedulingPeriod sp: schedulingPeriods) {
				// The restore runs only when updateObjects returns normally; if it throws, the
				// objects keep campaign DEIDs.
				sp.setCampaignID(campaignDEIDtoIDMap.get(sp.getCampaignID()));
			}
		} catch (BbmFinderException e) {
			throw new BbmException(e);
		} catch (MultiUserException e) {
			throw new BbmException(e);
		} catch (BbmUpdateException e) {
			throw new BbmException(e);
		}
		
	}

 	public Collection<SchedulingPeriod> getCommonSchedulingPeriods(ID campaignID, Collection<ID> employeeIDs, Date date, int nNumberToGet) throws BbmFinderException {
 		// An empty or null employee list returns an immutable empty list without calling the
 		// procedure.
 		if (employeeIDs == null || employeeIDs.isEmpty())
 			return Collections.emptyList();
 		try {
 			// The procedure receives the employee IDs as an XML parameter, the campaign as an int,
 			// the date as a timestamp and the row limit.
 			JdmoQuery query = m_dmo.createQuery("RM_GET_COMMON_SP_FOR_EMPLOYEES", JdmoQuery.TYPE_PROCEDURE_ROWS);
 			String xml = com.calbeno.ejb.wfm.util.DAOUtil.converIdsToXml(employeeIDs);
 			query.setParSqlXml(1, xml);
 			query.setParInt(2, campaignID.toInt());
 			query.setParTimestamp(3, new Timestamp(date.getTime()));
 			query.setParInt(4, nNumberToGet);
 			JdmoRowset rs = m_dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
 			List<SchedulingPeriod> result = new ArrayList<SchedulingPeriod>(nNumberToGet);
 			while (rs.next()) {
 				// Rows are parsed by column name, so the procedure must return the same aliases as
 				// the SQL queries above; with a null zone, local times stay unset.
 				SchedulingPeriod sp = getSchedulingPeriodFromRowset(rs, null);
 				result.add(sp);
 			}
 			rs.close();
 			return result;
 		}
 		catch(JdmoException e){
 			throw new BbmFinderException(e);
 		}
 	}

	

}
