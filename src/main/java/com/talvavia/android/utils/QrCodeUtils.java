/*
 * Builds QR code bitmaps with ZXing, reads QR codes back from camera frames, compressed image
 * bytes or image files, and parses scanned text into a QrCode. The byte and file decoders share
 * one strategy. They first measure the image and pick a power-of-two sample size aiming near 512
 * pixels. They then make up to four attempts, halving resolution each time and trying a hybrid and
 * then a global-histogram binarizer at each step. The YUV path instead alternates binarizers
 * between calls through a static flag. decodeQRCodeText checks the URL host and then picks one of
 * three path layouts.
 */
package com.talvavia.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.avos.avoscloud.AVAnalytics;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvavia.android.modellibrary.bean.QrCode;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class QrCodeUtils {
    /**
     * Flips after every YUV decode, so consecutive camera frames alternate between the hybrid and
     * global-histogram binarizers; being static, one sequence is shared by all callers and
     * threads.
     */
    private static boolean isUseHybridBinarizer = false;

    /**
     * Returns null instead of throwing when ZXing rejects the content or size; otherwise each
     * module is written row-major (index y * w + x, matching the stride w given to setPixels),
     * black for set bits and white for clear ones.
     */
    public static Bitmap generateQrCode(String content, int size) {
        Bitmap bitmap = null;
        BitMatrix result;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            result = writer.encode(content, BarcodeFormat.QR_CODE, size, size, null);
        } catch (IllegalArgumentException | WriterException e) {
            return bitmap;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Nothing is generated until a subscriber arrives; the bitmap is then built on whichever
     * thread or scheduler the subscription uses.
     */
    public static Observable<Bitmap> generateQrCodeRx(final String content, final int width) {
        return Observable.just(content)
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        return generateQrCode(content, width);
                    }
                });
    }

    /**
     * Carries one frame or image for decode(Bean); width and height matter only when isYuv marks
     * data as a raw planar YUV buffer.
     */
    public static class Bean {
        private byte[] data;
        private int width;
        private int height;
        private boolean isYuv;

        public Bean(byte[] data, int width, int height, boolean isYuv) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.isYuv = isYuv;
        }

        public byte[] getData() {
            return data;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean isYuv() {
            return isYuv;
        }
    }

    /**
     * False的时候data是压缩过的图片，True的时候data是YUV数据
     */
    public static Result decode(byte[] data, int width, int height, boolean isYuv) throws FormatException, ChecksumException, NotFoundException {

        QRCodeReader qrCodeReader = new QRCodeReader();
        //解码的参数
        Map<DecodeHintType, Object> decodeHints = new Hashtable<>();
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码
        decodeHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE); // 优化精度
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE); //二维码格式

        Result result;
        if (isYuv) {
            LuminanceSource source = null;
            // The crop covers the whole width × height frame with no horizontal mirroring, and
            // only the luminance plane is read.
            source = new PlanarYUVLuminanceSource(data, width,
                    height, 0, 0,
                    width, height, false);
            BinaryBitmap image = null;
            // 每次调用交替使用两种二值化算法
            if (isUseHybridBinarizer) {
                image = new BinaryBitmap(new HybridBinarizer(source));
            } else {
                image = new BinaryBitmap(new GlobalHistogramBinarizer(source));
            }
            isUseHybridBinarizer = !isUseHybridBinarizer;
            // Unlike the image branch there is a single attempt; a failure is thrown straight to
            // the caller, and the next call uses the other binarizer.
            result = qrCodeReader.decode(image, decodeHints);
        } else {
            Bitmap picture;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only measures: no pixels are allocated, and outWidth/outHeight feed
            // calculateInSampleSize.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = calculateInSampleSize(options, 512, 512);//设置压缩候图片大小

            options.inJustDecodeBounds = false;
            int[] pixels = null;
            int rawWidth;
            int rawHeight;
            result = null;
            int retryTimes = 0;
            // Each failed attempt doubles inSampleSize, so a start of 4 tries 4, 8, 16 and 32,
            // trading detail for a smaller image.
            while (result == null && retryTimes < 4) {
                picture = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // A null bitmap means the bytes are not a decodable image; this is reported as
                // NotFoundException at once rather than retried.
                if (picture == null) {
                    throw NotFoundException.getNotFoundInstance();
                }
                rawWidth = picture.getWidth();
                rawHeight = picture.getHeight();
                // Allocated once at the first and largest size; later attempts use a bigger sample
                // size, so their smaller pixel sets fit at the start of the same array.
                if (pixels == null) {
                    pixels = new int[picture.getWidth() * picture.getHeight()];
                }
                picture.getPixels(pixels, 0, rawWidth, 0, 0, rawWidth, rawHeight);
                // The pixels are already copied out, so the bitmap's memory is released before the
                // slower decoding.
                picture.recycle();
                RGBLuminanceSource luminanceSource = new RGBLuminanceSource(rawWidth, rawHeight, pixels);
                BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(luminanceSource));
                try {
                    result = qrCodeReader.decode(image, decodeHints);
                } catch (NotFoundException | ChecksumException | FormatException ignored) {
                }
                // The global-histogram binarizer is the fallback on the same luminance data when
                // hybrid binarization finds nothing.
                if (result == null) {
                    BinaryBitmap image1 = new BinaryBitmap(new GlobalHistogramBinarizer(luminanceSource));
                    try {
                        result = qrCodeReader.decode(image1, decodeHints);
                    } catch (NotFoundException | ChecksumException | FormatException ignored) {
                    }
                }
                if (result == null) {
                    retryTimes++;
                    options.inSampleSize *= 2;
                }
            }
            // After four failed attempts NotFoundException is thrown, so this branch never returns
            // null.
            qrCodeReader.reset();
            if (result == null) {
                throw NotFoundException.getNotFoundInstance();
            }
        }
        return result;
    }

    /**
     * @param path 本地二维码图片
     */
    public static Result decode(String path) throws FormatException, ChecksumException, NotFoundException {

        // Follows the same measure, sample and retry flow as the compressed-bytes branch, but
        // re-reads the file on each attempt; an unreadable or missing file yields a null bitmap
        // and NotFoundException.
        QRCodeReader qrCodeReader = new QRCodeReader();
        //解码的参数
        Map<DecodeHintType, Object> decodeHints = new Hashtable<>();
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码
        decodeHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE); // 优化精度
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE); //二维码格式

        Result result;
        Bitmap picture;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 512, 512);//设置压缩候图片大小

        options.inJustDecodeBounds = false;
        int[] pixels = null;
        int rawWidth;
        int rawHeight;
        result = null;
        int retryTimes = 0;
        while (result == null && retryTimes < 4) {
            picture = BitmapFactory.decodeFile(path, options);
            if (picture == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            rawWidth = picture.getWidth();
            rawHeight = picture.getHeight();
            if (pixels == null) {
                pixels = new int[picture.getWidth() * picture.getHeight()];
            }
            picture.getPixels(pixels, 0, rawWidth, 0, 0, rawWidth, rawHeight);
            picture.recycle();
            RGBLuminanceSource luminanceSource = new RGBLuminanceSource(rawWidth, rawHeight, pixels);
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(luminanceSource));
            try {
                result = qrCodeReader.decode(image, decodeHints);
            } catch (NotFoundException | ChecksumException | FormatException ignored) {
            }
            if (result == null) {
                BinaryBitmap image1 = new BinaryBitmap(new GlobalHistogramBinarizer(luminanceSource));
                try {
                    result = qrCodeReader.decode(image1, decodeHints);
                } catch (NotFoundException | ChecksumException | FormatException ignored) {
                }
            }
            if (result == null) {
                retryTimes++;
                options.inSampleSize *= 2;
            }
        }
        qrCodeReader.reset();
        if (result == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        return result;
    }

    /**
     * Doubles the sample size while both the sampled height and the sampled width still exceed the
     * target. For example, 2000×1500 against 512×512 moves to 2 (1000×750, both over), then to 4
     * (500×375, stop), and returns 4. Bounds that are zero or negative give 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // 计算出实际宽高和目标宽高的比率
        while ((height / inSampleSize) > reqHeight
                && (width / inSampleSize) > reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Result decode(Bean bean) throws FormatException, ChecksumException, NotFoundException {
        return decode(bean.data, bean.width, bean.height, bean.isYuv);
    }

    /**
     * Splits the path on slashes and keeps only non-empty pieces, so "/q1/a/b/" becomes [q1, a, b]
     * and an empty path gives an empty list.
     */
    private static List<String> getComponents(URL url) {
        String path = url.getPath();
        if (path == null) {
            return null;
        }
        String[] origins = path.split("/");
        List<String> results = new ArrayList<>(origins.length);
        for (String origin : origins) {
            if (!TextUtils.isEmpty(origin)) {
                results.add(origin);
            }
        }
        return results;
    }

    /**
     * Decodes with Base64.DEFAULT and builds the text in the platform default charset.
     */
    private static String base64Decode(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT));
    }

    /**
     * Lets decodeQRCodeText tell an unsupported q-version apart from other failures, so it can log
     * and rethrow only that case.
     */
    public static class IllegalVersionException extends IllegalArgumentException {
    }

    /**
     * 扫描二维码得到的文本转为QrCode
     *
     * @param QRCodeText 扫描二维码得到的结果文本
     */
    public static QrCode decodeQRCodeText(String QRCodeText) {
        try {
            URL url = new URL(QRCodeText);
            String host = url.getHost();
            // Any other host, or a path with no segments, is rejected with a plain
            // IllegalArgumentException and no analytics event.
            if (!"app.example".equals(host) && !"scan.example".equals(host)) {
                throw new IllegalArgumentException();
            }
            List<String> components = getComponents(url);
            if (components == null || components.isEmpty()) {
                throw new IllegalArgumentException();
            }
            String component0 = components.get(0);
            // Versioned layout: for a path /q1/A/B the suffix 1 yields a QrCode from A and B. Any
            // other number logs an unsupported event and rethrows IllegalVersionException. Any
            // other failure here, such as a non-numeric suffix or too few segments, is swallowed,
            // and parsing falls through to the rules below.
            if (component0.startsWith("q")) {
                try {
                    int version = Integer.valueOf(component0.substring(1, component0.length()));
                    if (version == 1) {
                        return new QrCode(components.get(1), components.get(2));
                    } else {
                        throw new IllegalVersionException();
                    }
                } catch (Throwable t) {
                    if (t instanceof IllegalVersionException) {
                        AVAnalytics.onEvent(null, "exception.qrcode.unsupported", AVAnalyticsUtils.map("content", QRCodeText));
                        throw t;
                    }
                }
            }
            // A nine-character first segment becomes the second QrCode field, with the first left
            // empty; otherwise the second segment is Base64-decoded and parsed as QrCode JSON by
            // Gson.
            if (component0.length() == 9) {
                return new QrCode("", component0);
            } else {
                return new Gson().fromJson(base64Decode(components.get(1)), QrCode.class);
            }
        } catch (MalformedURLException e) {
            // Text that is not a URL at all is logged as unsupported and reported like the host
            // check, as IllegalArgumentException.
            AVAnalytics.onEvent(null, "exception.qrcode.unsupported", AVAnalyticsUtils.map("content", QRCodeText));
            e.printStackTrace();
            throw new IllegalArgumentException();
        }
    }
}
