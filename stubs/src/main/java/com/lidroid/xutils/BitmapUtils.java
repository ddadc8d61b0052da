// Stand-in for xUtils 2 BitmapUtils (the library is not served): the app only declares a field of this type.
package com.lidroid.xutils;

public class BitmapUtils {
}
