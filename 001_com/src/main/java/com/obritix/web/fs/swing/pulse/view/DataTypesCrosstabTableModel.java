/*
 * Keeps a 3x4 boolean array of checkbox states. Column 0 is the row's data-type selection, exposed
 * as a BooleanComboItem carrying the localized row name, and columns 1 to 3 are plain Boolean
 * flags. Reads and writes go through getValueAt and setValueAt. isCellEditable lets a value cell
 * change only while column 0 of its row is true. Column and row names are localized in the
 * constructor into static arrays, so the model constructed last sets the names that every instance
 * returns.
 */
package com.obritix.web.fs.swing.pulse.view;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.combo.BooleanComboItem;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;

import java.util.HashSet;
import java.util.ResourceBundle;


public class DataTypesCrosstabTableModel extends AbstractCrosstabTableModel {
   
    // column indexes
    public static final int COLUMN_DATA_TYPE = 0;
    public static final int COLUMN_ACTUAL = 1;
    public static final int COLUMN_FORECASTED = 2;
    public static final int COLUMN_REQUIRED = 3;

    
    // row indexes
    private static final int ROW_ABSOLUTE = 0;
    private static final int ROW_ABS_DEVIATION = 1;
    private static final int ROW_PCT_DEVIATION = 2;
   

    private static final int NUM_ROWS = 3;
    private static final int NUM_COLUMN = 4; 

    // contains the selection values required for grid "checkboxes"
    private boolean[][] m_selectionValuesArray = new boolean[NUM_ROWS][NUM_COLUMN];	

    /**
     * With these initial values, allColumnNumsAreUnique finds no repeat and inputsValid returns
     * true.
     */
    private int[] m_columnNums = { 0, 1, 2, 3 };      

    
    public static String[] m_columnNames;
    public static String[] m_rowNames;

    private Localizer m_localizer;
    private ResourceBundle m_bundle;

    public DataTypesCrosstabTableModel(Localizer localizer, ResourceBundle bundle) {

    	m_localizer = localizer;
    	m_bundle = bundle;
        // initialize values array of row selections to be false
        for (int i = 0; i < NUM_ROWS; i++){
        	for (int j = 0; j< NUM_COLUMN; j++){
        		m_selectionValuesArray[i][j] = false;        		
        	}
        }        
        
        String[] columnNames = {
           getLocalizer().i18n(m_bundle, "DATA_TYPE_NAME"),
   		   getLocalizer().i18n(m_bundle, "ACTUAL"),
       	   getLocalizer().i18n(m_bundle, "FORECASTED"),
      	   getLocalizer().i18n(m_bundle, "REQUIRED")
        };
                
        String[] rowNames = {
        	getLocalizer().i18n(m_bundle, "ABSOLUTE"),
        	getLocalizer().i18n(m_bundle, "ABS_DEVIATION"),
           	getLocalizer().i18n(m_bundle, "PCT_DEVIATION")           	    
        };

        // These arrays are static, so this assignment replaces the names for every instance.
        m_columnNames =  columnNames;
        m_rowNames = rowNames;       
        // Sets the inherited counts to the selection array's dimensions, 4 columns and 3 rows.
        m_columnCount = NUM_COLUMN;
        m_rowCount = NUM_ROWS;
    }

    public int[] getColumnNumbers()         { return m_columnNums; }

    
    public boolean inputsValid()            {return allColumnNumsAreUnique(); }
  

    public void handleMouseClick(int rowIndex, int columnIndex) {        
    }
    

    // model methods

    public String getColumnName(int column) { 
        return m_columnNames[column]; 
    }

    private String getRowName(int rowIndex) {         
        return m_rowNames[rowIndex]; 
    }
    
    /**
     * Return the value of the cell at [row, column].
     */
    public Object getValueAt(int rowIndex, int columnIndex) {                
        switch (columnIndex) {
            case COLUMN_DATA_TYPE:
                // A new item is built on each call. For example, row 1 yields the flag at [1][0]
                // paired with the localized ABS_DEVIATION text.
                return new BooleanComboItem(m_selectionValuesArray[rowIndex][columnIndex], getRowName(rowIndex));
            case COLUMN_ACTUAL:
            case COLUMN_FORECASTED:
            case COLUMN_REQUIRED:            	  
                // Any column index above 3 falls to the default case and yields null.
                return new Boolean(m_selectionValuesArray[rowIndex][columnIndex]);    
                
            default:                
                return null;
        }        
    }
    
     /**
      * The value must match the class that getColumnClass reports, or the cast throws
      * ClassCastException. Column indexes outside 0 to 3 are ignored.
      */
     public void setValueAt(Object aValue, int rowIndex, int columnIndex) {        
         switch (columnIndex) {
             case COLUMN_DATA_TYPE:               	
                 m_selectionValuesArray[rowIndex][columnIndex] = ((BooleanComboItem) aValue).getBoolValue();
                 break;
             case COLUMN_ACTUAL:
             case COLUMN_FORECASTED:
             case COLUMN_REQUIRED:       	 
                 m_selectionValuesArray[rowIndex][columnIndex] = ((Boolean) aValue).booleanValue();                 
                 break;                 
         }         
     }


    /**
     * For example, with [2][0] false, row 2 allows editing only in column 0. Once that box is
     * checked, columns 1 to 3 of row 2 become editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
    	// value cells are editable only when the data type of their row is selected
    	if (!m_selectionValuesArray[rowIndex][0] && columnIndex != 0){
    		return false;	
    	}    	
        return true;
    }
    
    // Class for Boolean values so that checkboxes are displayed
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
          case COLUMN_DATA_TYPE:
              return BooleanComboItem.class;
          case COLUMN_ACTUAL:
          case COLUMN_FORECASTED:        	  
          case COLUMN_REQUIRED:                        
              return Boolean.class;          
          default:
              // Any column outside 0 to 3 falls back to the base class's column class.
              return super.getColumnClass(columnIndex);
        }
    }    
    

    // verify methods
    
    private boolean allColumnNumsAreUnique() {

        HashSet set = new HashSet(NUM_ROWS);
        
        // Returns false as soon as an index is seen a second time.
        for (int i = 0; i < NUM_ROWS; i++) {            
            if (set.contains(new Integer(m_columnNums[i]))) {
                return false;
            }
            else {
                set.add(new Integer(m_columnNums[i]));
            }
        }
        return true;
    }

    public Localizer getLocalizer() { 
        return m_localizer; 
    }

    
    public void setLocalizer(Localizer localizer) { 
    	m_localizer = localizer; 
    }

    
}
