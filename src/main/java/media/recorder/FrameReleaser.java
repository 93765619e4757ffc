/*
 * Single callback receiving a frame's byte array to release.
 */
package media.recorder;

public interface FrameReleaser {
    void release(byte[] data);
}
