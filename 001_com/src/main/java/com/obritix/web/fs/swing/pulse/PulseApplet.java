/*
 * Applet host for the pulse screens: it reads applet parameters, picks the server requester, and
 * builds a shared data cache, a main controller and the panel that displays them. The viewType
 * parameter stored in m_pulseView is read when the requester and the cache are created, so it
 * decides both. Queue selections come from page script as an ids string, are parsed into a
 * QueueSelection and handed to the controller on the Swing event thread with the page locked. A
 * static debug flag, toggled by Ctrl+D on the panel, gates debug output for every instance.
 */
package com.obritix.web.fs.swing.pulse;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.QueueSelection;
import com.obritix.web.core.swing.BPSIApplet;
import com.obritix.web.core.swing.plaf.BPLookAndFeel;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;

import javax.swing.FocusManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class PulseApplet extends BPSIApplet {

    public static final String APP_NAME = "pulse";
    /**
     * Static, so toggling it on one applet changes debug output for every instance in the same VM.
     */
    private static boolean realTimeDebug = false;
    protected ID[] m_selectedIDs;

    private PulseMainController m_controller;
    private PulseAppletPanel m_pap;
    private boolean m_standalone = false;
    PulseDataManager m_pulseRequester;
    /**
     * 0 for the view profile and 1 for history; set in additionalSetup.
     */
    int m_pulseView;
    protected String m_ids;
    /**
     * Remembers the last selection kind so setSelectedIDsFromJs can reuse it; false until a
     * selection is made.
     */
    protected boolean m_isUserSelection;

    public PulseApplet() {
        getRootPane().putClientProperty("defeatSystemEventQueueCheck",
                Boolean.TRUE);
    }

    @Override
    public String getApplicationName() {
        return APP_NAME;
    }

    @Override
    public String getAppletInfo() {
        return "Pulse Applet v1.0";
    }

    @Override
    public void init() {
        PulseMainController.println("\n&&&&& PulseApplet.init()...", 0);
        super.init();
        fixJFreeChartClassLoader();
        try {
            // A security manager may refuse the locale change; the applet then keeps the existing
            // default and carries on.
            Locale.setDefault(Locale.US);
        } catch (AccessControlException ex) {
            System.out.println("FsGraphicComponent java.security."
                    + "AccessControlException");
        }
        PulseMainController.println("PulseApplet.init() complete", 0);
    }

    /**
     * Captures the profile view type from the "viewType" applet parameter.
     */
    @Override
    protected void additionalSetup() {
        String viewStr = getParameter("viewType");
        // Calling equalsIgnoreCase on the literal means a missing (null) parameter does not throw;
        // null or any value other than view selects history.
        if ("view".equalsIgnoreCase(viewStr)) {
            debug("viewType=view");
            m_pulseView = 0;
        } else {
            debug("viewType=history");
            m_pulseView = 1;
        }

        // reset to the default focus manager; ignored if not permitted
        try {
            FocusManager.setCurrentManager(null);
        } catch (SecurityException ex) {
        }

    }

    @Override
    protected void createUIControls() {
        String refreshSelectionPane = getParameter("refreshSelectionPane");
        PulseMainController.println("\nPulseApplet.init() refreshSelectionPane = "
                + refreshSelectionPane, 0);

        // Only the text true, in any case, triggers a refresh. The refresh runs on its own thread,
        // so this method continues without waiting.
        if ("true".equalsIgnoreCase(refreshSelectionPane)) {
            refreshSelectionPane();
        }
        // The requester made in createServerRequest must implement PulseDataManager, or this cast
        // throws ClassCastException.
        m_pulseRequester = (PulseDataManager)getServerRequest();
        // One cache instance is shared by the controller and the panel, so both work from the same
        // data.
        PulseDataCache cache = new PulseDataCache(formManager, m_pulseView);
        m_controller = new PulseMainController(this,
                           m_pulseRequester, cache);
        m_pap = new PulseAppletPanel(formManager, m_controller, cache);
        m_pap.addKeyListener (new KeyListener() {
            public void keyPressed(KeyEvent e) {
               // Ctrl+D toggles real-time debug; the listener fires only while the panel has
               // keyboard focus.
               if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_D)
                  toggleRealTimeDebug();
            }
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
         });
        getContentPane().add(m_pap);
        getSelectedIDsFromJS();
    }

    /**
     * Refresh the view based on the selected ids.
     */
    public void setSelectedIDsFromJs(String selectedIDs) {
        System.out.println("setSelectedIDsFromJs()...");
        // Passes the last stored selection kind rather than true, so page-driven refreshes keep
        // whatever kind was used before.
        setSelectedIDs(selectedIDs, m_isUserSelection);
    }

    @Override
    public void stop() {
        PulseMainController.println("\n&&&&& PulseApplet.stop()...", 0);

        // Skipped while the inherited initialized flag is false, so stopping an applet that never
        // finished setup leaves the controller untouched.
        if (initialized)
            m_controller.cleanup();

        PulseMainController.println("\nPulseApplet.stop() complete", 0);
    }

    @Override
    public void destroy() {
        PulseMainController.println("\n&&&&& PulseApplet.destroy()...", 0);
    }

    public void toggleRealTimeDebug () {
        realTimeDebug = !realTimeDebug;
        PulseMainController.println("Debug mode changed to "+realTimeDebug);
    }
    
    @Override
    public void setLookAndFeel() {
        try {
            // The base look and feel is set first and then replaced by BPLookAndFeel; a failure in
            // either is logged, and whatever was installed stays.
            super.setLookAndFeel();
            UIManager.setLookAndFeel(new BPLookAndFeel());
        } catch (Exception ex) {
            serverRequest.logError("Failed loading PulseLookAndFeel", ex);
        }
    }

    @Override
    protected void createServerRequest(){
        // Both requester kinds receive m_pulseView, so it must already hold the parsed viewType.
        // In either case the static reinit flag is reset.
        if (isDefaultClientRequest()) {
            serverRequest = new PulseRequester(super.formManager, super.getRequestHandler(),
                    m_pulseView);
            printToConsole("Creating PulseRequester");
        } else {
            serverRequest = new PulseTextRequester(super.formManager, super.getRequestHandler(),
                    m_pulseView);
            printToConsole("Creating PulseTextRequester");
        }
        serverRequest.resetStaticFlagForReInit();
    }

    @Override
    public Object evalJSExp(String exp) {
        // In standalone mode the script is printed rather than run, and null is returned.
        if (m_standalone) {
            System.out.println("Would eval "+exp);
        } else {
            return super.evalJSExp(exp);
        }
        return null;
    }

    /**
     * Launch a thread to evaluate javascript for refresh the selection pane
     */
    public void refreshSelectionPane(){

        RefreshSelectionPaneThread thread = new RefreshSelectionPaneThread();
        PulseMainController.println("PulseApplet.refreshSelectionPane() "
                + "calling thread.start()");
        // Runs the page call on a new thread, so the caller returns before the script is
        // evaluated.
        thread.start();
    }

    class RefreshSelectionPaneThread extends Thread {

        @Override
        public void run() {
            PulseMainController.println("PulseApplet.RefreshSelectionPaneThread.run() "
                    + "calling pageMediator.refreshSelectionPane().");
            evalJSExp("pageMediator.refreshSelectionPane()");
        }
    }

    /**
     * Applies the given ids string as a user selection.
     */
    public void setSelectedIDs(String ids) {
        // Every call through this public entry counts as a user selection.
        setSelectedIDs (ids, true);
    }

    /**
     * Parses the ids string into a queue selection and hands it to the
     * controller; with no ids and a user selection, the ids are fetched
     * from the page instead.
     */
    private void setSelectedIDs (String ids,final boolean isUserSelection) {
        // The values go into fields because the anonymous privileged action reads them; each call
        // overwrites the previous ones.
        m_ids = ids;
        m_isUserSelection = isUserSelection;

        // The work is checked against this applet's own permissions rather than those of a calling
        // script.
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                PulseMainController.println("PulseApplet.setSelectedIDs()..."
                        + " ids=" +m_ids
                        + " isUserSelection=" + m_isUserSelection
                        + " initialized=" + initialized);
                // Selections that arrive before setup finishes are dropped, not queued.
                if (!initialized) {
                    PulseMainController.println("PulseApplet.setSelectedIDs() "
                                    + "returning because !initialized");
                    return null;
                }

                if (m_ids != null) {
                    QueueSelection qs = QueueSelection.parse(m_ids);
                    // Used as a plain Runnable: it is either run directly or posted to the event
                    // thread, and it is never started as its own thread.
                    QueueSelectThread qsThread = new QueueSelectThread
                       (qs, m_isUserSelection);
                    try {
                        // run the selection on the Event Dispatch Thread
                        if (SwingUtilities.isEventDispatchThread()) {
                            // On the event thread it runs at once. Otherwise it is queued, and
                            // this call returns before the selection is applied.
                            qsThread.run();
                        } else {
                            SwingUtilities.invokeLater(qsThread);
                        }
                    } catch (Exception e) {
                        System.err.println("QueueSelectThread didn't "
                                           + "successfully complete");
                        e.printStackTrace();
                        return null;
                    }
                } else if (m_isUserSelection) {
                    // With no ids, a user selection asks the page for them again; a non-user
                    // selection with no ids does nothing.
                    getSelectedIDsFromJS();
                }
                return null;
            }
        });
    }

    class QueueSelectThread extends Thread {
        QueueSelection m_qs;
        boolean m_isUserSelection;

        QueueSelectThread(QueueSelection qs, boolean isUserSelection) {
            m_qs = qs;
            m_isUserSelection = isUserSelection;
        }

        @Override
        public void run() {
            try {
                PulseMainController.println("PulseApplet.QueueSelectThread.run() "
                        + "calling m_controller.setSelectedIDs()...");
                // The page stays locked while the controller applies the selection, and the
                // finally block unlocks it even if that call throws.
                formManager.lockPage(true);
                m_controller.setSelectedIDs(m_qs, m_isUserSelection);
            } finally {
                formManager.lockPage(false);
                PulseMainController.println("PulseApplet.QueueSelectThread.run() complete");
            }
        }
    }

    @Override
    public void print()  {
        // Does nothing until the controller exists; printing is left to the browser through
        // script.
        if(m_controller != null) {
            System.out.println("\n\n**** PRINTING ****\n");

            // print through the browser
            String s = "window.print()";
            evalJSExp(s);

        }
    }

    /**
     * Container override for size changes
     *
     * @param x  the width
     * @param y  the height
     */
    @Override
    public void setSize(int x, int y) {
        // Resize requests are accepted only while the applet is hidden. Once it is visible, a call
        // such as setSize(800, 600) is ignored and the current size stays.
        if (!isVisible()) {
            Dimension d = new Dimension(x, y);

            super.setSize(d);
        }
    }

    /**
     * Container override for size changes
     *
     * @param d  Dimension object containing desired width & height
     */
    @Override
    public void setSize(Dimension d) {
        // Follows the same rule as the two-argument form.
        if (!isVisible()) {
            super.setSize(d);
        }
    }

    /**
     * Gets a debug status.
     *
     * @return true if applet is in debug mode.
     */
    public static boolean isRealTimeDebug() {
        return realTimeDebug;
    }

    /**
     * Logs a text message if the realTimeDebug flag is set.
     *
     * @param s  message to log/output
     */
    public static void debug(String s) {
        if (isRealTimeDebug()){
            System.out.println(s);
        }
    }

    /**
     * Accessor for controller
     *
     * @return Controller object pointer.
     */
    public PulseMainController getController() {
        return m_controller;
    }

    /**
     * Accessor for Pulse applet panel
     *
     * @return Pulse applet panel
     */
    public PulseAppletPanel getPulseAppletPanel() {
        return m_pap;
    }

    public boolean getIsDoneDisplayingPage() {
        // Reports false until createUIControls has built the controller.
        if (m_controller == null) {
            return false;
        }
        boolean value = m_controller.getIsDoneDisplayingPage();

        return value;
    }
}
