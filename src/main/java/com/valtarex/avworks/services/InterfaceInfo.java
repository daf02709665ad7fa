package com.valtarex.avworks.services;

/**
 * This class holds basic information about an interface.
 */
public class InterfaceInfo {
    /** A unique connection ID. */
    private int id;

    /** The ID of the appliance to which this interface is attached. */
    private int applianceID;

    /** The name of this interface. */
    private String name;

    /** The type of connection. */
    private int connType;

    /** The connection ID of the termination. */
    private int connID;

    /** The port number with which this interface associates */
    private int portNum;

    /**
     * This constructor is used to create a fully populated class.
     * @param id
     *            The unique id number for this interface.
     * @param applianceID
     *            The ID of the appliance to which this interface is attached.
     * @param portNum
     *            The port number on the appliance to which the device is attached.
     * @param name
     *            The device name.
     * @param connType
     *            The connection type.
     * @param connID
     *            The connection ID.
     */
    public InterfaceInfo(int id, int applianceID, int portNum, String name, int connType, int connID) {
        this.id = id;
        this.applianceID = applianceID;
        this.name = name;
        this.connType = connType;
        this.connID = connID;
        this.portNum = portNum;
    }

    /** Returns the unique id number for this interface. */
    public int getID() {
        return id;
    }

    /** Sets the unique id number for this interface, if not already set. */
    public void setID(int id) {
        if (this.id <= 0)
            this.id = id;
    }

    /** Returns the ID of the appliance to which this interface is attached. */
    public int getApplianceID() {
        return applianceID;
    }

    /** Sets the ID of the appliance to which this interface is attached, if not already set. */
    public void setApplianceID(int applianceID) {
        if (this.applianceID <= 0)
            this.applianceID = applianceID;
    }

    /** Returns the device name. */
    public String getName() {
        return name;
    }

    /** Sets the device name. */
    protected void setName(String name) {
        if (name == null) {
            name = "";
        }
        this.name = name;
    }

    /** Gives the connection type. */
    public int getConnType() {
        return connType;
    }

    /** Sets the connection type. */
    public void setConnType(int connType) {
        this.connType = connType;
    }

    /** Returns the connection ID. */
    public int getConnID() {
        return connID;
    }

    /** Sets the connection ID. */
    public void setConnID(int connID) {
        this.connID = connID;
    }

    /** Returns the port number on the appliance for which this interface is attached. */
    public int getPortNum() {
        return portNum;
    }

    /** Sets the port number on the appliance for which this interface is attached. */
    public void setPortNum(int portNum) {
        this.portNum = portNum;
    }

    /**
     * Constructs a copy of the given object.
     * @param i
     *            The object from which to copy.
     */
    protected InterfaceInfo(InterfaceInfo i) {
        this.id = i.id;
        this.applianceID = i.applianceID;
        this.name = i.name;
        this.connType = i.connType;
        this.connID = i.connID;
        this.portNum = i.portNum;
    }

}
