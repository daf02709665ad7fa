package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.sql.Statement;

/** Runs an INSERT, UPDATE, DELETE or other statement that returns no results. */
public class DBaseRequestExecuteUpdate extends DBaseRequest {

	private String m_source;
	private String m_sql;
	private int m_nRowsUpdated = 0;

	/**
	 * @param source name of the caller, for the log
	 * @param sql the statement
	 */
	public DBaseRequestExecuteUpdate(String source, String sql) {
		m_source = source;
		m_sql = sql;
	}

	/** Returns the number of rows changed, 0 when the statement failed. */
	public int getRowsUpdated() {
		return m_nRowsUpdated;
	}

	void execute(ThreadDBaseService service) {
		// The statement is closed in every case, since no results outlive this call.
		try (Statement statement = service.getConnection().createStatement()) {
			// On failure this stays 0, so only the error status tells a failure from a statement
			// that matched no rows.
			m_nRowsUpdated = statement.executeUpdate(m_sql);
		} catch (SQLException e) {
			Trace.logError("DBaseRequestExecuteUpdate", "update failed (" + m_source + "): " + m_sql, e);
			setErrorStatus(1);
		}
	}
}
