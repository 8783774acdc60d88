package com.obritix.ejb.bbm.workload.model;

public enum QueueType {
    Normal, Distributed, Virtual, Process, Unknown;
    
    /**
     * Maps a stored queue type code to the enum value; unknown codes give Unknown.
     */
    public static QueueType fromInt(int queueType) {
        switch (queueType) { 
            case 0:
                return QueueType.Normal;                     
            case 1:
                return QueueType.Distributed; 
            case 2:
                return QueueType.Virtual;  
            case 3:
                return QueueType.Process;                                 
            default:
                return QueueType.Unknown;
        }
    }    
    
    /**
     * Maps the enum value to its stored queue type code; Unknown gives -1.
     */
    public static int toInt(QueueType queueType) {
        switch (queueType) { 
            case Normal:
                return 0;                     
            case Distributed:
                return 1;
            case Virtual:
                return 2;                    
            case Process:
                return 3;                     
            default:
                return -1;
        }
    }
}
