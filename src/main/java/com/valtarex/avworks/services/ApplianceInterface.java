/*
 * Holds an appliance name and an interface name, both set once in the constructor and read through
 * two getters.
 */
package com.valtarex.avworks.services;

public class ApplianceInterface
{
	public ApplianceInterface( String name, String iface )
	{
		m_name = name;
		m_interface = iface;
	}
	
	public String getApplianceName()
	{
		return m_name;
	}
	
	public String getInterfaceName()
	{
		return m_interface;
	}
	
	private String m_name;
	private String m_interface;
}
