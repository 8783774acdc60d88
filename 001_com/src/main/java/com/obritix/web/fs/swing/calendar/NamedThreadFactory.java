/*
 * Makes threads named with the pool name, a dash and a counter starting at 0 (pool-0, pool-1,
 * ...); the atomic counter keeps each name distinct when threads are requested concurrently.
 */
package com.obritix.web.fs.swing.calendar;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory{
    private final String m_poolName;
    private final AtomicInteger m_threadID = new AtomicInteger(0);

    public NamedThreadFactory(String poolName) {
        super();
        this.m_poolName = poolName;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, m_poolName  +
                "-" + m_threadID.getAndIncrement());
    }

}
