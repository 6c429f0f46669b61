package unnamed;

/**
 * Major Java version from java.version: "1.8.0_292" gives 8, "17.0.15" gives 17.
 */
public class JavaVersionChecker {

    public static int getMajorVersion() {
        String version = System.getProperty("java.version");
        if (version.startsWith("1.")) version = version.substring(2);
        return Integer.parseInt(version.split("[^0-9]")[0]);
    }
}
