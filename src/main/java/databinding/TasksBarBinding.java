/*
 * Inflates the tasks_bar merge layout straight into a given parent and keeps that parent as root,
 * along with the BarChart found in it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;
import com.github.mikephil.charting.charts.BarChart;

/** View binding of layout tasks_bar (a merge layout): the chart of the main-thread init tasks. */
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
        // The two-argument inflate attaches to parent, which a merge layout needs since it has no
        // root of its own.
        inflater.inflate(R.layout.tasks_bar, parent);
        // The parent serves as root, and the chart is found by id anywhere in its subtree.
        return new TasksBarBinding(parent, parent.findViewById(R.id.chart));
    }
}
