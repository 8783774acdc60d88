package com.calbeno.web.fs.widgets;

import com.obritix.common.util.StringUtil;
import com.calbeno.web.fs.workrules.WorkRulesJSFileID;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;

/**
 * Clickable expand/collapse icon pair whose state travels in a hidden field; it may contain only
 * other ToggleVisiblePC children.
 */
public class ToggleVisiblePC extends CompositePC
{

  private static final long serialVersionUID = 1L;

  private String expandedImg;
  private String collapseImg;
  private boolean expanded = false;

  private Collection<String> idsToBeToggled;
  private String onChangeJS;

  private Collection<ToggleVisiblePC> children = new HashSet<ToggleVisiblePC>();

  /**
   * Constructor
   *
   * @param context The application Request Context.
   * @param name    The name of this element in the HTML
   */
  public ToggleVisiblePC(RequestContext context, String name)
  {
    super(context);
    addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);

    setJSMediator(WorkRulesJSFileID.TOGGLE_VISIBLE_PC);

    setName(name);
  }

  public ToggleVisiblePC(RequestContext context, String name, Collection<String> idsToBeToggled)
  {
    this(context, name);
    this.idsToBeToggled = idsToBeToggled;
  }

  public ToggleVisiblePC(RequestContext context, String name, Collection<String> idsToBeToggled, boolean expanded)
  {
    this(context, name, idsToBeToggled);
    this.expanded = expanded;
  }

  /**
   * Constructor
   *
   * @param context          The application Request Context.
   * @param name             The name of this element in the HTML
   * @param idsToBeToggled   A collection of dom ids of the widgets that need to be toggled
   * @param expanded         A boolean variable representing the view of the widget throughout the page's lifetime until the user makes a change
   * @param expandedImgURL   A string pointing to the URL to use if toggled widget was in an expanded state
   * @param collapsedImgURL  A string pointing to the URL to use if toggled widget was in a collapsed state
   */
  public ToggleVisiblePC(RequestContext context, String name, Collection<String> idsToBeToggled, boolean expanded, String expandedImgURL,
                         String collapsedImgURL)
  {
    this(context, name, idsToBeToggled, expanded);
    expandedImg = expandedImgURL;
    collapseImg = collapsedImgURL;
  }


  /**
   * Get the HTML required for display.
   *
   * @return HTML String.
   */
  @Override
  public String getHtmlDisplay()
  {
    // Default icons depend on whether the toggler has children; explicitly given URLs are kept.
    // The defaults are stored, so later children do not change icons chosen on an earlier render.
    if (children.size() == 0)
    {
      if (expandedImg == null)
      {
        expandedImg = ImageFileID.EXPAND_NODE_IMG;
      }
      if (collapseImg == null)
      {
        collapseImg = ImageFileID.COLLAPSE_NODE_IMG;
      }
    } else
    {
      if (expandedImg == null)
      {
        expandedImg = ImageFileID.NORGIE_ALL_OPEN;
      }
      if (collapseImg == null)
      {
        collapseImg = ImageFileID.NORGIE_ALL;
      }
    }

    StringBuffer html = new StringBuffer();

    html.append("<span style='cursor: pointer;'")
        .append(" id='").append(getName()).append("__span'>");

    // Both icons are always written and only one is visible, so the script can swap them without
    // reloading images.
    html.append("<img class='expanded_icon' src='").append(expandedImg)
        .append("'").append(expanded ? "" : " style='display: none;'")
        .append(">");

    html.append("<img class='collapsed_icon' src='").append(collapseImg)
        .append("'").append(expanded ? " style='display: none;'" : "")
        .append(">");

    html.append(HtmlUtil.makeHiddenInput(getExpandedFN(), isExpanded()));

    html.append("</span>");

    return html.toString();
  }

  @Override
  public String getJavaScriptInitCode()
  {
    Collection<String> childNames = new HashSet<String>();
    for (ToggleVisiblePC child : new ArrayList<ToggleVisiblePC>(this.getChildComponentList()))
    {
      childNames.add(child.getName());
    }
    // Mediator arguments are the id list, or null when none, the expanded flag, the child names
    // and the hidden field name, in this order.
    setJSMediatorArgs((idsToBeToggled != null ? "['" + StringUtil.createDelimitedString(idsToBeToggled, "','") + "']" : "null") + "," + expanded +
      ",[" + StringUtil.join(childNames, ",") + "]" + ", '" + getExpandedFN() + "'");

    StringBuffer code = new StringBuffer(super.getJavaScriptInitCode());

    if (onChangeJS != null)
    {
      code.append(getName()).append(".change(function() { ").append(onChangeJS).append(" } );\n");
    }

    return code.toString();
  }

  @Override
  public boolean extractParameters(HttpServletRequest request)
  {
    boolean retVal;

    retVal = super.extractParameters(request);

    // The expanded state is kept when the field is absent from the request.
    String expanded = request.getParameter(getExpandedFN());

    if (expanded != null)
    {
      this.setExpanded(Boolean.parseBoolean(expanded));
    }

    return retVal;
  }

  private String getExpandedFN()
  {
    return this.getName() + "___expanded";
  }

  @Override
  public void addChildComponent(PageComponent toggleVisiblePC)
  {
    // Children are restricted because their names are passed to the script as toggle children.
    if (!(toggleVisiblePC instanceof ToggleVisiblePC))
    {
      throw new IllegalArgumentException("ToggleVisiblePC can only contain other ToggleVisiblePC objects.");
    }

    children.add((ToggleVisiblePC) toggleVisiblePC);

    super.addChildComponent(toggleVisiblePC);
  }

  public boolean isExpanded()
  {
    return expanded;
  }

  public void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }

  public Collection<String> getIdsToBeToggled()
  {
    return idsToBeToggled;
  }

  public void setIdsToBeToggled(Collection<String> idsToBeToggled)
  {
    this.idsToBeToggled = idsToBeToggled;
  }

  public void setOnChangeJS(String onChangeJS)
  {
    this.onChangeJS = onChangeJS;
  }
}
