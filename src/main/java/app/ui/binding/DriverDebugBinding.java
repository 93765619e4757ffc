/*
 * Concrete binding for a debug screen that maps a 65-slot view array onto the superclass's view
 * fields and two included sub-bindings, one for mock login and one for mock GPS. Three variables
 * (login model, GPS model, debug handler) each own one bit in mDirtyFlags, and a fourth bit marks
 * a full invalidation. Setters set their bit and request a rebind, and executeBindings later reads
 * and clears the flags under a lock. It then pushes only the changed values into the included
 * bindings and runs their pending bindings in the same pass. Two click listeners forward button
 * presses to the debug handler through onButtonClick.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.test.DriverDebugActivity.DebugActions;
import com.dalveren.foody.driver.test.MockLoginModel;
import com.dalveren.foody.driver.th.R;
import app.viewmodel.detail.MockGpsViewModel;
import listener.ClickListener;

/**
 * Implementing ClickHandler lets the two ClickListener instances call back into onButtonClick with
 * their numeric source id.
 */
public class DriverDebugBinding extends ActivityDebugBinding implements ClickListener.ClickHandler {
    
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(65);
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // The view at slot 1 contains the GPS include, and its sub-binding lands in slot 6, which
        // the constructor later casts to ActivityMockGpsBinding.
        sIncludes.setIncludes(1, new String[] {"layout_mock_gps"}, new int[] {6},
                new int[] {R.layout.layout_mock_gps});
        // The view at slot 2 contains the login include, and its sub-binding lands in slot 5,
        // which becomes mLoginLayout.
        sIncludes.setIncludes(2, new String[] {"layout_mock_login"}, new int[] {5},
                new int[] {R.layout.layout_mock_login});
        // Views found by resource id take slots 7 through 64; slots 0 to 6 are the root, the two
        // containers, tagged views and the two includes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(R.id.debug_info, 8);
        sViewsWithIds.put(R.id.debug_info_copy_btn, 9);
        sViewsWithIds.put(R.id.version_name_tip, 10);
        sViewsWithIds.put(R.id.version_name, 11);
        sViewsWithIds.put(R.id.version_code_tip, 12);
        sViewsWithIds.put(R.id.version_code, 13);
        sViewsWithIds.put(R.id.device_id_tip, 14);
        sViewsWithIds.put(R.id.device_id, 15);
        sViewsWithIds.put(R.id.driver_id_tip, 16);
        sViewsWithIds.put(R.id.driver_id, 17);
        sViewsWithIds.put(R.id.bundle_version_tip, 18);
        sViewsWithIds.put(R.id.bundle_version, 19);
        sViewsWithIds.put(R.id.config_info_tip, 20);
        sViewsWithIds.put(R.id.config_info, 21);
        sViewsWithIds.put(R.id.cookie_info_tip, 22);
        sViewsWithIds.put(R.id.cookie_info, 23);
        sViewsWithIds.put(R.id.push_info_tip, 24);
        sViewsWithIds.put(R.id.push_info, 25);
        sViewsWithIds.put(R.id.build_no_tip, 26);
        sViewsWithIds.put(R.id.build_no, 27);
        sViewsWithIds.put(R.id.envTips, 28);
        sViewsWithIds.put(R.id.env, 29);
        sViewsWithIds.put(R.id.enable_rn_debug, 30);
        sViewsWithIds.put(R.id.enable_hot_update, 31);
        sViewsWithIds.put(R.id.btn_to_rn_debug_pages, 32);
        sViewsWithIds.put(R.id.btn_prefetch_debug, 33);
        sViewsWithIds.put(R.id.btn_to_select_bundle_page, 34);
        sViewsWithIds.put(R.id.btn_rn_forbidden_zone, 35);
        sViewsWithIds.put(R.id.btn_open_shopee_pay, 36);
        sViewsWithIds.put(R.id.btn_open_chatbot, 37);
        sViewsWithIds.put(R.id.btn_open_case_tracker, 38);
        sViewsWithIds.put(R.id.btn_to_restart_app, 39);
        sViewsWithIds.put(R.id.enable_request_error_toast, 40);
        sViewsWithIds.put(R.id.enable_tms_debug, 41);
        sViewsWithIds.put(R.id.enable_transify_debug, 42);
        sViewsWithIds.put(R.id.enable_pagename_debug, 43);
        sViewsWithIds.put(R.id.enable_location_ipc_debug, 44);
        sViewsWithIds.put(R.id.dns_opt_test, 45);
        sViewsWithIds.put(R.id.show_init_cost, 46);
        sViewsWithIds.put(R.id.show_daemon_cost, 47);
        sViewsWithIds.put(R.id.btn_network_switch, 48);
        sViewsWithIds.put(R.id.btn_switch_language, 49);
        sViewsWithIds.put(R.id.btn_share_debug_log, 50);
        sViewsWithIds.put(R.id.btn_router_debug, 51);
        sViewsWithIds.put(R.id.btn_apm, 52);
        sViewsWithIds.put(R.id.btn_tracking_entrance, 53);
        sViewsWithIds.put(R.id.btn_test_entrance, 54);
        sViewsWithIds.put(R.id.btn_show_versions, 55);
        sViewsWithIds.put(R.id.btn_read_native_config, 56);
        sViewsWithIds.put(R.id.btn_read_drawer_config, 57);
        sViewsWithIds.put(R.id.btn_show_spx_condition, 58);
        sViewsWithIds.put(R.id.enable_bundle_monitor, 59);
        sViewsWithIds.put(R.id.et_max_log_items, 60);
        sViewsWithIds.put(R.id.et_sampling_rate, 61);
        sViewsWithIds.put(R.id.et_container_detail_ids, 62);
        sViewsWithIds.put(R.id.et_max_child_items, 63);
        sViewsWithIds.put(R.id.btn_apply_bundle_config, 64);
    }

    // views
    @NonNull
    public final LinearLayoutCompat mRootLayout;
    /**
     * Slot 1, the container view that holds the GPS include.
     */
    @NonNull
    public final LinearLayout mContentLayout;
    /**
     * Slot 5; it receives the login model and the debug handler from executeBindings.
     */
    @Nullable
    public final LayoutMockLoginBinding mLoginLayout;
    /**
     * Slot 6; it receives only the GPS model.
     */
    @Nullable
    public final ActivityMockGpsBinding mGpsLayout;
    
    /**
     * Created with source id 1 and attached to btnOpenMockLogin, so its clicks reach onButtonClick
     * with sourceId 1.
     */
    @Nullable
    public final android.view.View.OnClickListener mClickListener1;
    /**
     * Created with source id 2 and attached to btnWipeLogin.
     */
    @Nullable
    public final android.view.View.OnClickListener mClickListener2;
    
    /**
     * Inflation entry point: mapBindings walks the root's view tree and fills a 65-element array
     * indexed by the slot numbers set up in the static block.
     */
    public DriverDebugBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 65, sIncludes, sViewsWithIds));
    }
    
    /**
     * Every cast below assumes the slot layout built by mapBindings; a mismatch between layout and
     * slot number would throw ClassCastException here.
     */
    public DriverDebugBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The observed-field count of 0 means no observable fields are registered, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[52]
                , (android.widget.Button) bindings[64]
                , (android.widget.Button) bindings[3]
                , (android.widget.Button) bindings[48]
                , (android.widget.Button) bindings[38]
                , (android.widget.Button) bindings[37]
                , (android.widget.Button) bindings[36]
                , (android.widget.Button) bindings[33]
                , (android.widget.Button) bindings[57]
                , (android.widget.Button) bindings[56]
                , (android.widget.Button) bindings[35]
                , (android.widget.Button) bindings[51]
                , (android.widget.Button) bindings[50]
                , (android.widget.Button) bindings[58]
                , (android.widget.Button) bindings[55]
                , (android.widget.Button) bindings[49]
                , (android.widget.Button) bindings[54]
                , (android.widget.Button) bindings[39]
                , (android.widget.Button) bindings[32]
                , (android.widget.Button) bindings[34]
                , (android.widget.Button) bindings[53]
                , (android.widget.TextView) bindings[27]
                , (android.widget.TextView) bindings[26]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[19]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[18]
                , (android.widget.Button) bindings[4]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[21]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[20]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[23]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[22]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[8]
                , (android.widget.Button) bindings[9]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[15]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[14]
                , (android.widget.Button) bindings[45]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[17]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[16]
                , (android.widget.Switch) bindings[59]
                , (android.widget.Switch) bindings[31]
                , (android.widget.Switch) bindings[44]
                , (android.widget.Switch) bindings[43]
                , (android.widget.Switch) bindings[40]
                , (android.widget.Switch) bindings[30]
                , (android.widget.Switch) bindings[41]
                , (android.widget.Switch) bindings[42]
                , (android.widget.TextView) bindings[29]
                , (android.widget.TextView) bindings[28]
                , (android.widget.EditText) bindings[62]
                , (android.widget.EditText) bindings[63]
                , (android.widget.EditText) bindings[60]
                , (android.widget.EditText) bindings[61]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[25]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[24]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.Button) bindings[47]
                , (android.widget.Button) bindings[46]
                , (com.dalveren.android.base.roboto.widget.RobotoToolBar) bindings[7]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[13]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[12]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[11]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[10]);
        // These two views were located by tag during mapping; the tag is cleared once the
        // reference is held.
        this.btnOpenMockLogin.setTag(null);
        this.btnWipeLogin.setTag(null);
        this.mRootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mRootLayout.setTag(null);
        this.mContentLayout = (android.widget.LinearLayout) bindings[1];
        this.mContentLayout.setTag(null);
        this.mGpsLayout = (ActivityMockGpsBinding) bindings[6];
        // Registering the include as a contained binding ties its lifecycle and rebinds to this
        // parent.
        setContainedBinding(this.mGpsLayout);
        this.mLoginLayout = (LayoutMockLoginBinding) bindings[5];
        setContainedBinding(this.mLoginLayout);
        this.mockLoginLayout.setTag(null);
        // Links the root view to this binding so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mClickListener1 = new ClickListener(this, 1);
        mClickListener2 = new ClickListener(this, 2);
        // Runs last so the listeners already exist when the first executeBindings attaches them;
        // it also replaces the all-ones initial flag value with just the invalidate bit.
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        // Flag writes and the read-and-clear in executeBindings share this lock, so a set bit is
        // not lost between threads.
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        // Invalidation cascades so both included layouts also rebind everything on the next pass.
        mLoginLayout.invalidateAll();
        mGpsLayout.invalidateAll();
        requestRebind();
    }
    
    /**
     * Reports pending work if this binding or either included binding still has unapplied changes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mLoginLayout.hasPendingBindings()) {
            return true;
        }
        if (mGpsLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    
    /**
     * Routes the generic variable ids to the typed setters: 23 to login model, 13 to GPS model, 14
     * to debug handler. Any other id returns false, and a value of the wrong type throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (23 == variableId) {
            setLoginModel((MockLoginModel) variable);
        }
        else if (13 == variableId) {
            setGpsModel((MockGpsViewModel) variable);
        }
        else if (14 == variableId) {
            setDebugHandler((DebugActions) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    
    /**
     * Stores the model, sets bit 0x1, notifies observers with the same id 23 used by setVariable,
     * and schedules a rebind.
     */
    @Override
    public void setLoginModel(@Nullable MockLoginModel LoginModel) {
        this.mLoginModel = LoginModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    /**
     * Same pattern with bit 0x2 and id 13.
     */
    @Override
    public void setGpsModel(@Nullable MockGpsViewModel GpsModel) {
        this.mGpsModel = GpsModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    /**
     * Same pattern with bit 0x4 and id 14; the handler is read both by executeBindings and by
     * onButtonClick.
     */
    @Override
    public void setDebugHandler(@Nullable DebugActions DebugHandler) {
        this.mDebugActions = DebugHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    
    /**
     * No observable fields are tracked, so no field change ever requests a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    
    /**
     * The owner is forwarded to both includes so any lifecycle-aware data inside them follows the
     * same owner.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mLoginLayout.setLifecycleOwner(lifecycleOwner);
        mGpsLayout.setLifecycleOwner(lifecycleOwner);
    }
    
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a setter running during this pass sets a fresh bit
            // for the next pass instead of being swallowed.
            mDirtyFlags = 0;
        }
        // Snapshot the fields so this pass uses one consistent set of values even if a setter runs
        // concurrently.
        MockLoginModel loginModel = mLoginModel;
        MockGpsViewModel gpsModel = mGpsModel;
        DebugActions debugHandler = mDebugActions;
    
        // Each mask pairs a variable's bit with the invalidate bit 0x8. For example, after only
        // setGpsModel the flags are 0x2: 0x2 & 0xa is nonzero, so the GPS model is pushed, while
        // 0x2 & 0x9, 0x2 & 0xc and 0x2 & 0x8 are all 0, so nothing else is touched.
        long dirtyFlagsOrDebugHandler = dirtyFlags & 0xcL;
        long dirtyFlagsOrGpsModel = dirtyFlags & 0xaL;
        long dirtyFlagsOrLoginModel = dirtyFlags & 0x9L;
        // Listeners are attached only on a full invalidation, because they never change after
        // construction.
        if ((dirtyFlags & 0x8L) != 0) {
            this.btnOpenMockLogin.setOnClickListener(mClickListener1);
            this.btnWipeLogin.setOnClickListener(mClickListener2);
        }
        if ((dirtyFlagsOrGpsModel) != 0) {
            this.mGpsLayout.setGpsModel(gpsModel);
        }
        if ((dirtyFlagsOrLoginModel) != 0) {
            this.mLoginLayout.setLoginModel(loginModel);
        }
        if ((dirtyFlagsOrDebugHandler) != 0) {
            // The debug handler goes to the login include as well, not only to this binding's
            // click path.
            this.mLoginLayout.setDebugHandler(debugHandler);
        }
        // Children run after the parent has pushed values, so they apply the new models in this
        // same pass rather than on a later frame.
        executeBindingsOn(mLoginLayout);
        executeBindingsOn(mGpsLayout);
    }

    // Listener 1 opens the mock login page, listener 2 wipes the login state
    @Override
    public final void onButtonClick(int sourceId, View view) {
        // Reading the handler once keeps the null check and the call on the same reference; with
        // no handler set, a click does nothing.
        DebugActions debugHandler = mDebugActions;
        if (sourceId == 1) {
            if (debugHandler != null) {
                debugHandler.editMockLoginIssue();
            }
        } else if (sourceId == 2) {
            if (debugHandler != null) {
                debugHandler.clearLoginState();
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginModel
        flag 1 (0x2L): gpsModel
        flag 2 (0x4L): debugHandler
        flag 3 (0x8L): invalidateAll
    flag mapping end*/
}
