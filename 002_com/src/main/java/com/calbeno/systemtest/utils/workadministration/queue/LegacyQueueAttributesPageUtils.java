/*
 * Builds and posts the form that saves attribute values on one work queue, either setting given
 * values or blanking them. Both public methods send the same three header fields (organization,
 * queue and the QUEUE_ATTRIBUTE_SAVE action), then a group of fields for each attribute keyed by
 * its ID. They hand the list to one shared QueueAttributeRequest, which posts it to
 * /queue_attribute and returns the parsed page. That request object is fetched once when the class
 * loads, so every call uses the same instance.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDateValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDropDownValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairNumericValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairTextValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeType;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.workadministration.queue.QueueAttributeRequest;
import com.calbeno.systemtest.utils.parser.organization.workqueues.QueueAttributesPageResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class LegacyQueueAttributesPageUtils {
    private static final String ATTRIBUTE_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.workadministration.queue.QueueAttributeRequest";
    private static QueueAttributeRequest httpRequest;

    static {
        // Looked up by fully qualified class name. A failure is rethrown unchecked, so loading the
        // class fails rather than leaving httpRequest null for every later call.
        try {
            httpRequest = (QueueAttributeRequest) HttpRequestFactory.getInstance(ATTRIBUTE_HTTP_REQUEST);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each map entry adds ATTRIB_ID, the type and multivalue fields suffixed with the ID, and a
     * value field whose text depends on the attribute type. ATTRIB_ID repeats once per attribute,
     * so the server receives several fields under that one name. Each value must be the pair class
     * that matches its definition's type, or the cast throws ClassCastException.
     */
    public static QueueAttributesPageResult editQueueAttributeValues(WebClient webClient, OrganizationContext orgContext,
                                                   ID queueID, Map<QueueAttributeDefintion, Object> map) throws Exception {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new NameValuePair("selectedID", orgContext.getOrganizationId().toString()));
        parameters.add(new NameValuePair("performActionOnID", queueID.toString()));
        parameters.add(new NameValuePair("pageAction", "QUEUE_ATTRIBUTE_SAVE"));

        // Created for each call and used only inside the loop below. Dates are sent as
        // month/day/four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        // Fields follow the map's iteration order. An empty map sends only the three header
        // fields.
        map.forEach((key, value) -> {
            ID attrType = key.getType();

            parameters.add(new NameValuePair("ATTRIB_ID", key.getID().toString()));
            parameters.add(new NameValuePair(String.format("ATTRIB_TYPE_ID_%s", key.getID()), attrType.toString()));
            parameters.add(new NameValuePair(String.format("MULTIVALUE_ID_%s", key.getID()), "true"));

            // The type ID decides how the value is rendered: text as is, numeric through
            // String.valueOf, date through dateFormat, and dropdown through its value's toString.
            // A type that matches none of the four still gets its ID, type and multivalue fields,
            // but no value field.
            if(QueueAttributeType.TYPE_TEXT.equals(attrType)) {
                QueueAttributePairTextValue pair = (QueueAttributePairTextValue)value;
                parameters.add(new NameValuePair(String.format("QUEUE_ATTRIB_VALUE_%s", key.getID()), pair.getValue()));
            } else if(QueueAttributeType.TYPE_NUMERIC.equals(attrType)) {
                QueueAttributePairNumericValue pair = (QueueAttributePairNumericValue) value;
                parameters.add(new NameValuePair(String.format("QUEUE_ATTRIB_VALUE_%s", key.getID()), String.valueOf(pair.getValue())));
            }  else if(QueueAttributeType.TYPE_DATE.equals(attrType)) {
                QueueAttributePairDateValue pair = (QueueAttributePairDateValue) value;
                parameters.add(new NameValuePair(String.format("QUEUE_ATTRIB_VALUE_%s", key.getID()), dateFormat.format(pair.getValue())));
            } else if(QueueAttributeType.TYPE_DROPDOWN.equals(attrType)) {
                QueueAttributePairDropDownValue pair = (QueueAttributePairDropDownValue) value;
                parameters.add(new NameValuePair(String.format("QUEUE_ATTRIB_VALUE_%s", key.getID()), pair.getValue().toString()));
            }
        });

        return httpRequest.doPostRequest(webClient,"/queue_attribute", parameters);
    }

    /**
     * Sends the same header and per-attribute fields as editQueueAttributeValues, with an empty
     * string as each attribute's value. No pair objects are needed, only each definition's ID and
     * type.
     */
    public static QueueAttributesPageResult eraseQueuesAttributeValues(WebClient webClient, OrganizationContext orgContext,
                                       ID queueID, Collection<QueueAttributeDefintion> attributes) throws Exception {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new NameValuePair("selectedID", orgContext.getOrganizationId().toString()));
        parameters.add(new NameValuePair("performActionOnID", queueID.toString()));
        parameters.add(new NameValuePair("pageAction", "QUEUE_ATTRIBUTE_SAVE"));

        for(QueueAttributeDefintion attr : attributes) {
            parameters.add(new NameValuePair("ATTRIB_ID", attr.getID().toString()));
            parameters.add(new NameValuePair(String.format("QUEUE_ATTRIB_VALUE_%s", attr.getID()), ""));
            parameters.add(new NameValuePair(String.format("ATTRIB_TYPE_ID_%s", attr.getID()), attr.getType().toString()));
            parameters.add(new NameValuePair(String.format("MULTIVALUE_ID_%s", attr.getID()), "true"));
        }

        return httpRequest.doPostRequest(webClient,"/queue_attribute", parameters);
    }
}
