/*
 * A contract for objects that save and restore their own state through a Context.
 */
package com.syverex.tool;

import android.content.Context;

public interface DataModel {
    void saveToStorage(Context context);
    void readFromStorage(Context context);



}
