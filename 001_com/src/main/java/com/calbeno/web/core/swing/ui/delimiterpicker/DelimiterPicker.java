/*
 * Offers the Delimiter constants as a selectable list. Each is wrapped in a DelimiterListItem
 * built with the picker's FormManager, so it shows a localized label.
 */
package com.calbeno.web.core.swing.ui.delimiterpicker;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.OptionListFE;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;

public class DelimiterPicker extends OptionListFE
{
    private FormManager m_formManager = null;

    private static final long serialVersionUID = 1L;



    protected DelimiterPicker( String name, Object[] list )
    {
        super( name, list );
    }



    public DelimiterPicker( FormManager formManager )
    {
        super( "DelimiterPicker", new Object[0] );

        // This must come before the model is built, because createListItemFrom passes the
        // FormManager to each new item.
        m_formManager = formManager;

        // Items follow the order of Delimiter.getAll, Tab then Comma.
        DefaultComboBoxModel model = new DefaultComboBoxModel( createListItemsFrom( Delimiter.getAll() ).toArray() );
        super.setModel( model );
    }



    public Delimiter getSelectedDelimiter()
    {
        return ( (DelimiterListItem)super.getSelectedItem() ).getValue();
    }



    public void setSelectedDelimiter( Delimiter delimiter )
    {
        // A new item is passed rather than one taken from the model; the combo model finds the
        // entry through equals, which compares only delimiters.
        setSelectedItem( createListItemFrom( delimiter ) );
    }



    private DelimiterListItem createListItemFrom( Delimiter delimiter )
    {
        return new DelimiterListItem( m_formManager, delimiter );
    }



    private Collection<DelimiterListItem> createListItemsFrom( Collection<Delimiter> delimiters )
    {
        Collection<DelimiterListItem> listItems = new ArrayList<DelimiterListItem>();
        for ( Delimiter delimiter : delimiters )
        {
            DelimiterListItem item = createListItemFrom( delimiter );
            if ( item != null )
            {
                listItems.add( item );
            }
        }

        return listItems;
    }

}
