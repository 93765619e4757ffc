/*
 * Holds one mutable set of camera settings (flash, facing, audio, mode and capture size). Its
 * defaults are flash off, back camera, audio off, picture mode and an unset size. The copy
 * constructor and static setters build configs, and the nested presets supply ready-made variants.
 * equals and hashCode cover all five fields, so a caller can tell whether a config changed.
 */
package app.camera.config;

import androidx.annotation.Nullable;

import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.size.Size;

public class CameraConfig2 {

    /**
     * Marker for "no explicit size chosen"; callers test for it with equals rather than identity.
     */
    public static final Size UNSET_SIZE = new Size(-1, -1);

    public Flash flash = Flash.OFF;

    public Facing facing = Facing.BACK;

    public Audio audio = Audio.OFF;

    public Mode mode = Mode.PICTURE;

    public Size size = UNSET_SIZE;

    public CameraConfig2() {
    }

    /**
     * A null source leaves every field at its default, so passing null yields a fresh default
     * config.
     */
    public CameraConfig2(@Nullable CameraConfig2 cfg) {
        if (cfg == null) {
            return;
        }
        this.flash = cfg.flash;
        this.facing = cfg.facing;
        this.audio = cfg.audio;
        this.mode = cfg.mode;
        this.size = cfg.size;
    }

    public Facing getFacing() {
        return facing;
    }

    public Flash getFlash() {
        return flash;
    }

    public Size getSize() {
        return size;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Audio getAudio() {
        return audio;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Each static setter assigns the field and returns the assigned value; the preset initializer
     * below uses them.
     */
    public static Audio setAudio(CameraConfig2 config, Audio audio) {
        return config.audio = audio;
    }

    public static Facing assignFacing(CameraConfig2 config, Facing facing) {
        return config.facing = facing;
    }

    public static Mode setMode(CameraConfig2 config, Mode mode) {
        return config.mode = mode;
    }

    public static Size setSize(CameraConfig2 config, Size size) {
        return config.size = size;
    }

    /**
     * Presets built once at class load: video turns audio on and switches to video mode, and
     * selfie uses the front camera at 700 by 700. Picture and defaults keep every default. The
     * presets have public mutable fields, so a change to one is seen by every user.
     */
    public static class CameraConfigDefaults {

        public static final CameraConfig2 defaults = new CameraConfig2();

        public static final CameraConfig2 selfie;

        public static final CameraConfig2 video;

        public static final CameraConfig2 picture;

        static {

            video = new CameraConfig2();
            {
                setAudio(video, Audio.ON);
                setMode(video, Mode.VIDEO);
            }


            picture = new CameraConfig2();
            selfie = new CameraConfig2();
            {
                assignFacing(selfie, Facing.FRONT);
                setSize(selfie, new Size(700, 700));
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CameraConfig2 config = (CameraConfig2) o;

        // Enum fields compare by identity; size uses Size.equals, so equal dimensions match even
        // in different objects.
        if (flash != config.flash) return false;
        if (facing != config.facing) return false;
        if (audio != config.audio) return false;
        if (mode != config.mode) return false;
        return size.equals(config.size);
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31 and treats a null field as 0, so equal configs
        // hash alike.
        int result = flash != null ? flash.hashCode() : 0;
        result = 31 * result + (facing != null ? facing.hashCode() : 0);
        result = 31 * result + (audio != null ? audio.hashCode() : 0);
        result = 31 * result + (mode != null ? mode.hashCode() : 0);
        result = 31 * result + (size != null ? size.hashCode() : 0);
        return result;
    }
}
