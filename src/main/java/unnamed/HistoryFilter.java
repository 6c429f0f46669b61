/*
 * Loads violation records from a DatabaseHandler and narrows them by player name, age in seconds
 * and block reason. getFilteredHistory picks the record source with the plugin's sqliteEnabled
 * flag. It then returns the list whole or passes it, with a normalized reason, to filterRecords,
 * which keeps the records that match every enabled filter. The store given to the constructor is
 * the only state, and it is read again on each call.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Selects stored violation records by player name, age and block reason.
 */
public class HistoryFilter {

    DatabaseHandler store;

    public HistoryFilter(DatabaseHandler store){
        this.store = store;
    }

    /**
     * Returns null when the store holds no records, the full list when ALL_RECORDS is set, and the
     * filtered list otherwise. The reason is upper-cased and dashes become underscores, so "a-b"
     * is looked up as "A_B". If filterRecords throws ParseException, the unfiltered list is
     * returned instead.
     */
    public ArrayList getFilteredHistory(Main plugin, boolean FILTER_TIME, boolean FILTER_NAME, boolean FILTER_REASON,
                         String NAME, int TIME, String REASON, boolean ALL_RECORDS){
        if (this.store.getViolations(plugin.sqliteEnabled).isEmpty()) {
            return null;
        }else{
            ArrayList records =  this.store.getViolations(plugin.sqliteEnabled);
            if (records.size() > 0) {
                try {
                    // ALL_RECORDS returns every record without filtering.
                    if(ALL_RECORDS){
                        return records;
                    } else{
                        return filterRecords(records, FILTER_TIME,FILTER_NAME,FILTER_REASON,NAME,TIME,REASON.toUpperCase().replace("-", "_"));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return records;
        }
    }

    /**
     * Checks each record against the enabled filters in combination. The name is compared
     * case-insensitively, the time filter keeps records no older than TIME seconds, and the reason
     * must equal BlockReason.valueOf(REASON). When no filter is enabled, no record is kept.
     */
    public ArrayList filterRecords(ArrayList records, boolean FILTER_TIME, boolean FILTER_NAME, boolean FILTER_REASON,
                                   String NAME, int TIME, String REASON) throws ParseException {
        ArrayList result = new ArrayList();
        for (Object entry : records) {
            ViolationRecord record = (ViolationRecord) entry;
            // date holds the record time in this pattern, parsed with the default locale.
            // A record whose time does not parse can't be filtered and is left out.
            Date recordDate;
            try {
                recordDate = new SimpleDateFormat("MM/dd/yyyy h:mm a").parse(record.date);
            } catch (ParseException e) {
                continue;
            }
            Date current = new Date();
            // Age in milliseconds. Dividing by 1000 truncates, so a record 90.9 seconds old counts
            // as 90: it passes when TIME is 90 but not when TIME is 60.
            long millis = current.getTime() - recordDate.getTime();
            if(FILTER_NAME && FILTER_TIME && FILTER_REASON){
                if((record.username).equalsIgnoreCase(NAME) && TIME >= (millis / 1000) && record.trigger.equals(BlockReason.valueOf(REASON))){
                    result.add(record);
                }
            }else if(FILTER_TIME && !FILTER_NAME && !FILTER_REASON){
                if(TIME >= (millis / 1000)){
                    result.add(record);
                }
            }else if(FILTER_NAME && !FILTER_TIME && !FILTER_REASON){
                if((record.username).equalsIgnoreCase(NAME)){
                    result.add(record);
                }
            }else if(FILTER_REASON && !FILTER_TIME && !FILTER_NAME){
                if((record.trigger.equals(BlockReason.valueOf(REASON)))){
                    result.add(record);
                }
            }else if(FILTER_NAME && FILTER_TIME){
                if((record.username).equalsIgnoreCase(NAME) && TIME >= (millis / 1000)){
                    result.add(record);
                }
            }else if(FILTER_TIME){
                if(TIME >= (millis / 1000) && (record.trigger.equals(BlockReason.valueOf(REASON)))){
                    result.add(record);
                }else{
                    continue;
                }
            }else if(FILTER_NAME){
                if((record.username).equalsIgnoreCase(NAME) && (record.trigger.equals(BlockReason.valueOf(REASON)))){
                    result.add(record);
                }else{
                    continue;
                }
            }
        }
        return result;
    }
}
