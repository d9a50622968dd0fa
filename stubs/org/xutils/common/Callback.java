/*
 * Stand-in for xUtils3 (org.xutils), written for this project because no such library is
 * served by the package registries; only the members the project calls.
 */
package org.xutils.common;

/**
 * Callback types of a request. Every method is called on the Android main thread; after the
 * outcome (success, error or cancel) comes onFinished.
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /** isOnCallback is true when the error was thrown by onSuccess itself. */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    /** Adds progress reports for downloads. */
    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        /** The request has been queued. */
        void onWaiting();

        /** The request has started on the worker thread. */
        void onStarted();

        /** total is -1 when the server does not say how long the body is. */
        void onLoading(long total, long current, boolean isDownloading);
    }

    /** Handle returned for a request so that it can be stopped. */
    interface Cancelable {
        void cancel();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
