package com.obritix.web.fs.swing.pulse.view;

import java.util.Calendar;

import javax.swing.JPanel;

/**
 * Interface for obtaining values used in the graph. This is needed for the
 * FsGraphicComponent to get its information.
 */
public interface FsGraphicComponentInterface {

    /**
     * Returns a JPanel containing the "Center FYI" linear graph.
     * 
     * @return the JPanel
     */
    public JPanel getChartPanel();

    /**
     * @return Calendar -- The start time of the X axis in the graph
     */
    public Calendar getStartTime();

    /**
     * @param queue
     *            The index of the queue
     * @param lineType
     *            The lineType for this queue
     * @return Integer[] -- A Integer array of all the values for the specified
     *         parameters
     */
    public Integer[] getValues(int queue, int lineType);

    /**
     * @return int -- The number of selected queues and teams
     */
    public int getNumberOfQueues();

    /**
     * @param index
     *            The index = the queue or team number
     * @return String -- The name of the queue/team at the specified index
     */
    public String getQueueName(int index);

    /**
     * @return int -- The number of selected lines
     */
    public int getNumberOfLineTypes();

    /**
     * @param index
     *            The index = the line number
     * @return short -- The lineType of the line at the specified index
     */
    public short getLineType(int index);

    /**
     * @param index
     *            The index = the line number
     * @return String -- The name of the line at the specified index
     */
    public String getLineName(int index);

}
