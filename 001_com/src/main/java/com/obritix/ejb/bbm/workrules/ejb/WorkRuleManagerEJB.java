package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmDuplicateExternalIdentException;
import com.obritix.ejb.bbm.base.BbmDuplicateNameException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.ejb.SchedulingPeriodDAO;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOEJBUtil;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.empworkrule.ejb.TimePeriodOfDayDAO;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDay;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.paypolicy.ejb.EarningTypeSync;
import com.obritix.ejb.bbm.paypolicy.model.EarningType;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.ejb.OrganizationDAO;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriod;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRuleFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRuleSortField;
import com.obritix.ejb.bbm.workrules.model.DisplayUtil;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.RotationSortField;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtensionFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftStart;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.ejb.bbm.workrules.model.WorkRule;
import com.obritix.ejb.bbm.workrules.model.WorkRuleException;
import com.obritix.ejb.bbm.workrules.model.WorkRuleTemplate;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;
import com.obritix.ejb.bbm.workrules.model.WorkRulesDAO;
import com.obritix.ejb.bbm.workrules.timebanking.ejb.TimeBankPlannerDataDAO;
import com.obritix.ejb.bbm.workrules.timebanking.model.TimeBankPlannerData;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;

import java.lang.reflect.Array;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Session bean facade for work rules, shifts, shift events, shift patterns, OT extensions, VTO
 * events, rotations, assignment rules, project rules and time banks. Most methods create a DAO,
 * delegate to it, and release it with cleanUp in a finally block.
 */
public class WorkRuleManagerEJB
                               extends SessionEJBBase

{
    private static final long serialVersionUID = 1L;
    /**
     * Read once in ejbCreate from the WIF environment entry. It selects which manager instances
     * the factories return, and it stays false when the entry is absent.
     */
    private boolean m_isWhatIf = false;
    private WorkResourceManager m_workResourceManager;
    private CampaignManager m_campaignManager;
    private ActivityManager m_activityManager;
    
    public WorkRuleManagerEJB() {
        super.init(WorkRuleManagerEJB.class.getName());
    }

    private static Category m_cat =
        Log.initCategory(WorkRuleManagerEJB.class.getName());
  

  protected Category getCategory()
  {
    return m_cat;
  }

    /**
     * Resolves the WIF flag before building the managers, because both factory calls depend on it.
     * Any failure is only passed to handleException, so the lazy getters further down create the
     * managers on first use.
     */
    public void ejbCreate()
    {
         try
         {
             /* determine fs flow or whatif flow, set the 
              * data member m_isWhatIf, and reset 
              * the fs + whatif manager objects
              */
            Context initialContext;
            Boolean WIF;
            initialContext = new InitialContext();
            // The lookup can yield null when the entry holds no value, so the flag keeps its false
            // default in that case.
            WIF = (Boolean) initialContext.lookup("java:comp/env/WIF");
            if ( WIF != null ) 
            {
                m_isWhatIf = WIF.booleanValue();
            }
            m_workResourceManager = 
                BbmManagerFactory.getWorkResourceManager(m_isWhatIf);
            m_campaignManager = 
                WfmManagerFactory.getCampaignManager(m_isWhatIf);          
         } catch(Exception e)
        {
	       handleException("onEjbCreate", e, false);
		}
    }
    
    /**
     * init
     * 
     * @param catName String
     */
    protected void init(String catName)
    {
        // Ignores catName and always registers under this class name, so logging never depends on
        // the caller's argument.
        super.init(WorkRuleManagerEJB.class.getName());
    }

    /**
     * Creates a new work rule.
     * 
     * @param pWorkRule WorkRule
     * 
     * @throws WorkRuleException 
     * @throws BbmCreateException 
     * @return ID
     */
    public ID createWorkRule(WorkRule pWorkRule) 
        throws WorkRuleException, BbmCreateException 
    {
        methodStart("createWorkRule", pWorkRule);
        try 
        {
            //create rule
            WorkRulesDAO pWorkRulesDAO = new WorkRulesDAO();
            return pWorkRulesDAO.CreateWorkRule(pWorkRule);
        } catch (WorkRuleException e) 
        {
            handleException(e);
            throw e;
        } catch (BbmCreateException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }
    
    /**
     * Updates an existing work rule.
     * 
     * @param pWorkRule WorkRule
     * 
     * @throws WorkRuleException
     * @throws BbmUpdateException 
     */    
    public void updateWorkRule(WorkRule pWorkRule) throws WorkRuleException, 
                                                          BbmUpdateException 
    {
        methodStart("updateWorkRule", pWorkRule);
        try 
        {
            //update rule
            WorkRulesDAO pWorkRulesDAO = new WorkRulesDAO();
            pWorkRulesDAO.UpdateWorkRule(pWorkRule);            
        } catch (WorkRuleException e) 
        {
            handleException(e);
            throw e;
        } catch (BbmUpdateException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }    
    
    /**
     * Removes an existing work rule.
     * 
     * @param idWorkRule ID
     * 
     * @throws BbmRemoveException
     */    
    public void removeWorkRule(ID idWorkRule) throws BbmRemoveException 
    {
        methodStart("removeWorkRule", idWorkRule);
        try 
        {
            //remove rule
            WorkRulesDAO pWorkRulesDAO = new WorkRulesDAO();
            pWorkRulesDAO.RemoveWorkRule(idWorkRule);
        } catch (BbmRemoveException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }  
    
    /**
     * Returns the work rules for a single organization. Uses a default 
     *  duration level of 1.
     * 
     * @param idOrganization ID
     * 
     * @throws WorkRuleException
     * @throws BbmFinderException 
     * @return HashMap
     */
    public HashMap getWorkRulesForOrganization(ID idOrganization) 
                                throws WorkRuleException, BbmFinderException 
    {
        methodStart("getWorkRulesForOrganization", idOrganization);
        try 
        {
            //fetch rules
            WorkRulesDAO pWorkRulesDAO = new WorkRulesDAO();
            // The last argument of -1 is passed when no duration is given. Compare
            // getWorkRulesForOrganizationDuration, which passes nDuration in that position.
            return pWorkRulesDAO.GetWorkRulesForOrganization(
                                idOrganization, 1, -1);
        } catch (WorkRuleException e) 
        {
            handleException(e);
            throw e;
        } catch (BbmFinderException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }  
    
    /**
     * Returns the work rules for a single organization of the specified work rule duration.
     * 
     * @param idOrganization ID
     * @param eDurationLevel int
     * 
     * @throws WorkRuleException
     * @throws BbmFinderException 
     * @return HashMap
     */
    public HashMap getWorkRulesForOrganization(ID idOrganization, int eDurationLevel )                              
                                throws WorkRuleException, BbmFinderException 
    {
        methodStart("getWorkRulesForOrganization", idOrganization, 
                    new Integer(eDurationLevel));
        try 
        {
            //fetch rules
            WorkRulesDAO pWorkRulesDAO = new WorkRulesDAO();
            // The arguments reach the DAO as duration level, then duration. This is the reverse of
            // the public overload below, which takes the duration first.
            return pWorkRulesDAO.GetWorkRulesForOrganization(
                                    idOrganization, eDurationLevel, -1);
        } catch (WorkRuleException e) 
        {
            handleException(e);
            throw e;
        } catch (BbmFinderException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }   
    
    /**
     * Returns the work rules for a single organization of the specified work rule duration.
     * 
     * @param idOrganization ID
     * @param nDuration int
     * @param eDurationLevel int
     * 
     * @throws WorkRuleException
     * @throws BbmFinderException 
     * @return HashMap
     */
    public HashMap getWorkRulesForOrganizationDuration( ID idOrganization, int nDuration,
                                                        int eDurationLevel )                              
                                throws WorkRuleException, BbmFinderException 
    {
        methodStart("getWorkRulesForOrganizationDuration", idOrganization, 
                    new Integer(nDuration), new Integer(eDurationLevel));
        try 
        {
            //fetch rules
            WorkRulesDAO pWorkRulesDAO = new WorkRulesDAO();
            // nDuration is passed third even though it comes second in this method's own
            // signature.
            return pWorkRulesDAO.GetWorkRulesForOrganization(
                                    idOrganization, eDurationLevel, nDuration);
        } catch (WorkRuleException e) 
        {
            handleException(e);
            throw e;
        } catch (BbmFinderException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }  
   
    /**
     * Return all work rule templates. Uses a default duration level of 1.
     * 
     * @throws BbmFinderException 
     * @return HashMap
     */
    public HashMap getWorkRuleTemplates() throws BbmFinderException 
    {
        methodStart("getWorkRulesTemplates");
        try 
        {
            //fetch rules
            WorkRulesDAO pWorkRulesDAO = new WorkRulesDAO();
            return pWorkRulesDAO.getWorkRuleTemplates( 1 );
        } catch (BbmFinderException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }    
    
    
    /**
     * Return all work rule templates by durationlevel.
     * 
     * @param eDurationLevel int 
     * 
     * @throws BbmFinderException 
     * @return HashMap
     */

    public HashMap getWorkRuleTemplates(int eDurationLevel) throws BbmFinderException 
    {
        methodStart("getWorkRulesTemplates", new Integer(eDurationLevel));
        try 
        {
            //fetch rules
            WorkRulesDAO pWorkRulesDAO = new WorkRulesDAO();
            return pWorkRulesDAO.getWorkRuleTemplates(eDurationLevel);
        } catch (BbmFinderException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }    

    /**
     * Takes a collection of work rules and expands them.
     * 
     * @param hWorkRules HashMap 
     * @param dtStartDate LocalDate
     * @param dtEndDate LocalDate
     * 
     * @throws WorkRuleException 
     * @return Pair collection of expanded rules
     */
    public Pair expandRuleWindow( HashMap hWorkRules, 
                                   LocalDate dtStartDate, 
                                   LocalDate dtEndDate) throws WorkRuleException
    {
        methodStart("expandRuleWindowStartDate", 
                    hWorkRules, dtStartDate, dtEndDate);
        try 
        {   
            // Copies the values into a list so they can be sorted. WorkRuleUtil.ExpandRuleWindow
            // receives the rules in natural order, so every element must be Comparable.
            ArrayList aWorkRules = new ArrayList(hWorkRules.values());
            
            //sort the rules before expanding them over the specified
            //start and end dates.
            Collections.sort(aWorkRules);
            
            return WorkRuleUtil.ExpandRuleWindow(aWorkRules,
                                                   dtStartDate,
                                                   dtEndDate);
        } catch (WorkRuleException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }   
    
    /**
     * Returns the conflicts for one employee. These are calculated on demand as needed 
     *  for incremental processing.
     * 
     * @param dtStartDate LocalDate
     * @param dtEndDate LocalDate
     * @param idWorkResource ID 
     * @param pOrganization Organization
     * @param hWorkRules HashMap
     * @param cEvents Collection
     * 
     * @throws WorkRuleException 
     * @return Collection
     */
    public Collection getConflictsForEmployee(  LocalDate dtStartDate, 
                                                LocalDate dtEndDate,
                                                ID idWorkResource,
                                                Organization pOrganization,
                                                HashMap hWorkRules,
                                                Collection cEvents) 
                                                                       throws WorkRuleException
    {
        methodStart("getConflictsForEmployee", dtStartDate, dtEndDate, idWorkResource);
        try 
        {   
            return WorkRuleUtil.getConflictsForEmployee( dtStartDate, dtEndDate, idWorkResource, 
                                                         pOrganization, hWorkRules, cEvents, 
                                                         false );
        } catch (WorkRuleException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }   
    
    
    /**
     * getInitializedWorkRulesByIDs
     * 
     * Gets all work rules and prepares them for rule processing with specified 
     *  date ranges and employee schedule information.
     * 
     * @param cWorkRuleIDs Collection of ids
     * @param cOrgs Collection of organization object instances
     * @param cWorkResourceIDs Collection of ids
     * @param dtStart Start boundary 
     * @param dtEnd End boundary
     * @param eOverlap int
     * @throws BbmFinderException
     * @throws WorkRuleException
     * @return HashMap of fetched work rules by ID
     */
    public HashMap getInitializedWorkRulesByIDs( Collection cWorkRuleIDs,
                                                 Collection cOrgs,
                                                 Collection cWorkResourceIDs,
                                                 LocalDate dtStart,
                                                 LocalDate dtEnd,
                                                 int eOverlap ) 
                                                    throws BbmFinderException, 
                                                           WorkRuleException 
    {
        methodStart("getInitializedWorkRulesByIDs", cWorkRuleIDs, cOrgs, 
                    cWorkResourceIDs);
        try 
        {
            //fetch rules
            WorkRulesDAO pWorkRulesDAO = new WorkRulesDAO();
            // The map from the DAO is both initialized in place and returned, so callers get the
            // same WorkRule instances that were initialized.
            HashMap hWorkRules = pWorkRulesDAO.GetWorkRulesByIDs(cWorkRuleIDs);
            
            //Determine the adjustment to the start date for rule expansion due to duration rules
            ArrayList aWorkRules = new ArrayList(hWorkRules.values());
            // The rules must be in natural order before the adjusted start date is computed.
            Collections.sort(aWorkRules);
            // dtNewStart may lie before dtStart, so that duration rules can look back over earlier
            // days. Every rule below is initialized with this widened window, but the end stays
            // dtEnd.
            LocalDate dtNewStart = WorkRuleUtil.ExpandRuleWindowStartDate(aWorkRules, dtStart, dtEnd);
            
            WorkRule pWorkRule;
            for(Iterator w = hWorkRules.values().iterator(); w.hasNext();)
            {
                pWorkRule = (WorkRule) w.next();
                
                //now initialize the rule
                pWorkRule.initialize( dtNewStart, dtEnd, cOrgs, cWorkResourceIDs, eOverlap );
            }
                        
            
            
            return hWorkRules;
        } catch (WorkRuleException e) 
        {
            handleException(e);
            throw e;
        } catch (BbmFinderException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }  
    
    /**
     * Returns a collection of work rules with the specified IDs.
     * 
     * @param cWorkRuleIDs Collection
     * 
     * @throws BbmFinderException
     * @throws WorkRuleException
     * @return Hashmap
     */
    public HashMap getWorkRulesByIDs( Collection cWorkRuleIDs ) 
                                  throws BbmFinderException, WorkRuleException 
    {
        methodStart("getWorkRulesByIDs", cWorkRuleIDs);
        try 
        {
            //fetch rules
            WorkRulesDAO pWorkRulesDAO = new WorkRulesDAO();
            return pWorkRulesDAO.GetWorkRulesByIDs(cWorkRuleIDs);
        } catch (WorkRuleException e) 
        {
            handleException(e);
            throw e;
        } catch (BbmFinderException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }     
    
    /**
     * Returns a single work rule by ID.
     * 
     * @param idWorkRule ID
     * 
     * @throws WorkRuleException
     * @throws BbmFinderException
     * @return WorkRule
     */
    public WorkRule getWorkRuleByID(ID idWorkRule) 
                                throws WorkRuleException, BbmFinderException 
    {
        methodStart("getWorkRuleByID", idWorkRule);
        try 
        {
            LinkedList llWorkRuleIDs = new LinkedList();
            // The single ID is wrapped in a list to reuse the batch finder. The result is null
            // when the DAO returns no rule for this ID.
            llWorkRuleIDs.add(idWorkRule);
            
            //fetch rule
            WorkRulesDAO pWorkRulesDAO = new WorkRulesDAO();
            HashMap hWorkRules = pWorkRulesDAO.GetWorkRulesByIDs(llWorkRuleIDs);
            return (WorkRule) hWorkRules.get(idWorkRule);
        } catch (WorkRuleException e) 
        {
            handleException(e);
            throw e;
        } catch (BbmFinderException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }     
    
    /**
     * getWorkRuleSentences
     * 
     * @param hWorkRules HashMap 
     * @param locale LocaleContext
     * @throws BbmFinderException
     * @throws WorkRuleException
     * @return HashMap
     */
    public HashMap getWorkRuleSentences( HashMap hWorkRules, LocaleContext locale ) 
                                  throws BbmFinderException, WorkRuleException 
    {
        // Builds a display sentence for each rule, keyed by rule ID. It loads all activities, all
        // earning types and all templates as lookups, and any failure while loading them becomes a
        // WorkRuleException.
        methodStart("getWorkRuleSentences", hWorkRules);
        try 
        {
            // The results of the three DisplayUtil ID-collection calls are discarded, and lookups
            // are loaded for all activities and earning types instead.
            DisplayUtil.getActivityIDsForWorkRules(hWorkRules.values());
            
            HashMap hActivities = new HashMap();
            Localizer localizer = null;
            
            try
            {
                ActivityManager pActivityManager = WfmManagerFactory.getActivityManager();
                Collection cActivites = pActivityManager.findActivities(
                                             new ActivityFilter());
                Iterator a = cActivites.iterator();
                Activity pActivity = null;
                while(a.hasNext())
                {
                    pActivity = (Activity) a.next();
                    hActivities.put(pActivity.getID(), pActivity);
                } 
                
                LocalizationManager l10nMgr =
                    DefaultLocalizationManager.getInstance();
                localizer = l10nMgr.getLocalizer(locale);
            } catch(BbmEJBCreateException e)
            {
                handleException(e);
                throw new WorkRuleException("could not get Activities");
            } catch(BbmException e)
            {
                handleException(e);
                throw new WorkRuleException("could not get Activities");
            } catch(RemoteException e)
            {
                handleException(e);
                throw new WorkRuleException("could not get Activities");
            }
            
            DisplayUtil.getShiftIDsForWorkRules(hWorkRules.values());
                        
            // hShifts is always passed empty to displaySentence.
            HashMap hShifts = new HashMap();

            DisplayUtil.getEarningTypeIDsForWorkRules(hWorkRules.values());
            
            HashMap hEarningTypes = new HashMap();
            
            //get ALL earning types for the displaysentence call below
            try
            {
                //get earning type manager
                EarningTypeSync pEarningTypeManager =
                                                 BbmManagerFactory.getEarningTypeSync();
                EarningType[] aEarningTypes = pEarningTypeManager.getAllEarningTypes();
                EarningType pEarningType = null;
                // Uses Array.getLength for the length of the array returned by getAllEarningTypes.
                for(int i = 0; i < Array.getLength(aEarningTypes); i++)
                {
                    pEarningType = aEarningTypes[i];
                    hEarningTypes.put(pEarningType.getId(), pEarningType);
                }
            } catch(BbmEJBCreateException e)
            {
                handleException(e);
                throw new WorkRuleException("could not get Earning Types");
            } catch(JdmoException e)
            {
                handleException(e);
                throw new WorkRuleException("could not get Earning Types");
            }catch(RemoteException e)
            {
                handleException(e);
                throw new WorkRuleException("could not get Earning Types");
            }            
            
            // A duration level of -1 is passed here to get the template lookup. The template for a
            // rule is null when its template ID is not in the map.
            HashMap hWorkRuleTemplates = new WorkRulesDAO().getWorkRuleTemplates(-1);
            HashMap hSentences = new HashMap();
            for ( Iterator i = hWorkRules.values().iterator(); i.hasNext();)
            {
                WorkRule pWorkRule = (WorkRule) i.next();
                WorkRuleTemplate pWorkRuleTemplate = 
                        (WorkRuleTemplate) hWorkRuleTemplates.get(pWorkRule.getWorkRuleTemplateId());                
                hSentences.put( pWorkRule.getId(), 
                                DisplayUtil.displaySentence(pWorkRule,
                                                           pWorkRuleTemplate,
                                                           hActivities,
                                                           hEarningTypes,
                                                           hShifts,
                                                           localizer) );
            }
            
            return hSentences;
        } catch (WorkRuleException e) 
        {
            handleException(e);
            throw e;
        } catch (BbmFinderException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }     
    
    /**
     * getParsedSentence
     * 
     * @param pWorkRuleTemplate WorkRuleTemplate
     * @param pWorkRule WorkRule
     * @param idOrganization ID
     * @param locale LocaleContext
     * @throws RemoteException
     * @throws WorkRuleException
     */
    public Collection getParsedSentence( WorkRuleTemplate pWorkRuleTemplate,
                                         WorkRule pWorkRule,
                                         ID idOrganization,
                                         LocaleContext locale ) 
                                            throws RemoteException, 
                                                   WorkRuleException
    {
        methodStart("getParsedSentence", pWorkRuleTemplate);
        try 
        {
            HashMap hActivities = new HashMap();
            Localizer localizer = null;
            
            try
            {
                ActivityManager pActivityManager =
                        WfmManagerFactory.getActivityManager();
                // Unlike getWorkRuleSentences, only the activities of the given organization are
                // loaded here.
                Collection cActivites = pActivityManager.
                        findOrganizationActivities(idOrganization, new ActivityFilter());
                Iterator a = cActivites.iterator();
                Activity pActivity = null;
                while(a.hasNext())
                {
                    pActivity = (Activity) a.next();
                    hActivities.put(pActivity.getID(), pActivity);
                } 
                
                LocalizationManager l10nMgr =
                    DefaultLocalizationManager.getInstance();
                localizer = l10nMgr.getLocalizer(locale);
            } catch(BbmEJBCreateException e)
            {
                handleException(e);
                throw new WorkRuleException("could not get Activities");
            } catch(BbmException e)
            {
                handleException(e);
                throw new WorkRuleException("could not get Activities");
            } catch(RemoteException e)
            {
                handleException(e);
                throw new WorkRuleException("could not get Activities");
            }
            // hShifts is always passed empty to parseSentence.
            HashMap hShifts = new HashMap();
            return DisplayUtil.parseSentence(pWorkRule,
                                             pWorkRuleTemplate,
                                             hActivities,
                                             hShifts,
                                             localizer );
        } catch (WorkRuleException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }     
    
    /**
     * updatePostedConflicts
     * 
     * @param pEmployeeConflicts hashmap of employee ids, 
     * 
     * each mapped to a HashMap containing two collections, passed, 
     * a set of [idWorkRule, least recent date] pairs, and failed
     * a set of [idWorkRule, most recent date] pairs
     * @param idPayPeriod ID
     * @throws BbmUpdateException
     */
    public void updatePostedConflicts(HashMap pEmployeeConflicts, 
                                       ID idPayPeriod) throws BbmUpdateException 
    {
        // Each employee ID maps to a HashMap holding a passed set and a failed set of [work rule
        // ID, date] pairs, as the Javadoc describes. The whole map is handed to the DAO.
        methodStart("updatePostedConflicts", pEmployeeConflicts, idPayPeriod);
        try 
        {
            WorkRulesDAO pWorkRulesDAO = new WorkRulesDAO();
            pWorkRulesDAO.updatePostedConflicts(pEmployeeConflicts, idPayPeriod);
        } catch (BbmUpdateException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }  
    
    /**
     * getPostedConflicts
     * 
     * @param pEmployeeIDs Collection
     * @param idPayPeriod ID
     * 
     * @throws BbmFinderException
     * @return HashMap
     */
    public HashMap getPostedConflicts(Collection pEmployeeIDs, ID idPayPeriod ) throws BbmFinderException 
    {
        methodStart("getPostedConflicts", pEmployeeIDs, idPayPeriod);
        try 
        {
            WorkRulesDAO pWorkRulesDAO = new WorkRulesDAO();
            return pWorkRulesDAO.getPostedConflicts(pEmployeeIDs, idPayPeriod);
        } catch (BbmFinderException e) 
        {
            handleException(e);
            throw e;
        } finally
        {
            methodFinish();
        }
    }
    
    /** 
     * getShift, get a single shift object from the database
     * @param idShift, the shift id
     * @return the shift object
     * @throws BbmFinderException
     */
    public Shift getShift(ID idShift) throws BbmFinderException
    {
        methodStart("getShift", idShift);
        ShiftDAO dao = null;
        try
        {
            dao = new ShiftDAO();
            return dao.getObjectByID(idShift);
        }catch(BbmFinderException e)
        {
            handleException(e);
            throw e;
        }finally
        {
            if(dao != null)
                dao.cleanUp();
            methodFinish();
        }
    }
    
    /** 
     * getShifts, get a collection of shift objects from the database
     * @param empIDs, the collection of employee ids
     * @param start, the start date
     * @param end, the end date
     * @return a collection of shift objects
     * @throws BbmFinderException
     */
    
    public Collection<Shift> getShifts(Collection<ID> empIDs, Date start, Date end) throws BbmFinderException
    {
        methodStart("getShifts", empIDs, start, end);
        ShiftDAO dao = null;
        try
        {
            dao = new ShiftDAO();
            /* get all the organization ids within which the employees
             * had worked for at lease one second during start and end dates*/
            Collection<ID> orgIDs = getOrganizationIDList(dao.getDMO(), empIDs, start, end);
            StringBuffer sb = new StringBuffer(200);
            // match shift.orgID with any of the above organizations
            sb.append(" ORGANIZATIONID IN ").append(dao.getDMO().createInClause(orgIDs));
            Collection<Shift> shifts =dao.getObjects(sb.toString());
            /* remove the "Possible Days Off" shift object with pre-defined dummy ID,
             * we don't want it to appear in shift dialog box*
             */
            Shift shift = null;
            for(Iterator<Shift> i = shifts.iterator(); i.hasNext();)
            {
                shift = i.next();
                // Compares the numeric ID with the reserved "Possible Days Off" shift ID, so that
                // placeholder shift is filtered out of the result.
                if(shift.getID().toInt()==ShiftFieldInfo.POSSIBLE_DAYS_OFF_SHIFT_ID)
                {
                    i.remove();
                }
            }
            return shifts;
        }catch(BbmFinderException e)
        {
            handleException(e);
            throw e;
        }catch(Exception e)
        {
            // Any other exception, including one from the work resource manager, is wrapped
            // without calling handleException.
            throw new BbmFinderException(e);
        }finally
        {
            if(dao != null)
                dao.cleanUp();
            methodFinish();
        }
    }
    
    /** 
     * getShiftsByIDs, get a collection of shift objects from the database
     * @param ids, the collection of shift ids
     * @return a collection of shift objects
     * @throws BbmFinderException
     */
    public Collection<Shift> getShiftsByIDs(Collection<ID> ids) throws BbmFinderException
    {
        methodStart("getShiftsByID", ids);
        ShiftDAO dao = null;
        try
        {
            dao = new ShiftDAO();
            return dao.getObjectsByIDs(ids);
        }catch(BbmFinderException e)
        {
            handleException(e);
            throw e;
        }finally
        {
            if(dao != null)
                dao.cleanUp();
            methodFinish();
        }
    }
    
    /** 
     * getShiftsByName, get the shift objects owned by the given scope from the database
     * @param scopeID, the organization or campaign scope
     * @param names, the collection of shift names
     * @return a collection of shift objects
     * @throws BbmFinderException
     */
    public Collection<Shift> getShiftsByName(ScopeID scopeID, Collection<String> names) throws BbmFinderException
    {
        methodStart("getShiftsByName", names);
        ShiftDAO dao = null;
        try
        {
            dao = new ShiftDAO();
            StringBuilder sb = new StringBuilder();
            ArrayList<ID> orgIds = new ArrayList<ID>();
            ArrayList<ID> campaignIds = new ArrayList<ID>();
            // Scope type 2 filters by organization and type 3 filters by campaign. For any other
            // type the where clause stays empty and the query has no filter.
            if(scopeID.getType()==2){
                orgIds.add(scopeID.getID());
                sb.append(" ORGANIZATIONID IN (").append(JdmoUtil.createIDList(orgIds)).append(")");
            }else if(scopeID.getType()==3){
                campaignIds.add(scopeID.getID());
                sb.append(" CAMPAIGNID IN (").append(JdmoUtil.createIDList(campaignIds)).append(")");
            }
            Collection<Shift> shifts = dao.getObjects(sb.toString());
            // Only the shifts of the scope with one of the given names are returned.
            if(names != null && !names.isEmpty()){
                Collection<Shift> named = new ArrayList<Shift>();
                for(Shift shift : shifts){
                    if(names.contains(shift.getName()))
                        named.add(shift);
                }
                return named;
            }
            return shifts;
        }catch(BbmFinderException e)
        {
            handleException(e);
            throw e;
        }finally
        {
            if(dao != null)
                dao.cleanUp();
            methodFinish();
        }
    }
    
    /** 
     * getShiftOTExtension, get a collection of ShiftOTExtension objects from the database
     * by org, org hierarchy, within start and end dates 
     * @param scopeID, the organization or campaign scope
     * @param start, the start date
     * @param end, the end date
     * @return a collection of ShiftOTExtension objects
     * @throws BbmFinderException
     */
    public Collection getShiftOTExtension(ScopeID scopeID, Date start, Date end) throws BbmFinderException
    {
        // The scope overload logs under the name getAllShiftOTExtensions.
        methodStart("getAllShiftOTExtensions", scopeID, start, end);
        ShiftOTExtensionDAO dao = null;
        try
        {
            dao = new ShiftOTExtensionDAO();
            // A null scope returns every OT extension, because the where clause is empty.
            if (scopeID==null){
            	return dao.getObjects("");
            } else{
            // get scopeID's orgIDs

            ArrayList orgIDs = new ArrayList();
            StringBuffer sb = new StringBuffer(200);
            if (scopeID.getType()==2){
            	orgIDs.add(scopeID.getID());
            } 
            if (scopeID.getType()==3){
                // For a campaign scope, the campaign condition and the org condition below are
                // joined with "or". The result covers records owned by the campaign or by any
                // organization assigned to it during [start, end].
                sb.append(" CAMPAIGNID in ( select id from campaign where sid =")
                .append(scopeID.getID()).append(")");
            	Collection campOrgs = getCampaignManager().getCampaignOrgAssignments(scopeID.getID(), start,end);
            	CampaignOrg assignment = null;
            	for (Iterator i = campOrgs.iterator(); i.hasNext();){
            		assignment= (CampaignOrg)i.next();
            		orgIDs.add(assignment.getOrganizationID());
            	}
            }
            // their org hierarchy orgs, aka, the orgs they can see ot extension
            orgIDs.addAll(getWorkResourceManager().getOrganizationsParentsByIDs(orgIDs));
            // match records owned by any of the collected orgs
            if(!orgIDs.isEmpty())
            {
            	// The "or" is added only when both parts exist. An org scope with no IDs would
            	// leave the clause empty.
            	if (scopeID.getType()==3){
            		sb.append(" or ");
            	}
                sb.append(" ORGANIZATIONID IN ").append(dao.getDMO().createInClause(orgIDs));
            }
            return dao.getObjects(sb.toString());
            }
        }catch(BbmFinderException e)
        {
            handleException(e);
            throw e;
        }catch(Exception e)
        {
            throw new BbmFinderException(e);
        }finally
        {
            if(dao != null)
                dao.cleanUp();
            methodFinish();
        }
    }

    
    /** 
     * getShiftOTExtension, get a collection of ShiftOTExtension objects from the database
     * by given employees, within start and end dates 
     * @param empIDs, the collection of employee ids
     * @param start, the start date
     * @param end, the end date
     * @return a collection of ShiftOTExtension objects
     * @throws BbmFinderException
     */
    public Collection getShiftOTExtension(Collection empIDs, Date start, Date end) throws BbmFinderException
    {
        methodStart("getShiftOTExtension", empIDs, start, end);
        ShiftOTExtensionDAO dao = null;
        try
        {
            dao = new ShiftOTExtensionDAO();
            Collection orgIDs = getOrganizationIDList(dao.getDMO(), empIDs, start, end);
            StringBuffer sb = new StringBuffer(200);
            sb.append(" ORGANIZATIONID IN ").append(dao.getDMO().createInClause(orgIDs));
            return dao.getObjects(sb.toString());
        }catch(BbmFinderException e)
        {
            handleException(e);
            throw e;
        }catch(Exception e)
        {
            throw new BbmFinderException(e);
        }finally
        {
            if(dao != null)
                dao.cleanUp();
            methodFinish();
        }
    }
    
    /**
     * Retrieves a list of shift ot extensions for the valid scheduling periods associated with 
     * specified organization as well as those under it's hierarchy 
     * 
     * @param orgID ID 
     * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
     * @param pageIDSize int Indicates the maximum number of objects to return
     * @param pageIndex int Indicates the page for which we want the objects
     * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
     * @param filteredIDs Collection Indicates the IDs to filter on
     * 
     * @throws BbmFinderException 
     * @return PaginationPair pair of a current page of FlowdownObjects and the total number of possible objects
     * @see DBBased ordering (including DSO) is not supported in this API
     */
    public PaginationPair<ShiftOTExtension> getShiftOTExtensionsByOrgHierarchy (ID orgID,
                                    boolean isAscendingSort,
									int pageIDSize,
									int pageIndex,
									LinkedHashMap<DBSortField, Comparator> sortFieldMap,
									Collection<ID> filteredIDs)
													throws BbmFinderException
    {
        methodStart("getShiftOTExtensionsByOrgHierarchy", orgID, 
                    new Boolean(isAscendingSort), new Integer(pageIDSize),
                    new Integer(pageIndex), sortFieldMap );
        ShiftOTExtensionDAO dao = null;
        try
        {
            dao = new ShiftOTExtensionDAO();
            return dao.getCompletePaginationDataSetForOrg(orgID,
                                                isAscendingSort,
                                                pageIDSize, 
                                                pageIndex,
                                                sortFieldMap, filteredIDs);
        }catch(Exception e)
        {
            handleException(e);
            if( e instanceof BbmFinderException )
                throw (BbmFinderException) e;
            else
                throw new BbmFinderException(e);
        }finally
        {
            if(dao != null)
                dao.cleanUp();
            methodFinish();
        }
    }

    /**
     * Retrieves a list of shift ot extensions for specified scheduling period
     * 
     * @param sp SchedulingPeriod 
     * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
     * @param pageIDSize int Indicates the maximum number of objects to return
     * @param pageIndex int Indicates the page for which we want the objects
     * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
     * @param filteredIDs Collection Indicates the IDs to filter on
     * 
     * @throws BbmFinderException 
     * @return PaginationPair pair of a current page of FlowdownObjects and the total number of possible objects
     * @see DBBased ordering (including DSO) is not supported in this API
     */
    public PaginationPair<ShiftOTExtension> getShiftOTExtensionsBySchedulingPeriod (SchedulingPeriod sp,
                                    boolean isAscendingSort,
									int pageIDSize,
									int pageIndex,
									LinkedHashMap<DBSortField, Comparator> sortFieldMap,
									Collection<ID> filteredIDs) throws BbmFinderException
	{
	    methodStart("getShiftOTExtensionsBySchedulingPeriod", sp, 
                    new Boolean(isAscendingSort), new Integer(pageIDSize),
                    new Integer(pageIndex), sortFieldMap );
	    ShiftOTExtensionDAO dao = null;
	    try
	    {
	        dao = new ShiftOTExtensionDAO();
	       	return dao.getCompletePaginationDataSetForSchedulingPeriod(sp,
	                                            isAscendingSort,
	                                            pageIDSize, 
	                                            pageIndex,
	                                            sortFieldMap, filteredIDs);
	    }catch(Exception e)
	    {
	        handleException(e);
	        if( e instanceof BbmFinderException )
	            throw (BbmFinderException) e;
	        else
	            throw new BbmFinderException(e);
	    }finally
	    {
	        if(dao != null)
	            dao.cleanUp();
	        methodFinish();
	    }
    }
 
    /**
     * Retrieves a collection of shift ot extensions for specified ids
     * 
     * @param shiftOTExtensionIDs Collection 
     * 
     * @throws BbmFinderException 
     * @return Collection of ShiftOTExtension's 
     */
    public Collection<ShiftOTExtension> getShiftOTExtensionsByIDs(Collection<ID> shiftOTExtensionIDs) 
    	                                                                throws BbmFinderException
    {
        methodStart("getShiftOTExtensionsByIDs", shiftOTExtensionIDs);
        // The DAO is created outside the try, so a constructor failure skips cleanUp but also has
        // nothing to release.
        ShiftOTExtensionDAO soteDAO = new ShiftOTExtensionDAO();
        try
        {
            return soteDAO.getObjectsByIDs(shiftOTExtensionIDs);
        }catch(BbmFinderException ex)
        {
            handleException(ex);
            throw ex;
        }finally
        {
            soteDAO.cleanUp();
            methodFinish();
        }
    }
    
    /** 
     * getShiftOTExtensionByID, get a single ShiftOTExtension object from the database
     * by given ID
     * @param shiftOTExtensionID, the shiftOTExtension ID
     * @return a shiftOTExtension objects given ID.
     * @throws BbmFinderException
     */    
    public ShiftOTExtension getShiftOTExtensionByID(ID shiftOTExtensionID) 
    	                                                                throws BbmFinderException
    {
        // Logs under the name getShiftOTExtensionsByIDs even though this method fetches by a
        // single ID.
        methodStart("getShiftOTExtensionsByIDs", shiftOTExtensionID);
        ShiftOTExtensionDAO soteDAO = new ShiftOTExtensionDAO();
        try
        {
            return soteDAO.getObjectByID(shiftOTExtensionID);
        }catch(BbmFinderException ex)
        {
            handleException(ex);
            throw ex;
        }finally
        {
            soteDAO.cleanUp();
            methodFinish();
        }
    }
    
    
    /**
     * Deletes a list of shift OT extensions
     * 
     * @param otextensionIDs Collection 
     * 
     * @throws BbmRemoveException 
     * @throws RemoteException 
     *
     */
    public void deleteOTExtensions(Collection<ID> otextensionIDs) 
    										throws BbmRemoveException, RemoteException
    {
        methodStart("deleteOTExtensions", otextensionIDs);
        ShiftOTExtensionDAO otextensionDAO = new ShiftOTExtensionDAO();
        try
        {
            // Deletion goes through deleteObjectsViaUpdate with the caller's principal name, so
            // the row is updated with that name rather than removed by this call.
            otextensionDAO.deleteObjectsViaUpdate( otextensionIDs, 
                                          m_sessionContext.getCallerPrincipal().getName() );
        }catch(BbmRemoveException ex)
        {
            handleException(ex);
            throw ex;	
        }finally
        {
            otextensionDAO.cleanUp();
            methodFinish();
        }
    }

    /** 
     * createOTExtension, creates a ShiftOTExtension object in the database
     * @param objValue, the shiftOTExtension to create
     * @return the ID of the created shiftOTExtension
     * @throws BbmCreateException
     */
    public ID createOTExtension(ShiftOTExtension objValue) 
    									  throws BbmCreateException, 
    									  		 BbmDuplicateExternalIdentException, 
    											 BbmFinderException, 
    											 RemoteException
    {
        methodStart("createOTExtension", objValue);
        ShiftOTExtensionDAO dao = new  ShiftOTExtensionDAO();
        try
        {
            //assign createdate, createdby and modifyby
            objValue.setCreatedBy( m_sessionContext.getCallerPrincipal().getName() );
            objValue.setCreatedDate( new Date() );
            objValue.setModifiedBy( null );
            objValue.setModifiedDate( null );
            
            // Maps the ID returned by createObject through DAOUtil.mapIDToSID before handing it
            // back.
            return DAOUtil.mapIDToSID( dao.createObject(objValue), 
                                       new ShiftOTExtensionFieldInfo() );
        }finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }

    
    /**
     * Updates a the shiftOTExtensions
     * 
     * @param otExtensions Collection
     * @throws BbmUpdateException 
     * @throws RemoteException 
     *
     */
    public void updateOTExtensions(Collection<ShiftOTExtension> otExtensions) 
    									    throws BbmUpdateException, RemoteException
    {
        methodStart("updateOTExtensions", otExtensions);
        ShiftOTExtensionDAO otExtensionDAO = new ShiftOTExtensionDAO();
        try
        {
            String modifiedBy = m_sessionContext.getCallerPrincipal().getName();
            // One timestamp is shared by every extension in the batch.
            Date modifiedDate = new Date( System.currentTimeMillis() );
            for(ShiftOTExtension extension : otExtensions)
            {
                extension.setModifiedBy( modifiedBy );
                extension.setModifiedDate( modifiedDate );
            }
        	otExtensionDAO.updateObjects(otExtensions);
        }catch(MultiUserException ex)
        {
        	// A MultiUserException from updateObjects is wrapped in BbmUpdateException without
        	// being logged through handleException.
        	throw new BbmUpdateException(ex);
        }finally
        {
            otExtensionDAO.cleanUp();
            methodFinish();
        }
    }
    
    /**
     * Copies a the shiftOTExtensions
     * 
     * @param otExtensionIDs Collection
     * @param isOrgMode
     * @param ownerId ID
     * @param localeContext LocalContext
     * @throws BbmCreateException 
     * @throws BbmDuplicateExternalIdentException
     * @throws BbmFinderException
     * @throws RemoteException
     *
     */
    public void copyOTExtensions(Collection<ID> otExtensionIDs, 
            					 boolean isOrgMode, 
								 ID ownerId, 
								 LocaleContext localeContext)
	 								throws BbmCreateException,
								           BbmDuplicateExternalIdentException,
								           BbmFinderException,
								           RemoteException
	{
	    methodStart("copyOTExtensions", otExtensionIDs, Boolean.valueOf(isOrgMode), ownerId, localeContext);
        // The DAO is cleaned up after the copy, so the resources it holds are released.
        ShiftOTExtensionDAO dao = new ShiftOTExtensionDAO();
        try
        {
            dao.copyOTExtensions(otExtensionIDs, 
                    				isOrgMode, 
                    				ownerId, 
                    				localeContext,
									m_sessionContext.getCallerPrincipal().getName());
        }catch(BbmCreateException ex)
        {
            handleException(ex);
            throw ex;
        }catch(BbmFinderException ex)
        {
            handleException(ex);
            throw ex;
        }finally
        {
            dao.cleanUp();
            methodFinish();
        }
	}
	
	/**
	 * Retrieves a map of OT extension name's per organization
	 * 
	 * @param orgID ID 
	 * 
	 * @throws BbmFinderException 
	 * @return HashMap ID --> String 
	 */
	public HashMap<ID, String> getOTExtensionNamesByOrg(ID orgID) throws BbmFinderException
	{
	    methodStart("getOTExtensionNamesByOrg", orgID);
	    ShiftOTExtensionDAO shiftOTDAO = new ShiftOTExtensionDAO();
	    try
	    {
	        return shiftOTDAO.getOTExtensionNamesByOrg(orgID);
	    }catch(BbmFinderException ex)
	    {
	        handleException(ex);
	        throw ex;
	    }finally
	    {
	        shiftOTDAO.cleanUp();
	        methodFinish();
	    }
	}
	
	
	/**
	 * Retrieves a map of OT extension name's per scheduling period
	 * 
	 * @param sp SchedulingPeriod 
	 * 
	 * @throws BbmFinderException 
	 * @return HashMap ID --> String 
	 */
	public HashMap<ID, String> getOTExtensionNamesBySchedulingPeriod(SchedulingPeriod sp) 
	                                                                    throws BbmFinderException
	{
		methodStart("getOTExtensionNamesBySchedulingPeriod", sp);
	    ShiftOTExtensionDAO shiftOTDAO = new ShiftOTExtensionDAO();
	    try
	    {
	        return shiftOTDAO.getOTExtensionNamesBySchedulingPeriod(sp);
	    }catch(BbmFinderException ex)
	    {
	        handleException(ex);
	        throw ex;
	    }finally
	    {
	        shiftOTDAO.cleanUp();
	        methodFinish();
	    }
	}
	
    /**
     * Retrieves a list of vto events for the valid scheduling periods associated with 
     * specified organization as well as those under it's hierarchy 
     * 
     * @param orgID ID 
     * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
     * @param pageIDSize int Indicates the maximum number of objects to return
     * @param pageIndex int Indicates the page for which we want the objects
     * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
     * @param filteredIDs Collection Indicates the IDs to filter on
     * 
     * @throws BbmFinderException 
     * @return PaginationPair pair of a current page of FlowdownObjects and the total number of possible objects
     * @see DBBased ordering (including DSO) is not supported in this API
     */
    public PaginationPair<VTOEvent> getVTOEventsByOrgHierarchy (ID orgID,
											boolean isAscendingSort,
											int pageIDSize,
											int pageIndex,
											LinkedHashMap<DBSortField, Comparator> sortFieldMap,
											Collection<ID> filteredIDs)
											throws BbmFinderException
	{
	    methodStart("getVTOEventsByOrgHierarchy", orgID, 
				new Boolean(isAscendingSort), new Integer(pageIDSize),
			    new Integer(pageIndex), sortFieldMap );
        VTOEventDAO dao = null;
        try
        {
            dao = new VTOEventDAO();
            return 
                    dao.getCompletePaginationDataSetForOrg(orgID,
		                                                isAscendingSort,
		                                                pageIDSize, 
		                                                pageIndex,
		                                                sortFieldMap, filteredIDs);
        }catch(Exception e)
        {
	        handleException(e);
	        if( e instanceof BbmFinderException )
	            throw (BbmFinderException) e;
	        else
	            throw new BbmFinderException(e);
        }finally
        {
            if(dao != null) dao.cleanUp();
            methodFinish();
        }
     }

    /**
     * Retrieves a list of vto events for specified scheduling period
     * 
     * @param sp SchedulingPeriod 
     * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
     * @param pageIDSize int Indicates the maximum number of objects to return
     * @param pageIndex int Indicates the page for which we want the objects
     * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
     * @param filteredIDs Collection Indicates the IDs to filter on
     * 
     * @throws BbmFinderException 
     * @return PaginationPair pair of a current page of FlowdownObjects and the total number of possible objects
     * @see DBBased ordering (including DSO) is not supported in this API
     */
	public PaginationPair<VTOEvent> getVTOEventsBySchedulingPeriod (SchedulingPeriod sp,
													boolean isAscendingSort,
													int pageIDSize,
													int pageIndex,
													LinkedHashMap<DBSortField, Comparator> sortFieldMap,
													Collection<ID> filteredIDs) throws BbmFinderException
		{
		    methodStart("getVTOEventsBySchedulingPeriod", sp, 
					new Boolean(isAscendingSort), new Integer(pageIDSize),
				    new Integer(pageIndex), sortFieldMap );
		    VTOEventDAO dao = null;
		    try
		    {
		        dao = new VTOEventDAO();
		        return dao.getCompletePaginationDataSetForSchedulingPeriod(sp,
				                                        isAscendingSort,
                                                        pageIDSize, 
                                                        pageIndex,
                                                        sortFieldMap, filteredIDs);
		    }catch(Exception e)
		    {
                handleException(e);
                if( e instanceof BbmFinderException )
                    throw (BbmFinderException) e;
                else
                    throw new BbmFinderException(e);
		    }finally
		    {
                if(dao != null) dao.cleanUp();
                methodFinish();
		    }
	 }

	/**
	 * Retrieves a collection of vto events for specified ids
	 * 
	 * @param vtoEventIDs Collection 
	 * 
	 * @throws BbmFinderException 
	 * @return Collection of VTOEvent's
	 */
	public Collection<VTOEvent> getVTOEventsByIDs(Collection<ID> vtoEventIDs) throws BbmFinderException
	{
	    methodStart("getVTOEventsByIDs", vtoEventIDs );
	    VTOEventDAO dao = new VTOEventDAO();
	    try
	    {
	        return dao.getObjectsByIDs(vtoEventIDs);
	    }catch(BbmFinderException ex)
	    {
	        handleException(ex);
	        throw ex;
	    }finally
	    {
	        dao.cleanUp();
	        methodFinish();
	    }	
	}	
	
	/**
	 * Retrieves a vto event object for specified id
	 * 
	 * @param vtoEventID ID
	 * 
	 * @throws BbmFinderException 
	 * @return VTOEvent
	 */
	public VTOEvent getVTOEventByID(ID vtoEventID) throws BbmFinderException
	{
	    methodStart("getVTOEventsByIDs", vtoEventID );
	    VTOEventDAO dao = new VTOEventDAO();
	    try
	    {
	        return dao.getObjectByID(vtoEventID);
	    }catch(BbmFinderException ex)
	    {
	        handleException(ex);
	        throw ex;
	    }finally
	    {
	        dao.cleanUp();
	        methodFinish();
	    }	
	}
	
	
	/**
	 * Creates a vto event
	 * 
	 * @param objValue VTOEvent
	 * 
	 * @throws BbmCreateException 
	 * @return ID
	 */
    public ID createVTOEvent( VTOEvent objValue )
        throws BbmCreateException, BbmDuplicateExternalIdentException, RemoteException  
    {
	    methodStart("createVTOEvent", objValue );
        VTOEventDAO dao = new VTOEventDAO();
        try
        {
            //assign createdate, createdby and modifyby
            //do not assign id
            objValue.setCreatedBy( m_sessionContext.getCallerPrincipal().getName() );
            // Identity is left unset so DAOEJBUtil.createObject can assign it.
            objValue.setCreatedDate( new Date( System.currentTimeMillis() ) );
            objValue.setModifiedBy( null );
            objValue.setModifiedDate( null );
            
            return DAOEJBUtil.createObject( dao, objValue, this, "createVTOEvent" );
        }finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }	
	

	/**
	 * Updates a the vtoevents
	 * 
	 * @param vtoEvents Collection
     * @throws BbmUpdateException 
	 *
	 */
	public void updateVTOEvents(Collection<VTOEvent> vtoEvents) throws BbmUpdateException
	{
        methodStart("updateVTOEvents", vtoEvents);
        VTOEventDAO vtoDAO = new VTOEventDAO();
        try
        {
            for(VTOEvent vtotEvent : vtoEvents)
            {
                vtotEvent.setModifiedBy( m_sessionContext.getCallerPrincipal().getName() );
                vtotEvent.setModifiedDate( new Date( System.currentTimeMillis() ) );
            }
            
            vtoDAO.updateObjects(vtoEvents);
        }catch(MultiUserException ex)
        {
            throw new BbmUpdateException(ex);
        }finally
        {
            vtoDAO.cleanUp();
            methodFinish();
        }	    
	}
    
    
    /**
     * Deletes a list of vto events
     * 
     * @param vtoEventIDs Collection
     * @throws BbmRemoveException 
     *
     */
    public void deleteVTOEvents(Collection<ID> vtoEventIDs) throws  BbmRemoveException, RemoteException
    {
        methodStart("deleteVTOEvents", vtoEventIDs);
        VTOEventDAO vtoDAO = new VTOEventDAO();
        // Every failure, including RemoteException, is rethrown as BbmRemoveException.
        try
        {
            vtoDAO.deleteObjectsViaUpdate( vtoEventIDs, 
                                          m_sessionContext.getCallerPrincipal().getName() );
        }catch(Exception ex)
        {
            handleException(ex);
            throw new BbmRemoveException(ex);
        }finally
        {
            vtoDAO.cleanUp();
            methodFinish();
        }   
    }	
    
    
    /**
     * Copies a the vtoevents
     * 
     * @param vtoEventIDs Collection
     * @param isOrgMode
     * @param ownerId ID
     * @param localeContext LocalContext
     * @throws BbmCreateException 
     * @throws BbmDuplicateExternalIdentException
     * @throws BbmFinderException
     * @throws RemoteException
     *
     */
    public void copyVTOEvents(Collection<ID> vtoEventIDs, 
		                      boolean isOrgMode, 
									ID ownerId, 
									LocaleContext localeContext)
    										throws BbmCreateException,
											       BbmDuplicateExternalIdentException,
											       BbmFinderException,
											       RemoteException
	{
		methodStart("copyVTOEvents", vtoEventIDs, Boolean.valueOf(isOrgMode));
		CopyDAO dao = new CopyDAO();
		// The originals are loaded before the try, so a lookup failure here is not routed through
		// handleException.
		Collection<VTOEvent> vtoEventsToCopy = getVTOEventsByIDs( vtoEventIDs );
		try
		{
			for(VTOEvent vtoEvent : vtoEventsToCopy)
			{
		        // clear out the SID
				vtoEvent.setID(null);
		        // clear out modify fields
		        vtoEvent.setModifiedBy(null);
		        vtoEvent.setModifiedDate(null);
		        // make name unique
		        vtoEvent.setName(
		        dao.getNewNameForCopiedValueObjectWithLengthLimitation(
		                            vtoEvent.getName(), 
		                            "VTOEVENT",
									localeContext,
									50));
		        // Exactly one owner is set: an organization in org mode, otherwise a campaign.
		        if (isOrgMode){
		        	vtoEvent.setCampaignID(null);
		        	vtoEvent.setOrganizationID(ownerId);
		        }else{
		        	vtoEvent.setOrganizationID(null);
		        	vtoEvent.setCampaignID(ownerId);
		        }
		        
		        //create the object
		        createVTOEvent(vtoEvent);
			}
		}catch(BbmCreateException ex)
		{
		    handleException(ex);
            throw ex;
		}catch(BbmDuplicateExternalIdentException ex) 
		{
		    handleException(ex);
		    throw ex;
		}catch(BbmFinderException ex)
		{
		    handleException(ex);
		    throw ex;
		}
		finally
		{
		    methodFinish();
		}
	}
    
	
	/**
	 * Retrieves a map of VTO names per organization
	 * 
	 * @param orgID ID 
	 * 
	 * @throws BbmFinderException 
	 * @return HashMap ID --> String 
	 */
	public HashMap<ID, String> getVTONamesByOrg(ID orgID) throws  BbmFinderException
	{
		methodStart("getVTONamesByOrg", orgID);
	    VTOEventDAO vtoDAO = new VTOEventDAO();
	    try
	    {
	        return vtoDAO.getVTONamesByOrg(orgID);
	    }catch(BbmFinderException ex)
	    {
	        handleException(ex);
	        throw ex;
	    }finally
	    {
	        vtoDAO.cleanUp();
	        methodFinish();
	    }
	}
	
	/**
	 * Retrieves a map of VTO names per scheduling period
	 * 
	 * @param sp SchedulingPeriod 
	 * 
	 * @throws BbmFinderException 
	 * @return HashMap ID --> String 
	 */
	public HashMap<ID, String> getVTONamesBySchedulingPeriod(SchedulingPeriod sp) 
	                                                                throws  BbmFinderException
	{
		methodStart("getVTONamesBySchedulingPeriod", sp);
	    VTOEventDAO vtoDAO = new VTOEventDAO();
	    try
	    {
	        return vtoDAO.getVTONamesBySchedulingPeriod(sp);
	    }catch(BbmFinderException ex)
	    {
	        handleException(ex);
	        throw ex;
	    }finally
	    {
	        vtoDAO.cleanUp();
	        methodFinish();
	    }
	}		       
	
	
    /**
     * Retrieves a list of shift patterns for the valid scheduling periods associated with 
     * specified organization as well as those under it's hierarchy 
     * 
     * @param id ID 
     * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
     * @param pageIDSize int Indicates the maximum number of objects to return
     * @param pageIndex int Indicates the page for which we want the objects
     * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
     * @param filteredIDs Collection Indicates the IDs to filter on
     * 
     * @throws BbmFinderException 
     * @return PaginationPair pair of a current page of FlowdownObjects 
     * and the total number of possible objects
     */
    public PaginationPair<ShiftPattern> getCurrentShiftPatternsByOrgHierarchy(
                                            ID id,
											boolean isAscendingSort,
											int pageIDSize,
											int pageIndex,
											LinkedHashMap<DBSortField, Comparator> sortFieldMap,
											Collection<ID> filteredIDs)
											         throws BbmFinderException
	{
	    methodStart("getCurrentShiftPatternsByOrgHierarchy", id, 
				new Boolean(isAscendingSort), new Integer(pageIDSize),
			    new Integer(pageIndex), sortFieldMap );
        ShiftPatternDAO dao = null;
        try
        {
            dao = new ShiftPatternDAO();
            return dao.getCompletePaginationDataSetForOrg( 
                                                id, 
                                                isAscendingSort,
                                                pageIDSize,
                                                pageIndex,
                                                sortFieldMap, filteredIDs, null);
        }catch(Exception e)
        {
	        handleException(e);
	        if( e instanceof BbmFinderException )
	            throw (BbmFinderException) e;
	        else
	            throw new BbmFinderException(e);
        }finally
        {
            if(dao != null)
                dao.cleanUp();
            methodFinish();
        }
    }   
    
	/**
     * Retrieves a list of shift patterns for specified organization 
     * 
     * @param id ID 
     * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
     * @param pageIDSize int Indicates the maximum number of objects to return
     * @param pageIndex int Indicates the page for which we want the objects
     * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
     * @param filteredIDs Collection Indicates the IDs to filter on
     * 
     * @throws BbmFinderException 
     * @return PaginationPair pair of a current page of FlowdownObjects 
     * and the total number of possible objects
     */
    public PaginationPair<ShiftPattern> getCurrentShiftPatternsByOrgHierarchy(
                                            ID id,
                                            boolean isAscendingSort,
                                            int pageIDSize,
                                            int pageIndex,
                                            LinkedHashMap<DBSortField, Comparator> sortFieldMap,
                                            Collection<ID> filteredIDs, String filterByName)
                                                     throws BbmFinderException
    {
        methodStart("getCurrentShiftPatternsByOrgHierarchy", id, 
                new Boolean(isAscendingSort), new Integer(pageIDSize),
                new Integer(pageIndex), filterByName );
        ShiftPatternDAO dao = null;
        try
        {
            dao = new ShiftPatternDAO();
            return dao.getCompletePaginationDataSetForOrg( 
                                                id, 
                                                isAscendingSort,
                                                pageIDSize,
                                                pageIndex,
                                                sortFieldMap, filteredIDs, filterByName);
        }catch(Exception e)
        {
            handleException(e);
            if( e instanceof BbmFinderException )
                throw (BbmFinderException) e;
            else
                throw new BbmFinderException(e);
        }finally
        {
            if(dao != null)
                dao.cleanUp();
            methodFinish();
        }
    } 
    
    /**
     * Retrieves a list of weekly shift patterns for the valid scheduling periods associated with 
     * specified organization as well as those under it's hierarchy 
     * 
     * @param id ID 
     * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
     * @param pageIDSize int Indicates the maximum number of objects to return
     * @param pageIndex int Indicates the page for which we want the objects
     * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
     * @param filteredIDs Collection Indicates the IDs to filter on
     * 
     * @throws BbmFinderException 
     * @return PaginationPair pair of a current page of FlowdownObjects 
     * and the total number of possible objects
     */
    public PaginationPair<ShiftPattern> getCurrentWeeklyShiftPatternsByOrgHierarchy(
                                            ID id,
                                            boolean isAscendingSort,
                                            int pageIDSize,
                                            int pageIndex,
                                            LinkedHashMap<DBSortField, Comparator> sortFieldMap,
                                            Collection<ID> filteredIDs)
                                                     throws BbmFinderException
    {
        methodStart("getCurrentWeeklyShiftPatternsByOrgHierarchy", id, 
                new Boolean(isAscendingSort), new Integer(pageIDSize),
                new Integer(pageIndex), sortFieldMap );
        ShiftPatternDAO dao = null;
        try
        {
            dao = new ShiftPatternDAO();
            return dao.getCompleteWeeklyPaginationDataSetForOrg(
                                                id, 
                                                isAscendingSort,
                                                pageIDSize,
                                                pageIndex,
                                                sortFieldMap, filteredIDs, null);
        }catch(Exception e)
        {
            handleException(e);
            if( e instanceof BbmFinderException )
                throw (BbmFinderException) e;
            else
                throw new BbmFinderException(e);
        }finally
        {
            if(dao != null)
                dao.cleanUp();
            methodFinish();
        }
    } 
    
    /**
     * Retrieves a list of weekly shift patterns for specified organization 
     * 
     * @param id ID 
     * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
     * @param pageIDSize int Indicates the maximum number of objects to return
     * @param pageIndex int Indicates the page for which we want the objects
     * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
     * @param filteredIDs Collection Indicates the IDs to filter on
     * 
     * @throws BbmFinderException 
     * @return PaginationPair pair of a current page of FlowdownObjects 
     * and the total number of possible objects
     */
    public PaginationPair<ShiftPattern> getCurrentWeeklyShiftPatternsByOrgHierarchy(
                                            ID id,
                                            boolean isAscendingSort,
                                            int pageIDSize,
                                            int pageIndex,
                                            LinkedHashMap<DBSortField, Comparator> sortFieldMap,
                                            Collection<ID> filteredIDs, String filterByName)
                                                     throws BbmFinderException
    {
        methodStart("getCurrentWeeklyShiftPatternsByOrgHierarchy", id, 
                new Boolean(isAscendingSort), new Integer(pageIDSize),
                new Integer(pageIndex), sortFieldMap );
        ShiftPatternDAO dao = null;
        try
        {
            dao = new ShiftPatternDAO();
            return dao.getCompleteWeeklyPaginationDataSetForOrg(
                                                id, 
                                                isAscendingSort,
                                                pageIDSize,
                                                pageIndex,
                                                sortFieldMap, filteredIDs, filterByName);
        }catch(Exception e)
        {
            handleException(e);
            if( e instanceof BbmFinderException )
                throw (BbmFinderException) e;
            else
                throw new BbmFinderException(e);
        }finally
        {
            if(dao != null)
                dao.cleanUp();
            methodFinish();
        }
    } 
    
    /**
     * Retrieves a list of shift patterns for specified organization for
     * all current and valid scheduling periods.
     * 
     * @param orgID ID 
     * 
     * @throws BbmFinderException 
     * @return Collection of ShiftPatterns
     */    
    public Collection<ShiftPattern> getCurrentShiftPatternsByOrg( ID orgID )
                                                         throws BbmFinderException
    {
        methodStart("getCurrentShiftPatternsByOrg", orgID );
        ShiftPatternDAO dao = null;
        try
        {
            dao = new ShiftPatternDAO();
            return dao.getCurrentShiftPatternsByOrg( orgID );
        }catch(Exception e)
        {
            handleException(e);
            if( e instanceof BbmFinderException )
                throw (BbmFinderException) e;
            else
                throw new BbmFinderException(e);
        }finally
        {
            if(dao != null) dao.cleanUp();
            methodFinish();
        }
    }     
    
    /**
     * Retrieves a list of shift patterns for specified scheduling period
     * 
     * @param sp SchedulingPeriod 
     * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
     * @param pageIDSize int Indicates the maximum number of objects to return
     * @param pageIndex int Indicates the page for which we want the objects
     * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
     * @param filteredIDs Collection Indicates the IDs to filter on
     * 
     * @throws BbmFinderException 
     * @return PaginationPair pair of a current page of FlowdownObjects and the total number of possible objects
     * @see DBBased ordering (including DSO) is not supported in this API
     */
    public PaginationPair<ShiftPattern> getCurrentShiftPatternsBySchedulingPeriod (
                                                SchedulingPeriod sp,
                                                boolean isAscendingSort,
                                                int pageIDSize,
                                                int pageIndex,
                                                LinkedHashMap<DBSortField, Comparator> sortFieldMap,
                                                Collection<ID> filteredIDs) 
                                                    throws BbmFinderException
    {
        methodStart("getCurrentShiftPatternsBySchedulingPeriod", sp, 
                    new Boolean(isAscendingSort), new Integer(pageIDSize),
                    new Integer(pageIndex), sortFieldMap );
        ShiftPatternDAO dao = null;
        try
        {
            dao = new ShiftPatternDAO();
            return dao.getCompletePaginationDataSetForSchedulingPeriod(
                                                            sp,
                                                            isAscendingSort,
                                                            pageIDSize, 
                                                            pageIndex,
                                                            sortFieldMap, filteredIDs, null);
        }catch(Exception e)
        {
            handleException(e);
            if( e instanceof BbmFinderException )
                throw (BbmFinderException) e;
            else
                throw new BbmFinderException(e);
        }finally
        {
            if(dao != null) dao.cleanUp();
            methodFinish();
        }
    }        
    
    /**
     * Retrieves a list of shift patterns for specified scheduling period
     * 
     * @param sp SchedulingPeriod 
     * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
     * @param pageIDSize int Indicates the maximum number of objects to return
     * @param pageIndex int Indicates the page for which we want the objects
     * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
     * @param filteredIDs Collection Indicates the IDs to filter on
     * 
     * @throws BbmFinderException 
     * @return PaginationPair pair of a current page of FlowdownObjects and the total number of possible objects
     * @see DBBased ordering (including DSO) is not supported in this API
     */
    public PaginationPair<ShiftPattern> getCurrentShiftPatternsBySchedulingPeriod (
                                                SchedulingPeriod sp,
                                                boolean isAscendingSort,
                                                int pageIDSize,
                                                int pageIndex,
                                                LinkedHashMap<DBSortField, Comparator> sortFieldMap,
                                                Collection<ID> filteredIDs, String filterByName) 
                                                    throws BbmFinderException
    {
        methodStart("getCurrentShiftPatternsBySchedulingPeriod", sp, 
                    new Boolean(isAscendingSort), new Integer(pageIDSize),
                    new Integer(pageIndex), filterByName );
        ShiftPatternDAO dao = null;
        try
        {
            dao = new ShiftPatternDAO();
            return dao.getCompletePaginationDataSetForSchedulingPeriod(
                                                            sp,
                                                            isAscendingSort,
                                                            pageIDSize, 
                                                            pageIndex,
                                                            sortFieldMap, filteredIDs, filterByName);
        }catch(Exception e)
        {
            handleException(e);
            if( e instanceof BbmFinderException )
                throw (BbmFinderException) e;
            else
                throw new BbmFinderException(e);
        }finally
        {
            if(dao != null) dao.cleanUp();
            methodFinish();
        }
    }      
    
    /**
     * Retrieves a list of ShiftPatterns for specified scheduling period
     * for campaign only.
     * 
     * @param sp SchedulingPeriod
     * 
     * @throws BbmFinderException 
     * @return Collection of ShiftPatterns
     */
    public Collection<ShiftPattern> 
                getCurrentShiftPatternsBySchedulingPeriodCampaignOnly( SchedulingPeriod sp )                                      
                                                               throws BbmFinderException
    {
        methodStart("getCurrentShiftPatternsBySchedulingPeriodCampaignOnly", sp);
        ShiftPatternDAO dao = null;
        try
        {
            dao = new ShiftPatternDAO();
            return dao.getShiftPatternsBySchedulingPeriodCampaignOnly(sp);
        } catch ( Exception e )
        {
            handleException( e );
            if ( e instanceof BbmFinderException )
                throw ( BbmFinderException ) e;
            else
                throw new BbmFinderException( e );
        } finally
        {
            if ( dao != null ) dao.cleanUp();
            methodFinish();
        }
    }    
    
    /**
     * getShiftPatternsByIDs
     * 
     * @param ids Collection of ShiftPattern IDs
     * 
     * @throws BbmFinderException
     * @return Collection of ShiftPatterns
     */
    public Collection<ShiftPattern> getShiftPatternsByIDs(Collection<ID> ids) 
                                                            throws BbmFinderException
    {
        methodStart("getShiftPatternsByIDs", ids);
        ShiftPatternDAO dao = new ShiftPatternDAO();
        try 
        {
            return dao.getObjectsByIDs(ids);
        }catch ( BbmFinderException e)
        {
            handleException(e);
            throw e;
        }catch(Exception e)
        {
            throw new BbmFinderException(e);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }     
    
    /**
     * Retrieves a list of shift patterns available for employees during given date range and other filter specified
     * 
     * @param workResourceIDs Collection Indicates the workResource ids. 
     * @param startDate Date Indicates the start date
     * @param endDate Date Indicates the end date
     * @param employeeTypeId ID Indicates the employee type id
     * @param selectedSchedulingPeriod SchedulingPeriod Indicates the selected scheduling period
     * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
     * @param pageIDSize int Indicates the maximum number of objects to return
     * @param pageIndex int Indicates the page for which we want the objects
     * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
     * @param filteredIDs Collection Indicates the IDs to filter on
     * 
     * @throws BbmFinderException 
     * @return PaginationPair pair of a current page of FlowdownObjects and 
     * the total number of possible objects
     */
    public PaginationPair<ShiftPattern> getAvailableShiftPatternsForEmployees(Collection<ID> workResourceIDs, 
                                                                    Date startDate, 
                                                                    Date endDate,
                                                                    ID employeeTypeId,
                                                                    SchedulingPeriod selectedSchedulingPeriod,
                                                                    boolean isAscendingSort,
                                                                    int pageIDSize,
                                                                    int pageIndex,
                                                                    LinkedHashMap<DBSortField, 
                                                                    Comparator> sortFieldMap,
                                                                    Collection<ID> filteredIDs,
                                                                    String filterByName) 
                                                        throws BbmFinderException
    {
        // Builds the org constraint in one of two mutually exclusive ways, and the DAO receives
        // null for the set that is not used.
        methodStart("getAvailableShiftPatternsForEmployees", workResourceIDs, startDate, endDate, filterByName );
        ShiftPatternDAO dao = new ShiftPatternDAO();
        SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO();
        try
        {
        	Collection<ID> employeeOrgsAndParents = null;
        	HashSet<ID> spOrgsAndParents = null;
        	
        	//if no scheduling period is selected get orgs, their parents and scheduling
        	//periods for all employees in the window 
        	if(selectedSchedulingPeriod == null)
        	{
        		//get work resource manager
                employeeOrgsAndParents = getWorkResourceManager()
                    .getOrgIDsThatMayOwnFlowDownObjects(workResourceIDs, startDate, endDate);
        	}else	//a single scheduling period has been selected. fetch organizations it's linked
        	{		// to add to the organization list later on
        		Collection<ID> linkedOrgs = 
		                spDAO.getLinkedOrgsforSP(selectedSchedulingPeriod.getID());
                
                spOrgsAndParents = 
                    new HashSet<ID>(getWorkResourceManager().
                        getOrganizationsParentsByIDs(linkedOrgs));
                //the linked organization ids themselves have to be added as well
                spOrgsAndParents.addAll(linkedOrgs); 
        	}
        	
            return dao.getAvailableShiftPatternsForEmployees(
                                            employeeOrgsAndParents,
                                            spOrgsAndParents,
                                            workResourceIDs,
                                            startDate, endDate,
                                            employeeTypeId,
                                            selectedSchedulingPeriod,
                                            isAscendingSort,
                                            pageIDSize, 
                                            pageIndex,
                                            sortFieldMap, 
                                            filteredIDs, filterByName);
        }catch(BbmFinderException e)
        {
            handleException(e);
            throw e;   
        }catch(Exception e)
        {
            throw new BbmFinderException(e);
        }
        finally
        {
        	dao.cleanUp();
        	spDAO.cleanUp();
        	methodFinish();
        }
    }         
    
    /**
     * createShiftPattern
     * 
     * @param shiftPattern ShiftPattern
     * @throws BbmCreateException
     * @throws BbmDuplicateExternalIdentException
     * @throws RemoteException
     * @throws BbmDuplicateNameException
     */
    public ShiftPattern createShiftPattern(ShiftPattern shiftPattern) 
                                             throws BbmCreateException, 
                                                    BbmDuplicateExternalIdentException,
                                                    RemoteException, BbmDuplicateNameException  
    {
        // Checks for a name clash across the pattern's org ancestors, its descendants and the org
        // itself, then stamps the creator and inserts.
        methodStart("createShiftPattern", shiftPattern );
        Collection<ID> organizationIDs = new ArrayList<ID>();
        // When the pattern has no organization, orgTree ends up containing only a null entry.
        if( shiftPattern.getOrganizationID() != null )
           organizationIDs.add(shiftPattern.getOrganizationID());
        
        ShiftPatternDAO dao = new ShiftPatternDAO();
        try
        {
            ArrayList<ID> orgTree = new ArrayList<ID>();
            if( !organizationIDs.isEmpty() )
            {
                Collection<ID> orgAncestors =
                    getWorkResourceManager().getOrganizationsParentsByIDs(organizationIDs);
                Collection<ID> orgDescendants =
                    getWorkResourceManager().getOrganizationsChildrenByIDs(organizationIDs);
                //add to the orgTree collection object
                for(ID orgId : orgAncestors)
                {
                    if( !orgTree.contains(orgId) )
                        orgTree.add(orgId);
                }
                for(ID orgId : orgDescendants)
                {
                    if( !orgTree.contains(orgId) )
                        orgTree.add(orgId);
                }
            }
            //add shift pattern's org to the orgTree collection object
            if( !orgTree.contains(shiftPattern.getOrganizationID() ))
                orgTree.add(shiftPattern.getOrganizationID());
        	
            // A clash raises BbmDuplicateNameException with a localized bundle key. It is rethrown
            // below without logging.
            if( dao.isShiftPatternNameUsed(shiftPattern, orgTree) )
            {
                throw new BbmDuplicateNameException(
                        "com.obritix.ejb.bbm.l10n.BbmEjbBundle", 
                        "SHIFT_PATTERN_NAME_IN_USE", 
                        new Object[] {shiftPattern.getName()});
            }
            
        	shiftPattern.setCreatedBy( m_sessionContext.getCallerPrincipal().getName() );
        	shiftPattern.setCreatedDate( new Date( System.currentTimeMillis() ) );
            shiftPattern.setModifiedBy(null);
            shiftPattern.setModifiedDate(null);
        	
            // The same instance is returned after insert, so any identity set by the DAO is
            // visible to the caller.
            dao.createObject(shiftPattern);
            return shiftPattern;
        }catch(BbmCreateException e)
        {
            handleException(e);
            throw e;
        }catch (BbmDuplicateNameException e) 
        {
			throw e;
		}catch(Exception e)
        {
            handleException(e);
            throw new BbmCreateException(e);
        }
        finally
        {
        	dao.cleanUp();
        	methodFinish();
        }
    }  
    
    /**
     * updateShiftPatterns
     * 
     * @param shiftPatterns Collection
     * @throws BbmUpdateException 
     * @throws BbmDuplicateNameException
     */
    public void updateShiftPatterns(Collection<ShiftPattern> shiftPatterns) 
                        throws BbmUpdateException, BbmDuplicateNameException 
    {
        methodStart("updateShiftPatterns", shiftPatterns);
        ShiftPatternDAO dao = new ShiftPatternDAO();
        String modifiedBy = 
            m_sessionContext.getCallerPrincipal().getName();
        // One modifier and one timestamp are shared by every pattern in the batch.
        Date modifiedDate = new Date( System.currentTimeMillis() );
        
        try
        {
        	// The first name clash aborts the whole batch before updateObjects runs, so no pattern
        	// in the batch is saved.
        	for (ShiftPattern pattern : shiftPatterns)
        	{
                Collection<ID> organizationIDs = new ArrayList<ID>();
        		organizationIDs.add(pattern.getOrganizationID());
                
                Collection orgAncestors =
                            getWorkResourceManager().getOrganizationsParentsByIDs(organizationIDs);
            
                Collection orgDescendants =
                            getWorkResourceManager().getOrganizationsChildrenByIDs(organizationIDs);
                
                // A set is used here so that ancestors, descendants and the org itself appear only
                // once.
                HashSet<ID> orgTree = new HashSet<ID>();
                orgTree.addAll(orgAncestors);
                orgTree.addAll(orgDescendants);
                orgTree.add(pattern.getOrganizationID());
                
                if( dao.isShiftPatternNameUsed(pattern, orgTree) )
                {
                	throw new BbmDuplicateNameException(
                            "com.obritix.ejb.bbm.l10n.BbmEjbBundle", 
                            "SHIFT_PATTERN_NAME_IN_USE", 
                            new Object[] {pattern.getName()});
                }
        		pattern.setModifiedBy( modifiedBy );
        		pattern.setModifiedDate( modifiedDate );
        	}
        	dao.updateObjects(shiftPatterns);
        }catch (BbmUpdateException ex)
        {
            handleException(ex);
            throw ex;
        }catch(MultiUserException ex)
        {
            handleException(ex);
            throw new BbmUpdateException(ex);
        }catch (BbmDuplicateNameException e) 
        {
			throw e;
		}catch(Exception e)
        {
            handleException(e);
            throw new BbmUpdateException(e);
        }
        finally
        {
        	dao.cleanUp();
        	methodFinish();
        }
    }    
    
    /**
     * Deletes a list of shift patterns
     * 
     * @param shiftPatternIDs Collection
     * @throws BbmRemoveException 
     *
     */
    public void deleteShiftPatterns(Collection<ID> shiftPatternIDs) throws  BbmRemoveException
    {
        methodStart("deleteShiftPatterns", shiftPatternIDs);
        ShiftPatternDAO shiftPatternDAO = new ShiftPatternDAO();
        try
        {
            shiftPatternDAO.deleteObjectsViaUpdate( 
                                shiftPatternIDs, 
                                m_sessionContext.getCallerPrincipal().getName() );
        }catch(BbmRemoveException ex)
        {
            handleException(ex);
            throw ex;
        }finally
        {
            shiftPatternDAO.cleanUp();
            methodFinish();
        }   
    }    
    
    
    /**
     * Copies a collection of shift patterns
     * 
     * @param shiftPatternIDs Collection
     * @param isOrgMode
     * @param ownerId ID
     * @param localeContext LocalContext
     * @throws BbmCreateException 
     * @throws BbmDuplicateExternalIdentException
     * @throws BbmFinderException
     * @throws RemoteException
     *
     */
    public void copyShiftPatterns(Collection<ID> shiftPatternIDs, 
                                boolean isOrgMode, 
                                ID ownerId, 
                                LocaleContext localeContext)
                                    throws BbmCreateException,
                                    	   BbmDuplicateExternalIdentException,
                                           BbmFinderException,
                                           RemoteException
    {
        methodStart("copyShiftPatterns", shiftPatternIDs, Boolean.valueOf(isOrgMode), ownerId, localeContext);
        ShiftPatternDAO dao = new ShiftPatternDAO();
        // Sets the owner mode, owner and locale on the DAO before the copy, and copyObjects reads
        // them. The DAO is cleaned up afterwards.
        dao.setIsByOrg( isOrgMode );
        dao.setOwnerID( ownerId );
        dao.setLocaleContext( localeContext );
        try
        {
            dao.copyObjects( dao.getObjectsByIDs(shiftPatternIDs) );
        }catch (WorkRuleExcessiveNameLengthException ex)
        {
            handleException(ex);
            throw ex;
        }catch(BbmCreateException ex)
        {
            handleException(ex);
            throw ex;
        }catch(BbmFinderException ex)
        {
            handleException(ex);
            throw ex;
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }      
    /*
     * private helper method to return a list of orgID which the given employees
     * had worked within the given start and end dates
     */
    private Collection<ID> getOrganizationIDList(Jdmo dmo, Collection<ID> empIDs, Date start, Date end)
                                    throws Exception
    {
        HashSet<ID> orgIDs = new HashSet<ID>();
        StringBuffer sb = new StringBuffer(200);
        sb.append("select organizationid from workresourceorganization where starttime < '").append(JdmoUtil.formatDBString(end)).append("'");
        sb.append(" and (endtime is null or endtime > '").append(JdmoUtil.formatDBString(start)).append("')");
        sb.append(" and workresourceid in ").append(dmo.createInClause(empIDs));
        
        JdmoRowset rs = dmo.createRowset(sb.toString()); 
        while(rs.next())
            orgIDs.add(rs.getID(1));
            
        orgIDs.addAll( getWorkResourceManager()
                .getOrganizationsParentsByIDs(orgIDs) );
    
        return orgIDs;	
    }
    
    // ==== Bean init method ====
    private WorkResourceManager getWorkResourceManager() throws Exception
    {
        if(m_workResourceManager == null)
        {
            m_workResourceManager = BbmManagerFactory.getWorkResourceManager(m_isWhatIf);
        }
        return m_workResourceManager;
    }
    
    private ActivityManager getActivityManager() throws Exception
    {
        if(m_activityManager == null)
        {
            m_activityManager = WfmManagerFactory.getActivityManager(m_isWhatIf);
        }
        return m_activityManager;
    }
    
    private CampaignManager getCampaignManager() throws Exception
    {
        if(m_campaignManager == null)
        {
            m_campaignManager = WfmManagerFactory.getCampaignManager(m_isWhatIf);
        }
        return m_campaignManager;
    }
    
    public Collection getAllTimeBanks() throws BbmFinderException,
    RemoteException
{
    methodStart("getAllTimeBanks");
    TimeBankDAO dao = null;
    try
    {
        dao = new TimeBankDAO();
        // An empty where clause returns every time bank.
        return dao.getObjects("");// gets all
    }catch(BbmFinderException e)
    {
        handleException(e);
        throw e;
    }finally
    {
        if(dao != null)
            dao.cleanUp();
        methodFinish();
    }
}

public TimeBank getTimeBank(ID idTimeBank) throws BbmFinderException, RemoteException
{
methodStart("getTimeBank", idTimeBank);
TimeBankDAO dao = null;
try
{
    dao = new TimeBankDAO();
    return (TimeBank)dao.getObjectByID(idTimeBank);
}catch(BbmFinderException e)
{
    handleException(e);
    throw e;
}finally
{
    if(dao != null)
        dao.cleanUp();
    methodFinish();
}
}

public Collection<TimeBank> getTimeBanks(Collection<ID> timeBankIDs) throws BbmFinderException, RemoteException
{
methodStart("getTimeBanks", timeBankIDs);
TimeBankDAO dao = null;
try
{
    dao = new TimeBankDAO();
    return dao.getObjectsByIDs(timeBankIDs);
}catch(BbmFinderException e)
{
    handleException(e);
    throw e;
}finally
{
    if(dao != null)
        dao.cleanUp();
    methodFinish();
}
}

/**
 * Logs under the name getTimeBank, and rethrows without handleException.
 */
public ID createTimeBank(TimeBank tb) throws BbmCreateException, RemoteException
{
methodStart("getTimeBank", tb);
TimeBankDAO dao = null;
try
{
    dao = new TimeBankDAO();
    return dao.createObject( tb );
}catch(BbmCreateException e)
{
    throw e;
}finally
{
    if(dao != null)
        dao.cleanUp();
    methodFinish();
}
}

public Collection getTimeBanksForOrganization(ID idOrg) throws BbmFinderException,
RemoteException
{   
// Wraps the ID in a mutable ArrayList, because the callee calls addAll on the collection it
// receives.
return getTimeBanksForOrganizations(
            new ArrayList( Arrays.asList( new ID[]{ idOrg } )), true);
}

public Collection getTimeBanksForOrganizations(Collection orgIds, boolean findParentOrgs)
                                                throws BbmFinderException,
                                                       RemoteException
{
methodStart("getTimeBanksForOrganizations", orgIds, new Boolean(findParentOrgs));
Jdmo dmo = new Jdmo(true);
try
{   
    Collection listOrgs;
    if (findParentOrgs){
        // When parent orgs are not wanted, listOrgs is the caller's own collection, so the addAll
        // below changes the caller's argument. With parents wanted, the original IDs are added to
        // the parent list.
        listOrgs = DAOUtil.getParentOrganizationsCollection(orgIds, dmo);
    } else {
        listOrgs = orgIds;
    }
    listOrgs.addAll(orgIds);//including the original one
    ArrayList listTimeBanks = new ArrayList();
    
    // Loads every time bank and filters in memory by owning organization. The cast assumes
    // getObjects returns an ArrayList.
    ArrayList allTimeBanks = (ArrayList)this.getAllTimeBanks();
    Iterator it = allTimeBanks.iterator();
    while (it.hasNext()){
        TimeBank tb = (TimeBank)it.next();
        if (listOrgs.contains(tb.getOrganizationID())){
            listTimeBanks.add(tb);
        }
    }
    return listTimeBanks;
} catch (BbmFinderException e){
    handleException(e);
    throw e;
}
finally
{
    dmo.cleanUp();
    methodFinish();
}
}



public void deleteTimeBank(ID idTimeBank)
        throws RemoteException, BbmRemoveException

{
methodStart("deleteTimeBank", idTimeBank);
TimeBankDAO dao = new TimeBankDAO();
try
{
    dao.deleteObject(idTimeBank);
}catch(BbmRemoveException e)
{
    handleException(e);
    throw e;
}finally
{
  dao.cleanUp();
  methodFinish();
}
}
public void updateTimeBank(TimeBank tb)
                throws BbmUpdateException, MultiUserException, RemoteException

{
methodStart("updateTimeBank", tb);
TimeBankDAO dao = new TimeBankDAO();
try
{
    // The flag is set to 0 and then immediately to 1, so the object holds 1 when updateObject
    // runs.
    tb.setDeleteChildrenBeforeCreate(0);
    tb.setDeleteChildrenBeforeCreate(1);
    dao.updateObject( tb );
}catch(BbmUpdateException e)
{
    handleException(e);
    throw e;
}finally
{
  dao.cleanUp();
  methodFinish();
}
}



public ComplexWorkRule getComplexWorkRuleByID(ID idWorkRule) throws WorkRuleException, BbmFinderException
{
    methodStart("getComplexWorkRuleByID", idWorkRule);
    ComplexWorkRuleDAO dao = new ComplexWorkRuleDAO();
    try
    {
        ArrayList<ID> ids = new ArrayList<ID>(1);
        ids.add(idWorkRule);
        Collection rules = dao.getObjectsByIDs(ids);
        // Takes the first result. An unknown ID leaves the collection empty, so next() throws
        // NoSuchElementException.
        return (ComplexWorkRule)rules.iterator().next();
    }catch(BbmFinderException e)
    {
        handleException(e);
        throw e;
    }finally
    {
        if(dao != null)
            dao.cleanUp();
        methodFinish();
    }
}

public Collection<ComplexWorkRule> getComplexWorkRulesByIDs(Collection<ID> workRuleIDs) throws WorkRuleException, BbmFinderException
{
    methodStart("getComplexWorkRulesByIDs", workRuleIDs);
    ComplexWorkRuleDAO dao = new ComplexWorkRuleDAO();
    try
    {
        return dao.getObjectsByIDs( workRuleIDs );
    }catch(BbmFinderException e)
    {
        handleException(e);
        throw e;
    }finally
    {
        if(dao != null)
            dao.cleanUp();
        methodFinish();
    }
}

public Collection<Rotation> getRotationsByIDs(Collection<ID> rotationIDs) throws WorkRuleException, BbmFinderException
{
    methodStart("getRotationsByIDs", rotationIDs);
    RotationDAO dao = new RotationDAO();
    try
    {
        return dao.getObjectsByIDs( rotationIDs );
    }catch(BbmFinderException e)
    {
        handleException(e);
        throw e;
    }finally
    {
        if(dao != null)
            dao.cleanUp();
        methodFinish();
    }
}

    @SuppressWarnings("unchecked")
    public PaginationPair<Rotation> getRotationsForOrgAndAncestors(
    ID selectedOrgID,
    int pageSize,
    int pageIndex,
    LinkedHashMap<RotationSortField, Comparator> sortFields,
    boolean isAscending)
            throws BbmFinderException
    {
        methodStart("getRotationsForOrgAndAncestors", selectedOrgID, 
                    new Integer(pageSize), new Integer(pageIndex));
        RotationDAO dao = new RotationDAO();
        try
        {
            StringBuffer whereClause = new StringBuffer();
            // Matches rotations owned by the selected organization or by any of its ancestors.
            whereClause.append("ORGANIZATIONID IN (SELECT ID from FN_TF_CF_getParentOrgsIncludingChild(" +
                               JdmoUtil.asSqlLiteral(selectedOrgID) +
                               ") )");
            
            return dao.getCompletePaginationDataSet(
                                        whereClause.toString(), 
                                        isAscending,
                                        pageSize,
                                        pageIndex,
                                        new LinkedHashMap<RotationSortField, Comparator>(sortFields),
                                        new LinkedList<ID>());
        } 
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }
    
    @SuppressWarnings("unchecked")
    public PaginationPair<Rotation> getRotationsForOrgAndAncestors(
    ID selectedOrgID,
    int pageSize,
    int pageIndex,
    LinkedHashMap<RotationSortField, Comparator> sortFields,
    boolean isAscending,
    String filterByName)
            throws BbmFinderException
    {
        methodStart("getRotationsForOrgAndAncestors", selectedOrgID, 
                    new Integer(pageSize), new Integer(pageIndex), new Boolean(isAscending), filterByName);
        RotationDAO dao = new RotationDAO();
        try
        {
            return dao.getRotationsForOrgAndAncestors(
                                        selectedOrgID, 
                                        pageSize,
                                        pageIndex,
                                        sortFields,
                                        isAscending, filterByName);
        } 
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }    
    
    /**
     * Validates a rotation
     * 
     * @param rotation Rotation 
     * 
     * @return Collection of WorkRuleManager.RotationValidationError
     * 
     * @throws BbmFinderException
     */
    public Collection<WorkRuleManager.RotationValidationError> validate(Rotation rotation)
            throws BbmFinderException
    {
        methodStart("validate", rotation);
        OrganizationDAO oDao = new OrganizationDAO();
        try
        {
            // Uses a LinkedHashSet so each error appears at most once and errors stay in the order
            // they were detected.
            Collection<WorkRuleManager.RotationValidationError> retVal = new LinkedHashSet<WorkRuleManager.RotationValidationError>();
            boolean orgSpecified = rotation.getOrganizationID() != null;
            if (!orgSpecified )
            {
                retVal.add(WorkRuleManager.RotationValidationError.OwnerOrgNotSpecified);
            }
            boolean alignmentDateSpecified = rotation.getAlignmentDate() != null;
            if (!alignmentDateSpecified)
            {
                retVal.add(WorkRuleManager.RotationValidationError.AlignmentDateNotSpecified);
            }
            if (orgSpecified && alignmentDateSpecified)
            {
                Organization o = getWorkResourceManager().
                    getOrganizationByID(rotation.getOrganizationID());
                
                // The week-start check is done in the owning organization's time zone, so the
                // alignment date is judged by that organization's calendar day.
                Calendar c = Calendar.getInstance(o.getTimeZone());
                c.setTime(rotation.getAlignmentDate().getTime( o.getTimeZone() ));
                if (c.get(Calendar.DAY_OF_WEEK) != o.getWeekStartDate())
                { 
                    retVal.add(WorkRuleManager.RotationValidationError.AlignmentDateNotAlignedWithWeekStart);
                }
            }
            if (StringUtil.isEmpty(rotation.getName()))
            {
                retVal.add(WorkRuleManager.RotationValidationError.NameNotSpecified);
            }
            
            
            // Name uniqueness applies only among rule rows with WORKUNITCOUNTCONSTRAINT = 6 in the
            // org's hierarchy. A match on the rotation's own SID is skipped, so renaming to the
            // current name passes.
            if ( orgSpecified )
            {
                Jdmo dmo = oDao.getDMO();
                String query = "SELECT NAME, SID FROM COMPLEXWORKRULE A WHERE " +
                "(ORGANIZATIONID IN (SELECT ID from FN_TF_CF_getParentOrgsIncludingChild(" +
                rotation.getOrganizationID() +
                ") )) AND WORKUNITCOUNTCONSTRAINT = 6" + 
                " and name = " +
                JdmoUtil.asSqlLiteral(rotation.getName());
                JdmoRowset rs = dmo.createRowset(query);
                while (rs.next())
                {
                    if (!rs.getID(2).equals(rotation.getID()))
                    {
                        retVal.add(WorkRuleManager.RotationValidationError.NameMustBeUnique);
                        break;
                    }
                }
            }
            
            // A valid rotation has between 2 and 52 shift patterns.
            if (rotation.getShiftPatterns().size() > 52)
            {
                retVal.add(WorkRuleManager.RotationValidationError.TooManyWorkPatterns);
            }
            if (rotation.getShiftPatterns().size() < 2)
            {
                retVal.add(WorkRuleManager.RotationValidationError.NotEnoughWorkPatterns);
            }
            
            return retVal;
        }
        catch (RemoteException ex)
        {
            throw new BbmFinderException(ex);
        } 
        catch(Exception ex)
        {
            // Every failure, including a null organization returned by the lookup, surfaces as
            // BbmFinderException.
            throw new BbmFinderException(ex);
        }
        finally
        {
            oDao.cleanUp();
            methodFinish();
        }
    }
    private void printGAG() 
    {
        System.out.println("Added for testing. Please remove it.");
    }
    
    
    /**
     * Deletes a set of rotations specified by their IDs.
     * 
     * @param rotationIDs Collection of ID's for rotations to delete.
     * 
     * @throws BbmRemoveException
     * @throws RemoteException
     */
    public void deleteRotations(Collection<ID> rotationIDs)
    throws BbmRemoveException, RemoteException 
    {
        methodStart("deleteRotations", rotationIDs);
        RotationDAO dao = new RotationDAO();
        try
        {
            dao.deleteObjects(rotationIDs);
        }catch(BbmRemoveException e)
        {   
           throw e;
        } catch(Exception e)
        {
            throw new BbmRemoveException(e);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }
    
    /**
     * copyRotationsToOrg
     * 
     * @param rotationIDs Collection of rotation IDs to copy
     * @param orgID Organization to which rotations should be copied
     * @param localeContext LocaleContext
     * @throws BbmCreateException
     * @throws RemoteException
     */
    public void copyRotationsToOrg(Collection<ID> rotationIDs, ID orgID, LocaleContext localeContext)
            throws BbmCreateException, RemoteException
    {
        methodStart("copyRotationsToOrg", rotationIDs, orgID);
        RotationDAO dao = new RotationDAO();
        try
        {
            Organization org =
                getWorkResourceManager().getOrganizationByID(orgID);
            
            dao.copyToOrg(rotationIDs, org, localeContext);
        }catch (BbmCreateException e)
        {
            throw e;
        }
        catch (Exception e) 
        {
            throw new BbmCreateException(e);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }
    
    private void checkPermissionsToEditAssignmentRules(Collection<ID> assignmentRuleIDs)
            throws SecurityException, BPException, RemoteException
    {
        // Checks edit permission on every distinct organization that owns any of the given rules.
        // The first unauthorized organization throws SecurityException.
        ComplexWorkRuleDAO dao = new ComplexWorkRuleDAO();
        try
        {
            Collection<ComplexWorkRule> cwrs = dao.getObjectsByIDs(assignmentRuleIDs);
            HashSet<ID> orgIDs = new HashSet<ID>();
            for (ComplexWorkRule cwr : cwrs)
            {
                orgIDs.add(cwr.getOrganizationID());
            }
            checkPermissionsToEditWorkRules(orgIDs);
        }
        finally
        {
            dao.cleanUp();
        }
    }

    /**
     * Returns shift patterns based on work unit id.
     * 
     * @param idWorkUnit ID
     * 
     * @throws BbmFinderException
     * @return Collection of ShiftPatterns ordered by week
     */
    public Collection getShiftPatternByWorkUnitID(ID idWorkUnit)
    throws BbmFinderException
    {
    methodStart("getShiftPatternByWorkUnitID", idWorkUnit);
    ShiftPatternDAO dao = null;
    try
    {
        dao = new ShiftPatternDAO();
        StringBuffer sb = new StringBuffer(200);
        // Loads the patterns first, then reads their SIDs ordered by week. A pattern used in
        // several weeks therefore appears once per week in the result.
        sb.append(" A.ID IN (select shiftpatternid from workunitshiftpattern where workunitid = '").append(idWorkUnit)
            .append("'").append(")");
        
        Collection shiftPatterns = dao.getObjects(sb.toString());
        HashMap shiftPatternIDObjectMap = ValueObjectUtil.getIDObjectMap(shiftPatterns);
        
        sb = new StringBuffer(200);
        sb.append("select a.sid from shiftpattern a, workunitshiftpattern b where a.id = b.shiftpatternid and b.workunitid = '").append(idWorkUnit)
            .append("'").append(" order by b.week");
        JdmoRowset rs = dao.getDMO().createRowset( sb.toString() );
        ArrayList list = new ArrayList();
        while(rs.next())
            list.add(shiftPatternIDObjectMap.get(rs.getID(1)));
        return list;
    }catch(BbmFinderException e)
    {
        handleException(e);
        throw e;
    }catch(Exception e)
    {
        throw new BbmFinderException(e);
    }finally
    {
        if(dao != null) dao.cleanUp();
        methodFinish();
    }
 }
    
    /**
     * Deletes a list of shifts
     * 
     * @param shiftIDs Collection 
     * 
     * @throws BbmRemoveException 
     *
     */
    public void deleteShifts(Collection<ID> shiftIDs) throws  BbmRemoveException
    {
        methodStart("deleteShifts", shiftIDs);
        ShiftDAO shiftDAO = new ShiftDAO();
        try
        {
            shiftDAO.deleteObjectsViaUpdate( 
                                        shiftIDs, 
                                     m_sessionContext.getCallerPrincipal().getName() );
        }catch(BbmRemoveException ex)
        {
            handleException(ex);
            throw ex;
        }finally
        {
            shiftDAO.cleanUp();
            methodFinish();
        }   
    } 
    
    
    /**
     * Retrieves a map of Shift name's per organization
     * 
     * @param orgID ID 
     * 
     * @throws BbmFinderException 
     * @return HashMap ID --> String 
     */
    public HashMap<ID, String> getShiftNamesByOrg(ID orgID) 
    											throws  BbmFinderException
    {
        methodStart("getShiftNamesByOrg", orgID);
        ShiftDAO shiftDAO = new ShiftDAO();
        try
        {
            return shiftDAO.getShiftNamesByOrg(orgID);
        }catch(BbmFinderException ex)
        {
            handleException(ex);
            throw ex;
        }finally
        {
            shiftDAO.cleanUp();
            methodFinish();
        }	
    }
    
    /**
     * Retrieves a map of Shift name's per scheduling period
     * 
     * @param sp SchedulingPeriod 
     * 
     * @throws BbmFinderException 
     * @return HashMap ID --> String 
     */
    public HashMap<ID, String> getShiftNamesBySchedulingPeriod(
                            SchedulingPeriod sp) 
                                    throws BbmFinderException
	{
		methodStart("getShiftNamesBySchedulingPeriod", sp);
	    ShiftDAO shiftDAO = new ShiftDAO();
	    try
	    {
	        return shiftDAO.getShiftNamesBySchedulingPeriod(sp);
	    }catch(BbmFinderException ex)
	    {
	        handleException(ex);
	        throw ex;
	    }finally
	    {
	        shiftDAO.cleanUp();
	        methodFinish();
	    }
	}	    
    
    
/**
 * Retrieves a list of shifts for the valid scheduling periods associated with 
 * specified organization as well as those under it's hierarchy 
 * 
 * @param orgID ID 
 * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
 * @param pageIDSize int Indicates the maximum number of objects to return
 * @param pageIndex int Indicates the page for which we want the objects
 * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
 * @param filteredIDs Collection Indicates the IDs to filter on
 * @param filterByName String For short filter by name search
 * 
 * @throws BbmFinderException 
 * @return PaginationPair pair of a current page of FlowdownObjects and the total number of possible objects
 * @see DBBased ordering (including DSO) is not supported in this API
 */
public PaginationPair<Shift> getCurrentShiftsByOrgHierarchy (
                                            ID orgID,
                                            boolean isAscendingSort,
											int pageIDSize,
											int pageIndex,
											LinkedHashMap<DBSortField, Comparator> sortFieldMap,
											Collection<ID> filteredIDs, String filterByName)
													throws BbmFinderException
    {
	methodStart("getCurrentShiftsByOrgHierarchy", orgID, 
				new Boolean(isAscendingSort), new Integer(pageIDSize),
			    new Integer(pageIndex), sortFieldMap );
	ShiftDAO shiftDAO = new ShiftDAO();
	try
	{
	    return shiftDAO.getCompletePaginationDataSetForOrg(orgID,
	                                                isAscendingSort,
	                                                pageIDSize, 
	                                                pageIndex,
	                                                sortFieldMap, filteredIDs, filterByName);
	}catch(BbmFinderException ex)
	{
	    handleException(ex);
	    throw ex;
	}finally
	{
	    shiftDAO.cleanUp();
	    methodFinish();
	}
}	
/**
 * Retrieves a collection of current shift objects for the valid scheduling periods associated with 
 * specified organization as well as those under it's hierarchy 
 * 
 * @param orgID ID 
 * 
 * @throws BbmFinderException 
 * @return Collection collection of Shift objects
 * 
 */
public Collection<Shift> getCurrentShiftsByOrgHierarchy (
                                            ID orgID )
                                                    throws BbmFinderException
    {
    methodStart("getCurrentShiftsByOrgHierarchy", orgID);
    ShiftDAO shiftDAO = new ShiftDAO();
    try
    {
        return shiftDAO.getObjects( 
                    DAOUtil.getCurrentObjectsByOrgHierarchySQLString( orgID ) );
    }catch(BbmFinderException ex)
    {
        handleException(ex);
        throw ex;
    }finally
    {
        shiftDAO.cleanUp();
        methodFinish();
    }
}

public Collection<Shift> getCurrentShiftsByOrg( ID orgID )                                      
                                    throws BbmFinderException
{
    methodStart("getCurrentShiftsByOrg", orgID);
    ShiftDAO shiftDAO = new ShiftDAO();
    try
    {
        return shiftDAO.getObjects(
            DAOUtil.getCurrentObjectsByOrgSQLString(orgID) );
    } catch ( BbmFinderException ex )
    {
        handleException( ex );
        throw ex;
    } finally
    {
        shiftDAO.cleanUp();
        methodFinish();
    }
}

/**
 * Retrieves a list of shifts for specified scheduling period
 * 
 * @param schedulingPeriod SchedulingPeriod 
 * 
 * @throws BbmFinderException 
 * @return Collection collection of Shift objects
 */
public Collection<Shift> getCurrentShiftsBySchedulingPeriod (SchedulingPeriod schedulingPeriod) 
                                                                        throws BbmFinderException
{
    methodStart("getCurrentShiftsBySchedulingPeriod", schedulingPeriod);
    ShiftDAO shiftDAO = new ShiftDAO();
    try
    {
        return shiftDAO.getObjects( 
                DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(schedulingPeriod));
    }catch(BbmFinderException ex)
    {
        handleException(ex);
        throw ex;
    }finally
    {
        shiftDAO.cleanUp();
        methodFinish();
    }
}     

/**
 * Retrieves a list of shifts for specified scheduling period
 * 
 * @param schedulingPeriod
 * 
 * @throws BbmFinderException 
 * @return (Collection of Shifts) for specified Scheduling Period campaign only.
 */
public Collection<Shift> getCurrentShiftsBySchedulingPeriodCampaignOnly (SchedulingPeriod schedulingPeriod) 
                                                                        throws BbmFinderException
{
    methodStart("getCurrentObjectsBySchedulingPeriodCampaignOnlySQLString", schedulingPeriod);
    ShiftDAO shiftDAO = new ShiftDAO();
    try
    {
        return shiftDAO.getObjects( 
                DAOUtil.getCurrentObjectsBySchedulingPeriodCampaignOnlySQLString(schedulingPeriod));
    }catch(BbmFinderException ex)
    {
        handleException(ex);
        throw ex;
    }finally
    {
        shiftDAO.cleanUp();
        methodFinish();
    }
}

/**
 * Retrieves a list of shifts for specified scheduling period
 * 
 * @param sp SchedulingPeriod 
 * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
 * @param pageIDSize int Indicates the maximum number of objects to return
 * @param pageIndex int Indicates the page for which we want the objects
 * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
 * @param filteredIDs Collection Indicates the IDs to filter on
 * @param filterByName String For short filter by name search 
 * 
 * @throws BbmFinderException 
 * @return PaginationPair pair of a current page of FlowdownObjects and the total number of possible objects
 * @see DBBased ordering (including DSO) is not supported in this API
 */
public PaginationPair<Shift> getCurrentShiftsBySchedulingPeriod (
                                                SchedulingPeriod sp,
                                    boolean isAscendingSort,
									int pageIDSize,
									int pageIndex,
									LinkedHashMap<DBSortField, Comparator> sortFieldMap,
									Collection<ID> filteredIDs, String filterByName) 
										throws BbmFinderException
	{
		methodStart("getCurrentShiftsBySchedulingPeriod", sp, 
					new Boolean(isAscendingSort), new Integer(pageIDSize),
				    new Integer(pageIndex), sortFieldMap );
		ShiftDAO shiftDAO = new ShiftDAO();
		try
		{
		    return shiftDAO.getCompletePaginationDataSetForSchedulingPeriod(sp,
		                                        isAscendingSort,
		                                        pageIDSize, 
		                                        pageIndex,
		                                        sortFieldMap, filteredIDs, filterByName);
		}catch(BbmFinderException ex)
		{
		    handleException(ex);
		    throw ex;
		}finally
		{
		    shiftDAO.cleanUp();
		    methodFinish();
		}
	}	    

/**
 * Retrieves a collection of shifts for specified ids
 * 
 * @param shiftIDs Collection 
 * 
 * @throws BbmFinderException 
 * @return Collection of Shift objects
 */
public Collection<Shift> getShifts(Collection<ID> shiftIDs) throws BbmFinderException
{
    methodStart("getShifts", shiftIDs );
    ShiftDAO sDAO = new ShiftDAO();
    try
    {
        return sDAO.getObjectsByIDs(shiftIDs);
    }catch(BbmFinderException ex)
    {
        handleException(ex);
        throw ex;
    }finally
    {
        sDAO.cleanUp();
        methodFinish();
    }	
}	

/** 
 * createShift, creates a shift object in the database
 * @param objValue, the shift object
 * @return shift object, with defaults 
 * @throws BbmCreateException
 */

public Shift createShift(Shift objValue) throws BbmCreateException, 
                                               BbmDuplicateExternalIdentException, 
                                               RemoteException                    
{
    methodStart("createShift", objValue);
    ShiftDAO dao = new ShiftDAO();
    try
    {
        //assign createdate, createdby and modifyby
        objValue.setCreatedBy( m_sessionContext.getCallerPrincipal().getName() );
        objValue.setCreatedDate(new Date());
        objValue.setModifiedBy( null );
        objValue.setModifiedDate( null );

        // Field index 10 is forced to null before insert.
        objValue.setFieldNull(10);
        dao.createObject( objValue );
        return objValue;
    }finally
    {
        dao.cleanUp();
        methodFinish();
    }
}

/** 
 * copyShifts, copies shift objects from the database
 * @param shiftIDs, the shiftIDs
 * @throws BbmCreateException
 * @throws BbmDuplicateExternalIdentException
 * @throws BbmFinderException
 * @throws RemoteException
 *
 */
public void copyShifts(Collection<ID> shiftIDs, boolean isOrgMode, ID ownerId, LocaleContext localeContext)
                                                        throws BbmCreateException,
                                                                BbmDuplicateExternalIdentException,
                                                                BbmFinderException,
                                                                RemoteException
{
    methodStart("copyShifts", shiftIDs, Boolean.valueOf(isOrgMode), ownerId, localeContext);
    ShiftDAO dao = new ShiftDAO();
    try
    {
        dao.copyShifts(shiftIDs, isOrgMode, ownerId, localeContext, 
                        m_sessionContext.getCallerPrincipal().getName());
    }catch(BbmCreateException ex)
    {
        handleException(ex);
        throw ex;
    }catch(BbmFinderException ex)
    {
        handleException(ex);
        throw ex;
    }finally
    {
        dao.cleanUp();
        methodFinish();
    }
}

/**
 * Updates a the shifts
 * 
 * @param shifts Collection
 * @throws BbmUpdateException 
 *
 */
public void updateShifts(Collection<Shift> shifts) throws BbmUpdateException
{
    methodStart("updateShifts", shifts);
    ShiftDAO sDAO = new ShiftDAO();
    try
    {
        for(Shift shift : shifts)
        {
            shift.setModifiedBy( m_sessionContext.getCallerPrincipal().getName() );
            shift.setModifiedDate( new Date() ); 
        }
        sDAO.updateObjects(shifts);
    }catch(MultiUserException ex)
    {
    	throw new BbmUpdateException(ex);
    }finally
    {
        sDAO.cleanUp();
        methodFinish();
    }	    
}

/**
 * Retrieves a list of shift events for the valid scheduling periods associated with 
 * specified organization as well as those under it's hierarchy 
 * 
 * @param orgID ID 
 * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
 * @param pageIDSize int Indicates the maximum number of objects to return
 * @param pageIndex int Indicates the page for which we want the objects
 * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
 * @param filteredIDs Collection Indicates the IDs to filter on
 * @param filterByName String For short filter by name search 
 * 
 * @throws BbmFinderException 
 * @return PaginationPair pair of a current page of FlowdownObjects and the total number of possible objects
 * @see DBBased ordering (including DSO) is not supported in this API
 */
public PaginationPair<ShiftEvent> getShiftEventsByOrgHierarchy(ID orgID,
                                    boolean isAscendingSort,
									int pageIDSize,
									int pageIndex,
									LinkedHashMap<DBSortField, Comparator> sortFieldMap,
									Collection<ID> filteredIDs, String filterByName)
													throws BbmFinderException
{
    methodStart("getShiftEventsByOrgHierarchy", orgID, 
				new Boolean(isAscendingSort), new Integer(pageIDSize),
			    new Integer(pageIndex), sortFieldMap );
    ShiftEventDAO seDAO = new ShiftEventDAO ();
    try
    {
        return 
                seDAO.getCompletePaginationDataSetForOrg(orgID,
                                                    isAscendingSort,
                                                    pageIDSize, 
                                                    pageIndex,
                                                    sortFieldMap, filteredIDs, filterByName);
    }catch(BbmFinderException ex)
    {
        handleException(ex);
        throw ex;
    }finally
    {
        seDAO.cleanUp();
        methodFinish();
    }
}	    

public Collection<ShiftEvent> getShiftEventsByOrgHierarchy (ID orgID)
throws BbmFinderException
{
methodStart("getShiftEventsByOrgHierarchy", orgID);
ShiftEventDAO seDAO = new ShiftEventDAO ();
try
{
	StringBuffer whereClause = new StringBuffer();
	whereClause.append(
		DAOUtil.getCurrentObjectsByOrgHierarchySQLString( orgID ));		
    return 
            seDAO.getObjects(whereClause.toString());
}catch(BbmFinderException ex)
{
    handleException(ex);
    throw ex;
}finally
{
    seDAO.cleanUp();
    methodFinish();
}
}

public Collection<ShiftEvent> getShiftEventsByOrg (ID orgID)
        throws BbmFinderException
    {
    methodStart("getShiftEventsByOrg", orgID);
    ShiftEventDAO seDAO = new ShiftEventDAO ();
    try
    {
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(
            DAOUtil.getCurrentObjectsByOrgSQLString( orgID ));		
        return 
                seDAO.getObjects(whereClause.toString());
    }catch(BbmFinderException ex)
    {
        handleException(ex);
        throw ex;
    }finally
    {
        seDAO.cleanUp();
        methodFinish();
    }
}


/**
 * Retrieves a list of shift events for specified scheduling period
 * 
 * @param sp SchedulingPeriod 
 * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
 * @param pageIDSize int Indicates the maximum number of objects to return
 * @param pageIndex int Indicates the page for which we want the objects
 * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
 * @param filteredIDs Collection Indicates the IDs to filter on
 * @param filterByName String For short filter by name search 
 * 
 * @throws BbmFinderException 
 * @return PaginationPair pair of a current page of FlowdownObjects and the total number of possible objects
 * @see DBBased ordering (including DSO) is not supported in this API
 */
public PaginationPair<ShiftEvent> getShiftEventsBySchedulingPeriod (
												SchedulingPeriod sp,
												boolean isAscendingSort,
												int pageIDSize,
												int pageIndex,
												LinkedHashMap<DBSortField, Comparator> sortFieldMap,
												Collection<ID> filteredIDs, String filterByName ) 
	throws BbmFinderException
{
methodStart("getShiftEventsBySchedulingPeriod", sp, 
            new Boolean(isAscendingSort), new Integer(pageIDSize),
        new Integer(pageIndex), sortFieldMap );
ShiftEventDAO seDAO = new ShiftEventDAO ();
try
{
    return 
            seDAO.getCompletePaginationDataSetForSchedulingPeriod(sp,
                                                isAscendingSort,
                                                pageIDSize, 
                                                pageIndex,
                                                sortFieldMap, filteredIDs, filterByName);
}catch(BbmFinderException ex)
{
    handleException(ex);
    throw ex;
}finally
{
    seDAO.cleanUp();
    methodFinish();
}
}	    

    public Collection<ShiftEvent> getShiftEventsBySchedulingPeriod (
                                    SchedulingPeriod sp )                                                    
        throws BbmFinderException
    {
    methodStart("getShiftEventsBySchedulingPeriod", sp);
    ShiftEventDAO seDAO = new ShiftEventDAO ();
    try
    {
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(
            DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(sp));
            
        return seDAO.getObjects(whereClause.toString());
    } catch(BbmFinderException ex)
    {
        handleException(ex);
        throw ex;
    } finally
    {
        seDAO.cleanUp();
        methodFinish();
    }
}       

    /**
     * 
     * @param sp - (SchedulingPeriod) 
     * @return (Collection of ShiftEvents) campaign only for specified Scheduling Period
     * @throws BbmFinderException
     */
    public Collection<ShiftEvent> getShiftEventsBySchedulingPeriodCampaignOnly (
            SchedulingPeriod sp ) throws BbmFinderException
    {
        methodStart("getShiftEventsBySchedulingPeriod", sp);
        ShiftEventDAO seDAO = new ShiftEventDAO();
        try
        {
            StringBuffer whereClause = new StringBuffer();
            whereClause
                    .append(DAOUtil
                            .getCurrentObjectsBySchedulingPeriodCampaignOnlySQLString(sp));

            return seDAO.getObjects(whereClause.toString());
        }
        catch (BbmFinderException ex)
        {
            handleException(ex);
            throw ex;
        }
        finally
        {
            seDAO.cleanUp();
            methodFinish();
        }
    }

public Collection<ShiftEvent> getShiftEvents(Collection<ID> shiftEventIDs)
                                                                     throws BbmFinderException
{
methodStart("getShiftEvents", shiftEventIDs);
ShiftEventDAO seDAO = new ShiftEventDAO ();
	try
{
	return seDAO.getObjectsByIDs(shiftEventIDs);
    }catch(BbmFinderException ex)
    {
        handleException(ex);
        throw ex;
    }finally
    {
	    	seDAO.cleanUp();
				  methodFinish();
    }	
}
    
    /** 
     * getShiftEvents, get a collection of shiftEvent objects from the database
     * @param empIDs, the collection of employee ids
     * @param start, the start date
     * @param end, the end date
     * @return a collection of shiftEvent objects
     * @throws BbmFinderException
     */
    
    public Collection<ShiftEvent> getShiftEvents(Collection<ID> empIDs, Date start, Date end) throws BbmFinderException
    {
        methodStart("getShiftEvents", empIDs, start, end);
        ShiftEventDAO dao = null;
        try
        {
            dao = new ShiftEventDAO();
            Collection<ID> orgIDs = getOrganizationIDList(dao.getDMO(), empIDs, start, end);
            StringBuffer sb = new StringBuffer(200);
            sb.append(" ORGANIZATIONID IN ").append(dao.getDMO().createInClause(orgIDs));
            return dao.getObjects(sb.toString());
        }catch(BbmFinderException e)
        {
            handleException(e);
            throw e;
        }catch(Exception e)
        {
            throw new BbmFinderException(e);
        }finally
        {
            if(dao != null)
                dao.cleanUp();
            methodFinish();
        }
    }

    
public ShiftEvent getShiftEvent(ID shiftEventID) throws BbmFinderException
{
methodStart("getShiftEvent", shiftEventID);
ShiftEventDAO seDAO = new ShiftEventDAO ();
try
{
    return seDAO.getObjectByID(shiftEventID);
}catch(BbmFinderException ex)
{
    handleException(ex);
    throw ex;
}finally
{
    seDAO.cleanUp();
    methodFinish();
}
}

public ShiftEvent getShiftEventBySID(ID SID) throws BbmFinderException
{
methodStart("getShiftEventBySID", SID );
ShiftEventDAO seDAO = new ShiftEventDAO ();
try
{
	try
	{
		StringBuffer sb = new StringBuffer();
		// The SID is concatenated directly into the where clause.
		sb.append(" SID = ").append(SID);
		Collection<ShiftEvent> events = seDAO.getObjects(sb.toString());
		ShiftEvent event = new ShiftEvent();
		// getObjects is treated as non-null on success. If it returns an empty collection, next()
		// throws NoSuchElementException. The empty ShiftEvent is returned only when the result is
		// null.
		if ( events != null )
		{
		    event = events.iterator().next();
		}
		return event;
	}catch(BbmFinderException ex)
	{
		handleException(ex);
		throw ex;
	}
}finally
{
    seDAO.cleanUp();
    methodFinish();
}
}

public Collection<ShiftEvent> getShiftEventsBySIDs(Collection<ID> SIDs) throws BbmFinderException
{
methodStart("getShiftEventsBySIDs", SIDs);
ShiftEventDAO seDAO = new ShiftEventDAO ();
	try
{
		StringBuffer sb = new StringBuffer();
	    sb.append(" SID in (").append(JdmoUtil.createIDList(SIDs)).append(")");
	    return seDAO.getObjects(sb.toString());
	}catch(BbmFinderException ex)
	{
		handleException(ex);
		throw ex;
	}finally
	{
	    seDAO.cleanUp();
				  methodFinish();
	}
}

public ShiftEvent createShiftEvent(ShiftEvent objValue) throws BbmCreateException, 
										   BbmDuplicateExternalIdentException,
										   RemoteException
{
methodStart("createShiftEvent", objValue);
ShiftEventDAO dao = new ShiftEventDAO();
try
{
	//assign createdate, createdby and modifyby
    objValue.setCreatedBy( m_sessionContext.getCallerPrincipal().getName() );
    objValue.setCreatedDate( new Date( System.currentTimeMillis() ) );
    objValue.setModifiedBy( null );
    objValue.setModifiedDate( null );
    
	DAOEJBUtil.createObject( dao, objValue, this, "createShiftEvent" );
	return objValue;
}finally
{
    dao.cleanUp();
    methodFinish();
}
}

/**
 * Updates a the shift events
 * 
 * @param shiftEvents Collection
 * @throws BbmUpdateException 
 *
 */
public void updateShiftEvents(Collection<ShiftEvent> shiftEvents) throws BbmUpdateException
{
    methodStart("updateShiftEvents", shiftEvents);
    ShiftEventDAO seDAO = new ShiftEventDAO();
    try
    {
        for(ShiftEvent shiftEvent : shiftEvents)
        {
            shiftEvent.setModifiedBy( m_sessionContext.getCallerPrincipal().getName() );
            shiftEvent.setModifiedDate( new Date( System.currentTimeMillis() ) );
        }
        
        seDAO.updateObjects(shiftEvents);
    }catch(MultiUserException ex)
    {
    	throw new BbmUpdateException(ex);
    }finally
    {
        seDAO.cleanUp();
        methodFinish();
    }	    
}

/**
 * Deletes a list of shift events
 * 
 * @param shiftEventIDs Collection
 * @throws BbmRemoveException 
 *
 */
public void deleteShiftEvents(Collection<ID> shiftEventIDs) 
										throws BbmRemoveException, RemoteException
{
    methodStart("deleteShiftEvents", shiftEventIDs);
    ShiftEventDAO seDAO = new ShiftEventDAO();
    try
    {
        seDAO.deleteObjectsViaUpdate( shiftEventIDs, 
                                      m_sessionContext.getCallerPrincipal().getName() );
    }catch(Exception ex)
    {
        handleException(ex);
        throw new BbmRemoveException(ex);
    }finally
    {
        seDAO.cleanUp();
        methodFinish();
    }	
}

/**
 * Copies a the shift events
 * 
 * @param shiftEventIDs Collection
 * @param isOrgMode
 * @param ownerId ID
 * @param localeContext LocalContext
 * @throws BbmCreateException 
 * @throws BbmDuplicateExternalIdentException
 * @throws BbmFinderException
 * @throws RemoteException
 *
 */
public void copyShiftEvents(Collection<ID> shiftEventIDs, 
		                    boolean isOrgMode, 
							ID ownerId, 
							LocaleContext localeContext)
								throws BbmCreateException,
									   BbmDuplicateExternalIdentException,
									   BbmFinderException,
									   RemoteException
{
	methodStart("copyShiftEvents", shiftEventIDs, Boolean.valueOf(isOrgMode));
	CopyDAO dao = new CopyDAO();
	// The originals are loaded by ID before the try, so a lookup failure skips handleException.
	Collection<ShiftEvent> shiftEventsToCopy = 
                        getShiftEvents( shiftEventIDs );
	try
	{
		for(ShiftEvent shiftEvent : shiftEventsToCopy)
		{
	        // clear out the SID and DEID
			shiftEvent.setID(null);
			shiftEvent.setDEID(null);
            // clear out modify fields
	        shiftEvent.setModifiedBy(null);
	        shiftEvent.setModifiedDate(null);
            // make name unique
	        shiftEvent.setName(
	        dao.getNewNameForCopiedValueObjectWithLengthLimitation(
	                            shiftEvent.getName(), 
	                            "SHIFTEVENT",
								localeContext,
								50));
	        if (isOrgMode){
	        	shiftEvent.setCampaignID(null);
	        	shiftEvent.setOrganizationID(ownerId);
	        }else{
	        	shiftEvent.setOrganizationID(null);
	        	shiftEvent.setCampaignID(ownerId);
	        }
	        
	        //create the object
	        createShiftEvent(shiftEvent);
		}
	}catch(BbmCreateException ex)
	{
	    handleException(ex);
        throw ex;
	}catch(BbmDuplicateExternalIdentException ex) 
	{
	    handleException(ex);
	    throw ex;
	}catch(BbmFinderException ex)
	{
	    handleException(ex);
	    throw ex;
	}
	finally
	{
	    methodFinish();
	}
}

public Collection<ShiftPattern> getShiftPatternsByOrgHierarchy(ID id) throws BbmFinderException
{
    methodStart("getCurrentShiftPatternsByOrgHierarchy", id);
    ShiftPatternDAO dao = null;
    try
    {
        dao = new ShiftPatternDAO();
        return dao.getCurrentShiftPatternsByOrgHierarchy( 
                                            id);
    }catch(Exception e)
    {
        handleException(e);
        if( e instanceof BbmFinderException )
            throw (BbmFinderException) e;
        else
            throw new BbmFinderException(e);
    }finally
    {
        if(dao != null)
            dao.cleanUp();
        methodFinish();
    }
}

/**
 * 
 * @param id
 * @return all shift patterns linked given organization, order by shift pattern Name
 * @throws BbmFinderException
 */
public HashMap<ID, String> getShiftPatternsIDNameByOrgHierarchyOrderByName(ID id) throws BbmFinderException
{
    methodStart("getShiftPatternsIDNameByOrgHierarchyOrderByName", id);
    ShiftPatternDAO dao = null;
    try
    {
        dao = new ShiftPatternDAO();
        return dao.getCurrentShiftPatternsIDNameByOrgHierarchyOrderByName(id);
    }catch(Exception e)
    {
        handleException(e);
        if( e instanceof BbmFinderException )
            throw (BbmFinderException) e;
        else
            throw new BbmFinderException(e);
    }finally
    {
        if(dao != null)
            dao.cleanUp();
        methodFinish();
    }
}

public Collection getComplexWorkRulesForOrgs(Collection colOrgIDs) throws BbmFinderException
{
    methodStart("getComplexWorkRulesForOrgs", colOrgIDs);
    ComplexWorkRuleDAO dao = null;
    try
    {
        dao = new ComplexWorkRuleDAO();
        return dao.getComplexWorkRulesForOrgs(colOrgIDs);
    }catch(Exception e)
    {
        handleException(e);
        if( e instanceof BbmFinderException )
            throw (BbmFinderException) e;
        else
            throw new BbmFinderException(e);
    }finally
    {
        if(dao != null)
            dao.cleanUp();
        methodFinish();
    }
}


public PaginationPair<ComplexWorkRule> getComplexWorkRulesForOrgAndAncestors(
    ID selectedOrgID,
    int pageSize,
    int pageIndex,
    LinkedHashMap<ComplexWorkRuleSortField, Comparator<?>> sortFields,
    boolean isAscending)
            throws BbmFinderException
    {
        methodStart("getComplexWorkRulesForOrgAndAncestors", selectedOrgID, 
                    new Integer(pageSize), new Integer(pageIndex));
        ComplexWorkRuleDAO dao = new ComplexWorkRuleDAO();
        try
        {
            StringBuffer whereClause = new StringBuffer();
            whereClause.append("ORGANIZATIONID IN (SELECT ID from FN_TF_CF_getParentOrgsIncludingChild('" +
                               JdmoUtil.asSqlLiteral(selectedOrgID) +
                               "') )");
            
            return dao.getCompletePaginationDataSet(
                                        whereClause.toString(), 
                                        isAscending,
                                        pageSize,
                                        pageIndex,
                                        new LinkedHashMap<ComplexWorkRuleSortField, Comparator<?>>(sortFields),
                                        new LinkedList<ID>());
        } 
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }

	
    /**
     * getAllShifts
     * Gets all shifts and their associated ShiftEvents
     * 
     * @throws BbmFinderException
     * @return Collection of Shift objects
     * @throws RemoteException
     */
    public Collection<Shift> getAllShifts()
        throws BbmFinderException, RemoteException
    {
        methodStart("getAllShifts");
        // Builds the shifts in four bulk queries on one connection: thin shifts, their shift
        // events with activities, shift starts, and the shift-to-event links. They are then joined
        // in memory, which avoids one query per shift.
        Jdmo dmo = new Jdmo();
        try
        {            
            ShiftDAO shiftDao = new ShiftDAO(dmo);
            Collection thinShifts = new ArrayList();
            try 
            {
                String fullSqlQuery = "SELECT A.ID,A.SID,"
                        + "A.CAMPAIGNID,A.ACTIVITYID,A.NAME,"
                        + "A.DESCRIPTION,A.SHIFTLENGTH,A.MINSPACING,"
                        + "A.MAXSPACING,A.ORGANIZATIONID,A.DELETEONDATE,"
                        + "A.CREATED,A.CREATEDBY,A.MODIFIED,A.MODIFIEDBY FROM SHIFT A " +
                        " WHERE (A.DELETEONDATE IS NULL OR A.DELETEONDATE > " +
                        JdmoUtil.asSqlLiteral(new Date(System.currentTimeMillis())) + ")";
                JdmoRowset rs = dmo.createRowset(fullSqlQuery);
                while (rs.next())
                {
                    Object item = shiftDao.readObjectFromDB(rs);
                    thinShifts.add(item);
                }
            } catch (Exception e)
            {
                throw new BbmFinderException(e);
            }
            
            // Keyed by shift SID. The SID set bounds the shift-event query below.
            HashMap sidShift = ValueObjectUtil.getIDObjectMap(thinShifts);
            
            Collection thinShiftEvents = new ArrayList();
            ShiftEventDAO shiftEventDao = new ShiftEventDAO(dmo);
            StringBuffer fullSqlQuery = shiftEventDao.getSelectStatement();
            
            // filter out all shifteventsshifts not related to shifts from the thin list
            fullSqlQuery.append(" FROM SHIFTEVENT A  WHERE (A.DELETEONDATE IS NULL OR " +
                                "A.DELETEONDATE > ");
            fullSqlQuery.append(JdmoUtil.asSqlLiteral(new Date(System.currentTimeMillis())));            
            
            fullSqlQuery.append(") AND ");
            
            fullSqlQuery.append(" ID in (SELECT DISTINCT SHIFTEVENTID " +
                "FROM SHIFTEVENTSHIFT WHERE SHIFTID IN " +
                "(SELECT ID FROM SHIFT WHERE SID IN ").append(dmo.createInClause(sidShift.keySet())).append("))");
            
            JdmoRowset rs = dmo.createRowset(fullSqlQuery.toString());
            try
            {
                while (rs.next())
                {
                    Object item = shiftEventDao.readObjectFromDB(rs);
                    thinShiftEvents.add(item);
                }
                Collection allActivities = 
                    getActivityManager().getAllActivities();
                HashMap activityIDObjectMap =
                    ValueObjectUtil.getIDObjectMap(allActivities);
                // Field 0 of each shift event is taken as its DEID, which is the key that
                // SHIFTEVENTACTIVITY uses.
                Set shiftEventDEIDs = 
                    ValueObjectUtil.extractFieldSet(0, thinShiftEvents);
                
                // this is how our db designed the ShiftEventActivity table
                fullSqlQuery = new StringBuffer(200);
                fullSqlQuery.append("SELECT A.ACTIVITYID,A.SHIFTEVENTID " +
                    "FROM SHIFTEVENTACTIVITY A  WHERE  SHIFTEVENTID IN ");
                fullSqlQuery.append(dmo.createInClause(shiftEventDEIDs));
                
                // de id s to shift event restrictions
                HashMap<ID, Collection> eventActivities =
                    new HashMap<ID, Collection>(shiftEventDEIDs.size());
                ID activitySID = null;
                ID shiftEventDEID = null;
                Collection list = null;
                // We are getting the activities into this structure
                // so we can populate the activities after we fetch all activities
                rs = dmo.createRowset(fullSqlQuery.toString());
                while (rs.next())
                {
                    activitySID = rs.getID(1);
                    shiftEventDEID = rs.getID(2);
                    if ((list = eventActivities.get(shiftEventDEID)) == null)
                    {
                        eventActivities.put(
                            shiftEventDEID, list = new ArrayList());
                    }
                    // An activity SID that is unknown to the activity manager adds null to the
                    // list.
                    list.add(activityIDObjectMap.get(activitySID));
                }
                
                // now we have the related activities, we populate the shift events
                Collection additionalActivities = null;
                for (ShiftEvent event : (Collection<ShiftEvent>) thinShiftEvents)
                {
                    // The primary activity is always set, even when it is null. Extra activities
                    // are set only when some exist.
                    event.setRelatedObjects(
                        ShiftEvent.ACTIVITY_RELATIONSHIP_KEY,
                        Arrays.asList(
                            activityIDObjectMap.get(
                                event.getActivityID())));
                    additionalActivities =
                        eventActivities.get(event.getDEID());
                    if (additionalActivities != null)
                    {
                        event.setRelatedObjects(
                            ShiftEvent.SHIFT_EVENT_ACTIVITY_RELATIONSHIP_KEY,
                            additionalActivities);
                    }
                }
                
            } catch (Exception e)
            {
                throw new BbmFinderException(e);
            }
            
            // re creating hashmap indexed by SID
            HashMap sidShiftEvent = ValueObjectUtil.getIDObjectMap(thinShiftEvents);
            
            ShiftStartDAO shiftStartDAO =
                new ShiftStartDAO(dmo);
            
            // A null where clause loads every shift start. The starts are grouped by shift DEID,
            // and the link query below is grouped by shift SID.
            Collection shiftStarts = ((DAOBase) shiftStartDAO).getObjects(null);                
            ShiftStart shiftStart = null;
            HashMap relationshipShiftStart = new HashMap();
            ID shiftStringID = null;
            Collection startList = null;
            
            for(Iterator i = shiftStarts.iterator(); i.hasNext();)
            {
                shiftStart = (ShiftStart) i.next();
                shiftStringID = shiftStart.getShiftID();
                if((startList = (Collection)relationshipShiftStart.get(shiftStringID)) == null)
                    relationshipShiftStart.put(shiftStringID, startList = new ArrayList());
                startList.add(shiftStart);
            }
            
            //fetch related shift events (by ShiftEventShift)
            StringBuffer sb = new StringBuffer(200);
            // The link query is not restricted to live shifts. Events that were not loaded above
            // are dropped when the SID lookup misses.
            sb.append("select SHIFT.SID, SHIFTEVENT.sid from SHIFT, SHIFTEVENTSHIFT, shiftevent where SHIFT.ID = shifteventshift.shiftid")
                .append(" and SHIFTEVENT.ID = SHIFTEVENTSHIFT.SHIFTEVENTID order by shift.sid");
            rs = dmo.createRowset( sb.toString() );
            HashMap relationshipEvent = new HashMap();
            ID shiftSID = null;
            ID eventSID = null;
            Collection eventList = null;
            Object obj = null;
            while(rs.next())
            {
                shiftSID = rs.getID(1);
                eventSID = rs.getID(2);
                if((eventList = (Collection)relationshipEvent.get(shiftSID)) == null)
                    relationshipEvent.put(shiftSID, eventList = new ArrayList());
                
                // convert the shiftevent.sid to shift event object
                obj = sidShiftEvent.get(eventSID);
                if(obj != null)
                    eventList.add(obj);
            }
            
            Shift shift = null;
            Collection events = null;
            Collection starts = null;
            ArrayList<Shift> shiftsToReturn =
                new ArrayList<Shift>(sidShift.size());
            for (Iterator i = sidShift.values().iterator();
                i.hasNext();)
            {
                shift = (Shift) i.next();
                events = (ArrayList) relationshipEvent.get(shift.getID());
                if(events != null)
                    shift.setShiftEvents(events); 
                starts = (ArrayList) relationshipShiftStart.get(shift.getDEID());
                if(starts != null)
                    shift.setShiftStarts(starts); 
                shiftsToReturn.add(shift);
            }
            return shiftsToReturn;
        } catch (JdmoException ex)
        {   
            throw new BbmFinderException(ex);
        } catch(BbmFinderException e)
        {
            handleException(e);
            throw e;
        } finally
        {
            if (dmo != null) dmo.cleanUp();
            methodFinish();
        }
    }
    
    /**
     * getShiftIDsOrderByName
     * sid of shifts, that are valid for specified employees, during given time period
     * @param empIDs
     * @return shift ids sort by shift name
     * @throws BbmFinderException
     */
    public Collection<ID> getShiftIDsOrderByName(Collection<ID> empIDs, Date start, Date end) throws BbmFinderException
    {
        methodStart("getShiftIDsOrderByName", empIDs, start, end);
        Jdmo dmo = null;
        try
        {
            dmo = new Jdmo();
            Collection<ID> orgIDs = getOrganizationIDList(dmo, empIDs, start, end);
            StringBuffer sb = new StringBuffer(200);
            // Only shifts that are not deleted, or are deleted in the future, are returned,
            // ordered by name. Ordering is kept when the placeholder shift is removed below.
            sb.append(" select sid from shift where ORGANIZATIONID IN ").append(dmo.createInClause(orgIDs));
            sb.append(" and (DELETEONDATE IS NULL OR DELETEONDATE > " +
                       JdmoUtil.asSqlLiteral(new Date(System.currentTimeMillis()))).append(")");

            sb.append(" order by name");
            JdmoRowset rs = dmo.createRowset(sb.toString());
            ArrayList ids = new ArrayList();
            while(rs.next())
                ids.add(rs.getID(1));
            /* remove the "Possible Days Off" shift object with pre-defined dummy ID,
             * we don't want it to appear in shift dialog box*
             */
            ID id = null;
            for(Iterator<ID> i = ids.iterator(); i.hasNext();)
            {
                id = i.next();
                if(id.toInt()==ShiftFieldInfo.POSSIBLE_DAYS_OFF_SHIFT_ID)
                {
                    i.remove();
                }
            }
            return ids;
        }catch(BbmFinderException e)
        {
            handleException(e);
            throw e;
        }catch(Exception e)
        {
            throw new BbmFinderException(e);
        }finally
        {
            if(dmo != null)
                dmo.cleanUp();
            methodFinish();
        }
    }

    /**
     * Retrieves a list of project rules for the valid scheduling periods associated with 
     * specified organization as well as those under it's hierarchy 
     * 
     * @param orgID ID 
     * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
     * @param pageIDSize int Indicates the maximum number of objects to return
     * @param pageIndex int Indicates the page for which we want the objects
     * @param comparators LinkedHashMap Indicates the sorting preferences
     * @param filteredIDs Collection Indicates the IDs to filter on
     * 
     * @throws BbmFinderException 
     * @return PaginationPair pair of a current page of FlowdownObjects and the total number of possible objects
     * @see DBBased ordering (including DSO) is not supported in this API
     */
    public PaginationPair<ProjectRules> getProjectRulesByOrgHierarchy(ID orgID,
                                    boolean isAscendingSort,
                                    int pageIDSize,
                                    int pageIndex,
                                    LinkedHashMap<DBSortField, Comparator> comparators,
                                    Collection<ID> filteredIDs, String filterByName)
                                                    throws BbmFinderException
    {
        methodStart("getProjectRulesByOrgHierarchy", orgID, 
                                    new Boolean(isAscendingSort), new Integer(pageIDSize),
                                    new Integer(pageIndex), comparators );
        ProjectRulesDAO projRulesDAO = new ProjectRulesDAO ();
        try
        {
            return
                    projRulesDAO.getCompletePaginationDataSetForOrg(orgID,
                                                        isAscendingSort,
                                                        pageIDSize, 
                                                        pageIndex,
                                                        comparators, filteredIDs, filterByName);
        }catch(BbmFinderException ex)
        {
            handleException(ex);
            throw ex;
        }finally
        {
            projRulesDAO.cleanUp();
            methodFinish();
        }
    }
    
        
    /**
     * Retrieves a list of project rules for specified scheduling period
     * 
     * @param sp SchedulingPeriod 
     * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
     * @param pageIDSize int Indicates the maximum number of objects to return
     * @param pageIndex int Indicates the page for which we want the objects
     * @param comparators LinkedHashMap Indicates the sorting preferences
     * @param filteredIDs Collection Indicates the IDs to filter on
     * 
     * @throws BbmFinderException 
     * @return PaginationPair pair of a current page of FlowdownObjects and the total number of possible objects
     * @see DBBased ordering (including DSO) is not supported in this API
     */
    public PaginationPair<ProjectRules> getCurrentProjectsBySchedulingPeriod (
                                                SchedulingPeriod sp,
                                                boolean isAscendingSort,
                                                int pageIDSize,
                                                int pageIndex,
                                                LinkedHashMap<DBSortField, Comparator> comparators,
                                                Collection<ID> filteredIDs, String filterByName) 
                                                    throws BbmFinderException
    {
        methodStart("getCurrentShiftsBySchedulingPeriod", sp, 
                    new Boolean(isAscendingSort), new Integer(pageIDSize),
                new Integer(pageIndex), comparators );
        ProjectRulesDAO projRulesDAO = new ProjectRulesDAO ();
        try
        {
            return projRulesDAO.getCompletePaginationDataSetForSchedulingPeriod(
                                                sp,
                                                isAscendingSort,
                                                pageIDSize, 
                                                pageIndex,
                                                comparators, filteredIDs, filterByName);
        }catch(BbmFinderException ex)
        {
            handleException(ex);
            throw ex;
        }finally
        {
            projRulesDAO.cleanUp();
            methodFinish();
        }
    }            

    /**
     * Deletes a Collection of projects rules
     * 
     * @param projectIDs Collection
     * @throws BbmRemoveException 
     *
     */
    public void deleteProjects(Collection<ID> projectIDs) throws BbmRemoveException, RemoteException
    {
        methodStart("deleteProjects", projectIDs);
        ProjectRulesDAO projRulesDAO = new ProjectRulesDAO ();
        try
        {
            projRulesDAO.deleteObjects(projectIDs);
        }catch(BbmRemoveException ex)
        {
            handleException(ex);
            throw ex;	
        }finally
        {
            projRulesDAO.cleanUp();
            methodFinish();
        }
    }
    
    
    public Collection<ProjectRules> getProjectRulesByID(Collection<ID> ids) throws BbmFinderException
    {
        methodStart("getProjectRulesByID", ids);
        ProjectRulesDAO dao = null;
        try
        {
            dao = new ProjectRulesDAO();
            return dao.getObjectsByIDs(ids);
        }catch(BbmFinderException e)
        {
            handleException(e);
            throw e;
        }finally
        {
            if(dao != null)
                dao.cleanUp();
            methodFinish();
        }
    }
    
    /**
     * Creates a project rule object
     * 
     * @param objValue ProjectRules
     * @throws BbmCreateException 
     * @throws BbmDuplicateExternalIdentException
     * @throws RemoteException
     *
     */
    public ID createProjectRule( ProjectRules objValue )
        throws BbmCreateException, BbmDuplicateExternalIdentException, RemoteException  
    {
        methodStart("createProjectRule", objValue );
        ProjectRulesDAO dao = new ProjectRulesDAO();
        try
        {
            //assign createdate, createdby and modifyby
            //do not assign id
            objValue.setCreatedBy( m_sessionContext.getCallerPrincipal().getName() );
            objValue.setCreatedDate( new Date() );
            objValue.setModifiedBy( null );
            objValue.setModifiedDate( null );
            
            return dao.createObject(objValue);
        }finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }
    
	
    /**
     * Updates a the projects
     * 
     * @param projRules Collection
     * @throws BbmUpdateException 
     *
     */
    public void updateProjectRule(Collection<ProjectRules> projRules) throws BbmUpdateException
    {
        methodStart("updateProjects", projRules);
        ProjectRulesDAO dao = new ProjectRulesDAO();
        try
        {
            for(ProjectRules lProjRule : projRules)
            {
                lProjRule.setModifiedBy( m_sessionContext.getCallerPrincipal().getName() );
                lProjRule.setModifiedDate( new Date() );
            }
            
            dao.updateObjects(projRules);
        }catch(MultiUserException ex)
        {
            throw new BbmUpdateException(ex);
        }finally
        {
            dao.cleanUp();
            methodFinish();
        }       
    }
    
	/**
	 * Copies a the projects
	 * 
	 * @param projectIDs Collection
	 * @param isOrgMode
	 * @param ownerId ID
	 * @param localeContext LocalContext
	 * @throws BbmCreateException 
	 * @throws BbmDuplicateExternalIdentException
	 * @throws BbmFinderException
	 * @throws RemoteException
	 *
	 */
	public void copyProjects(Collection<ID> projectIDs, 
			                    boolean isOrgMode, 
								ID ownerId, 
								LocaleContext localeContext)
									throws BbmCreateException,
										   BbmDuplicateExternalIdentException,
										   BbmFinderException,
										   RemoteException
	{
	    methodStart("copyProjects", projectIDs, Boolean.valueOf(isOrgMode), ownerId, localeContext);
	    ProjectRulesDAO dao = new ProjectRulesDAO ();
	    try
	    {
	        dao.copyProjects(projectIDs, isOrgMode, ownerId, localeContext,
	                            m_sessionContext.getCallerPrincipal().getName());
	    }catch(BbmCreateException ex)
	    {
            handleException(ex);
            throw ex;
	    }
	    catch(BbmFinderException ex)
	    {
            handleException(ex);
            throw ex;
	    }
	    finally
	    {
	        dao.cleanUp();
	        methodFinish();
	    }
	}

    /**
     * saveRotation
     * 
     * @param rotation Rotation
     * 
     * @throws BbmCreateException 
     * @throws BbmUpdateException 
     */
    public void saveRotation(Rotation rotation)
    throws BbmCreateException, BbmUpdateException
    {
        methodStart("saveRotation", rotation);
        RotationDAO dao = new RotationDAO();
        try
        {
            // Any validation error blocks the save, because rotations have no warning-level
            // errors.
            if (validate(rotation).size() > 0) throw new BbmCreateException("did not validate");
            // A null ID means the rotation is inserted; otherwise it is updated.
            if (rotation.getID() == null)
            {
                rotation.setFieldValue(ComplexWorkRuleFieldInfo.Column.CreatedBy.getIndex(),
                    m_sessionContext.getCallerPrincipal().getName());
                rotation.setFieldValue(ComplexWorkRuleFieldInfo.Column.CreatedOn.getIndex(),
                        new Date());
                dao.createObject(rotation);
            }
            else
            {
                rotation.setFieldValue(ComplexWorkRuleFieldInfo.Column.ModifiedBy.getIndex(),
                  m_sessionContext.getCallerPrincipal().getName());
                rotation.setFieldValue(ComplexWorkRuleFieldInfo.Column.ModifiedOn.getIndex(),
                        new Date());
                dao.updateObject(rotation);
            }
        }catch(BbmCreateException e)
        {   
           throw e;
        } 
        catch(BbmUpdateException e)
        {
            throw e;
        } 
        catch(Exception e)
        {
            // A BbmFinderException from validate ends up wrapped as an update exception.
            throw new BbmUpdateException(e);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }
    
    
    /**
     * saveAssignmentRule
     * 
     * @param assignmentRule ComplexWorkRule
     * 
     * @throws BbmCreateException 
     * @throws BbmUpdateException 
     * @return Collection of validation messages
     */
    public Collection<Pair<WorkRuleManager.AssignmentRuleValidationError, List<?>>> saveAssignmentRule(ComplexWorkRule assignmentRule)
    throws BbmCreateException, BbmUpdateException
    {
        methodStart("saveAssignmentRule", assignmentRule);
        Collection<Pair<WorkRuleManager.AssignmentRuleValidationError, List<?>>> retVal;
        try
        {
            //validate assignment rule
            retVal = validate(assignmentRule);
            // Returns early on the first non-warning error. If every entry is a warning, the rule
            // is saved and the warnings are returned.
            for (Pair<WorkRuleManager.AssignmentRuleValidationError, List<?>> errorPair : retVal)
            {
                WorkRuleManager.AssignmentRuleValidationError error = errorPair.getFirst();
                if ( ! error.isWarning() )
                {
                    //if a valid assignment rule was not created return to caller
                    return retVal;
                }
            }
        } catch (BbmFinderException e)
        {
            throw new BbmCreateException(e);
        }
            
        //save assignment rule
        ComplexWorkRuleDAO dao = new ComplexWorkRuleDAO();
        try
        {
            // The permission check runs before any write. It throws SecurityException when the
            // owner org is null or the user is not authorized.
            checkPermissionsToEditWorkRules(assignmentRule.getOrganizationID());
            if (assignmentRule.getID() == null)
            {
                assignmentRule.setFieldValue(ComplexWorkRuleFieldInfo.Column.CreatedBy.getIndex(),
                    m_sessionContext.getCallerPrincipal().getName());
                assignmentRule.setFieldValue(ComplexWorkRuleFieldInfo.Column.CreatedOn.getIndex(),
                        new Date());
                dao.createObject(assignmentRule);
            }
            else
            {
                assignmentRule.setFieldValue(ComplexWorkRuleFieldInfo.Column.ModifiedBy.getIndex(),
                  m_sessionContext.getCallerPrincipal().getName());
                assignmentRule.setFieldValue(ComplexWorkRuleFieldInfo.Column.ModifiedOn.getIndex(),
                        new Date());
                dao.updateObject(assignmentRule);
            }
        }catch(BbmCreateException e)
        {   
           throw e;
        } 
        catch(BbmUpdateException e)
        {
            throw e;
        } 
        catch(Exception e)
        {
            throw new BbmUpdateException(e);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
        return retVal;
    }
    
    private void checkPermissionsToEditWorkRules(Collection<ID> orgIDs)
            throws RemoteException, BPException
    {
        for (ID id : orgIDs)
        {
            checkPermissionsToEditWorkRules(id);
        }
    }
    
    /**
     * Looks up the caller through the user manager for the current flow. Authorization is checked
     * against the edit-work-rules privilege, with the organization scope built using type 2.
     */
    private void checkPermissionsToEditWorkRules(ID orgID)
            throws BPException, RemoteException
    {
        User user =
            CoreManagerFactory.getUserManager(m_isWhatIf).
                getUserByName(m_sessionContext.getCallerPrincipal().getName() );
        if (orgID != null && user.isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID, new ScopeID(orgID, (short) 2)) )
        {
            return;
        }
        else throw new SecurityException("Not authorized to edit work rules owned by org id: "+orgID);
    }

    /**
     * Validates an assignment rule
     * 
     * @param assignmentRule ComplexWorkRule 
     * 
     * @return Collection of WorkRuleManager.AssignmentRuleValidationError
     * 
     * @throws BbmFinderException
     */
    public Collection<Pair<WorkRuleManager.AssignmentRuleValidationError, List<?>>> 
                validate(ComplexWorkRule assignmentRule)
            throws BbmFinderException
    {
        methodStart("validate", assignmentRule);
        OrganizationDAO oDao = new OrganizationDAO();
        try
        {
            Collection<WorkRuleManager.AssignmentRuleValidationError> errors =
                new LinkedHashSet<WorkRuleManager.AssignmentRuleValidationError>();
            boolean orgSpecified = assignmentRule.getOrganizationID() != null;
            if (!orgSpecified )
            {
                errors.add(WorkRuleManager.AssignmentRuleValidationError.OwnerOrgNotSpecified);
            }

            if (StringUtil.isEmpty(assignmentRule.getName()))
            {
                errors.add(WorkRuleManager.AssignmentRuleValidationError.NameNotSpecified);
            }
            
            
            // The name must be unique among non-rotation rules, meaning a constraint value other
            // than 6, across the owning org's hierarchy. A match on the rule's own SID is ignored.
            if ( orgSpecified )
            {
                Jdmo dmo = oDao.getDMO();
                String query = "SELECT NAME, SID FROM COMPLEXWORKRULE A WHERE " +
                    "(ORGANIZATIONID IN (SELECT ID from FN_TF_CF_getParentOrgsIncludingChild(" +
                    assignmentRule.getOrganizationID() +
                    ") )) AND WORKUNITCOUNTCONSTRAINT <> 6" + 
                    " and name = " +
                    JdmoUtil.asSqlLiteral(assignmentRule.getName());
                JdmoRowset rs = dmo.createRowset(query);
                while (rs.next())
                {
                    if (!rs.getID(2).equals(assignmentRule.getID()))
                    {
                        errors.add(WorkRuleManager.AssignmentRuleValidationError.NameMustBeUnique);
                        break;
                    }
                }
            }
            
            //check that work unit is specified
            WorkUnit wu = assignmentRule.getWorkUnit();
            WorkUnit.WorkUnitType wut = null;
            if( wu == null )
            {
                errors.add(WorkRuleManager.AssignmentRuleValidationError.WorkUnitMissing);
            } else
            {
                wut = assignmentRule.getWorkUnit().getWorkUnitType();
            }

            if ( wut != null )
            {
                switch( wut )
                {
                    case ShiftEvent:
                        if ( wu.getShiftEventID() == null )
                        {
                            errors.add(WorkRuleManager.AssignmentRuleValidationError.ShiftEventNotSpecified);
                        }
                        break;
                    // Rotation work units are rejected outright, because rotations are validated
                    // by the other validate overload.
                    case Rotation:
                        //shouldn't be called anymore, because these are validated separately now
                        throw new IllegalArgumentException("Rotations now use a separate API from assignment rules");
                }
            }
            
            // different validation rules for weekly vs regular
            CalendarPeriod cp = assignmentRule.getCalendarPeriod();
            // A calendar period with an alignment date requires an end date, and the end date must
            // fall strictly after the alignment date, compared in GMT.
            if ( cp != null && cp.getAlignmentDate() != null )
            {
                //if this is a weekly assignment rule then end date is mandatory. additionally end date must
                //be greater than the alignment date
                LocalDate startDate = cp.getAlignmentDate();
                LocalDate endDate = assignmentRule.getEndDate();
                
                if( endDate == null )
                {
                    errors.add(WorkRuleManager.AssignmentRuleValidationError.EndDateMissing);
                } else
                {
                    if ( ! endDate.getTime(TimeZoneUtil.GMT_TIMEZONE).
                        after(startDate.getTime(TimeZoneUtil.GMT_TIMEZONE))  )
                    {
                        errors.add(WorkRuleManager.AssignmentRuleValidationError.EndDateNotAfterStart);
                    }
                }
            }

            List<Pair<WorkRuleManager.AssignmentRuleValidationError, List<?>>> retVal = 
                new ArrayList<Pair<WorkRuleManager.AssignmentRuleValidationError, List<?>>>();
            for (WorkRuleManager.AssignmentRuleValidationError error : errors)
            {
                // Basic errors have no arguments. Calendar-unit errors carry formatting arguments
                // from the map.
                retVal.add(new Pair(error, Collections.emptyList() ));
            }
            Map<WorkRuleManager.AssignmentRuleValidationError, List<?>> cuErrors = validateAssignmentRuleCalendarUnit(assignmentRule);
            for (Map.Entry<WorkRuleManager.AssignmentRuleValidationError, List<?>> entry: cuErrors.entrySet())
            {
                retVal.add(new Pair(entry.getKey(), entry.getValue()));
            }
            return retVal;
        }
        catch(Exception ex)
        {
            throw new BbmFinderException(ex);
        }
        finally
        {
            oDao.cleanUp();
            methodFinish();
        }
    }
    

    /**
     * Checks the calendar period for work unit types that depend on it. Returns at most one entry
     * per error type, because later puts overwrite earlier ones.
     */
    private LinkedHashMap<WorkRuleManager.AssignmentRuleValidationError, List<?>> validateAssignmentRuleCalendarUnit(ComplexWorkRule assignmentRule)
            throws BbmFinderException
    {
        LinkedHashMap<WorkRuleManager.AssignmentRuleValidationError, List<?>> retVal = 
            new LinkedHashMap<WorkRuleManager.AssignmentRuleValidationError, List<?>>();
        WorkUnit wu = assignmentRule.getWorkUnit();
        if( wu == null )
        {
            return retVal;
        }

        WorkUnit.WorkUnitType wut = wu.getWorkUnitType();
        // These types skip the length limit.
        if(     wut == WorkUnit.WorkUnitType.MustStartBetween 
                || wut == WorkUnit.WorkUnitType.MustEndBetween
                || wut == WorkUnit.WorkUnitType.Teams
                || wut == WorkUnit.WorkUnitType.SupervisorTeams
                || wut == WorkUnit.WorkUnitType.LeadTeams
                || wut == WorkUnit.WorkUnitType.NumSeats
            ) {
            //for these work units the calendar period length is not checked
        } else
        {
            //a calendar period, if present, must not be too long
            CalendarPeriod cp = assignmentRule.getCalendarPeriod();
            if( cp != null )
            {
                CalendarPeriod.CalendarUnit cu = cp.getCalendarUnit();
                int count = cp.getUnitCount();
                double numDays = count * cu.getNumDays();
                // The limit is 732 days, just over two years. For example, 25 units of a 30-day
                // unit gives 750 days and is flagged, while 24 units gives 720 and passes.
                if (numDays > 732)
                    // longer than 2 years
                {
                    retVal.put(WorkRuleManager.AssignmentRuleValidationError.CalendarPeriodTooLong, Collections.emptyList());
                }
            }
        }

        //the remaining work unit types must have a calendar period, and the
        //work unit counts are checked against the maximum possible within it
        switch( wut )
        {
            // The listed types need neither a calendar period nor a count check. Only the default
            // branch does. Because of that, ConsecutiveDay never reaches its special case below.
            case Activity:
            case ConsecutiveDayOfWeek:
            case ConsecutiveShift:
            case ConsecutiveFullWeekend:
            case ConsecutivePartialWeekend:
            case ConsecutiveDayOff:
            case ConsecutiveDayOfWeekOff:
            case ConsecutiveFullWeekendOff:
            case ConsecutivePartialWeekendOff:
            case MustStart:
            case Teams:
            case SupervisorTeams:
            case LeadTeams:
            case MustStartBetween:
            case MustEnd:
            case MustEndBetween:
            case NumSeats:
            case MinShiftSpacing:
            case MinShiftEventSpacing:
            case Dollars:
            case ConsecutiveDay:
                break;
                
            default:
                //the assignment rule must contain a calendar period
                CalendarPeriod cp = assignmentRule.getCalendarPeriod();
                if( cp == null )
                {
                    retVal.put(WorkRuleManager.AssignmentRuleValidationError.CalendarPeriodMissing, Collections.emptyList());
                    return retVal;
                }
                
                //there must be atleast as many calendar units as there are work units
                int nCalendarUnitCount = cp.getUnitCount();
                
                // consecutive days off as a special case
                int nMaxPossibleWorkUnitCount;
                if(wut == WorkUnit.WorkUnitType.ConsecutiveDay){
                    // a special case with a fixed maximum
                    nMaxPossibleWorkUnitCount = 21;
                    nCalendarUnitCount = 21;
                }else{
                    // find maximum possible work unit count
                    nMaxPossibleWorkUnitCount = 
                        getMaxPossibleWorkUnitCount(wut, cp.getCalendarUnit(), 
                            nCalendarUnitCount);                    
                }                

                
                //check the calendar periods vs. work unit count to determine 
                //if the configuration is valid
                ComplexWorkRule.WorkUnitCountConstraint wucc = 
                    assignmentRule.getWorkUnitCountConstraint();
                if( wucc == null )
                {
                    retVal.put(WorkRuleManager.AssignmentRuleValidationError.WorkUnitCountConstraintMissing, Collections.emptyList());
                    break;
                }
                
                int lMinWorkUnitCount = assignmentRule.getMinWorkUnitCount();
                int lMaxWorkUnitCount = assignmentRule.getMaxWorkUnitCount();
                switch(wucc)
                {
                    case AtLeast:
                        if(     lMinWorkUnitCount > 
                                nMaxPossibleWorkUnitCount )
                        {
                            retVal.put(WorkRuleManager.AssignmentRuleValidationError.UnsatisfiedRule, Arrays.asList(lMinWorkUnitCount, wu, nCalendarUnitCount, cp.getCalendarUnit()));
                        }                        
                        break;
                    case NoMoreThan:
                        // NoMoreThan is redundant when the maximum is at least what fits. For
                        // example, 8 units in 7 days of Shift, where the maximum is 7, makes the
                        // rule always true.
                        if(     lMaxWorkUnitCount >= 
                                nMaxPossibleWorkUnitCount)
                        {
                            retVal.put(WorkRuleManager.AssignmentRuleValidationError.RedundantRule, Arrays.asList(lMaxWorkUnitCount, wu, nCalendarUnitCount, cp.getCalendarUnit()));
                        }
                        break;
                    case AutoRotation:                        
                    case Rotation:
                    case Exactly:
                        // These constraints fail when the minimum cannot fit. For example, needing
                        // 5 weekends in 28 days fails, because only 28/7 = 4 fit.
                        if(     lMinWorkUnitCount > 
                                nMaxPossibleWorkUnitCount )
                        {
                            retVal.put(WorkRuleManager.AssignmentRuleValidationError.UnsatisfiedRule, Arrays.asList(lMinWorkUnitCount, wu, nCalendarUnitCount, cp.getCalendarUnit()));
                        }
                        break;
                    case Between:
                        if(     lMinWorkUnitCount > 
                                nMaxPossibleWorkUnitCount )
                        {
                            retVal.put(WorkRuleManager.AssignmentRuleValidationError.UnsatisfiedRule, Arrays.asList(lMinWorkUnitCount, wu, nCalendarUnitCount, cp.getCalendarUnit()));
                        }
                        if(     lMaxWorkUnitCount > 
                                nMaxPossibleWorkUnitCount)
                        {
                            retVal.put(WorkRuleManager.AssignmentRuleValidationError.RedundantRule, Arrays.asList(lMaxWorkUnitCount, wu, nCalendarUnitCount, cp.getCalendarUnit()));
                        }  
                        break;
                    case Fairly:
                    case FairlyStartingBetween:
                    case FairlyEndingBetween:
                        //fairly redundant rule = fairly
                        if(     1 > 
                            nMaxPossibleWorkUnitCount)
                        {
                            retVal.put(WorkRuleManager.AssignmentRuleValidationError.RedundantRule, Arrays.asList(lMaxWorkUnitCount, wu, nCalendarUnitCount, cp.getCalendarUnit()));
                        }  
                        break;
                }
                break;

        }

        if( assignmentRule.getCalendarPeriod() != null )
        {
            CalendarPeriod cp = assignmentRule.getCalendarPeriod();
            // Week periods must align with the organization's week start day. For the Fairly
            // constraints a mismatch is only a warning; for all others it is an error.
            if ( cp.getCalendarUnit() == CalendarPeriod.CalendarUnit.Week  )
            {
                //the start day of the week is retrieved from the organization
                DayOfWeek orgStartDayOfWeek = null;
                try
                {
                    Organization o = getWorkResourceManager().
                    getOrganizationByID(assignmentRule.getOrganizationID());
                    orgStartDayOfWeek = o.getWeekStartDay();
                } catch (RemoteException ex)
                {
                    throw new BbmFinderException(ex);
                } catch (Exception ex)
                {
                    throw new BbmFinderException(ex);
                }

                // A weekly period without an alignment date is reported as a mismatch.
                if( cp.getAlignmentDate() == null ||
                        orgStartDayOfWeek.getCalendarConstant() != 
                        cp.getAlignmentDate().get( Calendar.DAY_OF_WEEK ))
                {
                    ComplexWorkRule.WorkUnitCountConstraint eWorkUnitCountConstraint = assignmentRule.getWorkUnitCountConstraint();
                    if ( eWorkUnitCountConstraint == ComplexWorkRule.WorkUnitCountConstraint.Fairly ||
                            eWorkUnitCountConstraint == ComplexWorkRule.WorkUnitCountConstraint.FairlyStartingBetween ||
                            eWorkUnitCountConstraint == ComplexWorkRule.WorkUnitCountConstraint.FairlyEndingBetween )
                    {
                        retVal.put(WorkRuleManager.AssignmentRuleValidationError.AlignmentDateBoundaryMismatchWarning, Collections.emptyList());
                    } else
                    {
                        retVal.put(WorkRuleManager.AssignmentRuleValidationError.AlignmentDateBoundaryMismatch, Collections.emptyList());
                    }
                }
            }
        }
        
        return retVal;
    }
    
    /**
     * Days covered by one work unit: Hours counts as 1/16 of a day, day-based types as 1, and
     * week-based types as 7. Unlisted types give 0.
     */
    private float getDaysPerWorkUnit(WorkUnit.WorkUnitType eWorkUnitType)
    {
        float days = 0.0f;
        
        // switch on workunit to get days per workunit
        switch( eWorkUnitType )
        {
        case Hours: days = 0.0625f; break;
        
        case ShiftEvent:
        case Activity:
        case ConsecutiveShift:
        case ConsecutiveDayOff:
        // consecutive days off as a special case
        case ConsecutiveDay:
        case Shift:
        case AnyDay: days = 1.0f; break;
            
        case Rotation:
        case ConsecutiveDayOfWeek:
        case ConsecutiveFullWeekend:
        case ConsecutivePartialWeekend:
        case ConsecutiveDayOfWeekOff:
        case ConsecutiveFullWeekendOff:
        case ConsecutivePartialWeekendOff:
        case FullWeekend:
        case PartialWeekend:
        case Weekend:
        case DayOfWeek: days = 7.0f; break;
        }
        return days;
    }
    
    private int getMaxPossibleWorkUnitCount(WorkUnit.WorkUnitType eWorkUnitType, 
                                            CalendarPeriod.CalendarUnit eCalendarUnit, int nCalendarUnitCount )   
    {
        //get number of days per work unit
        float daysPerWorkUnit = getDaysPerWorkUnit( eWorkUnitType );

        //get number of calendar days per calendar unit
        float daysInCalendarPeriod = 
                                    eCalendarUnit.getNumDays() * nCalendarUnitCount;
        
        // Truncates toward zero. For example, 30 days / 7 = 4. A daysPerWorkUnit of 0 gives
        // Infinity, which the int cast turns into Integer.MAX_VALUE.
        int nMaxPossibleWorkUnitCount = (int)(daysInCalendarPeriod/daysPerWorkUnit);
        
        return nMaxPossibleWorkUnitCount;
    }    
   
    
    public void copyAssignmentRulesToOrg(Collection<ID> assignmentRuleIDs, ID orgID, LocaleContext localeContext)
            throws BbmCreateException
    {
        methodStart("copyAssignmentRulesToOrg", assignmentRuleIDs, orgID);
        ComplexWorkRuleDAO dao = new ComplexWorkRuleDAO();
        try
        {
            // The caller must be allowed to edit work rules for the target org before anything is
            // copied.
            checkPermissionsToEditWorkRules(orgID);
            dao.copyToOrg(assignmentRuleIDs, orgID, localeContext, m_sessionContext.getCallerPrincipal().getName() );
        }catch (BbmCreateException e)
        {
            throw e;
        }
        catch (Exception e) 
        {
            throw new BbmCreateException(e);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }
    
    /**
     * Deletes a set of assignment rules specified by their IDs.
     * 
     * @param ids Collection of ID's for assignment rules to delete.
     * 
     * @throws BbmRemoveException
     * @throws RemoteException
     */
    public void deleteAssignmentRules(Collection<ID> ids)
    throws RemoteException, BbmRemoveException
    {
        methodStart("deleteAssignmentRules", ids);
        ComplexWorkRuleDAO dao = new ComplexWorkRuleDAO();
        try
        {
        	// Checks every owning org before deleting, and a SecurityException becomes
        	// BbmRemoveException. The DAO is cleaned up afterwards.
        	checkPermissionsToEditAssignmentRules(ids);
            dao.deleteObjects(ids);
        }catch(RemoteException e)
        {   
            throw e;
        } catch(BbmRemoveException e)
        {   
           throw e;
        } catch(Exception e)
        {
            throw new BbmRemoveException(e);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }
    
    /**
     * getTimePeriodsOfDay
     * 
     * @throws BbmFinderException
     * @return Collection of TimePeriodOfDay objects
     */
    public Collection<TimePeriodOfDay> getTimePeriodsOfDay()
            throws BbmFinderException
    {
        methodStart("getTimePeriodsOfDay");
        TimePeriodOfDayDAO dao = new TimePeriodOfDayDAO();
        try
        {
            return dao.getObjects(null);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }   
    
    /**
     * getRotationRulesNameByShiftPatternIDs
     * @param ids shift pattern IDs
     * @return rotation rules that have given workpatterns
     */
    public Collection getRotationRulesNameByShiftPatternIDs(Collection<ID> ids)throws BbmFinderException{
        methodStart("getRotationRulesNameByShiftPatternIDs", ids);
        RotationDAO dao = new RotationDAO();
        try
        {
            return dao.getRotationRulesNameByShiftPatternIDs(ids);
        }
        finally
        {
            dao.cleanUp();
            methodFinish();
        }
    }
    
    
    /**
     * Retrieves a list of time banks for the valid scheduling periods associated with 
     * specified organization as well as those under it's hierarchy 
     * 
     * @param orgID ID 
     * @param isAscendingSort boolean Indicates the manner in which the items should be sorted
     * @param pageIDSize int Indicates the maximum number of objects to return
     * @param pageIndex int Indicates the page for which we want the objects
     * @param sortFieldMap LinkedHashMap Indicates the sorting preferences
     * @param filteredIDs Collection Indicates the IDs to filter on
     * @param filterByName String For short filter by name search 
     * 
     * @throws BbmFinderException 
     * @return PaginationPair pair of a current page of FlowdownObjects and the total number of possible objects
     * @see DBBased ordering (including DSO) is not supported in this API
     */
    public PaginationPair<TimeBank> getCurrentTimeBanksByOrgHierarchy (ID orgID,
                                            boolean isAscendingSort,
                                            int pageIDSize,
                                            int pageIndex,
                                            LinkedHashMap<DBSortField, Comparator> sortFieldMap,
                                            Collection<ID> filteredIDs, String filterByName)
                                                            throws BbmFinderException
    {
        methodStart("getCurrentTimeBanksByOrgHierarchy", orgID, 
                                    new Boolean(isAscendingSort), new Integer(pageIDSize),
                                    new Integer(pageIndex), sortFieldMap );
        TimeBankDAO timeBankDAO = new TimeBankDAO();
        try
        {
            return  timeBankDAO.getCompletePaginationDataSetForOrg(
                                                orgID,
                                                isAscendingSort,
                                                pageIDSize, 
                                                pageIndex,
                                                sortFieldMap, 
                                                filteredIDs, 
                                                filterByName);
        }catch(BbmFinderException ex)
        {
            handleException(ex);
            throw ex;
        }finally
        {
            timeBankDAO.cleanUp();
            methodFinish();
        }
    }

    /**
     * createTimeBanks
     * 
     * @param tbs Collection of TimeBank objects
     * @return Collection of ID objects
     * @throws BbmCreateException
     */
    public Collection<ID> createTimeBanks(Collection<TimeBank> tbs)
    throws BbmCreateException
{
    methodStart("createTimeBanks", tbs);
    TimeBankDAO dao = null;
    try
    {
        dao = new TimeBankDAO();
        return dao.createObjects( tbs );
    }catch(BbmCreateException e)
    {
        throw e;
    }finally
    {
        if(dao != null)
            dao.cleanUp();
        methodFinish();
    }
}
    
    /**
     * updateTimeBanks
     * 
     * @param timeBanks Collection of TimeBank objects
     * @throws BbmUpdateException 
     */
    public void updateTimeBanks(Collection<TimeBank> timeBanks) 
                                                    throws BbmUpdateException
    {
        methodStart("updateTimeBanks", timeBanks);
        TimeBankDAO tbDAO = new TimeBankDAO();
        try
        {
            for(TimeBank timeBank : timeBanks)
            {
                timeBank.setModifiedBy( m_sessionContext.getCallerPrincipal().getName() );
                timeBank.setModifiedDate( new Date() );
            }
            tbDAO.updateObjects(timeBanks);
        }catch(MultiUserException ex)
        {
            throw new BbmUpdateException(ex);
        }finally
        {
            tbDAO.cleanUp();
            methodFinish();
        }       
    }
    
    /**
     * isTimebankPlannerDataNameExists
     * 
     * @param name String
     * @throws BbmFinderException, RemoteException
     * @return boolean
     */
    public boolean isTimebankPlannerDataNameExists(String name)
  		throws BbmFinderException, RemoteException{
    	methodStart("isTimebankPlannerDataNameExists", name);
    	try{
    		TimeBankPlannerDataDAO dao = new TimeBankPlannerDataDAO();
    		// A null ID means no planner data with that name exists.
    		ID tbPlannerId = dao.getTimeBankPlannerDataIDByName(name);
    		if(tbPlannerId!=null){
    			return true;
    		}
    		return false;
	    }catch(JdmoException ex) {
	    	handleException(ex);
	        throw new BbmFinderException(ex);
	    }finally {
	   		methodFinish();
	    }
    }

	
	public void deleteTimebankPlannerData(String name)
		throws BbmRemoveException, RemoteException{

    	methodStart("deleteTimebankPlannerData", name);
	    try{
    		TimeBankPlannerDataDAO dao = new TimeBankPlannerDataDAO();
    		dao.deleteTimeBankPlannerDataByName(name);
    	} catch (BbmRemoveException ex) {
    		handleException(ex);
	        throw ex;
	    } finally {
	   		methodFinish();
	    }
	}

	
	public void saveTimebankPlannerData(
			Collection<TimeBankPlannerData>timeBankPlannerData)
	             throws BbmCreateException, RemoteException{
		
	    methodStart("saveTimebankPlannerData", timeBankPlannerData);
	    TimeBankPlannerDataDAO dao = null;
	    try{
	        dao = new TimeBankPlannerDataDAO();
	        // Inserts every item. No existing data with the same name is removed first.
	        dao.createObjects(timeBankPlannerData);
	    } catch (BbmCreateException e) {
	    	handleException(e);
	    	throw e;
	    } finally {
	        if( dao != null )
	            dao.cleanUp();
	        methodFinish();
	    }
	}
	
}
