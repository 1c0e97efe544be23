/*
 * Returns a new FishyStage on each getStage call and reports this class's own package name as the
 * app package.
 */
package com.ixvanor.android.fishylwp;

import com.appspot.feedcontents.BaseApplication;
import com.appspot.feedcontents.Stage;

public class MyApplication extends BaseApplication{
    
    @Override
    public final Stage getStage(){
    	return new FishyStage();
    }

    @Override
    public final String getAppPackage(){
        return MyApplication.class.getPackage().getName();
    }
}
