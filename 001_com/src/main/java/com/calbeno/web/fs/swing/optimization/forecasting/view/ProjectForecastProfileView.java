/*
 * Shows a profile as a table with queue, history period, notes, weight and display columns, plus a
 * toolbar for adding and removing historical weeks, all backed by one
 * ProjectProfileTableModelAdapter. The view registers itself and its check-box header as change
 * listeners on that model, and the model's notifications drive the enabled state and refreshes of
 * the scroll pane. Columns are created by hand against fixed model indexes 0 to 4, and the queue
 * column is dropped from the view when the model says it is hidden. Calling dispose detaches the
 * view from the model again.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormToolbar;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.web.core.swing.view.ViewUtils;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ProfileProject;
import com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector.HistoricalWeekEvent;
import com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector.IHistoricalWeekEventListener;
import com.calbeno.web.fs.swing.optimization.forecasting.view.notesdialog.NotesTableCellEditor;
import com.calbeno.web.fs.swing.optimization.forecasting.view.notesdialog.NotesTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ProjectForecastProfileView extends JPanel implements
		IForecastProfileEditModelChangeListener, IProjectForecastChangeListener {

	private static final long serialVersionUID = 1L;
	private final JTable m_profileTable;

	private final ProjectProfileTableModelAdapter m_model;
	protected FormToolbar m_toolbar;
	protected IHistoricalWeekEventListener m_listener;
	private final JButton m_addWeekButton;
	private final JButton m_removeWeekButton;
	private final WeeklyProjectCheckBoxHeader m_checkBoxHeader;
	private final JScrollPane m_mainPane;
	private MultiEditNumberCellEditorRenderer m_weightRenderer;

	public ProjectForecastProfileView(FormManager formManager,
			final ProjectProfileTableModelAdapter model,
			final AddHistoricalWeekAction addAction, IHistoricalWeekEventListener listener) {
		m_listener = listener;
		setLayout(new BorderLayout(0, 0));
		m_model = model;

		// The column model starts empty so that only the columns added explicitly below, each
		// bound to a model index, appear in the table.
		m_profileTable = new JTable(m_model, new DefaultTableColumnModel());
		m_profileTable.setRowHeight(23);
		m_profileTable.setFont(ViewUtils.getTableBodyFont());
		m_profileTable
				.setIntercellSpacing(ViewUtils.TABLE_INTERCELL_SPACING);
		m_profileTable.setGridColor(UIFColors.TableMajorGridLines);
		// Giving the header the same height as a row (23 pixels) makes the header line up with the
		// body rows.
		m_profileTable.getTableHeader().setPreferredSize(
				new Dimension(m_profileTable.getTableHeader().getWidth(),
						m_profileTable.getRowHeight()));
		m_profileTable.setRowSelectionAllowed(true);

		m_mainPane = new JScrollPane(m_profileTable);
		m_mainPane.setBorder(BorderFactory.createEmptyBorder());

		m_profileTable.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
				UIFColors.TableMajorGridLines));

		m_profileTable.getTableHeader().addMouseMotionListener(
				new MouseMotionListener() {
					public void mouseMoved(MouseEvent event) {
						// The header cursor follows the same index adjustment as the body: only
						// model column 4, the display check-box column, gets a hand cursor.
						int column = m_profileTable.getTableHeader()
								.columnAtPoint(event.getPoint());
						// adjust for the hidden queue column
						if (column > 1 && !m_model.isQueueColumnDisplayed())
							column++;

						switch (column) {

						case 4:
							m_profileTable.getTableHeader().setCursor(
									new Cursor(Cursor.HAND_CURSOR));
							break;

						default:
							m_profileTable.getTableHeader().setCursor(
									Cursor.getDefaultCursor());
						}
					}

					@Override
					public void mouseDragged(MouseEvent event) {
						// ignore
					}
				});

		m_profileTable.addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseMoved(MouseEvent event) {
				// With the queue column hidden, view indexes above 1 are shifted up by one to
				// reach the model index; for example, view column 3 becomes 4 and so gets the hand
				// cursor of the display column.
				int column = m_profileTable.columnAtPoint(event.getPoint());
				// adjust for the hidden queue column
				if (column > 1 && !m_model.isQueueColumnDisplayed())
					column++;

				switch (column) {
				case 0:
					m_profileTable.setCursor(Cursor.getDefaultCursor());
					break;

				case 1:
					m_profileTable.setCursor(Cursor.getDefaultCursor());
					break;

				case 2:
					m_profileTable.setCursor(getNotesCursor(event.getPoint()));
					break;

				case 3:
					m_profileTable
							.setCursor(new Cursor(Cursor.HAND_CURSOR));
					break;

				case 4:
					m_profileTable
							.setCursor(new Cursor(Cursor.HAND_CURSOR));
					break;
				default:
					m_profileTable.setCursor(Cursor.getDefaultCursor());
				}
			}

			// A hand cursor is shown over a notes cell only when model column 2 of that row holds
			// a non-empty note collection; a null or empty collection gives the default cursor.
			private Cursor getNotesCursor(Point point) {
				Collection<PulseNoteBO> notes = (Collection<PulseNoteBO>) m_model
						.getValueAt(m_profileTable.rowAtPoint(point), 2);
				if ((notes == null) || notes.isEmpty()) {
					return Cursor.getDefaultCursor();
				}

				return new Cursor(Cursor.HAND_CURSOR);
			}

			@Override
			public void mouseDragged(MouseEvent event) {
				// ignore
			}
		});

		m_checkBoxHeader = new WeeklyProjectCheckBoxHeader(m_model,
				new ForecastProfileViewCheckBoxHeaderListener());
		m_checkBoxHeader.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// The check-box header listens to the model so it can track model changes, and the view
		// itself listens so that model events update enabled state and repaint the table.
		m_model.addChangeListener(m_checkBoxHeader);
		m_model.addChangeListener(this);

		JTableHeader header = m_profileTable.getTableHeader();
		header.setResizingAllowed(false);
		header.setReorderingAllowed(false);
		header.setFont(ViewUtils.getTableColumnHeaderFont());

		DefaultTableCellRenderer queueCellRenderer = new DefaultTableCellRenderer();
		// TableColumn(0) is bound to model column 0, the queue column, which may be removed again
		// further down.
		TableColumn queueColumn = new TableColumn(0);
		queueColumn.setCellRenderer(queueCellRenderer);
		m_profileTable.addColumn(queueColumn);

		ProfileEntryHistoryPeriodTableCellRenderer historyPeriodRenderer = new ProfileEntryHistoryPeriodTableCellRenderer(
				formManager);
		// The history period renderer is registered by class, so JTable applies it to any column
		// whose model class is ProfileEntryHistoryPeriod, not only to column 1.
		m_profileTable.setDefaultRenderer(ProfileEntryHistoryPeriod.class,
				historyPeriodRenderer);
		m_profileTable.addColumn(new TableColumn(1));

		NotesTableCellRenderer notesRenderer = new NotesTableCellRenderer();
		TableColumn notesColumn = new TableColumn(2);
		notesColumn.setCellRenderer(notesRenderer);
		notesColumn.setCellEditor(new NotesTableCellEditor(formManager,
				notesRenderer));
		m_profileTable.addColumn(notesColumn);

		// One object is both renderer and editor for weights, and it accepts only non-negative
		// floating-point values within the given constraints.
		m_weightRenderer = new MultiEditNumberCellEditorRenderer(
				formManager,
				4,
				false,
				DataValueConstraints.createNonNegativeConstraints(
						DataType.FloatingPoint, Double.valueOf(10.0D)));

		m_profileTable.addColumn(new TableColumn(3));
		// Registering the weight renderer and editor for Double.class applies them to every column
		// the model reports as Double.
		m_profileTable.setDefaultRenderer(Double.class, m_weightRenderer);
		m_profileTable.setDefaultEditor(Double.class, m_weightRenderer);

		TableColumn displayColumn = new TableColumn(4);
		displayColumn.setHeaderRenderer(m_checkBoxHeader);
		CheckBoxTableCellRenderer checkBoxRenderer = new CheckBoxTableCellRenderer();
		checkBoxRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		displayColumn.setCellRenderer(checkBoxRenderer);
		displayColumn.setCellEditor(new CheckBoxTableCellEditor());
		m_profileTable.addColumn(displayColumn);

		// Listening on both the row and the column selection models starts editing whether the
		// lead cell moves vertically or horizontally; adjusting events are skipped so a drag does
		// not open an editor at each step.
		ListSelectionListener editOnSelection = new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					editCurrentLeadSelection();
				}
			}
		};

		m_profileTable.getSelectionModel()
				.addListSelectionListener(editOnSelection);
		m_profileTable.getColumnModel().getSelectionModel()
				.addListSelectionListener(editOnSelection);

		TableCellRenderer renderer = m_profileTable.getTableHeader()
				.getDefaultRenderer();
		// Each column's preferred width is taken from the width of its header text; this runs
		// before the queue column is removed, so all five columns are measured.
		for (int i = 0; i < m_profileTable.getColumnCount(); i++) {
			m_profileTable
					.getColumnModel()
					.getColumn(i)
					.setPreferredWidth(
							renderer.getTableCellRendererComponent(
									m_profileTable,
									m_profileTable.getColumnName(i), false,
									false, 0, i).getPreferredSize().width);
		}

		// Removing the queue column only takes it out of the view; the model still has it, which
		// is why the mouse handlers shift indexes above 1.
		if (!model.isQueueColumnDisplayed()) {
			m_profileTable.getColumnModel().removeColumn(
					m_profileTable.getColumnModel().getColumn(0));
		}

		add(m_mainPane, "Center");

		m_toolbar = new FormToolbar(2);

		m_addWeekButton = m_toolbar.addCommand(addAction, 1);
		m_addWeekButton.setText(formManager.getLocalizer().i18n(
				"com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "ADD_WEEK"));

		m_removeWeekButton = m_toolbar.addCommand("removeWeek", formManager
				.getLocalizer().i18n(
						"com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "REMOVE_WEEK"),
				1);

		// The remove button does not change the model directly: it hands the time intervals of the
		// selected rows to the historical week listener, with the anonymous ActionListener as the
		// event source.
		m_removeWeekButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {

				HistoricalWeekEvent hwe = new HistoricalWeekEvent(this, 
						m_model.getProfileEntryTimeIntervals(m_profileTable.getSelectedRows()));

				m_listener.historicalWeeksRemoved(hwe);
			}
		});

		// The remove button is enabled only when the panel is enabled, the model is writable and
		// at least one row is selected; the same rule is used in setEnabled.
		m_profileTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (!e.getValueIsAdjusting()
								&& m_profileTable.getRowSelectionAllowed()) {

							if (isEnabled() && !m_model.isReadOnly()
									&& hasSelectedRows()) {
								m_removeWeekButton.setEnabled(true);
							} else {
								m_removeWeekButton.setEnabled(false);
							}
						}
					}
				});

		add(m_toolbar, "South");

		setEnabled(model.isEnabled());
	}

	/**
	 * Ticking the display column header switches the model's weekly project flag and then
	 * refreshes the scroll pane.
	 */
	private class ForecastProfileViewCheckBoxHeaderListener implements
			ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			m_model.setWeeklyProject(e.getStateChange() == ItemEvent.SELECTED);
			refreshMainPane();
		}
	}

	/**
	 * Both toolbar buttons stay disabled while the model is read-only, whatever enabled value is
	 * passed in.
	 */
	public void setEnabled(final boolean isEnabled) {
		super.setEnabled(isEnabled);

		m_checkBoxHeader.setEnabled(isEnabled);

		m_addWeekButton.setEnabled(isEnabled && (m_model.isReadOnly() == false));
		m_removeWeekButton.setEnabled(isEnabled
				&& (m_model.isReadOnly() == false) && hasSelectedRows());
	}

	/**
	 * Returns false rather than failing when the table does not exist yet or nothing is selected.
	 */
	private boolean hasSelectedRows() {
		if (m_profileTable != null && m_profileTable.getSelectedRows() != null) {
			return m_profileTable.getSelectedRows().length > 0;
		}
		return false;
	}

	@Override
	public void intervalChanged(ForecastProfileEditModelChangeEvent event) {
		// Events that include the IsWeeklyProject change are skipped here; any other interval
		// change re-reads the model's enabled state and refreshes the table.
		if (!event.isChanged(CompositeProfileEntryRepresentationChangeEvent.CompositeProfileEntryRepresentationField.IsWeeklyProject)) {
			setEnabled(m_model.isEnabled());
			refreshMainPane();
		}

	}

	@Override
	public void intervalAdded(ForecastProfileEditModelChangeEvent event, boolean scrollTo) {
		// nothing to do
	}

	@Override
	public void intervalRemoved(ForecastProfileEditModelChangeEvent event, boolean scrollTo) {
		// nothing to do
	}

	@Override
	public void modelInitialized(
			List<CompositeProfileEntryRepresentation> entries) {
		// After initialization the panel takes its enabled state from the model before the table
		// is refreshed.
		setEnabled(m_model.isEnabled());
		for (final CompositeProfileEntryRepresentation entry : entries) {
			if (entry.isMultiEditCommon() == false) {
				break;
			}
		}

		refreshMainPane();

	}

	@Override
	public void profileModified(CompositeProfile source) {
		// Any modification of the composite profile disables the panel until a later model event
		// enables it again.
		setEnabled(false);
		refreshMainPane();

	}

	/**
	 * revalidate recomputes the layout for changed rows or columns, and repaint redraws the table
	 * with the new values.
	 */
	private void refreshMainPane() {
		m_mainPane.revalidate();
		m_mainPane.repaint();
	}

	/**
	 * Detaches this view's change listener from the model.
	 */
	public void dispose() {
		m_model.removeChangeListener(this);
	}

	private void editCurrentLeadSelection() {
		// The row and column lead indexes come from separate selection models; the column is a
		// view index that is passed to the model's weight-column check as it is.
		int row = m_profileTable.getSelectionModel().getLeadSelectionIndex();
		int column = m_profileTable.getColumnModel().getSelectionModel()
				.getLeadSelectionIndex();

		// editCellAt returns false for a cell that cannot be edited; only when an editor opens
		// does it get focus, so that typing goes straight into the weight value.
		if (m_model.isColumnTheWeightColumn(column)
				&& m_profileTable.editCellAt(row, column)) {
			final Component editor = m_profileTable.getEditorComponent();
			editor.requestFocusInWindow();
		}
	}

	@Override
	public void forecastAdded(ProjectForecastEditChangeEvent event) {
		// Adding a project forecast disables both the view and the model, so no further profile
		// edits are possible until something enables them again.
		setEnabled(false);
		m_model.setEnabled(false);
		refreshMainPane();
	}

	@Override
	public void forecastModified(ProfileProject source) {
		/* nothing to do here right now */
	}

	@Override
	public void forecastRemoved(ProjectForecastEditChangeEvent event) {
		// Removing a forecast locks the view and the model in the same way as adding one.
		setEnabled(false);
		m_model.setEnabled(false);
		refreshMainPane();
	}

	@Override
	public void intervalChanged(ProjectForecastEditChangeEvent event) {
		// A changed project forecast interval also disables the view and the model and refreshes
		// the table.
		setEnabled(false);
		m_model.setEnabled(false);
		refreshMainPane();
	}

}
