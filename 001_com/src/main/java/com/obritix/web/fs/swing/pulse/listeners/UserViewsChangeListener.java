package com.obritix.web.fs.swing.pulse.listeners;

public interface UserViewsChangeListener extends BaseListener{

    /**
     * This method is used to let others know that a new view was chosen/viewed...
     */
    public void userViewsChanged();
}
