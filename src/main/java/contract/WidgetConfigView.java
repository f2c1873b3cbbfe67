package contract;

import com.ixriza.weatherwy.bean.Category;
import com.ixriza.weatherwy.view.desktop.DesktopWidget;

/**
 * The widget configuration screen as its presenter drives it.
 */
public interface WidgetConfigView {

    /**
     * category is null when the widget has none or it was not found.
     */
    void onWidgetLoaded(Category category, DesktopWidget widget);

    /**
     * The password does not match; stringRes is the message.
     */
    void onPasswordMismatch(int stringRes);

    /**
     * stringRes is the message shown on unlock.
     */
    void onUnlockSuccess(int stringRes);
}
