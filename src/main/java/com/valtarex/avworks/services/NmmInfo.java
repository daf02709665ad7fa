package com.valtarex.avworks.services;

/**
 * Container class for storing module information.
 */
public class NmmInfo
{
	/**
	 * constructor for NmmInfo container class; the priority equals the ID.
	 * @param nID AVWorks MOD ID for specific appliance type
	 * @param strName MOD Name for appliance type
	 * @param strNmmJar MODULE Jar for appliance type
	 * @param strNmmClass NMMService for appliance type
	 */
	public NmmInfo( int nID, String strName, String strNmmJar,
		String strNmmClass )
	{
		// Without an explicit priority the ID is reused, so new NmmInfo(7, ...) has priority 7.
		this( nID, strName, strNmmJar, strNmmClass, nID );
	}

	/**
	 * constructor for NmmInfo container class.
	 * @param nID AVWorks MOD ID for specific appliance type
	 * @param strName MOD Name for appliance type
	 * @param strNmmJar MODULE Jar for appliance type
	 * @param strNmmClass NMMService for appliance type
	 * @param nPriority MODULE priority
	 */
	public NmmInfo( int nID, String strName, String strNmmJar,
		String strNmmClass, int nPriority )
	{
		m_nID = nID;
		m_strName = strName;
		m_strNmmJar = strNmmJar;
		m_strNmmClass = strNmmClass;
		m_nPriority = nPriority;
	}

	/**
	 * retrieve AVWorks MOD ID for specific appliance type.
	 * @return integer ID
	 */
	public int getID()
	{
		return m_nID;
	}

	/**
	 * retrieve MOD Name for specific appliance type.
	 * @return String AVWorks MOD Name
	 */
	public String getName()
	{
		return m_strName;
	}

	/**
	 * retrieve MODULE Jar for specific appliance type.
	 * @return String MODULE Jar
	 */
	public String getJar()
	{
		return m_strNmmJar;
	}

	/**
	 * retrieve NMMService for specific appliance type.
	 * @return String NMMService class name
	 */
	public String getNmmClass()
	{
		return m_strNmmClass;
	}

	/**
	 * retrieve MODULE priority.
	 * @return int MODULE priority
	 */
	public int getPriority()
	{
		// Differs from getID only when the five-argument constructor was given a separate
		// priority.
		return m_nPriority;
	}

	/**
	 * All fields are set once by the five-argument constructor and have no setters.
	 */
	private int m_nID;
	private String m_strName;
	private String m_strNmmJar;
	private String m_strNmmClass;
	private int m_nPriority;
}
