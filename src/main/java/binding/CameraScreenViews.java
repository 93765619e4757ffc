/*
 * Finds the shared camera views once from a root. On each bind, it wires their clicks to a handler
 * and sets button visibility, enabled state, the photo and the progress text from the view model's
 * current LiveData values. observed lists those four LiveData in a fixed order, so that a binding
 * can register them by index and call bind again when any of them changes.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.dalveren.foody.camera.service.EnumCameraActivityUiMode;
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState;
import com.dalveren.foody.driver.th.R;
import com.foody.android.image.service.AsyncImageView;

import app.model.image.BaseCameraActivity.ImageItemHandler;
import app.model.image.BaseCameraViewModel;

/**
 * The views that every self-registration camera layout holds (back, the photo taken, the buttons and the
 * upload progress) and how they follow the screen's state: the preview offers "take photo"; a photo taken is
 * shown with "retake" and "use photo", both off while it uploads.
 */
final class CameraScreenViews {
    private final View back;
    private final View takePhoto;
    private final View retake;
    private final View confirm;
    private final TextView progress;
    private final AsyncImageView photo;
    /**
     * The path last loaded into the photo view, so that loadFile runs only when the path changes.
     */
    @Nullable
    private String shownPhoto;

    /**
     * findViewById returns null for an id missing from the root, and the later calls on that view
     * would then fail.
     */
    CameraScreenViews(View root) {
        back = root.findViewById(R.id.common_camera_back);
        takePhoto = root.findViewById(R.id.common_camera_take_photo);
        retake = root.findViewById(R.id.common_camera_retake);
        confirm = root.findViewById(R.id.common_camera_confirm);
        progress = root.findViewById(R.id.common_camera_progress);
        photo = root.findViewById(R.id.common_camera_photo);
    }

    /** The view model's data the views follow, by the binding's local field id (their index). */
    static LiveData<?>[] observed(@Nullable BaseCameraViewModel vm) {
        // A null view model still yields four empty slots, so the indexes 0 to 3 keep their
        // meaning.
        if (vm == null) {
            return new LiveData<?>[4];
        }
        // The order is the contract: 0 is the UI mode, 1 the photo path, 2 the upload state and 3
        // the upload percentage.
        return new LiveData<?>[] {vm.getUiMode(), vm.getPhotoPath(), vm.getUploadPicState(), vm.getUploadPercentage()};
    }

    void bind(@Nullable ImageItemHandler handler, @Nullable BaseCameraViewModel vm) {
        // A null handler removes the four click listeners.
        back.setOnClickListener(handler == null ? null : v -> handler.onBack());
        takePhoto.setOnClickListener(handler == null ? null : v -> handler.onTakePhoto());
        retake.setOnClickListener(handler == null ? null : v -> handler.onRetake());
        confirm.setOnClickListener(handler == null ? null : v -> handler.onConfirm());
        // Without a view model, only the listeners change and the views keep their last state.
        if (vm == null) {
            return;
        }
        // Any mode but CONFIRM counts as the preview, a null value included; likewise, only
        // UPLOADING disables the buttons.
        boolean confirming = vm.getUiMode().getValue() == EnumCameraActivityUiMode.CONFIRM;
        boolean uploading = vm.getUploadPicState().getValue() == UploadPicState.UPLOADING;
        takePhoto.setVisibility(confirming ? View.GONE : View.VISIBLE);
        retake.setVisibility(confirming ? View.VISIBLE : View.GONE);
        confirm.setVisibility(confirming ? View.VISIBLE : View.GONE);
        retake.setEnabled(!uploading);
        confirm.setEnabled(!uploading);

        // The path is used only in confirm mode. For example, in preview the path is null, so the
        // photo hides and shownPhoto resets, and returning to confirm reloads the same file.
        String path = confirming ? vm.getPhotoPath().getValue() : null;
        photo.setVisibility(path == null ? View.GONE : View.VISIBLE);
        if (path != null && !path.equals(shownPhoto)) {
            photo.loadFile(path);
        }
        shownPhoto = path;

        progress.setVisibility(uploading ? View.VISIBLE : View.GONE);
        if (uploading) {
            Integer percent = vm.getUploadPercentage().getValue();
            // A null percentage is shown as 0; a value of 42 fills the camera_uploading string
            // with 42.
            progress.setText(progress.getContext().getString(R.string.camera_uploading, percent == null ? 0 : percent));
        }
    }
}
