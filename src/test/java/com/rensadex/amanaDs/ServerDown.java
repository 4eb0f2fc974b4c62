package com.rensadex.amanaDs;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The phone is online but the shop's server can't be reached: each request of the app's HTTP client whose
 * address holds one of the texts in {@link #requests} fails to connect, the others go through. A test class
 * takes it with {@code @Config(shadows = ServerDown.class, instrumentedPackages = "org.apache.http.impl.client")}.
 */
@Implements(value = AbstractHttpClient.class, isInAndroidSdk = false)
public class ServerDown {

	/** Texts of the addresses that fail; "" fails every request. Cleared after each test. */
	static final List<String> requests = new CopyOnWriteArrayList<String>();

	@RealObject
	private AbstractHttpClient client;

	@Implementation
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		// The list is copy-on-write, so a test may add or clear while the app's threads are
		// sending requests.
		for (String text : requests) {
			// Every address contains "", so an empty text fails all requests.
			if (request.getURI().toString().contains(text)) {
				// ConnectException is an IOException, as a refused connection throws.
				throw new ConnectException("the shop's server can't be reached");
			}
		}
		// @Direct runs the real execute. Calling client.execute would come back into this shadow.
		return reflector(Client.class, client).execute(request);
	}

	@ForType(AbstractHttpClient.class)
	interface Client {
		@Direct
		HttpResponse execute(HttpUriRequest request);
	}
}
