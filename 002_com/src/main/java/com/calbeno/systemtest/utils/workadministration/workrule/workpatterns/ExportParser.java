/*
 * Reads the grouped, delimiter-separated text format line by line: a "[group]" header, a column
 * line, then value lines up to a blank line. Callers drive it in that order: getGroup, then
 * getColumns, then getValues repeatedly until it returns null. The latest columns and values are
 * kept so getValue can look up a cell by column name or index.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.workpatterns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;

public class ExportParser {

    /**
     * Lines are consumed from here in order; skipLine and isEof read from it directly and bypass
     * the line-type flags.
     */
    private final BufferedReader reader;

    private boolean eof = false;
    private String[] recentColumns;
    private String[] recentValues;
    private List<String> columnList;
    private String lastLine;
    private boolean isEmptyLine;
    private boolean isGroupLine;
    private boolean isColumnLine;
    private boolean isValueLine;

    private final String delimiter;

    public ExportParser(InputStream inputStream, String delimiter) {
        this (new BufferedReader(new InputStreamReader(inputStream)), delimiter);
    }

    public ExportParser(BufferedReader reader, String delimiter) {
        this.reader = reader;
        this.delimiter = delimiter;
    }

    /**
     * Returns the trimmed line, but emptiness is judged on the untrimmed text; at end of stream it
     * sets eof and returns null.
     */
    private String getNextLine() throws IOException {
        String line = reader.readLine();
        if (line==null) {
            eof = true;
            isEmptyLine = true;
            isGroupLine = false;
            isColumnLine = false;
            return null;
        }

        lastLine = line.trim();

        isEmptyLine = line.isEmpty();

        return lastLine;

    }

    /**
     * Recursively skips empty lines and returns the first non-empty trimmed line, or null at end
     * of stream.
     */
    private String getNextNotEmptyLine() throws IOException {
        lastLine = getNextLine();
        if (lastLine ==null)
            return null;
        if (isEmptyLine)
            return getNextNotEmptyLine();
        return lastLine;
    }

    /**
     * Requires the next non-empty line to start with "[" and end with "]"; for "[Work Days]" it
     * returns "Work Days", otherwise it throws IllegalArgumentException.
     */
    public String getGroup() throws IOException, IllegalFormatException {
        String line = getNextNotEmptyLine();

        boolean openBracket = line.indexOf("[" ) == 0;
        boolean closeBracket = line.lastIndexOf("]") == line.length() - 1;

        isGroupLine = openBracket && closeBracket;

        if (! isGroupLine )
            throw new IllegalArgumentException(String.format("group value does not match expected group  format \"[group name]\". Actual found value is \"%s\" ", line));

        return line.substring(1, line.length() - 1).trim();
    }

    /**
     * Splits the next non-empty line into column names; split treats the delimiter as a regular
     * expression, and columnList keeps them for name lookup.
     */
    public String[] getColumns() throws IOException {
        String line = getNextNotEmptyLine();
        if (!isEmptyLine) {
            isColumnLine = true;
            isGroupLine = false;
            recentColumns = line.split(delimiter);
            columnList = Arrays.asList(recentColumns);
        } else {
            recentColumns = null;
        }
        return recentColumns;
    }

    public String skipLine() throws IOException {
        return reader.readLine();
    }

    /**
     * Does not skip blank lines: an empty line ends the group by returning null and clearing the
     * current values.
     */
    public String[] getValues() throws IOException {
        String line = getNextLine();
        isColumnLine = false;
        isGroupLine = false;
        if (! isEmptyLine) {
            recentValues = line.split(delimiter);
            isValueLine = true;
        }
        else {
            isValueLine = false;
            recentValues = null;
        }
        return recentValues;
    }

    public boolean isColumnLine() {
        return isColumnLine;
    }

    public boolean isEmptyLine() {
        return isEmptyLine;
    }

    public boolean isValueLine() {
        return isValueLine;
    }

    /**
     * Returns null when no value row is current or the column name is unknown.
     */
    public String getValue(String column) {
        if (recentValues != null) {
            int columnIndex = getColumnIndex(column);
            if (columnIndex > -1)
                return recentValues[columnIndex];
        }
        return null;
    }

    public String getValue(int columnIndex) {
        return recentValues[columnIndex];
    }

    private int getColumnIndex(String column) {
        return columnList.indexOf(column);
    }

    /**
     * When not yet at end, it reads one line ahead into lastLine; that line is not handed back by
     * getGroup, getColumns or getValues.
     */
    public boolean isEof() throws IOException {
        if (! eof) {
            lastLine = reader.readLine();
            eof = lastLine == null;
        }
        return eof;
    }
}
