/*
 * Builds a vertical list whose rows are either a section title or a nested four-column grid of one
 * category's apps. Each grid row is handed to its own AppGridAdapter, and the row height is sized
 * from the app count. While binding a grid row, it copies the current AdFromServer title and
 * drawable into one shared adItem and appends that item to the category's list when a drawable
 * exists. The constructor requests ads from AdFromServer, and addData replaces every row before
 * redrawing.
 */
package com.gm.adguardpro.mvc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gm.adguardpro.R;
import com.gm.adguardpro.mvc.bean.DTOApp;
import com.gm.adguardpro.mvc.bean.DTOCategory;
import com.gm.adguardpro.mvc.utils.ScreenUtil;
import com.gm.adguardpro.net.AdFromServer;

import java.util.ArrayList;
import java.util.List;

public class ApplistAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_SECTION = 0;
    public static final int ITEM_GRID = 1;

    /**
     * One DTOCategory per adapter position; the list is replaced as a whole by addData.
     */
    List<DTOCategory> apps = new ArrayList<>();
    List<DTOApp> categoryApps = new ArrayList<>();
    /**
     * A single instance is reused for every category, so the identity check below can tell whether
     * it was already appended.
     */
    DTOApp adItem = new DTOApp(1, "video");
    Drawable drawable = null;
    String adTitle = null;
    public Context context;

    public ApplistAdapter2(Context context){
        this.context = context;
        try {
            // A failure here is only printed, and the adapter still builds. Until the ad data
            // arrives, no ad item is appended.
            AdFromServer.getAds("5");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addData(List<DTOCategory> list) {
        apps.clear();
        apps.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_SECTION) {
            return new AppListSectionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_section, parent, false));
        } else {
            return new AppListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_grid, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppListSectionViewHolder) {
            ((AppListSectionViewHolder) holder).sectionTv.setText(apps.get(position).getCategoryStr());
            ((AppListSectionViewHolder) holder).sectionTv.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.width, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (holder instanceof AppListViewHolder) {
            ((AppListViewHolder) holder).recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL));
            // Both values are read again on every grid bind, so data that arrives later takes
            // effect on the next rebind.
            drawable= AdFromServer.drawable;
            adTitle = AdFromServer.title;
            if (adTitle != null) {
                adItem.setAppName(AdFromServer.title);
            }
            if (drawable != null) {
                adItem.setAppIcon(drawable);
            }else {
                // Without a drawable the ad name is cleared. The item is also not appended then,
                // and AppGridAdapter treats it as an ad only when both a title and a drawable
                // exist.
                adItem.setAppName("");
            }
            // This is the category's own list rather than a copy, so the append below changes the
            // DTOCategory in place.
            categoryApps = apps.get(position).getDtoApps();
            Log.i("cyh","cyh--------categoryApps.size() = "+ categoryApps.size());
            // append the ad only once, rebinding must not add it again
            if (categoryApps.size() > 0 && drawable != null && categoryApps.get(categoryApps.size() - 1) != adItem) {
                categoryApps.add(adItem);
            }

            Log.i("cyh","cyhcyh     加上广告-------------");
            ((AppListViewHolder) holder).recyclerView.setAdapter(new AppGridAdapter(context, apps.get(position).getDtoApps()));
            // Rows are rounded up to fill four columns, so 9 apps give ceil(9/4f) = 3 rows and a
            // height of 3 × dip2px(100).
            int line = (int) Math.ceil(apps.get(position).getDtoApps().size() / 4f);
            ((AppListViewHolder) holder).recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(100.0F) * line));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 0 is shown as a grid, not only 1.
        return (apps.get(position).getType() == ITEM_SECTION) ? ITEM_SECTION : ITEM_GRID;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class AppListSectionViewHolder extends RecyclerView.ViewHolder {
        public TextView sectionTv;

        public AppListSectionViewHolder(View itemView) {
            super(itemView);
            sectionTv = itemView.findViewById(R.id.section_tv);
        }
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public AppListViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.itemapp_recyclerview);
        }
    }

}
