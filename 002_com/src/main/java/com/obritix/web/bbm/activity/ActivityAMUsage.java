/*
 * Renders and reads back an activity's usage section. The section holds an adherence tolerance in
 * minutes, a maximum duration threshold and a boolean out state, all stored directly on the
 * wrapped Activity. extractParameters parses the posted form into the Activity and substitutes
 * defaults for empty values. initForDisplay sets the title and the who's-in options, and
 * initFields emits each field according to its display mode in m_displayMap. Fields that are not
 * editable are still written as hidden inputs under the same request names, so extractParameters
 * reads back the stored values. A max duration of -1 means unlimited and is shown as an empty text
 * box.
 */
package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.validator.IsNonNegativeIntegerFieldValidator;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 *  Usage section of an activity with tolerance, maximum duration and who's-in state.
 */
public class ActivityAMUsage extends ActivityUsage {

    private static final int TOLERANCE_DEFAULT_MIN = 5;

    private static final boolean WHOS_IN_STATE_DEFAULT = false;

    //NO max duration defined
    public static final int MAX_DURATION_DEFAULT_MIN = -1;

    /**
     * Option pairs for the who's-in select. The values "false" and "true" match
     * String.valueOf(isOut()), so the current state is preselected, and "true" is the only value
     * extractParameters treats as out.
     */
    private ArrayList m_whosInStateStringPair = null;

    /**
     * A single input component reused for the max duration text box; it is registered as a child
     * once in the constructor and reconfigured on every getMaxDurationCombo call.
     */
    private FormInputPC m_fiPC;

    public ActivityAMUsage(RequestContext context,
            ResourceBundle bundle,
            Activity activity,
            ActivityProperties activityProperties)
    {
        super(context,bundle,activity,activityProperties);
        m_fiPC = new FormInputPC(m_context);
        addChildComponent(m_fiPC);
    }

    @Override
    public boolean extractParameters(HttpServletRequest request) {
        //set defaults
        String strDuration = request.getParameter("maxDurationThreshold");
        // An empty or missing value becomes -1, the unlimited marker, so a blank box round-trips:
        // -1 renders as "" and "" parses back to -1. Non-numeric text makes Integer.parseInt throw
        // NumberFormatException, which is not caught here.
        int duration = StringUtil.isEmpty(strDuration) ? MAX_DURATION_DEFAULT_MIN : Integer.parseInt(strDuration);
        setMaxDurationThreshold(duration);

        String boolValue = request.getParameter("out");
        // Only the exact string "true" sets out; a missing parameter or any other text, such as
        // "TRUE", yields false.
        setOut(boolValue != null && boolValue.equals("true"));

        //set defaults
        strDuration = request.getParameter("tolerance");
        // An empty tolerance falls back to 5 minutes, so a blank field stores 5, not 0.
        duration = StringUtil.isEmpty(strDuration) ? TOLERANCE_DEFAULT_MIN : Integer.parseInt(strDuration);
        setTolerance(duration);

        return true;
    }

    @Override
    public void initForDisplay() {
        // Once the section has been initialized, repeated calls return immediately.
        if (m_isInitializedForDisplay) {
            return;
        }
        super.initForDisplay();

        if (m_visible){
            setTitle(i18n(m_bundle,"ACTIVITY_TITLE_AM_USAGE"));
            setName("amUsage");

            // The list stays null when the section is not visible; initFields then takes its
            // hidden-only branch and never reads it.
            m_whosInStateStringPair = new ArrayList(2);
            m_whosInStateStringPair.add(new StringsPair("false",
                                        m_localizer.i18n(m_bundle,
                                                         "ACTIVITY_WHOSIN_STATE_IN")));
            m_whosInStateStringPair.add(new StringsPair("true",
                                        m_localizer.i18n(m_bundle,
                                                         "ACTIVITY_WHOSIN_STATE_OUT")));
        }
    }


    @Override
    protected void initFields() {
        if (m_visible){
                m_fields = new StringBuffer(512);

                int i = 0;
                //display modes: 1 = hidden only, 2 = read-only display, 3 = editable
                switch (m_displayMap[29]){
                    case 2:
                        m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_TOLERANCE", i++));
                        addComponent(getToleranceString());
                    case 1:
                         addHiddenField((short) 29);

                        break;
                    case 3:
                        m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_TOLERANCE", i++));

                        addComponent(HtmlUtil.makeTextInput("tolerance",
                                                            TOLERANCE_DEFAULT_MIN,
                                                            TOLERANCE_DEFAULT_MIN,
                                                            getToleranceString(),
                                                            "onFormChange(this);"));

                        // Validation is added only in editable mode and requires the tolerance to
                        // be a non-negative integer.
                        addValidator(new IsNonNegativeIntegerFieldValidator(this,
                                                 "tolerance",
                                                 "ACTIVITY_LABEL_FORM_TOLERANCE",
                                                 "com.obritix.web.bbm.l10n.BbmWebBundle"));
                        break;
                    default:
                        // Any tolerance display mode other than 1, 2 or 3 is rejected.
                        throw new IllegalStateException();
               }

                switch (m_displayMap[30]) {
                    case 2:
                        m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_MAXTHRESHOLD", i++));

                        // Read-only display shows the number, or an empty string when the
                        // threshold is -1.
                        addComponent(getMaxDurationString());
                    case 1:
                        addHiddenField((short) 30);

                        break;
                    case 3:
                        m_fields.append(addToTemplate("ACTIVITY_LABEL_FORM_MAXTHRESHOLD", i++));

                        // Editable mode renders the unlimited checkbox together with the text box
                        // built by getMaxDurationCombo.
                        addComponent(getMaxDurationCombo());
                        addValidator(new IsNonNegativeIntegerFieldValidator(this,
                                                 "maxDurationThreshold",
                                                 "ACTIVITY_LABEL_LIST_MAXTHRESHOLD",
                                                 "com.obritix.web.bbm.l10n.BbmWebBundle"));
                        break;
                    default:
                        throw new IllegalStateException();
                }

                // Unlike the two fields above, an unmatched who's-in mode falls through every case
                // and emits nothing, not even a hidden input.
                switch (m_displayMap[31]){
                    case 2:
                        m_fields.append(addToTemplate("ACTIVITY_LABEL_WHOSIN", i++));

                        addComponent(getWhosInStateDisplay(m_activity.isOut(),
                                                           m_bundle,
                                                           m_localizer));
                    case 1:
                        addHiddenField((short) 31);
                        break;
                    case 3:
                        m_fields.append(addToTemplate("ACTIVITY_LABEL_WHOSIN", i++));

                        addComponent(HtmlUtil.makeSelectInput("out",
                                                String.valueOf(m_activity.isOut()),
                                                "onFormChange(this);",
                                                m_whosInStateStringPair));
                        break;
                }
          }else{
              //form elements are not visible
              addHiddenField((short) 29);
              addHiddenField((short) 30);
              addHiddenField((short) 31);
          }
    }

    public void setTolerance(int tolerance) {
        m_activity.setAdherenceTolerance(tolerance);
    }

    public void setMaxDurationThreshold(int duration) {
        m_activity.setMaxDurationThreshold(duration);
    }

    private String getToleranceString() {
        return Integer.toString(m_activity.getAdherenceTolerance());
    }

    private String getMaxDurationString() {
        // Returns "" for the -1 marker; for example, a threshold of 30 gives "30" and -1 gives "".
        return isDurationUnlimited() ? "" : Integer.toString(m_activity.getMaxDurationThreshold());
    }



    public void setOut(boolean out) {
        m_activity.setOut(out);
    }

    private boolean isDurationUnlimited() {
        return m_activity.getMaxDurationThreshold() == MAX_DURATION_DEFAULT_MIN;
    }

        /**
         * Builds a checkbox, a spacer, a text input and a minutes label as one HTML string. The
         * checkbox value and its checked state both reflect whether the threshold is -1, and the
         * text box is read-only in that case.
         */
        public String getMaxDurationCombo() {
        boolean unlimited = isDurationUnlimited();

        StringBuffer sb= new StringBuffer(512);

        //checkbox for duration
        sb.append (HtmlChoiceInput.makeChkBoxInput("maxDurationThresholdChkBox",
                                                   String.valueOf(unlimited),
                                                   i18n(m_bundle,"ACTIVITY_LABEL_UNLIMITED"),
                                                   unlimited,
                                                   "activityOnChange(this);"));

        sb.append(HtmlUtil.makeSpacerHtml(8,1));

        // Reset clears the settings left by any earlier call, because the same component instance
        // is reused.
        m_fiPC.reset();
        m_fiPC.setIsRequired(false);
        m_fiPC.setInputType(2);
        m_fiPC.setInputValue(getMaxDurationString());
        // The field name matches the parameter that extractParameters reads.
        m_fiPC.setInputFN("maxDurationThreshold");
        m_fiPC.setIsReadOnly(unlimited);
        m_fiPC.setSize(5);
        m_fiPC.setMiscAttributes("onKeyUp=activityOnChange(this);");
        m_fiPC.initForDisplay();
        sb.append(m_fiPC.getHtmlDisplay());

        sb.append (HtmlUtil.makeSpacerHtml(4,1));
        sb.append (i18n(m_bundle,"ACTIVITY_LABEL_MINUTES"));

        return sb.toString();
    }

        @Override
        public void setDefaultValues() {
          // The defaults are a tolerance of 5 minutes, an unlimited duration (-1) and out set to
          // false.
          m_activity.setAdherenceTolerance(TOLERANCE_DEFAULT_MIN);
          m_activity.setMaxDurationThreshold(MAX_DURATION_DEFAULT_MIN);
          m_activity.setOut(WHOS_IN_STATE_DEFAULT);
        }

          /**
           * Appends a hidden input for the given field code, followed by a newline; codes other
           * than 29, 30 and 31 append only the newline. Values come from the activity, so
           * extractParameters receives what is currently stored.
           */
          private void addHiddenField(short field) {
              switch (field) {
                  case 29:
                      m_hiddenFields.append(HtmlUtil.makeHiddenInput("tolerance", getToleranceString()));
                      break;
                  case 30:
                      m_hiddenFields.append(HtmlUtil.makeHiddenInput("maxDurationThreshold", getMaxDurationString()));
                      break;
                  case 31:
                      m_hiddenFields.append(HtmlUtil.makeHiddenInput("out", String.valueOf(m_activity.isOut())));
                  default:
              }
              m_hiddenFields.append("\n");
          }

    /**
     * Maps the out flag to the same localized labels that the who's-in select offers.
     */
    public static String getWhosInStateDisplay(boolean out,
                                               ResourceBundle bbmWebBundle,
                                               Localizer localizer) {
         if (out)
             return localizer.i18n(bbmWebBundle,"ACTIVITY_WHOSIN_STATE_OUT");
         else
             return localizer.i18n(bbmWebBundle,"ACTIVITY_WHOSIN_STATE_IN");
     }
}
