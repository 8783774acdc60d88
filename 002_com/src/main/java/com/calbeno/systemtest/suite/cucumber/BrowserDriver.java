/*
 * Cucumber hooks and a lazily created browser shared by all scenarios tagged @browser. The first
 * getWebDriver call starts a BrowserMob proxy, builds a driver routed through it, logs in as
 * superuser and registers a shutdown hook that quits the driver and stops the proxy. Before each
 * scenario a new HAR capture starts and the screenshot list is reset; after a failed scenario the
 * collected screenshots plus a final one are embedded and the HAR is written to a file.
 */
package com.calbeno.systemtest.suite.cucumber;

import com.calbeno.systemtest.pages.LoginPage;
import com.calbeno.test.utils.LoginHelperUtils;

import cucumber.api.Scenario;
import cucumber.api.java.After;
import cucumber.api.java.Before;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lightbody.bmp.BrowserMobProxy;
import net.lightbody.bmp.BrowserMobProxyServer;
import net.lightbody.bmp.core.har.Har;
import net.lightbody.bmp.proxy.CaptureType;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.remote.RemoteWebDriver;

public class BrowserDriver {

	private static final int DEFAULT_TIMEOUT = 20;

	private static BrowserMobProxy HTTP_ARCHIVE_PROXY;
	private static RemoteWebDriver WEB_DRIVER;
	/**
	 * Public so screenshots can be added during a scenario; they are embedded only if it fails.
	 */
	public static List<byte[]> SCREENSHOTS;

	@Before("@browser")
	public void setupHttpArchiveProxy() {
		getHttpArchiveProxy().newHar();
	}

	@Before("@browser")
	public void clearScreenshots() {
		SCREENSHOTS = new ArrayList<>();
	}

	@After("@browser")
	public void embedScreenshot(Scenario scenario) throws IOException {
		if (scenario.isFailed() && WEB_DRIVER != null) {

			try {
				SCREENSHOTS.add(WEB_DRIVER.getScreenshotAs(OutputType.BYTES));

				for (byte[] screenshot : SCREENSHOTS) {
					scenario.embed(screenshot, "image/png");
				}
			}
			catch (WebDriverException somePlatformsDontSupportScreenshots) {
				System.err.println(somePlatformsDontSupportScreenshots.getMessage());
			}

			if (HTTP_ARCHIVE_PROXY != null) {
				Har httpArchive = HTTP_ARCHIVE_PROXY.getHar();
				// The file sits in the directory named by the httparchive.report.directory
				// property and is named by scenario id plus .har; if that directory can neither be
				// found nor created, nothing is written.
				File httpArchiveFile = FileUtils.getFile(System.getProperty("httparchive.report.directory"),
						scenario.getId()+".har");

				if (httpArchiveFile.getParentFile().exists() || httpArchiveFile.getParentFile().mkdirs()) {
					httpArchive.writeTo(httpArchiveFile);
				}
			}
		}
	}

	public RemoteWebDriver getWebDriver() {
		if (WEB_DRIVER == null) {
			WEB_DRIVER = createWebDriver();

			try {
			LoginPage.get(WEB_DRIVER).login(LoginHelperUtils.SUPER_USER_NAME, LoginHelperUtils.SUPER_USER_PASSWORD);
			}
			finally {
				// Registered in finally, so the browser is still shut down at exit when login
				// throws.
				Runtime.getRuntime().addShutdownHook(new Thread(BrowserDriver::tearDownWebDriver));
			}
		}

		return WEB_DRIVER;
	}

	private RemoteWebDriver createWebDriver() {
		RemoteWebDriver webDriver = new BrowserDriverFactory().create(getHttpArchiveProxy());
		webDriver.manage().window().maximize();
		webDriver.manage().timeouts().setScriptTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
		webDriver.manage().timeouts().pageLoadTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

		return webDriver;
	}

	private BrowserMobProxy getHttpArchiveProxy() {
		if (HTTP_ARCHIVE_PROXY == null) {
			HTTP_ARCHIVE_PROXY = startHttpArchiveProxy();
		}

		return HTTP_ARCHIVE_PROXY;
	}

	private BrowserMobProxy startHttpArchiveProxy() {
		BrowserMobProxy proxy = new BrowserMobProxyServer();
		proxy.setHarCaptureTypes(CaptureType.getAllContentCaptureTypes());
		proxy.start();

		return proxy;
	}

	private static void tearDownWebDriver() {
		if (WEB_DRIVER != null) {
			try {
				WEB_DRIVER.quit();
			}
			catch (UnsatisfiedLinkError os104DoesntSupportPhantomJsUnitTests) {
				// The finally block still runs after this return, clearing both fields and
				// stopping the proxy.
				return;
			}
			finally {
				WEB_DRIVER = null;
				HTTP_ARCHIVE_PROXY.stop();
				HTTP_ARCHIVE_PROXY = null;
			}
		}
	}

}
