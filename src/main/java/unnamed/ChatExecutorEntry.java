package unnamed;

import java.util.ArrayList;

/**
 * One chat-executor entry from chat-executor.yml: match is entries.N.match, setMatchesAs is
 * entries.N.set-matches-as, execute holds the entries.N.execute lines.
 */
public class ChatExecutorEntry {
    public String match;
    public String setMatchesAs;
    public ArrayList<String> execute = new ArrayList<>();
}
