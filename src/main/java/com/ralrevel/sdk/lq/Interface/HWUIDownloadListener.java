/*
 * Single callback with no arguments, used only to signal completion.
 */
package com.ralrevel.sdk.lq.Interface;

public interface HWUIDownloadListener {

     void complete();

}
