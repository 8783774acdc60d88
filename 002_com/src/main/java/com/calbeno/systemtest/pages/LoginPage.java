/*
 * Page object for the sign-in page: get opens it, login fills in the credentials and submits, and
 * logout opens the sign-out URL under the same base.
 */
package com.calbeno.systemtest.pages;

import com.calbeno.test.utils.http.URLBuilderUtils;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

public class LoginPage extends Page {

	public static final String BASE_URL = "http://"+URLBuilderUtils.getHostAndPort()+"/wfo/control";
	private static final String LOGOUT_PAGE = "/signout";

	@FindBy(id="username")
	@CacheLookup
	private WebElement txtUsername;
	@FindBy(id="password")
	@CacheLookup
	private WebElement txtPassword;
	@FindBy(id="loginToolbar_LOGINLabel")
	@CacheLookup
	private WebElement btnLogin;


	public LoginPage(RemoteWebDriver webDriver) {
		super(webDriver);
	}

	public static LoginPage get(RemoteWebDriver webDriver) {
		webDriver.get(BASE_URL+"/signin");

		return new LoginPage(webDriver);
	}

	public void login(String username, String password) {
		preventFocusChange(webDriver);
		txtUsername.sendKeys(username);
		txtPassword.sendKeys(password);
		btnLogin.click();
	}

	private void preventFocusChange(RemoteWebDriver webDriver) {
		// Replaces the page's setFieldFocus function with a no-op so page script does not move
		// focus while keys are typed.
		webDriver.executeScript("setFieldFocus = function () {};");
	}

	public void logout() {
		webDriver.get(BASE_URL+LOGOUT_PAGE);
	}
}
