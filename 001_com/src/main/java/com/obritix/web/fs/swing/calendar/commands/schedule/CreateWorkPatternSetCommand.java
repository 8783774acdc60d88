package com.obritix.web.fs.swing.calendar.commands.schedule;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.Collection;
import java.util.Locale;

/**
 * A <code>CreateWorkPatternSetCommand</code> creates a WorkPatternSet
 */
public class CreateWorkPatternSetCommand extends FSUndoableEdit
{
   private CommandFactorySupport m_commandFactorySupport;
   private CalendarViewCache m_cache;
   private String m_name;
   private String m_description;
   private Collection<ID> m_employees;
   private LocalDate m_startDateLocal;
   private LocalDate m_endDateLocal;
   private boolean m_keepShiftWindows;
   private boolean m_keepShiftActivityWindows;
   private Locale m_locale;

   /**
    * Creates a new WorkPatternSet
    * 
    * @param cache   The Cache
    * @param name    The name of the WorkPatternSet
    * @param description The description of the WorkPatternSet
    * @param employees The Employees
    * @param startDateLocal The LocalDateStart
    * @param endDateLocal The LocalDateEnd
    */
   public CreateWorkPatternSetCommand(CommandFactorySupport commandFactorySupport, CalendarViewCache cache, String name, String description, Collection<ID> employees,
                                      LocalDate startDateLocal, LocalDate endDateLocal, boolean keepShiftWindows, boolean keepShiftActivityWindows, Locale locale)
   {
      m_commandFactorySupport = commandFactorySupport;
      m_cache = cache;
      m_name = name;
      m_description = description;
      m_employees = employees;
      m_startDateLocal = startDateLocal;
      m_endDateLocal = endDateLocal;
      m_keepShiftWindows = keepShiftWindows;
      m_keepShiftActivityWindows = keepShiftActivityWindows;
      m_locale = locale;
   }

   /**
    * Gets the presentation name of this command
    * @return String presentation Name
    */
   public String getPresentationName()
   {
      return m_commandFactorySupport.getFormManager().getLocalizer()
        .i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_CREATE_WORK_PATTERN_SET");
   }

   /**
    * Determines whether this operation can be redone.
    * @return <code>true</code> if it is possible to redo this operation.
    */
   public boolean canRedo()
   {
      // Redo is off, so execute runs only once per instance.
      return false;
   }

   /**
    * Determines whether this operation can be undone.
    * @return <code>true</code> if it is possible to undo this operation.
    */
   public boolean canUndo()
   {
      return false;
   }

   /**
    * Create the work pattern set.
    * 
    * @return <code>true</code> if successful
    */
   public boolean execute()
   {
      // A null ID from the cache counts as failure; the ID is not kept because there is no undo.
      ID wpID = m_cache.createWorkPatternSet(m_name, m_description, m_employees, m_startDateLocal, m_endDateLocal, m_keepShiftWindows, m_keepShiftActivityWindows, m_locale);
      return wpID != null;
   }

   /**
    * Nothing to finish up for this command.
    */
   public void finishUp()
   {

   }
}
