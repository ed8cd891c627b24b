/*
 * Because the file is transient, this class adds no serialized parameter of its own beyond what
 * TTParam carries.
 */
package com.torravo.travel.ttnet.biz.params;

import com.torravo.travel.ttnet.TTParam;

import java.io.File;

/**
 * 上传图片参数。TTNetPackage.getFileParam 按字段名 "imageFile" 反射读取文件；
 * transient 使它不进入 Gson 序列化的参数。
 */
public class TTFileUploadParam extends TTParam {
    private transient File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
