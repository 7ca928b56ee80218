package com.cs.ocbc.client.desktop.util;

import java.io.IOException;

public class ClientUtil {

	public static void openURL(String url) throws IOException {
		// The URL goes as one quoted argument after START's empty title, so the shell keeps it
		// whole, '&' included
		String quoted = "\"" + url + "\"";
		try {
			Runtime.getRuntime().exec(new String[] {"CMD", "/c", "START", "\"\"", quoted});

		} catch (Exception e) {
			e.printStackTrace();
			try {
				Runtime.getRuntime().exec(new String[] {"COMMAND", "/c", "START", "\"\"", quoted});
			} catch (Exception ee) {
				Runtime.getRuntime().exec(new String[] {"START", "\"\"", quoted});
				ee.printStackTrace();
			}
		}
	}

}
