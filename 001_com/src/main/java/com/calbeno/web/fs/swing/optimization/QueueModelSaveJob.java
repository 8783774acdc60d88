/*
 * A background job that saves each queue model in the list, in order. It exposes the model being
 * saved and reports progress before each save and 100 once all are done.
 */
package com.calbeno.web.fs.swing.optimization;

import com.calbeno.web.fs.swing.optimization.jobrunner.Job;

import java.util.List;

public class QueueModelSaveJob extends Job<QueueModelSaveJob> {
    private List<? extends IQueueModel> m_queueModels; // The queue models that need to be saved
    private IQueueModel m_currentQueueModel; // The current queue model being saved

    public QueueModelSaveJob(List<? extends IQueueModel> queueModels) {
        this.m_queueModels = queueModels;
    }

    public IQueueModel getCurrentQueueModel() {
        return m_currentQueueModel;
    }

    @Override
    public void run() {
        // Double arithmetic gives fractional percentages; three models report 0, 33.3 and 66.7
        // before each save.
        double i = 0;
        for (IQueueModel queueModel : m_queueModels) {
            m_currentQueueModel = queueModel;
            reportProgress((i / m_queueModels.size()) * 100);
            // Any unchecked exception from save ends the job before the remaining models and the
            // final 100 report.
            queueModel.save();
            i++;
        }
        reportProgress(100);
    }
}
