/*
 * Shows region items one per page, each page holding either a site card or an activity card
 * depending on the type of data attached to the item. `setData` swaps the whole list, and because
 * `getItemPosition` returns `POSITION_NONE`, the pager then rebuilds every page it already built.
 * `instantiateItem` inflates a new page view per position and binds it through an inner holder
 * that reads the adapter's current list. Taps on the location, call and card areas go to the
 * `AdapterCallBack` with an `AppConfig` key and the bound data, so the listener can tell which
 * part was tapped.
 */
package com.dalrevex.gsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dalrevex.amaputils.cluster.RegionItem;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.ServiceAllActivityData;
import com.dalrevex.gsapp.bean.SiteInfo;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceBottomViewPageAdapter extends PagerAdapter {

    /**
     * May be null; the holder then sets no tap listeners at all.
     */
    private AdapterCallBack adapterCallBack;

    /**
     * Starts empty so `getCount` is zero before `setData`. `setData` stores the caller's list
     * itself, so it must not be null.
     */
    private List<RegionItem> data;

    private Context context;

    public ServiceBottomViewPageAdapter(Context context,AdapterCallBack adapterCallBack) {
        this.context = context;
        this.adapterCallBack = adapterCallBack;
        data= new ArrayList<>();
    }

    public void setData(List<RegionItem> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    //setData 换了列表后，已建好的页面都重新创建
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page object is the page view itself (see `isViewFromObject`), so removing it from
        // the container is all the cleanup needed.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Pages are not recycled: each call inflates a fresh view and stores its holder as the
        // view's tag.
        View view = inflater.inflate(R.layout.item_bottom_vp_layout, container, false);
        ViewHolder viewHolder;
        if (view.getTag() == null) {
            viewHolder = new ViewHolder(view, adapterCallBack);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Binding happens before the view is added, so the page enters the container already
        // filled in.
        viewHolder.bindView(position);
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


    /**
     * Holds both card layouts of one page and starts with both hidden. `bindView` reveals only the
     * card matching the item's data type, so data of any other type leaves a blank page.
     */
    class ViewHolder {

        private View siteItemLayout;
        private ImageView siteDefaultIconIv1;
        private ImageView siteDefaultIconIv2;
        private ImageView siteDefaultIconIv3;
        private TextView siteNameTv;
        private TextView siteMarginTv;
        private TextView siteAddressTv;
        private View siteLocationView;
        private TextView siteOpenTimeTv;
        private View siteCallView;
        private AdapterCallBack callBack;

        private View activityItemLayout;
        private ImageView activityLogoIv;
        private TextView activityNameTv, activityTimeTv, activityMarginTv, activityAddressTv;

        public ViewHolder(View itemView, AdapterCallBack callBack) {
            siteItemLayout = itemView.findViewById(R.id.site_item_layout);
            siteDefaultIconIv1 = itemView.findViewById(R.id.site_default_icon_iv1);
            siteDefaultIconIv2 = itemView.findViewById(R.id.site_default_icon_iv2);
            siteDefaultIconIv3 = itemView.findViewById(R.id.site_default_icon_iv3);
            siteNameTv = itemView.findViewById(R.id.site_name_tv);
            siteMarginTv = itemView.findViewById(R.id.site_margin_tv);
            siteAddressTv = itemView.findViewById(R.id.site_address_tv);
            siteLocationView = itemView.findViewById(R.id.site_location_view);
            siteOpenTimeTv = itemView.findViewById(R.id.site_open_time_tv);
            siteCallView = itemView.findViewById(R.id.site_call_view);
            this.callBack = callBack;

            activityItemLayout = itemView.findViewById(R.id.activity_item_layout);
            activityLogoIv = itemView.findViewById(R.id.activity_logo_iv);
            activityNameTv = itemView.findViewById(R.id.activity_name_tv);
            activityTimeTv = itemView.findViewById(R.id.activity_time_tv);
            activityMarginTv = itemView.findViewById(R.id.activity_margin_tv);
            activityAddressTv = itemView.findViewById(R.id.activity_address_tv);

            siteItemLayout.setVisibility(View.GONE);
            activityItemLayout.setVisibility(View.GONE);

        }

        /**
         * Reads the adapter's list at call time; a position past its end, for example after a
         * shorter list was set, leaves the page blank.
         */
        public void bindView(int position) {
            if(position >= data.size()){
                return;
            }
            Object otherData = data.get(position).getOtherData();
            if (otherData instanceof SiteInfo.SiteItemInfo) {
                siteItemLayout.setVisibility(View.VISIBLE);
                SiteInfo.SiteItemInfo itemInfo = (SiteInfo.SiteItemInfo) otherData;
                if (itemInfo != null) {
                    // Up to three images fill the three icon slots in order. Slots with no
                    // matching image keep whatever the layout gives them.
                    String images[] = itemInfo.getImgList();
                    if (images != null) {
                        if (images.length > 0) {
                            ImageViewUtils.getInstance().showUrlImg(context, images[0], siteDefaultIconIv1);
                        }
                        if (images.length > 1) {
                            ImageViewUtils.getInstance().showUrlImg(context, images[1], siteDefaultIconIv2);
                        }
                        if (images.length > 2) {
                            ImageViewUtils.getInstance().showUrlImg(context, images[2], siteDefaultIconIv3);
                        }
                    }


                    siteNameTv.setText(itemInfo.getName());
                    // A missing or empty address shows the placeholder text instead of an empty
                    // label.
                    if (StringUtils.isStringToNUll(itemInfo.getShowAddress())) {
                        siteAddressTv.setText("地址：暂无");
                    } else {
                        siteAddressTv.setText("地址：" + itemInfo.getShowAddress());
                    }
                    // The call button appears only when the site has a phone number.
                    if (StringUtils.isStringToNUll(itemInfo.getPhone())) {
                        siteCallView.setVisibility(View.GONE);
                    } else {
                        siteCallView.setVisibility(View.VISIBLE);
                    }

                    String sitetime = "暂无开放时间";
                    // Hours are shown only when both times are present. For example, open "08:00"
                    // and close "18:00" give the label with "08:00-18:00"; if either time is
                    // missing, the placeholder stays.
                    if (!StringUtils.isStringToNUll(itemInfo.getOpenTime()) && !StringUtils.isStringToNUll(itemInfo.getCloseTime())) {
                        sitetime = "营业时间: " + itemInfo.getOpenTime() + "-" + itemInfo.getCloseTime();
                    }
                    siteOpenTimeTv.setText(sitetime);
                    // The second distance value is shown as given, with only the " km" suffix
                    // appended.
                    siteMarginTv.setText(itemInfo.getDistance2()+" km");
                    if (callBack != null) {
                        // All three listeners pass the site bean. The key tells the receiver
                        // whether the location view, the call view or the whole card was tapped.
                        siteLocationView.setOnClickListener(v -> callBack.onChildViewClick(AppConfig.SERVICE_MAP_ITEM_ADDRESS, itemInfo));
                        siteCallView.setOnClickListener(v -> callBack.onChildViewClick(AppConfig.SERVICE_MAP_ITEM_PHONE, itemInfo));
                        siteItemLayout.setOnClickListener(v->callBack.onChildViewClick(AppConfig.SERVICE_MAP_ITEM_CLICK, itemInfo));
                    }
                }
            } else if (otherData instanceof ServiceAllActivityData.RecordsBean) {
                activityItemLayout.setVisibility(View.VISIBLE);
                ServiceAllActivityData.RecordsBean recordsBean = (ServiceAllActivityData.RecordsBean) otherData;
                // The cover is loaded only when a cover URL is present; title, time, address and
                // distance are set either way.
                if(!StringUtils.isStringToNUll(recordsBean.getCoverUrl())){

                    ImageViewUtils.getInstance().showUrlImg(context, recordsBean.getCoverUrl(), activityLogoIv);
                }
                activityNameTv.setText(recordsBean.getTitle());
                activityTimeTv.setText(recordsBean.getActiveStartTime());
                activityAddressTv.setText(recordsBean.getAddress());
                // Stays empty when the item has no distance, so the label is cleared.
                String margin = "";
                if (!StringUtils.isStringToNUll(recordsBean.getDistant())) {
                    // Drops the last two characters and parses the rest as an integer, so the
                    // value must be digits followed by a two-character suffix; anything else makes
                    // `parseInt` throw.
                    int distance = Integer.parseInt(recordsBean.getDistant().substring(0, recordsBean.getDistant().length() - 2));
                    // The number is treated as metres and truncated to one decimal of a kilometre,
                    // never rounded: 850 gives "0.8 km" and 2350 gives "2.3 km".
                    if (distance < 1000) {
                        margin =  "0." + distance / 100 + " km";
                    } else {
                        margin = (distance / 1000) + "." + (distance % 1000) / 100 + " km";
                    }
                }
                activityMarginTv.setText(margin);
               if(callBack != null){
                   // Passes the raw item data object under the activity-click key, so the receiver
                   // gets a `RecordsBean`.
                   activityItemLayout.setOnClickListener(v->callBack.onChildViewClick(AppConfig.SERVICE_ALL_ACTIVITY_ITEM_CLICK,otherData));
               }
            }

        }
    }
}
