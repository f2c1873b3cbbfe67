package sdk;

import android.content.Context;

import core.DateTimePickerDialog;
import core.SdkState;

public class OuidSdk {

  public static void init(Context context) {
    // The application context is passed on so that no Activity is held beyond its lifetime.
    SdkState.initResult =
        DateTimePickerDialog.Holder.INSTANCE.init(context.getApplicationContext());
    SdkState.initialized = true;
  }

  public static String getOuid(Context context) {
    if (SdkState.initialized) {
      return DateTimePickerDialog.Holder.INSTANCE.getValue(context.getApplicationContext(), "OUID");
    } else {
      throw new RuntimeException("SDK Need Init First!");
    }

  }


  /**
   * Throws rather than returning false before init; after init it reports init's result.
   */
  public static boolean isInitialized() {
    if (SdkState.initialized) {
      return SdkState.initResult;
    } else {
      throw new RuntimeException("SDK Need Init First!");
    }
  }

}
