/*
 * Static helpers that read display and graphics properties: refresh rate, real screen size,
 * density, three integer settings read through PackageUtils, and the GL vendor, renderer and
 * version strings. Each method catches its own errors and returns a sentinel (-1, 0 or null slots)
 * instead of throwing. getGlesInfo is the heaviest call: it sets up a short-lived EGL display,
 * context and 1x1 pbuffer only to query GLES20, and is gated by RemoteConfig and by brand and SDK
 * checks.
 */
package com.dalveren.shpssdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.dalveren.shpssdk.config.RemoteConfig;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.math.BigDecimal;

public final class DisplayUtils {
	
    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private DisplayUtils() {
        throw new UnsupportedOperationException(HexXorCodec.decrypt("025715171B5202571F190402171B011F160212571B135B5B58", "wwvvuuvwv"));
    }

    /**
     * Returns -1 for a null context, a missing WindowManager or any error; otherwise the default
     * display's rate rounded half-up to one decimal, e.g. 59.94 becomes 59.9.
     */
    public static float getRefreshRate2(Context context) {
        float result = -1;
        if (context != null)
            try {
                WindowManager windMgr = (WindowManager) context.getSystemService(HexXorCodec.decrypt("001F18111801", "wvvuwvuuv"));
                if (windMgr != null) {
                    Display mHdDisplay = windMgr.getDefaultDisplay();
                    result = mHdDisplay.getRefreshRate();
                    // BigDecimal.valueOf widens the float to a double first, so rounding works on
                    // that double's decimal expansion.
                    result = BigDecimal.valueOf(result).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        return result;
    }

    public static int getDisplaySetting(ContentResolver contentResolver) {
        // The setting name is a decoded string; -1 is the default handed to
        // PackageUtils.getSettingValue.
        int value = PackageUtils.getSettingValue(contentResolver, HexXorCodec.decrypt("0515051312182917051F111F0219130506281B191313", "vvwvwvvuw"), -1).intValue();
        return value;
    }

    /**
     * Returns three slots, vendor, renderer and version, all left null when a gate blocks or a
     * step fails. Gates: the RemoteConfig flag must be set, SDK 29 also needs the switch on, and
     * one matching brand on SDK 28 is skipped.
     */
    public static String[] getGlesInfo() {
        String[] result = new String[3];
        if (!RemoteConfig.getInstance().isFlagSet()) {
            return result;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt == 29 && !RemoteConfig.getInstance().isSwitchOn()) {
            return result;
        }

        try {
            String brand = Build.BRAND;
            // The brand is compared in lower case; a null brand becomes the empty string and
            // cannot match.
            if (TextUtils.equals(brand != null ? brand.toLowerCase() : "", HexXorCodec.decrypt("1A05051A", "uuuuvwuuu"))
                    && sdkInt == 28) {
                return result;
            }

            // 初始化
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (display == null || display == EGL14.EGL_NO_DISPLAY) {
                return result;
            }

            int[] version = new int[2];
            // The major version is written to index 0 and the minor to index 1; neither is used
            // later.
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                return result;
            }

            // 配置显示
            final int[] attribList = {
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 0,
                    EGL14.EGL_DEPTH_SIZE, 0,
                    EGL14.EGL_STENCIL_SIZE, 0,
                    EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_NONE,
                    EGL14.EGL_NONE
            };
            // Requests at most one config: ES2-renderable, 8 bits per color channel, no alpha,
            // depth or stencil. numConfigs[0] receives how many configs were written.
            int[] numConfigs = new int[1];
            EGLConfig[] configs = new EGLConfig[1];
            if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
                EGL14.eglTerminate(display);
                return result;
            }
            // eglChooseConfig can succeed with zero matches, so the count is checked before
            // configs[0] is used.
            EGLConfig config = (numConfigs[0] > 0) ? configs[0] : null;
            if (config == null) {
                EGL14.eglTerminate(display);
                return result;
            }

            // 创建上下文
            final int[] attr = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE
            };
            // Requests an ES 2 context; each early return after eglInitialize calls eglTerminate
            // to release the display.
            EGLContext context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, attr, 0);
            if (context == null || context == EGL14.EGL_NO_CONTEXT) {
                EGL14.eglTerminate(display);
                return result;
            }

            final int[] surfAttr = {
                    EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE
            };
            // A 1x1 pbuffer supplies the draw and read surfaces that eglMakeCurrent binds;
            // glGetString needs a current context, and nothing is rendered.
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, surfAttr, 0);

            EGL14.eglMakeCurrent(display, surface, surface, context);
            result[0] = GLES20.glGetString(GLES20.GL_VENDOR);// 厂商
            result[1] = GLES20.glGetString(GLES20.GL_RENDERER);// 渲染器
            result[2] = GLES20.glGetString(GLES20.GL_VERSION);// 版本

            // 清空
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * getRealSize gives the full physical width in pixels, system bars included; 0 on any error,
     * such as a null context.
     */
    public static int getScreenWidth(Context context) {
        int value = 0;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(HexXorCodec.decrypt("011E1B121802", "vwuvwuwuv"));
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            value = point.x;
        } catch (Throwable throwable) {
            SdkLog.warn(throwable);
        }
        return value;
    }

    /**
     * Reads from system resources, so no context is needed; 0 on error.
     */
    public static int getDensityDpi() {
        int value = 0;
        try {
            Resources resources = Resources.getSystem();
            value = resources.getDisplayMetrics().densityDpi;
        } catch (Throwable throwable) {
            SdkLog.warn(throwable);
        }
        return value;
    }

    /**
     * getRealSize gives the full physical height in pixels, system bars included; 0 on any error.
     */
    public static int getScreenHeight(Context context) {
        int value = 0;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(HexXorCodec.decrypt("011C18121802", "vuvvwuvvv"));
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            value = point.y;
        } catch (Throwable throwable) {
            SdkLog.warn(throwable);
        }
        return value;
    }

    public static int getDeviceSetting(ContentResolver contentResolver) {
        // Same pattern as getDisplaySetting with a different decoded setting name and default -1.
        int value = PackageUtils.getSettingValue(contentResolver, HexXorCodec.decrypt("05150712131B2919131029011E1B10190301", "vvuwvuvvu"), -1).intValue();
        return value;
    }

    public static int getSystemSetting(ContentResolver contentResolver) {
        // Same pattern as getDisplaySetting with a different decoded setting name and default -1.
        int value = PackageUtils.getSettingValue(contentResolver, HexXorCodec.decrypt("0416041010182A14051E121E011B130605", "wuvuuvuvw"), -1).intValue();
        return value;
    }

}
