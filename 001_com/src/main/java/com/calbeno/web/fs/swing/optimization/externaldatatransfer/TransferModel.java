/*
 * Holds the settings for one data transfer, fixed at construction and read by TransferDialog and
 * its subclasses. These are the transferable series, whether the user may choose columns, the
 * allowed time intervals and zones, a caption, two export-file flags and a scheduling period. The
 * lists are stored as passed, not copied. Getters wrap them in unmodifiable views, so callers
 * cannot change them through the model, but later changes to the original lists still show
 * through.
 */
package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeInterval;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class TransferModel
{
    private final List<TransferableData> m_transferableData;
    private final boolean m_isTransferableColumnSetUserSelectable;
    private final List<TimeInterval> m_allowedTimeIntervals;
    private final List<TimeZone> m_allowedTimeZones;
    private final String m_dataOwnerCaption;
    private final boolean m_isQueueNamePresentInExportFile;
    private final boolean m_isTimeIntervalPresentInExportFile;
    private final SchedulingPeriod m_sp;

    /**
     * The parameter order differs from the field order, with the caption first. No argument is
     * checked here; a null list fails only when its getter wraps it, because
     * Collections.unmodifiableList rejects null.
     */
    public TransferModel(
            String dataOwnerCaption,
            List<TransferableData> data, 
            boolean isTransferColumnSetUserSelectable, 
            List<TimeInterval> allowedTimeIntervals,
            List<TimeZone> allowedTimeZones,
            boolean isQueueNamePresentInExportFile,
            boolean isTimeIntervalPresentInExportFile,
            SchedulingPeriod sp
            )
    {
        m_transferableData = data;
        m_isTransferableColumnSetUserSelectable = isTransferColumnSetUserSelectable;
        m_allowedTimeIntervals = allowedTimeIntervals;
        m_allowedTimeZones = allowedTimeZones;
        m_dataOwnerCaption = dataOwnerCaption;
        m_isQueueNamePresentInExportFile = isQueueNamePresentInExportFile;
        m_isTimeIntervalPresentInExportFile = isTimeIntervalPresentInExportFile;
        m_sp = sp;
    }

    /**
     * @return the dataOwnerCaption
     */
    public String getDataOwnerCaption()
    {
        return m_dataOwnerCaption;
    }

    /**
     * @return the allowedTimeZones
     */
    public List<TimeZone> getAllowedTimeZones()
    {
        return Collections.unmodifiableList(m_allowedTimeZones);
    }

    /**
     * @return the allowedTimeIntervals
     */
    public List<TimeInterval> getAllowedTimeIntervals()
    {
        return Collections.unmodifiableList(m_allowedTimeIntervals);
    }

    /**
     * @return the data
     */
    public List<TransferableData> getData()
    {
        return Collections.unmodifiableList(m_transferableData);
    }

    /**
     * @return the isTransferColumnSetUserSelectable
     */
    public boolean isTransferableColumnSetUserSelectable()
    {
        // When true, TransferDialog shows the header and column table rows; when false, they are
        // left out of the layout.
        return m_isTransferableColumnSetUserSelectable;
    }

    /**
     * @return the isQueueNamePresentInExportFile
     */
    public boolean isQueueNamePresentInExportFile()
    {
        return m_isQueueNamePresentInExportFile;
    }

    /**
     * @return the isTimeIntervalPresentInExportFile
     */
    public boolean isTimeIntervalPresentInExportFile()
    {
        return m_isTimeIntervalPresentInExportFile;
    }

    /**
     * @return the schedulingPeriod
     */
    public SchedulingPeriod getSchedulingPeriod()
    {
        return m_sp;
    }

}
