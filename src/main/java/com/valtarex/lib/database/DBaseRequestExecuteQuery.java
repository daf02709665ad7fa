package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** Runs a query and leaves its results open in the service under a handle. */
public class DBaseRequestExecuteQuery extends DBaseRequest {

	private String m_source;
	private String m_sql;
	/**
	 * This stays 0 when the query fails.
	 */
	private int m_queryHandle = 0;

	/**
	 * @param source name of the caller, for the log
	 * @param sql the query
	 */
	public DBaseRequestExecuteQuery(String source, String sql) {
		m_source = source;
		m_sql = sql;
	}

	/** Returns the handle of the open results, 0 when the query failed. */
	public int getQueryHandle() {
		return m_queryHandle;
	}

	void execute(ThreadDBaseService service) {
		Statement statement = null;
		// On success the statement is left open, because its result set must outlive this call.
		// DBaseRequestCloseQuery closes it later through the result set.
		try {
			statement = service.getConnection().createStatement();
			ResultSet rs = statement.executeQuery(m_sql);
			m_queryHandle = service.addQuery(rs);
		} catch (SQLException e) {
			Trace.logError("DBaseRequestExecuteQuery", "query failed (" + m_source + "): " + m_sql, e);
			setErrorStatus(1);
			// Here the statement is closed only on failure, since no handle refers to it.
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException eClose) {
				Trace.logError("DBaseRequestExecuteQuery", "cannot close statement", eClose);
			}
		}
	}
}
