package com.valtarex.lib.database;

import java.util.ArrayList;
import java.util.List;

/** A table definition built column by column with addColumn. */
public class DefaultTableDefinition implements TableDefinition {

	private String m_tableName;
	/**
	 * These are parallel lists, where index i in names, types and defaults is the same column.
	 * addColumn keeps them in step.
	 */
	private List<String> m_columnNames = new ArrayList<String>();
	private List<String> m_columnTypes = new ArrayList<String>();
	private List<Object> m_columnDefaults = new ArrayList<Object>();
	private List<String> m_keyNames = new ArrayList<String>();

	public DefaultTableDefinition(String tableName) {
		m_tableName = tableName;
	}

	/**
	 * Adds a column. The default, if not null, is an Integer or a String of
	 * SQL text; both are written as they are after DEFAULT.
	 */
	public void addColumn(String name, String sqlType, Object defaultValue) {
		addColumn(name, sqlType, defaultValue, false);
	}

	public void addColumn(String name, String sqlType, Object defaultValue, boolean primaryKey) {
		m_columnNames.add(name);
		m_columnTypes.add(sqlType);
		m_columnDefaults.add(defaultValue);
		if (primaryKey) {
			// Several key columns form one composite key, in the order they were added.
			m_keyNames.add(name);
		}
	}

	public String getTableName() {
		return m_tableName;
	}

	public int getColumnCount() {
		return m_columnNames.size();
	}

	public String getColumnNameAt(int index) {
		return m_columnNames.get(index);
	}

	public String getColumnTypeAt(int index) {
		return m_columnTypes.get(index);
	}

	public Object getColumnDefaultAt(int index) {
		return m_columnDefaults.get(index);
	}

	public String getPrimaryKeyString() {
		// This is empty when no column is a key, and createTable then writes no PRIMARY KEY
		// clause.
		return String.join(", ", m_keyNames);
	}

	/** Returns the names of all the columns joined by ", ". */
	public String getColumnsString() {
		return String.join(", ", m_columnNames);
	}
}
