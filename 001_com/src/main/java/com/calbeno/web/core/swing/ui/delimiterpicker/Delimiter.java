/*
 * Lists the two delimiter choices and maps each to the character it stands for, a tab or a comma.
 */
package com.calbeno.web.core.swing.ui.delimiterpicker;

import java.util.ArrayList;
import java.util.Collection;

@SuppressWarnings("javadoc")
public enum Delimiter
{
    Tab,
    Comma;


    public static Collection<Delimiter> getAll()
    {
        Collection<Delimiter> allDelimiters = new ArrayList<Delimiter>();
        allDelimiters.add( Tab );
        allDelimiters.add( Comma );
        return allDelimiters;
    }


    @SuppressWarnings("incomplete-switch")
    public String getValue()
    {
        switch ( this )
        {
            case Tab:
                return "\t";
            case Comma:
                return ",";
        }
        // Reached only for a constant the switch omits, which then gets a comma.
        return ",";
    }
}
