// Stand-in for the connection server's Java value types of a column.
package com.torvevia.connectionserver;

public enum JAVAType {
    JAVA_String, JAVA_Binary, JAVA_Byte, JAVA_Short, JAVA_Int, JAVA_Long, JAVA_Float, JAVA_Double,
    JAVA_BigDecimal, JAVA_Time, JAVA_Date, JAVA_Timestamp
}
