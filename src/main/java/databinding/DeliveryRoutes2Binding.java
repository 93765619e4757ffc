/*
 * Holds typed references to the views of the delivery_routes_2 layout so callers can set texts and
 * visibility on them directly. Its view set is that of DeliveryRoutes1Binding plus d2Detail,
 * distance3 and distanceContainer3. inflate creates the tree from the layout, attaches it when
 * asked and hands the root to bind. bind gathers every view by id and passes them to the private
 * constructor, and getRoot returns the LinearLayout that bind cast the root to.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.th.R;

/** View binding of layout delivery_routes_2: the route of three points. */
public final class DeliveryRoutes2Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RobotoTextView p1Name;
    @NonNull
    public final RobotoTextView p1Detail;
    @NonNull
    public final RobotoTextView d1Detail;
    @NonNull
    public final RobotoTextView distance1;
    @NonNull
    public final RobotoTextView distance2;
    @NonNull
    public final RobotoTextView startPointLabel;
    @NonNull
    public final RobotoTextView endPointLabel;
    @NonNull
    public final RobotoTextView d2Detail;
    @NonNull
    public final RobotoTextView distance3;
    @NonNull
    public final View warehouseTips;
    @NonNull
    public final View distanceContainer2;
    @NonNull
    public final View distanceContainer3;

    /**
     * Stores each view as bind passes it; the parameter order must stay in step with the argument
     * order in bind, since most parameters share one type and the compiler would not catch a swap.
     */
    private DeliveryRoutes2Binding(@NonNull LinearLayout rootView, RobotoTextView p1Name, RobotoTextView p1Detail, RobotoTextView d1Detail, RobotoTextView distance1, RobotoTextView distance2, RobotoTextView startPointLabel, RobotoTextView endPointLabel, RobotoTextView d2Detail, RobotoTextView distance3, View warehouseTips, View distanceContainer2, View distanceContainer3) {
        this.rootView = rootView;
        this.p1Name = p1Name;
        this.p1Detail = p1Detail;
        this.d1Detail = d1Detail;
        this.distance1 = distance1;
        this.distance2 = distance2;
        this.startPointLabel = startPointLabel;
        this.endPointLabel = endPointLabel;
        this.d2Detail = d2Detail;
        this.distance3 = distance3;
        this.warehouseTips = warehouseTips;
        this.distanceContainer2 = distanceContainer2;
        this.distanceContainer3 = distanceContainer3;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeliveryRoutes2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false the inflater still uses parent for layout params but returns the
        // layout root, not parent, so bind works on the right tree.
        View root = inflater.inflate(R.layout.delivery_routes_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeliveryRoutes2Binding bind(@NonNull View rootView) {
        // findViewById searches only rootView's own subtree, so ids shared with the other route
        // layouts, such as p1_name or distance1, resolve to this instance's views even when
        // several route layouts sit on one screen.
        return new DeliveryRoutes2Binding((LinearLayout) rootView, rootView.findViewById(R.id.p1_name), rootView.findViewById(R.id.p1_detail), rootView.findViewById(R.id.d1_detail), rootView.findViewById(R.id.distance1), rootView.findViewById(R.id.distance2), rootView.findViewById(R.id.start_point_label), rootView.findViewById(R.id.end_point_label), rootView.findViewById(R.id.d2_detail), rootView.findViewById(R.id.distance3), rootView.findViewById(R.id.warehouse_tips), rootView.findViewById(R.id.distance_container2), rootView.findViewById(R.id.distance_container3));
    }
}
