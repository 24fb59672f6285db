/*
 * Converts Base64-encoded logo images into packed one-bit-per-pixel arrays, and packed bits back
 * into bitmaps. toBitmapSimpleArray decodes each logo's Base64 text with BitmapFactory. It crops
 * the result to the given maximum size and packs each row with getMonochromeData_1pixel1bit.
 * array1bppToBitmap reverses the packing into a black-and-white ARGB bitmap. Decode or conversion
 * failures come back as null rather than as exceptions.
 */
package com.belvinia.androidlib.DataObjects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class GraphicalLogoGeneric {
	public int number;
	/**
	 * Base64 text of an image that BitmapFactory can decode; it is decoded with the DEFAULT flags.
	 */
	public String monochromeBmpBase64;

	static public BitmapSimple[] toBitmapSimpleArray(GraphicalLogoGeneric[] graphicalLogoList,
													 int maxWidth, int maxHeight) {
		// Get bitmap array
		BitmapSimple[] bitmapList = new BitmapSimple[graphicalLogoList.length];
		for (int i = 0; i < graphicalLogoList.length; i++) {
			BitmapSimple bitmapSimple = toBitmapSimple(graphicalLogoList[i], maxWidth, maxHeight);
			// A failed conversion stops the loop, so that slot and every later one stay null while
			// earlier results are kept.
			if (null == bitmapSimple)
				break;	// Bad bitmap!

			bitmapList[i] = bitmapSimple;
		}
		return bitmapList;
	}

	private static BitmapSimple toBitmapSimple(GraphicalLogoGeneric graphicalLogo,
											   int maxWidth, int maxHeight) {
		try {
			// A malformed string, or a null bitmap when BitmapFactory cannot decode the bytes,
			// ends up as a null return.
			byte[] decodedArray = Base64.decode(graphicalLogo.monochromeBmpBase64, android.util.Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(decodedArray, 0, decodedArray.length);
			return toBitmapSimple(bitmap, maxWidth, maxHeight);
		} catch (Exception e) {
			return null;
		}
	}

	public static BitmapSimple toBitmapSimple(Bitmap bitmap, int maxWidth, int maxHeight) {
		// Bitmap into 1bit array
		BitmapSimple bitmapSimple = new BitmapSimple();
		try {
			bitmapSimple.widthInPixels = Math.min(bitmap.getWidth(), maxWidth);
			bitmapSimple.heightInPixels = Math.min(bitmap.getHeight(), maxHeight);

			// The subset createBitmap keeps only the top-left region, so a 300x100 image with a
			// 200x200 maximum becomes 200x100.
			bitmap = ((bitmap.getWidth() > maxWidth) || (bitmap.getHeight() > maxHeight)) ?
					// Shrink oversized bitmap if needed
					Bitmap.createBitmap(bitmap, 0, 0, bitmapSimple.widthInPixels, bitmapSimple.heightInPixels) : bitmap;
			bitmapSimple.bitmap = getMonochromeData_1pixel1bit(bitmap);	// 1 pixel = 1 original bit
		} catch (Exception e) {
			return null;	// Error!
		}

		return bitmapSimple;
	}

	// 1 pixel = 1 original bit
	private static byte[] getMonochromeData_1pixel1bit(Bitmap bitmap)
	// NOTE: Bitmap width does not need to be a multiple of 8.
	{
		int height = bitmap.getHeight();
		int bitordinal = bitmap.getWidth();
		// Bytes per row round up: width 10 gives 2 bytes, the second holding only 2 pixels, so
		// height 3 needs 6 bytes.
		int byteordinal = bitordinal / 8;
		if (bitordinal % 8 > 0)
			++byteordinal;

		int nBytesSize = byteordinal * height;
		byte[] byteArray = new byte[nBytesSize];

		int pos = 0;
		if (nBytesSize > 0) {
			// When the width is not a multiple of 8, the last byte of each row reads only width %
			// 8 pixels, never past the right edge, and its unused high bits stay 0.
			if ((bitordinal % 8) > 0) {
				for (int hint = 0; hint < height; hint++) {
					for (int bint = 0; bint < byteordinal - 1; bint++) {
						byte dest = 0;
						byte n = 0;
						for (int i = 0; i < 8; i++) {
							int pixel = bitmap.getPixel(bint * 8 + i, hint);
							int red = pixel & 255;
							// A pixel whose lowest 8 color bits are below 128 counts as dark and
							// sets bit n, so the leftmost pixel of each group is bit 0.
							if (red < 128)
								dest |= (byte) (1 << n);
							n++;
						}
						byteArray[pos] = dest;
						pos++;
					}
					{
						int bint = byteordinal - 1;
						byte dest = 0;
						byte n = 0;
						for (int i = 0; i < bitordinal % 8; i++) {
							int pixel = bitmap.getPixel(bint * 8 + i, hint);
							int red = pixel & 255;
							if (red < 128)
								dest |= (byte) (1 << n);
							n++;
						}
						byteArray[pos] = dest;
						pos++;
					}
				}
			} else {
				for (int hint = 0; hint < height; hint++) {
					for (int bint = 0; bint < byteordinal; bint++) {
						byte dest = 0;
						byte n = 0;
						for (int i = 0; i < 8; i++) {
							int pixel = bitmap.getPixel(bint * 8 + i, hint);
							int red = pixel & 255;
							if (red < 128)
								dest |= (byte) (1 << n);
							n++;
						}
						byteArray[pos] = dest;
						pos++;
					}
				}
			}
		}
		return byteArray;
	}

	public static Bitmap array1bppToBitmap(int width, byte[] inputBytes) {
		// Height is the total bit count divided by width, rounded down; bits run on across rows
		// with no per-row padding, so 6 bytes at width 10 give height 4.
		Bitmap bmp = Bitmap.createBitmap(width, inputBytes.length * 8 / width, Bitmap.Config.ARGB_8888);

		int byteIndex = 0;
		int bitIndex = 0;
		for (int bitmapY = 0; bitmapY < bmp.getHeight(); bitmapY++) {
			for (int bitmapX = 0; bitmapX < width; bitmapX++) {
				int bit = getBit(inputBytes[byteIndex], bitIndex);

				// Set bits become opaque black, clear bits opaque white.
				if (bit == 1)
					bmp.setPixel(bitmapX, bitmapY, 0xFF000000);
				else
					bmp.setPixel(bitmapX, bitmapY, 0xFFFFFFFF);

				// Bits are read least significant first, the same order the packing writes them.
				if (bitIndex == 7) {
					byteIndex++;
					bitIndex = 0;
				} else {
					bitIndex++;
				}
			}
		}

		return bmp;
	}



	private static int getBit(byte data, int pos) {
		return (data >> pos) & 1;
	}
}
