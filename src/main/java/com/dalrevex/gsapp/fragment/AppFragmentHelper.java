/*
 * Holds helpers for the app's home screens: a builder of the five bottom-bar tab descriptors, a
 * looping rotation animation, a splitter that pairs hot-topic icons, and a per-account daily
 * sign-in flag kept in preferences. The five parallel arrays are read by the same index, so entry
 * i of each describes one tab. They must stay in the same order. The sign-in pair shares one key
 * scheme and one date format: saveTodaySignTime writes today's date, and isTodaySigned compares
 * against it.
 */
package com.dalrevex.gsapp.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.AppHomeDataInfo;
import com.dalrevex.gsapp.bean.ShowBottomBarInfo;
import com.dalrevex.gsapp.network.AppH5Config;
import com.dalrevex.gsapp.toolboxlibrary.DateUtil;
import com.dalrevex.gsapp.toolboxlibrary.LogUtil;
import com.dalrevex.gsapp.toolboxlibrary.PreferenceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppFragmentHelper {
    String []nameStr= {"矩阵","阵地","首页","普惠","我的"};
    String []jumpUrlStr= {"","","", AppH5Config.SERVICE_MAP_URL,""};
    int []defaultRes = new int[]{R.mipmap.tab_bar5,R.mipmap.tab_bar2,R.mipmap.tab_bar1,R.mipmap.tab_bar3,R.mipmap.tab_bar4};
    int []selectRes = new int[]{R.mipmap.tab_bar55,R.mipmap.tab_bar22,R.mipmap.tab_bar11,R.mipmap.tab_bar33,R.mipmap.tab_bar44};
    String []appBarStatisticsType = new String[]{"MATRIX","MAP","HOME","SHOP","MY"};
    /**
     * Every tab gets status "1" and the same grey and red colours, and only the fourth has a link
     * URL. The loop runs over defaultRes.length, so the other arrays need at least as many
     * entries.
     */
    public List<ShowBottomBarInfo> backShowBarInfo(){
        List<ShowBottomBarInfo> list = new ArrayList<>();
        for(int i =0;i<defaultRes.length;i++){
            ShowBottomBarInfo showBottomBarInfo = new ShowBottomBarInfo();
            showBottomBarInfo.setName(nameStr[i]);
            showBottomBarInfo.setDefaultRes(defaultRes[i]);
            showBottomBarInfo.setSelectRes(selectRes[i]);
            showBottomBarInfo.setStatus("1");
            showBottomBarInfo.setDefaultColor("#999999");
            showBottomBarInfo.setSelectColor("#E51206");
            showBottomBarInfo.setLinkUrl(jumpUrlStr[i]);
            showBottomBarInfo.setBarStatisticsType(appBarStatisticsType[i]);
            list.add(showBottomBarInfo);
        }
        return list;
    }

    /**
     * 设置旋转动画属性以及启动
     */
    public static void changeViewAni(View target) {
        //先清除之前的动画
        target.clearAnimation();
        //创建RotateAnimation对象
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The pivot is the view's centre (0.5 of its own width and height), and one full turn
        // takes 2500 ms.
        animation.setDuration(2500);
        //启用填充设置
        animation.setFillEnabled(true);
        //动画结束后不保持最后的状态
        animation.setFillAfter(false);
        //动画一直旋转
        animation.setRepeatCount(Animation.INFINITE);
        //动画结束后是从头重新开始
        animation.setRepeatMode(Animation.RESTART);
        target.setAnimation(animation);
        target.startAnimation(animation);
    }

    /**
     * 交叉切分图标数据
     */
    public static List<List<AppHomeDataInfo.HotTopicIconsBean>> handCutList(List<AppHomeDataInfo.HotTopicIconsBean> iconsBeanList){
        // Each output list takes two consecutive items starting at 2*i, wrapping round with
        // modulo, so the source is walked twice over in pairs. For five icons the pairs are (0,1),
        // (2,3), (4,0), (1,2) and (3,4). An empty input gives an empty result.
        List<List<AppHomeDataInfo.HotTopicIconsBean>> list = new ArrayList<>();
        int cutNum = 2;
        int totalSize = cutNum*iconsBeanList.size();
        for(int i = 0 ;i<iconsBeanList.size();i++){
            List<AppHomeDataInfo.HotTopicIconsBean> cutList = new ArrayList<>();
            int index1 = (i*cutNum)%(iconsBeanList.size());
            int index2 = (i*cutNum+1)%(iconsBeanList.size());
            if(index1<totalSize){
                cutList.add(iconsBeanList.get(index1));
            }
            if(index2<totalSize){
                cutList.add(iconsBeanList.get(index2));
            }
            list.add(cutList);
        }
        LogUtil.showLog("handCutList list",list.size());
        return list;
    }


    /**
     * 当天是否签到
     */
    public static boolean isTodaySigned(){
        // The key is the saved account value with the sign suffix appended, so each account keeps
        // its own record.
        String accountKey = PreferenceUtil.getInstance().getString(AppConfig.accountSaveKey,"");
        accountKey += AppConfig.toDaySignKey;
        String signTime = PreferenceUtil.getInstance().getString(accountKey,"");
        boolean isSigned = false;
        // Any stored date other than today's formatted date, including yesterday's, counts as not
        // signed.
        if(signTime.equals(DateUtil.formatDate(new Date()))){
            isSigned = true;
        }
        return isSigned;
    }

    /** 当天签到
     *
     */
    public static void saveTodaySignTime(){
        String accountKey = PreferenceUtil.getInstance().getString(AppConfig.accountSaveKey,"");
        accountKey += AppConfig.toDaySignKey;
        // Must use the same format that isTodaySigned compares against.
        String signTime = DateUtil.formatDate(new Date());
        // Overwrites any earlier value, so only the latest sign-in date is kept for each account.
        PreferenceUtil.getInstance().saveString(accountKey,signTime);
    }

}
