/*
 * Keeps a dialog's max-file-size text field and close button in step with a FaceRecognitionConfig
 * and a FaceRecognitionDialog. Edits flow from the field into the config through a text watcher.
 * executeBindings pushes the config's value back into the field and wires the button to dismiss
 * the dialog. setConfig and setDialog only store their argument, set mDirty and request a rebind,
 * so the view work happens later in executeBindings, which clears the flag.
 */
package binding;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.th.R;

import facerecognition.FaceRecognitionConfig;
import facerecognition.FaceRecognitionDialog;

/**
 * Binding of layout face_recognition_config_dialog_layout: the size field edits config.maxFileSize
 * both ways; the button dismisses the dialog.
 */
public class FaceRecognitionConfigDialogLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to its slot in the array that mapBindings returns; slot 0 holds the root,
        // so the array needs three slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_max_file_size, 1);
        sViewsWithIds.put(R.id.btn_close, 2);
    }

    @NonNull
    public final EditText etMaxFileSize;
    @NonNull
    public final Button btnClose;
    @Nullable
    private FaceRecognitionConfig mConfig;
    @Nullable
    private FaceRecognitionDialog mDialog;
    private boolean mDirty;

    public FaceRecognitionConfigDialogLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills the array with the root at 0, the text field
        // at 1 and the button at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FaceRecognitionConfigDialogLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        this.etMaxFileSize = (EditText) bindings[1];
        this.btnClose = (Button) bindings[2];
        this.etMaxFileSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing before a config is set changes nothing; once a config is set, every edit
                // is written as the raw field text.
                if (mConfig != null) {
                    mConfig.setMaxFileSize(s.toString());
                }
            }
        });
        setRootTag(root);
        invalidateAll();
    }

    public void setConfig(@Nullable FaceRecognitionConfig config) {
        mConfig = config;
        mDirty = true;
        requestRebind();
    }

    public void setDialog(@Nullable FaceRecognitionDialog dialog) {
        mDialog = dialog;
        mDirty = true;
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared before the views are touched, so a setter called during this pass
        // sets it again and schedules a fresh rebind instead of being lost.
        mDirty = false;
        final FaceRecognitionConfig config = mConfig;
        final FaceRecognitionDialog dialog = mDialog;
        String size = config != null ? config.getMaxFileSize() : null;
        // setText runs only when the shown text differs, with a null size counted as empty;
        // without this check every rebind would fire the watcher again, write the same value back
        // into the config and reset the cursor while the user types.
        if (!etMaxFileSize.getText().toString().equals(size == null ? "" : size)) {
            etMaxFileSize.setText(size);
        }
        // The listener is replaced on every pass; with no dialog set the button gets no listener,
        // so a click does nothing.
        btnClose.setOnClickListener(dialog == null ? null : v -> dialog.dismissDialog());
    }
}
