// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview): a RecyclerView adapter over a list of
// items, with header rows (ItemView) and a last row that is either the "more" view, which asks its
// OnLoadMoreListener for the next page when it comes into view, or the "no more" view after
// stopMore or an empty page.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    // Types of the rows that hold no item; each header gets HEADER_TYPE minus its number.
    private static final int MORE_TYPE = -0x1001;
    private static final int NO_MORE_TYPE = -0x1002;
    private static final int HEADER_TYPE = -0x2000;

    private static final int STATUS_MORE = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_NO_MORE = 3;

    protected List<T> mObjects = new ArrayList<>();
    private final Context mContext;

    private final List<ItemView> headers = new ArrayList<>();
    private final List<Integer> headerTypes = new ArrayList<>();
    private int nextHeaderNumber = 0;

    private int moreRes;
    private OnLoadMoreListener moreListener;
    private FrameLayout noMoreLayout;
    private int status = STATUS_MORE;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RecyclerArrayAdapter(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    // ---------------------------------------------------------------- data

    public void add(T object) {
        mObjects.add(object);
        status = STATUS_MORE;
        notifyDataSetChanged();
    }

    /**
     * A null or empty batch means there is nothing more to load.
     */
    public void addAll(Collection<? extends T> collection) {
        if (collection == null || collection.isEmpty()) {
            stopMore();
            return;
        }
        mObjects.addAll(collection);
        status = STATUS_MORE;
        notifyDataSetChanged();
    }

    public void addAll(T[] items) {
        addAll(items == null ? null : Arrays.asList(items));
    }

    public void remove(T object) {
        int index = mObjects.indexOf(object);
        if (index >= 0) {
            mObjects.remove(index);
            notifyItemRemoved(headers.size() + index);
        }
    }

    public void clear() {
        mObjects.clear();
        status = STATUS_MORE;
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    // ---------------------------------------------------------------- headers

    public int getHeaderCount() {
        return headers.size();
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        headerTypes.add(HEADER_TYPE - nextHeaderNumber++);
        notifyItemInserted(headers.size() - 1);
    }

    public void removeHeader(ItemView view) {
        int index = headers.indexOf(view);
        if (index >= 0) {
            headers.remove(index);
            headerTypes.remove(index);
            notifyItemRemoved(index);
        }
    }

    // ---------------------------------------------------------------- more / no more

    public void setMore(int res, OnLoadMoreListener listener) {
        this.moreRes = res;
        this.moreListener = listener;
        notifyDataSetChanged();
    }

    public void setNoMore(View view) {
        if (noMoreLayout == null) {
            noMoreLayout = new FrameLayout(view.getContext());
            noMoreLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        noMoreLayout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        noMoreLayout.addView(view);
        if (status == STATUS_NO_MORE) {
            notifyDataSetChanged();
        }
    }

    public void stopMore() {
        status = STATUS_NO_MORE;
        notifyDataSetChanged();
    }

    private int getFooterType() {
        if (status == STATUS_NO_MORE) {
            return noMoreLayout != null ? NO_MORE_TYPE : 0;
        }
        return moreListener != null ? MORE_TYPE : 0;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return headers.size() + mObjects.size() + (getFooterType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return headerTypes.get(position);
        }
        if (position - headers.size() < mObjects.size()) {
            // Every item row gets type 0 here, while the library's adapter asks its overridable
            // getViewType(position), so subclasses here cannot have several item types.
            return 0;
        }
        return getFooterType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MORE_TYPE) {
            return new BaseViewHolder(parent, moreRes);
        }
        if (viewType == NO_MORE_TYPE) {
            if (noMoreLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) noMoreLayout.getParent()).removeView(noMoreLayout);
            }
            return new FixedHolder(noMoreLayout);
        }
        int headerIndex = headerTypes.indexOf(viewType);
        if (headerIndex >= 0) {
            View header = headers.get(headerIndex).onCreateView(parent);
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new FixedHolder(header);
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type == MORE_TYPE) {
            if (status == STATUS_MORE) {
                // The more row has come into view: ask for the next page once, after this layout.
                status = STATUS_LOADING;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        moreListener.onLoadMore();
                    }
                });
            }
            return;
        }
        if (type == NO_MORE_TYPE) {
            return;
        }
        int headerIndex = headerTypes.indexOf(type);
        if (headerIndex >= 0) {
            headers.get(headerIndex).onBindView(holder.itemView);
            return;
        }
        holder.setData(mObjects.get(position - headers.size()));
    }

    private static class FixedHolder extends BaseViewHolder<Object> {
        FixedHolder(View view) {
            super(view);
        }
    }
}
