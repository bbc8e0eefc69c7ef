/*
 * Shows local services of one query type in two three-column grids: services the user can access,
 * and grayed services the user cannot access. getInstance stores the type in the arguments, and
 * initBundleData reads it back and derives a per-type cache name. The cache is read once, at
 * initView for type "0" and through initGetData for the other types, and every cache callback then
 * starts a network request. A successful response refills both lists and is written back to the
 * cache. searchListData filters both lists by name and updates the grids, and each fresh data load
 * runs it again with the stored search text.
 */
package com.dalrevex.gsapp.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.AdapterEnum;
import com.dalrevex.gsapp.adapter.AppRecycleAdapter;
import com.dalrevex.gsapp.base.AppBaseFragment;
import com.dalrevex.gsapp.bean.LocalTypeInfo;
import com.dalrevex.gsapp.network.AllRequestApplication;
import com.dalrevex.gsapp.network.HttpCacheUtil;
import com.dalrevex.gsapp.network.MessageInfo;
import com.dalrevex.gsapp.toolboxlibrary.AppViewUtils;
import com.dalrevex.gsapp.toolboxlibrary.FastJsonUtils;
import com.dalrevex.gsapp.toolboxlibrary.IntentDataUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.MySmartRefreshLayout;
import com.dalrevex.gsapp.view.SmartRefreshHeader;
import com.dalrevex.lib.myrecycleview.GridSpacingItemDecoration;
import com.dalrevex.lib.myrecycleview.MyRecycleView;

import java.util.ArrayList;
import java.util.List;

public class LocalTypeFragment extends AppBaseFragment {

    private ConstraintLayout localTypeCoordinatorLayout;

    private MySmartRefreshLayout localTypeRefreshLayout;

    private ImageView localAlreadyIv;

    private MyRecycleView localAlreadyRv;

    private ImageView localNotIv;

    private MyRecycleView localNotRv;

    /**
     * Bundle key that getInstance writes the type under and initBundleData reads it from.
     */
    private static String typeKey = "type";

    /**
     * Sent as the matrixType request parameter and appended to the cache name. The value "0" makes
     * initView read the cache at once.
     */
    private String queryType = "";

    /**
     * Set to true only when the cached string passes the StringUtils.isStringToNUll check, and
     * false otherwise.
     */
    boolean isHasData = false;

    /**
     * Becomes true once readCacheSuccess has handled this fragment's cache, including when parsing
     * throws, so initGetData does not read the cache a second time.
     */
    boolean isInitFinish = false;

    /**
     * Last search text. It filters both grids and is also sent as the name parameter of the
     * network request.
     */
    private String searchName = "";

    private AppRecycleAdapter alreadyAppRecycleAdapter;
    private AppRecycleAdapter noAppRecycleAdapter;

    /**
     * Prefix only until initBundleData appends queryType; for example, type "2" gives
     * "local_type_data_2", so each type keeps its own cache entry.
     */
    private String saveCacheName = "local_type_data_";

    /**
     * Unfiltered source lists, replaced as a whole by initRy. The grids show filtered copies of
     * them.
     */
    private List<LocalTypeInfo.LocalServiceInfo> alreadyList = new ArrayList<>();
    private List<LocalTypeInfo.LocalServiceInfo> unAccessList = new ArrayList<>();

    public static LocalTypeFragment getInstance(Object type) {
        LocalTypeFragment appFragment = new LocalTypeFragment();
        Bundle mBundle = new Bundle();
        // A null type is stored as the string "null", because string concatenation never yields
        // null.
        mBundle.putString(typeKey, type + "");
        appFragment.setArguments(mBundle);
        return appFragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_local_type_layout;
    }

    @Override
    public void initBundleData() {
        queryType = (String) IntentDataUtils.getBundleData(getArguments(), typeKey);
        saveCacheName = saveCacheName + queryType;
    }

    @Override
    public void initView() {
        localTypeRefreshLayout = rootView.findViewById(R.id.local_type_refresh_layout);
        localTypeCoordinatorLayout = rootView.findViewById(R.id.local_type_coordinator_layout);
        localAlreadyIv = rootView.findViewById(R.id.local_already_iv);
        localAlreadyRv = rootView.findViewById(R.id.local_already_rv);
        localNotIv = rootView.findViewById(R.id.local_not_iv);
        localNotRv = rootView.findViewById(R.id.local_not_rv);

        initSmartRefreshLayout();
        // Only type "0" loads right away; other types load nothing until initGetData is called.
        if(queryType.equals("0")){
            readLocalCache();
        }
    }

    private void initSmartRefreshLayout(){
        SmartRefreshHeader refreshHeader = new SmartRefreshHeader(CTX);
        refreshHeader.setShowTextResColor(R.color.color_theme_app);
        localTypeRefreshLayout.setRefreshHeader(refreshHeader);
        localTypeRefreshLayout.setEnableRefresh(true);
        localTypeRefreshLayout.setEnableLoadMore(false);
        // Pull-down refresh only re-queries the network with the current search text; the cache is
        // not read again.
        localTypeRefreshLayout.setOnRefreshListener(refreshLayout -> {
            toRefresh();
        });
        // Load-more is disabled, so this listener does nothing.
        localTypeRefreshLayout.setOnLoadMoreListener(refreshLayout -> {});
    }

    /**
     * Ends any refresh or load-more animation after 1500 ms. The null check covers calls made
     * before initView has bound the layout.
     */
    private void stopRefreshLoad(){
        if(localTypeRefreshLayout != null){
            if(localTypeRefreshLayout.isRefreshing()){
                localTypeRefreshLayout.finishRefresh(1500);
            }
            if(localTypeRefreshLayout.isLoading()){
                localTypeRefreshLayout.finishLoadMore(1500);
            }
        }
    }

    /**
     * A null bean leaves the current lists untouched. Otherwise both lists are replaced and
     * re-filtered with the stored searchName, so an active search stays applied after new data
     * arrives.
     */
    private void initRy(LocalTypeInfo localTypeInfo){
        if(localTypeInfo != null){
            alreadyList = localTypeInfo.getAccess();
            unAccessList = localTypeInfo.getUnAccess();
            searchListData(searchName);
        }
    }

    private void toRefresh(){
        queryNetData();
    }

    private void readLocalCache(){
        getRequestCacheData(saveCacheName);
    }

    private void queryNetData(){
        // The response comes back through doAfterRequestSuccess or doAfterRequestFail under the
        // key getLocalMatrix.
        needTokenRequest(AllRequestApplication.getLocalMatrix,
                new MessageInfo("matrixType",queryType),
                new MessageInfo("name",searchName),
                new MessageInfo("sourceFrom","0"),
                new MessageInfo(AllRequestApplication.requestType,AllRequestApplication.requestTypeGet));
    }

    @Override
    public void readCacheSuccess(String fileName,String cacheData) {
        super.readCacheSuccess(fileName, cacheData);
        try {
            if(fileName.equals(saveCacheName)){
                if (!StringUtils.isStringToNUll(cacheData)) {
                    initRy(FastJsonUtils.jsonToBean(cacheData, LocalTypeInfo.class));
                    isHasData = true;
                } else {
                    isHasData = false;
                }
                isInitFinish = true;
                toRefresh();
            }
        }catch (Exception e){
            //缓存无法显示时仍然请求网络
            isInitFinish = true;
            toRefresh();
        }
    }

    @Override
    public void doAfterRequestSuccess(String key,String data) {
        super.doAfterRequestSuccess(key, data);
        try{
            if(key.equals(AllRequestApplication.getLocalMatrix)){
                // Parsing comes before saving: if parsing throws, the catch skips saveCacheData,
                // so a response that cannot be parsed is not cached, and the refresh indicator
                // still stops.
                initRy(FastJsonUtils.jsonToBean(data, LocalTypeInfo.class));
                HttpCacheUtil.getHttpCacheUtil().saveCacheData(CTX, saveCacheName, data);
                stopRefreshLoad();
            }
        }catch (Exception e){
            stopRefreshLoad();
        }
    }

    @Override
    public void doAfterRequestFail(String key, Object extra, String errorMsg) {
        super.doAfterRequestFail(key, extra, errorMsg);
        // A failure only stops the refresh indicator; the grids keep their current data.
        if(key.equals(AllRequestApplication.getLocalMatrix)){
            stopRefreshLoad();
        }
    }

    /**
     * Stores the search text and rebuilds both grids from the unfiltered lists. Text that fails
     * StringUtils.isStringToNUll shows everything.
     */
    public void searchListData(String search){
        this.searchName = search;
        showAlreadyLocalRv();
        showNoLocalRv();
    }

    private void showAlreadyLocalRv(){
        List<LocalTypeInfo.LocalServiceInfo> alreadyLocalList = new ArrayList<>();
        for (LocalTypeInfo.LocalServiceInfo localServiceInfo : alreadyList){
            // Matching uses String.contains, so it is case-sensitive. setGray mutates the shared
            // item objects, marking accessible items as not gray.
            if(StringUtils.isStringToNUll(searchName) || localServiceInfo.getName().contains(searchName)){
                localServiceInfo.setGray(false);
                alreadyLocalList.add(localServiceInfo);
            }
        }
        // Before initView runs the grid is null and the filtered list is dropped. The source lists
        // are kept, so a later call still shows them.
        if(localAlreadyRv != null){
            // The first call sets up the adapter, the layout manager and a 12 dp spacing
            // decoration. Later calls only swap the data, because each addItemDecoration call adds
            // another decoration and the spacing would stack.
            if(alreadyAppRecycleAdapter == null){
                alreadyAppRecycleAdapter = new AppRecycleAdapter(CTX,alreadyLocalList,AdapterEnum.Local_Item_Type);
                alreadyAppRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
                localAlreadyRv.setLayoutManager(new GridLayoutManager(CTX, 3));
                localAlreadyRv.addItemDecoration(new GridSpacingItemDecoration(3, AppViewUtils.dp2Px(CTX,12),false));
                localAlreadyRv.setAdapter(alreadyAppRecycleAdapter);
            }else{
                alreadyAppRecycleAdapter.setAdapterNewListData(alreadyLocalList,false);
            }
        }
    }

    private void showNoLocalRv(){
        List<LocalTypeInfo.LocalServiceInfo> noLocalList = new ArrayList<>();
        for (LocalTypeInfo.LocalServiceInfo localServiceInfo : unAccessList){
            if(StringUtils.isStringToNUll(searchName) || localServiceInfo.getName().contains(searchName)){
                // Inaccessible services are always shown grayed.
                localServiceInfo.setGray(true);
                noLocalList.add(localServiceInfo);
            }
        }
        if(localNotRv != null){
            if(noAppRecycleAdapter == null){
                noAppRecycleAdapter = new AppRecycleAdapter(CTX,noLocalList,AdapterEnum.Local_Item_Type);
                noAppRecycleAdapter.setOnBaseItemClick(onBaseItemClick);
                localNotRv.setLayoutManager(new GridLayoutManager(CTX, 3));
                localNotRv.addItemDecoration(new GridSpacingItemDecoration(3, AppViewUtils.dp2Px(CTX,12),false));
                localNotRv.setAdapter(noAppRecycleAdapter);
            }else{
                noAppRecycleAdapter.setAdapterNewListData(noLocalList,false);
            }
        }
    }

    /***
     * 懒加载
     */
    public void initGetData(){
        // The cache callback that follows also starts the network request, so one call here loads
        // both the cache and the network data.
        if(!isInitFinish){
            readLocalCache();
        }
    }
}
