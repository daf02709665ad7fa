/*
 * Static holder that starts, stops and routes requests to an SNMP service and an H2 database
 * service. start brings up the SNMP singleton first, then resolves a database folder through
 * getDBasePath and builds the JDBC URL from it before starting a ThreadDBaseService; a failure in
 * either step is logged and turned into ExceptionRequestFailed with a message from resources. The
 * folder is a per-user entry from a properties file when it names an existing directory, otherwise
 * a folder under the user's home that is created if absent. All state lives in static fields
 * shared by every caller, so start must run before requestSnmp, requestDatabase, getConnection or
 * restartDBase.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequest;
import com.valtarex.lib.database.ThreadDBaseService;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.ThreadSnmpService;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class AVWorksService {
	/**
	 * Loaded by the static initializer at the end of the class and used only to build localized
	 * ExceptionRequestFailed messages.
	 */
	static ResourceManager resources;

	protected static ThreadSnmpService snmpService;

	protected static ThreadDBaseService dbService;

	private static boolean initialized = false;
	/**
	 * Set true only after a database thread starts and cleared by shutdownDBase, so
	 * requestDatabase can refuse work without touching dbService.
	 */
	private static boolean dbAvailable = false;
	private static String userHomeDir = System.getProperty("user.home");
	private static String dbDriverClass = "org.h2.Driver";
	/**
	 * Holds only the driver prefix until start appends the folder and database name; restartDBase
	 * reuses the completed value.
	 */
	private static String dbUrl = "jdbc:h2:";
	private static String dbUser = "sa";
	private static String dbPassword = "";

	/**
	 * Empty means not yet resolved; getDBasePath fills it once and returns the cached value
	 * afterwards.
	 */
	private static String dbBasePath = "";

	/**
	 * start up the SNMP and database services
	 * 
	 * @throws ExceptionRequestFailed
	 */
	public static void start() throws ExceptionRequestFailed {
		Trace.logInfo(decodeString(""), decodeString(""));

		try {
			Trace.logInfo(decodeString(""), decodeString(""));
			// Any exception from getting or starting the SNMP singleton is caught below, so the
			// database is never started when SNMP fails.
			snmpService = ThreadSnmpService.getInstance();
			snmpService.startup();
			Trace.logInfo(decodeString(""), decodeString(""));
		} catch (Exception e) {
			Trace.logError(decodeString(""), decodeString(""));
			Trace.logError(decodeString(""),
					new StringBuffer().append(decodeString("")).append(e.getMessage()).toString());
			throw new ExceptionRequestFailed(
					resources.getString("AVWorksService.snmpStartFailed"));
		}

		// An ExceptionRequestFailed from path resolution is not caught here and leaves start with
		// SNMP already running.
		String dbPath = getDBasePath();
		// For a folder of /home/u/AVWorks the URL becomes jdbc:h2:/home/u/AVWorks/avworks.
		dbUrl = new StringBuffer().append(dbUrl).append(dbPath).toString();
		dbUrl = new StringBuffer().append(dbUrl).append("/avworks").toString();

		try {
			Trace.logInfo(decodeString(""), decodeString(""));
			dbService = new ThreadDBaseService(dbDriverClass, dbUrl, dbUser, dbPassword);
			dbService.start();
			Trace.logInfo(decodeString(""), decodeString(""));
			// Set last so a SQLException or missing driver leaves the service marked unavailable.
			dbAvailable = true;
		} catch (SQLException e) {
			Trace.logError(decodeString(""), decodeString(""));
			Trace.logError(decodeString(""),
					new StringBuffer().append(decodeString(""))
							.append(e.getMessage()).toString());
			throw new ExceptionRequestFailed(
					resources.getString("AVWorksService.dbaseStartFailed"));
		} catch (ClassNotFoundException e) {
			Trace.logError(decodeString(""), decodeString(""));
			Trace.logError(decodeString(""),
					new StringBuffer().append(decodeString(""))
							.append(e.getMessage()).toString());
			throw new ExceptionRequestFailed(
					resources.getString("AVWorksService.dbaseDriverNotFound"));
		}

		Trace.logInfo(decodeString(""), decodeString(""));
	}

	/**
	 * shut down the SNMP and database services
	 */
	public static void shutdown() {
		Trace.logInfo(decodeString(""), decodeString(""));

		Trace.logInfo(decodeString(""), decodeString(""));
		// Assumes start created snmpService; SNMP is stopped before the database thread.
		snmpService.shutdown();
		Trace.logInfo(decodeString(""), decodeString(""));

		try {
			// When activeFlag is zero the database thread is stopped only if it exists, with 30000
			// passed as the limit to stopThreadAndWait.
			if (AVWorksBranding.activeFlag == 0) {
				if (dbService != null) {
					Trace.logInfo(decodeString(""), decodeString(""));
					dbService.stopThreadAndWait(30000);
					Trace.logInfo(decodeString(""), decodeString(""));
				}
			} else {
				dbService.stopThreadAndWait(30000);
				Trace.logInfo(decodeString(""), decodeString(""));
			}

		} catch (ExceptionInvalidArgument e) {
			// A failed stop is only logged, so shutdown still reaches its final log line.
			Trace.logError(decodeString(""),
					new StringBuffer().append(decodeString("")).append(e.getMessage()).toString());
		}

		Trace.logInfo(decodeString(""), decodeString(""));
	}

	/**
	 * 
	 * @param request
	 * @return the value returned by the SNMP service
	 */
	public static boolean requestSnmp(SnmpRequest request) {
		return snmpService.request(request);
	}

	/**
	 * 
	 * @param request
	 * @return false if the database service is unavailable, else the value
	 *         returned by the database service
	 */
	public static boolean requestDatabase(DBaseRequest request) {
		// When activeFlag is nonzero the request is not forwarded and the current availability
		// flag is returned as is.
		boolean available = dbAvailable;

		if (AVWorksBranding.activeFlag == 0) {
			if (available) {
				available = dbService.request(request);
			} else {
				available = false;
				// Status 5 lets the caller tell an unavailable database apart from a failed
				// request, since both return false.
				request.setErrorStatus(5);
			}
		}

		return available;
	}

	public static void shutdownDBase() {
		try {
			Trace.logInfo(decodeString(""), decodeString(""));
			// Must be paired with restartDBase; until then requestDatabase answers false with
			// status 5.
			dbService.stopThreadAndWait(30000);
			Trace.logInfo(decodeString(""), decodeString(""));
		} catch (ExceptionInvalidArgument e) {
			Trace.logError(decodeString(""),
					new StringBuffer().append(decodeString("")).append(e.getMessage()).toString());
		}

		// Cleared even if stopping failed, so getConnection cannot be used until restartDBase
		// builds a new service.
		dbService = null;
		dbAvailable = false;
		Trace.logInfo(decodeString(""), decodeString(""));
	}

	public static void restartDBase() throws ExceptionRequestFailed {
		try {
			Trace.logInfo(decodeString(""), decodeString(""));
			// Relies on start having already appended the folder to dbUrl; it builds a fresh
			// ThreadDBaseService and does not reuse the stopped one.
			dbService = new ThreadDBaseService(dbDriverClass, dbUrl, dbUser, dbPassword);
			dbService.start();
			Trace.logInfo(decodeString(""), decodeString(""));
			dbAvailable = true;
		} catch (SQLException e) {
			Trace.logError(decodeString(""), decodeString(""));
			Trace.logError(decodeString(""),
					new StringBuffer().append(decodeString(""))
							.append(e.getMessage()).toString());
			throw new ExceptionRequestFailed(
					resources.getString("AVWorksService.dbaseStartFailed"));
		} catch (ClassNotFoundException e) {
			Trace.logError(decodeString(""), decodeString(""));
			Trace.logError(decodeString(""),
					new StringBuffer().append(decodeString(""))
							.append(e.getMessage()).toString());
			throw new ExceptionRequestFailed(
					resources.getString("AVWorksService.dbaseDriverNotFound"));
		}

		Trace.logInfo(decodeString(""), decodeString(""));
	}

	/**
	 * Get the full OS path for application database folder.
	 * 
	 * @return String - full OS path name
	 */
	public static String getDBasePath() throws ExceptionRequestFailed {
		// With a nonzero activeFlag nothing is resolved and the cached value, possibly empty, is
		// returned.
		if (AVWorksBranding.activeFlag == 0) {
			if (dbBasePath.length() != 0) {
				return dbBasePath;
			}

			// check for a user-defined location of the database folder
			try {
				// A missing properties file or entry throws here and is swallowed by the empty
				// catch, falling through to the default folder.
				String userDefinedDBasePath = getUserDefinedDBasePath();
				if (AVWorksBranding.activeFlag == 0) {
					File userDefinedDBase = new File(userDefinedDBasePath);

					if (AVWorksBranding.activeFlag == 0) {
						// A user-defined folder is used only if it already exists; it is never
						// created.
						if (userDefinedDBase.exists()) {
							dbBasePath = userDefinedDBasePath;
							Trace.logInfo(decodeString(""), new StringBuffer()
									.append(decodeString("")).append(dbBasePath).toString());
							return dbBasePath;
						} else {
							Trace.logInfo(decodeString(""), new StringBuffer()
									.append(decodeString(""))
									.append(userDefinedDBasePath).append(decodeString("")).toString());
						}
					}
				}
			} catch (ExceptionRequestFailed e) {
			}

			// Reached when no existing user-defined folder was found; failure to build the default
			// path becomes a dbasePathUnknown error.
			String defaultPath;
			try {
				defaultPath = getDefaultDBasePath();
				Trace.logInfo(decodeString(""),
						new StringBuffer().append(decodeString("")).append(defaultPath)
								.toString());
			} catch (ExceptionRequestFailed er) {
				throw new ExceptionRequestFailed(
						resources.getString("AVWorksService.dbasePathUnknown"));
			}

			File defaultDBase = new File(defaultPath);

			if (AVWorksBranding.activeFlag == 0) {
				if (!defaultDBase.exists()) {
					Trace.logInfo(decodeString(""), new StringBuffer().append(defaultPath)
							.append(decodeString("")).toString());

					if (AVWorksBranding.activeFlag != 0) {
						return dbBasePath;
					}

					// mkdir creates only the last folder, so this fails when the home directory
					// itself is absent.
					if (!defaultDBase.mkdir()) {
						Trace.logError(decodeString(""), new StringBuffer()
								.append(decodeString("")).append(defaultPath).toString());
						throw new ExceptionRequestFailed(
								resources.getString("AVWorksService.dbaseFolderNotCreated"));
					}
				}

				dbBasePath = defaultPath;
				Trace.logInfo(decodeString(""),
						new StringBuffer().append(decodeString("")).append(dbBasePath)
								.toString());
				return dbBasePath;
			}
		}

		return dbBasePath;
	}

	private static String getUserDefinedDBasePath() throws ExceptionRequestFailed {
		String dbPath = null;

		if (AVWorksBranding.activeFlag == 0) {
			Trace.logInfo(decodeString(""), decodeString(""));

			// A relative name, so the file is looked up in the process working directory, not the
			// home directory.
			File userPropertiesFile = new File("avworks-dbase.properties");
			if (!userPropertiesFile.exists()) {
				Trace.logInfo(decodeString(""), decodeString(""));
				throw new ExceptionRequestFailed();
			}

			Properties userProperties = new Properties();
			FileInputStream inputStream;
			try {
				Trace.logInfo(decodeString(""), decodeString(""));
				inputStream = new FileInputStream(userPropertiesFile);
				try {
					userProperties.load(inputStream);
				} finally {
					inputStream.close();
				}
				Trace.logInfo(decodeString(""), decodeString(""));

				String username = System.getProperty("user.name");
				Trace.logInfo(decodeString(""),
						new StringBuffer().append(decodeString("")).append(username)
								.toString());
				// Entries are keyed by login name, for example user1=/data/av, with a default key
				// used when that name has no non-empty value.
				dbPath = userProperties.getProperty(username);

				if (AVWorksBranding.activeFlag == 0) {
					// fall back to a shared entry when the user has none
					if (dbPath == null || dbPath.length() == 0) {
						dbPath = userProperties.getProperty("default");
					}

					if (AVWorksBranding.activeFlag == 0) {
						if (dbPath != null && dbPath.length() != 0) {
							Trace.logInfo(decodeString(""),
									new StringBuffer().append(decodeString("")).append(dbPath)
											.toString());
							return dbPath;
						}
						// Thrown inside the try, so it is caught below, logged as an error and
						// replaced by a new ExceptionRequestFailed.
						throw new ExceptionRequestFailed();
					} else {
						return dbPath;
					}
				}
			} catch (Exception e) {
				Trace.logError(decodeString(""), decodeString(""), e);
				throw new ExceptionRequestFailed();
			}
		}

		return dbPath;
	}

	private static String getDefaultDBasePath() throws ExceptionRequestFailed {
		try {
			Trace.logInfo(decodeString(""), decodeString(""));

			// userHomeDir holds the same user.home value, read once at class load.
			String defaultDBasePathPrefix = System.getProperty("user.home");
			Trace.logInfo(decodeString(""),
					new StringBuffer().append(decodeString("")).append(defaultDBasePathPrefix)
							.toString());

			String defaultDBaseFolderName = AVWorksBranding.getDBaseDirectoryName();
			Trace.logInfo(decodeString(""),
					new StringBuffer().append(decodeString("")).append(userHomeDir).toString());

			if (AVWorksBranding.activeFlag == 0) {
				if (!userHomeDir.startsWith(decodeString(""))) {
					// Spaces in the branded folder name become underscores unless the home path
					// has the prefix tested here, so My App becomes My_App.
					defaultDBaseFolderName = defaultDBaseFolderName.replace(' ', '_');
				}
			}

			Trace.logInfo(decodeString(""),
					new StringBuffer().append(decodeString("")).append(defaultDBaseFolderName)
							.toString());

			// Joined with a forward slash, giving for example /home/u/My_App.
			String defaultDBasePath = new StringBuffer().append(defaultDBasePathPrefix).append("/")
					.append(defaultDBaseFolderName).toString();
			return defaultDBasePath;
		} catch (Exception e) {
			Trace.logError(decodeString(""), decodeString(""),
					e);

			throw new ExceptionRequestFailed();
		}
	}

	public static Connection getConnection() {
		// Only valid between a successful start or restartDBase and shutdownDBase, since dbService
		// is null otherwise.
		return dbService.getConnection();
	}

	public static void main(String[] args) {
		Trace.startLogging(null);
		try {
			// Runs start, getDBasePath and shutdown in order; getDBasePath returns the value
			// cached by start.
			new AVWorksService();
			start();
			getDBasePath();
			shutdown();
		} catch (Exception e) {
			Trace.logError(decodeString(""), new StringBuffer()
					.append(decodeString("")).append(e.getMessage()).toString());
		}
		System.exit(0);
	}

	/**
	 * decode a string by XOR-ing each character with a repeating five-value
	 * key.
	 * @param s:
	 *            encoded string
	 * @return s: decoded string
	 */

	private static String decodeString(String s) {
		// Each character is XORed with a value picked by its index modulo 5, so the result has the
		// same length and an empty input gives an empty output.
		char[] dp = s.toCharArray();
		int sLen = dp.length;
		for (int index = 0; index < sLen; index++) {
			char c = dp[index];
			int abyte = 0;

			switch (index % 5) {
				case 0:
					abyte = 73;
					break;
				case 1:
					abyte = 59;
					break;
				case 2:
					abyte = 32;
					break;
				case 3:
					abyte = 74;
					break;
				case 4:
					abyte = 38;
					break;
			}
			dp[index] = (char) (c ^ abyte);
		}
		return new String(dp);
	}



	static {
		// Runs at class load, before any method can need a resource string.
		resources = ResourceManager.getManager(("com.valtarex.avworks.services.resources.Services"));
	}
}
