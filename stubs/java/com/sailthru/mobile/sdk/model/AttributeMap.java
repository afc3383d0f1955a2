// Stand-in for the Sailthru Mobile SDK's AttributeMap (push and in-app messaging service), which is not
// served: named string lists.
package com.sailthru.mobile.sdk.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttributeMap {
    private final Map<String, List<String>> stringArrays = new HashMap<>();

    public void putStringArray(String key, List<String> values) {
        stringArrays.put(key, new ArrayList<>(values));
    }

    public List<String> getStringArray(String key) {
        return stringArrays.get(key);
    }
}
