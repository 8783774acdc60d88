/*
 * Extends Queue with a list of parent-queue mapping strings, searchable by substring.
 */
package com.calbeno.systemtest.utils.parser.model.workqueues;

import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ParentQueueMappingTestExt extends Queue {

	private List<String> parentQueueMapping;

	public List<String> getParentQueueMapping() {
		return parentQueueMapping;
	}

	public void setParentQueueMapping(List<String> parentQueueMapping) {
		this.parentQueueMapping = parentQueueMapping;
	}

	/**
	 * Returns the first entry that contains nameLike, or null. StringUtils.contains is false for a
	 * null entry or null nameLike. The list must be set first.
	 */
	public String getMappedQueueByNameLike(String nameLike) {
		return parentQueueMapping.stream().filter(mapping -> StringUtils.contains(mapping, nameLike))
				.findFirst().orElse(null);
	}

}
