/*
 * Holds a list of data entries, each pairing an int tagId with a tagName String. data is an inner
 * class, so entries are created as request.new data(), and every setter returns this for chaining.
 */
package com.beltazo.tourvids.requestBean.sys;

import com.beltazo.tourvids.requestBean.Request;

import java.util.List;

public class SysTagRequest extends Request {

    /**
     * Named data like the nested class it holds; it stays null until setData is called.
     */
    private List<data> data;

    public List<com.beltazo.tourvids.requestBean.sys.SysTagRequest.data> getData() {
        return data;
    }

    public SysTagRequest setData(List<com.beltazo.tourvids.requestBean.sys.SysTagRequest.data> list) {
        this.data = list;
        return this;
    }

    /**
     * tagId reads as 0 and tagName as null when never set.
     */
    public class data {
        private int tagId;
        private String tagName;

        public int getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }

        public com.beltazo.tourvids.requestBean.sys.SysTagRequest.data setTagId(int tagId) {
            this.tagId = tagId;
            return this;
        }

        public com.beltazo.tourvids.requestBean.sys.SysTagRequest.data setTagName(String tagName) {
            this.tagName = tagName;
            return this;
        }
    }
}
