/*
 * Stand-in for xUtils3 (org.xutils), written for this project because no such library is
 * served by the package registries; only the members the project calls.
 */
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs requests with HttpURLConnection on a worker pool and reports on the main thread. The
 * result is the response body as a String, or the saved File when the params have a save file
 * path.
 */
public final class HttpManager {

    /**
     * Timeouts are fixed at 15 seconds for every request in this stub, and RequestParams has no
     * way to change them, whereas xUtils3 lets RequestParams set its own connect and read
     * timeouts.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final long PROGRESS_SPAN_MS = 300;

    /**
     * This pool starts a new thread for each request as it arrives and has no upper bound, unlike
     * xUtils3, which queues requests on a small executor of limited size.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });
    private Handler mainHandler;

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("GET", params, callback);
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("POST", params, callback);
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private <T> Callback.Cancelable request(String method, RequestParams params, Callback.CommonCallback<T> callback) {
        Task<T> task = new Task<>(method, params, callback);
        if (callback instanceof Callback.ProgressCallback) {
            final Callback.ProgressCallback<T> progress = (Callback.ProgressCallback<T>) callback;
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    progress.onWaiting();
                }
            });
        }
        task.future = executor.submit(task);
        return task;
    }

    private static String encodeParams(RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : params.bodyParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
        }
        return sb.toString();
    }

    private final class Task<T> implements Runnable, Callback.Cancelable {
        private final String method;
        private final RequestParams params;
        private final Callback.CommonCallback<T> callback;
        private final AtomicBoolean delivered = new AtomicBoolean();
        private volatile boolean cancelled;
        private volatile HttpURLConnection connection;
        volatile Future<?> future;
        private long lastProgress;

        Task(String method, RequestParams params, Callback.CommonCallback<T> callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void cancel() {
            cancelled = true;
            Future<?> f = future;
            if (f != null) {
                f.cancel(false);
            }
            HttpURLConnection c = connection;
            if (params.cancelFast && c != null) {
                c.disconnect();
            }
            deliver(null, null);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            if (cancelled) {
                return;
            }
            if (callback instanceof Callback.ProgressCallback) {
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((Callback.ProgressCallback<T>) callback).onStarted();
                    }
                });
            }
            HttpURLConnection c = null;
            try {
                String url = params.uri;
                String form = encodeParams(params);
                if ("GET".equals(method) && form.length() > 0) {
                    url += (url.indexOf('?') >= 0 ? "&" : "?") + form;
                }
                c = (HttpURLConnection) new URL(url).openConnection();
                connection = c;
                c.setConnectTimeout(TIMEOUT_MS);
                c.setReadTimeout(TIMEOUT_MS);
                c.setRequestMethod(method);
                for (Map.Entry<String, String> header : params.headers.entrySet()) {
                    c.setRequestProperty(header.getKey(), header.getValue());
                }
                File saveFile = params.saveFilePath == null ? null : new File(params.saveFilePath);
                long existing = 0;
                if (saveFile != null && params.autoResume && saveFile.isFile()) {
                    existing = saveFile.length();
                    if (existing > 0) {
                        c.setRequestProperty("Range", "bytes=" + existing + "-");
                    }
                }
                // The POST body is written without any onLoading report, so only response bytes
                // ever reach onLoading here; xUtils3 also reports upload progress, with
                // isDownloading set to false.
                if ("POST".equals(method)) {
                    byte[] body = form.getBytes("UTF-8");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    c.setFixedLengthStreamingMode(body.length);
                    OutputStream out = c.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }
                int code = c.getResponseCode();
                if (code == 416 && existing > 0) {
                    // The saved file already holds the whole body.
                    deliver((T) saveFile, null);
                    return;
                }
                // A response outside 2xx reaches onError as a plain IOException that carries the
                // code only in its message text, unlike xUtils3, which passes an HttpException
                // whose code can be read directly.
                if (code < 200 || code >= 300) {
                    throw new IOException("response code: " + code + ", message: " + c.getResponseMessage()
                            + ", url: " + params.uri);
                }
                InputStream in = c.getInputStream();
                try {
                    if (saveFile == null) {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        copy(in, buffer, -1, 0);
                        if (!cancelled) {
                            deliver((T) buffer.toString("UTF-8"), null);
                        }
                    } else {
                        boolean append = code == 206 && existing > 0;
                        long start = append ? existing : 0;
                        long length = c.getContentLength();
                        File dir = saveFile.getParentFile();
                        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                            throw new IOException("cannot create " + dir);
                        }
                        OutputStream out = new FileOutputStream(saveFile, append);
                        try {
                            copy(in, out, length < 0 ? -1 : start + length, start);
                        } finally {
                            out.close();
                        }
                        if (!cancelled) {
                            deliver((T) saveFile, null);
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                if (!cancelled) {
                    deliver(null, e);
                }
            } finally {
                if (c != null) {
                    c.disconnect();
                }
            }
        }

        /** Copies until the end or a cancel, reporting progress to a ProgressCallback. */
        private void copy(InputStream in, OutputStream out, long total, long current) throws IOException {
            byte[] buf = new byte[8192];
            int n;
            while (!cancelled && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                progress(total, current, false);
            }
            progress(total, current, true);
        }

        @SuppressWarnings("unchecked")
        private void progress(final long total, final long current, boolean last) {
            if (!(callback instanceof Callback.ProgressCallback) || cancelled) {
                return;
            }
            long now = System.currentTimeMillis();
            if (!last && now - lastProgress < PROGRESS_SPAN_MS) {
                return;
            }
            lastProgress = now;
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ((Callback.ProgressCallback<T>) callback).onLoading(total, current, true);
                }
            });
        }

        /** Posts the outcome once: cancelled if cancel() was called, else the error or result. */
        private void deliver(final T result, final Throwable error) {
            if (!delivered.compareAndSet(false, true)) {
                return;
            }
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (cancelled) {
                            callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                        } else if (error != null) {
                            callback.onError(error, false);
                        } else {
                            try {
                                callback.onSuccess(result);
                            } catch (Throwable ex) {
                                callback.onError(ex, true);
                            }
                        }
                    } finally {
                        callback.onFinished();
                    }
                }
            });
        }
    }
}
