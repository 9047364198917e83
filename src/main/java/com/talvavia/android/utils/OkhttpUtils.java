/*
 * Downloads a URL into a directory as an observable that emits percentage progress. Each
 * subscription runs a blocking OkHttp request on the subscribing thread, streams the body into
 * fileName.tmp and renames it to fileName only after the whole body is written, so an interrupted
 * download does not leave a partial file under the final name. Failures delete the temporary file
 * and report through onError.
 */
package com.talvavia.android.utils;

import com.talvavia.android.modellibrary.DataLayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class OkhttpUtils {
    public static Observable<Integer> observableDownload(final String fileName, final String url, final File dirFile) {
        // distinct() drops repeated percentages, which occur when several reads round to the same
        // value, and the observeOn buffer of 101 holds every value from 0 to 100.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onStart();
                Request request = new Request.Builder().url(url).get().build();
                Call call = DataLayer.getOkHttpClient().newCall(request);
                InputStream is = null;
                OutputStream os = null;
                // The directory is created before the output stream is opened, since
                // FileOutputStream cannot create missing parents.
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                File tempFile = new File(dirFile, fileName + ".tmp");
                try {
                    byte[] buf = new byte[4096];
                    long tlength;
                    int len = 0;
                    Response resp = call.execute();
                    if (resp.isSuccessful()) {
                        is = resp.body().byteStream();
                        tlength = resp.body().contentLength();
                        os = new FileOutputStream(tempFile);
                        int progress = 0;
                        long tlen = 0;
                        while ((len = is.read(buf)) != -1) {
                            tlen += len;
                            // Progress is emitted only when the server gives a length; 4096 of
                            // 10000 bytes gives 40. An unknown length of -1 means no progress
                            // events at all.
                            if (tlength > 0) {
                                progress = (int) (tlen * 100 / tlength);
                                subscriber.onNext(progress);
                            }
                            os.write(buf, 0, len);
                        }
                        os.flush();
                        os.close();
                        is.close();
                        tempFile.renameTo(new File(dirFile, fileName));
                    } else {
                        // A non-success status discards the body and reports a bare Throwable, so
                        // callers cannot read the HTTP code from it.
                        tempFile.delete();
                        resp.body().close();
                        subscriber.onError(new Throwable());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    tempFile.delete();
                    subscriber.onError(e);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                subscriber.onCompleted();
            }
        }).distinct().observeOn(Schedulers.immediate(), 101);

    }
}
