/*
 * Fluent builder that gathers typed key-value parameters, a config and a request code. It then
 * either builds a result, shows it with a context, or starts it from an activity for a result.
 * Each put or set method returns a builder, so calls can be chained before one of the final calls.
 */
package params;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;

import paramsconfig.ParamsConfig;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface ParamsBuilder {
    @NotNull
    ParamsBuilder putDouble(@NotNull String key, double value);

    @NotNull
    ParamsBuilder setConfig(@NotNull ParamsConfig config);

    @NotNull
    ParamsBuilder putStringList(@NotNull String key, @NotNull ArrayList<String> value);

    @NotNull
    ParamsBuilder putBoolean(@NotNull String key, boolean value);

    void startForResult(@NotNull Activity activity, int requestCode);

    @NotNull
    ParamsBuilder putString(@NotNull String key, @NotNull String value);

    Object build();

    Object show(@NotNull Context context);

    @NotNull
    ParamsBuilder putParcelable(@NotNull String key, @NotNull Parcelable value);

    @NotNull
    ParamsBuilder setRequestCode(int i);

    @NotNull
    ParamsBuilder putShort(@NotNull String key, short value);

    @NotNull
    ParamsBuilder putInt(@NotNull String key, int value);

    @NotNull
    ParamsBuilder putFloat(@NotNull String key, float value);

    @NotNull
    ParamsBuilder putLong(@NotNull String key, long value);
}
