/*
 * Empty subclass of TTResData; its type alone sets it apart.
 */
package com.torravo.travel.ttnet.biz.resp;

import com.torravo.travel.ttnet.TTResData;

public class TTLogoutResultData extends TTResData {

}
