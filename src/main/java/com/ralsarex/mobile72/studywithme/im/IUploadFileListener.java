package com.ralsarex.mobile72.studywithme.im;

/**
 * Listener type of ISocketService.registerUploadListener and unregisterUploadListener; the service
 * accepts it and calls nothing on it.
 */
public interface IUploadFileListener {
}
