/*
 * Renders the advisor usage section of an activity, whose only setting is the source measure ID
 * stored on the wrapped Activity. initForDisplay sets the title and name when the section is
 * visible. initFields then emits the source measure field according to its display mode in
 * m_displayMap. It takes both display names and select options from
 * ActivityModelHandler.getCoreSourceMeasureMap. When the field is not editable, the ID is still
 * written as a hidden input named sourceMeasureId.
 */
package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

public class ActivityAdvisorUsage extends ActivityUsage {

    public ActivityAdvisorUsage(RequestContext context,
                          ResourceBundle bundle,
                          Activity activity,
                          ActivityProperties activityProperties)
    {
        super(context, bundle, activity, activityProperties);
    }

    @Override
    public void initForDisplay() {
        if (m_isInitializedForDisplay) {
            return;
        }
        super.initForDisplay();

        if (m_visible){
            setTitle(i18n(m_bundle, "ACTIVITY_TITLE_ADVISOR_USAGE"));
            setName("advisorUsage");
        }
    }

    @Override
    protected void initFields() {
        if (m_visible){
                m_fields = new StringBuffer(512);
                int i = 0;
                //display modes: 1 = hidden only, 2 = read-only display, 3 = editable
                switch (m_displayMap[32]) {
                    case 2:
                        // Read-only mode shows the localized NONE label unless the activity's ID
                        // is a key in the map, in which case the mapped name is shown. A null map
                        // or null ID keeps the NONE label.
                        String sourceName = i18n(m_common_bundle, "NONE");

                        Map coreSourceMeasureMap = ActivityModelHandler.getCoreSourceMeasureMap(m_context);
                        if (m_activity.getSourceMeasureId() != null &&
                            coreSourceMeasureMap != null &&
                            coreSourceMeasureMap.keySet().contains(m_activity.getSourceMeasureId()))
                                try {
                                    sourceName = (String)coreSourceMeasureMap.get(m_activity.getSourceMeasureId());
                                } catch (Exception e) {
                                    //keep the default name if the value is not a String
                                }

                        m_fields.append(addToTemplate("ACTIVITY_LABEL_ADV_SOURCE_MEASURE", i++));
                        addComponent(sourceName);
                    // Mode 2 falls through, so the read-only value is also posted as a hidden
                    // input.
                    case 1:
                        addHiddenField((short) 32);
                        break;
                    case 3:
                        ArrayList options = new ArrayList();
                        // The empty-valued NONE option comes first, so an activity without an ID
                        // preselects it through selected = "".
                        options.add(new StringsPair("", i18n(m_common_bundle, "NONE")));
                        coreSourceMeasureMap = ActivityModelHandler.getCoreSourceMeasureMap(m_context);
                        if (coreSourceMeasureMap != null) {
                            Iterator it = coreSourceMeasureMap.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry entry = (Map.Entry)it.next();
                                // Option values are the keys' toString forms and labels are the
                                // values' toString forms; option order follows the map's iteration
                                // order.
                                options.add(new StringsPair(entry.getKey().toString(), entry.getValue().toString()));
                            }
                        }
                        String selected = "";
                        if (m_activity.getSourceMeasureId() != null)
                            selected = m_activity.getSourceMeasureId().toString();

                        m_fields.append(addToTemplate("ACTIVITY_LABEL_ADV_SOURCE_MEASURE", i++));
                        addComponent(HtmlUtil.makeSelectInput("sourceMeasureId",
                                                              selected,
                                                              "onFormChange(this);",
                                                              options));
                        break;
                    default:
                        // Any display mode other than 1, 2 or 3 is rejected.
                        throw new IllegalStateException();
                }
        }else{
            // A hidden section still posts the current ID.
            addHiddenField((short) 32);
        }
    }

    /**
     * Reads straight through to the wrapped activity.
     */
    public ID getSourceMeasureId() {
        return m_activity.getSourceMeasureId();
    }

    /**
     * Writes straight through to the wrapped activity.
     */
    public void setSourceMeasureId(ID sourceMeasureId) {
        m_activity.setSourceMeasureId(sourceMeasureId);
    }

    @Override
    public void setDefaultValues() {
        //NO defaults needed
    }

      /**
       * Only code 32 produces an input, after which it falls into the empty default; the newline
       * is appended for any code.
       */
      private void addHiddenField(short field) {
           switch (field) {
               case 32:
                   m_hiddenFields.append(HtmlUtil.makeHiddenInput("sourceMeasureId", m_activity.getSourceMeasureId()));
               default:
           }
           m_hiddenFields.append("\n");
      }
}
