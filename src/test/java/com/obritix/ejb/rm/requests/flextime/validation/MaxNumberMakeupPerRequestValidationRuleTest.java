/*
 * validate builds a request with one FlexRequestMakeup whose before and after extensions may carry
 * an activity ID. It runs the rule with its cache and rule-manager getters overridden by an
 * anonymous subclass. The limit comes from the rule params looked up by org ID 5 and RULE_ID. Two
 * extensions against a limit of one give FLEX_REQ_MAKEUP_NUMBER_OVER_MAX, and against two give
 * null.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * Flex time: each makeup extension with an activity counts as a block; more blocks than the org
 * allows give a warning.
 */
public class MaxNumberMakeupPerRequestValidationRuleTest {

	private static ValidationResult validate(int maxBlocks, boolean extBefore, boolean extAfter) throws Exception {
		final FTValidationCache cache = mock(FTValidationCache.class);
		Organization org = mock(Organization.class);
		// Org ID 5 links the cache's org to the params stub; a lookup with another ID would get
		// Mockito's default empty map.
		when(org.getID()).thenReturn(new ID(5));
		when(cache.getOrg()).thenReturn(org);
		final ValidationRuleManager valMan = mock(ValidationRuleManager.class);
		Map<String, Integer> params = Collections.singletonMap(MaxNumberMakeupPerRequestValidationRule.MAX_FLEX_MAKEUP_PER_REQUEST, maxBlocks);
		// The typed map is passed through a raw Map cast to fit the stubbed method's return type.
		when(valMan.getValidationRuleParams(new ID(5), MaxNumberMakeupPerRequestValidationRule.RULE_ID)).thenReturn((Map) params);

		FlexRequestMakeup makeup = new FlexRequestMakeup();
		// Each extension that has an activity ID counts as one block, so setting both gives two.
		if (extBefore)
			makeup.setExtBeforeActivityID(new ID(-4001));
		if (extAfter)
			makeup.setExtAfterActivityID(new ID(-4001));
		TORequest tor = mock(TORequest.class);
		when(tor.getFlexRequestMakeupList()).thenReturn(Collections.singletonList(makeup));

		// Overriding the two protected getters makes the rule use these mocks instead of what
		// those methods otherwise return.
		MaxNumberMakeupPerRequestValidationRule rule = new MaxNumberMakeupPerRequestValidationRule() {
			@Override
			protected FTValidationCache getFTValidationCache(TORequest toRequest) {
				return cache;
			}

			@Override
			protected ValidationRuleManager getValidationRuleManager() {
				return valMan;
			}
		};
		return rule.validate(tor);
	}

	@Test
	public void tooManyMakeupBlocksGiveWarning() throws Exception {
		assertEquals("FLEX_REQ_MAKEUP_NUMBER_OVER_MAX", validate(1, true, true).getMessageResource());
	}

	@Test
	public void blocksUpToTheLimitPass() throws Exception {
		// Two blocks at a limit of two pass, so the limit is inclusive.
		assertNull(validate(2, true, true));
	}
}
