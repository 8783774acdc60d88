package com.obritix.web.fs.swing.pulse.listeners;

/**
 * Two pairs of overloads: the uiChanged pair is about display updates and the dataChanged pair is
 * about user data. Each pair has one form with a calendar field and an amount, for shifts such as
 * moving a field by a number of units.
 */
public interface UIChangeListener extends BaseListener{
    /**
     * This method is used to let interested parties know that the local
     * collection of data has changed.
     *
     * @param dataChanged - true if the data associated with the event have changed.
     */
    public void uiChanged(boolean dataChanged);

    /**
     * This method is used to let interested parties know that the local
     * collection of data has changed in respect to the specified calendar
     * field.
     *
     * @param dataChanged - true if the data associated with the event have changed.
     * @param calendarField - The calendar field that was changed.
     * @param amount - The amount by which data changed.
     */
    public void uiChanged(boolean dataChanged, int calendarField, int amount);

    /**
     * This method is used to let interested parties know that the local
     * collection of data has changed.
     *
     * @param userDataChanged - true if the user data changed.
     */
    public void dataChanged(boolean userDataChanged);

    /**
     * This method is used to let interested parties know that the local
     * collection of data has changed in respect to the specified calendar
     * field.
     *
     * @param userDataChanged - true if the user data changed.
     * @param calendarField - The calendar field that was changed.
     * @param amount - The amount by which data changed.
     */
    public void dataChanged(boolean userDataChanged, int calendarField, int amount);
}
