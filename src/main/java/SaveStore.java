/*
 * Wraps MIDP record stores so that each name keeps one byte record with ID 1. save creates the
 * store when needed and then adds or overwrites that record, load reads it back, and exists checks
 * the store names without opening anything. The String forms use the platform default encoding
 * both ways.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Saved data in RMS: one record store per name, holding one record.
 */
public final class SaveStore
{
    public static boolean exists(String name)
    {
        String[] stores = RecordStore.listRecordStores();
        // listRecordStores returns null when the suite has no stores yet, so this check is needed
        // for exists to work before the first save.
        if (stores != null)
            for (int i = 0; i < stores.length; i++)
                if (stores[i].equals(name))
                    return true;

        return false;
    }

    public static byte[] load(String name) throws RecordStoreException
    {
        // Passing false means a missing store throws instead of being created, so callers can
        // check exists first.
        RecordStore store = RecordStore.openRecordStore(name, false);
        try
        {
            return store.getRecord(1);
        }
        finally
        {
            store.closeRecordStore();
        }
    }

    public static void save(byte[] data, String name) throws RecordStoreException
    {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try
        {
            // The first save adds a record, which gets ID 1 in a new store. Later saves overwrite
            // ID 1, so the store never holds more than one record.
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
        }
        finally
        {
            store.closeRecordStore();
        }
    }

    public static void save(String data, String name) throws RecordStoreException
    {
        save(data.getBytes(), name);
    }

    public static String asString(byte[] data)
    {
        return new String(data);
    }
}
