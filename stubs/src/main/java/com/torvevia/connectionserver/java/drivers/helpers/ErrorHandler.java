// Stand-in for the connection server's JDBC error helper: turns SQLExceptions and SQLWarnings into errors recorded in the session's error list.
package com.torvevia.connectionserver.java.drivers.helpers;

import com.torvevia.connectionserver.CSException;
import com.torvevia.connectionserver.ErrorID;
import com.torvevia.connectionserver.Status;
import com.torvevia.connectionserver.java.drivers.CSError;
import com.torvevia.connectionserver.java.drivers.ErrorList;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class ErrorHandler {
    private final ErrorList m_errors;

    public ErrorHandler(ErrorList errors) {
        m_errors = errors;
    }

    private static String text(SQLException e) {
        return "[" + e.getSQLState() + "] " + e.getMessage();
    }

    /** Records each exception of the chain as a fatal error; returns the first, to be thrown. */
    public CSException getErrors(SQLException exception) {
        CSException first = null;
        for (SQLException e = exception; e != null; e = e.getNextException()) {
            CSException error = CSError.getInstance(Status.Fatal, ErrorID.E_DBMS_ERROR, text(e), e);
            m_errors.add(error);
            if (first == null)
                first = error;
        }
        return first;
    }

    private void addWarnings(SQLWarning warning) {
        for (; warning != null; warning = warning.getNextWarning())
            m_errors.add(CSError.getInstance(Status.Warning, ErrorID.E_DBMS_ERROR, text(warning), warning));
    }

    public Connection checkWarnings(Connection connection) throws SQLException {
        addWarnings(connection.getWarnings());
        connection.clearWarnings();
        return connection;
    }

    public Statement checkWarnings(Statement statement) throws SQLException {
        addWarnings(statement.getWarnings());
        statement.clearWarnings();
        return statement;
    }

    public ResultSet checkWarnings(ResultSet resultSet) throws SQLException {
        addWarnings(resultSet.getWarnings());
        resultSet.clearWarnings();
        return resultSet;
    }
}
