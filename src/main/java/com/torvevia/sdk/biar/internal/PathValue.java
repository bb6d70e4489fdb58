/*
 * Mutable holder for one folder level, filled property by property. Any of the three values stays
 * null until its setter runs, so readers must allow for partly filled entries.
 */
package com.torvevia.sdk.biar.internal;

/**
 * One folder of an object's path: the values of the SI_FOLDER_IDn,
 * SI_FOLDER_OBTYPEn and SI_FOLDER_NAMEn properties with the same index n.
 */
class PathValue
{
	private Object m_folderID;
	private Object m_folderType;
	private Object m_folderName;

	PathValue()
	{
	}

	Object getFolderID()
	{
		return m_folderID;
	}

	void setFolderID(Object folderID)
	{
		m_folderID = folderID;
	}

	Object getFolderType()
	{
		return m_folderType;
	}

	void setFolderType(Object folderType)
	{
		m_folderType = folderType;
	}

	Object getFolderName()
	{
		return m_folderName;
	}

	void setFolderName(Object folderName)
	{
		m_folderName = folderName;
	}
}
