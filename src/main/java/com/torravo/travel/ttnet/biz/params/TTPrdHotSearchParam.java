/*
 * Adds nothing to TTParam, so it carries only the inherited parameters.
 */
package com.torravo.travel.ttnet.biz.params;

import com.torravo.travel.ttnet.TTParam;

public class TTPrdHotSearchParam extends TTParam {

}
