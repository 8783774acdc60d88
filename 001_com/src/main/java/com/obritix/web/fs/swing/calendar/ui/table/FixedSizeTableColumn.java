/*
 * Table column locked to a single width: min, max, preferred and current width are kept equal, and
 * every width setter funnels through one routine that moves all four together. The default width
 * is 75.
 */
package com.obritix.web.fs.swing.calendar.ui.table;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class FixedSizeTableColumn extends TableColumn {
    public FixedSizeTableColumn() {
        this(0);
    }

    public FixedSizeTableColumn(int modelIndex) {
        this(modelIndex, 75, null, null);
    }

    public FixedSizeTableColumn(int modelIndex, int width) {
        this(modelIndex, width, null, null);
    }

    public FixedSizeTableColumn(int modelIndex, int width, TableCellRenderer cellRenderer, TableCellEditor cellEditor) {
        super(modelIndex, width, cellRenderer, cellEditor);
        // The bounds are set directly after the superclass constructor, so the column is fixed
        // from the start.
        this.minWidth = width;
        this.maxWidth = width;
    }

    public void setWidth(int width) {
        setAllWidths(width);
    }

    public void setMinWidth(int minWidth) {
        setAllWidths(minWidth);
    }

    public void setMaxWidth(int maxWidth) {
        setAllWidths(maxWidth);
    }

    public void setPreferredWidth(int preferredWidth) {
        setAllWidths(preferredWidth);
    }

    private void setAllWidths(int width) {
        // Min and max are set first so any clamping in the superclass setters happens against
        // the new bounds.
        this.minWidth = width;
        this.maxWidth = width;
        // The superclass setters are called explicitly because this class's overrides would send
        // each call back into setAllWidths.
        super.setWidth(width);
        super.setPreferredWidth(width);
        super.setMinWidth(width);
        super.setMaxWidth(width);
    }
}
