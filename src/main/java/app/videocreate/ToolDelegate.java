/*
 * Splits the two controller interfaces across two held objects: effect, filter, beauty, preview
 * and label calls go to primary, while playback, event, looping and segment calls go to secondary.
 * Each forwarding method checks its target for null at call time. A missing half therefore turns
 * its calls into no-ops and its getters into fixed fallbacks: false, -1, 0, an empty string or
 * null, depending on the method. Both fields are public and can be swapped after construction, and
 * later calls use whatever is stored then. The last four methods build tool-level actions on top
 * of these forwarders.
 */
package app.videocreate;

import com.dalveren.sz.mediasdk.magic.SSZMediaMagicEffectEntity;

import effects.MagicEffectCallback;

import toolviews.ToolButton;

import app.media.controller.MagicEffectController;
import app.media.controller.MediaPlaybackControl;

import java.util.HashMap;
import java.util.List;

import magic.MagicBehavior;

public class ToolDelegate implements MagicEffectController, MediaPlaybackControl {
    /**
     * Receives every effect-side call; it may be null, in which case those calls do nothing.
     */
    public MagicEffectController primary;
    /**
     * Receives every playback-side call; null is allowed and handled the same way.
     */
    public MediaPlaybackControl secondary;

    /**
     * Neither argument is checked, so a delegate can be built with one or both halves absent.
     */
    public ToolDelegate(MagicEffectController primary, MediaPlaybackControl secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public boolean applyEffect(MagicBehavior entity) {
        // Short-circuits: with no primary, the entity is never passed on and the result is false.
        return primary != null && primary.applyEffect(entity);
    }

    @Override
    public void removeAt(int index) {
        if (primary != null) {
            primary.removeAt(index);
        }
    }

    @Override
    public void clearEffects() {
        if (primary != null) {
            primary.clearEffects();
        }
    }

    @Override
    public boolean isEffectSupported(SSZMediaMagicEffectEntity entity) {
        return primary != null && primary.isEffectSupported(entity);
    }

    @Override
    public void setValueAt(int index, float value) {
        if (primary != null) {
            primary.setValueAt(index, value);
        }
    }

    @Override
    public boolean isEffectApplied(SSZMediaMagicEffectEntity entity) {
        return primary != null && primary.isEffectApplied(entity);
    }

    @Override
    public void selectIndex(int index) {
        if (primary != null) {
            primary.selectIndex(index);
        }
    }

    @Override
    public void sendEvent(int eventId, Object obj) {
        if (secondary != null) {
            secondary.sendEvent(eventId, obj);
        }
    }

    @Override
    public void refresh() {
        if (primary != null) {
            primary.refresh();
        }
    }

    @Override
    public int getEffectCount() {
        // With no primary this reports -1, whereas getFilterCount reports 0 in the same case, so
        // the two counts need different checks for absence.
        return primary != null ? primary.getEffectCount() : -1;
    }

    @Override
    public void reset() {
        if (primary != null) {
            primary.reset();
        }
    }

    @Override
    public void setOrientation(int orientation) {
        if (primary != null) {
            primary.setOrientation(orientation);
        }
    }

    @Override
    public boolean setSmoothEnabled(boolean enabled) {
        // Callers rely on this boolean: VideoToolCreator's timer click marks its button selected
        // only when this returns true, so a missing primary leaves that button unchanged.
        return primary != null && primary.setSmoothEnabled(enabled);
    }

    @Override
    public void applyFilter(String filterName, boolean enabled) {
        if (primary != null) {
            primary.applyFilter(filterName, enabled);
        }
    }

    @Override
    public void postEvent(int eventId, Object obj) {
        if (secondary != null) {
            secondary.postEvent(eventId, obj);
        }
    }

    @Override
    public void setIntensity(float value) {
        if (primary != null) {
            primary.setIntensity(value);
        }
    }

    @Override
    public String getMediaKind() {
        return primary != null ? primary.getMediaKind() : "";
    }

    @Override
    public void clear() {
        if (primary != null) {
            primary.clear();
        }
    }

    @Override
    public List<ToolButton> getSegments(int start, int end) {
        // Returns null, not an empty list, when secondary is missing, so callers must null-check
        // before iterating.
        return secondary != null ? secondary.getSegments(start, end) : null;
    }

    @Override
    public void setCategory(String category) {
        if (primary != null) {
            primary.setCategory(category);
        }
    }

    @Override
    public void setFilterIndex(int index) {
        if (primary != null) {
            primary.setFilterIndex(index);
        }
    }

    @Override
    public void startPreview() {
        if (primary != null) {
            primary.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if (primary != null) {
            primary.stopPreview();
        }
    }

    @Override
    public int getSelectedIndex() {
        // Falls back to -1; VideoToolCreator's magic click compares this against 3, so a missing
        // primary never triggers its toast.
        return primary != null ? primary.getSelectedIndex() : -1;
    }

    @Override
    public HashMap<Integer, Float> getIntensityMap() {
        // Null when primary is missing; no empty map is made.
        return primary != null ? primary.getIntensityMap() : null;
    }

    @Override
    public void startPlayback() {
        if (secondary != null) {
            secondary.startPlayback();
        }
    }

    @Override
    public int getFilterCount() {
        return primary != null ? primary.getFilterCount() : 0;
    }

    @Override
    public void setBeautyLevels(int filterIndex, boolean faceConfig, boolean lutConfig, boolean smoothEnabled) {
        if (primary != null) {
            primary.setBeautyLevels(filterIndex, faceConfig, lutConfig, smoothEnabled);
        }
    }

    @Override
    public boolean isLoaded() {
        return primary != null && primary.isLoaded();
    }

    @Override
    public boolean isRunning() {
        return primary != null && primary.isRunning();
    }

    @Override
    public boolean isSegmentValid(int index) {
        return secondary != null && secondary.isSegmentValid(index);
    }

    @Override
    public void resetPlayback() {
        if (secondary != null) {
            secondary.resetPlayback();
        }
    }

    @Override
    public void pausePlayback() {
        if (secondary != null) {
            secondary.pausePlayback();
        }
    }

    @Override
    public boolean isReady() {
        return primary != null && primary.isReady();
    }

    @Override
    public void stopPlayback() {
        if (secondary != null) {
            secondary.stopPlayback();
        }
    }

    @Override
    public int getCurrentState() {
        // Reports state 0 when there is no playback side.
        return secondary != null ? secondary.getCurrentState() : 0;
    }

    @Override
    public void setCallback(MagicEffectCallback callback) {
        if (primary != null) {
            primary.setCallback(callback);
        }
    }

    @Override
    public boolean setFaceDetection(boolean enabled) {
        // Returns false when primary is missing, which keeps the record sound button's selection
        // as it was.
        return primary != null && primary.setFaceDetection(enabled);
    }

    @Override
    public void setLooping(boolean looping) {
        if (secondary != null) {
            secondary.setLooping(looping);
        }
    }

    @Override
    public boolean setMirror(boolean mirror) {
        if (primary != null) {
            primary.setMirror(mirror);
        }
        return primary != null && primary.setMirror(mirror);
    }

    @Override
    public int getEffectIndex() {
        // Falls back to 0; the speed analytics add 1 to this, so they report 1 when no primary is
        // set.
        return primary != null ? primary.getEffectIndex() : 0;
    }

    @Override
    public ToolButton getSegmentAt(int index, int type) {
        return secondary != null ? secondary.getSegmentAt(index, type) : null;
    }

    @Override
    public boolean isPlaybackActive() {
        return secondary != null && secondary.isPlaybackActive();
    }

    @Override
    public String getLabel() {
        // Empty-string fallback; the label feeds the business-id and source lookups in every
        // analytics call of VideoToolCreator.
        return primary != null ? primary.getLabel() : "";
    }

    /** The media kind of the page, as the effect side names it ("video", "photo", "template"). */
    public String getMediaType() {
        // Same value and same empty fallback as getMediaKind.
        return getMediaKind();
    }

    /** The tool button of the given type on the panel of a media kind (see BaseMediaController.getMediaTypeId). */
    public ToolButton getToolButton(int mediaTypeId, int toolType) {
        // The media type id is passed as the segment index; the result is null when secondary is
        // missing or returns nothing.
        return getSegmentAt(mediaTypeId, toolType);
    }

    /**
     * Turns a tool's function off, as a click that unselects it does: the timer (4) stops smoothing, the speed
     * tool (5) stops looping, the timer-to-pause (8) resets playback. Other tools have nothing to turn off.
     */
    public void disableTool(int toolType) {
        // Every branch goes through a null-checked forwarder, so when the relevant half is missing
        // a call here has no effect; the result of setSmoothEnabled is discarded.
        switch (toolType) {
            case 4:
                setSmoothEnabled(false);
                break;
            case 5:
                setLooping(false);
                break;
            case 8:
                resetPlayback();
                break;
            default:
                break;
        }
    }

    /** Selects or unselects the speed tool; looping follows, as it does on a click of the tool. */
    public void setToolSelected(boolean selected) {
        // Only looping changes here: unlike VideoToolCreator's speed click, no view selection or
        // stored panel state is updated.
        setLooping(selected);
    }
}
