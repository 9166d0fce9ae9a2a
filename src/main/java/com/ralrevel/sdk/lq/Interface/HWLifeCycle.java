/*
 * Lists the Activity lifecycle hooks plus onActivityResult, so an implementation can receive each
 * of those events from the host activity.
 */
package com.ralrevel.sdk.lq.Interface;

import android.content.Intent;

public interface HWLifeCycle {

     void onResume();

     void onPause();

     void onDestroy();





     void onStart();

     void onStop();


     void onActivityResult(int requestCode, int resultCode, Intent data);

}
