/*
 * Finds one row inside a list element by its `itemname` attribute and a cell whose text is exactly
 * the media type; instances come only from the static factory.
 */
package com.calbeno.systemtest.utils.organization.skills.page;

import com.calbeno.systemtest.pages.ListElementRowSelector;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class SkillRowSelector implements ListElementRowSelector{
    private final String name;
    private final String mediaType;

    private SkillRowSelector(String name, String mediaType) {
        this.name = name;
        this.mediaType = mediaType;
    }

    @Override
    public WebElement row(WebElement lstElement) {
        // For example name "Chat" and media "Email" give
        // `.//tr[@itemname='Chat'][./td[text()='Email']]`; `findElement` throws
        // `NoSuchElementException` when no row matches.
        return lstElement.findElement(By.xpath(".//tr[@itemname='" + name + "'][" +
                "./td[text()='" + mediaType + "']" +
                "]"));
    }

    public static SkillRowSelector skillListElementRowSelector(String name, String mediaType) {
        return new SkillRowSelector(name, mediaType);
    }

}
