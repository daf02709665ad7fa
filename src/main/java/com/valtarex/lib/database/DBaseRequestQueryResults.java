package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the next rows, at most maxRows, of an open query, and then reads
 * them row by row: nextRow, then the getters by column name or 1-based index.
 */
public class DBaseRequestQueryResults extends DBaseRequest {

	private int m_queryHandle;
	private int m_maxRows;
	private String[] m_columnNames = new String[0];
	private List<Object[]> m_rows = new ArrayList<Object[]>();
	/**
	 * A value of -1 means before the first row. nextRow must be called before any getter.
	 */
	private int m_currentRow = -1;

	public DBaseRequestQueryResults(int queryHandle, int maxRows) {
		m_queryHandle = queryHandle;
		m_maxRows = maxRows;
	}

	void execute(ThreadDBaseService service) {
		ResultSet rs = service.getQuery(m_queryHandle);
		if (rs == null) {
			Trace.logError("DBaseRequestQueryResults", "no open query " + m_queryHandle);
			setErrorStatus(1);
			return;
		}
		try {
			ResultSetMetaData metaData = rs.getMetaData();
			int nColumns = metaData.getColumnCount();
			m_columnNames = new String[nColumns];
			for (int i = 0; i < nColumns; i++) {
				// Labels are used, so a column renamed with AS is found under its new name.
				m_columnNames[i] = metaData.getColumnLabel(i + 1);
			}
			// The count is checked before rs.next(), so the cursor never moves past a row that is
			// not stored. The next request on the same handle starts at that row.
			while (m_rows.size() < m_maxRows && rs.next()) {
				Object[] row = new Object[nColumns];
				for (int i = 0; i < nColumns; i++) {
					// Values are copied out, so they stay readable after the query is closed.
					row[i] = rs.getObject(i + 1);
				}
				m_rows.add(row);
			}
		} catch (SQLException e) {
			Trace.logError("DBaseRequestQueryResults", "cannot read query " + m_queryHandle, e);
			setErrorStatus(1);
		}
	}

	/** Returns the number of rows fetched. */
	public int getRowCount() {
		return m_rows.size();
	}

	/** Moves to the next fetched row; false when there is none. */
	public boolean nextRow() {
		// This only steps through rows already fetched. It never fetches more.
		if (m_currentRow + 1 >= m_rows.size()) {
			return false;
		}
		m_currentRow++;
		return true;
	}

	public String getString(int column) {
		Object value = getValue(column);
		return value == null ? null : value.toString();
	}

	public String getString(String columnName) {
		return getString(findColumn(columnName));
	}

	/** Returns the value of a column as an int, 0 for SQL NULL. */
	public int getInt(int column) {
		Integer value = getInteger(column);
		return value == null ? 0 : value.intValue();
	}

	public int getInt(String columnName) {
		return getInt(findColumn(columnName));
	}

	/** Returns the value of a column as an Integer, null for SQL NULL. */
	public Integer getInteger(String columnName) {
		return getInteger(findColumn(columnName));
	}

	private Integer getInteger(int column) {
		Object value = getValue(column);
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			// Non-integer numbers are truncated, so 2.9 gives 2.
			return Integer.valueOf(((Number) value).intValue());
		}
		// Text is trimmed before parsing, so " 12 " gives 12. Non-numeric text throws
		// NumberFormatException.
		return Integer.valueOf(value.toString().trim());
	}

	private Object getValue(int column) {
		return m_rows.get(m_currentRow)[column - 1];
	}

	private int findColumn(String columnName) {
		for (int i = 0; i < m_columnNames.length; i++) {
			// Matching ignores case, and the first column with the label wins.
			if (m_columnNames[i].equalsIgnoreCase(columnName)) {
				return i + 1;
			}
		}
		throw new IllegalArgumentException("no column " + columnName);
	}
}
