/*
 * An ArrayList that keeps a CompositePC's child components in step with its own contents. Each add
 * registers a PageComponent as a child of the composite given at construction, unless the
 * two-argument add is told not to. Removing one component or clearing the list unregisters the
 * affected children. Entries that are not PageComponents are stored but never registered.
 */
package com.fenlevo.web.uif.util;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.PageComponent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ContainerList overrides the basic structure of ArrayList so that 
 * when page components are added, they are also added as children to 
 * the CompositePC that it is tied to.
 */
public class ContainerList extends ArrayList
{
        /**
         * Composite whose children mirror this list; every add, remove and clear calls into it, so
         * it must not be null.
         */
        private CompositePC m_pc;

        public ContainerList(CompositePC pc, int initialCapacity)
        {
                super(initialCapacity);
                m_pc = pc;
        }
        
        public boolean add(PageComponent pc)
        {
                m_pc.addChildComponent(pc);
                return super.add(pc);
        }
        
        public boolean add(PageComponent pc, boolean isAddAsChild)
        {
         	if (isAddAsChild) 
         	{
         		m_pc.addChildComponent(pc);
         	}
                return super.add(pc);
        }

        /**
         * Calls made through the List interface reach this override rather than
         * add(PageComponent), so the instanceof check decides whether the object becomes a child.
         */
        public boolean add(Object obj)
        {
                if (obj instanceof PageComponent)
                {
                        m_pc.addChildComponent((PageComponent)obj);
                }
                return super.add(obj);
        }

        public void add(int index, PageComponent pc)
        {
            m_pc.addChildComponent(pc);
            super.add(index, pc);
        }

        /**
         * Only the first equal entry is removed, and only when present, so the composite is never
         * asked to drop a component this list did not hold.
         */
        public void remove(PageComponent pc)
        {
                int index = super.indexOf(pc);
                if (index != -1)
                {
                        m_pc.removeChildComponent(pc);
                        super.remove(index);
                }
        }
        
        public void clear()
        {
                // Children are unregistered before super.clear() because, once the list is
                // emptied, there is nothing left to iterate.
                for(Iterator it = iterator(); it.hasNext();)
                {
                        Object obj = it.next();
                        if(obj instanceof PageComponent)
                                m_pc.removeChildComponent((PageComponent)obj);
                }
                
                super.clear();
        }
        
}
