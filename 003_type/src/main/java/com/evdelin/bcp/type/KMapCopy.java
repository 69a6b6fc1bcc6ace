/*
 * Map copy adding a dirty flag, changed entries as a set or map, and applyToOrigin.
 */
package com.evdelin.bcp.type;

import java.util.Map;
import java.util.Set;

public interface KMapCopy extends KMap {

    public boolean isDirty();

    public Set<Map.Entry<String, KObject>> changedEntrySet();

    public Map<String, KObject> changedMap();

    public KObject applyToOrigin();

    @Override
    public void clear();

}
