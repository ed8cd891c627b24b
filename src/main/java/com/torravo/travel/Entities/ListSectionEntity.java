/*
 * Holds a section label whose index is fixed at construction; setName returns the same object, so
 * the name can be chained right after new.
 */
package com.torravo.travel.Entities;

public class ListSectionEntity {
	private String name;
	private final int index;
	
	public ListSectionEntity(int index){
		this.index= index;
	}

	public String getName() {
		return name;
	}

	public ListSectionEntity setName(String name) {
		this.name = name;
		return this;
	}

	public int getIndex() {
		return index;
	}
	
	
}
