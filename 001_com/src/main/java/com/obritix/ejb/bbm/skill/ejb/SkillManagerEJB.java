/*
 * Exposes skills, skill assignments, generic skill assignments and competencies as a session bean
 * that delegates storage to DAO objects. Most public methods follow one pattern: methodStart logs
 * entry, a fresh DAO is made for the call, and the DAO result is returned. Caught exceptions go
 * through handleException and are rethrown, with JDMO and remote errors wrapped in Bbm exception
 * types, and a finally block cleans up the DAO and calls methodFinish. onEjbCreate has to run
 * first, because it reads the WIF environment flag and uses it to obtain the work resource manager
 * that getAvailableSkillsForEmployees depends on. Several single-item methods wrap their argument
 * in a one-element collection and call the batch variant. Skill assignments passing through the
 * DAO create and update paths first have their proficiency multiplied by ten and rounded to one
 * decimal place.
 */
package com.obritix.ejb.bbm.skill.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoDuplicateKeyException;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.skill.model.GenericSkillAssignment;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Session Bean
 */
public class SkillManagerEJB
extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * One logging category shared by every instance of the bean; getCategory hands it to the base
	 * class, so the base-class logging calls write under this class name.
	 */
	private static Category m_cat = Log.initCategory(SkillManagerEJB
			.class.getName());
	
	/**
	 * Set only by onEjbCreate. It stays null if the environment lookup or the factory call throws
	 * before the assignment completes.
	 */
	private WorkResourceManager workResourceManager = null;
	/**
	 * False unless the WIF environment entry exists and holds Boolean.TRUE; it selects which work
	 * resource manager the factory returns.
	 */
	private boolean isWhatIfMode = false;

	protected Category getCategory()
	{
		return m_cat;
	}
	

	/**
	 * Constructor method
	 */
	public SkillManagerEJB()
	{
	}

	/**
	 * Create method
	 */
	public void onEjbCreate()
	{
		try {

			m_strEJBClass = SkillManagerEJB.class.getName();
			
			Context initialContext = new InitialContext();

			// A missing name makes the JNDI lookup throw NamingException, and a non-Boolean entry
			// makes the cast throw ClassCastException; both are caught below.
			Boolean WIF = (Boolean)initialContext.lookup("java:comp/env/WIF");
			
			// A null entry leaves the default of false in place.
			if (WIF != null) {
				isWhatIfMode = WIF.booleanValue();
			}
			
			workResourceManager = BbmManagerFactory.getWorkResourceManager(isWhatIfMode);
			
		}
        catch (Exception e) {
			// The exception is handed to handleException with the false flag and is not rethrown,
			// so creation still completes and workResourceManager may remain null.
			handleException("onEjbCreate",e,false);
		} 		
	}		

	/**
	 * @param id OID
	 * @exception BbmObjectNotFoundException
	 */
	public Skill getSkillByID(ID id)
			throws BbmObjectNotFoundException, BbmFinderException
	{
		// Reuses the batch lookup with a one-element collection instead of a separate single-ID
		// DAO query.
		Collection<ID> aSkillIDs = Collections.singleton(id);
		Collection<Skill> aSkills = getSkillsByIDs(aSkillIDs);
		// An unknown ID yields an empty collection rather than an exception, so the empty result
		// is turned into the not-found exception here.
		if(aSkills.isEmpty())
		{
			BbmObjectNotFoundException e = new BbmObjectNotFoundException();
			// The false flag matches how other not-found cases in this class are reported,
			// separate from the plain handleException used for finder failures.
			handleException(e, false);
			throw e;
		}
		// With a single requested ID, the first element is the only one expected.
		return aSkills.iterator().next();
	}

	public Skill getSkillByStringID(
			ID id
			) throws BbmObjectNotFoundException, BbmFinderException
	{
		methodStart("getSkillByStringID", id);

		SkillDAO dao = getSkillDAO();
		try {
			Collection<ID> aSkillIDs = Collections.singleton(id);
			// Uses the DAO's string-ID lookup, which is a different query from getSkillsByIDs, so
			// an ID that works here may not match by OID.
			Collection aSkills = dao.getSkillsByStringIDs(aSkillIDs);
			if (aSkills.isEmpty()) {
				// Thrown inside the try so the catch below reports it with the false flag, the
				// same way getSkillByID reports a missing skill.
				throw new BbmObjectNotFoundException();
			}
			return (Skill) aSkills.iterator().next();
		} catch (BbmObjectNotFoundException e) {
			handleException(e, false);
			throw e;
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}

	}
	
	/**
	 * Package-private factory that returns a new DAO on each call, so no DAO is shared between
	 * calls or threads, and a subclass in the package can substitute its own.
	 */
	SkillDAO getSkillDAO()
	{
		return new SkillDAO();
	}
	
	/**
	 * @param colIDs 
	 */
	public Collection<Skill> getSkillsByIDs(Collection<ID> colIDs)
			throws BbmFinderException
	{
		methodStart("getSkillsByIDs", colIDs);

		SkillDAO dao = getSkillDAO();
		try {
			return dao.getSkillsByIDs(colIDs);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}

	public Collection getSkills() throws BbmFinderException
	{
		methodStart("getSkills");

		SkillDAO dao = getSkillDAO();
		try {
			return dao.getSkills();
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}

	/**
	 * Get skills in an organization including child organizations
	 *
	 * @param idOrg <code>ID</code> of the organization
	 */
	public Collection getSkillsInOrg(ID idOrg) throws BbmFinderException
	{
		methodStart("getSkillsInOrg", idOrg);

		SkillDAO dao = getSkillDAO();
		try {
			return dao.getSkillsInOrg(idOrg);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}

	/**
	 * Find skills in orgs including child orgs which one can reserve
	 *
	 * @param idOrg 
	 */
	public Collection getAvailableSkillsInOrg(ID idOrg)
			throws RemoteException, BbmFinderException
	{
		return getAvailableSkillsInOrg(Collections.singleton(idOrg));
	}

	/**
	 * Find skills in orgs including child orgs which one can reserve
	 *
	 * @param colOrgIDs
	 */
	public Collection getAvailableSkillsInOrg(Collection colOrgIDs)
			throws BbmFinderException
	{
		methodStart("getAvailableSkillsInOrg");

		SkillDAO dao = getSkillDAO();
		try {
			return dao.getAvailableSkillsInOrg(colOrgIDs);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}

	/**
	 * <p>
	 * Get managed skls in an organization, excluding child organizations.
	 * </p>
	 * @param idOrg 
	 */
	public Collection getManagedSkillsInOrg(ID idOrg)
			throws BbmFinderException
	{
		methodStart("getManagedSkillsInOrg", idOrg);
		SkillDAO dao = getSkillDAO();
		try {
			return dao.getManagedSkillsInOrg(idOrg);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}

	/**
	 * generate attributes for new skill and save them into database
	 *  
	 * @param objValue Skill instance
	 */
	public ID createSkill(Skill objValue)
			throws RemoteException, BbmCreateException
	{
		methodStart("createSkill", objValue);

		SkillDAO dao = getSkillDAO();
		try {
			// A duplicate key becomes BbmCreateDuplicateKeyException and any other JDMO failure
			// becomes BbmCreateException, so callers can tell a name clash from other errors.
			return dao.createSkill(objValue);
		} catch (JdmoDuplicateKeyException e) {
			handleException(e);
			throw new BbmCreateDuplicateKeyException(e);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmCreateException(e);
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}
	
	/**
	 * Null-tolerant cleanup called from finally blocks. It releases the DAO first and then closes
	 * the logging scope opened by methodStart.
	 */
	protected void methodFinishWithCleanUp(DAOBase dao) {
		if (dao != null) {
			dao.cleanUp();
		}
		methodFinish();
	}

	public ID createSkill(Skill skill,
			MapUtil.SystemType externalSystemType, ID skillExternalID)
			throws RemoteException, BbmCreateException {
		methodStart("createSkill", skill, externalSystemType, skillExternalID);
		// Validation runs before anything is written, so a bad system type or ID format leaves no
		// skill row behind.
		String errorMessage = getValidateErrorMessage(externalSystemType, skillExternalID);
		if (errorMessage != null) {
			throw new BbmCreateException(errorMessage);
		}
		try {
			// The inner createSkill has its own methodStart, methodFinish and DAO cleanup, so it
			// nests inside this call's logging scope.
			ID skillID = createSkill(skill);
			// The mapping is written after the insert because it needs the newly generated skill
			// ID; the true flag asks MapUtil to insert the mapping.
			syncExternalSystem(externalSystemType, skillExternalID, skillID, true);
			return skillID;
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmCreateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Records the link between a skill's own ID and its ID in the given external system, under
	 * object type Skill. The insert flag is passed through unchanged, and the fifth argument is
	 * always null here.
	 */
	void syncExternalSystem(MapUtil.SystemType externalSystemType, ID skillExternalID, ID skillID, boolean insert) throws JdmoException {
		MapUtil.setWfoToExternalID(externalSystemType, MapUtil.ObjectType.Skill, skillID, skillExternalID, null, insert);
	}

	/**
	 * generate attributes for new skills and save them into database
	 * @param skills - Skill instances
	 */
	public Collection<ID> createSkills(Collection skills)
			throws RemoteException, BbmCreateException
	{
		methodStart("createSkills", skills);

		// Presized to the input, and the IDs are returned in the iteration order of the input
		// collection.
		Collection<ID> arrIDs = new ArrayList<ID>(skills.size());
		SkillDAO dao = getSkillDAO();
		Skill skill = null;
		try {
			// One DAO serves every insert. The loop stops at the first failure, and skills
			// inserted before it are not undone here.
			for (Iterator it = skills.iterator(); it.hasNext();)
			{
				skill = (Skill)it.next();
				arrIDs.add(dao.createSkill(skill));
			}
			return arrIDs;
		} catch (JdmoDuplicateKeyException e) {
			handleException(e);
			// The message names the skill being inserted when the duplicate was hit, as
			// name:mediaID, rather than wrapping the JDMO exception.
			throw new BbmCreateDuplicateKeyException(skill.getName()+":"+skill.getMediaID());
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmCreateException(e);
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}

	/**
	 * @param objValue Skill instance
	 */
	public void updateSkill(Skill objValue)
			throws RemoteException, MultiUserException, BbmUpdateException
	{
		methodStart("updateSkill", objValue);

		try {
			// Calls a static DAO method, so there is no DAO instance to clean up and only
			// methodFinish runs in the finally block.
			SkillDAO.updateSkill(objValue);

		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * @param objValue Skill instance
	 */
	public void updateSkillByStringID(Skill objValue)
			throws RemoteException, MultiUserException, BbmUpdateException
	{
		methodStart("updateSkillByStringID", objValue);

		try {
			// Static update keyed by the skill's string ID, the counterpart of getSkillByStringID.
			SkillDAO.updateSkillByStringID(objValue);

		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			methodFinish();
		}
	}

	public void matchSkillWithExternalID(Skill skill, MapUtil.SystemType externalSystemType,
			ID skillExternalID) throws RemoteException, BbmUpdateException {
		methodStart("matchSkillWithExternalID", skill, externalSystemType, skillExternalID);
		String errorMessage = getValidateErrorMessage(externalSystemType, skillExternalID);
		if (errorMessage != null) {
			throw new BbmUpdateException(errorMessage);
		}
		try {
			// Writes only the mapping, for a skill that already exists; the skill row itself is
			// not touched.
			syncExternalSystem(externalSystemType, skillExternalID, skill.getID(), true);

		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Returns null when the pair is usable, otherwise the first failed check in order. For
	 * example, a system whose isExtIdAnInt is true, given a string ID, fails only the last check.
	 */
	private String getValidateErrorMessage(MapUtil.SystemType externalSystemType, ID skillExternalID) {
		if (externalSystemType == null) {
			return "externalSystemType is null";
		} else if (skillExternalID == null) {
			return "externalSourceId is null";
		} else if (skillExternalID.isInt() && !externalSystemType.isExtIdAnInt) {
			return "For this external system, externalSourceId must be a string not an integer";
		} else if (!skillExternalID.isInt() && externalSystemType.isExtIdAnInt) {
			return "For this external system, externalSourceId must be an integer not a string";
		} else {
			return null;
		}
	}
	/**
	 * @param colIDs 
	 */
	public void deleteSkills(Collection colIDs)
			throws RemoteException, BbmRemoveException
	{
		methodStart("deleteSkills", colIDs);

		SkillDAO dao = getSkillDAO();
		try {
			// Any JDMO failure during the delete is reported as BbmRemoveException.
			dao.deleteSkills(colIDs);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmRemoveException(e);
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}
	
	public HashMap<ID,Collection<Skill>> getSkillsForWorkResources(
			Collection<ID> colWorkResourceIDs,
			Date dtStart,
			Date dtEnd)
			throws BbmFinderException, RemoteException
	{
		// There is no methodStart here; the nested calls open their own logging scopes.
		HashMap<ID,Collection<SkillAssignment>> workResourcesToSkillAssignments = 
			getSkillAssignments(colWorkResourceIDs, dtStart, dtEnd);
		
		HashMap<ID,Collection<Skill>> returnValue = 
			new HashMap<ID,Collection<Skill>>();
		
		// Per-call cache keyed by skill ID, so each distinct skill is read once. For example,
		// three resources sharing one skill cause one getSkillByID call, not three.
		Map<ID, Skill> mapSkill = new HashMap<ID, Skill>(); 
		for (Iterator<Map.Entry<ID,Collection<SkillAssignment>>> itWorkResourceIDs = 
			workResourcesToSkillAssignments.entrySet().iterator(); itWorkResourceIDs.hasNext();)
		{
			Map.Entry<ID,Collection<SkillAssignment>> entry = itWorkResourceIDs.next(); 
			
			Collection<Skill> skills = new ArrayList<Skill>(); 
			for (SkillAssignment assignment : entry.getValue())
			{
				ID skillSID = assignment.getSkillID();
				Skill s = mapSkill.get(skillSID);
				if (s == null) {
					// An assignment whose skill ID has no stored skill raises
					// BbmObjectNotFoundException and aborts the whole result.
					s = getSkillByID(skillSID);
					mapSkill.put(skillSID, s);
				}
				skills.add(s);
			}
			// Keys mirror the assignment map, so a resource for which the DAO returned no entry
			// gets no key here.
			returnValue.put(entry.getKey(), skills);
		}
			
		return returnValue;
	}
	
	/**
	 * @param idWorkResource ID
	 * @param dtStart Date
	 * @param dtEnd Date
	 */
	public Collection<SkillAssignment> getSkillAssignments(
			ID idWorkResource,
			Date dtStart,
			Date dtEnd)
					throws BbmFinderException
	{
		methodStart("getSkillAssignments", idWorkResource, dtStart, dtEnd);

		SkillAssignmentDAO dao = getSkillAssignmentDAO();
		try {
			// The single resource is wrapped as a one-element batch for the DAO.
			Collection<ID> colWorkResourceIDs = new ArrayList<ID>();
			colWorkResourceIDs.add(idWorkResource);
			Map<ID, Collection<SkillAssignment>> hSkills = dao.getSkillAssignments(
				colWorkResourceIDs, dtStart, dtEnd);

			// Map.get returns null when the DAO has no entry for this resource, so callers must
			// handle null here; getSkillAssignmentsForTemplate, by contrast, substitutes an empty
			// list.
			return hSkills.get(idWorkResource);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}
	
	/**
	 * @param colWorkResourceIDs <code>Collection</code> of <code>ID</code> objects
	 * @param dtStart Date
	 * @param dtEnd Date
	 */
	public HashMap<ID,Collection<SkillAssignment>> getSkillAssignments(
			Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd)
			throws BbmFinderException
	{
		methodStart("getSkillAssignments", colWorkResourceIDs, dtStart, dtEnd);

		SkillAssignmentDAO dao = getSkillAssignmentDAO();
		try {
			return dao.getSkillAssignments(
				colWorkResourceIDs, dtStart, dtEnd
			);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}

	public HashMap getSkillAssignmentsForTemplates(
			Collection<ID> colTmplWorkResourceIDs, 
			Date dtStart, 
			Date dtEnd
			)
			throws BbmFinderException
	{
		methodStart("getSkillAssignmentsForTemplates", colTmplWorkResourceIDs, dtStart, dtEnd);

		SkillAssignmentDAO dao = getSkillAssignmentDAO();
		try {
			// Template work resources are looked up through a separate DAO query from ordinary
			// work resources.
			return dao.getSkillAssignmentsForTemplates(
					colTmplWorkResourceIDs, dtStart, dtEnd
			);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}
	
	public Collection getSkillAssignmentsForTemplate(
			ID empTemplateID, 
			Date dtStart, 
			Date dtEnd
			)
			throws BbmFinderException
	{
		methodStart("getSkillAssignmentsForTemplate", empTemplateID, dtStart, dtEnd);

		SkillAssignmentDAO dao = getSkillAssignmentDAO();
		try {
			Map IDToSkillsMap = dao.getSkillAssignmentsForTemplates(
				Collections.singletonList(empTemplateID) , dtStart, dtEnd
			);
			
			Collection skills = (Collection)IDToSkillsMap.get(empTemplateID);
			// A template with no entry in the map yields an empty list instead of null.
			return skills == null ? new ArrayList() : skills;
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}

	/**
	 * @param colIDSAs 
	 */
	public Collection getSkillAssignmentsByIDs(Collection colIDSAs)
			throws BbmFinderException
	{
		methodStart("getSkillAssignmentsByIDs", colIDSAs);

		SkillAssignmentDAO dao = getSkillAssignmentDAO();
		try {
			return dao.getSkillAssignmentsByIDs(colIDSAs);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}

	/**
	 * @param objValue 
	 */
	public ID createSkillAssignment(SkillAssignment objValue)
			throws RemoteException, BbmCreateException
	{
		// Goes through the batch path so the proficiency scaling is applied to this single
		// assignment too.
		Collection<SkillAssignment> assignments = new ArrayList<SkillAssignment>(1);
		assignments.add(objValue);
		Collection<ID> ids = createSkillAssignments(assignments);
		// The batch returns one ID per input, so the first ID belongs to objValue.
		return ids.iterator().next();
	}

	/**
	 * @param assignments 
	 */
	public Collection<ID> createSkillAssignments(Collection<SkillAssignment> assignments)
			throws BbmCreateException
	{
		methodStart("createSkillAssignments", assignments);

		SkillAssignmentDAO dao = getSkillAssignmentDAO();
		try {
			// Scaling happens in place on the caller's objects. Passing the same object twice
			// scales it twice, for example 0.5 to 5.0 and then to 50.0.
			for (SkillAssignment assignment : assignments) {
				setSkillAssignmentProficiencyForDB( assignment );
			}
			// All rows are inserted through a single DAO, which returns their IDs.
			return dao.createSkillAssignments(assignments);
		} catch (BbmCreateException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}

	SkillAssignmentDAO getSkillAssignmentDAO()
	{
		return new SkillAssignmentDAO();
	}

	public void saveSkillAssignments(
			Collection<SkillAssignment> assignmentsToDelete,
			Collection<SkillAssignment> assignmentsToCreate)
			throws BbmCreateException
	{
		methodStart("saveSkillAssignments", assignmentsToDelete, assignmentsToCreate);

		try {
			// The assignments to delete are saved as inactive records
			// with all their values set to zero.
			for (SkillAssignment assignment : assignmentsToDelete) {
				// Proficiency is set to 0.0, which stays 0 when createSkillAssignments scales it.
				assignment.setIsActive(false);
				assignment.setProficiency(0.0);
				assignment.setPriority(0);
				assignment.setClassification(0);
			}

			// Deactivated records are written before the new ones, through two separate calls,
			// each with its own DAO and its own logging scope.
			createSkillAssignments(assignmentsToDelete);
			createSkillAssignments(assignmentsToCreate);

		} catch (BbmCreateException e) {
			handleException(e);
			throw e;
		}
	}

	/**
	 * @param objValue 
	 */
	public void updateSkillAssignment(SkillAssignment objValue, boolean bSaveAsNew)
			throws RemoteException, MultiUserException, BbmUpdateException
	{
		Collection<SkillAssignment> assignments = new ArrayList<SkillAssignment>();
		assignments.add(objValue);
		updateSkillAssignments(assignments, bSaveAsNew);
	}
	
	/**
	 * @param assignments 
	 */
	public void updateSkillAssignments(Collection<SkillAssignment> assignments, boolean bSaveAsNew)
			throws RemoteException, MultiUserException, BbmUpdateException
	{
		// The flag is boxed only so that it can be passed to methodStart for logging.
		methodStart("updateSkillAssignments", assignments, bSaveAsNew ? Boolean.TRUE : Boolean.FALSE);

		SkillAssignmentDAO dao = getSkillAssignmentDAO();
		try {
			// Each assignment is scaled and updated one at a time. A failure stops the loop, and
			// the updates already made stay in place.
			for (SkillAssignment assignment : assignments) {
				setSkillAssignmentProficiencyForDB( assignment );
				dao.updateSkillAssignment(assignment, bSaveAsNew);
			}
		} catch (MultiUserException e) {
			handleException(e);
			throw e;
		} catch (BbmUpdateException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}
	
	/** Updates the assignment in WORKRESOURCESKILL with a direct SQL statement */
	public void updateSkillAssignment(SkillAssignment objValue)
			throws RemoteException, MultiUserException, BbmUpdateException
	{
		methodStart("updateSkillAssignment", objValue);

		SkillAssignmentDAO dao = getSkillAssignmentDAO();
		try {
			// Unlike the DAO update path, this method does not call
			// setSkillAssignmentProficiencyForDB, so the proficiency is written exactly as held on
			// the object.
			StringBuffer qry = new StringBuffer();
			qry.append(" UPDATE WORKRESOURCESKILL SET PROFICIENCY=");
			qry.append(objValue.getProficiency());
			qry.append(",PRIORITY=");
			qry.append(objValue.getPriority());
			qry.append(",RESERVELEVEL=");
			// The boolean reserve flag is stored as 1 or 0.
			qry.append(objValue.isReserve() ? 1 : 0);
			qry.append(",ENDDATE=");
			// A null end time writes SQL NULL and clears any stored end date.
			if (objValue.getEndTime() != null){
				qry.append("'");
				qry.append(JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(objValue.getEndTime())));
				qry.append("'");
			} else {
				qry.append("NULL");
			}
			// A null start time omits STARTDATE entirely, so the stored start date is left
			// unchanged.
			if (objValue.getStartTime() != null){
				qry.append(",STARTDATE=");
				qry.append("'");
				qry.append(JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(objValue.getStartTime())));
				qry.append("'");
			}
			qry.append(" WHERE ID=");
			// The row is matched by ID when present; otherwise it is matched by the skill DE ID,
			// written as a quoted string literal with any single quote doubled.
			if (objValue.getID()!=null)
			{
				qry.append(objValue.getID());				
			}
			else
			{ 			
				qry.append("'");
				qry.append(String.valueOf(objValue.getSkillDEID()).replace("'", "''"));
				qry.append("'");
			}
			// The statement runs through the DAO's DMO, which the finally block then releases
			// through cleanUp.
			dao.getDMO().execute(qry.toString());
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}
	
	/**
	 * @param colIDAssignments 
	 */
	public void deleteSkillAssignments(Collection colIDAssignments)
			throws BbmRemoveException
	{
		methodStart("deleteSkillAssignments", colIDAssignments);

		SkillAssignmentDAO dao = getSkillAssignmentDAO();
		try {
			// Rows are removed by assignment ID.
			dao.deleteSkillAssignments(colIDAssignments);
		} catch (BbmRemoveException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}
	
	/**
	 * @param colIDAssignments 
	 */
	public void deleteSkillAssignmentByDEID(Collection colIDAssignments)
			throws BbmRemoveException
	{
		methodStart("deleteSkillAssignmentByDEID", colIDAssignments);

		SkillAssignmentDAO dao = getSkillAssignmentDAO();
		try 
		{
			// Rows are removed by DE ID rather than by assignment ID.
			dao.deleteSkillAssignmentByDEID(colIDAssignments);
		} 
		catch (BbmRemoveException e) 
		{
			handleException(e);
			throw e;
		} 
		finally 
		{
			methodFinishWithCleanUp(dao);
		}
	}	

	/**
	 * @param idWorkResource 
	 * @param dtStart Date
	 * @param dtEnd Date 
	 */
	public Collection getGenericSkillAssignments(
			ID idWorkResource, Date dtStart, Date dtEnd)
			throws BbmFinderException
	{
		methodStart("getGenericSkillAssignments", idWorkResource, dtStart, dtEnd);

		// Generic assignment DAOs are constructed directly rather than through a factory method,
		// so a subclass cannot substitute them the way it can with getSkillDAO.
		GenericSkillAssignmentDAO dao = new GenericSkillAssignmentDAO();
		try {
			return dao.getSkillAssignments(
				idWorkResource, dtStart, dtEnd
			);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}

	/**
	 * @param colWorkResourceIDs 
	 * @param dtStart Date
	 * @param dtEnd Date 
	 */
	public HashMap getGenericSkillAssignments(
			Collection colWorkResourceIDs, 
			Date dtStart, 
			Date dtEnd)
			throws BbmFinderException
	{
		methodStart("getGenericSkillAssignments", colWorkResourceIDs, dtStart, dtEnd);

		GenericSkillAssignmentDAO dao = new GenericSkillAssignmentDAO();
		try {
			return dao.getSkillAssignments(
				colWorkResourceIDs, dtStart, dtEnd
			);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}

	/**
	 * @param colIDSAs 
	 */
	public Collection getGenericSkillAssignmentsByIDs(Collection colIDSAs)
			throws BbmFinderException
	{
		methodStart("getGenericSkillAssignmentsByIDs", colIDSAs);

		GenericSkillAssignmentDAO dao = new GenericSkillAssignmentDAO();
		try {
			return dao.getSkillAssignmentsByIDs(colIDSAs);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}
	
	/**
	 * @param objValue 
	 */
	public ID createGenericSkillAssignment(GenericSkillAssignment objValue)
			throws BbmCreateException
	{
		methodStart("createGenericSkillAssignment", objValue);

		GenericSkillAssignmentDAO dao = new GenericSkillAssignmentDAO();
		try {
			// Generic assignments skip setSkillAssignmentProficiencyForDB, so no scaling is
			// applied on this path.
			return dao.createSkillAssignment(objValue);
		} catch (BbmCreateException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}
	
	/**
	 * @param objValue 
	 */
	public void updateGenericSkillAssignment(GenericSkillAssignment objValue,boolean bSaveAsNew)
			throws MultiUserException, BbmUpdateException
	{
		methodStart("updateGenericSkillAssignment", objValue);

		GenericSkillAssignmentDAO dao = new GenericSkillAssignmentDAO();
		try {
			// bSaveAsNew is passed through to the DAO unchanged; it is not included in the
			// methodStart logging.
			dao.updateSkillAssignment(objValue,bSaveAsNew);
		} catch (MultiUserException e) {
			handleException(e);
			throw e;
		} catch (BbmUpdateException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}

	/**
	 * @param colIDAssignments 
	 */
	public void deleteGenericSkillAssignments(Collection colIDAssignments)
			throws BbmRemoveException
	{
		methodStart("deleteGenericSkillAssignments", colIDAssignments);

		GenericSkillAssignmentDAO dao = new GenericSkillAssignmentDAO();
		try {
			dao.deleteSkillAssignments(colIDAssignments);
		} catch (BbmRemoveException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}
	
	/**
	 * Check if a skill is being used (assigned) to any work resource
	 *
	 * @param idSkill
	 * @return true if at least one work resource is assigned this skill
	 */
	public boolean isSkillAssigned(ID idSkill) throws BbmFinderException {
		methodStart("isSkillAssigned", idSkill);
		SkillDAO dao = getSkillDAO();
		try {
			// The DAO answers whether at least one work resource assignment refers to this skill.
			return dao.isSkillAssigned(idSkill);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}
	
	// ----------------------------------------------------------------------
	// API methods to process skill competencies
	// ----------------------------------------------------------------------

	/**
	 * Saves a collection of competencies. Each competency in the
	 * collection must be completely populated with name and values
	 * for required minimums, maximums, and errors.
	 * 
	 * @param compColl
	 * @return A <code>Collection</code> of the saved <code>Competency</code> objects.
	 * @throws BbmCreateException
	 * @throws BbmUpdateException
	 * 
	 */
	public Collection saveCompetencies(Collection compColl) throws RemoteException,
			BbmCreateException, BbmUpdateException, BbmFinderException
	{
		methodStart("saveCompetencies", compColl);
		
		CompetencyDAO dao = new CompetencyDAO();
		
		try
		{
			// Create and update failures from the DAO are logged and rethrown unchanged.
			return dao.saveCompetencies(compColl);
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		catch (BbmUpdateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			methodFinishWithCleanUp(dao);
		}
	}

	/**
	 * Get all existing competencies for all skills.
	 * @return A <code>Collection</code> containing all the competencies, or an empty collection if there are none.
	 * @throws RemoteException
	 * @throws BbmFinderException
	 */
	public Collection getCompetencies() throws RemoteException, BbmFinderException
	{
		methodStart("getCompetencies");
		
		CompetencyDAO dao = new CompetencyDAO();
		try
		{
			// There is no catch block, so a failure propagates without passing through
			// handleException, although the finally block still cleans up the DAO.
			return dao.getObjects("");
		}
		finally
		{
			methodFinishWithCleanUp(dao);
		}
	}

	/**
	 * Get skillAssignments for a given workResoures that are valid within the specified
	 * dtStart - dtEnd period and found on a single day (timeSpot).
	 * 
	 * @param colWorkResourceIDs
	 * @param dtStart
	 * @param dtEnd
	 * @param timeSpot
	 * @return <code>Map</code>
	 * @throws BbmFinderException
	 */
	public Map<ID, Collection<SkillAssignment>> getSkillAssignmentInPeriodAndOnSpotOnly(Collection<ID> colWorkResourceIDs, 
			Date dtStart, Date dtEnd, Date timeSpot)
	throws BbmFinderException
	{
		methodStart("getSkillAssignmentInPeriodAndOnSpotOnly", colWorkResourceIDs, dtStart, dtEnd, timeSpot);

		SkillAssignmentDAO dao = getSkillAssignmentDAO();
		try {
			// Filtering by both the period and the single time spot is left entirely to the DAO
			// query.
			return dao.getSkillAssignmentInPeriodAndOnSpotOnly(
				colWorkResourceIDs, dtStart, dtEnd, timeSpot);
			
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}
	
	public com.obritix.ejb.bbm.skill.model.Skill getSkillByNameAndMedia(
		String name,
		com.obritix.common.datatypes.ID mediaID) throws BbmObjectNotFoundException, BbmFinderException
	{
		methodStart("getSkillByNameAndMedia", name, mediaID);
		SkillDAO dao = getSkillDAO();
		try {
			// A missing name and media pair is reported with the false flag, and other finder
			// failures with the plain form.
			return dao.getSkillByNameAndMedia(name, mediaID);
		} catch (BbmObjectNotFoundException e) {
			handleException(e, false);
			throw e;		
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;		
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}
	/**
	 * Scales the proficiency by 10 and rounds it to one decimal place.
	 * This is done prior to any SkillAssignment insert/update.
	 */
	private static void setSkillAssignmentProficiencyForDB( SkillAssignment assignment )
	{
		// With the pattern #.# a trailing zero is dropped, so 0.5 times 10 formats as "5" and
		// parses back as 5.0.
		DecimalFormat oneDForm = new DecimalFormat( "#.#", new DecimalFormatSymbols( Locale.US ) );
		// Multiplies by 10, then keeps at most one decimal digit, e.g. 0.456 becomes 4.56, which
		// formats to "4.6" and parses back as 4.6. DecimalFormat uses half-even rounding and US
		// symbols, so the parse back through Double.valueOf always sees "." as the decimal
		// separator.
		double newProficiency = Double.valueOf(oneDForm.format( assignment.getProficiency()*10 ));
		// The caller's object is changed in place, which is why every create and update path calls
		// this exactly once per assignment.
		assignment.setProficiency( newProficiency );
	}

	public Collection<Skill> getAvailableSkillsForEmployees(
		Collection<ID> employeeIDs, Date viewStartDate, Date viewEndDate)
	throws BbmFinderException
	{
		methodStart("getAvailableSkillsForEmployees", employeeIDs, viewStartDate, viewEndDate);
		SkillDAO dao = getSkillDAO();

		try {
			// Depends on onEjbCreate having set workResourceManager. The organizations found for
			// the employees over the view window then limit the DAO's skill search.
			Collection<ID> organizationIDs =
				workResourceManager.getOrgIDsThatMayOwnFlowDownObjects(employeeIDs, viewStartDate, viewEndDate);
			return dao.getAvailableSkillsForEmployees(
				organizationIDs, employeeIDs, viewStartDate, viewEndDate);
		} catch (BbmFinderException e) {
			handleException(e);
			throw e;
		} catch (RemoteException e) {
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			methodFinishWithCleanUp(dao);
		}
	}
}
