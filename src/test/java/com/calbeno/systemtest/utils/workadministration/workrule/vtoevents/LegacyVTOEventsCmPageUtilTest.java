/*
 * Checks that LegacyVTOEventsCmPageUtil.getEditParameters, given an original and a modified VTO
 * event, flags as edited only the field that differs. One helper builds both events, so they
 * differ in minimum duration alone.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.vtoevents;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.test.utils.http.ParametersMap;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;

import org.junit.Test;

public class LegacyVTOEventsCmPageUtilTest {

	@Test
	public void onlyTheChangedFieldIsMarkedEdited() throws Exception {
		VTOEvent original = vtoEvent(30);
		// The two events differ only in minimum duration, 30 against 45, so the test expects only
		// the minCount flag to report a change.
		VTOEvent modified = vtoEvent(45);

		ParametersMap parameters = LegacyVTOEventsCmPageUtil.getEditParameters(mock(CampaignContext.class), original, modified);

		assertEquals("false", parameters.get("activityID__edited"));
		assertEquals("true", parameters.get("minCount__edited"));
		assertEquals("false", parameters.get("maxCount__edited"));
	}

	private static VTOEvent vtoEvent(int minDuration) {
		VTOEvent event = new VTOEvent();
		event.setID(ID.fromInt(7));
		event.setActivityID(ID.fromInt(3));
		event.setMinDuration(minDuration);
		event.setMaxDuration(60);
		return event;
	}
}
