// Stand-in for the connection server's SQL data types (compared by identity).
package com.torvevia.connectionserver;

public enum SQLType {
    SQL_Char, SQL_VarChar, SQL_LongVarChar, SQL_Binary, SQL_VarBinary, SQL_LongVarBinary,
    SQL_Bit, SQL_TinyInt, SQL_SmallInt, SQL_Integer, SQL_BigInt,
    SQL_Decimal, SQL_Numeric, SQL_Real, SQL_Float, SQL_Double,
    SQL_Time, SQL_Date, SQL_TimeStamp, SQL_Xml, SQL_Default, SQL_Unsupported
}
