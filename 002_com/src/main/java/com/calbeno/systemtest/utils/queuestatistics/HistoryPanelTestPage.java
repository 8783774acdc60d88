package com.calbeno.systemtest.utils.queuestatistics;

import com.calbeno.systemtest.pages.Page;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.IntStream;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Covers debug page used when testing the history panel.
 */
public class HistoryPanelTestPage extends Page {

    /**
     * History panel.
     */
    @FindBy(id = "historypanel")
    @CacheLookup
    private WebElement historyPanel;

    /**
     * Initialise a new History panel test page.
     *
     * @param webDriver the Selenium WebDriver instance to use
     */
    public HistoryPanelTestPage(RemoteWebDriver webDriver) {
        super(webDriver);
        // Waits up to 10 seconds for the panel to become clickable; on timeout the page cannot be
        // constructed.
        new WebDriverWait(this.webDriver, 10).until(ExpectedConditions.elementToBeClickable(historyPanel));
    }

    /**
     * Edit value in history at given statistic and interval.
     *
     * @param statistic statistic of cell
     * @param interval interval of cell row
     * @param value new cell value
     */
    public void edit(String statistic, String interval, String value) {
        // Column and row are resolved by the displayed header and interval text, so a name that
        // matches nothing throws NoSuchElementException before any click.
        edit(column(statistic), row(interval), value);
    }

    /**
     * Get value in history at given statistic and interval.
     *
     * @param statistic statistic of cell
     * @param interval interval of cell row
     */
    public String value(String statistic, String interval) {
        return findCellElement(column(statistic), row(interval)).getText();
    }

    /**
     * Edit given column and row cell to have given value.
     *
     * @param column column to use
     * @param row row to use
     * @param value new cell value
     */
    private void edit(int column, int row, String value) {
        WebElement cell = findCellElement(column, row);
        // Clicking opens the inline editor inside the cell; the editor and its input are only
        // looked up after this click.
        cell.click();
        WebElement cellEditor = cell.findElement(By.className("x-grid-cell-editor"));
        WebElement input = cellEditor.findElement(By.tagName("input"));
        // Keys are appended to whatever the input already holds; nothing clears it first.
        input.sendKeys(value);
        // ENTER commits the edit so the new value shows in the cell text.
        input.sendKeys(Keys.ENTER);
    }

    /**
     * Find table cell for given column and row index.
     *
     * @param column column to find
     * @param row row to find
     */
    private WebElement findCellElement(int column, int row) {
        // The row index comes from the row-numberer cells but is applied to every tr in the panel,
        // so both lists must line up; an index past the end throws IndexOutOfBoundsException.
        WebElement rowElement = historyPanel.findElements(By.tagName("tr")).get(row);
        List<WebElement> cells = rowElement.findElements(By.tagName("td"));
        // The column index counts header texts but is applied to td cells, so extra leading cells
        // would shift it.
        return cells.get(column);
    }

    /**
     * Get column index for given statistic.
     *
     * @param statistic statistic to find
     */
    private int column(String statistic) {
        List<WebElement> headers = historyPanel.findElements(By.className("x-column-header-text"));
        // Uses the first header whose text equals the statistic exactly, so duplicate headers
        // resolve to the leftmost.
        return IntStream.range(0, headers.size())
                .filter(column -> headers.get(column).getText().equals(statistic))
                .findFirst()
                .orElseThrow(() -> new NoSuchElementException(MessageFormat.format("Unable to find statistic column for {0}", statistic)));
    }

    /**
     * Get row index for given interval.
     *
     * @param interval interval to find
     */
    private int row(String interval) {
        List<WebElement> intervals = historyPanel.findElements(By.className("x-grid-cell-row-numberer"));
        // Uses the first numberer cell whose text equals the interval exactly.
        return IntStream.range(0, intervals.size())
                .filter(row -> intervals.get(row).getText().equals(interval))
                .findFirst()
                .orElseThrow(() -> new NoSuchElementException(MessageFormat.format("Unable to find interval row for {0}", interval)));
    }
}
