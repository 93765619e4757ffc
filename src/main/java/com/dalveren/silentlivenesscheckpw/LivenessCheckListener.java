/*
 * Defines the callbacks a silent liveness check uses to report to its host: the generated session
 * id, progress states, saved capture images, debug files, native log lines, and a final result
 * code with a message. State, Result and Color are sets of int constants checked with IntDef.
 * Because they use source retention, they constrain annotated ints at lint time only and do not
 * exist at runtime.
 */
package com.dalveren.silentlivenesscheckpw;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LivenessCheckListener {
    void onGeneratedUUID(@NonNull String uuid);

    void onStateChanged(@State int state);

    void onSaveCaptureImage(@NonNull File file, int imageLevel);

    /**
     * LivenessCheckProcessor attaches the most recent file and name passed here to the log upload
     * it makes on onResult.
     */
    void onSaveDebugFile(@NonNull File file, @NonNull String name);

    void onNativeLog(@NonNull String log);

    /**
     * If this throws IOException, LivenessCheckProcessor's wrapper skips its log upload, because
     * the call is forwarded before the upload.
     */
    void onResult(@Result int code, @NonNull String message) throws IOException;

    @IntDef({State.lookingForFace, State.noFace, State.faceTooFar, State.faceTooNear, State.lookingForFaceBlur,
            State.lookingForFaceBlock, State.lookingForFaceBright, State.lookingForFaceDark, State.motionDetected,
            State.rotationDetected, State.checkingSlc, State.waitSlcResult, State.restartSlc, State.multipleFaces})
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
        // The values run from 0 to 0x0d with no gaps, so each state has its own int.
        int lookingForFace = 0x0;
        int noFace = 0x01;
        int faceTooFar = 0x02;
        int faceTooNear = 0x03;
        int lookingForFaceBlur = 0x04;
        int lookingForFaceBlock = 0x05;
        int lookingForFaceBright = 0x06;
        int lookingForFaceDark = 0x07;
        int motionDetected = 0x08;
        int rotationDetected = 0x09;
        int checkingSlc = 0x0a;
        int waitSlcResult = 0x0b;
        int restartSlc = 0x0c;
        int multipleFaces = 0x0d;
    }

    @IntDef({Result.success, Result.spoof, Result.tooBrightFail, Result.timeExpired, Result.timeExpiredBlur,
            Result.timeExpiredBlock, Result.timeExpiredBright, Result.timeExpiredDark, Result.allRetriesFailed,
            Result.fraud, Result.captureImageFailed, Result.modelInitFailed, Result.deviceNotSupported,
            Result.modelDownloadFailed, Result.imageSignatureFailed})
    @Retention(RetentionPolicy.SOURCE)
    @interface Result {
        // LivenessCheckProcessor maps each of these 15 codes to a name for its log upload, and
        // maps any other int to an empty string.
        int success = 0x0;  // 已通过
        int spoof = 0x1;  // 假体攻击
        int tooBrightFail = 0x2;  // 人脸过亮
        int timeExpired = 0x3;  // 超时
        int timeExpiredBlur = 0x4;
        int timeExpiredBlock = 0x5;
        int timeExpiredBright = 0x6;
        int timeExpiredDark = 0x7;
        int allRetriesFailed = 0x8;
        int fraud = 0x9;
        int captureImageFailed = 0xa;
        int modelInitFailed = 0xb;
        int deviceNotSupported = 0xc;
        int modelDownloadFailed = 0xd;  // 모델 다운로드 실패
        int imageSignatureFailed = 0xe;  // 画像抓拍交验失败
    }

    @IntDef({Color.red, Color.green, Color.blue, Color.yellow, Color.white})
    @Retention(RetentionPolicy.SOURCE)
    @interface Color {
        // These are plain indices from 0 to 4, and none of this interface's callbacks takes a
        // Color.
        int red = 0;
        int green = 1;
        int blue = 2;
        int yellow = 3;
        int white = 4;
    }
}
