/*
 * Opens a web page for a server or appliance, or for a help topic, in either the system default
 * browser or a browser program chosen in the stored options. Each instance holds one URL and a
 * parent frame. launchBrowser reads the options, starts the browser and turns each launch failure
 * into a message dialog on that frame. The static helpers build an instance for a help page and
 * copy the chosen browser path into a system property.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.LaunchBrowser;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFrame;

public class BrowserHelper {
    /**
     * Shared bundle for every dialog text shown here; the keys used begin with "BrowserHelper.".
     */
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.services.resources.Services");

    protected Frame parentFrame = null;
    protected String browserUrl;

    public BrowserHelper(Frame frame, String browserUrl) {
        this.parentFrame = frame;
        this.browserUrl = browserUrl;
    }

    public BrowserHelper(Frame frame, int unitID, String mode)
        throws ExceptionConstructorFailed {
        this.parentFrame = null;
        try {
            // The mode string picks which table supplies the URL for unitID. Any other mode is
            // only logged, which leaves browserUrl null so the check below rejects it.
            if ("server".equals(mode)) {
                browserUrl = ServersDb.getBrowserUrl(unitID);
            } else if ("appliance".equals(mode)) {
                browserUrl = AppliancesDb.getBrowserUrl(unitID);
            } else {
                Trace.logError(zkmToString(""), zkmToString("") + mode);
            }
        } catch (Exception e) {
            // Any failure of the lookup, checked or not, is wrapped so callers handle one
            // exception type.
            throw new ExceptionConstructorFailed(zkmToString(""), e);
        }

        // Rejects both an unknown mode and a unit with no stored URL.
        if (this.browserUrl == null) {
            throw new ExceptionConstructorFailed(zkmToString("") + unitID + "" + mode);
        }

        this.parentFrame = frame;
    }

    /**
     * Launches the browser and handles various errors.
     */
    public int launchBrowser() {
        // Stays null on the default-browser path, which lets the ExceptionRequestFailed handler
        // tell the two paths apart.
        String browserPath = null;
        try {
            parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // When the option is absent the default browser is used, since the fallback value is
            // true.
            if (!OptionsDb.getBooleanValue("UseDefaultBrowser", true)) {
                browserPath = OptionsDb.getStringValue("BrowserPath", null);
                Trace.logInfo(zkmToString(""), zkmToString("") + browserUrl);
                // The wait cursor is cleared before the launch call, and again in finally for the
                // error paths.
                parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                LaunchBrowser.launchBrowser(browserUrl, browserPath);
                Trace.logInfo(zkmToString(""), zkmToString(""));
            } else {
                Trace.logInfo(zkmToString(""), zkmToString("") + browserUrl);
                parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                LaunchBrowser.launchDefaultBrowser(browserUrl, resources
                    .getString("BrowserHelper.defaultBrowserFailed"));

                Trace.logInfo(zkmToString(""), zkmToString(""));
            }
        } catch (ExceptionRequestFailed e) {
            Trace.logError(zkmToString(""), zkmToString(""), e);

            // A set path means the chosen program failed, so the dialog names that file; otherwise
            // no default browser could be started.
            if (browserPath != null) {
                showUnableToLaunch("BrowserHelper.launchFailed", new File(browserPath));
            } else {
                Message.invokeLater(parentFrame, resources
                    .getString("BrowserHelper.noBrowser"));
            }
        } catch (ExceptionFileNotFound e) {
            Trace.logError(zkmToString(""), zkmToString(""), e);
            showUnableToLaunch("BrowserHelper.fileNotFound", e.getFile());
        } catch (ExceptionNotAFile e) {
            Trace.logError(zkmToString(""), zkmToString(""), e);
            showUnableToLaunch("BrowserHelper.notAFile", e.getFile());
        } catch (ExceptionFileNotReadable e) {
            Trace.logError(zkmToString(""), zkmToString(""), e);
            showUnableToLaunch("BrowserHelper.fileNotReadable", e.getFile());
        } finally {
            parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        // Always 0, whether or not the launch succeeded; failures are reported only through
        // dialogs and the trace log.
        return 0;
    }

    /**
     * Helper method for displaying GUI feedback.
     */
    private void showUnableToLaunch(String reason, File file) {
        Trace.logInfo(zkmToString(""), zkmToString(""));

        String msg;
        // If either value is missing, a generic message is shown. Otherwise the reason key's text
        // is formatted with the browser program label as argument 0 and the file path as argument
        // 1.
        if (reason == null || file == null) {
            msg = resources.getString("BrowserHelper.unableToLaunch");
            Message.invokeLater(parentFrame, msg);
        } else {
            msg = MessageFormat.format(resources.getString(reason), resources
                .getString("BrowserHelper.browserProgram"), file.getPath());
            Message.invokeLater(parentFrame, msg);
        }
    }

    /**
     * Helper method for displaying HTML help pages.
     */
    public static void showHelpPage(JFrame frame, String idHelp) {
        // A null URL for the help id means nothing is opened.
        String url = LaunchBrowserHelp.pageToURLStr(idHelp);
        Trace.logInfo(zkmToString(""), zkmToString("") + idHelp + zkmToString("") + url);
        if (url != null)
            new BrowserHelper(frame, url).launchBrowser();
    }

    /**
     * Helper method for updating the system properties.
     */
    public static void setBrowserSystemProperty() {
        try {
            // An empty property value stands for the default browser; otherwise it carries the
            // stored path, or empty if none is stored.
            boolean useDefBrowser = OptionsDb.getBooleanValue("UseDefaultBrowser", true);
            String browserPath = "";
            if (!useDefBrowser) {
                browserPath = OptionsDb.getStringValue("BrowserPath", "");
            }
            System.setProperty("avworks.browser", browserPath);
        } catch (ExceptionRequestFailed e) {
            // On failure the property keeps its previous value.
            Trace.logError(zkmToString(""), zkmToString(""), e);
        }
    }

    /**
     * Testing
     */
    public static void main(String[] args) {
        try {
            // Manual run: starts the service and logging, checks the database, then opens
            // appliance 1 with the default browser and appliance 2 through a stub script set as
            // the browser program.
            AVWorksService.start();
            Trace.startLogging(null);
            DatabaseSession.verifyDatabaseStructure();

            OptionsDb.setValue("UseDefaultBrowser", true);
            AppliancesDb.setBrowserUrl(1, "http://127.0.0.1/");
            AppliancesDb.setBrowserUrl(2, "http://127.0.0.1:8080/");
            BrowserHelper browse = new BrowserHelper(new JFrame(), 1, "appliance");
            browse.launchBrowser();

            String browserPath = "stubs/browser/record-url.sh";
            OptionsDb.setValue("BrowserPath", browserPath);
            OptionsDb.setValue("UseDefaultBrowser", false);
            BrowserHelper browse2 = new BrowserHelper(new JFrame(), 2, "appliance");
            browse2.launchBrowser();
            System.out.println(zkmToString(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Decodes a string hidden with a repeating five-value XOR mask.
    private static String zkmToString(String keyStr) {
        // Works on a copy of the characters, and XOR with the same mask undoes itself, so applying
        // it twice gives the input back.
        char[] key = keyStr.toCharArray();
        int j = key.length;

        for (int i = 0; i < j; ++i) {
            int mask;
            // The mask follows the index modulo 5: index 7 gives 7 % 5 = 2, so that character is
            // XORed with 54.
            switch (i % 5) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 57;
                    break;
                default:
                    mask = 42;
                    break;
            }
            key[i] = (char) (key[i] ^ mask);
        }
        return new String(key);
    }
} // end class BrowserHelper

// end BrowserHelper.java
