/*
 * Calls the daily comprehensive performance stored procedure and maps each row to an immutable
 * value of date, hour, and maximum and minimum service level deviation. The static query opens a
 * callable statement in try-with-resources, binds every parameter by name, and reads the first
 * result set before the statement closes. equals and hashCode cover all four fields so step
 * definitions can compare result lists against expected rows.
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
import java.util.Objects;

public class DailyComprehensivePerformanceReport {
    private final Date dailyDate;
    private final int hour;
    private final int maxServiceLevelDeviation;
    private final int minServiceLevelDeviation;

    public DailyComprehensivePerformanceReport(
            Date dailyDate,
            int hour,
            int maxServiceLevelDeviation,
            int minServiceLevelDeviation
    ) {
        this.dailyDate = dailyDate;
        this.hour = hour;
        this.maxServiceLevelDeviation = maxServiceLevelDeviation;
        this.minServiceLevelDeviation = minServiceLevelDeviation;
    }

    /**
     * Returns null when the call's first result is not a result set, and an empty list when the
     * result set has no rows. Only campaign and media vary between calls.
     */
    public static List<DailyComprehensivePerformanceReport> dailyComprehensivePerformanceReport(
            Connection connection,
            Date fromDate,
            Date toDate,
            int campaignId,
            int mediaId
    ) throws SQLException {
        List<DailyComprehensivePerformanceReport> dailyComprehensivePerformanceReports = null;

        try (CallableStatement callableStatement = connection.prepareCall("{call BP_RPT_DAILY_COMPREHENSIVE_PEROFRMANCE(?,?,?,?,?,?,?,?,?,?)}")) {
            // The same instants go to FromDate and FromTime, and to ToDate and ToTime, so the
            // range reaches the procedure with its time of day in both.
            Timestamp fromTimestamp = new Timestamp(fromDate.getTime());
            callableStatement.setTimestamp("FromDate", fromTimestamp);

            Timestamp toTimestamp = new Timestamp(toDate.getTime());
            callableStatement.setTimestamp("ToDate", toTimestamp);

            // NLastNDays, QueueID, TimeZone and CallerUsername are fixed; QueueID is bound as a
            // string while the other IDs are ints.
            callableStatement.setInt("NLastNDays", 0);

            callableStatement.setTimestamp("FromTime", fromTimestamp);

            callableStatement.setTimestamp("ToTime", toTimestamp);

            callableStatement.setString("QueueID", "-1");

            callableStatement.setInt("CampaignID", campaignId);

            callableStatement.setInt("MediaID", mediaId);

            callableStatement.setString("TimeZone", "America/Los_Angeles");

            callableStatement.setString("CallerUsername", "DailyComprehensiveReportAdmin");

            if (callableStatement.execute()) {
                // The rows are read inside the try block because closing a statement also closes
                // its result set.
                dailyComprehensivePerformanceReports = dailyComprehensivePerformanceReports(callableStatement.getResultSet());
            }
        }

        return dailyComprehensivePerformanceReports;
    }

    private static List<DailyComprehensivePerformanceReport> dailyComprehensivePerformanceReports(ResultSet resultSet) throws SQLException {
        List<DailyComprehensivePerformanceReport> dailyComprehensivePerformanceReports = new ArrayList<>();

        // One Calendar is reused, but getTime returns a new Date for each row, so rows share no
        // Date object. The conversion matters because Timestamp.equals accepts only another
        // Timestamp, so expected plain Dates would never match.
        Calendar calendar = Calendar.getInstance();

        while (resultSet.next()) {
            calendar.setTimeInMillis(resultSet.getTimestamp("DAILYDATE").getTime());

            // getInt returns 0 for SQL NULL, so a missing hour or deviation compares as 0.
            dailyComprehensivePerformanceReports.add(new DailyComprehensivePerformanceReport(
                    calendar.getTime(),
                    resultSet.getInt("DHOUR"),
                    resultSet.getInt("MaxSLDevValue"),
                    resultSet.getInt("MinSLDevValue")
            ));
        }

        return dailyComprehensivePerformanceReports;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps equality exact to this class;
        // Objects.equals lets two null dates match.
        if (o == null || getClass() != o.getClass()) return false;
        DailyComprehensivePerformanceReport that = (DailyComprehensivePerformanceReport) o;
        return hour == that.hour &&
                maxServiceLevelDeviation == that.maxServiceLevelDeviation &&
                minServiceLevelDeviation == that.minServiceLevelDeviation &&
                Objects.equals(dailyDate, that.dailyDate);
    }

    @Override
    public int hashCode() {

        return Objects.hash(dailyDate, hour, maxServiceLevelDeviation, minServiceLevelDeviation);
    }

    @Override
    public String toString() {
        return "DailyComprehensivePerformanceReport{" + "dailyDate=" + dailyDate +
                ", hour=" + hour +
                ", maxServiceLevelDeviation=" + maxServiceLevelDeviation +
                ", " + "minServiceLevelDeviation=" + minServiceLevelDeviation +
                '}';
    }
}
