/*
 * Extends OptionInfo with a unit ID; key, value and description go to the superclass constructor.
 */
package com.valtarex.avworks.services;

public class PropertyInfo extends OptionInfo
{
	public PropertyInfo( int key, int unitID, String value, String desc )
	{
		super( key, value, desc );
		m_unitID = unitID;
	}
	
	public int getUnitId( )
	{
		return m_unitID;
	}
	
	private int m_unitID;
}
