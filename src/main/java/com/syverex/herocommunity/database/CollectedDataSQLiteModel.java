/*
 * Names the table and its column order, which CollectDataDBHandler uses both to create the table
 * and to select from it.
 */
package com.syverex.herocommunity.database;

/**
 * Describes the table of collected accelerometer samples.
 */
public class CollectedDataSQLiteModel {
    public static final String TABLE_NAME = "COLLECTED_DATA";
    public static final String[] COLUMNS = {"GAL", "ACCX", "ACCY", "ACCZ", "TIME"};

    public String getTableName() {
        return TABLE_NAME;
    }

    public String[] getColumns() {
        return COLUMNS;
    }
}
