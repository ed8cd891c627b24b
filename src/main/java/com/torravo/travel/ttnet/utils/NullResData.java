/*
 * Declares nothing beyond TTResData, so instances hold only inherited state.
 */
package com.torravo.travel.ttnet.utils;

import com.torravo.travel.ttnet.TTResData;

public class NullResData extends TTResData {

}
