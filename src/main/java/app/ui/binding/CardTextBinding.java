/*
 * Binds a card whose two text views show an ItemViewModel's first and second strings. Setting the
 * item or invalidating raises a bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits under the object lock. When either bit is set, it copies
 * getFirstString and getSecondString into the views, and a null item passes null to both.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import simplenotify.ItemViewModel;

public class CardTextBinding extends ItemCardBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final androidx.cardview.widget.CardView cardView;

    public CardTextBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array. Slot 0 is cast to the CardView here, and slots 2
        // and 1 go to the superclass constructor in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, sViewsWithIds));
    }
    public CardTextBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are tracked, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[1]
            );
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        // The tags used to find these views during mapBindings are cleared now that the views are
        // held in fields.
        this.cardView.setTag(null);
        this.firstTextView.setTag(null);
        this.secondTextView.setTag(null);
        setRootTag(root);
        // Setting the full-refresh flag makes the first executeBindings pass write both texts even
        // before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, replacing the all-ones starting value. Bit 0x2
                // (the null flag) alone stands for a full refresh, and it falls inside the 0x3
                // mask tested in executeBindings.
                mDirtyFlags = 0x2L;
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
        // Variable id 9 (the item) is the only one accepted; any other id changes nothing and
        // returns false.
        if (9 == variableId) {
            setItem((ItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public void setItem(@Nullable ItemViewModel Item) {
        this.mItem = Item;
        synchronized(this) {
            // Flag 0 marks the item as changed. It is ORed in, so a pending full-refresh bit
            // survives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        // The views are not written here; the texts update on the next scheduled executeBindings
        // pass, after listeners of property 9 have been notified.
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags under the lock means a setItem arriving while views
            // are updated raises fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ItemViewModel item = mItem;
        java.lang.String itemFirstString = null;
        java.lang.String itemSecondString = null;

        // Mask 0x3 covers both the item bit and the full-refresh bit. For example, after setItem
        // the flags are 0x1, and 0x1 & 0x3 = 1, so both getters are read.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item both strings stay null, and null is then written to both views.
                if (item != null) {
                    // read Item.secondString
                    itemSecondString = item.getSecondString();
                    // read Item.firstString
                    itemFirstString = item.getFirstString();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.firstTextView, itemFirstString);
            TextViewBindingAdapter.setText(this.secondTextView, itemSecondString);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Item
        flag 1 (0x2L): null
    flag mapping end*/
}
