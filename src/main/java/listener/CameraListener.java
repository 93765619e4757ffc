package listener;

/** A listener of a CameraLayout's camera: opened, closed, failed, pictures and videos taken. */
public abstract class CameraListener extends com.otaliastudios.cameraview.CameraListener {
}
