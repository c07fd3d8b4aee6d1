package com.wellelix.mreaccelerationmeter;

/**
 * Holds the index of a list row. index() and getIndex() return the same value.
 */
public class DataModel {
    private int index;

    public DataModel(int number) {
        this.index = number;
    }

    public int index() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
