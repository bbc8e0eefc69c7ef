/*
 * Groups the views of one custom tab so a caller can switch it between a selected and an
 * unselected look. The views, context and pager adapter are all injected through setters after the
 * empty constructor. setSelectStatus shows the content, list and pager parent with the selected
 * background and text colour, and setDefaultStatus hides them with the default style. setVpData
 * and setShowVpView drive the pager separately, and each method skips any view that was never set.
 */
package com.dalrevex.gsapp.bean;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalrevex.amaputils.cluster.RegionItem;
import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.ServiceBottomViewPageAdapter;

import java.util.List;

/**
 * 描述：构建自定义 tab 服务
 */
public class ServiceTabViewInfo {

    /**
     * Package-private, so classes in this package can read and write these fields directly as well
     * as through the accessors.
     */
    View tabView ; //tab 背景板
    TextView showTabNumView ; //显示文本
    View showContentView ; //主题内容
    View listView ; //list 内容

    ViewPager viewPager ; //vp
    View vpParentView ; //vp 父布局

    /**
     * Must be set before either status method runs while showTabNumView is set, because the colour
     * lookup uses context without a null check.
     */
    Context context ;
    ServiceBottomViewPageAdapter serviceBottomViewPageAdapter ; //vp适配器

    public ServiceTabViewInfo(){

    }

    //设置tab 选中状态
    public void setSelectStatus(){
        /**
         * tabView背景 tab_select
         * tabNum字体颜色 blue
         * content内容 Visible
         * listView内容 Visible
         * vp Visible
         */
        if(tabView != null){
            tabView.setBackgroundResource(R.drawable.service_tab_select_bg);
        }

        if(showTabNumView != null){
            showTabNumView.setTextColor(context.getResources().getColor(R.color.color_11a3fa));
        }

        if(showContentView != null){
            showContentView.setVisibility(View.VISIBLE);
        }

        if(listView != null){
            listView.setVisibility(View.VISIBLE);
        }

        // Only the pager's parent is shown; viewPager itself is never made visible or hidden here.
        if(vpParentView != null){
            vpParentView.setVisibility(View.VISIBLE);
        }
    }

    //设置tab 未选中状态
    public void setDefaultStatus(){
        /**
         * tabView背景 tab_default
         * tabNum字体颜色 normal
         * content内容 Gone
         * listView Gone
         * vp Gone
         */

        if(tabView != null){
            tabView.setBackgroundResource(R.drawable.service_tab_default_bg);
        }

        if(showTabNumView != null){
            showTabNumView.setTextColor(context.getResources().getColor(R.color.color_c5c5cb));
        }

        if(showContentView != null){
            showContentView.setVisibility(View.GONE);
        }

        if(listView != null){
            listView.setVisibility(View.GONE);
        }

        if(vpParentView != null){
            vpParentView.setVisibility(View.GONE);
        }
    }

    //设置显示数值
    public void setShowNum(String num){
        if(showTabNumView != null){
            showTabNumView.setText(num);
        }
    }

    /**
     * 设置vp 显示内容
     */
    public void setVpData(List<RegionItem> fitterList , int postion){
        // The adapter gets the new list before the pager moves, so postion counts into fitterList;
        // with no adapter set, the pager still moves.
        if(serviceBottomViewPageAdapter != null){
            serviceBottomViewPageAdapter.setData(fitterList);
        }

        if(viewPager != null){
            viewPager.setCurrentItem(postion);
        }
    }

    //显示vp
    public void setShowVpView(){
        // Shows only the pager parent and leaves the tab background, text colour and other views
        // as they are.
        if(vpParentView != null){
            vpParentView.setVisibility(View.VISIBLE);
        }
    }

    public View getTabView() {
        return tabView;
    }

    public void setTabView(View tabView) {
        this.tabView = tabView;
    }

    public TextView getShowTabNumView() {
        return showTabNumView;
    }

    public void setShowTabNumView(TextView showTabNumView) {
        this.showTabNumView = showTabNumView;
    }

    public View getShowContentView() {
        return showContentView;
    }

    public void setShowContentView(View showContentView) {
        this.showContentView = showContentView;
    }

    public View getListView() {
        return listView;
    }

    public void setListView(View listView) {
        this.listView = listView;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public View getVpParentView() {
        return vpParentView;
    }

    public void setVpParentView(View vpParentView) {
        this.vpParentView = vpParentView;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ServiceBottomViewPageAdapter getServiceBottomViewPageAdapter() {
        return serviceBottomViewPageAdapter;
    }

    public void setServiceBottomViewPageAdapter(ServiceBottomViewPageAdapter serviceBottomViewPageAdapter) {
        this.serviceBottomViewPageAdapter = serviceBottomViewPageAdapter;
    }
}
