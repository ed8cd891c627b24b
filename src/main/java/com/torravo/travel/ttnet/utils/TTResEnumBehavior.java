/*
 * Shared by the TTResConstants enums; it exposes only the label, since their code types differ.
 */
package com.torravo.travel.ttnet.utils;

public interface TTResEnumBehavior {

	public String getValueStr();
	
}
