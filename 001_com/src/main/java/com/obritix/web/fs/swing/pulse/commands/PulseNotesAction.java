/*
 * Toolbar action for Pulse notes. At construction it picks an empty or filled notes icon from the
 * cached notes. When fired, it builds a ViewNotesCommandFactory and runs the command that factory
 * generates. It then asks the controller to reload notes for the cache's queues, campaign, media
 * and viewing date range.
 */
package com.obritix.web.fs.swing.pulse.commands;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ImageFactory;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action that shows the Pulse notes dialog
 *
 *
 */
public class PulseNotesAction extends AbstractAction {

  private PulseMainController m_controller;

  private PulseDataCache m_cache;

  private FormManager m_formManager;

  public PulseNotesAction( PulseMainController controller, PulseDataCache cache,
      FormManager mgr ) {

    m_controller = controller;

    m_cache = cache;

    m_formManager = mgr;

    //set the pulse notes button blue-full or empty-full
    Collection notes = m_cache.getPulseNotes();

    // A null collection counts the same as an empty one. For example, zero notes gives
    // emptyNotes.gif, and one or more gives hasNotes.gif. The icon is chosen only in this
    // constructor, and actionPerformed does not change it.
    if ( notes == null || notes.size() == 0 ) {
      putValue( Action.SMALL_ICON,
          ImageFactory.getIcon( "uif/images/buttons/emptyNotes.gif" ) );
    } else {
      putValue( Action.SMALL_ICON,
          ImageFactory.getIcon( "uif/images/buttons/hasNotes.gif" ) );
    }
  }

  @Override
  public void actionPerformed( ActionEvent ae ) {

    // A new factory is built on each firing from the same form manager, controller and cache.
    ViewNotesCommandFactory dialog = new ViewNotesCommandFactory( m_formManager,
        m_controller, m_cache );
    ViewNotesCommand command = (ViewNotesCommand) dialog.generateCommand();
    // A null command is skipped, but the notes are still reloaded below.
    if ( command != null ) {
      command.execute();
    }
    m_controller.getPulseNotes( m_cache.getQueueIDs(), m_cache.getCampaignID(),
        m_cache.getMediaID(), m_cache.getStartViewingDate(),
        m_cache.getEndViewingDate(), true ); //recache notes
  }
}
