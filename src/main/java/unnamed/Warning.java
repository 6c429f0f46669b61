package unnamed;

/**
 * One player's warnings from one module, as stored: public fields, no validation or defaults.
 */
public class Warning {

    public String username;
    public String uuid;
    public String module;
    public int count;
    public String nextExpiry;

}
