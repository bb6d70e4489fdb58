package com.torvevia.connectionserver.java.drivers.jdbc;

import com.torvevia.connectionserver.SQLType;

/**
 * Simple type structure that stores the standard information available for
 * a column type
 */
public class DescriptionHolder {
	/**
	 * Fields are public and mutable; nothing here validates or copies them.
	 */
	public int jdbcType;
	public String typeName;
	/**
	 * Both constructors assign sqlType, so this null default never survives construction; the
	 * stored value is exactly what the caller passed, null included.
	 */
	public SQLType sqlType = null;
	public boolean isUnsigned;
	public long columnSize;
	public long displaySize;
	public short decimalDigits;

	/**
	 * Constructor for DescriptionHolder
	 * 
	 * @param newJdbcType
	 *            The value of the JDBC type
	 * @param newTypeName
	 *            The name of the JDBC type
	 * @param newSqlType
	 *            The value of the SQL type (for the database underlying the
	 *            JDBC driver)
	 * @param newIsUnsigned
	 *            Whether the column contains an unsigned value
	 * @param newColumnSize
	 *            The size of the column
	 * @param newDecimalDigits
	 *            The number of decimal digits
	 */
	public DescriptionHolder(int newJdbcType, String newTypeName,
			SQLType newSqlType, boolean newIsUnsigned, long newColumnSize,
			short newDecimalDigits) {
		jdbcType = newJdbcType;
		typeName = newTypeName;
		sqlType = newSqlType;
		isUnsigned = newIsUnsigned;
		columnSize = newColumnSize;
		decimalDigits = newDecimalDigits;
		// This constructor takes no display size, so displaySize is always 0 here; a 0 therefore
		// also marks a holder built without one.
		displaySize = 0;
	}

	/**
	 * Constructor for DescriptionHolder
	 * 
	 * @param newJdbcType
	 *            The value of the JDBC type
	 * @param newTypeName
	 *            The name of the JDBC type
	 * @param newSqlType
	 *            The value of the SQL type (for the database underlying the
	 *            JDBC driver)
	 * @param newIsUnsigned
	 *            Whether the column contains an unsigned value
	 * @param newColumnSize
	 *            The size of the column
	 * @param newDisplaySize
	 *            The display size of the column
	 * @param newDecimalDigits
	 *            The number of decimal digits
	 */
	public DescriptionHolder(int newJdbcType, String newTypeName,
			SQLType newSqlType, boolean newIsUnsigned, long newColumnSize,
			long newDisplaySize, short newDecimalDigits) {
		jdbcType = newJdbcType;
		typeName = newTypeName;
		sqlType = newSqlType;
		isUnsigned = newIsUnsigned;
		columnSize = newColumnSize;
		// Stored as given, with no check against columnSize or sign.
		displaySize = newDisplaySize;
		decimalDigits = newDecimalDigits;
	}
}
