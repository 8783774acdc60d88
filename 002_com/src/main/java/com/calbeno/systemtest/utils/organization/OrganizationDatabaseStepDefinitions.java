/*
 * Cascade-deletes a named organization from the database for a Cucumber step, then removes it from
 * the shared SystemDataContext. The organization must already be in that context. The step
 * definitions that create organizations register them there. Its ID is staged in a scratch table
 * that is created, filled, passed through BP_CascadeDelete and dropped, all on one Statement.
 */
package com.calbeno.systemtest.utils.organization;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.database.DatabaseDriver;
import com.calbeno.systemtest.utils.stepdefinitions.SystemDataContext;

import cucumber.api.java.en.When;

import java.sql.Statement;

public class OrganizationDatabaseStepDefinitions {

    private final DatabaseDriver databaseDriver;
    private final SystemDataContext systemDataContext;

    private static final String   CASCADE_DELETE_TABLE_NAME         = "#CDelIDs";
    private static final String   CASCADE_DELETE_ID_TABLE_CREATE    = "create table " + CASCADE_DELETE_TABLE_NAME
                                                                            + " (refid varchar(90) default '-1', bpid varchar(30))";
    private static final String   CASCADE_DELETE_ID_TABLE_DROP      = "drop table " + CASCADE_DELETE_TABLE_NAME;

    public OrganizationDatabaseStepDefinitions(final DatabaseDriver databaseDriver, final SystemDataContext systemDataContext) {
        this.databaseDriver = databaseDriver;
        this.systemDataContext = systemDataContext;
    }

    @When("^I execute cascade delete for \"([^\"]*)\" organization$")
    public void executeCascadeDelete(final String organizationName) throws Exception {
        Organization organization = this.systemDataContext.getOrganization(organizationName);

        // All SQL steps share one Statement, so the table created first still exists for the
        // insert and the procedure call. If any step throws, try-with-resources still closes the
        // Statement, but the drop and the context removal are skipped.
        try(Statement statement = this.databaseDriver.connection().createStatement()) {
            statement.execute(CASCADE_DELETE_ID_TABLE_CREATE);
            // Only bpid is supplied, so refid takes its column default.
            statement.execute("insert into " + CASCADE_DELETE_TABLE_NAME + " (bpid) values ('" + organization.getID().toString()
                                  + "')");
            statement.execute("exec BP_CascadeDelete 'ORGANIZATION'");
            statement.execute(CASCADE_DELETE_ID_TABLE_DROP);
        }

        // Removing the organization that was cascade deleted from the context
        this.systemDataContext.removeOrganization(organization);
    }

}
