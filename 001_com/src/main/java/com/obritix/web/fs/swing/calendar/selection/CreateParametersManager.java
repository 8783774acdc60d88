package com.obritix.web.fs.swing.calendar.selection;

/**
 * Holds what new events are created as: the chosen type and its extra information (such as the
 * shift or activity); listeners hear of changes of either.
 */
public interface CreateParametersManager
{
    /**
     * Registered listeners get typeChanged or extraInfoChanged whenever the selected type or its
     * extra information changes.
     */
    public void addCreateParametersListener(CreateParametersListener l);

    public void removeCreateParametersListener(CreateParametersListener l);

    /** The type of event to create. */
    public int getSelectedType();

    /** The extra information of the chosen type. */
    public Object getSelectedExtraInfo();
}
