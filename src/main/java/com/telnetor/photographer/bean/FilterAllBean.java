/*
 * Filter state: selected tag values keyed by string, plus tag groups that each have a name, type,
 * tag type and tag list.
 */
package com.telnetor.photographer.bean;

import java.util.HashMap;
import java.util.List;

public class FilterAllBean {

    public HashMap<String,List<String>> selectedTag; //已选的tab内容

    /**
     * name : sign
     * type : 1
     * tags : ["3","4"]
     */

    public List<TagGrouponEntity> tagGroupon;

    public static class TagGrouponEntity {
        public String name;
        public String type;
        public String tagType;
        public List<String> tags;
    }
}
