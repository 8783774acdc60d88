/*
 * Holds the view definition of a table together with its column groups and header style. The
 * public list-based constructors fill in defaults, an empty group list and HORIZONTAL headers, and
 * all pass through one private constructor that checks the pair. The TimeSeriesModel constructor
 * sets the same defaults directly.
 */
package com.calbeno.web.core.swing.view.table;

import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.ViewDefinition;
import com.calbeno.web.core.swing.view.table.columngroup.ColumnGroup;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Defines a tabular view, optionally with column groups and a column header style.
 */
public class TableDefinition extends ViewDefinition {

  private final List<ColumnGroup> m_columnGroups;
  private final TabularView.ColumnHeaderStyle m_columnHeaderStyle;

  public TableDefinition(final List<? extends Serializable> dataTypeIdentifiers, final Map<? extends Serializable, DisplayParameters> dataTypeDisplayParameters) {
    this(dataTypeIdentifiers, dataTypeDisplayParameters, Collections.emptyList(), TabularView.ColumnHeaderStyle.HORIZONTAL);
  }

  public TableDefinition(final List<? extends Serializable> dataTypeIdentifiers, final Map<? extends Serializable, DisplayParameters> dataTypeDisplayParameters,
      final TabularView.ColumnHeaderStyle columnHeaderStyle) {
    this(dataTypeIdentifiers, dataTypeDisplayParameters, Collections.emptyList(), columnHeaderStyle);
  }
  
  public TableDefinition(final List<? extends Serializable> dataTypeIdentifiers, final Map<? extends Serializable, DisplayParameters> dataTypeDisplayParameters, final List<ColumnGroup> columnGroups) {
    this(dataTypeIdentifiers, dataTypeDisplayParameters, columnGroups, TabularView.ColumnHeaderStyle.HORIZONTAL);
  }
  
  /**
   * Column groups are allowed only with HORIZONTAL headers: a non-empty list with any other style
   * throws IllegalArgumentException, while an empty list goes with any style. columnGroups must
   * not be null, since isEmpty is called on it.
   */
  private TableDefinition(final List<? extends Serializable> dataTypeIdentifiers, final Map<? extends Serializable, DisplayParameters> dataTypeDisplayParameters, final List<ColumnGroup> columnGroups, final TabularView.ColumnHeaderStyle columnHeaderStyle) {
    super(dataTypeIdentifiers, dataTypeDisplayParameters);
    
    if (!columnGroups.isEmpty() && columnHeaderStyle != TabularView.ColumnHeaderStyle.HORIZONTAL) {
      throw new IllegalArgumentException("Cannot use column groups with diagonal header captions.");
    }
    
    // The caller's list is stored without being copied.
    m_columnGroups = columnGroups;
    m_columnHeaderStyle = columnHeaderStyle;
  }
  
  /**
   * Takes the series-model form of the base constructor and fixes no groups and horizontal
   * headers, so the check above isn't needed here.
   */
  public TableDefinition(final TimeSeriesModel seriesModel, final Map<? extends Serializable, DisplayParameters> dataTypeDisplayParameters) {
    super(seriesModel, dataTypeDisplayParameters);
    
    m_columnGroups = Collections.emptyList();
    m_columnHeaderStyle = TabularView.ColumnHeaderStyle.HORIZONTAL;
  }

  /**
   * Returns a read-only view: callers can't change the groups through it, but later changes to the
   * original list still show through.
   */
  public List<ColumnGroup> getColumnGroups() {
    return Collections.unmodifiableList(m_columnGroups);
  }

  public TabularView.ColumnHeaderStyle getColumnHeaderStyle() {
    return m_columnHeaderStyle;
  }
  
}
