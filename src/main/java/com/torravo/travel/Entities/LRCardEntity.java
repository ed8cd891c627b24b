/*
 * One row of a two-column card list whose two sides are described by parallel left and right
 * fields. hasRight says whether the right side is in use. Each side can hold its own list of rows
 * of this same class, so rows nest into a tree, one level per list. Every member is a plain getter
 * or setter with no checks.
 */
package com.torravo.travel.Entities;

import java.util.ArrayList;

/**
 * 左右两张卡片一行：洲、国家、城市或景点。Subs 为下一级卡片，null 表示没有下一级
 */
public class LRCardEntity {
	private String leftId;
	private String leftTitle;
	private String leftSubTitle;
	private String leftImageUrl;
	/**
	 * The setter keeps the caller's list itself, not a copy, so later changes to that list show up
	 * here.
	 */
	private ArrayList<LRCardEntity> leftSubs;
	/**
	 * Starts false, so a row is one-sided until setHasRight(true), even if the right fields are
	 * filled.
	 */
	private boolean hasRight;
	private String rightId;
	private String rightTitle;
	private String rightSubTitle;
	private String rightImageUrl;
	private ArrayList<LRCardEntity> rightSubs;

	public String getLeftId() {
		return leftId;
	}

	public void setLeftId(String leftId) {
		this.leftId = leftId;
	}

	public String getLeftTitle() {
		return leftTitle;
	}

	public void setLeftTitle(String leftTitle) {
		this.leftTitle = leftTitle;
	}

	public String getLeftSubTitle() {
		return leftSubTitle;
	}

	public void setLeftSubTitle(String leftSubTitle) {
		this.leftSubTitle = leftSubTitle;
	}

	public String getLeftImageUrl() {
		return leftImageUrl;
	}

	public void setLeftImageUrl(String leftImageUrl) {
		this.leftImageUrl = leftImageUrl;
	}

	public ArrayList<LRCardEntity> getLeftSubs() {
		return leftSubs;
	}

	public void setLeftSubs(ArrayList<LRCardEntity> leftSubs) {
		this.leftSubs = leftSubs;
	}

	public boolean isHasRight() {
		return hasRight;
	}

	public void setHasRight(boolean hasRight) {
		this.hasRight = hasRight;
	}

	public String getRightId() {
		return rightId;
	}

	public void setRightId(String rightId) {
		this.rightId = rightId;
	}

	public String getRightTitle() {
		return rightTitle;
	}

	public void setRightTitle(String rightTitle) {
		this.rightTitle = rightTitle;
	}

	public String getRightSubTitle() {
		return rightSubTitle;
	}

	public void setRightSubTitle(String rightSubTitle) {
		this.rightSubTitle = rightSubTitle;
	}

	public String getRightImageUrl() {
		return rightImageUrl;
	}

	public void setRightImageUrl(String rightImageUrl) {
		this.rightImageUrl = rightImageUrl;
	}

	public ArrayList<LRCardEntity> getRightSubs() {
		return rightSubs;
	}

	public void setRightSubs(ArrayList<LRCardEntity> rightSubs) {
		this.rightSubs = rightSubs;
	}
}
