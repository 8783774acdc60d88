/*
 * Hosts Swing forms in a layered pane: it shows picker popups above the content, shows modal
 * message and question dialogs, and passes applet-level services up a chain of owning managers.
 * activate() puts a popup and a transparent glass pane into the palette layer. A click on that
 * pane reaches mouseClicked(), which calls deactivate() to remove both and notify the popup's
 * parent picker. Message methods build an inner MessageDisplayer, which turns the text into a
 * label or a scrolling text area, wraps it in a modal JOptionPane dialog and maps the button
 * pressed back to its index. Applet, localizer, user, time zone and locale lookups go to the root
 * manager, and init() needs that localizer before it loads its bundle.
 */
package com.obritix.web.core.swing.form;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.DateTimeDisplay;
import com.obritix.web.core.applet.AppletError;
import com.obritix.web.core.swing.BPSIApplet;
import com.obritix.web.core.swing.ServerRequest;
import com.obritix.web.core.swing.ServiceRequest;
import com.obritix.web.core.swing.form.picker.CalendarPopup;
import com.obritix.web.core.swing.form.picker.ColorPickerPopup;
import com.obritix.web.core.swing.form.picker.DatePopup;
import com.obritix.web.core.swing.form.picker.DateRangePopup;
import com.obritix.web.core.swing.form.picker.DateTimePopup;
import com.obritix.web.core.swing.form.picker.ExportFileChooserPopup;
import com.obritix.web.core.swing.form.picker.FileChooserPopup;
import com.obritix.web.core.swing.form.picker.Popup;
import com.obritix.web.core.swing.form.picker.TimePickerPopup;
import com.obritix.web.core.swing.plaf.FixedWidthTextArea;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.core.swing.util.ImageFactory;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.applet.AppletConnectionException;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * Listens for mouse clicks from its own glass pane, which close the active popup. Its
 * actionPerformed does nothing, so subclasses can override it.
 */
public class FormManager implements MouseListener, ActionListener {

  protected JFrame m_frame;
  protected JDialog m_dialog;
  protected BPSIApplet m_applet;
  private JLayeredPane m_layeredPane;
  private JPanel m_glassPane;
  private JPanel m_lockPane;
  /**
   * Parent manager of a dialog-level manager; null for a root manager. Most getters go through it
   * to the root.
   */
  private FormManager m_owner;
  /**
   * Dirty flag that is only stored and returned here; subclasses decide what it means.
   */
  private boolean m_isDirty = false;

  /**
   * Starts as true, so both debug() overloads print to standard output unless a subclass turns
   * this off.
   */
  protected boolean m_isDebugOn = true;
  protected UndoManager m_undoManager;
  protected UndoableEditSupport m_undoSupport;
  /**
   * Holds the current selection; setSelectedIDs also calls the processIDsChanged hook, while
   * setSelectedIDsNoProcess only stores it.
   */
  protected ID[] m_selectedIDs;
  protected Localizer m_localizer;
  protected ResourceBundle m_bundle;
  protected TimeZone m_timezone;
  /**
   * Static, so every FormManager in the JVM shares these six popup instances. getPopup looks here
   * before checking the per-instance map.
   */
  protected static Map<String,Popup> m_standardPopups = new HashMap<String,Popup>(5);
  /**
   * These match the button indexes returned by askQuestion: the first (yes) button gives 0 and the
   * second (no) gives 1.
   */
  public static int QUESTION_YES = 0;
  public static int QUESTION_NO = 1;
  
  static {
    m_standardPopups.put("colorpicker",new ColorPickerPopup());
    m_standardPopups.put("calendar", new CalendarPopup());
    m_standardPopups.put("date",new DatePopup());
    m_standardPopups.put("datetime",new DateTimePopup());
    m_standardPopups.put("daterange",new DateRangePopup());
    m_standardPopups.put("time",new TimePickerPopup());
  }
  
  /**
   * m_applet is set before init so that getLocalizer() inside init can take the localizer from the
   * applet.
   */
  public FormManager(BPSIApplet applet) {
    m_applet = applet;
    init(applet.getLayeredPane());
  }

  /**
   * m_owner is set before init so that getLocalizer() inside init goes to the owner chain and not
   * to a missing applet.
   */
  public FormManager(JDialog dialog, FormManager mgr) {
    m_owner = mgr;
    m_dialog = dialog;
    init(dialog.getLayeredPane());
  }


  /**
   * The localizer is stored before init because, with no owner and no applet, getLocalizer() can
   * only fall back to this field.
   */
  public FormManager(JDialog dialog,Localizer localizer) {
    m_dialog = dialog;
    m_localizer = localizer;
    init(dialog.getLayeredPane());
  }

  /**
   * Builds a new glass pane whose bounds and listener belong to the new layered pane; the lock
   * pane and undo state stay as they are.
   */
  public void setLayeredPane(JLayeredPane lPane) {
    m_layeredPane = lPane;
    setupGlassPane();
  }
  
  /**
   * The order matters: the layered pane and panes come first, then the localizer is resolved, and
   * only then is the bundle loaded, because getBundle is called on the resolved localizer.
   */
  private void init(JLayeredPane lPane) {
    m_layeredPane = lPane;
    setupGlassPane();
    setupLockPane();
    // If getLocalizer() returns null here, the getBundle call on the next line throws
    // NullPointerException.
    m_localizer = getLocalizer();
    m_bundle = m_localizer.getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
    m_undoManager = new UndoManager();
    m_undoSupport = new UndoableEditSupport();
    // Each edit posted through m_undoSupport reaches UndoAdapter, which stores it in m_undoManager
    // for later undo or redo.
    m_undoSupport.addUndoableEditListener(new UndoAdapter());
  }
  
  protected class UndoAdapter implements UndoableEditListener {

    /**
     * Adds each posted edit to the shared UndoManager so the edits can be undone in the order they
     * were made.
     */
    public void undoableEditHappened(UndoableEditEvent evt) {
      UndoableEdit edit = evt.getEdit();
      m_undoManager.addEdit(edit);
    }
  }

  public UndoableEditSupport getUndoSupport() {
    return m_undoSupport;
  }
  
  public void additionalInit() {}

  public void getInitialPage() {}

  /**
   * The request runs later on the event dispatch thread, and this method returns at once without
   * waiting for it.
   */
  public void submitSwingRequest(ServiceRequest request) {
    SwingUtilities.invokeLater(request);
  }

  /**
   * Registration only affects keys that are not in the static standard map, because getPopup
   * checks that map first.
   */
  public void registerPopup(Popup popup, String key) {
    m_popups.put(key,popup);
  }

  public void setDirty(boolean dirty) {
    m_isDirty = dirty;
  }

  public boolean isDirty() {
    return m_isDirty;
  }

  protected Popup m_activePopup = null;
  protected Map<String,Popup> m_popups = new HashMap<String,Popup>(8);
  protected PageComponent m_currentPage;

  /**
   * Looks in three places in turn: the static standard popups, then this instance's cache, then a
   * newly built popup that is cached under the key. Two file chooser class names are built with
   * this manager passed to their constructors. Any other key is treated as a class name and built
   * through its no-argument constructor, so an unknown key throws ClassNotFoundException.
   */
  public Popup getPopup(String key) throws Exception {
    Popup popup = m_standardPopups.get(key);
    if (popup == null) {
      popup = m_popups.get(key);
    }
    if (popup == null) {
      if (key.equals("com.obritix.web.core.swing.form.picker.FileChooserPopup")) {
        popup = new FileChooserPopup(this);
      }
      else if (key.equals("com.obritix.web.core.swing.form.picker.ExportFileChooserPopup")) {
        popup = new ExportFileChooserPopup(this);
      }
      else {
        // Uses the class loader that loaded this manager's runtime class, so a popup class must be
        // visible to it.
        Class popupClass = getClass().getClassLoader().loadClass(key);
        popup = (Popup) popupClass.newInstance();
      }
      // Caching means later calls with the same key return the same popup object and do not reload
      // the class.
      m_popups.put(key,popup);
    }
    return popup;
  }

  public void deactivate() {
    deactivate(true);
  }

  /**
   * Does nothing when no popup is active. Otherwise it removes the popup and the glass pane,
   * optionally lets the popup commit its edit, tells the parent picker the popup has closed, and
   * repaints so the removed area is drawn again.
   */
  protected void deactivate(boolean endEditing) {
    if (m_activePopup != null) {
      m_layeredPane.remove(m_activePopup);
      m_layeredPane.remove(m_glassPane);
      // endEditing is skipped when the same popup is being activated again, so its pending edit
      // stays open.
      if (endEditing) m_activePopup.endEditing();
      // The parent picker is read before m_activePopup is cleared, because the reference is needed
      // to send popupClosed().
      PickerFE parentPicker = m_activePopup.getParentPicker();
      if (parentPicker != null) {
        parentPicker.popupClosed();
      }
      m_activePopup = null;
      m_layeredPane.repaint();
    }
  }

  /**
   * Passing false when the popup is already active means a second activation of the same popup
   * moves it without ending its edit. A different popup makes the old one end editing first. The
   * popup takes its preferred size at (x, y).
   */
  public void activate(Popup popup, int x, int y) {
    deactivate(popup != m_activePopup);
    Dimension dim = popup.getPreferredSize();
    popup.setBounds(x,y,dim.width,dim.height);
    m_layeredPane.add(popup, JLayeredPane.PALETTE_LAYER);
    m_layeredPane.add(m_glassPane, JLayeredPane.PALETTE_LAYER);
    // The glass pane covers a fixed 1000 by 1000 area from the origin, so clicks in that area
    // outside the popup reach mouseClicked and close it.
    m_glassPane.setBounds(0, 0, 1000, 1000);
    m_activePopup = popup;
  }

  /**
   * Same as the preferred-size variant, except that max_x and max_y are used directly as the
   * popup's width and height, not as corner coordinates.
   */
  public void activate(Popup popup, int x, int y, int max_x, int max_y) {
    deactivate(popup != m_activePopup);
    popup.setBounds(x,y,max_x,max_y);
    m_layeredPane.add(popup, JLayeredPane.PALETTE_LAYER);
    m_layeredPane.add(m_glassPane, JLayeredPane.PALETTE_LAYER);
    m_glassPane.setBounds(0, 0, 1000, 1000);
    m_activePopup = popup;
  }

  public void debug(String message) {
    if (m_isDebugOn) {
      System.out.println(message);
    }
  }

  public void debug(Exception exception) {
    if (m_isDebugOn) {
      exception.printStackTrace();
    }
  }

  /**
   * Blocks until the user confirms, because displayMessage uses a modal dialog and waits on the
   * event dispatch thread.
   */
  public void showMessage(String msg, String title, int msgType) {
    MessageDisplayer messageDisplayer = new MessageDisplayer(msg, title,
        msgType);
    messageDisplayer.displayMessage();
  }

  public void showMessage(String msg, String title, int msgType, int dialogWidth, int dialogHeight) {
    MessageDisplayer messageDisplayer = new MessageDisplayer(msg, title,
        msgType, dialogWidth, dialogHeight);
    messageDisplayer.displayMessage();
  }

  /**
   * Returns at once with a handle: the dialog shows a single cancel-text button and its result is
   * collected on a worker thread.
   */
  public CloseableDialog showCloseableMessage(String msg, String title, int msgType) {
    MessageDisplayer messageDisplayer = new MessageDisplayer(msg, title,
        msgType);
    return messageDisplayer.displayMessageAndReturn();
  }

  /**
   * Static, so the limit applies across all managers in the JVM, not to each instance.
   */
  private static int counter = 0; // limits the signout redirect to the first connection failure
  
  /**
   * Chooses a localized text by HTTP-style code: 401 gives unauthorized, 404 gives service not
   * found, and any other code or exception type gives the generic connection message. The
   * JavaScript sign-out runs only on the first call.
   */
  public void handleConnectionException(ConnectException ex) {
    String errorMsg = null;
    if(ex instanceof AppletConnectionException){
      AppletConnectionException aEx = (AppletConnectionException)ex;
      int errorCode = aEx.getCode();
      
      if(401 == errorCode){
        errorMsg = m_localizer.i18n(m_bundle, "CONNECTION_UNAUTHORIZED");  
      }else if (404 == errorCode){
        errorMsg = m_localizer.i18n(m_bundle, "CONNECTION_SERVICE_NOT_FOUND");
      }
    }
    
    if(errorMsg == null){
      errorMsg = m_localizer.i18n(m_bundle, "CONNECTION_EXCEPTION");
    }
    
    // Post-increment: the first call compares 0 < 1, runs the sign-out and prints "#1". Every
    // later call sees 1 or more and skips it.
    if (counter++ < 1) {
      
      System.out.println("run top.handleURLReq -signout?: #" + counter);     
      
      String javaScript = "if (top.findObj) { top.findObj('applicationMediator').handleURLReq('signout?'+addTimeoutMsg+'=true', true); }";
      evalJSExp(javaScript);
    }
  }
  
  /**
   * Looks up the root applet through the owner chain; false when there is no applet or it is not
   * active.
   */
  public boolean isAppletActive(){
    BPSIApplet applet = getApplet();
    return applet != null && applet.isActive();
  }
  
  /**
   * With no active applet, such as when it is stopped or absent, the error goes to the console
   * instead of opening a dialog.
   */
  public void showError(String error) {
    if(isAppletActive()){
      MessageDisplayer messageDisplayer = new MessageDisplayer(error,m_localizer.i18n(m_bundle,"MESSAGE_BOX_TITLE_ALERT"),JOptionPane.WARNING_MESSAGE);
      messageDisplayer.displayMessage();
    }else{
      printToConsole(error);
    }
  }

  public void showError(String error, String title) {
    MessageDisplayer messageDisplayer = new MessageDisplayer(error,title,JOptionPane.WARNING_MESSAGE);
    messageDisplayer.displayMessage();
  }

  /**
   * Appends each AppletError detail on its own line. For example, "Save failed" with messages
   * {"a","b"} becomes "Save failed\nDETAILS:\n - a\n - b", using the localized DETAILS label. A
   * null error or an empty message list leaves the text unchanged.
   */
  public void showError(String errorMessage, AppletError appletError) {

    String tempString = errorMessage;
    if ((appletError != null)) {
      String[] messages = appletError.getMessages();
      if ((messages != null) && (messages.length > 0)) {
        tempString = tempString + "\n" + m_localizer.i18n(m_bundle, "DETAILS") + ":";
        for (int i = 0; i < messages.length; ++i) {
          tempString = tempString + "\n - " + messages[i];
        }
      }

    }

    // Uses a 40-column by 20-row text area size for long texts, larger than the default, because
    // detail lists can be long.
    MessageDisplayer messageDisplayer = new MessageDisplayer(tempString,m_localizer.i18n(m_bundle,"MESSAGE_BOX_TITLE_ALERT"),JOptionPane.WARNING_MESSAGE,40,20);
    messageDisplayer.displayMessage();
  }

  /**
   * Returns 0 for the first (yes) button, 1 for the second (no) button, or
   * JOptionPane.CLOSED_OPTION when the dialog is closed without a button.
   */
  public int askQuestion(String question) {
	  return askQuestion(question, m_localizer.i18n(m_bundle, "MESSAGE_BOX_TITLE_CONFIRMATION"));
  }
  
  public int askQuestion(String question, String yesString, String noString) {
	  return askQuestion(question, m_localizer.i18n(m_bundle, "MESSAGE_BOX_TITLE_CONFIRMATION"), yesString, noString);
  }

  /**
   * Uses the displayer's default yes and no texts, which askQuestion reads from the BbmWebBundle.
   */
  public int askQuestion(String question, String title) {
    MessageDisplayer messageDisplayer = new MessageDisplayer(question, title, JOptionPane.QUESTION_MESSAGE);
    return messageDisplayer.askQuestion();
  }
  
  /*
   * Yes/No question with caller-supplied button texts.
   */
  public int askQuestion(String question, String title, String yesString, String noString) {
	    MessageDisplayer messageDisplayer = new MessageDisplayer(question, title, JOptionPane.QUESTION_MESSAGE);
	    // Setting the texts before askQuestion stops the displayer from replacing them with the
	    // bundle's YES and NO.
	    messageDisplayer.setYesNoStrings(yesString, noString);
	    return messageDisplayer.askQuestion();
  }

  public int askQuestion(String question, int width, int height) {
	  return askQuestion(question, m_localizer.i18n(m_bundle, "MESSAGE_BOX_TITLE_CONFIRMATION"), width, height);
  }
  
  public int askQuestion(String question, int width, int height, String yesString, String noString) {
	  return askQuestion(question, m_localizer.i18n(m_bundle, "MESSAGE_BOX_TITLE_CONFIRMATION"), width, height, yesString, noString);
  }

  public int askQuestion(String question, String title, int width, int height) {
    MessageDisplayer messageDisplayer = new MessageDisplayer(question, title, JOptionPane.QUESTION_MESSAGE, width, height);
    return messageDisplayer.askQuestion();
  }
  
  public int askQuestion(String question, String title, int width, int height, String yesString, String noString) {
	    MessageDisplayer messageDisplayer = new MessageDisplayer(question, title, JOptionPane.QUESTION_MESSAGE, width, height);
	    messageDisplayer.setYesNoStrings(yesString, noString);
	    return messageDisplayer.askQuestion();
  }
  
  /**
   * Returns 0 for abort, 1 for retry, 2 for ignore, or JOptionPane.CLOSED_OPTION.
   */
  public int askAbortRetryIgnoreQuestion(String question) {
	  MessageDisplayer messageDisplayer = new MessageDisplayer(question, m_localizer.i18n(m_bundle, "MESSAGE_BOX_TITLE_CONFIRMATION"), JOptionPane.QUESTION_MESSAGE);
	  return messageDisplayer.askAbortRetryIgnoreQuestion();
  }
  
  /**
	 * Invokes a Runnable on the Swing Event Thread.
	 * 1) If we're already on the Swing Event Thread, it executes the Runnable immediately
	 * 2) Otherwise, it invokes (on the Swing Event Thread) and blocks until the Runnable has completed execution
	 * @param runnable The runnable to execute on the Swing Event Thread 
	 */
  private static void invokeSynchronouslyFromSwingEventThread(Runnable runnable) {
  	// Checking the thread first avoids calling invokeAndWait from the event dispatch thread, where
  	// it throws an Error.
  	if (SwingUtilities.isEventDispatchThread()) {
          // We're already on the EDT, just run the runnable
          runnable.run();
      } else {
      	// Need to invoke on the EDT
      	try {
              // If the runnable throws or the wait is interrupted, the exception is only logged,
              // so the caller continues as if the runnable may not have finished.
              SwingUtilities.invokeAndWait(runnable);
          } catch (InvocationTargetException ite) {
              // Just log the exception
              logStackTrace(ite);
          } catch (InterruptedException ie) {
              // Just log the exception
              logStackTrace(ie);
          }
      }
  }

  
  /**
   * Handle for a modal dialog whose result is computed on a background thread. The private
   * constructor means only MessageDisplayer creates it.
   */
  public static class CloseableDialog {
  	private JDialog m_dialog;
  	private Future<Integer> m_future;
  	private boolean m_isOpen = true;
  	private CloseableDialog(JDialog dialog, Future<Integer> future) {
  		m_dialog = dialog;
  		m_future = future;
  	}
  	
	/**
	 * Blocks for up to the timeout and returns the pressed button's index. If the dialog is still
	 * open when the time runs out it throws TimeoutException, and if the result computation failed
	 * it throws ExecutionException.
	 */
	public Integer waitForClose(int timeout, TimeUnit unit) throws TimeoutException, ExecutionException, InterruptedException {
		if (!m_isOpen) {throw new IllegalStateException("Tried to wait for dialog that was already closed.");}
		return m_future.get(timeout, unit);
	}
  	
	/**
	 * Hiding the modal dialog makes setVisible(true) return in the worker, which then finishes the
	 * future with the pane's current value, normally CLOSED_OPTION.
	 */
	public void close() {
		m_dialog.setVisible(false);
	}
  }
  
  /**
   * Builds one dialog per message: the constructor prepares the message component and parent
   * frame, and a display method then creates buttons, a modal JOptionPane dialog and the result
   * mapping. Button clicks come back through actionPerformed.
   */
  private class MessageDisplayer implements ActionListener {
    /**
     * Messages longer than 50 characters go into a wrapping text area inside a scroll pane;
     * shorter ones use a single label.
     */
    static final int LABEL_LENGTH_LIMIT = 50;
    static final int DEFAULT_DIALOG_WIDTH = 18;
    /**
     * A height of -1, or any value of 0 or less, makes the text area use the constructor that
     * takes only the width.
     */
    static final int DEFAULT_DIALOG_HEIGHT = -1;
    /**
     * These values become the buttons' action commands "0" and "2". getDialogReturnValue then maps
     * them to button positions 0 and 1, so the cancel button still reports 1.
     */
    final Integer OK_OPTION = new Integer(0);
    final Integer CANCEL_OPTION = new Integer(2);
    private String m_message;
    private String m_title;
    private String m_yesString = null;
    private String m_noString = null;
    private String m_abortString = null;
    private String m_retryString = null;
    private String m_ignoreString = null;
    private int m_messageType;
    private int m_answer;
    protected JTextArea m_textArea;
    private JFrame m_messageFrame;
    protected Component m_messageComponent;
    protected JOptionPane m_pane;

    public MessageDisplayer(String message) {
      this(message, "", JOptionPane.PLAIN_MESSAGE, DEFAULT_DIALOG_WIDTH,
          DEFAULT_DIALOG_HEIGHT);
    }

    public MessageDisplayer(String message, String title) {
      this(message, title, JOptionPane.PLAIN_MESSAGE, DEFAULT_DIALOG_WIDTH,
          DEFAULT_DIALOG_HEIGHT);
    }

    // uses the default width and height
    public MessageDisplayer(String message, String title, int messageType) {
      this(message, title, messageType, DEFAULT_DIALOG_WIDTH,
          DEFAULT_DIALOG_HEIGHT);
    }

    /**
     * Makes the message focusable and keyboard-traversable for copying, and uses the message text
     * as its accessible name, while the outer class's version uses it as a tooltip.
     */
    protected void prepareSelectableComponent(JComponent comp, String labelText) {
    	comp.setFocusable(true);
    	comp.setFocusTraversalKeysEnabled(true);
    	comp.getAccessibleContext().setAccessibleName(labelText);
    	if (comp instanceof SelectableLabelFE) {
    		((SelectableLabelFE)comp).setHighlightable(true);
    	}
    }

    /**
     * Button that stays focusable and takes part in focus traversal.
     */
    class MyJButton extends JButton {
    	
    	public MyJButton(String text) {
    		super(text, null);
        	setFocusable(true);
        	setFocusTraversalKeysEnabled(true);
    	}
    }

    public MessageDisplayer(String message, String title, int messageType,
        int width, int height) {
      // The first letter is uppercased below, so an empty message makes substring(0,1) throw
      // StringIndexOutOfBoundsException and a null message throws NullPointerException. For
      // example, "save failed" is displayed as "Save failed".
      m_message = message;
      m_title = title;
      m_messageType = messageType;
      
      // uppercasing first letter
      m_message = m_message.substring(0,1).toUpperCase() + m_message.substring(1, m_message.length());
      
      // For example, a 60-character message uses the text area, while a 50-character one still
      // uses the label.
      if (m_message.length() > LABEL_LENGTH_LIMIT) {

        if (height > 0) {
          m_textArea = new FixedWidthTextArea(width, height);
        } else {
          m_textArea = new FixedWidthTextArea(width);
        }
        m_textArea.setFont(FontFactory.MESSAGE_BOX_FONT);
        m_textArea.setForeground(ColorFactory.MESSAGE_TEXT_COLOR);
        m_textArea.setText(m_message);
        m_textArea.setEditable(false);
        m_textArea.setOpaque(false);
        prepareSelectableComponent(m_textArea, m_message);

        // The view position is reset in a later event so that it applies after layout, keeping a
        // long message scrolled to its start.
        final JScrollPane scrollPane = new JScrollPane(m_textArea);
        scrollPane.setBorder(null);
        // start the scroll pane at the top
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            scrollPane.getViewport().setViewPosition(new Point(0, 0));
          }
        });

        m_messageComponent = scrollPane;
      } else {
        // The label is centered on the X axis because it sits alone in the option pane's message
        // area.
        SelectableLabelFE label = new SelectableLabelFE("MessageDisplayerLabel", m_message);
        label.setFont(FontFactory.MESSAGE_BOX_FONT);
        label.setForeground(ColorFactory.MESSAGE_TEXT_COLOR);
        label.setOpaque(false);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        m_messageComponent = label;
        prepareSelectableComponent(label, m_message);

      }
      // empty frame to hang the alert on
      m_messageFrame = new JFrame();
      // This hidden, empty frame only parents the dialog and supplies its caption icon.
      m_messageFrame.setIconImage(ImageFactory.getIcon("uif/images/icons/dialog_caption_icon.gif").getImage());
      // UIManager.put changes global look-and-feel defaults, so these values also apply to option
      // panes and buttons created later elsewhere in the JVM.
      UIManager.put("OptionPane.background", "0xFFFFFF");
      UIManager.put("Button.background", "0xFFFFFF");
    }

    /**
     * Accepts only one or two button texts; anything else throws IllegalArgumentException before a
     * dialog is built.
     */
    public CloseableDialog showOptionDialogAndReturn(String[] optionText) {

      final JButton[] options = createOptions(optionText);
      if (options == null) {
      	throw new IllegalArgumentException("showOptionDialogAndReturn(optionText): optionText must be a String array of length 1 or 2");
      }
      
      final JDialog dialog = createOptionPane(options);
      // A single-thread executor runs the blocking setVisible(true) of the modal dialog away from
      // the caller, so this method can return the handle at once.
      ExecutorService executor = Executors.newFixedThreadPool(1);
      Future<Integer> future = executor.submit(new Callable<Integer>() {
			@Override
			public Integer call() throws Exception {
				return getDialogReturnValue(dialog, options);
			}
      });
      // Calling shutdown after submitting lets the pending task finish and then frees the thread.
      executor.shutdown();
      return new CloseableDialog(dialog, future);
     
    }
    
    /**
     * If optionText does not hold one or two entries, no dialog is shown and JOptionPane.OK_OPTION
     * (0) is returned.
     */
    public int showOptionDialog(String[] optionText) {
      int retVal = JOptionPane.OK_OPTION;
      JButton[] options = createOptions(optionText);
      if (options != null) {
      	retVal = getDialogReturnValue(createOptionPane(options), options);
      }
      return retVal;
    }
    
    /**
     * Returns null unless there are exactly one or two texts. Each button reports its action
     * command to this displayer's actionPerformed.
     */
    private JButton[] createOptions(String[] optionText) {
      JButton[] options = null;
      if (optionText != null) {
        if (optionText.length == 1) {
          MyJButton button = new MyJButton(optionText[0]);
          button.setActionCommand(OK_OPTION.toString());
          button.addActionListener(this);
          options = new JButton[] { button };
        } else if (optionText.length == 2) {
          MyJButton button1 = new MyJButton(optionText[0]);
          MyJButton button2 = new MyJButton(optionText[1]);
          button1.setActionCommand(OK_OPTION.toString());
          button1.addActionListener(this);
          // The second button carries CANCEL_OPTION's command, "2".
          button2.setActionCommand(CANCEL_OPTION.toString());
          button2.addActionListener(this);
          options = new JButton[] { button1, button2 };
        }
      }
      return options;
    }
    
    /**
     * One button gives an alert-icon pane with DEFAULT_OPTION. Two buttons give a
     * confirmation-icon pane with OK_CANCEL_OPTION. Both dialogs are modal and always on top, and
     * any other count returns null.
     */
    private JDialog createOptionPane(JButton[] options) {
      if (options != null) {
        if (options.length == 1) {
          m_pane = new JOptionPane(m_messageComponent,
              m_messageType,
              JOptionPane.DEFAULT_OPTION,
              ImageFactory.getIcon("uif/images/alert.gif"), options,
              null);
          // The pane is kept in m_pane, because actionPerformed and getDialogReturnValue read its
          // value after the dialog is created.
          JDialog dialog = m_pane.createDialog(m_messageFrame, m_title);
          dialog.setAlwaysOnTop(true);
          dialog.setModal(true);
          return dialog;
        } 
        if (options.length == 2) {
          m_pane = new JOptionPane(m_messageComponent,
              m_messageType,
              JOptionPane.OK_CANCEL_OPTION,
              ImageFactory.getIcon("uif/images/confirmation.gif"), options,
              null);
          JDialog dialog = m_pane.createDialog(m_messageFrame, m_title);
          dialog.setAlwaysOnTop(true);
          dialog.setModal(true);
          return dialog;
        }
      }
      return null;
    }
    
    /**
     * Shows the dialog, which blocks while it is modal, then turns the pane's value into a result.
     * With buttons it returns the index of the button whose command equals the value, or
     * CLOSED_OPTION when none matches. For example, a value of "2" with two buttons gives index 1.
     */
    private int getDialogReturnValue(JDialog dialog, JButton[] options) {
    	int retVal = JOptionPane.OK_OPTION;
    	if (dialog != null) {
    		if (options != null) {
    			dialog.setVisible(true);
    		}
            // When the dialog is closed from its window, the value is not one of the button
            // commands, so the result is CLOSED_OPTION.
            Object selectedValue = m_pane.getValue();
            if (selectedValue == null) {
            	retVal = JOptionPane.CLOSED_OPTION;
            } else if (options == null) {
            	if (selectedValue instanceof Integer) {
            		retVal = ((Integer) selectedValue).intValue();
            	} else {
            		retVal = JOptionPane.OK_OPTION;
            	}
            }  else {
                retVal = JOptionPane.CLOSED_OPTION;
                // Compares against the command strings set in createOptions, not the button
                // labels, so localized texts do not affect the match.
                for (int counter = 0; counter < options.length; counter++) {
                  JButton button = options[counter];
                  Object buttonCommand = button.getActionCommand();
                  if (buttonCommand != null && buttonCommand.equals(selectedValue)) {
                    retVal = counter;
                    break;
                  }
                }
              }
    	}
    	return retVal;
    }

    /**
     * Storing the command as the pane's value makes a dialog built by createDialog hide itself,
     * and that ends the modal wait in getDialogReturnValue.
     */
    public void actionPerformed(ActionEvent e) {

      if (m_pane != null) {
        m_pane.setValue(e.getActionCommand());
      } else {
        System.out.println("MessageDisplayer.actionPerformed(): m_pane is null!");
      }
    }

    public void displayMessage() {

      // The confirm text gets a space on each side, which widens the only button.
      final String optionText = " " +
      m_localizer.i18n(m_bundle,"MESSAGE_BOX_CONFIRM") + " ";

      // The modal dialog must run on the event dispatch thread. From another thread, invokeAndWait
      // keeps the caller blocked until the user confirms.
      if (SwingUtilities.isEventDispatchThread()) {
        showOptionDialog(new String[] {optionText});
      } else {
        try {
          SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            	showOptionDialog(new String[] {optionText});
            }
          });
        } catch (InterruptedException e) { logStackTrace(e); }
         catch (InvocationTargetException e) { logStackTrace(e); }
      }
    }

    public CloseableDialog displayMessageAndReturn() {
      // A one-element array lets the anonymous runnable pass the handle out. If the synchronous
      // invoke fails, the entry stays null and null is returned.
      final CloseableDialog[] dialogInArray = new CloseableDialog[1];
      
      FormManager.invokeSynchronouslyFromSwingEventThread(new Runnable() {
          public void run() {
              // This dialog has only one button, labelled with the localized cancel text, so its
              // result is 0 or CLOSED_OPTION.
              String optionText = m_localizer.i18n(m_bundle,"CANCEL_BUTTON_TEXT");

              dialogInArray[0] = showOptionDialogAndReturn(new String[] {optionText});
          }
      });
      
      return dialogInArray[0];
    }
    
    public int askQuestion() {

      // Default yes and no texts come from a separate bundle, and only fill in whichever text
      // setYesNoStrings has not supplied.
      ResourceBundle bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
      if (m_yesString == null) {
    	  m_yesString = m_localizer.i18n(bundle,"YES");
      }
      if (m_noString == null) {
    	  m_noString = m_localizer.i18n(bundle,"NO");
      }
      // m_answer carries the result out of the runnable. If invokeAndWait throws, m_answer keeps
      // its previous value, which is 0 on a new displayer.
      if (SwingUtilities.isEventDispatchThread()) {
        m_answer = showOptionDialog(new String[] {m_yesString, m_noString});
      } else {
        try {
          SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
              m_answer = showOptionDialog(new String[] {m_yesString, m_noString});
            }
          });
        } catch (InterruptedException e) {
          System.out.println("askQuestion() InterruptedException:");
          logStackTrace(e);
        } catch (InvocationTargetException e) {
          System.out.println("askQuestion() InvocationTargetException:");
          logStackTrace(e);
        }
      }
      System.out.println("askQuestion() returning answer=" + m_answer);

      return m_answer;
    }

    /**
     * Must be called before askQuestion; a null argument lets askQuestion fill in that text from
     * the bundle.
     */
    public void setYesNoStrings (String yesString, String noString) {
    	m_yesString = yesString;
    	m_noString = noString;
    }
    /*
     * Simple question dialog with abort-retry-ignore options, otherwise
     * a copy of the yes/no version.
     */
    public int askAbortRetryIgnoreQuestion() {
        ResourceBundle bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        if (m_abortString == null) {
            m_abortString = m_localizer.i18n(bundle,"ABORT");
        }
        if (m_retryString == null) {
            m_retryString = m_localizer.i18n(bundle,"RETRY");
        }
        if (m_ignoreString == null) {
            m_ignoreString = m_localizer.i18n(bundle,"IGNORE");
        }
        // Uses JOptionPane.showOptionDialog directly with three plain options, so the result is
        // the option's index (abort 0, retry 1, ignore 2), or CLOSED_OPTION. Abort is focused
        // first.
        final Object[] options = {m_abortString, m_retryString, m_ignoreString};
        if (SwingUtilities.isEventDispatchThread()) {
          m_answer = JOptionPane.showOptionDialog(m_messageFrame, m_messageComponent,
              m_title, 
              JOptionPane.DEFAULT_OPTION,
              m_messageType,
              ImageFactory.getIcon("uif/images/confirmation.gif"), 
              options,
              options[0]);
        } else {
          try {
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                m_answer = JOptionPane.showOptionDialog(m_messageFrame, m_messageComponent,
                    m_title, 
                    JOptionPane.DEFAULT_OPTION,
                    m_messageType,
                    ImageFactory.getIcon("uif/images/confirmation.gif"), 
                    options,
                    options[0]);

              }
            });
          } catch (InterruptedException e) { logStackTrace(e); }
            catch (InvocationTargetException e) { logStackTrace(e); }
        }
        return m_answer;
      }
  }

  /**
   * Goes up the owner chain, so every nested dialog manager reaches the root manager's applet,
   * which may be null.
   */
  public BPSIApplet getApplet() {
    if (m_owner != null)
      return m_owner.getApplet();
    return m_applet;
  }

  /**
   * With no applet, the text goes to standard output. The error and stack-trace variants fall back
   * to standard error and logStackTrace.
   */
  public void printToConsole(String text){
  	BPSIApplet applet = getApplet();
  	if (applet != null) applet.printToConsole(text);
  	else System.out.println(text);
  }
  
  public void printErrorToConsole(String text){
  	BPSIApplet applet = getApplet();
  	if (applet != null) applet.printErrorToConsole(text);
  	else System.err.println(text);
  }
  
  public void printStackTraceToConsole(Exception ex){
  	BPSIApplet applet = getApplet();
  	if (applet != null) applet.printStackTraceToConsole(ex);
  	else logStackTrace(ex);
  }

  public FormManager getParent() {
    return m_owner;
  }

  /**
   * Calls the processIDsChanged hook after storing the selection; use setSelectedIDsNoProcess to
   * avoid triggering it.
   */
  public void setSelectedIDs(ID[] selected) {
    m_selectedIDs = selected;
    processIDsChanged();
  }

  public ID[] getSelectedIDs() {
    return m_selectedIDs;
  }

  public void setSelectedIDsNoProcess(ID[] selected) {
    m_selectedIDs = selected;
  }

  /*
   * Return the localizer object: delegates to the owner, then the
   * applet, and falls back to the localizer passed in.
   */
  public Localizer getLocalizer() {
    if (m_owner != null) {
      return m_owner.getLocalizer();
    } else if (m_applet != null) {
      return m_applet.getLocalizer();
    } else if (m_localizer != null) {
      return m_localizer;
    }
    // Null only when there is no owner, no applet and no localizer; init would then fail when
    // loading its bundle.
    return null;
  }

  /**
   * Like getUserPreferences, this goes to the owner first and then the applet, and is null for a
   * manager that has neither.
   */
  public User getUser() {
    if (m_owner != null) {
      return m_owner.getUser();
    } else if (m_applet != null) {
      return m_applet.getUser();
    }
    return null;
  }

  public Map getUserPreferences() {
    if (m_owner != null) {
      return m_owner.getUserPreferences();
    } else if (m_applet != null) {
      return m_applet.getUserPreferences();
    }
    return null;
  }

  /**
   * Only the root manager's field is used, so every manager in a chain shares one time zone.
   */
  public TimeZone getTimeZone() {
    if (m_owner != null) {
      return m_owner.getTimeZone();
    }
    return m_timezone;
  }

  /**
   * Stores the value on the root so that getTimeZone, getCalendar and getDateTimeDisplay agree
   * across all managers in the chain.
   */
  public void setTimeZone(TimeZone tz) {
    if (m_owner != null) {
      m_owner.setTimeZone(tz);
    } else {
      m_timezone = tz;
    }
  }

  public Calendar getCalendar() {
    return Calendar.getInstance(getTimeZone());
  }

  /**
   * Does nothing when there is no root applet, such as for a standalone dialog manager.
   */
  public void evalJSExp(String exp) {
    if (getApplet() != null) getApplet().evalJSExp(exp);
  }

  public void lockPage(boolean flag) {
    if (getApplet() != null) getApplet().lockPage(flag);
  }

  public void setPageMessage(String msg) {
  	BPSIApplet applet = getApplet();
  	if (applet != null) applet.setHTMLMessage(msg);
  }

  /**
   * Dialog managers show a warning dialog, while page managers put the text inside a "stdError"
   * div as the page's HTML message.
   */
  public void postErrorToPage(String msg) {
    if (m_dialog != null) showError(msg);
    else
      setPageMessage("<div class='stdError'>" + msg + "</div>");
  }

  /**
   * Hook called by setSelectedIDs; empty here, for subclasses to override.
   */
  public void processIDsChanged() {}

  /**
   * Needs a root applet; with none, getApplet() is null and the call on it throws
   * NullPointerException.
   */
  protected void switchAppletContent(PageComponent newPage) {
    m_currentPage = newPage;
    getApplet().setContent(newPage);
  }

  /**
   * Only the glass pane registers this listener, so a click outside the active popup closes it and
   * ends its edit.
   */
  public void mouseClicked(MouseEvent e) {
    deactivate();

  }

  public void mousePressed(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void actionPerformed(java.awt.event.ActionEvent ev) {}

  private void setupGlassPane() {
    // setup glasspane that closes the active popup on click
    m_glassPane = new JPanel();
    // Transparent, so the form stays visible while it catches clicks. The wait cursor shows over
    // the covered area while a popup is open.
    m_glassPane.setOpaque(false);
    m_glassPane.setBounds(0, 0, 1000, 1000);
    m_glassPane.addMouseListener(this);
    m_glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  /**
   * Built like the glass pane but with no mouse listener and a different cursor, and it is not
   * added to the layered pane here.
   */
  private void setupLockPane() {
    // setup lock pane for app wide lock
    m_lockPane = new JPanel();
    m_lockPane.setOpaque(false);
    m_lockPane.setBounds(0, 0, 1000, 1000);
    m_lockPane.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
  }

  /**
   * Requires a root applet, because the request handler comes from getApplet().
   */
  public ServerRequest getServerRequest(String id, String action) {
    return new ServerRequest(this, id, getApplet()
        .getRequestHandler(), action);
  }

  /**
   * Any failure, including a missing applet, is logged and gives an empty map, so callers never
   * get null from this method.
   */
  public HashMap getUserProperties(Collection listKeys) {
    try {
      return getApplet().getServerRequest().getUserProperties(listKeys);
    } catch (Exception ex) {
        logStackTrace(ex);
    }
    
    return new HashMap();
  }

  /**
   * Failures are logged and swallowed, so callers cannot tell whether the properties were saved.
   */
  public void setUserProperties(HashMap map) {
	    try {
	      getApplet().getServerRequest().setUserProperties(map);
	    } catch (Exception ex) {
	      logStackTrace(ex);
	    }
	  }

  public void setUserProperty(String key, String property) {
    try {
      getApplet().getServerRequest().setUserProperty(key, property);
    } catch (Exception ex) {
    	logStackTrace(ex);
    }
  }
  
  /**
   * The owner chain gives the root applet's locale; a manager with no owner and no applet uses
   * Locale.US.
   */
  public Locale getUserLocale() {
	if (m_owner != null) {
		return m_owner.getUserLocale();
	} else if (m_applet != null) {
		return m_applet.getLocale();
	} else {
		return Locale.US;
	}
  }
  
  /**
   * Builds a new formatter on each call from the shared time zone, the user locale and this
   * manager's localizer field.
   */
  public DateTimeDisplay getDateTimeDisplay() {
	return new DateTimeDisplay(getTimeZone(), getUserLocale(), m_localizer);  
  }
  
  /**
   * Used for page components; unlike the displayer's version, it puts the text in a tooltip
   * instead of the accessible name.
   */
  protected void prepareSelectableComponent(JComponent comp, String labelText) {
  	comp.setFocusable(true);
  	comp.setFocusTraversalKeysEnabled(true);
  	comp.setToolTipText(labelText);
  	if (comp instanceof SelectableLabelFE) {
  		((SelectableLabelFE)comp).setHighlightable(true);
  	}
  }
  
  // Equivalent to ex.printStackTrace(), kept as a single point for logging.
  static void logStackTrace(Exception ex) {
	  ex.printStackTrace();
  }
}
