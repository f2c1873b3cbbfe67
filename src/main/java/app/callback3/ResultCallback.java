/*
 * View contract typed on ItemCallback that receives a name and an index.
 */
package app.callback3;

import base.BaseView;

public interface ResultCallback extends BaseView<ItemCallback> {
    void onName(String name);
    void onIndex(int index);
}
