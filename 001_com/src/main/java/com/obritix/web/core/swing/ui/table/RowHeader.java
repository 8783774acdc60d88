package com.obritix.web.core.swing.ui.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;

/**
 * Ta klasa bazuje na klasie JList. Jej funkcjonalnosc uzaleznia ja od tablicy
 * nadrzednej, gdyz tworzy wirtualna kolumne naglowkow polaczona z wierszami
 * tej tablicy.
 */
public class RowHeader
extends JList {

	private JTable m_table;
	private static final String uiClassID = "RowHeaderUI";
	
	/**
	 * Konstruktor 
	 * @param dataModel Desryptor modelu danych
	 * @param table Tablica nadrzedna
	 */
	public RowHeader(ListModel dataModel, JTable table) {
		super(dataModel);
		m_table = table;

		// The width is fixed; only the height follows the table.
		setFixedCellWidth(150);
		setFixedCellHeight(table.getRowHeight());

		// Keeps each row header aligned with its table row when the table's row height changes.
		table.addPropertyChangeListener("rowHeight",
				new PropertyChangeListener() {
					@Override
					public void propertyChange(
							PropertyChangeEvent evt) {
						setFixedCellHeight(m_table.getRowHeight());
					}
				});


		setCellRenderer(new RowHeaderRenderer(this));		
		// The list is disabled so it cannot be selected; it only labels the rows.
		setEnabled(false);
	}

	@Override
	public String getUIClassID() {
		return uiClassID;
	}

}
