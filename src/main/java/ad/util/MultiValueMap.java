/*
 * Insertion-ordered map whose every put joins the new string to any existing one for the key:
 * putting "x" then "y" stores "x-y".
 */
package ad.util;

import java.util.LinkedHashMap;

public class MultiValueMap<K> extends LinkedHashMap {
    public String putAppend(K key, String value) {
        // special add
        String add = value;
        if (this.containsKey(key)) {
            add = (String) this.get(key) + "-" + add;
        }
        return (String) super.put(key, add);
    }

    @Override
    public Object put(Object key, Object value) {
        // Routes every put through putAppend, so values must be Strings and the previous value is
        // returned.
        return putAppend((K) key, (String) value);
    }
}
