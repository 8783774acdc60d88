/*
 * Checks two RmSetupUtil helpers with a US-locale Localizer: parsing an hour-minute string whose
 * minutes are missing, and building custom-shift JavaScript that embeds a resource bundle message.
 */
package com.obritix.web.rm.setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.ListResourceBundle;
import java.util.Locale;

import org.junit.Test;

import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;

public class RmSetupUtilTest
{
	private static Localizer localizer()
	{
		return LocalizationManager.getInstance().getLocalizer(
			LocaleContext.createLocaleContextKey(Locale.US, Locale.US, Locale.US));
	}

	@Test
	public void hourWithoutMinutesGivesZeroMinutes()
	{
		Localizer localizer = localizer();

		// "8:" has an empty minute part, which becomes 0 rather than an error.
		assertArrayEquals(new int[] { 8, 0 }, RmSetupUtil.getHourMinuteFromStrTime("8:", localizer));
	}

	@Test
	public void apostropheInValidationMessageIsEscapedForTheScript()
	{
		ListResourceBundle bundle = new ListResourceBundle()
		{
			@Override
			protected Object[][] getContents()
			{
				return new Object[][] { { "ORG_RM_FILING_RULE_SUBTYPE_VALIDATION", "Pick one, it's required" } };
			}
		};

		String js = RmSetupUtil.getCustomJavaScriptBodyForCustShift(localizer(), bundle);

		// The apostrophe must come out escaped with a backslash so it does not end the
		// single-quoted alert string early.
		assertTrue(js, js.contains("alert('Pick one, it\\'s required');"));
	}
}
