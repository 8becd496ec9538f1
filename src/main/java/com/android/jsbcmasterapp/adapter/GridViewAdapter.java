package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over one page of a shared news list; each instance holds only the slice for page
 * page, so several adapters can page through the same list.
 */
public class GridViewAdapter extends BaseAdapter {

    private Context context;
    private int number_columns;

    private List<NewsListBean> dataList;

    /**
     * page is zero-based; numberColumns is kept as number_columns but the shown code never reads
     * it.
     */
    public GridViewAdapter(Context context, List<NewsListBean> list
            , int page, int numberColumns, int pageSize) {
        number_columns = numberColumns;
        this.context = context;

        dataList = new ArrayList<>();
        // Page 2 with pageSize 8 covers indices 16 up to but not including 24; a short last page
        // takes whatever remains, and a page past the end leaves the adapter empty.
        int startPosition = page * pageSize;
        int endPosition = startPosition + pageSize;

        // Bounded by list.size() first, so a page running past the end of the list never reads out
        // of range.
        for (int i = startPosition; i < list.size(); i++) {
            if (i < endPosition) {
                dataList.add(list.get(i));
            } else {
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions are indices into the page slice, not into the original list.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(Res.getLayoutID("item_header_gridview"), parent, false);
            holder.iv_img = (ImageView) convertView.findViewById(Res.getWidgetID("iv_image"));
            holder.tv_text = (TextView) convertView.findViewById(Res.getWidgetID("tv_title"));

            // The icon is sized only when the row is inflated; a recycled view keeps the size set
            // the first time.
            ViewGroup.LayoutParams params = holder.iv_img.getLayoutParams();
            // Square icon 12.4% of the screen width, e.g. 1080 px wide gives 133 px per side.
            int image_width = (int) (BaseApplication.width * 0.124);
            params.width = image_width;
            params.height = image_width;


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        NewsListBean item = dataList.get(position);

        holder.tv_text.setText(item.title);

        // Items with no thumbnails clear the image the recycled view last showed.
        if (item.thumbnailsJson != null && item.thumbnailsJson.size() != 0) {
            ImageLoader.getInstance().displayImage(item.thumbnailsJson.get(0), holder.iv_img, MyApplication.initDisplayImageOptions(context));
        } else {
            holder.iv_img.setImageDrawable(null);
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_img;
        private TextView tv_text;
    }
}
