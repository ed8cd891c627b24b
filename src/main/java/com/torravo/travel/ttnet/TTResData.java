package com.torravo.travel.ttnet;

/**
 * 网络结构数据data的基类
 */
public abstract class TTResData {}
