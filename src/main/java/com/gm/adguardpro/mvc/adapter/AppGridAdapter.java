/*
 * Shows a flat list of DTOApp entries as grid cells with an icon and a name, and decides what a
 * tap does. A tap on the final cell, while AdFromServer holds both a title and a drawable, follows
 * the server link: a link ending in ".html" opens in a viewer, and any other link goes to
 * DownloadRecommdAppService with a toast. Other taps act only on apps of type "video", and what
 * they do depends on AdVpnService.vpnStatus. The list is the caller's own object, so items it
 * appends show up here.
 */
package com.gm.adguardpro.mvc.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gm.adguardpro.R;
import com.gm.adguardpro.capture.vpn.AdVpnService;
import com.gm.adguardpro.mvc.activity.DialogOpenActivity;
import com.gm.adguardpro.mvc.base.App;
import com.gm.adguardpro.mvc.bean.DTOApp;
import com.gm.adguardpro.mvc.utils.SystemUtil;
import com.gm.adguardpro.net.AdFromServer;
import com.gm.adguardpro.net.DownloadRecommdAppService;
import com.gm.adguardpro.net.ToastUtils;

import java.util.List;

public class AppGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Held by reference, not copied, so getItemCount and every click read the current size of the
     * caller's list.
     */
    List<DTOApp> list;

    public AppGridAdapter(Context context, List<DTOApp> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the item XML's root view are not applied,
        // and RecyclerView supplies default layout params.
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, null));
    }

    /**
     * The listener keeps the position from bind time, so a click reads the item that was at that
     * index when it was bound.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((GridViewHolder) holder).icon.setImageDrawable(list.get(position).getAppIcon());
        ((GridViewHolder) holder).name.setText(list.get(position).getAppName());
        ((GridViewHolder) holder).item_app_lin.setOnClickListener(new View.OnClickListener() {
            // The last position is the ad when AdFromServer has both a title and an icon, as
            // ApplistAdapter2 appends it only then. Every other position is a normal app.
            @Override
            public void onClick(View view) {
                //点击广告
                if (position == list.size() - 1 && AdFromServer.title != null && AdFromServer.drawable != null) {
                    Log.i("cyh", "点击了广告 imagelinkurl = " + AdFromServer.imagelinkurl);
                    Log.i("cyh", "判断是否是网页 = " + AdFromServer.imagelinkurl.endsWith(".html"));
                    // Only links whose text ends in ".html" are opened as pages, and any other
                    // link is handed to the download service.
                    if (AdFromServer.imagelinkurl.endsWith(".html")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(AdFromServer.imagelinkurl);
                        intent.setData(content_url);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, DownloadRecommdAppService.class);
                        intent.putExtra("download_url", AdFromServer.imagelinkurl);
                        context.startService(intent);
                        ToastUtils.showToast(context, "正在下载" + AdFromServer.title);
                    }
                }
                //点击其他item
                else {
                    // Guards the list lookup, since the ad branch is skipped for the last cell
                    // whenever the server ad is missing.
                    if (list != null && list.size() > 0) {
                        if (list.get(position).getAppType().equals("video")) {
                            // The installed app is launched only when vpnStatus equals 1. Any
                            // other value shows DialogOpenActivity instead.
                            if (AdVpnService.vpnStatus == 1) {
                                if (!SystemUtil.isPkgInstalled(context, list.get(position).getPackageName())) {
                                    Toast.makeText(context, "程序未安装", Toast.LENGTH_LONG).show();
                                } else {
                                    SystemUtil.launchPackage(context, list.get(position).getPackageName());
                                }
                            } else {
                                // The application context is not an Activity, so
                                // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to be
                                // accepted from it.
                                Intent intent = new Intent(App.getInstance(), DialogOpenActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                App.getInstance().startActivity(intent);
                            }
                        }
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three views once per inflated cell so rebinding does not search the view tree
     * again.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        LinearLayout item_app_lin;

        public GridViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_app_iv);
            name = itemView.findViewById(R.id.item_app_tv);
            item_app_lin = itemView.findViewById(R.id.item_app_lin);
        }
    }
}
