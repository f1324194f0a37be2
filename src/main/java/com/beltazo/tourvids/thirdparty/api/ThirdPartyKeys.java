/*
 * Holds third-party app credentials as mutable static fields shared across the process.
 */
package com.beltazo.tourvids.thirdparty.api;

public class ThirdPartyKeys {
	
	public static String 	appKey,
							appSecret,
							redirectUrl,
							scopeList,
							packageName;

}
