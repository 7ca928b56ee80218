package com.cs.ocbc.common.util;

/**
 * A month of the month combo: its name and its number, 1 to 12.
 */
public class MonthDataType {

    private String name;
    private int number;

    public MonthDataType(String name, int number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return name;
    }
}
