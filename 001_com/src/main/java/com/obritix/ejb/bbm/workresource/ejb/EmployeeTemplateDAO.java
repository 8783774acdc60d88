/*
 * Reads and writes employee templates and their skill, shift pattern, work rule and chat media
 * rows through SQL strings run on m_dmo. Each template row has two identifiers. ID is a string
 * from DAOUtil.getDEID that the child tables store in EMPTEMPLATEID. SID is what callers pass in
 * and what getEmployeeTemplates puts into the value object's ID. Create, update and copy first map
 * the SIDs of related skills, shift patterns and work rules to their ID columns through
 * getDEIDFromSID, then queue child rows with addBatchInsert and run executeBatch once per table.
 */
package com.obritix.ejb.bbm.workresource.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.localization.LocaleContext;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplateFieldInfo;
import com.obritix.ejb.core.base.MultiUserException;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EmployeeTemplateDAO extends DAOBase<EmployeeTemplate>
{
    /**
     * Shared by every instance; the delete methods take the template table name from it through
     * getFieldInfo.
     */
    private static FieldInfo m_fieldInfo = new EmployeeTemplateFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public EmployeeTemplateDAO() {
        super();
    }

    public EmployeeTemplateDAO(Jdmo dmo) {
        super(dmo);
    }

    protected EmployeeTemplate createValueObject() {
        return new EmployeeTemplate();
    }

    /**
     * Always true; copyEmployeeTemplates gives each copy a fresh ID from DAOUtil.getDEID before
     * passing it to createObject.
     */
    protected boolean allowCreateWithId() {
        return true;
    }

    /**
     * Inserts the template row under a fresh ID from DAOUtil.getDEID, then its child rows, and
     * returns the SID read back for that ID. The value object's own ID is never read here. A
     * JdmoException at any step becomes BbmCreateException, and rows already inserted are not
     * removed by this method.
     */
    public ID createEmployeeTemplate(EmployeeTemplate objValue) throws BbmCreateException {

        ID DEIDEmpTemplate = null;

        try {
            String idStr = DAOUtil.getDEID(m_dmo);

            DEIDEmpTemplate  = new ID(idStr);

            // Single quotes in the name are doubled for the SQL literal, so O'Neil is written as
            // 'O''Neil'. String.valueOf turns a null name into the text null. CONNECTIONID is not
            // written on insert; only updateEmployeeTemplateEx sets it.
            String strCreate = "INSERT INTO EMPTEMPLATE (ID, NAME, PROFICIENCY, ORGANIZATIONID, ISHIDDEN, WAGE) VALUES " +
                               "('" + idStr + "','" + String.valueOf(objValue.getName()).replace("'", "''") + "'," + objValue.getProficiency() +  ",'" +
                               objValue.getOrganizationID() + "'," + (objValue.getIsHidden() ? 1 : 0) + "," + objValue.getWage() + ")";
            m_dmo.executeCommand(strCreate);

            //Adding EmpTemplate Skill
        	Collection<SkillAssignment> skillAssignments = objValue.getSkillAssignments();

        	if ((skillAssignments != null) && (!skillAssignments.isEmpty())) {
                // Maps each assignment's skill SID to the ID column of its SKILL row in one query;
                // a skill SID with no SKILL row gets no entry.
                HashMap<ID, ID> SkillIDHM = getDEIDFromSkillAssignments(skillAssignments);

                SkillAssignment skillAssignment = null;
        	    // One map is refilled with the same five keys and handed to addBatchInsert for
        	    // every skill row.
        	    HashMap<String, Object> nameValuesSA = new HashMap<String, Object>(2);
                Set<ID> uniqueSkills = new HashSet<ID>();
                Iterator<SkillAssignment> i = skillAssignments.iterator();

                while(i.hasNext())
                {
                	skillAssignment = i.next();

                	ID skillID = skillAssignment.getSkillID();

                	//Multiple assignments for same skill, then ignore duplicates
                	if(!uniqueSkills.contains(skillID))
                	{
	
		                nameValuesSA.put("EMPTEMPLATEID", DEIDEmpTemplate.toString());
		                nameValuesSA.put("SKILLID", SkillIDHM.get(skillAssignment.getSkillID()).toString());
		                nameValuesSA.put("PROFICIENCY", new Double(skillAssignment.getProficiency()));
		                nameValuesSA.put("PRIORITY", new Integer(skillAssignment.getPriority()));
		                // RESERVELEVEL is filled from the assignment's classification.
		                nameValuesSA.put("RESERVELEVEL", new Integer(skillAssignment.getClassification()));
		                m_dmo.addBatchInsert("EMPTEMPLATESKILL", nameValuesSA);
		                // The skill is recorded only after its row is queued, so the first
		                // assignment wins. For example, A(skill 5, priority 1) followed by B(skill
		                // 5, priority 2) inserts only A's values.
		                uniqueSkills.add(skillID);
                	}
        		}
                // Runs the queued skill rows as one batch before the next table is handled.
                m_dmo.executeBatch();
        	}

            Collection<ID> shiftPatternIDs = objValue.getShiftPatterns();

        	//Adding Shift patterns
        	if ((shiftPatternIDs != null) && (!shiftPatternIDs.isEmpty()))
        	{
                // Shift patterns arrive as SIDs and are mapped to SHIFTPATTERN IDs; every link row
                // gets PREFERENCE 1.
                HashMap<ID, ID>ShiftPatternHM = getDEIDFromSID("SHIFTPATTERN", shiftPatternIDs);

                HashMap<String, Object> nameValuesSP = new HashMap<String, Object>();

                Iterator<ID> i = shiftPatternIDs.iterator();

                while(i.hasNext())
                {
                	nameValuesSP.put("EMPTEMPLATEID", DEIDEmpTemplate.toString());
                	// Each SID in the collection is looked up in the map; unlike skills, repeated
                	// SIDs are not filtered out.
                	nameValuesSP.put("SHIFTPATTERNID", ShiftPatternHM.get(i.next()).toString());
                	nameValuesSP.put("PREFERENCE", new Integer(1));
                	m_dmo.addBatchInsert("SHIFTPATTERNEMPTEMPLATE", nameValuesSP);
                }
                m_dmo.executeBatch();
        	}

            Collection<ID> assignmentRuleIDs = objValue.getAssignmentRuleIDs();
        	//Adding Assignment Rules
        	if ((assignmentRuleIDs != null) && (!assignmentRuleIDs.isEmpty())) {

                // Work rules are stored against COMPLEXWORKRULE IDs looked up by SID, in the same
                // way as shift patterns.
                HashMap<ID, ID> AssignmentRuleHM = getDEIDFromSID("COMPLEXWORKRULE", assignmentRuleIDs);

                HashMap<String, String> nameValuesAR = new HashMap<String, String>(2);

                Iterator<ID> i = assignmentRuleIDs.iterator();
                while(i.hasNext())
                {
                	nameValuesAR.put("EMPTEMPLATEID", DEIDEmpTemplate.toString());
                	nameValuesAR.put("COMPLEXWORKRULEID", AssignmentRuleHM.get(i.next()).toString());
                	m_dmo.addBatchInsert("EMPTEMPLATEWORKRULE", nameValuesAR);
                }
                m_dmo.executeBatch();
        	}

        	//Adding chat media
                HashMap<String, Object> nameValuesEM = new HashMap<String, Object>(2);
                // The chat media row is added even when every other collection is empty, so each
                // created template gets one EMPTEMPLATEMEDIA row with MEDIAID ID_CHAT and
                // getChatSessions as NUMBEROFCONNECTIONS.
                nameValuesEM.put("EMPTEMPLATEID", DEIDEmpTemplate.toString());
                nameValuesEM.put("NUMBEROFCONNECTIONS", objValue.getChatSessions());
                nameValuesEM.put("MEDIAID", "ID_CHAT");
                m_dmo.addBatchInsert("EMPTEMPLATEMEDIA", nameValuesEM);
                m_dmo.executeBatch();

                //Now get the SID just created
                String stmt = "SELECT SID FROM EMPTEMPLATE WHERE ID ='" + DEIDEmpTemplate +"'";
                JdmoRowset rs = m_dmo.createRowset(stmt);

                // If no row matches the new ID, an ID from the no-arg constructor is returned
                // rather than null.
                ID createID = new ID();
                if (rs.next()) {
                    createID = rs.getID(1);
                }
                rs.close();
        		return createID;
        }
       	catch(JdmoException ex)
       	{
       		throw new BbmCreateException(ex);
       	}
    }

    /**
     * Updates EmpTemplate objects
     *
     * @param empTemplateCol  objects to update
     *
     * @throws BbmUpdateException
     */
    public void updateEmployeeTemplates(Collection<EmployeeTemplate> empTemplateCol)
       throws MultiUserException, BbmException, BbmUpdateException
    {
       try {
          // Templates are updated one at a time. The first failure stops the loop, and this method
          // issues no rollback for templates already updated.
          for (EmployeeTemplate empTemplate : empTemplateCol) {
             updateEmployeeTemplateEx(empTemplate);
          }
       } catch (BbmUpdateException ex) {
          // A BbmUpdateException passes through unchanged; any other BbmException is wrapped in
          // one.
          throw ex;
       } catch (BbmException ex) {
          throw new BbmUpdateException(ex);
       }
    }
    
    /**
     * Updates an EmpTemplate object
     *
     * @param objValue  object to update
     *
     * @throws BbmUpdateException
     */
    private void updateEmployeeTemplateEx(EmployeeTemplate objValue)
        throws MultiUserException, BbmException
    {
        ID idEmpTemplate = objValue.getID();
        ID DEIDEmpTemplate  = null;

        // The value object's ID holds the SID. The row's ID column is read because the child
        // tables match on EMPTEMPLATEID, which stores that column.
        String stmt = "SELECT ID FROM EMPTEMPLATE WHERE SID='" + idEmpTemplate +"'";

        try{

	        JdmoRowset rs = m_dmo.createRowset(stmt);
	  	      if (rs.next()) {
	  	    	  DEIDEmpTemplate = rs.getID("ID");
	    	  }
	  	      rs.close();

	        // The name is escaped as in createEmployeeTemplate. Unlike the insert, this statement
	        // also writes CONNECTIONID, as an unquoted number.
	        String strUpdate = "UPDATE EMPTEMPLATE SET NAME = '" + String.valueOf(objValue.getName()).replace("'", "''") + "', " + 
	                                                   "PROFICIENCY = " + objValue.getProficiency() + ", " +
	                                                   "ORGANIZATIONID = '" + objValue.getOrganizationID().toString() + "', " +
	                                                   "ISHIDDEN = " + (objValue.getIsHidden() ? 1 : 0) + ", " +
	                                                   "WAGE = " + objValue.getWage() + ", " +
	                                                   "CONNECTIONID = " + objValue.getConnectionID() +
	                           " WHERE ID = '" + DEIDEmpTemplate + "'";
	
	        m_dmo.executeCommand(strUpdate);

	        // Child rows are replaced, not merged: all four child tables are cleared for this
	        // template and then rebuilt from the value object. A null or empty collection
	        // therefore leaves that table with no rows for the template.
	        String strSQL = "delete from EMPTEMPLATESKILL where emptemplateid = '" + DEIDEmpTemplate + "'";
	    	m_dmo.executeCommand(strSQL);

	    	strSQL = "delete from SHIFTPATTERNEMPTEMPLATE where emptemplateid = '" + DEIDEmpTemplate + "'";
	    	m_dmo.executeCommand(strSQL);

	    	strSQL = "delete from EMPTEMPLATEWORKRULE where emptemplateid = '" + DEIDEmpTemplate + "'";
	    	m_dmo.executeCommand(strSQL);

	    	strSQL = "delete from EMPTEMPLATEMEDIA where emptemplateid = '" + DEIDEmpTemplate + "'";
	    	m_dmo.executeCommand(strSQL);

	        //Adding EmpTemplate Skill
        	Collection<SkillAssignment> skillAssignments = objValue.getSkillAssignments();
        	if ((skillAssignments != null) && (!skillAssignments.isEmpty())) {

                HashMap<ID, ID>SkillIDHM = getDEIDFromSkillAssignments(skillAssignments);

                SkillAssignment skillAssignment = null;
        	    HashMap<String, Object> nameValues = new HashMap<String, Object>(2);

                // Set.add returns false for a skill already seen. Later duplicates are skipped,
                // and the first assignment's proficiency, priority and classification are kept.
                Set<ID> uniqueSkills = new HashSet<ID>();
                Iterator<SkillAssignment> i = skillAssignments.iterator();

                while(i.hasNext())
                {
                	skillAssignment = i.next();
                	//Multiple assignments for same skill, then ignore duplicates
                	if (!uniqueSkills.add(skillAssignment.getSkillID()))
                		continue;
                	nameValues.put("EMPTEMPLATEID", DEIDEmpTemplate.toString());
                	nameValues.put("SKILLID", SkillIDHM.get(skillAssignment.getSkillID()).toString());
                	nameValues.put("PROFICIENCY", new Double(skillAssignment.getProficiency()));
                	nameValues.put("PRIORITY", new Integer(skillAssignment.getPriority()));
                	nameValues.put("RESERVELEVEL", new Integer(skillAssignment.getClassification()));
                    m_dmo.addBatchInsert("EMPTEMPLATESKILL", nameValues);
        		}
                m_dmo.executeBatch();
        	}

            Collection<ID> shiftPatternIDs = objValue.getShiftPatterns();

        	//Adding Shift patterns
        	if ((shiftPatternIDs != null) && (!shiftPatternIDs.isEmpty())) {
                // Shift pattern and work rule SIDs are resolved and inserted exactly as in
                // createEmployeeTemplate.
                HashMap<ID, ID>ShiftPatternHM = getDEIDFromSID("SHIFTPATTERN", shiftPatternIDs);

                HashMap<String, Object> nameValues = new HashMap<String, Object>(3);
                Iterator<ID> i = shiftPatternIDs.iterator();

                while(i.hasNext())
                {
                	nameValues.put("EMPTEMPLATEID", DEIDEmpTemplate.toString());
                	nameValues.put("SHIFTPATTERNID", ShiftPatternHM.get(i.next()).toString());
                	nameValues.put("PREFERENCE", new Integer(1));
                	m_dmo.addBatchInsert("SHIFTPATTERNEMPTEMPLATE", nameValues);
                }
                m_dmo.executeBatch();
        	}

            Collection<ID> assignmentRuleIDs = objValue.getAssignmentRuleIDs();
        	//Adding Assignment Rules
        	if ((assignmentRuleIDs != null) && (!assignmentRuleIDs.isEmpty())) {
                HashMap<ID, ID> AssignmentRuleHM = getDEIDFromSID("COMPLEXWORKRULE", assignmentRuleIDs);

                HashMap<String, String> nameValues = new HashMap<String, String>(2);
                Iterator<ID> i = assignmentRuleIDs.iterator();
                while(i.hasNext())
                {
                	nameValues.put("EMPTEMPLATEID", DEIDEmpTemplate.toString());
                	nameValues.put("COMPLEXWORKRULEID", AssignmentRuleHM.get(i.next()).toString());
                	m_dmo.addBatchInsert("EMPTEMPLATEWORKRULE", nameValues);
                }
                m_dmo.executeBatch();
        	}

        	//Adding chat media
                HashMap<String, Object> nameValues = new HashMap<String, Object>(2);
                // As on create, the ID_CHAT media row is always re-added after the delete above.
                nameValues.put("EMPTEMPLATEID", DEIDEmpTemplate.toString());
                nameValues.put("NUMBEROFCONNECTIONS", objValue.getChatSessions());
                nameValues.put("MEDIAID", "ID_CHAT");
                m_dmo.addBatchInsert("EMPTEMPLATEMEDIA", nameValues);


    	  // Runs the media insert. Any exception in this method, runtime ones included, is wrapped
    	  // in BbmUpdateException.
    	  m_dmo.executeBatch();
        } catch (Exception e) {
        	throw new BbmUpdateException(e);
        }
    }

    /**
     * Deletes EmpTemplate objects.
     *
     * @param colEmpTemplateIDs the CollectionID of EmpTemplate to delete
 * @throws BbmRemoveException 
     *
     */
    public void deleteEmployeeTemplates(Collection<ID> colEmpTemplateIDs) throws BbmRemoveException
    {
       try {
          // The subquery turns the caller's SIDs into ID column values. EMPTEMPLATE is deleted
          // last because the same subquery reads it; deleting it first would leave the subquery
          // matching nothing for the child tables.
          final String where = "select id from emptemplate where sid in "
             + m_dmo.createInClause(colEmpTemplateIDs);
          DAOUtil.deleteObjects(m_dmo, "EMPTEMPLATESKILL", where);
          DAOUtil.deleteObjects(m_dmo, "SHIFTPATTERNEMPTEMPLATE", where);
          DAOUtil.deleteObjects(m_dmo, "EMPTEMPLATEWORKRULE", where);
          DAOUtil.deleteObjects(m_dmo, "EMPTEMPLATEMEDIA", where);
          DAOUtil.deleteObjects(m_dmo, getFieldInfo().getTableName(), where);
       } catch (JdmoException ex) {
          throw new BbmRemoveException(ex);
       }
    }

    /**
     * Copies EmpTemplate objects. (Including associations)
     *
     * @param empTemplateIDs the Collection of ID of EmpTemplates to copy
     *              
     * @throws BbmFinderException 
     * @throws BbmCreateException 
     */
    public void copyEmployeeTemplates(Collection<ID> empTemplateIDs, boolean isOrgMode, ID ownerID, LocaleContext localeContext, String currentUser)
                                     throws BbmFinderException, BbmCreateException 
    {
        // Each source template is loaded with its child collections, renamed, optionally moved to
        // ownerID and given a fresh ID and audit fields. It is then written with createObject, and
        // its child rows are inserted again under the new ID.
        CopyDAO copyDAO = new CopyDAO();
        
    	try {

            ID DEIDEmpTemplate  = null;

            // empTemplateIDs are SIDs, because getEmployeeTemplatesByIDs compares them with the
            // SID column.
            ArrayList<EmployeeTemplate> empTemplatesToCopy = new ArrayList<EmployeeTemplate>(getEmployeeTemplatesByIDs(empTemplateIDs));

    		for (EmployeeTemplate empTemplate : empTemplatesToCopy) {

    		    // CopyDAO derives the copy's name from the source name, the EMPTEMPLATE table and
    		    // localeContext.
    		    empTemplate.setName(copyDAO.getNewNameForCopiedValueObject(empTemplate.getName(), "EMPTEMPLATE", localeContext));
                if (isOrgMode)
                {
                    // When isOrgMode is false, the copy keeps the source template's organization.
                    empTemplate.setOrganizationID(ownerID);
                }

                DEIDEmpTemplate = null;
                String idStr = DAOUtil.getDEID(m_dmo);

                DEIDEmpTemplate  = new ID(idStr);
                // The fresh ID replaces the loaded SID on the value object and is reused below as
                // EMPTEMPLATEID. DEID is cleared, and the modified fields are nulled, so only the
                // creation fields for currentUser and now are set.
                empTemplate.setID(DEIDEmpTemplate);
                empTemplate.setDEID(null);
                empTemplate.setCreatedBy(currentUser);
                empTemplate.setModifiedBy(null);
                empTemplate.setCreatedDate(new Date());
                empTemplate.setModifiedDate(null);

    			createObject(empTemplate);

            	Collection<SkillAssignment> skillAssignments = empTemplate.getSkillAssignments();

            	//Adding EmpTemplate Skill
            	if (skillAssignments != null && !skillAssignments.isEmpty()) {

                    HashMap<ID, ID>SkillIDHM = getDEIDFromSkillAssignments(skillAssignments);

                    SkillAssignment skillAssignment = null;
            	    HashMap<String, Object> nameValues = new HashMap<String, Object>(2);

                    // No duplicate-skill filter is applied here. The assignments come from
                    // getEmployeeTemplates, one per EMPTEMPLATESKILL row whose skill has no
                    // DELETEONDATE.
                    Iterator<SkillAssignment> i = skillAssignments.iterator();

                    while(i.hasNext())
                    {
                    	skillAssignment = i.next();

                    	nameValues.put("EMPTEMPLATEID", DEIDEmpTemplate.toString());
                    	// Loaded assignments hold skill SIDs, which SkillIDHM maps back to the
                    	// SKILL IDs stored in the link table.
                    	nameValues.put("SKILLID", SkillIDHM.get(skillAssignment.getSkillID()).toString());
                    	nameValues.put("PROFICIENCY", new Double(skillAssignment.getProficiency()));
                    	nameValues.put("PRIORITY", new Integer(skillAssignment.getPriority()));
                    	nameValues.put("RESERVELEVEL", new Integer(skillAssignment.getClassification()));
                        m_dmo.addBatchInsert("EMPTEMPLATESKILL", nameValues);
            		}
                    m_dmo.executeBatch();
            	}

                Collection<ID> shiftPatternIDs = empTemplate.getShiftPatterns();

            	//Adding Shift patterns
            	if ((shiftPatternIDs != null) && (!shiftPatternIDs.isEmpty()))
            	{
                    HashMap<ID, ID>ShiftPatternHM = getDEIDFromSID("SHIFTPATTERN", shiftPatternIDs);

                    HashMap<String, Object> nameValues = new HashMap<String, Object>(3);

                    Iterator<ID> i = shiftPatternIDs.iterator();

                    while(i.hasNext())
                    {
                    	nameValues.put("EMPTEMPLATEID", DEIDEmpTemplate.toString());
                    	nameValues.put("SHIFTPATTERNID", ShiftPatternHM.get(i.next()).toString());
                    	nameValues.put("PREFERENCE", new Integer(1));
                    	m_dmo.addBatchInsert("SHIFTPATTERNEMPTEMPLATE", nameValues);
                    }
                    m_dmo.executeBatch();
            	}

                Collection<ID> assignmentRuleIDs = empTemplate.getAssignmentRuleIDs();

            	//Adding Assignment Rules
            	if ((assignmentRuleIDs != null) && (!assignmentRuleIDs.isEmpty()))
            	{
                    HashMap<ID, ID>AssignmentRuleHM = getDEIDFromSID("COMPLEXWORKRULE", assignmentRuleIDs);

                    HashMap<String, String> nameValues = new HashMap<String, String>(2);

                    Iterator<ID> i = assignmentRuleIDs.iterator();

                    while(i.hasNext())
                    {
                    	nameValues.put("EMPTEMPLATEID", DEIDEmpTemplate.toString());
                    	nameValues.put("COMPLEXWORKRULEID", AssignmentRuleHM.get(i.next()).toString());
                    	m_dmo.addBatchInsert("EMPTEMPLATEWORKRULE", nameValues);
                    }
                    m_dmo.executeBatch();
            	}

            	//Adding chat media
                HashMap<String, Object> nameValues = new HashMap<String, Object>(2);
                // getChatSessions holds the NUMBEROFCONNECTIONS that getEmployeeTemplates loaded
                // for the source template.
                nameValues.put("EMPTEMPLATEID", DEIDEmpTemplate.toString());
                nameValues.put("NUMBEROFCONNECTIONS", empTemplate.getChatSessions());
                nameValues.put("MEDIAID", "ID_CHAT");
                m_dmo.addBatchInsert("EMPTEMPLATEMEDIA", nameValues);
                m_dmo.executeBatch();
			}
    	}
    	catch(BbmFinderException ex)
    	{
    		// A finder failure while loading is rewrapped as BbmFinderException; every other
    		// exception becomes BbmCreateException.
    		throw new BbmFinderException(ex);
    	}
    	catch(JdmoException ex)
    	{
    		throw new BbmCreateException(ex);
        }
    	catch(Exception ex)
    	{
    		throw new BbmCreateException(ex);
    	}
    }

    /**
     * Maps each SID in colSIDs that exists in tableName to that row's ID column, using one query.
     * SIDs with no row are absent from the map, and repeated SIDs yield one entry. tableName goes
     * into the SQL as given. Every caller here passes a non-empty collection.
     */
    private HashMap<ID, ID> getDEIDFromSID( String tableName, Collection<ID> colSIDs) throws JdmoException
    {
    	HashMap<ID, ID> SIDToDEIDPair = new HashMap<ID, ID>();

    	try
    	{
    		String qry = "Select SID, ID from " + tableName + " where SID in " + m_dmo.createInClause(colSIDs);
            JdmoRowset rs = m_dmo.createRowset(new String(qry));


            while (rs.next()) {
            	SIDToDEIDPair.put(rs.getID("SID"), rs.getID("ID"));
      	      }
            rs.close();

    		return SIDToDEIDPair;
    	}
    	catch(JdmoException ex)
    	{
    		throw ex;

    	}

    }

    /**
     * Collects the skill SIDs of the assignments, each wrapped in a new ID, and resolves them
     * against the SKILL table. An empty collection returns an empty map without running a query.
     */
    private HashMap<ID, ID> getDEIDFromSkillAssignments( Collection<SkillAssignment> skillAssignments ) throws JdmoException
    {
    	HashMap<ID, ID> SIDToDEIDPair = new HashMap<ID, ID>();

    	try
    	{
      		if(!skillAssignments.isEmpty()) {

      		SkillAssignment skillAssignment = null;
    		ArrayList<ID> skillIDs = new ArrayList<ID>();

      		Iterator<SkillAssignment> i = skillAssignments.iterator();

                while(i.hasNext())
                {
                	skillAssignment = i.next();
                	skillIDs.add( new ID (skillAssignment.getSkillID()));
                }

    		   SIDToDEIDPair = getDEIDFromSID("SKILL", skillIDs);
      		}
    		return SIDToDEIDPair;
    	}
    	catch(JdmoException ex)
    	{
    		throw ex;

    	}

    }

    /**
     * Finds EmpTemplates in a list of ids.
     *
     * @param colIDs the Collection of ID to return.
     *
     * @return <code>Collection</code> of <code>EmpTemplate</code>
 * @throws BbmFinderException 
     */
    public Collection<EmployeeTemplate> getEmployeeTemplatesByIDs(Collection<ID> colIDs)
                                          throws BbmFinderException
    {
       try {
          // colIDs are matched against the SID column, not the ID column.
          return getEmployeeTemplates(m_dmo.createInClause(colIDs));
       } catch (JdmoException ex) {
          throw new BbmFinderException(ex);
       }
    }

    /**
     * Finds EmpTemplates -- a predicate comparing SIDs
     *
     * @param sidWhere SID filter used after "SID IN"
     *
     * @return <code>Collection</code> of <code>EmpTemplates</code>
 * @throws BbmFinderException 
     */
    public Collection<EmployeeTemplate> getEmployeeTemplates(String sidWhere)
                       throws BbmFinderException
    {

    	// sidWhere follows SID IN in all five queries, so it must be a parenthesized SID list or
    	// subquery. Templates are built from EMPTEMPLATE first. The media, skill, work rule and
    	// shift pattern queries then attach their data by SID and skip rows whose SID was not
    	// loaded. The result follows HashMap iteration order, not database order. A JdmoException
    	// is printed and rethrown as BbmFinderException.
    	try {
            // Load templates into a map keyed by SID
            HashMap<ID, EmployeeTemplate> hTemplates = new HashMap<ID, EmployeeTemplate>();
            // Load template table
            String query = "SELECT ID, SID, NAME, PROFICIENCY, ORGANIZATIONID, WAGE, ISHIDDEN, CONNECTIONID FROM EMPTEMPLATE "
                           + " WHERE SID IN " + sidWhere;
            JdmoRowset r = m_dmo.createRowset(query);
            while (r.next()) {

                    ID idTemplate = r.getID("SID");
                    String sName = r.getString("NAME");
                    double dProficiency = r.getDouble("PROFICIENCY");
                    ID idOrg = r.getID("ORGANIZATIONID");
                    double dWage = r.getDouble("WAGE");
                    boolean bIsHidden = r.getBoolean("ISHIDDEN");
                    int nConnectionID = r.getInt("CONNECTIONID");
                    EmployeeTemplate pTemplate = new EmployeeTemplate();
                    // The value object's ID is set to SID; the ID column is selected but not read.
                    pTemplate.setID(idTemplate);
                    pTemplate.setName(sName);
                    pTemplate.setOrganizationID(idOrg);
                    pTemplate.setWage(dWage);
                    pTemplate.setIsHidden(bIsHidden);
                    pTemplate.setProficiency(dProficiency);
                    pTemplate.setConnectionID(nConnectionID);
                    hTemplates.put(idTemplate, pTemplate);
                    
            }
            r.close();

            // Load media info
            query = "SELECT e.SID, m.NUMBEROFCONNECTIONS FROM EMPTEMPLATEMEDIA m,"
                    + "EMPTEMPLATE e "
                    + " WHERE m.EMPTEMPLATEID = e.ID AND e.SID IN "
                    + sidWhere;
            // The media query does not filter on MEDIAID, so if a template has several media rows,
            // the last one read sets the chat sessions.
            r = m_dmo.createRowset(query);
            while (r.next()) {
                ID idTemplate = r.getID("SID");
                int nConns = r.getInt("NUMBEROFCONNECTIONS");
                EmployeeTemplate pTemplate = hTemplates.get(idTemplate);
                if (pTemplate != null) {                        
                        pTemplate.setChatSessions(nConns);
                }
            }
            r.close();
            // Load skills
            query = "SELECT EMPTEMPLATE.SID ESID ,SKILL.SID SSID, PRIORITY, " 
            + "EMPTEMPLATESKILL.PROFICIENCY,RESERVELEVEL FROM EMPTEMPLATE,EMPTEMPLATESKILL,SKILL "
            + " WHERE SKILLID = SKILL.ID AND SKILL.DELETEONDATE is NULL AND EMPTEMPLATEID = EMPTEMPLATE.ID AND EMPTEMPLATE.SID IN "
                    + sidWhere;
            // Skills whose SKILL row has a DELETEONDATE are left out. RESERVELEVEL is read into
            // setReserve, while the writers above fill it from getClassification.
            r = m_dmo.createRowset(query);
            while (r.next()) {
                ID idTemplate = r.getID("ESID");
                ID idSkill = r.getID("SSID");
                int nPriority = r.getInt("PRIORITY");
                double dProficiency = r.getDouble("PROFICIENCY");
                int nReserve = r.getInt("RESERVELEVEL");
                SkillAssignment pSkill = new SkillAssignment();
                pSkill.setSkillID(idSkill);
                // Each assignment's work resource ID is the template's SID.
                pSkill.setWorkResourceID(idTemplate);
                pSkill.setPriority(nPriority);
                pSkill.setProficiency(dProficiency);
                pSkill.setReserve(nReserve);
                EmployeeTemplate pTemplate = hTemplates.get(idTemplate);
                if (pTemplate != null) {                        
                        pTemplate.getSkillAssignments().add(pSkill);

                }
            }
            r.close();
            // Load ComplexWorkRules
            query = "SELECT ET.SID ESID, CW.SID CWSID from EMPTEMPLATE ET, EMPTEMPLATEWORKRULE ECW, COMPLEXWORKRULE CW "
            + " WHERE ET.ID = ECW.EMPTEMPLATEID AND ECW.COMPLEXWORKRULEID = CW.ID AND ET.SID IN "
            + sidWhere;
            r = m_dmo.createRowset(query);
            while (r.next()) {
                ID idTemplate = r.getID("ESID");
                ID idAssignmentRule = r.getID("CWSID");
                EmployeeTemplate pTemplate = hTemplates.get(idTemplate);
                if (pTemplate != null) {                        
                        // Work rule and shift pattern collections hold SIDs, the form that create,
                        // update and copy pass to getDEIDFromSID.
                        pTemplate.getAssignmentRuleIDs().add(new ID(idAssignmentRule));
                }
            }
            r.close();

            // Load shift patterns
            query = "SELECT ET.SID ESID, SP.SID SPSID from EMPTEMPLATE ET, SHIFTPATTERNEMPTEMPLATE ES, SHIFTPATTERN SP "
            + " WHERE ET.ID = ES.EMPTEMPLATEID AND ES.SHIFTPATTERNID = SP.ID AND ET.SID IN "
            + sidWhere;

            r = m_dmo.createRowset(query);
            while (r.next()) {
                ID idTemplate = r.getID("ESID");
                ID idShiftPattern = r.getID("SPSID");
                EmployeeTemplate pTemplate = hTemplates.get(idTemplate);
                if (pTemplate != null) {                        
                        pTemplate.getShiftPatterns().add(new ID(idShiftPattern));
                }
            }
            r.close();

            return new ArrayList<EmployeeTemplate>(hTemplates.values());
        } catch (JdmoException e) {
            e.printStackTrace();
            throw new BbmFinderException(e);
        }
    }
    
    /**
     * Returns employee templates that are included in any of the designated shift patterns.
     * 
     * @param shiftPatternIds
     * @return Collection of EmpTemplates or empty Collection
     * @throws BbmFinderException
     */
    public Collection<EmployeeTemplate> getEmployeeTemplatesUsingShiftPattern(Collection<ID> shiftPatternIds) throws BbmFinderException
    {
        // Null or empty input returns an immutable empty list without a query.
        if (shiftPatternIds == null || shiftPatternIds.size() == 0)
            return Collections.emptyList();
        
        // Selects the SIDs of templates linked through SHIFTPATTERNEMPTEMPLATE to any of the given
        // shift pattern SIDs. The createIDList output gets its own parentheses here, while
        // createInClause output is used bare elsewhere in this class.
        StringBuffer sidWhere = new StringBuffer(30);
        sidWhere.append(" (SELECT T.SID FROM EMPTEMPLATE T, SHIFTPATTERNEMPTEMPLATE SPT, ");
        sidWhere.append("SHIFTPATTERN SP WHERE T.ID = SPT.EMPTEMPLATEID AND SPT.SHIFTPATTERNID = SP.ID ");
        sidWhere.append("AND SP.SID IN (").append(JdmoUtil.createIDList(shiftPatternIds)).append("))");
        
        return getEmployeeTemplates(sidWhere.toString());
    }

    /**
     * Returns empTemplate that are included in a shift pattern.
     * 
     * @param spID
     * @return Collection of EmpTemplate
     * @throws BbmFinderException
     */
    public Collection<EmployeeTemplate> getEmployeeTemplatesInSP(ID spID) throws BbmFinderException
    {
        // A null spID returns an empty list without a query.
        if(spID == null)
        {
            return Collections.emptyList();
        }
        try 
        {	
            StringBuffer strWhere =  new StringBuffer(30);
            // spID is appended unquoted, and the innermost subquery reads SP and SPEMPTEMPLATE
            // rather than the shift pattern tables used elsewhere. Because of the = comparison,
            // the SP lookup must yield at most one row.
            strWhere.append(" (select distinct ET.SID from EMPTEMPLATE ET where ET.ID in ");
            strWhere.append(" (select SPET.EMPTEMPLATEID from SPEMPTEMPLATE SPET where SPET.SPID = ");
            strWhere.append(" (select ID from SP where SID = ").append(spID).append(")))");
            return getEmployeeTemplates(strWhere.toString());
    	} 
        catch (Exception e) 
        {
            // Any exception, including a BbmFinderException already thrown by
            // getEmployeeTemplates, is wrapped in a new BbmFinderException.
            throw new BbmFinderException(e);
        }
    }

    /**
     * Find all Employee templates in a collection of organizations.
     *
     * @param colOrgIDs
     *
     * @return <code>Collection</code> of <code>EmployeeTemplate</code>'s
 * @throws BbmFinderException 
     */
    public Collection<EmployeeTemplate> getEmployeeTemplatesInOrgs(Collection<ID> colOrgIDs)
                      throws BbmFinderException
    {
    	// A null or empty organization collection returns an empty list before any query.
    	if(colOrgIDs==null || colOrgIDs.isEmpty())
    		return Collections.emptyList();

       try {
          String inClause = m_dmo.createInClause(colOrgIDs);
          
          // createInClause output is used without extra parentheses, as elsewhere in this class.
          String strWhere = "(SELECT SID FROM EMPTEMPLATE WHERE ORGANIZATIONID IN "+inClause+")";

          return getEmployeeTemplates(strWhere);
       } catch (JdmoException ex) {
          throw new BbmFinderException(ex);
       }
    }

    /**
     * Find all EmployeeTemplates that are in the passed in organization OR in any of the
     * passed in organization's parent organizations.
     * Direct use of WHERE clause
     *
     * @param idOrg
     *
     * @return <code>Collection</code> of <code>EmployeeTemplate</code>'s
 * @throws BbmFinderException 
     */
    public Collection<EmployeeTemplate> getAvailableEmployeeTemplatesInOrg(ID idOrg)
                   throws BbmFinderException
    {
    	if(idOrg==null)
        	return Collections.emptyList();

        // The search list is idOrg's parents as returned by DAOUtil plus idOrg itself. A null
        // parent result is replaced by an empty list, so only idOrg is searched. For example, org
        // 7 with parents 3 and 1 searches all three.
        Collection<ID> colOrgIDs = DAOUtil.getParentOrganizationsCollection(idOrg, m_dmo);

        if(colOrgIDs==null)
        	colOrgIDs = new ArrayList<ID>();

        colOrgIDs.add(idOrg);

		StringBuffer strWhere =  new StringBuffer(30);

        try {
        	// This predicate goes to getObjects rather than getEmployeeTemplates, so it is a full
        	// WHERE fragment on alias A, not a SID list. It matches WORKRESOURCE rows of type
        	// 'template' linked through WORKRESOURCEORGANIZATION to any listed organization.
        	strWhere.append(" A.ID in (select distinct B.ID from WORKRESOURCE B, WORKRESOURCEORGANIZATION C " );
        	strWhere.append(" where B.WORKRESTYPE = 'template' and C.ORGANIZATIONID IN ").append(m_dmo.createInClause(colOrgIDs));
        	strWhere.append(" and B.ID = C.WORKRESOURCEID)");
        } catch (Exception e) {
			throw new BbmFinderException(e);
		}
        return getObjects(new String(strWhere));
    }

    /**
     * Deletes hidden employee templates that have no employees assigned to them.
     *
 * @throws BbmRemoveException 
     *
     */
    public void deleteChildlessHiddenEmployeeTemplate() throws BbmRemoveException
    {
       // Any failing statement ends the method with BbmRemoveException; statements that already
       // ran are not undone here.
       try {
          // Only hidden templates with no phantom row that references their SID are deleted. Their
          // child rows, which reference the template by EMPTEMPLATEID, are deleted first.
          final String where = "select id from emptemplate where ishidden = 1 "
             + "and not exists (select * from phantom where emptemplateid=emptemplate.sid)";
          m_dmo.executeCommand("delete from EMPTEMPLATESKILL where emptemplateid in (" + where + ")");
          m_dmo.executeCommand("delete from SHIFTPATTERNEMPTEMPLATE where emptemplateid in (" + where + ")");
          m_dmo.executeCommand("delete from EMPTEMPLATEWORKRULE where emptemplateid in (" + where + ")");
          m_dmo.executeCommand("delete from EMPTEMPLATEMEDIA where emptemplateid in (" + where + ")");
          // The template rows go last through the same helper and subquery shape used by
          // deleteEmployeeTemplates.
          DAOUtil.deleteObjects(m_dmo, getFieldInfo().getTableName(), where);
       } catch (JdmoException ex) {
          throw new BbmRemoveException(ex);
       }
    }
}
