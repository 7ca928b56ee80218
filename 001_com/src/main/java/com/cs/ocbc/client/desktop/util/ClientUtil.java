package com.cs.ocbc.client.desktop.util;

import java.io.IOException;

public class ClientUtil {

	public static void openURL(String url) throws IOException {
		try {
			Runtime.getRuntime().exec("CMD /c START " + url);

		} catch (Exception e) {
			e.printStackTrace();
			try {
				Runtime.getRuntime().exec("COMMAND /c START " + url);
			} catch (Exception ee) {
				Runtime.getRuntime().exec("START " + url);
				ee.printStackTrace();
			}
		}
	}

}
