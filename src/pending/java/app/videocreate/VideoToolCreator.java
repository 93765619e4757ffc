/*
 * Builds the video creation page's tool buttons, routes their clicks to a ToolDelegate and reports
 * clicks and impressions to analytics. Each bindX method tests a support bit in type and, when the
 * bit is absent, returns false and leaves the button untouched. Otherwise it sets a label and icon
 * where one applies, a click listener, an impression callback, a tool type and a support mode. The
 * createX methods make a fresh button and return null when binding is refused; createTool and
 * bindTool pick one by tool id. Click handlers return early without a delegate, but impression
 * callbacks read this.delegate's label, so setDelegate must come before any impression fires.
 */
package app.videocreate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import analytics.AnalyticsHelper;
import analytics.AnalyticsTracker;
import analytics.BehaviorTracker;
import analytics.TrackerProvider;

import business.BusinessIdUtils;

import logging.Logger2;

import prefs.PrefsUtils;

import res.Drawables;
import res.Strings;

import app.resource.ResourceUtils;

import toast.ToastUtils;

import toolviews.FlashlightButton;
import toolviews.RecordSoundButton;
import toolviews.SwitchCameraButton;
import toolviews.ToolButton;

public class VideoToolCreator {
    /**
     * Used to construct every button and to read the stored speed panel state in bindSpeed.
     */
    public final Context context;
    /**
     * Fetched once at construction; carries the tool-specific impression and click events for
     * beautify, magic, speed and timer.
     */
    public final BehaviorTracker tracker;
    /**
     * Null until setDelegate is called; it is read at click time, so it can be set or replaced
     * after the buttons are bound.
     */
    public ToolDelegate delegate;

    public VideoToolCreator(@NonNull Context context) {
        this.context = context;
        this.tracker = TrackerProvider.getTracker();
    }

    /**
     * Fires two events in order. First comes the tracker's beautify impression with label, media
     * kind, its kind code and filter count. Then comes a generic impression whose category comes
     * from the label's business id and whose section comes from the source of this.delegate's
     * label.
     */
    private void impressionBeautify(ToolDelegate delegate) {
        String mediaType = delegate.getMediaKind();
        tracker.trackBeautifyImpression(delegate.getLabel(), mediaType,
                                        AnalyticsHelper.getKindCode(mediaType),
                                        delegate.getFilterCount());

        String categoryName = BusinessIdUtils.toBusinessId(delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackImpression(AnalyticsHelper.getCategory(categoryName), "video_create_page",
                                 section, delegate.getLabel(), "beautify");
    }

    /**
     * Stops playback on the playback side, starts the preview on the effect side, then logs the
     * click; with no delegate none of these happen, analytics included.
     */
    private void clickBeautify(View view) {
        if (null == this.delegate) {
            return;
        }

        this.delegate.stopPlayback();

        this.delegate.startPreview();

        String categoryName = BusinessIdUtils.toBusinessId(this.delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackClick(AnalyticsHelper.getCategory(categoryName), "video_create_page",
                            section, this.delegate.getLabel(), "beautify");
    }

    /**
     * Accepts only when bit 2 of type is set: type 2 or 3 passes, type 1 is refused. The support
     * mode is then fixed at 2 rather than copied from type, unlike flashlight, magic and switch
     * camera.
     */
    public final boolean bindLayout(ToolButton button, int type) {
        if ((type & 2) == 0) {
            return false;
        }
        button.setLabel(ResourceUtils.getString(Strings.layoutTitle), Drawables.layoutIcon);
        button.setOnClickListener(v -> clickLayout(v));
        // The lambda parameter shadows the field; the button supplies the delegate when it reports
        // an impression.
        button.setImpressionStrategy(delegate -> impressionLayout(delegate));
        button.setToolType(100);
        button.setSupportMode(2);
        return true;
    }

    private void impressionLayout(ToolDelegate delegate) {
        String categoryName = BusinessIdUtils.toBusinessId(delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackImpression(AnalyticsHelper.getCategory(categoryName), "video_create_page",
                                 section, delegate.getLabel(), "layout");
    }

    private void clickLayout(View view) {
        if (null == this.delegate) {
            return;
        }

        // Only pauses playback; the layout click makes no preview change.
        this.delegate.pausePlayback();

        String categoryName = BusinessIdUtils.toBusinessId(this.delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackClick(AnalyticsHelper.getCategory(categoryName), "video_create_page",
                            section, this.delegate.getLabel(), "layout");
    }

    /**
     * Uses mask 3, so any type with bit 1 or 2 set passes: type 1 gives 1 & 3 = 1 and passes,
     * while type 4 gives 0 and is refused. No label or click listener is set here, only the
     * impression, tool type 7 and a support mode copied from type.
     */
    public final boolean bindFlashlight(ToolButton button, int type) {
        if ((type & 3) == 0) {
            return false;
        }
        button.setImpressionStrategy(delegate -> impressionFlashlight(delegate));
        button.setToolType(7);
        button.setSupportMode(type);
        return true;
    }

    private void impressionFlashlight(ToolDelegate delegate) {
        String categoryName = BusinessIdUtils.toBusinessId(delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackImpression(AnalyticsHelper.getCategory(categoryName), "video_create_page",
                                 section, delegate.getLabel(), "flashlight");
    }

    public final boolean bindMagic(ToolButton button, int type) {
        if ((type & 3) == 0) {
            return false;
        }
        button.setLabel(ResourceUtils.getString(Strings.magicTitle), Drawables.magicIcon);
        button.setOnClickListener(v -> clickMagic(v));
        button.setImpressionStrategy(delegate -> impressionMagic(delegate));
        button.setToolType(1);
        button.setSupportMode(type);
        return true;
    }

    private void clickMagic(View view) {
        if (null == this.delegate) {
            return;
        }

        // When the selected index is 3, a toast is shown and the click ends there, with no
        // playback change and no click analytics; a missing primary reports -1, so that case
        // proceeds.
        if (this.delegate.getSelectedIndex() == 3) {
            ToastUtils.showToast(view.getContext(),
                                 (ResourceUtils.getString(Strings.magicUnavailable)));
            return;
        }

        // Reverse of clickBeautify: playback starts and preview stops.
        this.delegate.startPlayback();

        this.delegate.stopPreview();

        String categoryName = BusinessIdUtils.toBusinessId(this.delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackClick(AnalyticsHelper.getCategory(categoryName), "video_create_page",
                            section, this.delegate.getLabel(), "magic");
    }

    /**
     * Same two-event shape as impressionBeautify, but it sends the magic event; the media kind is
     * read twice and gives the same value both times.
     */
    private void impressionMagic(ToolDelegate delegate) {
        String mediaType = delegate.getMediaKind();
        tracker.trackMagicImpression(delegate.getLabel(), delegate.getMediaKind(),
                                     AnalyticsHelper.getKindCode(mediaType),
                                     delegate.getFilterCount());

        String categoryName = BusinessIdUtils.toBusinessId(delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackImpression(AnalyticsHelper.getCategory(categoryName), "video_create_page",
                                 section, delegate.getLabel(), "magic");
    }

    /**
     * Accepted only with bit 2 set. The button starts selected, so the first click asks for face
     * detection to be turned off.
     */
    public final boolean bindRecordSound(ToolButton button, int type) {
        if ((type & 2) == 0) {
            return false;
        }
        button.setLabel(ResourceUtils.getString(Strings.recordSoundTitle), Drawables.recordSoundIcon);
        button.setSelected(true);
        // The listener reads the outer delegate field on each click, so a delegate set after
        // binding is used.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == delegate) {
                    return;
                }

                // The click is logged before the toggle, so it is recorded even when the toggle is
                // refused.
                String categoryName = BusinessIdUtils.toBusinessId(delegate.getLabel());
                String section = AnalyticsHelper.getSource(delegate.getLabel(), "");
                AnalyticsTracker.getInstance()
                        .trackClick(AnalyticsHelper.getCategory(categoryName),
                                    "video_create_page", section, delegate.getLabel(),
                                    "record_sound");

                // Asks for the flipped state and flips the view only when setFaceDetection returns
                // true. For example, a selected button asks for false; if the delegate answers
                // false, including when it has no primary, the button stays selected.
                boolean selected = !view.isSelected();
                boolean success = delegate.setFaceDetection(selected);
                if (success) {
                    view.setSelected(selected);
                }
            }
        });

        button.setImpressionStrategy(delegate -> impressionRecordSound(delegate));
        button.setToolType(101);
        button.setSupportMode(2);
        return true;
    }

    private void impressionRecordSound(ToolDelegate delegate) {
        String categoryName = BusinessIdUtils.toBusinessId(delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackImpression(AnalyticsHelper.getCategory(categoryName), "video_create_page",
                                 section, delegate.getLabel(), "record_sound");
    }

    public final boolean bindSpeed(ToolButton button, int type) {
        if ((type & 2) == 0) {
            return false;
        }
        button.setLabel(ResourceUtils.getString(Strings.speedTitle), Drawables.speedIcon);
        button.setOnClickListener(v -> clickSpeed(v));
        button.setImpressionStrategy(delegate -> impressionSpeed(delegate));
        // Restores the last selection stored by clickSpeed: 1 means selected, and any other stored
        // value leaves the button unselected.
        int panelStatus = PrefsUtils.getInt(context, "sp_speed_panel_state");
        button.setSelected(panelStatus == 1);
        // Looping is synced to the restored selection only if a delegate is already set; a
        // delegate set later is not synced here.
        if (null != this.delegate) {
            this.delegate.setLooping(button.isSelected());
        }
        button.setToolType(5);
        button.setSupportMode(2);
        return true;
    }

    private void clickSpeed(View view) {
        if (null == delegate) {
            return;
        }
        // Unlike the timer and record sound clicks, the view flips whatever the delegate does,
        // since setLooping returns nothing.
        boolean selected = !view.isSelected();
        view.setSelected(selected);
        delegate.setLooping(selected);

        // Stores 1 or 0 under the same key bindSpeed reads, so a rebuilt button comes back in this
        // state.
        int panelStatus = selected ? 1 : 0;
        PrefsUtils.putInt(view.getContext(), "sp_speed_panel_state", panelStatus);

        String mediaType = delegate.getMediaKind();
        // The effect index is reported one-based: index 0 goes out as 1, and a missing primary,
        // which gives index 0, also reports 1.
        tracker.trackSpeedClick(delegate.getLabel(), mediaType,
                                AnalyticsHelper.getKindCode(mediaType),
                                delegate.getEffectIndex() + 1);

        String categoryName = BusinessIdUtils.toBusinessId(delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackClick(AnalyticsHelper.getCategory(categoryName), "video_create_page",
                            section, delegate.getLabel(), "speed");
    }

    /**
     * Sends the same one-based effect index as clickSpeed.
     */
    private void impressionSpeed(ToolDelegate delegate) {
        String mediaType = delegate.getMediaKind();
        tracker.trackSpeedImpression(delegate.getLabel(), mediaType,
                                     AnalyticsHelper.getKindCode(mediaType),
                                     delegate.getEffectIndex() + 1);

        String categoryName = BusinessIdUtils.toBusinessId(delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackImpression(AnalyticsHelper.getCategory(categoryName), "video_create_page",
                                 section, delegate.getLabel(), "speed");
    }

    /**
     * Same mask 3 and same bare setup as flashlight: no label or click listener, tool type 6, and
     * a support mode copied from type.
     */
    public final boolean bindSwitchCamera(ToolButton button, int type) {
        if ((type & 3) == 0) {
            return false;
        }
        button.setImpressionStrategy(delegate -> impressionSwitchCamera(delegate));
        button.setToolType(6);
        button.setSupportMode(type);
        return true;
    }

    private void impressionSwitchCamera(ToolDelegate delegate) {
        String categoryName = BusinessIdUtils.toBusinessId(delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackImpression(AnalyticsHelper.getCategory(categoryName), "video_create_page",
                                 section, delegate.getLabel(), "switch_camera");
    }

    /**
     * Accepted only with bit 2 set; the support mode is fixed at 2.
     */
    public final boolean bindTimer(ToolButton button, int type) {
        if ((type & 2) == 0) {
            return false;
        }
        button.setLabel(ResourceUtils.getString(Strings.timerTitle), Drawables.timerIcon);
        button.setOnClickListener(v -> clickTimer(v));
        button.setImpressionStrategy(delegate -> impressionTimer(delegate));
        button.setToolType(4);
        button.setSupportMode(2);
        return true;
    }

    private void clickTimer(View view) {
        if (null == delegate) {
            return;
        }

        // The view follows the delegate: it becomes selected or unselected only if
        // setSmoothEnabled returns true. The click is logged either way.
        boolean selected = !view.isSelected();
        boolean success = delegate.setSmoothEnabled(selected);
        if (success) {
            view.setSelected(selected);
        }

        String categoryName = BusinessIdUtils.toBusinessId(delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackClick(AnalyticsHelper.getCategory(categoryName), "video_create_page",
                            section, delegate.getLabel(), "timer");
    }

    private void impressionTimer(ToolDelegate delegate) {
        String mediaType = delegate.getMediaKind();
        // Here the effect index is sent as is, without the +1 used by the speed events, together
        // with the loaded flag.
        tracker.trackTimerImpression(delegate.getLabel(), mediaType,
                                     AnalyticsHelper.getKindCode(mediaType),
                                     delegate.getEffectIndex(), delegate.isLoaded());

        String categoryName = BusinessIdUtils.toBusinessId(delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackImpression(AnalyticsHelper.getCategory(categoryName), "video_create_page",
                                 section, delegate.getLabel(), "timer");
    }

    public final boolean bindTimerToPause(ToolButton button, int type) {
        if ((type & 2) == 0) {
            return false;
        }
        button.setLabel(ResourceUtils.getString(Strings.timerToPauseTitle), Drawables.timerToPauseIcon);
        button.setOnClickListener(v -> clickTimerToPause(v));
        button.setImpressionStrategy(delegate -> impressionTimerToPause(delegate));
        button.setToolType(8);
        button.setSupportMode(2);
        return true;
    }

    private void clickTimerToPause(View view) {
        if (null == this.delegate) {
            return;
        }

        // Resets playback, then reports twice: a business-id event and the usual click event.
        this.delegate.resetPlayback();

        String categoryName = this.delegate.getLabel();
        // requestId stays 0 unless the label's business id is a non-empty decimal integer: "123"
        // gives 123, while an empty id or one like "12a" gives 0. A parse failure is caught and
        // logged, and the click still proceeds.
        int requestId = 0;
        try {
            String businessId = BusinessIdUtils.toBusinessId(categoryName);
            if (!TextUtils.isEmpty(businessId)) {
                requestId = Integer.parseInt(businessId);
            }
        } catch (Exception e) {
            Logger2.logError("ToolIconCreator", "fail to parse business id", e);
        }

        String source = AnalyticsHelper.getSource(categoryName, "");
        AnalyticsTracker.getInstance().trackBusinessId(requestId, "video_create_page", source, categoryName);

        // The business id is computed again from the label, here for the category of the generic
        // click event.
        String businessId = BusinessIdUtils.toBusinessId(this.delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackClick(AnalyticsHelper.getCategory(businessId), "video_create_page",
                            section, this.delegate.getLabel(), "timer_to_pause");
    }

    private void impressionTimerToPause(ToolDelegate delegate) {
        String categoryName = BusinessIdUtils.toBusinessId(delegate.getLabel());
        String section = AnalyticsHelper.getSource(this.delegate.getLabel(), "");
        AnalyticsTracker.getInstance()
                .trackImpression(AnalyticsHelper.getCategory(categoryName), "video_create_page",
                                 section, delegate.getLabel(), "timer_to_pause");
    }

    // Binds an existing button; flashlight and switch camera are not handled here.
    public boolean bindTool(ToolButton button, int toolId, int type) {
        switch (toolId) {
            case 1:
                return bindMagic(button, type);
            case 2:
                return bindBeautify(button, type);
            case 4:
                return bindTimer(button, type);
            case 5:
                return bindSpeed(button, type);
            case 8:
                return bindTimerToPause(button, type);
            case 100:
                return bindLayout(button, type);
            case 101:
                return bindRecordSound(button, type);
            default:
                return false;
        }
    }

    /**
     * Returns null both for an unknown id and when the chosen creator refuses type. For example,
     * createTool(4, 1) gives null because the timer needs bit 2 and 1 & 2 is 0. Unlike bindTool,
     * ids 6 and 7 are handled here.
     */
    public ToolButton createTool(int toolId, int delegateType) {
        ToolButton view = null;
        switch (toolId) {
            case 1: {
                view = createMagicView(delegateType);
                break;
            }
            case 2: {
                view = createBeautifyView(delegateType);
                break;
            }
            case 7: {
                view = createFlashlightView(delegateType);
                break;
            }
            case 101: {
                view = createRecordSoundView(delegateType);
                break;
            }
            case 5: {
                view = createSpeedView(delegateType);
                break;
            }
            case 6: {
                view = createSwitchCameraView(delegateType);
                break;
            }
            case 4: {
                view = createTimerView(delegateType);
                break;
            }
            case 8: {
                view = createTimerToPauseView(delegateType);
                break;
            }
            case 100: {
                view = createLayoutView(delegateType);
                break;
            }
        }
        return view;
    }

    /**
     * Each create method follows this pattern: a fresh button is bound and is dropped if binding
     * is refused, so no partly set button is returned.
     */
    public final ToolButton createLayoutView(int type) {
        ToolButton button = new ToolButton(context);
        if (bindLayout(button, type)) {
            return button;
        }
        return null;
    }

    public final ToolButton createFlashlightView(int type) {
        // Flashlight, record sound and switch camera use their own ToolButton subclasses; the
        // other tools use a plain ToolButton.
        ToolButton button = new FlashlightButton(context);
        if (bindFlashlight(button, type)) {
            return button;
        }
        return null;
    }

    public final ToolButton createMagicView(int type) {
        ToolButton button = new ToolButton(context);
        if (bindMagic(button, type)) {
            return button;
        }
        return null;
    }

    public final ToolButton createTimerToPauseView(int type) {
        ToolButton button = new ToolButton(context);
        if (bindTimerToPause(button, type)) {
            return button;
        }
        return null;
    }

    public final ToolButton createRecordSoundView(int type) {
        ToolButton button = new RecordSoundButton(context);
        if (bindRecordSound(button, type)) {
            return button;
        }
        return null;
    }

    public final ToolButton createSpeedView(int type) {
        ToolButton button = new ToolButton(context);
        if (bindSpeed(button, type)) {
            return button;
        }
        return null;
    }

    public final ToolButton createSwitchCameraView(int type) {
        ToolButton button = new SwitchCameraButton(context);
        if (bindSwitchCamera(button, type)) {
            return button;
        }
        return null;
    }

    public final ToolButton createTimerView(int type) {
        ToolButton button = new ToolButton(context);
        if (bindTimer(button, type)) {
            return button;
        }
        return null;
    }

    public final ToolButton createBeautifyView(int type) {
        ToolButton button = new ToolButton(context);
        if (bindBeautify(button, type)) {
            return button;
        }
        return null;
    }

    /**
     * Accepted only with bit 2 set; the support mode is fixed at 2, and tool type 2 matches its
     * createTool id.
     */
    public final boolean bindBeautify(ToolButton button, int type) {
        if ((type & 2) == 0) {
            return false;
        }
        button.setLabel(ResourceUtils.getString(Strings.beautifyTitle), Drawables.beautifyIcon);
        button.setOnClickListener(v -> clickBeautify(v));
        button.setImpressionStrategy(delegate -> impressionBeautify(delegate));
        button.setToolType(2);
        button.setSupportMode(2);
        return true;
    }

    /**
     * Replaces the delegate used by later clicks and impressions. bindSpeed syncs looping only
     * with a delegate present at bind time, so set it before binding to keep looping in step with
     * the restored speed selection.
     */
    public void setDelegate(ToolDelegate delegate) {
        this.delegate = delegate;
    }
}
