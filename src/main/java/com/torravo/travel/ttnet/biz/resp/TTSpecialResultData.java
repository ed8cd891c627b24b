/*
 * Response data holding a list of TTSpecial sections, each pairing a title with a list of
 * PrdEntity products. Both levels store and return the caller's ArrayList itself, so changes made
 * through either reference show up in the other.
 */
package com.torravo.travel.ttnet.biz.resp;

import com.torravo.travel.ttnet.TTResData;
import com.torravo.travel.ttnet.biz.entities.PrdEntity;

import java.util.ArrayList;

public class TTSpecialResultData extends TTResData {

	public ArrayList<TTSpecial> getResultList() {
		return resultList;
	}

	public void setResultList(ArrayList<TTSpecial> resultList) {
		this.resultList = resultList;
	}

	/**
	 * Null until setResultList is called; no empty list is created by default.
	 */
	private ArrayList<TTSpecial> resultList;
	
	/**
	 * Static nested class, so it can be created without an enclosing TTSpecialResultData instance;
	 * productList is also null until set, so loops over getProductList need a null check.
	 */
	public static class TTSpecial {
		
		private String title;
		private ArrayList<PrdEntity> productList;
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public ArrayList<PrdEntity> getProductList() {
			return productList;
		}
		public void setProductList(ArrayList<PrdEntity> productList) {
			this.productList = productList;
		}
		
	}
}
