/*
 * Connects a mock-GPS screen to a MockGpsViewModel in both directions. executeBindings reads five
 * LiveData values (longitude, latitude and location text, plus the mock-enabled and return-null
 * flags). It registers each in a numbered observer slot, so a later change reaches onFieldChange,
 * raises that value's dirty bit and rebinds only the views depending on it. Edited coordinates
 * flow back through two inverse listeners, and clicks, a switch toggle and a spinner selection
 * reach view-model methods through numbered callbacks. Each handler reads mViewModel when it fires
 * and does nothing while it is null.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import app.binding.BindingAdapters;
import listener.CheckedChangeListener;
import listener.ClickListener;
import listener.ItemSelectedListener;
import app.viewmodel.detail.MockGpsViewModel;

public class MockGpsBinding extends ActivityMockGpsBinding implements ClickListener.Listener, CheckedChangeListener.Listener, ItemSelectedListener.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Ids of views with no binding expressions, mapped to slots 9 to 15 of the bindings array so
     * that mapBindings still collects them for the superclass constructor.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.text_enable_mock_gps, 9);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.common_use, 10);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.text_return_null, 11);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.text_select_location, 12);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.layout_edit, 13);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.text_latitude, 14);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.text_longitude, 15);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mRoot;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener mCommonUseClickListener;
    @Nullable
    public final android.widget.CompoundButton.OnCheckedChangeListener mMockGpsCheckListener;
    @Nullable
    public final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mSelectLocationListener;
    @Nullable
    public final android.view.View.OnClickListener mEditClickListener;
    // Inverse Binding Event Handlers
    public InverseBindingListener latitudeListener = new InverseBindingListener() {
        // This is a field initializer, so the listener exists before executeBindings first
        // attaches it to latitudeText as a text watcher. Each edit writes the current text into
        // getLatText(). That LiveData is observed in slot 4, so the write comes back as a 0x10
        // rebind of latitudeText.
        @Override
        public void onChange() {
            // write the edited text back to viewModel.latTextLive
            String latitude = TextViewBindingAdapter.getTextString(latitudeText);
            // Read once into a local so that the null check and the write use the same model.
            MockGpsViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<String> latTextLive = viewModel.getLatText();
                if (latTextLive != null) {
                    latTextLive.setValue(latitude);
                }
            }
        }
    };
    /**
     * Works like latitudeListener, but for longitudeText and getLonText(), whose slot 0 change
     * raises bit 0x1.
     */
    public InverseBindingListener longitudeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // write the edited text back to viewModel.lonTextLive
            String longitude = TextViewBindingAdapter.getTextString(longitudeText);
            MockGpsViewModel viewModel = mViewModel;
            if (viewModel != null) {
                MutableLiveData<String> lonTextLive = viewModel.getLonText();
                if (lonTextLive != null) {
                    lonTextLive.setValue(longitude);
                }
            }
        }
    };

    public MockGpsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots, 0 through 15; the upper seven come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includedLayouts, sViewsWithIds));
    }
    public MockGpsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of LiveData observer slots that executeBindings uses (0 to 4). Each
        // bindings index is cast to the view type the superclass expects at that position.
        super(bindingComponent, root, 5
            , (android.widget.Button) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.Switch) bindings[3]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.Switch) bindings[4]
            , (android.widget.Spinner) bindings[5]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[9]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[14]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[15]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[11]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[12]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[1]
            );
        // Only the views in slots 0 to 8 have their tags cleared; the slot 9 to 15 views are left
        // untouched.
        this.applyButton.setTag(null);
        this.mockEnabledSwitch.setTag(null);
        this.latitudeText.setTag(null);
        this.longitudeText.setTag(null);
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.returnNullSwitch.setTag(null);
        this.commonUseSpinner.setTag(null);
        this.locationText.setTag(null);
        this.openEpsgMapText.setTag(null);
        setRootTag(root);
        // listeners
        mCommonUseClickListener = new ClickListener(this, 4);
        mMockGpsCheckListener = new CheckedChangeListener(this, 2);
        mSelectLocationListener = new ItemSelectedListener(this, 3);
        mEditClickListener = new ClickListener(this, 1);
        // Starts the first pass with bit 0x40, the only bit that attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, replacing the all-ones starting value. 0x40 alone
                // selects every block in executeBindings, including listener attachment.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 13 (the view model) is the only variable accepted; others return false.
        if (13 == variableId) {
            setViewModel((MockGpsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration in executeBindings:
        // 0 longitude, 1 location, 2 mock-enabled, 3 return-null, 4 latitude. Returning true
        // reports that the change affects this binding.
        switch (localFieldId) {
            case 0 :
                return onLongitudeChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onSelectedLocationChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onMockEnabledChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onCommonUseChanged((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onLatitudeChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onLongitudeChanged(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLongitudeTextLive, int fieldId) {
        // fieldId 0 means the LiveData value itself changed. That raises bit 0x1, which
        // executeBindings tests with mask 0x61 to refresh longitudeText only.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onSelectedLocationChanged(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLocationTextLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onMockEnabledChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelMockEnabledLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3 is returnNullLive. Its bit 0x8 matches only the 0x68 blocks, which read that value
     * and set returnNullSwitch.
     */
    public final boolean onCommonUseChanged(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelReturnNullLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onLatitudeChanged(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLatTextLive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable MockGpsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is in every per-value mask (0x61 to 0x70) and in 0x60. A new model
            // therefore has all five LiveData reread and re-registered, and every bound view
            // refreshed. The 0x40 listener block is skipped, yet the handlers still reach the new
            // model because each reads mViewModel when it fires.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock lets a change that arrives mid-pass raise
        // fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelLonTextLiveGet = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelLocationTextLive = null;
        MockGpsViewModel viewModel = mViewModel;
        java.lang.String viewModelLocationTextLiveGet = null;
        java.lang.Boolean viewModelMockEnabledLiveGet = null;
        java.lang.Boolean viewModelReturnNullLiveGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLatTextLive = null;
        java.lang.String viewModelLatTextLiveGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLonTextLive = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelMockEnabledLive = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelReturnNullLive = null;

        // 0x7f covers every defined bit (0 to 6).
        if ((dirtyFlags & 0x7fL) != 0) {


            // Worked example: editing latitude raises only 0x10. Since 0x10 & 0x61 = 0, this block
            // is skipped, and of the later masks only 0x70 matches. Latitude is thus the only
            // value read and latitudeText the only view written.
            if ((dirtyFlags & 0x61L) != 0) {
                    // read viewModel.lonTextLive
                    viewModelLonTextLive = (viewModel != null) ? viewModel.getLonText() : null;
                    // Re-registering slot 0 on each matching pass follows the current model's
                    // LiveData. With no model the LiveData is null and the slot holds nothing.
                    updateLiveDataRegistration(0, viewModelLonTextLive);


                    // A missing LiveData or an unset value leaves the local null, and null is then
                    // written to longitudeText.
                    if (viewModelLonTextLive != null) {
                        // read viewModel.lonTextLive.get()
                        viewModelLonTextLiveGet = viewModelLonTextLive.getValue();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {
                    // read viewModel.locationTextLive
                    viewModelLocationTextLive = (viewModel != null) ? viewModel.getLocationText() : null;
                    updateLiveDataRegistration(1, viewModelLocationTextLive);


                    if (viewModelLocationTextLive != null) {
                        // read viewModel.locationTextLive.get()
                        viewModelLocationTextLiveGet = viewModelLocationTextLive.getValue();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                    // read viewModel.mockEnabledLive
                    viewModelMockEnabledLive = (viewModel != null) ? viewModel.getMockEnabledLive() : null;
                    updateLiveDataRegistration(2, viewModelMockEnabledLive);


                    if (viewModelMockEnabledLive != null) {
                        // read viewModel.mockEnabledLive.get()
                        viewModelMockEnabledLiveGet = viewModelMockEnabledLive.getValue();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                    // read viewModel.returnNullLive
                    viewModelReturnNullLive = (viewModel != null) ? viewModel.getReturnNullLive() : null;
                    updateLiveDataRegistration(3, viewModelReturnNullLive);


                    if (viewModelReturnNullLive != null) {
                        // read viewModel.returnNullLive.get()
                        viewModelReturnNullLiveGet = viewModelReturnNullLive.getValue();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {
                    // read viewModel.latTextLive
                    viewModelLatTextLive = (viewModel != null) ? viewModel.getLatText() : null;
                    updateLiveDataRegistration(4, viewModelLatTextLive);


                    if (viewModelLatTextLive != null) {
                        // read viewModel.latTextLive.get()
                        viewModelLatTextLiveGet = viewModelLatTextLive.getValue();
                    }
            }
        }
        // Runs only when bit 0x40 is set. applyButton gets the id-4 click, openEpsgMapText the
        // id-1 click, returnNullSwitch the id-2 check and commonUseSpinner the id-3 selection
        // listener.
        if ((dirtyFlags & 0x40L) != 0) {
            this.applyButton.setOnClickListener(mCommonUseClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.latitudeText, null, null, null, latitudeListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.longitudeText, null, null, null, longitudeListener);
            BindingAdapters.bindOnCheckedChangeListener(this.returnNullSwitch, mMockGpsCheckListener);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.commonUseSpinner, mSelectLocationListener, null, null);
            this.openEpsgMapText.setOnClickListener(mEditClickListener);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // The checked state comes from mockEnabledLive and is refreshed on bits 0x4, 0x20 or
            // 0x40.
            BindingAdapters.bindChecked(this.mockEnabledSwitch, viewModelMockEnabledLiveGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // mockEnabledSwitch's change binding receives the view model object itself rather than
            // a numbered callback, and is redone on 0x20 or 0x40.
            BindingAdapters.bindOnCheckedChangeListener(this.mockEnabledSwitch, viewModel);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.latitudeText, viewModelLatTextLiveGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.longitudeText, viewModelLonTextLiveGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            BindingAdapters.bindChecked(this.returnNullSwitch, viewModelReturnNullLiveGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationText, viewModelLocationTextLiveGet);
        }
    }
    // callback impls
    @Override
    public final void handleClick(int sourceId, android.view.View callbackArg_0) {
            // sourceId 1 comes from openEpsgMapText and 4 from applyButton; any other id does
            // nothing.
            switch(sourceId) {
                case 1: {
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;
                    // viewModel
                    MockGpsViewModel viewModel = mViewModel;



                    // With a null model the click is a no-op.
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {



                        viewModel.openEpsgMap();
                    }
                    break;
                }
                case 4: {
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;
                    // viewModel
                    MockGpsViewModel viewModel = mViewModel;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {



                        viewModel.applyManualInput();
                    }
                    break;
                }
            }
    }
    // callback impls
    @Override
    public final void onCheckedChanged(int sourceId, android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;
                    // viewModel
                    MockGpsViewModel viewModel = mViewModel;



                    // sourceId is not checked, because id 2 is the only CheckedChangeListener
                    // created. The toggled button and its new state pass straight to
                    // onReturnNullToggled.
                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {




                        viewModel.onReturnNullToggled(callbackArg_0, callbackArg_1);
                    }
    }
    // callback impls
    @Override
    public final void onItemSelected(int sourceId, android.widget.AdapterView callbackArg_0, android.view.View callbackArg_1, int callbackArg_2, long callbackArg_3) {
                    // viewModel != null
                    boolean viewModelJavaLangObjectNull = false;
                    // viewModel
                    MockGpsViewModel viewModel = mViewModel;



                    viewModelJavaLangObjectNull = (viewModel) != (null);
                    if (viewModelJavaLangObjectNull) {




                        // callbackArg_2 is the selected spinner position; choosing the third
                        // entry, for example, passes 2. The row id in callbackArg_3 is not used.
                        viewModel.applyPreset(callbackArg_2);
                    }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.lonTextLive
        flag 1 (0x2L): viewModel.locationTextLive
        flag 2 (0x4L): viewModel.mockEnabledLive
        flag 3 (0x8L): viewModel.returnNullLive
        flag 4 (0x10L): viewModel.latTextLive
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
