/*
 * Holds three strings fixed at construction and exposes each through a getter; the constructor
 * does not check them, so any may be null.
 */
package io.fabric.sdk.android;

public class StringTriple {
    private final String first;
    private final String second;
    private final String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getFirst() {
        return this.first;
    }

    public String getSecond() {
        return this.second;
    }

    public String getThird() {
        return this.third;
    }
}
