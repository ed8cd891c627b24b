/*
 * The key and value are fixed at construction. Only the selection flag and the filter state change
 * afterwards.
 */
package com.torravo.travel.libs;

/**
 * 键值对，带界面上的选中状态和过滤栏的展开状态。
 * 选中状态写回同一个实例，所以按实例比较，不重写 equals/hashCode。
 */
public class TTItem<K, V> {
    /**
     * 过滤栏状态：FOLDED_1 收起未选中，FOLDED_2 收起已选中，EXPANDED 展开
     */
    public enum TT_FILTER_STATE {
        FOLDED_1, FOLDED_2, EXPANDED
    }

    private K key;
    private V val;
    private boolean selected;
    /**
     * New items start unselected (boolean default) and FOLDED_1.
     */
    private TT_FILTER_STATE state = TT_FILTER_STATE.FOLDED_1;

    public TTItem(K key, V val) {
        this.key = key;
        this.val = val;
    }

    public K getKey() {
        return key;
    }

    public V getVal() {
        return val;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TT_FILTER_STATE getState() {
        return state;
    }

    public void setState(TT_FILTER_STATE state) {
        this.state = state;
    }
}
