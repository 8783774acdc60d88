/*
 * Builds the day-detail area of a time-record page: HTML holding a multi-column grid and several
 * toolbars, plus JavaScript that links each grid to a toolbar through a mediator. The constructor
 * creates the grid and a main toolbar and records both in two parallel lists. resetForReUse
 * appends another pair, and getJavaScriptInitCode walks the lists by index to emit one
 * addPairChild call per pair. Child names come from the component name plus fixed suffixes, and
 * setName renames the current children together. getHtmlDisplay picks sections by the summary and
 * exception flags and, in accessibility mode, wraps the result in an ARIA region.
 */
package com.obritix.web.am.timerecords;

import com.obritix.web.am.keys.AmJavaScriptFileID;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlElement;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Day Detail Container page component
 */
public class TRDayDetailPC extends CompositePC
{
  private static final String TABLE_BORDER_OPEN_TAG = "<table style=\"width: 100%; border:0px solid #D2D2D2;\" cellpadding=\"0\" cellspacing=\"0\">";
  /**
   * Placeholders are mediator, list name, toolbar name and pair index; e.g. mediator "p_day", list
   * "day_t", toolbar "day_mtb" and index 0 give "p_day.addPairChild(day_t, day_mtb, 0); ".
   */
  private static final String ADD_CHILD_TEMPLATE = "{0}.addPairChild({1}, {2}, {3}); \n";
  private static final String MAIN_TOOLBAR_NAME = "_mtb";

  //------------------------------------------------------------------------------------------------
  //      Card Elements
  //------------------------------------------------------------------------------------------------
  private MultiColListPC m_multiColListPC;
  private ToolbarPC m_mainTB_PC;
  private ToolbarPC m_toolbarPC1;
  private ToolbarPC m_toolbarPC2;
  private ToolbarPC m_toolbarExceptions;
  private ToolbarPC m_toolbarAdjustments;
  private String m_comments;
  private String m_remarkEmployeeStr;
  private String complianceModeTitle = "";

  /**
   * Only stored and returned; getHtmlDisplay does not read it.
   */
  private int m_height;
  private boolean m_isSummary;
  private boolean m_needExpSummary;
  /**
   * Only stored and returned; getHtmlDisplay does not read it.
   */
  private String m_colspan;
  private boolean m_needExceptions;

  //toolbars and lists created so far, paired by index for the JavaScript mediator
  private ArrayList m_prevToolbars = new ArrayList();
  /**
   * The constructor and resetForReUse each add one entry to both lists, which
   * getJSChildsAssociation relies on when it reads the toolbar at the list's index.
   */
  private ArrayList m_prevLists = new ArrayList();


  //------------------------------------------------------------------------------------------------
  //
  //------------------------------------------------------------------------------------------------
  public TRDayDetailPC(RequestContext context) {
    super(context);

    initMultiColList();
    initMainTB();
        
    // The mediator script registered here is the object that receives the addPairChild calls built
    // in getJSChildsAssociation.
    addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_CONTAINED_LIST);
    setJSMediator(AmJavaScriptFileID.MEDIATOR_TR_CONTAINED_LIST);
  }
  
  private void initMainTB(){
    m_mainTB_PC = getNewToolbar();
    
    addChildComponent(m_mainTB_PC);
    
    // One placeholder toolbar fills all four slots, and each setter renames that same object, so
    // it ends up with the "_atb" suffix until real toolbars are set.
    ToolbarPC tmpTB = new ToolbarPC(m_context);
    setFirstTB(tmpTB);
    setSecondTB(tmpTB);
    setExceptionsTB(tmpTB);
    setAdjustmentsTB(tmpTB);
  }
  
  private ToolbarPC getNewToolbar(){
    ToolbarPC tb = new ToolbarPC(m_context);
    // Uses the name at creation time; setName later renames only the toolbar held in m_mainTB_PC,
    // so toolbars from earlier resets keep their old names.
    tb.setName(getName() + MAIN_TOOLBAR_NAME);
  
    m_prevToolbars.add(tb);
    
    return tb;
  }

  public ToolbarPC getMainTB() {
    return m_mainTB_PC;
  }

  /**
   * Every toolbar slot gets its own suffix, distinct from the main toolbar's "_mtb"; the list
   * gets "_t".
   */
  public void setName(String name) {
    super.setName(name);
    m_mainTB_PC.setName(name + MAIN_TOOLBAR_NAME);
    updateListName(m_multiColListPC, name);
    updateFirstToolbarName(m_toolbarPC1, name);
    updateSecondToolbarName(m_toolbarPC2, name);
    updateAdjustmentsToolbarName(m_toolbarAdjustments, name);
    // While the slots still share the placeholder toolbar, this last call wins and leaves it
    // suffixed "_etb".
    updateExceptionsToolbarName(m_toolbarExceptions, name);
  }

  public void setHeightInPixels(int height) {
    this.m_height = height;
  }

  public int getHeightInPixels() {
    return this.m_height;
  }

  private void initMultiColList() {
    m_multiColListPC = getNewMultiColListPC();
    addChildComponent(m_multiColListPC);
  }
  
  private MultiColListPC getNewMultiColListPC() {
    MultiColListPC list = null;
    
    // In accessibility mode an anonymous subclass gives the grid's wrapper div a localized
    // aria-label and never skips enclosing nodes for keyboard access.
    if (!super.isAccessibilityComplianceMode()) {
      list = new MultiColListPC(m_context, false);
    } else {
      list = new MultiColListPC(m_context, false) {
        protected HtmlDiv getNewHtmlDiv() {
          HtmlDiv wrapper = super.getNewHtmlDiv();

          wrapper.setAttribute(
              "aria-label",
              getLocalizer().i18n("com.obritix.web.am.l10n.AmWebBundle", "AM_TIME_DAYDETAILS_ENTRY_GRID"));

          return wrapper;
        }

        protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData) {
          return false;
        }
      };

      list.setReadableRowInfoEnabled(true);
      // Script is rendered even for a disabled list; appendChildJSCode disables lists whose model
      // is empty.
      list.setRenderJavaScriptIfDisabled(true);
    }
    
    m_prevLists.add(list);
    // setName later renames only the list held in m_multiColListPC, not earlier lists kept for
    // pairing.
    updateListName(list, getName());
    return list;
  }

  public MultiColListPC getMultiColList() {
    return m_multiColListPC;
  }

  public void setFirstTB(ToolbarPC firstTB) {
    m_toolbarPC1 = firstTB;
    updateFirstToolbarName(m_toolbarPC1, getName());
  }

  public ToolbarPC getFirstTB() {
    return m_toolbarPC1;
  }

  public void setSecondTB(ToolbarPC secondTB) {
    m_toolbarPC2 = secondTB;
    updateSecondToolbarName(m_toolbarPC2, getName());
  }

  public ToolbarPC getSecondTB() {
    return m_toolbarPC2;
  }

  public void setExceptionsTB(ToolbarPC exceptionsTB) {
    m_toolbarExceptions = exceptionsTB;
    updateExceptionsToolbarName(m_toolbarExceptions, getName());
  }

  public ToolbarPC getExceptionsTB() {
    return m_toolbarExceptions;
  }

  public void setAdjustmentsTB(ToolbarPC exceptionsTB) {
    m_toolbarAdjustments = exceptionsTB;
    updateAdjustmentsToolbarName(m_toolbarAdjustments, getName());
  }

  public ToolbarPC getAdjustmentsTB() {
    return m_toolbarAdjustments;
  }

  public void setComments(String comments) {
    m_comments = comments;
  }

  public String getComments() {
    return m_comments;
  }

  public void setRemarkEmployeeStr(String remarkEmployeeStr) {
    m_remarkEmployeeStr = remarkEmployeeStr;
  }

  public String getRemarkEmployeeStr() {
    return m_remarkEmployeeStr;
  }

  public void setIsSummary(boolean isSummary) {
    m_isSummary = isSummary;
  }

  public boolean getIsSummary() {
    return m_isSummary;
  }

  public void setNeedExpSummary(boolean needExpSummary) {
    this.m_needExpSummary = needExpSummary;
  }

  public boolean getNeedExpSummary() {
    return this.m_needExpSummary;
  }

  public void setNeedExceptions(boolean needExceptions) {
    this.m_needExceptions = needExceptions;
  }

  public boolean getNeedExceptions() {
    return this.m_needExceptions;
  }

  public void setColspan(String colspan) {
    m_colspan = colspan;
  }

  public String getColspan() {
    return m_colspan;
  }

  private static void updateListName(MultiColListPC list, String parentName){
    list.setName(parentName + "_t");
  }

  private static void updateFirstToolbarName(ToolbarPC toolbar, String parentName){
    toolbar.setName(parentName + "_tb1");
  }
  private static void updateSecondToolbarName(ToolbarPC toolbar, String parentName){
    toolbar.setName(parentName + "_tb2");
  }
  private static void updateExceptionsToolbarName(ToolbarPC toolbar, String parentName){
    toolbar.setName(parentName + "_etb");
  }
  private static void updateAdjustmentsToolbarName(ToolbarPC toolbar, String parentName){
    toolbar.setName(parentName + "_atb");
  }
  
  public String getJavaScriptInitCode() {
    // Init code of the composite's children comes first, then each list and toolbar's own code
    // followed by its mediator registration.
    return super.getCompositeJavaScriptInitCode() + "\n" + getJSChildsAssociation() + "\n";
  }

  private String getJSChildsAssociation() {
    StringBuffer sb = new StringBuffer(500);

    String mediatorName = getNamePrefix() + getName();
    int i = 0;

    for(i = 0; i < m_prevLists.size(); i++) {
      MultiColListPC list = (MultiColListPC)m_prevLists.get(i);
      // Reads the toolbar at the list's index, so there must be at least as many toolbars as
      // lists.
      ToolbarPC tb = (ToolbarPC)m_prevToolbars.get(i);
      appendChildJSCode(sb, mediatorName, list, tb, i);
    }

    return sb.toString();
  }

  //----------------------------------------------------------------------
  private void appendChildJSCode(StringBuffer sb, String mediatorName, MultiColListPC list,
                                 ToolbarPC tb, int index) {
    Collection listModel = list.getListModel();
    String listName;
    String tbName;

    // A null or empty model disables the list before its init code is emitted.
    if(listModel == null || listModel.isEmpty()) {
      list.setEnabled(false);
    }

    sb.append(list.getJavaScriptInitCode());
    sb.append(tb.getJavaScriptInitCode());

    // Any disabled list is passed as JavaScript null, so the mediator gets only the toolbar at
    // that index.
    listName = list.isEnabled()? list.getName() : "null";
    tbName = tb.getName();
    // The index goes in as a string so MessageFormat inserts it as is; an Integer would be
    // number-formatted, e.g. 1000 as "1,000".
    Object[] args = {mediatorName, listName, tbName, Integer.toString(index)};

    sb.append(MessageFormat.format(ADD_CHILD_TEMPLATE, args)).append("\n");
  }

  public void resetForReUse() {
    // Appends a fresh grid and main toolbar to the pairing lists, so earlier pairs stay in the
    // generated script; only the remark is cleared, while comments, flags and slot toolbars keep
    // their values.
    m_multiColListPC = getNewMultiColListPC();
    m_mainTB_PC = getNewToolbar();
    m_remarkEmployeeStr = null;
  }
  
  public void setComplianceModeTitle(String title) {
    complianceModeTitle = title;
  }
  
  public String getComplianceModeTitle() {
    return complianceModeTitle;
  }
  
//------------------------------------------------------------------------------------------------
//  COMPOSITE IMPLEMENTATION
//------------------------------------------------------------------------------------------------
  public String getHtmlDisplay()
  {
    StringBuilder htmlDisplay = new StringBuilder(5000);

    htmlDisplay.append("<table width=\"100%\"><tr>");
    
    htmlDisplay.append("<td class=\"listRowMedForm\">");
   
    // Summary mode puts the exceptions toolbar, when requested, and the adjustments toolbar in a
    // bordered table above the grid section.
    if ( getIsSummary() ) {
     
      htmlDisplay.append(TABLE_BORDER_OPEN_TAG);
      // print the Summary Exceptions toolbar
      if (getNeedExceptions()) {
        htmlDisplay.append("<tr><td class=\"ppListExceptionsCell\">");
        // StringBuilder.append(Object) calls toString, so each component's string form supplies
        // its markup.
        htmlDisplay.append(getExceptionsTB());
        htmlDisplay.append("</td></tr>");
      }
      htmlDisplay.append("<tr><td class=\"ppListExceptionsCell\">");
      htmlDisplay.append(getAdjustmentsTB());
      htmlDisplay.append("</td></tr>");
      htmlDisplay.append("</table><br>\n");
    }

    if(this.getNeedExpSummary()) {
      htmlDisplay.append(TABLE_BORDER_OPEN_TAG);
      htmlDisplay.append("<tr><td>");
      
      // Grid
      htmlDisplay.append(getMultiColList());
      htmlDisplay.append("</td></tr>\n");
      // The first toolbar, remark and comments appear only outside summary mode; the second
      // toolbar appears in both modes.
      if ( !getIsSummary() ){
        htmlDisplay.append("<tr><td>");
        htmlDisplay.append(getFirstTB());
        htmlDisplay.append("</td></tr>\n");
      }
      // Comments
      if ( !getIsSummary() ) {
        if (getRemarkEmployeeStr() != null){
          // Remark and comments are inserted between table rows as given, without a row or cell
          // wrapper.
          htmlDisplay.append(getRemarkEmployeeStr());
        }
        htmlDisplay.append(getComments());
      }
      // Second Toolbar
      htmlDisplay.append("<tr><td>");
      htmlDisplay.append(getSecondTB());
      htmlDisplay.append("</td></tr>");
      htmlDisplay.append("</table>");
    }
    
    htmlDisplay.append("</td></tr></table>");
    
    // The finished markup becomes the inner HTML of a "region" wrapper titled by
    // complianceModeTitle, which is empty unless set.
    if (isAccessibilityComplianceMode()) {
      HtmlElement el = 
          HtmlUtil.createAriaWrapper("dayDetailsEntryTable", complianceModeTitle, "", "region", "");
       
      el.setInnerHtml(htmlDisplay.toString());
      htmlDisplay = new StringBuilder(el.toString());
    }
    
    return htmlDisplay.toString();
  }
} 
//End of TRDayDetailPC
