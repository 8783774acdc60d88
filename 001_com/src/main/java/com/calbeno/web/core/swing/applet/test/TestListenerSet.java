package com.calbeno.web.core.swing.applet.test;

import com.calbeno.web.core.swing.applet.ListenerSet;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class performs an automated test of the {@link ListenerSet} class.
 */
public class TestListenerSet
{
    // Refuse to run unless assertions are enabled, since the tests rely on them
    static
    {
        // The assert on the next line only runs its assignment when assertions are enabled, so
        // this flag stays false under a plain JVM.
        boolean assertsEnabled = false;
        assert assertsEnabled = true;
        if (!assertsEnabled)
        {
            throw new RuntimeException("Assertions must be enabled for this test.  Run with VM flag '-ea'");
        }
    }

    /**
     * Test the add/remove functions
     */
    private static void testSize()
    {
        // Create a couple of listeners
        ChangeListener listenerA = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {}
        };

        ChangeListener listenerB = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {}
        };

        // Test that the functions result in the correct size values
        ListenerSet<ChangeListener> listeners = new ListenerSet<>();
        assert listeners.size() == 0;

        listeners.add(listenerA);
        assert listeners.size() == 1;

        // Adding the same listener a second time must not grow the set, which is the duplicate
        // rule this test checks.
        listeners.add(listenerA);
        assert listeners.size() == 1;

        listeners.add(listenerB);
        assert listeners.size() == 2;

        // Removing A leaves only B, so the size drops from 2 to 1.
        listeners.remove(listenerA);
        assert listeners.size() == 1;

        listeners.clear();
        assert listeners.size() == 0;

        System.out.println("testSize() completed successfully.");
    }

    /**
     * Test that the ListenerSet is thread safe.
     */
    private static void testConcurrence()
    {
        // @TODO - Come up with a way to test this.
    }

    public static void main(String[] args)
    {
        // Each test reports success only by reaching its print line, since a failed assert throws
        // first.
        testSize();
        testConcurrence();
    }
}
