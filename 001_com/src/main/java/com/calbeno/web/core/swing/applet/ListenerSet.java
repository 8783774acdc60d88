/*
 * Keeps a set of event listeners in a doubly linked list between two sentinel nodes, head and
 * tail, which are never removed and hold null data. add inserts each new listener right after the
 * head, so iteration returns listeners newest first. It rejects a listener already present by
 * walking the list through contains. Removal, whether through the iterator or the inherited remove
 * and removeAll, unlinks the iterator's current node and keeps m_size in step.
 */
package com.calbeno.web.core.swing.applet;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.EventListener;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Implementation of a set of event listener objects implemented using a doubly linked list.
 *
 * <p>
 * add(), clear(), iterator() and removal through the iterator are synchronized.
 * </p>
 */
public class ListenerSet<T extends EventListener> extends AbstractSet<T> {
        
    private final ListNode<T> m_head;
        
    private final ListNode<T> m_tail;
        
    private int m_size; 
        
    /**
     * The sentinels must exist before clear links them to each other.
     */
    public ListenerSet() {               
        m_head = new ListNode<T>(null);
        m_tail = new ListNode<T>(null);
        clear();
    }
        
    public ListenerSet(Collection<T> source) {
        this();
        addAll(source); 
    }
        
    @Override
    public synchronized boolean add(T listener) {
        // contains is inherited and walks this list with equals, taking the same lock again, which
        // Java monitors allow.
        if(contains(listener)) {
            return false;
        }
                
        ListNode<T> newNode = new ListNode<T>(listener);                        
        // The old first node's back link is patched before the head is repointed; in an empty list
        // that old first node is the tail.
        newNode.m_next = m_head.m_next;
        newNode.m_next.m_previous = newNode;
        newNode.m_previous = m_head; 
        m_head.m_next = newNode;
        m_size++;       
                
        return true;    
    }   
        
    @Override
    public int size() {    
        return m_size;  
    }       
        
    @Override
    public synchronized void clear() {               
        // Relinking the two sentinels drops every node at once.
        m_head.m_next = m_tail;
        m_tail.m_previous = m_head; 
        m_size = 0;     
    }       
        
    @Override
    public synchronized Iterator<T> iterator() {   
        return new ListenerListIterator();          
    }       
        
    private static class ListNode<T extends EventListener> 
    {
        private final T m_data;
                
        private ListNode<T> m_previous  = null;
                
        private ListNode<T> m_next      = null;
                
        public ListNode(T data) {
            m_data = data;                  
        }               
    }
        
    private class ListenerListIterator implements Iterator<T> {
            
        private ListNode<T> currentNode;
                
        public ListenerListIterator() {
            currentNode = m_head;   
        }               
                
        public boolean hasNext() {              
            // The tail sentinel marks the end, so its null data is never returned.
            return (currentNode.m_next != m_tail);           
        }
                
        public T next() { 
            if(!hasNext()){                
                 throw new NoSuchElementException();                 
            }
                        
            currentNode = currentNode.m_next;
            return currentNode.m_data;
        }
                
        public void remove() {
            synchronized (ListenerSet.this) {
                // The current node is unlinked from its neighbours but keeps its own next link, so
                // a following next() continues from the right place.
                currentNode.m_previous.m_next = currentNode.m_next;
                currentNode.m_next.m_previous = currentNode.m_previous; 
                m_size--;                               
            }
        }                               
    }		
}
