/*
 * Renders a multi-select list of typed options as HTML plus a client-side script module, and reads
 * the user's choice back from the request. Options live in parallel ID and label lists plus an
 * ID-to-object map, and the selection is a set of IDs. getHtmlDisplay writes the select element
 * and two hidden fields, one with the comma-joined selected IDs and one with the edited flag,
 * whose names extractParameters later reads. getJavaScriptInitCode passes settings to the script
 * module and wires the change, reset and init callbacks.
 */
package com.calbeno.web.fs.widgets;

import com.obritix.common.util.StringUtil;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class CheckBoxDropDownSelectionPC<T> extends CompositePC {

  private static final long serialVersionUID = 1L;

  private boolean disableAutoUpdateOfInputText = false;

  private boolean isMultiEdit = false;

  private boolean enableSetAll = false;
  
  private String initialText = "";
  
  private String onChangeJS = "";
  
  private String initJS = "";

  /**
   * Defaults to the component's reset call; set it to null or empty to keep it out of the page's
   * resetJSArray.
   */
  private String resetJS;

  // option IDs in the order they were added
  private ArrayList<String> IDs = new ArrayList<String>();

  // user selected IDs are stored here
  private HashSet<String> selectedIDs = new HashSet<String>();

  // Display value here can be anything like name.
  private ArrayList<String> displayValues = new ArrayList<String>();

  // Objects for which the ID here is the primary key.
  private HashMap<String, T> objects = new HashMap<String, T>();

  // indicates whether the drop down has been edited
  private boolean isEdited = false;

  private boolean isEnabled = true;

  public CheckBoxDropDownSelectionPC(RequestContext context, String name) {

    super(context);
    this.setName(name);
    this.addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
    this.addRequiredJavaScriptFile(JavaScriptFileID.JQUERY_POSITION);
    this.setJSMediator(FsJavaScriptFileID.MODULE_CHECKBOX_DROPDOWN);
    resetJS = getName() + ".reset();";
  }

  public boolean isMultiEdit() {
    return isMultiEdit;
  }

  public void setMultiEdit(boolean isMultiEdit) {
    this.isMultiEdit = isMultiEdit;
    // Only switching on changes the initial text, to "*"; switching off leaves whatever text was
    // set before.
    if (this.isMultiEdit) {
      setInitialText("*");
    }
  }
  
  public void setDisableAutoUpdateOfInputText(boolean disableAutoUpdateOfInputText) {
	  this.disableAutoUpdateOfInputText = disableAutoUpdateOfInputText;
  }
  
  public void setInitialText(String initialText) {
	  this.initialText = initialText;
  }

  public void setEnableSetAll(boolean enableSetAll) {
    this.enableSetAll = enableSetAll;
  }

  public void setOnChangeJS(String onChangeJS) {
	  this.onChangeJS = onChangeJS;
  }
 
  public void setInitJS(String initJS) {
	  this.initJS = initJS;
  }

  /**
   * IDs and displayValues grow together, so index i in one matches index i in the other; a
   * repeated ID is rendered twice, while the map keeps only the last object.
   */
  public void addOption(String ID, String displayValue, T obj, boolean selected) {

    IDs.add(ID);
    displayValues.add(displayValue);
    objects.put(ID, obj);
    if (selected) {
      selectedIDs.add(ID);
    }
  }

  /**
   * IDs with no matching option are kept here and written to the hidden field, but getSelections
   * leaves them out.
   */
  public void setSelections(Collection<String> selected) {
    selectedIDs.clear();
    selectedIDs.addAll(selected);
  }

  /**
   * Order follows HashSet iteration, not option order; IDs whose object is absent or null are
   * skipped.
   */
  public List<T> getSelections() {
    List<T> ret = new ArrayList<T>();
    for (String id : selectedIDs) {
      T object = objects.get(id);
      if (object != null) {
        ret.add(object);
      }
    }
    return ret;
  }

  @Override
  public String getHtmlDisplay() {

    String[] idArray = IDs.toArray(new String[IDs.size()]);
    String[] displayValueArray = displayValues.toArray(new String[displayValues.size()]);

    StringBuilder html = new StringBuilder();

    html.append("<input type='hidden' id='" + getEditedID() + "' name='" + getEditedName() + "' value='" + isEdited
        + "' />");

    html.append(getHiddenIDFieldHTML());

    html.append("<select id='" + getName() + "_select' name='" + getName() + "_select' multiple='multiple'>");
    // Walks the parallel arrays by index; display text goes through escapeAttribute, which calls
    // length on it, so a null display value throws here.
    for (int i = 0; i < idArray.length; i++) {
      if (selectedIDs.contains(idArray[i])) {
        html.append("<option value=\"" + idArray[i] + "\" selected>" + escapeAttribute(displayValueArray[i]) + "</option>");
        continue;
      }
      html.append("<option value=\"" + idArray[i] + "\">" + escapeAttribute(displayValueArray[i]) + "</option>");
    }
    html.append("</select>");

    return html.toString();
  }
  
  /**
   * Joins the selected IDs with commas, for example a and c give "a,c" in set order;
   * extractParameters splits this same field on commas.
   */
  private String getHiddenIDFieldHTML() {
    StringBuffer html = new StringBuffer();
    for (String id : selectedIDs) {
      if (html.length() > 0) {
        html.append(",");
      }
      html.append(id);
    }
    return "<input type='hidden' id='" + getSelectedIDsFieldName() + "' name='" + getSelectedIDsFieldName() + "' value='"
        + escapeAttribute(html.toString()) + "'/>";
  }

  // escapes a value for use inside a quoted HTML attribute
  private static String escapeAttribute(String value) {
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

  @Override
  public String getJavaScriptInitCode() {
  
    // Mediator arguments, in order: the auto-update flag, the quoted initial text, the set-all
    // flag, the quoted edited-field ID and the quoted multi-edit indicator ID; they are set before
    // the superclass init code is built.
    setJSMediatorArgs(new StringBuilder() 
    .append(Boolean.toString(disableAutoUpdateOfInputText)).append(",'") 
    .append(this.initialText) 
    .append("'") 
    .append(",") 
    .append(Boolean.toString(this.enableSetAll)) 
    .append(",'") 
    .append(getEditedID()) 
    .append("','") 
    .append(getMultiEditIndicatorID()) 
    .append("'").toString());
    
    StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());

    // Every change callback ends with the module's updateSelectedIDHiddenField call, after any
    // script the caller supplied.
    onChangeJS += this.getName() + ".updateSelectedIDHiddenField();";

    js.append(this.getName() + ".change(function() {" + onChangeJS + " });\n");

    if (resetJS != null && resetJS.length() > 0) {

      js.append("resetJSArray[resetJSArray.length] = " + resetJS);
    }

    // A disabled component is disabled from inside the init callback, after any init script the
    // caller supplied.
    if (!isEnabled) {
    	initJS += this.getName() + ".setEnabled(false);\n";
    }
    
    js.append(this.getName() + ".init(function() {" + initJS + " });\n");

    return js.toString();
  }

  private String getMultiEditIndicatorID() {
    return getName() + "__me";
  }

  private String getEditedID() {
    return getName() + "__edited_id";
  }

  @Override
  public boolean extractParameters(HttpServletRequest request) {

    // With auto-extraction off, nothing is read and the method reports success without calling the
    // superclass.
    if (!isAutoExtractParamEnabled()) {
      return true;
    }

    String editedStr = getParameter(request, getEditedName());

    // The edited flag changes only when its field is posted; any value other than "true", in any
    // letter case, clears it.
    if (editedStr != null) {
      isEdited = "true".equalsIgnoreCase(editedStr);
    }

    String checkedSelections = getParameter(request, getName() + "_selectedIDs");
    if (checkedSelections != null) {
      setSelections(StringUtil.parseStringToCollection(checkedSelections, ","));
    } else {
      // With no selected-IDs parameter, an edited list is emptied and an unedited one keeps its
      // prior selection.
      if (isEdited) {
        selectedIDs.clear();
      }
    }

    return super.extractParameters(request);

  }

  public boolean isEdited() {
    return isEdited;
  }

  private String getEditedName() {
    return getName() + "__edited";
  }

  private String getSelectedIDsFieldName() {
    return this.getName() + "_selectedIDs";
  }

  /**
   * Clears all four collections together so the parallel lists stay aligned; the edited flag keeps
   * its value.
   */
  public void clearOptions() {

    IDs.clear();
    objects.clear();
    selectedIDs.clear();
    displayValues.clear();
  }

  public void setEnabled(boolean enabled) {
    isEnabled = enabled;
  }

  public void setResetJS(String resetJS) {

    this.resetJS = resetJS;
  }
}
