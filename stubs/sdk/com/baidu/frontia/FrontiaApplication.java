/*
 * Stand-in for the Baidu Frontia SDK's FrontiaApplication, the app's Application superclass.
 * Here it is a plain android.app.Application.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
