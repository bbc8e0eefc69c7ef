/*
 * Builds one card of service shortcuts and keeps its list, adapter and edit state in step. The
 * constructor inflates the card and styles its header for one of four showType modes.
 * setShowRyData then binds a list to a five-column grid and, if the right-hand text is visible,
 * adds drag reordering and an edit/save toggle. changeShowEdite, addListItem and the drag handler
 * change that same list in place and push it back to the adapter, and getListIds joins its ids.
 * homeFourActionInfoList and topVpAdapter start null, so setShowRyData has to run before the list
 * methods; events go out through OnItemChange.
 */
package com.dalrevex.gsapp.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.adapter.AdapterEnum;
import com.dalrevex.gsapp.adapter.AppRecycleAdapter;
import com.dalrevex.gsapp.app.AppChooseAreaActivity;
import com.dalrevex.gsapp.base.AppConfig;
import com.dalrevex.gsapp.toolboxlibrary.ListUtils;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.AppNoDoubleClick;
import com.dalrevex.lib.myrecycleview.MyItemTouchHelperCallback;
import com.dalrevex.lib.myrecycleview.MyRecycleView;
import com.dalrevex.lib.myrecycleview.OnBaseItemClick;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 描述：item服务项目配置
 *
 * 使用 view
 * View inflate = serviceActionInfo.getView();
 */
public class ItemServiceActionInfo {

    private Context mContext;
    /**
     * Set once in the constructor and read by backItemView and the click handlers; 0 to 3 each
     * pick a header style, and any other value leaves the layout as inflated.
     */
    private int showType = 0 ; // 0 首页应用 1 全国工会 2 工会工具 3 地方服务
    private View view ;
    private ConstraintLayout allActionView ;
    private RelativeLayout actionTopView ;
    private TextView actionTitleTv,actionTitle2Tv,actionTitle3Tv,actionRightTv,actionHintView ;
    private MyRecycleView actionMyRecycleView ;
    /**
     * The list passed to setShowRyData or setNewData is kept by reference, not copied, so the
     * removals, swaps and appends done here also change the caller's list.
     */
    List<HomeFourActionInfo> homeFourActionInfoList ;
    private AppRecycleAdapter topVpAdapter ;
    /**
     * Set true by changeShowEdite or by the first drag; no code in this class sets it back to
     * false.
     */
    private boolean isEdite = false ;
    private OnItemChange onItemChange ;
    private View actionChooseView ;

    public ItemServiceActionInfo(Context mContext,int showType, OnItemChange onItemChange){
        // A null listener is replaced by a no-op one, so every later OnEditor, OnItemClick and
        // OnUpdate call runs without a null check.
        if(onItemChange == null){
            this.onItemChange = new OnItemChange() {
                @Override
                public void OnEditor() {

                }

                @Override
                public void OnItemClick(HomeFourActionInfo info,int showType) {

                }

                @Override
                public void OnUpdate() {

                }
            } ;
        }else{
            this.onItemChange = onItemChange ;
        }
        this.mContext = mContext ;
        this.showType = showType ;
       // Runs last because backItemView reads mContext and showType, which must already be
       // assigned.
       backItemView();
    }


   private void backItemView(){
       view = View.inflate(mContext, R.layout.item_service_view_layout,null);
       allActionView = view.findViewById(R.id.all_action_view);
       actionTopView = view.findViewById(R.id.action_top_view);
       actionTitleTv = view.findViewById(R.id.action_title_tv);
       actionTitle2Tv = view.findViewById(R.id.action_title2_tv);
       actionTitle3Tv = view.findViewById(R.id.action_title3_tv);
       actionRightTv = view.findViewById(R.id.action_right_tv);
       actionHintView = view.findViewById(R.id.action_hint_view);
       actionMyRecycleView = view.findViewById(R.id.action_my_recycle_view);
       actionChooseView = view.findViewById(R.id.action_choose_view) ;

       // Each case touches only some views; any view a case leaves alone keeps its state from the
       // layout XML.
       switch (showType){
           case 0://首页应用
               actionTopView.setBackgroundResource(R.mipmap.title_bg2);
               actionTitleTv.setText("");
               actionTitle2Tv.setText("首页应用");
               actionTitle3Tv.setVisibility(View.VISIBLE);
               actionRightTv.setVisibility(View.VISIBLE);
               actionHintView.setVisibility(View.GONE);
               break;
           case 1://全国工会
               actionTopView.setBackgroundResource(R.mipmap.title_bg1);
               actionTitleTv.setText("全国总工会");
               actionTitle2Tv.setText("");
               actionHintView.setText("工会服务");
               break;
           case 2://工会工具
               // Mode 2 hides the header bar instead of giving it a background.
               actionTopView.setVisibility(View.GONE);
               actionTitleTv.setText("");
               actionTitle2Tv.setText("");
               actionHintView.setText("工会工具");
               break;
           case 3://地方服务
               actionTopView.setBackgroundResource(R.mipmap.title_bg3);
               actionTitleTv.setText("");
               actionTitle2Tv.setText("");
               actionHintView.setVisibility(View.GONE);

               actionChooseView.setVisibility(View.VISIBLE);
               // Mode 3 needs mContext to be an Activity, because the click casts it to start
               // AppChooseAreaActivity for a result; the result arrives in that Activity with
               // AppConfig.RequestCode, not in this class.
               actionChooseView.setOnClickListener(new AppNoDoubleClick() {
                   @Override
                   public void onAppViewClick(View view) {
                       //跳转切换地区页
                       Intent intent = new Intent(mContext,AppChooseAreaActivity.class);
                       ((Activity)mContext).startActivityForResult(intent,
                               AppConfig.RequestCode);
                   }
               });

               break;

       }
    }


    /**
     * Does nothing before a list is set. listIds is split only when showType is not 0, so it must
     * be non-null there. Matching is exact on the comma-separated pieces: with "a,b", item a is
     * left unmarked and item c is marked, while "a, b" would not match an id b because of the
     * space.
     */
    public void changeShowEdite(String listIds){
       if(homeFourActionInfoList != null){
           isEdite = true ;
           for (HomeFourActionInfo actionInfo : homeFourActionInfoList) {
               if(showType != 0){
                   // Items whose id is one of the comma-joined listIds get no edit mark; the rest can be added.
                   actionInfo.setIsShowEdit(Arrays.asList(listIds.split(",")).contains(actionInfo.getId())? false:true);
               }else{
                   //首页 可编辑删除
                   actionInfo.setIsShowEdit(true);
               }
               // Every item gets its mode's icon whatever its edit flag: the edit icon in mode 0,
               // the add icon otherwise.
               actionInfo.setShowRightRes(showType == 0 ? R.mipmap.edite_icon:R.mipmap.add_icon);
           }

           if(topVpAdapter != null){
               // This permanently replaces the click listener installed by setShowRyData;
               // setNewData only installs one when none is set, so it cannot restore it.
               topVpAdapter.setOnBaseItemClick(new OnBaseItemClick() {
                   @Override
                   public void onItemClick(int position, Object item) {
                       if(ListUtils.listIsHasData(homeFourActionInfoList)){
                           HomeFourActionInfo info = homeFourActionInfoList.get(position);
                           //首页 就删除 其他不删除 加点击逻辑
                           if(showType == 0){
                               // info is read before removal so the callback receives the removed
                               // item, and the list is pushed to the adapter before the callback
                               // runs.
                               homeFourActionInfoList.remove(position);
                               topVpAdapter.setAdapterNewListData(homeFourActionInfoList,false);
                               onItemChange.OnItemClick(info,showType);
                           }else{
                               // Only items still flagged react; the flag is cleared first, so a
                               // second tap on the same item is ignored until addListItem sets it
                               // again.
                               if(info.getIsShowEdit()){
                                   info.setIsShowEdit(false);
                                   homeFourActionInfoList.set(position,info);
                                   topVpAdapter.notifyItemChanged(position,info);
                                   onItemChange.OnItemClick(info,showType);
                               }
                           }
                       }
                   }

                   @Override
                   public void onItemViewClick(int position, Object item, Object tag) {

                   }

                   @Override
                   public void onItemLongClick(int position, Object item) {

                   }
               });
               // Re-pushing the list makes the adapter redraw with the new flags and icons.
               topVpAdapter.setAdapterNewListData(homeFourActionInfoList,false);
           }
       }
    }

    /**
     * 设置数据
     * @param showList
     * @param baseItemClick
     */
    public void setShowRyData(List<HomeFourActionInfo> showList ,OnBaseItemClick baseItemClick){
        this.homeFourActionInfoList = showList;
        // The adapter, grid and drag wiring are built once; later calls only push the new list and
        // ignore baseItemClick.
        if(topVpAdapter == null){
            topVpAdapter = new AppRecycleAdapter(actionMyRecycleView.getContext(), homeFourActionInfoList, AdapterEnum.Home_Service_Action);
            topVpAdapter.setOnBaseItemClick(baseItemClick);
            actionMyRecycleView.setLayoutManager(new GridLayoutManager(actionMyRecycleView.getContext(),5));
            actionMyRecycleView.setAdapter(topVpAdapter);

            //如果显示 "编辑" 添加拖动逻辑 默认不是
            if(actionRightTv.getVisibility() == View.VISIBLE){
                ItemTouchHelper.Callback callback = new MyItemTouchHelperCallback(new MyItemTouchHelperCallback.OnMoveListen() {
                    @Override
                    public void OnMoveCallBack(int fromPosition, int toPosition) {
                        // Swaps the two entries, e.g. from 1 to 2 on [A, B, C] gives [A, C, B],
                        // then tells the adapter about the move.
                        HomeFourActionInfo fromInfo = homeFourActionInfoList.get(fromPosition);
                        HomeFourActionInfo toInfo = homeFourActionInfoList.get(toPosition);
                        //交换坐标
                        homeFourActionInfoList.set(fromPosition, toInfo);
                        homeFourActionInfoList.set(toPosition, fromInfo);
                        topVpAdapter.notifyItemMoved(fromPosition, toPosition);
                    }

                    @Override
                    public void OnStartMoveCallBack() {
                        // Only the first drag enters edit mode, relabels the right text to the
                        // save label and calls OnEditor; later drags just reorder.
                        if(!isEdite){
                            isEdite = true ;
                            actionRightTv.setText("保存");
                            onItemChange.OnEditor();
                        }
                    }

                    @Override
                    public void OnMoveFinishCallBack() {

                    }
                });

                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(actionMyRecycleView);

                //点击保存
                actionRightTv.setOnClickListener(new AppNoDoubleClick() {
                    @Override
                    public void onAppViewClick(View view) {
                        // In edit mode a tap calls OnUpdate. Outside it, the tap relabels the text
                        // and calls OnEditor but does not set isEdite; only changeShowEdite or a
                        // drag start does that.
                        if(isEdite){
                            onItemChange.OnUpdate();
                        }else{
                            actionRightTv.setText("保存");
                            onItemChange.OnEditor();
                        }
                    }
                });

            }

        }else{
            topVpAdapter.setAdapterNewListData(homeFourActionInfoList,false);
        }

    }

    /**
     * 刷新数据
     * @param homeFourActionInfoList
     */
    public void  setNewData( List homeFourActionInfoList,OnBaseItemClick onBaseItemClick){
        // Does nothing until setShowRyData has created the adapter. The raw List is stored
        // unchecked as the HomeFourActionInfo list. The given listener is used only if the adapter
        // has none, so after changeShowEdite it is ignored.
        if(topVpAdapter != null){
            this.homeFourActionInfoList = homeFourActionInfoList;
            if(topVpAdapter.getOnBaseItemClick() == null){
                topVpAdapter.setOnBaseItemClick(onBaseItemClick);
            }
            topVpAdapter.setAdapterNewListData(this.homeFourActionInfoList,false);
        }
    }

    /**
     * 设置区域
     * @param address
     */
    public void setShowAddress(String address){
        // Only mode 3 shows an address, replacing the whole title with a fixed prefix followed by
        // address.
        if(actionTitleTv != null && showType == 3){
            actionTitleTv.setText("地方服务·"+address);
        }
    }

    /**
     * 隐藏布局
     * @param isHide
     */
    public void setHideActionView(boolean isHide){
        if(view != null){
            view.setVisibility(isHide?View.GONE:View.VISIBLE);
        }
    }

    /**
     * 隐藏底部字
     */
    public void hideActionHintView(boolean isHide){
        if(actionHintView != null){
            actionHintView.setVisibility(isHide ? View.GONE:View.VISIBLE);
        }
    }

    public void setActionTitle(String title){
        if(actionTitleTv != null){
            actionTitleTv.setText(title);
        }
    }

    public View getView(){
       return view ;
    }

    /**
     * 添加或更新列表项
     * @param info
     * @param addOrDelete
     */
    public void addListItem(HomeFourActionInfo info,int addOrDelete){
        if(info != null){

            // The outcome depends on whether the id is already listed and on addOrDelete. A listed
            // entry is re-marked with the add icon, and the adapter is refreshed only when
            // addOrDelete is 0. An unlisted id with nonzero addOrDelete appends a copy. An
            // unlisted id with 0 changes nothing.
            boolean isEdit = false ;
            if(ListUtils.listIsHasData(homeFourActionInfoList)){
                for (HomeFourActionInfo actionInfo : homeFourActionInfoList) {
                    // Objects.equals lets null ids compare, so an info with a null id matches the
                    // first listed entry whose id is also null.
                    if(Objects.equals(actionInfo.getId(),info.getId())){
                        actionInfo.setIsShowEdit(true) ;
                        actionInfo.setShowRightRes(R.mipmap.add_icon);
                        isEdit = true ;
                        break;
                    }
                }
            }


            //首页应用 根据id 修改展示状态 其他 需要深拷贝 添加到 首页
            if(!isEdit && addOrDelete != 0){
                try{
                    // The appended entry is whatever info.clone() returns, not info itself.
                    HomeFourActionInfo copyFourInfo = info.clone();
                    copyFourInfo.setIsShowEdit(true);
                    // Inside this branch addOrDelete is never 0, so the ternary always picks the
                    // edit icon.
                    copyFourInfo.setShowRightRes(addOrDelete != 0 ? R.mipmap.edite_icon:R.mipmap.add_icon);
                    homeFourActionInfoList.add(copyFourInfo);
                    topVpAdapter.setAdapterNewListData(homeFourActionInfoList,false);
                }catch (Exception e){}
            }else if(isEdit && addOrDelete == 0){
                //已存在 不用从原列表移除 只刷新显示状态
                topVpAdapter.setAdapterNewListData(homeFourActionInfoList,false);
            }
        }
    }



    //获取列表对应的 id拼装
    public String getListIds(){
       // Joins ids in list order with commas, the format changeShowEdite splits on. While
       // StringUtils.isStringToNUll(listIds) holds, the current id replaces listIds; otherwise it
       // is appended after a comma. A null id is concatenated as the text null.
       String listIds = "";
       for (HomeFourActionInfo info : homeFourActionInfoList) {
           if(StringUtils.isStringToNUll(listIds)){
               listIds = info.getId();
           }else{
               listIds = listIds + ","+info.getId() ;
           }
       }

       return listIds;
    }


    /**
     * OnEditor fires when editing starts, from the first drag or a right-text tap outside edit
     * mode. OnItemClick fires when an edit-mode tap removes an item in mode 0 or picks a flagged
     * item in other modes. OnUpdate fires on a right-text tap while in edit mode.
     */
    public interface OnItemChange{
        /**
         * 进入编辑模式 加见减
         */
        void OnEditor();

        /**
         * 加见减 点击
         */
        void OnItemClick(HomeFourActionInfo actionInfo,int type);

        /**
         * 点击 保存 更新页面
         */
        void OnUpdate();
    }



}
