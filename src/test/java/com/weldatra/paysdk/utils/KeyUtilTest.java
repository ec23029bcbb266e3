/*
 * Tests how KeyUtil reads the key, the server address, the package identity, the signature digests
 * and the WX app id from values set through MCApiFactory and MCHConstant. Also tests how
 * RequestUtil decodes Base64 response bodies.
 */
package com.weldatra.paysdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.garneno.SdkTestBase;
import com.lidroid.xutils.http.ResponseInfo;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.util.RequestUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class KeyUtilTest extends SdkTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void keyAddressAndAppIdentity() {
		// Sets the values that KeyUtil reads back below, including the key and the server address.
		MCApiFactory.getMCApi().setParams("0", "p", "71", "g", "APPID", "SECKEY", "http://127.0.0.1:9/sdk.php");
		KeyUtil keys = KeyUtil.getInstance();
		keys.init(app);
		assertEquals("SECKEY", keys.getKey());
		assertEquals("http://127.0.0.1:9/sdk.php", keys.getIPAdderss());
		assertEquals("com.garneno.bossanova", keys.packageName());

		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(new byte[] { 1, 2 }) };
		// A fixed two-byte signature yields a fixed digest, so this assertion breaks if the
		// hashing changes.
		assertEquals("0cb988d042a7f28dd5fe2b55b3f5ac7a", keys.md5sign());
		// The result is empty while no package named packageNamePay is installed.
		assertEquals("", keys.md5signPay());
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = keys.packageNamePay();
		plugin.signatures = new Signature[] { new Signature(new byte[] { (byte) 0xab, (byte) 0xcd }) };
		shadowOf(app.getPackageManager()).installPackage(plugin);
		// Once that package is installed with its own signature, its digest is returned.
		assertEquals("7838496fd0586421bbb500bb6f472f13", keys.md5signPay());

		assertEquals("YOUR_WX_APP_ID", keys.getWXAppId());
		keys.setStr("paysdk_wxappid", "wx0001");
		// setStr overrides the configured value.
		assertEquals("wx0001", keys.getWXAppId());
	}

	@Test
	public void keyFallsBackToTheUnityKeyThenThePlaceholder() {
		MCHConstant.getInstance().setMCHKEY("");
		MCApiFactory.getMCApi().getMap().put("paysdk_signkey_unity", "UNITYKEY");
		// With the MCHConstant key empty, the key comes from paysdk_signkey_unity in the API map.
		assertEquals("UNITYKEY", KeyUtil.getInstance().getKey());
		MCApiFactory.getMCApi().getMap().put("paysdk_signkey_unity", "");
		// With that value empty too, the fixed default string is returned.
		assertEquals("your_default_sign_key", KeyUtil.getInstance().getKey());
	}

	@Test
	public void responsesAreDecodedFromBase64() {
		String json = "{\"status\":1,\"n\":\">>>?\"}";
		// Surrounding whitespace is tolerated, and the standard alphabet with '+' and '/' decodes.
		assertEquals(json, RequestUtil.getResponse("t", new ResponseInfo<String>(" eyJzdGF0dXMiOjEsIm4iOiI+Pj4/In0=\n")));
		// The URL-safe alphabet, with '-' and '_', decodes to the same text.
		assertEquals(json, RequestUtil.getResponse("t", new ResponseInfo<String>("eyJzdGF0dXMiOjEsIm4iOiI-Pj4_In0=")));
		// A single character cannot be decoded, so null comes back.
		assertNull(RequestUtil.getResponse("t", new ResponseInfo<String>("a")));
	}
}
