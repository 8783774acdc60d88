/*
 * Option-list form element that installs ButtonIconOptionListUI and renders its icon cell with a
 * button icon. Unlike the combo box variant, the renderer reads m_buttonIcon at each paint, so
 * setButtonIcon only needs a repaint, and iconButtonClicked forwards clicks to every registered
 * ButtonIconComboBoxListener.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.ButtonIconOptionListUI;

import java.awt.Component;
import java.util.EventListener;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ButtonIconOptionListFE extends IconOptionListFE
{
    protected Icon m_buttonIcon;

    protected ButtonIconOptionListFE( String name, Icon buttonIcon, ComboBoxModel model )
    {
      	super( name, model);
       	m_buttonIcon = buttonIcon;
    }

    protected ButtonIconOptionListFE( String name, Icon buttonIcon, Object[] list )
    {
       	super( name, list );
       	m_buttonIcon = buttonIcon;
    }

    /**
     * The renderer is set together with the UI, so it is in place whenever this UI is installed.
     */
    protected void initializeUI()
    {
        // use our own UI rather than the default UI
        setUI(new ButtonIconOptionListUI());
        setupIconCellRenderer();
    }

    protected void setupIconCellRenderer()
    {
        setIconCellRenderer(new ButtonIconCellRenderer());
    }

    public void setButtonIcon( Icon buttonIcon )
    {
        m_buttonIcon = buttonIcon;
        // No renderer rebuild is needed here; the next paint picks up the new icon through
        // ButtonIconCellRenderer.
        repaint();
    }

    public void addButtonIconComboBoxListener( ButtonIconComboBoxListener l )
    {
        listenerList.add( ButtonIconComboBoxListener.class, l );
    }

    public void removeButtonIconComboBoxListener( ButtonIconComboBoxListener l )
    {
        listenerList.remove( ButtonIconComboBoxListener.class, l );
    }

    public void iconButtonClicked()
    {
        EventListener[] listeners = listenerList.getListeners( ButtonIconComboBoxListener.class );
        for( int i = 0; i < listeners.length; i++ )
        {
            ((ButtonIconComboBoxListener)listeners[i]).buttonClicked();
        }
    }

    /**
     * Reuses one opaque label for every row, refreshing its icon from m_buttonIcon on each call
     * and ignoring the value, index and selection state.
     */
    protected class ButtonIconCellRenderer implements ListCellRenderer
    {
        JLabel _label;

        ButtonIconCellRenderer()
        {
            _label = new JLabel();
            _label.setOpaque( true );            
        }

        public Component getListCellRendererComponent( JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected, boolean cellHasFocus )
        {
            _label.setIcon( m_buttonIcon );
            return _label;
        }
    }
}
