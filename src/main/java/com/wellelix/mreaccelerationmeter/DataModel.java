package com.wellelix.mreaccelerationmeter;

/**
 * Holds one int. index() and getAnInt() return the same value.
 */
public class DataModel {
    private int anInt;

    public DataModel(int number) {
        this.anInt = number;
    }

    public int index() {
        return anInt;
    }

    public void setAnInt(int anInt) {
        this.anInt = anInt;
    }

    public int getAnInt() {
        return anInt;
    }
}
