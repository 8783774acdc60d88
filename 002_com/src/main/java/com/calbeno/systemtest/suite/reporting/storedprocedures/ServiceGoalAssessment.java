/*
 * Calls the daily or monthly service goal assessment stored procedure and maps each row to an
 * immutable date with actual and forecast average speed to answer. Both queries bind fixed filters
 * (QueueID, CampaignID and MediaID of -1, a null caller name, a fixed time zone), so only the
 * range varies. Both share one row mapper, so either procedure's rows need DAILYDATE, ASAA and
 * ASAF columns. equals and hashCode cover all three fields for list comparison in step
 * definitions.
 */
package com.calbeno.systemtest.suite.reporting.storedprocedures;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ServiceGoalAssessment {
    private final Date dailyDate;
    private final int actualAverageSpeedToAnswer;
    private final int forecastAverageSpeedToAnswer;

    public ServiceGoalAssessment(
            Date dailyDate,
            int actualAverageSpeedToAnswer,
            int forecastAverageSpeedToAnswer
    ) {
        this.dailyDate = dailyDate;
        this.actualAverageSpeedToAnswer = actualAverageSpeedToAnswer;
        this.forecastAverageSpeedToAnswer = forecastAverageSpeedToAnswer;
    }

    /**
     * Returns null when the call's first result is not a result set; otherwise it returns the
     * mapped rows, possibly an empty list.
     */
    public static List<ServiceGoalAssessment> serviceGoalAssessment(
            Connection connection,
            Date fromDate,
            Date toDate
    ) throws SQLException {
        List<ServiceGoalAssessment> serviceGoalAssessments = null;

        try (CallableStatement callableStatement = connection.prepareCall("{call BP_RPT_SERVICE_GOAL_ASSESSMENT(?,?,?,?,?,?,?,?,?,?)}")) {
            // The same instants go to both the date and the time parameters.
            Timestamp fromTimestamp = new Timestamp(fromDate.getTime());
            callableStatement.setTimestamp("FromDate", fromTimestamp);

            Timestamp toTimestamp = new Timestamp(toDate.getTime());
            callableStatement.setTimestamp("ToDate", toTimestamp);

            callableStatement.setInt("NLastNDays", 0);

            callableStatement.setTimestamp("FromTime", fromTimestamp);

            callableStatement.setTimestamp("ToTime", toTimestamp);

            callableStatement.setString("QueueID", "-1");

            callableStatement.setInt("CampaignID", -1);

            callableStatement.setInt("MediaID", -1);

            callableStatement.setString("TimeZone", "America/Los_Angeles");

            // setString with null binds SQL NULL for the caller name.
            callableStatement.setString("CallerUsername", null);

            if (callableStatement.execute()) {
                serviceGoalAssessments = serviceGoalAssessments(callableStatement.getResultSet());
            }
        }

        return serviceGoalAssessments;
    }

    /**
     * The monthly call takes eight parameters: the daily call's set without FromTime and ToTime.
     */
    public static List<ServiceGoalAssessment> serviceGoalAssessmentMonthly(
            Connection connection,
            Date fromDate,
            Date toDate
    ) throws SQLException {
        List<ServiceGoalAssessment> serviceGoalAssessments = null;

        try (CallableStatement callableStatement = connection.prepareCall("{call BP_RPT_SERVICE_GOAL_ASSESSMENT_MONTHLY(?,?,?,?,?,?,?,?)}")) {
            Timestamp fromTimestamp = new Timestamp(fromDate.getTime());
            callableStatement.setTimestamp("FromDate", fromTimestamp);

            Timestamp toTimestamp = new Timestamp(toDate.getTime());
            callableStatement.setTimestamp("ToDate", toTimestamp);

            callableStatement.setInt("NLastNDays", 0);

            callableStatement.setString("QueueID", "-1");

            callableStatement.setInt("CampaignID", -1);

            callableStatement.setInt("MediaID", -1);

            callableStatement.setString("TimeZone", "America/Los_Angeles");

            callableStatement.setString("CallerUsername", null);

            if (callableStatement.execute()) {
                serviceGoalAssessments = serviceGoalAssessments(callableStatement.getResultSet());
            }
        }

        return serviceGoalAssessments;
    }

    private static List<ServiceGoalAssessment> serviceGoalAssessments(ResultSet resultSet) throws SQLException {
        List<ServiceGoalAssessment> serviceGoalAssessments = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();

        while (resultSet.next()) {
            // The Timestamp is turned into a plain Date because Timestamp.equals accepts only
            // another Timestamp, so expected Dates would otherwise never match. getTime gives a
            // new Date for each row.
            calendar.setTimeInMillis(resultSet.getTimestamp("DAILYDATE").getTime());

            serviceGoalAssessments.add(new ServiceGoalAssessment(
                    calendar.getTime(),
                    resultSet.getInt("ASAA"),
                    resultSet.getInt("ASAF")
            ));
        }

        // The mapper closes the result set itself once all rows are read; the statement closes
        // afterwards in the caller's try block.
        resultSet.close();

        return serviceGoalAssessments;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServiceGoalAssessment that = (ServiceGoalAssessment) o;

        if (actualAverageSpeedToAnswer != that.actualAverageSpeedToAnswer) return false;
        if (forecastAverageSpeedToAnswer != that.forecastAverageSpeedToAnswer) return false;
        // dailyDate is dereferenced directly, so equals and hashCode assume a non-null date, which
        // the mapper always supplies.
        return dailyDate.equals(that.dailyDate);
    }

    @Override
    public int hashCode() {
        int result = dailyDate.hashCode();
        // Standard 31-based combining: with date hash h, actual 5 and forecast 7, the result is
        // (31h+5)*31+7 = 961h+162.
        result = 31 * result + actualAverageSpeedToAnswer;
        result = 31 * result + forecastAverageSpeedToAnswer;
        return result;
    }

    @Override
    public String toString() {
        // Hamcrest shows this text when the list comparison fails.
        return "ServiceGoalAssessment{" +
                "dailyDate=" + dailyDate +
                ", actualAverageSpeedToAnswer=" + actualAverageSpeedToAnswer +
                ", forecastAverageSpeedToAnswer=" + forecastAverageSpeedToAnswer +
                '}';
    }
}
