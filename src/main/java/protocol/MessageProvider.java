/*
 * Supplies a Wire protocol message together with its numeric type.
 */
package protocol;

import com.squareup.wire.Message;

public interface MessageProvider {
    int getType();

    Message getMessage();
}
