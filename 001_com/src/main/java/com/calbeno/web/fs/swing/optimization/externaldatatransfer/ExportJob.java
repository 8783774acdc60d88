/*
 * Writes the chosen series to the destination file as delimited UTF-8 text. The file starts with a
 * header line: an optional queue column, date, time, an optional interval column, then one column
 * per series. Then comes one line per item of the first series. Those items are fetched once in
 * the constructor, from the series' start to end time on the chosen interval, and they fix every
 * row's timestamp. Each other series is looked up at the same time and interval. Each value is
 * converted from its series' source unit to its target unit, then formatted by data type. Progress
 * is reported once per row and then at 100.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.workload.model.TimeUnit;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.fs.swing.optimization.jobrunner.Job;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A job (for the JobRunner framework) that actually does the writing of the export data to disk.
 */
public class ExportJob extends Job<ExportJob> {

    private final ExportParameters m_params;
    /**
     * Set once in the constructor. It gives both the number of data lines and the progress
     * denominator.
     */
    private List<TimeSeriesDataItem> m_firstSeriesItemsToExport;
    private final FormManager m_formManager;

    /**
     * Constructor.
     * 
     * @param formManager
     *            The form manager.
     * @param params
     *            The export parameters.
     */
    public ExportJob(FormManager formManager, ExportParameters params) {
        m_params = params;
        // m_params must be assigned before this call, because getFirstSeriesItemsToExport reads
        // it.
        m_firstSeriesItemsToExport = getFirstSeriesItemsToExport();
        m_formManager = formManager;
    }

    @Override
    public void run() {
        BufferedWriter writer = null;
        try {
            // The existing file is deleted only when the user confirmed overwriting in the dialog.
            if (m_params.shouldOverride()) {
                m_params.getDestinationFile().delete();
            }
            // The charset is named explicitly, so the output does not depend on the platform
            // default.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(m_params.getDestinationFile()), "UTF-8"));
            // The whole content is built in memory as strings before anything is written, so
            // progress reaches 100 before the disk write happens.
            writer.write(prepareHeaderLine());
            writer.write(prepareTimeSeriesItemLines());
            // Flushed here so that a failing write, e.g. a full disk, is reported like the others.
            writer.flush();
        } catch (IOException e) {
            // TODO log this failure
            throw new RuntimeException("Writing the export file failed", e);
        } finally {
            // A close failure is printed, not thrown, so it cannot replace an IOException already
            // rethrown from the try block.
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            } catch (IOException e) {
                // TODO log this
                e.printStackTrace();
            }
        }
    }

    private String prepareTimeSeriesItemLines() {
        StringBuilder builder = new StringBuilder();
        // counter is a double so the progress division is not integer division. With 4 rows it
        // reports 0, 25, 50 and 75, then 100 after the loop.
        double counter = 0;
        List<TimeSeriesToExport> dataToExport = m_params.getDataToExport();
        for (TimeSeriesToExport series : dataToExport) {
            List<TimeSeriesDataItem> dataItems = series.getTimeSeries().getAllItems();
            StringBuilder sb = new StringBuilder();
            sb.append(series.getCaption() + ": ");
            for (TimeSeriesDataItem dataItem : dataItems) {
                sb.append(dataItem.getTime() + "=" + dataItem.getValue() + ", ");
            }
            System.out.println(sb.toString());
        }
        // Each line holds the optional owner, date, time, optional interval, then one value per
        // series in the order the dialog passed them.
        for (TimeSeriesDataItem item : m_firstSeriesItemsToExport) {
            if (m_params.isQueueNameColumnIncluded()) {
                appendDataOwner(builder, m_params.getDataOwner());
            }
            appendDate(builder, item);
            appendTime(builder, item);
            if (m_params.isTimeIntervalColumnIncluded()) {
                appendInterval(builder, item);
            }
            // The first series uses the loop item directly. It ends with a delimiter only if more
            // series follow.
            appendValue(
                    builder,
                    dataToExport.get(0).getTimeUnit(), // source time unit for first series
                    dataToExport.get(0).getTargetTimeUnit(),
                    item,
                    dataToExport.get(0).getTimeSeries().getDataConstraints(item.getTime(), m_params.getTimeInterval()).getDataType(),
                    m_params.getDataToExport().size() > 1);
            for (int i = 1; i <= m_params.getDataToExport().size() - 1; i++) {
                // Other series are read at the first series' item time on the same interval. Only
                // the last one gets no trailing delimiter: with 3 series, i=1 ends with a
                // delimiter and i=2 does not.
                TimeSeriesDataItem otherSeriesItem = dataToExport.get(i).getTimeSeries().getItem(item.getTime(), m_params.getTimeInterval());
                appendValue(builder, dataToExport.get(i).getTimeUnit(),
                        dataToExport.get(i).getTargetTimeUnit(),
                        otherSeriesItem,
                        dataToExport.get(i).getTimeSeries().getDataConstraints(item.getTime(), m_params.getTimeInterval()).getDataType(),
                        i < dataToExport.size() - 1);
            }
            reportProgress(counter / m_firstSeriesItemsToExport.size() * 100.0);
            // Data lines end with CRLF, while the header uses the platform line separator.
            builder.append("\r\n");
            counter++;
        }
        reportProgress(100.0);
        return builder.toString();
    }

    private void appendDataOwner(StringBuilder builder, String owner) {
        builder.append(owner);
        builder.append(m_params.getDelimiter().getValue());
    }

    private void appendDate(StringBuilder builder, TimeSeriesDataItem item) {
        // The date text comes from the localizer's DATE_FORMAT pattern in the chosen time zone.
        String dateText = m_formManager.getLocalizer().formatDate(item.getTime(), m_params.getTimeZone(), "DATE_FORMAT");
        builder.append(dateText);
        builder.append(m_params.getDelimiter().getValue());
    }

    private void appendTime(StringBuilder builder, TimeSeriesDataItem item) {
        // "H:mm" gives a 24-hour time with no leading zero on the hour, such as 9:05 or 17:30. The
        // zone is set so the time matches the date column.
        DateFormat sdf = new SimpleDateFormat("H:mm");
        sdf.setTimeZone(m_params.getTimeZone());
        String timeText = sdf.format(item.getTime());
        builder.append(timeText);
        builder.append(m_params.getDelimiter().getValue());
    }

    private void appendInterval(StringBuilder builder, TimeSeriesDataItem item) {
        String intervalText = m_formManager.getLocalizer().formatDurationInMins(
                (int) (m_params.getTimeInterval().getDurationInSeconds(item.getTime()) / 60L));
        builder.append(intervalText);
        builder.append(m_params.getDelimiter().getValue());
    }

    private void appendValue(StringBuilder builder, TimeUnit originalTimeUnit, TimeUnit targetTimeUnit, TimeSeriesDataItem item,
            DataType dataType, boolean endWithDelimiter) {
        NumberFormat format = null;
        // Integer and ForcedInteger values use the pattern "0", rounded half-even, so 2.5 is
        // written as 2. FloatingPoint keeps up to 16 fraction digits with no trailing zeros, so
        // 1.250 is written as 1.25.
        switch (dataType) {
        case Integer:
        case ForcedInteger:
            format = new DecimalFormat("0");
            break;
        case FloatingPoint:
            format = new DecimalFormat("#.################");
            break;
        default:
            break;
        }
        // A null value is written as "0" with no conversion. Any other value is converted from the
        // source to the target unit before formatting.
        String valueText = item.getValue() == null ? "0" : format.format(DataTransferUtil.doTimeUnitConversion(originalTimeUnit,
                targetTimeUnit, item.getValue()));
        builder.append(valueText);
        if (endWithDelimiter) {
            builder.append(m_params.getDelimiter().getValue());
        }
    }

    private String prepareHeaderLine() {
        StringBuilder builder = new StringBuilder();
        if (m_params.isQueueNameColumnIncluded()) {
            builder.append(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "EXPORT_QUEUE_COLUMN_NAME_TEXT"));
            builder.append(m_params.getDelimiter().getValue());
        }
        builder.append(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "EXPORT_DATE_COLUMN_NAME_TEXT"));
        builder.append(m_params.getDelimiter().getValue());
        builder.append(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "EXPORT_TIME_COLUMN_NAME_TEXT"));
        builder.append(m_params.getDelimiter().getValue());
        if (m_params.isTimeIntervalColumnIncluded()) {
            builder.append(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "EXPORT_INTERVAL_COLUMN_NAME_TEXT"));
            builder.append(m_params.getDelimiter().getValue());
        }
        // A delimiter goes before every series caption except the first, so the header has no
        // trailing delimiter. With ';' as the delimiter the header reads, for example,
        // Date;Time;A;B.
        int i = 0;
        for (TimeSeriesToExport series : m_params.getDataToExport()) {
            if (i != 0) {
                builder.append(m_params.getDelimiter().getValue());
            }
            builder.append(getTimeSeriesHeaderText(series));
            i++;
        }
        builder.append(System.getProperty("line.separator"));
        return builder.toString();
    }

    private String getTimeSeriesHeaderText(TimeSeriesToExport series) {
        // With a target unit, the caption is combined with the localized unit name. Without one,
        // the bare caption is used.
        if (series.getTargetTimeUnit() != null) {
            return m_formManager.getLocalizer().i18n(
                    "com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle",
                    "EXPORT_DATA_WITH_TIMEuNIT_COLUMN_NAME_TEXT",
                    series.getCaption(),
                    getTimeUnitText(series.getTargetTimeUnit()));
        } else {
            return series.getCaption();
        }
    }

    private String getTimeUnitText(TimeUnit timeUnit) {
        // Only Seconds, Minutes and Hours have localized names. Any other unit gives empty text.
        switch (timeUnit) {
        case Seconds:
            return m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "Seconds");
        case Minutes:
            return m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "Minutes");
        case Hours:
            return m_formManager.getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "Hours");
        default:
            return "";
        }
    }

    private List<TimeSeriesDataItem> getFirstSeriesItemsToExport() {
        // With no series this returns an empty list, so run writes only the header line.
        if (m_params.getDataToExport().size() > 0) {
            ITimeSeries firstSeries = m_params.getDataToExport().get(0).getTimeSeries();
            TimeInterval interval = m_params.getTimeInterval();
            Date startTime = firstSeries.getStartTime();
            return firstSeries.getItems(startTime, firstSeries.getEndTime(), interval);
        }
        return new ArrayList<TimeSeriesDataItem>();
    }

}
