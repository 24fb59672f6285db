package com.belvinia.androidlib.CheckSum;

import java.util.zip.Checksum;

/**
 * Dallas/Maxim 1-Wire CRC-8 (polynomial x^8 + x^5 + x^4 + 1, bits taken least significant first),
 * the check byte of a Dallas key's ROM number.
 */
public class DowCrc implements Checksum {

    private int mCrc = 0;

    @Override
    public void update(int b) {
        int value = b & 0xFF;
        for (int i = 0; i < 8; i++) {
            int mix = (mCrc ^ value) & 0x01;
            mCrc >>= 1;
            if (mix != 0) {
                mCrc ^= 0x8C;
            }
            value >>= 1;
        }
    }

    @Override
    public void update(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++) {
            update(b[i]);
        }
    }

    @Override
    public long getValue() {
        return mCrc;
    }

    @Override
    public void reset() {
        mCrc = 0;
    }
}
