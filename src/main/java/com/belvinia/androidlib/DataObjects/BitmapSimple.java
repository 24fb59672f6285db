package com.belvinia.androidlib.DataObjects;

/**
 * A 1-bit image: each row packed into whole bytes, pixel 0 in bit 0, a set bit black.
 */
public class BitmapSimple {
    public int widthInPixels;
    public int heightInPixels;
    public byte[] bitmap;
}
