/*
 * Holds a width and height pair, both zero unless the constructor sets them.
 */
package com.valdarix.api.utils;

public class AdSize {
    public int width = 0;
    public int height = 0;

    public AdSize() {
    }

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
