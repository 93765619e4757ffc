/*
 * Wraps a CameraView in a FrameLayout and drives it from a chosen camera function. Selecting a
 * function releases the current use case, applies the function's config to the camera and attaches
 * a new use case; takeAction and cancelAction forward to that use case. A new config is compared
 * field by field with the last applied copy, so only settings that differ touch the camera, and a
 * size change rebuilds the picture, video and preview size selectors. After setLifecycleOwner, the
 * owner's resume, pause and destroy events open, close and destroy the camera.
 */
package app.camera.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Engine;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.otaliastudios.cameraview.markers.DefaultAutoFocusMarker;
import com.otaliastudios.cameraview.size.AspectRatio;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.otaliastudios.cameraview.size.SizeSelectors;

import com.dalveren.multifunctionalcamera.function.CameraFunction;

import attributes.AttributeReader;
import factory.UseCaseFactory;
import listener.CameraListener;
import listener.CameraListenerDispatcher;
import state.CameraState;
import usecase.UseCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CameraLayout extends FrameLayout implements LifecycleObserver {

    public static final String TAG = "multifunctionalcamera";

    private CameraView camera;

    @Nullable
    private UseCase cameraUseCase;

    private Lifecycle lifecycle;

    @Nullable
    private CameraConfig2 config;

    /**
     * Handed to the single dispatcher in initListener; addCameraListener keeps duplicates out.
     */
    @NonNull
    private List<CameraListener> cameraListeners = new ArrayList<>();

    /**
     * Order matters: initView must create the camera before initAttrs, because initAttrs may
     * select a function from XML attributes, which applies config to the camera and attaches a use
     * case.
     */
    public CameraLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
        initListener();
    }

    public CameraLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraLayout(@NonNull Context context) {
        this(context, null);
    }

    public void addCameraListener(@NonNull CameraListener listener) {
        // contains uses equals, so adding the same listener twice has no effect.
        if (cameraListeners.contains(listener)) {
            return;
        }
        cameraListeners.add(listener);
    }

    public void cancelAction() {
        if (cameraUseCase == null) return;
        cameraUseCase.cancel();
    }

    /**
     * 通过 Lifecycle 关闭相机
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void closeCamera() {
        if (camera != null) {
            camera.close();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroyCamera() {
        if (camera != null) {
            camera.destroy();
        }
        // The use case is released after the camera is destroyed and the field is cleared, so
        // later takeAction or cancelAction calls do nothing.
        releaseUseCase();
    }

    public void onRequestPermissionResult(
            int requestCode,
            @NonNull String[] permission,
            @NonNull int[] grantResults
    ) {
        // Only results for request code 16 are handled; any other code returns at once.
        if (requestCode != 16) return;

            int position = Arrays.asList(permission)
                    .indexOf(Manifest.permission.CAMERA);
            // The CAMERA entry may be absent or have no matching grant result, and either case
            // returns without opening.
            if (position < 0 || position >= grantResults.length) return;

            if (grantResults[position] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }

    }

    /**
     * 通过 Lifecycle 打开相机
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void openCamera() {
        if (camera != null) {
            camera.open();
        }
    }

    public void selectFunction(@NonNull CameraFunction function) {
        // The old use case is released before the new config is applied, so it never runs against
        // the new settings.
        releaseUseCase();

        CameraConfig2 cfg = function.getConfig();
        setConfig(cfg);

        cameraUseCase = UseCaseFactory.create(function);
        // A function whose config equals the current one still gets a fresh use case; setConfig
        // only skips reapplying the settings.
        cameraUseCase.attach(camera);
    }

    public boolean setConfig(@NonNull CameraConfig2 config) {
        // 配置没有发生变化就直接返回
        if(config.equals(this.config)) return false;

        applyNewConfigInternal(config);

        return true;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // 取消上一个 Lifecycle 的 Camera 控制
        if (this.lifecycle != null) {
            this.lifecycle.removeObserver(this);
        }

        // 设置新的 Lifecycle
        this.lifecycle = lifecycleOwner.getLifecycle();
        lifecycle.addObserver(this);
    }

    public void takeAction() {
        if (cameraUseCase == null) return;
        cameraUseCase.take();
    }

    private void applyNewConfigInternal(@NonNull CameraConfig2 config) {
        Facing facing = config.getFacing();
        Flash flash = config.getFlash();
        Audio audio = config.getAudio();
        Mode mode = config.getMode();
        Size size = config.getSize();

        // Each setting is pushed only when there is no previous config or it differs from the last
        // one applied. For example, going from the selfie preset to the video preset sets audio,
        // facing, mode and size, but leaves flash alone because both have flash off.
        if (this.config == null || this.config.getAudio() != audio) {
            camera.setAudio(audio);
        }

        if (this.config == null || this.config.getFacing() != facing) {
            // Facing is switched while the camera is closed. The camera is reopened afterwards
            // only if it was open before.
            boolean wasOpened = camera.isOpened();
            camera.close();
            camera.setFacing(facing);
            if (wasOpened) {
                camera.open();
            }
        }

        if (this.config == null || this.config.getFlash() != flash) {
            camera.setFlash(flash);
        }

        if (this.config == null || this.config.getMode() != mode) {
            camera.setMode(mode);
        }

        // A size change rebuilds all three size selectors. The copy stored below means later
        // writes to the caller's public fields cannot shift the baseline for the next comparison.
        if (this.config == null || !this.config.getSize().equals(size)) {
            selectPreviewStreamSize(size);
        }

        // Keep a copy of the applied config
        this.config = new CameraConfig2(config);
    }

    @NonNull
    private SizeSelector buildSizeSelector() {

        Point screen = new Point();
        WindowManager manager = (WindowManager) getContext()
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        //noinspection ConstantConditions
        manager.getDefaultDisplay()
                .getRealSize(screen);

        // Upper bounds are 1.5 times the real screen size; for a 1080 by 2340 screen, sizes up to
        // 1620 by 3510 qualify.
        int w = (int) (screen.x * 1.5F);
        int h = (int) (screen.y * 1.5F);

        SizeSelector mj = SizeSelectors.and(
                SizeSelectors.maxWidth(w), SizeSelectors.maxHeight(h));

        // Accepts sizes whose aspect ratio is within 0.1 of the screen's own ratio.
        SizeSelector ratio0_1 = SizeSelectors.aspectRatio(AspectRatio.of(screen.x, screen.y), 0.1f);

        // Fall back from the strictest match to the biggest available size
        return SizeSelectors.or(SizeSelectors.and(mj, ratio0_1)
                , ratio0_1
                , mj
                , SizeSelectors.biggest());
    }

    private void initAttrs(@NonNull Context context, @Nullable AttributeSet attrs) {
        // In the layout editor preview, attribute reading and function selection are skipped.
        if (isInEditMode()) return;

        TypedArray array = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.CameraLayout, 0, 0);
        AttributeReader reader = new AttributeReader(array);
        array.recycle();

        CameraFunction cameraFunction = reader.readFunction();
        if (cameraFunction != null) {
            selectFunction(cameraFunction);
        }

    }

    private void initListener() {
        // One dispatcher serves the whole listener list, so addCameraListener and
        // removeCameraListener never touch the camera's own listeners.
        camera.addCameraListener(new CameraListenerDispatcher(cameraListeners));

        camera.addFrameProcessor(new FrameProcessor() {
            @Override
            public void process(@NonNull Frame frame) {
            }
        });
    }

    /**
     * 使用 CameraView 展示画面
     */
    private void initView(@NonNull Context context) {
        camera = new CameraView(context);
        camera.setExperimental(true);
        camera.setEngine(Engine.CAMERA1);
        camera.setPlaySounds(true);
        camera.setPreview(Preview.GL_SURFACE);
        camera.setAutoFocusMarker(new DefaultAutoFocusMarker());
        camera.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
        camera.setPictureSnapshotMetering(true);
        camera.setPictureMetering(true);

        // The camera fills this layout in both directions.
        addView(camera, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void releaseUseCase() {
        if (cameraUseCase != null) {
            // Clearing the field after release keeps a released use case from being used or
            // released again.
            cameraUseCase.release();
            cameraUseCase = null;
        }
    }

    @NonNull
    public CameraConfig2 getCopiedConfig() {
        // Returns a copy, so callers cannot alter the applied baseline; before any config is
        // applied, it returns a default config.
        return new CameraConfig2(this.config);
    }

    @Nullable
    public CameraState getState() {
        // Only a use case that also implements CameraState exposes state; otherwise, or with no
        // function selected, this returns null.
        return cameraUseCase instanceof CameraState ? (CameraState) cameraUseCase : null;
    }

    private void selectPreviewStreamSize(@NonNull Size configSize) {
        SizeSelector videoSizeSelector;
        SizeSelector previewStreamSelector;

        // With an unset size, picture and video use the screen-based selector and the preview
        // stream selector returns an empty list for any source. With a configured size, all three
        // share one selector.
        if (CameraConfig2.UNSET_SIZE.equals(configSize)) {
            videoSizeSelector = buildSizeSelector();
            previewStreamSelector = new SizeSelector() {
                @NonNull
                @Override
                public List<Size> select(@NonNull List<Size> source) {
                    return Collections.emptyList();
                }
            };
        } else {
            videoSizeSelector =
                    buildSizeSelector(configSize.getWidth(), configSize.getHeight());
            previewStreamSelector = videoSizeSelector;
        }

        camera.setPictureSize(videoSizeSelector);
        camera.setVideoSize(videoSizeSelector);
        camera.setPreviewStreamSize(previewStreamSelector);

        // An open camera is closed and reopened after the selectors change; a closed one picks
        // them up when it is next opened.
        if (camera.isOpened()) {
            camera.close();
            camera.open();
        }
    }

    public boolean isCameraOpened() {
        return camera != null && camera.isOpened();
    }

    public boolean removeCameraListener(@NonNull CameraListener listener) {
        // Returns whether the listener was registered.
        return cameraListeners.remove(listener);
    }

    /**
     * Prefers the biggest size no larger than the target in both dimensions, and falls back to the
     * smallest size at least that large in both. For the selfie 700 by 700, an available 640 by
     * 480 beats 1280 by 720.
     */
    private SizeSelector buildSizeSelector(int minMaxWidth, int minMaxHeight) {
        SizeSelector m1 =
                SizeSelectors.and(
                        SizeSelectors.maxWidth(minMaxWidth),
                        SizeSelectors.maxHeight(minMaxHeight));
        SizeSelector m2 =
                SizeSelectors.and(
                        SizeSelectors.minWidth(minMaxWidth),
                        SizeSelectors.minHeight(minMaxHeight));
        return SizeSelectors.or(
                SizeSelectors.and(
                        m1,
                        SizeSelectors.biggest()),
                SizeSelectors.and(
                        m2,
                        SizeSelectors.smallest()));
    }

}
