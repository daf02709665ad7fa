/*
 * Keeps the NMMS table that lists network management modules, turns its rows into NmmInfo records
 * and creates live module instances from them. getNmmList queries the rows and makeNmmInfo
 * converts each one. loadNmms instantiates every listed class by reflection and stores it in two
 * static maps: one keyed by ID for getNmm, and one ordered by priority for iterateNmms and
 * isPropertySupported. loadNmms must run before any lookup finds anything. Several methods branch
 * on AVWorksBranding.activeFlag: at zero they do their full work, while a nonzero value cuts loops
 * short or skips checks.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Frame;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class communicates with the database in order to retrieve
 * NmmInfo objects. This class also uses the contents of the database to
 * instantiate NMMs. In addition, it can test whether any NMM implements a
 * given property.
 */
public class NmmDb
{
    /**
     * This table stores inviormation about which NMMs are installed in
     * AVWorks.
     */
    protected static DefaultTableDefinition nmmTable;
    /**
     * Builds the NMMS schema once, at class load. makeNmmInfo reads these same column names and
     * getNmmList filters on CLASS, so renaming a column here means changing those places too.
     */
    static
    {
        nmmTable = new DefaultTableDefinition
												("NMMS");

        nmmTable.addColumn
												("ID",
												"INTEGER",
                                                                                null);
        nmmTable.addColumn
												("NAME",
                                                                            "VARCHAR(64)",
                                                                                null);
        nmmTable.addColumn
												("JAR",
                                "VARCHAR(255)", null);
        nmmTable.addColumn("CLASS",
                                                                           "VARCHAR(255)",
                                                                                null);
        nmmTable.addColumn("PRIORITY",
                                                                   "INTEGER",
                                                                                null);
    }

    /**
     * Returns DefaultTableDefinition for NMM settings table.
     * 
     * @return table definition.
     */
    public static TableDefinition getTableDefinition()
    {
        // Returns the shared static definition itself, so any change made through it also reaches
        // createNmmTable.
        return nmmTable;
    }

    /**
     * Returns the number of NMMs installed in AVWorks.
     * 
     * @return The number of NMMs installed in AVWorks
     * 
     * @throws ExceptionRequestFailed
     */
    private static int getCount() throws ExceptionRequestFailed
    {
        String query = "SELECT COUNT(*) FROM NMMS";
        int queryID = DatabaseSession.executeQuery(query);
        DBaseRequestQueryResults results = DatabaseSession.getQueryResults
																																								(queryID, 1);
        // The query is closed before its results are read, so the rows used below are the ones the
        // results object already holds.
        DatabaseSession.closeQuery(queryID);
        int count = results.getRowCount();
        // With activeFlag zero, the single COUNT(*) row must carry the number in column 1, and any
        // other row count is logged and becomes ExceptionRequestFailed. With a nonzero flag, the
        // result's row count is returned instead.
        if (0 == AVWorksBranding.activeFlag)
				{
					if (1 == count)
					{
							results.nextRow();
							count = results.getInt(1);
					}
					else
					{
							Trace.logError(decode
									(""),
									decode(
											""));
							throw new ExceptionRequestFailed();
					}
				}
        return count;
    }

    /**
     * Returns the complete NmmInfo for a single NMM, specified by ID.
     * 
     * @param id the NMM's ID
     * 
     * @return the NMM information
     * 
     * @throws ExceptionRequestFailed
     * @throws ExceptionNoValue
     */
    private static NmmInfo getNmmInfo(int id) throws ExceptionRequestFailed,
        ExceptionNoValue
    {
        // The query text is the ID in decimal, placed between two decoded fragments.
        String query = new StringBuffer(decode
												("")).append(
					Integer.toString(id)).append(decode
												("")).toString();
        int queryID = DatabaseSession.executeQuery(query);
        DBaseRequestQueryResults results = DatabaseSession.getQueryResults
																																								(queryID, 1);
        DatabaseSession.closeQuery(queryID);
        int count = results.getRowCount();
        // With activeFlag zero, exactly one matching row is required: none or several give
        // ExceptionNoValue, and the single row is advanced to before makeNmmInfo reads it.
        if (0 == AVWorksBranding.activeFlag)
				{
					if (1 == count)
					{
							results.nextRow();
					}
					else
					{
							Trace.logInfo(decode
											(""),
											decode(""));
							throw new ExceptionNoValue();
					}
				}
				return (makeNmmInfo(results));
    }

    private static NmmInfo[] getNmmList() throws ExceptionRequestFailed,
        ExceptionNoValue
    {
				// A null class name means no CLASS filter, so this asks for every installed NMM.
				return (getNmmList(null));
    }

    /**
     * Returns the complete NmmInfo for all of the NMMs installed in AVWorks
     * (or for those matching a given request constraint
     * <code>nmmClassName</code> if specified).
     * 
     * @param nmmClassName the NMM class name that constrains the request
     *        (optional)
     * 
     * @return the NMM information
     * 
     * @throws ExceptionRequestFailed
     * @throws ExceptionNoValue
     */
    public static NmmInfo[] getNmmList(String nmmClassName)
        throws ExceptionRequestFailed, ExceptionNoValue
    {
        int flag = AVWorksBranding.activeFlag;
        int count = getCount();
        // With a nonzero activeFlag nothing is read and ExceptionNoValue is thrown. With zero, the
        // total count is checked first, so an empty table fails before the list query runs.
        if (0 == flag)
				{
					if (0 != count)
					{
						Vector tempList = new Vector();
						String query = nmmClassName;
						// A null or empty nmmClassName selects all rows; otherwise the name is
						// placed between quotes as an exact CLASS match.
						if ((0 == flag) && ((null == query) || (0 == query.length())))
						{
									query = "SELECT * FROM NMMS";
						}
						else
						{
							query = new StringBuffer((
											"SELECT * FROM NMMS WHERE CLASS = '"))
														.append(nmmClassName).append(
											"'").toString();
						}
						int queryID = DatabaseSession.executeQuery(query);
						DBaseRequestQueryResults results = null;
						// Rows are fetched in batches of up to four, and a batch shorter than four
						// ends the loop. For 9 rows the batches are 4, 4 and 1; for 8 rows a
						// third, empty batch is fetched before stopping.
						int MAX_QUERY_COUNT = 4;
						while (true)
						{
							results = DatabaseSession.getQueryResults(queryID,
									MAX_QUERY_COUNT);
							while (results.nextRow())
							{
								tempList.add(makeNmmInfo(results));
								if (0 != flag)
								{
									break;
								}
							}
							if (0 != flag)
							{
								break;
							}
							if (results.getRowCount() < MAX_QUERY_COUNT)
							{
									break;
							}
						}
						DatabaseSession.closeQuery(queryID);
						int nmmCount = tempList.size();
						if (0 == flag)
						{
							// A filter that matches nothing also ends in ExceptionNoValue, so a
							// returned array always has at least one element.
							if (0 == nmmCount)
							{
									Trace.logInfo(decode
											(""),
											decode(
											""));
									throw new ExceptionNoValue();
							}
							nmmCount = tempList.size();
						}
						NmmInfo[] infoList = new NmmInfo[nmmCount];
						// Elements keep the order in which the rows were fetched.
						tempList.copyInto(infoList);
						return infoList;
					}
					// !! otherwise, throws ExceptionNoValue -- see below
					Trace.logInfo(decode(""),
											decode(""));
				}
				throw new ExceptionNoValue();
		}

    private static NmmInfo makeNmmInfo(DBaseRequestQueryResults results)
        throws ExceptionRequestFailed
    {
				// Reads the current row by column name, so it must be called after nextRow has
				// positioned the results on a row.
				int id = results.getInt("ID");
        String name = results.getString("NAME");
        String jarFileName = results.getString("JAR");
        String nmmClass = results.getString(
																																		("CLASS"));
        Integer priority = results.getInteger
																						("PRIORITY");
        // When activeFlag is zero, a missing PRIORITY defaults to ten times the ID, so ID 3 gets
        // priority 30.
        if (null == priority)
        {
				if (0 == AVWorksBranding.activeFlag)
				{
				priority = new Integer(id * 10);
				}
        }
        NmmInfo nmmInfo = new NmmInfo(id, name, jarFileName, nmmClass,
                priority.intValue());
        return nmmInfo;
    }

    /**
     * Creates the NMMS table.
     * 
     * @return <code>true</code> if table created OK, <code>false</code>
     *         otherwise
     */
    public static boolean createNmmTable()
    {
        // Errors from createTable are logged and reported only through the false return; no
        // exception reaches the caller.
        boolean tableCreated = false;
        try
        {
            Trace.logInfo(decode
																			(""),
															decode
																			(""));
            DatabaseUtilities.createTable(nmmTable,
                    AVWorksService.getConnection());
            tableCreated = true;
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(decode
																			(""),
															decode
																	(""));
        }
        return tableCreated;
    }

    /**
     * Holds the loaded NMM instances keyed by their Integer ID; a later load of the same ID
     * replaces the earlier instance.
     */
    private static Map nmmsById = new Hashtable();
    /** NMMs of the same priority are kept in the order of their IDs. */
    private static Map nmmsByPriority = new TreeMap(
            Comparator.comparingInt(NmmInfo::getPriority).thenComparingInt(NmmInfo::getID));
	  /**
	   * Holds the Class object for java.awt.Frame. The first loadNmms call with activeFlag zero
	   * fills it, and later calls reuse it.
	   */
	  static Class frameClass;

    /**
     * Every NMM class needs a public constructor taking (int, Frame). It is called with the row's
     * ID and the given frame, and the instance is registered in both maps.
     */
    public static void loadNmms(Frame frame) throws ExceptionRequestFailed,
        ExceptionNoValue
    {
       int flag = AVWorksBranding.activeFlag;
       Trace.logInfo(decode
						 (""),
							 decode
																			 (""));
       NmmInfo[] nmmInfo = getNmmList(null);
       Class[] constructorArgs = new Class[] { Integer.TYPE, ((0 == flag && frameClass == null) ? (frameClass = loadClass(
							("java.awt.Frame"))) : frameClass) };
       // The same argument array serves every NMM; only slot 0, the ID, is overwritten on each
       // iteration.
       Object[] constructorValues = new Object[] { new Integer(0), frame };
       int nmmCount = nmmInfo.length;
				 for (int index = 0; index < nmmCount; index++)
				 {
						try
						{
								// A class that cannot be found is logged and skipped, while every
								// other reflection failure aborts the loop. NMMs registered before
								// the failure stay in both maps.
								Class nmmClass = Class.forName(nmmInfo[index].getNmmClass());
								Constructor constructor =
										nmmClass.getConstructor(constructorArgs);
								constructorValues[0] = new Integer(nmmInfo[index].getID());
								InterfaceAVWorksNMM nmmObject = (InterfaceAVWorksNMM) constructor.newInstance(constructorValues);
								Integer key = new Integer(nmmInfo[index].getID());
								nmmsById.put(key, nmmObject);
								// The NmmInfo itself is the key here, so iteration follows its
								// priority and then its ID. Entries with equal priority and ID
								// replace each other.
								nmmsByPriority.put(nmmInfo[index], nmmObject);
						}
						catch (ClassNotFoundException e)
						{
								Trace.logError(decode
								(""),
														 decode(""), e);
						}
						catch (NoSuchMethodException e)
						{
								throw new ExceptionRequestFailed(new StringBuffer(nmmInfo[index].getName()).append
											(decode
								(""))
										 .append(decode(
								"")).append(
								decode("")).toString(), e);
						}
						catch (IllegalAccessException e)
						{
								throw new ExceptionRequestFailed(new StringBuffer(nmmInfo[index].getName()).append
								(decode(""))
										 .append(decode(""))
										 .append(decode("")).toString(), e);
						}
						catch (IllegalArgumentException e)
						{
							throw new ExceptionRequestFailed(e.getMessage(), e);
						}
						catch (InstantiationException e)
						{
								throw new ExceptionRequestFailed(new StringBuffer(nmmInfo[index].getName()).append
								(decode(""))
										 .append(decode("")).toString(), e);
						}
						catch (InvocationTargetException e)
						{
								// !! constructor code threw an exception
							throw new ExceptionRequestFailed(e.getMessage(), e);
						}
						// With a nonzero activeFlag, only the first NMM is loaded.
						if (0 != flag) break;
				}
    }

    public static InterfaceAVWorksNMM getNmm(int nmmID)
            throws ExceptionNoValue
    {
        InterfaceAVWorksNMM result = null;
        try
        {
            Integer key = new Integer(nmmID);
            result = (InterfaceAVWorksNMM) nmmsById.get(key);
            // With activeFlag zero, an unknown ID raises ExceptionNoValue whose message ends with
            // the ID. With a nonzero flag, a missing entry comes back as null.
            if (0 == AVWorksBranding.activeFlag)
						{
							if (null == result)
							{
									String s = new StringBuffer(decode
										(""))
											.append(nmmID).toString();
							throw new ExceptionNoValue(s);
						}
						}
        }
        catch (ClassCastException e)
        {
							// A stored value that is not an InterfaceAVWorksNMM is also reported
							// as ExceptionNoValue, with the cast failure as its cause.
							throw new ExceptionNoValue(new StringBuffer(decode
											(""))
											.append(nmmID).append(decode("")).toString(), e);
		}
        return result;
    }

    public static Iterator iterateNmms()
    {
        // Walks the loaded instances from lowest to highest priority, breaking ties by lower ID.
        // Priorities 10 (ID 2), 10 (ID 1) and 5 (ID 7) come out as ID 7, ID 1, ID 2. The iterator
        // runs over the live TreeMap, so changing the map during iteration makes it fail.
        return nmmsByPriority.values().iterator();
    }

    public static boolean isPropertySupported(String propertyName)
    {
				int flag = AVWorksBranding.activeFlag;
        boolean supported = false;
				Iterator iterator = iterateNmms();
        while (iterator.hasNext())
				{
					InterfaceAVWorksNMM nmm = (InterfaceAVWorksNMM) iterator.next();
					supported = nmm.isPropertySupported(propertyName);
					if (0 != flag) return supported;
					if (0 != flag) return supported;
					// With activeFlag zero, the first NMM in priority order that supports the
					// property ends the search with true. If none does, or none is loaded, the
					// result is false. A nonzero flag returns the first NMM's answer alone.
					if (0 == flag) 
					{
						if (supported) 
						{
							supported = true;
							return supported;
						}
					}				
				}
				return supported;
    }

    static Class loadClass(String name)
    {
        try
            {
                // ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError that
                // carries it as the cause, so callers need no throws clause.
                return Class.forName(name);
            }
            catch (ClassNotFoundException x)
            {
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause
									(x);
            }
    }
		
		private static String decode(String encoded)
		{
			char[] decoded = encoded.toCharArray();
			int length = decoded.length;
			// Each character at index i is XORed with one of five constants picked by i modulo 5,
			// so applying the method twice returns the input.
			for (int index = 0; index < length; index++)
			{
				int j = index;
				decoded[j] = (char)(decoded[j] ^ (char)(index%5 == 0 ? 0x25 :
																							 (index%5 == 1 ? 0x38 :
																							 (index%5 == 2 ? 0x19 :
																							 (index%5 == 3 ? 0x2d : 0x5b)))));
			}
			return new String(decoded);
		}
}
