/*
 * A serializable record of one count entry: a push key, group, type, three numeric amounts and a
 * timestamp string, mapped to and from Firebase Realtime Database data. Firebase fills instances
 * through the no-arg constructor and the public fields or setters. toMap turns the same seven
 * properties back into a plain key/value map for writing.
 */
package com.calrora.model;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Keys in stored data that match no property are skipped rather than failing the mapping.
 */
@IgnoreExtraProperties
public class Count implements Serializable {
    public String push;
    public String group;
    public String type;
    /**
     * These stay at 0.0 when built with the no-arg constructor and the data has no matching key.
     */
    public double two, three, four;
    public String timeStamp;

    /**
     * Firebase's mapper needs a public no-arg constructor to create the object before filling its
     * properties.
     */
    public Count(){

    }

    public Count(String push, String group, String type, double two, double three, double four, String timeStamp){
        this.push = push;
        this.group = group;
        this.type = type;
        this.two = two;
        this.three = three;
        this.four = four;
        this.timeStamp = timeStamp;
    }

    public double getFour() {
        return four;
    }

    public String getGroup() {
        return group;
    }

    public String getPush() {
        return push;
    }

    public double getThree() {
        return three;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public double getTwo() {
        return two;
    }

    public String getType() {
        return type;
    }

    public void setFour(double four) {
        this.four = four;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public void setThree(double three) {
        this.three = three;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTwo(double two) {
        this.two = two;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Count{" +
                "push='" + push + '\'' +
                ", group='" + group + '\'' +
                ", type='" + type + '\'' +
                ", two=" + two +
                ", three=" + three +
                ", four=" + four +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }

    /**
     * Marked so Firebase leaves this method out of the object's mapped properties.
     */
    @Exclude
    public Map<String, Object> toMap() {
        // Keys mirror the field names, and the double amounts are boxed to Double as map values.
        HashMap<String, Object> result = new HashMap<>();
        result.put("push", push);
        result.put("group", group);
        result.put("type", type);
        result.put("two", two);
        result.put("three", three);
        result.put("four", four);
        result.put("timeStamp", timeStamp);

        return result;
    }

}
