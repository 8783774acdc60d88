package com.calbeno.web.fs.swing.optimization.forecasting.data;

import java.util.Hashtable;

/**
 * Implements a trivial least recently used cache.
 */
class SimpleCache<TId, TItem> {
    /**
     * The map gives lookup by id, and the doubly linked list runs from m_mru to m_lru in usage
     * order. Both structures must change together. Nothing here is synchronised beyond the
     * Hashtable itself, so the list is not thread safe.
     */
    private Hashtable<TId, ItemLinkedList> m_cache = new Hashtable<TId, ItemLinkedList>();
    private ItemLinkedList m_mru = null;
    private ItemLinkedList m_lru = null;

    /**
     * When the cache holds 80 entries, adding one more evicts the least recently used entry.
     */
    private final int MAX_CACHE_SIZE = 80;
    private int m_currentCacheSize = 0;

    private class ItemLinkedList {
        TId id;
        TItem item;
        ItemLinkedList previous;
        ItemLinkedList next;
    }

    /**
     * Add a new item to the cache
     *
     * @param id
     *          The id of the item
     * @param item
     *          The item
     */
    public void addItem(TId id, TItem item) {
        // A duplicate id does not replace the stored item. It only marks the existing entry as
        // most recently used.
        if (m_cache.get(id) == null) {
            // Not found in cache
            ItemLinkedList newLink;

            if (m_currentCacheSize == 0) {
                // An empty cache.
                m_lru = m_mru = new ItemLinkedList();
                m_mru.id = id;
                m_mru.item = item;
            } else {
                // There is some number of entries in the cache.

                if (m_currentCacheSize >= MAX_CACHE_SIZE) {
                    // A full cache. There will be reuse of the least recently used entry.
                    newLink = m_lru;
                    m_lru = m_lru.previous;
                    m_cache.remove(newLink.id);
                    m_currentCacheSize--;
                    m_lru.next = null;
                } else {
                    // There is still space for one more entry in the cache.
                    newLink = new ItemLinkedList();
                }

                newLink.id = id;
                newLink.item = item;
                newLink.next = m_mru;
                m_mru.previous = newLink;
                newLink.previous = null;

                m_mru = newLink;
            }

            m_cache.put(id, m_mru);

            m_currentCacheSize++;
        } else {
            fetchItem(id);
        }
    }

    /**
     * Get an item from the cache.
     *
     * @param id
     *          The id of the entry.
     * @return The resulting item.
     */
    public TItem fetchItem(TId id) {
        // Search for item

        ItemLinkedList foundLink = m_cache.get(id);

        // A miss returns null. A stored null item cannot be told apart from a miss.
        if (foundLink == null) {
            return null;
        } else {
            if (m_mru != foundLink) {

                // Update the chain for a new MRU.

                if (foundLink == m_lru) {
                    // The tail moves back one node. This runs only when the found node is not the
                    // head, so previous is non-null.
                    m_lru = m_lru.previous;
                    m_lru.next = null;
                }

                if (foundLink.previous != null) {
                    foundLink.previous.next = foundLink.next;
                }

                if (foundLink.next != null) {
                    foundLink.next.previous = foundLink.previous;
                }

                m_mru.previous = foundLink;
                foundLink.previous = null;
                foundLink.next = m_mru;

                m_mru = foundLink;
            }
        }

        return (foundLink.item);
    }

}
