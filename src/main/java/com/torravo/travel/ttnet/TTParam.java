package com.torravo.travel.ttnet;

/**
 * 网络请求参数实体基类
 */
public abstract class TTParam {
}
