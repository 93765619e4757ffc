/*
 * Holds every view of the debug page and its three variables as the abstract base class that the
 * layout's concrete binding extends. The views arrive in one long constructor call in a fixed
 * parameter order and stay the same after that. The exception is reactDebugLayout, which the
 * constructor looks up from the root view. The variables are protected @Bindable fields that only
 * subclasses write, because the three setters here are abstract. setMockLoginModel and setActions
 * only forward to two of those setters under the page's own names.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.test.DriverDebugActivity.DebugActions;
import com.dalveren.foody.driver.test.MockLoginModel;
import com.dalveren.foody.driver.th.R;

import app.viewmodel.detail.MockGpsViewModel;

/**
 * Data-binding base of layout layout_debug_activity: the debug page's views, its two models and
 * its actions. The variables are named loginModel, gpsModel and debugHandler in the layout; the
 * page sets them as mockLoginModel, gpsModel and actions.
 */
public abstract class ActivityDebugBinding extends ViewDataBinding {
    /**
     * Every view field is final and set only in the constructor. This class keeps the references
     * and attaches no listeners or text to them.
     */
    @NonNull
    public final Button btnApm;
    @NonNull
    public final Button bundleDebugSave;
    @NonNull
    public final Button btnOpenMockLogin;
    @NonNull
    public final Button btnNetworkSwitch;
    @NonNull
    public final Button btnPageNameC;
    @NonNull
    public final Button btnPageNameB;
    @NonNull
    public final Button btnPageNameA;
    @NonNull
    public final Button btnPrefetch;
    /**
     * btnConfigB and btnConfigA are marked nullable, unlike most buttons here, so callers should
     * check them for null before use.
     */
    @Nullable
    public final Button btnConfigB;
    @Nullable
    public final Button btnConfigA;
    @NonNull
    public final Button btnForbidden;
    @NonNull
    public final Button btnNavigate;
    @NonNull
    public final Button btnLogShare;
    @NonNull
    public final Button btnSpx;
    /**
     * btnSdkVersion is also nullable and needs the same null check as the config buttons.
     */
    @Nullable
    public final Button btnSdkVersion;
    @NonNull
    public final Button btnLanguage;
    @NonNull
    public final Button btnTest;
    @NonNull
    public final Button btnSafeMode;
    @NonNull
    public final Button btnRnDebugOpen;
    @NonNull
    public final Button btnRnStub;
    /**
     * btnTracking is the last of the nullable buttons. Every other button field is marked
     * non-null.
     */
    @Nullable
    public final Button btnTracking;
    /**
     * versionTick and buildNoTip are plain TextViews, while most text rows are RobotoTextView.
     * Each field's type has to match the view the subclass passes in, or the assignment will not
     * compile.
     */
    @NonNull
    public final TextView versionTick;
    @NonNull
    public final TextView buildNoTip;
    @NonNull
    public final RobotoTextView bundleVersion;
    @NonNull
    public final RobotoTextView bundleVersionTip;
    @NonNull
    public final Button btnWipeLogin;
    @NonNull
    public final RobotoTextView btnRouterConfig;
    @NonNull
    public final RobotoTextView configInfoTip;
    @NonNull
    public final RobotoTextView btnCookie;
    @NonNull
    public final RobotoTextView cookieInfoTip;
    @NonNull
    public final RobotoTextView debugInfo;
    @NonNull
    public final Button btnCopyInfo;
    @NonNull
    public final RobotoTextView deviceId;
    @NonNull
    public final RobotoTextView deviceIdTip;
    @NonNull
    public final Button btnCronet;
    @NonNull
    public final RobotoTextView driverId;
    @NonNull
    public final RobotoTextView driverIdTip;
    /**
     * The switches are stored as they are. This class neither reads their checked state nor
     * listens for changes, so any toggle logic sits with whoever binds to them.
     */
    @NonNull
    public final Switch bundleDebugSwitch;
    @NonNull
    public final Switch switchHotUpdate;
    @NonNull
    public final Switch switchLocationIpc;
    @NonNull
    public final Switch switchShowPage;
    @NonNull
    public final Switch switchDebugMode;
    @NonNull
    public final Switch switchRnDebug;
    @NonNull
    public final Switch switchTms;
    @NonNull
    public final Switch switchTransify;
    @NonNull
    public final TextView driverIdLabel;
    @NonNull
    public final TextView envTips;
    /**
     * The four EditText fields are only references. This class never reads, parses or checks their
     * text, so empty or non-numeric input is left to the code that reads them.
     */
    @NonNull
    public final EditText containerDetailIds;
    @NonNull
    public final EditText maxChildItems;
    @NonNull
    public final EditText maxLogItems;
    @NonNull
    public final EditText defaultSamplingRate;
    @NonNull
    public final RobotoTextView btnPush;
    @NonNull
    public final RobotoTextView pushInfoTip;
    /**
     * mockLoginLayout is typed as LinearLayout, so the matching view in the layout must be a
     * LinearLayout.
     */
    @NonNull
    public final LinearLayout mockLoginLayout;
    @NonNull
    public final Button btnFloatB;
    @NonNull
    public final Button btnFloatA;
    @NonNull
    public final RobotoToolBar toolbar;
    @NonNull
    public final RobotoTextView versionCode;
    @NonNull
    public final RobotoTextView versionCodeTip;
    @NonNull
    public final RobotoTextView versionName;
    @NonNull
    public final RobotoTextView versionNameTip;
    /** The React Native debug section, hidden during automated tests. */
    @NonNull
    public final View reactDebugLayout;

    /**
     * The three variables have no getters in this class, unlike AboutBinding. Only subclasses,
     * through the abstract setters, can read or change them.
     */
    @Bindable
    protected MockLoginModel mLoginModel;

    @Bindable
    protected MockGpsViewModel mGpsModel;

    @Bindable
    protected DebugActions mDebugActions;

    /**
     * The parameters must come in exactly the order the subclass passes them. Many share a type,
     * such as Button and RobotoTextView, so swapping two neighbours would still compile and
     * silently bind the wrong view. reactDebugLayout is not a parameter.
     */
    protected ActivityDebugBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnApm,
            Button bundleDebugSave,
            Button btnOpenMockLogin,
            Button btnNetworkSwitch,
            Button btnPageNameC,
            Button btnPageNameB,
            Button btnPageNameA,
            Button btnPrefetch,
            Button btnConfigB,
            Button btnConfigA,
            Button btnForbidden,
            Button btnNavigate,
            Button btnLogShare,
            Button btnSpx,
            Button btnSdkVersion,
            Button btnLanguage,
            Button btnTest,
            Button btnSafeMode,
            Button btnRnDebugOpen,
            Button btnRnStub,
            Button btnTracking,
            TextView versionTick,
            TextView buildNoTip,
            RobotoTextView bundleVersion,
            RobotoTextView bundleVersionTip,
            Button btnWipeLogin,
            RobotoTextView btnRouterConfig,
            RobotoTextView configInfoTip,
            RobotoTextView btnCookie,
            RobotoTextView cookieInfoTip,
            RobotoTextView debugInfo,
            Button btnCopyInfo,
            RobotoTextView deviceId,
            RobotoTextView deviceIdTip,
            Button btnCronet,
            RobotoTextView driverId,
            RobotoTextView driverIdTip,
            Switch bundleDebugSwitch,
            Switch switchHotUpdate,
            Switch switchLocationIpc,
            Switch switchShowPage,
            Switch switchDebugMode,
            Switch switchRnDebug,
            Switch switchTms,
            Switch switchTransify,
            TextView driverIdLabel,
            TextView envTips,
            EditText containerDetailIds,
            EditText maxChildItems,
            EditText maxLogItems,
            EditText defaultSamplingRate,
            RobotoTextView btnPush,
            RobotoTextView pushInfoTip,
            LinearLayout mockLoginLayout,
            Button btnFloatB,
            Button btnFloatA,
            RobotoToolBar toolbar,
            RobotoTextView versionCode,
            RobotoTextView versionCodeTip,
            RobotoTextView versionName,
            RobotoTextView versionNameTip) {
        // The bindingComponent is taken as Object and handed straight to ViewDataBinding.
        // localFieldCount sets how many observed fields the base class tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnApm = btnApm;
        this.bundleDebugSave = bundleDebugSave;
        this.btnOpenMockLogin = btnOpenMockLogin;
        this.btnNetworkSwitch = btnNetworkSwitch;
        this.btnPageNameC = btnPageNameC;
        this.btnPageNameB = btnPageNameB;
        this.btnPageNameA = btnPageNameA;
        this.btnPrefetch = btnPrefetch;
        this.btnConfigB = btnConfigB;
        this.btnConfigA = btnConfigA;
        this.btnForbidden = btnForbidden;
        this.btnNavigate = btnNavigate;
        this.btnLogShare = btnLogShare;
        this.btnSpx = btnSpx;
        this.btnSdkVersion = btnSdkVersion;
        this.btnLanguage = btnLanguage;
        this.btnTest = btnTest;
        this.btnSafeMode = btnSafeMode;
        this.btnRnDebugOpen = btnRnDebugOpen;
        this.btnRnStub = btnRnStub;
        this.btnTracking = btnTracking;
        this.versionTick = versionTick;
        this.buildNoTip = buildNoTip;
        this.bundleVersion = bundleVersion;
        this.bundleVersionTip = bundleVersionTip;
        this.btnWipeLogin = btnWipeLogin;
        this.btnRouterConfig = btnRouterConfig;
        this.configInfoTip = configInfoTip;
        this.btnCookie = btnCookie;
        this.cookieInfoTip = cookieInfoTip;
        this.debugInfo = debugInfo;
        this.btnCopyInfo = btnCopyInfo;
        this.deviceId = deviceId;
        this.deviceIdTip = deviceIdTip;
        this.btnCronet = btnCronet;
        this.driverId = driverId;
        this.driverIdTip = driverIdTip;
        this.bundleDebugSwitch = bundleDebugSwitch;
        this.switchHotUpdate = switchHotUpdate;
        this.switchLocationIpc = switchLocationIpc;
        this.switchShowPage = switchShowPage;
        this.switchDebugMode = switchDebugMode;
        this.switchRnDebug = switchRnDebug;
        this.switchTms = switchTms;
        this.switchTransify = switchTransify;
        this.driverIdLabel = driverIdLabel;
        this.envTips = envTips;
        this.containerDetailIds = containerDetailIds;
        this.maxChildItems = maxChildItems;
        this.maxLogItems = maxLogItems;
        this.defaultSamplingRate = defaultSamplingRate;
        this.btnPush = btnPush;
        this.pushInfoTip = pushInfoTip;
        this.mockLoginLayout = mockLoginLayout;
        this.btnFloatB = btnFloatB;
        this.btnFloatA = btnFloatA;
        this.toolbar = toolbar;
        this.versionCode = versionCode;
        this.versionCodeTip = versionCodeTip;
        this.versionName = versionName;
        this.versionNameTip = versionNameTip;
        // reactDebugLayout is resolved with findViewById on _root at construction. It picks up
        // whichever view under the root has that id, and it is never looked up again later.
        this.reactDebugLayout = _root.findViewById(R.id.react_debug_layout);
    }

    /**
     * The setter names follow the layout's variable names: loginModel, gpsModel and debugHandler.
     * Renaming a variable in the layout renames the setter the subclass implements.
     */
    public abstract void setLoginModel(@Nullable MockLoginModel loginModel);

    public abstract void setGpsModel(@Nullable MockGpsViewModel gpsModel);

    public abstract void setDebugHandler(@Nullable DebugActions debugHandler);

    /**
     * Forwards to setLoginModel and keeps no state of its own, so both names always set the same
     * variable.
     */
    public void setMockLoginModel(@Nullable MockLoginModel mockLoginModel) {
        setLoginModel(mockLoginModel);
    }

    /**
     * Forwards to setDebugHandler in the same way, so setting actions and setting the debug
     * handler have the same effect.
     */
    public void setActions(@Nullable DebugActions actions) {
        setDebugHandler(actions);
    }
}
