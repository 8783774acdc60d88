/*
 * Renders and stores one report parameter that holds a list of activities, as a control on a
 * report parameters page. The constructor reads the control's parameter name and required flag
 * from the report control XML. getHtmlDisplay reads the parameter's current values from the
 * RffRequest and hands them to ReportParameterUtil to build the HTML. setRffParameterValue copies
 * the submitted request values back into the RffRequest. For an in-string parameter the values
 * travel as one comma-delimited string, which setRffParameterValue builds and getHtmlDisplay
 * splits again, and a matching display parameter receives the activity names.
 */
package com.obritix.web.core.reports;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.web.bbm.activity.selection.ActivitySelectorPC;
import com.obritix.web.ireport.framework.RffParameter;
import com.obritix.web.ireport.framework.RffRequest;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Node;

/**
 * 
 * A report parameter user interface component for a parameter
 * that is a list of activities.
 *
 */
public class ReportParameterActivitySelectorPC extends ActivitySelectorPC
                                               implements ReportParametersPCInterface {

  /**
   * Submitted value that stands for every time-off activity; in an in-string parameter it replaces
   * the whole list.
   */
  private static final String ALL_TIMEOFF_ACTIVITIES_VALUE = "ALL";
  /**
   * Value stored when the request carries no selection for the parameter.
   */
  private static final String DEFAULT_NOT_SET_VALUE        = "-1";
  private static final String DELIM                        = ",";

  /**
   * Singletons fetched once in the constructor, used to read the control XML and to build the
   * options and HTML.
   */
  private ReportControlsXml  reportControls;
  private ReportParameterUtil reportUtil;

  public ReportParameterActivitySelectorPC(RequestContext context,
                                           ToolbarPC toolbar,
                                           Node controlNode) {
    super(context, toolbar);
    reportControls = ReportControlsXml.getInstance();
    reportUtil = ReportParameterUtil.getInstance();
    setName(reportControls.getControlSingleParameterName(controlNode));
    setIsRequired(reportControls.isControlRequired(controlNode));
  }




  /**
   * Falls back to the fixed text Activities when the control XML gives no label or an empty one.
   */
  public String getLabel(RffRequest rff, Node controlNode) {
    String label = reportControls.getControlLabel(controlNode);
    if ((label == null) || (label.length() == 0)) label = "Activities";
    return label;
  }



  public String getCustomJavaScript(Node controlNode) {
    return null;
  }





  public String getHtmlDisplay(RffRequest rff, Node controlNode) {
    return getHtmlDisplay(rff, controlNode, false);
  }





  public String getHtmlDisplay(RffRequest rff, Node controlNode, boolean readOnly) {
    // Rendering and saving both accept only a control for which hasSingleParameter holds, and
    // throw otherwise.
    if (!reportControls.hasSingleParameter(controlNode)) {
      throw new IllegalArgumentException("Can only handle single report parameter.");
    }
    Node paramNode = reportControls.getParameter(controlNode);
    if (paramNode == null) {
      throw new IllegalArgumentException("A parameter was not specified for this control.");
    }
    String paramName = reportControls.getParameterName(paramNode);
    String optionType = reportControls.getControlFilterMethod(controlNode);
    boolean isInString = reportControls.isParameterInString(paramNode);
    RffParameter param = rff.getRffParameter(paramName);
    // currentValues stays null when the report has no parameter of this name, and that null is
    // passed on to ReportParameterUtil.
    Object[] currentValues = null;
    if (param != null) {
      currentValues = param.getCurrentValues();
    }
    if (isInString) {
      // Only the first value is split; a stored value of 12,7 becomes the two values 12 and 7.
      if ((currentValues != null) && (currentValues.length > 0)) {
        String strValue = currentValues[0].toString();
        // split the delimited string back into the individual values
        currentValues = StringUtil.parseStringToArray(strValue, DELIM);
      }
    }
    String html = reportUtil.getHtmlDisplay(this, m_context, 
                                            currentValues, paramNode, optionType,
                                            rff.getParentId(),
                                            readOnly);
    // A null result from ReportParameterUtil is shown as the localized NONE text.
    if (html == null) html = i18n(m_common_bundle, "NONE");

    return html;
  }






  public void setRffParameterValue(HttpServletRequest request,
                                   RffRequest rff, Node controlNode) {
    if (!reportControls.hasSingleParameter(controlNode)) {
      throw new IllegalArgumentException("Can only handle single report parameter.");
    }
    Node paramNode = reportControls.getParameter(controlNode);
    if (paramNode == null) {
      throw new IllegalArgumentException("A parameter was not specified for this control.");
    }
    String paramName = reportControls.getParameterName(paramNode);
    RffParameter param = rff.getRffParameter(paramName);
    if (param == null) {
      // Rendering tolerates a missing parameter, but saving requires the report to define it.
      throw new IllegalArgumentException("Parameter in controls but not in report: "
                                         +paramName);
    }
    String[] paramValues = request.getParameterValues(paramName);
    String[] currentValues = paramValues;

    StringBuffer displayValue = new StringBuffer();
    String optionType = reportControls.getControlFilterMethod(controlNode);
    // The list of StringsPair key and name pairs is used only to look up display names in the loop
    // below.
    List options = reportUtil.getOptions(m_context, paramNode, optionType,
                                         rff.getParentId());

    // With nothing submitted, the parameter is set to -1 and displayValue stays empty, so the
    // display parameter is left as it was.
    if ((paramValues==null) || (paramValues.length==0)) {
      currentValues = new String[]{DEFAULT_NOT_SET_VALUE};
    }
    else if (reportControls.isParameterInString(paramNode)) {

      StringBuffer strValue = new StringBuffer();
      String activityValue;

      for (int iValue=0; iValue < paramValues.length; iValue++) {

        activityValue = paramValues[iValue];

        // ALL anywhere in the list wins: the values 12, ALL, 7 store just ALL in both the value
        // and the display text, and later values are not read.
        if (ALL_TIMEOFF_ACTIVITIES_VALUE.equals(activityValue)) { 
          strValue = new StringBuffer(ALL_TIMEOFF_ACTIVITIES_VALUE);
          displayValue = new StringBuffer(ALL_TIMEOFF_ACTIVITIES_VALUE);
          break;
        }

        // Delimiters go between entries only: 12 then 7 gives 12,7 as the value, and the two
        // matching option names joined by a comma as the display text.
        if (iValue > 0) {
          strValue.append(DELIM);
          displayValue.append(DELIM);
        }

        strValue.append(activityValue);
        displayValue.append(findActivityName(options, activityValue));

      } // end loop thru array

      // The joined list is stored as a single-element array.
      currentValues = new String[]{strValue.toString()};

    } // end ACTIVITIES value in a string
    // When the parameter is not in-string, the submitted array is stored as it is, with one
    // element per activity.
    param.setCurrentValues(currentValues);

    // in addition, if there is a related display parameter,
    // set the activity names in the display param when
    // any were collected
    //
    String displayParamName = reportControls.getParameterDisplayName(paramNode);
    RffParameter displayParam = rff.getRffParameter(displayParamName);

    // displayValue is filled only on the in-string path, so the display parameter is updated only
    // there.
    if ((displayParam != null) && (displayValue.length() > 0)) {
      displayParam.setCurrentValue(displayValue.toString());
    }

  } // end method




  /**
   * Linear scan that returns the name of the first option whose key equals the activity value, or
   * null when none matches.
   */
  private String findActivityName(List options, String key) {
    for (int i=0; i < options.size(); i++) {
      StringsPair pair = (StringsPair)options.get(i);
      if (key.equals(pair.getKey())) { return pair.getValue(); }
    }
    return null;
  }


}
