package com.calbeno.web.fs.employee.assignment;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.people.ejb.PeopleFacade;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.core.pagecomponent.time.TimePeriodSelectorController;
import com.obritix.web.core.pagecomponent.time.TimePeriodSelectorPC;
import com.obritix.web.core.pagecomponent.time.TimePeriodSelectorWeekController;
import com.calbeno.web.fs.skills.EmployeeAssignmentPMUtil;
import com.fenlevo.web.uif.pagemodel.WorkpaneFormPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

public abstract class WfmEmployeeAssignmentPM extends WorkpaneFormPM
{
   protected static final String START_DATE_FN = "startDate";
   protected static final String END_DATE_FN = "endDate";

   protected LocalDate viewStartDate;
   protected LocalDate viewEndDate;

   protected final ResourceBundle m_bundle;

   protected TimePeriodSelectorPC pc_timePeriod;
   protected Map<ID, Employee> employeeMap = new HashMap<>();


   /**
    * Creates the page model and loads the FS web resource bundle.
    */
   protected WfmEmployeeAssignmentPM(RequestContext context, int modeType)
   {
      super(context, modeType);
      // The FS bundle supplies page-specific strings such as N_PEOPLE; common toolbar strings come
      // from m_common_bundle instead.
      m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
   }


   /*
    * Adds hidden start and end date inputs for the current view
    */
   @Override
   public String getRequiredHTML()
   {
      // On failure the localizer and both dates are logged at debug level, then the same exception
      // is rethrown unchanged.
      try
      {
         StringBuilder sb = new StringBuilder();
         sb.append(super.getRequiredHTML());
         // Both dates must be set, otherwise no hidden date input is written at all, so the form
         // never carries a half range.
         if (viewStartDate != null && viewEndDate != null)
         {
            sb.append(HtmlUtil.makeHiddenInput(START_DATE_FN, m_localizer.formatDate(viewStartDate, m_localizer.getDateInputFormat())));
            sb.append(HtmlUtil.makeHiddenInput(END_DATE_FN, m_localizer.formatDate(viewEndDate, m_localizer.getDateInputFormat())));
         }
         return sb.toString();
      }
      catch (Exception ex)
      {
         log.debug(MessageFormat.format("m_localizer: {0}", m_localizer));
         log.debug(MessageFormat.format("viewStartDate: {0}", viewStartDate));
         log.debug(MessageFormat.format("viewEndDate: {0}", viewEndDate));
         throw ex;
      }
   }

   

   /**
    * Validates that the current user has permission to edit all the selected employees and their organizations
    *
    * @param selectedEmployees a collection of all the selected employees
    * @return true if the user has permission, or false otherwise
    */
   protected boolean userHasPermissionToEditAllSelectedEmployees(Collection<Employee> selectedEmployees)
   {
      return checkPrivilegesForEmployees(selectedEmployees, "CORE.MODIFYPEOPLE");
   }

   /**
    * Validates that the current user has permission to view all the selected employees and their organizations
    *
    * @param selectedEmployees a collection of all the selected employees
    * @return true if the user has permission, or false otherwise
    */
   protected boolean userHasPermissionToViewAllSelectedEmployees(Collection<Employee> selectedEmployees)
   {
      return checkPrivilegesForEmployees(selectedEmployees, "CORE.VIEWPEOPLE");
   }

   /**
    * Returns false for a null or empty selection, so nothing can be edited or viewed when no
    * employee is loaded. Every organization must pass; one failure denies the whole selection.
    */
   private boolean checkPrivilegesForEmployees(Collection<Employee> selectedEmployees, String privilegeToCheck)
   {
      if (selectedEmployees == null || selectedEmployees.isEmpty())
         return false;

      // collect all the organizations for selected employees
      Collection<ID> employeeOrgIds = selectedEmployees.stream().map(Employee::getOrganizationID).collect(Collectors.toList());

      for (ID orgId : employeeOrgIds)
      {
         // Each check is scoped to the employee's organization using scope type 2; duplicate
         // organizations are simply checked again.
         ScopeID scopeID = new ScopeID(orgId, (short) 2);
         if (!m_context.getUser().isAuthorized(privilegeToCheck, scopeID))
            return false;
      }
      return true;
   }

   protected boolean isMultiEdit()
   {
      return (getSelectedIDSize() > 1);
   }

   @Override
   protected void initToolbar()
   {
      // Save also stays disabled after an init failure, while Reset depends only on the edit
      // privilege.
      m_toolbar.addValidateSubmitTextButton("SAVE_ACTION", i18n(m_common_bundle, "TOOLBAR_SAVE"), (!m_initFailure && userHasPermissionToEditAllSelectedEmployees(
            employeeMap.values())));
      m_toolbar.addResetTextButton("RESET_ACTION", i18n(m_common_bundle, "TOOLBAR_RESET"), userHasPermissionToEditAllSelectedEmployees(employeeMap.values()));
   }


   /**
    * Gets the page title for this page
    */
   abstract protected String getPageTitle();


   /*
    * Sets up the content title, item name and the date-range selector
    */
   @Override
   protected void initContentTitle()
   {
      super.initContentTitle();

      // Set up the content title portlet
      m_contentTitlePC.setPageTitle(getPageTitle());

      // Set up the item name
      if (getSelectedIDSize() > 0)
      {
         try
         {
            // With several employees the title shows a count; with one it shows the name, but only
            // when the user may edit that employee.
            if (isMultiEdit())
            {
               m_contentTitlePC.setItemName(m_localizer.i18n(m_bundle, "N_PEOPLE", getSelectedIDSize()));
            }
            else
            {
               // If this load throws, the error goes through handleUnableToLoadDataError and the
               // title keeps no item name.
               Employee emp = EmployeeModelHandler.getWorkResourceManager(getRequestContext()).getEmployeeByID(getSelectedIDObject(), null, 259L);
               if (userHasPermissionToEditAllSelectedEmployees(Collections.singleton(emp)))
               {
                  m_contentTitlePC.setItemName(m_localizer.formatName(emp.getPerson()));
               }
            }
         }
         catch (Exception ex)
         {
            handleUnableToLoadDataError(log, ex);
         }
      }

      // Store the date-range
      TimePeriodSelectorController controller = getTimePeriodSelectorController();
      // Subclasses may return null to omit the date-range selector; the selected range is stored
      // in the session before the component is attached.
      if (controller != null)
      {
         pc_timePeriod = new TimePeriodSelectorPC(m_context, controller);
         EmployeeAssignmentPMUtil.storeSelectedDateRangeInSession(pc_timePeriod, m_context);
         addChildComponent(pc_timePeriod);
         m_contentTitlePC.setActiveComponent(pc_timePeriod);
      }
   }


   /**
    * The controller to use for the date-range selector
    */
   protected TimePeriodSelectorController getTimePeriodSelectorController()
   {
      // Weekly periods start on the week-start day shared by the selected employees.
      return new TimePeriodSelectorWeekController(getWeekStartForSelectedEmployee(), m_context);
   }
   

   /**
    * Gets the start of the WFM week for the selected employees
    */
   protected DayOfWeek getWeekStartForSelectedEmployee()
   {
      // Uses the common week-start of the selected employees
      Integer weekStart = null;
      // Returns a shared week start if all selected employees agree; if any two differ, the root
      // organization's week start is used instead and the loop stops.
      if (getSelectedIDSize() > 0)
      {
         try
         {
            PeopleFacade pf = BbmManagerFactory.getPeopleFacade();
            HashMap<ID, Integer> empWeekStarts = pf.getEmployeeWeekStarts(getSelectedIDsAsCollection(), new Date());

            for (Integer empWeekStart : empWeekStarts.values())
            {
               if (weekStart == null)
               {
                  weekStart = empWeekStart;
               }
               else if (!weekStart.equals(empWeekStart))
               {
                  // Week starts differ: fall back to the root organization's week start
                  WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager(m_context.isInWhatIfMode());
                  weekStart = (int) wrm.getOrganizationByID(Organization.ROOT_ORG_ID_OBJ).getWeekStartDate();
                  break;
               }
            }

         }
         catch (Exception e)
         {
            // A lookup failure is logged and the Sunday default is used, so the page still
            // renders.
            log.warn(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebLogBundle", "COULD_NOT_GET_WEEK_START_FOR_EMP", getSelectedIDObject()), e);
         }
      }
      if (weekStart == null)
      {
         weekStart = 1; // default to Sunday
      }
      // Week starts are 1-based with Sunday as 1, while from0SundayCount is 0-based; for example a
      // stored 2 becomes 1, which is Monday.
      return DayOfWeek.from0SundayCount(weekStart - 1); // Assumes Sunday is default day 0
   }
}
