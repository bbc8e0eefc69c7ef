/*
 * Binds the items of one list to one of several row designs, chosen once by the AdapterEnum passed
 * to the constructor. backItemLayoutRes and backItemView, overriding MyBaseRecycleAdapter, return
 * the row layout and the holder that matches it. Each holder's setShowItemData checks the runtime
 * class of the item object, copies its fields into views, and routes taps to the OnBaseItemClick
 * given for that bind. The data list and context are kept in the inherited mList and mContext.
 * Waterfall rows share a column width computed in the constructor, and service-action rows can
 * report their laid-out size through an optional AdapterViewSizeCall.
 */
package com.dalrevex.gsapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AppHomeDataInfo;
import com.dalrevex.gsapp.bean.AppMyDataInfo;
import com.dalrevex.gsapp.bean.AreaLocalInfo;
import com.dalrevex.gsapp.bean.HomeChannelInfo;
import com.dalrevex.gsapp.bean.HomeFourActionInfo;
import com.dalrevex.gsapp.bean.HomeNoticeInfo;
import com.dalrevex.gsapp.bean.HomeServiceItemInfo;
import com.dalrevex.gsapp.bean.LocalTypeInfo;
import com.dalrevex.gsapp.bean.ServiceAllActivityData;
import com.dalrevex.gsapp.bean.ServiceMyActivityData;
import com.dalrevex.gsapp.bean.SiteInfo;
import com.dalrevex.gsapp.bean.WaterFallFlowInfo;
import com.dalrevex.gsapp.callBack.AdapterViewSizeCall;
import com.dalrevex.gsapp.fragment.AppFragmentHelper;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PhoneWindowsUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.AppNoDoubleClick;
import com.dalrevex.gsapp.view.ImageViewUtils;
import com.dalrevex.lib.myrecycleview.MyBaseRecycleAdapter;
import com.dalrevex.lib.myrecycleview.MyBaseViewHolder;
import com.dalrevex.lib.myrecycleview.OnBaseItemClick;

import java.util.List;

/**
 * The row type is decided once per instance. Adding a row design means adding the same enum value
 * to both backItemLayoutRes and backItemView, plus a holder class that reads that layout's ids.
 */
public class AppRecycleAdapter extends MyBaseRecycleAdapter {

    /**
     * Fixed for the adapter's lifetime. It picks both the layout and the holder class, and
     * Matrix_Type_Action also enables the area label in HomeServiceActionViewHolder.
     */
    private AdapterEnum mAdapterEnum;
    /**
     * Target width handed to the cover loader of waterfall rows. It is computed only for
     * Home_Type_Water_Fall and stays 0 for every other type; only HomeWaterFallViewHolder reads
     * it.
     */
    private int maxWidth = 0;
    /**
     * Optional size listener. It is null until setAdapterViewSizeCall is called, and only
     * HomeServiceActionViewHolder reads it, at bind time.
     */
    private AdapterViewSizeCall adapterViewSizeCall;

    /**
     * dataList is assigned to mList without copying, so the adapter and the caller share one list
     * object. For the waterfall type, context must be an Activity because it is cast to read the
     * window width; other types accept any Context.
     */
    public AppRecycleAdapter(Context context, List dataList, AdapterEnum adapterEnum) {
        super(context);
        mList = dataList;
        mAdapterEnum = adapterEnum;
        if (adapterEnum == AdapterEnum.Home_Type_Water_Fall) {
            // Half the window width minus dp2Px(context, 10). For example, with a 1080-pixel
            // window and dp2Px returning 30, maxWidth is 1080 / 2 - 30 = 510.
            maxWidth = (PhoneWindowsUtils.getWindowsWidth(((Activity) context))) / 2 - (AppViewUtils.dp2Px(context, 10));
        }
    }

    /**
     * Must branch on the same enum values as backItemView, because each holder looks up view ids
     * that only its own layout contains. The two activity types share one layout, and so do
     * Home_Service_Action and Matrix_Type_Action. Any value not listed falls back to
     * show_default_layout.
     */
    @Override
    public int backItemLayoutRes() {
        if (mAdapterEnum == AdapterEnum.Service_All_Activity) {
            return R.layout.item_service_activity_layout;
        } else if (mAdapterEnum == AdapterEnum.Service_My_Activity) { //我的活动
            return R.layout.item_service_activity_layout;
        } else if (mAdapterEnum == AdapterEnum.Service_Site_List) { //全部站点
            return R.layout.item_service_site_layout;
        } else if (mAdapterEnum == AdapterEnum.Home_Service_Action || mAdapterEnum == AdapterEnum.Matrix_Type_Action) {
            return R.layout.item_home_service_action;
        } else if (mAdapterEnum == AdapterEnum.Home_Type_Water_Fall) {
            return R.layout.item_home_waterfall_layout;
        } else if (mAdapterEnum == AdapterEnum.Choose_Area) {
            return R.layout.item_choose_area_layout;
        } else if (mAdapterEnum == AdapterEnum.Message_Type) {
            return R.layout.item_message_layout;
        } else if (mAdapterEnum == AdapterEnum.My_Item_Type) {
            return R.layout.item_my_layout;
        } else if (mAdapterEnum == AdapterEnum.Local_Item_Type) {
            return R.layout.item_local_type_layout;
        } else {
            return R.layout.show_default_layout;
        }
    }

    /**
     * Pairs each layout from backItemLayoutRes with the holder that reads its ids. The two
     * activity types share a layout but get different holders, because they expect different data
     * classes. Unlisted enum values get DefaultViewHolder.
     */
    @Override
    public MyBaseViewHolder backItemView(View view) {
        if (mAdapterEnum == AdapterEnum.Service_All_Activity) {
            return new AllActivityViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Service_My_Activity) { //我的活动
            return new MyActivityViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Service_Site_List) { //全部站点
            return new SiteViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Home_Service_Action || mAdapterEnum == AdapterEnum.Matrix_Type_Action) {
            return new HomeServiceActionViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Home_Type_Water_Fall) {
            return new HomeWaterFallViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Choose_Area) {
            return new ChooseAreaViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Message_Type) {
            return new MessageViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.My_Item_Type) {
            return new MyItemViewHolder(view);
        } else if (mAdapterEnum == AdapterEnum.Local_Item_Type) {
            return new LocalTypeItemViewHolder(view);
        } else {
            return new DefaultViewHolder(view);
        }
    }

    /**
     * 默认的
     */
    private class DefaultViewHolder extends MyBaseViewHolder {

        public DefaultViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Binds nothing and sets no click listener, so the fallback layout shows as inflated for
         * every item.
         */
        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {

        }
    }

    /**
     * 全部活动
     */
    private class AllActivityViewHolder extends MyBaseViewHolder {
        private RelativeLayout activityItemLayout;
        private ImageView activityLogoIv;
        private TextView activityNameTv;
        private TextView activityTimeTv;
        private TextView activityMarginTv;
        private TextView activityAddressTv;

        /**
         * Views are looked up once per holder, so the layout returned for Service_All_Activity
         * must contain every id used here.
         */
        public AllActivityViewHolder(View itemView) {
            super(itemView);

            activityItemLayout = itemView.findViewById(R.id.activity_item_layout);
            activityLogoIv = itemView.findViewById(R.id.activity_logo_iv);
            activityNameTv = itemView.findViewById(R.id.activity_name_tv);
            activityTimeTv = itemView.findViewById(R.id.activity_time_tv);
            activityMarginTv = itemView.findViewById(R.id.activity_margin_tv);
            activityAddressTv = itemView.findViewById(R.id.activity_address_tv);
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            if (itemData instanceof ServiceAllActivityData.RecordsBean) {
                // The cover is loaded only when a cover URL is present; title, time, address,
                // distance and the click listener are bound either way.
                ServiceAllActivityData.RecordsBean recordsBean = (ServiceAllActivityData.RecordsBean) itemData;
                //首先判断是否有背景图片
                if (!StringUtils.isStringToNUll(recordsBean.getCoverUrl())) {
                    //加载图片
                    ImageViewUtils.getInstance().showUrlImg(mContext, recordsBean.getCoverUrl(), activityLogoIv);
                }
                //展示活动名称
                activityNameTv.setText(recordsBean.getTitle());
                //展示时间
                activityTimeTv.setText(recordsBean.getActiveStartTime());
                //展示活动地点
                activityAddressTv.setText(recordsBean.getAddress());
                //逻辑显示
                String showMarginStr = "未知";
                // An empty distance keeps the 未知 text. Otherwise the value is treated as metres by
                // the divisions below and shown in kilometres with one decimal digit.
                if (!StringUtils.isStringToNUll(recordsBean.getDistant())) {
                    // Only the part before the first dot is used, so fractions of a metre are
                    // dropped. For example, "1534.7" gives endPosition 4 and disStr "1534", while
                    // "850" has no dot and is used whole. That part must parse as an int, or
                    // parseInt throws NumberFormatException.
                    int endPosition = recordsBean.getDistant().contains(".") ? recordsBean.getDistant().indexOf(".") : recordsBean.getDistant().length();
                    String disStr = recordsBean.getDistant().substring(0, endPosition);
                    int distance = Integer.parseInt(disStr);
                    LogUtil.showLog("showMarginStr", disStr);
                    //展示结果数据
                    if (distance < 1000) {
                        // Below 1000, the tenths digit comes from integer division. For example,
                        // 850 / 100 = 8 gives "0.8 km", and 50 gives "0.0 km".
                        showMarginStr = "0." + distance / 100 + " km";
                    } else {
                        // Both the whole kilometres and the decimal digit are truncated, not
                        // rounded. For example, 1534 gives 1534 / 1000 = 1 and (1534 % 1000) / 100
                        // = 5, so "1.5 km"; 12999 gives "12.9 km".
                        showMarginStr = (distance / 1000) + "." + (distance % 1000) / 100 + " km";
                    }
                }
                activityMarginTv.setText(showMarginStr);
                // The listener sits on the whole item layout and reports the position and data
                // passed to this bind.
                activityItemLayout.setOnClickListener(view -> {
                    onBaseItemClick.onItemClick(position, itemData);
                });
            }
        }
    }


    /**
     * 我的活动
     */
    private class MyActivityViewHolder extends MyBaseViewHolder {
        private RelativeLayout activityItemLayout;
        private ImageView activityLogoIv;
        private TextView activityNameTv;
        private TextView activityTimeTv;
        private TextView activityMarginTv;
        private TextView activityAddressTv;

        /**
         * Reads the same ids as AllActivityViewHolder because both types inflate
         * item_service_activity_layout. activityLogoIv is found here but not set anywhere in this
         * holder.
         */
        public MyActivityViewHolder(View itemView) {
            super(itemView);

            activityItemLayout = itemView.findViewById(R.id.activity_item_layout);
            activityLogoIv = itemView.findViewById(R.id.activity_logo_iv);
            activityNameTv = itemView.findViewById(R.id.activity_name_tv);
            activityTimeTv = itemView.findViewById(R.id.activity_time_tv);
            activityMarginTv = itemView.findViewById(R.id.activity_margin_tv);
            activityAddressTv = itemView.findViewById(R.id.activity_address_tv);

        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            // This data class supplies no cover or distance. The address text is cleared, and the
            // margin field shows the number from getSn where the other activity list shows a
            // distance.
            if (itemData instanceof ServiceMyActivityData.ListBean) {
                ServiceMyActivityData.ListBean listBean = (ServiceMyActivityData.ListBean) itemData;

                //展示数据
                // 展示活动名称
                activityNameTv.setText(listBean.getActivityName());
                //展示时间
                activityTimeTv.setText(listBean.getStartTime());
                //展示地点
                activityAddressTv.setText("");
                //展示顺序
                activityMarginTv.setText(listBean.getSn() + "");

            }
            // Here the click listener is set even when itemData is not a ListBean, so every item
            // in this list reports its tap.
            activityItemLayout.setOnClickListener(view -> {
                onBaseItemClick.onItemClick(position, itemData);
            });
        }
    }

    /**
     * 站点列表
     */
    private class SiteViewHolder extends MyBaseViewHolder {
        private View siteItemLayout;
        private ImageView siteLogoIv;
        private TextView siteNameTv;
        private TextView siteMarginTv;
        private TextView siteAddressTv;
        private ImageView siteLocationIv;
        private TextView sitePhoneTv;
        private ImageView siteCallIv;
        private TextView cutLineTv;
        private TextView siteOpenTimeTv;
        private TextView siteIntroductionTv;
        private ImageView openOtherInfoIv;
        /**
         * Expanded state of the introduction text. It lives in the holder, is flipped only by the
         * arrow's click, and is not read or reset by setShowItemData.
         */
        private boolean isOpen = false;

        public SiteViewHolder(View itemView) {
            super(itemView);

            siteItemLayout = itemView.findViewById(R.id.site_item_layout);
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

            // Set once in the constructor because the toggle needs no item data. Each tap flips
            // isOpen, swaps the arrow icon, and shows or hides the introduction text together.
            openOtherInfoIv.setOnClickListener(view -> {
                isOpen = !isOpen;
                openOtherInfoIv.setImageResource(isOpen ? R.mipmap.right_down : R.mipmap.right_arrow);
                siteIntroductionTv.setVisibility(isOpen ? View.VISIBLE : View.GONE);
            });
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {


            // Each row has three tap targets. The whole row goes to onItemClick, while the
            // location and call icons go to onItemViewClick with an AppConfig tag that tells the
            // two icons apart.
            if (itemData instanceof SiteInfo.SiteItemInfo) {
                siteItemLayout.setOnClickListener(view -> {
                    onBaseItemClick.onItemClick(position, itemData);
                });
                siteLocationIv.setOnClickListener(view -> {
                    onBaseItemClick.onItemViewClick(position, itemData, AppConfig.SERVICE_MAP_ITEM_ADDRESS);
                });
                siteCallIv.setOnClickListener(view -> {
                    onBaseItemClick.onItemViewClick(position, itemData, AppConfig.SERVICE_MAP_ITEM_PHONE);
                });
                SiteInfo.SiteItemInfo siteItemInfo = (SiteInfo.SiteItemInfo) itemData;
                if (siteItemInfo != null) {
                    siteNameTv.setText(siteItemInfo.getName());
                    // An empty address shows a placeholder and hides the location icon, so
                    // SERVICE_MAP_ITEM_ADDRESS can only be sent for items that have an address.
                    if (StringUtils.isStringToNUll(siteItemInfo.getShowAddress())) {
                        siteAddressTv.setText("地址：暂无");
                        siteLocationIv.setVisibility(View.GONE);
                    } else {
                        siteAddressTv.setText("地址：" + siteItemInfo.getShowAddress());
                        siteLocationIv.setVisibility(View.VISIBLE);
                    }
                    // The phone follows the same rule: without a number the call icon is hidden,
                    // so SERVICE_MAP_ITEM_PHONE is only sent for items that have one.
                    if (StringUtils.isStringToNUll(siteItemInfo.getPhone())) {
                        siteCallIv.setVisibility(View.GONE);
                        sitePhoneTv.setText("电话：暂无");
                    } else {
                        siteCallIv.setVisibility(View.VISIBLE);

                        sitePhoneTv.setText("电话：" + siteItemInfo.getPhone());
                    }
                    //加载图片
                    ImageViewUtils.getInstance().showUrlImg(mContext, siteItemInfo.getImg(), siteLogoIv, R.mipmap.app_logo);

                    //加载营业时间
                    String timeStr = "暂无开放时间";
                    // Opening hours are shown only when both the open and close times are
                    // non-empty; if just one is present, the placeholder stays.
                    if (!StringUtils.isStringToNUll(siteItemInfo.getOpenTime()) && !StringUtils.isStringToNUll(siteItemInfo.getCloseTime())) {
                        timeStr = "营业时间: " + siteItemInfo.getOpenTime() + " ~ " + siteItemInfo.getCloseTime();
                    }
                    siteOpenTimeTv.setText(timeStr);

                    //设置地址距离
                    siteMarginTv.setText(siteItemInfo.getDistance2() + " km");
                }
            }
        }
    }


    /**
     * 服务大厅特色服务
     */
    private class HomeServiceActionViewHolder extends MyBaseViewHolder {
        private CardView itemCardView;// 服务大厅使用的图标背景
        private AppCompatImageView itemIconIv;// 服务大厅使用的图标背景
        private AppCompatImageView itemCenterIconIv;// 服务大厅特色服务图标 有卷边
        private TextView itemNameTv;// 服务大厅名称
        private TextView itemTypeNameTv;// 专区名称
        private ImageView itemAreaShowChooseIv;// 专区动画
        private ImageView itemEditIv;// 右上角的括号ICON

        private AppCompatImageView itemLogoIv;// 标准自定义ICON

        /**
         * Finds the views for every data shape this holder serves. Which of them are visible is
         * decided per bind in setShowItemData.
         */
        public HomeServiceActionViewHolder(View itemView) {
            super(itemView);


            itemCardView = itemView.findViewById(R.id.item_card_view);
            itemCenterIconIv = itemView.findViewById(R.id.item_center_icon_iv);
            itemIconIv = itemView.findViewById(R.id.item_icon_iv);
            itemNameTv = itemView.findViewById(R.id.item_name_tv);
            itemTypeNameTv = itemView.findViewById(R.id.item_logo_name_tv);
            itemAreaShowChooseIv = itemView.findViewById(R.id.item_area_show_choose_iv);
            itemEditIv = itemView.findViewById(R.id.item_edit_iv);


            itemLogoIv = itemView.findViewById(R.id.item_logo_iv);

            // view, inherited from MyBaseViewHolder, gets its click background once here rather
            // than on each bind.
            view.setBackgroundResource(R.drawable.all_item_click_bg);
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {

            // One holder serves five data classes, and the first matching instanceof branch fills
            // it. Each branch sets only the views it names; the others keep whatever visibility,
            // scale and alpha they already have.
            if (itemData instanceof HomeServiceItemInfo) {
                HomeServiceItemInfo serviceItemInfo = (HomeServiceItemInfo) itemData;
                //更改图标背景
                if ("0".equals(serviceItemInfo.getShowImgInfo())) {
                    // For showImgInfo "0", the icon is loaded from the URL getAppLogo. For "1", it
                    // is the drawable id from getLocalRes. Any other value leaves itemIconIv as it
                    // was.
                    ImageViewUtils.getInstance().showUrlImg(mContext, serviceItemInfo.getAppLogo(), itemIconIv);
                } else if ("1".equals(serviceItemInfo.getShowImgInfo())) {
                    int logoRes = serviceItemInfo.getLocalRes();
                    itemIconIv.setImageResource(logoRes);
                }
                itemNameTv.setText(serviceItemInfo.getAppName());
                view.setOnClickListener(view -> {
                    onBaseItemClick.onItemClick(position, itemData);
                });
            } else if (itemData instanceof HomeChannelInfo.ChannelInfo) {
                //构建图标和名称
                HomeChannelInfo.ChannelInfo channelInfo = (HomeChannelInfo.ChannelInfo) itemData;
                //设置图标
                itemIconIv.setVisibility(View.GONE);
                // Channels draw into the centre icon instead of the background icon, enlarged to
                // 1.2 on both axes.
                itemCenterIconIv.setScaleX(1.2f);
                itemCenterIconIv.setScaleY(1.2f);
                itemCenterIconIv.setVisibility(View.VISIBLE);
                //是否展示专区
                if (AdapterEnum.Matrix_Type_Action == mAdapterEnum && channelInfo.getIsShowType()) {
                    // The area label appears only in a Matrix_Type_Action adapter and only for
                    // channels flagged by getIsShowType; otherwise its visibility is not touched
                    // here. Its text is the area name passed through StringUtils.backSuoXie.
                    itemTypeNameTv.setVisibility(View.VISIBLE);
                    itemTypeNameTv.setText(StringUtils.backSuoXie(channelInfo.getAreaName()));
                    // Within the label case, the animated indicator is started and shown only when
                    // getIsShowBgGif is true, and hidden otherwise.
                    if (channelInfo.getIsShowBgGif()) {
                        //执行动画
                        AppFragmentHelper.changeViewAni(itemAreaShowChooseIv);
                        itemAreaShowChooseIv.setVisibility(View.VISIBLE);
                    } else {
                        itemAreaShowChooseIv.setVisibility(View.GONE);
                    }
                }
                //加载图片
                ImageViewUtils.getInstance().showUrlImg(mContext, channelInfo.getAreaImgUrl(), itemCenterIconIv);
                //判断是否是专区
                if ("3".equals(channelInfo.getType())) {
                    // The caption depends on the channel type: "3" uses getName, "2" uses
                    // getAreaName, and any other type leaves itemNameTv unchanged.
                    itemNameTv.setText(channelInfo.getName());
                } else if ("2".equals(channelInfo.getType())) {
                    itemNameTv.setText(channelInfo.getAreaName());
                }
                // A connect state of exactly 2 shows the channel normally. Every other value fades
                // the centre icon to 0.4 alpha and grays the area label. Both paths run on each
                // bind, so the look follows the current item's state.
                if (channelInfo.getConnectState() != 2) {
                    //置灰
                    itemCenterIconIv.setAlpha(0.4f);
                    AppViewUtils.setViewGray(itemTypeNameTv);
                } else {
                    //恢复
                    itemCenterIconIv.setAlpha(1f);
                    AppViewUtils.reSetView(itemTypeNameTv);
                }

                view.setOnClickListener(view -> {
                    onBaseItemClick.onItemClick(position, itemData);
                });
            } else if (itemData instanceof HomeFourActionInfo) {
                //构建图标和名称
                HomeFourActionInfo fourActionInfo = (HomeFourActionInfo) itemData;
                //更改图标背景
                ImageViewUtils.getInstance().showUrlImg(mContext, fourActionInfo.getAppLogo(), itemCenterIconIv);
                itemNameTv.setText(fourActionInfo.getAppName());
                itemCenterIconIv.setVisibility(View.VISIBLE);
                itemIconIv.setVisibility(View.GONE);
                itemCenterIconIv.setScaleX(1.2f);
                itemCenterIconIv.setScaleY(1.2f);
                // The corner icon appears only when getIsShowEdit is true, and its drawable id
                // comes from the item through getShowRightRes.
                if (fourActionInfo.getIsShowEdit()) {
                    //展示编辑图标
                    itemEditIv.setVisibility(View.VISIBLE);
                    itemEditIv.setImageResource(fourActionInfo.getShowRightRes());
                } else {
                    itemEditIv.setVisibility(View.GONE);
                }

                view.setOnClickListener(view -> {
                    onBaseItemClick.onItemClick(position, itemData);
                });
            } else if (itemData instanceof AppHomeDataInfo.ServiceHallIconsBean) {
                // Hall icons use the plain itemLogoIv: the card holding the other icons is hidden
                // and the logo view shown. The top-item branch below does the same.
                itemCardView.setVisibility(View.GONE);
                itemLogoIv.setVisibility(View.VISIBLE);
                //构建图标和名称
                AppHomeDataInfo.ServiceHallIconsBean hallIconsBean = (AppHomeDataInfo.ServiceHallIconsBean) itemData;
                //更改图标背景
                ImageViewUtils.getInstance().showUrlImg(mContext, hallIconsBean.getLogo(), itemLogoIv);
                //加载名称
                itemNameTv.setText(hallIconsBean.getName());
                view.setOnClickListener(view -> {
                    onBaseItemClick.onItemClick(position, itemData);
                });
            } else if (itemData instanceof AppMyDataInfo.TopItemsBean) {
                itemCardView.setVisibility(View.GONE);
                itemLogoIv.setVisibility(View.VISIBLE);
                //构建图标和名称
                AppMyDataInfo.TopItemsBean topItemsBean = (AppMyDataInfo.TopItemsBean) itemData;
                //更改图标背景
                ImageViewUtils.getInstance().showUrlImg(mContext, topItemsBean.getLogo(), itemLogoIv);
                //加载名称
                itemNameTv.setText(topItemsBean.getName());
                view.setOnClickListener(view -> {
                    onBaseItemClick.onItemClick(position, itemData);
                });
            }

            //获取当前每一项的宽度和高度
            AdapterViewSizeCall sizeCall = getAdapterViewSizeCall();
            if (sizeCall != null) {
                // Posted so the size is read after layout, when the item view has its measured
                // width and height. This runs for every bound item, including data of none of the
                // types above, and reports to the callback set when the item was bound.
                view.post(() -> sizeCall.OnItemViewSizeCall(view.getWidth(), view.getHeight(), position));
            }
        }
    }

    /**
     * 首页瀑布流
     */
    private class HomeWaterFallViewHolder extends MyBaseViewHolder {
        private AppCompatImageView itemTypeIv; // 悬浮在内容上标识的图标
        private TextView itemTypeNameTv;//悬浮在内容上标识的框 --- 应用标识
        private AppCompatImageView itemCoverIv;//封面
        private LinearLayout itemHotTipLayout;//热度 -- 帖子热度

        public HomeWaterFallViewHolder(View itemView) {
            super(itemView);
            itemTypeIv = itemView.findViewById(R.id.item_type_iv);
            itemTypeNameTv = itemView.findViewById(R.id.item_type_name_tv);
            itemCoverIv = itemView.findViewById(R.id.item_cover_iv);
            itemHotTipLayout = itemView.findViewById(R.id.item_hot_tip_layout);
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            // Only WallDataInfo items are drawn. For other data this holder binds nothing and sets
            // no listener.
            if (itemData instanceof WaterFallFlowInfo.WallDataInfo) {
                WaterFallFlowInfo.WallDataInfo dataInfo = (WaterFallFlowInfo.WallDataInfo) itemData;
                //构建布局
                //设置标题
                itemTypeNameTv.setText(dataInfo.getTitle());
                //设置缩略图
                String tipLogos = dataInfo.getTipLogos();
                // getTipLogos is split on commas and only its first entry is loaded, with
                // wall_icon_logo as fallback. The type icon is hidden when the string is empty.
                if (!StringUtils.isStringToNUll(tipLogos)) {
                    String[] tipLogoUrls = tipLogos.split(",");
                    ImageViewUtils.getInstance().showUrlImg(mContext, tipLogoUrls[0], itemTypeIv, R.mipmap.wall_icon_logo);
                    itemTypeIv.setVisibility(View.VISIBLE);
                } else {
                    itemTypeIv.setVisibility(View.GONE);
                }
                //设置内容封面
                //加载显示图片
                String coverImg = dataInfo.getCover();
                // The cover is sized through showUrlCalculateSize using maxWidth from the
                // constructor. When there is no cover URL, itemCoverIv is left as it was.
                if (!StringUtils.isStringToNUll(coverImg)) {
                    //通过封面宽度和屏幕宽度和 图片宽度比得到高度
                    ImageViewUtils.getInstance().showUrlCalculateSize(mContext, coverImg, itemCoverIv, R.mipmap.jqqd, maxWidth);
                }
                //设置系热度
                itemHotTipLayout.removeAllViews();
                // The hot-tip row is emptied just above, before any icons are added, so binding
                // the same holder again does not stack icons from an earlier item. Each URL in
                // getTipLogoList becomes a new ImageView.
                if (ListUtils.listIsHasData(dataInfo.getTipLogoList())) {
                    //加载内容
                    for (String url : dataInfo.getTipLogoList()) {
                        //获取视图
                        ImageView img = new ImageView(mContext);
                        //加载图片
                        ImageViewUtils.getInstance().showUrlImg(mContext, url, img, R.mipmap.wall_icon_logo);
                        //添加视图
                        itemHotTipLayout.addView(img);
                        // The 40 by 40 size and the left margin of 10 are applied after addView,
                        // when the image already carries the LinearLayout's layout params.
                        AppViewUtils.initViewSize(img, 40, 40);
                        AppViewUtils.setLeftMargin(img, 10);
                    }
                }
                // Waterfall taps go through AppNoDoubleClick, whose onAppViewClick forwards this
                // bind's position and data to onItemClick.
                view.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View v) {
                        onBaseItemClick.onItemClick(position, itemData);
                    }
                });
            }
        }
    }

    /**
     * App专区列表
     */
    private class ChooseAreaViewHolder extends MyBaseViewHolder {
        private View itemAreaLayout;
        private AppCompatImageView itemAreaIconIv;
        private TextView itemAreaNameTv;

        public ChooseAreaViewHolder(View itemView) {
            super(itemView);
            itemAreaLayout = itemView.findViewById(R.id.item_area_layout);
            itemAreaIconIv = itemView.findViewById(R.id.item_area_icon_iv);
            itemAreaNameTv = itemView.findViewById(R.id.item_area_name_tv);
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            if (itemData instanceof AreaLocalInfo) {
                AreaLocalInfo areaLocalInfo = (AreaLocalInfo) itemData;

                //展示数据
                itemAreaNameTv.setText(areaLocalInfo.getAreaName());
                //判断是否显示左测标识
                if (areaLocalInfo.getIsShowLeft()) {
                    // The left marker is shown only for items whose getIsShowLeft is true, and is
                    // explicitly hidden otherwise.
                    itemAreaIconIv.setVisibility(View.VISIBLE);
                } else {
                    itemAreaIconIv.setVisibility(View.GONE);
                }
                itemAreaNameTv.setTextColor(mContext.getResources().getColor(areaLocalInfo.getIsShowLeft() ? R.color.color_666666 : R.color.color_666666));
                //每一项Item点击事件   -- 专区大分类item点击处理
                view.setOnClickListener(view -> {
                    onBaseItemClick.onItemClick(position, itemData);
                });
            }
        }
    }

    /**
     * App消息中心
     */
    private class MessageViewHolder extends MyBaseViewHolder {
        private AppCompatImageView itemTypeIconIv;
        private TextView itemTypeTitleTv;
        private TextView itemTypeTimeTv;

        public MessageViewHolder(View itemView) {
            super(itemView);
            itemTypeIconIv = itemView.findViewById(R.id.item_type_icon_iv);
            itemTypeTitleTv = itemView.findViewById(R.id.item_type_title_tv);
            itemTypeTimeTv = itemView.findViewById(R.id.item_type_time_tv);
            //设置item布局长按事件和点击事件背景
            view.setBackgroundResource(R.drawable.all_item_click_bg);
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            if (itemData instanceof HomeNoticeInfo.NoticeInfo) {
                HomeNoticeInfo.NoticeInfo noticeInfo = (HomeNoticeInfo.NoticeInfo) itemData;
                //设置标题
                itemTypeTitleTv.setText(noticeInfo.getTitle());
                //设置消息时间
                itemTypeTimeTv.setText(noticeInfo.getNotificationTime());
                //判断是否已读取
                if ("0".equals(noticeInfo.getReadStatus())) {
                    // Title colour follows the read status: "0" gives color_333333, "1" gives
                    // color_aaaaaa, and any other value keeps the current colour.
                    itemTypeTitleTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                } else if ("1".equals(noticeInfo.getReadStatus())) {
                    itemTypeTitleTv.setTextColor(mContext.getResources().getColor(R.color.color_aaaaaa));
                }
                //根据消息类型加载不同的图标
                if ("1".equals(noticeInfo.getNoticeType())) {
                    // The icon is set only for notice types "1" and "2"; any other type keeps the
                    // icon the view already shows.
                    itemTypeIconIv.setImageResource(R.mipmap.app_bar_logo);
                } else if ("2".equals(noticeInfo.getNoticeType())) {
                    itemTypeIconIv.setImageResource(R.mipmap.app_logo);
                }
                view.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View v) {
                        onBaseItemClick.onItemClick(position, itemData);
                    }
                });
            }
        }
    }


    /**
     * App个人中心
     */
    private class MyItemViewHolder extends MyBaseViewHolder {
        private ImageView itemSdv;
        private TextView tvName;

        public MyItemViewHolder(View itemView) {
            super(itemView);
            itemSdv = itemView.findViewById(R.id.item_sdv);
            tvName = itemView.findViewById(R.id.tv_name);

            //初始化背景
            view.setBackgroundResource(R.drawable.all_item_click_bg);
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            if (itemData instanceof AppMyDataInfo.BottomItemsBean) {
                AppMyDataInfo.BottomItemsBean bottomItemsBean = (AppMyDataInfo.BottomItemsBean) itemData;
                tvName.setText(bottomItemsBean.getName());
                // The settings and TESTCD entries carry a local drawable id from getLogoRes. Every
                // other type loads getLogo as a URL, with wall_icon_logo as fallback.
                if (bottomItemsBean.getType() == AppConfig.JUMP_APP_SET_TYPE) {
                    itemSdv.setImageResource(bottomItemsBean.getLogoRes());
                } else if (bottomItemsBean.getType() == AppConfig.JUMP_APP_TESTCD_TYPE) {
                    itemSdv.setImageResource(bottomItemsBean.getLogoRes());
                } else {
                    ImageViewUtils.getInstance().showUrlImg(mContext, bottomItemsBean.getLogo(), itemSdv, R.mipmap.wall_icon_logo);
                }
                view.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View v) {
                        onBaseItemClick.onItemClick(position, itemData);
                    }
                });
            }
        }
    }

    /**
     * 地区本地化显示
     */
    private class LocalTypeItemViewHolder extends MyBaseViewHolder {
        private View showOrgView;
        //LOGO
        private CardView showOrgLogoView;
        private ImageView showOrgLogoIv;
        //地区名称
        private TextView showOrgNameTv;

        /**
         * The logo card's background is made fully transparent once, in the constructor. Only
         * showOrgView's background changes per item.
         */
        public LocalTypeItemViewHolder(View itemView) {
            super(itemView);
            showOrgView = itemView.findViewById(R.id.show_org_view);
            showOrgLogoView = itemView.findViewById(R.id.show_org_logo_view);
            showOrgLogoIv = itemView.findViewById(R.id.show_org_logo_iv);
            showOrgNameTv = itemView.findViewById(R.id.show_org_name_tv);

            //初始化选项卡
            showOrgLogoView.setCardBackgroundColor(Color.parseColor("#00000000"));
        }

        @Override
        public void setShowItemData(int position, Object itemData, OnBaseItemClick onBaseItemClick) {
            if (itemData instanceof LocalTypeInfo.LocalServiceInfo) {
                LocalTypeInfo.LocalServiceInfo localServiceInfo = (LocalTypeInfo.LocalServiceInfo) itemData;

                boolean isGray = localServiceInfo.isGray();
                boolean isHighlight = localServiceInfo.isHighlight();

                // Gray and normal are both applied explicitly to the whole row on every bind, so
                // an item's look does not depend on what the view showed before.
                if (isGray) {
                    AppViewUtils.setViewGray(itemView);
                } else {
                    AppViewUtils.reSetView(itemView);
                }
                ImageViewUtils.getInstance().showUrlImg(mContext, localServiceInfo.getIcon(), showOrgLogoIv);
                showOrgNameTv.setText(localServiceInfo.getName());
                // Highlighted items get local_type_hight_bg on showOrgView; all others get
                // local_type_default_bg.
                showOrgView.setBackgroundResource(isHighlight ? R.drawable.local_type_hight_bg : R.drawable.local_type_default_bg);

                // The tap goes through AppNoDoubleClick to onItemClick, carrying this bind's
                // position and data.
                itemView.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View v) {
                        onBaseItemClick.onItemClick(position, itemData);
                    }
                });
            }
        }
    }

    /**
     * Read by HomeServiceActionViewHolder on each bind; returns null when no listener was set.
     */
    public AdapterViewSizeCall getAdapterViewSizeCall() {
        return adapterViewSizeCall;
    }

    /**
     * Takes effect only for items bound after the call. Passing null stops size reports for later
     * binds.
     */
    public void setAdapterViewSizeCall(AdapterViewSizeCall adapterViewSizeCall) {
        this.adapterViewSizeCall = adapterViewSizeCall;
    }
}
