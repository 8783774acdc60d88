/*
 * Cucumber When steps that send organization DTOs through an OrganizationServiceDelegate, using
 * the Rfsforecast system type name. Whatever createOrUpdate returns is appended to the shared
 * context's not-persisted list, where ImportStepDefinitions later asserts on it. Each step builds
 * its own delegate, so no delegate instance is reused between steps.
 */
package com.calbeno.systemtest.utils.webservice.organization;

import com.obritix.ejb.bbm.dao.MapUtil;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;
import com.calbeno.wfm.ws.entityImport.organization.OrganizationServiceDelegate;
import com.calbeno.wfm.ws.entityImport.organization.model.OrganizationDTO;

import cucumber.api.java.en.When;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class OrganizationImportStepDefinitions {

    protected SystemDataContext context;

    public OrganizationImportStepDefinitions(SystemDataContext context) {

        this.context = context;
    }

    @When("^I make an organization import request with no dtos$")
    public void importEmptyOrganization() throws Exception {
        Collection<OrganizationDTO> organizationDTOs = Collections.emptyList();
        String systemTypeName = MapUtil.SystemType.Rfsforecast.toString();
        OrganizationServiceDelegate organizationServiceDelegate = new OrganizationServiceDelegate();
        // addAll appends rather than replaces, so results from several import steps in one
        // scenario accumulate in the same list.
        context.getEntityNotPersistedInfos()
               .addAll(organizationServiceDelegate.createOrUpdate(organizationDTOs, systemTypeName));
    }

    @When("^I make an organization import request:$")
    public void importOrganizations(List<OrganizationDTO> organizationDTOs) throws Exception {
        String systemTypeName = MapUtil.SystemType.Rfsforecast.toString();
        OrganizationServiceDelegate organizationServiceDelegate = new OrganizationServiceDelegate();
        // postConstruct runs before createOrUpdate and preDestroy after it, bracketing the call.
        // If createOrUpdate throws, preDestroy is not reached.
        organizationServiceDelegate.postConstruct();
        context.getEntityNotPersistedInfos()
               .addAll(organizationServiceDelegate.createOrUpdate(organizationDTOs, systemTypeName));
        organizationServiceDelegate.preDestroy();
    }
}
