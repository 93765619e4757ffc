/*
 * Inflates an edit tool panel into this layout and wires two close targets, the close button and a
 * separate close area, to one shared close action. Either click first notifies the optional
 * callback and then posts a CloseEditToolEvent on the default EventBus, so a direct listener and
 * bus subscribers both hear every close. With no callback set, only the event is posted.
 */
package com.dalveren.sz.mediasdk.ui.view.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;

import editevents.CloseEditToolEvent;

import app.ids.LayoutIds;
import app.ids.ResourceIds;

import java.util.ArrayList;

public class MediaPickEditToolView extends RelativeLayout {

  /**
   * Optional listener; it may be set or replaced at any time through setOnEditToolCallback, and
   * each click reads its current value.
   */
  public EditToolCallback callback;

  public View rootView;
  public ImageView closeButton;
  public LinearLayout toolContainer;

  public ArrayList<Object> items = new ArrayList<>(8);

  public MediaPickEditToolView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MediaPickEditToolView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // The two-argument constructor reaches this one through this(...), so the child views are
    // inflated and wired before any setter can run.
    initViews(context);
  }

  public void initViews(Context context) {
    // With attachToRoot set to true, the layout's children are added under this view and inflate
    // returns this view, so rootView is this view itself.
    rootView = LayoutInflater.from(getContext())
        .inflate(LayoutIds.mediaPickEditTool, this, true);

    closeButton = rootView.findViewById(ResourceIds.closeButton);
    toolContainer = rootView.findViewById(ResourceIds.toolContainer);

    closeButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if(null != callback){
          callback.onClose();
        }
        EventBus.getDefault().post(new CloseEditToolEvent());
      }
    });
    rootView.findViewById(ResourceIds.closeArea).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if(null != callback){
          callback.onClose();
        }
        EventBus.getDefault().post(new CloseEditToolEvent());
      }
    });
  }

  public void setOnEditToolCallback(EditToolCallback callback) {
    this.callback = callback;
  }


  /**
   * Gets one call per click on either close target, always before the CloseEditToolEvent is
   * posted.
   */
  public interface EditToolCallback {

    void onClose();
  }
}
