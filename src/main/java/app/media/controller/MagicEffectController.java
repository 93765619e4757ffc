/*
 * Interface for a controller of magic effects and filters: registering a MagicEffectCallback,
 * applying, checking and removing effects by MagicBehavior, entity or index, per-position values
 * exposed as a map of Integer to Float, beauty and filter settings, preview start and stop, and
 * readiness queries.
 */
package app.media.controller;

import com.dalveren.sz.mediasdk.magic.SSZMediaMagicEffectEntity;

import java.util.HashMap;

import effects.MagicEffectCallback;

import magic.MagicBehavior;

public interface MagicEffectController {
    void setCallback(MagicEffectCallback listener);
    boolean isEffectApplied(SSZMediaMagicEffectEntity effect);
    void setIntensity(float value);
    void selectIndex(int position);
    void setValueAt(int position, float value);
    int getEffectIndex();
    HashMap<Integer, Float> getIntensityMap();
    void removeAt(int index);
    void clearEffects();
    boolean isEffectSupported(SSZMediaMagicEffectEntity effect);
    int getEffectCount();
    boolean applyEffect(MagicBehavior effect);
    int getSelectedIndex();
    void setOrientation(int orientation);
    /**
     * setSmoothEnabled, setFaceDetection and setMirror return a boolean result, unlike the other
     * setters here, which return nothing.
     */
    boolean setSmoothEnabled(boolean enabled);
    String getLabel();
    void setBeautyLevels(int level, boolean flag1, boolean flag2, boolean flag3);
    void setCategory(String category);
    void applyFilter(String filter, boolean flag);
    void startPreview();
    boolean isReady();
    void refresh();
    void clear();
    void setFilterIndex(int index);
    void reset();
    String getMediaKind();
    int getFilterCount();
    boolean setFaceDetection(boolean enabled);
    boolean isRunning();
    boolean isLoaded();
    boolean setMirror(boolean mirror);
    void stopPreview();
}
