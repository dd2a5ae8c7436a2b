/*
 * Binds a product's story list into a RecyclerView with a single sticky header, and turns row and
 * header taps into playback, downloads, sorting and analytics events. setProductData supplies the
 * product that drives the header text, the content-type branch (types 4 and 7 take the alternate
 * analytics calls) and the buy checks; setScrollToStoryId and setSearchToStoryId mark rows with a
 * badge. Row taps go through clickItem or toPlayAudio, which build a filtered play list and hand
 * it to PlayingControlHelper before opening StoryPlayingActivity. The header's sort, download-all
 * and last-listened controls call back through the listeners set by the host, so those setters
 * should be called before the header is first bound.
 */
package com.telrolin.dtstory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.adapter.base.BaseViewHolderDownload;
import com.telrolin.dtstory.adapter.base.RecyclerArrayAdaperDownload;
import com.telrolin.dtstory.adapter.groupadapter_.IDowloadAllClick;
import com.telrolin.dtstory.adapter.groupadapter_.IDowloadOneClick;
import com.telrolin.dtstory.adapter.groupadapter_.ILastTimeClick;
import com.telrolin.dtstory.adapter.groupadapter_.ISortClick;
import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.event.ShowPayTipEvent;
import com.telrolin.dtstory.pages.login.activity.LoginChooseActivity;
import com.telrolin.dtstory.pages.simple.StoryPlayingActivity;
import com.telrolin.dtstory.pages.vipproduct.VipProductDetailActivity;
import com.telrolin.dtstory.storyaudioservice.PlayingControlHelper;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.CommonUtils;
import com.telrolin.dtstory.utils.DeviceUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Every row returns header id 1 from getHeaderId, so the whole list shares one sticky header.
 */
public class ProdocutDetailListAdapter extends RecyclerArrayAdaperDownload<StoryBean> implements
		StickyRecyclerHeadersAdapter {
	private CommonProductsBean mProductData;
	private ILastTimeClick mILastClickLisener;
	private IDowloadAllClick mIDownlaodClickLisener;
	private ISortClick mISortLisener;
	private IDowloadOneClick mIDownOneLisener;
	/**
	 * A value of -1 means no last-listened story; every use checks for a value greater than 0.
	 */
	private int scrollToStoryId=-1;
	/**
	 * Flipped only by orderList, and only when the list is non-empty; it chooses the header sort
	 * icon and the ranking value sent to analytics.
	 */
	private boolean isNormalSort = true;// 标示列表是正序还是倒序,打开初始为true
	private String mSourceCode;// 埋点需要
	private boolean isWeikeType;//是否是微课
	/**
	 * Copied from the product's issort value in setProductData; the header shows the sort control
	 * and the last-listened banner only when this is 1.
	 */
	private int sortType;//0倒序,1正序
	private int searchToStoryId=-1;
	/**
	 * Built in onBindHeaderViewHolder and read by the last-listened click handler, so it holds
	 * whatever story the header last found.
	 */
	private String mStoryPointJson;
	/**
	 * Album id and name are sent to analytics only when mSourceCode equals "album".
	 */
	private int mAlbumId;
	private String mAlbumName;
	

	/**
	 * Starts a fresh map keyed by voice URL; setData fills it so a download callback can find the
	 * holder showing that URL.
	 */
	public ProdocutDetailListAdapter(Context context,String sourceCode) {
		super(context);
		mViewHolderArray = new HashMap<>();
		this.mSourceCode = sourceCode;
	}
	
	public void setPointAlbumInfo(String name,int id){
		this.mAlbumName = name;
		this.mAlbumId = id;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_header_layout, parent, false);
		return new HeaderViewHolder(header);
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		HeaderViewHolder realHolder = (HeaderViewHolder) holder;
		// Sort type 1 shows both sort and download controls. Any other value hides sorting and
		// pins the download button to the right, but only when a download-all listener exists;
		// without one, the whole control bar is hidden.
		if(this.sortType==1){
			//正序
			realHolder.mOrderLayout.setVisibility(View.VISIBLE);
			realHolder.sortLayout.setVisibility(View.VISIBLE);
			if(mIDownlaodClickLisener!=null){
				realHolder.downloadLayout.setVisibility(View.VISIBLE);
			}
		}else {
			//倒序
			if(mIDownlaodClickLisener!=null){
				realHolder.mOrderLayout.setVisibility(View.VISIBLE);
				realHolder.downloadLayout.setVisibility(View.VISIBLE);
				realHolder.sortLayout.setVisibility(View.GONE);
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) realHolder.downloadLayout.getLayoutParams();
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				realHolder.downloadLayout.setLayoutParams(param);
			}else {
				realHolder.mOrderLayout.setVisibility(View.GONE);
			}
		}
		// Without product data, the count text keeps whatever the layout or an earlier bind left
		// in it.
		if(mProductData!=null){
			if(isWeikeType){
				realHolder.mShowNumTv.setText("已更新"+mProductData.getContentstorycount()+"个资讯");
			}else {
				realHolder.mShowNumTv.setText("已更新"+mProductData.getContentstorycount()+"个题目");
			}
		}
		
		if (isNormalSort) {
			realHolder.mOrderIv.setImageResource(R.drawable.ic_sort_zheng);
		} else {
			realHolder.mOrderIv.setImageResource(R.drawable.ic_sort_dao);
		}

		// The linear scan takes the first story whose id matches. If none matches, the banner
		// still shows, with an empty name, and analytics receives id 0.
		if(scrollToStoryId >0&&this.sortType==1){
			//正序
			realHolder.lastTimeLayout.setVisibility(View.VISIBLE);
			int storyid = 0;
			String storyName = "";
			for(int i=0;i<getDatas().size();i++){
				if(getDatas().get(i).getStoryid()==scrollToStoryId){
					storyName = getDatas().get(i).getStoryname();
					storyid = getDatas().get(i).getStoryid();
					break;
				}
			}
			
			// This refreshes mStoryPointJson before the show event uses it, and the same JSON is
			// reused later when the banner is tapped.
			setStoryInfoPointJson(storyName, storyid);
			if("album".equals(mSourceCode)){
				JSONObject obj = new JSONObject();
				obj.put("ablum_id", mAlbumId);
				obj.put("ablum_name", mAlbumName);
				// Without product data, is_free falls back to "N".
				obj.put("is_free", mProductData!=null?(mProductData.isAlreadybuyed()?"Y":"N"):"N");
				AnalysisBehaviorPointRecoder.album_my_history_heard_show(obj.toString());
			}else {
				if(isWeikeType){
					AnalysisBehaviorPointRecoder.mama_detail_my_history_heard_show(mStoryPointJson, mSourceCode);
				}else {
					AnalysisBehaviorPointRecoder.vip_story_my_history_heard_show(mStoryPointJson, mSourceCode);
				}
			}
			realHolder.lastTimeNameTv.setText("上次听到: "+storyName);
		}else {
			realHolder.lastTimeLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Product fields are added only when product data is set, so a header bound before
	 * setProductData sends just the story name and id.
	 */
	private void setStoryInfoPointJson(String storyName,int storyid){
		JSONObject obj = new JSONObject();
		obj.put("story-name", storyName);
		obj.put("story-id", storyid);
		if(mProductData!=null){
			obj.put("product_id", mProductData.getProductid());			
			obj.put("is_buyed", mProductData.isAlreadybuyed()?"Y":"N");
		}
		mStoryPointJson = obj.toString();
	}
	
	public void setILastTimeClickListener(ILastTimeClick layout) {
		this.mILastClickLisener = layout;
	}
	
	public void setIDowloadAllClickListener(IDowloadAllClick layout) {
		this.mIDownlaodClickLisener = layout;
	}
	
	/**
	 * 单个下载
	 * @param layout
	 */
	public void setIDownOneListener(IDowloadOneClick layout){
		this.mIDownOneLisener = layout;
	}
	
	/**
	 * 排序
	 * @param layout
	 */
	public void setmISortClickListener(ISortClick  layout){
		this.mISortLisener = layout;
	}

	/**
	 * A null product is ignored, so the earlier product, sort type and content type all stay in
	 * place.
	 */
	public void setProductData(CommonProductsBean productData) {
		if(productData==null){
			return;
		}
		this.mProductData = productData;
		this.sortType = productData.getIssort();
		int contenttype = productData.getContenttype();
		// Content types 4 and 7 set the flag that switches the header wording, the name layout and
		// the analytics calls used throughout the adapter.
		if(contenttype==4||contenttype==7){
			isWeikeType = true;
		}else {
			isWeikeType = false;
		}
	}

	public void setScrollToStoryId(int scrollToStoryId) {
		this.scrollToStoryId = scrollToStoryId;
	}
	
	public int getScrollToStoryId() {
		return this.scrollToStoryId;
	}
	
	public int getSearchToStoryId() {
		return searchToStoryId;
	}

	public void setSearchToStoryId(int searchToStoryId) {
		this.searchToStoryId = searchToStoryId;
	}

	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
		return new ProductListViewHolder(parent);
	}

	/**
	 * The click listeners are attached once, in the constructor, and read the current StoryBean
	 * from view tags that setData sets on every bind, so a recycled holder always acts on the row
	 * it now shows.
	 */
	class ProductListViewHolder extends BaseViewHolderDownload<StoryBean> {
		private TextView tvshoulu;
		private TextView storynamesub;
		public SimpleDraweeView seed_icon;//icon
		public TextView storyNameTv;
		private View bottomTimeView;//播放时长,大小,听过
		public TextView tv_show_time;
		private View addDownloadLayout;// 需要加入下载的图标
		public Button buy_bt;
		private TextView yugaoTv;
		private TextView yugaoUpdateTimeTv;
		
		private View relativeLayout_show_count;//听过布局
		private TextView tv_show_count;//听过

		public ProductListViewHolder(ViewGroup parent) {
			super(parent, R.layout.vipdetail_mid_story_list);
			this.tvshoulu =  (TextView) $(R.id.tv_shoulu);
			this.storynamesub =  (TextView) $(R.id.seed_name_sub);
			this.seed_icon = (SimpleDraweeView) $(R.id.seed_icon);
			this.storyNameTv = (TextView) $(R.id.seed_name);
			this.bottomTimeView = $(R.id.relativeLayout_middle_bottom);
			this.tv_show_time = (TextView) $(R.id.tv_show_time);
			this.addDownloadLayout = $(R.id.linearLayout_right);
			this.buy_bt = (Button) $(R.id.bt_buy);
			
			yugaoTv = (TextView) $(R.id.detail_item_yugao_tv);
			yugaoUpdateTimeTv = (TextView) $(R.id.yugao_update_time_tv);
			
			relativeLayout_show_count = $(R.id.relativeLayout_show_count);
			tv_show_count =  (TextView) $(R.id.tv_show_count);
			
			// 点击条目播放
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object tag = v.getTag();
					// Product data must be set, otherwise taps on rows do nothing.
					if (mProductData != null && tag != null && tag instanceof StoryBean) {
						StoryBean storyBean = (StoryBean) tag;
						clickItem(storyBean);
					}
				}
			});

			// 点击下载单条
			iv_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final StoryBean tag = (StoryBean) v.getTag();
					
					if (tag == null) {
						return;
					}
					// A user who is not logged in is sent to the login screen and no download
					// starts.
					if (!DiantiApplication.isLogined()) {
						LoginChooseActivity.startActivity(getContext());
						return;
					}
					int contentType = 0;
					if(mProductData!=null){
						contentType = mProductData.getContenttype();
						// The story is given the adapter's product only if it has none, before it
						// is passed to addDownloadTask.
						if(tag.getProduct()==null){
							tag.setProduct(mProductData);
						}
					}
					boolean toEnd = DiantiApplication.isVipInfoTimeException();
					// Downloading is allowed when the story is bought or when VIP info exists and
					// is not in the time-exception state. Otherwise an expired VIP gets a dialog,
					// a story with an audition duration above 0 still downloads, and any other
					// case does nothing.
					if (tag.isAlreadybuyed() || (DiantiApplication.isHaveVipInfo()&&!toEnd)) {
						if(contentType==4||contentType==7){
							AnalysisBehaviorPointRecoder.mama_detail_download(tag.getStoryid(), mSourceCode);
						}else {
							AnalysisBehaviorPointRecoder.vip_story_download(tag.getStoryname(), mSourceCode);
						}
						
						addDownloadTask(getContext(), tag, myFileDownloadListener);
						if(mIDownOneLisener!=null){
							mIDownOneLisener.clickOneToDownload();
						}
					} else {
						if(toEnd){
							CommonUtils.vipTimeExceptionDialog(getContext());
						}else {
							if (tag.getAuditiduration() > 0) {
								//单个下载
								if(contentType==4||contentType==7){
									AnalysisBehaviorPointRecoder.mama_detail_download(tag.getStoryid(), mSourceCode);
								}else {
									AnalysisBehaviorPointRecoder.vip_story_download(tag.getStoryname(), mSourceCode);
								}
								addDownloadTask(getContext(), tag, myFileDownloadListener);
								if(mIDownOneLisener!=null){
									mIDownOneLisener.clickOneToDownload();
								}
							}							
						}

					}

				}
			});
			

			buy_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StoryBean tag = (StoryBean) v.getTag();
					if (tag == null) {
						return;
					}
					// Only story_id goes into the audition event; a JSONException here is just
					// printed.
					org.json.JSONObject obj = new org.json.JSONObject();
					try {
						obj.put("story_id", tag.getStoryid());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(isWeikeType){
						AnalysisBehaviorPointRecoder.mama_detail_audition(obj.toString(), mSourceCode);
					}else {
						AnalysisBehaviorPointRecoder.vip_story_audition(obj.toString(), mSourceCode);
					}
					
					int auditiduration = tag.getAuditiduration();//如果大于0则试听
					// toPlayAudio builds its list from bought or auditionable stories, so this
					// check makes sure the tapped story is in that list.
					if (tag.isAlreadybuyed() || auditiduration > 0) {//试听跳转播放界面
						toPlayAudio(tag);
					} 
				}
			});

		}

		@Override
		public void setData(final StoryBean data) {
			super.setData(data);
			// The voice URL is both the download id and the key in mViewHolderArray, so two rows
			// with the same URL share one map entry and the later bind wins.
			setDownloadId(data.getVoiceurl());
			mViewHolderArray.put(data.getVoiceurl(), this);

			if (!TextUtils.isEmpty(data.getIconurl())){
				this.seed_icon.setImageURI(Uri.parse(data.getIconurl()));
			}
			this.storyNameTv.setText(data.getStoryname());
			
			// The badge is hidden first so a recycled holder never keeps a badge from its earlier
			// row.
			this.tvshoulu.setVisibility(View.GONE);
			if(isWeikeType){
				this.storyNameTv.setSingleLine(false);
				this.storyNameTv.setMaxLines(2);
				this.storynamesub.setVisibility(View.GONE);
			}else {
				this.storyNameTv.setSingleLine(true);
				this.storyNameTv.setEllipsize(TextUtils.TruncateAt.END);
				if(TextUtils.isEmpty(data.getSubhead())){
					this.storynamesub.setVisibility(View.GONE);
				}else {
					this.storynamesub.setVisibility(View.VISIBLE);
					this.storynamesub.setText(data.getSubhead());
				}
			}
		
			String tishi = "";
			// The badges have a priority order: latest update, then search hit, then last
			// listened. For example, if story 12 is both the search target and the last-listened
			// story, and the latest-update id is 30, the row shows the search badge.
			if(VipProductDetailActivity.lasterstoryid>0&&VipProductDetailActivity.lasterstoryid==data.getStoryid()){
				tishi = "最新更新";
			} else if(searchToStoryId > 0 && searchToStoryId == data.getStoryid()){
				tishi = "你搜的在这里";
			} else if(scrollToStoryId > 0 && scrollToStoryId == data.getStoryid()){
				tishi = "上次听到这里";
			}else {
				this.tvshoulu.setVisibility(View.GONE);
				// In the no-badge case, the text color is copied back from tv_show_time to undo
				// the yellow that another row set on this holder.
				this.tvshoulu.setTextColor(this.tv_show_time.getTextColors());
			}
			if(!TextUtils.isEmpty(tishi)){
				this.tvshoulu.setVisibility(View.VISIBLE);
				this.tvshoulu.setTextColor(getContext().getResources().getColor(R.color.colorYellow));
				this.tvshoulu.setText(tishi);
			}
			
			// This analytics call fires on every bind, including rebinds during scrolling.
			if(isWeikeType){
				AnalysisBehaviorPointRecoder.mama_detail_last_listentime(data.getStoryname(), mSourceCode);
			}else {
				AnalysisBehaviorPointRecoder.vip_story_last_listentime(data.getStoryname(), mSourceCode);
			}

			/**
			 * 听过的次数
			 * */
			if(data.getPlaycount()>0){
				this.relativeLayout_show_count.setVisibility(View.VISIBLE);
				tv_show_count.setText(CommonUtils.playcountExchange(data.getPlaycount()));
			}else {
				this.relativeLayout_show_count.setVisibility(View.GONE);
			}
			
			this.tv_show_time.setText(CommonUtils.getDuration(data.getDuration()));
			
			int auditiduration = data.getAuditiduration();//如果大于0则显示试听按钮
			// 预告条目
			if(data.getIspreparation()==1){
				this.storyNameTv.setTextColor(Color.parseColor("#BDBDBD"));
				this.yugaoTv.setVisibility(View.VISIBLE);
				this.yugaoUpdateTimeTv.setVisibility(View.VISIBLE);
				this.yugaoUpdateTimeTv.setText("预计"+CommonUtils.getOnlyMonthDayFormatTime(data.getSaletime())+"更新");
				this.bottomTimeView.setVisibility(View.GONE);
				this.addDownloadLayout.setVisibility(View.GONE);
				this.buy_bt.setVisibility(View.GONE);
			}else {
				this.storyNameTv.setTextColor(Color.parseColor("#404040"));
				this.yugaoTv.setVisibility(View.GONE);
				this.yugaoUpdateTimeTv.setVisibility(View.GONE);
				this.bottomTimeView.setVisibility(View.VISIBLE);
				// With no product data, owning the story or having VIP info shows the download
				// control. Otherwise an audition duration above 0 shows the audition button, and
				// if neither holds, both stay hidden.
				if (mProductData == null) {
					if(data.isAlreadybuyed()||DiantiApplication.isHaveVipInfo()){
						this.addDownloadLayout.setVisibility(View.VISIBLE);
						this.buy_bt.setVisibility(View.GONE);
					}else if(auditiduration > 0){
						this.addDownloadLayout.setVisibility(View.GONE);
						this.buy_bt.setVisibility(View.VISIBLE);
						this.buy_bt.setText("试听");
					}else {
						this.addDownloadLayout.setVisibility(View.GONE);
						this.buy_bt.setVisibility(View.GONE);
					}
					
				} else {
					// 判断是否购买
					if (mProductData != null
							&& mProductData.isAlreadybuyed()
							&& data.isAlreadybuyed()
							|| DiantiApplication.isHaveVipInfo()) {
						// 买过显示下载
						this.addDownloadLayout.setVisibility(View.VISIBLE);
						this.buy_bt.setVisibility(View.GONE);
					} else if (mProductData != null
							&& mProductData.isNotbuyed()
							&& auditiduration > 0) {
						this.addDownloadLayout.setVisibility(View.GONE);
						this.buy_bt.setVisibility(View.VISIBLE);
						this.buy_bt.setText("试听");
					} else {
						// 其他状态
						this.addDownloadLayout.setVisibility(View.GONE);
						this.buy_bt.setVisibility(View.GONE);
					}

				}		
			}

			// Download progress is shown on a scale of 0 to 100.
			this.progressBar.setMax(100);
			// These tags are what the constructor's click listeners read, so they must be set on
			// every bind.
			this.itemView.setTag(data);
			this.iv_state.setTag(data);
			this.progressBar.setTag(data);
			this.buy_bt.setTag(data);

			this.iv_state.setVisibility(View.VISIBLE);
			iv_state.setClickable(true);

			// Restores the icon and progress for this URL's current download state, since the
			// holder may be reused from another row.
			ylcDownloadState(myFileDownloadListener, data.getVoiceurl());

		}

	}

	/**
	 * Both playback paths end by opening StoryPlayingActivity. Preparation items and calls made
	 * before product data exists are ignored.
	 */
	private void clickItem(StoryBean clickStoryBean) {
		if(mProductData==null||clickStoryBean==null){
			return;
		}
		// 预告条目不可播放
		if(clickStoryBean.getIspreparation()==1){
			return;
		}
		int contentType = mProductData.getContenttype();
		if(contentType==4||contentType==7){
			AnalysisBehaviorPointRecoder.mama_detail_click_class(clickStoryBean.getStoryid(), mSourceCode);
		}else {
			AnalysisBehaviorPointRecoder.vip_story_click_story(clickStoryBean.getStoryname(), mSourceCode);
		}
		
		boolean toEnd = DiantiApplication.isVipInfoTimeException();
		// Owning the product or having VIP info that is not in the time-exception state gives full
		// playback. Otherwise the user gets the expiry dialog, an audition or bought-story play
		// through toPlayAudio, or a centered "buy first" toast.
		if ((mProductData!=null&&mProductData.isAlreadybuyed()) ||(DiantiApplication.isHaveVipInfo()&&!toEnd)) {
			List<StoryBean> realPlayList = getRealPlayList();
			if(realPlayList==null||realPlayList.isEmpty()){
				return;
			}
			// Content types 1 and 3 are played as a system album named after the product; all
			// other types clear the album and use the story name as the title.
			if(contentType==1||contentType==3){
				//首先拿到当前对象的专辑
				AblumBean ablumBean = new AblumBean();
				ablumBean.setAblumname(mProductData.getProductname());
				ablumBean.setAblumid(mProductData.getContentid());
				ablumBean.setFeetype("01");
				ablumBean.setAlreadybuy(mProductData.getAlreadybuy());
				PlayingControlHelper.setTitle(ablumBean.getAblumname());
				PlayingControlHelper.setSystemAblumFlag(true);
				PlayingControlHelper.setUserAblumFlag(false);
				PlayingControlHelper.setAblumBean(ablumBean);
			}else {
				PlayingControlHelper.setAblumBean(null);
				PlayingControlHelper.setTitle(clickStoryBean.getStoryname());
			}
			
			// The index is taken in the filtered list, not the adapter list. For example, with
			// rows [A, B(preparation), C], tapping C gives the play list [A, C] and a start index
			// of 1.
			int realStartPosition = realPlayList.indexOf(clickStoryBean);
			PlayingControlHelper.setPlayingList(realPlayList);
			PlayingControlHelper.setPlayFrom(realStartPosition);
			if (mProductData != null) {
				PlayingControlHelper.setBelongProductId(mProductData.getProductid());				
			}
			PlayingControlHelper.play(getContext());
			CommonUtils.startActivity(StoryPlayingActivity.class,getContext());
		} else {
			if(toEnd){
				CommonUtils.vipTimeExceptionDialog(getContext());
			}else {
				int auditiduration = clickStoryBean.getAuditiduration();//如果大于0则可试听
				//判断是否购买
				if (clickStoryBean.isAlreadybuyed() || auditiduration > 0) {
					toPlayAudio(clickStoryBean);
				} else {
					Toast toast = Toast.makeText(getContext(), "请购买后收听", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}

	}
	
	/**
	 * Returns a new list of all non-preparation stories in adapter order, or null when there are
	 * no rows; the adapter's own list is not changed.
	 */
	private List<StoryBean> getRealPlayList(){
		if(mObjects==null||mObjects.isEmpty()){
			return null;
		}
		List<StoryBean> tempList = new ArrayList<StoryBean>();
		for (StoryBean storyBean : mObjects) {
			if(storyBean.getIspreparation()==1){
				continue;
			}
			tempList.add(storyBean);
		}
		return tempList;
	}

	/**
	 * All three header controls call back through the adapter's listener fields, so a listener set
	 * after the header is bound is still used.
	 */
	public class HeaderViewHolder extends RecyclerView.ViewHolder {
		private View mOrderLayout;
		private LinearLayout sortLayout;
		private ImageView mOrderIv;
		private TextView mShowNumTv;
		private View downloadLayout;
		
		private View lastTimeLayout;
		private TextView lastTimeNameTv;

		public HeaderViewHolder(View headerView) {
			super(headerView);
			mOrderLayout = headerView.findViewById(R.id.vip_detail_mid_top_layout);
			sortLayout = (LinearLayout) headerView.findViewById(R.id.vipdetail_sort_layout);
			mOrderIv = (ImageView) headerView.findViewById(R.id.vipdetail_sort_iv);
			mShowNumTv = (TextView) headerView.findViewById(R.id.vipdetail_top_storycount_tv);
			downloadLayout=headerView.findViewById(R.id.group_header_download_all);
			
			lastTimeLayout=headerView.findViewById(R.id.vip_detail_mid_top_listen_layout);
			lastTimeNameTv=(TextView) headerView.findViewById(R.id.listento_pre_tv);
			
			sortLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list is reversed before the sort listener is told, so the callback sees
					// the new order.
					orderList();
					if(mISortLisener!=null){
						mISortLisener.clickToSort();
					}
				}
			});
			
			downloadLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//下载全部
					if(mIDownlaodClickLisener!=null){
						mIDownlaodClickLisener.clickToDownLoad();
					}
					
				}
			});
				
			lastTimeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a last-listened listener, tapping the banner does nothing, not even
					// analytics.
					if(mILastClickLisener!=null){
						
						if("album".equals(mSourceCode)){
							JSONObject obj = new JSONObject();
							obj.put("ablum_id", mAlbumId);
							obj.put("ablum_name", mAlbumName);
							obj.put("is_free", mProductData!=null?(mProductData.isAlreadybuyed()?"Y":"N"):"N");
							AnalysisBehaviorPointRecoder.album_my_history_heard_click(obj.toString());
						}else {
							if(isWeikeType){
								AnalysisBehaviorPointRecoder.mama_detail_my_history_heard_click(mStoryPointJson, mSourceCode);
							}else {
								AnalysisBehaviorPointRecoder.vip_story_my_history_heard_click(mStoryPointJson, mSourceCode);
							}
						}
						
						// After asking the host to scroll, the handler also starts playback by
						// passing the matching story to clickItem. If that story is a preparation
						// item or not in the list, nothing plays.
						mILastClickLisener.clickToScroll(scrollToStoryId);
						//这里顺便跳到播放页面
						List<StoryBean> realPlayList = getRealPlayList();
						if(realPlayList==null||realPlayList.isEmpty()){
							return;
						}
						for(int i=0;i<realPlayList.size();i++){
							if(realPlayList.get(i).getStoryid()==scrollToStoryId){
								clickItem(realPlayList.get(i));
								break;
							}
						}
					}
					
				}
			});
		}
	}


	/**
	 * Reverses the adapter's data in place instead of reloading it, so tapping twice restores the
	 * original order. An empty list returns early without toggling isNormalSort.
	 */
	private void orderList(){
		List<StoryBean> allData = getDatas();
		if(allData==null||allData.isEmpty()){
			return;
		}
		Collections.reverse(allData);
		isNormalSort = !isNormalSort;
		notifyDataSetChanged();
		if (mProductData != null) {
			org.json.JSONObject dataJsonObj = new org.json.JSONObject();
			try {
				dataJsonObj.put("product_id", mProductData.getProductid());
				// The ranking is reported after the toggle, so a true isNormalSort sends "DESC"
				// and false sends "ASC".
				dataJsonObj.put("ranking", isNormalSort ? "DESC" : "ASC");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(isWeikeType){
				AnalysisBehaviorPointRecoder.mama_detail_ranking_click(dataJsonObj.toString(), mSourceCode);
			}else {
				AnalysisBehaviorPointRecoder.vip_story_ranking_click(dataJsonObj.toString(), mSourceCode);
			}
		}
	}
	
	/**
	 * 播放语音
	 * */
	private void toPlayAudio(StoryBean storyBean){
		
		if(storyBean==null||mObjects==null||mObjects.isEmpty()){
			return;
		}
		
		// This list has every bought or auditionable story, preparation items included, in adapter
		// order. It differs from getRealPlayList, so the same story can sit at a different index
		// here.
		List<StoryBean> tempList = new ArrayList<StoryBean>();
		for (StoryBean bean : mObjects) {
			int auditiduration = bean.getAuditiduration();//如果大于0则可试听
			if(bean.isAlreadybuyed() || auditiduration > 0){
				tempList.add(bean);
			}
		}
		PlayingControlHelper.setAblumBean(null);
		PlayingControlHelper.setTitle(storyBean.getStoryname());
		Log.e("kxw", "tempList.indexOf(storyBean)="+tempList.indexOf(storyBean));
		PlayingControlHelper.setPlayingList(tempList);
		PlayingControlHelper.setPlayFrom(tempList.indexOf(storyBean));
		// The owning product id is passed on only when it is positive.
		if (mProductData != null && mProductData.getProductid() > 0) {
			PlayingControlHelper.setBelongProductId(mProductData.getProductid());				
		}
		PlayingControlHelper.play(getContext());		
		CommonUtils.startActivity(StoryPlayingActivity.class,getContext());	
		
	}
	
	/**
	 * Shows a centered purchase dialog for the current product. Show, dismiss, pay and cancel are
	 * each logged, labelled "资讯" for content type 4 and "收费题目" for any other type.
	 */
	private void popBuyTip() {
		if (mProductData != null) {
			int contentType = mProductData.getContenttype();
			if (contentType == 4) {
				AnalysisBehaviorPointRecoder.pay_dialog_show(mProductData.getProductname(), "资讯");
			} else {
				AnalysisBehaviorPointRecoder.pay_dialog_show(mProductData.getProductname(), "收费题目");
			}
		}

		ViewHolder viewHolder = new ViewHolder(R.layout.dialog_to_buy_tip);

		final DialogPlus dialog = DialogPlus.newDialog(getContext())
				.setContentHolder(viewHolder).setGravity(Gravity.CENTER)
				.setOnCancelListener(null)
				.setExpanded(false).setCancelable(true)
				.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogPlus dialog) {
						if (mProductData != null) {
							int contentType = mProductData.getContenttype();
							if (contentType == 4) {
								AnalysisBehaviorPointRecoder.pay_dialog_close(mProductData.getProductname(), "资讯");
							} else {
								AnalysisBehaviorPointRecoder.pay_dialog_close(mProductData.getProductname(), "收费题目");
							}
						}
					}

				}).setContentBackgroundResource(R.drawable.rectangle_buytip_white_corner_bg)
				.setMargin(DeviceUtils.dp2px(35.0F), 0, DeviceUtils.dp2px(35.0F), 0).create();
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the button is handled, so the dismiss event is
				// logged before the pay or cancel event.
				if (dialog != null) {
					dialog.dismiss();
				}

				switch (v.getId()) {
				case R.id.dialog_buy_tip_pay_tv:
					if (mProductData != null) {
						int contentType = mProductData.getContenttype();
						if (contentType == 4) {
							AnalysisBehaviorPointRecoder.pay_dialog_pay(mProductData.getProductname(),"资讯");
						} else {
							AnalysisBehaviorPointRecoder.pay_dialog_pay(mProductData.getProductname(),"收费题目");
						}
						// The pay event is posted only when product data exists, so without a
						// product the pay button just closes the dialog.
						BusProvider.getInstance().post(new ShowPayTipEvent());
					}
					break;
				case R.id.dialog_buy_tip_cancel_tv:
					if (mProductData != null) {
						int contentType = mProductData.getContenttype();
						if (contentType == 4) {
							AnalysisBehaviorPointRecoder.pay_dialog_cancel(mProductData.getProductname(), "资讯");
						} else {
							AnalysisBehaviorPointRecoder.pay_dialog_cancel(mProductData.getProductname(), "收费题目");
						}
					}
					break;
				default:
					break;
				}

			}
		};

		TextView tipContentTv = (TextView) dialog.findViewById(R.id.dialog_buy_tip_title_tv);
		SimpleDraweeView iconView = (SimpleDraweeView) dialog.findViewById(R.id.dialog_buy_tip_seed_icon);
		TextView productNameTv = (TextView) dialog.findViewById(R.id.dialog_buy_tip_name_tv);
		TextView priceTv = (TextView) dialog.findViewById(R.id.dialog_buy_tip_price_tv);
		
		View cancelTv = dialog.findViewById(R.id.dialog_buy_tip_cancel_tv);
		View buyTv = dialog.findViewById(R.id.dialog_buy_tip_pay_tv);
		
		cancelTv.setOnClickListener(listener);
		buyTv.setOnClickListener(listener);
		
		if (mProductData != null) {
			int contentType = mProductData.getContenttype();
			// 1是专辑2是题目3是年包
			if (contentType == 1) {
				
				tipContentTv.setText("您需要先购买专辑");
			} else if(contentType == 2){
				tipContentTv.setText("您需要先购买题目");
			}else if(contentType == 3){
				tipContentTv.setText("您需要先购买年包");
			}else{
				tipContentTv.setText("您需要先购买资讯");
			}
			
			if(!TextUtils.isEmpty(mProductData.getIconurl())){
				iconView.setImageURI(Uri.parse(mProductData.getIconurl()));
			}
			productNameTv.setText(mProductData.getProductname());
			// The price string is shown with a "¥" prefix added in front.
			priceTv.setText("¥"+mProductData.getStringShowpriceWithoutYuan());
			
		}
		
		dialog.show();
		
	}

	@Override
	public long getHeaderId(int itemPosition) {
		// The constant id puts every row under one sticky header that stays pinned for the whole
		// list.
		return 1;
	}

}
