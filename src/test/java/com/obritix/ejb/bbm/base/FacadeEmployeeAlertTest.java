package com.obritix.ejb.bbm.base;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.l10n.BbmEjbBundleKey;

import org.junit.Test;

public class FacadeEmployeeAlertTest
{
	/** The message is looked up in the bundle and filled with the employee name and detail. */
	@Test
	public void displayStringUsesTheLocalizedMessage()
	{
		Localizer locale = mock(Localizer.class);
		when(locale.i18n(BbmEjbBundleKey.BUNDLE, "SAVE_EMPLOYEE_ERROR")).thenReturn("{0} not saved: {1}");
		when(locale.formatNameWithSuffix(null)).thenReturn("Doe, John");
		FacadeEmployeeAlert alert = new FacadeEmployeeAlert(new Exception("x"), null, null);
		assertEquals("Doe, John not saved: java.lang.Exception: x", alert.getDisplayString(locale, null));
	}
}
