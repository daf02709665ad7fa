package com.valtarex.avworks.services;

/**
 * An option attribute and its value, as stored in the options table.
 */
public class OptionInfo
{
	/**
	 * The key is what getID returns. Nothing is checked here.
	 */
	public OptionInfo( int key, String name, String value )
	{
		m_key = key;
		m_name = name;
		m_value = value;
	}

	public int getID( )
	{
		return m_key;
	}

	public String getName( )
	{
		return m_name;
	}

	public String getValue( )
	{
		return m_value;
	}

	private int m_key;
	private String m_name;
	private String m_value;
}
