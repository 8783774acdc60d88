/*
 * Navigator made of a previous button, an option list of interval paths and a next button, laid
 * out in three equally weighted columns. The buttons use the navigation model's actions directly,
 * so their enabled state follows the model. The option list and the model are kept in step both
 * ways, with one flag per direction that drops the echo. dispose detaches both listeners and
 * releases the renderer.
 */
package com.calbeno.web.core.swing.view.navigator;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormGroupFE;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.OptionListFE;
import com.calbeno.web.core.swing.model.Path;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This view for the hierarchical time interval navigation model uses next/previous buttons and an option list.
 *
 */
public class TimeIntervalListNavigator extends FormGroupFE implements ITimeIntervalNavigationListener, ItemListener
{
  private final HierarchicalTimeIntervalNavigationModel m_navigationModel;
  private final TimeIntervalNavigationComboBoxModelAdapter m_comboBoxModelAdapter;
  private final OptionListFE m_optionList;
  private TimeIntervalAtTimePathListCellRenderer m_cellRenderer;

  private boolean m_ignoreModelSelections = false;
  private boolean m_ignoreListSelections = false;

  public TimeIntervalListNavigator(String name, FormManager mgr, HierarchicalTimeIntervalNavigationModel navigationModel)
  {
    // The group is always named "listNavigator"; the name argument goes to the option list
    // instead.
    super("listNavigator", mgr, null);
    setColumnWeights(new int[] {
                       1,
                       1,
                       1});
    m_navigationModel = navigationModel;
    m_comboBoxModelAdapter = new TimeIntervalNavigationComboBoxModelAdapter(navigationModel);
    m_optionList = FormElementFactory.createOptionList(name, m_comboBoxModelAdapter);
    m_cellRenderer = new TimeIntervalAtTimePathListCellRenderer(mgr);
    m_optionList.setRenderer(m_cellRenderer);
    m_optionList.setStyle(FormElementStyle.OPTIONLIST_STYLE);
    addElement(FormElementFactory.createToggleButton("prev", m_navigationModel.getNavigatePreviousAction()), null);
    addElement(m_optionList, null);
    addElement(FormElementFactory.createToggleButton("next", m_navigationModel.getNavigateNextAction()), null);
    
    m_optionList.addItemListener(this);
    m_navigationModel.addTimeIntervalNavigationListener(this);
  }

  @Override
  public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie)
  {
    if (!m_ignoreModelSelections)
    {
      // Set while the combo model is updated from the navigation model, so the item event fired by
      // that change does not call selectPath again.
      m_ignoreListSelections = true;
      m_comboBoxModelAdapter.setSelectedItem(tie.getPath());
      m_ignoreListSelections = false;
    }
  }

  public void itemStateChanged(ItemEvent e)
  {
    if (!m_ignoreListSelections)
    {
      // Only SELECTED events act, so deselection events are ignored.
      if(e.getStateChange() == ItemEvent.SELECTED)
      {
        Path<TimeIntervalAtTime> path = (Path<TimeIntervalAtTime>)m_optionList.getSelectedItem();
        if(path != null)
        {
          // Raised because the model calls timeIntervalPathSelected synchronously from inside
          // selectPath.
          m_ignoreModelSelections = true;
          m_navigationModel.selectPath(path);
          m_ignoreModelSelections = false;
        }
      }
    }
  }

  public void dispose()
  {
    m_optionList.removeItemListener(this);
    m_navigationModel.removeTimeIntervalNavigationListener(this);
    m_cellRenderer.dispose();
    m_cellRenderer=null;
  }

 }
