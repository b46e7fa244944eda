// Replacement for BaseRecyclerViewAdapterHelper (not served by Maven Central): an adapter over
// section entities that inflates sectionHeadResId for headers and layoutResId for items.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder>
        extends RecyclerView.Adapter<K> {
    private static final int SECTION_HEADER_VIEW = 0x00000444;
    private final int layoutResId;
    private final int sectionHeadResId;
    private final List<T> data;

    public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.sectionHeadResId = sectionHeadResId;
        // A null list is stored as is and fails on first use, whereas the library's adapter
        // replaces null with an empty list.
        this.data = data;
    }

    protected abstract void convertHead(K helper, T item);

    protected abstract void convert(K helper, T item);

    @Override
    public int getItemViewType(int position) {
        return data.get(position).isHeader ? SECTION_HEADER_VIEW : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId = viewType == SECTION_HEADER_VIEW ? sectionHeadResId : layoutResId;
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        T item = data.get(position);
        if (item.isHeader) {
            convertHead(holder, item);
        } else {
            convert(holder, item);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
