/*
 * Portlet preferences are fetched by portlet name and instance id. Values set on an object are
 * seen by that object at once but by a fresh fetch only after store, and only for the same
 * instance. Saving on a context with no signed-in user throws BbmObjectNotFoundException.
 */
package com.calbeno.web.core.dashboard.pluto;

import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PreferencesTest
{
	@Test
	public void valuesOfAPortletInstanceAreReadBackOnlyOnceStored() throws Exception
	{
		RequestContext context = new WebTestSupport("/x").context();
		Preferences prefs = PlutoPreferencesUtil.getPortletPreferences(context, "pulse", "1");
		prefs.setValue("campaignId", "12");
		prefs.setValues("days", new String[] { "Mon", "Tue" });
		assertEquals("12", prefs.getValue("campaignId", null));
		// A second fetch for the same portlet and instance does not see the value before store.
		assertNull(PlutoPreferencesUtil.getPortletPreferences(context, "pulse", "1").getValue("campaignId", null));

		prefs.store();
		Preferences again = PlutoPreferencesUtil.getPortletPreferences(context, "pulse", "1");
		assertEquals("12", again.getValue("campaignId", null));
		assertArrayEquals(new String[] { "Mon", "Tue" }, again.getValues("days", null));
		// Instance "2" of the same portlet still has nothing, so stored values are kept per
		// instance.
		assertNull(PlutoPreferencesUtil.getPortletPreferences(context, "pulse", "2").getValue("campaignId", null));
	}

	@Test(expected = BbmObjectNotFoundException.class)
	public void savingWithoutAUserFails() throws Exception
	{
		RequestContext context = new WebTestSupport("/x").context();
		// The context is built without signIn, so there is no user to save the preferences for.
		PlutoPreferencesUtil.getPortletPreferences(context, "pulse", "1").savePortletPreferences();
	}
}
