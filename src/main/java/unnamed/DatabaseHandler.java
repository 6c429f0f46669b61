/*
 * Reads and writes three SQL tables (violations, warnings and preferences) for a Bukkit plugin.
 * Most methods take a sqlite flag that picks the backend: true opens a connection to one of the
 * plugin's SQLite stores through open and closes it in a finally block, and false borrows the
 * plugin's shared MySQL connection. Violation rows are not written at once: queueViolation
 * schedules each insert as a delayed server task, using queuedCount and two flags to space the
 * inserts and to log a backlog notice. Warning rows are keyed by player UUID and upper-cased
 * module name and hold a count and a next-expiry string; setWarningCount creates or changes them,
 * getWarnings and getWarningField read them, and removeWarnings deletes them through
 * deleteWarnings. Preferences are VAR/VALS string pairs, and getPreferenceList and joinList keep
 * lists in them as comma-joined text.
 */
package unnamed;

import com.pridavex.ChatSentry.Main.Main;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * SQL errors from statements are handled the same way throughout: the SQLite paths log them at
 * SEVERE through the plugin logger with a DatabaseErrors message, and the MySQL paths print the
 * stack trace. Either way the method carries on and returns whatever it had built so far.
 */
public class DatabaseHandler {

	/**
	 * Supplies the SQLite store handles, the shared mysqlDatabase connection, the logger and the
	 * owner for scheduled tasks.
	 */
	Main plugin;
	/**
	 * Number of violation inserts that are scheduled but have not yet run. queueViolation raises
	 * it, each task lowers it when it starts, and it also sets the delay of the next task.
	 */
	int queuedCount = 0;
	/**
	 * largeQueueWarned stops the backlog notice from repeating, and expiryScheduled marks that a
	 * task to clear both flags is already pending.
	 */
	boolean largeQueueWarned = false, expiryScheduled = false;

	public DatabaseHandler(Main plugin) {
		this.plugin = plugin;
	}
	
	
	/**
	 * Stores one violation row later rather than now, in a delayed task on the server's main
	 * thread. With sqlite true the task writes through a fresh connection to the violation store,
	 * otherwise through the shared MySQL connection. Failures are logged or printed inside the
	 * task and never reach the caller.
	 */
	public void queueViolation(final boolean sqlite, final String id, final String uuid, final String date, final String type, final String context, 
			final String message) {
		
		// Counted before scheduling so that the delay below grows with the number of inserts still
		// waiting.
		queuedCount++;
		// The delay is queuedCount * 6 ticks, read after the increment. Three calls in a row with
		// no task yet run get 6, 12 and 18 ticks, so the inserts run about 6 ticks apart in the
		// order they were called.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

			
			public void run() {
				
				queuedCount--;
				
				// Checked after this task's own decrement, so it counts only the tasks still
				// waiting. The estimate is 6 ticks per task at 20 ticks a second: 60 waiting gives
				// 60 * 6 / 20 = 18 s.
				if (queuedCount >= 50) {
					if (!largeQueueWarned) {
						Bukkit.getLogger().info("[ChatSentry] There is a large amount of violations queued to be entered into the database. Note that not all violations "
								+ "will appear in lookups until the queue is complete (~" + (queuedCount * 6 / 20) + "s)");
						
						largeQueueWarned = true;
					}
					else {
						// Only one reset can be pending at a time, so a long run of large-queue
						// tasks doesn't stack several resets. The reset is scheduled by the next
						// large-queue task after the one that logged the notice, not by that task
						// itself.
						if (!expiryScheduled) {
							expiryScheduled = true;
							
							// Allow the warning to be shown again after 400 ticks
							Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

								
								public void run() {
									
									largeQueueWarned = false;
									expiryScheduled = false;
									
								}}, 400L);
							
						}
					}
				}
				
				try {
					String statement = "INSERT INTO violations (ID,UUID,DATE,TYPE,CONTEXT,CONTENT) VALUES (?,?,?,?,?,?)";
					if (sqlite) {
						
						Connection connection = null;
						PreparedStatement ps2 = null;

						try {
					
								connection = open(plugin.getViolationStorage());

								ps2 = connection.prepareStatement(statement);
								// Single quotes are stripped from the message before it is stored,
								// even though the value is bound as a parameter. This happens on
								// both paths, so the stored content holds none.
								setViolationValues(ps2, id, uuid, date, type, context, message.replace("'", ""));

								ps2.executeUpdate();
							
						} catch (SQLException e) {
							plugin.getLogger().log(Level.SEVERE, DatabaseErrors.statementError(), e);
						} finally {
							try {
								if (ps2 != null)
									ps2.close();
								if (connection != null)
									connection.close();
							} catch (SQLException e) {
								plugin.getLogger().log(Level.SEVERE, DatabaseErrors.closeError(), e);
							}
						}
					
					} else {
						// This path reuses the connection from mysqlDatabase and closes only its
						// statement; the sqlite branches close the connection they open too.
						try (PreparedStatement ps4 = plugin.mysqlDatabase.getConnection().prepareStatement(statement)) {
							setViolationValues(ps4, id, uuid, date, type, context, message.replace("'", ""));
							ps4.executeUpdate();
						}
					}
				}
				catch (SQLException e) {
					// Catches failures of the MySQL path only; the SQLite path handles its own
					// errors inside.
					e.printStackTrace();
				}
			}}, queuedCount * 6);
		
	}
	
	// A SQLite store hands back null once it has logged why it could not connect; that fails the
	// statement like any other database error.
	private Connection open(SqlDatabase db) throws SQLException {
		Connection connection = db.getConnection();
		if (connection == null) {
			throw new SQLException("The SQLite store could not be opened");
		}
		return connection;
	}
	
	// Binds the values of a violation row to the insert statement
	private void setViolationValues(PreparedStatement ps, String id, String uuid, String date, String type, String context, String content) throws SQLException {
		ps.setString(1, id);
		ps.setString(2, uuid);
		ps.setString(3, date);
		ps.setString(4, type);
		ps.setString(5, context);
		ps.setString(6, content);
	}
	
	/**
	 * Reads every row of violations into ViolationRecord objects. There is no ORDER BY, so the
	 * list follows whatever order the database returns. An empty table gives an empty list, and a
	 * SQL error returns the rows read up to that point.
	 */
	public ArrayList<ViolationRecord> getViolations(boolean sqlite) {
		
		ArrayList ret = new ArrayList();
		
		if (sqlite) {
			Connection connection = null;
			PreparedStatement ps2 = null;

			ResultSet rs = null;
			
			try {
		
					connection = open(plugin.getViolationStorage());
					ps2 = connection.prepareStatement("SELECT * FROM violations");
					rs = ps2.executeQuery();

					while (rs.next()) {
						String nUUID = rs.getString("UUID");
						String nDate = rs.getString("DATE");
						String nType = rs.getString("TYPE");
						String nMessage = rs.getString("CONTENT");
						String nContext = rs.getString("CONTEXT");
						String nID = rs.getString("ID");
						
						ViolationRecord request = new ViolationRecord();
						// One offline-player lookup is made per row, so a player whose name can't
						// be found causes a warning to be logged for each of their rows.
						request.username = getUsernameFromUuid(nUUID);
						request.date = nDate;
						request.uuid = nUUID;
						// TYPE holds a BlockReason name and CONTEXT a ViolationContext name, matching
						// the order setViolationValues binds them. valueOf throws
						// IllegalArgumentException for an unknown name, and that escapes the
						// SQLException handler.
						request.trigger = BlockReason.valueOf(nType);
						request.content = nMessage;
						request.context = ViolationContext.valueOf(nContext);
						request.id = nID;
						ret.add(request);
					}
				
			} catch (SQLException e) {

				plugin.getLogger().log(Level.SEVERE, DatabaseErrors.statementError(), e);
			} finally {
				try {
					if (ps2 != null)
						ps2.close();
					if (connection != null)
						connection.close();
				} catch (SQLException e) {
					plugin.getLogger().log(Level.SEVERE, DatabaseErrors.closeError(), e);
				}
			}

		}
		else {
			
			// The result set is a resource here too, so it closes before the statement when the
			// loop ends.
			try (PreparedStatement ps4 = plugin.mysqlDatabase.getConnection().prepareStatement("SELECT * FROM violations");
					ResultSet rs = ps4.executeQuery()) {

				while (rs.next()) {
					String nUUID = rs.getString("UUID");
					String nDate = rs.getString("DATE");
					String nType = rs.getString("TYPE");
					String nMessage = rs.getString("CONTENT");
					String nContext = rs.getString("CONTEXT");
					String nID = rs.getString("ID");
					
					ViolationRecord request = new ViolationRecord();
					request.username = getUsernameFromUuid(nUUID);
					request.date = nDate;
					request.uuid = nUUID;
					request.trigger = BlockReason.valueOf(nType);
					request.content = nMessage;
					request.context = ViolationContext.valueOf(nContext);
					request.id = nID;
					ret.add(request);
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}

		}
		
		
		return ret;
	}
	
	/**
	 * Builds one Warning per row of warnings, with the stored UUID resolved to a name. No rows and
	 * a failed query both give an empty list.
	 */
	public ArrayList<Warning> getWarnings(boolean sqlite, boolean byPlayer, String playerID) {
		
		ArrayList ret = new ArrayList();

		
		String statement = "SELECT * FROM warnings";
		// With byPlayer true, only that player's rows are read and playerID is bound. Otherwise every
		// warning row is returned and playerID is ignored.
		if (byPlayer) {
			statement = "SELECT * FROM warnings WHERE UUID = ?";
		}
		if (sqlite) {
			Connection connection = null;
			PreparedStatement ps2 = null;

			ResultSet rs = null;
			
			try {
		
					connection = open(plugin.getWarningStorage());
					ps2 = connection.prepareStatement(statement);
					if (byPlayer) {
						ps2.setString(1, playerID);
					}
					rs = ps2.executeQuery();

					while (rs.next()) {
						String uuid = rs.getString("UUID");
						String module = rs.getString("MODULE");
						// getInt returns 0 for a NULL COUNT here, whereas the MySQL branch below
						// reads the column as text.
						int count = rs.getInt("COUNT");
						String expire = rs.getString("NEXT_EXPIRY");
						
						Warning settings = new Warning();
						settings.username = getUsernameFromUuid(uuid);
						settings.uuid = uuid;
						settings.module = module;
						settings.count = count;
						settings.nextExpiry = expire;
						ret.add(settings);
						
					}
				
			} catch (SQLException e) {

				plugin.getLogger().log(Level.SEVERE, DatabaseErrors.statementError(), e);
			} finally {
				try {
					if (ps2 != null)
						ps2.close();
					if (connection != null)
						connection.close();
				} catch (SQLException e) {
					plugin.getLogger().log(Level.SEVERE, DatabaseErrors.closeError(), e);
				}
			}

		}
		else {
			
			try (PreparedStatement ps4 = plugin.mysqlDatabase.getConnection().prepareStatement(statement)) {
				if (byPlayer) {
					ps4.setString(1, playerID);
				}
				ResultSet rs = ps4.executeQuery();

				while (rs.next()) {
					String uuid = rs.getString("UUID");
					String module = rs.getString("MODULE");
					String count = rs.getString("COUNT");
					String expire = rs.getString("NEXT_EXPIRY");
					
					Warning settings = new Warning();
					settings.username = getUsernameFromUuid(uuid);
					settings.uuid = uuid;
					settings.module = module;
					// Integer.parseInt throws NumberFormatException for NULL or non-numeric text.
					// That is not a SQLException, so it passes out of this method.
					settings.count = Integer.parseInt(count);
					settings.nextExpiry = expire;
					ret.add(settings);
					
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}

		}
		
		
		return ret;
	}
	
	/**
	 * Deletes a player's warnings: all of them when all is true, otherwise only those for module.
	 * The result is true as soon as a matching row is found, even if the delete then fails and is
	 * only logged; it is false when nothing matches or the scan fails. module is read only when
	 * all is false.
	 */
	public boolean removeWarnings(boolean sqlite, boolean all, String playerID, String module) {
		
		boolean ret = false;
		
		if (sqlite) {
			Connection connection = null;
			PreparedStatement ps2 = null;

			ResultSet rs = null;
			
			try {
		
					connection = open(plugin.getWarningStorage());
					ps2 = connection.prepareStatement("SELECT * FROM warnings");
					
					try {
						rs = ps2.executeQuery();
						// Rows are matched in Java rather than in the query. With all set, the
						// player's first row issues one delete, and otherwise the first row of the
						// module; it removes every matching row, and the loop ends there. The
						// result is true if any row matched.
						while (rs.next()) {
							if (rs.getString("UUID").equals(playerID)) {
								
								if (all) {
									
									// The delete closes the store's one connection, which this result
									// set is read on, so the loop can't go on after it.
									deleteWarnings(true, "DELETE FROM warnings WHERE warnings.UUID = ?", plugin.getWarningStorage(), playerID);
									
									ret = true;
									break;
								}
								else {
									// Stored MODULE values are compared with module.toUpperCase(),
									// so they match only if stored upper-cased, as setWarningCount
									// writes them.
									if (rs.getString("MODULE").equals(module.toUpperCase())) {
										
										deleteWarnings(true, "DELETE FROM warnings WHERE warnings.UUID = ? AND warnings.MODULE = ?", plugin.getWarningStorage(), playerID, module.toUpperCase());
										
										ret = true;
										break;
									}
								}
							}
						}
					}
					catch (Exception e) {
						// This wider catch also takes runtime errors from the scan, such as a null
						// module when all is false, and logs them with ret left false.
						plugin.getLogger().log(Level.SEVERE, DatabaseErrors.statementError(), e);
					}
				
			} catch (SQLException e) {

				plugin.getLogger().log(Level.SEVERE, DatabaseErrors.statementError(), e);
			} finally {
				try {
					if (ps2 != null)
						ps2.close();
					if (connection != null)
						connection.close();
				} catch (SQLException e) {
					plugin.getLogger().log(Level.SEVERE, DatabaseErrors.closeError(), e);
				}
			}

		}
		else {
			
			try (PreparedStatement ps4 = plugin.mysqlDatabase.getConnection().prepareStatement("SELECT * FROM warnings")) {
				try {
					ResultSet rs = ps4.executeQuery();
					while (rs.next()) {
						if (rs.getString("UUID").equals(playerID)) {
							
							// This branch has no break, so the scan carries on and each further
							// matching row of the player sends the same delete again.
							if (all) {
								deleteWarnings(false, "DELETE FROM warnings WHERE warnings.UUID = ?", null, playerID);
								
								ret = true;
							}
							else {
								if (rs.getString("MODULE").equals(module.toUpperCase())) {
									
									deleteWarnings(false, "DELETE FROM warnings WHERE warnings.UUID = ? AND warnings.MODULE = ?", null, playerID, module.toUpperCase());
									
									ret = true;
								}
							}
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}

		}
		
	return ret;
	}
	
	/**
	 * Writes the warning row for playerID and the upper-cased module. With no row yet, it inserts
	 * one with an ID from RandomStrings.generate(15), COUNT 1 and the given expiry, and ignores
	 * warnings. With an existing row, it sets COUNT to warnings and NEXT_EXPIRY in two separate
	 * updates.
	 */
	public void setWarningCount(boolean sqlite, int warnings, String NEXT_EXPIRY, String playerID, String module) {
		
		String numberCheck = "SELECT * FROM warnings WHERE UUID = ? AND MODULE = ?";
		String statement = "UPDATE warnings SET COUNT = ? WHERE UUID = ? AND MODULE = ?";
		String statement2 = "UPDATE warnings SET NEXT_EXPIRY = ? WHERE UUID = ? AND MODULE = ?";
		
		if (sqlite) {
			Connection connection = null;
			PreparedStatement ps2 = null;
			PreparedStatement ps3 = null;
			PreparedStatement ps4 = null;
			ResultSet rs = null;
			
			try {
		
					connection = open(plugin.getWarningStorage());
					
					
					ps2 = connection.prepareStatement(numberCheck);
					ps2.setString(1, playerID);
					ps2.setString(2, module.toUpperCase());
					rs = ps2.executeQuery();
					
					// No row for this pair means the new row starts at 1: a first call made with
					// warnings = 3 still stores COUNT 1.
					if (!rs.next()) {
						
						ps3 = connection.prepareStatement("INSERT INTO warnings (ID,UUID,MODULE,COUNT,NEXT_EXPIRY) VALUES (?,?,?,?,?)");
						
						ps3.setString(1, RandomStrings.generate(15));
						ps3.setString(2, playerID);
						ps3.setString(3, module.toUpperCase());
						ps3.setInt(4, 1);
						ps3.setString(5, NEXT_EXPIRY);
						
						ps3.executeUpdate();
						
					}
					else {
					
						ps3 = connection.prepareStatement(statement);
						ps3.setInt(1, warnings);
						ps3.setString(2, playerID);
						ps3.setString(3, module.toUpperCase());
						ps4 = connection.prepareStatement(statement2);
						ps4.setString(1, NEXT_EXPIRY);
						ps4.setString(2, playerID);
						ps4.setString(3, module.toUpperCase());
							
						// Both updates match on the same UUID and MODULE pair, so every row for
						// that pair receives the new count and expiry.
						ps3.executeUpdate();
						ps4.executeUpdate();
					}
						
				
			} catch (SQLException e) {

				plugin.getLogger().log(Level.SEVERE, DatabaseErrors.statementError(), e);
			} finally {
				try {
					if (ps2 != null)
						ps2.close();
					if (ps3 != null)
						ps3.close();
					if (ps4 != null)
						ps4.close();
					if (connection != null)
						connection.close();
				} catch (SQLException e) {
					plugin.getLogger().log(Level.SEVERE, DatabaseErrors.closeError(), e);
				}
			}

		}
		else {
			
			try (PreparedStatement ps5 = plugin.mysqlDatabase.getConnection().prepareStatement(numberCheck)) {
				ps5.setString(1, playerID);
				ps5.setString(2, module.toUpperCase());
				ResultSet rs = ps5.executeQuery();
				
				// Makes the same choice as the SQLite branch with the branches swapped: a row that
				// is found is updated, and a missing one is inserted at COUNT 1.
				if (rs.next()) {
					
					try (PreparedStatement ps6 = plugin.mysqlDatabase.getConnection().prepareStatement(statement);
							PreparedStatement ps7 = plugin.mysqlDatabase.getConnection().prepareStatement(statement2)) {
						ps6.setInt(1, warnings);
						ps6.setString(2, playerID);
						ps6.setString(3, module.toUpperCase());
						ps7.setString(1, NEXT_EXPIRY);
						ps7.setString(2, playerID);
						ps7.setString(3, module.toUpperCase());
						
						ps6.executeUpdate();
						ps7.executeUpdate();
					}
				}
				else {
					
					try (PreparedStatement ps8 = 
							plugin.mysqlDatabase.getConnection().prepareStatement("INSERT INTO warnings (ID,UUID,MODULE,COUNT,NEXT_EXPIRY) VALUES (?,?,?,?,?)")) {
						
						ps8.setString(1, RandomStrings.generate(15));
						ps8.setString(2, playerID);
						ps8.setString(3, module.toUpperCase());
						ps8.setInt(4, 1);
						ps8.setString(5, NEXT_EXPIRY);
						
						ps8.executeUpdate();
					}
				}
				
			}
			catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Returns the column named by field from the warning row for playerID and the upper-cased
	 * module. field is used as a column label, so a name that isn't a column makes getString
	 * throw; the error is logged and the result stays empty. If several rows match, the last one
	 * read wins.
	 */
	public String getWarningField(boolean sqlite, String field, String playerID, String module) {

		String statement = "SELECT * FROM warnings WHERE warnings.UUID = ? AND warnings.MODULE = ?";
		String result = "";
		
		if (sqlite) {

			Connection connection = null;
			PreparedStatement ps = null;
			ResultSet rs = null;

			try {

				connection = open(plugin.getWarningStorage());
				ps = connection.prepareStatement(statement);
				ps.setString(1, playerID);
				ps.setString(2, module.toUpperCase());

				rs = ps.executeQuery();
				while (rs.next()) {
					result = String.valueOf(rs.getString(field));
				}

			} catch (SQLException e) {
				plugin.getLogger().log(Level.SEVERE, DatabaseErrors.statementError(), e);
			} finally {
				try {
					if (ps != null)
						ps.close();
					if (connection != null)
						connection.close();
				} catch (SQLException e) {
					plugin.getLogger().log(Level.SEVERE, DatabaseErrors.closeError(), e);
				}
			}

		} else {

			try (PreparedStatement gp = plugin.mysqlDatabase.getConnection().prepareStatement(statement)) {
				gp.setString(1, playerID);
				gp.setString(2, module.toUpperCase());
				ResultSet rs2 = gp.executeQuery();
				while (rs2.next()) {
					result = String.valueOf(rs2.getString(field));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// When no row matched, result stays empty, and a NULL column reads "null"; for COUNT either
		// is reported as "0" so callers can parse it as a number.
		if ((result.equals("null") || result.isEmpty()) && field.equals("COUNT")) {
			return "0";
		}
		
		// For any field other than COUNT, no row gives "" and a NULL column gives "null", so
		// callers have to handle both.
		return result;
	}
	
	/**
	 * Stores pref_value under pref_name with REPLACE INTO, which both SQLite and MySQL accept. It
	 * overwrites an earlier entry only when VAR carries a primary or unique key; otherwise a
	 * second row is added.
	 */
	public void setPreference(boolean sqlite, String pref_name, String pref_value) {
		
		String statement = "REPLACE INTO preferences (VAR,VALS) VALUES (?,?)";
		if (sqlite) {
			Connection connection = null;
			PreparedStatement ps2 = null;

			try {

					connection = open(plugin.getPreferenceStorage());
					ps2 = connection.prepareStatement(statement);
					ps2.setString(1, pref_name);
					ps2.setString(2, pref_value);

					ps2.executeUpdate();
				
			} catch (SQLException e) {

				plugin.getLogger().log(Level.SEVERE, DatabaseErrors.statementError(), e);
			} finally {
				try {
					if (ps2 != null)
						ps2.close();
					if (connection != null)
						connection.close();
				} catch (SQLException e) {
					plugin.getLogger().log(Level.SEVERE, DatabaseErrors.closeError(), e);
				}
			}

		}
		else {
			
			try (PreparedStatement ps3 = plugin.mysqlDatabase.getConnection().prepareStatement(statement)) {
				
				ps3.setString(1, pref_name);
				ps3.setString(2, pref_value);
				ps3.executeUpdate();
			}
			catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Returns VALS from the first row whose VAR equals pref_name, and a NULL VALS comes back as
	 * null. When no row matches or the query fails, it returns "TRUE" if boolCheck is set and the
	 * empty string if not, so a missing entry read with boolCheck counts as TRUE.
	 */
	public String getPreference(boolean sqlite, String pref_name, boolean boolCheck) {
		
		String statement = "SELECT * FROM preferences WHERE preferences.VAR = ?";
		
		if (sqlite) {
			Connection connection = null;
			PreparedStatement ps2 = null;

			ResultSet rs = null;
			
			try {
		
					connection = open(plugin.getPreferenceStorage());
					ps2 = connection.prepareStatement(statement);
					ps2.setString(1, pref_name);
					rs = ps2.executeQuery();
					// Returning inside the loop still runs the finally block, so the statement and
					// connection are closed before the value reaches the caller.
					while (rs.next()) {
						return rs.getString("VALS");
					}
				
			} catch (SQLException e) {

				plugin.getLogger().log(Level.SEVERE, DatabaseErrors.statementError(), e);
			} finally {
				try {
					if (ps2 != null)
						ps2.close();
					if (connection != null)
						connection.close();
				} catch (SQLException e) {
					plugin.getLogger().log(Level.SEVERE, DatabaseErrors.closeError(), e);
				}
			}

		}
		else {
			
			try (PreparedStatement ps4 = plugin.mysqlDatabase.getConnection().prepareStatement(statement)) {
				ps4.setString(1, pref_name);
				ResultSet rs = ps4.executeQuery();

				while (rs.next()) {
					return rs.getString("VALS");
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}

		}
		
		if (boolCheck) {
			return "TRUE";
		}
		else {
			return "";
		}
	}
	
	/**
	 * Splits a stored preference on commas into a list, so "a,b" gives [a, b]. A missing
	 * preference reads as "", which splits into one empty element rather than an empty list. The
	 * lookup goes through plugin.databaseHandler and plugin.sqliteEnabled, not through this object
	 * and a passed flag.
	 */
	public ArrayList getPreferenceList(String pref_name) {
		
		ArrayList ret = new ArrayList();
		
		ret.addAll(Arrays.asList((plugin.databaseHandler.getPreference(plugin.sqliteEnabled, pref_name, false)).split(",")));
		
		return ret;
	}
	
	/**
	 * Turns a list back into the comma-joined form that getPreferenceList splits. For example,
	 * ["", "a", "b"] prints as "[, a, b]", becomes "[,a,b]" and then ",a,b", and dropping the
	 * leading comma gives "a,b". Any ", " or bracket inside an element is changed the same way.
	 */
	public String joinList(List toStringify) {
		
		String parts = toStringify.toString();
		
		parts = parts.replace(", ", ",");
		parts = parts.replace("[", "");
		parts = parts.replace("]", "");
		parts = parts.trim();
		
		// Drops the comma left by the empty first element that an empty preference splits into.
		if (parts.startsWith(",")) {
			parts = parts.substring(1);
		}
		
		return parts;
	}
	
	
	/**
	 * The statement is run as given, with no parameters bound. db is only used when sqlite is
	 * true.
	 */
	public void executeUpdate(boolean sqlite, String statement, SqlDatabase db) {
		
		// Errors on both paths are caught here, so the caller gets no signal that the statement
		// failed.
		if (sqlite) {
			Connection connection = null;
			PreparedStatement ps2 = null;

			try {

					connection = open(db);
					ps2 = connection.prepareStatement(statement);

					ps2.executeUpdate();
				
			} catch (SQLException e) {

				plugin.getLogger().log(Level.SEVERE, DatabaseErrors.statementError(), e);
			} finally {
				try {
					if (ps2 != null)
						ps2.close();
					if (connection != null)
						connection.close();
				} catch (SQLException e) {
					plugin.getLogger().log(Level.SEVERE, DatabaseErrors.closeError(), e);
				}
			}

		}
		else {
			
			try (PreparedStatement ps4 = plugin.mysqlDatabase.getConnection().prepareStatement(statement)) {
				ps4.executeUpdate();
			}
			catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}
	

	/**
	 * params are bound to placeholders 1 to n in order, so their count and order must match the
	 * statement. db may be null when sqlite is false. Only the sqlite path closes the connection.
	 */
	private void deleteWarnings(boolean sqlite, String statement, SqlDatabase db, String... params) {
		Connection connection = null;
		PreparedStatement ps = null;
		try {
			connection = sqlite ? open(db) : plugin.mysqlDatabase.getConnection();
			ps = connection.prepareStatement(statement);
			// JDBC placeholders start at 1. In the module delete, playerID binds to 1 and the
			// upper-cased module to 2.
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ps.executeUpdate();
		} catch (SQLException e) {
			// Statement errors are split the same way as in the rest of the class: logged for
			// SQLite, printed for MySQL.
			if (sqlite)
				plugin.getLogger().log(Level.SEVERE, DatabaseErrors.statementError(), e);
			else
				e.printStackTrace();
		} finally {
			try {
				if (ps != null)
					ps.close();
				if (sqlite && connection != null)
					connection.close();
			} catch (SQLException e) {
				plugin.getLogger().log(Level.SEVERE, DatabaseErrors.closeError(), e);
			}
		}
	}

    /**
     * Turns a stored UUID string into the player's last known name. If no name can be found, it
     * returns the input string unchanged, so listings show the raw id. A null or malformed string
     * makes UUID.fromString throw, and the catch turns that into the same fallback. A well-formed
     * UUID with no stored name takes the else branch instead.
     */
    public String getUsernameFromUuid(String uuid) {
        try {
            OfflinePlayer offline = Bukkit.getOfflinePlayer(java.util.UUID.fromString(uuid));
            if (offline != null && offline.getName() != null) {
                return offline.getName();
            } else {
                Bukkit.getLogger().log(Level.WARNING, "[ChatSentry] Unable to fetch username from UUID: '" + uuid + "' Was their playerdata file deleted from the server?");
                return uuid;
            }
            
        } catch (Exception ex) {
            Bukkit.getLogger().log(Level.WARNING, "[ChatSentry] Unable to fetch username from UUID: '" + uuid + "' is not a valid UUID.");
            return uuid;
        }
    }
	
}
