/*
 * Holds one group's data in public fields with getters, which the database maps to and from.
 * Because it is Serializable, the tests can pass it as an Intent extra.
 */
package com.calrora.model;

import java.io.Serializable;

/**
 * A customer group of the ledger; count is the number of its records.
 */
public class Group implements Serializable {
    /**
     * The group's database key; each record's group field and the selected-group value hold it.
     */
    public String push;
    public String name;
    public int count;

    /**
     * The database builds instances through this no-argument constructor.
     */
    public Group() {

    }

    public Group(String push, String name, int count) {
        this.push = push;
        this.name = name;
        this.count = count;
    }

    public String getPush() {
        return push;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
