/*
 * Shows a dialog where the user picks two percentage weights, one for CV and one for AHT, that
 * blend a tactical and a strategic TraceCube forecast over a selected period. createView sums each
 * cube into one value per day with getForecastData, then builds two read-only tables whose models
 * compute the blended forecast per day and for the whole period. Changing a weight combo pushes
 * the new weight into its table model and repaints the tables. Save reads both combos and reports
 * them to the IStrategicForecastWeightsDialogListener before disposing; Cancel disposes without
 * reporting.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view.sfweightsdialog;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.applet.DialogBase;
import com.calbeno.web.core.swing.view.ViewUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class SFWeightsDialog extends DialogBase {

    FormManager formManager;
    /**
     * Period whose days become the table rows; its start time also anchors the day offset into the
     * forecast cubes and the date shown in each row.
     */
    private TimeIntervalAtTime selectedPeriod;
    private JLabel m_strategicCVWeightLabel;
    private JLabel m_strategicAHTWeightLabel;

    private JLabel m_PercentLabel1;
    private JLabel m_PercentLabel2;
    /**
     * Choice lists for the two weight combos, filled in createView with one item per whole percent
     * from 0 to 100.
     */
    private IntegerComboItem[] m_comboCVItems;
    private IntegerComboItem[] m_comboAHTItems;
    private OptionListFE m_weightFieldCV;
    private OptionListFE m_weightFieldAHT;
    /**
     * Identifiers handed to FormElementFactory when the two weight option lists are created.
     */
    private static final String CV_WEIGHT = "CV_WEIGHT";
    private static final String AHT_WEIGHT = "AHT_WEIGHT";
    /**
     * Weights passed in by the caller and used as the combos' starting selection;
     * notifyListenersOfWeightChange overwrites them with the saved values.
     */
    private int cvWeight = 0;
    private int ahtWeight = 0;
    /**
     * Source cubes read by getForecastData, where series 0 is read as CV and series 1 as AHT; a
     * null strategic cube makes every strategic day -1, while a null tactical cube leaves tactical
     * days at 0.
     */
    TraceCube m_tacticalForecast = null;
    TraceCube m_strategicForecast = null;
    /**
     * Models behind the two tables, kept as fields so the combo listeners can change their weight
     * and refresh them.
     */
    private StrategicForecastWeightTableModel cvTableModel;
    private StrategicForecastWeightTableModel ahtTableModel;

    /**
     * The enum names serve as the command identifiers of the Save and Cancel toolbar actions.
     */
    private static enum ToolbarButtonIdentifiers {

        Save, Cancel
    }
    /**
     * Receives the chosen CV and AHT weights when the user saves; never notified on Cancel.
     */
    private final IStrategicForecastWeightsDialogListener m_strategicForecastWeightsDialogListener;

    /**
     * Only stores its arguments and the title; no forecast data is read until createView runs.
     */
    public SFWeightsDialog(FormManager formManager, TimeIntervalAtTime timePeriod, TraceCube tactical, TraceCube strategic, int curCVWeight, int curAHTWeight, IStrategicForecastWeightsDialogListener strategicForecastWeightsDialogListener) throws HeadlessException {

        super(formManager);
        this.formManager = formManager;
        selectedPeriod = timePeriod;
        m_tacticalForecast = tactical;
        m_strategicForecast = strategic;
        m_strategicForecastWeightsDialogListener = strategicForecastWeightsDialogListener;
        cvWeight = curCVWeight;
        ahtWeight = curAHTWeight;

        setTitle(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "MODIFY_STRATEGIC_FORECAST_WEIGHT"));
        // Sets the inherited flags for a title and a button strip, which setupTitle and
        // setupButtonStrip fill in.
        m_hasTitle = true;
        m_hasButtonStrip = true;

    }

    @Override
    protected void createView() {

        SwingUtilities.invokeLater(
                new Runnable() {

                    @Override
                    public void run() {
                    }
                });

        // Panels are stacked vertically in a fixed order: CV weight row, CV table, AHT weight row,
        // AHT table.
        Localizer l = m_formManager.getLocalizer();
        TimeZone tz = m_formManager.getTimeZone();

        JPanel dataPanel = new JPanel();
        dataPanel.setBackground(ColorFactory.BODY_COLOR);
        dataPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        dataPanel.setLayout(new BoxLayout(dataPanel,
                BoxLayout.Y_AXIS));

        JPanel cvPanel = new JPanel();
        cvPanel.setBackground(ColorFactory.BODY_COLOR);
        cvPanel.setLayout(new BoxLayout(cvPanel,
                BoxLayout.X_AXIS));
        dataPanel.add(cvPanel);

        JPanel cvTablePanel = new JPanel();
        cvTablePanel.setBackground(ColorFactory.BODY_COLOR);
        dataPanel.add(cvTablePanel);

        JPanel ahtPanel = new JPanel();
        ahtPanel.setBackground(ColorFactory.BODY_COLOR);
        ahtPanel.setLayout(new BoxLayout(ahtPanel,
                BoxLayout.X_AXIS));
        dataPanel.add(ahtPanel);

        JPanel ahtTablePanel = new JPanel();
        ahtTablePanel.setBackground(ColorFactory.BODY_COLOR);
        dataPanel.add(ahtTablePanel);

        // strategicForecastWeightLabel
        m_PercentLabel1 = FormElementFactory.createLabel("percentLabel", "%");
        m_PercentLabel1.setBackground(ColorFactory.BODY_COLOR);

        m_strategicCVWeightLabel = FormElementFactory.createLabel("cvWeightLabel", l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "STRATEGIC_VOLUME_FORECAST_WEIGHT"));
        m_strategicCVWeightLabel.setBackground(ColorFactory.BODY_COLOR);

        // strategicForecastWeightField
        m_comboCVItems = new IntegerComboItem[101];
        m_comboAHTItems = new IntegerComboItem[101];

        // Index n holds the item for value n, so each list runs 0..100 with localized labels.
        for (int n = 0; n <= 100; n++) {
            m_comboCVItems[n] = new IntegerComboItem(n, m_formManager.getLocalizer().formatNumber(n));
            m_comboAHTItems[n] = new IntegerComboItem(n, m_formManager.getLocalizer().formatNumber(n));
        }

        m_weightFieldCV = FormElementFactory.createOptionList(
                CV_WEIGHT, m_comboCVItems);

        // Preselects the caller's current CV weight; the value read back from the combo is what
        // seeds the CV table model.
        int selectedWeightCV = cvWeight;
        m_weightFieldCV.setValue(new IntegerComboItem(selectedWeightCV, m_formManager.getLocalizer().formatNumber(selectedWeightCV)));

        cvPanel.add(m_strategicCVWeightLabel);
        cvPanel.add(m_weightFieldCV);
        cvPanel.add(m_PercentLabel1);

        //Calculate number of rows
        int numrows = Math.round(((float) selectedPeriod.getEndTime().getTime() - selectedPeriod.getStartTime().getTime()) / (24 * 60 * 60 * 1000));
        // numrows is the period length in whole days, rounded so a 23 or 25 hour DST day still
        // counts as one, e.g. 6.96 days rounds to 7 rows; startDayIndex is the period start
        // counted in days from the tactical cube's raw start and is used as the day offset for
        // both cubes.
        int startDayIndex = Math.round(((float) selectedPeriod.getStartTime().getTime() - m_tacticalForecast.getRawStartDate().getTime()) / (24 * 60 * 60 * 1000));

        // Four day arrays of equal length numrows: tactical and strategic CV, then tactical and
        // strategic AHT, where AHT days are CV-weighted means.
        double[] cvTactical = getForecastData(true, true, startDayIndex, numrows, tz);
        double[] cvStrategic = getForecastData(false, true, startDayIndex, numrows, tz);
        double[] ahtTactical = getForecastData(true, false, startDayIndex, numrows, tz);
        double[] ahtStrategic = getForecastData(false, false, startDayIndex, numrows, tz);
        // Zero-filled here; the CV model only copies its cvForecast argument when it is not a CV
        // model, so this array is not read by it.
        double[] cvForecast = new double[numrows];
        IntegerComboItem val = (IntegerComboItem) m_weightFieldCV.getValue();
        int intVal = val.getIntValue();
        // The CV model is built with its own CV arrays passed twice, as the CV weighting arrays
        // are only used by the AHT model.
        cvTableModel = new StrategicForecastWeightTableModel(l, tz, numrows, selectedPeriod, cvTactical, cvStrategic, intVal, true, cvTactical, cvStrategic, cvForecast);
        // Passing an explicit column model turns off automatic column creation in JTable, which is
        // why addColumns must add the four columns by hand.
        JTable cvTable = new JTable(cvTableModel, new DefaultTableColumnModel());

        cvTable.setRowHeight(23);
        cvTable.setFont(ViewUtils.getTableBodyFont());
        cvTable.setIntercellSpacing(ViewUtils.TABLE_INTERCELL_SPACING);
        cvTable.setGridColor(ColorFactory.FORM_GRID_COLOR);
        // Header height is set to one row height so header and body rows line up.
        cvTable.getTableHeader().setPreferredSize(new Dimension(cvTable.getTableHeader().getWidth(), cvTable.getRowHeight()));
        cvTable.setRowSelectionAllowed(false);
        cvTable.setColumnSelectionAllowed(false);
        cvTable.setCellSelectionEnabled(false);

        addColumns(cvTable);

        JScrollPane cvTableSP = new JScrollPane(cvTable);
        cvTable.getTableHeader().setResizingAllowed(false);
        // Both size and preferred size are fixed so the scroll pane keeps a 500 by 225 area inside
        // the panel's layout.
        cvTableSP.setSize(new Dimension(500, 225));
        cvTableSP.setPreferredSize(new Dimension(500, 225));
        cvTablePanel.add(cvTableSP, BorderLayout.CENTER);

        m_PercentLabel2 = FormElementFactory.createLabel("percentLabel", "%");
        m_PercentLabel2.setBackground(ColorFactory.BODY_COLOR);

        m_strategicAHTWeightLabel = FormElementFactory.createLabel("ahtWeightLabel", l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "STRATEGIC_AHT_FORECAST_WEIGHT"));
        m_strategicAHTWeightLabel.setBackground(ColorFactory.BODY_COLOR);

        m_weightFieldAHT = FormElementFactory.createOptionList(
                AHT_WEIGHT, m_comboAHTItems);

        int selectedWeightAHT = ahtWeight;
        m_weightFieldAHT.setValue(new IntegerComboItem(selectedWeightAHT, m_formManager.getLocalizer().formatNumber(selectedWeightAHT)));

        ahtPanel.add(m_strategicAHTWeightLabel);
        ahtPanel.add(m_weightFieldAHT);
        ahtPanel.add(m_PercentLabel2);
        IntegerComboItem ahtVal = (IntegerComboItem) m_weightFieldAHT.getValue();
        int ahtIntVal = ahtVal.getIntValue();

        // Blended daily CV forecast at the CV weight chosen now, with days whose blend is not
        // positive set to -1; the AHT model uses it to weight the AHT forecast period total.
        cvForecast = getFinalForecast(intVal, cvTactical, cvStrategic);
        // The AHT model gets the CV day arrays and blended CV forecast so its period row can show
        // CV-weighted averages instead of plain AHT sums.
        ahtTableModel = new StrategicForecastWeightTableModel(l, tz, numrows, selectedPeriod, ahtTactical, ahtStrategic, ahtIntVal, false, cvTactical, cvStrategic, cvForecast);
        JTable ahtTable = new JTable(ahtTableModel, new DefaultTableColumnModel());

        ahtTable.setRowHeight(23);
        ahtTable.setFont(ViewUtils.getTableBodyFont());
        ahtTable.setIntercellSpacing(ViewUtils.TABLE_INTERCELL_SPACING);
        ahtTable.setGridColor(ColorFactory.FORM_GRID_COLOR);
        ahtTable.getTableHeader().setPreferredSize(new Dimension(ahtTable.getTableHeader().getWidth(), ahtTable.getRowHeight()));
        ahtTable.setRowSelectionAllowed(false);
        ahtTable.setColumnSelectionAllowed(false);
        ahtTable.setCellSelectionEnabled(false);

        addColumns(ahtTable);

        JScrollPane ahtTableSP = new JScrollPane(ahtTable);
        ahtTable.getTableHeader().setResizingAllowed(false);
        ahtTableSP.setSize(new Dimension(500, 225));
        ahtTableSP.setPreferredSize(new Dimension(500, 225));
        ahtTablePanel.add(ahtTableSP, BorderLayout.CENTER);

        // Listeners are attached only after both table models exist, since the CV listener touches
        // both.
        setListeners();

        // Swaps the built panel into the dialog's content page and revalidates so the new
        // component tree is laid out.
        m_contentPage.setContent(dataPanel);
        m_contentPage.revalidate();
    }

    /**
     * Each combo listener stores the chosen weight in its model and fires a data change, so only
     * the forecast column, computed in getValueAt, changes; totals fixed in the constructors stay
     * as built.
     */
    private void setListeners() {
        m_weightFieldCV.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                IntegerComboItem val = (IntegerComboItem) m_weightFieldCV.getValue();
                int intVal = val.getIntValue();
                cvTableModel.setWeight(intVal);
                // The CV listener also refreshes the AHT table, whose period row depends on CV
                // data.
                cvTableModel.fireTableDataChanged();
                ahtTableModel.fireTableDataChanged();
            }
        });

        m_weightFieldAHT.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                IntegerComboItem val = (IntegerComboItem) m_weightFieldAHT.getValue();
                int intVal = val.getIntValue();
                ahtTableModel.setWeight(intVal);
                ahtTableModel.fireTableDataChanged();
            }
        });
    }

    /**
     * Table model holding the daily tactical, strategic and weighted forecast
     * values of the selected period, with a period total in the last row.
     */
    private static class StrategicForecastWeightTableModel extends AbstractTableModel {

        /**
         * Filled with localized headers in the constructor; JTable.addColumn copies them into
         * columns that have no header value.
         */
        private String[] colHeaders = new String[4];
        private Localizer localizer;
        private TimeZone m_tz;
        private int m_columnCount = 4;
        private int m_rowCount = 0;
        private static final int DATE_COL = 0;
        private static final int TACTICAL_COL = 1;
        private static final int STRATEGIC_COL = 2;
        private static final int FORECAST_COL = 3;
        private TimeIntervalAtTime m_curPeriod = null;
        /**
         * Weight in percent applied in getValueAt; 0 means the forecast column equals the tactical
         * value.
         */
        private int m_sfWeights = 0;
        private double[] m_tacticalArray = new double[8];
        private double[] m_strategicArray = new double[8];
        private double[] m_cvForecast = new double[8];
        /**
         * Period totals computed once in the constructor; for an AHT model the tactical and
         * strategic totals are sums of AHT times CV, with the CV sums kept separately as divisors.
         */
        private double tacticalTotal = 0;
        /**
         * -1 marks that no strategic day had a usable value; the first non-negative day resets it
         * to 0 before adding, and the period row shows a blank while it stays -1.
         */
        private double strategicTotal = -1.0;
        private double tacticalCVTotal = 0;
        private double strategicCVTotal = 0;
        private double forecastCVTotal = 0;
        private boolean isCV = true;

        /**
         * Creates a new instance of StrategicForecastWeightTableModel
         *
         * @param tz
         * @param numRows
         * @param curPeriod
         */
        public StrategicForecastWeightTableModel(Localizer l, TimeZone tz, int numRows, TimeIntervalAtTime curPeriod, double[] tactical, double[] strategic, int aWeights, boolean isCV, double[] cvTactical, double[] cvStrategic, double[] cvForecast) {

            // Copies the day arrays and precomputes period totals so getValueAt only blends per
            // row; the weight and forecast column are the only parts that change later.
            colHeaders[0] = l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "STRATEGIC_FORECAST_DATE");
            colHeaders[1] = l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "STRATEGIC_FORECAST_TACTICAL");
            colHeaders[2] = l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "STRATEGIC_FORECAST_STRATEGIC");
            colHeaders[3] = l.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "STRATEGIC_FORECAST_FORECAST");
            localizer = l;
            m_tz = tz;
            // One extra row beyond the days holds the period totals.
            m_rowCount = numRows + 1;
            m_curPeriod = curPeriod;
            this.isCV = isCV;
            m_sfWeights = aWeights;
            m_tacticalArray = new double[tactical.length];
            m_strategicArray = new double[strategic.length];
            m_cvForecast = new double[cvForecast.length];

            // For an AHT model each tactical day adds AHT times that day's CV, e.g. days (100, cv
            // 10) and (200, cv 30) give 7000 over a CV total of 40, shown as 175.
            for (int n = 0; n < tactical.length; n++) {
                m_tacticalArray[n] = tactical[n];
                if (isCV) {
                    tacticalTotal += tactical[n];
                } else {
                    tacticalTotal += tactical[n] * cvTactical[n];
                    tacticalCVTotal += cvTactical[n];
                }
            }

            for (int n = 0; n < strategic.length; n++) {
                m_strategicArray[n] = strategic[n];

                // Negative strategic days, the -1 marker for missing data, are left out of both
                // the total and the CV divisor.
                if (strategic[n] >= 0) {
                    if (strategicTotal == -1.0) {
                        strategicTotal = 0;
                    }
                    if (isCV) {
                        strategicTotal += strategic[n];
                    } else {
                        strategicTotal += strategic[n] * cvStrategic[n];
                        strategicCVTotal += cvStrategic[n];
                    }
                }
            }
            // Only AHT models keep the blended CV forecast; days marked -1 by getFinalForecast are
            // excluded from its total.
            if (!isCV) {
                for (int n = 0; n < cvForecast.length; n++) {
                    m_cvForecast[n] = cvForecast[n];
                    if (cvForecast[n] >= 0) {
                        forecastCVTotal += m_cvForecast[n];
                    }
                }
            }
        }

        @Override
        public String getColumnName(
                int column) {
            return colHeaders[column];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Every column renders as a String because getValueAt returns localized, preformatted
            // text.
            switch (columnIndex) {
                case DATE_COL:
                case TACTICAL_COL:
                case STRATEGIC_COL:
                case FORECAST_COL:
                    return String.class;
                default:
                    throw new IllegalArgumentException("Tried to get column class for invalid column index " + columnIndex);
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            // Read-only: weights are changed through the combos, never by editing cells.
            return false;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
        @Override
        public int getRowCount() {

            return m_rowCount;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        @Override
        public int getColumnCount() {

            return m_columnCount;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            // The last row returns period totals; other rows return the day at that index, with
            // negative day values shown blank.
            if (columnIndex == DATE_COL)
            {
                if (rowIndex == m_rowCount - 1) { // Period Row
                    return localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "STRATEGIC_FORECAST_PERIOD");
                } else { // Data Points Rows
                    return localizer.formatDate(getDate(rowIndex), m_tz, "DATE_FORMAT");
                }
            } else if (columnIndex == TACTICAL_COL)
            {
                if (rowIndex == m_rowCount - 1) { // Period Row
                    // A CV period row shows the plain sum; an AHT period row shows the CV-weighted
                    // average, or 0 when the weighted sum is exactly 0.
                    if (isCV) {
                        if (tacticalTotal >= 0) {
                            return localizer.formatNumber(tacticalTotal, 0);
                        } else {
                            return "";
                        }
                    } else {
                        if (tacticalTotal == 0) {
                            return localizer.formatNumber(tacticalTotal, 0);
                        } else if (tacticalTotal > 0 && tacticalCVTotal > 0) {
                            return localizer.formatNumber((tacticalTotal / tacticalCVTotal), 0);
                        } else {
                            return "";
                        }
                    }
                } else { // Data Points Rows
                    // Tactical days are never marked -1 by getForecastData, so a blank here only
                    // comes from negative values in the source arrays.
                    if (m_tacticalArray[rowIndex] >= 0) {
                        return localizer.formatNumber(m_tacticalArray[rowIndex], 0);
                    } else {
                        return "";
                    }
                }
            } else if (columnIndex == STRATEGIC_COL)
            {
                if (rowIndex == m_rowCount - 1) { // Period Row
                    if (isCV) {
                        if (strategicTotal >= 0) {
                            return localizer.formatNumber(strategicTotal, 0);
                        } else {
                            return "";
                        }
                    } else {
                        // Strategic AHT average needs both a non-negative weighted total and a
                        // positive CV divisor, otherwise the cell is blank.
                        if (strategicTotal >= 0 && strategicCVTotal > 0) {
                            return localizer.formatNumber((strategicTotal / strategicCVTotal), 0);
                        } else {
                            return "";
                        }
                    }
                } else { // Data Points Rows
                    if (m_strategicArray[rowIndex] >= 0) {
                        return localizer.formatNumber(m_strategicArray[rowIndex], 0);
                    } else {
                        return " ";
                    }
                }
            } else if (columnIndex == FORECAST_COL)
            {
                // Recomputes the blended total on every call, so a new weight shows up after
                // fireTableDataChanged without rebuilding the model.
                if (rowIndex == m_rowCount - 1) { // Period Row
                    double forecastTotal = 0.0;
                    double forecast;

                    for (int i = 0; i < m_tacticalArray.length; i++) {
                        forecast = m_tacticalArray[i];
                        // Blend moves the tactical value toward the strategic one by the weight,
                        // e.g. tactical 200, strategic 300, weight 25 gives 200 + 100 * 25 / 100 =
                        // 225; days with no tactical value or no strategic data keep the tactical
                        // value.
                        if (m_tacticalArray[i] > 0 && m_strategicArray[i] >= 0 && m_sfWeights != 0) {
                            forecast = m_tacticalArray[i] + (((m_strategicArray[i] - m_tacticalArray[i]) * m_sfWeights) / 100);
                        }
                        if (forecast > 0) {
                            if (isCV) {
                                forecastTotal += forecast;
                            } else {
                                // For AHT, each day's blended value is weighted by that day's
                                // blended CV forecast and later divided by the sum of those CV
                                // values.
                                if (m_cvForecast[i] > 0) {
                                    forecastTotal += (forecast * m_cvForecast[i]);
                                }
                            }
                        }


                    }
                    if (isCV) {
                        if (forecastTotal >= 0) {
                            return localizer.formatNumber(forecastTotal, 0);
                        } else {
                            return "";
                        }
                    } else {
                        // As in the tactical column, an AHT total of exactly 0 shows "0" and a
                        // positive total without a CV divisor shows blank.
                        if (forecastTotal == 0) {
                            return localizer.formatNumber(forecastTotal, 0);
                        } else if (forecastTotal > 0 && forecastCVTotal > 0) {
                            return localizer.formatNumber((forecastTotal / forecastCVTotal), 0);
                        } else {
                            return "";
                        }
                    }
                } else { // Data Points Rows
                    // Same blend as the period row; a result of 0 still shows as "0", only
                    // negative results are blank.
                    double forecast = m_tacticalArray[rowIndex];
                    if (m_tacticalArray[rowIndex] > 0 && m_strategicArray[rowIndex] >= 0 && m_sfWeights != 0) {
                        forecast = m_tacticalArray[rowIndex] + (((m_strategicArray[rowIndex] - m_tacticalArray[rowIndex]) * m_sfWeights) / 100);
                    }
                    if (forecast >= 0) {
                        return localizer.formatNumber(forecast, 0);
                    }
                    return "";
                }
            } else {
                throw new IllegalArgumentException("Tried to get value for invalid column index " + columnIndex);
            }
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
         */
        @Override
        public void setValueAt(

                Object value,
                int rowIndex,
                int columnIndex) {
        }

        private Date getDate(

                int rowIndex) {
            // Row dates are built in the period's own time zone by adding whole calendar days to
            // its start, so DST changes do not shift the date.
            Calendar cal = Calendar.getInstance(m_curPeriod.getTimeContext().getTimeZone());
            cal.setTime(m_curPeriod.getStartTime());
            cal.add(Calendar.DATE, rowIndex);
            return cal.getTime();
        }

        /**
         * Only stores the weight; the caller must fire a table change for the table to show it.
         */
        public void setWeight(int weight) {
            m_sfWeights = weight;
        }
    }

    @Override
    protected void setupButtonStrip() {
        Localizer l = m_formManager.getLocalizer();

        // Save reports the weights before disposing, so the listener still sees the dialog's combo
        // values through notifyListenersOfWeightChange.
        m_contentPage.addToolbarCommand(
                new AbstractAction(l.i18n("com.obritix.web.core.l10n.CoreAppletBundle", "SAVE_BUTTON_TEXT")) {

                    @Override
                    public void actionPerformed(ActionEvent e) {

                        notifyListenersOfWeightChange();
                        dispose();
                    }
                },
                1, ToolbarButtonIdentifiers.Save.name());


        m_contentPage.addToolbarCommand(
                new AbstractAction(l.i18n("com.obritix.web.core.l10n.CoreAppletBundle", "CANCEL_BUTTON_TEXT")) {

                    @Override
                    public void actionPerformed(ActionEvent e) {

                        // Cancel discards the combo selections; the listener is not called.
                        dispose();
                    }
                },
                1, ToolbarButtonIdentifiers.Cancel.name());

    }

    @Override
    protected void setupTitle() {

        // Same localized title as set in the constructor, applied to the content page.
        m_contentPage.setTitle(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "MODIFY_STRATEGIC_FORECAST_WEIGHT"));
    }

    /**
     * Adds the date, tactical, strategic and forecast columns to the table.
     */
    private void addColumns(JTable table) {

        // Every call to getTableHeader returns the same header object, so its resizing, reordering
        // and font settings are just reapplied before each column.
        JTableHeader header = table.getTableHeader();
        header.setResizingAllowed(false);
        header.setReorderingAllowed(false);
        header.setFont(ViewUtils.getTableColumnHeaderFont());

        // Column model indexes 0 to 3 map to the model's date, tactical, strategic and forecast
        // columns; the header text is taken from the model when each column is added.
        TableColumn dateColumn = new TableColumn(0);
        table.addColumn(dateColumn);
        JTableHeader tacticalHeader = table.getTableHeader();
        tacticalHeader.setResizingAllowed(false);
        tacticalHeader.setReorderingAllowed(false);
        tacticalHeader.setFont(ViewUtils.getTableColumnHeaderFont());
        TableColumn tacticalColumn = new TableColumn(1);
        table.addColumn(tacticalColumn);
        JTableHeader strategicHeader = table.getTableHeader();
        strategicHeader.setResizingAllowed(false);
        strategicHeader.setReorderingAllowed(false);
        strategicHeader.setFont(ViewUtils.getTableColumnHeaderFont());
        TableColumn strategicColumn = new TableColumn(2);
        table.addColumn(strategicColumn);
        JTableHeader forecastHeader = table.getTableHeader();
        forecastHeader.setResizingAllowed(false);
        forecastHeader.setReorderingAllowed(false);
        forecastHeader.setFont(ViewUtils.getTableColumnHeaderFont());
        TableColumn forecastColumn = new TableColumn(3);
        table.addColumn(forecastColumn);

    }

    /**
     * Returns one value per day from startDayIndex onward; CV days are sums of non-negative
     * intervals, AHT days are CV-weighted means, and strategic days with no usable interval become
     * -1.
     */
    private double[] getForecastData(boolean isTactical, boolean isCV, int startDayIndex, int count, TimeZone tz) {

        double[] data = new double[count];
        double[] dataCVSum = new double[count];
        // Chooses the tactical or strategic cube; the same day offsets are used for either.
        TraceCube traceData = m_tacticalForecast;
        if (!isTactical) {
            traceData = m_strategicForecast;
        }

        for (int n = 0; n < count; n++) {
            if (traceData != null) {
                // range holds the first and last interval index of the day, both inclusive.
                int[] range = TraceUtil.getDailyRange(traceData, tz, n + startDayIndex, true);
                int negativeDataCount = 0; // counts intervals without usable data

                for (int s = range[0]; s <= range[1]; s++) {
                    if (isCV) {
                        // For CV, negative interval values count as unusable and are skipped
                        // rather than reducing the sum.
                        double val = traceData.getTraceValueD((short) 0, s);
                        if (val >= 0) {
                            data[n] += val;
                        } else {
                            negativeDataCount++;
                        }
                    } else {
                        if (!isCV) {
                            // An AHT interval is usable only if AHT is positive and CV is
                            // non-negative; with CV 0 the AHT value is added unweighted and adds
                            // nothing to the divisor.
                            double valAHT = traceData.getTraceValueD((short) 1, s);
                            double valCV = traceData.getTraceValueD((short) 0, s);
                            if (valAHT > 0 && valCV >= 0) {
                                if (valCV > 0) {
                                    data[n] += (valAHT * valCV);
                                    dataCVSum[n] += valCV;
                                } else {
                                    data[n] += valAHT;
                                }
                            } else {
                                negativeDataCount++;
                            }
                        }
                    }

                }

                // Only strategic days are marked -1, and only when every interval in the day was
                // unusable; an empty tactical day stays 0.
                if (!isTactical && (negativeDataCount == (range[1] - range[0] + 1))) {
                    data[n] = -1;
                }
            } else if (!isTactical) {
                // A missing strategic cube marks each day -1 so the tables show blanks, while a
                // missing tactical cube leaves zeros.
                data[n] = -1;
            }
        }

        // Turns AHT sums into CV-weighted means, e.g. intervals (100, cv 10) and (200, cv 30) give
        // 7000 / 40 = 175; days with no positive CV keep their undivided sum, and -1 days stay -1.
        if (!isCV) {
            for (int i = 0; i < count; i++) {
                if (dataCVSum[i] > 0) {
                    data[i] = data[i] / dataCVSum[i];
                }
            }
        }

        return data;

    }

    /**
     * Reads the current combo selections, not the table models, so the saved weights are exactly
     * what the combos show.
     */
    private void notifyListenersOfWeightChange() {

        IntegerComboItem val = (IntegerComboItem) m_weightFieldCV.getValue();
        cvWeight = val.getIntValue();

        val = (IntegerComboItem) m_weightFieldAHT.getValue();
        ahtWeight = val.getIntValue();

        // Listener receives the CV weight first, then the AHT weight.
        m_strategicForecastWeightsDialogListener.strategicForecastWeightChanged(cvWeight, ahtWeight);

    }

    /**
     * Daily blended CV forecast at the given weight, using the same blend as the table model's
     * forecast column.
     */
    private double[] getFinalForecast(int cvWeight, double[] tactical, double[] strategic) {
        double[] finalForecast = new double[tactical.length];

        for (int k = 0; k < tactical.length; k++) {
            double forecast = tactical[k];
            // Example: tactical 80, strategic 40, weight 50 gives 80 + (-40 * 50) / 100 = 60; a
            // tactical value of 0 or a -1 strategic day leaves the tactical value.
            if (tactical[k] > 0 && strategic[k] >= 0 && cvWeight != 0) {
                forecast = tactical[k] + (((strategic[k] - tactical[k]) * cvWeight) / 100);
            }
            // Non-positive results become -1 so the AHT model leaves those days out of its CV
            // weighting.
            if (forecast > 0) {
                finalForecast[k] = forecast;
            } else {
                finalForecast[k] = -1;
            }

        }

        return finalForecast;
    }
}
