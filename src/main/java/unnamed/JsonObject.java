package unnamed;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked"})
class JsonObject  {
    /**
     * Map used to store the json values.
     */
    private final HashMap values;
    final DiscordWebhook owner;

    /**
     * Create an empty json object belonging to the given webhook.
     */
    JsonObject(DiscordWebhook owner) {
        this.owner = owner;
        this.values = new HashMap();
    }

    /**
     * Add the value to the object's body. Null values are skipped.
     *
     * @param key   json key
     * @param value json value
     */
    void put(String key, Object value) {
        // Null values are never stored, so toString can call getClass on every value without a
        // null check.
        if (value != null) {
            this.values.put(key, value);
        }
    }


    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        final Set set = this.values.entrySet();
        builder.append("{");

        // The closing brace is written by the last entry, found by counting entries against the
        // map size, or straight away for an object without entries. Entries come out in HashMap
        // order, not insertion order.
        if (set.isEmpty()) {
            builder.append("}");
        }
        int i = 0;
        for (Object o : set) {
            Map.Entry entry = (Map.Entry) o;
            Object value = entry.getValue();
            builder.append(quote((String) entry.getKey())).append(":");

            if (value instanceof String) {
                builder.append(quote(String.valueOf(value)));
            } else if (value instanceof Integer) {
                builder.append(Integer.valueOf(String.valueOf(value)));
            } else if (value instanceof Boolean) {
                builder.append(value);
            } else if (value instanceof JsonObject) {
                builder.append(value.toString());
            } else if (value.getClass().isArray()) {
                builder.append("[");
                int len = Array.getLength(value);
                for (int j = 0; j < len; j++) {
                    // Each element is written with its own toString, so JsonObject elements render
                    // as nested objects and no element passes through quote. Elements are joined
                    // by commas with none after the last.
                    builder.append(Array.get(value, j).toString()).append(j != len - 1 ? "," : "");
                }
                builder.append("]");
            }
            i++;

            builder.append(i == set.size() ? "}" : ",");
        }
        return builder.toString();
    }

    /**
     * Wrap a String in double quotes. The text goes in as given: the notifier escapes the names and
     * messages it hands in to unicode escape sequences first (UnicodeEscaper), quotes included.
     *
     * @param string the String to wrap
     * @return the quoted String
     */
    private String quote(String string) {
        return "\"" + string + "\"";
    }
}
