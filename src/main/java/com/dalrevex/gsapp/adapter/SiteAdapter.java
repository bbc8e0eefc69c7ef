/*
 * List adapter for site entries that reuses row views through a holder stored in each row's tag.
 * `setData` replaces the list by reference and refreshes the list view. Binding sets up the expand
 * arrow: a tap toggles a per-holder flag that switches the arrow image and shows or hides the
 * introduction text.
 */
package com.dalrevex.gsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.bean.SiteInfo;

import java.util.ArrayList;
import java.util.List;

public class SiteAdapter extends BaseAdapter {

    /**
     * Empty until `setData` is called; must not be null, since `getCount` and `getItem` read it
     * directly.
     */
    private List<SiteInfo.SiteItemInfo> data;
    private Context context;

    private AdapterCallBack adapterCallBack;

    public SiteAdapter(Context context, AdapterCallBack adapterCallBack) {
        this.context = context;
        this.adapterCallBack = adapterCallBack;
        data = new ArrayList<>();
    }

    public void setData(List<SiteInfo.SiteItemInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SiteAdapterViewHolder viewHolder;
        // A new row view and holder are made only when the list view offers no view to reuse.
        // Otherwise the holder stored in the recycled view's tag is taken back.
        if (null == convertView) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_service_site_layout, parent, false);
            viewHolder = new SiteAdapterViewHolder(convertView, adapterCallBack);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SiteAdapterViewHolder) convertView.getTag();
        }
        viewHolder.bindView(position);
        return convertView;
    }

    class SiteAdapterViewHolder {

        private AdapterCallBack callBack;

        private ImageView siteLogoIv;
        private TextView siteNameTv, siteMarginTv;
        private TextView siteAddressTv;
        private ImageView siteLocationIv;
        private TextView sitePhoneTv;
        private ImageView siteCallIv;
        private TextView cutLineTv;
        private TextView siteOpenTimeTv, siteIntroductionTv;
        private ImageView openOtherInfoIv;
        /**
         * The open state lives in the holder, so it follows the recycled row view rather than a
         * data position, and a reused row keeps its previous state.
         */
        private boolean isOpen = false;

        public SiteAdapterViewHolder(View itemView, AdapterCallBack adapterCallBack) {
            callBack = adapterCallBack;
            siteLogoIv = itemView.findViewById(R.id.site_logo_iv);
            siteNameTv = itemView.findViewById(R.id.site_name_tv);
            siteMarginTv = itemView.findViewById(R.id.site_margin_tv);
            siteAddressTv = itemView.findViewById(R.id.site_address_tv);
            siteLocationIv = itemView.findViewById(R.id.site_location_iv);
            sitePhoneTv = itemView.findViewById(R.id.site_phone_tv);
            siteCallIv = itemView.findViewById(R.id.site_call_iv);
            cutLineTv = itemView.findViewById(R.id.cut_line_tv);
            siteOpenTimeTv = itemView.findViewById(R.id.site_open_time_tv);
            siteIntroductionTv = itemView.findViewById(R.id.site_introduction_tv);
            openOtherInfoIv = itemView.findViewById(R.id.open_other_info_iv);
        }

        public void bindView(int position) {
            // A position past the end of the current list leaves the row as it was.
            if (position >= data.size()) {
                return;
            }

            // Each bind replaces the listener. One tap from the closed state sets the down arrow
            // and shows the introduction; the next tap restores the right arrow and hides it
            // again.
            openOtherInfoIv.setOnClickListener(v -> {
               isOpen = !isOpen;
                openOtherInfoIv.setImageResource(isOpen ? R.mipmap.right_down : R.mipmap.right_arrow);
                siteIntroductionTv.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            });

        }
    }
}
