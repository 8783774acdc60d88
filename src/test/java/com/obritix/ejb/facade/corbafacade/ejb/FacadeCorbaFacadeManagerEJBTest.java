/*
 * Builds the bean outside a container, gives it a session context whose caller is "visitor", and
 * puts mocked UserManager and EmployeeFilter into its private fields by reflection. The user
 * manager knows no "visitor" but does return a super user, so a bean that fell back to the super
 * user would get employee 5. The test instead requires a RemoteException and no call at all on the
 * employee filter.
 */
package com.obritix.ejb.facade.corbafacade.ejb;

import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyZeroInteractions;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.User;

import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.security.Principal;
import java.util.Collections;
import java.util.Date;

import javax.ejb.SessionContext;

import org.junit.Test;

/**
 * A caller with no user record is refused, not served with the super user's rights.
 */
public class FacadeCorbaFacadeManagerEJBTest {

    /**
     * getDeclaredField looks only at fields declared by FacadeCorbaFacadeManagerEJB itself, so the
     * name must match one declared there, or NoSuchFieldException fails the test.
     */
    private static void setField(Object bean, String name, Object value) throws Exception {
        Field field = FacadeCorbaFacadeManagerEJB.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(bean, value);
    }

    @Test
    public void callerWithoutUserRecordGetsNoEmployees() throws Exception {
        FacadeCorbaFacadeManagerEJB bean = new FacadeCorbaFacadeManagerEJB();
        SessionContext context = mock(SessionContext.class);
        Principal principal = mock(Principal.class);
        when(principal.getName()).thenReturn("visitor");
        when(context.getCallerPrincipal()).thenReturn(principal);
        bean.setSessionContext(context);

        UserManager users = mock(UserManager.class);
        // A null answer is how the caller's missing user record is modelled.
        when(users.getUserByName("visitor")).thenReturn(null);
        User superUser = mock(User.class);
        // The super user is set up in full, so a fallback to it would succeed; only a refusal
        // makes the test pass.
        when(superUser.getID()).thenReturn(User.SUPER_USERID);
        when(users.getUserByID(User.SUPER_USERID)).thenReturn(superUser);
        setField(bean, "m_userManager", users);
        EmployeeFilter employees = mock(EmployeeFilter.class);
        // Any arguments match, so any call reaching the filter would get a result and the fail
        // line would run.
        when(employees.getEmployeeIDs(any(), any(), any(), anyBoolean(), anyInt(), anyInt(), anyBoolean(), any()))
            .thenReturn(Collections.singletonList(new ID(5)));
        setField(bean, "m_employeeFilterEJB", employees);

        try {
            // The dates span the first day of the epoch: 0 to 86,400,000 ms, 24 hours.
            bean.getEmployeeIDsForOrgs(Collections.singletonList(new ID(1)), new Date(0), new Date(86400000L));
            fail("a caller with no user record was served");
        } catch (RemoteException expected) {
            // The refusal must happen before the employee filter is touched.
            verifyZeroInteractions(employees);
        }
    }
}
