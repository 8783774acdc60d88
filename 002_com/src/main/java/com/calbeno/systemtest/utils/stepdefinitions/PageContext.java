/*
 * Holds the page object that steps act on and a browser window handle string; step classes share
 * it through their constructors and see whatever page was stored last.
 */
package com.calbeno.systemtest.utils.stepdefinitions;

import com.calbeno.systemtest.pages.Page;

public class PageContext<T extends Page> {

    private T currentPage;
    private String mainWindowHandle;

    public T getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(T currentPage) {
        this.currentPage = currentPage;
    }

    public void setMainWindowHandle(String mainWindowHandle) {
        this.mainWindowHandle = mainWindowHandle;
    }

    public String getMainWindowHandle() {
        return mainWindowHandle;
    }

}
