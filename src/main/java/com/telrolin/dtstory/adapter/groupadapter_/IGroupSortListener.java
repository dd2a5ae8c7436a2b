/*
 * Callback asking for the group order to flip; the layout helper implements it.
 */
package com.telrolin.dtstory.adapter.groupadapter_;

public interface IGroupSortListener {
     void groupSort();
}
