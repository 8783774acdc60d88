package com.obritix.web.rm.setup;

import static org.junit.Assert.assertArrayEquals;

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

		assertArrayEquals(new int[] { 8, 0 }, RmSetupUtil.getHourMinuteFromStrTime("8:", localizer));
	}
}
