/*
 * Converts employee records in both directions between the workresource Employee model and a
 * serializable transfer object with public fields. Going out, the ids, assigned points and version
 * are copied unchecked. Other scalar fields are copied only when Employee.isFieldViewable allows
 * them. Time-based values, histories, user-defined fields and child collections are copied only
 * when their bit is set in the source's detail level. Coming back, every scalar goes through a
 * setter and full child lists are loaded with fillChildObject. The added, updated and removed
 * arrays are then replayed as separate change calls. The collection overloads apply the
 * single-object conversions element by element.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeDataSource;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOff;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffDefault;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearly;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A field that a conversion leaves unset keeps its Java default (null, 0 or false), so a reader
 * cannot tell a hidden or unloaded value from a real zero or null.
 */
public class CFEmployee implements java.io.Serializable{
	private static final long serialVersionUID = 1L;
//Fields
  public ID id;
  public ID personId;
  /** Badge */
  public String badge;
  public String employeeNumber;
  public java.util.Date startTime;
  public java.util.Date endTime;
  /**
   * Copied without any viewability check, like id, personId and changeCounter.
   */
  public int assignedPoints;
  public boolean isSupervisor;
  public boolean isTeamLead;
  public ID employeeType;
  public int preferredStart;
  public String changeCounter;

  /**
   * These four are gated by viewability ids 84 to 87, not by the detail level.
   */
  public int otBefore;
  public int otAfter;
  public int vtoAtBeginning;
  public int vtoAtEnd;

  /**
   * From here through qualityScoreEndDate, plus monthlyMinMax, values are filled only when the
   * time-based property bit is set; each value travels with the start and end dates of the period
   * it applies to.
   */
  public ID organizationId;
  public ID jobTitleId;
  public ID supervisorId;
  public ID teamLeadId;
  public java.util.Date orgDependFieldsStartDate;
  public java.util.Date orgDependFieldsEndDate;
  public double wage;
  public java.util.Date wageStartDate;
  public java.util.Date wageEndDate;
  public int proficiency;
  public java.util.Date proficiencyStartDate;
  public java.util.Date proficiencyEndDate;
  public int minMinutes;
  public int maxMinutes;
  public int maxOTMinutesPerDay;
  public int maxOTMinutesPerWeek;
  public int maxVTOHoursPerDay;
  public int maxVTOHoursPerWeek;
  public java.util.Date minMaxStartDate;
  public java.util.Date minMaxEndDate;
  public int rank;
  public java.util.Date rankStartDate;
  public java.util.Date rankEndDate;
  public int qualityScore;
  public java.util.Date qualityScoreStartDate;
  public java.util.Date qualityScoreEndDate;
  /**
   * History arrays are filled only under the time-based history bit and otherwise stay null.
   */
  public CFEmployeeOrgDependFields[] orgDependFieldsHistory;
  public CFEmployeeWage[] wageHistory;
  public CFEmployeeProficiency[] proficiencyHistory;
  public CFEmployeeMinMax[] minMaxHistory;
  public CFEmployeeRank[] rankHistory;
  public CFEmployeeQualityScore[] qualityScoreHistory;
  public CFEmployeePoolingRule[] poolingRuleHistory;
  public CFEmployeeMonthlyMinMax[] monthlyMinMax;
  public CFPerson person;
  public CFEmployeeUserDefined[] m_employeeUDs;
  public CFEmployeeDataSource[] dataSources;
  /**
   * The added, updated and removed arrays are never filled when converting from Employee; only the
   * reverse conversion reads them, and for removals it uses just each element's id.
   */
  public CFEmployeeDataSource[] addedDataSources;
  public CFEmployeeDataSource[] updatedDataSources;
  public CFEmployeeDataSource[] removedDataSources;

  /**
   * Time offs have only a full list with no change arrays, so the reverse conversion can only load
   * them with fillChildObject.
   */
  public CFEmployeeTimeOff[] timeOffs;
  public CFEmployeeTimeOffDefault[] timeOffDefaults; //set or get
  public CFEmployeeTimeOffDefault[] addedTimeOffDefaults;  //set only
  public CFEmployeeTimeOffDefault[] updatedTimeOffDefaults;  //set only
  public CFEmployeeTimeOffDefault[] removedTimeOffDefaults; //set only
  public CFEmployeeTimeOffYearly[] timeOffYearlys; //set or get
  public CFEmployeeTimeOffYearly[] addedTimeOffYearlys;  //set only
  public CFEmployeeTimeOffYearly[] updatedTimeOffYearlys;  //set only
  public CFEmployeeTimeOffYearly[] removedTimeOffYearlys; //set only

  /**
   * Returns null for a null source. udfAttribMap maps queue attribute definition IDs to
   * definitions and is passed to the user-defined field conversion; it is read only when the
   * user-defined bit is set.
   */
  public static CFEmployee convert(com.obritix.ejb.bbm.workresource.model.Employee from, HashMap<ID, QueueAttributeDefintion> udfAttribMap){
    if(from == null) return null;
    CFEmployee to = new CFEmployee();

    to.id = from.getID();
    to.personId = from.getPersonID();
    to.assignedPoints = from.getAssignedPoints();

    // numeric field ids as used by Employee.isFieldViewable
    if(from.isFieldViewable(2))
      to.badge = from.getBadge();
    // When an id is not viewable the field keeps its default, so employeeNumber stays null if id 3
    // is denied and isSupervisor stays false if id 7 is denied.
    if(from.isFieldViewable(3))
      to.employeeNumber = from.getEmployeeNumber();
    if(from.isFieldViewable(4))
      to.startTime = from.getStartTime();
    if(from.isFieldViewable(5))
      to.endTime = from.getEndTime();
    if(from.isFieldViewable(7))
      to.isSupervisor = from.isSupervisor();
    if(from.isFieldViewable(8))
      to.isTeamLead = from.isTeamLead();
    if(from.isFieldViewable(9))
      to.employeeType = from.getEmployeeType();
    if(from.isFieldViewable(10))
      to.preferredStart = from.getPreferredStart();

    if(from.isFieldViewable(84))
      to.otBefore = from.getOTBefore();
    if(from.isFieldViewable(85))
      to.otAfter = from.getOTAfter();
    if(from.isFieldViewable(86))
      to.vtoAtBeginning = from.getVTOAtBeginning();
    if(from.isFieldViewable(87))
      to.vtoAtEnd = from.getVTOAtEnd();

    // The version number is copied both ways, so a round trip hands the same value back to
    // setObjectVersionNumber.
    to.changeCounter = from.getObjectVersionNumber();

    // Person is converted whatever the detail level, from whatever getPerson returns.
    to.person = CFPerson.convert(from.getPerson());

    // Each section below tests only its own bit, so bits combine freely: a level with only the
    // data source and time off bits set yields dataSources and timeOffs while every time-based
    // field stays 0 or null.
    long detailLevel  = from.getDetailLevel();

    if( (detailLevel & Employee.DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY) != 0){
      to.organizationId=from.getOrganizationID();
      to.jobTitleId=from.getJobTitleID();
      to.supervisorId=from.getSupervisorID();
      to.teamLeadId=from.getTeamLeadID();
      to.orgDependFieldsStartDate=from.getOrganizationDependFieldsStartDate();
      to.orgDependFieldsEndDate=from.getOrganizationDependFieldsEndDate();
      to.wage=from.getWage();
      to.wageStartDate=from.getWageStartDate();
      to.wageEndDate=from.getWageEndDate();
      to.proficiency=from.getProficiency();
      to.proficiencyStartDate=from.getProficiencyStartDate();
      to.proficiencyEndDate=from.getProficiencyEndDate();
      to.minMinutes=from.getMinMinutes();
      to.maxMinutes=from.getMaxMinutes();
      to.maxOTMinutesPerDay=from.getMaxOTMinutesPerDay();
      to.maxOTMinutesPerWeek=from.getMaxOTMinutesPerWeek();
      to.maxVTOHoursPerDay=from.getMaxVTOHoursPerDay();
      to.maxVTOHoursPerWeek=from.getMaxVTOHoursPerWeek();
      to.minMaxStartDate=from.getMinMaxStartDate();
      to.minMaxEndDate=from.getMinMaxEndDate();
      to.rank=from.getRank();
      to.rankStartDate=from.getRankStartDate();
      to.rankEndDate=from.getRankEndDate();
      to.qualityScore=  from.getQualityScore();
      to.qualityScoreStartDate=from.getQualityScoreStartDate();
      to.qualityScoreEndDate=from.getQualityScoreEndDate();
      to.monthlyMinMax =  CFEmployeeMonthlyMinMax.convert(from.getMonthlyMinMaxAssignments());

   }

    if((detailLevel & Employee.DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY_HISTORY) != 0){
      to.orgDependFieldsHistory=CFEmployeeOrgDependFields.convert(from.getOrganizationDependFieldsHistroy());

      to.wageHistory = CFEmployeeWage.convert(from.getWageHistory());
      to.proficiencyHistory = CFEmployeeProficiency.convert(from.getProficiencyHistory());
      to.minMaxHistory = CFEmployeeMinMax.convert(from.getMinMaxHistory());
      to.rankHistory = CFEmployeeRank.convert(from.getRankHistory());
      to.qualityScoreHistory = CFEmployeeQualityScore.convert(from.getQualityScoreHistory());
      to.poolingRuleHistory=CFEmployeePoolingRule.convert(from.getPoolingRuleHistory());

   }
   if((detailLevel & Employee.DETAIL_LEVEL_EMPLOYEE_USERDEFINED) != 0){
      // getUserDefined() is dereferenced directly, so when this bit is set the source must have a
      // user-defined object.
      to.m_employeeUDs = CFEmployeeUserDefined.convert(from.getUserDefined().getUserDefinedFields(), udfAttribMap);
   }

   Collection col = null;
   Iterator i = null;
   int ix=0;

   // child object type 1: data sources
   if((detailLevel & Employee.DETAIL_LEVEL_EMPLOYEE_DATASOURCE) != 0){
     // Type codes 1, 7, 8 and 9 match the codes the reverse conversion passes to fillChildObject,
     // so each list returns to the same slot on the way back.
     col= from.getChildObjects(1);
     ix=0;
     if(col!=null){
       // The array is sized from col.size() and filled in iterator order; a null collection leaves
       // the field null rather than an empty array.
       to.dataSources=new CFEmployeeDataSource[col.size()];
       ix=0;
       for(i=col.iterator();i.hasNext();ix++){
    	   // Each element is cast to EmployeeDataSource, so any other type stored under code 1
    	   // throws ClassCastException.
    	   to.dataSources[ix]=CFEmployeeDataSource.convert((EmployeeDataSource)i.next());
       }
     }
   }

   // child object type 7: time offs
   if((detailLevel & Employee.DETAIL_LEVEL_EMPLOYEE_TIMEOFF) != 0){
      col= from.getChildObjects(7);
      if(col!=null){
        to.timeOffs=new CFEmployeeTimeOff[col.size()];
        ix=0;
        for(i=col.iterator();i.hasNext();ix++){
          to.timeOffs[ix]=CFEmployeeTimeOff.convert((EmployeeTimeOff)i.next());
        }
      }
   };

   // child object type 8: time off defaults
   if((detailLevel & Employee.DETAIL_LEVEL_EMPLOYEE_TIMEOFFDEFAULT) != 0){
     col= from.getChildObjects(8);
     if(col!=null){
       to.timeOffDefaults=new CFEmployeeTimeOffDefault[col.size()];
       ix=0;
       for(i=col.iterator();i.hasNext();ix++){
         to.timeOffDefaults[ix]=CFEmployeeTimeOffDefault.convert((EmployeeTimeOffDefault)i.next());
       }
     }
   }

   // child object type 9: yearly time offs
   if((detailLevel & Employee.DETAIL_LEVEL_EMPLOYEE_TIMEOFFYEARLY) != 0){
     col= from.getChildObjects(9);
     if(col!=null){
       to.timeOffYearlys=new CFEmployeeTimeOffYearly[col.size()];
       ix=0;
       for(i=col.iterator();i.hasNext();ix++){
         to.timeOffYearlys[ix]=CFEmployeeTimeOffYearly.convert((EmployeeTimeOffYearly)i.next());
       }
     }
   }

   return to;
  }

  /**
   * Builds a new Employee from the transfer object, returning null for null. Every scalar goes
   * through its setter whether or not it was viewable or loaded, so unset fields arrive as null, 0
   * or false.
   */
  public static com.obritix.ejb.bbm.workresource.model.Employee convert(com.obritix.ejb.bbm.corbafacade.model.CFEmployee from){
    if(from == null) return null;
    com.obritix.ejb.bbm.workresource.model.Employee to = new com.obritix.ejb.bbm.workresource.model.Employee();

    to.setID(from.id);
    to.setPersonID(from.personId);
    to.setBadge(from.badge);
    to.setEmployeeNumber(from.employeeNumber);
    to.setStartTime(from.startTime);
    to.setEndTime(from.endTime);
    to.setAssignedPoints(from.assignedPoints);
    to.setIsSupervisor(from.isSupervisor);
    to.setIsTeamLead(from.isTeamLead);
    to.setEmployeeType(from.employeeType);
    to.setPreferredStart(from.preferredStart);
    to.setOTBefore(from.otBefore);
    to.setOTAfter(from.otAfter);
    to.setVTOAtBeginning(from.vtoAtBeginning);
    to.setVTOAtEnd(from.vtoAtEnd);
    to.setOrganizationID(from.organizationId);
    to.setJobTitleID(from.jobTitleId);
    to.setSupervisorID(from.supervisorId);
    to.setTeamLeadID(from.teamLeadId);
    to.setOrganziationDependFieldsStartDate(from.orgDependFieldsStartDate);
    to.setOrganziationDependFieldsEndDate(from.orgDependFieldsEndDate);
    to.setWage(from.wage);
    to.setWageStartDate(from.wageStartDate);
    to.setWageEndDate(from.wageEndDate);
    to.setProficiency(from.proficiency);
    to.setProficiencyStartDate(from.proficiencyStartDate);
    to.setProficiencyEndDate(from.proficiencyEndDate);
    to.setMinMinutes(from.minMinutes);
    to.setMaxMinutes(from.maxMinutes);
    to.setMaxOTMinutesPerDay(from.maxOTMinutesPerDay);
    to.setMaxOTMinutesPerWeek(from.maxOTMinutesPerWeek);
    to.setMaxVTOHoursPerDay(from.maxVTOHoursPerDay);
    to.setMaxVTOHoursPerWeek(from.maxVTOHoursPerWeek);
    to.setMinMaxStartDate(from.minMaxStartDate);
    to.setMinMaxEndDate(from.minMaxEndDate);
    to.setRank(from.rank);
    to.setRankStartDate(from.rankStartDate);
    to.setRankEndDate(from.rankEndDate);
    to.setQualityScore(from.qualityScore);
    to.setQualityScoreStartDate(from.qualityScoreStartDate);
    to.setQualityScoreEndDate(from.qualityScoreEndDate);
    to.setObjectVersionNumber(from.changeCounter);
    to.setPerson(CFPerson.convert(from.person));

    int ix=0;

    //data sources
    CFEmployeeDataSource[] arrDataSource=from.dataSources;
    // Within each child kind the order is full list first, then additions, updates and removals; a
    // null or empty array skips its step.
    if(arrDataSource!=null && arrDataSource.length>0)
      for(ix=0;ix<arrDataSource.length;ix++)
        to.fillChildObject(1, CFEmployeeDataSource.convert(arrDataSource[ix]));
    arrDataSource = from.addedDataSources;
    if(arrDataSource!=null && arrDataSource.length>0)
      for(ix=0;ix<arrDataSource.length;ix++)
        to.addDataSource(CFEmployeeDataSource.convert(arrDataSource[ix]));
    arrDataSource = from.updatedDataSources;
    if(arrDataSource!=null && arrDataSource.length>0)
      for(ix=0;ix<arrDataSource.length;ix++)
        to.updateDataSource(CFEmployeeDataSource.convert(arrDataSource[ix]));
    arrDataSource = from.removedDataSources;
    if(arrDataSource!=null && arrDataSource.length>0)
      for(ix=0;ix<arrDataSource.length;ix++)
        to.removeDataSource(arrDataSource[ix].id);


    //Time offs -- just send it to it.
    CFEmployeeTimeOff[] arrTimeOffs=from.timeOffs;
    // Time offs are only loaded as a full list under code 7.
    if(arrTimeOffs!=null && arrTimeOffs.length>0){
      for(ix=0;ix<arrTimeOffs.length;ix++)
        to.fillChildObject(7, CFEmployeeTimeOff.convert(arrTimeOffs[ix]));
    }
    //Time off defaults
    CFEmployeeTimeOffDefault[] arrTimeOffDefaults = from.timeOffDefaults;
    if(arrTimeOffDefaults!=null && arrTimeOffDefaults.length>0){
      for(ix=0;ix<arrTimeOffDefaults.length;ix++)
        to.fillChildObject(8, CFEmployeeTimeOffDefault.convert(arrTimeOffDefaults[ix]));
    }
    arrTimeOffDefaults = from.addedTimeOffDefaults;
    if(arrTimeOffDefaults!=null && arrTimeOffDefaults.length>0){
      for(ix=0;ix<arrTimeOffDefaults.length;ix++)
        to.addTimeOffDefault(CFEmployeeTimeOffDefault.convert(arrTimeOffDefaults[ix]));
    }
    arrTimeOffDefaults = from.updatedTimeOffDefaults;
    if(arrTimeOffDefaults!=null && arrTimeOffDefaults.length>0){
      for(ix=0;ix<arrTimeOffDefaults.length;ix++)
        to.updateTimeOffDefault(CFEmployeeTimeOffDefault.convert(arrTimeOffDefaults[ix]));
    }
    arrTimeOffDefaults = from.removedTimeOffDefaults;
    if(arrTimeOffDefaults!=null && arrTimeOffDefaults.length>0){
      for(ix=0;ix<arrTimeOffDefaults.length;ix++)
        to.removeTimeOffDefault(arrTimeOffDefaults[ix].id);
    }
    //Time off yearlys
    CFEmployeeTimeOffYearly[] arrTimeOffYearlys = from.timeOffYearlys;
    if(arrTimeOffYearlys!=null && arrTimeOffYearlys.length>0){
      for(ix=0;ix<arrTimeOffYearlys.length;ix++)
        to.fillChildObject(9, CFEmployeeTimeOffYearly.convert(arrTimeOffYearlys[ix]));
    }
    arrTimeOffYearlys = from.addedTimeOffYearlys;
    if(arrTimeOffYearlys!=null && arrTimeOffYearlys.length>0){
      for(ix=0;ix<arrTimeOffYearlys.length;ix++)
        to.addTimeOffYearly(CFEmployeeTimeOffYearly.convert(arrTimeOffYearlys[ix]));
    }
    arrTimeOffYearlys = from.updatedTimeOffYearlys;
    if(arrTimeOffYearlys!=null && arrTimeOffYearlys.length>0){
      for(ix=0;ix<arrTimeOffYearlys.length;ix++)
        to.updateTimeOffYearly(CFEmployeeTimeOffYearly.convert(arrTimeOffYearlys[ix]));
    }
    arrTimeOffYearlys = from.removedTimeOffYearlys;
    if(arrTimeOffYearlys!=null && arrTimeOffYearlys.length>0){
      for(ix=0;ix<arrTimeOffYearlys.length;ix++)
        to.removeTimeOffYearly(arrTimeOffYearlys[ix].id);
    }

    return to;
  }

  /**
   * Returns null for a null collection before the definitions are read; otherwise queueAttritDefs
   * must be non-null. Definitions are indexed by ID once for the whole batch, and a later
   * definition with the same ID replaces an earlier one.
   */
  public static CFEmployee[] convert(Collection from, Collection<QueueAttributeDefintion> queueAttritDefs){
    if(from == null) return null;
    HashMap<ID, QueueAttributeDefintion> map = new HashMap<ID, QueueAttributeDefintion>();
    for(QueueAttributeDefintion att:queueAttritDefs)
    {
    	map.put(att.getID(), att);
    }
    // The output keeps the collection's iteration order; each element must be an Employee, and
    // null elements become null entries.
    CFEmployee[] to = new CFEmployee[from.size()];
    int ix = 0;
    for(Iterator i = from.iterator(); i.hasNext(); ){
      to[ix] = convert((com.obritix.ejb.bbm.workresource.model.Employee) i.next(), map);
      ix++;
    }
    return to;
  }

  /**
   * Returns an ArrayList of Employee in array order, with null entries converted to null, or null
   * for a null array.
   */
  public static Collection convert(CFEmployee[] from) {
    if(from == null) return null;
    ArrayList to = new ArrayList(from.length);
    for(int ix = 0; ix <from.length; ix++)
      to.add(convert(from[ix]));
    return to;
  }

}
