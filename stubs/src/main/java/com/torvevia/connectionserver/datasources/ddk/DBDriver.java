// Stand-in for the connection layer's database driver interface, through which the connection server drives a session.
package com.torvevia.connectionserver.datasources.ddk;

import com.torvevia.connectionserver.CSException;
import com.torvevia.connectionserver.datasources.ddk.opendriver.ColumnSet;
import com.torvevia.connectionserver.datasources.ddk.opendriver.OwnerSet;
import com.torvevia.connectionserver.datasources.ddk.opendriver.QualifierSet;
import com.torvevia.connectionserver.datasources.ddk.opendriver.TableSet;
import com.torvevia.connectionserver.java.drivers.ProcedureParamSet;
import com.torvevia.connectionserver.java.drivers.ProcedureSet;

import java.util.Collection;

public interface DBDriver {
    void close(boolean rollback);

    void freeResources() throws CSException;

    void connectionProfile(ProfileLogger logger) throws CSException;

    void connect() throws CSException;

    void disconnect() throws CSException;

    void ping() throws CSException;

    void abort(boolean cancel) throws CSException;

    void prepare(String sql) throws CSException;

    void prepare(String sql, ParameterSet parameters) throws CSException;

    void prepareCall(String qualifier, String owner, String name) throws CSException;

    void prepareCall(String qualifier, String owner, String name, ParameterSet parameters) throws CSException;

    int getColumnCount() throws CSException;

    void getColumnDescriptions(DescriptionSet descriptions) throws CSException;

    void execute() throws CSException;

    void bindColumns(DescriptionSet descriptions) throws CSException;

    int getUpdateCount() throws CSException;

    void fetch(int count, RecordSet records) throws CSException;

    boolean nextResults() throws CSException;

    void commit() throws CSException;

    void rollback() throws CSException;

    boolean qualifiersAvailable() throws CSException;

    boolean ownersAvailable() throws CSException;

    boolean primaryKeyAvailable();

    boolean foreignKeysAvailable();

    short getMaxQualifierNameLength(short fallback);

    short getMaxOwnerNameLength(short fallback);

    short getMaxTableNameLength(short fallback);

    short getMaxColumnNameLength(short fallback);

    short getMaxProcedureNameLength(short fallback);

    short getMaxProcParamNameLength(short fallback);

    String getCurrentQualifier() throws CSException;

    String getCurrentOwner() throws CSException;

    void getQualifiers() throws CSException;

    void fetch(int count, QualifierSet qualifiers) throws CSException;

    void getOwners(String qualifier) throws CSException;

    void fetch(int count, OwnerSet owners) throws CSException;

    void getTables(String qualifier, String owner, String name, Collection types) throws CSException;

    void fetch(int count, TableSet tables) throws CSException;

    void getColumns(String qualifier, String owner, String table) throws CSException;

    void fetch(int count, ColumnSet columns) throws CSException;

    void getPrimaryKey(String qualifier, String owner, String table) throws CSException;

    void getForeignKeys(String qualifier, String owner, String table) throws CSException;

    void getReferentialDependencies(String qualifier, String owner, String table) throws CSException;

    void getProcedures(String qualifier, String owner) throws CSException;

    void fetch(int count, ProcedureSet procedures) throws CSException;

    void getProcedureParameters(String qualifier, String owner, String procedure) throws CSException;

    void fetch(int count, ProcedureParamSet parameters) throws CSException;
}
