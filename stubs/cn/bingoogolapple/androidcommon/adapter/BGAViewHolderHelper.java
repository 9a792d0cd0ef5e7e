/* Stand-in for the BGA adapter library's BGAViewHolderHelper (not served by any registry): reaches
 * the views of one item view. */
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.widget.TextView;

public class BGAViewHolderHelper {

    private final View itemView;

    BGAViewHolderHelper(View itemView) {
        this.itemView = itemView;
    }

    public void setText(int viewId, String text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
    }

    public View getView(int viewId) {
        return itemView.findViewById(viewId);
    }
}
