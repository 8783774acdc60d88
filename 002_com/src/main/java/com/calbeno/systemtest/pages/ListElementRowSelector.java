/*
 * Strategy that picks one row out of a list container element.
 */
package com.calbeno.systemtest.pages;

import org.openqa.selenium.WebElement;

public interface ListElementRowSelector {

	public WebElement row(WebElement lstElement);

}
