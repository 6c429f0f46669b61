/*
 * Supplies fixed database error texts; the first three end in ': ' so a detail can follow, while
 * the table message stands alone.
 */
package unnamed;

public class DatabaseErrors {
    public static String statementError() {
        return "Failed to execute statement: ";
    }
    public static String closeError() { return "Failed to close connection: "; }
    public static String connectionError() { return "Unable to retreive connection: "; }
    public static String tableNotFoundError() {
        return "SQLiteDatabase Error: No table found";
    }
}
