package com.eldetec.main.views.models;

/**
 * Target size, in pixels, for images scaled to the screen density.
 */
public class ResizeImage {

    private int width;
    private int height;

    public ResizeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
