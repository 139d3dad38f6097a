/*
 * Application class that adds nothing beyond MultiDexApplication's support for code split across
 * several dex files.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
}
