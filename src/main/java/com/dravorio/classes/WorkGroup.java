/*
 * Holds a list of items of any type under one date string.
 */
package com.dravorio.classes;

import java.util.List;

public class WorkGroup<T> {
    public List<T> Data;
    public String Date;
}
