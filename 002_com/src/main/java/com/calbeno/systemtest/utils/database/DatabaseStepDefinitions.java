/*
 * Cucumber step definitions that check table contents and run stored procedures over the
 * connection from the injected DatabaseDriver. Each Then step builds a "select count(*)" query
 * with whereClause and binds its parameters with setValues, in the same list order. It then
 * asserts that the count is zero or above zero. The rows of the step's data table become
 * DatabaseColumnValue objects, and each one adds a single condition.
 */
package com.calbeno.systemtest.utils.database;

import cucumber.api.java.en.Then;
import cucumber.api.java.en.When;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.Assert;

public class DatabaseStepDefinitions {

    private final DatabaseDriver databaseDriver;

    /**
     * Cucumber supplies the DatabaseDriver here, so every step in a scenario shares one
     * connection.
     */
    public DatabaseStepDefinitions(DatabaseDriver databaseDriver) {
        this.databaseDriver = databaseDriver;
    }

    /**
     * For example, table "Shift" with one row (Name, STRING, Early) runs "select count(*) as total
     * from Shift where Name = ?" and binds "Early" at index 1.
     */
    @Then("^the \"([^\"]*)\" table has no records with values?:$")
    public void tableHasNoRecords(String tableName, List<DatabaseColumnValue> columnValues) throws Exception {
        try (PreparedStatement statement = databaseDriver.connection()
                .prepareStatement("select count(*) as total from " + tableName + whereClause(columnValues))) {
            // Binding must follow whereClause, because both walk the list in the same order and
            // setValues skips exactly the conditions that append wrote as IS NULL.
            setValues(columnValues, statement);
            ResultSet resultSet = statement.executeQuery();
            // A count query returns one row, so the else branch only marks a result set with no
            // row as a failure.
            if (resultSet.next()) {
                MatcherAssert.assertThat(resultSet.getInt("total"), Matchers.is(0));
            } else
                Assert.fail("Expected a result set with the count of matching rows.");
        }
    }

    @Then("^the \"([^\"]*)\" table has records with values?:$")
    public void tableHasRecord(String tableName, List<DatabaseColumnValue> columnValues) throws Exception {
        try (PreparedStatement statement = databaseDriver.connection()
                .prepareStatement("select count(*) as total from " + tableName + whereClause(columnValues))) {
            setValues(columnValues, statement);
            ResultSet resultSet = statement.executeQuery();
            // Passes when at least one row matches; it does not check that there is exactly one.
            if (resultSet.next())
                MatcherAssert.assertThat(resultSet.getInt("total"), Matchers.is(Matchers.greaterThan(0)));
            else
                Assert.fail("Expected a result set with the count of matching rows.");
        }
    }

    @When("^I execute \"([^\"]*)\" stored procedure$")
    public void executeStoredProcedure(String storedProcedureName) throws Exception {
        try (Statement statement = databaseDriver.connection().createStatement()) {
            // The name is placed after "exec" with no arguments, so the procedure must need no
            // parameters.
            statement.execute("exec " + storedProcedureName);
        }
    }

    @When("^I perform clean up$")
    public void cleanUp() throws Exception {
        // Runs the fixed cleanup procedure through the same path as the generic step.
        executeStoredProcedure("wits_maint_cleanup");
    }

    private void setValues(List<DatabaseColumnValue> columnValues, PreparedStatement statement) throws SQLException {
        // IS NULL conditions have no placeholder, so they do not take a parameter index
        int parameterIndex = 1;
        for (int i = 0; i < columnValues.size(); i++) {
            DatabaseColumnValue columnValue = columnValues.get(i);
            // Example: rows (A, INT, "") and (B, STRING, "x") give "A IS NULL and B = ?", so B is
            // bound at index 1, not 2.
            if (columnValue.hasParameter()) {
                columnValue.setValue(statement, parameterIndex++);
            }
        }
    }

    /**
     * An empty list gives an empty string, so the query counts every row in the table.
     */
    private String whereClause(List<DatabaseColumnValue> columnValues) {
        StringBuilder whereClause = new StringBuilder();
        if (!columnValues.isEmpty()) {
            whereClause.append(" where ");
            DatabaseColumnValue columnValue = columnValues.get(0);
            columnValue.append(whereClause);
            for (int i = 1; i < columnValues.size(); i++) {
                columnValue = columnValues.get(i);
                // Every condition after the first is joined with AND, so a row must match all of
                // them.
                whereClause.append(" and ");
                columnValue.append(whereClause);
            }
        }
        return whereClause.toString();
    }

    /**
     * Cucumber fills the column, value and type fields from the step's data table.
     */
    private static class DatabaseColumnValue {
        private String column;
        private String value;
        private DatabaseColumnType type;

        private void append(StringBuilder whereClause) {
            whereClause.append(column);
            switch (type) {
                case INT:
                    // Only an INT column turns an empty value into IS NULL; an empty STRING value
                    // stays "= ?" and is bound as an empty string.
                    if (value.isEmpty())
                        whereClause.append(" IS NULL");
                    else
                        whereClause.append(" = ?");
                    break;
                default:
                    whereClause.append(" = ?");
            }
        }

        private boolean hasParameter() {
            // This must give the same answer as append, or setValues would bind to the wrong
            // placeholder.
            return type != DatabaseColumnType.INT || !value.isEmpty();
        }

        private void setValue(PreparedStatement statement, int index) throws SQLException {
            switch (type) {
                case INT:
                    if (!value.isEmpty())
                        statement.setInt(index, Integer.parseInt(value));
                    break;
                case STRING:
                    statement.setString(index, value);
                    break;
            }
        }
    }

    private enum DatabaseColumnType {
        INT,
        STRING
    }
}
