package com.valtarex.lib.database;

/** The name, columns and primary key of a database table. */
public interface TableDefinition {

	public String getTableName();

	/**
	 * The number of columns addressed by the index of the getColumn...At methods.
	 */
	public int getColumnCount();

	public String getColumnNameAt(int index);

	public String getColumnTypeAt(int index);

	/** Returns the default of a column as SQL text (an Integer or a String), or null for none. */
	public Object getColumnDefaultAt(int index);

	/** Returns the names of the primary key columns joined by ", ", empty for none. */
	public String getPrimaryKeyString();
}
