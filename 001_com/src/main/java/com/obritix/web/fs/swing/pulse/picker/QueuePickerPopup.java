/*
 * A popup for choosing a campaign and then a queue, shown as two side-by-side single-column tables
 * inside a form group. The popup is registered with a FormManager under KEY, and setEditorField is
 * then called to build the tables once and reset both lists. Both tables use the inner
 * KeyDisplayPairTableModel, which also listens to its own table's selection. Choosing a campaign
 * refills the queue table. Choosing a queue stores it in m_queue and pushes it to the picker at
 * once, and the OK command pushes m_queue again before closing.
 */
package com.obritix.web.fs.swing.pulse.picker;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.picker.Popup;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.table.DefaultSortableAppletData;
import com.obritix.web.core.swing.table.SortableAbstractCrosstabTableModel;
import com.obritix.web.core.swing.util.ColorFactory;
import com.fenlevo.web.uif.pagecomponent.SortableData;
import com.fenlevo.web.uif.util.KeyDisplayPair;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Popup which allows a campaign and a queue to be selected from lists.
 *
 */
public class QueuePickerPopup extends Popup {
    public static final String KEY = "QueuePickerPopup";

    private static final String CAMPAIGN = "campaign";
    private static final String QUEUE = "queue";
    private static final String OK = "ok";
    private static final String CANCEL = "cancel";

    /**
     * Static one-row list whose entry has a null key and empty display text; setEditorField
     * assigns it to both lists, so every open starts from this shared array.
     */
    private static Object[] EMPTY_LIST = {new KeyDisplayPair(null, "")};
    private ResourceBundle m_fsBundle;

    KeyDisplayPairTableModel m_campaignModel;
    KeyDisplayPairTableModel m_queueModel;
    KeyDisplayPair m_campaign;
    KeyDisplayPair m_queue;
    Object[]  m_campaignList;
    Object[]  m_queueList;
    /**
     * The form model stores nothing (see PickerModel), so the selection lives only in m_campaign
     * and m_queue.
     */
    PickerModel m_myModel;   // form model
    FormGroupFE m_info;
    Crosstab m_campaignTable;
    Crosstab m_queueTable;

    int m_maxListHeight = 150;
    int m_maxListWidth = 150;

    public QueuePickerPopup(FormManager mgr) {
        super(mgr, null, true, true);
    }

    /**
     * Override getPreferredSize to make sure the popup list doesn't change size
     * every time it's activated.
     */
    @Override
    public Dimension getPreferredSize() {
        // Tying the preferred and maximum sizes to the minimum size keeps the popup the same size
        // each time it is activated.
        return getMinimumSize();
    }

    /**
     * Override getMaximumSize to make sure the popup list doesn't change size
     * every time it's activated.
     */
    @Override
    public Dimension getMaximumSize() {
        return getMinimumSize();
    }

    /**
     * Builds the UI lazily, using m_myModel == null as the first-call flag, and on every call
     * resets the campaign rows to EMPTY_LIST and clears the queue rows.
     */
    public void setEditorField() {
        m_queueList = EMPTY_LIST;
        m_campaignList = EMPTY_LIST;
        if (m_myModel == null) {
            // The body and header use the same colour for both tables.
            Color popupBody = ColorFactory.getStandardColor("0xFFFFFF");
            Color popupHeader = ColorFactory.getStandardColor("0xFFFFFF");
            m_myModel = new PickerModel();
            Localizer localizer = m_formManager.getLocalizer();

            setTitle(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_QUEUE_PICKER"));
            String[] title = {localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MODEL_CAMPAIGN_ORG_TITLE")};
            m_campaignModel = new KeyDisplayPairTableModel(title, null);
            String [] title2 = {localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_QUEUE")};
            m_queueModel = new KeyDisplayPairTableModel(title2, null);
            m_info = new FormGroupFE("",  m_formManager, m_myModel, new int[]{1,2} );

            // The preferred, minimum and maximum sizes are all fixed at 200x150, so layout can
            // neither grow nor shrink the campaign table.
            m_campaignTable = new Crosstab(m_formManager, m_campaignModel, null, null, false) {
                @Override
                public Dimension getPreferredSize () {
                    return new Dimension(200, 150);
                }
                @Override
                public Dimension getMinimumSize () {
                    return this.getPreferredSize();
                }
                @Override
                public Dimension getMaximumSize() {
                    return this.getPreferredSize();
                }
            };
            m_campaignTable.setCellSelectionEnabled(false);
            m_campaignTable.setRowSelectionAllowed(true);
            // The model is registered as the selection listener, so valueChanged runs on this
            // model when a campaign row is picked.
            m_campaignTable.getSelectionModel().addListSelectionListener(m_campaignModel);
            m_campaignTable.setBodyBackground(popupBody);
            m_campaignTable.setHeaderBackground(popupHeader);
            m_info.add(m_campaignTable);

            // The queue table is fixed at 150x150 in the same way.
            m_queueTable = new Crosstab(m_formManager, m_queueModel, null, null, false) {
                @Override
                public Dimension getPreferredSize () {
                    return new Dimension(150, 150);
                }
                @Override
                public Dimension getMinimumSize () {
                    return this.getPreferredSize();
                }
                @Override
                public Dimension getMaximumSize() {
                    return this.getPreferredSize();
                }
            };
            m_queueTable.setCellSelectionEnabled(false);
            m_queueTable.setRowSelectionAllowed(true);
            m_queueTable.getSelectionModel().addListSelectionListener(m_queueModel);
            m_queueTable.setBodyBackground(popupBody);
            m_queueTable.setHeaderBackground(popupHeader);
            m_info.add(m_queueTable);

            setContent(m_info);
        }
        // Passes the list array itself, not a copy, so a later sort through setSortedData also
        // reorders m_campaignList.
        m_campaignModel.setData(m_campaignList);
        m_campaignTable.recalculateTableSize();
        // A null array gives the queue table zero rows until a campaign is chosen.
        m_queueModel.setData(null);
        m_queueTable.recalculateTableSize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Only the OK command commits m_queue; any other command, such as CANCEL, just closes the
        // popup.
        if (command.equals(OK)) {
            setPickerValue(m_queue);
        }
        deactivate();
    }

    public static void register(FormManager mgr)
    {
        mgr.registerPopup(new QueuePickerPopup(mgr), KEY);
    }

    /**
     * The form group needs a model, but this one accepts every set (always returns true) and
     * returns null for every get.
     */
    class PickerModel extends FormGroupModel {

        @Override
        public boolean setObject(String id, Object object) {
            return true;
        }

        @Override
        public Object getObject(String id) {
            return null;
        }

    }

    /**
     * One class serves both tables; valueChanged tells them apart by comparing itself with
     * m_campaignModel.
     */
    class KeyDisplayPairTableModel extends SortableAbstractCrosstabTableModel
    implements ListSelectionListener {

        /** The column titles of the table.
         */
        protected String[] m_columnTitles;

        /** The data in the table.
         */
        protected Object [] m_data;

        /** Construct a KeyDisplayPairTableModel with the given
         * columnTitles and the data.
         */
        KeyDisplayPairTableModel(String[] columnTitles, Object[] data) {
            super(0);
            m_columnTitles = columnTitles;
            m_data = data;
            // A null data array gives zero rows rather than failing.
            m_rowCount = data == null ? 0 : data.length;
            m_columnCount = 1;
        }

        /** Set the data to the specified Object[].
         */
        public void setData(Object [] data) {
            m_data = data;
            m_rowCount = data == null ? 0 : data.length;
            // Fires a structure change rather than a data change, because the row count may
            // differ; callers then recalculate the table size.
            fireTableStructureChanged();
        }

        @Override
        public String getColumnName(int col) {
            // Only column 0 exists, since m_columnCount is 1.
            return m_columnTitles[col];
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /** This method is called when the value of the campaign or queue
         *  list selection changes.
         */
        @Override
        public void valueChanged(ListSelectionEvent e) {
            if (m_campaignModel == this) {
                // Only the first selected row is used. Indexing m_campaignList by view row works
                // because m_data is the same array, and sorting rewrites it in place.
                int [] rows = m_campaignTable.getSelectedRows();
                if (rows != null && rows.length > 0) {
                    KeyDisplayPair value = (KeyDisplayPair)m_campaignList[rows[0]];
                    // The reference comparison means reselecting the current campaign does not
                    // rebuild the queue list.
                    if (m_campaign != value) {
                         m_campaign = value;
                        // Selecting the blank entry from EMPTY_LIST (null key) records it as the
                        // campaign but leaves the queue table as it was.
                        if (value.getKey() != null) {
                            ArrayList<String> list = new ArrayList<String>();
                            // Replaces the queue rows with the contents of a freshly built list
                            // and resizes the queue table to fit.
                            m_queueList = list.toArray();
                            m_queueModel.setData(m_queueList);
                            m_queueTable.recalculateTableSize();
                        }
                    }
                }
            }
            else {
                int [] rows = m_queueTable.getSelectedRows();
                if (rows != null && rows.length > 0) {
                    KeyDisplayPair value = (KeyDisplayPair)m_queueList[rows[0]];
                    m_queue = value;
                    // A queue selection reaches the picker immediately, without waiting for OK.
                    setPickerValue(value);
                }
            }
        }

        public Object getValueFromTableModel (int row) {
            return m_data[row];
        }

        @Override
        public Object getValueAt(int row, int col) {
            return getValueFromTableModel(row);
        }

        @Override
        public SortableData[] getSortableData() {
            if (m_data == null) {
                // Returns null when no data is set.
                return null;
            }
            DefaultSortableAppletData [] sortedData =
                new DefaultSortableAppletData[m_data.length];
            for (int i = 0; i < sortedData.length; i++) {
                List<Object> dataList = new ArrayList<Object>();
                dataList.add(getValueFromTableModel(i));
                // Each row is wrapped with its original index and a one-element list holding its
                // KeyDisplayPair, for the sorting code.
                sortedData[i] = new DefaultSortableAppletData(new Integer(i), dataList);
            }
            return sortedData;
        }
        @Override
        public void setSortedData(SortableData[] sortedData) {
            // Writes the first element of each sorted row back into m_data in order. For example,
            // rows [B, A] sorted as [A, B] leave m_data, and so the shared list array, holding [A,
            // B].
            for (int i = 0; i < sortedData.length; i++) {
                List dataList = ((DefaultSortableAppletData)sortedData[i]).getRowData();
                m_data[i] = dataList.get(0);
            }
        }
    }
}
