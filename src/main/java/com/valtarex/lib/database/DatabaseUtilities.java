/*
 * Builds SQL for creating, checking and filling tables, and runs it directly on a JDBC connection.
 * verifyTableDefinition reads column names from the connection metadata. It creates the table
 * through createTable when it finds none, and otherwise checks that each defined column is
 * present. createTable and insert both run through execute, which turns an SQLException into
 * ExceptionRequestFailed.
 */
package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

/** Creates, checks and fills tables directly on a JDBC connection. */
public class DatabaseUtilities {

	/** Creates a table as its definition describes. */
	public static void createTable(TableDefinition table, Connection connection) throws ExceptionRequestFailed {
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table.getTableName()).append(" (");
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(table.getColumnNameAt(i)).append(" ").append(table.getColumnTypeAt(i));
			Object defaultValue = table.getColumnDefaultAt(i);
			if (defaultValue != null) {
				// The default is appended as written. Integer 1 gives DEFAULT 1 and the String
				// TRUE gives DEFAULT TRUE, so a text default must already carry its own quotes.
				sql.append(" DEFAULT ").append(defaultValue);
			}
		}
		String keys = table.getPrimaryKeyString();
		// The key string is empty when no column was flagged as a key, and then no PRIMARY KEY
		// clause is added.
		if (keys != null && keys.length() > 0) {
			sql.append(", PRIMARY KEY (").append(keys).append(")");
		}
		sql.append(")");
		execute(connection, sql.toString());
	}

	/**
	 * Checks that a table exists with all the columns of its definition, and
	 * creates it when it does not exist.
	 *
	 * @return 0 when the table matches, 1 when it was created, 99 on failure
	 */
	public static int verifyTableDefinition(Connection connection, TableDefinition table) {
		// The metadata lookup matches names as the database stores them; upper case fits unquoted
		// names in databases that fold identifiers that way.
		String tableName = table.getTableName().toUpperCase();
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			Set<String> columnNames = new HashSet<String>();
			try (ResultSet rs = metaData.getColumns(null, null, tableName, null)) {
				while (rs.next()) {
					columnNames.add(rs.getString("COLUMN_NAME"));
				}
			}
			// No columns found is treated as no table; after creating it the method returns 1.
			if (columnNames.isEmpty()) {
				createTable(table, connection);
				Trace.logInfo("DatabaseUtilities", "created table " + tableName);
				return 1;
			}
			// Only checks that each defined column exists; extra columns and type differences go
			// unnoticed.
			for (int i = 0; i < table.getColumnCount(); i++) {
				if (!columnNames.contains(table.getColumnNameAt(i).toUpperCase())) {
					Trace.logError("DatabaseUtilities", "table " + tableName + " has no column " + table.getColumnNameAt(i));
					return 99;
				}
			}
			return 0;
		} catch (SQLException | ExceptionRequestFailed e) {
			Trace.logError("DatabaseUtilities", "cannot verify table " + tableName, e);
			return 99;
		}
	}

	/** Inserts a row; the values are SQL literals. */
	public static void insert(Connection connection, String tableName, String[] columns, String[] values) throws ExceptionRequestFailed {
		// Columns and values are joined unchanged, so each value must already be an SQL literal,
		// for example from SqlCmd.quote.
		String sql = "INSERT INTO " + tableName + " (" + String.join(", ", columns) + ") VALUES ("
				+ String.join(", ", values) + ")";
		execute(connection, sql);
	}

	private static void execute(Connection connection, String sql) throws ExceptionRequestFailed {
		// Try-with-resources closes the statement whether the update succeeds or fails.
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(sql);
		} catch (SQLException e) {
			Trace.logError("DatabaseUtilities", "failed: " + sql, e);
			throw new ExceptionRequestFailed("failed: " + sql, e);
		}
	}
}
