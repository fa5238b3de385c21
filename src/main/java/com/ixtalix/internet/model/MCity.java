/*
 * Holds an id, name and optional code, plus a child list that starts empty rather than null with
 * any of the three constructors.
 */
package com.ixtalix.internet.model;

import java.util.ArrayList;
import java.util.List;

public class MCity {

    public String id;
    public String name;
    public String code;
    public List<Object> list = new ArrayList<Object>();

    public MCity() {
    }

    public MCity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public MCity(String id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }
}
