/*
 * Extends QueueAttributeDefintion with the attribute type kept as raw text beside the parsed
 * definition.
 */
package com.calbeno.systemtest.utils.parser.model.workqueues;

import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;

public class AttributeDefinitionTestExt extends QueueAttributeDefintion {
	private String typeStr;

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}

	public String getTypeStr() {
		return typeStr;
	}
}
