/*
 * A background job that fully loads each single-queue model in the list, in order. It exposes the
 * model being loaded through getCurrentQueueModel and reports percentage progress before each load
 * and 100 at the end.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.calbeno.web.fs.swing.optimization.jobrunner.Job;

import java.util.List;

public class QueueModelDataLoadJob extends Job<QueueModelDataLoadJob> {
    private List<? extends SingleQueueModel> m_singleQueueModels; // The queue models that need to be loaded
    private SingleQueueModel m_currentQueueModel; // The current single queue model being loaded

    public QueueModelDataLoadJob(List<? extends SingleQueueModel> singleQueueModels) {
        this.m_singleQueueModels = singleQueueModels;
    }

    public SingleQueueModel getCurrentQueueModel() {
        return m_currentQueueModel;
    }

    @Override
    public void run() {
        // Kept as a double so i / size is not truncated; four models that all load report 0, 25,
        // 50 and 75 before each load.
        double i = 0;
        for (SingleQueueModel singleQueueModel : m_singleQueueModels) {
            try {
                m_currentQueueModel = singleQueueModel;
                reportProgress((i / m_singleQueueModels.size()) * 100);
                singleQueueModel.fullyLoad();
                i++;
            }
            catch (BbmTimeSeriesException e) {
                e.printStackTrace();
            }
            catch (BbmException be) {
                be.printStackTrace();
            }
        }
        reportProgress(100);
    }

    @Override
    protected void reportProgress(double percentComplete) {
        super.reportProgress(percentComplete);
    }

}
