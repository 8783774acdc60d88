/*
 * Builds a read-only popup grid that compares skill proficiency across employees and employee
 * templates, with one row per skill and one proficiency column per employee or template. The
 * setters store the requested ID strings and shift dates. initializeModel then runs once: it loads
 * each group's org units, drops the IDs the user may not view, collects skill assignments keyed by
 * skill ID, and fetches the union of skills. Its finally block builds the title, header, name row
 * and skill rows, so the page renders even when loading fails. The header, the name row and every
 * skill row all follow the same column order, m_empIDs followed by m_empTplIDs.
 */
package com.obritix.web.bbm.people.skill;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlDivWSpan;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.GenericHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class PeopleSkillDetailPopupPM extends PopupWindowPM
{
  /**
   * Returned by getFormAction as the handler name the popup's form posts to.
   */
  public static final String REQUEST_HANDLER = "people_skills_detail";
  /**
   * Right-aligns every name and proficiency cell; the skill-name column keeps the default
   * alignment.
   */
  public static final String DATA_STYLE = "text-align:right;";
  private ResourceBundle m_bundle;
  private User m_user;
  /**
   * Raw ID strings kept as received so getRequiredHTML can write them back; m_empIDs and
   * m_empTplIDs hold the parsed and later filtered forms.
   */
  private String m_sEmpIDs = "";
  private String m_sEmpTplIDs = "";
  /**
   * Epoch milliseconds as text; an empty value leaves the lookup date null.
   */
  private String m_sShiftDate1 = "";
  private String m_sShiftDate2 = "";
  private Collection m_empIDs = Collections.emptyList();
  private Collection m_empTplIDs = Collections.emptyList();
  private Collection m_skills = Collections.emptyList();
  /**
   * Employee ID to a map of skill ID to SkillAssignment; employees without assignments have no
   * entry.
   */
  private Map m_eSkillAssignMap = Collections.emptyMap();
  private Map m_empNameMap = Collections.emptyMap();
  private Map m_eOrgMap = Collections.emptyMap();
  /**
   * Same shape as m_eSkillAssignMap, keyed by employee template ID.
   */
  private Map m_eTplSkillAssignMap = Collections.emptyMap();
  private Map m_eTplNameMap = Collections.emptyMap();
  private Map m_eTplOrgMap = Collections.emptyMap();
  /**
   * Shared by both load paths so the filtered-by-authorization message is added at most once per
   * page.
   */
  private boolean m_isFilteredMsgAdded = false;
  private MultiColListPC m_listPC;
  private String m_notAvailableMsg;

  public PeopleSkillDetailPopupPM(RequestContext context)
  {
    super(context);
    m_user = context.getUser();
    m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
    m_notAvailableMsg = i18n(m_common_bundle, "NA");

    // List component with accessibility overrides and headers of one proficiency column per
    // employee or template.
    m_listPC = new MultiColListPC(context)
    {
      protected HtmlDiv getNewHtmlDiv()
      {
        HtmlDivWSpan div = new HtmlDivWSpan(getPCAriaLabelID(), i18n(PeopleSkillDetailPopupPM.this.m_bundle, "BBM_PEOPLE_SKILLS_GRID"));
        div.setOverFlowXAuto();
        return div;
      }

      protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData)
      {
        return !nodeData.isSelectable();
      }

      // The cell content is not used; only hidden readable position text comes back, formatted
      // from index and siblingCount minus one, so index 2 of 5 siblings gives the arguments 2 and
      // 4.
      protected String addListLevelInfo(String content, int index, int siblingCount)
      {
        String template1 = i18nCore("MULTI_COL_LIST_LEVEL_TEMPLATE");
        Object[] args1 = { new Integer(index), new Integer(siblingCount - 1) };

        return HtmlUtil.makeHiddenReadableText(MessageFormat.format(template1, args1));
      }

      protected String encloseForKeyboardAccess(String content, String rowID, BaseNodeData nodeData, String cellCheckedAndMixedState)
      {
        // A row whose ID is r0 renders as empty text instead of its wrapped content.
        if ("r0".equals(rowID)) {
          return "";
        } else {
          return super.encloseForKeyboardAccess(content, rowID, nodeData, cellCheckedAndMixedState);
        }
      }

      protected List getListHeaders()
      {
        // Until names are loaded, the default headers are returned unchanged.
        if (m_empNameMap.isEmpty() && m_eTplNameMap.isEmpty()) {
          return super.getListHeaders();
        }

        List customHeaders = new ArrayList();
        List headers = super.getListHeaders();
        for (int i = 0; i < headers.size(); i++) {
          // Drops the spanning header that initHeader adds, because it uses the same bundle key as
          // getProficiencyLabel; two employees A and B plus template T yield the other headers
          // followed by Proficiency A, Proficiency B and Proficiency T.
          if (!headers.get(i).toString().equalsIgnoreCase(getProficiencyLabel())) {
            customHeaders.add(headers.get(i));
          }
        }
        customHeaders.addAll(getEmpNameProficiencyHeaders());
        customHeaders.addAll(getEmpTemplateNameProficiencyHeaders());
        return customHeaders;
      }

    };

    m_listPC.setIsZebra(true);
    addChildComponent(m_listPC);
  }

  /**
   * Walks m_empIDs in order so each header lines up with the name row and the skill cells.
   */
  private List<GenericHeaderData> getEmpNameProficiencyHeaders() {
    List<GenericHeaderData> empNameProficiencyHeaders = new ArrayList<>();
    Iterator it = m_empIDs.iterator();
    while (it.hasNext()) {
      ID empID = (ID) it.next();

      EmployeeName eName = (EmployeeName) m_empNameMap.get(empID);
      String name = m_localizer.formatName(eName);
      appendCustomProficiencyHeader(empNameProficiencyHeaders, name);
    }
    return empNameProficiencyHeaders;
  }

  private List<GenericHeaderData> getEmpTemplateNameProficiencyHeaders() {
    List<GenericHeaderData> empTemplateNameProficiencyHeaders = new ArrayList<>();
    if(!m_eTplNameMap.isEmpty()) {
      Iterator it = m_empTplIDs.iterator();
      while (it.hasNext()) {
        ID etID = (ID) it.next();
        String eName = (String) m_eTplNameMap.get(etID);
        appendCustomProficiencyHeader(empTemplateNameProficiencyHeaders, eName);
      }
    }
    return empTemplateNameProficiencyHeaders;
  }

  private void appendCustomProficiencyHeader(List<GenericHeaderData> headersList, String name) {
    // A name X gives the header text Proficiency X.
    String customHeaderName = getProficiencyLabel() + " " + name;
    DefaultHeaderData customHeaderData = new DefaultHeaderData(customHeaderName);
    headersList.add(customHeaderData);
  }

  public String getProficiencyLabel(){
    return i18n(m_bundle, "PEOPLE_SKILLS_PROFICIENCY");
  }

  public static PageModel getInstance(RequestContext context) throws Exception
  {
    return getInstance(context, PeopleSkillDetailPopupPM.class);
  }

  /**
   * Guarded so that a second call returns at once without reloading.
   */
  protected void initializeModel()
  {
    if (m_isInitialized) {
      return;
    }
    m_isInitialized = true;

    try {
      Collection tmpSkill_IDs;
      ArrayList skillIDs = new ArrayList(10);
      // Employees load first, then templates; the combined list can repeat a skill ID that appears
      // in both groups.
      if (!m_empIDs.isEmpty()) {
        tmpSkill_IDs = loadEmployeeInfo();
        skillIDs.addAll(tmpSkill_IDs);
      }
      if (!m_empTplIDs.isEmpty()) {
        tmpSkill_IDs = loadEmployeeTemplateInfo();
        skillIDs.addAll(tmpSkill_IDs);
      }

      // With no IDs, m_skills keeps its earlier value, whether the empty default or one set by
      // setSkills.
      if (!skillIDs.isEmpty()) {
        m_skills = SkillModelHandler.getSkillsByIDs(skillIDs);
      }

      if (m_skills.isEmpty()) {
        addPageMessage(0, "BBM_PEOPLE_SKILLS_NO_DATA", "com.obritix.web.bbm.l10n.BbmWebBundle");
      }
    } catch (Exception ex){
      handleUnableToLoadDataError(log, ex);
      return;
    } finally {
      // Runs on success and failure alike, after the ID lists are filtered, so headers and rows
      // use the same columns.
      initContentTitle();
      initList();
      initToolbar();
    }
  }

  /**
   * Replaces the template maps and keeps only the templates the user may view, returning the skill
   * IDs they are assigned.
   */
  private Collection loadEmployeeTemplateInfo() throws Exception{
    Collection empTemplates = EmployeeModelHandler.getEmployeeTemplatesByID(m_context, m_empTplIDs);

    boolean hasEmpFiltered = false;
    m_eTplNameMap = new HashMap();
    m_eTplOrgMap = new HashMap();
    m_eTplSkillAssignMap = new HashMap();
    List filteredIDs = new ArrayList(m_empTplIDs.size());
    HashSet skillIDset = new HashSet();

    Iterator it = empTemplates.iterator();
    while(it.hasNext()) {
      EmployeeTemplate et = (EmployeeTemplate) it.next();
      ID etID = et.getID();

      // The org unit is recorded before the check because the check reads it from this map;
      // addSkillRow reads it again later.
      m_eTplOrgMap.put(etID, et.getOrganizationID());

      // check authorization on org unit
      if (PeopleSkillUtil.isAuthToViewEmpTemplateSkillInfo(m_user, etID, m_eTplOrgMap)) {
        filteredIDs.add(etID);
        m_eTplNameMap.put(etID, et.getName());

        // Load skill assignments for each employee template
        Collection saList = et.getSkillAssignments();
        // Templates with no assignments get no map entry, so their skill cells stay blank.
        if (saList != null && !saList.isEmpty()) {
          Map s_saMap = createSkillsMap(saList);
          m_eTplSkillAssignMap.put(etID, s_saMap);
          skillIDset.addAll(s_saMap.keySet());
        }

      } else {
        hasEmpFiltered = true;
      }
    }

    if(hasEmpFiltered && !m_isFilteredMsgAdded){
      m_isFilteredMsgAdded = true;
      addPageMessage(2, "SOME_INFO_WERE_FILTERED_DUE_TO_AUTH", "com.obritix.web.bbm.l10n.BbmWebBundle");
    }

    // Only the templates that were returned and authorized remain as columns, in the order the
    // handler returned them.
    m_empTplIDs = filteredIDs;

    return skillIDset;
  }

  /**
   * Escapes five HTML special characters; null becomes the text null via String.valueOf, and R&D
   * <1> becomes R&amp;D &lt;1&gt;.
   */
  private static String escapeHtml(String text) {
    String value = String.valueOf(text);
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Filters employees by authorization, loads their names, and fetches each one's assignments for
   * its shift date, returning the skill IDs found.
   */
  private Collection loadEmployeeInfo() throws Exception{
    Map e_saMap = null;
    Date agent1shiftDate = null;
    Date agent2shiftDate = null;
    HashSet skillIDset = new HashSet();

    // Get a list of employees whose skill user is authorized to view, then
    // get list of all related skill assignments

    m_eOrgMap = OrganizationModelHandler.getEmployeeOrgMap(m_context, m_empIDs, null);
    // Taken before filtering and needs at least one ID, which initializeModel ensures; if this
    // employee is filtered out, no column uses shift date 1.
    ID firstEmpID = (ID) m_empIDs.iterator().next();
    // The org map covers every requested ID first, because the filter's check reads each
    // employee's org from it.
    m_empIDs = filterEmpIDs(m_empIDs, m_eOrgMap);
    m_empNameMap = EmployeeModelHandler.getEmployeeNamesByIDs(m_context, m_empIDs);
    Iterator it = m_empIDs.iterator();
    m_eSkillAssignMap = new HashMap(m_empIDs.size());

    // Shift date used for the first employee; null if not provided
    if(!StringUtil.isEmpty(m_sShiftDate1)) {
      // Parsed as epoch milliseconds, so 86400000 gives one day after the epoch; non-numeric text
      // throws and is caught in initializeModel.
      agent1shiftDate =  new Date(new Long(m_sShiftDate1).longValue());
    }
    // Shift date used for the remaining employees; null if not provided
    if(!StringUtil.isEmpty(m_sShiftDate2)) {
      agent2shiftDate =  new Date(new Long(m_sShiftDate2).longValue());
    }

    while(it.hasNext()) {
      ID id = (ID) it.next();
      // Fetched one employee at a time because the first employee and the rest use different
      // dates.
      List empIDs = new ArrayList();
      empIDs.add(id);

      // Only the first requested employee uses shift date 1; all others use shift date 2,
      // with the same date as both start and end.
      if (id.equals(firstEmpID)) {
        e_saMap = PeopleSkillModelHandler.getSkillAssignments(m_context, empIDs, agent1shiftDate, agent1shiftDate);
      } else {
        e_saMap = PeopleSkillModelHandler.getSkillAssignments(m_context, empIDs, agent2shiftDate, agent2shiftDate);
      }

      // Every displayed employee is looked up in the returned map; only one with a non-empty list
      // gets an entry, and a later result replaces an earlier one for the same ID.
      Iterator it1 = m_empIDs.iterator();

      // Load skill assignments for each employee
      while (it1.hasNext()) {
        ID empID = (ID) it1.next();
        Collection saList = (Collection) e_saMap.get(empID);

        if (saList != null && !saList.isEmpty()) {
          Map s_saMap = createSkillsMap(saList);
          m_eSkillAssignMap.put(empID, s_saMap);
          skillIDset.addAll(s_saMap.keySet());
        }
      }
    }

    return skillIDset;
  }

  /**
   * Keeps the authorized IDs in input order; a null or empty input yields an empty list and adds
   * no message.
   */
  private Collection filterEmpIDs(Collection empIDs, Map eOrgMap) {
    if (empIDs == null || empIDs.isEmpty()) {
      return Collections.emptyList();
    } else {
      boolean hasEmpFiltered = false;
      List filteredIDs = new ArrayList(empIDs.size());
      Iterator it = empIDs.iterator();
      while(it.hasNext()) {
        ID empID = (ID) it.next();
        // check authorization on org unit
        if(PeopleSkillUtil.isAuthToViewEmpSkillInfo(m_user, empID, eOrgMap)) {
          filteredIDs.add(empID);
        } else {
          hasEmpFiltered = true;
        }
      }
      if(hasEmpFiltered && !m_isFilteredMsgAdded){
        m_isFilteredMsgAdded = true;
        addPageMessage(2, "SOME_INFO_WERE_FILTERED_DUE_TO_AUTH", "com.obritix.web.bbm.l10n.BbmWebBundle");
      }
      return filteredIDs;
    }
  }

  /**
   * If two assignments share a skill ID, the later one in iteration order wins.
   */
  private Map createSkillsMap(Collection saList) {
    // map each skill ID to its skill assignment
    HashMap resultMap = new HashMap(saList.size());
    Iterator it = saList.iterator();
    while (it.hasNext()) {
      SkillAssignment sa = (SkillAssignment) it.next();
      ID skillID = sa.getSkillID();
      resultMap.put(skillID, sa);
    }
    return resultMap;
  }

  protected void initContentTitle()
  {
    String pageTitle = i18n(m_common_bundle, "VIEW_DETAILS");
    String itemName = i18n(m_bundle, "BBM_PEOPLE_SKILLS");

    m_contentTitlePC.setPageTitle(pageTitle);
    m_contentTitlePC.setItemName(itemName);
  }

  protected void initList()
  {
    m_listPC.setEnabled(false);
    initHeader();
    // The name row goes first, then one row per skill in m_skills order.
    List listModel = new ArrayList(5);
    addEmpNameRow(listModel);
    addSkillRows(listModel);
    m_listPC.setListModel(listModel);

    if(isAccessibilityComplianceMode()){
      m_listPC.setRenderJavaScriptIfDisabled(true);
      m_listPC.setUseWrapper(true);
      m_listPC.addTableArrowNavigation();
      m_listPC.setReadableRowInfoEnabled(true);
      m_listPC.disableRepeatHeader();
    }
  }

  private void initHeader(){
    TableHeaderPC header = m_listPC.getHeader();
    String skillLabel = i18n(m_bundle, "BBM_PEOPLE_SKILLS");
    header.addColumnHeaderData(null, skillLabel);

    // Proficiency header spans one column per employee and employee template
    int profColSize = m_empIDs.size() + m_empTplIDs.size();

    String proficiencyLabel = i18n(m_bundle, "PEOPLE_SKILLS_PROFICIENCY");
    GenericHeaderData hData = header.addColumnHeaderData(null, proficiencyLabel);
    // With 2 employees and 1 template left after filtering, the span is 3.
    hData.setColSpan(profColSize);
    hData.setHeaderClass("tableHeaderLightCenter");
  }

  private void addEmpNameRow(List listModel) {
    // First row: a blank under the skill column, then employee names, then template names, in the
    // same order as the skill-row cells.
    DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData();
    row_data.add(""); // blank cell
    Iterator it = m_empIDs.iterator();
    while (it.hasNext()) {
      ID empID = (ID) it.next();
      EmployeeName eName = (EmployeeName) m_empNameMap.get(empID);
      // The name is escaped before it is wrapped in markup, so its characters render as text.
      String name = "<nobr><b>" + escapeHtml(m_localizer.formatName(eName)) + "</b></nobr>";
      row_data.add(name, DATA_STYLE);
    }

    Iterator it1 = m_empTplIDs.iterator();
    while (it1.hasNext()) {
      ID etID = (ID) it1.next();
      String eName = (String) m_eTplNameMap.get(etID);
      String name = "<nobr><b>" + escapeHtml(eName) + "</b></nobr>";
      row_data.add(name, DATA_STYLE);
    }

    listModel.add(row_data);
  }

  private void addSkillRows(List listModel)
  {
    if (m_skills.isEmpty()){
      return;
    }

    Iterator it = m_skills.iterator();
    while (it.hasNext()) {
      Skill skill = (Skill) it.next();
      addSkillRow(listModel, skill);
    }
  }

  private void addSkillRow(List listModel, Skill skill)
  {
    DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData();
    // The skill name fills the first column and is escaped like the names.
    row_data.add("<nobr>" + escapeHtml(skill.getName()) + "</nobr>");

    Iterator it = m_empIDs.iterator();
    while(it.hasNext()) {
      ID empID = (ID) it.next();

      // check authorization on skill and proficiency information
      boolean isProfViewable = PeopleSkillUtil.isAuthToViewEmpSnPInfo(m_user, empID, m_eOrgMap);

      // Without skill and proficiency rights the cell shows the not-available text, which is
      // distinct from a blank that means no assignment.
      if (!isProfViewable) {
        row_data.add(m_notAvailableMsg, DATA_STYLE);
        continue;
      }

      SkillAssignment sa = null;
      // A missing map means the employee has no assignments at all, so the cell stays blank.
      Map s_saMap = (Map) m_eSkillAssignMap.get(empID);
      if (s_saMap != null) {
        sa = (SkillAssignment) s_saMap.get(skill.getID());
      }

      // display skill level or blank (if not assigned to skill)
      String proficiency = sa != null ? m_localizer.formatNumber(sa.getProficiency(), 1) : "";
      row_data.add(proficiency, DATA_STYLE);
    }

    Iterator it1 = m_empTplIDs.iterator();
    while(it1.hasNext()) {
      ID etID = (ID) it1.next();

      // check authorization on skill and proficiency information
      boolean isProfViewable = PeopleSkillUtil.isAuthToViewEmpTemplateSnPInfo(m_user, etID, m_eTplOrgMap);

      // Same rule as for employees, checked against the template's org unit.
      if (!isProfViewable) {
        row_data.add(m_notAvailableMsg, DATA_STYLE);
        continue;
      }

      SkillAssignment sa = null;
      Map s_saMap = (Map) m_eTplSkillAssignMap.get(etID);
      if (s_saMap != null) {
        sa = (SkillAssignment) s_saMap.get(skill.getID());
      }

      // display skill level or blank (if not assigned to skill)
      String proficiency = sa != null ? m_localizer.formatNumber(sa.getProficiency(), 1) : "";
      row_data.add(proficiency, DATA_STYLE);
    }

    listModel.add(row_data);
  }

  public String getFormAction()
  {
    return REQUEST_HANDLER;
  }

  public void setEmployeeID(String sEmpIDs)
  {
    // Keeps the raw string for the hidden input and the parsed collection for loading; it takes
    // effect only if called before initializeModel.
    m_sEmpIDs = sEmpIDs;
    m_empIDs = StringUtil.parseIDStringToCollection(sEmpIDs);
  }

  public void setEmpTemplateID(String sEmpTemplateIDs)
  {
    m_sEmpTplIDs = sEmpTemplateIDs;
    m_empTplIDs = StringUtil.parseIDStringToCollection(sEmpTemplateIDs);
  }

  public String getHtmlDisplay()
  {
    return m_listPC.getHtmlDisplay();
  }

  public String getRequiredHTML()
  {
    // Writes the ID strings back into the form so a repost rebuilds the same columns.
    return super.getRequiredHTML()
      + HtmlUtil.makeHiddenInput("employeeID", m_sEmpIDs)
      + HtmlUtil.makeHiddenInput("empTemplateID", m_sEmpTplIDs);
  }

  /**
   * Applies only to the first requested employee; it is read when the employees load.
   */
  public void setShiftDate1(String shiftDate1) {
    m_sShiftDate1 = shiftDate1;
  }

  /**
   * Applies to every employee after the first.
   */
  public void setShiftDate2(String shiftDate2) {
    m_sShiftDate2 = shiftDate2;
  }
  


  /**
   * Sets the skills shown as the rows of the grid.
   */
  protected void setSkills(Collection<Skill> skills)
  {
    // initializeModel replaces this collection whenever it finds any skill IDs.
    m_skills = skills;
  }
}
