/*
 * Feeds a ListView with WiFi scan results, one row per result, showing only its SSID. The adapter
 * keeps the caller's list instead of copying it, so later changes to that list show after
 * notifyDataSetChanged. A recycled row view is reused, and only its text is replaced.
 */
package com.raltelio.app.android.xuanwuoperator.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltelio.app.android.xuanwuoperator.R;

import java.util.List;

/**
 * WiFi列表，每行显示一个SSID
 */
public class WifiListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ScanResult> mList;

    public WifiListAdapter(Context context, List<ScanResult> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params, while the ListView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wifi_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_wifi_name)).setText(mList.get(position).SSID);
        return convertView;
    }
}
