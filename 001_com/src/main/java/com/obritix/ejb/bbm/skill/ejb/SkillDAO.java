/*
 * Reads and writes skill rows in the SKILL table, joining each to ORGANIZATION through
 * ORGANIZATIONID when loading. A skill has two identifiers: a generated string in column ID, set
 * at insert, and the SID column, read into an ID. Deletes and most finders select by SID, while
 * updateSkillByStringID and getSkillsByStringIDs select by ID. The create, delete and update
 * methods open their own Jdmo and release it in finally. The finders run through the shared m_dmo,
 * either via getObjects with a condition on aliases A and B, or via hand-written SELECTs that
 * release m_dmo when done.
 */
package com.obritix.ejb.bbm.skill.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class SkillDAO extends DAOBase {

	/******************************************************
	 ******************************************************/

	private static FieldInfo m_fieldInfo = new SkillFieldInfo();

	/******************************************************
	 ******************************************************/

	protected FieldInfo getFieldInfo()
	{
		// One static SkillFieldInfo instance is shared by every SkillDAO.
		return m_fieldInfo;
	}

	/******************************************************
	 ******************************************************/

	public SkillDAO()
	{
	}

	public SkillDAO(Jdmo dmo)
	{
		// Hands the Jdmo to DAOBase; the create, delete and update methods below do not use it and
		// open a new Jdmo each instead.
		super(dmo);
	}

	/**
	 * Make entry into database of given record
	 */
	public ID createSkill(Skill objValue) throws JdmoException
	{
		Jdmo jdmo = new Jdmo();
		try {
			// The string ID is generated on the same Jdmo before the insert and is returned
			// wrapped in an ID, so the caller can refer to the new row.
			String idStr = DAOUtil.getDEID(jdmo);
			/*
			 * Insert the new record into the skill table
			 */
			String pStmt1 = "insert into SKILL (ID, NAME, DESCRIPTION, SKILLACTIVE, MEDIAID, ORGANIZATIONID) values (?, ?, ?, ?, ?, ?)";

			Object param[] = new Object[6];
			param[0] = idStr;
			param[1] = objValue.getName();
			param[2] = objValue.getDescription();
			// SKILLACTIVE is stored as a number, true as 1 and false as 0; the loaders map only 1
			// back to true.
			Integer val = new Integer(objValue.getSkillActive() ? 1 : 0);
			param[3] = val;
			// Media is stored in its string form; the loaders turn it back with
			// Skill.convertStr2MediaID.
			param[4] = Skill.convertMediaID2str(objValue.getMediaID());
			param[5] = objValue.getOrganizationID();
			jdmo.executePCommand(pStmt1, param);
			return new ID(idStr);
		}
		finally {
			if (jdmo != null) {
				// Runs in finally, so the connection is cleaned up whether the insert succeeds or
				// throws.
				jdmo.cleanUp();
			}
		}
	}

	/**
	 * Deletes the skills for given skill ids
	 */
	public void deleteSkills(Collection colIDs) throws JdmoException
	{
		// Null or empty input does nothing and opens no connection.
		if ((colIDs == null) || (colIDs.size() <= 0)) {
			return;
		}

		Jdmo jdmo = new Jdmo();
		try {
			StringBuffer pStmt = new StringBuffer(
					"select ID from skill where SID in ");
			// The given collection holds SID values; they are first mapped to the string ID
			// column, since those string IDs are what DAOUtil.deleteObjects receives.
			pStmt.append(m_dmo.createInClause(colIDs));
			JdmoQuery jq1 = m_dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_STATEMENT);
			JdmoRowset rs = m_dmo.createRowset(jq1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ArrayList skillIDs = new ArrayList(colIDs.size());
			if (rs != null) {
				while (rs.next()) {
					// Each string ID is quoted, so a row whose ID is abc goes into the list as
					// 'abc'.
					skillIDs.add("'" + rs.getString(1) + "'");
				}
				rs.close();
			}
			jq1.close();
			// If no SID matched a row, no delete is issued.
			if (skillIDs.size() > 0) {
				/*
				 * Delete the matching records from the skill table
				 */
				DAOUtil.deleteObjects(jdmo, "SKILL", skillIDs);
			}
		}
		finally {
			if (jdmo != null) {
				jdmo.cleanUp();
			}
		}

	}

	/**
	 * Updates the skill record identified by its SID
	 */
	static void updateSkill(Skill objValue) throws JdmoException
	{
		// Matches on SID and leaves ORGANIZATIONID unchanged.
		Jdmo jdmo = new Jdmo();
		try {
			StringBuffer pStmt = new StringBuffer(
					"update SKILL set NAME=?, DESCRIPTION=?, MEDIAID=?, SKILLACTIVE= ? where SID=?");

			Object param[] = new Object[5];
			param[0] = objValue.getName();
			param[1] = objValue.getDescription();
			param[2] = Skill.convertMediaID2str(objValue.getMediaID());
			Integer val = new Integer(objValue.getSkillActive() ? 1 : 0);
			param[3] = val;
			param[4] = objValue.getID();
			jdmo.executePCommand(pStmt.toString(), param);
		}
		finally {
			if (jdmo != null) {
				jdmo.cleanUp();
			}
		}
	}

	/**
	 * Like updateSkill, but it also writes ORGANIZATIONID and matches the ID column, binding
	 * getID() as the last parameter.
	 */
	static void updateSkillByStringID(Skill objValue) throws JdmoException
	{
		Jdmo jdmo = new Jdmo();
		try {
			StringBuffer pStmt = new StringBuffer(
					"update SKILL set NAME=?, DESCRIPTION=?, MEDIAID=?, SKILLACTIVE= ?, ORGANIZATIONID=? where ID=?");

			Object param[] = new Object[6];
			param[0] = objValue.getName();
			param[1] = objValue.getDescription();
			param[2] = Skill.convertMediaID2str(objValue.getMediaID());
			Integer val = new Integer(objValue.getSkillActive() ? 1 : 0);
			param[3] = val;
			param[4] = objValue.getOrganizationID();
			param[5] = objValue.getID();
			jdmo.executePCommand(pStmt.toString(), param);
		}
		finally {
			if (jdmo != null) {
				jdmo.cleanUp();
			}
		}
	}

	/*****************************************************
	 * @see com.obritix.ejb.bbm.dao.DAOBase#createValueObject()
	 *****************************************************/
	@Override
	protected ValueObjectBase createValueObject()
	{
		return new Skill();
	}

	/**
	 * Returns the select part of the SQL used to load skill value objects.
	 * 
	 * @see com.obritix.ejb.bbm.dao.DAOBase#getSelectStatement()
	 */
	@Override
	protected StringBuffer getSelectStatement()
	{
		StringBuffer strSQL = new StringBuffer();
		// Aliases A for SKILL and B for ORGANIZATION; every condition this class passes to
		// getObjects is written against these aliases.
		strSQL
				.append("SELECT A.ID, A.SID, A.NAME, A.DESCRIPTION, A.SKILLACTIVE, A.MEDIAID, A.ORGANIZATIONID, B.NAME ORGANIZATIONNAME ");
		return strSQL;
	}

	/**
	 * Appends the FROM and WHERE part of the SQL, joining each skill with its
	 * organization and skipping deleted skills.
	 * 
	 * @param strSQL
	 *            buffer the clause is appended to
	 */
	@Override
	protected boolean appendFromWhereStatement(StringBuffer strSQL)
	{
		strSQL.append(" FROM SKILL A, ORGANIZATION B ");
		strSQL
				.append("WHERE A.ORGANIZATIONID = B.ID AND A.DELETEONDATE IS NULL");

		return true;
	}

	/**
	 * Return collection of retrieved records
	 */
	public Collection getSkillsInOrg(ID idOrg) throws BbmObjectNotFoundException,
			BbmFinderException
	{
		if (idOrg == null) {
			// A null organization returns an empty immutable list without querying.
			return Collections.emptyList();
		}
		// The organization ID is concatenated into the SQL through its string form rather than
		// bound as a parameter.
		return getObjects(" A.DELETEONDATE IS NULL AND A.ORGANIZATIONID "
				+ " = " + idOrg);

	}

	/**
	 * Returns the skills of the given organization and of its parent
	 * organizations
	 */
	public Collection getAvailableSkillsInOrg(ID idOrg) throws BbmFinderException
	{
		Jdmo jdmo = new Jdmo();
		try {
			// Delegates with a one-element set, so the parent lookup and deletion filter are
			// shared with the collection overload; any exception comes out as BbmFinderException.
			return getAvailableSkillsInOrg(Collections.singleton(idOrg));
		}
		catch (Exception e) {
			throw new BbmFinderException(e);
		}
		finally {
			if (jdmo != null) {
				jdmo.cleanUp();
			}
		}
	}

	/**
	 * Returns the skills of the given organizations and of their parent
	 * organizations
	 */
	public Collection getAvailableSkillsInOrg(Collection colOrgIDs)
			throws BbmFinderException
	{
		if ((colOrgIDs == null) || (colOrgIDs.isEmpty())) {
			return new ArrayList();
		}

		// The HashSet merges the requested organizations with their parents, so an organization
		// that is both listed and a parent of another appears once in the IN clause.
		HashSet setIDs = new HashSet(colOrgIDs);
		setIDs.addAll(DAOUtil.getParentOrganizationsCollection(colOrgIDs, m_dmo));

		StringBuffer strSQL = new StringBuffer();
		try {
			strSQL.append(" A.DELETEONDATE IS NULL AND A.ORGANIZATIONID IN ")
					.append(m_dmo.createInClause(setIDs));
			return getObjects(new String(strSQL));
		}
		catch (Exception e) {
			throw new BbmFinderException(e);
		}

	}

	public Collection<Skill> getAvailableSkillsForEmployees(
			Collection<ID> employeeOrgsAndParents, Collection<ID> employeeIDs,
			Date viewStartDate, Date viewEndDate) throws BbmFinderException
	{
		try {
			// Only employeeOrgsAndParents narrows the result; the clause starts with AND because
			// getSkills appends it after its own WHERE conditions.
			return getSkills(" AND A.ORGANIZATIONID IN "
					+ m_dmo.createInClause(employeeOrgsAndParents));
		}
		catch (JdmoException e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Returns the skills of the given organization and of its child
	 * organizations
	 */
	public Collection getManagedSkillsInOrg(ID idOrg) throws BbmFinderException
	{
		if (idOrg == null) {
			return Collections.emptyList();
		}

		// A null result from DAOUtil is replaced by an empty list, so idOrg itself is still added
		// and queried on its own.
		Collection colOrgIDs = DAOUtil.getChildOrganizations(idOrg, m_dmo);
		if (colOrgIDs == null) {
			colOrgIDs = new ArrayList();
		}
		colOrgIDs.add(idOrg);
		StringBuffer strSQL = new StringBuffer();
		try {
			strSQL.append(" A.DELETEONDATE IS NULL AND A.ORGANIZATIONID IN ")
					.append(m_dmo.createInClause(colOrgIDs));
			return getObjects(new String(strSQL));
		}
		catch (Exception e) {
			throw new BbmFinderException(e);
		}

	}

	public boolean isSkillAssigned(ID idSkill) throws BbmFinderException
	{
		if (idSkill == null) {
			return false;
		}

		try {
			// If even one assignment if found the return true else false
			if (DAOUtil.dataExist("select 1 from SKILLQUEUE where SKILLID = "
					+ idSkill, m_dmo)) {
				return true;
			}
			else if (DAOUtil.dataExist("select 1 from WORKRESOURCEASSIGNMENT where SKILLID = "
					+ idSkill, m_dmo)) {
				return true;
			}
			else {
				return false;
			}
		}
		catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/*****************************************************
	 * @param whereClause
	 *            extra SQL condition appended to the query, may be null
	 *****************************************************/
	public Collection<Skill> getSkills(String whereClause)
			throws BbmFinderException
	{
		try {
			ArrayList<Skill> aSkills = new ArrayList<Skill>();
			String query = "SELECT A.ID, A.SID, A.NAME, A.DESCRIPTION, A.SKILLACTIVE, A.MEDIAID, A.ORGANIZATIONID, B.NAME ORGANIZATIONNAME "
					+ "FROM SKILL A, ORGANIZATION B WHERE A.ORGANIZATIONID = B.ID AND A.DELETEONDATE IS NULL ";
			// The clause is appended unchanged after the base conditions, so it must begin with
			// AND, as in getSkillsByIDs; null adds nothing.
			if (whereClause != null) {
				query += whereClause;
			}

			JdmoRowset r = m_dmo.createRowset(query);
			while (r.next()) {
				String idStr = r.getString("ID");
				ID idSkill = r.getID("SID");
				String sName = r.getString("NAME");
				String sDescription = r.getString("DESCRIPTION");
				int iActive = r.getInt("SKILLACTIVE");
				String idMediaID = r.getString("MEDIAID");
				ID idOrgID = r.getID("ORGANIZATIONID");
				String sOrgName = r.getString("ORGANIZATIONNAME");

				Skill pSkill = new Skill();
				pSkill.setIDStr(idStr);
				pSkill.setID(idSkill);
				pSkill.setName(sName);
				pSkill.setDescription(sDescription);
				// Any SKILLACTIVE value other than 1, including 0, yields an inactive skill.
				pSkill.setSkillActive(iActive == 1);
				pSkill.setMediaID(Skill.convertStr2MediaID(idMediaID));
				pSkill.setOrganizationID(idOrgID);
				pSkill.setOrganizationName(sOrgName);
				aSkills.add(pSkill);
			}
			return aSkills;
		}
		catch (JdmoException e) {
			throw new BbmFinderException(e);
		}
		finally {
			// m_dmo is cleaned up after every call, on success or failure.
			m_dmo.cleanUp();
		}
	}

	public Collection<Skill> getSkillsByIDs(Collection<ID> colIDs)
			throws BbmFinderException
	{
		try {
			// The text needs no leading space, because the base query ends with one: the result
			// reads ... DELETEONDATE IS NULL AND A.SID IN followed by the clause m_dmo builds from
			// colIDs.
			return getSkills("AND A.SID IN " + m_dmo.createInClause(colIDs));
		}
		catch (JdmoException e) {
			throw new BbmFinderException(e);
		}
	}

	/*****************************************************
	 * @param colIDs
	 *            string IDs of the skills to load
	 *****************************************************/
	@Deprecated
	public Collection getSkillsByStringIDs(Collection colIDs)
			throws BbmFinderException
	{
		try {
			ArrayList aSkills = new ArrayList();
			String query = "SELECT A.ID, A.SID, A.NAME, A.DESCRIPTION, A.SKILLACTIVE, A.MEDIAID, A.ORGANIZATIONID, B.NAME ORGANIZATIONNAME "
					+ "FROM SKILL A, ORGANIZATION B WHERE A.ORGANIZATIONID = B.ID AND A.DELETEONDATE IS NULL AND "
					+ "A.ID IN " + m_dmo.createInClause(colIDs);

			JdmoRowset r = m_dmo.createRowset(query);
			while (r.next()) {
				String idStr = r.getString("ID");
				ID idSkill = r.getID("SID");
				String sName = r.getString("NAME");
				String sDescription = r.getString("DESCRIPTION");
				int iActive = r.getInt("SKILLACTIVE");
				String idMediaID = r.getString("MEDIAID");
				ID idOrgID = r.getID("ORGANIZATIONID");
				String sOrgName = r.getString("ORGANIZATIONNAME");

				Skill pSkill = new Skill();
				pSkill.setIDStr(idStr);
				pSkill.setID(idSkill);
				pSkill.setName(sName);
				pSkill.setDescription(sDescription);
				pSkill.setSkillActive(iActive == 1);
				pSkill.setMediaID(Skill.convertStr2MediaID(idMediaID));
				pSkill.setOrganizationID(idOrgID);
				pSkill.setOrganizationName(sOrgName);
				aSkills.add(pSkill);
			}
			return aSkills;
		}
		catch (JdmoException e) {
			throw new BbmFinderException(e);
		}
		finally {
			m_dmo.cleanUp();
		}
	}

	/**
	 * Return all skills that are not deleted, without media and organization
	 * data
	 */
	public Collection getSkills() throws BbmFinderException
	{
		try {
			ArrayList aSkills = new ArrayList();
			// Only ID, SID, NAME and DESCRIPTION are read, so the active flag, media and
			// organization fields of each Skill are never set here.
			String query = "SELECT ID, SID, NAME, DESCRIPTION FROM SKILL WHERE DELETEONDATE IS NULL ";
			JdmoRowset r = m_dmo.createRowset(query);
			while (r.next()) {
				// Collect fields from current row
				String idStr = r.getString("ID");
				ID idSkill = r.getID("SID");
				String sName = r.getString("NAME");
				String sDescription = r.getString("DESCRIPTION");
				// Create object, set attributes, and insert into output
				Skill pSkill = new Skill();
				pSkill.setName(sName);
				pSkill.setID(idSkill);
				pSkill.setDescription(sDescription);
				pSkill.setIDStr(idStr);
				aSkills.add(pSkill);
			}
			return aSkills;
		}
		catch (JdmoException e) {
			throw new BbmFinderException(e);
		}
		finally {
			m_dmo.cleanUp();
		}
	}

	// Looks up an existing skill by name and media ID.
	public Skill getSkillByNameAndMedia(String name, ID mediaID) throws BbmObjectNotFoundException, BbmFinderException
	{
		Skill skill = null;
		if(name != null && mediaID != null) {
			// The name goes through JdmoUtil.formatDBString before being quoted into the SQL; the
			// media ID uses the same string form that createSkill stores.
			String whereClause = " A.NAME  = '"+JdmoUtil.formatDBString(name)+"' AND A.MEDIAID = '"+Skill.convertMediaID2str(mediaID)+"' ";
			Collection skills  = getObjects(whereClause);
			if(skills != null) {
				Iterator it = skills.iterator();
				// Only the first match is returned; other skills with the same name and media are
				// ignored.
				if (it.hasNext()) {
					skill = (Skill)it.next();
				}
			}
			return skill;
		}
		// If either argument is null, the method returns null without querying.
		return null; 
	}
}
