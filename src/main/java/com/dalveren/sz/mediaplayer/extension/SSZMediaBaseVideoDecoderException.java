package com.dalveren.sz.mediaplayer.extension;

import com.google.android.exoplayer2.decoder.DecoderException;

/**
 * Lets decoder failures be caught by this type alone; both constructors only pass their arguments
 * to the superclass.
 */
public class SSZMediaBaseVideoDecoderException extends DecoderException {

    /**
     * Constructs an instance with the given detail message.
     *
     * @param message The detail message for this exception.
     */
    public SSZMediaBaseVideoDecoderException(String message) {
        super(message);
    }

    /**
     * Constructs an instance with the given detail message and cause.
     *
     * @param message The detail message for this exception.
     * @param cause The cause of this exception.
     */
    public SSZMediaBaseVideoDecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
