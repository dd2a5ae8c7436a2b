/*
 * Shows the stories of an album being put together as a reorderable list, each row with a repeat
 * count that minus and plus buttons change. A long press passes the row's view and bean to
 * MadapterListener.onStartDrag. The drag side then calls onMoveItem to move the bean inside
 * mObjects, and notifyItemChange to hide the row whose story id matches dragItemId. Count changes
 * and removals edit the StoryBean objects and mObjects in place, and each change is reported to
 * UpdateNotify.
 */
package com.telrolin.dtstory.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.listner.DialogClickListener;
import com.telrolin.dtstory.listner.UpdateNotify;
import com.telrolin.dtstory.view.drag.DragListener;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class AblumAutoCreateRecyclerAdapter extends RecyclerArrayAdapter<StoryBean> implements DragListener<StoryBean> {

    private MadapterListener listener;
    private UpdateNotify updateNotify;

    /**
     * Story id of the row being dragged; setData hides the row with this id. It stays -1 until
     * notifyItemChange sets it, and onDragEnd leaves it unchanged.
     */
    int dragItemId = -1;

    public AblumAutoCreateRecyclerAdapter(Context context, MadapterListener listener, UpdateNotify updateNotify) {
        super(context);
        this.listener = listener;
        this.updateNotify = updateNotify;
    }

    @Override
    public void onDragEnd(int position) {
    }

    interface OnLongClickListener {
        void onLongClick(View v, int position);
    }

    /**
     * Receives the long-pressed row's view and its bean, looked up from mObjects by adapter
     * position.
     */
    public interface MadapterListener {
        void onStartDrag(View v, StoryBean item);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup item, int viewType) {
        // Each holder gets a callback that maps the position it reports back to the bean in
        // mObjects.
        return new MViewHolder(item, new OnLongClickListener() {
            @Override
            public void onLongClick(View v, int position) {
                // The position comes from getAdapterPosition, which can be -1 while the list is
                // being rebuilt. In that case no drag starts.
                if (position < 0) {
                    return;
                }
                listener.onStartDrag(v, mObjects.get(position));
            }
        });
    }

    @Override
    public boolean onMoveItem(int fromPosition, int toPosition) {
        // Remove, then insert at toPosition. For example, [A,B,C] moving 0 to 2 becomes [B,C] and
        // then [B,C,A]. The method returns true in every case, so the caller treats each move as
        // accepted.
        StoryBean item = mObjects.remove(fromPosition);
        // A null entry is removed without being put back, and no move is notified for it.
        if (item == null) {
            return true;
        }
        // The reorder is recorded for analytics with the story name before the bean is reinserted.
        AnalysisBehaviorPointRecoder.new_album_preview_switch_order(item.getStoryname());
        mObjects.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Stores the dragged story id and rebinds only that position, so setData on it applies the
     * GONE visibility.
     */
    @Override
    public void notifyItemChange(int position, int id) {
        this.dragItemId = id;
        notifyItemChanged(position);
    }

    @Override
    public int getPosition(StoryBean storyBean) {
        // Relies on StoryBean.equals and returns -1 when the bean is not in the list.
        return mObjects.indexOf(storyBean);
    }

    /**
     * Returns mObjects itself, so removing from it, as the delete dialog does, changes the adapter
     * data directly and must be followed by a notify call.
     */
    public List<StoryBean> getDataSource() {
        return mObjects;
    }

    class MViewHolder extends BaseViewHolder<StoryBean> implements View.OnLongClickListener {
        private OnLongClickListener l;

        public MViewHolder(ViewGroup parent, OnLongClickListener listener) {
            // Inflates the row layout and looks up its views once per holder; every later setData
            // reuses them.
            super(parent, R.layout.rrr_item_story_edit2);
            l = listener;
            itemView.setOnLongClickListener(this);
            item_linearLayout = $(R.id.item_linearLayout);
            tv_story_name = $(R.id.tv_story_name);

            img_minus = $(R.id.img_minus);

            tv_repeat_number = $(R.id.tv_repeat_number);

            img_plus = $(R.id.img_plus);

        }

        public LinearLayout item_linearLayout;
        public TextView tv_story_name;
        public ImageView img_minus;
        public TextView tv_repeat_number;
        public ImageView img_plus;

        @Override
        public void setData(StoryBean map) {
            super.setData(map);
            if (map == null) {
                return;
            }
            // Hides the row being dragged and makes every other row visible again, which matters
            // because holders are recycled.
            itemView.setVisibility(dragItemId == map.getStoryid() ? View.GONE : View.VISIBLE);
            itemView.setClickable(true);
            // The story id is set as the tag on both the row and its inner layout.
            itemView.setTag(map.getStoryid());
            item_linearLayout.setTag(map.getStoryid());
            tv_story_name.setText(map.getStoryname());
            final Integer repeatCount = map.getRepeatcount();
            tv_repeat_number.setText(String.valueOf(repeatCount));
            // The bean travels on the button's tag, so the click handler reads the bean bound at
            // click time. A new listener is also attached on each bind.
            img_minus.setTag(map);
            img_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final StoryBean bean = (StoryBean) v.getTag();
                    if (bean == null) {
                        return;
                    }
                    AnalysisBehaviorPointRecoder.new_album_preview_reduce_play();
                    int repeatCount = bean.getRepeatcount();
                    // A count above 1 drops by one, for example 3 becomes 2. At 1 the count is
                    // never set to 0; removal is offered through the dialog instead.
                    if (repeatCount > 1) {
                        repeatCount--;
                        bean.setRepeatcount(repeatCount);
                        v.setTag(bean);
                        tv_repeat_number.setText(String.valueOf(repeatCount));
                    } else {
                        //弹框显示是否删除
                        showDialog((Activity) getContext(), new DialogClickListener() {
                            @Override
                            public void onClickOk() {
                                getDataSource().remove(bean);
                                notifyDataSetChanged();
                                if (updateNotify != null) {
                                    updateNotify.onItemClick(bean);
                                }
                            }

                            @Override
                            public void onClickCancel() {

                            }
                        });

                    }
                    // This runs in both branches. In the removal branch it runs as soon as the
                    // dialog opens, before the user answers.
                    if (updateNotify != null) {
                        updateNotify.onItemClick(bean);
                    }
                }
            });

            img_plus.setTag(map);
            img_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoryBean bean = (StoryBean) v.getTag();
                    if (bean == null) {
                        return;
                    }

                    AnalysisBehaviorPointRecoder.new_album_preview_increase_play();

                    int repeatCount = bean.getRepeatcount();
                    // Caps the count at 9. For example, 8 becomes 9, and the next click returns
                    // without changing or notifying anything.
                    if (repeatCount == 9) {
                        return;
                    }
                    repeatCount++;
                    bean.setRepeatcount(repeatCount);
                    v.setTag(bean);
                    tv_repeat_number.setText(String.valueOf(repeatCount));
                    if (updateNotify != null) {
                        updateNotify.onItemClick(bean);
                    }
                }
            });

        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no normal click is also delivered for it.
            l.onLongClick(v, getAdapterPosition());
            return true;
        }


    }

    /**
     * The dialog is dismissed before the chosen callback runs; with a null listener the buttons
     * only close the dialog.
     */
    void showDialog(Activity context, final DialogClickListener listener) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage("确定要删除选中的题目吗?");
        mMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                if (listener != null) {
                    listener.onClickOk();
                }
            }
        });
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                if (listener != null) {
                    listener.onClickCancel();
                }
            }
        });

        mMaterialDialog.show();

    }
}
