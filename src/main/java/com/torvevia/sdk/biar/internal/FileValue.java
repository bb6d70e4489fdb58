/*
 * Mutable holder filled one property at a time. Either value stays null until its setter is
 * called.
 */
package com.torvevia.sdk.biar.internal;

/**
 * One file entry of an object's files bag: the values of the SI_FILEn
 * (name) and SI_VALUEn (size) pair with the same index n.
 */
class FileValue
{
	private Object m_name;
	private Object m_size;

	FileValue()
	{
	}

	Object getName()
	{
		return m_name;
	}

	void setName(Object name)
	{
		m_name = name;
	}

	Object getSize()
	{
		return m_size;
	}

	void setSize(Object size)
	{
		m_size = size;
	}
}
