/*
 * Builds the list of native modules that a React Native bridge gets from this app, by creating
 * each module around the same ReactApplicationContext, giving it a name with setName, and then
 * adding it to one list. BaseReactModule has no import, so it is a type from this same package.
 * Every declared type here, including AnnotationReactModule and the concrete classes held in their
 * own variables, has to be a ReactContextBaseJavaModule subtype that has setName, or the adds
 * would not compile. Nothing here keeps state between calls. Each call makes new module objects.
 */
package com.dalveren.react.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.dalveren.foody.driver.academy.AcademyModule;
import com.dalveren.foody.driver.react.module.ActionSheetDialog;
import com.dalveren.foody.driver.react.module.AppConfigModule;
import com.dalveren.foody.driver.react.module.AppInfoManagerModule;
import com.dalveren.foody.driver.react.module.AudioPlayerModule;
import com.dalveren.foody.driver.react.module.BITrackerModuleV2;
import com.dalveren.foody.driver.react.module.BadgeModule;
import com.dalveren.foody.driver.react.module.CalendarPickerModule;
import com.dalveren.foody.driver.react.module.ChatModule;
import com.dalveren.foody.driver.react.module.CheckInModule;
import com.dalveren.foody.driver.react.module.CommonInfoModule;
import com.dalveren.foody.driver.react.module.DatePickerModule;
import com.dalveren.foody.driver.react.module.DrawerSideBarModule;
import com.dalveren.foody.driver.react.module.DriverLocationModule;
import com.dalveren.foody.driver.react.module.DriverUserInfoModule;
import com.dalveren.foody.driver.react.module.FoodyMMCUploadSDKModule;
import com.dalveren.foody.driver.react.module.FoodyNavigateModule;
import com.dalveren.foody.driver.react.module.GAAppsFlyer;
import com.dalveren.foody.driver.react.module.GADataStore;
import com.dalveren.foody.driver.react.module.GADialog;
import com.dalveren.foody.driver.react.module.GAGlobalPopupView;
import com.dalveren.foody.driver.react.module.GAImagePicker;
import com.dalveren.foody.driver.react.module.GALocation;
import com.dalveren.foody.driver.react.module.GAScaning;
import com.dalveren.foody.driver.react.module.GAUserInfo;
import com.dalveren.foody.driver.react.module.GAVibration;
import com.dalveren.foody.driver.react.module.HttpModule;
import com.dalveren.foody.driver.react.module.LiveChatModule;
import com.dalveren.foody.driver.react.module.LogoutModule;
import com.dalveren.foody.driver.react.module.NavBarModule;
import com.dalveren.foody.driver.react.module.NetworkModule;
import com.dalveren.foody.driver.react.module.OngoingOrderModule;
import com.dalveren.foody.driver.react.module.OrderModule;
import com.dalveren.foody.driver.react.module.PhoneDialModule;
import com.dalveren.foody.driver.react.module.PrefetchModule;
import com.dalveren.foody.driver.react.module.RNNotifier;
import com.dalveren.foody.driver.react.module.SMSModule;
import com.dalveren.foody.driver.react.module.SPMModule;
import com.dalveren.foody.driver.react.module.SPSModule;
import com.dalveren.foody.driver.react.module.SafeArea;
import com.dalveren.foody.driver.react.module.SignUpModule;
import com.dalveren.foody.driver.react.module.SystemSettingModule;
import com.dalveren.foody.driver.react.module.TimePickerModule;
import com.dalveren.foody.driver.react.module.ToastModule;
import com.dalveren.foody.driver.react.module.TongDunModule;
import com.dalveren.foody.driver.react.module.TrackerModule;
import com.dalveren.foody.driver.react.module.UploadModule;
import com.dalveren.foody.driver.react.module.WheelDatePickerModule;
import com.dalveren.foody.driver.react.module.call.GACall;
import com.dalveren.foody.driver.react.module.call.GACallDataStore;
import com.dalveren.foody.driver.react.module.securitycaptcha.SecurityCaptchaModule;
import com.dalveren.foody.driver.react.module.video.VideoCaptureModule;
import com.dalveren.react.interfaces.IReactSign;
import com.dalveren.react.sdk.bridge.modules.base.AnnotationReactModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields and no instance methods. Its only member is the static factory below, so callers
 * reach it through the class and never need an instance, even though the class implements
 * IReactSign.
 */
public class DriverRNModuleMap implements IReactSign {
    /**
     * Gets its result in two passes: first it creates and names every module, then it appends them
     * to the list in a fixed sequence. Each call makes new instances that all share the given
     * context, so calling it twice gives two separate sets of modules rather than the same
     * objects. The caller gets a mutable ArrayList that it may extend before handing it on.
     */
    public static List<ReactContextBaseJavaModule> loadRNModules(ReactApplicationContext context) {
        // A new list is made for each call. Its order is set by the sequence of add calls at the
        // end of the method, not by the order in which the modules are built.
        List<ReactContextBaseJavaModule> reactContextBaseJavaModules = new ArrayList<>();

        // Every block follows the same steps: build the module, then set its name before it is
        // added. The name strings are picked one by one and often do not match the class name, so
        // search for the string itself when tracing a module from the script side.
        BaseReactModule foodyMMCUploadSDK = new FoodyMMCUploadSDKModule(context);
        foodyMMCUploadSDK.setName("FoodyMMCUploadSDKModule");

        BaseReactModule commonInfoModule = new CommonInfoModule(context);
        commonInfoModule.setName("CommonInfo");

        // The string is "Tongdun", with a lowercase d, even though the class is TongDunModule. A
        // case-sensitive lookup must use this exact spelling.
        BaseReactModule tongdunModule = new TongDunModule(context);
        tongdunModule.setName("Tongdun");

        BaseReactModule gaGlobalPopupView = new GAGlobalPopupView(context);
        gaGlobalPopupView.setName("GAGlobalPopupView");

        // This variable is declared as the concrete OrderModule rather than BaseReactModule. It
        // still goes into the same list, so OrderModule has to extend ReactContextBaseJavaModule.
        OrderModule orderNativeModule = new OrderModule(context);
        orderNativeModule.setName("Order");

        // The registered string is "GAScanning", spelled with two n's, while the class is
        // GAScaning. A search by class name will not find this string.
        GAScaning scanning = new GAScaning(context);
        scanning.setName("GAScanning");

        BaseReactModule gaDialogModule = new GADialog(context);
        gaDialogModule.setName("GADialog");

        BaseReactModule phoneDialModule = new PhoneDialModule(context);
        phoneDialModule.setName("PhoneDial");

        BaseReactModule timePickerModule = new TimePickerModule(context);
        timePickerModule.setName("TimePicker");

        BaseReactModule networkModule = new NetworkModule(context);
        networkModule.setName("Network");

        // This DriverLocationModule instance is separate from the GALocation instance made further
        // down. Each one gets its own name, and nothing in this method links the two.
        BaseReactModule locationModule = new DriverLocationModule(context);
        locationModule.setName("DriverLocation");

        BaseReactModule gaAcademyModule = new AcademyModule(context);
        gaAcademyModule.setName("GAAcademyModule");

        // GACall and GACallDataStore come from the call subpackage. They are built as two separate
        // objects, so any state they share has to come through the context or their own code, not
        // through this method.
        BaseReactModule gaCallModule = new GACall(context);
        gaCallModule.setName("GACall");

        BaseReactModule gaCallDataStoreModule = new GACallDataStore(context);
        gaCallDataStoreModule.setName("GACallDataStore");

        BaseReactModule signUpModule = new SignUpModule(context);
        signUpModule.setName("SignUp");

        BaseReactModule navBarModule = new NavBarModule(context);
        navBarModule.setName("NavBar");

        BaseReactModule spsModule = new SPSModule(context);
        spsModule.setName("Sps");

        BaseReactModule securityCaptchaModule = new SecurityCaptchaModule(context);
        securityCaptchaModule.setName("GASecurityCaptcha");

        BaseReactModule ongoingOrderModule = new OngoingOrderModule(context);
        ongoingOrderModule.setName("OngoingOrder");

        BaseReactModule calendarPickerModule = new CalendarPickerModule(context);
        calendarPickerModule.setName("CalendarPicker");

        GAImagePicker imagePickerModule = new GAImagePicker(context);
        imagePickerModule.setName("GAImagePicker");

        // The variable is called oppsFlyerModule, but the registered string follows the class
        // GAAppsFlyer.
        BaseReactModule oppsFlyerModule =  new GAAppsFlyer(context);
        oppsFlyerModule.setName("GAAppsFlyer");

        BaseReactModule gaToastModule = new ToastModule(context);
        gaToastModule.setName("GAToast");

        FoodyNavigateModule navigatorModule = new FoodyNavigateModule(context);
        navigatorModule.setName("GANavigator");

        // This module is typed as AnnotationReactModule from the sdk base package, not as
        // BaseReactModule. Both types must offer setName and be ReactContextBaseJavaModule
        // subtypes for it to share this list.
        AnnotationReactModule videoCapture = new VideoCaptureModule(context);
        videoCapture.setName("GAVideoCapture");

        BaseReactModule trackerModule = new TrackerModule(context);
        trackerModule.setName("Tracker");

        BaseReactModule datePickerModule = new DatePickerModule(context);
        datePickerModule.setName("GADatePicker");

        BaseReactModule spmModule = new SPMModule(context);
        spmModule.setName("SPM");

        BaseReactModule logoutModule = new LogoutModule(context);
        logoutModule.setName("Logout");

        BaseReactModule uploaderModule = new UploadModule(context);
        uploaderModule.setName("Uploader");

        BaseReactModule gaDataStoreModule = new GADataStore(context);
        gaDataStoreModule.setName("GADataStore");

        BaseReactModule appConfig = new AppConfigModule(context);
        appConfig.setName("AppConfig");

        BaseReactModule chat = new ChatModule(context);
        chat.setName("Chat");

        BaseReactModule gaLocationModule = new GALocation(context);
        gaLocationModule.setName("GALocation");

        BaseReactModule gaDrawerSideBarModule = new DrawerSideBarModule(context);
        gaDrawerSideBarModule.setName("DrawerSideBar");

        BaseReactModule userInfoModule = new DriverUserInfoModule(context);
        userInfoModule.setName("DriverUserInfo");

        BaseReactModule systemSettingModule = new SystemSettingModule(context);
        systemSettingModule.setName("SystemSetting");

        // The name "GAApplication" has no link to the class name AppInfoManagerModule. It is also
        // held as its concrete type and not as BaseReactModule.
        AppInfoManagerModule gaAppInfoManagerModule = new AppInfoManagerModule(context);
        gaAppInfoManagerModule.setName("GAApplication");

        BaseReactModule httpModule = new HttpModule(context);
        httpModule.setName("Http");

        BaseReactModule prefetchModule = new PrefetchModule(context);
        prefetchModule.setName("Prefetch");

        BaseReactModule checkIn = new CheckInModule(context);
        checkIn.setName("CheckIn");

        // BITrackerModuleV2 is registered as "GAShopeeBITrackerV2". It is a separate object from
        // TrackerModule, which was registered earlier as "Tracker".
        BaseReactModule gashoppeetrackerv2Module = new BITrackerModuleV2(context);
        gashoppeetrackerv2Module.setName("GAShopeeBITrackerV2");

        BaseReactModule badgeModule = new BadgeModule(context);
        badgeModule.setName("Badge");

        BaseReactModule gaUserInfo = new GAUserInfo(context);
        gaUserInfo.setName("GAUserInfo");

        BaseReactModule safeArea = new SafeArea(context);
        safeArea.setName("SafeArea");

        BaseReactModule liveChat = new LiveChatModule(context);
        liveChat.setName("LiveChat");

        BaseReactModule rnNotifier = new RNNotifier(context);
        rnNotifier.setName("RNNotifier");

        BaseReactModule gaVibration = new GAVibration(context);
        gaVibration.setName("GAVibration");

        BaseReactModule audioPlayer = new AudioPlayerModule(context);
        audioPlayer.setName("AudioPlayer");

        BaseReactModule sms = new SMSModule(context);
        sms.setName("SMS");

        // This bridge module is named "WheelDatePickerDialog". It is a different thing from the
        // view manager that DriverRNViewManagerMap names "WheelDatePicker", so the two names must
        // not be swapped.
        BaseReactModule wheelDatePickerModule = new WheelDatePickerModule(context);
        wheelDatePickerModule.setName("WheelDatePickerDialog");

        BaseReactModule actionSheetDialog = new ActionSheetDialog(context);
        actionSheetDialog.setName("ActionSheetDialog");

        // There are 52 adds in all, in the same order as the modules were built above. Nothing
        // here checks for duplicate names. A module that is built and named but left out of this
        // list would not be returned.
        reactContextBaseJavaModules.add(foodyMMCUploadSDK);
        reactContextBaseJavaModules.add(commonInfoModule);
        reactContextBaseJavaModules.add(tongdunModule);
        reactContextBaseJavaModules.add(gaGlobalPopupView);
        reactContextBaseJavaModules.add(orderNativeModule);
        reactContextBaseJavaModules.add(scanning);
        reactContextBaseJavaModules.add(gaDialogModule);
        reactContextBaseJavaModules.add(phoneDialModule);
        reactContextBaseJavaModules.add(timePickerModule);
        reactContextBaseJavaModules.add(networkModule);
        reactContextBaseJavaModules.add(locationModule);
        reactContextBaseJavaModules.add(gaAcademyModule);
        reactContextBaseJavaModules.add(gaCallModule);
        reactContextBaseJavaModules.add(gaCallDataStoreModule);
        reactContextBaseJavaModules.add(signUpModule);
        reactContextBaseJavaModules.add(navBarModule);
        reactContextBaseJavaModules.add(spsModule);
        reactContextBaseJavaModules.add(securityCaptchaModule);
        reactContextBaseJavaModules.add(ongoingOrderModule);
        reactContextBaseJavaModules.add(calendarPickerModule);
        reactContextBaseJavaModules.add(imagePickerModule);
        reactContextBaseJavaModules.add(oppsFlyerModule);
        reactContextBaseJavaModules.add(gaToastModule);
        reactContextBaseJavaModules.add(navigatorModule);
        reactContextBaseJavaModules.add(videoCapture);
        reactContextBaseJavaModules.add(trackerModule);
        reactContextBaseJavaModules.add(datePickerModule);
        reactContextBaseJavaModules.add(spmModule);
        reactContextBaseJavaModules.add(logoutModule);
        reactContextBaseJavaModules.add(uploaderModule);
        reactContextBaseJavaModules.add(gaDataStoreModule);
        reactContextBaseJavaModules.add(appConfig);
        reactContextBaseJavaModules.add(chat);
        reactContextBaseJavaModules.add(gaLocationModule);
        reactContextBaseJavaModules.add(gaDrawerSideBarModule);
        reactContextBaseJavaModules.add(userInfoModule);
        reactContextBaseJavaModules.add(systemSettingModule);
        reactContextBaseJavaModules.add(gaAppInfoManagerModule);
        reactContextBaseJavaModules.add(httpModule);
        reactContextBaseJavaModules.add(prefetchModule);
        reactContextBaseJavaModules.add(checkIn);
        reactContextBaseJavaModules.add(gashoppeetrackerv2Module);
        reactContextBaseJavaModules.add(badgeModule);
        reactContextBaseJavaModules.add(gaUserInfo);
        reactContextBaseJavaModules.add(safeArea);
        reactContextBaseJavaModules.add(liveChat);
        reactContextBaseJavaModules.add(rnNotifier);
        reactContextBaseJavaModules.add(gaVibration);
        reactContextBaseJavaModules.add(audioPlayer);
        reactContextBaseJavaModules.add(sms);
        reactContextBaseJavaModules.add(wheelDatePickerModule);
        reactContextBaseJavaModules.add(actionSheetDialog);

        // Returns the 52 named modules, each one created during this call.
        return reactContextBaseJavaModules;
    }
}
