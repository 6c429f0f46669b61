package unnamed;

import java.util.ArrayList;

/**
 * One chat-executor entry from chat-executor.yml: name is entries.N.match, value is
 * entries.N.set-matches-as, entries holds the entries.N.execute lines.
 */
public class NamedEntries {
    public String name;
    public String value;
    public ArrayList<String> entries = new ArrayList<>();
}
