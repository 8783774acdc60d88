/*
 * Reads and writes work rules, their typed parameters, rule templates and saved conflict alerts,
 * using one Jdmo instance that every method shares. The two rule finders each build a SELECT over
 * WORKRULE joined with WORKRULETEMPLATE and pass it to loadWorkRules. loadWorkRules builds
 * WorkRule objects keyed by ID, then fills each rule's parameter set from WORKRULEPARAMVALUE.
 * Create and update write the master row before its parameter rows, while remove deletes the
 * parameter rows first. Every writer maps a parameter type code to the same value column that the
 * reader uses. Each method that uses the Jdmo calls cleanUp on it in a finally block.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoDuplicateKeyException;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

public class WorkRulesDAO
{
	/**
	 * Created on the first call to getJdmo and then reused, so every method on one DAO object
	 * works through this same instance and its state.
	 */
	Jdmo m_jdmo = null;	
		
	private Jdmo getJdmo() 
	{
		if(m_jdmo==null)
			m_jdmo = new Jdmo(true);
		return m_jdmo;
	}
		
	/**
	 * Returns rules defined on the organization or on any of its parent organizations, keyed by
	 * rule ID. eType is compared with ISPAYRULE. An nDuration of -1 turns off the period filter.
	 */
	public HashMap GetWorkRulesForOrganization(ID idOrganization,int eType,int nDuration) throws WorkRuleException,BbmFinderException
	{
		Jdmo jdmo = getJdmo();
		
		try
		{
			Collection cParentOrgs = DAOUtil.getParentOrganizationsCollection(idOrganization, jdmo);
			// The organization's own ID is added to the parent list so that rules defined directly
			// on it match the IN clause as well.
			cParentOrgs.add(idOrganization);		
							
			String query = "SELECT WORKRULE.ID,WORKRULE.NAME,STARTDATE,ENDDATE," + 
							"PERIODUNIT,PERIODLENGTH," +	
							"PAYMODIFICATIONAMOUNT,EARNINGTYPEID, " + 
							"WORKRULETEMPLATEID,PRIORITY,ORGANIZATIONID, EXTERNALFUNCTION " +
							"FROM WORKRULE,WORKRULETEMPLATE " + 
							"WHERE WORKRULE.WORKRULETEMPLATEID = WORKRULETEMPLATE.ID AND " + 
							"ISPAYRULE = " + eType + " AND " +
							"ORGANIZATIONID IN " + jdmo.createInClause(cParentOrgs);
			
			// Matches a period of nDuration in unit 0, or nDuration/7 in unit 1 when nDuration
			// divides evenly by 7. For example, nDuration 14 gives (unit 0, length 14) OR (unit 1,
			// length 2), while nDuration 10 gives only (unit 0, length 10).
			if(nDuration!=-1) 
			{
				query = query + "AND (" + 
				"(PERIODUNIT = 0 AND PERIODLENGTH = " + nDuration + ")";
				
				if(nDuration%7==0)
					query = query + "OR (PERIODUNIT = 1 AND PERIODLENGTH = " + nDuration/7 + ")";						
				
				query = query + ")";
			}
				
			return loadWorkRules(query);
			
		}
		catch(JdmoException e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			jdmo.cleanUp();
		}
	}
	
	public HashMap GetWorkRulesByIDs(Collection cWorkRuleIDs) throws WorkRuleException,BbmFinderException
	{
		// An empty ID collection returns at once without touching the database, so an IN clause is
		// never built from an empty list.
		if(cWorkRuleIDs.isEmpty())
			return new HashMap();
			
		Jdmo jdmo = getJdmo();
		
		try
		{		
			String query = "SELECT WORKRULE.ID,WORKRULE.NAME,STARTDATE,ENDDATE," + 
							"PERIODUNIT,PERIODLENGTH," +	
							"PAYMODIFICATIONAMOUNT,EARNINGTYPEID, " + 
							"WORKRULETEMPLATEID,PRIORITY,ORGANIZATIONID, EXTERNALFUNCTION " +
							"FROM WORKRULE,WORKRULETEMPLATE " + 
							"WHERE WORKRULE.WORKRULETEMPLATEID = WORKRULETEMPLATE.ID AND " + 
							"WORKRULE.ID IN " + jdmo.createInClause(cWorkRuleIDs);
				
			return loadWorkRules(query);
			
		}
		catch(JdmoException e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			jdmo.cleanUp();
		}	
	}
	
	/**
	 * Works in two passes over the same Jdmo. The first pass builds each WorkRule with an empty
	 * parameter set. The second pass adds parameter rows to the rules found in the first pass.
	 */
	private HashMap loadWorkRules(String query) throws WorkRuleException,BbmFinderException
	{
		
		HashMap hpWorkRules = new HashMap();		
		JdmoRowset r;	
		
		Jdmo jdmo = getJdmo();
		
		try
		{
			r = jdmo.createRowset(query);

			while(r.next())
			{
				ID idWorkRule = r.getID("ID");
				String sName = r.getString("NAME");
				LocalDate dtLocalStart = TimeZoneUtil.toLocalDate(r.getTimestamp("STARTDATE"));
				LocalDate dtLocalEnd = TimeZoneUtil.toLocalDate(r.getTimestamp("ENDDATE"));
				int ePeriodType = r.getInt("PERIODUNIT");
				int nPeriodLength = r.getInt("PERIODLENGTH");
				double dPayModification = r.getDouble("PAYMODIFICATIONAMOUNT");
				ID idEarningType = r.getID("EARNINGTYPEID");
				ID idWorkRuleTemplate = r.getID("WORKRULETEMPLATEID");
				int nPriority = r.getInt("PRIORITY");
				ID idOrganization = r.getID("ORGANIZATIONID");
				String sExternalFunction = r.getString("EXTERNALFUNCTION");
				
				// The parameter set is a TreeSet with no comparator. Parameters are therefore held
				// in WorkRuleParameter's natural order, and two parameters that compare as equal
				// are kept only once.
				WorkRule pWorkRule = new WorkRule(idWorkRule,idWorkRuleTemplate, sName, idOrganization, dtLocalStart,
										 dtLocalEnd,ePeriodType,nPeriodLength, idEarningType, dPayModification, 
										 new TreeSet(),nPriority,sExternalFunction);		
				
				// If two rows share an ID, the later row replaces the earlier one in the map.
				hpWorkRules.put(idWorkRule,pWorkRule);			
						
			}
			
			r.close();
			
			// Returns before the parameter query when no rules matched, so that query never gets
			// an empty IN list.
			if (hpWorkRules.keySet().isEmpty())
				return hpWorkRules;
				
			//
			// - get work rule parameters
			//					 
			query = "SELECT WORKRULEID,PARAMORDER,PARAMTYPE,INTEGERVALUE,FLOATVALUE," +
					 "TIMEVALUE,CLAUSENUMBER,WEEKDAYNUMBER,ACTIVITYID,ACTIVITYCATEGORYID,SHIFTID,PARTOFDAY " +
					 "FROM WORKRULEPARAMVALUE WHERE WORKRULEID IN " +
					 jdmo.createInClause(hpWorkRules.keySet());
	
			r = jdmo.createRowset(query);
	
			// Each parameter row's WORKRULEID is one of the map keys, because those keys built the
			// IN list, so the map lookups in the branches find a rule. PARAMTYPE picks the column
			// to read: 0 and 7 read INTEGERVALUE, 1 reads FLOATVALUE, 2 reads TIMEVALUE, 3 reads
			// CLAUSENUMBER, 4 reads ACTIVITYID, 5 reads ACTIVITYCATEGORYID, 6 reads WEEKDAYNUMBER,
			// 8 reads PARTOFDAY and 9 reads SHIFTID. Rows with any other type code are skipped
			// without error.
			while(r.next())
			{
				ID idWorkRule = r.getID("WORKRULEID");
				int nOrder = r.getInt("PARAMORDER");
				int eType = r.getInt("PARAMTYPE");
				
				if (eType == 0)
				{
					int nValue = r.getInt("INTEGERVALUE");		
					
					WorkRuleParameter pWorkRuleParameter = new WorkRuleParameter(nOrder, eType, nValue);
					((WorkRule)hpWorkRules.get(idWorkRule)).getWorkRuleParameters().add(pWorkRuleParameter);
				}
				else if (eType == 1)
				{
					double dValue = r.getDouble("FLOATVALUE");		
					
					WorkRuleParameter pWorkRuleParameter = new WorkRuleParameter(nOrder, eType, dValue);
					((WorkRule)hpWorkRules.get(idWorkRule)).getWorkRuleParameters().add(pWorkRuleParameter);
				}
				else if (eType == 2)
				{
					// TIMEVALUE holds the integer that the writers store from
					// getMinutesSinceMindnight. Reading and writing must change together.
					TimeOfDay tValue = new TimeOfDay(r.getInt("TIMEVALUE"));		
					
					WorkRuleParameter pWorkRuleParameter = new WorkRuleParameter(nOrder, eType, tValue);
					((WorkRule)hpWorkRules.get(idWorkRule)).getWorkRuleParameters().add(pWorkRuleParameter);
				}
				else if (eType == 3)
				{
					int nValue = r.getInt("CLAUSENUMBER");		
					
					WorkRuleParameter pWorkRuleParameter = new WorkRuleParameter(nOrder, eType, nValue);
					((WorkRule)hpWorkRules.get(idWorkRule)).getWorkRuleParameters().add(pWorkRuleParameter);
				}
				else if (eType == 6)
				{
					int nValue = r.getInt("WEEKDAYNUMBER");		
					
					WorkRuleParameter pWorkRuleParameter = new WorkRuleParameter(nOrder, eType, nValue);
					((WorkRule)hpWorkRules.get(idWorkRule)).getWorkRuleParameters().add(pWorkRuleParameter);
				}
				else if (eType == 4)
				{
					ID idValue = r.getID("ACTIVITYID");		
					
					WorkRuleParameter pWorkRuleParameter = new WorkRuleParameter(nOrder, eType, idValue);
					((WorkRule)hpWorkRules.get(idWorkRule)).getWorkRuleParameters().add(pWorkRuleParameter);
				}
				else if (eType == 5)
				{
					ID idValue = r.getID("ACTIVITYCATEGORYID");		
					
					WorkRuleParameter pWorkRuleParameter = new WorkRuleParameter(nOrder, eType, idValue);
					((WorkRule)hpWorkRules.get(idWorkRule)).getWorkRuleParameters().add(pWorkRuleParameter);
				}
				else if (eType == 9)
				{
					ID idValue = r.getID("SHIFTID");		
					
					WorkRuleParameter pWorkRuleParameter = new WorkRuleParameter(nOrder, eType, idValue);
					((WorkRule)hpWorkRules.get(idWorkRule)).getWorkRuleParameters().add(pWorkRuleParameter);
				}				
				else if (eType == 8)
				{
					int nValue = r.getInt("PARTOFDAY");		
					
					WorkRuleParameter pWorkRuleParameter = new WorkRuleParameter(nOrder, eType, nValue);
					((WorkRule)hpWorkRules.get(idWorkRule)).getWorkRuleParameters().add(pWorkRuleParameter);
				}
				else if (eType == 7)
				{
					int nValue = r.getInt("INTEGERVALUE");		
					
					WorkRuleParameter pWorkRuleParameter = new WorkRuleParameter(nOrder, eType, nValue);
					((WorkRule)hpWorkRules.get(idWorkRule)).getWorkRuleParameters().add(pWorkRuleParameter);
				}
					
			}				
			
		}
		catch(JdmoException e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			jdmo.cleanUp();
		}
		
		return hpWorkRules;
					
	}
	
	/**
	 * Inserts the master WORKRULE row first and takes its generated ID. It then inserts one
	 * WORKRULEPARAMVALUE row per parameter, each referencing that ID, and returns the ID.
	 * EXTERNALFUNCTION is not written here.
	 */
	public ID CreateWorkRule(WorkRule pWorkRule) 
		throws WorkRuleException,BbmCreateException
	{
		ID generatedID = new ID(0);
		
		HashMap insertHashMap = new HashMap();		
					
		insertHashMap.put("ORGANIZATIONID",pWorkRule.getOrganizationID());
		insertHashMap.put("NAME",pWorkRule.getName());
		insertHashMap.put("STARTDATE",TimeZoneUtil.toTimestamp(pWorkRule.getStartDate()));
		insertHashMap.put("ENDDATE",TimeZoneUtil.toTimestamp(pWorkRule.getEndDate()));
		insertHashMap.put("PERIODUNIT",new Integer(pWorkRule.getPeriodType()));
		insertHashMap.put("PERIODLENGTH",new Integer(pWorkRule.getPeriodLength()));
		insertHashMap.put("PAYMODIFICATIONAMOUNT",new Double(pWorkRule.getPayModification()));
		
		// A null earning type leaves EARNINGTYPEID out of the insert entirely rather than writing
		// it explicitly.
		if(pWorkRule.getEarningType()!=null)
			insertHashMap.put("EARNINGTYPEID",pWorkRule.getEarningType());
		
		insertHashMap.put("WORKRULETEMPLATEID", pWorkRule.getWorkRuleTemplateId());
		insertHashMap.put("PRIORITY",new Integer(pWorkRule.getPriority()));
		
		Jdmo jdmo = getJdmo();
		
		try
		{
			//
			// - insert master record
			//
			generatedID  = jdmo.addBatchInsert("WORKRULE",insertHashMap);
		
			// The master batch runs before any parameter rows are added, so the rule row exists
			// before the child rows that reference generatedID.
			jdmo.executeBatch();
			
			//
			// - insert rule parameters
			//
			Iterator i = pWorkRule.getWorkRuleParameters().iterator();
			
			while(i.hasNext())
			{
				WorkRuleParameter pWorkRuleParameter = (WorkRuleParameter)i.next();
				
				HashMap insertHashMap1 = new HashMap();
				insertHashMap1.put("WORKRULEID",generatedID);
				insertHashMap1.put("PARAMORDER",new Integer(pWorkRuleParameter.getOrder()));
				insertHashMap1.put("PARAMTYPE",new Integer(pWorkRuleParameter.getType()));
				
				// Same type-to-column mapping as loadWorkRules and UpdateWorkRule, so a change to
				// it must be made in all three places. Types 0, 7 and 8 all take getIntValue, but
				// type 8 is stored in PARTOFDAY. An unknown type is still inserted, with only its
				// order and type columns set.
				int eType = pWorkRuleParameter.getType();
				if (eType == 0)
				{
					insertHashMap1.put("INTEGERVALUE",new Integer(pWorkRuleParameter.getIntValue()));
				}
				else if (eType == 1)
				{
					insertHashMap1.put("FLOATVALUE",new Double(pWorkRuleParameter.getDoubleValue()));
				}
				else if (eType == 2)
				{
					insertHashMap1.put("TIMEVALUE",new Integer(pWorkRuleParameter.getTimeValue().getMinutesSinceMindnight()));
				}
				else if (eType == 3)
				{
					insertHashMap1.put("CLAUSENUMBER",new Integer(pWorkRuleParameter.getClauseValue()));
				}
				else if (eType == 6)
				{
					insertHashMap1.put("WEEKDAYNUMBER",new Integer(pWorkRuleParameter.getWeekDayValue()));
				}
				else if (eType == 4)
				{
					insertHashMap1.put("ACTIVITYID",pWorkRuleParameter.getActivityIDValue());
				}
				else if (eType == 5)
				{
					insertHashMap1.put("ACTIVITYCATEGORYID",pWorkRuleParameter.getActivityCategoryIDValue());
				}
				else if (eType == 9)
				{
					insertHashMap1.put("SHIFTID",pWorkRuleParameter.getShiftIDValue());
				}
				else if (eType == 8)
				{
					insertHashMap1.put("PARTOFDAY",new Integer(pWorkRuleParameter.getIntValue()));
				}
				else if (eType == 7)
				{
					insertHashMap1.put("INTEGERVALUE",new Integer(pWorkRuleParameter.getIntValue()));
				}
						
				jdmo.addBatchInsert("WORKRULEPARAMVALUE",insertHashMap1);
			
				// Each parameter row is executed on its own batch inside the loop rather than in
				// one batch at the end.
				jdmo.executeBatch();
			}
				
				
		}
		catch(JdmoDuplicateKeyException e)
		{
			throw new BbmCreateDuplicateKeyException(e);
		}
		catch(JdmoException e)
		{
			throw new BbmCreateException(e);
		}	
		finally
		{
			jdmo.cleanUp();
		}
		
		
		return generatedID;
	}
	
	/**
	 * Deletes the parameter rows before the master row, so no parameter row is left pointing at a
	 * rule that is already gone. The ID goes into the SQL through string concatenation.
	 */
	public void RemoveWorkRule(ID idWorkRule)
		throws BbmRemoveException
	{
				
		//
		// - delete rule parameters
		//
		Jdmo jdmo = getJdmo();
		
		String query = "DELETE FROM WORKRULEPARAMVALUE WHERE WORKRULEID = " + idWorkRule;
		
		try 
		{		
			jdmo.executeCommand(query);
			
			//
			// - delete master record
			//				
			query = "DELETE FROM WORKRULE WHERE ID = " + idWorkRule;
		
			jdmo.executeCommand(query);
		}
		catch(JdmoException e)
		{
			throw new BbmRemoveException(e);
		}
		finally
		{
			jdmo.cleanUp();
		}
	}
	
	/**
	 * Rewrites the master row's columns, then replaces the whole parameter set by deleting every
	 * stored parameter and inserting the current ones.
	 */
	public void UpdateWorkRule(WorkRule pWorkRule)
		throws WorkRuleException,BbmUpdateException
	{
		Jdmo jdmo = getJdmo();
		
		// String values go through formatDBString and are quoted. Numeric values are appended
		// unquoted.
		String query = "UPDATE WORKRULE SET NAME = '" + JdmoUtil.formatDBString(pWorkRule.getName()) + "'," +
					   "STARTDATE = '" + JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(pWorkRule.getStartDate())) + "'," +
					   "ENDDATE = '" + JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(pWorkRule.getEndDate())) + "'," +
					   "PERIODUNIT = " + pWorkRule.getPeriodType() + "," +
					   "PERIODLENGTH = " + pWorkRule.getPeriodLength() + "," +
					   "PAYMODIFICATIONAMOUNT = " + pWorkRule.getPayModification();

		// When the earning type is null, EARNINGTYPEID is left out of the SET clause, so its
		// stored value stays as it was instead of being cleared.
		if(pWorkRule.getEarningType()!=null)
			query = query + "," + "EARNINGTYPEID = " + pWorkRule.getEarningType();

		query = query + "," + "WORKRULETEMPLATEID = " + pWorkRule.getWorkRuleTemplateId();
		query = query + "," + "PRIORITY = " + pWorkRule.getPriority();

		query = query + " WHERE ID = " + pWorkRule.getId();
		
		try
		{
			int nUpdated =  jdmo.executeCommand(query);

			//
			// - reinsert all rule parameters
			//
			if (nUpdated > 0)
			{
				query = "DELETE FROM WORKRULEPARAMVALUE WHERE WORKRULEID = " + pWorkRule.getId();
				jdmo.executeCommand(query);
				
				Iterator i = pWorkRule.getWorkRuleParameters().iterator();
				
				while(i.hasNext())
				{
					WorkRuleParameter pWorkRuleParameter = (WorkRuleParameter)i.next();
					
					HashMap insertHashMap1 = new HashMap();
					insertHashMap1.put("WORKRULEID",pWorkRule.getId());
					insertHashMap1.put("PARAMORDER",new Integer(pWorkRuleParameter.getOrder()));
					insertHashMap1.put("PARAMTYPE",new Integer(pWorkRuleParameter.getType()));
					
					int eType = pWorkRuleParameter.getType();
					if (eType == 0)
					{
						insertHashMap1.put("INTEGERVALUE",new Integer(pWorkRuleParameter.getIntValue()));
					}
					else if (eType == 1)
					{
						insertHashMap1.put("FLOATVALUE",new Double(pWorkRuleParameter.getDoubleValue()));
					}
					else if (eType == 2)
					{
						insertHashMap1.put("TIMEVALUE",new Integer(pWorkRuleParameter.getTimeValue().getMinutesSinceMindnight()));
					}  
					else if (eType == 3)
					{
						insertHashMap1.put("CLAUSENUMBER",new Integer(pWorkRuleParameter.getClauseValue()));
					}
					else if (eType == 6)
					{
						insertHashMap1.put("WEEKDAYNUMBER",new Integer(pWorkRuleParameter.getWeekDayValue()));
					}
					else if (eType == 4)
					{
						insertHashMap1.put("ACTIVITYID",pWorkRuleParameter.getActivityIDValue());
					}
					else if (eType == 5)
					{
						insertHashMap1.put("ACTIVITYCATEGORYID",pWorkRuleParameter.getActivityCategoryIDValue());
					}
					else if (eType == 9)
					{
						insertHashMap1.put("SHIFTID",pWorkRuleParameter.getShiftIDValue());
					}					
					else if (eType == 8)
					{
						insertHashMap1.put("PARTOFDAY",new Integer(pWorkRuleParameter.getIntValue()));
					}
					else if (eType == 7)
					{
						insertHashMap1.put("INTEGERVALUE",new Integer(pWorkRuleParameter.getIntValue()));
					}
							
					jdmo.addBatchInsert("WORKRULEPARAMVALUE",insertHashMap1);
				
					// As in CreateWorkRule, each parameter insert is executed one at a time inside
					// the loop.
					jdmo.executeBatch();			
				}
			}
		}
		catch(JdmoDuplicateKeyException e)
		{
			throw new BbmUpdateDuplicateKeyException(e);
		}
		catch(JdmoException e)
		{
			throw new BbmUpdateException(e);
		}
		finally
		{
			jdmo.cleanUp();
		}
		
	}

	/**
	 * Returns templates keyed by ID. eType -1 returns all templates; any other value keeps only
	 * those whose ISPAYRULE equals it.
	 */
	public HashMap getWorkRuleTemplates(int eType) throws BbmFinderException
	{		
		HashMap pWorkRuleTemplates = new HashMap();
		
		Jdmo jdmo = getJdmo();
		
		try 
		{
			String query = "SELECT ID,NAME,XMLTEXT," +
							"ISSCHEDULERSUPPORTED,EXTERNALFUNCTION,ISPAYRULE,ISBUILTIN,ISRULEWITHPERIOD " +
							"FROM WORKRULETEMPLATE ";
			if (eType != -1)
			{
				query = query + "WHERE ISPAYRULE = " + eType;
			}
					
			JdmoRowset r = jdmo.createRowset(query);
	
			while(r.next())
			{
				ID idWorkRuleTemplate = r.getID("ID");
				String sName = r.getString("NAME");
				String sXML = r.getString("XMLTEXT");
				boolean bSchedulable = r.getBoolean("ISSCHEDULERSUPPORTED");
				String sExternalFunction = r.getString("EXTERNALFUNCTION");
				boolean bPayRule = r.getBoolean("ISPAYRULE");
				boolean bBuiltIn = r.getBoolean("ISBUILTIN");
				boolean bPeriod = r.getBoolean("ISRULEWITHPERIOD");
				
				WorkRuleTemplate pExternalWorkRuleTemplate = new WorkRuleTemplate(idWorkRuleTemplate,
								sName, bBuiltIn, bPeriod, bPayRule, bSchedulable, sXML, sExternalFunction);
				
				pWorkRuleTemplates.put(idWorkRuleTemplate,pExternalWorkRuleTemplate);
			}
			
		}
		catch(JdmoException e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			jdmo.cleanUp();
		}
		return pWorkRuleTemplates;
					
	}
	
	/**
	 * <p>
	 * <b>Purpose:</b> Save posted/resolved conflicts 
	 * </p>
	 * <p>
	 * <b>Note:</b> This method deletes and re-creates the saved conflicts of the given employees
	 * for a given pay period. Conflicts are stored in WORKRULEALERT table.
	 * </p>
	 *
	 * @param hEmployeeConflicts
	 * @param idPayPeriod
	 * @throws BbmUpdateException
	 */
	public void updatePostedConflicts(HashMap hEmployeeConflicts, ID idPayPeriod) throws BbmUpdateException
	{
	// An empty map returns before any SQL runs, which also avoids an empty IN clause in the DELETE
	// below.
	Collection cEmployeeIDs = hEmployeeConflicts.keySet();
	if(cEmployeeIDs.isEmpty())
	    return;
    		
    	Jdmo jdmo = getJdmo();
	    		
	try
	{
	    String query = "DELETE FROM WORKRULEALERT WHERE " +
		    		   "PAYPERIODID = " + idPayPeriod + " " +
		    		   "AND WORKRESOURCEID IN " + jdmo.createInClause(cEmployeeIDs);

	    // Removes every stored alert for this pay period and these employees before the inserts,
	    // so saving twice replaces the earlier rows rather than adding to them. The delete uses
	    // the map keys.
	    jdmo.executeCommand(query);
	    	    	    
	    Iterator i = hEmployeeConflicts.values().iterator();
	    while(i.hasNext())
	        {
    	    	Collection cConflicts = (Collection)i.next();
    	    	Iterator j = cConflicts.iterator();
    	    	while(j.hasNext())
    	    	    {
    	    	      // Each map value is expected to be a Collection of CommonConflict. The
    	    	      // inserted row takes its WORKRESOURCEID from the conflict itself, not from
    	    	      // the map key it is filed under.
    	    	      CommonConflict pConflict = (CommonConflict)j.next();
    	    	      
    	    	      HashMap insertHashMap = new HashMap();
    	    	      
    	    	      insertHashMap.put("WORKRESOURCEID",pConflict.getWorkResourceID());
    	    	      insertHashMap.put("STARTTIME",pConflict.getStartDate());
    	    	      insertHashMap.put("ENDTIME",pConflict.getEndDate()); 
    	    	      insertHashMap.put("EARNINGTYPEID",pConflict.getEarningType());
    	    	      insertHashMap.put("AMOUNT",new Double(pConflict.getAdjustment())); 
    	    	      insertHashMap.put("RULEDESCRIPTION",pConflict.getDescription());
    	    	      insertHashMap.put("PAYPERIODID",idPayPeriod);    
    	    	      
    	    	      jdmo.addBatchInsert("WORKRULEALERT",insertHashMap);    	    	      
    	    	    }
	        }
	    
	    // All alert inserts from every employee are added first and then run in one batch here,
	    // after the delete has already run.
	    jdmo.executeBatch();
	    
	} 
	catch (JdmoException e) 
	{
		throw new BbmUpdateException(e);
	}
	finally
	    {
		jdmo.cleanUp();
	    }	
	}
	
	/**
	* <p>
	* <b>Purpose:</b> Load posted/resolved conflicts 
	* </p>
	*
	* @param cEmployeeIDs
	* @param idPayPeriod
	* @return a map (WorkResourceID -> conflict collection),
	* 		  with an entry for every work resource in cEmployeeIDs
	*
	* @throws BbmFinderException
	*/
	public HashMap getPostedConflicts(Collection cEmployeeIDs,ID idPayPeriod) throws BbmFinderException
	{
	// Fills in an empty list for every requested ID before querying, so employees with no stored
	// alerts still get an entry. The add at the end of the loop relies on this, since each row's
	// WORKRESOURCEID comes from the same IN list.
	HashMap hEmployeeConflicts = new HashMap();

	Iterator i = cEmployeeIDs.iterator();
	while(i.hasNext())
	    {
	      ID idEmployee = (ID)i.next();
	      hEmployeeConflicts.put(idEmployee,new LinkedList());
	    }		
	
	    // With no IDs, the map is empty and is returned before any database access.
	    if(cEmployeeIDs.isEmpty())
	        return hEmployeeConflicts;
	
		    Jdmo jdmo = getJdmo();
    		
		    try
		        {		
				String query = "SELECT WORKRESOURCEID," +
								 "STARTTIME," + "ENDTIME," +
								 "EARNINGTYPEID,AMOUNT,RULEDESCRIPTION " +
								 "FROM WORKRULEALERT " +
								 "WHERE PAYPERIODID = " + idPayPeriod + " AND " +
							     "WORKRESOURCEID IN " + jdmo.createInClause(cEmployeeIDs);
				
		        JdmoRowset r = jdmo.createRowset(query);
	
		        while(r.next())
	
		            {
		            ID idWorkResource = r.getID("WORKRESOURCEID");
		            Date dtStartDate = r.getTimestamp("STARTTIME");
		            Date dtEndDate = r.getTimestamp("ENDTIME");
		            ID idEarningType = r.getID("EARNINGTYPEID");
		            double dPayModificationAmount = r.getDouble("AMOUNT");
		            String sName = r.getString("RULEDESCRIPTION");
	
		            CommonConflict pConflict = new CommonConflict(1,
							     		      idWorkResource, dtStartDate, dtEndDate,
							     		      sName, idEarningType, dPayModificationAmount, 0, null);
	
		            ((Collection) hEmployeeConflicts.get(idWorkResource)).add(pConflict);
		            }
		        }
		    catch (JdmoException e)
		        {
		        throw new BbmFinderException(e);
		        }
		    finally
		        {
			jdmo.cleanUp();
		        }
		    
		return hEmployeeConflicts;		    
	}	
}
