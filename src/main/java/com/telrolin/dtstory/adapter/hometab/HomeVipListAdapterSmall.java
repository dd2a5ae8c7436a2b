/*
 * Binds a list of StoryLayoutItem entries into home-screen cards that show a cover, a title, an
 * optional subtitle and, for items whose feetype is "01", a VIP tag image with a current price and
 * a struck-through show price. The list given to setListData is the one source of data:
 * onBindViewHolder reads it by position and writes the current item into the item view's tag, and
 * the click listener reads that tag back. A tap plays a short scale pulse, then opens a special
 * page, a product detail page, an album list or the story handler, chosen by contenttype and
 * feetype. notifyItemChangeBuyed marks matching products as bought in place and rebinds those
 * rows.
 */
package com.telrolin.dtstory.adapter.hometab;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolin.dtstory.R;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.bean.StoryLayoutItem;
import com.telrolin.dtstory.bean.ZTspecial;
import com.telrolin.dtstory.db.PrefStore;
import com.telrolin.dtstory.pages.list.SystemAblumListActivity;
import com.telrolin.dtstory.pages.special.SpecialActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.utils.CommonNetRepUtil;
import com.telrolin.dtstory.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeVipListAdapterSmall extends RecyclerView.Adapter<HomeVipListAdapterSmall.MyHomeViewViewHolder> {

	/**
	 * Context used to start activities from clicks; it is the one passed to the constructor, not
	 * the RecyclerView's own context.
	 */
	private Context mContext;
	/**
	 * Holds the caller's list reference itself, so the caller's later edits show up only after a
	 * notify call.
	 */
	private List<StoryLayoutItem> mListData;

	public HomeVipListAdapterSmall(Context context) {
		this.mContext = context;
	}

	public void setListData(List<StoryLayoutItem> listData) {
		this.mListData = listData;
		this.notifyDataSetChanged();
	}

	public List<StoryLayoutItem> getListData() {
		return mListData;
	}

	/**
	 * Scans every row; only story and ablum rows have a product to compare, so special rows are
	 * skipped. Each match gets alreadybuy set to 1 and is rebound, and updateProductPrice then
	 * hides its prices. For example, productId 42 matching positions 2 and 5 refreshes both rows.
	 */
	public void notifyItemChangeBuyed(int productId) {
		for (int i = 0; i < mListData.size(); i++) {
			StoryLayoutItem storyLayoutItem = mListData.get(i);
			CommonProductsBean commonProductsBean = null;
			if ("story".equals(storyLayoutItem.contenttype)) {
				commonProductsBean = storyLayoutItem.story.getProduct();
			} else if ("ablum".equals(storyLayoutItem.contenttype)) {
				commonProductsBean = storyLayoutItem.ablum.getProduct();
			}
			if (commonProductsBean != null && commonProductsBean.getProductid() == productId) {
				commonProductsBean.setAlreadybuy(1);
				this.notifyItemChanged(i);
			}
		}
	}

	@Override
	public MyHomeViewViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// attachToRoot is false because RecyclerView adds the view to the parent itself.
		return new MyHomeViewViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_vipstory, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(MyHomeViewViewHolder holder, int i) {
		if (mListData == null || mListData.isEmpty()) {
			return;
		}

		StoryLayoutItem storyLayoutItem = mListData.get(i);
		if (storyLayoutItem == null) {
			return;
		}
		// Holders are reused, so the click listener set once in the holder finds the row's current
		// item through this tag.
		holder.itemView.setTag(storyLayoutItem);
		// Resets the album count badge left over from a recycled album row; only the ablum branch
		// turns it back on.
		holder.rl_count.setVisibility(View.GONE);

		if ("special".equals(storyLayoutItem.contenttype)) {
			ZTspecial ztSpecial = storyLayoutItem.special;
			if (ztSpecial == null) {
				return;
			}
			holder.st_title.setText(ztSpecial.name);
			if (TextUtils.isEmpty(ztSpecial.subhead)) {
				holder.st_subtitle.setVisibility(View.GONE);
			} else {
				holder.st_subtitle.setVisibility(View.VISIBLE);
				holder.st_subtitle.setText(ztSpecial.subhead);
			}
			if (holder.rl_count != null) {
				holder.rl_count.setVisibility(View.GONE);
			}
			// INVISIBLE keeps the price area's space in the layout, while the tag image is removed
			// with GONE.
			holder.home_vip_price_tv.setVisibility(View.INVISIBLE);
			holder.huaPriceTv.setVisibility(View.INVISIBLE);
			holder.tv_flag.setVisibility(View.GONE);

		} else if ("story".equals(storyLayoutItem.contenttype)) {
			StoryBean storyBean = storyLayoutItem.story;
			holder.st_title.setText(storyBean.getStoryname());
			if (TextUtils.isEmpty(storyBean.getSubhead())) {
				holder.st_subtitle.setVisibility(View.GONE);
			} else {
				holder.st_subtitle.setVisibility(View.VISIBLE);
				holder.st_subtitle.setText(storyBean.getSubhead());
			}
			String feetype = storyBean.getFeetype();
			// Feetype "01" shows the price views and the tag. updateProductPrice may hide the
			// prices again if the product is already bought.
			if ("01".equals(feetype)) {
				holder.home_vip_price_tv.setVisibility(View.VISIBLE);
				holder.huaPriceTv.setVisibility(View.VISIBLE);
				holder.tv_flag.setVisibility(View.VISIBLE);
				// The tag image is set only when PrefStore holds a non-empty URL; otherwise the
				// view keeps whatever image it had.
				if (!StringUtils.isEmpty(PrefStore.getInstance().getHomeVipTagUrl())) {
					((SimpleDraweeView) holder.tv_flag).setImageURI(PrefStore.getInstance().getHomeVipTagUrl());
				}
				updateProductPrice(holder, storyBean.getProduct());

			}  else {
				holder.tv_flag.setVisibility(View.GONE);
				holder.home_vip_price_tv.setVisibility(View.INVISIBLE);
				holder.huaPriceTv.setVisibility(View.INVISIBLE);
			}
		} else if ("ablum".equals(storyLayoutItem.contenttype)) {
			AblumBean ablumBean = storyLayoutItem.ablum;
			if (ablumBean == null) {
				return;
			}
			holder.rl_count.setVisibility(View.VISIBLE);
			// The count is the album's story count followed by "个", for example "12个".
			holder.tv_count.setText(ablumBean.getStorycount() + "个");
			holder.st_title.setText(ablumBean.getAblumname());
			if (TextUtils.isEmpty(ablumBean.getSubhead())) {
				holder.st_subtitle.setVisibility(View.GONE);
			} else {
				holder.st_subtitle.setVisibility(View.VISIBLE);
				holder.st_subtitle.setText(ablumBean.getSubhead());
			}
			String feetype = ablumBean.getFeetype();
			if ("01".equals(feetype)) {
				holder.home_vip_price_tv.setVisibility(View.VISIBLE);
				holder.huaPriceTv.setVisibility(View.VISIBLE);
				holder.tv_flag.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(PrefStore.getInstance().getHomeVipTagUrl())) {
					((SimpleDraweeView) holder.tv_flag).setImageURI(PrefStore.getInstance().getHomeVipTagUrl());
				}
				updateProductPrice(holder, ablumBean.getProduct());
			}  else {
				holder.home_vip_price_tv.setVisibility(View.INVISIBLE);
				holder.huaPriceTv.setVisibility(View.INVISIBLE);
				holder.tv_flag.setVisibility(View.GONE);
			}
		}

		// The cover is set only for a non-empty URL, so an empty URL leaves the previous image in
		// place.
		if (!TextUtils.isEmpty(storyLayoutItem.coverurl)) {
			holder.main_img.setImageURI(Uri.parse(storyLayoutItem.coverurl));
		}
	}

	/**
	 * With a null product, the visibility set by the caller stays as it is. A bought product hides
	 * both prices. Otherwise the current price is shown, and the show price is shown struck
	 * through unless it equals the current price. For example, 9.9 against 19.9 shows both, while
	 * 10 against 10 hides the struck price.
	 */
	private void updateProductPrice(MyHomeViewViewHolder holder, CommonProductsBean product) {
		if (product == null) {
			return;
		}
		if (product.isAlreadybuyed()) {
			holder.huaPriceTv.setVisibility(View.INVISIBLE);
			holder.home_vip_price_tv.setVisibility(View.INVISIBLE);
		} else {
			holder.home_vip_price_tv.setVisibility(View.VISIBLE);
			holder.home_vip_price_tv.setText(product.getStringRealityprice());
			holder.huaPriceTv.setText(product.getStringShowprice());
			// The prices count as equal if either the direct comparison or their String.valueOf
			// forms match.
			if (product.getRealityprice() == product.getShowprice() || String.valueOf(product.getRealityprice()).equals(String.valueOf(product.getShowprice()))) {
				holder.huaPriceTv.setVisibility(View.INVISIBLE);
			} else {
				holder.huaPriceTv.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getItemCount() {
		// Returns 0 for both a null list and an empty list, so no binding happens before
		// setListData.
		if (mListData != null && !mListData.isEmpty()) {
			return mListData.size();
		}
		return 0;
	}

	class MyHomeViewViewHolder extends RecyclerView.ViewHolder {

		private SimpleDraweeView main_img;

		private TextView st_title;
		private TextView st_subtitle;
		private View tv_flag;
		private TextView home_vip_price_tv;
		private TextView huaPriceTv;
		private TextView tv_count;
		private View rl_count;

		public MyHomeViewViewHolder(View itemView) {
			super(itemView);
			main_img = (SimpleDraweeView) itemView.findViewById(R.id.home_vip_main_img);
			tv_flag = (View) itemView.findViewById(R.id.tv_flag);
			st_title = (TextView) itemView.findViewById(R.id.st_title);
			st_subtitle = (TextView) itemView.findViewById(R.id.st_subtitle);
			home_vip_price_tv = (TextView) itemView.findViewById(R.id.realityprice_tv);
			huaPriceTv = (TextView) itemView.findViewById(R.id.huaprice_tv);
			// setFlags replaces all paint flags, leaving only strike-through and anti-aliasing on
			// this text.
			huaPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			tv_count = (TextView) itemView.findViewById(R.id.ablum_count);
			rl_count = (View) itemView.findViewById(R.id.rl_count_withjump);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both animators run at the same time for 300 ms and pulse the card to 105%
					// and back. Navigation starts at once and does not wait for them.
					ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.05f, 1f).setDuration(300).start();
					ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.05f, 1f).setDuration(300).start();

					StoryLayoutItem storyLayoutItem = (StoryLayoutItem) view.getTag();
					if (storyLayoutItem == null) {
						return;
					}
					if ("special".equals(storyLayoutItem.contenttype)) {
						ZTspecial ztSpecial = storyLayoutItem.special;
						// Only a positive special id opens the special page.
						if (ztSpecial != null && ztSpecial.id > 0) {
							SpecialActivity.startActivity(mContext, ztSpecial.id);
						}
					} else if ("story".equals(storyLayoutItem.contenttype)) {
						final StoryBean storyBean = storyLayoutItem.story;
						String feeType = storyBean.getFeetype();
						final CommonProductsBean product = storyBean.getProduct();
						// A paid story with no product does nothing on tap. Otherwise the
						// analytics event gets the product name and the detail page opens with
						// source "home".
						if ("01".equals(feeType)) {//收费
							if (product != null) {
								AnalysisBehaviorPointRecoder.home_vip_story(product.getProductname());
								VipProductDetailActivity.startActivity(mContext, product, storyBean, "home");
							}
						} else {
							clickStory(storyBean);
						}
					} else if ("ablum".equals(storyLayoutItem.contenttype)) {
						AblumBean ablumBean = storyLayoutItem.ablum;
						if (ablumBean == null) {
							return;
						}
						String feetype = ablumBean.getFeetype();
						final CommonProductsBean product = ablumBean.getProduct();
						if ("01".equals(feetype)) {
							if (product != null) {
								AnalysisBehaviorPointRecoder.home_vip_story(product.getProductname());
								// The album path passes null where the story path passes its
								// StoryBean.
								VipProductDetailActivity.startActivity(mContext, product, null, "home");
							}
						} else {
							SystemAblumListActivity.startActivity(mContext, ablumBean);
						}
					}
				}
			});
		}
	}

	/**
	 * Hands the unpaid story to CommonNetRepUtil, which gets this adapter's context.
	 */
	private void clickStory(StoryBean storyBean) {
		CommonNetRepUtil.clickStory(storyBean,mContext);
	}
}
