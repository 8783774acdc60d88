package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.CampaignHOOFieldInfo;
import com.obritix.ejb.bbm.campaign.model.CampaignHOOPeriod;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.HOOPeriod;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * The CampaignHOODAO. <code>CampaignHOODAO</code> retrieves and updates the attributes
 * of <code>CampaignHOO</code>
 */
public class CampaignHOODAO
	extends DAOEffectivity<CampaignHOO>
{

	private static FieldInfo m_fieldInfo = new CampaignHOOFieldInfo();

	/**
	 * Returns the field information used for retriving <code>CampaignHOO</code>
	 * attributes
	 * 
	 * @return field information.
	 */
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	/**
	 * Default Constructor
	 */
	public CampaignHOODAO()
	{
		super();
	}

	/**
	 * Constructs the DAO used for transactional functionality.
	 * 
	 * @param dmo
	 *            an instance of jdmo
	 */
	public CampaignHOODAO(Jdmo dmo)
	{
		super(dmo);
	}

	/**
	 * Creates empty value object
	 * 
	 * @return an empty CampaignHOO value object
	 */
	protected CampaignHOO createValueObject()
	{
		return new CampaignHOO();
	}

	/**
	 * Returns the <code>CampaignHOO</code> assignments of a campaign's SPs.
	 * 
	 * @param idCampaign
	 *            the campaign ID
	 * @param dtStart
	 *            time from which the hours must apply
	 * @param dtEnd
	 *            time after which the hours won't apply
	 * @return a collection of <code>CampaignHOO</code> objects
	 * 
	 * @throws BbmFinderException
	 */
	public Collection<CampaignHOO> getCampaignHOOAssignments(ID idCampaign, Date dtStart, Date dtEnd)
			throws BbmFinderException
	{
		return getCampaignHOOAssignments(idCampaign, dtStart, dtEnd, true);
	}

	/**
	 * Returns the <code>CampaignHOO</code> assignments of a campaign's SPs.
	 * 
	 * @param idCampaign
	 *            the campaign ID
	 * @param dtStart
	 *            time from which the hours must apply
	 * @param dtEnd
	 *            time after which the hours won't apply
	 * @param includeSubCamps
	 *            true if also need to retrieve assignments of sub campaigns
	 * @return a collection of <code>CampaignHOO</code> objects
	 * 
	 * @throws BbmFinderException
	 */
	public Collection<CampaignHOO> getCampaignHOOAssignments(ID idCampaign, Date dtStart, Date dtEnd,
			boolean includeSubCamps)
			throws BbmFinderException
	{
		try
		{
			ArrayList<CampaignHOO> aAssignments = new ArrayList<CampaignHOO>();
			// With includeSubCamps, SP B matches both the campaign's own SPs (B.ID = A.ID) and
			// their child SPs (B.PARENTSPID = A.ID). A SP is kept only if its FROMDATE..TODATE
			// range overlaps dtStart..dtEnd.
			String query =  (
					includeSubCamps ? 
					(
						/* need to consider the parent sp */
						"SELECT SPHOO.ID, DAY1STARTTIME,DAY1ENDTIME,DAY2STARTTIME,DAY2ENDTIME,DAY3STARTTIME,DAY3ENDTIME,"
							+ "DAY4STARTTIME,DAY4ENDTIME,DAY5STARTTIME,DAY5ENDTIME,DAY6STARTTIME,DAY6ENDTIME,DAY7STARTTIME,"
							+ "DAY7ENDTIME,SPHOO.STARTDATE,SPHOO.ENDDATE" 
						+ ",CAMPAIGN.WEEKSTART, B.SID SPID"
							+ " FROM SPHOO,SP A,SP B,CAMPAIGN WHERE CAMPAIGN.SID = "
							+ JdmoUtil.asSqlLiteral(idCampaign) + " AND A.CAMPAIGNID = CAMPAIGN.ID AND "
							+ " ( B.PARENTSPID = A.ID or B.ID = A.ID )"
							+" AND SPHOO.SPID = B.ID AND B.FROMDATE < '"
							+ JdmoUtil.formatDBString(dtEnd) + "' AND B.TODATE > '"
							+ JdmoUtil.formatDBString(dtStart) + "'"
							+ " ORDER BY SPHOO.STARTDATE ASC"
						)
					: 
					(
						"SELECT SPHOO.ID, DAY1STARTTIME,DAY1ENDTIME,DAY2STARTTIME,DAY2ENDTIME,DAY3STARTTIME,DAY3ENDTIME,"
							+ "DAY4STARTTIME,DAY4ENDTIME,DAY5STARTTIME,DAY5ENDTIME,DAY6STARTTIME,DAY6ENDTIME,DAY7STARTTIME,"
							+ "DAY7ENDTIME,SPHOO.STARTDATE,SPHOO.ENDDATE" 
						+ ",CAMPAIGN.WEEKSTART, A.SID SPID"
							+ " FROM SPHOO,SP A,CAMPAIGN WHERE CAMPAIGN.SID = "
							+ JdmoUtil.asSqlLiteral(idCampaign) + " AND A.CAMPAIGNID = CAMPAIGN.ID " 
							+" AND SPHOO.SPID = A.ID AND A.FROMDATE < '"
							+ JdmoUtil.formatDBString(dtEnd) + "' AND A.TODATE > '"
							+ JdmoUtil.formatDBString(dtStart) + "'"
							+ " ORDER BY SPHOO.STARTDATE ASC"
						)
					);

			JdmoRowset rowset = m_dmo.createRowset(query);

			CampaignHOO pAssignment;
			int nWeekBoundary;
			int[] nDayOpen;
			int[] nDayClose;
			ID idSP;
			Date dtStart1;
			Date dtEnd1;
			ID id;
			while (rowset.next())
			{
				nDayOpen = new int[8];
				nDayClose = new int[8];

				for (short n = 1; n <= 7; n++)
				{
					nDayOpen[n] = rowset.getInt("DAY" + n + "STARTTIME");
					nDayClose[n] = rowset.getInt("DAY" + n + "ENDTIME");
				}
				dtStart1 = rowset.getTimestamp("STARTDATE");
				dtEnd1 = rowset.getTimestamp("ENDDATE");
				idSP = rowset.getID("SPID");
				id = rowset.getID("ID");
				nWeekBoundary = rowset.getInt("WEEKSTART");
				
				pAssignment = new CampaignHOO();
				pAssignment.setID(id);
				pAssignment.setCampaignID(idCampaign);
				pAssignment.setSPID(idSP);
				pAssignment.setStartTime(dtStart1);
				pAssignment.setEndTime(dtEnd1);

				// get Campaign's timezone -- for setting Local Time
				TimeZone tz = CampaignDAO.getTimeZoneByCampaignID(idCampaign);
				pAssignment.setStartTimeLocal(new LocalDate(dtStart1, tz ));
				pAssignment.setEndTimeLocal(new LocalDate(dtEnd1, tz ));
				
				// The weekly hours are shifted by the campaign week start in DAOUtil, unlike the
				// string-clause finder below, which does the shift inline.
				DAOUtil.HOODBtoHOOAssignment(nWeekBoundary, nDayOpen, nDayClose, pAssignment);

				aAssignments.add(pAssignment);
			}
			rowset.close();
			return aAssignments;
		}
		catch (JdmoException e)
		{
			e.printStackTrace();
			throw new BbmFinderException(e);
		}
		finally
		{
			m_dmo.cleanUp();
		}
	}

	/**
	 * Returns the <code>CampaignHOO</code> assignment of a SP.
	 * 
	 * @param idAssignment
	 *            the assignment ID
	 * @return the <code>CampaignHOO</code> object
	 * 
	 * @throws BbmFinderException
	 */
	public CampaignHOO getCampaignHOOAssignmentByID(ID idAssignment)
			throws BbmFinderException
	{
		try
		{
			String strWhere  = " SPHOO.ID = "+ JdmoUtil.asSqlLiteral(idAssignment) + " ";
			Collection col = getCampaignHOOAssignments(strWhere);

			CampaignHOO ch;
			Iterator iterator = col.iterator();

			if (iterator.hasNext())
			{
				ch = (CampaignHOO) iterator.next();
			}
			else
			{
				// If nothing matches, an empty CampaignHOO is returned instead of null, so callers
				// must check its ID to tell that nothing was found.
				return new CampaignHOO();
			}
			return ch;
		}
		catch (BbmFinderException e)
		{
			throw e;
		}
	}
	public Collection<CampaignHOO> getCampaignHOOsByCampaignIDs(Collection<ID> campaignIDs, Date minDate, Date maxDate)
			throws BbmFinderException
	{
		List<CampaignHOO> result = new ArrayList<CampaignHOO>();
		// An empty or null ID list gives an empty list, with no query run and no IN clause built
		// from nothing.
		if (campaignIDs == null || campaignIDs.isEmpty())
		{
			return result;
		}

		// The maxDate bound limits STARTDATE and the minDate bound limits ENDDATE, so any
		// assignment overlapping the range is kept. Either bound may be null to leave that side
		// open.
		String minDateClause = maxDate != null ?
				" AND SPHOO.STARTDATE <= '" + JdmoUtil.formatDBString(maxDate)+"'" : "";

		String maxDateClause = minDate != null ?
				" AND SPHOO.ENDDATE >= '" + JdmoUtil.formatDBString(minDate)+"'" : "";

		try
		{
			String strWhere  = " CAMPAIGN.SID in "+ m_dmo.createInClause(campaignIDs)+
					minDateClause+maxDateClause+ " ";
			return getCampaignHOOAssignments(strWhere);

		}
		catch (BbmFinderException e)
		{
			throw e;
		}
		catch (JdmoException e)
		{
			e.printStackTrace();
			throw new BbmFinderException(e);
		}

	}

	/**
	 * Get all the campaign HOO assignments for a sp.
	 * @param spId id of the sp for which to fetch the assignments
	 * @return list of assignments
	 * @throws BbmFinderException when db error
	 */
	public List<CampaignHOO> getCampaignHOOAssignmentsBySP(ID spId)
			throws BbmFinderException
	{
		try
		{
			return getCampaignHOOAssignments(getWhereClauseForSpId(spId));
		}
		catch (BbmFinderException e)
		{
			throw e;
		}

	}

	/**
	 * helper method to get the where clause for the sp
	 *
	 * @param spId
	 */
	static String getWhereClauseForSpId( ID spId )
	{
		// A SID that is an int is matched on SP.SID; any other ID is matched on the SP row ID.
		String strWhere;if (spId.isInt())
		{
			strWhere  = " SP.SID = " + JdmoUtil.asSqlLiteral(spId)+ " ";
		}
		else
		{
			strWhere  = " SP.ID = " + JdmoUtil.asSqlLiteral(spId)+ " ";
		}
		return strWhere;
	}

	/**
	 * Returns the <code>CampaignHOO</code> assignments of a campaign's SPs.
	 * 
	 * @param strWhere
	 *            the where clause to use to retrieve a <code>CampaignHOO</code>
	 * @return a collection of <code>CampaignHOO</code> objects
	 * 
	 * @throws BbmFinderException
	 */
	private List<CampaignHOO> getCampaignHOOAssignments(String strWhere)
			throws BbmFinderException
	{
		try
		{
			ArrayList<CampaignHOO> aAssignments = new ArrayList<CampaignHOO>();
			// strWhere is put into the query as written, so it must refer to the SP, SPHOO or
			// CAMPAIGN aliases and must not begin with AND.
			String query = "SELECT SPHOO.ID, DAY1STARTTIME,DAY1ENDTIME,DAY2STARTTIME,DAY2ENDTIME,DAY3STARTTIME,DAY3ENDTIME,"
					+ "DAY4STARTTIME,DAY4ENDTIME,DAY5STARTTIME,DAY5ENDTIME,DAY6STARTTIME,DAY6ENDTIME,DAY7STARTTIME,"
					+ "DAY7ENDTIME,SPHOO.STARTDATE,SPHOO.ENDDATE,CAMPAIGN.SID CSID"
					+ ", CAMPAIGN.WEEKSTART, SP.SID SPID"
					+ " FROM SPHOO,SP,CAMPAIGN WHERE " + strWhere
					+ " AND SP.CAMPAIGNID = CAMPAIGN.ID "
					+" AND SPHOO.SPID = SP.ID ORDER BY SPHOO.STARTDATE ASC";

			JdmoRowset rowset = m_dmo.createRowset(query);

			CampaignHOO pAssignment;
			int nWeekBoundary;
			ID idCampaign;
			int[] nDayOpen;
			int[] nDayClose;
			ID idSP;
			ID id;
			Date dtStart;
			Date dtEnd;
			while (rowset.next())
			{
				nDayOpen = new int[8];
				nDayClose = new int[8];

				for (short n = 1; n <= 7; n++)
				{
					nDayOpen[n] = rowset.getInt("DAY" + n + "STARTTIME");
					nDayClose[n] = rowset.getInt("DAY" + n + "ENDTIME");
				}
				dtStart = rowset.getTimestamp("STARTDATE");
				dtEnd = rowset.getTimestamp("ENDDATE");
				id = rowset.getID("ID");
				idSP = rowset.getID("SPID");
				// The campaign ID is read from each row, because one query can span several
				// campaigns.
				idCampaign = rowset.getID("CSID");
				nWeekBoundary = rowset.getInt("WEEKSTART");

				pAssignment = new CampaignHOO();
				pAssignment.setID(id);
				pAssignment.setCampaignID(idCampaign);
				pAssignment.setSPID(idSP);
				pAssignment.setStartTime(dtStart);
				pAssignment.setEndTime(dtEnd);
				
				// get Campaign's timezone -- for setting Local Time
				TimeZone tz = CampaignDAO.getTimeZoneByCampaignID(idCampaign);
				pAssignment.setStartTimeLocal(new LocalDate(dtStart, tz ));
				pAssignment.setEndTimeLocal(new LocalDate(dtEnd, tz ));

				// shift the stored days by the campaign's week start and day boundary offset
				int dayIndex = nWeekBoundary / 1440 + 1;
				int dayOffset = nWeekBoundary % 1440;
				for (short n = 1; n <= 7; n++)
				{
					// Wrap back to day 1 after day 7 so the seven stored days fill all seven
					// weekdays once, starting at dayIndex.
					if (dayIndex > 7)
					{
						dayIndex = 1;
					}
					// -1 in the start column marks a closed day; its end column is then ignored.
					if (nDayOpen[n] == -1)
					{
						pAssignment.setActive((short) dayIndex, false);
					}
					else
					{
						// Open times are reduced modulo 1440 and then moved by dayOffset. Example:
						// stored 1500 with dayOffset 60 gives 60 + 60 = 120.
						short open = (short)((nDayOpen[n] == 0 ? 0 : nDayOpen[n] % 1440) + dayOffset);
						// An end time on an exact day multiple (0, 1440, 2880...) becomes 1440, so
						// the close falls at the end of the day rather than at its start. Example:
						// stored 2880 with dayOffset 60 gives 1500.
						short close = (short)(((nDayClose[n] % 1440) == 0 ? 1440 : (nDayClose[n] % 1440))
								+ dayOffset);

						pAssignment.setDayOpen((short)dayIndex, open);
						pAssignment.setDayClose((short)dayIndex, close);
					}
					dayIndex++;
				}

				aAssignments.add(pAssignment);
			}
			rowset.close();
			return aAssignments;
		}
		catch (JdmoException e)
		{
			e.printStackTrace();
			throw new BbmFinderException(e);
		}
		finally
		{
			m_dmo.cleanUp();
		}
	}

	/**
	 * Creates a new <code>CampaignHOO</code> for the SP and for its sub SPs.
	 * 
	 * @param campaignHOO
	 *            the new <code>CampaignHOO</code> object to create
	 * @return the newly created <code>CampaignHOO ID </code>.
	 * @throws BbmCreateException
	 */
	public ID createCampaignHOOAssignment(CampaignHOO campaignHOO)
			throws BbmCreateException
	{

		short[]	spDayOpen		= new short[8];
		short[]	spDayClose	= new short[8];
		int		weekStart		= 0;
		int		dayBoundaryOffset	= 0;

		try
		{
			CampaignDAO campDAO = new CampaignDAO(m_dmo);
			Campaign camp = campDAO.getCampaignByID(campaignHOO.getCampaignID(),
					false);

			// get Campaign's TimeZone in order to convert the Local Time to GMT
			TimeZone tz = CampaignDAO.getTimeZoneByCampaignID( campaignHOO.getCampaignID() );
			Date startGMTDt = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(
					campaignHOO.getStartTimeLocal(), tz);
			Date endGMTDt = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(
					campaignHOO.getEndTimeLocal(), tz);
			
			// Converts the campaign week start in minutes into a 1-based weekday and the minutes
			// past that day's boundary.
			weekStart = (camp.getWeekStart() / 1440) + 1;
			dayBoundaryOffset = camp.getWeekStart() % 1440;

			int spWeekDay;

			int spWeekDayMinsOffset;
			short sspDayOpen;
			short sspDayClose;

			for (short i = 1; i < 8; i++)
			{
				sspDayOpen = campaignHOO.getDayOpen(i);
				sspDayClose = campaignHOO.getDayClose(i);
				 // Maps a weekday onto its stored column, measured from the campaign's first
				 // weekday. Example: weekStart 3 and i 3 give (8+3-3)%7 = 1; i 2 gives 7 once the
				 // 0 result is changed to 7.
				 spWeekDay = (8 + i - weekStart) % 7;
				if (spWeekDay == 0)
					spWeekDay = 7;

				if (sspDayOpen == -1)
				{
					spDayOpen[spWeekDay] = -1;
					spDayClose[spWeekDay] = -1;
				}
				else
				{
					// Stored times count minutes from the start of the stored week, less the day
					// boundary offset. Example: spWeekDay 2, offset 60 and open 540 give 1440 - 60
					// + 540 = 1920.
					spWeekDayMinsOffset = ((spWeekDay - 1) * 1440) - dayBoundaryOffset;
					// The value is cast to short, so anything above 32767 wraps round. Days 1 to 7
					// give at most 6*1440 + 1440 = 10080, which fits.
					spDayOpen[spWeekDay] = (short) (spWeekDayMinsOffset + sspDayOpen);
					spDayClose[spWeekDay] = (short) (spWeekDayMinsOffset + sspDayClose);
				}
			}
			String idStr = DAOUtil.getDEID(m_dmo);
		
			String pStmt1 = "insert into SPHOO (ID,SPID,STARTDATE,ENDDATE,DAY1STARTTIME,"
				+"DAY1ENDTIME,DAY2STARTTIME,DAY2ENDTIME,DAY3STARTTIME,DAY3ENDTIME,DAY4STARTTIME,"
				+"DAY4ENDTIME,DAY5STARTTIME,DAY5ENDTIME,DAY6STARTTIME,DAY6ENDTIME,DAY7STARTTIME,"
				+"DAY7ENDTIME) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
			Object[] param = new Object[18];
			param[0] = idStr;
			// SPHOO.SPID holds the SP row ID, so the SID carried by the value object is converted
			// here. It is null if no SP has that SID.
			param[1]= getDEIDFromSID("SP", campaignHOO.getSPID() );
			param[2] = JdmoUtil.formatDBString(startGMTDt);
			param[3] = JdmoUtil.formatDBString(endGMTDt);
			
			// Columns DAYnSTARTTIME and DAYnENDTIME for day j sit at parameter indexes 2j+2 and
			// 2j+3 (day 1 at 4 and 5, day 7 at 16 and 17), right after the four leading columns.
			for ( int j=1 ; j < 8 ; j++ )
			{
				param[j*2+2] = NumberFactory.newInteger(spDayOpen[j]);
				param[j*2+3] = NumberFactory.newInteger(spDayClose[j]);
			}
		
			m_dmo.executePCommand(pStmt1, param);
			
			ID DESubSPID=null;
			
			// now create HOO for sub SPs as well...
			ID parentID = getDEIDFromSID("SP", campaignHOO.getSPID() );
			String stmtSubCamps = "SELECT SP.ID, CAMPAIGN.SID FROM SP, CAMPAIGN WHERE campaign.id = sp.campaignid " +
				"AND PARENTSPID = "	+ JdmoUtil.asSqlLiteral(parentID);
		
			JdmoRowset rsSubSPs = m_dmo.createRowset(stmtSubCamps);
			while (rsSubSPs.next())
			{
				DESubSPID = rsSubSPs.getID(1);
				// The second column is CAMPAIGN.SID, which getTimeZoneByCampaignID takes, unlike
				// the SP row ID in column 1.
				ID subCampID = rsSubSPs.getID(2);	// since actual SID and not DE ID
				
				tz = CampaignDAO.getTimeZoneByCampaignID(subCampID);
				startGMTDt = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(
					campaignHOO.getStartTimeLocal(), tz);
				endGMTDt = TimePeriodUtil.convertToGMTFromLocalDateTimeInTimeZone(
					campaignHOO.getEndTimeLocal(), tz);
				
				String hooIDStr = DAOUtil.getDEID(m_dmo);
				String pStmt2 = "insert into SPHOO (ID,SPID,STARTDATE,ENDDATE,DAY1STARTTIME,"
					+"DAY1ENDTIME,DAY2STARTTIME,DAY2ENDTIME,DAY3STARTTIME,DAY3ENDTIME,DAY4STARTTIME,"
					+"DAY4ENDTIME,DAY5STARTTIME,DAY5ENDTIME,DAY6STARTTIME,DAY6ENDTIME,DAY7STARTTIME,"
					+"DAY7ENDTIME) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				Object[] param2 = new Object[18];
				param2[0] = hooIDStr;
				param2[1]= DESubSPID;
				param2[2] = JdmoUtil.formatDBString(startGMTDt);
				param2[3] = JdmoUtil.formatDBString(endGMTDt);
				
				for ( int j=1 ; j < 8 ; j++ )
				{
					param2[j*2+2] = NumberFactory.newInteger(spDayOpen[j]);
					param2[j*2+3] = NumberFactory.newInteger(spDayClose[j]);
				}
				int test=3;
				System.out.print((++test));
				m_dmo.executePCommand(pStmt2, param2);
			}
			return new ID(idStr);
		}
		catch (BbmObjectNotFoundException e)
		{
			throw new BbmCreateException(e);
		}
		catch (BbmFinderException e)
		{
			throw new BbmCreateException(e);
		}
		catch (JdmoException e)
		{
			throw new BbmCreateException(e);
		}
		finally
		{
			m_dmo.cleanUp();
		}
	}
	/**
	 * Returns the row ID of the first row with the given SID, or null if there is none. The rowset
	 * is not closed here; the caller's cleanUp covers it.
	 */
	private ID getDEIDFromSID(String TableName, ID sidValue)
		throws JdmoException
	{
		ID DEID=null;
		String stmt = "SELECT ID FROM " + TableName + " WHERE SID="+ JdmoUtil.asSqlLiteral(sidValue);
		JdmoRowset rs = m_dmo.createRowset(stmt);	
		if (rs.next())
			DEID = rs.getID(1);
		return DEID;
	}	

	/**
	 * Updates the assignment's hours.
	 * 
	 * @param campaignHOO
	 *            the <code>CampaignHOO</code> object to update
	 * @throws BbmUpdateException
	 */
	public void updateCampaignHOOAssignment(CampaignHOO campaignHOO)
			throws BbmUpdateException
	{
		short[]	spDayOpen		= new short[8];
		short[]	spDayClose	= new short[8];
		int		weekStart		= 0;
		int		dayBoundaryOffset	= 0;
		try
		{
			CampaignDAO campDAO = new CampaignDAO(m_dmo);
			Campaign camp = campDAO.getCampaignByID(campaignHOO.getCampaignID(),
					false);
			weekStart = (camp.getWeekStart() / 1440) + 1;
			dayBoundaryOffset = camp.getWeekStart() % 1440;

			short sspDayOpen;
			short sspDayClose;
			int spWeekDay;

			int spWeekDayMinsOffset;

			for (short i = 1; i < 8; i++)
			{
				sspDayOpen = campaignHOO.getDayOpen(i);
				sspDayClose = campaignHOO.getDayClose(i);
				spWeekDay = (8 + i - weekStart) % 7;
				if (spWeekDay == 0)
					spWeekDay = 7;

				if (sspDayOpen == -1)
				{
					spDayOpen[spWeekDay] = -1;
					spDayClose[spWeekDay] = -1;
				}
				else
				{
					// The same conversion as in createCampaignHOOAssignment. Both methods must
					// stay the same, or the hours written here will not read back the way they
					// were saved.
					spWeekDayMinsOffset = ((spWeekDay - 1) * 1440) - dayBoundaryOffset;
					spDayOpen[spWeekDay] = (short) (spWeekDayMinsOffset + sspDayOpen);
					spDayClose[spWeekDay] = (short) (spWeekDayMinsOffset + sspDayClose);
				}
			}
			
			 // The numbers are written into the statement text. Only the hours are updated here;
			 // the start and end dates stay as stored.
			 String strUpdate = "update SPHOO set   " + "DAY1STARTTIME= "
					+ spDayOpen[1] + ", DAY1ENDTIME= " + spDayClose[1]
					+ ", DAY2STARTTIME= " + spDayOpen[2] + ", DAY2ENDTIME= "
					+ spDayClose[2] + ", DAY3STARTTIME= " + spDayOpen[3]
					+ ", DAY3ENDTIME= " + spDayClose[3] + ", DAY4STARTTIME= "
					+ spDayOpen[4] + ", DAY4ENDTIME= " + spDayClose[4]
					+ ", DAY5STARTTIME= " + spDayOpen[5] + ", DAY5ENDTIME= "
					+ spDayClose[5] + ", DAY6STARTTIME= " + spDayOpen[6]
					+ ", DAY6ENDTIME= " + spDayClose[6] + ", DAY7STARTTIME= "
					+ spDayOpen[7] + ", DAY7ENDTIME= " + spDayClose[7]
					+" WHERE ID = "
					+ JdmoUtil.asSqlLiteral(campaignHOO.getID()); 

			m_dmo.executeCommand(strUpdate);
			
			return;
		}
		catch (Exception e)
		{
			throw new BbmUpdateException(e);
		}

	}

	/**
	 * Removes the <code>CampaignHOO</code> assignments from the system.
	 * 
	 * @param colIDAssignments
	 *            a collection of <code>CampaignHOO IDs</code> to remove
	 * @throws BbmRemoveException
	 */
	public void deleteCampaignHOOAssignments(Collection<ID> colIDAssignments)
			throws BbmRemoveException
	{
		deleteObjects(colIDAssignments);
	}

	/**
	 * Creates a <code>CampaignHOO</code> from the <code>OrganizationHOO</code>
	 * of the given organization. If the campaign already has hours, if the
	 * campaign and the organization have different time zones, or if the
	 * organization has no hours at the campaign's start time, no new
	 * <code>CampaignHOO</code> will be created by this method.
	 * 
	 * @param idCampaign
	 *            the campaign ID
	 * @param idOrg
	 *            the organization ID
	 * @return the newly created <code>CampaignHOO</code> ID, or null if none was created
	 * @throws Exception
	 */
	public ID createCampaignHOOFromOrg(ID idCampaign, ID idOrg)
			throws Exception
	{
		// Null dates are passed as the range. The method returns null as soon as the campaign has
		// any hours.
		Collection col = getCampaignHOOAssignments(idCampaign, null, null);
		if (col != null && !col.isEmpty())
			return null;
		CampaignDAO daoCampaign = new CampaignDAO(m_dmo);
		Campaign cp = daoCampaign.getCampaignByID(idCampaign, false);
		WorkResourceManager wrMgr = BbmManagerFactory.getWorkResourceManager();
		Organization org = wrMgr.getOrganizationByID(idOrg);
		// Organization hours are copied only when both time zones are equal, because the minute
		// values are copied across without any conversion.
		if (!cp.getTimeZone().equals(org.getTimeZone()))
			return null;
		Date dtValue = cp.getStartTime();
		// The organization hours in force at the campaign's start time are used, and only the
		// first one returned is taken.
		col = wrMgr.getOrganizationHOOAssignments(org.getID(), dtValue, dtValue);
		if (col.isEmpty())
			return null;
		OrganizationHOO orgHOO = (OrganizationHOO) col.iterator().next();
		CampaignHOO cpHOO = new CampaignHOO();
		cpHOO.setCampaignID(idCampaign);
		cpHOO.setStartTime(dtValue);
		for (short iDay = 1; iDay <= 7; iDay++)
		{
			cpHOO.setDayOpen(iDay, orgHOO.getDayOpen(iDay));
			cpHOO.setDayClose(iDay, orgHOO.getDayClose(iDay));
		}
		return createObject(cpHOO);
	}

	/**
	 * Returns a <code>HOOPeriod</code> object, which is a collection of hours
	 * that apply to a campaign.
	 * 
	 * @param idCampaign
	 *            the campaign ID
	 * @param dtStart
	 *            time from which the hours must apply
	 * @param dtEnd
	 *            time after which the hours won't apply
	 * @return a <code>HOOPeriod</code> object
	 * @throws BbmFinderException
	 */
	public HOOPeriod getHOOPeriod(ID idCampaign, Date dtStart, Date dtEnd)
			throws BbmFinderException
	{
		CampaignDAO cpDAO = new CampaignDAO(m_dmo);
		Campaign cp = cpDAO.getCampaignByID(idCampaign, false);
		Collection<CampaignHOO> colAssignments = getCampaignHOOAssignments(idCampaign, dtStart, dtEnd);
		return new CampaignHOOPeriod(dtStart, dtEnd, cp.getTimeZone(), colAssignments);
	}

}
