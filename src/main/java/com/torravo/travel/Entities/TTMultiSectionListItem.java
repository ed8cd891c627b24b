/*
 * Wraps one row of a multi-section list as a row kind plus an optional payload of any type. The
 * payload-only constructor always marks the row as a common item. Header rows built with the
 * type-only constructor carry no payload, and getEntity then returns null.
 */
package com.torravo.travel.Entities;

public class TTMultiSectionListItem<T> {
	public enum MUILTI_SECTION_TYPE {
		LIST_COMMON_ITEM(0),
		SECTION_COMMON_HEADER(1),
		SECTION_EXPANDABLE_HEADER(2),
		/**
		 * Index 3 equals the number of row kinds listed before it.
		 */
		LIST_VIEW_TYPE_COUNT(3);

		private int index;
		private MUILTI_SECTION_TYPE(int idx) {
			index = idx;
		}

		public int getIndex() {
			return index;
		}
	}

	private final MUILTI_SECTION_TYPE type;
	private final T entity;

	public TTMultiSectionListItem(MUILTI_SECTION_TYPE type) {
		this.type = type;
		this.entity = null;
	}

	public TTMultiSectionListItem(T entity) {
		this.type = MUILTI_SECTION_TYPE.LIST_COMMON_ITEM;
		this.entity = entity;
	}
	
	public TTMultiSectionListItem(MUILTI_SECTION_TYPE type, T entity) {
		this.type = type;
		this.entity = entity;
	}

	public MUILTI_SECTION_TYPE getType() {
		return type;
	}

	public T getEntity() {
		return entity;
	}
}
