/*
 * Serves the SMS back end's routes, choosing the work by servlet path. init builds one MariaDB
 * data source from the jdbc_url init parameter and gives it to both models. GET turns the phone
 * list into a JSON array of Phone and Telco objects. POST reduces the form to one value per name,
 * builds credentials from the client_id and client_secret init parameters, and dispatches. A
 * PriroRioException on any POST route becomes a 400 JSON body with error and error_description.
 */
package com.controller;

import PriroRio.Api.SendBrandname;
import PriroRio.Api.SendBrandnameOtp;
import PriroRio.Api.SendMtActive;
import PriroRio.Auth.ClientCredentials;
import PriroRio.Client;
import PriroRio.PriroRioException;

import com.entity.SendResultEntity;
import com.model.PhoneListModel;
import com.model.SendResultModel;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * The back end's start: POST /mo, /brandname, /brandname-otp and /phone, GET /phone.
 */
public class SmsController extends HttpServlet {

    private final SendResultModel sendResultModel = new SendResultModel();
    private final PhoneListModel phoneListModel = new PhoneListModel();

    @Override
    public void init() throws ServletException {
        try {
            MariaDbDataSource datasource = new MariaDbDataSource(getInitParameter("jdbc_url"));
            sendResultModel.setDataSource(datasource);
            phoneListModel.setDataSource(datasource);
        } catch (SQLException ex) {
            // Wrapping the SQLException makes the container fail init, rather than serve requests
            // with models that have no data source.
            throw new ServletException(ex);
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        JSONArray phones = new JSONArray();
        ResultSet result = phoneListModel.getList();
        // Closing the connection that getList left open also closes its statement and rows.
        try (Connection con = result.getStatement().getConnection()) {
            while (result.next()) {
                phones.put(new JSONObject().put("Phone", result.getString("Phone")).put("Telco", result.getString("Telco")));
            }
        } catch (SQLException ex) {
            throw new IOException(ex);
        }
        write(response, phones.toString());
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        Map<String, String> params = new HashMap<>();
        // Repeated names keep only their first value, so Phone=1&Phone=2 gives Phone "1".
        request.getParameterMap().forEach((key, values) -> params.put(key, values[0]));
        try {
            // Client is built before the switch, so an empty client_id or client_secret init
            // parameter makes every POST answer 400, /phone included.
            ClientCredentials credentials = new ClientCredentials(new Client(request,
                    getInitParameter("client_id"), getInitParameter("client_secret")));
            switch (request.getServletPath()) {
                case "/mo":
                    SendResultEntity entity = new SendResultEntity();
                    entity.hydrator(params);
                    // The row is stored first and its id kept; if execute then throws,
                    // updateSuccess is skipped and the row stays as add wrote it.
                    Integer id = sendResultModel.add(entity);
                    JSONObject answer = credentials.execute(new SendMtActive(entity.toArray()));
                    // The same entity is refilled from the gateway answer before the stored row is
                    // updated.
                    entity.hydrator(answer);
                    sendResultModel.updateSuccess(id, entity);
                    // Id lets the caller find the stored row.
                    write(response, answer.put("Id", id).toString());
                    break;
                case "/brandname":
                    write(response, credentials.execute(new SendBrandname(params)).toString());
                    break;
                case "/brandname-otp":
                    write(response, credentials.execute(new SendBrandnameOtp(params)).toString());
                    break;
                default:
                    write(response, String.valueOf(phoneListModel.add()));
            }
        } catch (PriroRioException ex) {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            write(response, new JSONObject().put("error", ex.getErrorCode()).put("error_description", ex.getMessage()).toString());
        }
    }

    private void write(HttpServletResponse response, String body) throws IOException {
        // The charset is set before getWriter, since a writer's encoding is fixed once it has been
        // obtained.
        response.setContentType("application/json; charset=utf-8");
        response.getWriter().write(body);
    }
}
