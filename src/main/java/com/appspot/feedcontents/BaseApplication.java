/*
 * Application base that records itself in a static field on creation; subclasses override getStage
 * and getAppPackage to supply the stage and the package name.
 */
package com.appspot.feedcontents;

import android.app.Application;

public class BaseApplication extends Application {

    private static BaseApplication instance;
    protected Stage stage = null;

	public static boolean flagA = false;
	public static boolean flagB = false;
	public static boolean flagC = false;
	public static boolean flagD = false;

	@Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

	public Stage getStage(){
		return stage;
	}

	public String getAppPackage(){
		return BaseApplication.class.getPackage().getName();
	}

}
