package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;
import com.github.mikephil.charting.charts.BarChart;

/**
 * View binding of layout tasks_bar, a merge layout inflated into its parent view.
 */
public final class TasksBarBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final BarChart chart;

    private TasksBarBinding(@NonNull View rootView, @NonNull BarChart chart) {
        this.rootView = rootView;
        this.chart = chart;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TasksBarBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        inflater.inflate(R.layout.tasks_bar, parent);
        return bind(parent);
    }

    @NonNull
    public static TasksBarBinding bind(@NonNull View rootView) {
        BarChart chart = ViewBindings.findChildViewById(rootView, R.id.chart);
        if (chart == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.chart));
        }
        return new TasksBarBinding(rootView, chart);
    }
}
