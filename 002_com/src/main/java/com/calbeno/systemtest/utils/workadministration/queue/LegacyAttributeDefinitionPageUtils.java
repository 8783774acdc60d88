/*
 * Creates, edits and deletes queue attribute definitions by posting form parameters to
 * /queue_attribute_definition through one shared AttributeDefinitionRequest handler, returning the
 * parsed page result. Create and edit both start from the same base list: SAVE_ACTION plus the
 * definition's name, description and type. Both then append one value parameter and one ID
 * parameter per drop-down entry. Edit also adds the definition ID, the saved entry IDs and a list
 * of entry IDs to delete. Delete sends only the organization, DELETE_ACTION and the definition ID.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.workadministration.queue.AttributeDefinitionRequest;
import com.calbeno.systemtest.utils.parser.organization.workqueues.AttributeDefinitionPageResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LegacyAttributeDefinitionPageUtils {
    private static final String ATTRIBUTE_DEFINITION_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.workadministration.queue.AttributeDefinitionRequest";
    private static AttributeDefinitionRequest httpRequest;

    static {
        try {
            httpRequest = (AttributeDefinitionRequest) HttpRequestFactory.getInstance(ATTRIBUTE_DEFINITION_HTTP_REQUEST);
        } catch (Exception e) {
            // A failure to create the handler is rethrown unchecked, so the first use of the class
            // fails with ExceptionInInitializerError.
            throw new RuntimeException(e);
        }
    }

    private static List<NameValuePair> getDeleteParameters(OrganizationContext orgContext, ID definitionID) {
        List<NameValuePair> parametersMap = new ArrayList<>();

        parametersMap.add(new NameValuePair("selectedID", orgContext.getOrganizationId().toString()));
        parametersMap.add(new NameValuePair("pageAction", "DELETE_ACTION"));
        parametersMap.add(new NameValuePair("performActionOnID", definitionID.toString()));

        return parametersMap;
    }

    public static AttributeDefinitionPageResult deleteAttributeDefinition(WebClient webClient, OrganizationContext orgContext, ID definitionID) throws Exception {
        List<NameValuePair> parameters = getDeleteParameters(orgContext, definitionID);
        return httpRequest.doPostRequest(webClient, "/queue_attribute_definition", parameters);
    }

    public static AttributeDefinitionPageResult createAttributeDefinition(WebClient webClient, OrganizationContext orgContext, QueueAttributeDefintion d) throws Exception {
        // Expects a definition with a drop-down list attached, as
        // AttributeDefinitionFactory.createAttributeDefinition always does, even if the list is
        // empty.
        List<NameValuePair> parameters = getCreteParameters(orgContext, d);
        return httpRequest.doPostRequest(webClient, "/queue_attribute_definition", parameters);
    }

    private static List<NameValuePair> getCreteParameters(OrganizationContext orgContext, QueueAttributeDefintion d) {
        List<NameValuePair> parameters = getAttrDefinitionParams(orgContext, d);
        // The value and ID fields repeat and pair up by position after the base pair. For entries
        // "A" and "B" the form sends values "", "A", "B" and IDs "_", "_", "_".
        for (QueueAttributeDropDown dd : d.getQueueAttributeDropDown()) {
            parameters.add(new NameValuePair("QUEUEATTRIB_DROPDOWN_VALUES", dd.getValue()));
            parameters.add(new NameValuePair("QueueAttributeDropDownTableID_id", "_"));
        }

        return parameters;
    }

    public static AttributeDefinitionPageResult editAttributeDefinition(WebClient webClient, OrganizationContext orgContext, QueueAttributeDefintion d, List<ID> deletedDropDownValues) throws Exception {
        List<NameValuePair> parameters = getEditParameters(orgContext, d, deletedDropDownValues);
        return httpRequest.doPostRequest(webClient, "/queue_attribute_definition", parameters);
    }

    private static List<NameValuePair> getEditParameters(OrganizationContext orgContext, QueueAttributeDefintion d, List<ID> deletedDropDownValues) {
        List<NameValuePair> parameters = getAttrDefinitionParams(orgContext, d);
        // The definition must already carry an ID, such as the one returned by
        // AttributeDefinitionPersistenceUtils.createAttributeDefinition, or toString fails here.
        parameters.add(new NameValuePair("QueueAttribID", d.getID().toString()));

        for (QueueAttributeDropDown dd : d.getQueueAttributeDropDown()) {
            parameters.add(new NameValuePair("QUEUEATTRIB_DROPDOWN_VALUES", dd.getValue()));
            // Saved entries send their own ID and entries added for this edit send an empty
            // string, not the "_" used on create. For a saved entry whose ID prints as 7 plus a
            // new entry, the ID field reads "_", "7", "".
            parameters.add(new NameValuePair("QueueAttributeDropDownTableID_id", (dd.getID() == null) ? "" : dd.getID().toString()));
        }
        // A null list sends no delete parameter, and an empty list sends it with an empty string.
        // IDs printing as 3 and 5 are joined as "3,5".
        if (null != deletedDropDownValues) {
            String ddIds = deletedDropDownValues.stream()
                    .map(ID::toString)
                    .collect(Collectors.joining(","));
            parameters.add(new NameValuePair("QUEUEATTRIB_DROPDOWN_TABLENAME_table_DELID", ddIds));
        }

        return parameters;
    }

    /**
     * Shared by create and edit; the empty value paired with "_" always comes first, ahead of any
     * real entry. The definition's type must be set, since its toString is sent.
     */
    private static List<NameValuePair> getAttrDefinitionParams(OrganizationContext orgContext, QueueAttributeDefintion d) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new NameValuePair("selectedID", orgContext.getOrganizationId().toString()));
        parameters.add(new NameValuePair("pageAction", "SAVE_ACTION"));
        parameters.add(new NameValuePair("queueAttribDefName", d.getName()));
        parameters.add(new NameValuePair("queueAttribDefDesc", d.getDescription()));
        parameters.add(new NameValuePair("queueAttribDefType", d.getType().toString()));
        parameters.add(new NameValuePair("QUEUEATTRIB_DROPDOWN_VALUES", ""));
        parameters.add(new NameValuePair("QueueAttributeDropDownTableID_id", "_"));
        return parameters;
    }
}
