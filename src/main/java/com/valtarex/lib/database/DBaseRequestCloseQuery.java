/*
 * Closes an open query's results on the service thread, setting status 1 if the handle is unknown
 * or the close fails.
 */
package com.valtarex.lib.database;

import com.valtarex.lib.debug.Trace;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Closes the open results of a query. */
public class DBaseRequestCloseQuery extends DBaseRequest {

	private int m_queryHandle;

	public DBaseRequestCloseQuery(int queryHandle) {
		m_queryHandle = queryHandle;
	}

	void execute(ThreadDBaseService service) {
		// Removing before closing drops the handle even when the close fails.
		ResultSet rs = service.removeQuery(m_queryHandle);
		if (rs == null) {
			setErrorStatus(1);
			return;
		}
		try {
			// Closing the statement also closes its ResultSet under JDBC.
			rs.getStatement().close();
		} catch (SQLException e) {
			Trace.logError("DBaseRequestCloseQuery", "cannot close query " + m_queryHandle, e);
			setErrorStatus(1);
		}
	}
}
