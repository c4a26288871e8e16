/*
 * Two constant arrays of attribute resource ids: one holds a single list item height attribute,
 * the other nine toolbar title margin and text appearance attributes.
 */
package com.zenlavex.app;

public abstract class AttrIds {
    public static final int[] singleAttrIds = new int[]{R.attr.dropdownListPreferredItemHeight};
    public static final int[] groupAttrIds = new int[]{R.attr.titleMargin, R.attr.titleMarginStart, R.attr.titleMarginEnd, R.attr.titleMarginTop, R.attr.titleMarginBottom, R.attr.titleMarginHorizontal, R.attr.titleMarginVertical, R.attr.titleTextAppearance, R.attr.subtitleTextAppearance};
}
