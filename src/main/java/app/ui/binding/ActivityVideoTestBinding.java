/*
 * Binds the views of the activity_video_test layout to typed, final fields so callers can use them
 * without repeated id lookups. Either inflate method builds the view tree from the layout and
 * passes its root to bind. bind looks up each child by id in a fixed order and builds the binding
 * only when every lookup succeeds. If a lookup returns null, bind stops at that view and throws a
 * NullPointerException naming the resource. The root is cast to ConstraintLayout, so the layout's
 * top element must be one; after construction the fields never change.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.foody.android.image.service.AsyncImageView;
import com.dalveren.foody.driver.th.R;

/**
 * Immutable holder of view references; its only behaviour beyond the fields is getRoot and the
 * static factories below.
 */
public final class ActivityVideoTestBinding implements ViewBinding {
  /**
   * Top of the inflated tree, the same object bind received; getRoot returns it.
   */
  @NonNull public final ConstraintLayout rootView;

  /**
   * Each field below holds the view found under the matching layout id, and bind never stores null
   * in any of them.
   */
  @NonNull public final Button btnOpenCamera;

  @NonNull public final AppCompatButton captureVideo;

  @NonNull public final CheckBox cbAddWaterMark;

  @NonNull public final CheckBox cbCanSelectPhoto;

  @NonNull public final CheckBox cbNeedUpload;

  @NonNull public final CheckBox cbSaveToGallery;

  /**
   * Its declared type must match the class used for the cover id in the layout. Otherwise the
   * assignment in bind fails with a ClassCastException rather than a null result.
   */
  @NonNull public final AsyncImageView cover;

  /**
   * Bound to R.id.cover_container. Ids with underscores appear here in camel case, so
   * cover_container becomes coverContainer and delete_video becomes deleteVideo.
   */
  @NonNull public final FrameLayout coverContainer;

  @NonNull public final LinearLayout customizableCameraContainer;

  @NonNull public final AppCompatImageView deleteVideo;

  /**
   * Typed as plain View, so any view class under the divider id satisfies the lookup.
   */
  @NonNull public final View divider;

  @NonNull public final EditText etBizId;

  @NonNull public final EditText etMaxCount;

  @NonNull public final EditText etMaxFileSize;

  @NonNull public final EditText etQuality;

  @NonNull public final EditText etSaveRotation;

  /**
   * Bound to R.id.max_duration and typed AppCompatEditText rather than EditText, so the layout
   * element for that id must be that class or a subclass.
   */
  @NonNull public final AppCompatEditText maxDuration;

  @NonNull public final AppCompatEditText minDuration;

  @NonNull public final AppCompatButton openAcademyVideo;

  @NonNull public final AppCompatImageView playVideo;

  @NonNull public final AppCompatButton playWithUrl;

  @NonNull public final RadioButton rbBackCamera;

  @NonNull public final RadioButton rbCustomizablePicture;

  @NonNull public final RadioButton rbDocument;

  @NonNull public final RadioButton rbDriverInfo;

  @NonNull public final RadioButton rbDriverSelfie;

  @NonNull public final RadioButton rbFrontCamera;

  @NonNull public final RadioButton rbHorizontalIdCardBack;

  @NonNull public final RadioButton rbHorizontalIdCardFront;

  @NonNull public final RadioButton rbHorizontalIdCardFrontVN;

  @NonNull public final RadioButton rbHorizontalTaxiPaymentCard;

  @NonNull public final RadioButton rbMms;

  @NonNull public final RadioButton rbProfileForTHPicture;

  @NonNull public final RadioButton rbProfilePicture;

  /**
   * Bound to R.id.rbRatio1_1. The underscore is dropped from the field name, so rbRatio1_1,
   * rbRatio3_4 and rbRatio9_16 become rbRatio11, rbRatio34 and rbRatio916.
   */
  @NonNull public final RadioButton rbRatio11;

  @NonNull public final RadioButton rbRatio34;

  @NonNull public final RadioButton rbRatio916;

  @NonNull public final RadioButton rbS3;

  @NonNull public final RadioButton rbSelfieWithIdCard;

  @NonNull public final RadioButton rbVCCamera;

  @NonNull public final RadioButton rbVehicleCertificationBack;

  @NonNull public final RadioButton rbVerticalIdCard;

  @NonNull public final ConstraintLayout resultContainer;

  /**
   * The radio groups and the radio buttons are exposed separately. This class records no link
   * between a group and the buttons inside it; that comes only from the layout hierarchy.
   */
  @NonNull public final RadioGroup rgInitCamera;

  @NonNull public final RadioGroup rgPhotoCaptureScene;

  @NonNull public final RadioGroup rgTargetRatio;

  @NonNull public final RadioGroup rgUploadMode;

  @NonNull public final RadioGroup rgUploadScene;

  @NonNull public final AppCompatButton testUpload;

  @NonNull public final EditText tipsExtra;

  @NonNull public final AppCompatTextView videoResultText;

  @NonNull public final EditText waterMarkExtra;

  public ActivityVideoTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOpenCamera, @NonNull AppCompatButton captureVideo,
      @NonNull CheckBox cbAddWaterMark, @NonNull CheckBox cbCanSelectPhoto,
      @NonNull CheckBox cbNeedUpload, @NonNull CheckBox cbSaveToGallery,
      @NonNull AsyncImageView cover, @NonNull FrameLayout coverContainer,
      @NonNull LinearLayout customizableCameraContainer, @NonNull AppCompatImageView deleteVideo,
      @NonNull View divider, @NonNull EditText etBizId, @NonNull EditText etMaxCount,
      @NonNull EditText etMaxFileSize, @NonNull EditText etQuality,
      @NonNull EditText etSaveRotation, @NonNull AppCompatEditText maxDuration,
      @NonNull AppCompatEditText minDuration, @NonNull AppCompatButton openAcademyVideo,
      @NonNull AppCompatImageView playVideo, @NonNull AppCompatButton playWithUrl,
      @NonNull RadioButton rbBackCamera, @NonNull RadioButton rbCustomizablePicture,
      @NonNull RadioButton rbDocument, @NonNull RadioButton rbDriverInfo,
      @NonNull RadioButton rbDriverSelfie, @NonNull RadioButton rbFrontCamera,
      @NonNull RadioButton rbHorizontalIdCardBack, @NonNull RadioButton rbHorizontalIdCardFront,
      @NonNull RadioButton rbHorizontalIdCardFrontVN,
      @NonNull RadioButton rbHorizontalTaxiPaymentCard, @NonNull RadioButton rbMms,
      @NonNull RadioButton rbProfileForTHPicture, @NonNull RadioButton rbProfilePicture,
      @NonNull RadioButton rbRatio11, @NonNull RadioButton rbRatio34,
      @NonNull RadioButton rbRatio916, @NonNull RadioButton rbS3,
      @NonNull RadioButton rbSelfieWithIdCard, @NonNull RadioButton rbVCCamera,
      @NonNull RadioButton rbVehicleCertificationBack, @NonNull RadioButton rbVerticalIdCard,
      @NonNull ConstraintLayout resultContainer, @NonNull RadioGroup rgInitCamera,
      @NonNull RadioGroup rgPhotoCaptureScene, @NonNull RadioGroup rgTargetRatio,
      @NonNull RadioGroup rgUploadMode, @NonNull RadioGroup rgUploadScene,
      @NonNull AppCompatButton testUpload, @NonNull EditText tipsExtra,
      @NonNull AppCompatTextView videoResultText, @NonNull EditText waterMarkExtra) {
    this.rootView = rootView;
    this.btnOpenCamera = btnOpenCamera;
    this.captureVideo = captureVideo;
    this.cbAddWaterMark = cbAddWaterMark;
    this.cbCanSelectPhoto = cbCanSelectPhoto;
    this.cbNeedUpload = cbNeedUpload;
    this.cbSaveToGallery = cbSaveToGallery;
    this.cover = cover;
    this.coverContainer = coverContainer;
    this.customizableCameraContainer = customizableCameraContainer;
    this.deleteVideo = deleteVideo;
    this.divider = divider;
    this.etBizId = etBizId;
    this.etMaxCount = etMaxCount;
    this.etMaxFileSize = etMaxFileSize;
    this.etQuality = etQuality;
    this.etSaveRotation = etSaveRotation;
    this.maxDuration = maxDuration;
    this.minDuration = minDuration;
    this.openAcademyVideo = openAcademyVideo;
    this.playVideo = playVideo;
    this.playWithUrl = playWithUrl;
    this.rbBackCamera = rbBackCamera;
    this.rbCustomizablePicture = rbCustomizablePicture;
    this.rbDocument = rbDocument;
    this.rbDriverInfo = rbDriverInfo;
    this.rbDriverSelfie = rbDriverSelfie;
    this.rbFrontCamera = rbFrontCamera;
    this.rbHorizontalIdCardBack = rbHorizontalIdCardBack;
    this.rbHorizontalIdCardFront = rbHorizontalIdCardFront;
    this.rbHorizontalIdCardFrontVN = rbHorizontalIdCardFrontVN;
    this.rbHorizontalTaxiPaymentCard = rbHorizontalTaxiPaymentCard;
    this.rbMms = rbMms;
    this.rbProfileForTHPicture = rbProfileForTHPicture;
    this.rbProfilePicture = rbProfilePicture;
    this.rbRatio11 = rbRatio11;
    this.rbRatio34 = rbRatio34;
    this.rbRatio916 = rbRatio916;
    this.rbS3 = rbS3;
    this.rbSelfieWithIdCard = rbSelfieWithIdCard;
    this.rbVCCamera = rbVCCamera;
    this.rbVehicleCertificationBack = rbVehicleCertificationBack;
    this.rbVerticalIdCard = rbVerticalIdCard;
    this.resultContainer = resultContainer;
    this.rgInitCamera = rgInitCamera;
    this.rgPhotoCaptureScene = rgPhotoCaptureScene;
    this.rgTargetRatio = rgTargetRatio;
    this.rgUploadMode = rgUploadMode;
    this.rgUploadScene = rgUploadScene;
    this.testUpload = testUpload;
    this.tipsExtra = tipsExtra;
    this.videoResultText = videoResultText;
    this.waterMarkExtra = waterMarkExtra;
  }

  /**
   * Implements ViewBinding by returning the stored root, typed as ConstraintLayout so callers need
   * no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and no attach. LayoutInflater then has no parent to build
    // layout params from, so the root element's layout_ attributes are not applied until the view
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so the call returns the layout's own root rather
    // than the parent. The parent, when given, is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_video_test, parent, false);
    // Attaching is done by hand after inflation. A caller passing attachToParent true must also
    // pass a non-null parent, or addView is invoked on null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every instance made through inflate goes through bind, so the same lookup and failure rules
    // apply.
    return bind(root);
  }

  @NonNull
  public static ActivityVideoTestBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported.
    int id;
    // Labeled block: each failed lookup breaks out of it and leaves id set to the view that was
    // not found. Reaching the end of the block returns, so the code after it runs only on failure.
    missingId: {
      // The lookup order decides which id is reported. If both captureVideo and cover were absent,
      // the break happens while id still holds R.id.captureVideo, so only that name appears in the
      // message.
      id = R.id.btnOpenCamera;
      // findChildViewById searches the descendants of rootView for the id. The result type is
      // inferred from the variable, so a view of another class under this id throws
      // ClassCastException here instead of giving null.
      Button btnOpenCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenCamera == null) {
        break missingId;
      }

      id = R.id.captureVideo;
      AppCompatButton captureVideo = ViewBindings.findChildViewById(rootView, id);
      if (captureVideo == null) {
        break missingId;
      }

      id = R.id.cbAddWaterMark;
      CheckBox cbAddWaterMark = ViewBindings.findChildViewById(rootView, id);
      if (cbAddWaterMark == null) {
        break missingId;
      }

      id = R.id.cbCanSelectPhoto;
      CheckBox cbCanSelectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (cbCanSelectPhoto == null) {
        break missingId;
      }

      id = R.id.cbNeedUpload;
      CheckBox cbNeedUpload = ViewBindings.findChildViewById(rootView, id);
      if (cbNeedUpload == null) {
        break missingId;
      }

      id = R.id.cbSaveToGallery;
      CheckBox cbSaveToGallery = ViewBindings.findChildViewById(rootView, id);
      if (cbSaveToGallery == null) {
        break missingId;
      }

      id = R.id.cover;
      // cover is typed as AsyncImageView, so the layout element with this id must be that class or
      // a subclass of it.
      AsyncImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.cover_container;
      FrameLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

      id = R.id.customizable_camera_container;
      LinearLayout customizableCameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (customizableCameraContainer == null) {
        break missingId;
      }

      id = R.id.delete_video;
      AppCompatImageView deleteVideo = ViewBindings.findChildViewById(rootView, id);
      if (deleteVideo == null) {
        break missingId;
      }

      id = R.id.divider;
      // Because the variable is a plain View, only a missing divider id can fail here, never a
      // type mismatch.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.etBizId;
      EditText etBizId = ViewBindings.findChildViewById(rootView, id);
      if (etBizId == null) {
        break missingId;
      }

      id = R.id.etMaxCount;
      EditText etMaxCount = ViewBindings.findChildViewById(rootView, id);
      if (etMaxCount == null) {
        break missingId;
      }

      id = R.id.etMaxFileSize;
      EditText etMaxFileSize = ViewBindings.findChildViewById(rootView, id);
      if (etMaxFileSize == null) {
        break missingId;
      }

      id = R.id.etQuality;
      EditText etQuality = ViewBindings.findChildViewById(rootView, id);
      if (etQuality == null) {
        break missingId;
      }

      id = R.id.etSaveRotation;
      EditText etSaveRotation = ViewBindings.findChildViewById(rootView, id);
      if (etSaveRotation == null) {
        break missingId;
      }

      id = R.id.max_duration;
      // max_duration and min_duration are looked up as AppCompatEditText, unlike the other text
      // fields, which only need to be EditText.
      AppCompatEditText maxDuration = ViewBindings.findChildViewById(rootView, id);
      if (maxDuration == null) {
        break missingId;
      }

      id = R.id.min_duration;
      AppCompatEditText minDuration = ViewBindings.findChildViewById(rootView, id);
      if (minDuration == null) {
        break missingId;
      }

      id = R.id.openAcademyVideo;
      AppCompatButton openAcademyVideo = ViewBindings.findChildViewById(rootView, id);
      if (openAcademyVideo == null) {
        break missingId;
      }

      id = R.id.play_video;
      AppCompatImageView playVideo = ViewBindings.findChildViewById(rootView, id);
      if (playVideo == null) {
        break missingId;
      }

      id = R.id.play_with_url;
      AppCompatButton playWithUrl = ViewBindings.findChildViewById(rootView, id);
      if (playWithUrl == null) {
        break missingId;
      }

      id = R.id.rbBackCamera;
      RadioButton rbBackCamera = ViewBindings.findChildViewById(rootView, id);
      if (rbBackCamera == null) {
        break missingId;
      }

      id = R.id.rbCustomizablePicture;
      RadioButton rbCustomizablePicture = ViewBindings.findChildViewById(rootView, id);
      if (rbCustomizablePicture == null) {
        break missingId;
      }

      id = R.id.rbDocument;
      RadioButton rbDocument = ViewBindings.findChildViewById(rootView, id);
      if (rbDocument == null) {
        break missingId;
      }

      id = R.id.rbDriverInfo;
      RadioButton rbDriverInfo = ViewBindings.findChildViewById(rootView, id);
      if (rbDriverInfo == null) {
        break missingId;
      }

      id = R.id.rbDriverSelfie;
      RadioButton rbDriverSelfie = ViewBindings.findChildViewById(rootView, id);
      if (rbDriverSelfie == null) {
        break missingId;
      }

      id = R.id.rbFrontCamera;
      RadioButton rbFrontCamera = ViewBindings.findChildViewById(rootView, id);
      if (rbFrontCamera == null) {
        break missingId;
      }

      id = R.id.rbHorizontalIdCardBack;
      RadioButton rbHorizontalIdCardBack = ViewBindings.findChildViewById(rootView, id);
      if (rbHorizontalIdCardBack == null) {
        break missingId;
      }

      id = R.id.rbHorizontalIdCardFront;
      RadioButton rbHorizontalIdCardFront = ViewBindings.findChildViewById(rootView, id);
      if (rbHorizontalIdCardFront == null) {
        break missingId;
      }

      id = R.id.rbHorizontalIdCardFrontVN;
      RadioButton rbHorizontalIdCardFrontVN = ViewBindings.findChildViewById(rootView, id);
      if (rbHorizontalIdCardFrontVN == null) {
        break missingId;
      }

      id = R.id.rbHorizontalTaxiPaymentCard;
      RadioButton rbHorizontalTaxiPaymentCard = ViewBindings.findChildViewById(rootView, id);
      if (rbHorizontalTaxiPaymentCard == null) {
        break missingId;
      }

      id = R.id.rbMms;
      RadioButton rbMms = ViewBindings.findChildViewById(rootView, id);
      if (rbMms == null) {
        break missingId;
      }

      id = R.id.rbProfileForTHPicture;
      RadioButton rbProfileForTHPicture = ViewBindings.findChildViewById(rootView, id);
      if (rbProfileForTHPicture == null) {
        break missingId;
      }

      id = R.id.rbProfilePicture;
      RadioButton rbProfilePicture = ViewBindings.findChildViewById(rootView, id);
      if (rbProfilePicture == null) {
        break missingId;
      }

      // The resource id keeps its underscore while the local name drops it; the fields rbRatio34
      // and rbRatio916 follow the same pattern.
      id = R.id.rbRatio1_1;
      RadioButton rbRatio11 = ViewBindings.findChildViewById(rootView, id);
      if (rbRatio11 == null) {
        break missingId;
      }

      id = R.id.rbRatio3_4;
      RadioButton rbRatio34 = ViewBindings.findChildViewById(rootView, id);
      if (rbRatio34 == null) {
        break missingId;
      }

      id = R.id.rbRatio9_16;
      RadioButton rbRatio916 = ViewBindings.findChildViewById(rootView, id);
      if (rbRatio916 == null) {
        break missingId;
      }

      id = R.id.rbS3;
      RadioButton rbS3 = ViewBindings.findChildViewById(rootView, id);
      if (rbS3 == null) {
        break missingId;
      }

      id = R.id.rbSelfieWithIdCard;
      RadioButton rbSelfieWithIdCard = ViewBindings.findChildViewById(rootView, id);
      if (rbSelfieWithIdCard == null) {
        break missingId;
      }

      id = R.id.rbVCCamera;
      RadioButton rbVCCamera = ViewBindings.findChildViewById(rootView, id);
      if (rbVCCamera == null) {
        break missingId;
      }

      id = R.id.rbVehicleCertificationBack;
      RadioButton rbVehicleCertificationBack = ViewBindings.findChildViewById(rootView, id);
      if (rbVehicleCertificationBack == null) {
        break missingId;
      }

      id = R.id.rbVerticalIdCard;
      RadioButton rbVerticalIdCard = ViewBindings.findChildViewById(rootView, id);
      if (rbVerticalIdCard == null) {
        break missingId;
      }

      // result_container is looked up as ConstraintLayout, a different lookup from rootView, which
      // is cast separately when the binding is built.
      id = R.id.result_container;
      ConstraintLayout resultContainer = ViewBindings.findChildViewById(rootView, id);
      if (resultContainer == null) {
        break missingId;
      }

      id = R.id.rgInitCamera;
      RadioGroup rgInitCamera = ViewBindings.findChildViewById(rootView, id);
      if (rgInitCamera == null) {
        break missingId;
      }

      id = R.id.rgPhotoCaptureScene;
      RadioGroup rgPhotoCaptureScene = ViewBindings.findChildViewById(rootView, id);
      if (rgPhotoCaptureScene == null) {
        break missingId;
      }

      id = R.id.rgTargetRatio;
      RadioGroup rgTargetRatio = ViewBindings.findChildViewById(rootView, id);
      if (rgTargetRatio == null) {
        break missingId;
      }

      id = R.id.rgUploadMode;
      RadioGroup rgUploadMode = ViewBindings.findChildViewById(rootView, id);
      if (rgUploadMode == null) {
        break missingId;
      }

      id = R.id.rgUploadScene;
      RadioGroup rgUploadScene = ViewBindings.findChildViewById(rootView, id);
      if (rgUploadScene == null) {
        break missingId;
      }

      // test_upload is the last of the underscore ids; its field is testUpload.
      id = R.id.test_upload;
      AppCompatButton testUpload = ViewBindings.findChildViewById(rootView, id);
      if (testUpload == null) {
        break missingId;
      }

      id = R.id.tipsExtra;
      EditText tipsExtra = ViewBindings.findChildViewById(rootView, id);
      if (tipsExtra == null) {
        break missingId;
      }

      id = R.id.videoResultText;
      AppCompatTextView videoResultText = ViewBindings.findChildViewById(rootView, id);
      if (videoResultText == null) {
        break missingId;
      }

      // Last lookup in the chain; once it succeeds, every local here is non-null and the block
      // reaches its return.
      id = R.id.waterMarkExtra;
      EditText waterMarkExtra = ViewBindings.findChildViewById(rootView, id);
      if (waterMarkExtra == null) {
        break missingId;
      }

      // The root is cast only after all children are found. A layout whose top element is not a
      // ConstraintLayout therefore fails with ClassCastException here, not with the missing-view
      // error.
      return new ActivityVideoTestBinding((ConstraintLayout) rootView, btnOpenCamera, captureVideo,
          cbAddWaterMark, cbCanSelectPhoto, cbNeedUpload, cbSaveToGallery, cover, coverContainer,
          customizableCameraContainer, deleteVideo, divider, etBizId, etMaxCount, etMaxFileSize,
          etQuality, etSaveRotation, maxDuration, minDuration, openAcademyVideo, playVideo,
          playWithUrl, rbBackCamera, rbCustomizablePicture, rbDocument, rbDriverInfo, rbDriverSelfie,
          rbFrontCamera, rbHorizontalIdCardBack, rbHorizontalIdCardFront, rbHorizontalIdCardFrontVN,
          rbHorizontalTaxiPaymentCard, rbMms, rbProfileForTHPicture, rbProfilePicture, rbRatio11,
          rbRatio34, rbRatio916, rbS3, rbSelfieWithIdCard, rbVCCamera, rbVehicleCertificationBack,
          rbVerticalIdCard, resultContainer, rgInitCamera, rgPhotoCaptureScene, rgTargetRatio,
          rgUploadMode, rgUploadScene, testUpload, tipsExtra, videoResultText, waterMarkExtra);
    }
    // Reached only through a break, so id names the first view in lookup order that could not be
    // found. getResourceName returns the full package:type/entry form of that id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing captureVideo, for example, gives a message ending in id/captureVideo. The check
    // runs every time bind is called; nothing is cached between calls.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
