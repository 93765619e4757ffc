/*
 * Exposes a UserMetadata value through a MetadataSubscriber implementation.
 */
package crashlytics

import metadata.UserMetadata
import subscriber.MetadataSubscriber

internal class UserMetadataHolder(
    val userMetadata: UserMetadata
) : MetadataSubscriber
