/*
 * Collects contact groups in a list created on the first add. getList returns null until something
 * has been added, and the internal list after that.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.util.ArrayList;
import java.util.List;

public class ClazzWorkContactGroupList extends BaseData {
    private static final long serialVersionUID = 5615775836143488516L;
    
    private List<ClazzWorkContactGroup> list = null;
    
    public void add(ClazzWorkContactGroup clazzWorkContactGroup)
    {
        if (list == null)
        {
            list = new ArrayList<ClazzWorkContactGroup>();
        }
        list.add(clazzWorkContactGroup);
    }
    
    public List<ClazzWorkContactGroup> getList()
    {
        return list;
    }
    
}
