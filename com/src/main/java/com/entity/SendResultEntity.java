/*
 * Holds one send-result record as boxed fields that start at 0 or an empty string. Values come in
 * by field name from a JSON object, a string map or single setData calls, and all three paths go
 * through setValue, which converts each value to the field's type. reset restores the starting
 * defaults so an instance can be reused, and toArray exports six of the fields as strings.
 */
package com.entity;

import PriroRio.Auth.AccessToken;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SendResultEntity {
    
    /**
     * Stays 0 until a caller stores a database key through setData("Id", ...).
     */
    private Integer Id = 0;
    private Integer MTActiveId = 0;
    private Integer MOId = 0;
    
    private String ServiceNumGroup = "";
    private String ServiceNum = "";
    private String Syntax = "";
    private String Telco = "";
    private String Phone = "";
    private String Message = "";
    
    private Integer PartnerId= 0;
    private Integer IsSend = 0;
    
    private String ReceiveTime = "";    

    public Integer getId() {
        return Id;
    }

    public Integer getMTActiveId() {
        return MTActiveId;
    }

    public Integer getMOId() {
        return MOId;
    }

    public String getServiceNumGroup() {
        return ServiceNumGroup;
    }

    public String getServiceNum() {
        return ServiceNum;
    }

    public String getSyntax() {
        return Syntax;
    }

    public String getTelco() {
        return Telco;
    }

    public String getPhone() {
        return Phone;
    }

    public String getMessage() {
        return Message;
    }

    public Integer getPartnerId() {
        return PartnerId;
    }

    public Integer getIsSend() {
        return IsSend;
    }

    public String getReceiveTime() {
        return ReceiveTime;
    }
    
    
    
    /**
     * Applies every key in turn, so {"MOId": 5} stores Integer 5 after parsing "5". Keys that
     * match no field are logged and skipped, and the loop carries on.
     */
    public void hydrator(JSONObject data) {               
        Iterator<String> arrKey = data.keySet().iterator();
        while (arrKey.hasNext()) {
            String key = arrKey.next();
            setValue(key, data.get(key));
        }
    }
    
    
    /**
     * Map values are always strings, so Integer fields are parsed from text here.
     */
    public void hydrator(Map<String, String> data) {               
        Iterator<String> arrKey = data.keySet().iterator();
        while (arrKey.hasNext()) {
            String key = arrKey.next();
            setValue(key, data.get(key));
        }
    }
    
    /**
     * Public route to setValue for a single field, with the same name matching and conversion.
     */
    public void setData(String name, Object value) {
        setValue(name, value);
    }
    
    // Sets the field with the given name by reflection, converting the value to the field's type
    private void setValue(String name, Object value) {
        try {
            // Matching is by exact, case-sensitive field name, so "phone" finds nothing and ends
            // in the logged NoSuchFieldException.
            Field field = getClass().getDeclaredField(name);
            // The type is matched by its toString text, for example "class java.lang.Integer".
            switch (field.getType().toString()) {
                case "class java.lang.String" :
                    field.set(this, value.toString());                    
                    break;
                case "class java.lang.Integer" :                    
                    // A non-numeric value such as "abc" throws NumberFormatException, which is an
                    // IllegalArgumentException, so it is logged and the field keeps its old value.
                    field.set(this, Integer.parseInt(value.toString()));
                    break;
                default : field.set(this, value);
            }
        }
        catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
            Logger.getLogger(AccessToken.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Uses the same defaults as the field initializers.
     */
    public void reset() {
        this.Id = 0;
        this.MTActiveId = 0;
        this.MOId = 0;

        this.ServiceNumGroup = "";
        this.ServiceNum = "";
        this.Syntax = "";
        this.Telco = "";
        this.Phone = "";
        this.Message = "";

        this.PartnerId= 0;
        this.IsSend = 0;

        this.ReceiveTime = "";
    }
    
    /**
     * Only MOId, Telco, ServiceNum, Phone, Syntax and Message are exported, with MOId turned into
     * text.
     */
    public Map<String, String> toArray() {
        Map<String, String> data = new HashMap<>();
        data.put("MOId", this.MOId.toString());
        data.put("Telco", this.Telco);
        data.put("ServiceNum", this.ServiceNum);
        data.put("Phone", this.Phone);
        data.put("Syntax", this.Syntax);
        data.put("Message", this.Message);
        return data;
    }
    
    
}
