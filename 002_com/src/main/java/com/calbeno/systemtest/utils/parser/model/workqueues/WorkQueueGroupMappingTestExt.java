/*
 * Extends Queue with a list of group-mapping strings and a substring lookup over it.
 */
package com.calbeno.systemtest.utils.parser.model.workqueues;

import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WorkQueueGroupMappingTestExt extends Queue {

	private List<String> groupMapping;

	public List<String> getGroupMapping() {
		return groupMapping;
	}

	public void setGroupMapping(List<String> groupMapping) {
		this.groupMapping = groupMapping;
	}

	/**
	 * Returns the first mapping containing nameLike, or null. An empty nameLike matches the first
	 * non-null entry.
	 */
	public String getMappedQueueByNameLike(String nameLike) {
		return groupMapping.stream().filter(m -> StringUtils.contains(m, nameLike)).findFirst().orElse(null);
	}

}
