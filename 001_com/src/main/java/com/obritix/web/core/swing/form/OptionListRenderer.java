/*
 * Renders cells of a combo box by reusing one opaque JLabel for every cell.
 * getListCellRendererComponent picks the combo colors, border and font when the index is negative
 * and the list ones otherwise. It then sets the label's preferred size through calcDimension. The
 * list and combo settings start from UIManager defaults and are changed by the style setters,
 * mostly with non-null values only. The constructors chain through init, which reads the drop-down
 * icon's size, and the sizing overload then stores a maximum width. validate, revalidate and both
 * repaint overloads are overridden as no-ops.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.OptionListUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * This is a custom List&Combo cell renderer in order that the component
 * to displays true to its' shape. 
 *
 */
public class OptionListRenderer
    extends JLabel
    implements ListCellRenderer {
   
    //============================
    // member variables
    //============================
    private final Color LIST_BACKGROUND         = UIManager.getColor("List.background");
    /**
     * These instance constants are read from UIManager each time a renderer is constructed, so
     * they follow the look and feel current at that moment.
     */
    private final Color LIST_SELECT_BACKGROUND  = UIManager.getColor("List.selectionBackground");
    private final Color LIST_FOREGROUND         = UIManager.getColor("List.foreground");
    private final Color LIST_SELECT_FOREGROUND  = UIManager.getColor("List.selectionForeground");
    
    private final Color COMBO_BACKGROUND = UIManager.getColor("ComboBox.background");
    private final Color COMBO_SELECT_BACKGROUND = UIManager.getColor("ComboBox.selectionBackground");
    /**
     * Only the backgrounds have combo-specific UIManager keys; the combo foregrounds reuse the
     * list defaults.
     */
    private final Color COMBO_FOREGROUND = LIST_FOREGROUND;
    private final Color COMBO_SELECT_FOREGROUND = LIST_SELECT_FOREGROUND;
    
    /**
     * Gives 5 pixels of padding left and right; once set as the label's border, these insets enter
     * the width computed in calcDimension.
     */
    private final Border DEFAULT_BORDER = BorderFactory.createEmptyBorder(0, 5, 0, 5);
    private final Font   DEFAULT_FONT   = UIManager.getFont("List.font");

    /**
     * -1 means no cap: calcDimension clips the width only when this is positive.
     */
    protected int        m_length = -1;      // fixed length of this combo
    protected int        m_iconWidth;        // the width of the arrow button
    /**
     * Becomes the preferred height of every rendered cell, whatever the font size.
     */
    protected int        m_iconHeight;       // the height of the arrow button

    /**
     * calcDimension measures text with these list metrics for both list and combo cells.
     */
    private FontMetrics m_listFontMetrics;
    private FontMetrics m_comboFontMetrics;
    
    /**
     * Defaults until a style setter replaces them; most setters ignore null, so a partial style
     * keeps the remaining defaults.
     */
    private Color              m_listBackground           = LIST_BACKGROUND;
    private Color              m_listForeground           = LIST_FOREGROUND;
    private Color              m_listSelectionBackground  = LIST_SELECT_BACKGROUND;
    private Color              m_listSelectionForeground  = LIST_SELECT_FOREGROUND;
    
    private Color	           m_cbBackground             = COMBO_BACKGROUND;
    private Color	           m_cbForeground             = COMBO_FOREGROUND;
    private Color              m_cbSelectionBackground    = COMBO_SELECT_BACKGROUND;
    private Color              m_cbSelectionForeground    = COMBO_SELECT_FOREGROUND;
    
    private Border             m_listBorder        = DEFAULT_BORDER;
    private Font               m_listFont          = DEFAULT_FONT;
    private Border             m_cbBorder        = DEFAULT_BORDER;
    private Font               m_cbFont          = DEFAULT_FONT;

    /** constructor that does default initialization */
    public OptionListRenderer() {
    	// Uses the UI's arrow icon and a 400-pixel width cap, the same values OptionListFE passes.
    	this(OptionListUI.m_arrow, 400);
    }

    
    /** constructor sized by the drop-down icon */
    public OptionListRenderer(Icon dropDownIcon) {
        // init must run first; the metrics are then taken from the default list font.
        init(dropDownIcon);
        m_listFontMetrics = getFontMetrics(m_listFont);
    }

    
    /** constructor with a maximum width */
    public OptionListRenderer(Icon dropDownIcon, int maxLength) {
    	this(dropDownIcon);
    	// Assigned after the chained constructor, so the cap is in place before any cell is
    	// rendered.
    	m_length = maxLength;
    }


    //=======================================
    // Renderer Public API
    //=======================================  
    public OptionListRenderer(
        Icon dropDownIcon, 
        FormElementStyle style)
    {
        this(dropDownIcon);
        // style must not be null, since setComboStyle and setListStyle call its getters directly.
        setComboStyle(style);
        setListStyle(style);
    }
    
    public OptionListRenderer(
        Icon dropDownIcon, 
        FormElementStyle comboStyle,
        FormElementStyle listStyle)
    {
        this(dropDownIcon);
        setComboStyle(comboStyle);
        setListStyle(listStyle);
    }

    public OptionListRenderer(
        Icon dropDownIcon, 
        FormElementStyle comboStyle,
        FormElementStyle listStyle,
        int maxLength)
    {
        this(dropDownIcon, maxLength);
        setComboStyle(comboStyle);
        setListStyle(listStyle);
    }
    
    private void init(Icon icon)
    {
        // JLabel is not opaque by default; without this, the per-cell backgrounds would not be
        // painted.
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
        
        // The icon must be non-null; its height later sets each cell's preferred height.
        m_iconWidth = icon.getIconWidth();
        m_iconHeight = icon.getIconHeight();
    }
    
    /**
     * Each property goes through a setter that ignores null, so a style with a null font keeps the
     * current combo font.
     */
    public void setComboStyle(FormElementStyle style)
    {
        setComboBackground(style.getBackground());
        setComboForeground(style.getForeground());
        setComboBorder(style.getBorder());
        setComboFont(style.getFont());
    }

    public void setListStyle(FormElementStyle style)
    {
        setListBackground(style.getBackground());
        setListForeground(style.getForeground());
        setListBorder(style.getBorder());
        setListFont(style.getFont());
    }

    /**
     * Stores the color as given, null included, whereas the combo selection setters below ignore
     * null.
     */
    public void setListSelectionBackground(Color bg)
    {
        m_listSelectionBackground = bg;
    }


    public void setListSelectionForeground(Color fg)
    {
        m_listSelectionForeground = fg;
    }


    public void setComboSelectionBackground(Color bg)
    {
        if (bg != null)
        {
            m_cbSelectionBackground = bg;
        }
    }


    public void setComboSelectionForeground(Color fg)
    {
        if (fg != null)
        {
            m_cbSelectionForeground = fg;
        }
    }


    protected void setListBackground(Color bg)
    {
        if (bg != null)
        {
            m_listBackground = bg;
        }
    }


    protected void setListForeground(Color fg)
    {
        if (fg != null)
        {
            m_listForeground = fg;
        }
    }


    protected void setListFont(Font font)
    {
        if (font != null)
        {
            m_listFont = font;
            // Refreshing the metrics here keeps calcDimension measuring with the current list
            // font.
            m_listFontMetrics = getFontMetrics(font);
        }
    }
    
    protected void setListBorder(Border border)
    {
    	if( border != null )
    	{
    		m_listBorder = border;
    	}
    }


    protected void setComboBackground(Color bg)
    {
        if (bg != null)
        {
            m_cbBackground = bg;
        }
    }


    protected void setComboForeground(Color fg)
    {
        if (fg != null)
        {
            m_cbForeground = fg;
        }
    }


    protected void setComboFont(Font font)
    {
        if (font != null)
        {
            // Only the font changes; widths are still measured with the list font metrics.
            m_cbFont = font;
        }
    }
    
    protected void setComboBorder(Border border)
    {
    	if( border != null )
    	{
    		m_cbBorder = border;
    	}
    }

    
    //=======================================
    // validate
    //=======================================  
    /**
     * Overrides JComponent.validate to make this method a no-op.
     *
     * @see Component#validate
     */
    public void validate() {}


    //=======================================
    // repaint
    //=======================================  
    /**
     * Overrides JComponent.revalidate to make this method a no-op.
     *
     */
    public void revalidate() {}


    //=======================================
    // repaint
    //=======================================  
    /**
     * Overrides JComponent.repaint to make this method a no-op.
     *
     * @param    tm    time
     * @param    x    x-coordinate
     * @param    y    y-coordinate
     * @param    width    width
     * @param    height    height
     */
    public void repaint(long tm, int x, int y, int width, int height) {}


    /**
     * Overrides JComponent.repaint to make this method a no-op.
     *
     * @param    r    Rectangle
     */
    public void repaint(Rectangle r) { }


    //=======================================
    // getListCellRendererComponent
    //=======================================
    /**
     * Return the rederer for either the list nor combo box
     *
     * @param list the list
     * @param value the cell value
     * @param index the index of this cell
     * @param isSelected whether or not this cell is selected
     * @param cellHasFocus whether or not this cell has focus
     * @return Component the cell/combo renderer component 
     */
    public Component getListCellRendererComponent(
        JList        list,
        Object        value,
        int            index,
        boolean        isSelected,
        boolean        cellHasFocus ) {

        // background color
        if (isSelected) {
            // JComboBox passes index -1 when painting the selected value in the closed box, so
            // negative indexes get the combo colors and positive ones the popup list colors.
            if (index < 0)
            {
            	setBackground(m_cbSelectionBackground);
            	setForeground(m_cbSelectionForeground);
            }
            else
            {
            	setBackground(m_listSelectionBackground);
            	setForeground(m_listSelectionForeground);
            }
        } else {
            if (index < 0)
            {
            	setBackground(m_cbBackground);
            	setForeground(m_cbForeground);
            }
            else
            {
            	setBackground(m_listBackground);
            	setForeground(m_listForeground);
            }
        }

        // text string
        if (value == null) {
            // A null value shows as empty text, so its width is just the border insets.
            setText("");
        } else {
            setText(value.toString());
        }

        // border & font
        if (index < 0)
        {
        	// The border is set before calcDimension so that getInsets reflects the border chosen
        	// for this cell.
        	setBorder(m_cbBorder);
        	setFont(m_cbFont);
        }
        else
        {
        	setBorder(m_listBorder);
        	setFont(m_listFont);
        }

        // Uses the list metrics even for the combo cell, whose font may differ.
        calcDimension(m_listFontMetrics);
        return this;
    }
    
    protected void calcDimension() {
    	calcDimension (m_listFontMetrics);
    }
    
    /**
     * Width is insets plus text width, capped at m_length, plus 4; height is the icon height. For
     * example, insets 5+5 and text 120 give 134. With text 450 and a cap of 400, 460 is clipped to
     * 400 and becomes 404, so the extra 4 pixels lie outside the cap.
     */
    protected void calcDimension(FontMetrics fm) {
        Insets i = getInsets();
        int width = i.left + fm.stringWidth(getText()) + i.right;
        
        if( (m_length > 0) && (width > m_length) )
        {
        	width = m_length;
        }
        
        Dimension newDimension = 
        	new Dimension(
        		width+4,
				m_iconHeight);
        
        setPreferredSize(newDimension);
        
    }
}
