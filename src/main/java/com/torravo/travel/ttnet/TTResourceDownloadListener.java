/*
 * progress is bytesWritten as a percentage of totalSize, and onSuccess receives the raw body
 * bytes.
 */
package com.torravo.travel.ttnet;

/**
 * 资源下载回调接口
 */
public interface TTResourceDownloadListener {
	public void onProgress(float progress, long bytesWritten, long totalSize);
	public void onSuccess(byte[] result);
	public void onFailure();
}
