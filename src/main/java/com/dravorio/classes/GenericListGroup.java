/*
 * Empty class with no fields or methods, so it carries no data or behavior of its own.
 */
package com.dravorio.classes;

public class GenericListGroup {
}
