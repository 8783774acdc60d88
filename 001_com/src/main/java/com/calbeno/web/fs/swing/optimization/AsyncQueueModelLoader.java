/*
 * Packs every given single queue model into one QueueModelDataLoadJob and passes that one-element
 * job list to the JobRunner registered under that name in the ServiceLocator, so all models load
 * as a single job.
 */
package com.calbeno.web.fs.swing.optimization;

import com.calbeno.web.fs.swing.optimization.jobrunner.JobRunner;

import java.util.ArrayList;
import java.util.List;

public class AsyncQueueModelLoader {
	
	private List<? extends SingleQueueModel> m_singleQueueModels;
	
	public AsyncQueueModelLoader( List<? extends SingleQueueModel> singleQueueModels ) {
		m_singleQueueModels = singleQueueModels;
	}
	
	public void load() {
		
		List<QueueModelDataLoadJob> jobs = new ArrayList<>();
		
		QueueModelDataLoadJob job = 
			new QueueModelDataLoadJob( m_singleQueueModels );
		jobs.add( job );

		JobRunner jobRunner = (JobRunner) ServiceLocator.getInstance().get( "JobRunner" );
		jobRunner.run( jobs, true );
	}
}
