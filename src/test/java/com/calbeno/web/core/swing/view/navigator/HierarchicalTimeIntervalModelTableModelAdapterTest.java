/*
 * Checks that the hierarchical table model adapter follows its ViewDefinition. Adding a data type
 * after the adapter is built must widen the table and tell listeners that its structure changed.
 */
package com.calbeno.web.core.swing.view.navigator;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import com.calbeno.web.core.swing.model.TimeSeriesAggregator;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.DisplayParameters;
import com.calbeno.web.core.swing.view.ViewDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

public class HierarchicalTimeIntervalModelTableModelAdapterTest {

    @Test
    public void addingADataTypeChangesTheTableStructure() {
        // The definition starts with one data type, Volume. The adapter's row header, model and
        // aggregator are mocks, so only the definition drives the columns.
        ViewDefinition definition = new ViewDefinition(Arrays.asList("Volume"), new HashMap<Serializable, DisplayParameters>());
        HierarchicalTimeIntervalModelTableModelAdapter adapter = new HierarchicalTimeIntervalModelTableModelAdapter(
                mock(HierarchicalTimeIntervalModelRowHeaderModel.class), mock(TimeSeriesModel.class), definition, mock(TimeSeriesAggregator.class));
        final List<TableModelEvent> events = new ArrayList<TableModelEvent>();
        adapter.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                events.add(e);
            }
        });

        definition.addDataType("AHT", new DisplayParameters("AHT"));

        // With AHT added the table has two columns, and a single event whose first row is
        // HEADER_ROW is how Swing tables signal a structure change.
        assertEquals(2, adapter.getColumnCount());
        assertEquals(1, events.size());
        assertEquals(TableModelEvent.HEADER_ROW, events.get(0).getFirstRow());
    }
}
