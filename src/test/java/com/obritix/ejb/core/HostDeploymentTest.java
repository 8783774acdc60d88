package com.obritix.ejb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.Test;

/**
 * Starts the program in its host, as the README's start command does, and reaches it the way its
 * own code does: a manager through CoreManagerFactory's JNDI name, a page through the front controller.
 */
public class HostDeploymentTest {

	@Test
	public void beansAndServletsAreJoinedToTheHost() throws Exception {
		Configuration configuration = new Configuration().randomHttpPort();
		try (Container container = new Container(configuration)) {
			container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));

			// the licence check answers from the real licence, and there is none here
			assertFalse(CoreManagerFactory.getLicenseManager().isLicensed("WFM"));

			URL unknownScreen = new URL("http://localhost:" + configuration.getHttpPort() + "/wfo/control/no_such_screen");
			HttpURLConnection connection = (HttpURLConnection) unknownScreen.openConnection();
			assertEquals(404, connection.getResponseCode());
		}
	}
}
