/* Stand-in for the BGA adapter library's BGARecyclerViewAdapter (not served by any registry; the
 * support library here has no RecyclerView): a list adapter that inflates itemLayoutId for each
 * model and lets fillData bind it. */
package cn.bingoogolapple.androidcommon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BGARecyclerViewAdapter<M> extends BaseAdapter {

    protected final Context mContext;
    private final int itemLayoutId;
    private List<M> data = new ArrayList<M>();

    public BGARecyclerViewAdapter(Context context, int itemLayoutId) {
        this.mContext = context;
        this.itemLayoutId = itemLayoutId;
    }

    protected abstract void fillData(BGAViewHolderHelper viewHolderHelper, int position, M model);

    public void setData(List<M> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public M getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false);
        }
        fillData(new BGAViewHolderHelper(convertView), position, getItem(position));
        return convertView;
    }
}
