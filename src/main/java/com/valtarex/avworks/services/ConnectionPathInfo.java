package com.valtarex.avworks.services;

import com.valtarex.lib.util.ResourceManager;

/**
 * Class holding connection path configuration information.
 */
public class ConnectionPathInfo {

    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.services.resources.Services");

    public static final String DIRECT_LABEL = resources.getString("ConnectionPathInfo.direct");

    public static final String APPLIANCE_LABEL = resources.getString("ConnectionPathInfo.appliance");

    public static final String SERVER_LABEL = resources.getString("ConnectionPathInfo.server");

    /** The short description tag for the path */
    private String description = null;

    /** The type of connection path */
    private String type = null;

    /**
     * Constructor
     */
    public ConnectionPathInfo() {}

    /**
     * Constructor
     */
    public ConnectionPathInfo(String descStr, String typeStr) {
        setDescription(descStr);
        setType(typeStr);
    }

    /**
     * @return the Connection Path description tag.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set the Connection Path description tag.
     * 
     * @param descStr
     *            the new Connection Path description tag.
     */
    public void setDescription(String descStr) {
        this.description = descStr;
    }

    /**
     * @return the Connection Path type.
     */
    public String getType() {
        return type;
    }

    /**
     * Set the Connection Path type.
     * 
     * @param typeStr
     *            the new Connection Path type.
     */
    public void setType(String typeStr) {
        this.type = typeStr;
    }

    /**
     * @return a string representation of a Connection Path.
     */
    public String toString() {
        String result = "";

        result = (getDescription() == null) ?

        result + zkmToString("") : result
            + ("" + getDescription() + "");

        result = (getType() == null) ? result + zkmToString("") : result
            + (" (" + getType() + ")");

        return result;
    }

    // Decodes a string hidden with a repeating five-value XOR mask.
    private static String zkmToString(String keyStr) {
        char[] key = keyStr.toCharArray();
        int j = key.length;

        for (int i = 0; i < j; ++i) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 69;
                    break;
            }
            key[i] = (char) (key[i] ^ mask);
        }
        return new String(key);
    }
} // end class ConnectionPathInfo

// end ConnectionPathInfo.java
