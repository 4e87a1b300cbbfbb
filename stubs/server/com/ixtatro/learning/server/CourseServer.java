/*
 * Loads the courses once from the JSON file, then answers HTTP requests on localhost at the port
 * and path of the given address, choosing the call by the end of the request path. The summary
 * call copies each course object and adds a Completed value, taken from the first completed entry
 * that matches the customer, course and object type, or 0 if none matches. A missing or
 * non-numeric number gives 400, and an unknown course, path or method gives 404, both with a JSON
 * Message body.
 */
package com.ixtatro.learning.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's course server (App_Server), on this machine: it answers the three calls
 * that the course content screen makes from stubs/server/courses.json, and keeps subscriptions in
 * memory.
 */
public class CourseServer {
    static class Data {
        List<Course> courses;
        List<JsonObject> completed;
    }

    static class Course {
        int CourseId;
        List<JsonObject> Objects;
        JsonArray AboutCourse;
    }

    private final Data mData;
    private final HttpServer mServer;
    /** CourseLevel of each subscribed course, by "CustId:CourseId". */
    public final Map<String, Integer> subscriptions = new HashMap<>();

    /** Serves on localhost at the port of the given App_Server address. */
    public CourseServer(String appServer) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/courses.json"))) {
            mData = new Gson().fromJson(reader, Data.class);
        }
        URI uri = URI.create(appServer);
        mServer = HttpServer.create(new InetSocketAddress("localhost", uri.getPort()), 0);
        mServer.createContext(uri.getPath(), this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 404;
        String body = "";
        try {
            if (path.endsWith("/GetCourseContentSummary")) {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                Course course = course(query.get("courseId"));
                if (course != null) {
                    JsonArray rows = new JsonArray();
                    for (JsonObject object : course.Objects) {
                        JsonObject row = object.deepCopy();
                        row.addProperty("Completed", completed(query.get("custId"), course.CourseId, object.get("ObjectTypeId").getAsInt()));
                        rows.add(row);
                    }
                    status = 200;
                    body = rows.toString();
                }
            } else if (path.endsWith("/GetAboutCourseInfo")) {
                Course course = course(parse(exchange.getRequestURI().getRawQuery()).get("courseId"));
                if (course != null && course.AboutCourse != null) {
                    status = 200;
                    body = course.AboutCourse.toString();
                }
            } else if (path.endsWith("/AddCustomerCourses") && exchange.getRequestMethod().equals("POST")) {
                Map<String, String> form;
                try (InputStream in = exchange.getRequestBody()) {
                    form = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                int custId = Integer.parseInt(form.get("CustId"));
                Course course = course(form.get("CourseId"));
                if (course != null) {
                    synchronized (subscriptions) {
                        subscriptions.put(custId + ":" + course.CourseId, Integer.parseInt(form.get("CourseLevel")));
                    }
                    status = 200;
                    body = "true";
                }
            }
        } catch (NumberFormatException e) {
            status = 400;
        }
        if (status != 200) {
            body = "{\"Message\":\"" + (status == 400 ? "Bad request" : "Not found") + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The course with the given id; a missing or non-numeric id throws NumberFormatException. */
    private Course course(String id) {
        int courseId = Integer.parseInt(id);
        for (Course course : mData.courses) {
            if (course.CourseId == courseId) {
                return course;
            }
        }
        return null;
    }

    private int completed(String custId, int courseId, int objectTypeId) {
        for (JsonObject entry : mData.completed) {
            if (entry.get("CustId").getAsString().equals(custId) && entry.get("CourseId").getAsInt() == courseId
                    && entry.get("ObjectTypeId").getAsInt() == objectTypeId) {
                return entry.get("Completed").getAsInt();
            }
        }
        return 0;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
