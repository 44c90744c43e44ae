/*
 * One page of list results: the items, a total count and whether another page follows.
 */
package com.telnetor.photographer.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ListResult<T> {

    @Expose
    public ArrayList<T> result;
    @Expose
    public int total;
    @Expose
    public boolean hasNext;

}
