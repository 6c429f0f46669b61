package unnamed;

/**
 * Plain settings holder with public fields and no validation or defaults.
 */
public class ModuleSettings {

    public String name;
    public String matchPattern;
    public String replacement;
    public int priority;
    public String description;

}
