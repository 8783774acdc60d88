/*
 * Exposes a row's values by column index, plus its column count.
 */
package com.fenlevo.web.uif.pagecomponent;

public interface SortableData {

    public int columnSize();

    public Object getColumnData(int columnIndex);
}
