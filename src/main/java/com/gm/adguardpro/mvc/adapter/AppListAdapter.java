/*
 * Section list for BaseSectionQuickAdapter: header entries show their header text, and content
 * entries show the wrapped DTOApp's icon and name.
 */
package com.gm.adguardpro.mvc.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gm.adguardpro.R;
import com.gm.adguardpro.mvc.bean.DTOApp;
import com.gm.adguardpro.mvc.bean.DTOAppGroup;
import com.gm.adguardpro.mvc.utils.ScreenUtil;

import java.util.List;

public class AppListAdapter extends BaseSectionQuickAdapter<DTOAppGroup, BaseViewHolder> {
    public AppListAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, DTOAppGroup item) {
        helper.setText(R.id.section_tv, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, DTOAppGroup item) {
        DTOApp dtoApp = item.t;
        helper.setImageDrawable(R.id.item_app_iv, dtoApp.getAppIcon());
        helper.setText(R.id.item_app_tv, dtoApp.getAppName());
        LinearLayout ll = (LinearLayout) helper.getView(R.id.item_app_lin);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll.getLayoutParams();
        // Shares the space left after 680 px among five gaps. With ScreenUtil.width 1080 the
        // margin is (1080-680)/5 = 80 px, and a screen narrower than 680 px gives a negative
        // margin.
        lp.leftMargin = (ScreenUtil.width - 680) / 5;
        ll.setLayoutParams(lp);
    }
}
