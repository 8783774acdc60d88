/*
 * Opens a queue attribute definition for editing through the legacy web page. It builds form
 * parameters naming the organization, the edit action and the definition ID, then posts them to
 * /queue_attribute_definition through the given WebClient. It returns the parsed edit page result.
 * The AttributeDefinitionEditRequest handler is created once, by class name, in the static
 * initializer and shared by every call.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.workadministration.queue.AttributeDefinitionEditRequest;
import com.calbeno.systemtest.utils.parser.organization.workqueues.AttributeDefinitionEditPageResult;

import java.util.ArrayList;
import java.util.List;

public class LegacyAttributeDefinitionEditPageUtils {
    private static final String ATTRIBUTE_DEFINITION_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.workadministration.queue.AttributeDefinitionEditRequest";
    /**
     * Set only by the static initializer below; every call to selectAttribuDefinition reuses this
     * one instance.
     */
    private static AttributeDefinitionEditRequest httpRequest;

    static {
        try {
            httpRequest = (AttributeDefinitionEditRequest) HttpRequestFactory.getInstance(ATTRIBUTE_DEFINITION_HTTP_REQUEST);
        } catch (Exception e) {
            // A failure to create the handler is rethrown unchecked. The first use of the class
            // then fails with ExceptionInInitializerError, and any later use fails with
            // NoClassDefFoundError.
            throw new RuntimeException(e);
        }
    }

    private static List<NameValuePair> getSelectParameters(OrganizationContext org, ID definitionID) {
        List<NameValuePair> parametersMap = new ArrayList<>();

        // Both IDs are sent as their toString text: selectedID names the organization and
        // performActionOnID names the definition to open.
        parametersMap.add(new NameValuePair("selectedID", org.getOrganizationId().toString()));
        parametersMap.add(new NameValuePair("pageAction", "EDIT_ACTION"));
        parametersMap.add(new NameValuePair("performActionOnID", definitionID.toString()));

        return parametersMap;
    }

    public static AttributeDefinitionEditPageResult selectAttribuDefinition(WebClient webClient, OrganizationContext org, ID definitionID) throws Exception {
        List<NameValuePair> parameters = getSelectParameters(org, definitionID);
        return httpRequest.doPostRequest(webClient, "/queue_attribute_definition", parameters);
    }
}
