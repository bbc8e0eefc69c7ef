/*
 * Lists notices filtered by the read status from the fragment arguments, fetched through a
 * token-carrying request when the view is built. The success and failure callbacks both end in
 * initShowRv. initShowRv switches between the list and an empty view, creates the adapter on first
 * use only, and refreshes its data afterwards. The empty view doubles as a retry button, and
 * tapping a notice that carries a URL opens it as a web page.
 */
package com.dalrevex.gsapp.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.AdapterEnum;
import com.dalrevex.gsapp.adapter.AppRecycleAdapter;
import com.dalrevex.gsapp.base.AppBaseFragment;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.bean.HomeNoticeInfo;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.IntentDataUtils;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.lib.myrecycleview.MyRecycleView;
import com.dalrevex.lib.myrecycleview.OnBaseItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表：type "" 全部，"1" 已读，"0" 未读
 */
public class NoticeFragment extends AppBaseFragment {

    private MyRecycleView noticeRv;
    private TextView noticeEmptyTv;
    private AppRecycleAdapter appRecycleAdapter;
    private String readStatus = "";

    @Override
    public void initBundleData() {
        Object type = IntentDataUtils.getBundleData(getArguments(), AppConfig.queryNoticeType);
        // A missing argument falls back to the empty string, which the class comment treats as all
        // notices; any other object is sent as its toString value.
        readStatus = null == type ? "" : type.toString();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_notice;
    }

    @Override
    public void initView() {
        noticeRv = rootView.findViewById(R.id.notice_rv);
        noticeEmptyTv = rootView.findViewById(R.id.notice_empty_tv);
        setViewClick(noticeEmptyTv);
        queryNoticeList();
    }

    private void queryNoticeList() {
        needTokenRequest(AllRequestApplication.getNoticeList,
                new MessageInfo("readStatus", readStatus),
                new MessageInfo(AllRequestApplication.requestType, AllRequestApplication.requestTypeGet));
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);
        if (view == noticeEmptyTv) {
            // 点击空页面重新加载
            showLoadingView();
            // Reuses the same readStatus, so a retry repeats the original query.
            queryNoticeList();
        }
    }

    @SuppressWarnings("unchecked")
    private void initShowRv(HomeNoticeInfo homeNoticeInfo) {
        // When ListUtils reports the list empty, it is replaced by a new empty list before it
        // reaches the adapter, and the empty view is shown in place of the list. A failed request
        // arrives here as null.
        List<HomeNoticeInfo.NoticeInfo> noticeList = null == homeNoticeInfo ? null : homeNoticeInfo.getList();
        if (ListUtils.listIsEmpty(noticeList)) {
            noticeList = new ArrayList<>();
            noticeEmptyTv.setVisibility(View.VISIBLE);
            noticeRv.setVisibility(View.GONE);
        } else {
            noticeEmptyTv.setVisibility(View.GONE);
            noticeRv.setVisibility(View.VISIBLE);
        }
        // The adapter, its item listener and the linear layout manager are attached once. Later
        // loads only replace the data, so the listener and layout are not rebuilt.
        if (appRecycleAdapter == null) {
            appRecycleAdapter = new AppRecycleAdapter(CTX, noticeList, AdapterEnum.Message_Type);
            appRecycleAdapter.setOnBaseItemClick(noticeItemClick);
            noticeRv.setLayoutManager(new LinearLayoutManager(CTX));
            noticeRv.setAdapter(appRecycleAdapter);
        } else {
            appRecycleAdapter.setAdapterNewListData(noticeList, false);
        }
    }

    /**
     * 点击消息打开详情地址
     */
    OnBaseItemClick noticeItemClick = new OnBaseItemClick() {
        @Override
        public void onItemClick(int position, Object itemInfo) {
            if (itemInfo instanceof HomeNoticeInfo.NoticeInfo) {
                HomeNoticeInfo.NoticeInfo noticeInfo = (HomeNoticeInfo.NoticeInfo) itemInfo;
                // Items without a URL are ignored; the notice title becomes the web page title.
                if (!StringUtils.isStringToNUll(noticeInfo.getUrl())) {
                    jumpWebActivity(noticeInfo.getTitle(), noticeInfo.getUrl());
                }
            }
        }

        @Override
        public void onItemViewClick(int position, Object itemInfo, Object viewTag) {
        }

        @Override
        public void onItemLongClick(int position, Object itemInfo) {
        }
    };

    @Override
    public void doAfterRequestSuccess(String application, String resultData) {
        super.doAfterRequestSuccess(application, resultData);
        try {
            if (AllRequestApplication.getNoticeList.equals(application)) {
                // A parse or display exception is only printed, so the views keep whatever state
                // they had before this response.
                initShowRv(FastJsonUtils.jsonToBean(resultData, HomeNoticeInfo.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doAfterRequestFail(String application, Object resultCode, String data) {
        super.doAfterRequestFail(application, resultCode, data);
        if (AllRequestApplication.getNoticeList.equals(application)) {
            initShowRv(null);
        }
    }
}
