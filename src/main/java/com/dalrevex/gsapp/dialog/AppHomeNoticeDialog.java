/*
 * Shows home-page notices as image pages in a ViewPager with an indicator and a close button. With
 * the three-argument constructor and the flag set to true, each page gets a check box that hides
 * that notice for the current user. Ticked ids are kept as a JSON object of timestamps, stored in
 * PreferenceUtil under the user's auid. That object is loaded and pruned in initView, consulted by
 * setShowVpData, updated by the check boxes and written back in dismiss. setShowVpData must be
 * called after onCreate, because it uses the ViewPager found there.
 */
package com.dalrevex.gsapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.GuideAdapter;
import com.dalrevex.gsapp.application.UnionApplication;
import com.dalrevex.gsapp.bean.AppAdvert;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.AppIndicator;
import com.dalrevex.gsapp.view.AppNoDoubleClick;
import com.dalrevex.gsapp.view.ImageViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * 首页公告栏 弹出框
 */
public class AppHomeNoticeDialog extends BaseDialog {

    OnItemViewClick onItemViewClick;
    private ViewPager showNoticeVp;
    private LinearLayout showCloseView;
    private AppIndicator showVpIndicatorView;
    /**
     * JSON text of the hide records; dismiss saves this value.
     */
    String saveIdStr = "";
    /**
     * The current user's auid, used both as the preference key and as the prefix of each record
     * key.
     */
    String noHintKey = "";
    boolean isShowChooseSave = false;

    /**
     * Parsed hide records: each key is auid + "_" + advert id, and each value is the tick time in
     * milliseconds.
     */
    JSONObject jsonObject;

    /**
     * 构造器
     */
    public AppHomeNoticeDialog(Context context, OnItemViewClick onItemViewClick) {
        super(context);
        this.onItemViewClick = onItemViewClick;
        this.isShowChooseSave = false;
    }

    /**
     * 构造器
     */
    public AppHomeNoticeDialog(Context context, OnItemViewClick onItemViewClick, boolean isShowChooseSave) {
        super(context);
        this.onItemViewClick = onItemViewClick;
        this.isShowChooseSave = isShowChooseSave;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_notice_layout);
        initView();
        AppViewUtils.fillToShow(AppHomeNoticeDialog.this);
    }

    private void initView() {
        showNoticeVp = findViewById(R.id.show_notice_vp);
        showCloseView = findViewById(R.id.show_close_view);
        showVpIndicatorView = findViewById(R.id.show_vp_indicator_view);
        showCloseView.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View view) {
                dismiss();
            }
        });


        if (isShowChooseSave) {
            try {
                // Without user info nothing is loaded, noHintKey stays empty, and dismiss later
                // saves nothing.
                if (UnionApplication.getInstance().getAppUserInfo() != null) {
                    noHintKey = UnionApplication.getInstance().getAppUserInfo().getAuid();
                    saveIdStr = PreferenceUtil.getInstance().getString(noHintKey, "");
                    // No saved text gives an empty record set. saveIdStr stays empty until a box
                    // is toggled, so dismiss saves nothing if the user never ticks a box.
                    if (StringUtils.isStringToNUll(saveIdStr)) {
                        jsonObject = new JSONObject();
                    } else {
                        jsonObject = new JSONObject(saveIdStr);
                        long currentTime = new Date().getTime();

                        // 移除保存超过 7 天的记录
                        Iterator it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            long value = jsonObject.getLong(key);
                            long dif = currentTime - value;
                            // Seven days is 604,800,000 ms. A record ticked 8 days ago has a dif
                            // of about 691,200,000, so it is dropped and the notice shows again.
                            if (dif > 1000L * 60 * 60 * 24 * 7) {
                                it.remove();
                            }
                        }
                        // Re-serialised so that pruned records are also persisted on dismiss, even
                        // when nothing is ticked this time.
                        saveIdStr = jsonObject.toString();
                    }
                }
                LogUtil.showLog("存放 key noHintKey:", noHintKey);
                LogUtil.showLog("存放 对象 saveIdStr:", saveIdStr);
            } catch (Exception e) {
                //记录无法解析时重新记录，勾选仍然有效
                jsonObject = new JSONObject();
                saveIdStr = "";
            }
        } else {
            // Without the opt-in nothing is saved, since dismiss requires a non-empty saveIdStr.
            saveIdStr = "";
        }

    }

    /**
     * 设置 viewPager显示
     */
    public void setShowVpData(List<AppAdvert> appAdvertList) {
        List<View> mList = new ArrayList<>();

        ViewGroup.LayoutParams layoutParams = showNoticeVp.getLayoutParams();
        for (int i = 0; i < appAdvertList.size(); i++) {
            AppAdvert appAdvert = appAdvertList.get(i);
            // Adverts without a cover image are skipped, as are adverts the user hid within the
            // last seven days.
            if (StringUtils.isStringToNUll(appAdvert.getCover())) {
                continue;
            }
            if (isShowChooseSave && jsonObject != null && jsonObject.has(noHintKey + "_" + appAdvert.getId())) {
                continue;
            }

            View inflate = View.inflate(context, R.layout.item_banner_view, null);
            ImageView itemBannerIv = (ImageView) inflate.findViewById(R.id.item_banner_iv);
            ImageViewUtils.getInstance().showUrlImg(context, appAdvert.getCover(), itemBannerIv);
            // The tag is the index in appAdvertList, not the page index. With adverts 0, 1 and 2
            // where advert 1 is skipped, tapping the second page reports 2.
            itemBannerIv.setTag(i);
            itemBannerIv.setOnClickListener(view -> {
                if (onItemViewClick != null) {
                    onItemViewClick.onClick((Integer) view.getTag());
                }
            });
            CheckBox chooseIvNoCb = inflate.findViewById(R.id.choose_iv_no_cb);
            if (isShowChooseSave) {
                chooseIvNoCb.setVisibility(View.VISIBLE);
                // The listener captures this advert, so each box toggles only its own record.
                // Unticking removes the record, so the notice shows next time.
                chooseIvNoCb.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {

                    try {
                        String saveKey = noHintKey + "_" + appAdvert.getId();
                        if (isChecked) {
                            jsonObject.put(saveKey, new Date().getTime());
                        } else {
                            jsonObject.remove(saveKey);
                        }
                        saveIdStr = jsonObject.toString();
                    } catch (Exception e) {

                    }
                });
            } else {
                chooseIvNoCb.setVisibility(View.GONE);
            }
            mList.add(inflate);
            // Every page shares the ViewPager's own LayoutParams object.
            inflate.setLayoutParams(layoutParams);
        }

        if (ListUtils.listIsHasData(mList)) {
            //设置适配器
            GuideAdapter pagerAdatper = new GuideAdapter(mList);
            showNoticeVp.setAdapter(pagerAdatper);
            showVpIndicatorView.initShowIndicator(mList.size());
            showVpIndicatorView.bindShowViewPager(showNoticeVp);
        } else {
            // If no notice can be displayed, the dialog closes right away, and dismiss still saves
            // any pruned records.
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Saves only when there is both a user key and record text; the stored JSON replaces the
        // previous value.
        if (!StringUtils.isStringToNUll(noHintKey) && !StringUtils.isStringToNUll(saveIdStr)) {
            PreferenceUtil.getInstance().saveString(noHintKey, saveIdStr);
        }

        super.dismiss();
    }

    public interface OnItemViewClick {
        void onClick(int position);
    }
}
