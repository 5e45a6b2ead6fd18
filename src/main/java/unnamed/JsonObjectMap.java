/*
 * Holds a JSON object as an ArrayMap from member names to BaseKey values, and derives both
 * equality and hash code from that map alone.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public final class JsonObjectMap extends BaseKey {
    public final ArrayMap<String, BaseKey> members = new ArrayMap<>();

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof JsonObjectMap
                && ((JsonObjectMap) o).members.equals(members);
    }

    /**
     * Adds a member, replacing a previous value if it exists.
     */
    public void add(String name, BaseKey tag) {
        // Null becomes the shared EmptyTag.INSTANCE, so add never stores null, and adding a name
        // twice keeps only the later value.
        if (tag == null) {
            tag = EmptyTag.INSTANCE;
        }
        members.put(name, tag);
    }

    @Override
    public int hashCode() {
        return members.hashCode();
    }

    public Set<Map.Entry<String, BaseKey>> entrySet() {
        return this.members.entrySet();
    }
}
