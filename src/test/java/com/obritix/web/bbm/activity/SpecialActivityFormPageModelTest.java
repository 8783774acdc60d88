/*
 * Builds a special activity form model for a session user who holds only the view right, and
 * checks that its toolbar has no Save button.
 */
package com.obritix.web.bbm.activity;

import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertNull;

public class SpecialActivityFormPageModelTest
{
	/** A user who may only view activities gets no Save button on the special activity form. */
	@Test
	public void viewRightAloneGivesNoSaveButton()
	{
		WebTestSupport web = new WebTestSupport("/special_activity_form");
		// The proxy answers every boolean method with true only when its first argument is
		// CORE.VIEWACTIVITIES, and returns null from every other method.
		web.sessionAttrs.put(RequestContext.USER_KEY, Proxy.newProxyInstance(User.class.getClassLoader(), new Class<?>[] { User.class },
				(p, m, a) -> m.getReturnType() == boolean.class ? Boolean.valueOf(a != null && "CORE.VIEWACTIVITIES".equals(a[0])) : null));
		SpecialActivityFormPageModel model = new SpecialActivityFormPageModel(web.context());
		model.setSelectedID("7");
		model.initToolbar();
		assertNull(model.getToolbar().getElement("SAVE_ACTION"));
	}
}
