/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.beltazo.tourvids.widget;

class AccelerateNumberTypeMap {
}
