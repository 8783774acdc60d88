package com.calbeno.systemtest.utils.parser.model.campaign;

import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.List;

/**
 * A scheduling period queue as read from the campaign queues page: the queue it links (name,
 * description, organization, media and type, filled in place through getQueue), the skill options
 * offered and the raw texts of its cells.
 */
public class SPQueueTestExt extends SPQueue {

	/**
	 * Created once and final with no setter, so it is never null and callers fill it in place
	 * through getQueue.
	 */
	private final Queue queue = new Queue();
	private String skillsStr;
	/**
	 * skillsList holds the options offered and skillsStr the cell text; they are set separately
	 * and not checked against each other.
	 */
	private List<String> skillsList;
	private String leastTimeIntervalStr;
	private String fteThresholdOverStr;
	private String fteThresholdOverPercentageStr;
	private String fteThresholdUnderStr;
	private String fteThresholdUnderPercentageStr;

	public Queue getQueue() {
		return queue;
	}

	public void setSkillsStr(String skillsStr) {
		this.skillsStr = skillsStr;
	}

	public void setSkillsList(List<String> skillsList) {
		this.skillsList = skillsList;
	}

	public void setLeastTimeIntervalStr(String leastTimeIntervalStr) {
		this.leastTimeIntervalStr = leastTimeIntervalStr;
	}

	/**
	 * The FTE thresholds are kept as the texts shown, in absolute and percentage form for over and
	 * under.
	 */
	public void setFTEThresholdOverStr(String fteThresholdOverStr) {
		this.fteThresholdOverStr = fteThresholdOverStr;
	}

	public void setFTEThresholdOverPercentageStr(String fteThresholdOverPercentageStr) {
		this.fteThresholdOverPercentageStr = fteThresholdOverPercentageStr;
	}

	public void setFTEThresholdUnderStr(String fteThresholdUnderStr) {
		this.fteThresholdUnderStr = fteThresholdUnderStr;
	}

	public void setFTEThresholdUnderPercentageStr(String fteThresholdUnderPercentageStr) {
		this.fteThresholdUnderPercentageStr = fteThresholdUnderPercentageStr;
	}
}
