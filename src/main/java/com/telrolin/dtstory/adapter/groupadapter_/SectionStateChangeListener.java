/*
 * Callback reporting that a section was expanded or collapsed; the layout helper implements it.
 */
package com.telrolin.dtstory.adapter.groupadapter_;

public interface SectionStateChangeListener {

    /**
     * 具体分组区展开状态发生变化的回调
     *
     * @param isExpanded
     */
    void onSectionStateChanged(Section section, boolean isExpanded);
}
