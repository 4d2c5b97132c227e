/*
 * Reads and writes the phone_list table through a DataSource that must be set with setDataSource
 * before add or getList is called. add inserts one fixed row, and getList returns the rows whose
 * Status is "1".
 */
package com.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.sql.DataSource;

public class PhoneListModel {
    
    private DataSource datasource;
    
    public void setDataSource(DataSource datasource) {
        this.datasource = datasource;
    }
    
    public Integer add() {        
        String query = "INSERT INTO phone_list(Phone, Telco, Status) VALUES(?, ?, ?)";
        try (Connection con = datasource.getConnection();
                PreparedStatement statement = con.prepareStatement(query)) {
            statement.setString(1, "123456789");
            statement.setString(2, "vina");
            statement.setString(3, "1");
            // Returns the affected row count, which is 1 for a single insert. Any exception gives
            // null instead.
            return statement.executeUpdate();
        }
        catch (Exception ex) {            
            return null;
        }
    }
    
    public ResultSet getList() {
        String query = "SELECT * FROM phone_list WHERE Status = ?";
        try {
            // These resources are not closed here because the returned ResultSet depends on them.
            // The caller owns the connection and must close it.
            Connection con = datasource.getConnection();
            PreparedStatement statement = con.prepareStatement(query);            
            statement.setString(1, "1");
            return statement.executeQuery();
        }
        catch (Exception ex) {            
            return null;
        }
    }
}
