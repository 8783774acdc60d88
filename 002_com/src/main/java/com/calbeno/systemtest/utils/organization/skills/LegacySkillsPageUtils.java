package com.calbeno.systemtest.utils.organization.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.gargoylesoftware.htmlunit.FormEncodingType;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.KeyDataPair;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.organization.employee.SkillsHttpRequest;
import com.calbeno.systemtest.utils.parser.organization.employee.SkillsPageResult;
import com.calbeno.systemtest.utils.parser.organization.skill.SkillFileResult;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Skills server side utilities.
 */
public class LegacySkillsPageUtils {

    /**
     * The full class name is the key HttpRequestFactory uses to build the request helper.
     */
    private static final String ORGANIZATION_SKILLS_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.organization" +
            ".employee.SkillsHttpRequest";

    private static SkillsHttpRequest httpRequest;

    static {
        // Built once, when the class loads; a failure here is rethrown unchecked, so the class
        // cannot be used at all.
        try {
            httpRequest = (SkillsHttpRequest) HttpRequestFactory.getInstance(ORGANIZATION_SKILLS_HTTP_REQUEST);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets select parameters.
     *
     * @param oContext the organization context
     * @return the select parameters
     */
    public static List<NameValuePair> getSelectParameters (OrganizationContext oContext) {
        ParametersMap parameters = new ParametersMap();
        // Sending the organization id with NEW_ID_ACTION reloads the skills list for that
        // organization.
        parameters.put("selectedID", oContext.getOrganizationId());
        parameters.put("pageAction", "NEW_ID_ACTION");
        return parameters.toWebRequestParameters();
    }

    /**
     * Gets create parameters.
     *
     * @param oContext the organization context
     * @param skill    the skill
     * @return the create parameters
     * @throws Exception the exception
     */
    public static ParametersMap getCreateParameters (OrganizationContext oContext, Skill skill) throws Exception {
        // The create form starts from the default parameters for the organization, then adds the
        // skill fields on top.
        ParametersMap parameters = URLBuilderUtils.getDefaultParameters(oContext.getOrganizationId().toString());
        parameters.put("pageAction", "SAVE_ACTION");
        parameters.put("skillName", skill.getName());
        parameters.put("skillDesc", skill.getDescription());
        parameters.put("skillMediaType", skill.getMediaID());
        parameters.put("organizationId", oContext.getOrganizationId());
        return parameters;
    }

    /**
     * Gets edit parameters.
     *
     * @param oContext the organization context
     * @param skill    the skill
     * @return the edit parameters
     * @throws Exception the exception
     */
    private static ParametersMap getEditParameters (OrganizationContext oContext, Skill skill) throws Exception {
        // Edit sends the same fields as create; the added performActionOnID names the existing
        // skill to save over.
        ParametersMap parameters = getCreateParameters(oContext, skill);
        parameters.put("performActionOnID", skill.getIDStr());
        return parameters;
    }

    /**
     * Gets copy parameters.
     *
     * @param oContext     the organization context
     * @param skillToCopy  the skill to copy
     * @param copyToOrg    the copy to organization
     * @return the copy parameters
     * @throws Exception the exception
     */
    public static List<NameValuePair> getCopyParameters (OrganizationContext oContext, Skill skillToCopy,
                                                         OrganizationContext copyToOrg) throws Exception {
        ParametersMap parameters = URLBuilderUtils.getDefaultParameters(oContext.getOrganizationId().toString());
        // With no target organization, the copy goes into the source organization itself.
        if (copyToOrg != null) {
            parameters.put("checkedIDs", copyToOrg.getOrganizationId());
        }
        else {
            parameters.put("checkedIDs", oContext.getOrganizationId());
        }
        parameters.put("orgID", oContext.getOrganizationId());
        parameters.put("objID", skillToCopy.getIDStr());
        parameters.put("objName", skillToCopy.getName());
        parameters.put("objType", "SKILL");
        parameters.put("pageAction", "COPY_ACTION");
        return parameters.toWebRequestParameters();
    }

    /**
     * Gets delete parameters.
     *
     * @param oContext        the organization context
     * @param idsToDelete     the ids of skills to delete
     * @return the delete parameters
     * @throws Exception the exception
     */
    public static List<NameValuePair> getDeleteParameters (OrganizationContext oContext, List<ID> idsToDelete)
            throws Exception {
        // All ids are joined into one comma-separated value, for example ids 5 and 9 give "5,9".
        // An empty list sends an empty value.
        String ids = idsToDelete.stream().map(ID::toString).collect(Collectors.joining(","));

        ParametersMap parameters = URLBuilderUtils.getDefaultParameters(oContext.getOrganizationId().toString());
        parameters.put("pageAction", "DELETE_ACTION");
        parameters.put("performActionOnID", ids);
        return parameters.toWebRequestParameters();
    }

    /**
     * Gets skills page results for given organization.
     *
     * @param webClient the web client
     * @param oContext  the organization context
     * @return the skills page result
     * @throws Exception the exception
     */
    public static SkillsPageResult selectSkills (WebClient webClient, OrganizationContext oContext) throws
            Exception {
        List<NameValuePair> parameters = getSelectParameters(oContext);
        return httpRequest.doPostRequest(webClient, "/org_skill", parameters);
     }

    /**
     * Creates a new skill within given organization.
     *
     * @param webClient the web client
     * @param oContext  the organization context
     * @param skill     the skill
     * @return the skills list page results
     * @throws Exception the exception
     */
    public static SkillsPageResult createSkill (WebClient webClient, OrganizationContext oContext, Skill skill)
            throws Exception {
        ParametersMap parameters = getCreateParameters(oContext, skill);
        return httpRequest.doPostRequest(webClient, "/org_skill", parameters.toWebRequestParameters());
    }

    /**
     * Modify given skill.
     *
     * @param webClient the web client
     * @param oContext  the organization context
     * @param skill     the skill
     * @return the skills list page results
     * @throws Exception the exception
     */
    public static SkillsPageResult editSkill (WebClient webClient, OrganizationContext oContext, Skill skill)
            throws Exception {
        ParametersMap parameters = getEditParameters(oContext, skill);
        return httpRequest.doPostRequest(webClient, "/org_skill", parameters.toWebRequestParameters());
    }

    /**
     * Copy the skill.
     *
     * @param webClient    the web client
     * @param oContext     the organization context
     * @param skillToCopy  the skill to copy
     * @param copyToOrg    the copy to organization
     * @return the skills list page result
     * @throws Exception the exception
     */
    public static SkillsPageResult copySkill (WebClient webClient, OrganizationContext oContext, Skill skillToCopy,
                                              OrganizationContext copyToOrg) throws Exception {
        List<NameValuePair> parameters = getCopyParameters(oContext, skillToCopy, copyToOrg);
        // The copy response is not parsed; the list is fetched again so the result shows the
        // organization that received the copy.
        httpRequest.doPostRequest(webClient, "/org_obj_copy", parameters);

        if (copyToOrg != null) {
            return selectSkills(webClient, copyToOrg);
        }
        else {
            return selectSkills(webClient, oContext);
        }
    }

    /**
     * Export the skill for specified organization.
     *
     * @param webClient  the web client
     * @param orgIds     the organization ids
     * @param delimiter  the delimiter value
     * @return the skill file result
     * @throws Exception the exception
     */
    public static SkillFileResult exportSkills (WebClient webClient, List<ID> orgIds, String delimiter)
            throws Exception {
        // A tab character is sent as the word "tab"; any other delimiter, such as "," or ";", is
        // sent as it is.
        String encodedDelimiter = "\t".equals(delimiter) ? "tab" : delimiter;
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new NameValuePair("pageAction", "DOWNLOAD_ACTION"));
        parameters.add(new NameValuePair("delimiter", encodedDelimiter));
        // One checkedOrgID pair is added per organization, so several organizations are exported
        // in one request.
        parameters.addAll(orgIds.stream()
                .map(id -> new NameValuePair("checkedOrgID", id.toString()))
                .collect(Collectors.toList()));
        return httpRequest.doExportRequest(webClient, "/skills_export", parameters);
    }

    /**
     * Deletes the skills list.
     *
     * @param webClient       the web client
     * @param oContext        the organization context
     * @param idsToDelete     the ids of skills to delete
     * @return the skills list page results
     * @throws Exception the exception
     */
    public static SkillsPageResult deleteSkills (WebClient webClient, OrganizationContext oContext,
                                                 List<ID> idsToDelete) throws Exception {
        List<NameValuePair> parameters = getDeleteParameters(oContext, idsToDelete);
        return httpRequest.doPostRequest(webClient, "/org_skill", parameters);
    }

    /**
     * Import file containing skills in specified organization.
     *
     * @param webClient        the web client
     * @param orgContext       the organization context
     * @param fileContent      the file content
     * @param delimiter        the delimiter
     * @return the skills list page result
     * @throws Exception the exception
     */
    public static SkillsPageResult importFile (WebClient webClient, OrganizationContext orgContext, File fileContent,
                                               String delimiter) throws Exception {
        // The same tab encoding as exportSkills is used here.
        String encodedDelimiter = "\t".equals(delimiter) ? "tab" : delimiter;
        List<NameValuePair> parameters = getImportParameters(orgContext, fileContent, encodedDelimiter);

        // The import is posted by hand because the file upload needs a multipart request, which
        // doPostRequest does not build here.
        URL url = new URL(URLBuilderUtils.buildURL("/skills_import", new HashMap<String, String>()));

        WebRequest request = new WebRequest(url, HttpMethod.POST);
        request.setEncodingType(FormEncodingType.MULTIPART);
        request.setRequestParameters(parameters);
        HtmlPage importDonePage = webClient.getPage(request);

        // The messages come from the upload response, because reloading the skills list below
        // would not carry them.
        PageMessageInfo messages = new PageMessageInfo(importDonePage);

        // The list is reloaded after the import so the result holds the skills as they are now
        // stored.
        SkillsPageResult skillsPage = selectSkills(webClient, orgContext);
        skillsPage.setPageMessages(messages);
        return skillsPage;
    }

    /**
     * Gets import parameters.
     *
     * @param orgContext the organization context
     * @param file       the file
     * @param delimiter  the delimiter
     *
     * @return a list of name value pairs.
     */
    private static List<NameValuePair> getImportParameters (OrganizationContext orgContext, File file,
                                                            String delimiter) {
        List<NameValuePair> params = new ArrayList<>();
        // The file is sent as UTF-8 plain text under the form field name "file".
        params.add(new KeyDataPair("file", file, file.getName(), "text/plain", StandardCharsets.UTF_8.name()));
        params.add(new NameValuePair("pageAction", "UPLOAD_ACTION"));
        params.add(new NameValuePair("selectedOrgID", orgContext.getOrganizationId().toString()));
        params.add(new NameValuePair("delimiter", delimiter));
        // numLines is always 1.
        params.add(new NameValuePair("numLines", "1"));

        // Each column pair below ticks a field's checkbox and gives its column number: name 1,
        // media type 2, description 3, organization 4. The file must use this column order.
        params.add(new NameValuePair("skillNameCb", "skillNameCb"));
        params.add(new NameValuePair("skillName", "1"));

        params.add(new NameValuePair("mediaTypeCb", "mediaTypeCb"));
        params.add(new NameValuePair("mediaType", "2"));

        params.add(new NameValuePair("descriptionCb", "descriptionCb"));
        params.add(new NameValuePair("description", "3"));

        params.add(new NameValuePair("organizationCb", "organizationCb"));
        params.add(new NameValuePair("organization", "4"));

        return params;
    }
}
