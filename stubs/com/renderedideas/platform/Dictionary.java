/*
 * Stand-in for the maker's engine (com.renderedideas.platform), which cannot be had: a table of
 * values by key.
 */
package com.renderedideas.platform;

import java.util.Enumeration;
import java.util.Hashtable;

public class Dictionary {
    public Hashtable table = new Hashtable();

    public void put(Object key, Object value) {
        table.put(key, value);
    }

    public Object get(Object key) {
        return table.get(key);
    }

    public Object[] keys() {
        return toArray(table.keys());
    }

    public Object[] values() {
        return toArray(table.elements());
    }

    public int count() {
        return table.size();
    }

    private Object[] toArray(Enumeration items) {
        Object[] array = new Object[table.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = items.nextElement();
        }
        return array;
    }
}
