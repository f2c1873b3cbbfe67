/*
 * Binds a VideoPickerActivity to its layout: the constructor finds the required theme view in the
 * source view and stores it in the activity, and unbind nulls it again.
 */
package com.ixriza.weatherwy.widget.video;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixriza.weatherwy.view.theme.ThemeView;

public class VideoPickerActivity_ViewBinding implements Unbinder {

   private VideoPickerActivity target;

   public VideoPickerActivity_ViewBinding(VideoPickerActivity target, View source) {
      this.target = target;
      target.mThemeView = Utils.findRequiredViewAsType(source, 2131297194, "field 'mThemeView'", ThemeView.class);
   }

   @Override
   public void unbind() {
      VideoPickerActivity activity = this.target;
      // Calling unbind a second time reaches this branch, because the first call already cleared
      // the target.
      if(activity == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         activity.mThemeView = null;
      }
   }
}
