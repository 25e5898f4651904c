/*
 * Flat list of name/value pairs: each addParameter call appends the name and then the value, so
 * even indexes hold names and odd indexes hold values. Duplicate names stay as separate pairs.
 * Calling the inherited add directly can break this pairing.
 */
package com.galtafen.http.httprequest;

import java.util.ArrayList;

public class RequestParameter extends ArrayList<String> {

    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------
    public RequestParameter() {
    }

    // ---------------------------------------------------------------------------------------------
    // Public Methods
    // ---------------------------------------------------------------------------------------------
    public void addParameter(String name, String value) {
        add(name);
        add(value);
    }
}
