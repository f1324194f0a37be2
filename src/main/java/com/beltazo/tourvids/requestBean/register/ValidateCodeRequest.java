/*
 * Declares no members of its own, so it carries only what Request provides.
 */
package com.beltazo.tourvids.requestBean.register;

import com.beltazo.tourvids.requestBean.Request;

public class ValidateCodeRequest extends Request {
}
