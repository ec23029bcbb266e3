// Stand-in for the SDK's native key tool: its native library can't be had here, and hidden strings
// are not decoded, so secToNor gives back the text it is given.
package com.weldatra.paysdk.jni;

public class MCHKeyTools {
	private static final MCHKeyTools instance = new MCHKeyTools();

	public static MCHKeyTools getInstance() {
		return instance;
	}

	public String secToNor(String sec) {
		return sec;
	}
}
