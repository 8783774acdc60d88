/*
 * Builds RmTimeOffSecurityManager with its inner ModelHandler replaced so every employee maps to
 * organization 3, and with a mocked UserManager. It asks whether a null user may withdraw a
 * pending request and expects a refusal in the pair's first element instead of an exception.
 */
package com.obritix.ejb.rm.security;

import static org.junit.Assert.assertFalse;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.fenlevo.ejb.core.security.UserManager;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;

import org.junit.Test;

public class RmSecurityManagerTest {

	@Test
	public void modifyWithoutUserIsRefusedNotThrown() throws Exception {
		RmTimeOffSecurityManager mgr = new RmTimeOffSecurityManager();
		// ModelHandler is an inner class, so the replacement is created through mgr and tied to
		// that manager.
		mgr.modelHandler = mgr.new ModelHandler() {
			ID getCurrentOrgIDForEmployeeID(ID employeeID) {
				return new ID(3);
			}
		};
		mgr.setUserManager(mock(UserManager.class));
		RequestAggregate req = mock(RequestAggregate.class);
		when(req.getEmployeeID()).thenReturn(new ID(7));
		when(req.getRequestStatus()).thenReturn("pending");
		// getFirst holds the yes or no answer; the null user is the case being tested.
		assertFalse(mgr.getCanModifyRequest(null, req, "withdrawn").getFirst());
	}
}
