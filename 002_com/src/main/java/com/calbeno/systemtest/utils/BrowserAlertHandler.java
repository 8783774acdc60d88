/*
 * Replaces the page's window.alert and window.confirm with script functions that record the
 * message in window.message and return a fixed answer, so a test can click a button without a
 * native dialog appearing. The overrides must be installed before the click that opens the dialog,
 * and clickButton does both in that order. handleAlertAndStoreMessage later copies window.message
 * into the field that getAlertText returns.
 */
package com.calbeno.systemtest.utils;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;

public class BrowserAlertHandler {

    private String lastAlertMessage;

    public void clickButton(RemoteWebDriver webDriver, WebElement btn, boolean dismiss) {
        setupAlertFunctionOverrides(webDriver, dismiss);
        btn.click();
    }

    public void setupAlertFunctionOverrides(RemoteWebDriver webDriver, boolean dismiss) {
        if (dismiss) {
            dismissAlert(webDriver);
        } else {
            acceptAlert(webDriver);
        }

    }

    public void handleAlertAndStoreMessage(RemoteWebDriver webDriver, boolean dismiss) {
        // Reads whatever the overriding function last stored on the page's window.
        lastAlertMessage = (String) webDriver.executeScript("return window.message;");
    }

    private void acceptAlert(RemoteWebDriver webDriver) {
        webDriver.executeScript("window.confirm = function(msg) {window.message = msg;return true;};");
        webDriver.executeScript("window.alert = function(msg) {window.message = msg;return true;};");
    }

    private void dismissAlert(RemoteWebDriver webDriver) {
        // Returning false makes the page's confirm call act as if Cancel had been chosen.
        webDriver.executeScript("window.confirm = function(msg) {window.message = msg;return false;};");
        webDriver.executeScript("window.alert = function(msg) {window.message = msg;return false;};");
    }

    public String getAlertText() {
        return lastAlertMessage;
    }

}
