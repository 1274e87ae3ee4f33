/*
 * Keeps string keys mapped to String, Integer or Long values in memory and stores them all as one
 * record in a named RMS record store. The constructor loads at once, and the put methods change
 * only memory until save rewrites the record. Each entry is written as key, type tag and value,
 * and the sequence ends with the sentinel key "eof". I/O and record-store errors are swallowed,
 * leaving whatever is already in memory.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PersistentStore {

    public PersistentStore(String name) {
        storeName = name;
        keys = new Vector(5);
        values = new Vector(5);
        load();
    }

    public final void save() {
        RecordStore rs = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(2048);
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Entries are written from last to first, and load appends them in the order read, so
            // the order reverses on each save and reload; lookups by key are unaffected.
            int i = keys.size() - 1;
            do {
                if (i < 0) {
                    break;
                }
                String key = keys.elementAt(i).toString();
                Object value = values.elementAt(i);
                out.writeUTF(key);
                if (value instanceof String) {
                    out.writeUTF("string");
                    out.writeUTF(value.toString());
                }
                else if (value instanceof Integer) {
                    out.writeUTF("integer");
                    out.writeInt(((Integer)value).intValue());
                }
                else if (value instanceof Long) {
                    out.writeUTF("long");
                    out.writeLong(((Long)value).longValue());
                }
                i--;
            } while (true);
            // A stored key equal to "eof" would end loading at that entry, so keys must differ
            // from it.
            out.writeUTF("eof");
            rs = RecordStore.openRecordStore(storeName, true);
            byte data[] = bytes.toByteArray();
            // An empty store gets a new record; otherwise the first enumerated record is
            // overwritten, which keeps the single record that load requires.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                RecordEnumeration e = rs.enumerateRecords(null, null, false);
                int recordId = e.nextRecordId();
                e.destroy();
                rs.setRecord(recordId, data, 0, data.length);
            }
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        } finally {
            // The store is closed on every path, including after a caught error.
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException re) {
                }
            }
        }
    }

    public final void putInt(String key, int value) {
        put(key, new Integer(value));
    }

    public final void putLong(String key, long value) {
        put(key, new Long(value));
    }

    /**
     * A missing key gives Integer.MIN_VALUE, which cannot be told apart from a stored MIN_VALUE; a
     * key holding another type makes the cast throw ClassCastException.
     */
    public final int getInt(String key) {
        Object obj = get(key);
        if (obj != null) {
            return ((Integer) obj).intValue();
        }
        else {
            return Integer.MIN_VALUE;
        }
    }

    public final long getLong(String key) {
        Object obj = get(key);
        if (obj != null) {
            return ((Long) obj).longValue();
        }
        else {
            return Long.MIN_VALUE;
        }
    }

    public final int size() {
        return keys.size();
    }

    private void load() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            // Only a store with exactly one record is read; with none or several, the maps stay
            // empty.
            if (rs.getNumRecords() == 1) {
                RecordEnumeration e = rs.enumerateRecords(null, null, false);
                int rid = e.nextRecordId();
                e.destroy();
                byte data[] = rs.getRecord(rid);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                do {
                    // The loop ends only at the sentinel or on an exception; truncated data throws
                    // EOFException, which is caught below, and the entries read so far are kept.
                    String key = in.readUTF();
                    if (key.equals("eof")) {
                        break;
                    }
                    String type = in.readUTF();
                    if (type.equals("string")) {
                        keys.addElement(key);
                        values.addElement(in.readUTF());
                        continue;
                    }
                    if (type.equals("integer")) {
                        keys.addElement(key);
                        values.addElement(new Integer(in.readInt()));
                        continue;
                    }
                    if (type.equals("long")) {
                        keys.addElement(key);
                        values.addElement(new Long(in.readLong()));
                    }
                }
                while (true);
            }
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException re) {
                }
            }
        }
    }

    private void put(String key, Object value) {
        // keys and values are parallel vectors, so a new key is appended to both and an existing
        // one has its value replaced in place.
        int keyIndex = keys.indexOf(key);
        if (keyIndex == -1) {
            keys.addElement(key);
            values.addElement(value);
        } else {
            values.setElementAt(value, keyIndex);
        }
    }

    private Object get(String key) {
        int index = keys.indexOf(key);
        if (index != -1) {
            return values.elementAt(index);
        } else {
            return null;
        }
    }

    private String storeName;
    private Vector keys;
    private Vector values;
}
