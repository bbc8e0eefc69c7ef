/*
 * Shows a site's service facilities as icon-and-name cells in list order. `getView` inflates a new
 * cell on every call and does not reuse `convertView`. It loads the icon from the network host
 * joined with the bean's icon path, which is treated as relative to that host.
 */
package com.dalrevex.gsapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.gsapp.R;
import com.dalrevex.gsapp.bean.SiteDetailsInfo;
import com.dalrevex.gsapp.network.NetworkConfig;
import com.dalrevex.gsapp.toolboxlibrary.StringUtils;
import com.dalrevex.gsapp.view.ImageViewUtils;

import java.util.List;

public class ServiceFacilityAdapter extends BaseAdapter {

    /**
     * Kept by reference; `getCount` reads its size, so it must not be null.
     */
    List<SiteDetailsInfo.ServiceFacilityListBean> serviceFacilityList;
    private Context context;

    public ServiceFacilityAdapter(Context context, List<SiteDetailsInfo.ServiceFacilityListBean> serviceFacilityList) {
        this.context = context;
        this.serviceFacilityList = serviceFacilityList;
    }

    @Override
    public int getCount() {
        return serviceFacilityList.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceFacilityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //item整体布局
        View linearLayout = View.inflate(context, R.layout.item_site_type_layout, null);
        ImageView logoIv = linearLayout.findViewById(R.id.item_site_type_logo_iv);
        TextView nameTv = linearLayout.findViewById(R.id.item_site_type_name_tv);
        SiteDetailsInfo.ServiceFacilityListBean bean = serviceFacilityList.get(position);
        // The icon and the name are both set only when an icon path is present; a facility without
        // one shows the bare layout with no name text.
        if (!StringUtils.isStringToNUll(bean.getIconUrl())) {
            ImageViewUtils.getInstance().showUrlImg(context, NetworkConfig.getHost() + bean.getIconUrl(), logoIv);
            nameTv.setText(bean.getName());
        }
        return linearLayout;
    }
}
