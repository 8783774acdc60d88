package com.obritix.web.fs.swing.pulse.view;

/** 
 * A small utility class to store indexes into the trace chart controller,
 * queue and line type arrays.
 */
public class ControllerQueueLineMap {
    int m_controllerIndex; // index into TraceChartController array
    int m_queueIndex; // index into Queue array
    int m_lineIndex; // index into LineType array
  
    /**
     * Queue and line indexes start at -1, meaning not yet set, until the setters are called.
     */
    public ControllerQueueLineMap(int cIndex) {
        m_controllerIndex = cIndex;
        m_queueIndex = -1;
        m_lineIndex = -1;
    }
  
    /**
     * Holds all three indexes at once when queue and line are already known.
     */
    public ControllerQueueLineMap(int cIndex, int qIndex, int lIndex) {
    		m_controllerIndex = cIndex;
    		m_queueIndex = qIndex;
    		m_lineIndex = lIndex;
    }
  
    /**
     * @return Returns the controller index.
     */
    public int getControllerIndex() {
        return m_controllerIndex;
    }

    /**
     * @return Returns the Queue index.
     */
    public int getQueueIndex() {
        return m_queueIndex;
    }

    /**
     * @param qIndex The Queue index to set.
     */
    public void setQueueIndex(int qIndex) {
        m_queueIndex = qIndex;
    }

    /**
     * @return Returns the line type index.
     */
    public int getLineIndex() {
        return m_lineIndex;
    }

    /**
     * @param lIndex The line index to set.
     */
    public void setLineIndex(int lIndex) {
        m_lineIndex = lIndex;
    }
}
