package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.NullablePair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.web.core.swing.eventtable.GraphicalRowHeader;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.ui.table.GroupableTableHeader;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.fs.swing.calendar.CalendarUIConf;
import com.obritix.web.fs.swing.calendar.EventConstants;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.cache.ProjectQueueHours;
import com.obritix.web.fs.swing.calendar.cache.ProjectQueuePeriod;
import com.obritix.web.fs.swing.calendar.cache.ProjectQueueRequirement;
import com.obritix.web.fs.swing.calendar.cache.ProjectStatisticsModel;
import com.obritix.web.fs.swing.calendar.cache.StatisticsModel;
import com.obritix.web.fs.swing.calendar.textcalendar.GroupTextualEventTableModel;
import com.obritix.web.fs.swing.calendar.textcalendar.TextEventTable;
import com.obritix.web.fs.swing.calendar.toolbar.ToolbarButton;
import com.obritix.web.fs.swing.calendar.ui.table.FixedSizeTableColumn;
import com.obritix.web.fs.swing.calendar.ui.table.TableGridModel;
import com.calbeno.web.fs.swing.calendar.statistics.DailyStatisticsTableModel;
import com.calbeno.web.fs.swing.calendar.statistics.IStatisticsTableModel;
import com.calbeno.web.fs.swing.calendar.statistics.StatisticsType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

/**
 * Service Levels Table. <br>
 * <br>
 * This class encapsulates the service levels table. It handles displaying the ribbons,
 * their charts and their tooltips. <br>
 * <br>
 * The data is provided by an {@link IStatisticsTableModel}.<br>
 */

public class ServiceLevelsTable extends JTable implements TableGridModel {
	private static final int CHART_ROW_HEIGHT = 150;
	private static final int ONE = 1;
	protected CalendarViewCache m_cache;
	protected IStatisticsTableModel m_serviceParametersTableModel;
	protected StatisticsRowHeader m_rowHeader;
	protected Color m_gridMinorColor;
	private GroupableTableHeader m_groupableTableHeader;
	private int m_currentViewMode = 0;
	private int m_currentDayToShow = -1; // none specified, will be determined programmatically;
	protected static final int MAX_NUMBER_OF_CHART_ROWS = 30;
	private boolean m_isDaySummaryRibbonTable = false; // will be true in case of wrapper around daily-table model

	private JFreeChartRenderer m_chartRenderer;
	private ProjectRibbonRenderer m_projectRenderer;
	private ProjectQueueRibbonRenderer m_projectQueueRenderer;
	private TableCellRendererForRibbons m_defaultRenderer;

	/*
	 * initialize the service levels table
	 */
	public ServiceLevelsTable(IStatisticsTableModel tableModel, CalendarViewCache cache) {
		super(tableModel);
		m_serviceParametersTableModel = tableModel;
		m_cache = cache;

		// create and setup the row header
		setupRowHeader();

		// turn off auto-resize mode and use user-configured column widths
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		setCellSelectionEnabled(false);
		setRowSelectionAllowed(false);
		setColumnSelectionAllowed(false);
		setEnabled(false);

		if (columnModel != null) {
			columnModel.setColumnSelectionAllowed(false);
		}
		setBackground(ColorFactory.CALENDARVIEW_TABLE_BACKGROUND);

		setGridColor(UIFColors.TableMajorGridLines);
		setGridMinorColor(UIFColors.TableMinorGridLines);

		setUI(new MultiSpanCellTableUI());

		dealWithSizingIssues();

		addMouseListener(createSwitchDayMouseListener());

		if (tableModel instanceof DailyStatisticsTableModel) {
			m_isDaySummaryRibbonTable = true;
		}
		// The rest of the class assumes non-chart rows are 20 pixels high (see getPreferredSize
		// and paint).
		setRowHeight(20);

		/*
		 * we will create the project renderer before any project ribbons come in so that all renderers can be created
		 * now
		 */
		m_chartRenderer = new JFreeChartRenderer();
		m_projectRenderer = new ProjectRibbonRenderer(m_cache);
		m_projectQueueRenderer = new ProjectQueueRibbonRenderer(m_cache);// for the project queue rows
		m_defaultRenderer = new TableCellRendererForRibbons();// for all non-project rows
	}

	/**
	 * click on a day cell in a fish eye day row to switch to that day
	 */
	private MouseAdapter createSwitchDayMouseListener() {

		return new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {

				if (ServiceLevelsTable.this.getModel() instanceof DailyStatisticsTableModel) {

					GroupTextualEventTableModel model = ((DailyStatisticsTableModel) ServiceLevelsTable.this.getModel())
							.getBodyTableModel();

					// A view mode of -1 leaves the click with no effect.
					if (model.getViewMode() == -1) {
						return;
					}

					Point p = e.getPoint();
					int hitColumnIndex = ServiceLevelsTable.this.columnAtPoint(p);

					// Leaving zoomed-out state first, then selecting the day, then syncing the
					// zoom buttons keeps the buttons consistent with the new single-day view.
					if (model.m_cache.isFishEyeView() && model.isSlaveTable()) {
						// adjust the column index to what it would be in the master table...since the switched day
						// would be shown in the master table
						hitColumnIndex += model.m_cache.getFishEyeDayIndex() + 1;
					}

					// if a day is selected, we want to switch to one single
					// day view and the day that was selected should be shown
					model.m_cache.setFishEyeZoomedOut(false);
					model.m_cache.setFishEyeDayIndex(hitColumnIndex, false);
					model.m_cache.updateZoomButtons();// sync up the zoom buttons
				}

			}

		};

	}

	/*
	 * notify the row header that the size has changed
	 */
	private void dealWithSizingIssues() {
		if (m_rowHeader != null) {
			m_rowHeader.fireSizeChanged();
		}
	}

	/*
	 * set the table model to the given table model
	 */
	@Override
	public void setModel(TableModel dataModel) {
		// The cast makes any model that is not an IStatisticsTableModel fail with
		// ClassCastException. The row header is then rebuilt because it belongs to the model.
		m_serviceParametersTableModel = (IStatisticsTableModel) dataModel;
		super.setModel(dataModel);
		setupRowHeader();
		revalidate();
		dealWithSizingIssues();
	}

	/*
	 * set view mode on the data model and then configure column model
	 */
	public void setViewMode(int viewMode) {
		// Returns early when the mode has not changed, so the columns are rebuilt only on a real
		// mode change. The fish-eye header width is reset before the model switches.
		if (m_currentViewMode == viewMode) {
			return;
		}
		resetFishEyeRowHeaderWidth();
		m_currentViewMode = viewMode;
		m_serviceParametersTableModel.setViewMode(viewMode);

		// we've changed the data in the table model. Time to reset the table model & column group model
		createDefaultColumnsFromModel();

		// now rebuild the columns
		m_groupableTableHeader.recalculateColumnGroups();

	}

	public int getViewMode() {
		return m_serviceParametersTableModel.getViewMode();
	}

	public void setDayToShow(int dayIndex) {
		if (m_currentDayToShow == dayIndex) {
			return;
		}
		m_currentDayToShow = dayIndex;
		m_serviceParametersTableModel.setDayToShow(dayIndex);
	}

	public void updateSchedule(Date startDate, Date endDate, int dayIndex) {
		m_serviceParametersTableModel.updateSchedule(startDate, endDate, dayIndex);
		dealWithSizingIssues();
	}

	public void refresh() {
		m_serviceParametersTableModel.refresh();
		m_groupableTableHeader.revalidate();
		// Charts are cached per row, so after the data is refreshed they must be dropped to be
		// rebuilt.
		disposeChartRenderer();
	}

	public void refreshWithSameData() {
		m_serviceParametersTableModel.fireTableStructureChanged();
		m_groupableTableHeader.revalidate();
	}

	public GraphicalRowHeader getRowHeader() {
		return m_rowHeader;
	}

	public void resetFishEyeRowHeaderWidth() {
		if (m_cache != null) {
			m_cache.setFishEyeRowHeaderWidth(0);
		}
	}

	/**
	 * Function creates a new row header for the service levels table
	 */
	private void setupRowHeader() {
		if (m_serviceParametersTableModel != null) {
			resetFishEyeRowHeaderWidth();
			m_rowHeader = new StatisticsRowHeader(this, m_cache);
			addRowHeaderMouseListener();
			m_rowHeader.setSelectionModel(m_serviceParametersTableModel.getRowHeaderSelectionModel());
			m_rowHeader.setRowSelectionAllowed(false); // do not let the user select a row in the header
		} else {
			m_rowHeader = null;
		}
	}

	/*
	 * add a mouse listener to the row header for clicking to toggle charts
	 */
	private void addRowHeaderMouseListener() {
		m_rowHeader.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				Point p = e.getPoint();
				int row = ServiceLevelsTable.this.rowAtPoint(p);
				// Chart rows and project queue rows do not react to header clicks; only ribbon and
				// project rows toggle.
				if (row == -1 || ServiceLevelsTable.this.m_serviceParametersTableModel.isChartRow(row)
						|| ServiceLevelsTable.this.m_serviceParametersTableModel.isProjectQueueRow(row)) {
					return;
				}
				if (ServiceLevelsTable.this.m_serviceParametersTableModel.getRowDataType(row) == StatisticsType.STAT_PROJECT) {
					Object obj = ServiceLevelsTable.this.m_serviceParametersTableModel.getElementAt(row);
					if (obj != null && obj instanceof JPanel) {
						JPanel panel = (JPanel) obj;
						Component[] components = panel.getComponents();
						for (int i = 0; i < components.length; i++) {
							if (components[i] instanceof ToolbarButton) {
								ToolbarButton b = (ToolbarButton) components[i];
								Rectangle r = b.getBounds();
								// Only the x coordinate is tested because the button lies within
								// the single row that was clicked. A click on a toolbar button
								// runs that button and does not toggle the project.
								if (p.x >= r.getMinX() && p.x <= r.getMaxX()) {
									b.doClick();
									return;
								}
							}
						}
						// if we get to here, then we should collapse/expand based on click
					}
					// The fish-eye row header width is reset before toggling so it is recomputed
					// for the new number of rows.
					ServiceLevelsTable.this.resetFishEyeRowHeaderWidth();// reset fisheye row header so that width is
																			// correct as collapsed/expanded-ness could
																			// change
					ServiceLevelsTable.this.toggleProjectQueueRows(row);

					// Do not fire an instantaneous refresh of Service Level Options in fish eye view
					if (!ServiceLevelsTable.this.m_cache.isFishEyeView()) {
						ServiceLevelsTable.this.m_cache.getApplet().getCalendarAppletPanel()
								.serviceLevelOptionsChange(null);
					}

					// the fish eye row headers need this even if in a daily view!!!
					ServiceLevelsTable.this.m_cache.getApplet().getCalendarAppletPanel()
							.refreshServiceLevelTablesForFishEyeView();

					if (ServiceLevelsTable.this.m_cache.isFishEyeView()) {
						ServiceLevelsTable.this.displayProjectQueueRowsIfNeeded(row);
					}
				} else {
					// other row
					int chartRow = row + 1;
					ServiceLevelsTable.this.toggleChartRow(chartRow);
					ServiceLevelsTable.this.adjustRowHeightForChartSetting(chartRow);
					ServiceLevelsTable.this.m_cache.getApplet().getCalendarAppletPanel()
							.serviceLevelOptionsChange(null);
					// refresh the workload tables to sync
					ServiceLevelsTable.this.m_cache.getApplet().getCalendarAppletPanel()
							.fireAdjustRowHeightForChartSetting();
				}
			}
		});
	}

	public void showChart(int rowIndex) {
		m_serviceParametersTableModel.insertChartRow(rowIndex);
		adjustRowHeightForChartSetting(rowIndex);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JTable#createDefaultTableHeader()
	 */
	@Override
	protected JTableHeader createDefaultTableHeader() {
		IStatisticsTableModel statisticsModel = (IStatisticsTableModel) getModel();
		m_groupableTableHeader = new GroupableTableHeader(getColumnModel(), statisticsModel);
		if (statisticsModel instanceof DailyStatisticsTableModel) {
			m_groupableTableHeader.addMouseListener(createSwitchDayMouseListener());
		}
		return m_groupableTableHeader;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JTable#createDefaultColumnsFromModel()
	 */
	@Override
	public void createDefaultColumnsFromModel() {
		TableModel m = getModel();
		if (m != null) {
			// Replace any current columns
			TableColumnModel cm = new DefaultTableColumnModel();
			// Every column takes the width of group 0 unless the model is daily, where each day
			// column asks for its own width.
			int columnWidth = getColumnWidth(0);
			for (int i = 0; i < m.getColumnCount(); ++i) {

				if (m_serviceParametersTableModel instanceof DailyStatisticsTableModel) {
					columnWidth = getColumnWidth(i); // adjust the width for day col numbers
				}

				FixedSizeTableColumn newColumn = new FixedSizeTableColumn(i, columnWidth);
				cm.addColumn(newColumn);
			}
			setColumnModel(cm);
			// adjust column groups
			if (m_groupableTableHeader != null) {
				m_groupableTableHeader.recalculateColumnGroups();
			}
		}
	}

	/** need to tell the appropriate parent.. */
	@Override
	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		Dimension newPrefSize = getPreferredSize();
		firePropertyChange("preferredSize", null, newPrefSize);
	}

	/*
	 * return the width of the given column group from the data model
	 */
	private int getColumnWidth(int columnGroupIndex) {
		if (m_serviceParametersTableModel == null) {
			return 15;
		}
		// Models other than ServiceParametersTableModel get the text table header width. View
		// modes -2 and -3 use narrow 9-pixel columns, every other mode uses 15.
		if (m_serviceParametersTableModel instanceof ServiceParametersTableModel) {
			if (m_serviceParametersTableModel.getViewMode() == -2
					|| m_serviceParametersTableModel.getViewMode() == -3) {
				return 9;
			}
			return 15;
		}
		return TextEventTable.DEFAULT_HEADER_WIDTH;
	}

	/*
	 * column selection not allowed
	 */
	@Override
	public boolean getColumnSelectionAllowed() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JTable#configureEnclosingScrollPane()
	 */
	@Override
	protected void configureEnclosingScrollPane() {
		Container p = getParent();
		if (p instanceof JViewport) {
			Container gp = p.getParent();
			if (gp instanceof JScrollPane) {
				JScrollPane scrollPane = (JScrollPane) gp;
				JViewport viewport = scrollPane.getViewport();
				// This mirrors JTable's check that the table is the viewport's view, but only the
				// border is set; no column header is installed, since the grouped header is placed
				// by the enclosing panels.
				if (viewport == null || !viewport.getView().equals(this)) {
					return;
				}
				Border border = scrollPane.getBorder();
				if (border == null || border instanceof javax.swing.plaf.UIResource) {
					scrollPane.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JTable#unconfigureEnclosingScrollPane()
	 */
	@Override
	protected void unconfigureEnclosingScrollPane() {
		Container p = getParent();
		if (p instanceof JViewport) {
			Container gp = p.getParent();
			if (gp instanceof JScrollPane) {
				JScrollPane scrollPane = (JScrollPane) gp;
				// Make certain we are the viewPort's view and not, for
				// example, the rowHeaderView of the scrollPane -
				// an implementor of fixed columns might do this.
				JViewport viewport = scrollPane.getViewport();
				if (viewport == null || !viewport.getView().equals(this)) {
					return;
				}
			}
		}
	}

	// true if a gridline should be drawn to the right of the column index
	/** @param columnIndex the column index of the grid */
	public boolean isColumnToLeftOfGrid(int columnIndex) {
		if (m_serviceParametersTableModel == null) {
			return true;
		}
		// Major grid lines fall after every getGroupedHeaderSize() columns, e.g. with a size of 4
		// they fall after columns 3, 7, 11, and so on. A group size of 0 throws
		// ArithmeticException.
		return ((columnIndex + 1) % m_serviceParametersTableModel.getGroupedHeaderSize()) == 0;
	}

	// true if a minor gridline should be drawn to the right of the column index
	/** @param columnIndex the column index of the grid */
	public boolean isColumnToLeftOfMinorGrid(int columnIndex) {
		if (m_serviceParametersTableModel == null) {
			return false;
		}
		boolean bColumnIsToLeftOfGrid = ((columnIndex + 1) % m_serviceParametersTableModel.getGroupedHeaderSize()) == 0;
		boolean bColumnIsToLeftOfMinorGrid = ((columnIndex + 1) % m_serviceParametersTableModel
				.getGroupedHeaderMinorSize()) == 0;
		// A minor line is suppressed where a major line already falls, e.g. with major 4 and minor
		// 2 only columns 1, 5, 9, and so on get a minor line.
		return !bColumnIsToLeftOfGrid && bColumnIsToLeftOfMinorGrid;
	}

	// true if a gridline should be drawn below the row index
	/** @param rowIndex the row index */
	public boolean isRowAboveGrid(int rowIndex) {
		return true;
	}

	// true if a minor gridline should be drawn below the row index
	/** @param rowIndex the row index */
	public boolean isRowAboveMinorGrid(int rowIndex) {
		return false;
	}

	/** gets the color for minor gridline */
	public Color getGridMinorColor() {
		return m_gridMinorColor;
	}

	/**
	 * sets the color for the minor gridline
	 * 
	 * @param gridMinorColor <code>Color</code> to use for the minor grid
	 */
	public void setGridMinorColor(Color gridMinorColor) {
		if (gridMinorColor == null)
			throw new IllegalArgumentException("New color is null");
		Color old = m_gridMinorColor;
		m_gridMinorColor = gridMinorColor;
		firePropertyChange("gridMinorColor", old, gridMinorColor);
		repaint();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#updateUI()
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		Font font = UIManager.getFont("ServiceLevelsTable.font");
		if (font != null) {
			setFont(font);
		}
	}

	/**
	 * return the daily project queue period for the given row and day
	 */
	public ProjectQueuePeriod getDailyProjectQueuePeriodByRowIndex(int rowIndex, int colIndex) {
		// Project queue rows follow the project row, so the first queue row maps to queue index 0.
		return m_cache.getProjectStatisticsModel().getDailyProjectQueuePeriodByRowIndex(
				rowIndex - m_serviceParametersTableModel.getProjectRowIndex() - 1, colIndex);
	}

	/**
	 * returns day index from column index for a daily statistics table
	 */
	public int getDailyTableDayIndexFromColIndex(int columnIndex) {
		int dayIndex = columnIndex;
		if (m_serviceParametersTableModel instanceof DailyStatisticsTableModel) {
			dayIndex = ((DailyStatisticsTableModel) m_serviceParametersTableModel)
					.getDailyTableDayIndexFromColIndex(columnIndex);
		}
		return dayIndex;
	}

	/**
	 * sets tooltips for various items
	 */
	@Override
	public String getToolTipText(MouseEvent e) {
		String tip = null;
		Point p = e.getPoint();
		int rowIndex = rowAtPoint(p);
		int colIndex = columnAtPoint(p);
		if (rowIndex != -1 && colIndex != -1) {
			Object value = getModel().getValueAt(rowIndex, convertColumnIndexToModel(colIndex));
			tip = null;
			// Null or empty cells get no tooltip. The method returns "" rather than null at the
			// end because a null tip makes the renderer fall back to the parent's tooltip.
			if (value == null || (value instanceof String && ((String) value).length() <= 0)) {
				// nothing to show
			} else {
				StatisticsType stat = m_serviceParametersTableModel.getRowDataType(rowIndex);
				boolean isDailyTable = !(m_serviceParametersTableModel instanceof ServiceParametersTableModel);


				if (stat == StatisticsType.STAT_PROJECT) { // top row TOTAL
					if (value instanceof ProjectQueueHours) {
						tip = m_cache.getProjectStatisticsModel().getCombinedDailyTooltip((ProjectQueueHours) value);
					} else if (m_cache.getProjectStatisticsModel().isCurrentDayCombinedRibbonNecessary()
							&& value instanceof JPanel) {
						// exception in daily view if more than one media is present on current day
						return ((JPanel) value).getToolTipText();
					} else {
						// With one media on the current day, the tooltip comes from whichever
						// child component of the rendered project panel lies under the mouse.
						return getTooltipForCurrentDayPojectParentRow(p, rowIndex, colIndex);
					}

				} else if (stat == StatisticsType.STAT_PROJECT_QUEUE) { // project queues
					if (isDailyTable) {
						ProjectQueuePeriod pqp = getDailyProjectQueuePeriodByRowIndex(rowIndex,
								getDailyTableDayIndexFromColIndex(colIndex));
						tip = m_cache.getProjectStatisticsModel().getDailyTooltip(pqp);
					} else {
						ProjectQueuePeriod pqp = getDailyProjectQueuePeriodByRowIndex(rowIndex,
								m_cache.getCurrentDayIndex());
						tip = m_cache.getProjectStatisticsModel().get15MinuteCellIndividualTooltip(
								(ProjectQueueRequirement) value, pqp);
					}

				} else if (value instanceof Integer[]) { // MutliLine --> FTE, PCA, ASA and Actual Ribbons
					tip = getMultiValueTooltipText((Integer[]) value, stat, isDailyTable);

				} else {
					String unit = m_cache.getStatisticsModel().getStatisticUnit(stat, value.toString(), isDailyTable);
					tip = "" + value + unit;
				}
			}
		}

		return tip == null ? "" : tip; // renderer does not show tooltip null, it uses the parent....
	}

	public String getMultiValueTooltipText(Integer[] vals, StatisticsType stat, boolean isDailyTable) {
		Integer forecasted = null;
		Integer required = null;
		Integer noPhantom = null;

		forecasted = vals[StatisticsModel.StatisticsLine.FORECASTED.getIndex()];
		required = vals[StatisticsModel.StatisticsLine.REQUIRED.getIndex()];
		noPhantom = vals[StatisticsModel.StatisticsLine.NOPHANTOM.getIndex()];

		// use string representation later for tooltip
		String forecastedString = forecasted == null ? "--" : ProjectStatisticsModel.numToTooltipString(forecasted);
		String requiredString = required == null ? "--" : ProjectStatisticsModel.numToTooltipString(required);
		String noPhantomsString = noPhantom == null ? null : ProjectStatisticsModel.numToTooltipString(noPhantom);

		ResourceBundle bundle = m_cache.getFSBundle();
		Localizer localizer = m_cache.getLocalizer();
		String forecastedLabel = null;
		String requiredLabel = null;
		String noPhantomLabel = null;

		String forcastedUnit = m_cache.getStatisticsModel().getStatisticUnit(stat, forecastedString, isDailyTable);
		String requiredUnit = m_cache.getStatisticsModel().getStatisticUnit(stat, requiredString, isDailyTable);
		String noPhantomUnit = m_cache.getStatisticsModel().getStatisticUnit(stat, noPhantomsString, isDailyTable);

		if (stat.isPCA()) {
			forecastedLabel = localizer.i18n(bundle, "FS_SERVICERIBBONS_PCA_FORECASTED");
			requiredLabel = localizer.i18n(bundle, "FS_SERVICERIBBONS_PCA_REQUIRED");
			noPhantomLabel = localizer.i18n(bundle, "FS_SERVICERIBBONS_PCA_NOPHANTOM");

		} else if (stat.isASA()) {
			forecastedLabel = localizer.i18n(bundle, "FS_SERVICERIBBONS_ASA_FORECASTED");
			requiredLabel = localizer.i18n(bundle, "FS_SERVICERIBBONS_ASA_REQUIRED");
			noPhantomLabel = localizer.i18n(bundle, "FS_SERVICERIBBONS_ASA_NOPHANTOM");

		} else if (stat.isFTED()) {
			// use verticalized strings for FTE
			forecastedLabel = m_cache.getVerticalizedStringFSWebBundleKey("FS_SERVICERIBBONS_FTE_FORECASTED");
			requiredLabel = m_cache.getVerticalizedStringFSWebBundleKey("FS_SERVICERIBBONS_FTE_REQUIRED");
			noPhantomLabel = localizer.i18n(bundle, "FS_SERVICERIBBONS_FTE_NOPHANTOM");

		} else if (stat.isConnects()) {
			forecastedLabel = localizer.i18n(bundle, "FS_SERVICERIBBONS_CONNECTS_FORECASTED");
			// no required
			noPhantomLabel = localizer.i18n(bundle, "FS_SERVICERIBBONS_CONNECTS_NOPHANTOM");

		} else if (stat.isRPC()) {
			forecastedLabel = localizer.i18n(bundle, "FS_SERVICERIBBONS_RPC_FORECASTED");
			// no required
			noPhantomLabel = localizer.i18n(bundle, "FS_SERVICERIBBONS_RPC_NOPHANTOM");
		}

		// format strings
		StringBuilder formatedTip = new StringBuilder(50);
		formatedTip.append(ProjectStatisticsModel.getClassicDeltaTooltip(forecastedLabel, requiredLabel, noPhantomLabel,
				forecastedString, forcastedUnit, requiredString, requiredUnit, noPhantomsString, noPhantomUnit));

		return formatedTip.toString();
	}

	private String getTooltipForCurrentDayPojectParentRow(Point p, int rowIndex, int colIndex) {
		if (colIndex == -1 || rowIndex == -1) {
			return null;
		}
		TableCellRenderer renderer = getCellRenderer(rowIndex, colIndex);
		Component component = prepareRenderer(renderer, rowIndex, colIndex);
		// lay out the rendered component at the cell position, spanning the table width
		Rectangle cellRect = getCellRect(rowIndex, colIndex, false);
		// The project row renders as one panel spanning the whole table, so it is laid out at full
		// width before hit-testing.
		component.setBounds(new Rectangle(cellRect.x, cellRect.y, (int) getPreferredSize().getWidth(), cellRect.height));
		component.validate();
		component.doLayout();
		// The point is made relative to the cell's top because the panel's children are positioned
		// inside the cell.
		p.translate(0, -cellRect.y);// adjust the y
		Component comp = component.getComponentAt(p);
		if (comp instanceof JComponent) {
			return ((JComponent) comp).getToolTipText();
		}
		return null;
	}

	/*
	 * override getCellRenderer to display a project renderer for nested project rows only and then provide a special
	 * renderer for the project queue rows
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int col) {

		// Only column 0 of a chart row gets the chart; the UI paints that cell across the full
		// table width.
		if (isChartRow(row) && col == 0) { // always return the same single chart for now
			return m_chartRenderer;
		}

		if (m_serviceParametersTableModel.getRowDataType(row) == StatisticsType.STAT_PROJECT) {
			// let the renderer do the painting for projects
			return m_projectRenderer;
		} else if (m_serviceParametersTableModel.getRowDataType(row) == StatisticsType.STAT_PROJECT_QUEUE) {
			// let the renderer do the painting for project queues
			return m_projectQueueRenderer;
		} else {
			return m_defaultRenderer;
		}
	}

	/**
	 * Renders the cells of the statistics ribbons.
	 */
	public class TableCellRendererForRibbons extends DefaultTableCellRenderer {
		/** puts a space around the text to improve readability */
		private final Border BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);
		private JTextField m_textField = new AATextField("", 3);

		TableCellRendererForRibbons() {
			Font font = UIManager.getFont("ServiceLevelsTable.font");
			m_textField.setFont(font);
			m_textField.setBorder(BORDER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			if (value == null) {
				value = "";
			}

			IStatisticsTableModel model = (IStatisticsTableModel) ServiceLevelsTable.this.getModel();
			StatisticsType rowDataType = model.getRowDataType(row);
			m_textField.setForeground(Color.BLACK);
			m_textField.setBackground(Color.WHITE);

			// default
			if (value instanceof Integer) {
				int iValue = ((Integer) value).intValue();

				// Outside the daily table the cells are too narrow for four digits, so values
				// above 999 in magnitude show the first digit and "...", e.g. -4521 becomes
				// "-4...".
				if (Math.abs(iValue) > 999 && !(model instanceof DailyStatisticsTableModel)) {
					value = "" + Math.abs(iValue);
					value = ((String) value).substring(0, 1) + "...";
					if (iValue < 0) {
						value = "-" + value;
					}
				}
				m_textField.setText(value.toString());

			} else if (value instanceof Integer[]) {

				/*
				 * MultiLine Ribbons: FTE, PCA, ASA and ACTUAL. FTE shows the delta, the others the forecasted value
				 */

				Integer[] vals = ((Integer[]) value);

				Integer forecasted = vals[StatisticsModel.StatisticsLine.FORECASTED.getIndex()];
				Integer required = vals[StatisticsModel.StatisticsLine.REQUIRED.getIndex()];
				// A missing value becomes Integer.MIN_VALUE so that the checks below for values of
				// at least 0 treat it as absent and show "--".
				forecasted = (forecasted == null ? Integer.MIN_VALUE : forecasted.intValue());
				required = (required == null ? Integer.MIN_VALUE : required.intValue());


				if (rowDataType.isFTED() && forecasted.intValue() >= 0 && required.intValue() >= 0) {
					final Pair<Color, Color> colorPair = ServiceLevelsTable.this.m_cache.getStatisticsModel()
							.getColorsForDelta((double) forecasted.intValue(), (double) required.intValue(),
									ServiceLevelsTable.this.getCurrentSelectedQueueID());
					m_textField.setBackground(colorPair.getFirst());
					m_textField.setForeground(colorPair.getSecond());
				}

				if ((model instanceof DailyStatisticsTableModel) && !rowDataType.isConnects()
						&& !rowDataType.isRPC()) {
					m_textField.setText((forecasted.intValue() >= 0 ? forecasted : "--") + "/"
							+ (required.intValue() >= 0 ? required : "--")); // delta in tooltip
				} else if (rowDataType.isFTED()) {
					if (forecasted.intValue() >= 0 && required.intValue() >= 0) {
						// FTE ribbons show forecasted minus required, e.g. 12 and 15 show "-3";
						// daily tables instead show "forecasted/required" and leave the delta to
						// the tooltip.
						m_textField.setText(Integer.toString(forecasted.intValue() - required.intValue())); // delta in
																											// text
					} else {
						m_textField.setText("--");
					}
				} else { // PCA, ASA...
					m_textField.setText(forecasted.intValue() >= 0 ? forecasted.toString() : "--");
				}

			} else {
				m_textField.setText(value instanceof String ? (String) value : value.toString());
			}

			// have to make not applicable stats just lighter
			if (!rowDataType.isFTED() && ServiceLevelsTable.this.m_cache.getCurrentSelectedQueueMediaPair() != null
					&& !ServiceLevelsTable.this.m_cache.getStatisticsModel().isStatisticCurrent(rowDataType,
							ServiceLevelsTable.this.m_cache.getCurrentSelectedQueueMediaPair())) {
				m_textField.setForeground(Color.GRAY);
				m_textField.setBackground(Color.WHITE);
			}

			setHorizontalAlignment(SwingConstants.CENTER);
			m_textField.setHorizontalAlignment(SwingConstants.CENTER);

			if (model instanceof DailyStatisticsTableModel) {
				m_textField.setFont(CalendarUIConf.HEADER_CELL_FONT);
			}
			return m_textField;
		}
	}

	public ID getCurrentSelectedQueueID() {
		ID mediaID = null;
		// If no queue is selected, the first queue paired with the selected media is used, or the
		// first queue in any pair when no media is selected. Failing that, the first queue whose
		// media is not the project media is used, and null is returned when none is found.
		if (m_cache.getCurrentSelectedQueueID() != null) {
			return m_cache.getCurrentSelectedQueueID();
		} else {
			mediaID = m_cache.getCurrentSelectedMediaID();

			List<NullablePair<ID, ID>> allPairs = m_cache.getAllQueueMediaPairs();
			if (allPairs != null) {
				for (NullablePair<ID, ID> curPair : allPairs) {
					ID curMediaID = m_cache.getMediaID(curPair);
					ID curQueueID = m_cache.getQueueID(curPair);

					if (curMediaID != null && curQueueID != null) {
						if (curMediaID.equals(mediaID) || mediaID == null) {
							// when both mediaID and queueID are not-null we expect them to be a consistent pair,
							// so we'll just use the first queueID available.
							return curQueueID;
						}
					}
				}
			}

			// no matching media-queue pair, we'll choose any valid queue, which isn't a project queue
			final Map<ID, Media> queueMediaMap = m_cache.getQueueToMediaMap();
			if (queueMediaMap != null) {
				for (ID queueID : queueMediaMap.keySet()) {
					final Media media = queueMediaMap.get(queueID);
					if (!media.getID().equals(Media.MEDIA_ID_PROJECT)) {
						return queueID;
					}
				}
			}

		}
		return null;
	}

	// -----------------------------------------------------------------------

	class AATextField extends JTextField {

		public AATextField(String name, int len) {
			super(name, len);
		}

		/**
		 * To improve Anti Aliasing Rendering Qualities on fonts
		 */
		@Override
		public void paint(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
			g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
					RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			super.paint(g2);
		}
	}

	/**
	 * Table UI that paints chart rows and project rows as a single cell spanning the table width
	 */
	class MultiSpanCellTableUI extends BasicTableUI {

		@Override
		public void paint(Graphics g, JComponent c) {
			Rectangle oldClipBounds = g.getClipBounds();
			Rectangle clipBounds = new Rectangle(oldClipBounds);
			// Adjust the clipBounds
			int tableWidth = table.getColumnModel().getTotalColumnWidth();
			clipBounds.width = Math.min(clipBounds.width, tableWidth);
			// The clip is widened upward by up to 300 pixels, stopping at 0, and extended downward
			// so that spanning cells starting above the dirty area are still repainted in full.
			int expandHeight = 300;
			// expand the clip upwards (not above 0) so that cell boundaries are always drawn
			for (int i = 0; i < expandHeight; i++) {
				// This is equivalent to max(0, y - 300) done one step at a time.
				clipBounds.y = (clipBounds.y > 0 ? --clipBounds.y : clipBounds.y);
			}
			clipBounds.height += expandHeight + 21; // the 21 is the row height + 1
			g.setClip(clipBounds);

			int firstIndex = table.rowAtPoint(new Point(0, clipBounds.y));
			int lastIndex = table.getRowCount() - 1;

			Rectangle rowRect = new Rectangle(0, 0, tableWidth, table.getRowHeight() + table.getRowMargin());

			// The row position assumes every row has the default height, so taller chart rows
			// shift later rows; this only controls which rows intersect the clip, and the cells
			// themselves use getCellRect.
			rowRect.y = firstIndex * rowRect.height;

			for (int index = firstIndex; index <= lastIndex; index++) {
				if (rowRect.intersects(clipBounds)) {
					paintRow(g, index);
				}
				rowRect.y += rowRect.height;
			}

			g.setClip(oldClipBounds);
		}

		private void paintRow(Graphics g, int row) {
			// Compute cell or span boundaries.
			int numColumns = (table.getColumnCount() < table.getModel().getColumnCount() ? table.getColumnCount()
					: table.getModel().getColumnCount());
			for (int column = 0; column < numColumns; column++) {
				Rectangle cellRect = table.getCellRect(row, column, true);
				int cellRow, cellColumn;
				// Chart rows, and project rows outside the daily table, are painted once from
				// column 0 as a single cell spanning the table width; all other rows are painted
				// cell by cell.
				if (!isChartRow(row) && (m_serviceParametersTableModel.getRowDataType(row) != StatisticsType.STAT_PROJECT || (getModel() instanceof DailyStatisticsTableModel))) {

					cellRow = row;
					cellColumn = column;
					paintCell(g, cellRect, cellRow, cellColumn, true);
				} else {
					// handle grid painting for charts and projects
					if (column == 0) {
						Rectangle charCellRect = new Rectangle(cellRect.x, cellRect.y, (int) table.getPreferredSize()
								.getWidth(), 20);
						if (isChartRow(row))
							charCellRect = new Rectangle(cellRect.x, cellRect.y,
									(int) table.getPreferredSize().getWidth(), CHART_ROW_HEIGHT);

						cellRow = row;
						cellColumn = column;
						paintCell(g, charCellRect, cellRow, cellColumn, false);
					}
				}
			}
		}

		private void paintCell(Graphics g, Rectangle cellRect, int row, int column, boolean drawRect) {
			int spacingHeight = table.getRowMargin();
			int spacingWidth = table.getColumnModel().getColumnMargin();

			// First paint the grid

			Color c = g.getColor();
			g.setColor(table.getGridColor());

			if (drawRect) {// basically this won't be fired for chart rows.
				g.drawRect(cellRect.x, cellRect.y, cellRect.width - 1, cellRect.height - 1);
			} else {
				// Spanning cells draw their border one pixel up and to the left so it lines up
				// with the neighbouring cells' grid lines.
				g.drawRect(cellRect.x - 1, cellRect.y - 1, cellRect.width, cellRect.height);
			}
			g.setColor(c);

			// gives the spaced appearance
			int newX = cellRect.x + (spacingWidth / 2);
			int newY = cellRect.y + (spacingHeight / 2);
			int newWidth = cellRect.width - spacingWidth;
			int newHeight = cellRect.height - spacingHeight;

			cellRect.setBounds(newX, newY, newWidth, newHeight);

			if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column) {
				Component component = table.getEditorComponent();
				component.setBounds(cellRect);
				component.validate();
			} else {
				TableCellRenderer renderer = table.getCellRenderer(row, column);
				Component component = table.prepareRenderer(renderer, row, column);
				// Renderer components have to sit in the renderer pane before it can paint them;
				// each is added only once.
				if (component.getParent() == null) {
					rendererPane.add(component);
				}
				rendererPane.paintComponent(g, component, table, cellRect.x, cellRect.y, cellRect.width,
						cellRect.height, true);
			}
		}
	}

	private JFreeChart createHitsByHourChart(int row, int upperBound) {
		XYDataset hitsByHourDataset = createXYdataset(row, upperBound);
		JFreeChart hitsByHourChart = ChartFactory.createXYLineChart(null, null, null, hitsByHourDataset,
				PlotOrientation.VERTICAL, false, false, false);
		XYPlot plot = hitsByHourChart.getXYPlot();
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		renderer.setSeriesPaint(0, ServiceParametersTableModel.FORECAST_PLOT_PAINT);
		IStatisticsTableModel model = (IStatisticsTableModel) getModel();
		// The chart row sits directly below the ribbon it plots, so the ribbon's type and values
		// are read from row - 1.
		StatisticsType rowDataType = model.getRowDataType(row - 1);
		if (rowDataType.isConnects() || rowDataType.isRPC()) {
			renderer.setSeriesPaint(1, ServiceParametersTableModel.NOPHANTOM_PLOT_PAINT);
		} else {
			renderer.setSeriesPaint(1, ServiceParametersTableModel.REQUIRED_PLOT_PAINT);
			renderer.setSeriesPaint(2, ServiceParametersTableModel.NOPHANTOM_PLOT_PAINT);
		}
		Shape shape = new java.awt.geom.Ellipse2D.Double(-3.0D, -3.0D, 6.0D, 6.0D);

		renderer.setBaseShapesVisible(true);
		renderer.setUseFillPaint(true);
		renderer.setDrawOutlines(true);
		renderer.setBaseFillPaint(Color.white);
		renderer.setSeriesShape(0, shape);
		renderer.setSeriesShape(1, shape);
		renderer.setSeriesShape(2, shape);
		plot.setRenderer(renderer);
		hitsByHourChart.setBackgroundPaint(Color.WHITE);
		plot.setBackgroundPaint(Color.white);
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setRangeGridlinePaint(Color.lightGray);
		plot.setDomainCrosshairVisible(true);
		plot.setRangeCrosshairVisible(true);
		plot.setInsets(RectangleInsets.ZERO_INSETS);
		plot.setAxisOffset(RectangleInsets.ZERO_INSETS);
		NumberAxis numberAxis = (NumberAxis) plot.getDomainAxis();
		// Must match the tick used in createXYdataset so points line up with the columns; a tick
		// of 0 arises when the table is narrower than its column count.
		numberAxis.setTickUnit(new NumberTickUnit(upperBound / getColumnCount()));
		numberAxis.setLowerBound(0);
		numberAxis.setUpperBound(upperBound);
		numberAxis.setAutoRangeIncludesZero(true);
		plot.getDomainAxis().setVisible(false);
		plot.getRangeAxis().setVisible(false);
		return hitsByHourChart;
	}

	/**
	 * Create an XYDataset
	 * 
	 * @param row
	 *            the chart row
	 * @param upperBound
	 *            the width of the plotted range
	 * @return The dataset.
	 */
	private XYDataset createXYdataset(int row, int upperBound) {
		TraceCube requiredTraceCube = m_cache.getStatisticsModel()
				.getCurrentTraceCube(StatisticsModel.StatisticsLine.REQUIRED);
		boolean hasRequiredData = requiredTraceCube != null && m_serviceParametersTableModel.supportsRequiredData(row - 1);
		boolean hasNoPhantomData = m_cache.getStatisticsModel().hasNoPhantomData()
				&& m_serviceParametersTableModel.supportsNoPhantomData(row - 1);

		// Each column owns an equal slice of the chart width, e.g. width 960 over 96 columns gives
		// a tick of 10, and the point for column 3 sits at 3 * 10 + 5 = 35. Integer division drops
		// any remainder, and a width smaller than the column count gives a tick of 0.
		int tickUnit = upperBound / getColumnCount();

		XYSeriesCollection dataset = new XYSeriesCollection();
		XYSeries seriesForecastLine = new XYSeries("seriesForecastLine");
		XYSeries seriesRequiredLine = new XYSeries("seriesRequiredLine");
		XYSeries seriesNoPhantomLine = new XYSeries("seriesNoPhantomLine");

		int col = 0; // cannot use in for its int {}, we need it afterwards
		int numberForecasted = 0, numberRequired = 0, numberNoPhantom = 0;// cannot use in for its int {}, we need it
																			// afterwards
		for (; col < getColumnCount(); col++) {
			final Integer[] valuesToPlot = getValuesToPlot(row, col);
			numberForecasted = valuesToPlot[StatisticsModel.StatisticsLine.FORECASTED.getIndex()];
			numberRequired = valuesToPlot[StatisticsModel.StatisticsLine.REQUIRED.getIndex()];
			numberNoPhantom = valuesToPlot[StatisticsModel.StatisticsLine.NOPHANTOM.getIndex()];
			if (col == 0) {
				// The first column also gets a point at x = 0 so the line starts at the left edge
				// instead of half a tick in.
				seriesForecastLine.add(0, numberForecasted);
				if (hasRequiredData) {
					seriesRequiredLine.add(0, numberRequired);
				}
				if (hasNoPhantomData) {
					seriesNoPhantomLine.add(0, numberNoPhantom);
				}
			}
			seriesForecastLine.add((col * tickUnit) + (tickUnit / 2), numberForecasted);
			if (hasRequiredData) {
				seriesRequiredLine.add((col * tickUnit) + (tickUnit / 2), numberRequired);
			}
			if (hasNoPhantomData) {
				seriesNoPhantomLine.add((col * tickUnit) + (tickUnit / 2), numberNoPhantom);
			}
		}
		// Close each series with one extra point half a tick past the last column so the line runs
		// to the right edge; col is post-incremented per added series, so the required line ends
		// one tick further right than the forecast, and the no-phantom line one tick further
		// still.
		seriesForecastLine.add((col++ * tickUnit) + (tickUnit / 2), numberForecasted);
		dataset.addSeries(seriesForecastLine);
		if (hasRequiredData) {
			seriesRequiredLine.add((col++ * tickUnit) + (tickUnit / 2), numberRequired);
			dataset.addSeries(seriesRequiredLine);
		}
		if (hasNoPhantomData) {
			seriesNoPhantomLine.add((col++ * tickUnit) + (tickUnit / 2), numberNoPhantom);
			dataset.addSeries(seriesNoPhantomLine);
		}
		return dataset;
	}

	private Integer[] getValuesToPlot(int row, int col) {
		Integer numberForecasted = 0;
		Integer numberRequired = 0;
		Integer numberNoPhantom = 0;
		// Values come from the ribbon row above the chart row. Strings, nulls and values Trace
		// rejects are plotted as 0 so the lines stay continuous.
		final Object value = m_serviceParametersTableModel.getValueAt(row - 1, col);
		if (value instanceof Integer) {
			numberForecasted = ((Integer) value);
		} else if (value instanceof String) {
			numberForecasted = 0;
		} else if (value instanceof Integer[]) {
			final Integer[] vals = ((Integer[]) value);
			numberForecasted = vals[StatisticsModel.StatisticsLine.FORECASTED.getIndex()];
			numberRequired = vals[StatisticsModel.StatisticsLine.REQUIRED.getIndex()];
			numberNoPhantom = vals[StatisticsModel.StatisticsLine.NOPHANTOM.getIndex()];
		}
		if (numberForecasted == null || !Trace.isValidValue(numberForecasted)) {
			numberForecasted = 0;
		}
		if (numberRequired == null || !Trace.isValidValue(numberRequired)) {
			numberRequired = 0;
		}
		if (numberNoPhantom == null || !Trace.isValidValue(numberNoPhantom)) {
			numberNoPhantom = 0;
		}
		Integer[] retVal = new Integer[StatisticsModel.StatisticsLine.values().length];
		retVal[StatisticsModel.StatisticsLine.FORECASTED.getIndex()] = numberForecasted;
		retVal[StatisticsModel.StatisticsLine.REQUIRED.getIndex()] = numberRequired;
		retVal[StatisticsModel.StatisticsLine.NOPHANTOM.getIndex()] = numberNoPhantom;
		return retVal;
	}

	/**
	 * Returns the index of the current day in the trace cube data.
	 */
	protected int getTraceCubeDayOffset() {
		List<Pair<Date, Date>> datePairsForCampaign = m_cache.getDatePairsForCampaign();
		Pair<Date, Date> datePair = datePairsForCampaign.get(m_cache.getCurrentDayIndex());
		Date dayStartDate = datePair.getFirst();
		// The offset counts 15-minute intervals (900000 ms) from the start of the scheduling
		// period to the start of the current day, e.g. the second day gives 96.
		return EventConstants.convertDateToInterval(dayStartDate,
				m_cache.getSchedulingPeriodStartDate(), 900000L);
	}

	/**
	 * Custom TableCellRenderer to render jFreeChart.
	 */
	public class JFreeChartRenderer extends DefaultTableCellRenderer {
		JPanel[] chartJPanels = new JPanel[MAX_NUMBER_OF_CHART_ROWS];

		@Override
		public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// Chart panels are cached per row index and built only once; the array starts with
			// MAX_NUMBER_OF_CHART_ROWS entries and grows to fit higher row indexes. The cache is
			// cleared only through dispose, which refresh calls.
			if (row >= chartJPanels.length) {
				chartJPanels = Arrays.copyOf(chartJPanels, row + 1);
			}
			if (chartJPanels[row] == null) {
				chartJPanels[row] = new JPanel();
				ChartPanel chartPanel = new ChartPanel(createHitsByHourChart(row,
						(int) table.getPreferredSize().getWidth()));
				chartPanel.setHorizontalAxisTrace(true);
				chartPanel.setVerticalAxisTrace(true);
				chartJPanels[row].add(chartPanel);
			}
			// The panel is built at the table width at that time, so when the table width changes
			// the cached panel is resized here rather than rebuilt.
			if (!chartJPanels[row].getPreferredSize().equals(
				new Dimension((int) table.getPreferredSize().getWidth(), CHART_ROW_HEIGHT))) {
				// row width must have changed, so adjust the preferred size of the panel
				ChartPanel chartPanel = (ChartPanel) chartJPanels[row].getComponent(0);
				chartPanel.setPreferredSize(new Dimension((int) table.getPreferredSize().getWidth(),
						CHART_ROW_HEIGHT));
				chartJPanels[row].setPreferredSize(new Dimension((int) table.getPreferredSize().getWidth(),
						CHART_ROW_HEIGHT));
			}
			return chartJPanels[row];
		}

		/**
		 * Drops every cached chart so the next paint rebuilds it from current data.
		 */
		public void dispose() {
			for (int row = 0; row < chartJPanels.length; row++) {
				if (chartJPanels[row] != null) {
					chartJPanels[row].removeAll();
					chartJPanels[row] = null;
				}
			}
		}
	}

	public void disposeChartRenderer() {
		if (m_chartRenderer != null) {
			m_chartRenderer.dispose();
		}
	}

	public boolean isChartRow(int row) {
		return m_serviceParametersTableModel.isChartRow(row);
	}

	public void toggleChartRow(int row) {
		LogUtil.logWithThread("\nbefore ToggleChartRow()...");
		m_serviceParametersTableModel.printMembers();

		if (isChartRow(row)) {
			m_serviceParametersTableModel.removeChartRow(row);
			// Called after removeChartRow, so row - 1 must still be the ribbon the chart belonged
			// to.
			m_cache.getStatisticsModel().removeChartRibbonType(m_serviceParametersTableModel.getRowDataType(row - 1));
		} else {
			m_serviceParametersTableModel.insertChartRow(row);
			m_cache.getStatisticsModel().addChartRibbonType(m_serviceParametersTableModel.getRowDataType(row - 1));
		}

		LogUtil.logWithThread("\nafter ToggleChartRow()...");
		m_serviceParametersTableModel.printMembers();
	}

	public void adjustHeightsForChartRows() {
		for (int ix = 0; ix < getRowCount(); ix++) {
			if (isChartRow(ix)) {
				setRowAndHeaderHeight(ix, CHART_ROW_HEIGHT);
			} else {
				setRowAndHeaderHeight(ix, 20);
			}
		}
	}

	public void adjustRowHeightForChartSetting(int row) {
		if (isChartRow(row)) {
			m_serviceParametersTableModel.fireChartRowInserted(row);
			setRowAndHeaderHeight(row, CHART_ROW_HEIGHT);
		} else {
			m_serviceParametersTableModel.fireChartRowDeleted(row);
			setRowAndHeaderHeight(row, 20);
		}
	}

	public boolean isProjectQueueRow(int row) {
		return m_serviceParametersTableModel.isProjectQueueRow(row);
	}

	public void toggleProjectQueueRows(int rowIndex) {
		LogUtil.logWithThread("\nbefore toggleProjectQueueRows() for row=" + rowIndex);
		m_serviceParametersTableModel.printMembers();

		// A project row is expanded exactly when the row after it is a project queue row. The
		// expanded flag is cleared before the rows are removed and set only after they are
		// inserted.
		if (isProjectQueueRow(rowIndex + 1)) {
			m_cache.getProjectStatisticsModel().setIsProjectRibbonExpanded(false);
			m_serviceParametersTableModel.removeProjectQueueRows(rowIndex);
		} else {
			m_serviceParametersTableModel.insertProjectQueueRows(rowIndex);
			m_cache.getProjectStatisticsModel().setIsProjectRibbonExpanded(true);
		}

		LogUtil.logWithThread("\nafter toggleProjectQueueRows() for row=" + rowIndex);
		m_serviceParametersTableModel.printMembers();
	}

	public void displayProjectQueueRowsIfNeeded(int projectRow) {
		if (m_cache.getProjectStatisticsModel().isProjectRibbonExpanded()) {
			m_cache.getApplet().getCalendarAppletPanel().refreshTablePanesWithSameData();
			m_serviceParametersTableModel.printMembers();
		}
	}

	// sets the height of a row in both the table and the row header
	public void setRowAndHeaderHeight(int row, int rowHeight) {
		int curRowHeight = getRowHeight(row);
		int curRowHeaderHeight = m_rowHeader.getRowHeight(row);

		// The table and row header heights are kept equal, and the preferred size change is fired
		// so the enclosing panels relayout. The sizing notice runs even when nothing changed.
		if (curRowHeight != rowHeight || curRowHeaderHeight != rowHeight) {
			LogUtil.logWithThread("setRowAndHeaderHeight row=" + row + ", newRowHeight=" + rowHeight
					+ ", curRowHeight=" + curRowHeight + ", curRowHeaderHeight=" + curRowHeaderHeight);
			setRowHeight(row, rowHeight);
			m_rowHeader.setRowHeight(row, rowHeight);
			firePropertyChange("preferredSize", null, getPreferredSize());
		}

		dealWithSizingIssues();
	}

	// -------------------------------------------------------------------------
	// override it to account for the taller chart rows
	@Override
	public Dimension getPreferredSize() {
		int width = super.getPreferredSize().width;
		// we also need to know the number of chart rows
		int height = getRowCount() * 20; // default also for the project top row
		for (int row = 0; row < getRowCount(); row++) {
			if (isChartRow(row)) {
				height += (CHART_ROW_HEIGHT - 20); // add some larger size for chart rows
			}
		}
		return new Dimension(width, height);
	}

	// ---------------------- Project Queue ---------------------------------------------------
	/**
	 * project top row
	 */
	public class ProjectRibbonRenderer extends DefaultTableCellRenderer {

		ProjectQueueRibbonRenderer projectQueueRenderer;

		public ProjectRibbonRenderer(CalendarViewCache cache) {
			projectQueueRenderer = new ProjectQueueRibbonRenderer(cache);
		}

		/**
		 * Only one project Ribbon per row in this code.
		 */
		@Override
		public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// A JPanel value is the project row already rendered by the model and is shown as it
			// is; every other value is handed to the queue renderer.
			if (value instanceof JPanel) { // top row when project queues are hidden shows object or daily table in fisheye mode contains
								// objects(maybe bbm hours, col = 0 and one single role medi aqueue combination in col
								// > 0)
				return ((JPanel) value);
			}

			return projectQueueRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * Renders the project queue cells.<br>
	 * <br>
	 * The value object may be a {@link ProjectQueueHours}, a {@link ProjectQueueRequirement} or something else, so
	 * the renderer must know how to react...<br>
	 */
	public class ProjectQueueRibbonRenderer extends DefaultTableCellRenderer {

		private JTextField textField = new AATextField("", 3);

		ProjectQueueRibbonRenderer(CalendarViewCache cache) {
			Font font = UIManager.getFont("ServiceLevelsTable.font");
			textField.setFont(font);
			textField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		}

		@Override
		public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			IStatisticsTableModel model = (IStatisticsTableModel) getModel();
			textField.setBackground(Color.WHITE);
			textField.setForeground(Color.BLACK);

			if (value == null) {
				if (model instanceof DailyStatisticsTableModel) {
					textField.setText("--");
				}
			} else {
				if (value instanceof ProjectQueueHours) {
					ProjectQueueHours pqh = (ProjectQueueHours) value;
					final Pair<Color, Color> colorPair = ServiceLevelsTable.this.m_cache.getStatisticsModel()
							.getColorsForDelta(pqh.getScheduledHours(), pqh.getRequiredHours(), pqh.getQueueID());
					textField.setBackground(colorPair.getFirst());
					textField.setForeground(colorPair.getSecond());
					textField
							.setText(ServiceLevelsTable.this.m_cache.getProjectStatisticsModel().getClassicShortDeltaString(pqh));
				} else if (value instanceof ProjectQueueRequirement) {
					ProjectQueueRequirement pqr = (ProjectQueueRequirement) value;
					ProjectQueueHours pqh = pqr.getHours();
					final Pair<Color, Color> colorPair = ServiceLevelsTable.this.m_cache.getStatisticsModel()
							.getColorsForDelta(pqh.getScheduledHours(), pqh.getRequiredHours(), pqh.getQueueID());
					// Requirement cells return this label, coloured by the delta and without text,
					// rather than the text field.
					super.setBackground(colorPair.getFirst()); // this is requirement - cell model so base bg color
					return this;
				} else {
					textField.setText(value instanceof String ? (String) value : value.toString());
					// Unexpected value types are shown on a pink background.
					textField.setBackground(Color.PINK);
				}
			}

			setHorizontalAlignment(SwingConstants.LEFT);
			textField.setHorizontalAlignment(SwingConstants.CENTER);

			if ((model instanceof DailyStatisticsTableModel) || (value instanceof ProjectQueueHours)) {
				textField.setFont(CalendarUIConf.HEADER_CELL_FONT);
			}
			if (!(model instanceof DailyStatisticsTableModel) && (value instanceof ProjectQueueHours)) {
				textField.setHorizontalAlignment(SwingConstants.LEFT);
			}
			return textField;
		}
	}

	public CalendarViewCache getCache() {
		return m_cache;
	}

} // end of class ServiceLevelsTable
