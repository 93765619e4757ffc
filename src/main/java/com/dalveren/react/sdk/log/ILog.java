package com.dalveren.react.sdk.log;

import okhttp3.Interceptor;

/** Where the React SDK writes its logs, and the interceptor that logs its network calls. */
public interface ILog {
    void d(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    Interceptor getNetLogInterceptor();
}
