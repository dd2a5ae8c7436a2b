/*
 * Keeps two ordered groupings of Section to story lists, a normal map and a Fanxu map, and
 * flattens whichever one is active into mDataArrayList for SectionedExpandableGroupProductAdapter.
 * Every rebuild follows the same path. It picks the map by isNormalSort and writes each Section
 * into the display list, followed by its stories only if the section is expanded. It then copies
 * every story into mTempAllStoryList, hands that list to the adapter and notifies it. Section
 * toggles, order switches and scroll-to-story requests all change Section.isExpanded and then
 * rebuild. The expected order is cleanDatas, then addSection/addFanxuSection, then
 * notifyDataSetChanged, because cleanDatas empties the maps and nothing appears until a rebuild.
 */
package com.telrolin.dtstory.adapter.groupadapter_;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.finalteam.filedownloaderfinal.DownloaderManager;

import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.ModuleProductListBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.utils.VipPlayPostionUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类是一个helper，用于处理分组和分组内item展开合并状态以及数据的联动等逻辑
 * 其保存了数据的映射，以及根据分组的展开合并状态输出具体可以用于显示的数据结构
 * 同时其持有一个adapter，支持Group和其内嵌Chile数据都显示在同一个列表内
 */

public class SectionedExpandableLayoutHelper implements SectionStateChangeListener, IGroupSortListener {
    /**
     * Alternate grouping, displayed while isNormalSort is false. Expanding a section in either map
     * also expands the section with the same name in the other map, so switching order keeps the
     * same group open.
     */
    private LinkedHashMap<Section, ArrayList<StoryBean>> mFanxuSectionDataMap = new LinkedHashMap();
    /**
     * Default grouping, displayed while isNormalSort is true. The LinkedHashMap keeps sections in
     * insertion order, which becomes the display order.
     */
    private LinkedHashMap<Section, ArrayList<StoryBean>> mSectionDataMap = new LinkedHashMap();
    /**
     * Flat list of Section and StoryBean objects that the adapter renders. It is handed to the
     * adapter constructor and is only cleared and refilled in place, never reassigned.
     */
    private ArrayList<Object> mDataArrayList = new ArrayList<>();
    private SectionedExpandableGroupProductAdapter mSectionedExpandableGroupProductAdapter;
    /**
     * Holds every story of the active map, expanded or not. It is refilled on each rebuild and
     * returned by getAllStoryList.
     */
    private List<StoryBean> mTempAllStoryList = new ArrayList<>();
    /**
     * Chooses which map is flattened. groupSort flips it, and notifyDataSetChanged resets it to
     * true.
     */
    private boolean isNormalSort = true;
    RecyclerView mRecyclerView;

    public SectionedExpandableLayoutHelper(Context context, RecyclerView recyclerView, ILastTimeClick
            mITagPositionListener, String
                                                   productId) {
        // The adapter receives mDataArrayList itself and this helper twice. This helper implements
        // both SectionStateChangeListener and IGroupSortListener.
        if (mSectionedExpandableGroupProductAdapter == null) {
            mSectionedExpandableGroupProductAdapter = new SectionedExpandableGroupProductAdapter
                    (context, mDataArrayList, this, this, mITagPositionListener, productId);

        }
        recyclerView.setAdapter(mSectionedExpandableGroupProductAdapter);
        this.mRecyclerView = recyclerView;
    }

    /**
     * 更新课程信息
     *
     * @param content
     */
    public void setProductData(CommonProductsBean content) {
        if (mSectionedExpandableGroupProductAdapter != null) {
            mSectionedExpandableGroupProductAdapter.setProductData(content);
        }
    }

    /**
     * 课程id 不同的其需要重新更新剧集点赞信息
     *
     * @param productid
     * @param poststoryid
     */
    public void setPointAlbumInfo(String productid, int poststoryid) {
        if (mSectionedExpandableGroupProductAdapter != null) {
            mSectionedExpandableGroupProductAdapter.setAlbumPointInfo(productid, poststoryid);
        }
    }

    public void setIDowloadAllClickListener(IDowloadAllClick iDowloadAllClickListener) {
        if (mSectionedExpandableGroupProductAdapter != null) {
            mSectionedExpandableGroupProductAdapter.setIDowloadAllClickListener
                    (iDowloadAllClickListener);
        }
    }

    public void setIDownOneListener(IDowloadOneClick iDownOneListener) {
        if (mSectionedExpandableGroupProductAdapter != null) {
            mSectionedExpandableGroupProductAdapter.setIDownOneListener(iDownOneListener);
        }
    }

    /**
     * A positive scrollId makes that story the search target and sets the scroll target to -1.
     * Zero or less sets the search target to -1 and uses the stored play position for productId as
     * the scroll target.
     */
    public void setScrollId(int scrollId, int productId) {
        if (scrollId > 0) {
            //从消息进去 需要移动到那一条
            mSectionedExpandableGroupProductAdapter.setScrollToStoryId(-1);
            mSectionedExpandableGroupProductAdapter.setSearchToStoryId(scrollId);
        } else {
            //继续听那一条
            int postStoryId = VipPlayPostionUtils.getProductPlayStoryId(productId);
            mSectionedExpandableGroupProductAdapter.setSearchToStoryId(-1);
            mSectionedExpandableGroupProductAdapter.setScrollToStoryId(postStoryId);
        }
    }


    /**
     * 刷新整个数据状态
     */
    public void notifyDataSetChanged() {
        // Loading data always returns to normal order and the normal map, even if the user had
        // switched to the Fanxu order.
        isNormalSort = true;
        List<StoryBean> allStoryList = generateDataList();
        mTempAllStoryList.clear();
        mTempAllStoryList.addAll(allStoryList);
        mSectionedExpandableGroupProductAdapter.setTempAllDatas(allStoryList);
        mSectionedExpandableGroupProductAdapter.notifyDataSetChanged();
    }

    //仅更新状态
    public void justNotifyDataState() {
        if (mSectionedExpandableGroupProductAdapter != null) {
            mSectionedExpandableGroupProductAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 向该对象中添加一个分组逆序数据的对象
     *
     * @param defaultExpanded 默认展开or默认合并
     * @param data            该分组内的剧集数据
     */
    public void addFanxuSection(boolean defaultExpanded, ModuleProductListBean
            mModuleProductListBean, ArrayList<StoryBean> data) {
        //分组名称
        Section section = new Section(mModuleProductListBean.modulename, defaultExpanded);
        //分组相关信息
        section.iconurl = mModuleProductListBean.iconurl;
        section.bgurl = mModuleProductListBean.bgurl;
        section.bgcolor = mModuleProductListBean.bgcolor;
        section.moduleid = mModuleProductListBean.moduleid;
        section.loadstorycount = mModuleProductListBean.loadstorycount;
        section.prestorycount = mModuleProductListBean.prestorycount;
        // A section becomes isQidai only when isexpect equals 1. getPreSection skips such sections
        // when choosing the top group.
        section.isQidai = mModuleProductListBean.isexpect == 1;
        mFanxuSectionDataMap.put(section, data);
    }

    /**
     * 向该对象中添加一个Section的数据和信息对象
     *
     * @param defaultExpanded 默认展开or默认合并
     * @param data            该分组内的剧集数据
     */
    public void addSection(boolean defaultExpanded, ModuleProductListBean mModuleProductListBean,
                           ArrayList<StoryBean> data) {
        //分组名称
        Section section = new Section(mModuleProductListBean.modulename, defaultExpanded);
        //分组相关信息
        section.iconurl = mModuleProductListBean.iconurl;
        section.bgurl = mModuleProductListBean.bgurl;
        section.bgcolor = mModuleProductListBean.bgcolor;
        section.moduleid = mModuleProductListBean.moduleid;
        section.loadstorycount = mModuleProductListBean.loadstorycount;
        section.prestorycount = mModuleProductListBean.prestorycount;
        section.isQidai = mModuleProductListBean.isexpect == 1;
        // Goes into the normal map only. addFanxuSection builds a separate Section from the same
        // fields, so the two maps are matched later by name, not by identity.
        mSectionDataMap.put(section, data);
    }

    //移除所有数据
    public void cleanDatas() {
        // Removes any previous sticky-header decoration first, so calling this again does not add
        // a second one to the list.
        if (headersDecor != null) {
            mRecyclerView.removeItemDecoration(headersDecor);
        }
        headersDecor = new StickyRecyclerHeadersDecoration(mSectionedExpandableGroupProductAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        headersDecor.invalidateHeaders();
        // Every rebuild here ends in notifyDataSetChanged, which fires onChanged, so cached sticky
        // headers are redrawn after each full data change.
        mSectionedExpandableGroupProductAdapter.registerAdapterDataObserver(new RecyclerView
                .AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        final StickyRecyclerHeadersTouchListener touchListener =
                new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId) {
                        //可以添加一些点击事件
                    }
                });
        mRecyclerView.addOnItemTouchListener(touchListener);
        // The three collections are emptied, but mTempAllStoryList keeps its old contents until
        // the next rebuild.
        mSectionDataMap.clear();
        mFanxuSectionDataMap.clear();
        mDataArrayList.clear();
    }

    StickyRecyclerHeadersDecoration headersDecor;

    // 根据每个分组的展开合并状态获取到总体的可以显示数据
    private List<StoryBean> generateDataList() {
        //清除之前的数据
        mDataArrayList.clear();
        // Returns every story of every section, while the display list gets headers plus only the
        // expanded sections' children. For example, A with 3 stories (expanded) and B with 2
        // (collapsed) give the display list [A, a1, a2, a3, B] and a returned list of 5 stories.
        List<StoryBean> allDatas = new ArrayList<>();
        //迭代映射Map中的数据，如果关键字对面的Section已经展开，则将其添加到总数据列表中
        for (Map.Entry<Section, ArrayList<StoryBean>> entry : mSectionDataMap.entrySet()) {
            //初始的所有数据
            allDatas.addAll(entry.getValue());
            //将组及指定组内的所有数据添加进总数据列表
            mDataArrayList.add(entry.getKey());
            if (entry.getKey().isExpanded) {
                mDataArrayList.addAll(entry.getValue());
            }
        }
        return allDatas;
    }

    /**
     * Section折叠状态变更的通知
     *
     * @param section    具体Section内容
     * @param isExpanded 展开合并状态
     */
    @Override
    public void onSectionStateChanged(Section section, boolean isExpanded) {
        //如果该RecyclerView处于计算布局中，则什么都不做
        if (mRecyclerView.isComputingLayout()) {
            // Notifying the adapter while RecyclerView computes a layout throws
            // IllegalStateException, so during layout the toggle is dropped entirely rather than
            // applied.
            return;
        }
        if (isExpanded) {
            // Expanding works as an accordion. Every section in the active map is collapsed, and
            // in the inactive map only the section with the same name is expanded, so the open
            // group survives an order switch.
            if (isNormalSort) {
                //首先将其他Section折叠
                for (Map.Entry<Section, ArrayList<StoryBean>> entry : mSectionDataMap.entrySet()) {
                    Section tempSection = entry.getKey();
                    tempSection.isExpanded = false;
                }
                for (Map.Entry<Section, ArrayList<StoryBean>> entry : mFanxuSectionDataMap.entrySet
                        ()) {
                    Section tempSection = entry.getKey();
                    if (tempSection.getName().equals(section.getName())) {
                        tempSection.isExpanded = true;
                    } else {
                        tempSection.isExpanded = false;
                    }
                }
            } else {
                // Same as the branch above with the two maps swapped, since the Fanxu map is the
                // active one here.
                for (Map.Entry<Section, ArrayList<StoryBean>> entry : mFanxuSectionDataMap.entrySet
                        ()) {
                    Section tempSection = entry.getKey();
                    tempSection.isExpanded = false;
                }
                for (Map.Entry<Section, ArrayList<StoryBean>> entry : mSectionDataMap.entrySet()) {
                    Section tempSection = entry.getKey();
                    if (tempSection.getName().equals(section.getName())) {
                        tempSection.isExpanded = true;
                    } else {
                        tempSection.isExpanded = false;
                    }
                }

            }
        } else {
            // Collapsing any section leaves no group open in either map.
            for (Map.Entry<Section, ArrayList<StoryBean>> entry : mFanxuSectionDataMap.entrySet()) {
                Section tempSection = entry.getKey();
                tempSection.isExpanded = false;
            }
            for (Map.Entry<Section, ArrayList<StoryBean>> entry : mSectionDataMap.entrySet()) {
                Section tempSection = entry.getKey();
                tempSection.isExpanded = false;
            }
        }
        // This must come after the loops, which may also have reset the toggled section; setting
        // it earlier could be overwritten.
        section.isExpanded = isExpanded;
        localNotifyData();
    }


    /**
     * 获取通过getView获取的数据
     *
     * @return
     */
    public ArrayList<Object> getDataArrayList() {
        return mDataArrayList;
    }

    /**
     * 获取所有数据
     *
     * @return
     */
    public List<StoryBean> getAllStoryList() {
        return mTempAllStoryList;
    }

    public int getScrollToStoryId() {
        if (mSectionedExpandableGroupProductAdapter != null) {
            return mSectionedExpandableGroupProductAdapter.getScrollToStoryId();
        }
        return -1;
    }

    public int getSearchToStoryId() {
        if (mSectionedExpandableGroupProductAdapter != null) {
            return mSectionedExpandableGroupProductAdapter.getSearchToStoryId();
        }
        return -1;
    }

    //提供一个对外的分组排序规则
    @Override
    public void groupSort() {
        // Switching order reuses the expansion flags already mirrored by name into the other map,
        // so the same group stays open.
        isNormalSort = !isNormalSort;
        localNotifyData();
    }

    private void localNotifyData() {
        List<StoryBean> allStoryList;
        // Shared rebuild for toggles and order switches. Unlike notifyDataSetChanged, it keeps the
        // current isNormalSort.
        if (isNormalSort) {
            allStoryList = generateDataList();
        } else {
            allStoryList = generateFanxuDataList();
        }
        mTempAllStoryList.clear();
        mTempAllStoryList.addAll(allStoryList);
        mSectionedExpandableGroupProductAdapter.setTempAllDatas(allStoryList);
        mSectionedExpandableGroupProductAdapter.notifyDataSetChanged();
    }

    /**
     * Works like generateDataList but walks the Fanxu map; used while isNormalSort is false.
     */
    private List<StoryBean> generateFanxuDataList() {
        mDataArrayList.clear();
        List<StoryBean> allDatas = new ArrayList<>();
        //迭代映射Map中的数据，如果关键字对面的Section已经展开，则将其添加到总数据列表中
        for (Map.Entry<Section, ArrayList<StoryBean>> entry : mFanxuSectionDataMap.entrySet()) {
            //初始的所有数据
            allDatas.addAll(entry.getValue());
            //将组及指定组内的所有数据添加进总数据列表
            mDataArrayList.add(entry.getKey());
            if (entry.getKey().isExpanded) {
                mDataArrayList.addAll(entry.getValue());
            }
        }
        return allDatas;
    }

    public ArrayList<Object> getClickScrollDataArrayList(int poststoried) {
        // Returns null when nothing is displayed; otherwise callers receive the mDataArrayList
        // instance itself.
        if (mDataArrayList == null || mDataArrayList.isEmpty()) {
            return null;
        }
        //该处存在两张情况: 1.点击id所在数据未展开,2.点击的id所在数据列表已展开
        int position = -1;
        for (int i = 0; i < mDataArrayList.size(); i++) {
            Object o = mDataArrayList.get(i);
            if (o instanceof StoryBean) {
                StoryBean storyBean = (StoryBean) o;
                if (storyBean.getStoryid() == poststoried) {
                    position = i;
                    break;
                }
            }
        }
        // Index 0 always holds a Section in lists built here, so any story match is above 0. A
        // story inside a collapsed section is not in the display list, which leaves position at
        // -1.
        if (position > 0) {
            return mDataArrayList;
        }
        //如果未找到则需要遍历其剧集的对应id所在哪一个列表中
        //根据顺序和逆序属性 遍历点击的id 是否在哪一个列表
        return getNewListIndex(poststoried);
    }

    /**
     * Expands whichever sections contain the story in both maps, collapses all others, and
     * rebuilds from the active map. For example, with A [1, 2] expanded and B [3, 4] collapsed,
     * asking for story 4 gives [A, B, 3, 4]. If no section contains the id, every section ends up
     * collapsed and only headers remain.
     */
    private ArrayList<Object> getNewListIndex(int poststoried) {
        mDataArrayList.clear();
        List<StoryBean> allDatas = new ArrayList<>();
        if (isNormalSort) {
            //正序情况下 需要折叠 逆序
            for (Map.Entry<Section, ArrayList<StoryBean>> entry : mFanxuSectionDataMap.entrySet()) {
                Section tempSection = entry.getKey();
                tempSection.isExpanded = false;
            }
            // The inactive map is updated as well, so a later order switch keeps the story's group
            // open.
            for (Map.Entry<Section, ArrayList<StoryBean>> entry : mFanxuSectionDataMap.entrySet()) {
                Section tempSection = entry.getKey();
                List<StoryBean> mTempData = entry.getValue();
                for (StoryBean itemBean : mTempData) {
                    if (poststoried == itemBean.getStoryid()) {
                        tempSection.isExpanded = true;
                        break;
                    }
                }
            }
            // Stories are collected while the flags are reset, since the full list does not depend
            // on expansion.
            for (Map.Entry<Section, ArrayList<StoryBean>> entry : mSectionDataMap.entrySet()) {
                Section tempSection = entry.getKey();
                List<StoryBean> mTempArray = entry.getValue();
                allDatas.addAll(mTempArray);
                tempSection.isExpanded = false;
            }
            // The break ends only the scan of one section, so every section that contains the id
            // is expanded.
            for (Map.Entry<Section, ArrayList<StoryBean>> entry : mSectionDataMap.entrySet()) {
                Section tempSection = entry.getKey();
                List<StoryBean> mTempArray = entry.getValue();
                for (StoryBean itemBean : mTempArray) {
                    if (poststoried == itemBean.getStoryid()) {
                        tempSection.isExpanded = true;
                        break;
                    }
                }
            }
            for (Map.Entry<Section, ArrayList<StoryBean>> entry : mSectionDataMap.entrySet()) {
                Section tempSection = entry.getKey();
                //将组及指定组内的所有数据添加进总数据列表
                mDataArrayList.add(tempSection);
                if (tempSection.isExpanded) {
                    mDataArrayList.addAll(entry.getValue());
                }
            }
        } else {
            //逆序情况下 需要折叠 正序
            for (Map.Entry<Section, ArrayList<StoryBean>> entry : mSectionDataMap.entrySet()) {
                Section tempSection = entry.getKey();
                tempSection.isExpanded = false;
            }
            for (Map.Entry<Section, ArrayList<StoryBean>> entry : mSectionDataMap.entrySet()) {
                Section tempSection = entry.getKey();
                List<StoryBean> mTempData = entry.getValue();
                for (StoryBean itemBean : mTempData) {
                    if (poststoried == itemBean.getStoryid()) {
                        tempSection.isExpanded = true;
                        break;
                    }
                }
            }
            for (Map.Entry<Section, ArrayList<StoryBean>> entry : mFanxuSectionDataMap.entrySet()) {
                Section tempSection = entry.getKey();
                List<StoryBean> mTempArray = entry.getValue();
                allDatas.addAll(mTempArray);
                tempSection.isExpanded = false;
            }
            for (Map.Entry<Section, ArrayList<StoryBean>> entry : mFanxuSectionDataMap.entrySet()) {
                Section tempSection = entry.getKey();
                List<StoryBean> mTempArray = entry.getValue();
                for (StoryBean itemBean : mTempArray) {
                    if (poststoried == itemBean.getStoryid()) {
                        tempSection.isExpanded = true;
                        break;
                    }
                }
            }
            for (Map.Entry<Section, ArrayList<StoryBean>> entry : mFanxuSectionDataMap.entrySet()) {
                Section tempSection = entry.getKey();
                //将组及指定组内的所有数据添加进总数据列表
                mDataArrayList.add(tempSection);
                if (tempSection.isExpanded) {
                    mDataArrayList.addAll(entry.getValue());
                }
            }
        }
        // The adapter is notified before the rebuilt list is returned to the caller.
        mTempAllStoryList.clear();
        mTempAllStoryList.addAll(allDatas);
        mSectionedExpandableGroupProductAdapter.setTempAllDatas(allDatas);
        mSectionedExpandableGroupProductAdapter.notifyDataSetChanged();
        return mDataArrayList;
    }


    /**
     * 移除adapter的下载监听
     */
    public void removeFileDownloadListener() {
        // Passes null to the manager when there is no adapter; otherwise removes the adapter's
        // shared download callback.
        DownloaderManager.getInstance().removeFileDownloadListener(mSectionedExpandableGroupProductAdapter != null ? mSectionedExpandableGroupProductAdapter.getFileDownloadListener() : null);
    }

    /***
     * 滑动时拿到其对应id所在的组织数据信息
     * @param visibleItemPosition 当前播放中 或 该列表最上面的item
     */
    public void refreshTopInfo(int visibleItemPosition) {
        // Position 0 and positions past the end of the display list are ignored.
        if (visibleItemPosition <= 0) {
            return;
        }
        //需要详细找到当前position属于哪个分组列表
        if (mDataArrayList == null || mDataArrayList.isEmpty()) {
            return;
        }
        if (visibleItemPosition >= mDataArrayList.size()) {
            return;
        }
        // Looks one row further down when there is one. With 10 rows, position 3 inspects index 4,
        // while position 9 stays at 9.
        if ((visibleItemPosition + 1) < mDataArrayList.size()) {
            visibleItemPosition = visibleItemPosition + 1;
        }
        Object object = mDataArrayList.get(visibleItemPosition);
        //如果position是story 则需要选中其上面的section 如果是其section则不需要
        Section currentSection;
        // Only a story row changes the top group, and a section row leaves it as it is. When every
        // section above is isQidai, no section is found and nothing is set.
        if (object instanceof StoryBean) {
            currentSection = getPreSection(visibleItemPosition);
            if (currentSection == null) {
                return;
            }
            if (mSectionedExpandableGroupProductAdapter != null) {
                mSectionedExpandableGroupProductAdapter.setFirstGroupSectionInfo(currentSection);
            }
        }
    }

    //拿位置找section
    private Section getPreSection(int position) {
        //防止当前数据为空
        if (mDataArrayList == null || mDataArrayList.isEmpty()) {
            return null;
        } else {
            // Walks upward from position, including position itself, to the nearest section that
            // is not isQidai. Returns null once index 0 has been passed without finding one.
            while (position >= 0) {
                Object object = mDataArrayList.get(position);
                if (object instanceof Section) {
                    Section currentSection = (Section) object;
                    if (!currentSection.isQidai) {
                        return currentSection;
                    }
                }
                position--;
            }
            return null;
        }
    }

    //如果切换列表 需要取消其topgroup
    public void dimissTopGroup() {
        // Clears the top section only when one is set, so repeated calls make no adapter update.
        if (mSectionedExpandableGroupProductAdapter != null && mSectionedExpandableGroupProductAdapter.getTopFirstSection() != null) {
            mSectionedExpandableGroupProductAdapter.setFirstGroupSectionInfo(null);
        }
    }

}
