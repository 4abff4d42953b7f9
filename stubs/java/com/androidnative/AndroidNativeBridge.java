// Stand-in for the Unity player activity of a Unity plug-in, which hosts the game. Unity is not
// rebuilt here: this is a plain Activity that MainActivity extends.
package com.androidnative;

import android.app.Activity;

public class AndroidNativeBridge extends Activity {
}
