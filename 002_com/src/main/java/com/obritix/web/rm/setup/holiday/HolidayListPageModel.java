/*
 * Builds the holiday list page for the selected organization: it loads that organization's
 * holidays for one chosen year, turns each holiday into a table row, and puts a year drop-down
 * into the content title. The chosen year is kept as a request-context attribute under
 * SELECTED_YEAR_FN, so it carries over from one request to the next. If nothing is stored, the
 * current calendar year is used. createListModel depends on loadHolidays succeeding; on failure it
 * leaves the list model unset. View and configure checks use the holiday privileges, scoped to the
 * organization's scope ID.
 */
package com.obritix.web.rm.setup.holiday;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneListPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.data.wrapper.LocalDateWrapper;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlDateDDUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

public class HolidayListPageModel extends OrgWorkpaneListPageModel {

   private static final Category log = Log.initCategory(HolidayListPageModel.class.getName());

   /**
    * Holidays from the last successful loadHolidays call, read only by createListModel, which
    * casts each element to Holiday.
    */
   private Collection m_holidayList;

   /******* field names *********/
   public static final String SELECTED_YEAR_FN = "selectedYear";

   /**
    * Column keys, passed to the table header and used as sort keys; START_DATE_SORT is the default
    * sort column.
    */
   public static final String NAME_SORT           = "NAME_SORT";
   public static final String DAY_TYPE            = "DAY_TYPE";
   public static final String START_DATE_SORT        = "START_DATE_SORT";
   public static final String END_DATE_SORT          = "END_DATE_SORT";
   public static final String OWNER_ORG_SORT      = "OWNER_ORG_SORT";

   public HolidayListPageModel(RequestContext context) {
      super(context);
      setName("holidayList");
      initCopyObjType("HOLIDAY");
   }

   public static PageModel getInstance(RequestContext context) {
      return getInstance(context, HolidayListPageModel.class);
   }

   /**
   * Store the selected year to session.
   * @param context request context
   * @param selectedYear int
   */
  public static void storeSelectedYear(RequestContext context, int selectedYear) {
    Integer sYear = NumberFactory.newInteger(selectedYear);
    // The year is stored as an Integer so that getStoredSelectedYear can read it back with an
    // Integer cast.
    context.setAttribute(2, SELECTED_YEAR_FN, sYear);
  }

  /**
   * Retrive the selected year from session.
   * If the stored year is null, return current year.
   * @param context RequestContext
   * @return int year value
   */
  public static int getStoredSelectedYear (RequestContext context) {
    // The -1 is always replaced below, either by the stored year or by the current year.
    int selectedYear = -1;
    Integer sYear = (Integer) context.getAttribute(2, SELECTED_YEAR_FN);
    if (sYear != null)
      selectedYear = sYear.intValue();
    else
       // not saved in the session, return the year of current time
       selectedYear = java.util.Calendar.getInstance().get(Calendar.YEAR);
    return selectedYear;
  }

  private boolean loadHolidays() {
    try {
       // The year comes from the stored selection, so picking a year in the drop-down changes
       // which holidays load. Any exception is reported through handleUnableToLoadDataError
       // instead of being thrown.
       m_holidayList = HolidayModelHandler.getHolidays(m_context, getSelectedIDObject(), getSelectedYear());
       return true;
    } catch (Exception ex) {
       handleUnableToLoadDataError(log, ex);
       return false;
    }
  }

  protected void initList() {
    super.initList();

    TableHeaderPC header = m_list.getHeader();
    header.setPartialSortable(true);
    header.setDefaultSortColumn(START_DATE_SORT);
    header.addColumnHeaderData(NAME_SORT, i18n(m_bbmBundle, "ORG_HOLIDAY_NAME_LABEL"), true);
    header.addColumnHeaderData(DAY_TYPE, i18n(m_bbmBundle, "ORG_HOLIDAY_DAY_TYPE_LABEL"), true);
    header.addColumnHeaderData(START_DATE_SORT, i18n(m_bbmBundle, "ORG_HOLIDAY_START_DATE_LABEL"), true);
    header.addColumnHeaderData(END_DATE_SORT, i18n(m_bbmBundle, "ORG_HOLIDAY_END_DATE_LABEL"), true);
    // The owner organization column is passed false, unlike the other four columns, which are
    // passed true.
    header.addColumnHeaderData(OWNER_ORG_SORT, i18n(m_bbmBundle, "GENERIC_TABLE_HEADER_OWNER_ORG"), false);

    m_list.setIsAutoSortEnabled(true);
    m_list.setMultiRowSelectable(false);
  }

  protected void initToolbar() {
    String addLabel = i18n(m_bbmBundle, "ORG_HOLIDAY_CREATE_NEW_ACTION");
    String copyLabel = i18n(m_bbmBundle,"ORG_HOLIDAY_COPY_ACTION");
    String editLabel = i18n(m_bbmBundle,"ORG_HOLIDAY_EDIT_ACTION");
    String delLabel = i18n(m_bbmBundle,"ORG_HOLIDAY_DELETE_ACTION");

    useDefaultToolbar(false, addLabel, copyLabel, editLabel, delLabel);
  }

  protected void createListModel() {
    // When loading fails, the error has already been reported, and no list model is set for this
    // page.
    if (!loadHolidays())
      return;

    ArrayList listModel = new ArrayList();
    for (Iterator it = m_holidayList.iterator(); it.hasNext(); ) {
      Holiday holiday = (Holiday)it.next();

      // Format for day type
      int dayType = holiday.getDayType();
      String dayTypeStr = "";
      // Day type 1 maps to paid holiday and 0 to unpaid holiday; every other value, such as 2 or
      // -1, is shown as a blackout day.
      if (dayType == 1)
        dayTypeStr = i18n(m_bbmBundle, "ORG_HOLIDAY_DAY_TYPE_PAID_HOLIDAY");
      else if (dayType == 0)
        dayTypeStr = i18n(m_bbmBundle, "ORG_HOLIDAY_DAY_TYPE_UNPAID_HOLIDAY");
      else dayTypeStr = i18n(m_bbmBundle, "ORG_HOLIDAY_DAY_TYPE_BLACKOUT_DAY");

      // Format start time
      LocalDateWrapper startDateDW = new LocalDateWrapper(holiday.getStartDate(), m_localizer, "DATE_FORMAT", "TIME_FORMAT");

      // Format end time
      LocalDateWrapper endDateDW = new LocalDateWrapper(holiday.getEndDate(), m_localizer, "DATE_FORMAT", "TIME_FORMAT");

      // The holiday ID string is the row key, so the same string passed to addSelectedRowID below
      // matches this row.
      String rowID = holiday.getID().toString();
      DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);
      // The name is escaped here and for the itemName attribute, because both end up in HTML; the
      // organization name is escaped the same way.
      row_data.add(HtmlUtil.escapeAttributeValue(holiday.getName()));
      row_data.add(dayTypeStr);
      row_data.add(startDateDW);
      row_data.add(endDateDW);
      row_data.add(HtmlUtil.escapeAttributeValue(holiday.getOrganizationName()));
      // Whether the row can be edited depends on the organization that owns the holiday, not on
      // the organization being viewed.
      row_data.getNodeAttributes().put("isEditable", isRowEditable(holiday.getOrganizationID()));
      row_data.getNodeAttributes().put("itemName", HtmlUtil.escapeAttributeValue(holiday.getName()));
      listModel.add(row_data);

      // The row is selected only while m_selectedRowOrgID still holds UNREASONABLE_ORG_ID.
      // Replacing it with this holiday's organization makes the first test fail for later rows, so
      // normally only one row is marked.
      if( OrganizationModelHandler.UNREASONABLE_ORG_ID.equals(m_selectedRowOrgID) && isRowSelected(holiday.getID()) ){
         m_list.addSelectedRowID(rowID);
         m_selectedRowOrgID = holiday.getOrganizationID();
      }
    }
    // Rows are added in the order the collection returns them; auto sort is enabled in initList.
    m_list.setListModel(listModel);
  }

  protected boolean isSortSupported() {
     return true;
  }

  private String getYearDropDown() {
     // Changing the year refreshes the page; the drop-down field name is SELECTED_YEAR_FN, the
     // same key used to store the year.
     String onChangeJS = getPageMediatorRef() + ".refreshPage();";

     return HtmlDateDDUtil.makeYearDD(SELECTED_YEAR_FN, null, getSelectedYear(), onChangeJS, false, false, m_localizer);
  }

  public void setSelectedYear(int year) {
       storeSelectedYear(m_context,year);
  }

  public int getSelectedYear() {
        return getStoredSelectedYear(m_context);
  }

   /**
    * The request handler reads these after extractParameters to find the holiday to delete.
    */
   public ID[] getSelectedHolidayIDs() {
        return m_performActionOnIDs;
  }

  public ContentTitlePC getContentTitle() {
     String label = i18n(m_bbmBundle,"ORG_HOLIDAY_VIEW_YEAR_LABEL");
     // The year drop-down must be set as the active component before the superclass returns the
     // title.
     m_contentTitlePC.setActiveComponent(label, getYearDropDown());
     return super.getContentTitle();
  }

   protected String getTitleEntityType() {
     return i18n(m_bbmBundle, "ORG_HOLIDAY_LABEL");
  }

   public String getFormAction() {
    return "org_holiday";
  }

  protected boolean isAuthorizedToView(ID orgID) {
    // The privilege is checked against the scope of the given organization, not the user's own
    // organization.
    return m_context.getUser().isAuthorized("CORE.VIEWHOLIDAYS", OrganizationScopeManagerProxy.getScopeID(orgID));
  }

  protected boolean isAuthorizedToConfigure(ID orgID) {
    return m_context.getUser().isAuthorized("CORE.CONFIGUREHOLIDAYS", OrganizationScopeManagerProxy.getScopeID(orgID));
  }

   protected String getNotAuthorizedToViewMsg() {
     // The generic not-authorized message is filled with the holidays label.
     return MessageFormat.format(i18n(m_bbmBundle, "NOT_AUTHORIZED_TO_VIEW_ENTITY_IN_SELECTED_ORG"),
                                 new String[]{i18n(m_bbmBundle, "BBM_ORG_GEN_HOLIDAYS")});
  }
}
