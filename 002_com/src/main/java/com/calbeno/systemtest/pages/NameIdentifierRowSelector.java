/*
 * Row selector that picks the table row whose th cell text equals a given name, created through a
 * static factory.
 */
package com.calbeno.systemtest.pages;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class NameIdentifierRowSelector implements ListElementRowSelector {

	private final String name;

	private NameIdentifierRowSelector(String name) {
		this.name = name;
	}

	@Override
	public WebElement row(WebElement lstElement) {

		// Matches on exact text; when no such row exists findElement throws
		// NoSuchElementException.
		return lstElement.findElement(By.xpath(".//tr[.//th[text()='" + name + "']]"));
	}

	public static NameIdentifierRowSelector nameIdentifierRowSelector(String name) {
		return new NameIdentifierRowSelector(name);
	}
}
