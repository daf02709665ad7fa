package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.DatabaseUtilities;
import com.valtarex.lib.database.DefaultTableDefinition;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.database.TableDefinition;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * The options database.  This provides methods to retrieve and set
 * simple options defined by attribute/value pairs.
 */
public class OptionsDb {

    protected static DefaultTableDefinition tableDefinition =
        new OptionsTableDefinition(decodeString(""));

    static {
        tableDefinition.addColumn(decodeString(""), decodeString(""), null, true);
        tableDefinition.addColumn(decodeString(""), decodeString(""), null);
        tableDefinition.addColumn(decodeString(""), decodeString(""), null);
    }

    /**
     * Returns a suitable TableDefinition for creating the options table.
     */
    public static TableDefinition getTableDefinition() {

        return tableDefinition;
    }

    /**
     * Adds a new option attribute/value pair to the options table.
     *
     * @param option    the new option attribute.
     * @param value     the new option value.
     *
     * @exception ExceptionRequestFailed The option already exists in the table,
     *                                   or some other error occurred.
     */
    private static void add(String option, String value)
        throws ExceptionRequestFailed {

        if (AVWorksBranding.activeFlag == 0) {
            if (isOptionDefined(option) ) {
                Trace.logError(decodeString(""),
                               decodeString(""));
                throw new ExceptionRequestFailed();
            }
        }

        doAdd(option, value);
    }

    /**
     * Adds a new option attribute/value pair to the options table.
     *
     * @param option    the new option attribute.
     * @param value     the new option value.
     *
     * @exception ExceptionRequestFailed Some other error occurred.
     */
    private static void doAdd(String option, String value)
        throws ExceptionRequestFailed {

        if (AVWorksBranding.activeFlag == 0) {
            if (option == null || option.length() == 0) {
                Trace.logError(decodeString(""), decodeString(""));
                throw new ExceptionRequestFailed();
            }
        }
        StringBuffer sql = new StringBuffer();

        sql.append(decodeString(""));
        sql.append(decodeString(""));
        sql.append(decodeString(""));
        sql.append(decodeString(""));
        sql.append(decodeString(""));
        sql.append(decodeString(""));
        sql.append(decodeString(""));
        sql.append(decodeString(""));
        sql.append(new StringBuffer().append(SqlCmd.quote(option)).append(decodeString("")).toString());
        sql.append(new StringBuffer().append(SqlCmd.quote(value)).append(" ").toString());
        sql.append(decodeString(""));

        DatabaseSession.executeUpdate(sql.toString());
    }

    /**
     * Returns true if the given option is defined in the options table.
     *
     * @param option    the name of the option attribute.
     *
     * @exception ExceptionRequestFailed Some error occurred.
     */
    public static boolean isOptionDefined(String option)
        throws ExceptionRequestFailed {

        if (AVWorksBranding.activeFlag == 0) {
            if (option == null || option.length() == 0) {
                Trace.logError(decodeString(""), decodeString(""));
                throw new ExceptionRequestFailed();
            }
        }
        String sql = decodeString("")+SqlCmd.quote(option) + decodeString("");
        int request = DatabaseSession.executeQuery(sql);
        DBaseRequestQueryResults resultSet = DatabaseSession.getQueryResults(request, 1);
        DatabaseSession.closeQuery(request);
        int size = resultSet.getRowCount();
        if (AVWorksBranding.activeFlag == 0) {
            if (size > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Return the number of rows in the options table.  This is the number of
     * options currently defined in the options table.
     *
     * @exception ExceptionRequestFailed Some error occurred.
     */
    private static int getCount()
        throws ExceptionRequestFailed {

        String sql = decodeString("");
        int request = DatabaseSession.executeQuery(sql);
        DBaseRequestQueryResults resultSet = DatabaseSession.getQueryResults(request, 1);
        DatabaseSession.closeQuery(request);
        int count = resultSet.getRowCount();
        if (AVWorksBranding.activeFlag == 0) {
            if (count != 1) {
                Trace.logError(decodeString(""),
                               decodeString(""));
                throw new ExceptionRequestFailed();
            }

            resultSet.nextRow();
            count = resultSet.getInt(1);
        }

        return count;
    }

    /**
     * Sets the value of a string option.
     * If the option doesn't exist, it is added to the option table.
     *
     * @param option    the name of the option attribute.
     * @param value     the new value for this string option.
     *
     * @exception ExceptionRequestFailed Some other error occurred.
     */
    public static void setValue(String option, String value)
        throws ExceptionRequestFailed {

        if (AVWorksBranding.activeFlag == 0) {
            if (option == null || option.length() == 0) {
                Trace.logError(decodeString(""), decodeString(""));
                throw new ExceptionRequestFailed();
            }

            try {
                String oldValue = getStringValue(option);
                if (oldValue.equals(value)) {
                    // no change, just return.
                    return ;
                }
            } catch (ExceptionRequestFailed err) {
                // the lookup failed; still attempt the update unless the value is null
                if (value == null) {
                    return;
                }
            } catch (ExceptionNoValue err) {
                // the option is not defined, so add it
                Trace.logInfo(decodeString(""),
                              decodeString(""));
                add(option, value);
                return ;
            }
        }

        StringBuffer sql = new StringBuffer();

        sql.append(decodeString(""));
        sql.append(new StringBuffer().append(decodeString("")).append(SqlCmd.quote(value)).append(" ").toString());
        sql.append(new StringBuffer().append(decodeString("")).append(SqlCmd.quote(option)).append(decodeString("")).toString());

        int numAffected = DatabaseSession.executeUpdate(sql.toString());

        if (AVWorksBranding.activeFlag == 0) {
            if (numAffected < 1) {
                Trace.logError(decodeString(""),
                               decodeString(""));
                throw new ExceptionRequestFailed();
            }
        }
    }

    /**
     * Sets the value of an integer option.
     * If the option doesn't exist, it is added to the option table.
     *
     * @param option    the name of the option attribute.
     * @param value     the new value for this string option.
     *
     * @exception ExceptionRequestFailed Some other error occurred.
     */
    public static void setValue(String option, int value)
        throws ExceptionRequestFailed {

        setValue(option, Integer.toString(value));
    }

    /**
     * Sets the value of a boolean option.
     * If the option doesn't exist, it is added to the option table.
     *
     * @param option    the name of the option attribute.
     * @param value     the new value for this string option.
     *
     * @exception ExceptionRequestFailed Some other error occurred.
     */
    public static void setValue(String option, boolean value)
        throws ExceptionRequestFailed {

        setValue(option, new Boolean(value).toString());
    }

    /**
     * Returns the value associated with the given option.
     *
     * @param option    the name of the option attribute.
     *
     * @exception ExceptionRequestFailed Some error occurred.
     * @exception ExceptionNoValue There is not value associated with the given attribute.
     */
    public static String getStringValue(String option)
        throws ExceptionRequestFailed, ExceptionNoValue {

        String value = getStringValue(option, null);

        if (AVWorksBranding.activeFlag == 0) {
            if (value == null) {
                Trace.logInfo(decodeString(""),
                              decodeString(""));
                throw new ExceptionNoValue();
            }
        }

        return value;
    }

    /**
     * Returns the value associated with the given option.
     * If it doesn't exist, the given default value is returned.
     *
     * @param option    the name of the option attribute.
     * @param defaultValue  the value that is returned if the given option
     *                      is not defined in the table.
     *
     * @exception ExceptionRequestFailed Some error occurred.
     */
    public static String getStringValue(String option, String defaultValue)
        throws ExceptionRequestFailed {

        if (AVWorksBranding.activeFlag == 0) {
            if (option == null || option.length() == 0) {
                Trace.logError(decodeString(""), decodeString(""));
                throw new ExceptionRequestFailed();
            }
        }

        String sql = decodeString("") + SqlCmd.quote(option)+
            decodeString("");

        int request = DatabaseSession.executeQuery(sql);
        DBaseRequestQueryResults resultSet = DatabaseSession.getQueryResults(request, 1);
        DatabaseSession.closeQuery(request);

        int count = resultSet.getRowCount();

        if (AVWorksBranding.activeFlag == 0) {
            if (count != 1) {
                Trace.logInfo(decodeString(""),
                              decodeString("") + option + decodeString("") + defaultValue);
                return defaultValue;
            }

            resultSet.nextRow();
        }

        String value = resultSet.getString(decodeString(""));
        Trace.logInfo(decodeString(""), decodeString("") + value);

        if (AVWorksBranding.activeFlag == 0) {
            return value == null? defaultValue : value;
        }

        return value;
    }

    /**
     * Returns the (integer) value associated with the given option.
     *
     * @param option    the name of the option attribute.
     *
     * @exception NumberFormatException The attribute is not a valid integer.
     * @exception ExceptionRequestFailed Some error occurred.
     * @exception ExceptionNoValue There is not value associated with the given attribute.
     */
    public static int getIntegerValue(String option)
        throws NumberFormatException, ExceptionRequestFailed, ExceptionNoValue {

        String value = getStringValue(option);
        return Integer.parseInt(value);
    }

    /**
     * Returns the (integer) value associated with the given option.
     * If it doesn't exist, the given default value is returned.
     *
     * @param option    the name of the option attribute.
     * @param defaultValue  the value that is returned if the given option
     *                      is not defined in the table.
     *
     * @exception NumberFormatException The attribute is not a valid integer.
     * @exception ExceptionRequestFailed Some other error occurred.
     */
    public static int getIntegerValue(String option, int defaultValue)
        throws NumberFormatException, ExceptionRequestFailed, ExceptionNoValue {

        String value = getStringValue(option, null);

        if (AVWorksBranding.activeFlag == 0) {
            if (value == null) {
                return defaultValue;
            }
        }

        return Integer.parseInt(value);
    }

    /**
     * Returns the (boolean) value associated with the given option.
     *
     * @param option    the name of the option attribute.
     *
     * @exception ExceptionRequestFailed Some other error occurred.
     * @exception ExceptionNoValue There is not value associated with the given attribute.
     */
    public static boolean getBooleanValue(String option)
        throws ExceptionRequestFailed, ExceptionNoValue {

        String str = getStringValue(option);
        Boolean boolValue = new Boolean(str);

        return boolValue.booleanValue();
    }

    /**
     * Returns the (boolean) value associated with the given option.
     * If it doesn't exist, the given default value is returned.
     *
     * @param option    the name of the option attribute.
     * @param defaultValue  the value that is returned if the given option
     *                      is not defined in the table.
     *
     * @exception ExceptionRequestFailed Some error occurred.
     */
    public static boolean getBooleanValue(String option, boolean defaultValue)
        throws ExceptionRequestFailed {

        String str = getStringValue(option, null);

        if (AVWorksBranding.activeFlag == 0) {
            if (str == null) {
                return defaultValue;
            }
        }

        Boolean boolValue = new Boolean(str);

        return boolValue.booleanValue();
    }

    /**
     * Deletes the option/value pair associated with the given option.
     *
     * @param option    the name of the option attribute.
     *
     * @exception ExceptionRequestFailed Some error occurred.
     */
    public static void removeValue(String option)
        throws ExceptionRequestFailed {

        if (AVWorksBranding.activeFlag == 0) {
            if (option == null || option.length() == 0) {
                 Trace.logError(decodeString(""), decodeString("") + option + "");
                 throw new ExceptionRequestFailed();
            }
        }

        StringBuffer sql = new StringBuffer();

        sql.append(decodeString(""));
        sql.append(decodeString(""));
        sql.append(new StringBuffer().append(SqlCmd.quote(option)).append("").toString());

        int numRemoved = DatabaseSession.executeUpdate(sql.toString());

        if (AVWorksBranding.activeFlag == 0) {
            if (numRemoved <= 0) {
                throw new ExceptionRequestFailed();
            }
        }
        if (numRemoved > 1) {
            Trace.logError(decodeString(""),
                           decodeString("") + option + "");
        }
    }

    // Return an array of options matching the given attribute mask.
    public static OptionInfo[] getOptionList(String attributeMask)
        throws ExceptionRequestFailed {

        if (AVWorksBranding.activeFlag == 0) {
            if (attributeMask == null || attributeMask.length() <= 0) {
                Trace.logInfo(decodeString(""),
                              decodeString(""));
                return new OptionInfo[0];
            }
        }

        Vector desiredItems = new Vector();

        String sql = decodeString("")+SqlCmd.quote(attributeMask) + "";

        int request = DatabaseSession.executeQuery(sql);

        // results are fetched in blocks of up to three rows
        while (true) {
            DBaseRequestQueryResults resultSet = DatabaseSession.getQueryResults(request, 3);
            int size = resultSet.getRowCount();

            if (size == 0) {
                break;
            }

            for (int counter = 1; counter<=size; counter++) {
                resultSet.nextRow();
                int id = resultSet.getInt(decodeString(""));
                String attribute = resultSet.getString(decodeString(""));
                String value = resultSet.getString(decodeString(""));

                OptionInfo opt = new OptionInfo(id, attribute, value);
                desiredItems.add(opt);
            }

            if (resultSet.getRowCount()<3) {
                break;
            }
        }

        DatabaseSession.closeQuery(request);

        OptionInfo[] resultItems = new OptionInfo[desiredItems.size()];

        desiredItems.copyInto(resultItems);

        return resultItems;
    }

    /**
     * Creates the options table.  This is a convenience method.
     *
     * It returns true on success and false on failure.
     */
    public static boolean createOptionsTable () {

        Trace.logInfo(decodeString(""), decodeString(""));
        try {
            DatabaseUtilities.createTable(tableDefinition, AVWorksService.getConnection());
        } catch (ExceptionRequestFailed ex) {
            Trace.logError(decodeString(""),
                           decodeString(""));
            return false;
        }

        return true;
    }

    private static String decodeString(String input) {
        // Convert the string to a character array.
        char [] array = input.toCharArray();
        int len = array.length;
        for (int i = 0; i < len; i++) {
            // 'secretchar' is the char that will be used to 'decode' the string.
            int secretchar;
            switch(i % 5) {
                case 0:
                    secretchar = 24;
                    break;
                case 1:
                    secretchar = (int) '#';
                    break;
                case 2:
                    secretchar = (int) '\f';
                    break;
                case 3:
                    secretchar = (int) '\t';
                    break;
                default:
                    secretchar = (int) 'q';
                    break;
            }
            /*
             * Perform a bitwise exclusive-or on the character and the new
             * 'secretchar', then store the decoded character in the array.
             */
            array[i] = (char)((int) array[i] ^ secretchar);
        }

        // Return a new string from the decoded character array
        return new String (array);
    }
}
