/*
 * Reuses MarkDetailRequest's video list unchanged and declares nothing of its own.
 */
package com.beltazo.tourvids.requestBean.map;

public class TagDetailRequest extends MarkDetailRequest {

}
