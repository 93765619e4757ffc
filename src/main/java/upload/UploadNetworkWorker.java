/*
 * Sends the preupload request over OkHttp and turns its outcome into signature info and a
 * PublishResult for a SignatureListener, recording a status code and error text in a ReportRecord.
 * The request runs asynchronously, and each handled outcome calls onSignatureInfo first and then
 * notifyFailure with a result from PreuploadResults. Error text is a JSON string from
 * buildErrorMessageJson holding the HTTP code, the body's code and msg, a DNS flag, the retry
 * count and a stack trace. The remaining methods serialize report payloads and the caller-facing
 * result with Gson, from PublishResult fields and MediaReportParams values.
 */
package upload;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;
import com.dalveren.video.feedvideolibrary.upload.bean.UploadSignatureInfo;

import common.MediaReportParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import mms.upload.util.UploadSettingUtils;
import tracking.ReportRecord;
import upload.UploadResult.PublishResult;
import upload.UploadTask.SignatureListener;
import uploadutil.PreuploadResults;
import uploadutil.ParamValidator;
import uploadutil.ServiceConfigurer;
import uploadutil.TokenCipher;

/** 上传相关网络请求封装 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class UploadNetworkWorker {
  public static final MediaType JSON_MEDIA_TYPE =
      MediaType.parse("application/json; charset=utf-8");

  /** preUpload，用于获取上传信息 */
  public static void requestPreUpload(
      @NonNull String appKey,
      @NonNull String reqJson,
      @IntRange(from = 0) final int reqCount,
      @Nullable final ReportRecord logger,
      @Nullable SignatureListener listener) {
    // reqCount only feeds the retryCount field of error messages; no retry happens in this method.
    // appKey is used only to decrypt the tokens returned in the response.
    final String url = UploadApi.getPreUploadUrl();
    // noCache sends the request to the network even if an HTTP cache holds a response.
    final Request.Builder builder =
        new Request.Builder()
            .url(url)
            .post(RequestBody.create(JSON_MEDIA_TYPE, reqJson))
            .cacheControl(new CacheControl.Builder().noCache().build());
    Log.d("UploadNetworkWorker", "getPreUpload, url: " + url + ", requestBody: " + reqJson);
    // enqueue returns at once; OkHttp calls the callback below on its own worker thread, so
    // listener calls arrive off the caller's thread.
    final Call call = createHttpClient().newCall(builder.build());
    call.enqueue(
        new Callback() {

          @Override
          public void onFailure(@NonNull Call call, @NonNull IOException e) {
            // Transport failure, so there is no HTTP status: 0 goes into the error message, and
            // the result gets 3001 and -1 with the raw stack trace rather than the JSON message.
            final String errLog = Log.getStackTraceString(e);
            Log.w("UploadNetworkWorker", "getPreUpload, onFailure, e:\n" + errLog);
            final String errMsg = buildErrorMessage(0, null, e, reqCount);
            // Report code 2001 is shared by this path, the empty-body path and the non-2xx path.
            reportUploadStatus(logger, 2001, errMsg);
            if (listener != null) {
              // The listener first gets null info with code 1021, then the failure result.
              listener.onSignatureInfo(null, 1021);
              final PublishResult result =
                  PreuploadResults.buildResult(1021, 3001, -1, errLog, null);
              listener.notifyFailure(result);
            }
          }

          @Override
          public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            final ResponseBody body = response.body();
            // A missing body is handled like a failed request, using the HTTP status code in both
            // the message and the result.
            if (body == null) {
              Log.w("UploadNetworkWorker", "getPreUpload, onResponse, but responseBody is null.");
              final String errMsg = buildErrorMessage(response.code(), null, null, reqCount);
              reportUploadStatus(logger, 2001, errMsg);
              if (listener != null) {
                listener.onSignatureInfo(null, 1021);
                final PublishResult result =
                    PreuploadResults.buildResult(1021, response.code(), -1, errMsg, null);
                listener.notifyFailure(result);
              }
              return;
            }
            // string() reads the whole body and closes it, so it can be read only once; an
            // IOException here leaves onResponse without calling the listener.
            final String bodyString = body.string();
            Log.d("UploadNetworkWorker", "getPreUpload, onResponse, bodyString: " + bodyString);
            JSONObject data = null;
            JSONObject jsonObject = null;
            int jsonCode = -1;
            Throwable error = null;
            // Parsing runs before the status check, so the message for a non-2xx response can
            // still carry the body's code and msg; for example, status 500 with body
            // {"code":5,"msg":"x"} gives responseBodyCode 5.
            try {
              jsonObject = new JSONObject(bodyString);
              data = jsonObject.optJSONObject("data");
              // A missing or non-numeric code stays -1, which the final branch reports as 2002.
              jsonCode = jsonObject.optInt("code", -1);
            } catch (JSONException e) {
              error = e;
              Log.w(
                  "UploadNetworkWorker",
                  "getPreUpload, onResponse, parse bodyString failed, e:\n"
                      + Log.getStackTraceString(e));
            }
            // Non-2xx: the result carries the parsed body code, or -1 when the body did not parse.
            if (!response.isSuccessful()) {
              Log.w("UploadNetworkWorker", "getPreUpload, onResponse, but response not successful.");
              final String errMsg = buildErrorMessage(response.code(), jsonObject, error, reqCount);
              reportUploadStatus(logger, 2001, errMsg);
              if (listener != null) {
                listener.onSignatureInfo(null, 1021);
                final PublishResult result =
                    PreuploadResults.buildResult(1021, response.code(), jsonCode, errMsg, null);
                listener.notifyFailure(result);
              }
              return;
            }
            // Success needs both code 0 and a data object; any other combination falls to the
            // final else branch.
            if (jsonCode == 0 && data != null) {
              UploadSignatureInfo signatureData = null;
              try {
                // Gson maps data onto UploadSignatureInfo, and the token start time is stamped
                // with the device clock at parse time.
                signatureData = new Gson().fromJson(data.toString(), UploadSignatureInfo.class);
                signatureData.setTokenStartTime(System.currentTimeMillis());
                // Each service's token and access key are decrypted in place with appKey; the
                // cover token is decrypted only when non-empty.
                for (int i = 0; i < signatureData.getServices().size(); i++) {
                  final SignatureBean libSignatureBean = signatureData.getServices().get(i);
                  final String token = libSignatureBean.getToken();
                  libSignatureBean.setToken(TokenCipher.decrypt(token, appKey));
                  final String covertoken = libSignatureBean.getCovertoken();
                  if (!TextUtils.isEmpty(covertoken)) {
                    final String coverToken = TokenCipher.decrypt(covertoken, appKey);
                    libSignatureBean.setCovertoken(coverToken);
                    Log.d("UploadNetworkWorker", "getPreUpload, onResponse, coverToken decrypted");
                  }
                  final String accesskey = libSignatureBean.getAccesskey();
                  final String accessKey = TokenCipher.decrypt(accesskey, appKey);
                  libSignatureBean.setAccesskey(accessKey);
                  Log.d("UploadNetworkWorker", "getPreUpload, onResponse, accessKey decrypted");
                }

                // biz is read back from the request JSON; getInt throws when the key is missing or
                // not numeric, and that throw is caught below.
                Integer biz = new JSONObject(reqJson).getInt("biz");
                if (biz!=null) {
                    ServiceConfigurer.applyBiz(signatureData,biz);
                }

              } catch (Throwable t) {
                // error is used only if signatureData is still null. A throw after the Gson parse,
                // such as from decryption or the biz lookup, leaves signatureData set, so the
                // success branch still runs with whatever work finished.
                error = t;
                Log.w(
                    "UploadNetworkWorker",
                    "getPreUpload, onResponse, build signatureInfo failed, t:\n"
                        + Log.getStackTraceString(t));
              }
              if (signatureData != null) {
                // Success records code 0 and an empty message in the report.
                reportUploadStatus(logger, 0, null);
                if (listener != null) {
                  listener.onSignatureInfo(signatureData, 0);
                  final PublishResult result =
                      PreuploadResults.buildResult(
                          0,
                          response.code(),
                          jsonCode,
                          "",
                          signatureData);
                  // As on every other path, the built result goes through notifyFailure; here it
                  // carries code 0 and the parsed signature info.
                  listener.notifyFailure(result);
                }
              } else {
                // Gson failed or returned null: the report uses 2002, and the result uses body
                // code 1012 whatever the server sent.
                final String errMsg = buildErrorMessage(response.code(), jsonObject, error, reqCount);
                reportUploadStatus(logger, 2002, errMsg);
                if (listener != null) {
                  listener.onSignatureInfo(null, 1021);
                  final PublishResult result =
                      PreuploadResults.buildResult(
                          1021, response.code(), 1012, errMsg, null);
                  listener.notifyFailure(result);
                }
              }
            } else {
              // Reached when the body code is not 0 or data is missing. The report code is 2002
              // when the body had no code or did not parse, otherwise the server's code; for
              // example {"code":7} reports 7, and {"code":0} without data reports 0.
              final String errMsg = buildErrorMessage(response.code(), jsonObject, error, reqCount);
              final int resultCode;
              if (jsonCode == -1) {
                resultCode = 2002;
              } else {
                resultCode = jsonCode;
              }
              reportUploadStatus(logger, resultCode, errMsg);
              if (listener != null) {
                listener.onSignatureInfo(null, 1021);
                final PublishResult result;
                // A server code of 0 without data is turned into 1012 in the result; any other
                // code is passed on as it is.
                if (jsonCode != 0) {
                  result = PreuploadResults.buildResult(1021, response.code(), jsonCode, errMsg, null);
                } else {
                  result = PreuploadResults.buildResult(1021, response.code(), 1012, errMsg, null);
                }
                listener.notifyFailure(result);
              }
            }
          }
        });
  }

  /**
   * Prefers the shared client from MediaReportParams. Otherwise it builds a new client with 60-second
   * timeouts on every call, and that client is not kept.
   */
  public static OkHttpClient createHttpClient() {
    // The shared client from MediaReportParams, when present, also brings its own timeouts and
    // interceptors to the preupload call.
    OkHttpClient httpClient = MediaReportParams.getHttpClient();
    if (httpClient == null) {
      final OkHttpClient.Builder builder = new OkHttpClient.Builder();
      builder.connectTimeout(60, TimeUnit.SECONDS);
      builder.readTimeout(60, TimeUnit.SECONDS);
      builder.writeTimeout(60, TimeUnit.SECONDS);
      httpClient = builder.build();
    }
    return httpClient;
  }


  public static String buildErrorMessage(
      final int responseCode,
      JSONObject jsonObject,
      Throwable throwable,
      final int retryCount) {
    // Thin wrapper that returns buildErrorMessageJson's result unchanged, including null.
    final String errMsg =
        buildErrorMessageJson(responseCode, jsonObject, throwable, retryCount);
    return errMsg;
  }




  /**
   * Returns null only when building the JSON throws, which is caught and logged. With a null
   * jsonObject the body code is -1 and the msg key is dropped, because putting a null value
   * removes the key; with a null throwable the trace is empty.
   */
  @Nullable
  public static String buildErrorMessageJson(
      @IntRange(from = 0) final int responseCode,
      @Nullable JSONObject jsonObject,
      @Nullable Throwable throwable,
      @IntRange(from = 0) final int retryCount) {
    try {
      JSONObject json = new JSONObject();
      json.put("responseCode", responseCode);
      json.put("responseBodyCode", jsonObject != null ? jsonObject.optInt("code", -1) : -1);
      // optString gives "" when the body has no msg.
      json.put("responseBodyMsg", jsonObject != null ? jsonObject.optString("msg") : null);
      json.put("isDnsUnresolved", PreuploadResults.isDnsUnresolved(throwable));
      json.put("retryCount", retryCount);
      json.put("trace", Log.getStackTraceString(throwable));
      return json.toString();
    } catch (JSONException e) {
      Log.w(
              "UploadNetworkWorker", "buildErrorMsgByPreUpload, e:\n" + Log.getStackTraceString(e));
    }
    return null;
  }

  /**
   * 构建打点上报参数
   */
  public static String buildReportParams(final int biz, String mediatype) {
    // 构建参数
    final Map<String, Object> reportParamsMap = new HashMap<>();
    // The top level carries biz, version 2 and a media type code, and reportdata nests device, app
    // and user details.
    reportParamsMap.put("biz", biz);
    reportParamsMap.put("ver", 2);
    // VIDEO maps to 1 and AUDIO to 2; any other value, including null, leaves mediatype out.
    if (TextUtils.equals("VIDEO", mediatype)) {
        reportParamsMap.put("mediatype", 1);
    } else if (TextUtils.equals("AUDIO", mediatype)) {
        reportParamsMap.put("mediatype", 2);
    }

    // reportdata
    final Map<String, Object> reportDataMap = new HashMap<>();
    reportDataMap.put("sdkversion", "1.5");
    reportDataMap.put("ver", 2);
    // An empty or null app version is sent as "".
    String appVer =
            !TextUtils.isEmpty(MediaReportParams.getAppVersion()) ? MediaReportParams.getAppVersion() : "";
    reportDataMap.put("osversion", String.valueOf(android.os.Build.VERSION.SDK_INT));
    reportDataMap.put("appversion", appVer);
    reportDataMap.put("ostype", "android");
    // userid is omitted when getUserId returns -1 and otherwise sent as a string.
    if (MediaReportParams.getUserId() != -1) {
      reportDataMap.put("userid", "" + MediaReportParams.getUserId());
    }
    reportDataMap.put("reporttime", System.currentTimeMillis());

    // The A/B-test pair is used only when both type and token are non-empty; otherwise a non-empty
    // MediaReportParams user token is sent with token_type 0, and with neither both keys are
    // omitted.
    String abTestType = UploadSettingUtils.getAbTestValue("tokenType");
    String abTestToken = UploadSettingUtils.getAbTestValue("token");
    if (!TextUtils.isEmpty(abTestType) && !TextUtils.isEmpty(abTestToken)) {
        reportDataMap.put("user_token", abTestToken);
        reportDataMap.put("token_type", abTestType);
    } else if (!TextUtils.isEmpty(MediaReportParams.getUserToken())) {
      reportDataMap.put("user_token", MediaReportParams.getUserToken());
      reportDataMap.put("token_type", 0);
    }

    reportParamsMap.put("reportdata", reportDataMap);

    // serializeNulls writes null values as JSON null instead of dropping them.
    final GsonBuilder builder = new GsonBuilder();
    builder.serializeNulls();
    return builder.create().toJson(reportParamsMap);
  }

  /**
   * 构建上报参数
   */
  public static String buildUploadReport(
      final int biz, PublishResult result, String serviceId) {
    // 构建参数
    final Map<String, Object> reportParamsMap = new HashMap<>();
    // vid and smid are added only when non-empty, and smid goes out under the key mid.
    if (!TextUtils.isEmpty(result.vid)) {
      reportParamsMap.put("vid", result.vid);
    }
    if (!TextUtils.isEmpty(result.smid)) {
      reportParamsMap.put("mid", result.smid);
    }
    reportParamsMap.put("biz", biz);
    reportParamsMap.put("ver", 2);
    if (!ParamValidator.isEmpty(serviceId)) {
        reportParamsMap.put("serviceid", serviceId);
    }
    // These fields are always sent; PublishResult defaults them to "", 0 or -1, and serializeNulls
    // keeps any that were set to null.
    reportParamsMap.put("extendid", result.videoId);
    reportParamsMap.put("fsize", result.videoSize);
    reportParamsMap.put("md5", result.videoMd5);
    reportParamsMap.put("videourl", result.videoUrl);
    reportParamsMap.put("cover", result.coverUrl);
    reportParamsMap.put("code", result.retCode);
    reportParamsMap.put("sdkcode", result.sdkCode);
    reportParamsMap.put("msg", result.descMsg);
    // reportdata
    final Map<String, Object> reportDataMap = new HashMap<>();
    reportDataMap.put("cost", result.uploadTime);
        reportDataMap.put("sdkversion", "1.5");
    reportDataMap.put("ostype", "android");
    if (MediaReportParams.getUserId() != -1) {
      reportDataMap.put("userid", "" + MediaReportParams.getUserId());
    }
    reportDataMap.put("reporttime", System.currentTimeMillis());
    // extendparams
    final Map<String, Object> extendparamsMap = new HashMap<>();
    // extendparams is stored as a JSON string inside reportdata, not as a nested object.
    extendparamsMap.put("connectionIp", result.connectionIp);
    Gson simpleGson = new Gson();
    reportDataMap.put("extendparams", simpleGson.toJson(extendparamsMap));

    // Region and app version fall back to "" when null or empty.
    String regionStr =
            !TextUtils.isEmpty(MediaReportParams.getRegion()) ? MediaReportParams.getRegion() : "";
    String appVer =
            !TextUtils.isEmpty(MediaReportParams.getAppVersion()) ? MediaReportParams.getAppVersion() : "";
    reportDataMap.put("osversion", String.valueOf(android.os.Build.VERSION.SDK_INT));
    reportDataMap.put("appversion", appVer);

    reportParamsMap.put("region", regionStr);
    reportParamsMap.put("reportdata", reportDataMap);

    // 视频详情

    final Map<String, Object> fileinfosMap = new HashMap<>();
    // fileinfos holds only positive media properties; for example width 720 and height 0 sends
    // just width.
    if (result.videoW>0) {
        fileinfosMap.put("width", result.videoW);
    }
    if (result.videoH>0) {
        fileinfosMap.put("height", result.videoH);
    }
    if (result.duration>0) {
        fileinfosMap.put("duration", result.duration);
    }
    if (result.fps>0) {
        fileinfosMap.put("fps", result.fps);
    }
    if (result.vbitrate>0) {
        fileinfosMap.put("vbitrate", result.vbitrate);
    }
    if (result.abitrate>0) {
        fileinfosMap.put("abitrate", result.abitrate);
    }

    // mediatype is 1 when vid is non-empty; otherwise 2 when smid is not "" or mid is not -1. With
    // the defaults, smid "" and mid 0, the mid test holds, so 2 is set.
    if (!TextUtils.isEmpty(result.vid)) {
        fileinfosMap.put("mediatype", 1);
    } else if (!TextUtils.equals(result.smid, "") || result.mid != -1) {
        fileinfosMap.put("mediatype", 2);
    }
    // fileinfos is left out when nothing was added to it.
    if (!fileinfosMap.isEmpty()) {
      reportParamsMap.put("fileinfos", fileinfosMap);
    }
    final GsonBuilder builder = new GsonBuilder();
    builder.serializeNulls();
    // disableHtmlEscaping keeps characters such as = and & in URLs literal instead of turning them
    // into unicode escapes.
    builder.disableHtmlEscaping();
    final Gson gson = builder.create();
    return gson.toJson(reportParamsMap);
  }

  /**
   * The result handed back to the page that asked for the upload: the codes, the media's ids, URLs,
   * size and MD5, and extraInfo when it is not empty.
   */
  public static String buildResult(final int biz, PublishResult result, String extraInfo) {
    // Unlike the report builders this Gson has no serializeNulls, so a field set to null, such as
    // a null vid, is left out of the output.
    final Map<String, Object> resultMap = new HashMap<>();
    resultMap.put("biz", biz);
    resultMap.put("code", result.retCode);
    resultMap.put("sdkcode", result.sdkCode);
    resultMap.put("errMsg", result.descMsg);
    resultMap.put("vid", result.vid);
    resultMap.put("videourl", result.videoUrl);
    resultMap.put("cover", result.coverUrl);
    resultMap.put("fsize", result.videoSize);
    resultMap.put("md5", result.videoMd5);
    resultMap.put("duration", result.duration);
    if (!TextUtils.isEmpty(extraInfo)) {
      resultMap.put("extraInfo", extraInfo);
    }
    final GsonBuilder builder = new GsonBuilder();
    builder.disableHtmlEscaping();
    return builder.create().toJson(resultMap);
  }

  /**
   * Delegates to reportStatus, which returns early when logger is null.
   */
  public static void reportUploadStatus(
      ReportRecord logger, int resultCode, String errMsg) {
    // 在打点/埋点记录下上传状态
    reportStatus(logger, resultCode, errMsg);
  }

  public static void reportStatus(
      @Nullable ReportRecord logger, int resultCode, @Nullable String errMsg) {
    if (logger == null) {
      return;
    }
    // Slot 9 gets the result code, and slot 11 gets the message, or "" when it is null or empty.
    logger.putInt(9, resultCode);
    logger.putString(11, TextUtils.isEmpty(errMsg) ? "" : errMsg);
  }
}
