// Replacement of the unserved blur-detection library com.blur.lib: rates how blurred a photo is from the variance
// of the Laplacian of its grey image (block-averaged to at most 512 pixels on the long side), taken relative to the
// variance of the grey image itself so that contrast does not count.
package com.blur.lib;

import android.graphics.Bitmap;

public final class BlurryUtils {
    private static final int SIDE = 512;
    // 1000 * var(Laplacian) / var(grey): >= 150 NONE, >= 50 LOW, >= 15 MIDDLE, else HIGH. Sharp photos score about
    // 300-1800; a Gaussian blur of sigma ~1.5 px (at 720 px) 45-265, sigma ~2.5 px 10-55, sigma ~4 px under 4.
    private static final double[] LIMITS = {150, 50, 15};

    public enum LEVEL { NONE, LOW, MIDDLE, HIGH, ERROR }

    private BlurryUtils() {
    }

    public static LEVEL getLevel(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return LEVEL.ERROR;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int k = Math.max(1, (Math.max(width, height) + SIDE - 1) / SIDE);
            int w = width / k;
            int h = height / k;
            if (w < 3 || h < 3) {
                return LEVEL.ERROR;
            }
            double[] grey = new double[w * h];
            int[] row = new int[width];
            for (int y = 0; y < h * k; y++) {
                bitmap.getPixels(row, 0, width, 0, y, width, 1);
                for (int x = 0; x < w * k; x++) {
                    int c = row[x];
                    grey[(y / k) * w + x / k] += 0.299 * ((c >> 16) & 0xff) + 0.587 * ((c >> 8) & 0xff) + 0.114 * (c & 0xff);
                }
            }
            return level(grey, w, h);
        } catch (RuntimeException | OutOfMemoryError e) {
            return LEVEL.ERROR;
        }
    }

    private static LEVEL level(double[] grey, int w, int h) {
        double sum = 0, sumSq = 0, greySum = 0, greySumSq = 0;
        int n = 0;
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                double l = grey[i - w] + grey[i + w] + grey[i - 1] + grey[i + 1] - 4 * grey[i];
                sum += l;
                sumSq += l * l;
                greySum += grey[i];
                greySumSq += grey[i] * grey[i];
                n++;
            }
        }
        // grey holds sums over k*k blocks; the ratio below does not depend on that scale.
        double greyVariance = greySumSq / n - (greySum / n) * (greySum / n);
        if (greyVariance <= 1e-6) {
            return LEVEL.HIGH;
        }
        double score = 1000 * (sumSq / n - (sum / n) * (sum / n)) / greyVariance;
        return score >= LIMITS[0] ? LEVEL.NONE : score >= LIMITS[1] ? LEVEL.LOW : score >= LIMITS[2] ? LEVEL.MIDDLE : LEVEL.HIGH;
    }
}
