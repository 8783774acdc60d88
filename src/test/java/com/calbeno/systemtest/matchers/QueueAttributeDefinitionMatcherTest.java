/*
 * Checks that the queue attribute definition matcher rejects a drop-down definition lacking one of
 * the expected comma-separated values.
 */
package com.calbeno.systemtest.matchers;

import static org.junit.Assert.assertFalse;

import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.calbeno.systemtest.utils.workadministration.queue.attribute.QueueAttributeDefinitionType;

import java.util.Collections;

import org.junit.Test;

public class QueueAttributeDefinitionMatcherTest {

	@Test
	public void dropDownMissingAnExpectedValueDoesNotMatch() {
		QueueAttributeDropDown dropDown = new QueueAttributeDropDown();
		// The definition offers only "A".
		dropDown.setValue("A");
		QueueAttributeDefintion definition = new QueueAttributeDefintion();
		definition.setName("Region");
		definition.setDescription("Regions");
		definition.setOrganizationName("Org");
		// The definition stores the type as its numeric ID.
		definition.setType(QueueAttributeDefinitionType.DROP_DOWN_LIST.getTypeID());
		definition.setQueueAttributeDropDown(Collections.singletonList(dropDown));

		// Name, description, organization and type all match, so the missing "B" alone must make
		// matches return false.
		assertFalse(WFMMatchers.queueAttributionDefinition("Region", "Regions", "Org",
				QueueAttributeDefinitionType.DROP_DOWN_LIST, "A,B").matches(definition));
	}
}
