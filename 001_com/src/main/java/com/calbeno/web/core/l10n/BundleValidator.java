/*
 * Swing tool that lets the user pick a file and reports every character above code 127, that is
 * every non-ASCII character, with its line and column. The Browse button fills the path field
 * through a lazily built file chooser. The Scan button reads the path from that field, scanFile
 * builds a list of status lines, and displayIssues writes them one per line into the text area.
 * main builds the window on the event dispatch thread, so all UI state is used from that thread.
 */
package com.calbeno.web.core.l10n;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Tool allows selection of a file, scans for invalid characters.
 *
 */
public class BundleValidator {

    private JFrame m_mainFrame;
    private JTextField m_filePathField;
    private JTextArea m_issuesDisplay;
    /**
     * Built on the first Browse and then reused, so the chooser keeps its state between clicks.
     */
    private JFileChooser m_fileChooser = null;

    protected void launchUI() {
        m_mainFrame = new JFrame();

        m_filePathField = new JTextField();
        JButton chooseFileButton = new JButton("Browse");
        chooseFileButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // browse to select a file
                chooseFile();
            }});
        JButton scanFileButton = new JButton("Scan");
        scanFileButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // scan the selected file
                String fileName = m_filePathField.getText().trim();
                // A blank or whitespace-only path is ignored and the display is left as it was.
                if (!fileName.isEmpty()) {
                    displayIssues(scanFile(fileName));
                }
            }});
        m_issuesDisplay = new JTextArea("Select a file to scan, then press the 'Scan' button.");
        m_mainFrame.add(m_issuesDisplay, BorderLayout.CENTER);

        JPanel bottomControls = new JPanel();
        bottomControls.setLayout(new BoxLayout(bottomControls, BoxLayout.X_AXIS));
        bottomControls.add(Box.createHorizontalStrut(5));
        bottomControls.add(m_filePathField);
        bottomControls.add(Box.createHorizontalStrut(5));
        bottomControls.add(chooseFileButton);
        bottomControls.add(Box.createHorizontalStrut(5));
        bottomControls.add(scanFileButton);
        bottomControls.add(Box.createHorizontalStrut(5));
        m_mainFrame.add(bottomControls, BorderLayout.SOUTH);

        m_mainFrame.pack();
        // Closing the window ends the whole JVM.
        m_mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        m_mainFrame.setVisible(true);
    }

    private void chooseFile() {
        JFileChooser chooser = getFileChooser();
        int ret = chooser.showOpenDialog(m_mainFrame);
        if(ret == JFileChooser.APPROVE_OPTION) {
            m_filePathField.setText(chooser.getSelectedFile().getAbsolutePath());
            m_issuesDisplay.setText("Press 'Scan' to scan this file.");
        }

    }

    private JFileChooser getFileChooser() {
        if (m_fileChooser == null) {
            m_fileChooser = new JFileChooser();
            // Starts in the process's working directory and filters for .java files.
            m_fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
            m_fileChooser.setFileFilter(new FileNameExtensionFilter("Java source files", "java"));
        }
        return m_fileChooser;
    }

    private List<String> scanFile(String fileName) {
        List<String> status = new ArrayList<String>();

        BufferedReader reader = null;
        try {
            // FileReader decodes with the platform default charset, so which characters exceed 127
            // depends on that encoding.
            reader = new BufferedReader(new FileReader(fileName));
        } catch (FileNotFoundException fnfe) {
            // A missing file gives this single entry, with no summary line.
            status.add("File not found.");
            return status;
        }

        // reader opened
        if (reader != null) {
            String line = null;
            try {
                int errorCount = 0;
                int lineNumber = 0;
                while ((line = reader.readLine()) != null) {
                    // process one line of text
                    for (int charIndex = 0; charIndex < line.length(); charIndex++) {
                        // test character value
                        if (line.charAt(charIndex) > 127) {
                            status.add("Invalid character " + line.charAt(charIndex) +
                                   " at line " + lineNumber + ", column " + charIndex);
                            errorCount += 1;
                        }
                    }
                    lineNumber += 1;
                }
                // Added only after a complete read; lineNumber then equals the number of lines
                // read.
                status.add(lineNumber + " lines scanned, " + errorCount +" errors found.");
            } catch (IOException ioe) {
                // On a read error the list lacks its summary line, but the findings gathered so
                // far are still shown.
                ioe.printStackTrace();
            }
        }

        return status;
    }

    private void displayIssues(List<String> issues) {
        m_issuesDisplay.setText("");
        // Each entry ends with a newline, including the last.
        StringBuffer issuesText = new StringBuffer();
        for (String issue : issues) {
            issuesText.append(issue);
            issuesText.append("\n");
        }
        m_issuesDisplay.setText(issuesText.toString());
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                BundleValidator validator = new BundleValidator();
                validator.launchUI();
            }
        });
    }

}
