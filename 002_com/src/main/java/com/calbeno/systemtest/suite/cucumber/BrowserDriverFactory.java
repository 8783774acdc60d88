/*
 * Builds a Chrome or PhantomJS driver whose traffic goes through the given BrowserMob proxy, so
 * the proxy can record it.
 */
package com.calbeno.systemtest.suite.cucumber;

import net.lightbody.bmp.BrowserMobProxy;
import net.lightbody.bmp.client.ClientUtil;

import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.phantomjs.PhantomJSDriver;
import org.openqa.selenium.remote.CapabilityType;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

public class BrowserDriverFactory {

	public RemoteWebDriver create(BrowserMobProxy browserMobProxy) {
		DesiredCapabilities capabilities = new DesiredCapabilities();
		// The proxy capability is set before the browser defaults are merged in.
		capabilities.setCapability(CapabilityType.PROXY, ClientUtil.createSeleniumProxy(browserMobProxy));

		RemoteWebDriver webDriver;
		if (useChrome()) {
			capabilities.merge(DesiredCapabilities.chrome());
			webDriver = new ChromeDriver(capabilities);
		}
		else {
			capabilities.merge(DesiredCapabilities.phantomjs());
			webDriver = new PhantomJSDriver(capabilities);
		}

		return webDriver;
	}

	private boolean useChrome() {
		// Chrome is used only when webdriver.chrome.driver is set, the property ChromeDriver reads
		// to find its driver binary; otherwise PhantomJS is used.
		return System.getProperty("webdriver.chrome.driver") != null;
	}
}
