package com.dalveren.shpssdk.security.cert.parser;

/** A certificate extension whose DER content does not have the expected layout. */
public class ExtensionParseException extends Exception {
    public ExtensionParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
