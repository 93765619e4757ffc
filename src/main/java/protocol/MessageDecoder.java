/*
 * Decodes raw bytes, which may be null, into a Wire message paired with a string, and fails with
 * IOException.
 */
package protocol;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.wire.Message;

import java.io.IOException;

public interface MessageDecoder<T extends Message> {
    @NonNull
    Pair<String, T> decode(@Nullable byte[] data) throws IOException;
}
