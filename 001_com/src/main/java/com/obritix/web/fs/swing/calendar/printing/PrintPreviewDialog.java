/*
 * A modal dialog that shows every page of a Pageable as PagePreview components stacked in a
 * PreviewContainer inside a scroll pane, with a toolbar for printing, page format, closing, zoom
 * and page navigation. The static showPrintPreview builds the dialog and blocks in
 * setVisible(true) because the dialog is modal. It then returns m_retCode, which each action
 * button sets just before hiding the dialog. Navigation works out the current page from the
 * viewport's scroll offset by splitting the view height evenly across the pages. Zoom parses the
 * combo text and rescales every preview.
 */
package com.obritix.web.fs.swing.calendar.printing;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.printing.PagePreview;
import com.obritix.web.core.swing.printing.PreviewContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Standard dialog for displaying page preview.
 */
public class PrintPreviewDialog extends JDialog {

    /**
     * Unscaled page width from the PageFormat, truncated to int; it stays 0 when the format
     * reports a zero size. Zoom multiplies it by the chosen scale.
     */
    protected int m_wPage;

    protected int m_hPage;

    protected Pageable m_target;

    protected JComboBox m_cbScale;

    protected JButton m_btnNext;

    protected JButton m_btnPrev;

    protected JScrollPane m_previewScrollPane;

    protected PreviewContainer m_preview;

    /**
     * Starts as RETURN_CLOSE, so hiding the dialog through the window frame, which JDialog hides
     * by default, also reports a close.
     */
    protected int m_retCode = RETURN_CLOSE;

    /**
     * The three return codes are negative and distinct; callers compare the result of
     * showPrintPreview against them.
     */
    public static final int RETURN_CLOSE = -1;

    public static final int RETURN_PRINT = -2;

    public static final int RETURN_PAGEFORMAT = -3;

    /**
     * Uses the localized preview title from the core bundle and otherwise behaves like the
     * four-argument overload.
     */
    public static int showPrintPreview(FormManager parentFormManager, Pageable target, PageFormat pageFormat) {

        return showPrintPreview(parentFormManager, target, pageFormat, parentFormManager.getLocalizer().i18n(parentFormManager.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreAppletBundle"), "PRINT_DIALOG_PRINTPREVIEW"));
    }

    public static int showPrintPreview(FormManager parentFormManager, Pageable target, PageFormat pageFormat, String title) {
        // setVisible(true) on a modal dialog does not return until a button calls hide() or the
        // window is closed. That is why m_retCode can be read right after it.
        PrintPreviewDialog printPreview = new PrintPreviewDialog(parentFormManager, target, pageFormat, title);
        printPreview.setVisible(true);

        return printPreview.m_retCode;
    }

    protected PrintPreviewDialog(FormManager parentFormManager, Pageable target, PageFormat pageFormat) {
        this(parentFormManager, target, pageFormat, parentFormManager.getLocalizer().i18n(parentFormManager.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreAppletBundle"), "PRINT_DIALOG_PRINTPREVIEW"));
    }

    protected PrintPreviewDialog(FormManager parentFormManager, Pageable target, PageFormat pageFormat, String title) {
        // The owner frame is found from the form manager's applet. Passing true makes the dialog
        // modal, which showPrintPreview relies on.
        super(JOptionPane.getFrameForComponent(parentFormManager.getApplet()), title, true);
        setSize(658, 886);

        m_target = target;

        JToolBar tb = new JToolBar();
        JButton bt = new JButton(parentFormManager.getLocalizer().i18n(parentFormManager.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreAppletBundle"), "PRINT"));

        ActionListener lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // The code is recorded before hiding, because hiding is what lets showPrintPreview
                // return and read it.
                m_retCode = RETURN_PRINT;
                hide();
            }
        };
        bt.addActionListener(lst);
        bt.setAlignmentY(0.5f);
        bt.setMargin(new Insets(4, 6, 4, 6));
        tb.add(bt);

        bt = new JButton(parentFormManager.getLocalizer().i18n(parentFormManager.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreAppletBundle"), "PAGE_FORMAT"));

        bt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_retCode = RETURN_PAGEFORMAT;
                hide();
            }
        });

        bt.setAlignmentY(0.5f);
        bt.setMargin(new Insets(2, 6, 2, 6));
        tb.add(bt);

        bt = new JButton(parentFormManager.getLocalizer().i18n(parentFormManager.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreWebBundle"), "TOOLBAR_CLOSE"));
        lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_retCode = RETURN_CLOSE;
                hide();
            }
        };
        bt.addActionListener(lst);
        bt.setAlignmentY(0.5f);
        bt.setMargin(new Insets(2, 6, 2, 6));
        tb.add(bt);

        // The first entry, 100 %, matches the initial scale of 1.00 used when the previews are
        // built below.
        String[] scales = new String[] { "100 %", "50 %", "25 %", "10 %" };
        m_cbScale = new JComboBox(scales);
        lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Thread runner = new Thread() {
                    public void run() {
                        // The combo is editable, so the text can be typed. A trailing % is
                        // stripped and spaces trimmed, so "50 %" and "75" both parse. Text that is
                        // not an integer, such as "abc", returns early and leaves the previews
                        // unchanged.
                        String str = m_cbScale.getSelectedItem().toString();
                        if (str.endsWith("%")) {
                            str = str.substring(0, str.length() - 1);
                        }
                        str = str.trim();

                        int scale = 0;
                        try {
                            scale = Integer.parseInt(str);
                        } catch (NumberFormatException ex) {
                            return;
                        }
                        // Example: "50 %" gives 50 and then 0.5, so a 600 by 800 page is resized
                        // to 300 by 400.
                        double realScale = scale / 100.0;
                        int w = (int) (m_wPage * realScale);
                        int h = (int) (m_hPage * realScale);
                        Component[] comps = m_preview.getComponents();
                        for (int k = 0; k < comps.length; k++) {
                            // Only PagePreview children are rescaled; any other component in the
                            // container is skipped.
                            if (!(comps[k] instanceof PagePreview)) {
                                continue;
                            }
                            PagePreview pp = (PagePreview) comps[k];
                            pp.setScaledSize(w, h, realScale);
                        }
                        m_preview.doLayout();
                        // m_preview sits in the viewport, whose parent is the scroll pane.
                        // Revalidating the pane updates the scrollbars for the new content size.
                        m_preview.getParent().getParent().validate();
                    }
                };
                runner.start();
            }
        };
        m_cbScale.addActionListener(lst);
        // Caps the combo at its preferred size so the toolbar does not stretch it.
        m_cbScale.setMaximumSize(m_cbScale.getPreferredSize());
        m_cbScale.setEditable(true);
        tb.addSeparator();
        tb.add(m_cbScale);
        tb.addSeparator();

        m_btnPrev = new JButton(parentFormManager.getLocalizer().i18n(parentFormManager.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreWebBundle"), "TOOLBAR_PREV"));
        lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPreviousPage();
            }
        };
        m_btnPrev.addActionListener(lst);
        m_btnPrev.setAlignmentY(0.5f);
        m_btnPrev.setMargin(new Insets(2, 6, 2, 6));
        tb.add(m_btnPrev);

        m_btnNext = new JButton(parentFormManager.getLocalizer().i18n(parentFormManager.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreWebBundle"), "TOOLBAR_NEXT"));
        lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showNextPage();
            }
        };
        m_btnNext.addActionListener(lst);
        m_btnNext.setAlignmentY(0.5f);
        m_btnNext.setMargin(new Insets(2, 6, 2, 6));
        tb.add(m_btnNext);

        getContentPane().add(tb, BorderLayout.NORTH);
        m_preview = new PreviewContainer();

        // With a zero page size, no previews or scroll pane are created and only the toolbar is
        // shown; m_previewScrollPane stays null.
        if (pageFormat.getHeight() == 0 || pageFormat.getWidth() == 0) {
            System.err.println("Unable to determine default page size");
        } else {

            m_wPage = (int) pageFormat.getWidth();
            m_hPage = (int) pageFormat.getHeight();
            double scale = 1.00;
            int w = (int) (m_wPage * scale);
            int h = (int) (m_hPage * scale);

            // Builds one preview per page index, from 0 to getNumberOfPages() - 1, in order, so
            // the view height divides evenly across pages for the navigation math.
            int numPages = target.getNumberOfPages();
            for (int i = 0; i < numPages; i++) {
                PagePreview pp = new PagePreview(w, h, scale, target, pageFormat, i);
                m_preview.add(pp);
            }

            m_previewScrollPane = new JScrollPane(m_preview);
            // Each scroll moves the viewport and fires this listener, which keeps the Prev/Next
            // buttons in step with the visible page.
            m_previewScrollPane.getViewport().addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    updateNavButtons();
                }
            });

            getContentPane().add(m_previewScrollPane, BorderLayout.CENTER);

            // Page numbers passed to updateButtons are 1-based; the view starts at the top, so
            // Prev begins disabled.
            updateButtons(1);
        }

    }

    protected void updateNavButtons() {
        try {
            JViewport vp = m_previewScrollPane.getViewport();
            Point pt = vp.getViewPosition();

            // Page height is the whole view height divided by the page count. With zero pages the
            // division throws, and the catch below prints the stack trace.
            int fullht = vp.getView().getHeight();
            int pgs = m_target.getNumberOfPages();
            int pg_height = fullht / pgs;
            int currPage = 0;
            if (pg_height != 0) {
                /*
                 * The next page counts as current once 70% of the previous
                 * page has scrolled past the top of the viewport.
                 */
                currPage = (int) (pt.y + pg_height * 0.7) / pg_height;
            }

            // Example: view 3000 high, 3 pages, so pg_height is 1000. At y = 300, (300 + 700) /
            // 1000 = 1, so page 2 is reported. At y = 299 the result is 999 / 1000 = 0, so page 1
            // is reported.
            updateButtons(currPage + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Scrolls to the next page boundary.
     */
    protected void showNextPage() {
        try {
            JViewport vp = m_previewScrollPane.getViewport();
            Point pt = vp.getViewPosition();

            int fullht = vp.getView().getHeight();
            int pgs = m_target.getNumberOfPages();
            int pg_height = fullht / pgs;
            // Integer division rounds down, so a view partway into a page counts as that page. A
            // zero page height throws here and is caught below.
            int currPage = pt.y / pg_height;

            // Example: 3 pages, pg_height 1000, y = 1500 gives page index 1. Because 1 < 2 it
            // moves to index 2 at y = 2000, and updateButtons(3) disables Next. On the last page
            // nothing scrolls.
            if (currPage < pgs - 1) {
                currPage++;
                pt.y = currPage * pg_height;
                vp.setViewPosition(pt);
            }

            updateButtons(currPage + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons are disabled when there is at most one page. Prev needs page > 1 and Next needs
     * page < page count.
     */
    protected void updateButtons(int page) {
        m_btnPrev.setEnabled(page > 1 && m_target.getNumberOfPages() > 1);
        m_btnNext.setEnabled(page < m_target.getNumberOfPages() && m_target.getNumberOfPages() > 1);
    }

    protected void showPreviousPage() {
        try {
            JViewport vp = m_previewScrollPane.getViewport();
            Point pt = vp.getViewPosition();

            int fullht = vp.getView().getHeight();
            int pgs = m_target.getNumberOfPages();
            int pg_height = fullht / pgs;
            // Mirrors showNextPage. Example: y = 1500 with pg_height 1000 gives index 1, so the
            // view snaps to the top of index 0, y = 0. At index 0 it stays put and only refreshes
            // the buttons.
            int currPage = pt.y / pg_height;

            if (currPage > 0) {
                currPage--;
                pt.y = currPage * pg_height;
                vp.setViewPosition(pt);
            }

            updateButtons(currPage + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
