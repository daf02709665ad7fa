package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ExecuteCmd;
import com.valtarex.lib.util.ObserverHint;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.ssh2.JFrameSSH;
import com.valtarex.telnet.JFrameTelnet;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

/**
 * A helper class to determine telnet command options and launch the
 * serial console viewer.
 */
public class TelnetHelper extends Observable implements Observer, ActionListener
{
    /** Holds the localized strings. */
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.services.resources.Services");

    /** Parent frame for general launch dialogs. */
    private Frame parentFrame = null;
    
    /** Unit ID for the device. */
    private String targetId = null;

    /** Appliance ID as entered in the appliances database. */
    private int applianceId = -1;

    /** The type of the unit being launched to. */
    private String unitType = null;

    /** Extra string to pass to the launch string. */
    private String extraOptionOne = null;

    /** Extra string to pass to the launch string. */
    private String extraOptionTwo = null;

    private boolean loginWindow = false;	

    /** The name of this appliance. */
    private String applianceName = null;

    /** The IP address of the appliance. */
    private String address = null;

    /** Encapsulates the username and password for this connection. */
    private UsernamePassword credentials = null;

    private int port = -1;

    /** The progress dialog. */
    private JDialogElapsedTime elapsedDialog = null;

    /**
     * If this flag is set, then the operation was cancelled by the user.
     */
    private boolean cancelled = false;

    /** If this flag is set, then use the built-in serial console viewer. */
    private boolean useBuiltIn = true;

    /**
     * If this flag is set, then an serial console viewer is running.
     */
    private boolean telnetRunning = false;

    /** The actual string used to launch the serial console viewer. */
    private String launchString = null;
    
    /** The actual command line passed to the serial console viewer. */
    private String commandLine = null;
    
    /**
     * Passed to the external launcher; also suppresses the unable to
     * launch message after a failed request.
     */
    private boolean showFailureDialog = false;
    
    /** If this flag is set, use the branded title in dialogs. */
    private boolean useBrandedTitle = true;

    /** Runs the built-in serial console viewer. */
    private JFrameTelnet viewer = null;
    
    /**
     * Constructs a new instance of this class.
     *
     * @param       owner               Parent frame for dialogs.
     *
     * @param       targetId            The Unit ID for an appliance or
     *                                  a server.
     *
     * @param       unitType            The type of the unit.
     *
     * @param       elapsedDialog       A pointer to the progress dialog
     *                                  used to monitor the operation.
     *
     * @exception   ExceptionConstructorFailed  Thrown on any error that
     *                                          would prevent this
     *                                          object from functioning
     *                                          properly.
     */

    public TelnetHelper(Frame owner, String targetId,
                        String unitType,
                        JDialogElapsedTime elapsedDialog)
        throws ExceptionConstructorFailed
    {
        if ((unitType == null) || (unitType.length() <= 0))
        {
            Trace.logError(decodeString(""), decodeString("") + unitType + "");
            throw new ExceptionConstructorFailed();
        }

        if ((!unitType.equals("appliance")) && (!unitType.equals("server")) && (!unitType.equals("port")))
        {
            Trace.logError(decodeString(""), decodeString("") + unitType + "");
            throw new ExceptionConstructorFailed();
        }

        parentFrame = owner;
        this.targetId = targetId;
        this.unitType = unitType;
        this.elapsedDialog = elapsedDialog;

        this.extraOptionOne = null;
        this.extraOptionTwo = null;

        this.address = null;
        this.port = -1;
        
        if ((this.unitType.equals("appliance")) || (this.unitType.equals("server")))
        {
            try
            {
                this.applianceId = Integer.parseInt(this.targetId);
            }
            catch (NumberFormatException exception)
            {
                Trace.logError(decodeString(""), decodeString("") + this.targetId + "");
                throw new ExceptionConstructorFailed(decodeString(""), exception);
            }
        }

        if (this.elapsedDialog != null)
            this.elapsedDialog.addListener(this);

        Trace.logInfo(decodeString(""), decodeString("") + targetId + "" + decodeString("") + unitType + "" + decodeString("") + elapsedDialog + "");
    }

    /**
     * Constructs a new instance of this class.
     *
     * @param       owner               Parent frame for dialogs.
     *
     * @param       targetId            The Unit ID for an appliance or
     *                                  a server.
     *
     * @param       unitType            The type of the unit.
     *
     * @param       elapsedDialog       A pointer to the progress dialog
     *                                  used to monitor the operation.
     *
     * @param     	extraOptionOne          An extra string to pass to the
     *                                  	launch string.
     *
     * @exception   ExceptionConstructorFailed  Thrown on any error that
     *                                          would prevent this
     *                                          object from functioning
     *                                          properly.
     */

    public TelnetHelper(Frame owner, String targetId,
                        String unitType,
                        JDialogElapsedTime elapsedDialog,
                        String extraOptionOne,
                        String extraOptionTwo)
        throws ExceptionConstructorFailed
    {
        if ((unitType == null) || (unitType.length() <= 0))
        {
            Trace.logError(decodeString(""), decodeString("") + unitType + "");
            throw new ExceptionConstructorFailed();
        }

        if ((!unitType.equals("appliance")) && (!unitType.equals("server")) && (!unitType.equals("port")))
        {
            Trace.logError(decodeString(""), decodeString("") + unitType + "");
            throw new ExceptionConstructorFailed();
        }

        if (unitType.equals("port"))
        {
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionConstructorFailed();
        }

        parentFrame = owner;
        this.targetId = targetId;
        this.unitType = unitType;
        this.elapsedDialog = elapsedDialog;
        this.extraOptionOne = extraOptionOne;
        this.extraOptionTwo = extraOptionTwo;

        this.address = null;
        this.port = -1;
        
        if ((this.unitType.equals("appliance")) || (this.unitType.equals("server")))
        {
            try
            {
                this.applianceId = Integer.parseInt(this.targetId);
            }
            catch (NumberFormatException exception)
            {
                Trace.logError(decodeString(""), decodeString("") + this.targetId + "");
                throw new ExceptionConstructorFailed(decodeString(""), exception);
            }
        }

        if (this.elapsedDialog != null)
            this.elapsedDialog.addListener(this);

        Trace.logInfo(decodeString(""), decodeString("") + targetId + "" + decodeString("") + unitType + "" + decodeString("") + elapsedDialog + "" + decodeString("") + extraOptionOne + "" + decodeString("") + extraOptionTwo + "");
    }

    /**
     * Constructs a new instance of this class.
     *
     * @param	owner          	Parent frame for dialogs.
     *
     * @param	targetId       	The Unit ID for an appliance or a server.
     *
     * @param	unitType       	The type of the unit.
     *
     * @param	applianceName	The name of this appliance unit.
     *
     * @param	address        	The IP address of the appliance unit.
     *
     * @param	port           	The destination port to use for the
     *                         	connection.
     *
     * @param	elapsedDialog  	A pointer to the progress dialog used to
     * 							monitor the operation.
     *
     * @param	extraOptionOne 	An extra string to pass to the launch
     *                         	string.
     *
     * @param	useBrandedTitle	If set, then the usage of a branded title
     *                         	is allowed.
     *
     * @param	extraOptionTwo 	An extra string to pass to the launch
     *                         	string.
     *
     * @exception	ExceptionConstructorFailed	Thrown on any error that
     *                                          would prevent this object
     *                                          from functioning properly.
     */
    public TelnetHelper(Frame owner, String targetId,
                        String unitType, String applianceName,
                        String address, int port,
                        JDialogElapsedTime elapsedDialog,
                        String extraOptionOne, boolean useBrandedTitle,
                        String extraOptionTwo)
        throws ExceptionConstructorFailed
    {
        if ((unitType == null) || (unitType.length() <= 0))
        {
            Trace.logError(decodeString(""), decodeString("") + unitType + "");
            throw new ExceptionConstructorFailed();
        }

        if ((!unitType.equals("appliance")) && (!unitType.equals("server")) && (!unitType.equals("port")))
        {
            Trace.logError(decodeString(""), decodeString("") + unitType + "");
            throw new ExceptionConstructorFailed();
        }

        if ((address == null) || (address.length() <= 0))
        {
            Trace.logError(decodeString(""), decodeString("") + address + "");
            throw new ExceptionConstructorFailed();
        }

        if (port <= 0)
        {
            Trace.logError(decodeString(""), 
			decodeString("")+ port + "");
            throw new ExceptionConstructorFailed();
        }

        parentFrame = owner;
        this.targetId = targetId;
        this.unitType = unitType;
        this.applianceName = applianceName;
        this.address = address;
        this.port = port;
        this.elapsedDialog = elapsedDialog;
        this.extraOptionOne = extraOptionOne;
        this.useBrandedTitle = useBrandedTitle;
        this.extraOptionTwo = extraOptionTwo;
        
        if ((this.unitType.equals("appliance")) ||
            (this.unitType.equals("server")))
        {
            try
            {
                this.applianceId = Integer.parseInt(this.targetId);
            }
            catch (NumberFormatException exception)
            {
                Trace.logError(decodeString(""), decodeString("") + this.targetId + "");
                throw new ExceptionConstructorFailed(decodeString(""), exception);
            }
        }

        if ((this.unitType.equals("port")) &&
            ((this.applianceName == null) ||
            (this.address == null) ||
            (this.port <= 0)))
        {
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionConstructorFailed();
        }
        
        if (this.elapsedDialog != null)
            this.elapsedDialog.addListener(this);
        
        Trace.logInfo(decodeString(""), decodeString("") + targetId + "" + decodeString("") + unitType + "" + decodeString("") + applianceName + "" + decodeString("") + address + "" + decodeString("") + port + "" + decodeString("") + elapsedDialog + "" + decodeString("") + extraOptionOne + "" + decodeString("") + useBrandedTitle + "" + decodeString("") + extraOptionTwo + "");
    }

    /**
     * Handles the completion of an ActionEvent from the progress dialog.
     *
     * @param       event                   The ActionEvent.  Only a
     *                                      cancel event is currently
     *                                      supported.
     */

    public void actionPerformed(ActionEvent event)
    {
        Trace.logInfo(decodeString(""), decodeString(""));

        this.cancelled = true;

        this.elapsedDialog.removeListener(this);

        this.elapsedDialog.setVisible(false);
    }

    /**
     * Determines the serial console viewer options and launches it
     * with the default viewer type.
     *
     * @return      Zero on success or non-zero on failure.
     */

    public int launchViewer(boolean waitForExit)
    {
        return launchViewer(waitForExit, 2);
    }
    
    /**
     * Determines the serial console viewer options and launches it.
     *
     * @return      A value indicating a failed launch.
     */

    public int launchViewer(boolean waitForExit, int type)
    {
        int returnValue;

        if (this.cancelled)
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            return 0; // success
        }

        returnValue = determineNameIpAddressPort();
        if (returnValue != 0)
        {
            Trace.logError(decodeString(""), decodeString("") + returnValue + "");
            showUnableToLaunch(null, null);
            return 1; // failure
        }
        
        returnValue = determineTelnetViewer();
        if (returnValue == 5)
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            return 0;
        }
        
        if (returnValue != 0)
        {
            Trace.logError(decodeString(""), decodeString("") + returnValue + "");
            showUnableToLaunch(null, null);
            return 1; // failure
        }
        
        if (this.isUseBuiltIn() == true)
        {
            try
            {
                if (type == 2)
                {
                    Trace.logInfo(decodeString(""), decodeString("") + this.address + "" + decodeString("") + this.port + "" + decodeString("") + this.applianceName + "" + decodeString("") + this.targetId + "" + decodeString("") + this.unitType + "" + decodeString("") + decodeString("") + "" + decodeString("") + this.extraOptionOne + "" + decodeString("") + this.extraOptionTwo + "" + decodeString("") + this.loginWindow + "" + decodeString("") + this.useBrandedTitle + "" + decodeString("") + elapsedDialog + "");
					viewer = new JFrameTelnet(this.parentFrame, this.address,
							this.port, this.applianceName,
							this.targetId, this.unitType,
							"vt100", this.extraOptionOne,
							this.extraOptionTwo, this.loginWindow,
							this.useBrandedTitle, this.elapsedDialog);
                }
                else
                	{
                        if(this.unitType.equalsIgnoreCase("port"))
                        	this.port += 100;
                        else
                        	if(this.unitType.equalsIgnoreCase("appliance")) this.port--;
                        	Trace.logInfo(
                                decodeString(""),
                                decodeString("") + this.address + "" +
                                decodeString("") + this.port + "" +
                                decodeString("") + this.applianceName + "" +
                                decodeString("") + this.targetId + "" +
                                decodeString("") + this.unitType + "" +
                                decodeString("") + decodeString("") +
								"" + decodeString("") + this.extraOptionOne +
                                "" + decodeString("") + this.extraOptionTwo +
                                "" + decodeString("") + this.loginWindow +
                                "" + decodeString("") +
								this.useBrandedTitle + "" + decodeString("") + 
								elapsedDialog + "");
                        
						viewer = new JFrameSSH(this.parentFrame,
								this.address, this.port, this.applianceName,
								this.targetId, this.unitType,
								"vt100", this.extraOptionOne,
								this.extraOptionTwo, this.loginWindow,
								this.useBrandedTitle, this.elapsedDialog);
                	}
                viewer.addObserver(this);
                
                this.setTelnetRunning(true);
                
                if (this.elapsedDialog != null)
                    this.elapsedDialog.removeListener(this);
                
                if (this.cancelled)
                {
                    Trace.logInfo(decodeString(""), decodeString(""));
                    this.setTelnetRunning(false);
                    return 0; // success
                }

                // Type 2 runs the serial console viewer, any other type an SSH shell.
                if (type == 2)
                    returnValue = viewer.startSerialConsoleViewer(waitForExit);
                else
					returnValue = ((JFrameSSH)viewer).startSSH2Shell(waitForExit);

                this.setTelnetRunning(false);
                
                if (returnValue >= 0)
                    return 0; // success

                Trace.logInfo(decodeString(""),
                              decodeString("") + returnValue + "");
                showUnableToLaunch(null, null);
                return 1; // failure
            }
            catch (ExceptionConstructorFailed exception)
            {
                Trace.logError(decodeString(""), decodeString(""), exception);
                this.setTelnetRunning(false);
                showUnableToLaunch(null, null);
                return 1; // failure
            }
            catch (ExceptionRequestFailed exception)
            {
                Trace.logError(decodeString(""), decodeString(""), exception);
                this.setTelnetRunning(false);
                showUnableToLaunch(null, null);
                return 1; // failure
            }
        }
        
        try
        {
            if (this.elapsedDialog != null)
            {
                this.elapsedDialog.setVisible(false);
                this.elapsedDialog.removeListener(this);
            }
            
            if (this.cancelled)
            {
                Trace.logInfo(decodeString(""), decodeString(""));
                return 0; // success
            }

            // the expanded command line may hold the password, so it is not logged
            Trace.logInfo(decodeString(""), decodeString("") + this.launchString + "");
            Trace.logInfo(decodeString(""), decodeString(""));
            
            setChanged();
            notifyObservers(new ObserverHint(1, this));

            this.setTelnetRunning(true);
            returnValue = ExecuteCmd.execute(this.launchString,
                                             this.commandLine,
                                             this.showFailureDialog, true);

            Trace.logInfo(decodeString(""), decodeString("") + returnValue);

            this.setTelnetRunning(false);

            if (returnValue == 0)
                return 0; // success

            Trace.logError(decodeString(""), decodeString("") + returnValue + "");
            showUnableToLaunch("TelnetHelper.programFailed", new File(this.launchString));
            return 1; // failure
        }
        catch (ExceptionRequestFailed exception)
        {
            Trace.logError(decodeString(""), decodeString(""), exception);
            this.setTelnetRunning(false);
        }
        catch (ExceptionFileNotFound exception)
        {
            Trace.logError(decodeString(""), decodeString(""), exception);
            this.setTelnetRunning(false);
            showUnableToLaunch("TelnetHelper.fileNotFound", exception.getFile());
            return 1; // failure
        }
        catch (ExceptionNotAFile exception)
        {
            Trace.logError(decodeString(""), decodeString(""), exception);
            this.setTelnetRunning(false);
            showUnableToLaunch("TelnetHelper.notAFile", exception.getFile());
            return 1; // failure
        }
        catch (ExceptionFileNotReadable exception)
        {
            Trace.logError(decodeString(""), decodeString(""), exception);
            this.setTelnetRunning(false);
            showUnableToLaunch("TelnetHelper.fileNotReadable", exception.getFile());
            return 1; // failure
        }
        
        if (this.showFailureDialog)
        {
            showUnableToLaunch("TelnetHelper.launchFailed", null);
            return 1; // failure
        }
        showUnableToLaunch("TelnetHelper.cannotStart", new File(this.launchString));
        return 1; // failure
    }

    /**
     * Handles notifications that the viewer has finished or failed.
     */

    public void update(Observable observer, Object object)
    {
        Trace.logInfo(decodeString(""), decodeString(""));

        if ((object == null) || (object instanceof ObserverHint == false))
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            return;
        }
        
        ObserverHint observerHint = (ObserverHint) object;
        
        if ((this.viewer != null) &&
            (observerHint.getHintObject() == this.viewer))
        {
            if ((observerHint.getHint() == 1) ||
                (observerHint.getHint() == 2))
            {
                Trace.logInfo(decodeString(""), decodeString(""));
                setChanged();
                notifyObservers(new ObserverHint(1, this));
            }
            else
                Trace.logInfo(decodeString(""), decodeString("") + observerHint.getHint());
        }
    }
    
    /**
     * Determines if the currently running serial console viewer is a
     * user specified serial console viewer.
     *
     * @return      True if the running serial console viewer is a user
     *              specified serial console viewer, false otherwise.
     */

    public boolean isUserSpecifiedRunning()
    {
        if ((this.isTelnetRunning()) && (!this.isUseBuiltIn()))
            return true;

        return false;
    }

    /**
     * Sets the state of the use built in flag.
     *
     * @param       state                   The new state of the flag.  If
     *                                      this flag is set then the
     *                                      built-in serial console viewer
     *                                      should be used.  If this flag
     *                                      is not set, then the user
     *                                      specified serial console viewer
     *                                      should be used.
     */

    private void setUseBuiltIn(boolean state)
    {
        this.useBuiltIn = state;
    }

    /**
     * Determines if the built-in serial console viewer should be used.
     *
     * @return      True if the built-in serial console viewer should
     *              be used, false otherwise.
     */

    private boolean isUseBuiltIn()
    {
        return this.useBuiltIn;
    }

    /**
     * Sets the state of the serial console viewer is running flag.
     *
     * @param       state                   If set, a serial console
     *                                      viewer is running, otherwise
     *                                      a serial console viewer
     *                                      is not running.
     */

    private void setTelnetRunning(boolean state)
    {
        this.telnetRunning = state;
    }

    /**
     * Determines if the serial console viewer is running.
     *
     * @return      True if the serial console viewer is running,
     *              false otherwise.
     */

    private boolean isTelnetRunning()
    {
        return this.telnetRunning;
    }

    /**
     * Determines name, IP address, and port information for launching
     * the serial console viewer.  In the case of an appliance unit,
     * this information can come from the either the appliance database
     * or the serial console viewer database.
     *
     * @return      Zero on success or non-zero on failure
     *              (see exit codes).
     */

    private int determineNameIpAddressPort()
    {
        try
        {
            if (this.unitType.equals("appliance"))
            {
                ApplianceInfo applianceInfo = AppliancesDb.getApplianceInfo(this.applianceId);
                
                if (this.applianceName == null)
                    this.applianceName = applianceInfo.getName();
                
                if (this.port <= 0)
                {
                    this.port = AppliancePropertiesDb.getIntegerValue(
                        this.applianceId,
                        "TelnetPort", 23);

                    this.address = applianceInfo.getAddress();
                }
            }
            else if (this.unitType.equals("server"))
            {
                ServerInfo serverInfo = ServersDb.getServerInfo(this.applianceId);
                
                if (this.applianceName == null)
                    this.applianceName = serverInfo.getName();

                if (this.port <= 0)
                {
                    this.port = ServerPropertiesDb.getIntegerValue(this.applianceId, "TelnetPort", 23);

                    this.address = ServerPropertiesDb.getStringValue(this.applianceId, "Address", null);
                }
            }
            else if (!this.unitType.equals("port"))
            {
                Trace.logError(decodeString(""), decodeString("") + this.unitType + "");
                return 2;
            }
        }
        catch (ExceptionNoValue exception)
        {
            Trace.logError(decodeString(""), decodeString(""), exception);
            return 2;
        }
        catch (ExceptionRequestFailed exception)
        {
            Trace.logError(decodeString(""), decodeString(""), exception);
            return 3;
        }

        if ((this.applianceName == null) || (this.address == null) || (this.port <= 0))
        {
            Trace.logError(decodeString(""), decodeString(""));
            return 3;
        }

        return 0; // success
    }

    /**
     * Determines serial console viewer information for launching
     * the serial console viewer.  In the case of an appliance unit,
     * this information can come from the either the appliance database
     * or the serial console viewer database.
     *
     * @return      Zero on success or non-zero on failure.
     */

    private int determineTelnetViewer()
    {
        boolean useDefaultTelnet;
        int returnValue;

        try
        {
            if (this.unitType.equals("appliance"))
            {
                useDefaultTelnet = AppliancePropertiesDb.getBooleanValue(this.applianceId, "UseDefaultTelnet", true);
            }
            else if (this.unitType.equals("server"))
            {
                useDefaultTelnet = ServerPropertiesDb.getBooleanValue(this.applianceId, "UseDefaultTelnet", true);
            }
            else if (this.unitType.equals("port"))
            {
            	useDefaultTelnet = true;
            }
            else
            {
                Trace.logError(decodeString(""), decodeString("") + this.unitType + "");
                return 2;
            }
            
            if (useDefaultTelnet == true)
                returnValue = this.getSystemDefinedTelnetProperties();
            else
                returnValue = getUnitDefinedTelnetProperties();
            
            if (returnValue == 0)
            {
                if (this.isUseBuiltIn() == false)
                {
                    returnValue = this.expandCommandLineMacros();
                }
            }
            
            return returnValue;
        }
        catch (ExceptionRequestFailed exception)
        {
            Trace.logError(decodeString(""), decodeString(""), exception);
            return 3;
        }
    }

    /**
     * Expands the command line macros in the command line with values
     * for the device being launched to.
     * 
     * @return		Zero on success, or non-zero on error.
     */
	
	private int expandCommandLineMacros()
	{
		if (commandLine == null)
		{
			Trace.logInfo(decodeString(""), decodeString(""));
			return 0;
		}

		StringBuffer buffer = new StringBuffer(this.commandLine);
		int startIndex;

		if (((startIndex = buffer.indexOf("%u")) >= 0) ||
			((startIndex = buffer.indexOf("%w")) >= 0))
		{
			if (this.credentials == null)
			{
				if (CachedCredentials.getUsername().length() <= 0)
				{	
					credentials = new UsernamePassword();

					try
					{
						JDialogLogin dialog = new JDialogLogin(
							this.parentFrame,
							resources.getString("TelnetHelper.loginTitle"),
							this.credentials);

						dialog.setModal(true);
						dialog.setVisible(true);

						if (dialog.wasOkPressed() != true)
						{
							Trace.logInfo(decodeString(""), decodeString(""));
							return 5;
						}
					}
					catch (ExceptionConstructorFailed exception)
					{
						Trace.logError(decodeString(""), decodeString(""), exception);
						return 2;
					}
				}
				else
					this.credentials = CachedCredentials.getCredentials();
			}
		}

		if (this.credentials == null)
			this.credentials = new UsernamePassword("", "");

		Trace.logInfo(decodeString(""), decodeString("") + this.commandLine + "");

		int currentPosition = 0;
		String token = null;

		while ((startIndex = buffer.indexOf("%", currentPosition)) >= 0)
		{
			try
			{
				token = buffer.substring(startIndex, startIndex + 2);
			}
			catch (StringIndexOutOfBoundsException exception)
			{
				Trace.logInfo(decodeString(""), decodeString("") + startIndex + decodeString("") + buffer.length() + "");
				break;
			}

			Trace.logInfo(decodeString(""), decodeString("") + token + "");

			if (token.equals("%a"))
			{
				buffer = buffer.replace(startIndex, startIndex + 2, this.address);
        
				currentPosition = startIndex + this.address.length();
				continue;
			}
			if (token.equals("%p"))
			{
				String portString = "";
				portString += this.port;

				buffer = buffer.replace(startIndex, startIndex + 2, portString);

				currentPosition = startIndex + portString.length();
				continue;
			}
			if (token.equals("%u"))
			{
				String usernameString = this.credentials.getUsername();
				
				if (usernameString == null)
					usernameString = "";

				buffer = buffer.replace(startIndex, startIndex + 2,	usernameString);

				currentPosition = startIndex + usernameString.length();
				continue;
			}
			if (token.equals("%w"))
			{
				String passwordString = this.credentials.getPassword();
				
				if (passwordString == null)
					passwordString = "";
				
				buffer = buffer.replace(startIndex, startIndex + 2,	passwordString);

				currentPosition = startIndex + passwordString.length();
				continue;
			}

			currentPosition = startIndex + token.length();
		}

		this.commandLine = buffer.toString();

		// the expanded command line may hold the password, so it is not logged
		Trace.logInfo(decodeString(""), decodeString(""));

		return 0;
	}

    /**
     * Gets the default launch string for the launch serial console
     * viewer.
     *
     * @return      The default launch string for the launch of the
     *              user specified serial console viewer.
     *
     * @exception   ExceptionRequestFailed  Thrown if the value cannot
     *                                      be obtained from the options
     *                                      database.
     */

    public static String getDefaultLaunchString()
        throws ExceptionRequestFailed
    {
        return OptionsDb.getStringValue("TelnetApplicationPath", null);
    }
    
    /**
     * Sets the default launch string for the launch serial console
     * viewer.
     *
     * @param       value                   The default launch string
     *                                      for the launch of the user
     *                                      specified serial console viewer.
     *
     * @exception   ExceptionRequestFailed  Thrown if the value cannot
     *                                      be set in the options
     *                                      database.
     */

    public static void setDefaultLaunchString(String value)
        throws ExceptionRequestFailed
    {
        OptionsDb.setValue("TelnetApplicationPath", value);
    }

    /**
     * Gets the default command line for the launch serial console
     * viewer.
     *
     * @return      The default command line for the launch of the
     *              user specified serial console viewer, or null if
     *              it is not set.
     *
     * @exception   ExceptionRequestFailed  Thrown if the value cannot
     *                                      be obtained from the options
     *                                      database.
     */

    public static String getDefaultCommandLine()
        throws ExceptionRequestFailed
    {
        return OptionsDb.getStringValue(
            "TelnetCommandLineArgs", null);
    }
    
    /**
     * Sets the default command line for the launch serial console
     * viewer.
     *
     * @param       value                   The default command line
     *                                      for the launch of the user
     *                                      specified serial console viewer.
     *
     * @exception   ExceptionRequestFailed  Thrown if the value cannot
     *                                      be set in the options
     *                                      database.
     */

    public static void setDefaultCommandLine(String value)
        throws ExceptionRequestFailed
    {
        OptionsDb.setValue("TelnetCommandLineArgs", value);
    }
    
    /**
     * Gets the unit specific launch string for launching the user
     * specified serial console viewer.
     *
     * @param	id				The unique ID number of the unit.
     *
     * @param	type			The type of unit being launched to.
     *
     * @return					The unit specific launch string used
     *                      	to launch the user specified serial
     *                      	console viewer.
     *
     * @exception	ExceptionRequestFailed  Thrown if the value cannot
     *                                      be obtained from the appliance
     *                                      or server database.
     */
    
    public static String getUnitLaunchString(String id, String type)
        throws ExceptionRequestFailed
    {
        int applianceId = -1;

        if (type == null)
        {
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionRequestFailed();
        }
        
        if (type.equals("port"))
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            return null;
        }

        try
        {
            applianceId = Integer.parseInt(id);
        }
        catch (NumberFormatException exception)
        {
            Trace.logError(decodeString(""), decodeString("") + id + "");
            throw new ExceptionRequestFailed(exception);
        }
    
        if (type.equals("appliance") == true)
            return AppliancePropertiesDb.getStringValue(
                applianceId,
                "TelnetApplicationPath", null);
        
        if (type.equals("server") == true)
            return ServerPropertiesDb.getStringValue(applianceId, "TelnetApplicationPath", null);
        
        Trace.logError(decodeString(""), decodeString("") + type + "");
        throw new ExceptionRequestFailed();
    }
    
    /**
     * Sets the unit specific launch string for launching the user
     * specified serial console viewer.
     *
     * @param	id				The unique ID number of the unit.
     *
     * @param	type			The type of unit being launched to.
     *
     * @param	value			The unit specific launch string used
     *                      	to launch the user specified serial
     *                      	console viewer.
     *
     * @exception	ExceptionRequestFailed  Thrown if the value cannot
     *                      				be set in the appliance
     *                      				or server database.
     */
    
    public static void setUnitLaunchString(String id, String type,
                                           String value)
        throws ExceptionRequestFailed
    {
        int applianceId = -1;

        if (type == null)
        {
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionRequestFailed();
        }
        
        if (type.equals("port"))
        {
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionRequestFailed();
        }
        
        try
        {
            applianceId = Integer.parseInt(id);
        }
        catch (NumberFormatException exception)
        {
            Trace.logError(decodeString(""), decodeString("") + id + "");
            throw new ExceptionRequestFailed(exception);
        }

        if (type.equals("appliance") == true)
        {
            AppliancePropertiesDb.setValue(
                applianceId,
                "TelnetApplicationPath", value);
        }
        else if (type.equals("server") == true)
        {
            ServerPropertiesDb.setValue(
                applianceId,
                "TelnetApplicationPath", value);
        }
        else
        {
            Trace.logError(decodeString(""), decodeString("") + type + "");
            throw new ExceptionRequestFailed();
        }
    }
    
    /**
     * Gets the unit specific command line for launching the user
     * specified serial console viewer.
     *
     * @param	id				The unique ID number of the unit.
     *
     * @param	type			The type of unit being launched to.
     *
     * @return					The unit specific command line used
     *                      	to launch the user specified serial
     *                      	console viewer.
     *
     * @exception	ExceptionRequestFailed  Thrown if the value cannot
     *                      				be obtained from the appliance
     *                      				or server database.
     */
    
    public static String getUnitCommandLine(String id, String type)
        throws ExceptionRequestFailed
    {
        int applianceId = -1;

        if (type == null)
        {
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionRequestFailed();
        }
        
        if (type.equals("port"))
        {
            Trace.logInfo(decodeString(""), decodeString(""));
            return null;
        }
        
        try
        {
            applianceId = Integer.parseInt(id);
        }
        catch (NumberFormatException exception)
        {
            Trace.logError(decodeString(""), decodeString("") + id + "");
            throw new ExceptionRequestFailed(exception);
        }
        
        if (type.equals("appliance") == true)
            return AppliancePropertiesDb.getStringValue(
                applianceId,
                "TelnetCommandLineArgs", null);
            
        if (type.equals("server") == true)
            return ServerPropertiesDb.getStringValue(
                applianceId,
                "TelnetCommandLineArgs", null);
        
        Trace.logError(decodeString(""), decodeString("") + type + "");
        throw new ExceptionRequestFailed();
    }
    
    /**
     * Sets the unit specific command line for launching the user
     * specified serial console viewer.
     *
     * @param	id				The unique ID number of the unit.
     *
     * @param	type			The type of unit being launched to.
     *
     * @param	value			The unit specific command line used
     *                      	to launch the user specified serial
     *                      	console viewer.
     *
     * @exception	ExceptionRequestFailed  Thrown if the value cannot
     *                      				be set in the appliance
     *                      				or server database.
     */
    
    public static void setUnitCommandLine(String id, String type,
                                          String value)
        throws ExceptionRequestFailed
    {
        int applianceId = -1;

        if (type == null)
        {
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionRequestFailed();
        }
        
        if (type.equals("port"))
        {
            Trace.logError(decodeString(""), decodeString(""));
            throw new ExceptionRequestFailed();
        }
        
        try
        {
            applianceId = Integer.parseInt(id);
        }
        catch (NumberFormatException exception)
        {
            Trace.logError(decodeString(""), decodeString("") + id + "");
            throw new ExceptionRequestFailed(exception);
        }
        
        if (type.equals("appliance") == true)
        {
            AppliancePropertiesDb.setValue(
                applianceId,
                "TelnetCommandLineArgs", value);
        }
        else if (type.equals("server") == true)
        {
            ServerPropertiesDb.setValue(
                applianceId,
                "TelnetCommandLineArgs", value);
        }
        else
        {
            Trace.logError(decodeString(""), decodeString("") + type + "");
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Gets the system defined (default) serial console viewer properties.
     *
     * @return      Zero on success, or non-zero on error.
     */

    private int getSystemDefinedTelnetProperties()
    {
        boolean value;

        try
        {
            value = OptionsDb.getBooleanValue(
                "UseBuiltinTelnet", true);

            this.setUseBuiltIn(value);
            
            if (!this.isUseBuiltIn())
            {
                this.launchString = getDefaultLaunchString();
                this.commandLine = getDefaultCommandLine();
                
                this.showFailureDialog = OptionsDb.getBooleanValue(
                    "TelnetLaunchCommandWindow", false);
            }
            else
            {
                this.loginWindow = OptionsDb.getBooleanValue(
                    "TelnetLoginWindow", false);
            }
        }
        catch (ExceptionRequestFailed exception)
        {
            Trace.logError(decodeString(""), decodeString(""), exception);
            return 4;
        }
        
        if (this.isUseBuiltIn())
            return 0;
        
        if (this.launchString == null)
        {
            Trace.logError(decodeString(""), decodeString(""));
            return 4;
        }
        
        return 0;
    }

    /**
     * Gets the unit defined serial console viewer properties.
     *
     * @return      Zero on success, or non-zero on error.
     */

    private int getUnitDefinedTelnetProperties()
    {
        boolean value;

        try
        {
            if (this.unitType.equals("appliance"))
            {
                value = AppliancePropertiesDb.getBooleanValue(
                    this.applianceId,
                    "UseBuiltinTelnet", true);

                this.setUseBuiltIn(value);

                if (!this.isUseBuiltIn())
                {
                    this.launchString = getUnitLaunchString(this.targetId, this.unitType);
                    this.commandLine = getUnitCommandLine(this.targetId, this.unitType);
                    
                    this.showFailureDialog = AppliancePropertiesDb.getBooleanValue(
                        this.applianceId,"TelnetLaunchCommandWindow", false);

                }
                else
                {
                    this.loginWindow = AppliancePropertiesDb.getBooleanValue(
                        this.applianceId,
                        "TelnetLoginWindow", false);
                }
            }
            else if (this.unitType.equals("server"))
            {
                value = ServerPropertiesDb.getBooleanValue(
                    this.applianceId,
                    "UseBuiltinTelnet", true);

                this.setUseBuiltIn(value);

                if (!this.isUseBuiltIn())
                {
                    this.launchString = getUnitLaunchString(this.targetId, this.unitType);
                    this.commandLine = getUnitCommandLine(this.targetId, this.unitType);
                    this.showFailureDialog = ServerPropertiesDb.getBooleanValue(this.applianceId,
                        "TelnetLaunchCommandWindow",
                        false);
                }
                else
                {
                    this.loginWindow = ServerPropertiesDb.getBooleanValue(
                        this.applianceId,
                        "TelnetLoginWindow", false);
                }
            }
            else
            {
                Trace.logError(decodeString(""), decodeString("") + this.unitType + "");
                return 2;
            }
        }
        catch (ExceptionRequestFailed exception)
        {
            Trace.logError(decodeString(""), decodeString(""), exception);
            return 3;
        }

        if (this.isUseBuiltIn())
            return 0;

        if (this.launchString == null)
        {
            Trace.logError(decodeString(""), decodeString(""));
            return 3;
        }

        return 0;
    }

    /**
     * Informs the user that we were unable to launch the serial console
     * viewer.  Nothing is shown if the operation was cancelled.
     *
     * @param       messageKey              The key to use for the
     *                                      localized message string.
     *                                      If null, a generic messageKey
     *                                      is used.
     *
     * @param       file                    If not null, then this is
     *                                      the file that could not be
     *                                      launched.
     */

    private void showUnableToLaunch(String messageKey, File file)
    {
        String message;
        String title;
        Object arguments[];

        Trace.logInfo(decodeString(""), decodeString(""));

        if (messageKey == null)
            messageKey = "TelnetHelper.unableToLaunch";

        if (this.cancelled)
        {
            Trace.logInfo(decodeString(""), decodeString("") + messageKey + "");
            return;
        }

        message = resources.getString(messageKey);
        title = null;

        if (!useBrandedTitle)
        {
            title = resources.getString("TelnetHelper.title");
        }
        else
        {
            title = AVWorksBranding.getString("TelnetHelper.title",resources.getString("TelnetHelper.title"));
        }

        if (this.elapsedDialog != null)
            this.elapsedDialog.setVisible(false);

        if (file == null)
        {
            arguments = new Object[1];
            
            arguments[0] = title;
        }
        else
        {
            arguments = new Object[2];
            
            arguments[0] = title;
            arguments[1] = file.getPath();
        }
        
        message = MessageFormat.format(message, arguments);
        
        Message.show(this.parentFrame, message);
    }
    
    /**
     * A test case for the TelnetHelper class.
     *
     * @param       arguments               The command line arguments.
     */

    public static void main(String[] arguments)
    {
        Trace.startLogging(null);

        try
        {
            AVWorksService.start();
            
            JDialogElapsedTime elapsedDialog = new JDialogElapsedTime(
                null, decodeString(""), decodeString(""));

            int applianceId = 17;
            String unitType = "appliance";
            
            TelnetHelper telnetHelper = new TelnetHelper(
                null, "" + applianceId, unitType, elapsedDialog);

            telnetHelper.launchViewer(false);

            decodeString("");
        }
        catch (Exception exception)
        {
            Trace.logError(decodeString(""), decodeString("") + exception.getMessage());
        }
        finally
        {
            AVWorksService.shutdown();
        }
    }

    /**
     * Decodes a scrambled string constant.
     */

    private static String decodeString(String value)
    {
        char[] chars = value.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char current = chars[index];
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (current ^ key);
        }
        return new String(chars);
    }
}
