/*
 * Toolbar element that renders a label, a text box and a Go button in a one-row HTML table, and
 * keeps the typed text across requests. The constructor reads the current request at once, so
 * inputValue holds the posted value of the field named by findFN, or else the default. When empty
 * searches are disallowed, rendering adds an inline validation function and makes the Go button
 * run it as its condition. The hover, static and container members of ToolbarElement return fixed
 * values or do nothing.
 */
package com.calbeno.web.fs.widgets;

import com.fenlevo.web.uif.jsp.HtmlTable;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.jsp.HtmlTag;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarElement;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarIF;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class FindToolbarPageComponent extends PageComponent implements ToolbarElement {

  private static final long serialVersionUID = 1L;

  private String defaultValue = "";

  private String inputValue;

  private String findFN;

  private String label; // will appear to the left of the find input

  private String action; // action to script

  private boolean isEnabled = true;

  private boolean isVisible = true;

  private boolean isEmptySearchStringAllowed = true;

  private String emptySearchDialogPrompt;

  protected ToolbarIF toolbar;

  /**
   * findFN must be assigned before extractParameters runs, because that call reads the parameter
   * named by it; a default set later through setDefaultValue applies only on a later
   * extractParameters.
   */
  public FindToolbarPageComponent(RequestContext context, ToolbarIF toolbar, String inputFN, String action, String label) {
    super(context);
    this.findFN = inputFN;
    this.label = label;
    this.action = action;
    this.toolbar = toolbar;
    this.setName("findToolbarPC");
    this.extractParameters(context.getRequest());
    emptySearchDialogPrompt = getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FIND_EMPTY_STRING_DIALOG");
  }

  /**
   * Passes a null label and then replaces it with the localized find label.
   */
  public FindToolbarPageComponent(RequestContext context, ToolbarIF toolbar, String inputFN, String action) {
    this(context, toolbar, inputFN, action, null);
    this.label = getLocalizer().i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "Find;");
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  @Override
  public String getHtmlDisplay() {

    return getHtmlDisplay(false);
  }

  public String getHtmlDisplayForContentTitle() {

    return getHtmlDisplay(true);
  }

  /**
   * Builds three cells: a right-aligned, non-wrapping label cell 150 wide, the input cell with the
   * optional validation script, and the Go button cell; setBorderToEmpty zeroes border, spacing
   * and padding for the content-title variant.
   */
  private String getHtmlDisplay(boolean setBorderToEmpty) {

    ArrayList<HtmlTableCell> rowcells = new ArrayList<HtmlTableCell>();
    ArrayList<HtmlTableRow> tableRows = new ArrayList<HtmlTableRow>();

    HtmlTableCell cell = new HtmlTableCell(label + "&nbsp;");
    cell.setWidth("150");
    cell.setStyleClass("tbarLbl");
    cell.setAlign("right");
    cell.setNowrap("nowrap");
    rowcells.add(cell);

    // Normalizing here means a later extractParameters falls back to an empty string rather than
    // null.
    if (defaultValue == null) {
      defaultValue = "";
    }
    StringBuffer htmlForFindControl = new StringBuffer();
    if (!isEmptySearchStringAllowed) {
      // The generated function looks up the box by findFN and, when the trimmed value is empty,
      // shows the localized prompt, refocuses the box and returns false to stop the action; it
      // expects a trim function to exist on the page.
      htmlForFindControl.append("<script type=\"text/javascript\" language=\"javascript1.2\">");
      htmlForFindControl.append("function validateInput(findFN) { ");
      htmlForFindControl.append("var findTextBox = document.getElementById(findFN); ");
      htmlForFindControl.append("if (findTextBox != null) { ");
      htmlForFindControl.append("if (trim(findTextBox.value) == \"\") { ");
      htmlForFindControl.append("alert('").append(emptySearchDialogPrompt).append("'); ");
      htmlForFindControl.append("findTextBox.focus(); return false; } } ");
      htmlForFindControl.append("return true; } ");
      htmlForFindControl.append("</script>");
    }

    htmlForFindControl.append("<input type=\"text\" name=\"");
    htmlForFindControl.append(findFN);
    // The current value is escaped so that quotes or angle brackets typed by the user stay inside
    // the attribute.
    htmlForFindControl.append("\" value=\"" + escapeAttribute(inputValue) + "\" class=\"inputText\" style=\"width:104px;\">");

    cell = new HtmlTableCell(htmlForFindControl.toString());
    cell.setValign("middle");
    rowcells.add(cell);

    String btnLabel = getLocalizer().i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "Go");
    ToolbarTextButton goButton = new ToolbarTextButton(toolbar, action, btnLabel);
    if (!isEmptySearchStringAllowed) {
      // Only in this mode does the button carry a condition, so the client blocks empty searches
      // only when they are disallowed.
      goButton.setConditionJS("validateInput('" + findFN + "')");
    }
    cell = new HtmlTableCell(goButton);
    rowcells.add(cell);

    HtmlTableRow rows = new HtmlTableRow(rowcells);
    tableRows.add(rows);
    HtmlTable table = new HtmlTable(tableRows);
    if (setBorderToEmpty) {

      table.setAttribute("border", "0");
      table.setAttribute("cellspacing", "0");
      table.setAttribute("cellpadding", "0");
    }

    return table.toString();
  }

  // escapes a value for use inside a double-quoted HTML attribute
  private static String escapeAttribute(String value) {
    // Returns null for null input; otherwise each of the five special characters becomes its
    // entity.
    if (value == null) {
      return null;
    }
    StringBuilder escaped = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&':
          escaped.append("&amp;");
          break;
        case '<':
          escaped.append("&lt;");
          break;
        case '>':
          escaped.append("&gt;");
          break;
        case '"':
          escaped.append("&quot;");
          break;
        case '\'':
          escaped.append("&#39;");
          break;
        default:
          escaped.append(c);
      }
    }
    return escaped.toString();
  }

  public ToolbarIF getToolbar() {
    return toolbar;

  }

  public void setToolbar(ToolbarIF toolbar) {
    this.toolbar = toolbar;

  }

  public boolean isEnabled() {
    return isEnabled;
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.isEnabled = enabled;
  }

  public boolean isVisible() {
    return isVisible;
  }

  public void setVisible(boolean visible) {
    this.isVisible = visible;

  }

  /**
   * These ToolbarElement members report no container, not hoverable and not static, ignore their
   * setters and contribute no init script.
   */
  public HtmlTag getContainer() {

    return null;
  }

  public boolean isHoverable() {
    return false;
  }

  public boolean isStatic() {
    return false;
  }

  public void setHoverable(boolean hoverable) {

  }

  public void setStatic(boolean bButton) {

  }

  public String getJavaScriptInitCode() {

    return null;
  }

  public boolean isEmptySearchStringAllowed() {
    return isEmptySearchStringAllowed;
  }

  public String getEmptySearchDialogPrompt() {
    return emptySearchDialogPrompt;
  }

  public void setEmptySearchDialogPrompt(String emptySearchDialogPrompt) {
    this.emptySearchDialogPrompt = emptySearchDialogPrompt;
  }

  public void setEmptySearchStringAllowed(boolean isEmptySearchStringAllowed) {
    this.isEmptySearchStringAllowed = isEmptySearchStringAllowed;
  }

  @Override
  public boolean extractParameters(HttpServletRequest request) {
    boolean success = super.extractParameters(request);
    // Reads the parameter named findFN and, when it is absent, uses the current default, so the
    // box shows what was last submitted.
    this.inputValue = getParameter(request, this.findFN);
    if (this.inputValue == null) {
      this.inputValue = defaultValue;
    }
    return success;
  }

}
