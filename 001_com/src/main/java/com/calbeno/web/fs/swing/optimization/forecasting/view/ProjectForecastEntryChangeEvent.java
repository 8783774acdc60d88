package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.calbeno.web.fs.swing.optimization.forecasting.model.ProfileProject;

import java.util.Collections;
import java.util.EnumSet;
import java.util.EventObject;
import java.util.Set;

public final class ProjectForecastEntryChangeEvent extends EventObject
{
   public static final Set<ProjectForecastField> ALL_FIELDS = EnumSet.of(
         ProjectForecastField.Interval,
         ProjectForecastField.Duration);

   private final Set<ProjectForecastField> m_changeSet;

   public ProjectForecastEntryChangeEvent(ProfileProject source, final ProjectForecastField field)
   {
      // Delegates with a one-element set; a null field makes EnumSet.of throw.
      this(source, EnumSet.of(field));
   }

   /** 
    * Creates a new instance with the given profile project as source
    * and the set of fields whose change caused the event.
    */
   public ProjectForecastEntryChangeEvent(ProfileProject source, final Set<ProjectForecastField> changeSet)
   {
      super(source);

      // The set is copied and wrapped, so later changes to the caller's set never show here.
      // EnumSet.copyOf throws on an empty plain Set that is not an EnumSet.
      m_changeSet = Collections.unmodifiableSet(EnumSet.copyOf(changeSet));
   }

   public ProfileProject getProfileEntry()
   {
      // The constructor only accepts a ProfileProject, so this cast holds.
      return (ProfileProject)getSource();
   }

   /** Answers whether the field has been changed. */
   public boolean isChanged(final ProjectForecastField field)
   {
      return m_changeSet.contains(field);
   }

   /** Answers the set of fields that have been changed. */
   public Set<ProjectForecastField> getChangedFields()
   {
      return m_changeSet;
   }

   @Override
   public String toString()
   {
      return "CompositeProfileEntryRepresentationChangeEvent[" +
             "changeSet=" + m_changeSet +
             "]";
   }

   public enum ProjectForecastField
   {
      Interval,
      Duration
   }
}
