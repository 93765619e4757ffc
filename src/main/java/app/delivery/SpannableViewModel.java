/*
 * Abstract Android ViewModel whose subclasses supply styled display text and implement a refresh
 * operation.
 */
package app.delivery;

import android.text.SpannableStringBuilder;

import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public abstract class SpannableViewModel extends ViewModel {
   @NotNull
   public abstract SpannableStringBuilder getDisplayText();

   public abstract void refresh();
}
