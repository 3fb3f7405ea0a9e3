package mobi.brisatia.mobile.service.global;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide values kept in memory while the process lives.
 */
public class GlobalData {
    private final Map<String, Object> mData = new HashMap<String, Object>();

    public synchronized Object get(String key) {
        return mData.get(key);
    }

    public synchronized void save(String key, Object value) {
        mData.put(key, value);
    }
}
