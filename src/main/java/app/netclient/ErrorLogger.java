package app.netclient;

import report.ErrorReporter;

/** Logs an error that was caught and swallowed, and reports it as a non-fatal error. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable throwable) {
        ErrorReporter.report(throwable);
    }
}
