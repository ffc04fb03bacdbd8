/*
 * Holds a list of string-keyed maps as its only state; the setter returns the model so calls can
 * be chained.
 */
package com.syverex.herocommunity.detecter.data;

import java.util.ArrayList;
import java.util.Map;

public class CollectedDataModel {
    ArrayList<Map<String, String>> data;

    public ArrayList<Map<String, String>> getData() {
        return data;
    }

    public CollectedDataModel setData(ArrayList<Map<String, String>> data) {
        this.data = data;
        return this;
    }
}
