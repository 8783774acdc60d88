package com.calbeno.systemtest.utils.parser.model.workqueues;

import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.Map;

/**
 * Queue as read from the queue attributes list: its attribute values keyed by attribute name.
 * Attributes without a value are not in the map.
 */
public class QueueAttributeTestExt extends Queue {
	/**
	 * Null until set; treat a missing key as an attribute without a value.
	 */
	private Map<String, String> attributes;

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}
}
