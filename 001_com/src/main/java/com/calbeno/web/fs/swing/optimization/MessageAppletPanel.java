package com.calbeno.web.fs.swing.optimization;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.applet.DisposableAppletPanel;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;

import javax.swing.BorderFactory;

/**
 * AppletPanel which provides bare access to the formmanager. Use this convenience 
 * class to display a single message on the page from a Swing UI.
 * 
 * However, care should be taken that your applet is the only applet shown on the page, 
 * and hopefully at an appropriate size.
 */
public class MessageAppletPanel extends DisposableAppletPanel implements IOptimizationAppletPanel {
  
  /**
   * Shows the message through the form manager's page message instead of drawing it in the panel;
   * the panel itself only gets a border.
   */
  public MessageAppletPanel(FormManager formManager, String localizedMessage) {
    formManager.setPageMessage(localizedMessage);
    setBorder(BorderFactory.createLineBorder(ColorFactory.BORDER_COLOR));
  }
  
  /**
   * Looks up the message text from the given resource bundle and key through the form manager's
   * localizer.
   */
  public MessageAppletPanel(FormManager formManager, String bundleName, String bundleKey) {
    this(formManager, formManager.getLocalizer().i18n(bundleName, bundleKey));
  }

  public void dispose() {
    //do nothing
  }

  public HierarchicalTimeIntervalNavigationModel.Bookmark getBookmark() {
    // Null means no bookmark, because a message panel cannot be navigated to.
    return null;  //do nothing... a message panel cannot be navigated to
  }

  public void setBookmark(HierarchicalTimeIntervalNavigationModel.Bookmark bookmark) {
    //do nothing
  }

  /**
   * Instance changes do not affect a message panel, so listeners are not kept.
   */
  public void addForecastInstanceChangeListener(IListenToInstanceChangeListener instanceChangeListener) {
    //do nothing
  }

  public void removeForecastInstanceChangeListener(IListenToInstanceChangeListener instanceChangeListener) {
    //do nothing
  }
  
}
