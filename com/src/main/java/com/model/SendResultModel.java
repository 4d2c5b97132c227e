/*
 * Stores SendResultEntity rows in send_result in two steps. add inserts the incoming message
 * fields and writes the generated key back into the entity. updateSuccess later marks that row as
 * sent, recording the outgoing fields and the current time. Each failure is reported as a null,
 * false or empty result, not as an exception.
 */
package com.model;

import com.entity.SendResultEntity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.sql.DataSource;

public class SendResultModel {

    private DataSource datasource;

    public void setDataSource(DataSource datasource) {
        this.datasource = datasource;
    }

    // Inserts the result and returns the generated Id, or null on failure
    public Integer add(SendResultEntity data) {
        String query = "INSERT INTO send_result(MOId, ServiceNum, Syntax, Telco, Phone, Message) VALUES(?, ?, ?, ?, ?, ?)";
        try (Connection con = datasource.getConnection();
                PreparedStatement statement = con.prepareStatement(query, Statement.RETURN_GENERATED_KEYS)) {
            statement.setInt(1, data.getMOId());
            statement.setString(2, data.getServiceNum());
            statement.setString(3, data.getSyntax());
            statement.setString(4, data.getTelco());
            statement.setString(5, data.getPhone());
            statement.setString(6, data.getMessage());
            
            int result = statement.executeUpdate();
            // If no row was inserted, there is no generated key to read.
            if (result <= 0)
                return null;          
          
            ResultSet rs = statement.getGeneratedKeys();
            if (rs.next()) {
                // The key is stored in the entity, so the caller's object and the return value
                // agree. For example, key 42 gives getId() == 42.
                data.setData("Id", rs.getInt(1));
                return data.getId();
            }
            return null;
        }
        catch (Exception ex) {
            // Only the message is printed, so a caller sees null for every kind of failure.
            System.out.println( ex.getMessage());
            return null;
        }
    }

    /**
     * Binds the same values as add and returns the statement's text. What that text contains
     * depends on the JDBC driver's toString, and it is "" if anything fails.
     */
    private String getQuery(SendResultEntity data) {
        String query = "INSERT INTO send_result(MOId, ServiceNum, Syntax, Telco, Phone, Message) VALUES(?, ?, ?, ?, ?, ?)";
        try (Connection con = datasource.getConnection();
                PreparedStatement statement = con.prepareStatement(query)) {
            statement.setInt(1, data.getMOId());
            statement.setString(2, data.getServiceNum());
            statement.setString(3, data.getSyntax());
            statement.setString(4, data.getTelco());
            statement.setString(5, data.getPhone());
            statement.setString(6, data.getMessage());
            return statement.toString();
        }
        catch (Exception e) {
            return "";
        }
    }
    
    
    /**
     * The row is chosen by the idSendResult argument, not by data's own Id.
     */
    public Boolean updateSuccess(Integer idSendResult, SendResultEntity data) {
        String query = "UPDATE send_result SET MTActiveId = ?, ServiceNumGroup = ?, PartnerId = ?, IsSend = ?, ReceiveTime = ? WHERE Id = ?";
        try (Connection con = datasource.getConnection();
                PreparedStatement statement = con.prepareStatement(query)) {
            statement.setInt(1, data.getMTActiveId());
            statement.setString(2, data.getServiceNumGroup());
            statement.setInt(3, data.getPartnerId());
            // IsSend is always written as 1, whatever the entity holds.
            statement.setInt(4, 1);
            // Uses the current time in the JVM's default time zone, as 24-hour year-month-day
            // hour:minute:second text.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            statement.setString(5, format.format(Calendar.getInstance().getTime()));
            statement.setInt(6, idSendResult);
            // Returns true only when at least one row had that Id. Exceptions are swallowed and
            // also lead to false.
            if (statement.executeUpdate() > 0)
                return true;
        }
        catch (Exception ex) {            
        }
        return false;
    }    
}
